import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Canvas that runs the game as a state machine on gameState. update() handles keys and
 * paintState() draws and advances timed or loading states, once per frame each.
 */
public final class Game extends GameCanvas implements Runnable {
	public String infoText = null;
	public String tipText = null;
	public int optionIndex = 0;
	public String[] menuItems;
	public int[] menuValues;
	public int menuCursor = 0;
	public int menuOffset = 0;
	public String playerName;
	public StringBuffer textBuffer = new StringBuffer();
	public byte gameState;
	public Font font = Font.getFont(32, 0, 8);
	public GameMIDlet midlet;
	public Player2 player = null;
	public Player2 enemyFighter = null;
	public int turnCount = 0;
	public int[] playerDeck;
	public int[] enemyDeck;
	public ObjectList playerList = new ObjectList();
	public ObjectList enemyList = new ObjectList();
	public ObjectList effectList = new ObjectList();
	public ObjectList itemList = new ObjectList();
	public int[] handCards = new int[8];
	public int[] slots = new int[8];
	public int[][] _cityPositions = {{150, 50}, {80, 50},
			{20, 90}, {100, 100}, {60, 140}, {120, 160}, {110, 80}, {10, 60},
			{150, 130}, {20, 170}};
	public int mapPoint = 0;
	public int[] flags = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	public int cursor = 0;
	public int cursor0 = 0;
	public static int currentState;
	public Image backgroundImage = null;
	public Image[] digitImages;
	public Image[] cardFaceImages;
	public Image handImage;
	public Image menuImage;
	public Image roundImage;
	public Image finishImage;
	public Image[] sayImages;
	public Image[] iconImages;
	public Image[] buttonImages;
	public Image[] effectImages;
	public Image[] numberImages;
	public Image[] titleImages;
	public Image[] cardImages2;
	public Image[] extraImagesB;
	public Image cardImage;
	public Image storyImage;
	public Image sceneImage;
	public Image frameImage;
	public Image headImage;
	public Image arrowImage;
	public Image[] effectFrames;
	public int[] cardOrder = null;
	public String costText;
	public int counter2 = 0;
	public byte cycleEnd = 11;
	public byte frameIndex = 1;
	public MidiPlayer midiPlayer;
	public Image frameImage2;
	public Image dialogImage;
	public String helpText;
	public int costMode = 0;
	public int[] commonCards = {0, 1, 2, 5, 6, 8, 9, 11, 12, 13, 14, 16, 22, 23, 24, 25, 26, 27, 28};
	public int[] rareCards = {3, 5, 15, 17, 19};
	public int[] epicCards = {6, 17, 10, 18, 20, 21, 29};
	public int[] leaderCards = {0, 11, 22};
	public int[] debugCodes = {12, 13, 14, 16, 18, 19, 19, 20, 20, 21, 29, 29, 20};
	public int[] weakCards = {5, 6, 7};
	public int[] bossCards = {19, 19, 20, 20, 21, 29, 29, 29};
	public int randomRoll = 0;
	public int cardKind = 0;
	public int[] cardCounts = new int[16];
	public Player2 currentFighter;
	public long logoStartTime = 0L;
	public long splashDuration = 1000L;
	public long logoDuration = 3000L;
	public String hintText = "\u6309\u65b9\u5411\u952e\u548c5\u952e\u53ef\u9009\u62e9\u5c06\u9886\u7c7b\u578b;\u9009\u62e9\u540e\u6309\u65b9\u5411\u952e\u53ef\u5207\u6362\u5c06\u9886!\u914d\u7f6e\u5b8c\u6bd5\u540e\u6309\u5de6\u8f6f\u952e\u51fa\u9635!";
	public SpriteAnimator bgEffect;
	public SpriteAnimator playerEffect;
	public SpriteAnimator enemyEffect;
	public SpriteAnimator cardEffect;
	public SpriteAnimator attackEffect;
	public SpriteAnimator hitEffect;
	public SpriteAnimator healEffect;
	public SpriteAnimator magicEffect;
	public SpriteAnimator shieldEffect;
	public SpriteAnimator cursorEffect;
	public SpriteAnimator arrowEffect;
	public SpriteAnimator titleEffect;
	public SpriteAnimator menuEffect;
	public SpriteAnimator loadingEffect;
	public int[][] slotPositions = new int[8][2];
	public boolean isBlinking = false;
	public int blinkCounter = 0;
	public int scrollOffset = 0;
	public boolean flag2 = false;
	public boolean isPaused = false;
	public String cardArchiveName;
	public String heroesXml;
	public String changjingArchiveName;
	public Image maskImage;
	public Image shadowImage;
	public Image coverImage;
	public boolean needsRepaint = false;
	public byte pageIndex = 0;
	public int scrollX = 0;
	public int viewWidth = super.screenWidth;
	public int scrollY = 0;
	public String dialogText;
	public int textLength;
	public int textIndex = 0;
	public int lineCount = 0;
	public boolean textDone = false;
	public char[][] charGrid;
	public String[] wordList;
	public int[] wordX;
	public int[] wordY;
	public int puzzleRow = 0;
	public int puzzleCol = 0;
	public int hitCount = 0;
	public int selectedWord = 0;
	public int level;
	public Image panelImage;
	public int pageStart = 0;
	public int selectedCity = -1;
	public int lineIndex = 3;
	public int cityX;
	public int cityY;
	public int targetX;
	public int targetY;
	public long moveStartTime = 0L;
	public String storyPath;
	public String storyText;
	public boolean storyDone = false;
	public int counter = 0;
	public int stepCount = 0;
	public boolean isMoving = false;
	public int helpPage = 0;
	public int[][] cellPositions = {{18, 39}, {73, 39}, {128, 39}, {18, 160}, {73, 160}, {128, 160}};
	public String[] heroNames = new String[3];
	public String[] heroSkills = new String[3];
	public String[] heroInfos = new String[3];
	public String roundText;
	public int roundIndex = 0;
	public int winCount = 0;
	public int loseCount = 0;
	public long startTime = 0L;
	public long stepDelay = 1000L;
	public long duration = 800L;
	public String[] cityNames = {"\u65b0\u91ce(\u6559\u5b66\u5173)", "\u864e\u7262\u5173", "\u957f\u5b89", "\u6d1b\u9633",
			"\u8944\u9633", "\u8bb8\u660c"};
	public Image helpImage;
	public Image helpWordImage;
	public int countA = 0;
	public Random random = new Random(System.currentTimeMillis());
	public boolean soundOn = true;
	public boolean exitConfirm = false;
	public int offsetX;
	public int offsetY;
	public int offsetStep;
	public long lastTick = 0L;

