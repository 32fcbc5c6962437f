import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main canvas: the enemy's card choice, loading and typing out dialogue, the story screen, the
 * enter-level prompt and the title menu.
 */
public final class Game extends GameCanvas implements Runnable {

    /** 获取的卡牌节点 */
    public String cardData = null;
    public String hintText = null;
    /** 卡牌的消耗 */
    public int cardConsum = 0;
    public int cursor = 0;
    public String playerName;
    /**
     * game stage
     */
    public byte gameState;
    public Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public Player2 player = null;
    public Player2 enemyFighter = null;
    public int counter = 0;
    /**
     * Eight card slots; dealCards discards at randomInt(0, 7), so the length must stay 8.
     */
    public int[] slots = new int[8];
    public int mapPoint = 0;
    /**
     * Per-map-point flags indexed by mapPoint; flags[5] == 1 sends a finished scene on to the
     * word.txt dialogue.
     */
    public int[] flags = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public int auxCounter = 0;
    public static int currentState;
    public Image handImage;
    public Image[] titleImages;
    public Image[] cardImages2;
    public Image[] extraImagesB;
    public Image storyImage;
    /** 真实的当前卡牌 */
    public int currentCard = 0;
    public Image picture5;
    public Image picture6;
    public int[] debugCodes = {
        12, 13, 14, 16, 18, 19, 19, 20, 20, 21, 29, 29, 20};
    public int[] bossCards = {
        19, 19, 20, 20, 21, 29, 29, 29};
    public int[] battleLog = new int[16];
    public boolean decreased = false;
    public boolean increased = false;
    public String cardArchiveName;
    public String changjingArchiveName;
    public byte menuState = 0;
    public int pending = 0;
    /** 是否发牌 */
    public boolean cardsDealt = false;
    /** 对话数组 */
    public char[][] dialogChars;
    /** word*/
    public String[] dialogLines;
    /** updown*/
    public int[] updownFlags;
    /** 场景head*/
    public int[] headLocations;
    /** num*/
    public int dialogCount = 0;
    public int offsetX = 0;
    public int counter2 = 0;
    public int menuCursor = 0;
    public int level;
    public Image panelImage;
    public int auxValue;
    public boolean autoAdvance = true;
    public boolean dialogDone = false;
    public int charIndex;
    public int lineIndex;
    public int pageStart;

