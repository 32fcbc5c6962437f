import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game extends GameCanvas implements Runnable {

    public String cardData = null;
    public String cardInfo = null;
    public String[] textLines;
    public int cardConsum = 0;
    public byte gameState;
    /**
     * MIDP constants: proportional face, plain style, small size.
     */
    public Font font = Font.getFont(32, 0, 8);
    public Player2 player = null;
    public Player2 enemyFighter = null;
    public int counter = 0;
    public ObjectList cardFlags = new ObjectList();
    public int[] handCards = new int[8];
    public int[] slots = new int[8];// 槽
    public int mapPoint = 0;// 地图游标
    public int[] flags = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public int cursor2 = 0;
    public int counter2 = 0;
    public static int sharedCounter;
    public Image backgroundImage = null;
    public Image[] cardImages;
    public Image[] frameImages;
    public Image[] castFrames;
    public Image[] extraImages;
    public Image[] extraImagesB;
    public Image headImage;
    public int[] deckCosts = null;
    public int currentCard = 0;
    public Image overlayImage;
    public Image panelImage;
    public int[] presetCards = {19, 19, 20, 20, 21, 29, 29, 29};
    public int[] cardBuffer = new int[16];
    public Player2 currentFighter;
    public String cardArchiveName;
    public Image battleImage;
    public boolean deckChanged = false;
    public byte menuState = 0;
    public int attackCount = 0;
    public int screenWidth2 = screenWidth;
    public int pending = 0;
    public int nextState = 0;
    public int countA = 0;
    /**
     * 0 means the paintFrame clock is not running.
     */
    public long startTime = 0;
    public long duration = 800;
    public Image helpImage;
    public Image helpWordImage;
    public int helpScroll = 0;

    public final void paintFrame(Graphics g) throws Exception {
        g.setColor(0xffda86);
        // Nothing is drawn while countA is 2.
        if (countA != 2) {
            paintScreen(g);
            g.setColor(0xffda86);
            // Card id ranges choose the backdrop. An id above 33 keeps whatever battleImage was
            // last set.
            if (currentCard <= 10) {
                battleImage = cardImages[3];
            } else if (currentCard > 10 && currentCard <= 21) {
                battleImage = cardImages[4];
            } else if (currentCard > 21 && currentCard <= 33) {
                battleImage = cardImages[5];
            }
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            }
            // The animation lasts duration ms (800 by default) from its first painted frame. It
            // then raises deckChanged and resets startTime to 0, so the next run restarts the
            // clock.
            if (System.currentTimeMillis() - startTime > duration) {
                deckChanged = true;
                startTime = 0;
            }
            drawImageOrPlaceholder(g, battleImage, (screenWidth / 2) - (battleImage.getWidth() / 2), (screenHeight / 2) - (battleImage.getHeight() / 2), 0);
            drawImageOrPlaceholder(g, castFrames[currentCard], (screenWidth / 2) - (battleImage.getWidth() / 2) + 7, (screenHeight / 2) - font.getHeight() + (battleImage.getHeight() / 2) + 3 + 2, 0);
        }

    }

    public final void handleKey(int key) {
        switch (key) {
        case 2:
        case 52:
            // 2/52 and 5/54 both toggle pending between 0 and 1, so either key flips the two-way
            // choice.
            if (pending == 0) {
                pending = 1;
            } else {
                pending = 0;
            }
            break;
        case 5:
        case 54:
            if (pending == 0) {
                pending = 1;
            } else {
                pending = 0;
            }
            break;
        case 20:
        case 22:
        case 53:
            // With pending 0, head.img is loaded only if not already held. Map point 0 goes to
            // state 15 with nextState 3, a point whose flag is 0 loads its scene and goes to 17,
            // and any other point goes to 15 with nextState 0. Pending 1 goes to 16.
            if (pending == 0) {
                headImage = null;
                System.gc();
                if (extraImagesB == null) {
                    extraImagesB = loadImageArray("/head.img", -1, (int[][]) null);
                }
                if (mapPoint != 0) {
                    if (flags[mapPoint] == 0) {
                        loadScene(mapPoint);
                        gameState = 17;
                    } else {
                        nextState = 0;
                        gameState = 15;
                    }
                } else {
                    nextState = 3;
                    gameState = 15;
                }
            } else {
                gameState = 16;
            }
            break;
        }
    }

    public final void handleMenuKey(int key) {
        switch (key) {
        case 1:
        case 56:
            switch (mapPoint) {
            case 3:
                mapPoint = 2;
                break;
            case 4:
                mapPoint = 3;
                break;
            case 5:
                mapPoint = 4;
                break;
            }
            break;
        case 2:
        case 52:
            switch (mapPoint) {
            case 0:
                // Moving forward needs the current point's flag to be 1. Backward moves never
                // check flags.
                if (flags[mapPoint] == 1) {
                    mapPoint = 1;
                }
                break;
            case 1:
                if (flags[mapPoint] == 1) {
                    mapPoint = 2;
                }
                break;
            case 5:
                mapPoint = 4;
                break;
            }
            break;
        case 5:
        case 54:
            switch (mapPoint) {
            case 2:
                mapPoint = 1;
                break;
            case 4:
                if (flags[mapPoint] == 1) {
                    mapPoint = 5;
                }
                break;
            }
            break;
        case 6:
        case 50:
            switch (mapPoint) {
            case 2:
                if (flags[mapPoint] == 1) {
                    mapPoint = 3;
                }
                break;
            case 3:
                if (flags[mapPoint] == 1) {
                    mapPoint = 4;
                }
                break;
            case 7:
                mapPoint = 2;
                break;
            }
            break;
        case 20:
        case 53:
            pending = 0;
            gameState = 33;
            break;
        case 21:
            break;
        case 22:
            menuState = 25;
            gameState = 25;
            break;
        case 55:
            break;
        case 57:
            break;
        }
    }

    public final void handleScrollKey(int key) {
        switch (key) {
        case 1:
        case 50:
            // Up moves only from a positive offset, so starting at 0 in steps of 20 it never goes
            // negative.
            if (helpScroll > 0) {
                helpScroll -= 20;
            }
            break;
        case 6:
        case 56:
            // Scrolling down stops once helpScroll exceeds the word image height minus 40. For a
            // 200 px image it goes 160 → 180 and then stops.
            if (40 - helpScroll < -(helpWordImage.getHeight() - 80)) {
                break;
            }
            helpScroll += 20;
            break;
        case 21:
            helpImage = null;
            helpWordImage = null;
            System.gc();
            // Returns to menuState, which key 22 sets to 25 in handleMenuKey and to 26 in
            // handleCardKey. The help images are dropped first so they can be collected.
            gameState = menuState;
            break;
        case 22:
            break;
        }
    }

    public final void handleCardKey(int key) {
        switch (key) {
        case 2:
        case 52:
            // The cursor wraps across the counter2 cards in hand.
            if (cursor2 <= 0) {
                cursor2 = counter2 - 1;
            } else {
                cursor2--;
            }
            loadCard();
            break;
        case 5:
        case 54:
            if (cursor2 >= counter2 - 1) {
                cursor2 = 0;
            } else {
                cursor2++;
            }
            loadCard();
            break;
        case 20:
        case 53:
            if (player.payCost(player, enemyFighter, handCards[cursor2])) {
                gameState = 4;
                // Taken before playCard and shiftArrayLeft run, so the played id is kept whatever
                // they change in handCards.
                currentCard = handCards[cursor2];
                player.playCard(handCards[cursor2], player, enemyFighter);
                shiftArrayLeft(player, cursor2, handCards);
                loadCard();
            }
            deckCosts = getPlayableCards(handCards);
            break;
        case 22:
            backgroundImage = null;
            System.gc();
            menuState = 26;
            gameState = 26;
            break;
        case 57:
            shiftArrayLeft(player, cursor2, handCards);
            gameState = 10;
            break;
        }
    }

    public final void paintTitle(Graphics g) throws Exception {
        paintScreen(g);
    }

    public final void paintResult(Graphics g) throws Exception {
        paintScreen(g);
    }

    public final void paintSlideOut(Graphics g) throws Exception {
        // Stops only when screenWidth2 exactly equals seven card widths, stepping down by 4 from
        // screenWidth, so screenWidth minus seven card widths must be a multiple of 4. For
        // example, 176 − 7×24 = 8 ends after two frames.
        if (screenWidth2 != cardImages[0].getWidth() * 7) {
            screenWidth2 -= 4;
            paintScreen(g);
            g.drawImage(cardImages[attackCount], screenWidth2, screenHeight - cardImages[0].getHeight(), 0);
        } else {
            // nextState 3 (set when confirming at map point 0) starts stage 0 in state 21. Any
            // other value goes to state 5.
            if (nextState != 3) {
                gameState = 5;
            } else {
                countA = 0;
                loadStage2(countA);
                gameState = 21;
            }
            loadCard();
            paintScreen(g);
            g.drawImage(cardImages[attackCount], cardImages[0].getWidth() * 7, screenHeight - cardImages[0].getHeight(), 0);
            // Reset so the next slide starts again from screenWidth with attackCount 0.
            screenWidth2 = screenWidth;
            attackCount = 0;
        }

    }

    public final void paintHand(Graphics g) throws Exception {
        int currentCard_ = 0;
        int amountOfCards = 0;
        if (gameState == 8) {
            amountOfCards = 6;
        } else {
            amountOfCards = 7;
        }
        // Covers slots 0..7, or 0..6 in state 8. deckCosts is read for every one of them, so it
        // needs at least that many entries (counter2 of 8, or 7 in state 8).
        for (int i = 0; i <= amountOfCards; ++i) {
            currentCard_ = 0;
            if (handCards[i] <= 10) {
                currentCard_ = 0;
            } else if (handCards[i] <= 21 && handCards[i] > 10) {
                currentCard_ = 1;
            } else if (handCards[i] > 21 && handCards[i] != 34) {
                currentCard_ = 2;
            }
            // By operator precedence this reads (not 34 and state 5) or state 8, so in state 8
            // every slot is drawn, id 34 included.
            if (handCards[i] != 34 && gameState == 5 || gameState == 8) {
                g.drawImage(cardImages[currentCard_], i * cardImages[0].getWidth(), screenHeight - cardImages[0].getHeight(), 0);
            }
            if (deckCosts[i] == 0 && gameState == 5 && handCards[i] != 34) {
                g.drawImage(cardImages[6], i * cardImages[0].getWidth(), screenHeight - cardImages[0].getHeight(), 0);
                switch (currentCard_) {
                case 0:
                    g.drawImage(cardImages[8], i * cardImages[0].getWidth(), screenHeight - cardImages[0].getHeight(), 0);
                    break;
                case 1:
                    g.drawImage(cardImages[9], i * cardImages[0].getWidth(), screenHeight - cardImages[0].getHeight(), 0);
                    break;
                case 2:
                    g.drawImage(cardImages[10], i * cardImages[0].getWidth(), screenHeight - cardImages[0].getHeight(), 0);
                    break;
                }
            }
        }
        drawImageOrPlaceholder(g, cardImages[7], screenWidth - cardImages[7].getWidth(), screenHeight - cardImages[7].getHeight(), 0);
    }

    public final void paintHandHighlight(Graphics g) {
        int currentCard_ = 0;
        int amountOfCards = 0;
        if (gameState == 8) {
            amountOfCards = 6;
        } else {
            amountOfCards = 7;
        }
        for (int i = 0; i <= amountOfCards; ++i) {
            currentCard_ = 0;
            if (handCards[i] <= 10) {
                currentCard_ = 0;
            } else if (handCards[i] <= 21 && handCards[i] > 10) {
                currentCard_ = 1;
            } else if (handCards[i] > 21 && handCards[i] != 34) {
                currentCard_ = 2;
            }
            if (handCards[i] != 34 && gameState == 21 || gameState == 8) {
                g.drawImage(cardImages[currentCard_], i * cardImages[0].getWidth(), screenHeight - cardImages[0].getHeight(), 0);
            }
            if (deckCosts[i] == 0 && gameState == 21 && handCards[i] != 34) {
                g.drawImage(cardImages[6], i * cardImages[0].getWidth(), screenHeight - cardImages[0].getHeight(), 0);
            } else if (countA == 6) {
                g.drawImage(cardImages[6], i * cardImages[0].getWidth(), screenHeight - cardImages[0].getHeight(), 0);
            }
        }
        drawImageOrPlaceholder(g, cardImages[7], screenWidth - cardImages[7].getWidth(), screenHeight - cardImages[7].getHeight(), 0);
    }

    // Marks each hand card with 1 if the player can pay its cost, 0 otherwise
    public final int[] getPlayableCards(int[] cardIds) {

        // Sized by counter2, with every entry starting at 0 (not playable).
        int[] arr = new int[counter2];
        int n = 0;
        int cardConsumption = 0;
        for (n = 0; n <= arr.length - 1; ++n) {
            arr[n] = 0;
        }
        // Both cost modifiers apply only while currentFighter is player.
        if (cardFlags.contains("4") && currentFighter == player) {
            cardConsumption -= 2;
        }
        for (int i = 0; i <= arr.length - 1; ++i) {
            // The id range picks the resource checked: up to 10 uses mat, 11 to 21 uses end, above
            // 21 uses mp. Id 34 matches none and stays 0.
            if (handCards[i] <= 10) {
                n = player.mat;
                cardData = extractTagged(cardArchiveName, ("card" + handCards[i]), "UTF-8");
                try {
                    cardConsum = Integer.parseInt(getValueForKey(cardData, "CardConsum"));
                    // The reduction from flag "4" is floored at 0 before flag "9" adds 2. Cost 1
                    // with both flags gives 0 and then 2; cost 5 with both gives 3 and then 5.
                    if (cardConsum + cardConsumption >= 0) {
                        cardConsum += cardConsumption;
                    } else {
                        cardConsum = 0;
                    }
                    if (cardFlags.contains("9") && currentFighter == player) {
                        cardConsum += 2;
                    }
                } catch (Exception e) {
                }
                if (n >= cardConsum) {
                    // Card 9 also needs lp of at least 4 to be playable.
                    if (handCards[i] == 9) {
                        if (player.lp < 4) {
                            arr[i] = 0;
                            System.out.println("returnhand1111");
                        } else {
                            arr[i] = 1;
                        }
                    } else {
                        arr[i] = 1;
                    }
                }
            } else if (handCards[i] <= 21 && handCards[i] > 10) {
                n = player.end;
                cardData = extractTagged(cardArchiveName, ("card" + handCards[i]), "UTF-8");
                try {
                    cardConsum = Integer.parseInt(getValueForKey(cardData, "CardConsum"));
                    if (cardConsum + cardConsumption >= 0) {
                        cardConsum += cardConsumption;
                    } else {
                        cardConsum = 0;
                    }
                    if (cardFlags.contains("9") && currentFighter == player) {
                        cardConsum += 2;
                    }
                } catch (Exception e) {
                }
                if (n >= cardConsum) {
                    arr[i] = 1;
                }
            } else if (handCards[i] > 21 && handCards[i] != 34) {
                n = player.mp;
                cardData = extractTagged(cardArchiveName, ("card" + handCards[i]), "UTF-8");
                try {
                    cardConsum = Integer.parseInt(getValueForKey(cardData, "CardConsum"));
                    if (cardConsum + cardConsumption >= 0) {
                        cardConsum += cardConsumption;
                    } else {
                        cardConsum = 0;
                    }
                    if (cardFlags.contains("9") && currentFighter == player) {
                        cardConsum += 2;
                    }
                } catch (Exception e) {
                }
                if (n >= cardConsum) {
                    arr[i] = 1;
                }
            }
        }
        return arr;
    }

    public final void paintFramePanel(Graphics g, int x, int y) throws Exception {
        int n2 = 0;
        g.setColor(0xffffff);
        // The panel is three font lines tall, and its right-hand pieces sit at the screen's right
        // edge whatever x is.
        g.fillRect(x + 2, y, (screenWidth - 4), font.getHeight() * 3);
        drawImageOrPlaceholder(g, frameImages[0], x, y, 0);
        drawImageOrPlaceholder(g, frameImages[1], x, font.getHeight() * 3 - frameImages[1].getHeight() + y, 0);
        drawImageOrPlaceholder(g, frameImages[2], screenWidth - frameImages[2].getWidth(), y, 0);
        drawImageOrPlaceholder(g, frameImages[3], screenWidth - frameImages[2].getWidth(), font.getHeight() * 3 - frameImages[1].getHeight() + y, 0);
        // Side tile count is (3 × font height − top corner − bottom corner) / tile height, e.g.
        // (42 − 6 − 6) / 6 = 5.
        final int n3 = -(y + frameImages[0].getHeight() - (font.getHeight() * 3 - frameImages[2].getHeight() + y)) / frameImages[4].getHeight();
        for (n2 = 0; n2 <= n3 - 1; ++n2) {
            drawImageOrPlaceholder(g, frameImages[4], x, y + frameImages[0].getHeight() + frameImages[4].getHeight() * n2, 0);
        }
        for (n2 = 0; n2 <= n3 - 1; ++n2) {
            drawImageOrPlaceholder(g, frameImages[5], screenWidth - frameImages[5].getWidth(), y + frameImages[0].getHeight() + frameImages[4].getHeight() * n2, 0);
        }
        final int n4 = (screenWidth - frameImages[2].getWidth() * 2) / frameImages[6].getWidth();
        for (n2 = 0; n2 <= n4 - 1; ++n2) {
            drawImageOrPlaceholder(g, frameImages[6], frameImages[0].getWidth() + x + frameImages[6].getWidth() * n2, y, 0);
            drawImageOrPlaceholder(g, frameImages[7], frameImages[0].getWidth() + x + frameImages[6].getWidth() * n2, font.getHeight() * 3 - frameImages[7].getHeight() + y, 0);
        }
    }

    public final void paintBorderedBox(Graphics g, int posx, int posy, int width, int height) throws Exception {
        int i = 0;
        int max = 0;

        // In state 33 the fill uses whatever colour is already set on g.
        if (gameState != 33) g.setColor(0xffffff);
        g.fillRect(posx, posy, width, height);

        i = 0;
        // Edge tiles fill width / tile width − 1 positions from posx + 2, e.g. width 100 with 10
        // px tiles gives 9. Corners are drawn after, so they cover the tile ends.
        for (max = width / frameImages[6].getWidth(); i <= max - 2; ++i) {
            drawImageOrPlaceholder(g, frameImages[6], posx + 2 + i * frameImages[6].getWidth(), posy, 0);
            drawImageOrPlaceholder(g, frameImages[7], posx + 2 + i * frameImages[7].getWidth(), posy + height - frameImages[7].getHeight(), 0);
        }

        i = 0;
        for (max = height / frameImages[4].getHeight(); i <= max - 2; ++i) {
            drawImageOrPlaceholder(g, frameImages[4], posx, posy + 2 + i * frameImages[4].getHeight(), 0);
            drawImageOrPlaceholder(g, frameImages[5], posx + width - frameImages[5].getWidth(), posy + 2 + i * frameImages[4].getHeight(), 0);
        }

        drawImageOrPlaceholder(g, frameImages[0], posx, posy, 0);
        drawImageOrPlaceholder(g, frameImages[1], posx, posy + height - frameImages[1].getHeight(), 0);
        drawImageOrPlaceholder(g, frameImages[2], posx + width - frameImages[2].getWidth(), posy, 0);
        drawImageOrPlaceholder(g, frameImages[3], posx + width - frameImages[3].getWidth(), posy + height - frameImages[1].getHeight(), 0);
    }

    public final void paintFramedRect(Graphics g, int posx, int posy, int width, int height) throws Exception {
        int n2 = 0;
        g.setColor(0xffffff);
        g.fillRect(posx + 2, posy, width - 4, height);
        drawImageOrPlaceholder(g, frameImages[0], posx, posy, 0);
        drawImageOrPlaceholder(g, frameImages[1], posx, height - frameImages[1].getHeight() + posy, 0);
        drawImageOrPlaceholder(g, frameImages[2], width - frameImages[2].getWidth(), posy, 0);
        drawImageOrPlaceholder(g, frameImages[3], width - frameImages[2].getWidth(), height - frameImages[1].getHeight() + posy, 0);
        // Same count as in paintFramePanel with height in place of three lines, but these loops
        // draw n3 + 1 tiles.
        final int n3 = -(posy + frameImages[0].getHeight() - (height - frameImages[2].getHeight() + posy)) / frameImages[4].getHeight();
        for (n2 = 0; n2 <= n3; ++n2) {
            drawImageOrPlaceholder(g, frameImages[4], posx, posy + frameImages[0].getHeight() + frameImages[4].getHeight() * n2, 0);
        }
        for (n2 = 0; n2 <= n3; ++n2) {
            drawImageOrPlaceholder(g, frameImages[5], width - frameImages[5].getWidth(), posy + frameImages[0].getHeight() + frameImages[4].getHeight() * n2, 0);
        }
        final int n4 = (width - frameImages[2].getWidth() * 2) / frameImages[6].getWidth();
        for (n2 = 0; n2 <= n4 - 1; ++n2) {
            drawImageOrPlaceholder(g, frameImages[6], frameImages[0].getWidth() + posx + frameImages[6].getWidth() * n2, posy, 0);
            drawImageOrPlaceholder(g, frameImages[7], frameImages[0].getWidth() + posx + frameImages[6].getWidth() * n2, height - frameImages[7].getHeight() + posy, 0);
        }
    }

    public final void drawWrappedText(Graphics g, String s, int affectedText, int win, int numWords, int textnumber) throws Exception {
        int n10 = textnumber;
        // Line count is (textnumber − 8) / (font height + 4), e.g. 100 with a 14 px font gives 5
        // lines.
        int n13 = (n10 - 8) / (font.getHeight() + 4);
        
        int textLength = s.length();
        
        int n15 = affectedText + 5;
        int txtPos = win + 5;
        
        int n17 = 0;
        for (int i = 0; i < n13; i++) {
            int length = 0;
            int n21 = 0;
            // A line takes characters while its running width stays below numWords − 14 − n15.
            // With numWords 176 and affectedText 0 that is under 162 px. If a single character is
            // already too wide, the line is empty and later lines do not advance.
            while (n17 + length < textLength && (n21 += font.charWidth(s.charAt(n17 + length))) < numWords - 2 - 2 - n15 - 5) {
                ++length;
            }            
            // Once the text runs out, the remaining lines draw empty strings.
            g.drawString(s.substring(n17, n17 + length), n15 + 1, txtPos - 2, 0);
            n17 += length;
            txtPos += font.getHeight();
        }
    }

}