	/**
	 * Starts at state 32 (splash), which leads to state 2 (logo) and then state 1.
	 */
	public Game(GameMIDlet midlet1) {
		this.midlet = midlet1;
		try {
			this.gameState = 32;
			if (this.titleImages == null) {
				this.titleImages = this.loadImageArray("/title.img", -1, null);
			}
			if (this.frameImage2 == null) {
				this.frameImage2 = this.loadImage("/logo.png");
			}
			if (this.dialogImage == null) {
				this.dialogImage = this.loadImage("/mo.png");
			}
			// Must run before any save: saveProgress() calls setRecord(1, ...), which needs record
			// 1 to exist already.
			this.ensureRecordStore();
			this.startGame();
		} catch (Exception expn) {
			expn.printStackTrace();
		}

	}

	public final void showNotify() {
		if (this.midiPlayer != null) {
			try {
				this.midiPlayer.setVolume(this.level);
			} catch (Exception expn) {
				expn.printStackTrace();
			}

			this.midiPlayer.play(this.helpText, true);
		}

	}

	public final void hideNotify() {
		if (this.midiPlayer != null) {
			this.midiPlayer.pause();
		}

	}

	public final void setCategory(int p1) {
		// Card ids up to 10 cost mode 0, ids 11..21 cost mode 1, and ids above 21 cost mode 2. Id
		// 34, the empty slot, leaves costText and costMode unchanged.
		if (this.handCards[p1] <= 10) {
			this.costText = "材料";
			this.costMode = 0;
		} else if (this.handCards[p1] <= 21
				&& this.handCards[p1] > 10) {
			this.costText = "兵力";
			this.costMode = 1;
		} else if (this.handCards[p1] > 21 && this.handCards[p1] != 34) {
			this.costText = "法力";
			this.costMode = 2;
		}

	}