    /**
     * Plays the first card in array order that payCost accepts, so earlier entries win. Once
     * cardsDealt is set, later calls this turn return at once.
     */
    public final void pickCards(int[] array) {
        if (cardsDealt) {
            return;
        }
        for (int i = 0; i <= array.length - 1; i++) {
            if (enemyFighter.payCost(enemyFighter, player, array[i])) {

                gameState = 4;
                enemyFighter.playCard(array[i], enemyFighter, player);
                currentCard = array[i];
                try {
                    cardData = extractTagged(cardArchiveName, new StringBuffer().append("card").append(array[i]).toString(), "UTF-8");
                    // If the card block or its CardConsum value fails to load, the error is
                    // printed and cardConsum keeps its previous value.
                    cardConsum = Integer.parseInt(getValueForKey(cardData, "CardConsum"));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                // The index passed is i, the card's position in the array given here, not a value
                // looked up in slots.
                shiftArrayLeft(enemyFighter, i, slots);

                chooseCard(enemyFighter, slots);
                cardsDealt = true;
                System.out.println("Computer==11");
                return;
            }
        }

    }

    /**
     * Last fallback when nothing was played: a random slot is passed on and the state becomes 10
     * rather than the 4 set by a played card.
     */
    public final void dealCards(int[] array) {
        if (cardsDealt) {
            return;
        }
        shiftArrayLeft(enemyFighter, randomInt(0, 7), slots);
        chooseCard(enemyFighter, slots);
        cardsDealt = true;
        gameState = 10;
    }

    /**
     * Enemy turn by priority. Each step below only matters while cardsDealt is still false. Cards
     * 6 and 5 are tried early when hp or mp is 5 or less, and again near the end in any case.
     */
    public final void handleTouches(int[] array) {
        int[] sortedArray = sortDescending(array);
        computerPlayCard1(sortedArray);
        computerPlayCard2(sortedArray);
        if (enemyFighter.hp <= 5) {
            computerPlayCard6(sortedArray);
        }
        if (enemyFighter.mp <= 5) {
            computerPlayCard5(sortedArray);
        }
        computerPlayCard10(sortedArray);
        computerPlayCard15(sortedArray);
        // The player's attack against defense picks between card 7 and card 8.
        if (player.attack >= player.defense) {
            computerPlayCard7(sortedArray);
        } else {
            computerPlayCard8(sortedArray);
        }

        computerPlayCard6(sortedArray);
        computerPlayCard5(sortedArray);
        pickCards(sortedArray);
        dealCards(sortedArray);
    }

    /**
     * word.txt needs "num" followed by word0 to word(num-1). Only dialogChars and dialogLines are
     * filled, so headLocations and updownFlags keep their old values.
     */
    public final void loadWords() {
        dialogDone = false;
        autoAdvance = true;
        try {
            playerName = readTaggedResource("word.txt", "end", "UTF-8");
            // If "num" fails to parse, dialogCount keeps its previous value and the arrays are not
            // replaced.
            dialogCount = Integer.parseInt(getValueForKey(playerName, "num").trim());
            dialogChars = new char[dialogCount][];
            dialogLines = new String[dialogCount];
            for (int i = 0; i <= dialogCount - 1; i++) {
                dialogChars[i] = getValueForKey(playerName, new StringBuffer().append("word").append(i).toString()).toCharArray();
                dialogLines[i] = getValueForKey(playerName, new StringBuffer().append("word").append(i).toString());
            }
        } catch (Exception exception) {
            System.out.println(new StringBuffer().append("Exception").append(debugCodes).toString());
            exception.printStackTrace();
        }

    }

    /**
     * Each line j of changjing<n> needs head j, word j and updown j. offsetX is not reset here.
     */
    public final void loadScene(int sceneNumber) {
        dialogDone = false;
        autoAdvance = true;
        try {
            playerName = extractTagged(changjingArchiveName, new StringBuffer().append("changjing").append(sceneNumber).toString(), "UTF-8");
            dialogCount = Integer.parseInt(getValueForKey(playerName, "num").trim());
            dialogChars = new char[dialogCount][];
            dialogLines = new String[dialogCount];
            headLocations = new int[dialogCount];
            updownFlags = new int[dialogCount];
            for (int j = 0; j <= dialogCount - 1; j++) {
                // headLocations index extraImagesB, so each head value must be a valid image
                // index.
                headLocations[j] = Integer.parseInt(getValueForKey(playerName, new StringBuffer().append("head").append(j).toString()).trim());
                dialogChars[j] = getValueForKey(playerName, new StringBuffer().append("word").append(j).toString()).toCharArray();
                dialogLines[j] = getValueForKey(playerName, new StringBuffer().append("word").append(j).toString());
                updownFlags[j] = Integer.parseInt(getValueForKey(playerName, new StringBuffer().append("updown").append(j).toString()).trim());
            }

        } catch (Exception exception) {
            System.out.println(new StringBuffer().append("Exception").append(debugCodes).toString());
            exception.printStackTrace();
        }

    }

    public final void drawWordPuzzle(Graphics g) throws Exception {
        drawDialogScene(g);
        // updown 0 puts the box at the top; any other value puts it in a three-line band at the
        // bottom.
        if (updownFlags[offsetX] == 0) {
            drawDialogBox(g, 0, 0);
            g.setColor(0);
            drawImage(g, extraImagesB[headLocations[offsetX]], 2, 7, 0);
            // Text starts right of the portrait using extraImagesB[0]'s width, so every head image
            // should be that wide. A line advances only once typing has finished and currentState
            // is nonzero.
            if (drawTypewriterText(g, dialogChars[offsetX], (byte) 9, (byte) 2, extraImagesB[0].getWidth() + 7, 12, 15, 18)
                    && currentState != 0) {
                offsetX++;
                currentState = 0;
                // Resets the typewriter position so the next line types from its first character.
                charIndex = 0;
                lineIndex = 0;
                pageStart = 0;
                // After the last line, offsetX stays equal to dialogCount and the arrays stay
                // loaded.
                if (offsetX == dialogCount) {
                    dialogDone = true;
                    autoAdvance = false;
                    counter2 = 0;
                    gameState = 15;
                    return;
                }
            }
        } else {
            // With font height 12 and screenHeight 208 the box is at y 172, the portrait at 179
            // and the text at 184.
            drawDialogBox(g, 0, screenHeight - font.getHeight() * 3);
            g.setColor(0);
            drawImage(g, extraImagesB[headLocations[offsetX]], 2, screenHeight - font.getHeight() * 3 + 2 + 5, 0);
            if (drawTypewriterText(g, dialogChars[offsetX], (byte) 9, (byte) 2, extraImagesB[0].getWidth() + 7, screenHeight - font.getHeight() * 3 + 2 + 5 + 5, 15, 18)
                    && currentState != 0) {
                offsetX++;
                currentState = 0;
                charIndex = 0;
                lineIndex = 0;
                pageStart = 0;
                if (offsetX == dialogCount) {
                    dialogDone = true;
                    autoAdvance = false;
                    counter2 = 0;
                    gameState = 15;
                }
            }
        }
    }

    /**
     * Same as drawWordPuzzle, except that the end of the dialogue frees the arrays and resets
     * offsetX.
     */
    public final void drawWordPuzzleDone(Graphics g) throws Exception {
        drawDialogScene(g);
        if (updownFlags[offsetX] == 0) {
            drawDialogBox(g, 0, 0);
            g.setColor(0);
            drawImage(g, extraImagesB[headLocations[offsetX]], 2, 7, 0);
            if (drawTypewriterText(g, dialogChars[offsetX], (byte) 9, (byte) 2, extraImagesB[0].getWidth() + 7, 12, 15, 18)
                    && currentState != 0) {
                offsetX++;
                currentState = 0;
                charIndex = 0;
                lineIndex = 0;
                pageStart = 0;
                if (offsetX == dialogCount) {
                    dialogDone = true;
                    autoAdvance = false;

                    dialogChars = null;
                    dialogLines = null;
                    headLocations = null;
                    updownFlags = null;
                    offsetX = 0;
                    // loadWords does not fill headLocations or updownFlags, so on this path both
                    // stay null.
                    if (flags[5] == 1) {
                        loadWords();
                        gameState = 31;
                        return;
                    }
                    gameState = 16;
                    return;
                }
            }
        } else {
            drawDialogBox(g, 0, screenHeight - font.getHeight() * 3);
            g.setColor(0);
            drawImage(g, extraImagesB[headLocations[offsetX]], 2, screenHeight - font.getHeight() * 3 + 2 + 5, 0);
            if (drawTypewriterText(g, dialogChars[offsetX], (byte) 9, (byte) 2, extraImagesB[0].getWidth() + 7, screenHeight - font.getHeight() * 3 + 7 + 5, 15, 18)
                    && currentState != 0) {
                offsetX++;
                currentState = 0;
                charIndex = 0;
                lineIndex = 0;
                pageStart = 0;
                if (offsetX == dialogCount) {
                    dialogDone = true;
                    autoAdvance = false;

                    dialogChars = null;
                    dialogLines = null;
                    headLocations = null;
                    updownFlags = null;
                    offsetX = 0;
                    if (flags[5] == 1) {
                        loadWords();
                        gameState = 31;
                        return;
                    }
                    gameState = 16;
                }
            }
        }
    }

    public final void drawExitDialog(Graphics g) throws Exception {
        g.setColor(0x00ffffff);
        // Prompt box anchored at screenWidth / 2 - 40; with screenWidth 176 that is x 48.
        paintBorderedBox(g, screenWidth / 2 - 40, 65, font.stringWidth("是否进入关卡") + 15, 30);
        g.setColor(0);
        g.drawString("是否进入关卡", screenWidth / 2 - 40 + 5, 72, 0);
        // pending 0 marks the yes box in magenta and pending 1 marks the no box.
        if (pending == 0) {
            g.setColor(0x00ff00ff);
        } else {
            g.setColor(0x00ffffff);
        }

        // With screenWidth 176 the yes box starts at 48 + 12 - 25 = 35. The no box sits further
        // right by the width of "是" plus 45.
        paintBorderedBox(g, screenWidth / 2 - 40 + (screenWidth / 2 - 40) / 4 - 20 - 5, 65 + font.stringWidth("是") + 15 + 15, font.stringWidth("是") + 25, 30);
        g.setColor(0);
        g.drawString("是", screenWidth / 2 - 40 + (screenWidth / 2 - 40) / 4 + 10 - 20 - 5, 65 + font.stringWidth("是") + 15 + 10 - 3 + 15, 0);
        if (pending == 1) {
            g.setColor(0x00ff00ff);
        } else {
            g.setColor(0x00ffffff);
        }

        paintBorderedBox(g, screenWidth / 2 - 40 + (screenWidth / 2 - 40) / 4 + font.stringWidth("是") + 25 + 20, 65 + font.stringWidth("是") + 15 + 15, font.stringWidth("是") + 25, 30);
        g.setColor(0);
        g.drawString("否", screenWidth / 2 - 40 + (screenWidth / 2 - 40) / 4 + font.stringWidth("是") + 35 + 20, 65 + font.stringWidth("是") + 15 + 10 - 3 + 15, 0);
    }

    public final void drawStory(Graphics g) throws Exception {
        clearScreen(g);
        if (storyImage == null) {
            storyImage = loadImage("/story.png");
        }
        drawImage(g, storyImage, 0, 0, 0);
        g.setColor(0);
        // 四个方向偏移绘制作为文字描边
        drawTypewriterText(g, dialogChars[offsetX], (byte) 10, (byte) 7, 11, screenHeight / 2 - font.getHeight() - 30, 15, 15);

        // Only the last, white pass decides whether the line advances; the four black passes are
        // outline only.
        drawTypewriterText(g, dialogChars[offsetX], (byte) 10, (byte) 7, 9, screenHeight / 2 - font.getHeight() - 30, 15, 15);
        drawTypewriterText(g, dialogChars[offsetX], (byte) 10, (byte) 7, 10, screenHeight / 2 - font.getHeight() - 30 + 1, 15, 15);
        drawTypewriterText(g, dialogChars[offsetX], (byte) 10, (byte) 7, 10, screenHeight / 2 - font.getHeight() - 30 - 1, 15, 15);
        g.setColor(0x00ffffff);
        if (drawTypewriterText(g, dialogChars[offsetX], (byte) 10, (byte) 7, 10, screenHeight / 2 - font.getHeight() - 30, 15, 15) && currentState != 0) {
            offsetX++;
            currentState = 0;
            charIndex = 0;
            lineIndex = 0;
            pageStart = 0;
            if (offsetX == dialogCount) {
                dialogDone = true;
                autoAdvance = false;

                dialogChars = null;
                dialogLines = null;
                headLocations = null;
                updownFlags = null;
                offsetX = 0;
                // Finishing the story clears the current map point's flag and steps mapPoint back
                // by one. counter2 = 6 here, against 0 after a dialogue scene.
                flags[mapPoint] = 0;
                mapPoint--;
                counter2 = 6;
                gameState = 15;
            }

        }
    }

    /**
     * Images load on first paint only and stay cached in their fields afterwards.
     */
    public final void drawTitleMenu(Graphics g) throws Exception {
        clearScreen(g);
        if (titleImages == null) {
            titleImages = loadImageArray("/title.img", -1, (int[][]) null);
        }
        if (handImage == null) {
            handImage = loadImage("/hand.PNG");
        }
        // menuState 3 hands the whole screen to drawMenu.
        if (menuState != 3) {
            for (int i = 0; i <= 3; ++i) {
                // Rows are spaced by titleImages[10]'s height plus 15; with height 30 the
                // backgrounds sit at y 20, 65, 110 and 155.
                drawImage(g, titleImages[10], screenWidth / 2 - titleImages[10].getWidth() / 2, 30 + i * (titleImages[10].getHeight() + 15) - 10, 0);
                if (i + 2 == 3) {
                    // Row 1 shows titleImages[3] and the current level beside it. The branch below
                    // skips this row, so it is drawn only once.
                    drawImage(g, titleImages[3], screenWidth / 2 - titleImages[1].getWidth() / 2, 30 + i * (titleImages[10].getHeight() + 15) - 5, 0);
                    g.drawString(new StringBuffer().append("").append(level).toString(), screenWidth / 2 - titleImages[1].getWidth() / 2 + titleImages[3].getWidth() + 20 - 10,
                            30 + i * (titleImages[10].getHeight() + 15) - 5, 0);
                }
                if (i + 2 == 5 || i + 2 == 3) {
                    if (i + 2 == 5) {
                        // Row 3 is replaced by baocun.png while menuState is 25. Otherwise it is
                        // shifted 10 px right of the other rows.
                        if (menuState == 25) {
                            if (panelImage == null) {
                                panelImage = loadImage("/baocun.png");
                            }
                            drawImage(g, panelImage, screenWidth / 2 - titleImages[1].getWidth() / 2 - 10,
                                    30 + i * (titleImages[10].getHeight() + 15) - 5, 0);

                        } else
                            drawImage(g, titleImages[i + 2], screenWidth / 2 - titleImages[1].getWidth() / 2 + 10,
                                    30 + i * (titleImages[10].getHeight() + 15) - 5, 0);
                    }
                } else {
                    drawImage(g, titleImages[i + 2], screenWidth / 2 - titleImages[1].getWidth() / 2, 30 + i * (titleImages[10].getHeight() + 15) - 5, 0);
                }
            }

            // An arrow is drawn 1 px outward for a single paint after a press, then its flag is
            // cleared.
            if (!decreased) {
                drawImage(g, titleImages[7], screenWidth / 2 - titleImages[1].getWidth() / 2 - titleImages[7].getWidth() - 10 + 0 + 5, 178 - titleImages[1].getHeight() + 3 - 70 - 20, 0);
            } else {
                drawImage(g, titleImages[7], screenWidth / 2 - titleImages[1].getWidth() / 2 - titleImages[7].getWidth() - 10 - 1 + 5, 178 - titleImages[1].getHeight() + 3 - 70 - 20, 0);
                decreased = false;
            }
            if (!increased) {
                drawImage(g, titleImages[8], screenWidth / 2 + titleImages[1].getWidth() / 2 + 8 + 0 + 5, 178 - titleImages[1].getHeight() + 3 - 70 - 20, 0);
            } else {
                drawImage(g, titleImages[8], screenWidth / 2 + titleImages[1].getWidth() / 2 + 8 + 1 + 5, 178 - titleImages[1].getHeight() + 3 - 70 - 20, 0);
                increased = false;
            }
            // The cursor uses titleImages[9]'s height plus 30 as its step. It lines up with the
            // rows only if that equals titleImages[10]'s height plus 15.
            drawImage(g, handImage, screenWidth / 2 - titleImages[1].getWidth() / 2 - 25, 30 + menuCursor * (titleImages[9].getHeight() + 30) - 5, 0);
        } else {
            drawMenu(g);
        }
    }
}
