import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Each prepareStage* method below is one loading step driven from 1 to 11. Empty cases keep the
 * count, so the screen change always happens on the eleventh call.
 */
public final class Game extends GameCanvas implements Runnable {

	public String statusText = null;
	public String infoText = null;
	public int cursor = 0;
	/** 剧情文字 */
	public String playerName;
	/** 游戏运行状态 */
	public byte gameState;
	/** 主Canvas字体 */
	public Font font = Font.getFont(Font.FACE_MONOSPACE, 0, Font.SIZE_SMALL);
	public Player2 savedUnit = null;
	/** 计时器 */
	public int counter = 0;
	public int[] slots = new int[8];
	public int mapPoint = 0;
	public int[] flags = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	public int score = 0;
	public static int currentState;

	/** 背景 */
	public Image backgroundImage = null;
	public Image[] digitImages;
	/** 手牌图片 */
	public Image[] cardImages;
	public Image handImage;
	public Image buttonImage;
	public Image roundImage;
	public Image finishImage;
	public Image[] dialogImages;
	public Image[] numberImages;
	public Image[] hitFrames;
	public Image[] deathFrames;
	public Image[] castFrames;
	/** 菜单选择动画定义 */
	public Image[] titleImages;
	public Image[] frameImages;
	public Image[] headFrames;
	public Image cardImage;
	/** 剧情 */
	public Image storyImage;
	public Image frameImage;
	public Image headImage;
	public Image arrowImage;
	public Image boardImage;
	public Image[] effectFrames;

	/** 背景音乐 */
	public MidiPlayer midiPlayer;

	public Image frameImage2;
	public Image dialogImage;
	/** 当前播放的音乐 */
	public String currentMusic;
	/** 菜单偏移量 */
	public int[] menuOffsets = { 19, 19, 20, 20, 21, 29, 29, 29 };
	/** 当前主角 */
	public Player2 currentFighter;

	// -------------------动画效果-----------------//
	public SpriteAnimator flashEffect;
	public SpriteAnimator bgEffect;
	public SpriteAnimator coinEffect;
	public SpriteAnimator hitEffect;
	public SpriteAnimator burstEffect;
	public SpriteAnimator smokeEffect;
	public SpriteAnimator openEffect;
	public SpriteAnimator closeEffect;
	public SpriteAnimator shakeEffect;
	public SpriteAnimator glowEffect;
	public SpriteAnimator sparkEffect;
	public SpriteAnimator trailEffect;
	public SpriteAnimator pulseEffect;
	public SpriteAnimator ringEffect;

	public int[][] slotPositions = new int[8][2];
	public boolean isLoaded = false;
	/** 标题选择标记 */
	public int menuIndex = 0;
	/** 剧情档次 */
	public int storyNumber = 0;
	public boolean decreased = false;
	public boolean increased = false;
	public String cardArchiveName;
	public String heroesXml;
	public String changjingArchiveName;
	public Image softstarImage;
	public Image imageB;
	public Image coverImage;
	/** 卡组改变 */
	public boolean deckChanged = false;
	public byte menuState = 0;
	public char[][] charRows;
	public String[] labelNames;
	public int[] labelIds;
	public int[] labelValues;
	public int offsetX = 0;
	public int frame = 0;
	public int nextState = 0;
	public int helpIndex = 0;
	/** 音量 */
	public int volume;
	public Image panelImage;
	public int rollCount = 0;
	public int rollIndex;
	public String textD;
	public int counter2 = 0;
	public String[] heroText = new String[3];
	public Image helpImage;
	public Image helpWordImage;
	public int helpScroll = 0;