	// Removes the card at p2 and leaves an empty slot (34) at the end.
	public final void shiftArrayLeft(Player2 p1, int p2, int[] p3) {
		// Number of moves needed to shift the tail down one place. For length 8 and p2 3, last is
		// 3, so entries 4..7 move into 3..6. When p2 is the last index, last is -1 and only the
		// end slot is set.
		int last = p3.length - p2 - 1 - 1;
		for (int i = 0; i <= last; ++i) {
			p3[p2] = p3[p2 + 1];
			++p2;
		}

		p3[p3.length - 1] = 34;
	}

	public final void ensureRecordStore() {
		try {
			RecordStore p1 = RecordStore.openRecordStore("test", true);
			// Only a new, empty store gets a placeholder record (a single int 0), so it becomes
			// record 1.
			if (p1.getNumRecords() == 0) {
				ByteArrayOutputStream p2 = new ByteArrayOutputStream();
				DataOutputStream p3 = new DataOutputStream(p2);
				p3.writeInt(0);
				byte[] b = p2.toByteArray();
				p1.addRecord(b, 0, b.length);
				p3.close();
				p1.closeRecordStore();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void saveProgress() {
		try {
			System.out.println("1");
			RecordStore store = RecordStore.openRecordStore("test", true);
			System.out.println("2");
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream dataStream = new DataOutputStream(byteStream);
			NamedData data = new NamedData();
			data.putIntArray("guanka", this.flags);
			data.putInt("mappoint", this.mapPoint);
			dataStream.write(DataSerializer.packToByteArray(data));
			data.clear();
			// Overwrites record 1 in place, so the store always holds one save: the flags array
			// and mapPoint.
			store.setRecord(1, byteStream.toByteArray(), 0, byteStream.toByteArray().length);
			dataStream.close();
			store.closeRecordStore();
			byteStream.close();
			System.out.println("4");
		} catch (Exception e) {
			System.out.println("zzzz");
			e.printStackTrace();
		}

	}

	public final void loadProgress() {
		try {
			RecordStore store = RecordStore.openRecordStore("test", true);
			System.out.println("rs.getNumRecords():" + store.getNumRecords());
			// After ensureRecordStore() has run, the count is at least 1, so this branch is the
			// normal one.
			if (store.getNumRecords() > 0) {
				byte[] record = store.getRecord(1);
				DataInputStream dataStream = new DataInputStream(new ByteArrayInputStream(record));
				NamedData data = new NamedData();
				byte[] buffer = new byte[dataStream.available()];
				dataStream.read(buffer, 0, buffer.length);
				data = DataSerializer.parseData(buffer);
				this.flags = data.getIntArray("guanka");
				this.mapPoint = data.getInt("mappoint");
				dataStream.close();
				// Restarts the loading sequence with hitCount 7, so the next frames run
				// loadResource().
				this.hitCount = 7;
				this.gameState = 15;
			} else {
				// With no record, the read-error screen is shown. If an exception is thrown,
				// gameState is left as it was.
				this.gameState = 28;
			}
		} catch (Exception e) {
			System.out.println("load");
			e.printStackTrace();
		}

	}

	/**
	 * Writes a newly drawn card into the last slot of hand and returns its category (0, 1 or 2),
	 * using the same id ranges as setCategory().
	 */
	public final int chooseCard(Player2 target, int[] hand) {
		if (target == this.player) {
			this.randomRoll = this.randomInt(0, 10);
			// Player draw weighting: a roll up to 5 picks a common card, 6..8 picks a rare card,
			// and above 8 picks an epic card.
			if (this.randomRoll <= 5) {
				hand[hand.length - 1] = this.commonCards[this.randomInt(0,
						this.commonCards.length - 1)];
			} else if (this.randomRoll > 5 && this.randomRoll <= 8) {
				hand[hand.length - 1] = this.rareCards[this.randomInt(0,
						this.rareCards.length - 1)];
			} else if (this.randomRoll > 8) {
				hand[hand.length - 1] = this.epicCards[this.randomInt(0,
						this.epicCards.length - 1)];
			}

			this.cardKind = hand[hand.length - 1];
			if (this.cardKind <= 10) {
				this.cardKind = 0;
			} else if (this.cardKind <= 21 && this.cardKind > 10) {
				this.cardKind = 1;
			} else if (this.cardKind > 21 && this.cardKind != 34) {
				this.cardKind = 2;
			}
		} else {
			// Enemy draw: a roll of 1..3 gives a leader card while the enemy has at least 30 hp,
			// and a weak card otherwise.
			this.randomRoll = this.randomInt(1, 10);
			if (this.randomRoll <= 3) {
				if (this.enemyFighter.hp >= 30) {
					hand[hand.length - 1] = this.leaderCards[this.randomInt(0,
							this.leaderCards.length - 1)];
				} else {
					hand[hand.length - 1] = this.weakCards[this.randomInt(0,
							this.weakCards.length - 1)];
				}
			} else {
				this.randomRoll = this.randomInt(0, 10);
				if (this.randomRoll <= 5) {
					// Against a player with at least 65 hp the enemy draws from bossCards, else
					// from debugCodes. Repeated ids weight the pick: 29 is three of the eight
					// bossCards entries.
					if (this.player.hp >= 65) {
						hand[hand.length - 1] = this.bossCards[this.randomInt(0,
								this.bossCards.length - 1)];
					} else {
						hand[hand.length - 1] = this.debugCodes[this.randomInt(0,
								this.debugCodes.length - 1)];
					}
				} else if (this.randomRoll > 5 && this.randomRoll <= 8) {
					hand[hand.length - 1] = this.rareCards[this.randomInt(0,
							this.rareCards.length - 1)];
				} else if (this.randomRoll > 8) {
					hand[hand.length - 1] = this.epicCards[this.randomInt(0,
							this.epicCards.length - 1)];
				}
			}

			this.cardKind = hand[hand.length - 1];
			// None of the pick lists contain 34, so cardKind always ends up as 0, 1 or 2 here.
			if (this.cardKind <= 10) {
				this.cardKind = 0;
			} else if (this.cardKind <= 21 && this.cardKind > 10) {
				this.cardKind = 1;
			} else if (this.cardKind > 21 && this.cardKind != 34) {
				this.cardKind = 2;
			}
		}

		return this.cardKind;
	}

	public final void clearArray(int[] p1) {
		for (int i = 0; i <= p1.length - 1; ++i) {
			p1[i] = 0;
		}

	}

	public final void update() {
		// The key state is kept in the static currentState so paintState() can read this frame's
		// keys in states 13 and 14. It is read before the per-state clear below.
		currentState = this.getAbsKeyState();
		switch (this.gameState) {
			case 1:
				this.updateStateF(currentState);
				// Clearing after handling makes each press act only once. States 2, 6, 14 and any
				// unlisted state keep the key state.
				this.setKeyState(0);
				break;
			case 2:
			case 6:
			default:
				break;
			case 3:
				this.updateStateG(currentState);
				this.setKeyState(0);
				break;
			case 4:
				this.updateStateE(currentState);
				this.setKeyState(0);
				break;
			case 5:
				this.handleCardKey(currentState);
				this.setKeyState(0);
				break;
			case 11:
				this.updateStateH(currentState);
				this.setKeyState(0);
				break;
			case 13:
			case 17:
			case 23:
				// These states discard input without acting on it.
				this.setKeyState(0);
				break;
			case 16:
				this.handleMapKey(currentState);
				this.setKeyState(0);
				break;
			case 18:
				this.handleKey2(currentState);
				this.setKeyState(0);
				break;
			case 21:
				this.handleListKey(currentState);
				this.setKeyState(0);
				break;
			case 25:
			case 26:
				this.handleMenuKey(currentState);
				this.setKeyState(0);
				break;
			case 27:
				this.handleHelpKey(currentState);
				this.setKeyState(0);
				break;
			case 28:
				this.handleReadErrorKey(currentState);
				this.setKeyState(0);
				break;
			case 33:
				this.handleKey(currentState);
				this.setKeyState(0);
		}

	}

	public final void paintState(Graphics p1) throws Exception {
		switch (this.gameState) {
			case 1:
				this.drawMusicPrompt(p1);
				break;
			case 2:
				p1.setColor(16777215);
				p1.fillRect(0, 0, 240, 320);
				if (this.frameImage2 == null) {
					this.frameImage2 = this.loadImage("/logo.png");
				}

				// The timer starts on the first frame drawn and is reset to 0 on exit, so the next
				// timed screen starts fresh. Logo: 3000 ms, splash: 1000 ms.
				if (this.logoStartTime == 0) {
					this.logoStartTime = System.currentTimeMillis();
				}

				if (System.currentTimeMillis() - this.logoStartTime > this.logoDuration) {
					this.gameState = 1;
					this.logoStartTime = 0;
					// The logo image is released once it is no longer shown.
					this.frameImage2 = null;
				} else {
					p1.drawImage(this.frameImage2, 0, 0, 20);
				}
				break;
			case 3:
				this.drawMainScreen(p1);
				break;
			case 4:
				try {
					this.paintFrame(p1);
				} catch (Exception expn) {
					// Paint failures in states 4, 20, 23 and 24 all reset the current fighter and
					// fall back to the round screen (state 10).
					if (this.currentFighter != null) {
						this.currentFighter.reset();
					}

					this.startTime = 0;
					this.gameState = 10;
				}
				break;
			case 5:
				try {
					this.paintTitle(p1);
				} catch (Exception expn) {
					this.drawDebugScreen(p1, "drawPCtrl");
				}
				break;
			case 6:
				try {
					this.paintResult(p1);
				} catch (Exception expn) {
					this.drawDebugScreen(p1, "drawCCtrl");
				}
				break;
			case 8:
				try {
					this.paintSlideOut(p1);
				} catch (Exception expn) {
					this.drawDebugScreen(p1, "drawCatchCard");
				}
				break;
			case 10:
				try {
					this.paintBattle(p1);
				} catch (Exception expn) {
					this.drawDebugScreen(p1, "drawRound");
				}
				break;
			case 11:
				this.clearScreen(p1);
				break;
			case 13:
				if (this.roundImage == null) {
					this.roundImage = this.loadImage("/w.PNG");
				}

				drawImageOrPlaceholder(p1, this.roundImage, this.screenWidth / 2 - this.roundImage.getWidth() / 2,
						this.screenHeight / 2 - this.roundImage.getHeight(), 0);
				// The 800 ms timer only starts once a key is held. When counter is 8, a key press
				// goes to the hitCount 4 loading sequence at once.
				if (currentState != 0 && this.counter != 8) {
					if (this.startTime == 0) {
						this.startTime = System.currentTimeMillis();
					}

					if (System.currentTimeMillis() - this.startTime > this.duration) {
						this.startTime = 0;
						// Before loading the next sequence (hitCount 2), large images and strings
						// are dropped so System.gc() can reclaim them.
						this.hitCount = 2;
						this.gameState = 15;
						this.helpImage = null;
						this.helpWordImage = null;
						this.panelImage = null;
						this.coverImage = null;
						this.backgroundImage = null;
						this.handImage = null;
						this.roundImage = null;
						this.finishImage = null;
						this.playerName = null;
						this.titleImages = null;
						this.extraImagesB = null;
						this.cardImage = null;
						this.storyImage = null;
						this.frameImage = null;
						this.headImage = null;
						this.arrowImage = null;
						this.frameImage2 = null;
						this.dialogImage = null;
						this.backgroundImage = null;
						this.cardArchiveName = null;
						this.heroesXml = null;
						this.storyPath = null;
						System.gc();
						return;
					}
				} else if (currentState != 0 && this.counter == 8) {
					this.hitCount = 4;
					this.gameState = 15;
					return;
				}
				break;
			case 14:
				if (this.finishImage == null) {
					this.finishImage = this.loadImage("/f.PNG");
				}

				drawImageOrPlaceholder(p1, this.finishImage, this.screenWidth / 2 - this.finishImage.getWidth() / 2,
						this.screenHeight / 2 - this.finishImage.getHeight(), 0);
				if (currentState != 0) {
					if (this.startTime == 0) {
						this.startTime = System.currentTimeMillis();
					}

					if (System.currentTimeMillis() - this.startTime > this.duration) {
						this.startTime = 0;
						this.hitCount = 6;
						this.gameState = 15;
						break;
					}
				}
				break;
			case 15:
				try {
					// Loading is spread over frames: one step per frame for frameIndex 1..cycleEnd
					// (11). On the final step frameIndex wraps to 1 and no loading screen is drawn
					// that frame.
					this.loadStage(this.frameIndex);
					if (this.frameIndex == this.cycleEnd) {
						this.frameIndex = 1;
					} else {
						this.paintLoading(p1);
						++this.frameIndex;
					}
				} catch (Exception expn) {
				}
				break;
			case 16:
				this.drawCityMap(p1);
				break;
			case 17:
				try {
					this.drawWordPuzzle(p1);
				} catch (Exception expn) {
					this.hitCount = 0;
					this.gameState = 15;
				}
				break;
			case 18:
				this.paintSelect(p1);
				break;
			case 19:
				this.drawWordPuzzleDone(p1);
				break;
			case 20:
				try {
					this.runMenus(p1);
				} catch (Exception expn) {
					if (this.currentFighter != null) {
						this.currentFighter.reset();
					}

					this.startTime = 0;
					this.gameState = 10;
				}
				break;
			case 21:
				this.paintHint(p1);
				break;
			case 23:
				try {
					this.paintScreen2(p1);
				} catch (Exception expn) {
					if (this.currentFighter != null) {
						this.currentFighter.reset();
					}

					this.startTime = 0;
					this.gameState = 10;
				}
				break;
			case 24:
				try {
					this.drawStatusLabels(p1);
				} catch (Exception expn) {
					if (this.currentFighter != null) {
						this.currentFighter.reset();
					}

					this.startTime = 0;
					this.gameState = 10;
				}
				break;
			case 25:
				this.drawIntro(p1);
				break;
			case 26:
				this.drawTitleMenu(p1);
				break;
			case 27:
				this.drawHelp(p1);
				break;
			case 28:
				this.drawReadError(p1);
				break;
			case 31:
				this.drawStory(p1);
				break;
			case 32:
				p1.setColor(16777215);
				p1.fillRect(0, 0, 240, 320);
				if (this.logoStartTime == 0) {
					this.logoStartTime = System.currentTimeMillis();
				}

				// The splash image is released once the logo state takes over.
				if (System.currentTimeMillis() - this.logoStartTime > this.splashDuration) {
					this.gameState = 2;
					this.logoStartTime = 0;
					this.dialogImage = null;
				} else {
					p1.drawImage(this.dialogImage, 0, 0, 0);
				}
				break;
			case 33:
				this.drawExitDialog(p1);
		}

	}

	public final void loadStage(int p1) {
		// Step 1 of every sequence first frees effectFrames to make room for what the sequence
		// loads.
		if (p1 == 1) {
			this.effectFrames = null;
			System.gc();
		}

		try {
			// hitCount picks which sequence of steps runs. 8 only logs.
			switch (this.hitCount) {
				case 0:
					System.out.println("0LoadStorytoSelect");
					this.prepareStageFifth(p1);
					break;
				case 1:
					System.out.println("1LoadSelecttoShowRound");
					this.prepareStageFourth(p1);
					break;
				case 2:
					System.out.println("2LoadShowRoundtoStory");
					this.frameTick(p1);
					break;
				case 3:
					System.out.println("3LoadMaptoTeacher");
					this.prepareStageFourth(p1);
					break;
				case 4:
					System.out.println("4LoadTeachertoMap");
					this.prepareStageMap(p1);
					break;
				case 5:
					System.out.println("5LoadGameStorytoMap");
					this.prepareStageAlt(p1);
					break;
				case 6:
					System.out.println("6");
					this.prepareStage(p1);
					break;
				case 7:
					System.out.println("7");
					this.loadResource(p1);
					break;
				case 8:
					System.out.println("8");
			}
		} catch (Exception expn) {
			expn.printStackTrace();
		}

	}

	private void loadResource(int p1) {
		switch (p1) {
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				break;
			case 5:
				if (this.extraImagesB == null) {
					// Each image is loaded only if it is not already held, so running a step again
					// does not reload it.
					this.extraImagesB = this.loadImageArray("/head.img", -1, null);
				}
				break;
			case 6:
				// Step 6 reads the saved progress. With no record it switches to the read-error
				// state in the middle of the sequence.
				this.loadProgress();
				break;
			case 7:
				if (this.sayImages == null) {
					this.sayImages = this.loadImageArray("/say2.img", -1, null);
				}

				break;
			case 8:
				if (this.changjingArchiveName == null) {
					this.changjingArchiveName = this.readTaggedResource("word.txt", "changjing", "UTF-8");
				}
				break;
			case 9:
				break;
			case 10:
				break;
			case 11:
				// The last step frees scene data and enters the city map (state 16).
				this.sceneImage = null;
				this.cardImages2 = null;
				System.gc();
				this.gameState = 16;
		}

	}

}
