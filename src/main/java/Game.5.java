import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game extends GameCanvas implements Runnable {
    public String cardData = null;
    public String hintText = null;
    public int cardConsum = 0;
    public int cursor = 0;
    public byte gameState;
    public Player2 player = null;
    public Player2 enemyFighter = null;
    
    public int counter = 0; 
    public int[] slots = new int[8]; 
    public int[] flags = new int[10]; 
    public int cursor2 = 0;
    public int extraValue = 0;

    public static int currentState;
    public Image backgroundImage = null;
    public Image[] digitImages;
    public Image[] cardImages;
    public Image handImage;
    public Image buttonImage;
    public Image[] numberImages;
    public Image[] deathFrames;
    public Image[] cardImages2;
    public Image[] extraImagesB;
    public int currentCard = 0;
    public Image frameImage2;
    public int[][] slotPositions = new int[8][2];
    public String cardArchiveName;

    public int energy = 0;
    public int barY = 0;
    public boolean cardsDealt = false;
    public int hitCount = 0;
    public int countA = 0;

    public final void paintScreen(Graphics graphics) throws Exception {
        // This fill always covers 240×320, whatever the actual screen size.
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        // 画背景
        if (backgroundImage == null) {
            // Images are loaded on the first paint that needs them and reused on later frames.
            backgroundImage = loadImage("/BackGround1.PNG");
        }
        graphics.drawImage(backgroundImage, 0, 0, 0);
        if (buttonImage == null) {
            buttonImage = loadImage("/Up.PNG");
        }
        drawImageOrPlaceholder(graphics, buttonImage, 0, 0, 0);
        // 画出手中的牌
        if (hitCount == 3) {
            // The clip is reset to the full screen before the hand is drawn, so a clip left over
            // from earlier drawing cannot cut it off.
            graphics.setClip(0, 0, super.screenWidth, super.screenHeight);
            paintHandHighlight(graphics);
        } else {
            if (gameState != 6
            && gameState != 10
            && gameState != 12
            && gameState != 20) {
                graphics.setClip(0, 0, super.screenWidth, super.screenHeight);
                paintHand(graphics);
            }
        }
        // Anchor 40 is Graphics.BOTTOM | Graphics.RIGHT, so each slot position is the bottom-right
        // corner of its image. digitImages[0] and [1] are drawn at each other's positions, and
        // slots 4–7 are moved 30 px to the right.
        graphics.drawImage(digitImages[0], slotPositions[1][0], slotPositions[1][1], 40); 
        graphics.drawImage(digitImages[1], slotPositions[0][0], slotPositions[0][1], 40);
        graphics.drawImage(digitImages[2], slotPositions[2][0], slotPositions[2][1], 40);
        graphics.drawImage(digitImages[3], slotPositions[3][0], slotPositions[3][1], 40);
        graphics.drawImage(digitImages[5], slotPositions[5][0] + 30, slotPositions[5][1], 40);
        graphics.drawImage(digitImages[4], slotPositions[4][0] + 30, slotPositions[4][1], 40);
        graphics.drawImage(digitImages[6], slotPositions[6][0] + 30, slotPositions[6][1], 40);
        graphics.drawImage(digitImages[7], slotPositions[7][0] + 30, slotPositions[7][1], 40);
        // 画手牌指示
        if (gameState == 5 || gameState == 21) {
            if (handImage == null) {
                handImage = loadImage("/hand.PNG");
            }
            graphics.setClip(0, 0, super.screenWidth, super.screenHeight);
            // The marker's x is cursor2 × the width of cardImages[0], which assumes every card
            // image has that width. Its y places it on the card row at the bottom of the screen.
            drawImageOrPlaceholder(graphics, handImage, cursor2 * this.cardImages[0].getWidth(),
            super.screenHeight - this.cardImages[0].getHeight(), 
            0);
        }
    
        // 画双方属性数值，countA为2、3、4、5、7时只画对应部分
        if (this.countA == 2 || this.countA == 3 || this.countA == 4 || this.countA == 5 || this.countA == 7) {
            // countA values 2, 3, 4, 5 and 7 redraw a single group: 2 the frame, 3 both hp values,
            // 4 the player stats, 5 the enemy stats, 7 both lp values. Any other countA, including
            // 6, takes the full redraw below, and only that path can show the hint box.
            if (this.countA == 2) {
                this.paintFrame(graphics);
            } else if (this.countA == 3) {
                // 16711935 is 0xFF00FF in RGB.
                graphics.setColor(16711935);
                this.drawNumber(graphics,
                    String.valueOf(this.player.hp), 
                    this.numberImages, 
                    2 + this.deathFrames[0].getWidth() + 1,
                    2, 5, 0);
                this.drawNumber(graphics,
                    String.valueOf(this.enemyFighter.hp),
                    this.numberImages,
                    2 + this.deathFrames[0].getWidth() + this.numberImages[0].getWidth() * 8 + this.deathFrames[0].getWidth() * 6 - 3,
                    2, 5, 0);
            } else if (this.countA == 4) {
                graphics.setColor(16711935);
                drawNumber(graphics,
                    String.valueOf(this.player.tec), 
                    this.numberImages,
                    2 + this.deathFrames[0].getWidth() + this.numberImages[0].getWidth() * 2 + 7 + this.deathFrames[0].getWidth(),
                    2, 5, 0);
                drawNumber(graphics,
                    String.valueOf(this.player.mat), this.numberImages,
                    2 + this.deathFrames[0].getWidth() + this.numberImages[0].getWidth() * 2 + 7 + this.deathFrames[0].getWidth(),
                    2 + this.deathFrames[0].getHeight() + 2, 5, 0);
                drawNumber(graphics,
                    String.valueOf(this.player.str), 
                    this.numberImages,
                    2 + this.deathFrames[0].getWidth() + this.numberImages[0].getWidth() * 4 + 12 + this.deathFrames[0].getWidth() * 2,
                    2, 5, 0);
                drawNumber(graphics,
                    String.valueOf(this.player.end), this.numberImages,
                    2 + this.deathFrames[0].getWidth() + this.numberImages[0].getWidth() * 4 + 12 + this.deathFrames[0].getWidth() * 2,
                    2 + this.deathFrames[0].getHeight() + 2, 5, 0);
                    drawNumber(graphics,
                    String.valueOf(this.player.intel), 
                    this.numberImages,
                    2 + this.deathFrames[0].getWidth() + this.numberImages[0].getWidth() * 6 + this.deathFrames[0].getWidth() * 4 + 4,
                    2, 4, 0);
                    drawNumber(graphics,
                    String.valueOf(this.player.mp), 
                    this.numberImages,
                    2 + this.deathFrames[0].getWidth() + this.numberImages[0].getWidth() * 6 + this.deathFrames[0].getWidth() * 4 + 4,
                    2 + this.deathFrames[0].getHeight() + 2, 4, 0);
            } else if (this.countA == 5) {
                graphics.setColor(16711935);
                drawNumber(graphics,
                    String.valueOf(this.enemyFighter.tec), 
                    this.numberImages,
                    2 + this.deathFrames[0].getWidth() + this.numberImages[0].getWidth() * 10 + this.deathFrames[0].getWidth() * 8 - 9,
                    2, 5, 0);
                drawNumber(graphics,
                    String.valueOf(this.enemyFighter.mat),this.numberImages,
                    2 + this.deathFrames[0].getWidth() + this.numberImages[0].getWidth() * 10 + this.deathFrames[0].getWidth() * 8 - 9,
                    2 + this.deathFrames[0].getHeight() + 2, 5, 0);
                drawNumber(graphics,
                    String.valueOf(this.enemyFighter.str),this.numberImages,
                    2 + this.deathFrames[0].getWidth() + this.numberImages[0].getWidth() * 12 + this.deathFrames[0].getWidth() * 10 - 12 - 2,
                    2, 5, 0);
                drawNumber(graphics,
                    String.valueOf(this.enemyFighter.end), this.numberImages,
                    2 + this.deathFrames[0].getWidth() + this.numberImages[0].getWidth() * 12 + this.deathFrames[0].getWidth() * 10 - 12 - 2,
                    2 + this.deathFrames[0].getHeight() + 2, 5, 0);
                    drawNumber(graphics,
                    String.valueOf(this.enemyFighter.intel), this.numberImages,
                    2 + this.deathFrames[0].getWidth() + this.numberImages[0].getWidth() * 14 + this.deathFrames[0].getWidth() * 12 - 15 - 6,
                    2, 4, 0);
                    drawNumber(graphics,
                    String.valueOf(this.enemyFighter.mp),this.numberImages,
                    2 + this.deathFrames[0].getWidth() + this.numberImages[0].getWidth() * 14 + this.deathFrames[0].getWidth() * 12 - 15 - 6,
                    2 + this.deathFrames[0].getHeight() + 2, 4, 0);
            } else if (this.countA == 7) {
                graphics.setColor(16711935);
                this.drawNumber(graphics,
                    String.valueOf(this.player.lp),
                    this.numberImages, 
                    2 + this.deathFrames[0].getWidth() + 1,
                    2 + this.deathFrames[0].getHeight() + 2, 5, 0);
                this.drawNumber(graphics,
                    String.valueOf(this.enemyFighter.lp), 
                    this.numberImages,
                    2 + this.deathFrames[0].getWidth() + this.numberImages[0].getWidth() * 8 + this.deathFrames[0].getWidth() * 6 - 3,
                    2 + this.deathFrames[0].getHeight() + 2, 5, 0);
            }
        } else {
            //画提示框
            if (gameState != 4 && gameState != 6
            && gameState != 10 && gameState != 20 
            && countA != 3 && gameState != 23 
            && gameState != 24 
            && player.hp < 100 && player.hp > 0 
            && enemyFighter.hp > 0 && enemyFighter.hp < 100) {
                // The hint box is drawn only while both hp values are strictly between 0 and 100
                // and gameState is none of 4, 6, 10, 20, 23 or 24.
                graphics.setClip(0, 0, super.screenWidth, super.screenHeight);
                // The box starts at barY − 15 and is screenHeight − cardHeight − barY + 15 tall,
                // so its bottom edge is exactly screenHeight − cardHeight and meets the top of the
                // hand row. The text below it is inset 2 px from the left edge and 5 px from the
                // top edge.
                this.paintFramedRect(graphics, 
                    this.energy,
                    this.barY - 10 - 5, 
                    super.screenWidth,
                    super.screenHeight - this.cardImages[0].getHeight() - this.barY + 15);
                this.drawPanel(graphics, this.hintText, this.energy + 2, this.barY - 10);
            }
            // The full redraw uses the same x and y formulas as the partial redraws above, so a
            // layout change has to be made in both places.
            this.drawNumber(graphics,
                String.valueOf(this.player.hp), 
                this.numberImages,
                2 + this.deathFrames[0].getWidth() + 1,
                2, 5, 0);
            this.drawNumber(graphics,
                String.valueOf(this.player.lp), 
                this.numberImages,
                2 + this.deathFrames[0].getWidth() + 1,
                2 + this.deathFrames[0].getHeight() + 2, 5, 0);
                this.drawNumber(graphics,
                String.valueOf(this.player.tec), 
                this.numberImages,
                2 + this.deathFrames[0].getWidth() + this.numberImages[0].getWidth() * 2 + 7 + this.deathFrames[0].getWidth(),
                2, 5, 0);
                drawNumber(graphics,
                String.valueOf(this.player.mat), this.numberImages,
                2 + this.deathFrames[0].getWidth() + this.numberImages[0].getWidth() * 2 + 7 + this.deathFrames[0].getWidth(),
                2 + this.deathFrames[0].getHeight() + 2, 5, 0);
                this.drawNumber(graphics,
                String.valueOf(this.player.str), 
                this.numberImages,
                2 + this.deathFrames[0].getWidth() + this.numberImages[0].getWidth() * 4 + 12 + this.deathFrames[0].getWidth() * 2,
                2, 5, 0);
                this.drawNumber(graphics,
                String.valueOf(this.player.end),
                this.numberImages,
                2 + this.deathFrames[0].getWidth() + this.numberImages[0].getWidth() * 4 + 12 + this.deathFrames[0].getWidth() * 2,
                2 + this.deathFrames[0].getHeight() + 2, 5, 0);
                this.drawNumber(graphics,
                String.valueOf(this.player.intel), 
                this.numberImages,
                2 + this.deathFrames[0].getWidth() + this.numberImages[0].getWidth() * 6 + this.deathFrames[0].getWidth() * 4 + 4,
                2, 4, 0);
                this.drawNumber(graphics,
                String.valueOf(this.player.mp), 
                this.numberImages,
                2 + this.deathFrames[0].getWidth() + this.numberImages[0].getWidth() * 6 + this.deathFrames[0].getWidth() * 4 + 4,
                2 + this.deathFrames[0].getHeight() + 2, 4, 0);
                this.drawNumber(graphics,
                String.valueOf(this.enemyFighter.hp),
                this.numberImages,
                2 + this.deathFrames[0].getWidth() + this.numberImages[0].getWidth() * 8 + this.deathFrames[0].getWidth() * 6 - 3,
                2, 5, 0);
                this.drawNumber(graphics,
                String.valueOf(this.enemyFighter.lp), 
                this.numberImages,
                2 + this.deathFrames[0].getWidth() + this.numberImages[0].getWidth() * 8 + this.deathFrames[0].getWidth() * 6 - 3,
                2 + this.deathFrames[0].getHeight() + 2, 5, 0);
                this.drawNumber(graphics,
                String.valueOf(this.enemyFighter.tec), 
                this.numberImages,
                2 + this.deathFrames[0].getWidth() + this.numberImages[0].getWidth() * 10 + this.deathFrames[0].getWidth() * 8 - 9,
                2, 5, 0);
                this.drawNumber(graphics,
                String.valueOf(this.enemyFighter.mat),this.numberImages,
                2 + this.deathFrames[0].getWidth() + this.numberImages[0].getWidth() * 10 + this.deathFrames[0].getWidth() * 8 - 9,
                2 + this.deathFrames[0].getHeight() + 2, 5, 0);
                this.drawNumber(graphics,
                String.valueOf(this.enemyFighter.str),this.numberImages,
                2 + this.deathFrames[0].getWidth() + this.numberImages[0].getWidth() * 12 + this.deathFrames[0].getWidth() * 10 - 12 - 2,
                2, 5, 0);
                this.drawNumber(graphics,
                String.valueOf(this.enemyFighter.end), this.numberImages,
                2 + this.deathFrames[0].getWidth() + this.numberImages[0].getWidth() * 12 + this.deathFrames[0].getWidth() * 10 - 12 - 2,
                2 + this.deathFrames[0].getHeight() + 2, 5, 0);
                this.drawNumber(graphics,
                String.valueOf(this.enemyFighter.intel), 
                this.numberImages,
                2 + this.deathFrames[0].getWidth() + this.numberImages[0].getWidth() * 14 + this.deathFrames[0].getWidth() * 12 - 15 - 6,
                2, 4, 0);
                this.drawNumber(graphics,
                String.valueOf(this.enemyFighter.mp),
                this.numberImages,
                2 + this.deathFrames[0].getWidth() + this.numberImages[0].getWidth() * 14 + this.deathFrames[0].getWidth() * 12 - 15 - 6,
                2 + this.deathFrames[0].getHeight() + 2, 4, 0);
        }
        // 画人物面板框
        int frameShift = 0;
        // Eight stat columns are laid out with a pitch of frame width + two digit widths + 5 px.
        // Columns 0–3 start at x = 2, and columns 4–7 drop the +2 and subtract 3, so they sit 5 px
        // further left. With a 20 px frame and 6 px digits the pitch is 37: column 3 is at 113 and
        // column 4 at 145 rather than 150. The frames are drawn after every number, so they paint
        // over any digits that overlap them.
        for (int index = 0; index <= 7; ++index) {
            if (index <= 3) {
                drawImageOrPlaceholder(graphics, this.deathFrames[frameShift], 
                2 + this.deathFrames[0].getWidth() * index + this.numberImages[0].getWidth() * 2 * index + 5 * index, 
                2, 0);
                // The second icon row is at y = frame height + 4, the same row used by the lp,
                // mat, end and mp values.
                drawImageOrPlaceholder(graphics, this.deathFrames[frameShift + 1], 
                2 + this.deathFrames[0].getWidth() * index + this.numberImages[0].getWidth() * 2 * index + 5 * index,
                2 + this.deathFrames[0].getHeight() + 2, 0);
            } else {
                drawImageOrPlaceholder(graphics, this.deathFrames[frameShift],
                this.deathFrames[0].getWidth() * index + this.numberImages[0].getWidth() * 2 * index + 5 * index - 3,
                2, 0);
                drawImageOrPlaceholder(graphics, this.deathFrames[frameShift + 1], 
                this.deathFrames[0].getWidth() * index + this.numberImages[0].getWidth() * 2 * index + 5 * index - 3,
                2 + this.deathFrames[0].getHeight() + 2, 0);
            }
            // frameShift runs 0, 2, 4, 6, 0, 2, 4, 6. The enemy columns therefore reuse the
            // player's icon pairs, and deathFrames must hold at least 8 images.
            if (frameShift >= 6) {
                frameShift = 0;
            } else {
                frameShift += 2;
            }
        }
    }

    /**
    * 对数组进行降序排序
    *
    * @param values 需要排序的数组
    * @return 返回排序后的数组
    */
    public final int[] sortDescending(int[] values) {
        // Sorts in place with a bubble sort of values.length passes and returns the same array.
        // The strict < leaves equal neighbours unswapped. Example: {3, 7, 5} becomes {7, 5, 3}.
        // Empty and one-element arrays come back unchanged; a null array throws
        // NullPointerException.
        int temp = 0;
        
        for(int pass = 0; pass < values.length; pass++) {
        for(int index = 0; index < values.length - 1; index++) {
        if(values[index] < values[index + 1]) {
            temp = values[index];
            values[index] = values[index+1];
            values[index+1] = temp;
        }
        }
        }
        
        return values;
    }
    
    /**
    * 电脑方生命值不高于40或不低于80时，尝试打出序号为4~10或31的卡
    * 
    * @param cards 存储着电脑手中卡的序号的数组
    */
    public final void computerPlayCard1(int[] cards) {
        // Nothing happens once cardsDealt is true, and every computerPlayCard method sets it after
        // playing, so at most one card is played until the flag is cleared. The enemy hp test
        // skips the 41–79 band entirely. An empty array plays nothing and leaves cardsDealt false.
        int index = 0;
        if (!this.cardsDealt)
        	if (this.enemyFighter.hp <= 40
        		|| this.enemyFighter.hp >= 80) {
        	search: {
	    		for (index = 0; index <= cards.length - 1; index++) {
    				// The first matching card in array order is played, so with duplicate ids the
    				// lowest index wins. Because of the &&, payCost is called only for ids in the
    				// list.
    				if ((cards[index] >= 4 && cards[index] <= 10 || cards[index] == 31)
    					&& this.enemyFighter.payCost(this.enemyFighter, this.player, cards[index])) {
    					this.gameState = 4;
    					this.enemyFighter.playCard(cards[index], this.enemyFighter, this.player);
    					this.currentCard = cards[index];
    					// A failed read or parse only prints the trace, and the card still counts
    					// as played. cardConsum keeps its previous value, and so does cardData if
    					// the read itself failed.
    					try {
    						this.cardData = extractTagged(this.cardArchiveName, "card" + String.valueOf(cards[index]), "UTF-8");
    						this.cardConsum = Integer.parseInt(getValueForKey(this.cardData, "CardConsum"));
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
        
    					// Every use of cards[index] happens before the shift and refill, so
    					// currentCard and the card text always refer to the card that was actually
    					// played.
    					this.shiftArrayLeft(this.enemyFighter, index, this.slots);
    					this.chooseCard(this.enemyFighter, this.slots);
    					this.cardsDealt = true;
    					System.out.println("Computer==1");
    
    					// Leaving the labeled block ends the method, the same as the return in the
    					// other strategies.
    					break search;
    				}
            	}
			}
        }
    }

    /**
     * 电脑尝试打出序号为15、12、17或25的卡
     * @param cards 存储着电脑手中卡的序号的数组
     */
    public final void computerPlayCard15(int[] cards) {
    	// Same sequence as computerPlayCard1 but with no hp condition. Ids 15, 12, 17 and 25 are
    	// tried in the order they appear in the array, not in the order listed.
    	int index = 0;
    
    	if (!this.cardsDealt) {
    		for (index = 0; index <= cards.length - 1; index++) {
    			if ((cards[index] == 15 || cards[index] == 12 || cards[index] == 17 || cards[index] == 25)
    				&& this.enemyFighter.payCost(this.enemyFighter, this.player, cards[index])) {
    				this.gameState = 4;
    				this.enemyFighter.playCard(cards[index], this.enemyFighter, this.player);
    				this.currentCard = cards[index];
    				try {
    					this.cardData = extractTagged(this.cardArchiveName, "card" + String.valueOf(cards[index]), "UTF-8");
    					this.cardConsum = Integer.parseInt(getValueForKey(this.cardData, "CardConsum"));
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    				this.shiftArrayLeft(this.enemyFighter, index, this.slots);
    				this.chooseCard(this.enemyFighter, this.slots);
    				this.cardsDealt = true;
    				System.out.println("Computer==4");
    
    				return;
    			}
    		}
    	}
    }

    /**
     * 电脑尝试打出序号为15、17或24的卡
     * @param cards 存储着电脑手中卡的序号的数组
     */
    public final void computerPlayCard8(int[] cards) {
    	// Same sequence with ids 15, 17 and 24. If no affordable id is found, cardsDealt stays
    	// false.
    	int index = 0;
    
    	if (!this.cardsDealt) {
    		for (index = 0; index <= cards.length - 1; index++) {
    			if ((cards[index] == 15 || cards[index] == 17 || cards[index] == 24)
    				&& this.enemyFighter.payCost(this.enemyFighter, this.player, cards[index])) {
    				this.gameState = 4;
    				this.enemyFighter.playCard(cards[index], this.enemyFighter, this.player);
    				this.currentCard = cards[index];
    				try {
    					this.cardData = extractTagged(this.cardArchiveName, "card" + String.valueOf(cards[index]), "UTF-8");
    					this.cardConsum = Integer.parseInt(getValueForKey(this.cardData, "CardConsum"));
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			this.shiftArrayLeft(this.enemyFighter, index, this.slots);
    			this.chooseCard(this.enemyFighter, this.slots);
    			this.cardsDealt = true;
    			System.out.println("Computer==8");
    			return;
    			}
    		}
    	} 
    }

    /**
     * 电脑尝试打出序号为15、17、21或23的卡
     * @param cards 存储着电脑手中卡的序号的数组
     */
    public final void computerPlayCard7(int[] cards) {
    	// Same sequence with ids 15, 17, 21 and 23. If no affordable id is found, cardsDealt stays
    	// false.
    	int index = 0;
    
    	if (!this.cardsDealt) {
    		for (index = 0; index <= cards.length - 1; index++) {
    			if ((cards[index] == 15 || cards[index] == 17 || cards[index] == 21 || cards[index] == 23)
    				&& this.enemyFighter.payCost(this.enemyFighter, this.player, cards[index])) {
    				this.gameState = 4;
    				this.enemyFighter.playCard(cards[index], this.enemyFighter, this.player);
    				this.currentCard = cards[index];
    				try {
    					this.cardData = extractTagged(this.cardArchiveName, "card" + String.valueOf(cards[index]), "UTF-8");
    					this.cardConsum = Integer.parseInt(getValueForKey(this.cardData, "CardConsum"));
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    
    				this.shiftArrayLeft(this.enemyFighter, index, this.slots);
    				this.chooseCard(this.enemyFighter, this.slots);
    				this.cardsDealt = true;
    				System.out.println("Computer==7");
    				return;
    			}
    		}
    	} 
    }

    /**
     * 电脑尝试打出序号为11或26的卡
     * @param cards 存储着电脑手中卡的序号的数组
     */
    public final void computerPlayCard6(int[] cards) {
    	// Same sequence with ids 11 and 26. If no affordable id is found, cardsDealt stays false.
    	int index = 0;
    
    	if (!this.cardsDealt) {
    		for (index = 0; index <= cards.length - 1; index++) {
    			if ((cards[index] == 11 || cards[index] == 26)
    					&& this.enemyFighter.payCost(this.enemyFighter, this.player, cards[index])) {
    				this.gameState = 4;
    				this.enemyFighter.playCard(cards[index], this.enemyFighter, this.player);
    				this.currentCard = cards[index];
    				try {
    					this.cardData = extractTagged(this.cardArchiveName, "card" + String.valueOf(cards[index]), "UTF-8");
    					this.cardConsum = Integer.parseInt(getValueForKey(this.cardData, "CardConsum"));
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    
    				this.shiftArrayLeft(this.enemyFighter, index, this.slots);
    				this.chooseCard(this.enemyFighter, this.slots);
    				this.cardsDealt = true;
    				System.out.println("Computer==6");
    
    				return;
    			}
    		}
    	} 
    }

    /**
     * 电脑尝试打出序号为28或22的卡
     * @param cards 存储着电脑手中卡的序号的数组
     */
    public final void computerPlayCard5(int[] cards) {
    	// Same sequence with ids 28 and 22, tried in array order. If no affordable id is found,
    	// cardsDealt stays false.
    	int index = 0;
    
    	if (!this.cardsDealt) {
    		for (index = 0; index <= cards.length - 1; index++) {
    			if ((cards[index] == 28 || cards[index] == 22)
    				&& this.enemyFighter.payCost(this.enemyFighter, this.player, cards[index])) {
    				this.gameState = 4;
    				this.enemyFighter.playCard(cards[index], this.enemyFighter, this.player);
    				this.currentCard = cards[index];
    				try {
    					this.cardData = extractTagged(this.cardArchiveName, "card" + String.valueOf(cards[index]), "UTF-8");
    					this.cardConsum = Integer.parseInt(getValueForKey(this.cardData, "CardConsum"));
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    
    				this.shiftArrayLeft(this.enemyFighter, index, this.slots);
    				this.chooseCard(this.enemyFighter, this.slots);
    				this.cardsDealt = true;
    				System.out.println("Computer==5");
    
    				return; 
    			}
    		}
    	} 
    }

    /**
     * 玩家生命值不高于30或不低于70时，电脑尝试打出序号为8、12、13、14、16、18、19、20、21、29、30、32或33的卡
     * @param cards 存储着电脑手中卡的序号的数组
     */
    public final void computerPlayCard2(int[] cards) {
    	int index = 0;
    
    	if (!this.cardsDealt) {
    		// This test is on the player's hp, not the enemy's. While it is between 31 and 69
    		// nothing is played here.
    		if (this.player.hp <= 30 || this.player.hp >= 70) {
    			for (index = 0; index <= cards.length - 1; index++) {
    				if ((cards[index] == 8 || cards[index] == 12 || cards[index] == 13 || cards[index] == 14
    					|| cards[index] == 16 || cards[index] == 18 || cards[index] == 19 || cards[index] == 20
    					|| cards[index] == 21 || cards[index] == 29 || cards[index] == 30 || cards[index] == 32
    					|| cards[index] == 33)
    					&& this.enemyFighter.payCost(this.enemyFighter, this.player, cards[index])) {
    					this.gameState = 4;
    					this.enemyFighter.playCard(cards[index], this.enemyFighter, this.player);
    					this.currentCard = cards[index];
    					try {
    						this.cardData = extractTagged(this.cardArchiveName, "card" + String.valueOf(cards[index]), "UTF-8");
    						this.cardConsum = Integer.parseInt(getValueForKey(this.cardData, "CardConsum"));
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
        
    					this.shiftArrayLeft(this.enemyFighter, index, this.slots);
    					this.chooseCard(this.enemyFighter, this.slots);
    					this.cardsDealt = true;
    					System.out.println("Computer==2");
    
    					return; 
    				}
    			}
    		}
    	} 
    }

    /**
     * 电脑尝试打出序号为8、12、13、14、15、16、18、19、20、21、29或30的卡
     * @param cards 存储着电脑手中卡的序号的数组
     */
    public final void computerPlayCard10(int[] cards) {
    	// Same id list as computerPlayCard2 but with 15 added and 32 and 33 left out, and with no
    	// hp condition.
    	int index = 0;
    
    	if (!this.cardsDealt) {
    		for (index = 0; index <= cards.length - 1; index++) {
    			if ((cards[index] == 8 || cards[index] == 12 || cards[index] == 13 || cards[index] == 14
    				|| cards[index] == 15 || cards[index] == 16 || cards[index] == 18 || cards[index] == 19
    				|| cards[index] == 20 || cards[index] == 21 || cards[index] == 29 || cards[index] == 30)
    				&& this.enemyFighter.payCost(this.enemyFighter, this.player, cards[index])) {
    				this.gameState = 4;
    				this.enemyFighter.playCard(cards[index], this.enemyFighter, this.player);
    				this.currentCard = cards[index];
    				try {
    					this.cardData = extractTagged(this.cardArchiveName, "card" + String.valueOf(cards[index]), "UTF-8");
    					this.cardConsum = Integer.parseInt(getValueForKey(this.cardData, "CardConsum"));
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
        
    				this.shiftArrayLeft(this.enemyFighter, index, this.slots);
    				this.chooseCard(this.enemyFighter, this.slots);
    				this.cardsDealt = true;
    				System.out.println("Computer==10");
    
    				return; 
    			}
    		}
    	} 
    }
}