	/**
	 * 分步加载，步骤 1 释放资源，步骤 11 切换状态
	 * 
	 * @param stage
	 */
	private void prepareStage(int stage) {
		// Step 1 drops references and runs System.gc() before anything is loaded. Steps 3 and 5
		// load only when the field is still null, so an asset kept from an earlier screen is
		// reused.
		switch (stage) {
		case 1:
			backgroundImage = null;
			digitImages = null;
			cardArchiveName = null;
			heroesXml = null;
			helpImage = null;
			helpWordImage = null;
			panelImage = null;
			coverImage = null;
			backgroundImage = null;
			digitImages = null;
			cardImages = null;
			handImage = null;
			roundImage = null;
			finishImage = null;
			playerName = null;
			numberImages = null;
			hitFrames = null;
			deathFrames = null;
			castFrames = null;
			titleImages = null;
			frameImages = null;
			headFrames = null;
			cardImage = null;
			storyImage = null;
			headImage = null;
			arrowImage = null;
			boardImage = null;
			effectFrames = null;
			frameImage2 = null;
			dialogImage = null;
			backgroundImage = null;
			cardArchiveName = null;
			heroesXml = null;

			textD = null;
			System.gc();
			break;

		case 2:
			break;
		case 3:
			if (titleImages == null) {
				titleImages = this.loadImageArray("/title.img", -1,
						(int[][]) null);
			}
			break;
		case 4:
			break;

		case 5:// 场景信息
			if (changjingArchiveName == null) {
				changjingArchiveName = this.readTaggedResource("word.txt",
						"changjing", "UTF-8");
			}
			break;
		case 6:
			break;
		case 7:
			break;
		case 8:
			this.saveProgress();
			break;
		case 9:
			break;
		case 10: {
			// The player is paused and released before the volume is set and the track restarts. A
			// failing setVolume is only printed, so the music still starts.
			midiPlayer.pause();
			midiPlayer.release();
			try {
				midiPlayer.setVolume(this.volume);
			} catch (Exception e) {
				e.printStackTrace();
			}
			midiPlayer.play("/1.mid", true);
			this.currentMusic = "/1.mid";
			break;
		}
		case 11:
			frameImage = null;
			frameImages = null;
			System.gc();
			gameState = 3;
			break;
		}
	}

	/**
	 * 分步加载，步骤 1 释放资源，步骤 11 切换状态
	 * 
	 * @param stage
	 */
	private void prepareStageAlt(int stage) {
		switch (stage) {
		case 1:
			break;
		case 2:

			imageB = null;
			storyImage = null;
			playerName = null;
			menuIndex = 0;

			System.gc();
			break;

		case 3:
			if (dialogImages == null) {
				this.dialogImages = this.loadImageArray("/say2.img", -1,
						(int[][]) null);
			}
			break;

		case 4:
			break;
		case 5:
			break;

		case 6:
			break;
		case 7:// 场景信息
			if (changjingArchiveName == null) {
				changjingArchiveName = this.readTaggedResource("word.txt",
						"changjing", "UTF-8");
			}
			break;
		case 8:
			break;
		case 9:
			mapPoint = 0;
			break;
		case 10:
			break;
		case 11:
			frameImage = null;
			frameImages = null;
			System.gc();

			gameState = 16;
			break;
		}

	}

