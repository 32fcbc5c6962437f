import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game extends GameCanvas implements Runnable {
	public String punchiness = null;
	public String settings = null;
	public String[] cardUsNames;
	public int[] cardUsValues;
	public int cursor = 0;
	public byte gameState;
	public Font font = Font.getFont(32, 0, 8);
	public Player2 player = null;
	public Player2 enemyFighter = null;
	public int[] handCards = new int[8];
	public int[] slots = new int[8];
	public int storyIndex = 0;
	public int[] flags = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	public int cursor2 = 0;
	public int menuCount = 0;
	public Image[] digitImages;
	public Image[] titleImages;
	public Image[] extraImagesB;
	public Image storyImage;
	public int[] deckCosts = null;
	public int currentCard = 0;
	public MidiPlayer midiPlayer;
	public Image frameImage;
	public Image dialogImage;
	public int[] bossCards = new int[] { 19, 19, 20, 20, 21, 29, 29, 29 };
	public int[] battleLog = new int[16];
	public Player2 currentFighter;
	public SpriteAnimator intDialog;
	public SpriteAnimator hpDialog;
	public SpriteAnimator matDialog;
	public SpriteAnimator menuL;
	public SpriteAnimator menuM;
	public SpriteAnimator endDialog;
	public int[][] slotPositions = new int[8][2];
	public boolean decreased = false;
	public boolean increased = false;
	public Image anim;
	public byte menuState = 0;
	public int nowCursor = 0;
	public int place;
	public int pending = 0;
	public int hitCount = 0;
	public int prepareStageFourth = 0;
	public int prepareStageFifth;
	public int frameTick = 0;
	public int direction = -1;
	public int frameOffset = 3;
	public int bubbleX;
	public int bubbleY;
	public int bubbleWidth;
	public int bubbleHeight;
	public long flashStartTime = 0L;
	public String string3;
	public String string8;
	public boolean flagA = false;
	public int countA = 0;
	public int countB = 0;
	public long startTime = 0L;
	public Image helpImage;
	public Image helpImage2;

	public final void tick() {
		// 每 20 帧判定胜负，否则结算当前回合。
		frameTick++;
		// The outcome is checked only once every 20 calls. Between checks nothing happens.
		if (frameTick == 20) {
			frameTick = 0;
			// Enemy defeat is tested first, so if both sides qualify in the same check, state 13
			// wins over 14.
			if (enemyFighter.hp <= 0 || player.hp >= 100) {
				gameState = 13;
				return;
			}
			if (player.hp <= 0 || enemyFighter.hp >= 100) {
				gameState = 14;
				return;
			}
			// startTime is cleared so the next timed screen starts its own count.
			currentFighter.applyUsings();
			startTime = 0;
			gameState = 10;
		}
	}

	public final void paintScreen2(Graphics g) throws Exception {
		paintScreen(g);
	}

	/**
	 * Every shake pass offsets a bar from the x saved here, not from its current x. With direction
	 * flipping each pass, the bars alternate ±frameOffset (3 px) around their start instead of
	 * drifting.
	 */
	public final void animateStats() {
		int oldTec = slotPositions[0][0];
		int oldLP = slotPositions[1][0];
		int oldStr = slotPositions[2][0];
		int oldInt = slotPositions[3][0];
		int oldMat = slotPositions[5][0];
		int oldHP = slotPositions[4][0];
		int oldMP = slotPositions[6][0];
		int oldEnd = slotPositions[7][0];

		// 受负面影响的属性栏左右抖动四次
		for (int i = 0; i < 4; i++) {
			// Only effects with a negative value shake a bar. On the player's turn e_ names move
			// slots 0–3 and m_ names move slots 4–7; on the enemy's turn the two groups swap.
			for (int j = 0; j <= cardUsNames.length - 1; j++) {
				if (currentFighter == player) {
					if (cardUsValues[j] < 0) {
						if (cardUsNames[j].equals("e_HP") || cardUsNames[j].equals("e_LP")
								|| cardUsNames[j].equals("LHP")) {
							slotPositions[1][0] = oldLP + frameOffset * direction;
						}
						if (cardUsNames[j].equals("e_Str") || cardUsNames[j].equals("e_End")) {
							slotPositions[2][0] = oldStr + frameOffset * direction;
						}
						if (cardUsNames[j].equals("e_Tec") || cardUsNames[j].equals("e_Mat")) {
							slotPositions[0][0] = oldTec + frameOffset * direction;
						}
						if (cardUsNames[j].equals("e_Int") || cardUsNames[j].equals("e_MP")) {
							slotPositions[3][0] = oldInt + frameOffset * direction;
						}
						if (cardUsNames[j].equals("m_HP") || cardUsNames[j].equals("m_LP")) {
							slotPositions[4][0] = oldHP + frameOffset * direction;
						}
						if (cardUsNames[j].equals("m_Str") || cardUsNames[j].equals("m_End")) {
							slotPositions[6][0] = oldMP + frameOffset * direction;
						}
						if (cardUsNames[j].equals("m_Tec") || cardUsNames[j].equals("m_Mat")) {
							slotPositions[5][0] = oldMat + frameOffset * direction;
						}
						if (cardUsNames[j].equals("m_Int") || cardUsNames[j].equals("m_MP")) {
							slotPositions[7][0] = oldEnd + frameOffset * direction;
						}
					}
				} else {
					if (cardUsValues[j] < 0) {
						if (cardUsNames[j].equals("e_HP") || cardUsNames[j].equals("e_LP")
								|| cardUsNames[j].equals("LHP")) {
							slotPositions[4][0] = oldHP + frameOffset * direction;
						}
						if (cardUsNames[j].equals("e_Str") || cardUsNames[j].equals("e_End")) {
							slotPositions[6][0] = oldMP + frameOffset * direction;
						}
						if (cardUsNames[j].equals("e_Tec") || cardUsNames[j].equals("e_Mat")) {
							slotPositions[5][0] = oldMat + frameOffset * direction;
						}
						if (cardUsNames[j].equals("e_Int") || cardUsNames[j].equals("e_MP")) {
							slotPositions[7][0] = oldEnd + frameOffset * direction;
						}
						if (cardUsNames[j].equals("m_HP") || cardUsNames[j].equals("m_LP")) {
							slotPositions[1][0] = oldLP + frameOffset * direction;
						}
						if (cardUsNames[j].equals("m_Str") || cardUsNames[j].equals("m_End")) {
							slotPositions[2][0] = oldStr + frameOffset * direction;
						}
						if (cardUsNames[j].equals("m_Tec") || cardUsNames[j].equals("m_Mat")) {
							slotPositions[0][0] = oldTec + frameOffset * direction;
						}
						if (cardUsNames[j].equals("m_Int") || cardUsNames[j].equals("m_MP")) {
							slotPositions[3][0] = oldInt + frameOffset * direction;
						}
					}
				}
			}
			direction = -direction;
			// serviceRepaints blocks until the frame is drawn, so each of the four passes is seen
			// before the next offset is written.
			this.repaint();
			this.serviceRepaints();
			// The turn ends only after the fourth pass, so finishTurn runs once per call.
			if (i == 3) {
				finishTurn();
				gameState = 24;
			}
		}
	}

	public final void runMenus(Graphics g) throws Exception {
		paintScreen(g);
		// Player moves use setTarget 1–3 and enemy moves use 4–6. Cursor values without a case
		// only paint the screen.
		if (currentFighter == player) {
			switch (cursor) {
				case 0:
					hpDialog.paint(g, 80, 90);
					if (hpDialog.isSequenceEnd()) {
						// animateStats blocks for four repaints before setTarget and the sequence
						// reset run.
						gameState = 23;
						startTime = 0;
						animateStats();
						setTarget(1);
						hpDialog.setSequence(1, 1);
					} else
						hpDialog.update();

					break;
				case 1:
					menuL.paint(g, 80, 90);
					if (menuL.isSequenceEnd()) {
						gameState = 23;
						animateStats();
						setTarget(2);
						menuL.setSequence(0, 2);
					} else
						menuL.update();
					break;
				case 2:
					menuM.paint(g, 80, 90);
					if (menuM.isSequenceEnd()) {
						gameState = 23;
						animateStats();
						setTarget(2);
						menuM.setSequence(0, 2);
					} else
						menuM.update();
					break;
				case 3:
					intDialog.paint(g, 80, 90);
					if (intDialog.isSequenceEnd()) {
						gameState = 23;
						animateStats();
						setTarget(3);
						intDialog.setSequence(3, 1);
					} else
						intDialog.update();
					break;
				case 4:
					matDialog.paint(g, 80, 90);
					if (matDialog.isSequenceEnd()) {
						gameState = 23;
						animateStats();
						setTarget(2);
						matDialog.setSequence(0, 2);
					} else
						matDialog.update();
					break;
				case 7:
					endDialog.paint(g, 80, 90);
					if (endDialog.isSequenceEnd()) {
						gameState = 23;
						animateStats();
						setTarget(2);
						endDialog.setSequence(2, 1);
					} else
						endDialog.update();
					break;
				default:
					break;
			}
		} else {
			switch (cursor) {
				case 0:
					hpDialog.paint(g, 80, 90);
					if (hpDialog.isSequenceEnd()) {
						gameState = 23;
						startTime = 0;
						animateStats();
						setTarget(4);
						hpDialog.setSequence(1, 1);
					} else
						hpDialog.update();
					break;
				case 1:
					menuL.paint(g, 80, 90);
					if (menuL.isSequenceEnd()) {
						gameState = 23;
						animateStats();
						setTarget(5);
						menuL.setSequence(0, 2);
					} else
						menuL.update();
					break;
				case 2:
					menuM.paint(g, 80, 90);
					if (menuM.isSequenceEnd()) {
						gameState = 23;
						animateStats();
						setTarget(5);
						menuM.setSequence(0, 2);
					} else
						menuM.update();
					break;
				case 3:
					intDialog.paint(g, 80, 90);
					if (intDialog.isSequenceEnd()) {
						gameState = 23;
						animateStats();
						setTarget(6);
						intDialog.setSequence(3, 1);
					} else
						intDialog.update();
					break;
				case 4:
					matDialog.paint(g, 80, 90);
					if (matDialog.isSequenceEnd()) {
						gameState = 23;
						animateStats();
						setTarget(5);
						matDialog.setSequence(0, 2);
					} else
						matDialog.update();
					break;
				case 6:
					endDialog.paint(g, 80, 90);
					if (endDialog.isSequenceEnd()) {
						gameState = 23;
						animateStats();
						setTarget(5);
						endDialog.setSequence(2, 1);
					} else
						endDialog.update();
					break;
				default:
					break;
			}
		}
	}

	public final void paintHint(Graphics g) throws Exception {
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		paintScreen(g);
		if (flagA) {
			this.paintFramedRect(g, bubbleX, bubbleY - 20, bubbleWidth, bubbleHeight - 5);
			g.setColor(0);
			drawWrappedText(g, string8, bubbleX + 2, bubbleY + 5 - 20, screenWidth - 10, 150);
		}
		// A startTime of 0 means the timer is not running, so it starts on the first paint.
		if (startTime == 0) {
			startTime = System.currentTimeMillis();
		}
		// The skip prompt appears after 1 s. At 5 s both timers reset, so the prompt hides and the
		// cycle repeats.
		if (System.currentTimeMillis() - startTime > 1000) {
			// 带黑色描边的“跳过”提示
			g.setColor(0);
			g.drawString("跳过", 5 + 1, screenHeight - font.getHeight() - 5, 0);
			g.drawString("跳过", 5 - 1, screenHeight - font.getHeight() - 5, 0);
			g.drawString("跳过", 5, screenHeight - font.getHeight() - 5 + 1, 0);
			g.drawString("跳过", 5, screenHeight - font.getHeight() - 5 - 1, 0);
			g.setColor(0xffffff);
			g.drawString("跳过", 5, screenHeight - font.getHeight() - 5, 0);
			if (flashStartTime == 0) {
				flashStartTime = System.currentTimeMillis();
			}
			if (System.currentTimeMillis() - startTime > 5000) {
				startTime = 0;
				flashStartTime = 0;
			}
		}
	}

	/**
	 * Cases 1–5 leave bubbleX and bubbleY as set by an earlier stage, and case 1 also keeps case
	 * 0's size. The stage order therefore decides where those bubbles sit.
	 */
	public final void loadStage2(int stage) {
		switch (stage) {
			case 0:
				bubbleX = 0;
				bubbleY = 60;
				flagA = true;
				bubbleWidth = screenWidth;
				bubbleHeight = font.getHeight() * 4;
				string3 = readTaggedResource("word.txt", "teacher" + stage, "UTF-8");
				try {
					// If the lookup or trim throws, string8 keeps the previous stage's text.
					string8 = getValueForKey(string3, "word0").trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				string3 = readTaggedResource("word.txt", "teacher" + stage, "UTF-8");
				try {
					string8 = getValueForKey(string3, "word0").trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				bubbleWidth = screenWidth;
				bubbleHeight = font.getHeight() * 6;
				string3 = readTaggedResource("word.txt", "teacher" + stage, "UTF-8");
				try {
					string8 = getValueForKey(string3, "word0").trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				bubbleWidth = screenWidth;
				bubbleHeight = font.getHeight() * 6;
				string3 = readTaggedResource("word.txt", "teacher" + stage, "UTF-8");
				try {
					string8 = getValueForKey(string3, "word0").trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:
				bubbleWidth = screenWidth;
				bubbleHeight = font.getHeight() * 7;
				string3 = readTaggedResource("word.txt", "teacher" + stage, "UTF-8");
				try {
					string8 = getValueForKey(string3, "word0").trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 5:
				bubbleWidth = screenWidth;
				bubbleHeight = font.getHeight() * 7;
				string3 = readTaggedResource("word.txt", "teacher" + stage, "UTF-8");
				try {
					string8 = getValueForKey(string3, "word0").trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 6:
				bubbleX = 0;
				bubbleY = 20;
				bubbleWidth = screenWidth;
				bubbleHeight = font.getHeight() * 7;
				string3 = readTaggedResource("word.txt", "teacher" + stage, "UTF-8");
				try {
					string8 = getValueForKey(string3, "word0").trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 7:
				bubbleX = 0;
				bubbleY = 20;
				bubbleWidth = screenWidth;
				bubbleHeight = font.getHeight() * 7;
				string3 = readTaggedResource("word.txt", "teacher" + stage, "UTF-8");
				try {
					string8 = getValueForKey(string3, "word0").trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 8:
				bubbleX = 0;
				bubbleY = 20;
				bubbleWidth = screenWidth;
				bubbleHeight = font.getHeight() * 7;
				string3 = readTaggedResource("word.txt", "teacher" + stage, "UTF-8");
				try {
					string8 = getValueForKey(string3, "word0").trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * prepareStageFourth is the highlighted row. It wraps over 0–1 when menuState is 3 and over
	 * 0–3 otherwise.
	 */
	public final void handleSideKey(int keyCode) {
		switch (keyCode) {
			case 1:
			case Canvas.KEY_NUM2:
				if (menuState == 3) {
					if (prepareStageFourth <= 0) {
						prepareStageFourth = 1;
					} else {
						prepareStageFourth--;
					}
				} else if (this.prepareStageFourth <= 0) {
					this.prepareStageFourth = 3;
				} else {
					this.prepareStageFourth--;
				}
				break;

			case 2:
			case Canvas.KEY_NUM4:
				// 音量减小
				if (prepareStageFourth == 1 && menuState != 3) {
					decreased = true;
					// Volume moves in steps of 10. It stays within 0–100 only while it holds a
					// multiple of 10; starting at 5, one decrease gives -5.
					if (prepareStageFifth <= 0) {
						prepareStageFifth = 0;
					} else {
						prepareStageFifth -= 10;
					}
					try {
						midiPlayer.setVolume(prepareStageFifth);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (menuState == 3 && prepareStageFourth == 0) {
					decreased = true;
					if (prepareStageFifth <= 0) {
						prepareStageFifth = 0;
					} else {
						prepareStageFifth -= 10;
					}
					try {
						midiPlayer.setVolume(prepareStageFifth);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			case 5:
			case Canvas.KEY_NUM6:
				// 音量增大
				if (menuState != 3) {
					if (prepareStageFourth == 1) {
						increased = true;
						if (prepareStageFifth >= 100) {
							prepareStageFifth = 100;
						} else {
							prepareStageFifth += 10;
						}
						try {
							midiPlayer.setVolume(prepareStageFifth);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (prepareStageFourth == 0) {
					increased = true;
					if (prepareStageFifth >= 100) {
						prepareStageFifth = 100;
					} else {
						prepareStageFifth += 10;
					}
					try {
						midiPlayer.setVolume(prepareStageFifth);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			case 6:
			case Canvas.KEY_NUM8:
				if (menuState == 3) {
					if (this.prepareStageFourth >= 1) {
						this.prepareStageFourth = 0;
					} else {
						this.prepareStageFourth++;
					}
				} else if (this.prepareStageFourth >= 3) {
					this.prepareStageFourth = 0;
				} else {
					this.prepareStageFourth++;
				}
				break;
			case 20:
			case 22:
			case Canvas.KEY_NUM5:
				if (menuState == 3) {
					switch (this.prepareStageFourth) {
						case 1:
							this.storyImage = null;
							// With menuState 3, row 1 returns to state 3.
							gameState = menuState;
							break;
						default:
							break;
					}
				} else
					switch (this.prepareStageFourth) {
						case 0:
							storyImage = null;
							titleImages = null;
							// Row 0 goes to state 16 when entered from menuState 25, otherwise to
							// state 5.
							if (menuState == 25) {
								gameState = 16;
							} else {
								gameState = 5;
							}
							break;

						// Title and digit images are released and collected before the help images
						// load, which makes room for them. The help images are reloaded only if
						// null, so repeat visits reuse them.
						case 2:
							storyImage = null;
							titleImages = null;
							digitImages = null;
							unloadImages();
							System.gc();
							try {
								Thread.sleep(50L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (this.helpImage == null)
								this.helpImage = loadImage("/help.png");
							if (this.helpImage2 == null)
								this.helpImage2 = loadImage("/helpword.png");
							gameState = 27;
							break;
						case 3:
							hitCount = 6;
							gameState = 15;
							break;
						default:
							break;
					}
				System.gc();
				break;
			default:
				break;
		}
	}

	public final void handleListKey(int keyCode) {
		switch (keyCode) {
			case 2:
			case Canvas.KEY_NUM4:
				// cursor2 wraps within 0 to menuCount - 1, and the card display is reloaded after
				// every move.
				if (cursor2 <= 0) {
					cursor2 = menuCount - 1;
				} else {
					cursor2--;
				}
				loadCard();
				// countA is the tutorial step. In step 0, countB counts one right move and then
				// one left move. A left move made first does nothing, and only after both does
				// step 1 begin.
				switch (countA) {
					case 0:
						if (countB == 1) {
							countB++;
						}
						if (countB == 2) {
							countA = 1;
							loadStage2(countA);
						}
						break;
					default:
						break;
				}
				break;

			case 5:
			case Canvas.KEY_NUM6:
				if (cursor2 >= menuCount - 1) {
					cursor2 = 0;
				} else {
					cursor2++;
				}
				loadCard();
				switch (countA) {
					case 0:
						if (countB == 0) {
							countB++;
						}
						if (countB == 2) {
							countA = 1;
							loadStage2(countA);
						}
						break;
					default:
						break;
				}
				break;
			case 20:// 选择
			case 22:
			case Canvas.KEY_NUM5:
				switch (countA) {
					case 1:
						// 战斗选择卡牌
						if (cursor2 == 3) {
							if (player.canPlayCard(player, enemyFighter, handCards[cursor2])) {
								gameState = 4;
								currentCard = handCards[cursor2];
								// A playable card is played, removed from the hand by shifting the
								// rest left, and the display reloaded. Playable costs are
								// recomputed even when the card could not be played.
								player.playCard(handCards[cursor2], player, enemyFighter);
								shiftArrayLeft(player, cursor2, handCards);
								loadCard();
							}
							deckCosts = getPlayableCards(handCards);
						}
						break;
					// Steps 2–5 and 7 advance one step per select. Step 6 ignores select and
					// advances only through KEY_NUM9, and step 8 ends the tutorial.
					case 2:
						countA = 3;
						loadStage2(countA);
						break;
					case 3:
						countA = 4;
						loadStage2(countA);
						break;
					case 4:
						countA = 5;
						loadStage2(countA);
						break;
					case 5:
						countA = 6;
						loadStage2(countA);
						break;
					case 7:
						countA = 8;
						loadStage2(countA);
						break;
					case 8:
						gameState = 13;
						break;
					default:
						break;
				}
				break;
			case 21: // 跳过
				countA = 8;
				// Skipping marks this story entry as done. storyIndex must lie in 0–9 to index
				// flags.
				flags[this.storyIndex] = 1;
				gameState = 13;
				break;
			case Canvas.KEY_NUM9:
				// Step 6 advances only when slot 3 is highlighted, and that card is discarded from
				// the hand.
				if (countA == 6 && cursor2 == 3) {
					shiftArrayLeft(player, cursor2, handCards);
					countA = 7;
					loadStage2(countA);
				}
				break;
			default:
				break;
		}
	}
}