	/**
	 * 分步加载，步骤 1 释放资源，步骤 11 切换状态
	 * 
	 * @param stage
	 */
	private void prepareStageThird(int stage) {
		switch (stage) {
		case 1:
			helpImage = null;
			helpWordImage = null;
			panelImage = null;
			coverImage = null;
			backgroundImage = null;
			digitImages = null;
			cardImages = null;
			handImage = null;
			roundImage = null;
			finishImage = null;
			playerName = null;
			numberImages = null;
			hitFrames = null;
			deathFrames = null;
			castFrames = null;
			titleImages = null;
			frameImages = null;
			headFrames = null;
			cardImage = null;
			storyImage = null;
			headImage = null;
			arrowImage = null;
			boardImage = null;
			effectFrames = null;
			frameImage2 = null;
			dialogImage = null;

			backgroundImage = null;
			cardArchiveName = null;
			heroesXml = null;

			textD = null;
			System.gc();
			try {
				Thread.sleep(50);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			break;
		case 2:
			System.gc();
			break;

		case 3:
			break;
		case 4:
			System.gc();
			break;

		case 5:
			break;
		case 6:
			break;
		case 7:
			break;
		case 8:

			if (headFrames == null) {
				headFrames = this
						.loadImageArray("/head.img", -1, (int[][]) null);
			}
			break;
		case 9:
			if (changjingArchiveName == null) {
				changjingArchiveName = this.readTaggedResource("word.txt",
						"changjing", "UTF-8");
			}
			// flags holds one entry per map point (ten entries), so mapPoint must stay in 0..9.
			// isLoaded is true only when this point was entered before. The first visit sets the
			// flag so later visits see it.
			if (flags[mapPoint] == 1) {
				isLoaded = true;
			} else {
				flags[mapPoint] = 1;
				isLoaded = false;
			}
			break;
		case 10:

			break;
		case 11:
			counter2 = 0;
			frameImage = null;

			System.gc();

			gameState = 16;

			break;
		}

	}

	/**
	 * 分步加载，步骤 1 释放资源，步骤 11 切换状态
	 * 
	 * @param stage
	 */
	private void prepareStageFourth(int stage) {
		switch (stage) {
		case 1:
			helpImage = null;
			helpWordImage = null;
			panelImage = null;
			coverImage = null;
			backgroundImage = null;
			digitImages = null;
			// Unlike the other step 1 blocks, this one keeps cardImages, numberImages, hitFrames,
			// deathFrames, castFrames, effectFrames, dialogImages and both text archives. The null
			// checks in steps 3 to 6 then reuse them across battles.
			handImage = null;
			roundImage = null;
			finishImage = null;
			playerName = null;
			changjingArchiveName = null;
			titleImages = null;

			headFrames = null;
			cardImage = null;
			storyImage = null;
			headImage = null;
			arrowImage = null;
			boardImage = null;
			frameImage2 = null;
			dialogImage = null;
			headImage = null;
			System.gc();
			try {
				Thread.sleep(50);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			break;
		case 2:
			// The animators made here survive the relayout in step 3, because clearEffects only
			// drops bgEffect, flashEffect, coinEffect, burstEffect, hitEffect and smokeEffect.
			this.createEffects();
			break;
		case 3:
			if (digitImages == null) {
				this.digitImages = this.loadImageArray("/demo.img", -1,
						(int[][]) null);
			}
			if (cardImages == null) {
				this.cardImages = this.loadImageArray("/card.img", -1,
						(int[][]) null);
			}
			// This must come after cardImages is loaded, because layoutSlots reads cardImages[0].
			this.relayout();
			break;

		case 4:
			if (numberImages == null) {
				this.numberImages = this.loadImageArray("/num1.img", -1,
						(int[][]) null);
			}
			if (hitFrames == null) {
				this.hitFrames = this.loadImageArray("/num2.img", -1,
						(int[][]) null);
			}

			if (deathFrames == null) {
				this.deathFrames = this.loadImageArray("/shuxin.img", -1,
						(int[][]) null);
			}
			if (dialogImages == null) {
				this.dialogImages = this.loadImageArray("/say2.img", -1,
						(int[][]) null);
			}
			if (castFrames == null) { 
				this.castFrames = this.loadImageArray("/cardN.img", -1,
						(int[][]) null);
			}
			if (effectFrames == null) {
				this.effectFrames = this.loadImageArray("/NumRise.img", -1,
						(int[][]) null);
			}
			break;

		case 5:
			if (cardArchiveName == null) {
				cardArchiveName = this.readTaggedResource("word.txt", "card",
						"UTF-8");
			}
			break;
		case 6:
			// 英雄信息
			if (heroesXml == null) {
				heroesXml = this.readTaggedResource("word.txt", "hero",
						"UTF-8");
			}
			break;
		case 7:
			break;
		case 8:
			this.startBattle();
			break;
		case 9:
			break;
		case 10:
			break;
		case 11:
			frameImage = null;

			frameImages = null;

			this.counter = 0;
			System.gc();
			// The battle's current fighter is taken from savedUnit only when loading is complete.
			currentFighter = savedUnit;

			gameState = 10;
			break;
		}

	}

	/**
	 * 分步加载，步骤 1 释放资源，步骤 11 切换状态
	 * 
	 * @param stage
	 */
	private void prepareStageFifth(int stage) {
		switch (stage) {
		case 1:
			helpImage = null;
			helpWordImage = null;
			panelImage = null;
			coverImage = null;
			backgroundImage = null;
			digitImages = null;
			cardImages = null;
			handImage = null;
			roundImage = null;
			finishImage = null;
			playerName = null;
			changjingArchiveName = null;
			titleImages = null;
			cardImage = null;
			storyImage = null;
			headImage = null;
			arrowImage = null;
			effectFrames = null;
			frameImage2=null;
			dialogImage = null;
			charRows = (char[][]) null;
			labelNames = null;
			labelValues = null;
			labelIds = null;
			frame = 0;
			System.gc();
			try {
				Thread.sleep(50);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
			break;
		case 2:
			break;

		case 3:

			break;
		case 4:

			break;

		case 5:
			offsetX = 0;
			charRows = (char[][]) null;
			labelNames = null;
			labelValues = null;
			labelIds = null;
			System.gc();
			break;
		case 6:
			break;
		case 7:
			if (heroesXml == null) {
				heroesXml = this.readTaggedResource("word.txt", "hero",
						"UTF-8");
			}
			break;
		case 8:
			// Only the first of the three hero text lines is filled. The other two are blanked so
			// text from an earlier visit does not show.
			heroText[0] = helpMessage;
			for (int index = 1; index <= 2; index++) {
				heroText[index] = "";
			}
			break;
		case 9:
			this.initLevel();
			break;
		case 10:
			break;
		case 11:
			frameImage = null;
			frameImages = null;
			System.gc();

			gameState = 18;
			break;
		}

	}

	/**
	 * This clears only six of the animators. The ones made in createEffects are kept.
	 */
	public final void clearEffects() {
		if (bgEffect != null) {
			bgEffect = null;
		}
		if (flashEffect != null) {
			flashEffect = null;
		}
		if (coinEffect != null) {
			coinEffect = null;
		}
		if (burstEffect != null) {
			burstEffect = null;
		}
		if (hitEffect != null) {
			hitEffect = null;
		}
		if (smokeEffect != null) {
			smokeEffect = null;
		}
		System.gc();
	}

	public final void resetHelpScroll() {
		helpScroll = 0;
	}

	/** 计算八个槽的位置 */
	public final void layoutSlots() {
		if (buttonImage == null) {
			buttonImage = this.loadImage("/Up.PNG");
		}
		this.slotPositions[0][0] = this.screenWidth - 20;
		this.slotPositions[0][1] = this.buttonImage.getHeight() + 10 + 35 + 39;
		this.slotPositions[1][0] = this.screenWidth - 20 + 40 - 60;
		this.slotPositions[1][1] = this.buttonImage.getHeight() + 10 + 35 + 10;
		this.slotPositions[2][0] = this.screenWidth - 20 + 10 - 60;
		this.slotPositions[2][1] = this.buttonImage.getHeight() + 10 - 15 + 35
				+ 56;
		this.slotPositions[3][0] = 84;
		this.slotPositions[3][1] = this.buttonImage.getHeight() + 10 + 15 + 35;
		this.slotPositions[4][0] = 40;
		this.slotPositions[4][1] = this.screenHeight - cardImages[0].getHeight() + 35 - 53;
		this.slotPositions[5][0] = 20;
		this.slotPositions[5][1] = this.screenHeight - cardImages[0].getHeight() + 10 + 35
				- 41 - 53;
		this.slotPositions[6][0] = 69;
		this.slotPositions[6][1] = this.screenHeight - cardImages[0].getHeight() + 10 + 35
				- 53 - 41;
		this.slotPositions[7][0] = 91;
		this.slotPositions[7][1] = this.screenHeight - cardImages[0].getHeight() + 35 - 53;
	}

	public final void relayout() {
		clearEffects();
		layoutSlots();
	}

	public final void onSizeChanged(int newSize) {
		layoutSlots();
	}

	public final void createEffects() {
		EffectLoader animationTemplate = new EffectLoader(1,
				"texiao2.bin", (byte) 1);
		this.openEffect = new SpriteAnimator(animationTemplate, true);
		this.openEffect.setSequence(0, 2);
		this.closeEffect = new SpriteAnimator(animationTemplate, true);
		this.closeEffect.setSequence(1, 1);
		this.glowEffect = new SpriteAnimator(animationTemplate, true);
		this.glowEffect.setSequence(2, 1);
		this.sparkEffect = new SpriteAnimator(animationTemplate, true);
		this.sparkEffect.setSequence(3, 1);
		// shakeEffect, trailEffect and pulseEffect are the same object as sparkEffect, so all four
		// play sequence (0, 2), the last one set. ringEffect is the same object as glowEffect.
		shakeEffect = sparkEffect;
		shakeEffect.setSequence(0, 2);
		trailEffect = sparkEffect;
		trailEffect.setSequence(0, 2);
		pulseEffect = sparkEffect;
		pulseEffect.setSequence(0, 2);
		this.ringEffect = glowEffect;
		this.ringEffect.setSequence(2, 1);

	}

	private void loadShowRoundToStory(int gdata) {
		System.out.println("load show round to story");
		switch (gdata) {
		case 1: {
			backgroundImage = null;
			digitImages = null;
			cardArchiveName = null;
			heroesXml = null;

			helpImage = null;
			helpWordImage = null;

			panelImage = null;
			coverImage = null;
			backgroundImage = null;
			digitImages = null;
			cardImages = null;
			handImage = null;
			roundImage = null;
			finishImage = null;
			playerName = null;
			numberImages = null;
			hitFrames = null;
			deathFrames = null;
			castFrames = null;
			titleImages = null;
			frameImages = null;
			headFrames = null;
			cardImage = null;
			storyImage = null;
			headImage = null;
			arrowImage = null;
			boardImage = null;
			effectFrames = null;
			frameImage2 =null;
			dialogImage = null;

			backgroundImage = null;
			cardArchiveName = null;
			heroesXml = null;

			textD = null;
			backgroundImage = null;
			System.gc();
		}
			break;
		case 2: {
			cardArchiveName = null;
			heroesXml = null;
		}
			break;
		case 3: {
			if (headFrames == null) {
				headFrames = this
						.loadImageArray("/head.img", -1, (int[][]) null);
			}
		}
			break;
		case 4:
			break;
		case 5: {
			// 读取场景信息
			changjingArchiveName = this.readTaggedResource("word.txt",
					"changjing", "UTF-8");
		}
			break;
		case 6:
			break;
		case 7: {

			// This must run before steps 9 and 11, which read isLoaded. The flag is checked before
			// step 10 moves mapPoint on.
			if (flags[mapPoint] == 1) {
				isLoaded = true;

			} else {
				flags[mapPoint] = 1;
				isLoaded = false;
			}

		}
			break;
		case 8:
			break;
		case 9:
			if (!isLoaded) {
				// Scene data is read only on the first visit to a map point. Scene numbers are
				// offset by 5 from mapPoint.
				this.loadScene(mapPoint + 5);
			}
			break;
		case 10: {
			// mapPoint stops at 5 and is never advanced past it here.
			if (mapPoint != 5) {
				mapPoint++;
			}
		}
			break;
		case 11: {
			frameImage = null;

			frameImages = null;

			System.gc();
			if (!isLoaded) {
				// A first visit goes to state 19; a point already seen goes straight to 16.
				gameState = 19;
			} else {
				gameState = 16;
			}
		}
			break;
		}
	}

	/**
	 * 终止游戏，停止并释放背景音乐后退出
	 */
	public final void shutdown() {
		// midiPlayer exists only after handleStart, so it may still be null here. It is set to
		// null after release so a second call does nothing.
		if (this.midiPlayer != null) {
			this.midiPlayer.pause();
			this.midiPlayer.release();
			this.midiPlayer = null;
		}
		GameMIDlet.quit();
	}

	public final void paint(Graphics g) {
		// Any exception while painting shows the debug screen with its message instead of escaping
		// paint.
		try {
			g.setFont(this.font);
			paintState(g);
			g.setColor(0XFF00FF);
		} catch (Exception appx) {
			drawDebugScreen(g, appx.getMessage());
		}
	}

	/**
	 * 按键处理：确定键返回游戏状态 3
	 * 
	 * @param key
	 */
	public final void handleRelease(int key) {

		switch (key) {
		// The same three codes act as select in handleNav.
		case 20:
		case 22:
		case 53:
			gameState = 3;
			break;
		default:
			break;
		}
	}

	/**
	 * 确定键处理：卡组改变后切换状态
	 * 
	 * @param key
	 */
	public final void handleFire(int key) {

		switch (key) {
		case 20:
		case 22:
		case 53:
			// Keys do nothing until the deck has changed. The flag is cleared after one switch, so
			// a repeat press does nothing.
			if (deckChanged) {
				if (nextState != 3) {
					gameState = 20;
				} else {
					// Going back to state 3 starts loading at once from step 2 instead of waiting
					// for the next tick.
					counter2 = 2;
					gameState = 21;
					loadStep(counter2);
				}
				deckChanged = false;
			}
			break;
		default:
			break;
		}
	}

	/** 启动时选择音量并开始播放背景音乐 */
	public final void handleStart(int key) {
		switch (key) {
		// Both choices create the player and start the looping title track. They differ only in
		// the starting volume, 0 or 30.
		case 21:
			volume = 0;

			this.midiPlayer = new MidiPlayer();
			try {
				midiPlayer.setVolume(volume);
			} catch (Exception e) {
				e.printStackTrace();
			}
			midiPlayer.play("/1.mid", true);
			this.currentMusic = "/1.mid";
			gameState = 3;
			break;

		case 22:
			volume = 30;

			this.midiPlayer = new MidiPlayer();
			try {
				midiPlayer.setVolume(volume);
			} catch (Exception e) {
				e.printStackTrace();
			}
			midiPlayer.play("/1.mid", true);
			this.currentMusic = "/1.mid";
			gameState = 3;
			break;
		default:
			break;
		}
	}

	/**
	 * 操作主界面
	 * 
	 * @param key
	 */
	public final void handleNav(int key) {
		switch (key) {
		case 2:
		case 52:
			// menuIndex wraps within 0..4, one value per title entry. The decreased and increased
			// flags make drawTitleScreen nudge the matching arrow by one pixel for a single frame.
			if (menuIndex <= 0) {
				menuIndex = 4;
			} else {
				menuIndex--;
			}
			decreased = true;
			break;
		case 5:
		case 54:
			if (menuIndex >= 4) {
				menuIndex = 0;
			} else {
				menuIndex++;
			}
			increased = true;
			break;
		case 20:
		case 22:
		case 53:
			// 选择
			switch (menuIndex) {
			case 0:
				gameState = 11;
				if (storyImage == null) {
					storyImage = this.loadImage("/story.png");
				}

				// A new story reads the text for the current storyNumber, clears every visited
				// flag and starts again at map point 0.
				playerName = (this.readTaggedResource("word.txt", "story"
						+ storyNumber, "UTF-8")).trim();
				for (int index = 0; index <= (flags.length - 1); index++) {
					flags[index] = 0;
				}
				mapPoint = 0;
				break;
			case 1:

				nextState = 7;
				gameState = 15;
				break;
			case 2:

				menuState = 3;
				gameState = 25;
				break;
			case 3:

				helpIndex = 0;
				menuState = 3;
				resetHelpScroll();

				gameState = 27;
				break;
			case 4:
				this.shutdown();
				break;
			}
			break;
		default:
			break;
		}

	}

	public final void handleBack(int key) {

		switch (key) {
		case 2:
		case 52:
			break;
		case 5:
		case 54:
			break;
		case 20:
		case 22:
		case 53:
			break;
		// Only this code acts on this screen. The rest are consumed with no effect.
		case 21:
			nextState = 5;
			gameState = 15;
			break;
		default:
			break;
		}
	}

	/**
	 * 绘制标题界面
	 * 
	 * @param g
	 * @throws Exception
	 */
	public final void drawTitleScreen(Graphics g) throws Exception {

		clearScreen(g);

		if (softstarImage == null) {
			softstarImage = loadImage("/softstar.png");
		}

		// titleImages needs at least nine entries. Index 0 is the backdrop, 1 + menuIndex (1..5)
		// the selected entry, and 7 and 8 the two arrows.
		drawImageOrPlaceholder(g, titleImages[0], 0, 0, 0);

		drawImageOrPlaceholder(g, titleImages[0 + 1 + menuIndex],// 图片坐标
				this.screenWidth / 2
						- titleImages[0 + 1 + menuIndex].getWidth() / 2 - 3,
				185 - 7 - titleImages[0 + 1 + menuIndex].getHeight(), 0);

		// Both arrows are placed from the width and height of titleImages[1], not the selected
		// entry, so they stay put as the selection changes. Each flag is cleared after one drawn
		// frame.
		if (!decreased) {

			drawImageOrPlaceholder(
					g,
					titleImages[7],
					this.screenWidth
							/ 2
							- titleImages[0 + 1].getWidth()
							/ 2
							- titleImages[7].getWidth()
							- 10
							+ 0,
					185 - 7 - titleImages[0 + 1].getHeight() + 3, 0);
		} else {

			drawImageOrPlaceholder(
					g,
					titleImages[7],
					this.screenWidth / 2 - titleImages[0 + 1].getWidth() / 2
							- titleImages[7].getWidth() - 10 - 1,
					185 - 7 - titleImages[0 + 1].getHeight() + 3, 0);
			decreased = false;
		}

		if (!increased) {

			drawImageOrPlaceholder(g, titleImages[8], this.screenWidth / 2
					+ titleImages[0 + 1].getWidth() / 2 + 8 + 0, 185 - 7
					- titleImages[0 + 1].getHeight() + 3, 0);
		} else {

			drawImageOrPlaceholder(g, titleImages[8], this.screenWidth / 2
					+ titleImages[0 + 1].getWidth() / 2 + 8 + 1,
					185 - 7 - titleImages[0 + 1].getHeight() + 3, 0);
			increased = false;
		}

		drawImageOrPlaceholder(g, softstarImage, this.screenWidth / 2
				- softstarImage.getWidth() / 2, screenHeight - softstarImage.getHeight()
				- 5, 0);
	}

	/**
	 * 绘制剧情
	 * 
	 * @param g
	 * @throws Exception
	 */
	public final void drawStoryScreen(Graphics g) throws Exception {

		drawImageOrPlaceholder(g, storyImage, 0, 0, 0);

		if (imageB == null) {
			// imageB is loaded on first draw and dropped again in step 2 of prepareStageAlt.
			imageB = this.loadImage("/sotryword.png");
		}

		drawImageOrPlaceholder(g, imageB, 10, 20, 0);

		g.setColor(0);

		// 先画黑色描边，再画白字
		final String msg = "继续";
		g.drawString(msg, 20 + 1, screenHeight - 20 - this.font.getHeight(), 0);
		g.drawString(msg, 20 - 1, screenHeight - 20 - this.font.getHeight(), 0);
		g.drawString(msg, 20, screenHeight - 20 + 1 - this.font.getHeight(), 0);
		g.drawString(msg, 20, screenHeight - 20 - 1 - this.font.getHeight(), 0);
		g.setColor(0xffffff);
		g.drawString(msg, 20, screenHeight - 20 - this.font.getHeight(), 0);

	}

}
