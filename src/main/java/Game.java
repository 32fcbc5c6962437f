/*
 * Runs a card battle game on a MIDP Canvas: gameState picks which key handler update() calls and
 * which screen paintState() draws, and both move the game on by assigning gameState. Changes
 * between large screens pass through state 15, where loadStage runs steps 1 to 11 of the sequence
 * chosen by loadSequence, freeing and loading images and word.txt text before step 11 sets the
 * next state. startBattle and paintBattle run battles, alternating player and enemy turns by
 * counter until a win (13) or a loss (14). Progress, the flags array and mapPoint, is saved in the
 * record store "test".
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Every screen, the battle code and the loading steps share the public fields below and pass data
 * only through them. A screen works only if the sequence that led to it has left in place the
 * images and text it reads. Many painters guard against freed fields by reloading an image
 * whenever its field is null, so setting such a field to null is the usual way to release memory.
 */
public final class Game extends GameCanvas implements Runnable {
	public String infoText = null;
	public String cardName = null;
	public int optionIndex = 0;
	public String[] menuItems;
	public int[] menuValues;
	public int menuCursor = 0;
	public int menuOffset = 0;
	public String dialogData;
	public StringBuffer textBuffer = new StringBuffer();
	/**
	 * Current screen. Values used here: 32 first splash, 2 logo, 1 music prompt, 3 title, 11
	 * story, 15 loading, 16 map, 33 confirm dialog, 17 and 19 scene dialogue, 18 hero selection,
	 * 10 turn banner, 8 card slide-in, 5 player's hand, 4 played card, 6 enemy turn, 20 card
	 * effect, 23 shake, 24 rising labels, 21 tutorial, 13 win, 14 loss, 25 and 26 menus, 27 help,
	 * 28 read error, 31 ending text.
	 */
	public byte gameState;
	/**
	 * Set on the Graphics at the start of every paint(). Its height sets the text rows of panels,
	 * dialogue boxes, bubbles and menus, so a larger font grows all those boxes.
	 */
	public Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public GameMIDlet midlet;
	/**
	 * Both fighters are rebuilt by startBattle for every battle. Battle painters and the enemy
	 * code dereference them without checks, so battle states must only be reached after step 8 of
	 * loadBattle has run.
	 */
	public Player2 player = null;
	public Player2 enemyFighter = null;
	public int turnCount = 0;
	public int[] playerDeck;
	public int[] enemyDeck;
	/**
	 * tickUnits tests this list for string ids such as "10", "16" or "21" to add extra per-turn
	 * growth or drain. A null list skips all of those checks.
	 */
	public ObjectList playerList = new ObjectList();
	public ObjectList tags = new ObjectList();
	/**
	 * getPlayableCards tests this list for "4", which lowers every cost by 2 but not below 0, and
	 * "9", which raises it by 2; both apply only while the player is currentFighter.
	 */
	public ObjectList costTags = new ObjectList();
	public ObjectList extraTags = new ObjectList();
	/**
	 * The player's eight card ids. Id 34 marks an empty slot, left at the end by shiftArrayLeft
	 * until chooseCard refills the last slot at the next player turn. Ids up to 10 are paid from
	 * player.mat, 11 to 21 from player.end and 22 to 33 from player.mp, the same split used by
	 * setCategory, chooseCard, paintHand and getPlayableCards.
	 */
	public int[] handCards = new int[8];
	/**
	 * The enemy's eight card ids. playEnemyTurn sorts it in place and plays from it, and every
	 * play refills its last slot through chooseCard(enemyFighter, slots).
	 */
	public int[] slots = new int[8];
	/**
	 * Arrow position on the map for each mapPoint, read by drawCityMap. cityNames has six entries
	 * and is indexed by the same mapPoint, so a mapPoint above 5 would fail there.
	 */
	public int[][] cityPositions = {{150, 50}, {80, 50},
			{20, 90}, {100, 100}, {60, 140}, {120, 160}, {110, 80}, {10, 60},
			{150, 130}, {20, 170}};
	/**
	 * Current map location, 0 to 5. It picks the hero pools in initLevel, the fighters in
	 * startBattle, the scene number in loadShowRoundToStory and the entry of flags, and it is
	 * saved as "mappoint".
	 */
	public int mapPoint = 0;
	/**
	 * One entry per map point, set to 1 once that point's scene or battle is done. handleMapKey
	 * allows moving forward only from a point whose flag is 1. Saved as "guanka"; starting a new
	 * story from the title resets every entry to 0.
	 */
	public int[] flags = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	/**
	 * Chooses which sprite animation runMenus plays for a played card: player turns accept 0 to 4
	 * and 7, enemy turns 0 to 4 and 6. Any other value only repaints the screen.
	 */
	public int cardEffectId = 0;
	public int cursor0 = 0;
	/**
	 * Keys held this frame, static so painters and drawTypewriterText can read it as well as the
	 * handlers. Code that consumes a press sets it to 0, so the same press does not also advance
	 * the next line or the next screen.
	 */
	public static int currentKey;
	/**
	 * The large images below are freed by loading steps and menu actions. Painters that use them
	 * reload each one with loadImage when it is null.
	 */
	public Image backgroundImage = null;
	/**
	 * Eight frames from demo.img, drawn bottom-right anchored at the eight slotPositions by
	 * paintScreen.
	 */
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
	public Image[] percentDigitImages;
	public Image[] headImages;
	/**
	 * Turn banner in paintBattle: play.png on player turns, enemy.png on enemy turns. It is set to
	 * null after each banner so the next turn loads the right image.
	 */
	public Image cardImage;
	public Image storyImage;
	public Image sceneImage;
	/**
	 * Background of the loading screen, loading.png. Each sequence's step 11 frees it with
	 * percentDigitImages, and drawLoading reloads both on the next load.
	 */
	public Image frameImage;
	/**
	 * Background of the map screen, loaded from map.png by drawCityMap. handleConfirmKey drops it
	 * before a level starts.
	 */
	public Image headImage;
	/**
	 * Map cursor from hand2.PNG, drawn at cityPositions[mapPoint].
	 */
	public Image arrowImage;
	/**
	 * Icons from NumRise.img for the rising stat labels. Step 1 of every loading sequence frees
	 * it; loadBattle's step 4 and drawStatusLabels load it again when null.
	 */
	public Image[] riseIcons;
	public int[] cardOrder = null;
	public String costText;
	/**
	 * Number of usable hand slots. getPlayableCards sizes its result by it and the hand cursor
	 * wraps within 0 to handSize − 1. initLevel and startBattle set it to 8.
	 */
	public int handSize = 0;
	/**
	 * Last loading step. When frameIndex reaches it, the state 15 painter runs the step without
	 * drawing and sets frameIndex back to 1.
	 */
	public byte cycleEnd = 11;
	/**
	 * Next loading step, 1 to 11. drawLoading shows it multiplied by 10 as the percentage.
	 */
	public byte frameIndex = 1;
	/**
	 * Created in handleStart once the music prompt is answered, and released and cleared in
	 * shutdown.
	 */
	public MidiPlayer midiPlayer;
	public Image logoImage;
	/**
	 * First splash image, mo.png. State 32 shows it for splashDuration ms and then frees it.
	 */
	public Image dialogImage;
	/**
	 * Path of the track playing now; showNotify plays it again, looping, when the canvas is shown
	 * again.
	 */
	public String currentMusic;
	/**
	 * Cost type of the card under the hand cursor, set by setCategory: 0, 1 or 2, which picks
	 * statIcons 3, 5 or 7 for the cost line in drawPanel.
	 */
	public int costMode = 0;
	/**
	 * Draw pools for chooseCard. Repeated ids are drawn more often: in enemyCards 20 is 3 of 13
	 * entries and 19 and 29 are 2 each, and id 5 sits in both commonCards and rareCards.
	 */
	public int[] commonCards = {0, 1, 2, 5, 6, 8, 9, 11, 12, 13, 14, 16, 22, 23, 24, 25, 26, 27, 28};
	public int[] rareCards = {3, 5, 15, 17, 19};
	public int[] epicCards = {6, 17, 10, 18, 20, 21, 29};
	/**
	 * Enemy pools for chooseCard's first roll: leaderCards while the enemy has at least 30 hp,
	 * weakCards below that.
	 */
	public int[] leaderCards = {0, 11, 22};
	public int[] enemyCards = {12, 13, 14, 16, 18, 19, 19, 20, 20, 21, 29, 29, 20};
	public int[] weakCards = {5, 6, 7};
	public int[] bossCards = {19, 19, 20, 20, 21, 29, 29, 29};
	public int randomRoll = 0;
	/**
	 * Cost type of the last card chooseCard drew, 0, 1 or 2; paintBattle stores the returned value
	 * in attackCount.
	 */
	public int cardKind = 0;
	public int[] cardCounts = new int[16];
	/**
	 * Side whose turn it is, set by startBattle, nextRound and step 11 of loadBattle. Painters
	 * read it to decide on which side the numbers and shakes of m_ and e_ entries go.
	 */
	public Player2 currentFighter;
	/** Music of the battle's end, set by Player2: 13 for the win track, 14 for the loss track. */
	public int musicId = 0;
	/**
	 * Start of the current splash or logo; 0 means not started, and each of those screens resets
	 * it to 0 as it leaves.
	 */
	public long logoStartTime = 0L;
	/**
	 * State 32 lasts splashDuration ms and state 2 lasts logoDuration ms, both counted from their
	 * first frame.
	 */
	public long splashDuration = 1000L;
	public long logoDuration = 3000L;
	/**
	 * Default text for heroTexts[0] on the hero selection screen. paintSelect compares
	 * heroTexts[0] with this field by reference, so only this same String object is shown as help
	 * text.
	 */
	public String helpMessage = "\u6309\u65b9\u5411\u952e\u548c5\u952e\u53ef\u9009\u62e9\u5c06\u9886\u7c7b\u578b;\u9009\u62e9\u540e\u6309\u65b9\u5411\u952e\u53ef\u5207\u6362\u5c06\u9886!\u914d\u7f6e\u5b8c\u6bd5\u540e\u6309\u5de6\u8f6f\u952e\u51fa\u9635!";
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
	/**
	 * Anchor of the eight stat bars, filled by layoutSlots. Rows 0 to 3 are placed from
	 * buttonImage's height and 4 to 7 from the bottom card row; drawStatusLabels shows the
	 * player's values at 4 to 7 and the enemy's at 0 to 3, and animateStats moves the x values to
	 * shake a bar.
	 */
	public int[][] slotPositions = new int[8][2];
	public boolean isBlinking = false;
	public int blinkCounter = 0;
	public int scrollOffset = 0;
	public boolean flag2 = false;
	public boolean isPaused = false;
	public String cardArchive;
	public String heroArchive;
	public String changjingArchive;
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
	public int loadSequence = 0;
	public int selectedWord = 0;
	/**
	 * Music volume, 0 to 100 in steps of 10 through the menu keys. handleStart starts it at 0 or
	 * 30, and showNotify and loadToTitle apply it again before playing.
	 */
	public int level;
	public Image panelImage;
	/**
	 * Index in the current dialogue line where the typewriter's page starts; it is reset to 0
	 * together with charIndex and lineIndex when a line ends.
	 */
	public int pageStart = 0;
	public int selectedCity = -1;
	/**
	 * Shake amplitude in pixels used by animateStats, added or subtracted by direction.
	 */
	public int frameOffset = 3;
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
	/**
	 * Cursor positions of the six hero cells, indexed by selectCursor: 0 to 2 the upper row, 3 to
	 * 5 the lower row.
	 */
	public int[][] cellPositions = {{18, 39}, {73, 39}, {128, 39}, {18, 160}, {73, 160}, {128, 160}};
	/**
	 * Names shown under the upper-row heroes, filled by initLevel.
	 */
	public String[] heroNames = new String[3];
	public String[] heroSkills = new String[3];
	public String[] heroInfos = new String[3];
	public String roundText;
	public int roundIndex = 0;
	public int winCount = 0;
	public int loseCount = 0;
	/**
	 * Shared timer for timed screens. 0 means not started; the first frame of a timed screen
	 * stores the time, and the code that leaves the screen sets it to 0 so the next screen begins
	 * a fresh count.
	 */
	public long startTime = 0L;
	/**
	 * stepDelay is the turn banner time in paintBattle; duration is the played-card display in
	 * paintFrame and the key hold on the win and loss screens.
	 */
	public long stepDelay = 1000L;
	public long duration = 800L;
	/**
	 * Six map point names, indexed by mapPoint in drawCityMap.
	 */
	public String[] cityNames = {"\u65b0\u91ce(\u6559\u5b66\u5173)", "\u864e\u7262\u5173", "\u957f\u5b89", "\u6d1b\u9633",
			"\u8944\u9633", "\u8bb8\u660c"};
	public Image helpImage;
	public Image helpWordImage;
	public int tutorialStep = 0;
	/**
	 * Seeded from the clock, so card draws and discards differ between runs; only randomInt reads
	 * it.
	 */
	public Random random = new Random(System.currentTimeMillis());
	public boolean soundOn = true;
	public boolean exitConfirm = false;
	/**
	 * Current line of the loaded dialogue. drawWordPuzzleDone and drawStory reset it to 0 at the
	 * end, drawWordPuzzle leaves it at dialogCount, and step 5 of loadStoryToSelect resets it.
	 */
	public int dialogIndex;
	public int offsetY;
	public int offsetStep;
	/**
	 * Time of the last paced typewriter step, used by drawTypewriterText's 30 ms check.
	 */
	public long lastTick = 0L;

	public String statusText = null;
	public int score = 0;
	/** 手牌图片 */
	public Image[] cardImages;
	public Image buttonImage;
	/**
	 * say2.img frame pieces for the box painters: 0 top-left, 1 bottom-left, 2 top-right and 3
	 * bottom-right corners, 4 and 5 left and right edge tiles, 6 and 7 top and bottom edge tiles.
	 */
	public Image[] frameImages;
	public Image[] hitFrames;
	/**
	 * shuxin.img stat icons: 0 hp, 1 lp, 2 tec, 3 mat, 4 str, 5 end, 6 int, 7 mp, the order used
	 * by iconIndex in drawPanel and by paintScreen's icon columns.
	 */
	public Image[] statIcons;
	/**
	 * Card name images indexed by card id, drawn under the played card in paintFrame.
	 */
	public Image[] cardNameImages;
	public Image boardImage;
	/** 菜单偏移量 */
	public int[] menuOffsets = { 19, 19, 20, 20, 21, 29, 29, 29 };

	// -------------------动画效果-----------------//
	public SpriteAnimator flashEffect;
	public SpriteAnimator coinEffect;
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
	public boolean isLoaded = false;
	/** 标题选择标记 */
	public int menuIndex = 0;
	/** 剧情档次 */
	public int storyNumber = 0;
	/**
	 * decreased and increased are set by a left or right press and cleared by the next title or
	 * menu paint, which draws that arrow 1 px further out for that one frame.
	 */
	public boolean decreased = false;
	public boolean increased = false;
	public Image softstarImage;
	public Image storyWordImage;
	/** 卡组改变 */
	public boolean deckChanged = false;
	public byte menuState = 0;
	/**
	 * Per-line dialogue data: dialogChars feeds the typewriter, dialogLines keeps the same text as
	 * Strings, updownFlags puts the box at the top for 0 and at the bottom otherwise, and
	 * headLocations gives each line's portrait index.
	 */
	public char[][] dialogChars;
	public String[] dialogLines;
	public int[] updownFlags;
	public int[] headLocations;
	public int frame = 0;
	public int helpIndex = 0;
	public int rollCount = 0;
	public int rollIndex;
	public String textD;
	/**
	 * Hero text for the selection screen: [0] name, [1] bonus line, [2] description, all filled by
	 * loadHero. [0] is also set to helpMessage when the screen is entered or left.
	 */
	public String[] heroTexts = new String[3];
	/**
	 * Vertical scroll of the help text in pixels, changed in steps of 20 by handleScrollKey and
	 * reset by resetHelpScroll.
	 */
	public int helpScroll = 0;

    /**
     * Text block of the last card looked up. getPlayableCards and the enemy plays overwrite it, so
     * loadCard reads it again whenever the panel has to change.
     */
    public String cardData = null;
    public String cardInfo = null;
    public String[] textLines;
    /**
     * Last parsed CardConsum value; when a lookup or parse fails the previous card's value stays.
     */
    public int cardConsum = 0;
    /**
     * Hand slot under the cursor, 0 to handSize − 1; it also indexes the hand marker in
     * paintScreen.
     */
    public int handCursor = 0;
    public static int sharedCounter;
    public Image[] extraImages;
    /**
     * 1 for each playable hand slot and 0 otherwise, from getPlayableCards. paintHand reads an
     * entry for every slot it draws.
     */
    public int[] deckCosts = null;
    /**
     * Id of the card just played by either side, shown by paintFrame.
     */
    public int currentCard = 0;
    public Image overlayImage;
    public int[] presetCards = {19, 19, 20, 20, 21, 29, 29, 29};
    public int[] cardBuffer = new int[16];
    public Image battleImage;
    /**
     * Cost type returned by chooseCard for the newly drawn card; paintSlideOut draws
     * cardImages[attackCount] sliding in.
     */
    public int attackCount = 0;
    /**
     * x of the card sliding in during state 8. It starts at screenWidth and is set back to
     * screenWidth when the slide ends.
     */
    public int slideX = screenWidth;
    /**
     * 0 selects the first box of the confirm dialog, 1 the second.
     */
    public int confirmChoice = 0;
    public int status = 0;
    public int iconIndex;
    /**
     * Numbers of entries in cardUsNames starting with "m" and with "e", counted by loadCard;
     * drawPanel lays out its rows from them.
     */
    public int allyCount = 0;
    public int enemyCount = 0;
    /**
     * Cost shown in the panel, copied from cardConsum by loadCard.
     */
    public int cardCostLeft = 0;
    /**
     * Effect names and values of the card in the panel, parsed by loadCard from CardUS<i> and
     * CardUSing<i>. Names starting with m_ refer to the side playing the card and e_ to the other
     * side, as drawStatusLabels and animateStats place them.
     */
    public String[] cardUsNames;
    public int[] cardUsValues;
    public String label;
    public int extraValue = 0;

    /**
     * Top-left corner of the card panel. barY is chosen by loadCard so that three or four text
     * lines fit between the panel top and the card row.
     */
    public int panelX = 0;
    public int barY = 0;
    /**
     * True once the enemy has played or discarded this turn. Each enemy helper returns at once
     * while it is set, and paintBattle clears it after the player's banner.
     */
    public boolean cardsDealt = false;
    public String hintText = null;
    public int auxCounter = 0;
    public Image picture5;
    public Image picture6;
    /**
     * Per-stat changes shown by drawStatusLabels: 0 to 7 are the player's hp, lp, tec, mat, str,
     * end, int and mp, 8 to 15 the same for the enemy. paintBattle clears it at the start of each
     * turn.
     */
    public int[] battleLog = new int[16];
    /** num*/
    public int dialogCount = 0;
    public int auxValue;
    /**
     * While false the typewriter stops adding characters. It is cleared on a full page and at the
     * end of a dialogue, and set again when a key continues the page or a new text loads.
     */
    public boolean autoAdvance = true;
    public boolean dialogDone = false;
    /**
     * charIndex counts characters revealed in the current line; lineIndex counts rows filled on
     * the current page.
     */
    public int charIndex;
    public int lineIndex;
    /**
     * Frames spent in state 24. Labels are drawn labelRise px higher each frame, so they rise, and
     * tick() ends the state when it reaches 20.
     */
    public int labelRise = 0;
	public String punchiness = null;
	public String settings = null;
	public Image anim;
	public int nowCursor = 0;
	public int place;
	/**
	 * Sign of the next shake offset, flipped after each pass of animateStats.
	 */
	public int direction = -1;
	/**
	 * Tutorial bubble box, set per stage by loadTutorialStep and drawn by paintHint while
	 * bubbleShown is true.
	 */
	public int bubbleX;
	public int bubbleY;
	public int bubbleWidth;
	public int bubbleHeight;
	public long flashStartTime = 0L;
	public String teacherData;
	/**
	 * Tutorial text of the current stage: the trimmed word0 value of the block teacher<stage>.
	 */
	public String teacherText;
	public boolean bubbleShown = false;
	/**
	 * Progress of tutorial step 0: 0 at the start, 1 after a right move, 2 after a left move made
	 * after it, which starts step 1.
	 */
	public int tutorialMoves = 0;

	/**
	 * Number of effect entries on the card in the panel, from CardUSNum.
	 */
	public int cardUsCount = 0;

	/** Hero ids of the three slots the player picks from (lower row). */
	public int[] heroSlots;

	/** Hero ids shown in the upper row. */
	public int[] heroPool;

	public Image bannerImage;

	public Image spareImage;

	/** True while the selected lower-row slot is being cycled through heroes. */
	public boolean cyclingHero = false;

	/** Cursor over the six cells: 0-2 upper row, 3-5 lower row. */
	public int selectCursor = 0;

	/**
	 * Names shown under the lower-row heroes, refreshed whenever a lower slot's hero changes.
	 */
	public String[] heroSlotNames = new String[3];

	/**
	 * Text block of the last hero looked up by loadHero.
	 */
	public String heroData;
  public String logText = null;
  /**
   * Image load errors from loadImageArray are appended here, and drawDebugScreen prints it.
   */
  public StringBuffer log = new StringBuffer();
  /**
   * True while the typewriter waits for a key on a full page; a nonzero currentKey clears it.
   */
  public boolean pageFull = false;

	public Game(GameMIDlet midlet) {
		this.midlet = midlet;
		try {
			// State 32 shows dialogImage first. The title pack, logo and splash images are loaded
			// here so that the opening screens need no loading screen.
			this.gameState = 32;
			if (this.titleImages == null) {
				this.titleImages = this.loadImageArray("/title.img", -1, null);
			}
			if (this.logoImage == null) {
				this.logoImage = this.loadImage("/logo.png");
			}
			if (this.dialogImage == null) {
				this.dialogImage = this.loadImage("/mo.png");
			}
			// Creates record 1 before any save, since saveProgress only replaces record 1 and does
			// not add it.
			this.ensureRecordStore();
			this.startLoop();
		} catch (Exception expn) {
			expn.printStackTrace();
		}

	}

	public final void showNotify() {
		// Before the music prompt has been answered midiPlayer is null and nothing plays. A
		// failing setVolume is printed, and the current track still starts.
		if (this.midiPlayer != null) {
			try {
				this.midiPlayer.setVolume(this.level);
			} catch (Exception expn) {
				expn.printStackTrace();
			}

			this.midiPlayer.play(this.currentMusic, true);
		}

	}

	public final void hideNotify() {
		// Pauses the music while the canvas is hidden; showNotify starts it again.
		if (this.midiPlayer != null) {
			this.midiPlayer.pause();
		}

	}

	public final void setCategory(int slot) {
		// Sets the cost label and costMode of the hand card at slot. Example: card 15 gives mode
		// 1. An empty slot (34) matches no branch, so the previous label and mode stay.
		if (this.handCards[slot] <= 10) {
			this.costText = "材料";
			this.costMode = 0;
		} else if (this.handCards[slot] <= 21
				&& this.handCards[slot] > 10) {
			this.costText = "兵力";
			this.costMode = 1;
		} else if (this.handCards[slot] > 21 && this.handCards[slot] != 34) {
			this.costText = "法力";
			this.costMode = 2;
		}

	}

	// Removes the card at index and leaves an empty slot (34) at the end.
	public final void shiftArrayLeft(Player2 owner, int index, int[] cards) {
		// Number of moves needed to shift the tail down one place. For length 8 and index 3, last is
		// 3, so entries 4..7 move into 3..6. When index is the last index, last is -1 and only the
		// end slot is set.
		int last = cards.length - index - 1 - 1;
		for (int i = 0; i <= last; ++i) {
			cards[index] = cards[index + 1];
			++index;
		}

		cards[cards.length - 1] = 34;
	}

	public final void ensureRecordStore() {
		try {
			// An empty store is seeded with one record holding the int 0, which is 4 bytes. That
			// makes record 1 exist for setRecord, and loadProgress tells it apart from a real save
			// by its size.
			RecordStore store = RecordStore.openRecordStore("test", true);
			if (store.getNumRecords() == 0) {
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataOutputStream dataStream = new DataOutputStream(byteStream);
				dataStream.writeInt(0);
				byte[] b = byteStream.toByteArray();
				store.addRecord(b, 0, b.length);
				dataStream.close();
			}
			store.closeRecordStore();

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
			// The save is a NamedData map with two named fields, packed by DataSerializer and
			// written through dataStream into byteStream; any exception is printed and not passed
			// on.
			NamedData data = new NamedData();
			data.putIntArray("guanka", this.flags);
			data.putInt("mappoint", this.mapPoint);
			dataStream.write(DataSerializer.packToByteArray(data));
			data.clear();
			// The packed bytes replace record 1 whole, so only the latest save is kept.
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
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore("test", true);
			System.out.println("rs.getNumRecords():" + store.getNumRecords());
			// ensureRecordStore() leaves a single int (4 bytes) as record 1 until the first save,
			// so only a longer record is a save.
			if (store.getNumRecords() > 0 && store.getRecordSize(1) > 4) {
				byte[] record = store.getRecord(1);
				DataInputStream dataStream = new DataInputStream(new ByteArrayInputStream(record));
				NamedData data = new NamedData();
				// available() on a stream over a ByteArrayInputStream gives the bytes left, here
				// the whole record, so the full record is read into buffer before parsing.
				byte[] buffer = new byte[dataStream.available()];
				dataStream.read(buffer, 0, buffer.length);
				data = DataSerializer.parseData(buffer);
				this.flags = data.getIntArray("guanka");
				this.mapPoint = data.getInt("mappoint");
				dataStream.close();
				// Restarts loading with sequence 7, so the next frames run
				// loadSaveToMap().
				this.loadSequence = 7;
				this.gameState = 15;
			} else {
				// With no save, the read-error screen is shown. If an exception is thrown,
				// gameState is left as it was.
				this.gameState = 28;
			}
		} catch (Exception e) {
			System.out.println("load");
			e.printStackTrace();
		} finally {
			try { if (store != null) store.closeRecordStore(); } catch (Exception e) { }
		}

	}

	public final int chooseCard(Player2 target, int[] hand) {
		// Draws a new card into the last slot of hand, where shiftArrayLeft left 34, and returns
		// its cost type. For the player a roll of 0 to 10 gives common for 0 to 5 (6 in 11), rare
		// for 6 to 8 (3 in 11) and epic for 9 and 10 (2 in 11).
		if (target == this.player) {
			this.randomRoll = this.randomInt(0, 10);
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
			// The enemy first rolls 1 to 10. A result of 1 to 3, 3 in 10, draws from leaderCards
			// or weakCards depending on its own hp; otherwise a second roll works like the
			// player's, with bossCards or enemyCards in place of commonCards.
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
					// from enemyCards. Repeated ids weight the pick: 29 is three of the eight
					// bossCards entries.
					if (this.player.hp >= 65) {
						hand[hand.length - 1] = this.bossCards[this.randomInt(0,
								this.bossCards.length - 1)];
					} else {
						hand[hand.length - 1] = this.enemyCards[this.randomInt(0,
								this.enemyCards.length - 1)];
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

	public final void clearArray(int[] values) {
		// Sets every entry to 0; paintBattle uses it on battleLog at the start of each turn.
		for (int i = 0; i <= values.length - 1; ++i) {
			values[i] = 0;
		}

	}

	public final void update() {
		// The key state is kept in the static currentKey so paintState() can read this frame's
		// keys in states 13 and 14. It is read before the per-state clear below.
		currentKey = this.getAbsKeyState();
		// Key codes 2 and KEY_NUM4, and 5 and KEY_NUM6, are paired the same way in every handler,
		// while 1 and 6 are paired with KEY_NUM2 or KEY_NUM8 differently per handler. States
		// without a case here, such as 10, 15 and 20, take no keys at all.
		switch (this.gameState) {
			case 1:
				this.handleStart(currentKey);
				this.setKeyState(0);
				break;
			case 2:
			case 6:
			default:
				break;
			case 3:
				this.handleNav(currentKey);
				this.setKeyState(0);
				break;
			case 4:
				this.handleFire(currentKey);
				this.setKeyState(0);
				break;
			case 5:
				this.handleCardKey(currentKey);
				this.setKeyState(0);
				break;
			case 11:
				this.handleBack(currentKey);
				this.setKeyState(0);
				break;
			case 13:
			case 17:
			case 19:
			case 23:
				this.setKeyState(0);
				break;
			case 16:
				this.handleMapKey(currentKey);
				this.setKeyState(0);
				break;
			case 18:
				this.handleSelectKey(currentKey);
				this.setKeyState(0);
				break;
			case 21:
				this.handleTutorialKey(currentKey);
				this.setKeyState(0);
				break;
			case 25:
			case 26:
				this.handleMenuKey(currentKey);
				this.setKeyState(0);
				break;
			case 27:
				this.handleScrollKey(currentKey);
				this.setKeyState(0);
				break;
			case 28:
				this.handleReadErrorKey(currentKey);
				this.setKeyState(0);
				break;
			case 33:
				this.handleConfirmKey(currentKey);
				this.setKeyState(0);
		}

	}

	/**
	 * Draws the screen for gameState. Several screens also change gameState once their timer or
	 * key check passes, so the state can change during paint as well as in update().
	 */
	public final void paintState(Graphics g) throws Exception {
		switch (this.gameState) {
			case 1:
				this.drawMusicPrompt(g);
				break;
			case 2:
				// Both splash states fill a fixed 240 × 320 area, not screenWidth × screenHeight.
				g.setColor(16777215);
				g.fillRect(0, 0, 240, 320);
				if (this.logoImage == null) {
					this.logoImage = this.loadImage("/logo.png");
				}

				if (this.logoStartTime == 0) {
					this.logoStartTime = System.currentTimeMillis();
				}

				// The logo shows for logoDuration ms from its first frame; then the music prompt
				// follows and the logo image is freed.
				if (System.currentTimeMillis() - this.logoStartTime > this.logoDuration) {
					this.gameState = 1;
					this.logoStartTime = 0;
					this.logoImage = null;
				} else {
					g.drawImage(this.logoImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				}
				break;
			case 3:
				this.drawTitleScreen(g);
				break;
			case 4:
				// If drawing the played card throws, the acting fighter is reset and the battle
				// falls back to the turn banner in state 10. States 20, 23 and 24 recover the same
				// way.
				try {
					this.paintFrame(g);
				} catch (Exception expn) {
					if (this.currentFighter != null) {
						this.currentFighter.reset();
					}

					this.startTime = 0;
					this.gameState = 10;
				}
				break;
			case 5:
				try {
					this.paintTitle(g);
				} catch (Exception expn) {
					this.drawDebugScreen(g, "drawPCtrl");
				}
				break;
			case 6:
				try {
					this.paintResult(g);
				} catch (Exception expn) {
					this.drawDebugScreen(g, "drawCCtrl");
				}
				break;
			case 8:
				try {
					this.paintSlideOut(g);
				} catch (Exception expn) {
					this.drawDebugScreen(g, "drawCatchCard");
				}
				break;
			case 10:
				try {
					this.paintBattle(g);
				} catch (Exception expn) {
					this.drawDebugScreen(g, "drawRound");
				}
				break;
			case 11:
				this.drawStoryScreen(g);
				break;
			case 13:
				if (this.roundImage == null) {
					this.roundImage = this.loadImage("/w.PNG");
				}

				drawImageOrPlaceholder(g, this.roundImage, this.screenWidth / 2 - this.roundImage.getWidth() / 2,
						this.screenHeight / 2 - this.roundImage.getHeight(), 0);
				// The 800 ms timer only starts once a key is held. When tutorialStep is 8, a key press
				// goes to loading sequence 4 at once.
				if (currentKey != 0 && this.tutorialStep != 8) {
					if (this.startTime == 0) {
						this.startTime = System.currentTimeMillis();
					}

					if (System.currentTimeMillis() - this.startTime > this.duration) {
						this.startTime = 0;
						// Before loading the next sequence (loadSequence 2), large images and strings
						// are dropped so System.gc() can reclaim them.
						this.loadSequence = 2;
						this.gameState = 15;
						this.helpImage = null;
						this.helpWordImage = null;
						this.panelImage = null;
						this.coverImage = null;
						this.backgroundImage = null;
						this.handImage = null;
						this.roundImage = null;
						this.finishImage = null;
						this.dialogData = null;
						this.titleImages = null;
						this.headImages = null;
						this.cardImage = null;
						this.storyImage = null;
						this.frameImage = null;
						this.headImage = null;
						this.arrowImage = null;
						this.logoImage = null;
						this.dialogImage = null;
						this.backgroundImage = null;
						this.cardArchive = null;
						this.heroArchive = null;
						this.storyPath = null;
						System.gc();
						return;
					}
				} else if (currentKey != 0 && this.tutorialStep == 8) {
					this.loadSequence = 4;
					this.gameState = 15;
					return;
				}
				break;
			case 14:
				if (this.finishImage == null) {
					this.finishImage = this.loadImage("/f.PNG");
				}

				drawImageOrPlaceholder(g, this.finishImage, this.screenWidth / 2 - this.finishImage.getWidth() / 2,
						this.screenHeight / 2 - this.finishImage.getHeight(), 0);
				if (currentKey != 0) {
					if (this.startTime == 0) {
						this.startTime = System.currentTimeMillis();
					}

					// The loss screen needs a key held for duration ms, counted from the first
					// frame with a key; it then loads sequence 6 back to the title.
					if (System.currentTimeMillis() - this.startTime > this.duration) {
						this.startTime = 0;
						this.loadSequence = 6;
						this.gameState = 15;
						break;
					}
				}
				break;
			case 15:
				try {
					// Runs step frameIndex of the current sequence. Steps 1 to 10 also draw the
					// loading screen at frameIndex × 10 percent, while step 11 only sets
					// frameIndex back to 1 because that step normally sets the next state itself.
					// Example: frameIndex 4 runs step 4, shows 40 and moves on to 5.
					this.loadStage(this.frameIndex);
					if (this.frameIndex == this.cycleEnd) {
						this.frameIndex = 1;
					} else {
						this.drawLoading(g);
						++this.frameIndex;
					}
				} catch (Exception expn) {
				}
				break;
			case 16:
				this.drawCityMap(g);
				break;
			case 17:
				try {
					this.drawWordPuzzle(g);
				} catch (Exception expn) {
					// A failing dialogue draw skips straight to loading sequence 0, toward the
					// hero selection.
					this.loadSequence = 0;
					this.gameState = 15;
				}
				break;
			case 18:
				this.paintSelect(g);
				break;
			case 19:
				this.drawWordPuzzleDone(g);
				break;
			case 20:
				try {
					this.runMenus(g);
				} catch (Exception expn) {
					if (this.currentFighter != null) {
						this.currentFighter.reset();
					}

					this.startTime = 0;
					this.gameState = 10;
				}
				break;
			case 21:
				this.paintHint(g);
				break;
			case 23:
				try {
					this.paintScreen2(g);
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
					this.drawStatusLabels(g);
				} catch (Exception expn) {
					if (this.currentFighter != null) {
						this.currentFighter.reset();
					}

					this.startTime = 0;
					this.gameState = 10;
				}
				break;
			case 25:
				this.drawIntro(g);
				break;
			case 26:
				this.drawTitleMenu(g);
				break;
			case 27:
				this.drawHelp(g);
				break;
			case 28:
				this.drawReadError(g);
				break;
			case 31:
				this.drawStory(g);
				break;
			case 32:
				g.setColor(16777215);
				g.fillRect(0, 0, 240, 320);
				// The first splash lasts splashDuration ms from its first frame; state 2 then
				// shows the logo.
				if (this.logoStartTime == 0) {
					this.logoStartTime = System.currentTimeMillis();
				}

				if (System.currentTimeMillis() - this.logoStartTime > this.splashDuration) {
					this.gameState = 2;
					this.logoStartTime = 0;
					this.dialogImage = null;
				} else {
					g.drawImage(this.dialogImage, 0, 0, 0);
				}
				break;
			case 33:
				this.drawExitDialog(g);
		}

	}

	public final void loadStage(int step) {
		// Step 1 of every sequence first frees riseIcons to make room for what the sequence
		// loads.
		if (step == 1) {
			this.riseIcons = null;
			System.gc();
		}

		try {
			// loadSequence picks which sequence of steps runs. 8 only logs.
			switch (this.loadSequence) {
				case 0:
					System.out.println("0LoadStorytoSelect");
					this.loadStoryToSelect(step);
					break;
				case 1:
					System.out.println("1LoadSelecttoShowRound");
					this.loadBattle(step);
					break;
				case 2:
					System.out.println("2LoadShowRoundtoStory");
					this.loadShowRoundToStory(step);
					break;
				case 3:
					System.out.println("3LoadMaptoTeacher");
					// Sequence 3, the tutorial battle started from map point 0, loads like a
					// normal battle. loadSequence staying 3 is what paintScreen, handleFire and
					// paintSlideOut check to run the tutorial flow.
					this.loadBattle(step);
					break;
				case 4:
					System.out.println("4LoadTeachertoMap");
					this.loadTeacherToMap(step);
					break;
				case 5:
					System.out.println("5LoadGameStorytoMap");
					this.loadGameStoryToMap(step);
					break;
				case 6:
					System.out.println("6");
					this.loadToTitle(step);
					break;
				case 7:
					System.out.println("7");
					this.loadSaveToMap(step);
					break;
				case 8:
					System.out.println("8");
			}
		} catch (Exception expn) {
			// A failing step is printed and ignored, so the sequence still goes on to the next
			// step on the next frame.
			expn.printStackTrace();
		}

	}

	/**
	 * Continue from the title: step 5 loads portraits, step 6 reads the save, steps 7 and 8 load
	 * the box frames and the scene text, and step 11 opens the map.
	 */
	private void loadSaveToMap(int step) {
		switch (step) {
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			case 4:
				break;
			case 5:
				if (this.headImages == null) {
					this.headImages = this.loadImageArray("/head.img", -1, null);
				}
				break;
			case 6:
				// Step 6 reads the saved progress. With no save it switches to the read-error
				// state in the middle of the sequence.
				this.loadProgress();
				break;
			case 7:
				if (this.frameImages == null) {
					this.frameImages = this.loadImageArray("/say2.img", -1, null);
				}

				break;
			case 8:
				if (this.changjingArchive == null) {
					this.changjingArchive = this.readTaggedResource("word.txt", "changjing", "UTF-8");
				}
				break;
			case 9:
				break;
			case 10:
				break;
			case 11:
				// Freeing the loading screen's own images here lets drawLoading reload them for
				// the next sequence; every sequence frees the same pair in step 11.
				this.frameImage = null;
				this.percentDigitImages = null;
				System.gc();
				this.gameState = 16;
		}

	}

	/**
	 * 分步加载，步骤 1 释放资源，步骤 11 切换状态
	 * 
	 * @param stage
	 */
	private void loadToTitle(int stage) {
		switch (stage) {
		case 1:
			// Frees battle, story and map resources before the title. changjingArchive is kept
			// here, and step 5 loads it only if it is missing.
			backgroundImage = null;
			digitImages = null;
			cardArchive = null;
			heroArchive = null;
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
			dialogData = null;
			numberImages = null;
			hitFrames = null;
			statIcons = null;
			cardNameImages = null;
			titleImages = null;
			percentDigitImages = null;
			headImages = null;
			cardImage = null;
			storyImage = null;
			headImage = null;
			arrowImage = null;
			boardImage = null;
			riseIcons = null;
			logoImage = null;
			dialogImage = null;
			backgroundImage = null;
			cardArchive = null;
			heroArchive = null;

			textD = null;
			System.gc();
			break;

		case 2:
			break;
		case 3:
			if (titleImages == null) {
				titleImages = this.loadImageArray("/title.img", -1,
						null);
			}
			break;
		case 4:
			break;

		case 5:// 场景信息
			if (changjingArchive == null) {
				changjingArchive = this.readTaggedResource("word.txt",
						"changjing", "UTF-8");
			}
			break;
		case 6:
			break;
		case 7:
			break;
		case 8:
			// Going back to the title saves progress first, so the flags and the map point reached
			// are kept.
			this.saveProgress();
			break;
		case 9:
			break;
		case 10: {
			// The player is paused and released before the level is set and the track restarts. A
			// failing setVolume is only printed, so the music still starts.
			midiPlayer.pause();
			midiPlayer.release();
			try {
				midiPlayer.setVolume(this.level);
			} catch (Exception e) {
				e.printStackTrace();
			}
			midiPlayer.play("/1.mid", true);
			this.currentMusic = "/1.mid";
			break;
		}
		case 11:
			frameImage = null;
			percentDigitImages = null;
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
	private void loadGameStoryToMap(int stage) {
		switch (stage) {
		case 1:
			break;
		case 2:

			// Drops the story screen's images and resets the title cursor once the opening story
			// has been read.
			storyWordImage = null;
			storyImage = null;
			dialogData = null;
			menuIndex = 0;

			System.gc();
			break;

		case 3:
			if (frameImages == null) {
				this.frameImages = this.loadImageArray("/say2.img", -1,
						null);
			}
			break;

		case 4:
			break;
		case 5:
			break;

		case 6:
			break;
		case 7:// 场景信息
			if (changjingArchive == null) {
				changjingArchive = this.readTaggedResource("word.txt",
						"changjing", "UTF-8");
			}
			break;
		case 8:
			break;
		case 9:
			// A new story always begins at map point 0.
			mapPoint = 0;
			break;
		case 10:
			break;
		case 11:
			frameImage = null;
			percentDigitImages = null;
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
	private void loadTeacherToMap(int stage) {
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
			dialogData = null;
			numberImages = null;
			hitFrames = null;
			statIcons = null;
			cardNameImages = null;
			titleImages = null;
			percentDigitImages = null;
			headImages = null;
			cardImage = null;
			storyImage = null;
			headImage = null;
			arrowImage = null;
			boardImage = null;
			riseIcons = null;
			logoImage = null;
			dialogImage = null;

			backgroundImage = null;
			cardArchive = null;
			heroArchive = null;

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

			// Portraits for the scene dialogue that follows on the map.
			if (headImages == null) {
				headImages = this
						.loadImageArray("/head.img", -1, null);
			}
			break;
		case 9:
			if (changjingArchive == null) {
				changjingArchive = this.readTaggedResource("word.txt",
						"changjing", "UTF-8");
			}
			// A first visit marks this point done and clears isLoaded; isLoaded true means the
			// point had already been played.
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
			// Clears tutorialStep so the win screen's tutorialStep == 8 shortcut applies only to
			// the tutorial.
			tutorialStep = 0;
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
	private void loadBattle(int stage) {
		switch (stage) {
		case 1:
			helpImage = null;
			helpWordImage = null;
			panelImage = null;
			coverImage = null;
			backgroundImage = null;
			digitImages = null;
			// Unlike the other step 1 blocks, this one keeps cardImages, numberImages, hitFrames,
			// statIcons, cardNameImages, riseIcons, frameImages and both text archives. The null
			// checks in steps 3 to 6 then reuse them across battles.
			handImage = null;
			roundImage = null;
			finishImage = null;
			dialogData = null;
			changjingArchive = null;
			titleImages = null;

			headImages = null;
			cardImage = null;
			storyImage = null;
			headImage = null;
			arrowImage = null;
			boardImage = null;
			logoImage = null;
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
			// Builds the sprite animations that runMenus plays after a card.
			this.createEffects();
			break;
		case 3:
			if (digitImages == null) {
				this.digitImages = this.loadImageArray("/demo.img", -1,
						null);
			}
			if (cardImages == null) {
				this.cardImages = this.loadImageArray("/card.img", -1,
						null);
			}
			// relayout needs cardImages loaded just above, since layoutSlots reads the height of
			// cardImages[0].
			this.relayout();
			break;

		case 4:
			if (numberImages == null) {
				this.numberImages = this.loadImageArray("/num1.img", -1,
						null);
			}
			if (hitFrames == null) {
				this.hitFrames = this.loadImageArray("/num2.img", -1,
						null);
			}

			if (statIcons == null) {
				this.statIcons = this.loadImageArray("/shuxin.img", -1,
						null);
			}
			if (frameImages == null) {
				this.frameImages = this.loadImageArray("/say2.img", -1,
						null);
			}
			if (cardNameImages == null) { 
				this.cardNameImages = this.loadImageArray("/cardN.img", -1,
						null);
			}
			if (riseIcons == null) {
				this.riseIcons = this.loadImageArray("/NumRise.img", -1,
						null);
			}
			break;

		case 5:
			if (cardArchive == null) {
				cardArchive = this.readTaggedResource("word.txt", "card",
						"UTF-8");
			}
			break;
		case 6:
			// 英雄信息
			if (heroArchive == null) {
				heroArchive = this.readTaggedResource("word.txt", "hero",
						"UTF-8");
			}
			break;
		case 7:
			break;
		case 8:
			// startBattle reads cardArchive through loadCard and cardImages for the panel
			// position, so it must follow steps 3 and 5.
			this.startBattle();
			break;
		case 9:
			break;
		case 10:
			break;
		case 11:
			frameImage = null;

			percentDigitImages = null;

			this.counter = 0;
			System.gc();
			// The battle's current fighter is taken from player only when loading is complete.
			currentFighter = player;

			gameState = 10;
			break;
		}

	}

	/**
	 * 分步加载，步骤 1 释放资源，步骤 11 切换状态
	 * 
	 * @param stage
	 */
	private void loadStoryToSelect(int stage) {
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
			dialogData = null;
			changjingArchive = null;
			titleImages = null;
			cardImage = null;
			storyImage = null;
			headImage = null;
			arrowImage = null;
			riseIcons = null;
			logoImage=null;
			dialogImage = null;
			dialogChars = (char[][]) null;
			dialogLines = null;
			headLocations = null;
			updownFlags = null;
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
			// Clears the scene dialogue so the selection screen starts without old lines.
			dialogIndex = 0;
			dialogChars = (char[][]) null;
			dialogLines = null;
			headLocations = null;
			updownFlags = null;
			System.gc();
			break;
		case 6:
			break;
		case 7:
			if (heroArchive == null) {
				heroArchive = this.readTaggedResource("word.txt", "hero",
						"UTF-8");
			}
			break;
		case 8:
			// Puts the helpMessage object itself into heroTexts[0] and empties the other two
			// texts; the loadHero calls of step 9 then replace these.
			heroTexts[0] = helpMessage;
			for (int index = 1; index <= 2; index++) {
				heroTexts[index] = "";
			}
			break;
		case 9:
			// initLevel reads heroArchive, which step 7 has loaded.
			this.initLevel();
			break;
		case 10:
			break;
		case 11:
			frameImage = null;
			percentDigitImages = null;
			System.gc();

			gameState = 18;
			break;
		}

	}

	public final void clearEffects() {
		// None of the animators cleared here is built by createEffects, so relayout keeps the
		// battle animations.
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
		// buttonImage is loaded here if needed because slots 0 to 3 are placed from its height.
		// Example: a height of 20 gives slot 0 the y 20 + 10 + 35 + 39 = 104. Slots 4 to 7 use
		// cardImages[0], which must already be loaded.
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
		// Recomputes all slot positions whatever newSize is; runMenus calls it after animateStats
		// to put the shaken bars back.
		layoutSlots();
	}

	public final void createEffects() {
		// All animators share one SpriteData from texiao2.bin and differ only in the sequence
		// given to setSequence.
		SpriteData animationTemplate = new SpriteData(1,
				"texiao2.bin", (byte) 1);
		this.openEffect = new SpriteAnimator(animationTemplate, true);
		this.openEffect.setSequence(0, 2);
		this.closeEffect = new SpriteAnimator(animationTemplate, true);
		this.closeEffect.setSequence(1, 1);
		this.glowEffect = new SpriteAnimator(animationTemplate, true);
		this.glowEffect.setSequence(2, 1);
		this.sparkEffect = new SpriteAnimator(animationTemplate, true);
		this.sparkEffect.setSequence(3, 1);
		// shakeEffect, trailEffect and pulseEffect each play on their own. ringEffect is the same
		// object as glowEffect.
		shakeEffect = new SpriteAnimator(animationTemplate, true);
		shakeEffect.setSequence(0, 2);
		trailEffect = new SpriteAnimator(animationTemplate, true);
		trailEffect.setSequence(0, 2);
		pulseEffect = new SpriteAnimator(animationTemplate, true);
		pulseEffect.setSequence(0, 2);
		this.ringEffect = glowEffect;
		this.ringEffect.setSequence(2, 1);

	}

	private void loadShowRoundToStory(int stage) {
		System.out.println("load show round to story");
		switch (stage) {
		case 1: {
			backgroundImage = null;
			digitImages = null;
			cardArchive = null;
			heroArchive = null;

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
			dialogData = null;
			numberImages = null;
			hitFrames = null;
			statIcons = null;
			cardNameImages = null;
			titleImages = null;
			percentDigitImages = null;
			headImages = null;
			cardImage = null;
			storyImage = null;
			headImage = null;
			arrowImage = null;
			boardImage = null;
			riseIcons = null;
			logoImage =null;
			dialogImage = null;

			backgroundImage = null;
			cardArchive = null;
			heroArchive = null;

			textD = null;
			backgroundImage = null;
			System.gc();
		}
			break;
		case 2: {
			cardArchive = null;
			heroArchive = null;
		}
			break;
		case 3: {
			// Portraits for the scene that follows a first win.
			if (headImages == null) {
				headImages = this
						.loadImageArray("/head.img", -1, null);
			}
		}
			break;
		case 4:
			break;
		case 5: {
			// 读取场景信息
			changjingArchive = this.readTaggedResource("word.txt",
					"changjing", "UTF-8");
		}
			break;
		case 6:
			break;
		case 7: {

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
				// A first win at point p plays scene changjing<p + 5>; a repeated win skips the
				// scene.
				this.loadScene(mapPoint + 5);
			}
			break;
		case 10: {
			// Moves to the next map point, stopping at 5. Example: a first win at point 2 marks
			// flags[2], loads scene 7, moves to point 3 and opens the dialogue in state 19.
			if (mapPoint != 5) {
				mapPoint++;
			}
		}
			break;
		case 11: {
			frameImage = null;

			percentDigitImages = null;

			System.gc();
			if (!isLoaded) {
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
	/**
	 * Runs once the game loop has ended; ends the game as shutdown() does.
	 */
	public final void onStop() {
		shutdown();
	}

	public final void shutdown() {
		// Stops and releases the music before GameMIDlet.quit, and clears the field so no later
		// call uses the released player.
		if (this.midiPlayer != null) {
			this.midiPlayer.pause();
			this.midiPlayer.release();
			this.midiPlayer = null;
		}
		GameMIDlet.quit();
	}

	public final void paint(Graphics g) {
		try {
			// Sets the font before every screen. Any exception that escapes paintState leaves a
			// debug screen showing its message instead.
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
	public final void handleReadErrorKey(int key) {

		switch (key) {
		case 20:
		case 22:
		case Canvas.KEY_NUM5:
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
		case Canvas.KEY_NUM5:
			if (deckChanged) {
				// loadSequence 3 means the tutorial battle, which goes on to tutorial step 2 in
				// state 21 after the played card instead of the effect state 20.
				if (loadSequence != 3) {
					gameState = 20;
				} else {
					tutorialStep = 2;
					gameState = 21;
					loadTutorialStep(tutorialStep);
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
		// the starting level, 0 or 30.
		case 21:
			level = 0;

			this.midiPlayer = new MidiPlayer();
			try {
				midiPlayer.setVolume(level);
			} catch (Exception e) {
				e.printStackTrace();
			}
			midiPlayer.play("/1.mid", true);
			this.currentMusic = "/1.mid";
			gameState = 3;
			break;

		case 22:
			level = 30;

			this.midiPlayer = new MidiPlayer();
			try {
				midiPlayer.setVolume(level);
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
		case Canvas.KEY_NUM4:
			// menuIndex wraps over the five title items, 0 to 4, in both directions.
			if (menuIndex <= 0) {
				menuIndex = 4;
			} else {
				menuIndex--;
			}
			decreased = true;
			break;
		case 5:
		case Canvas.KEY_NUM6:
			if (menuIndex >= 4) {
				menuIndex = 0;
			} else {
				menuIndex++;
			}
			increased = true;
			break;
		case 20:
		case 22:
		case Canvas.KEY_NUM5:
			// 选择
			switch (menuIndex) {
			case 0:
				// New game: opens the story screen with the block story<storyNumber>, clears every
				// map flag and starts at point 0.
				gameState = 11;
				if (storyImage == null) {
					storyImage = this.loadImage("/story.png");
				}

				dialogData = (this.readTaggedResource("word.txt", "story"
						+ storyNumber, "UTF-8")).trim();
				for (int index = 0; index <= (flags.length - 1); index++) {
					flags[index] = 0;
				}
				mapPoint = 0;
				break;
			case 1:

				// Continue: sequence 7 reads the save, or switches to the read-error screen when
				// there is none.
				loadSequence = 7;
				gameState = 15;
				break;
			case 2:

				// Options: menuState 3 makes the menu state draw the two-row volume menu and
				// return to the title.
				menuState = 3;
				gameState = 25;
				break;
			case 3:

				// Help from the title; menuState 3 is where handleScrollKey returns.
				helpIndex = 0;
				menuState = 3;
				resetHelpScroll();

				gameState = 27;
				break;
			case 4:
				// Quit: releases the music and exits through shutdown.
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
		case Canvas.KEY_NUM4:
			break;
		case 5:
		case Canvas.KEY_NUM6:
			break;
		case 20:
		case 22:
		case Canvas.KEY_NUM5:
			break;
		case 21:
			// Only key 21 acts on the story screen: it loads sequence 5, which leads to the map.
			loadSequence = 5;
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

		// titleImages[0] is the background and titleImages[1 + menuIndex] the highlighted item.
		// The arrows 7 and 8 are placed from titleImages[1]'s width, so every item image is taken
		// to be that wide.
		drawImageOrPlaceholder(g, titleImages[0], 0, 0, 0);

		drawImageOrPlaceholder(g, titleImages[0 + 1 + menuIndex],// 图片坐标
				this.screenWidth / 2
						- titleImages[0 + 1 + menuIndex].getWidth() / 2 - 3,
				185 - 7 - titleImages[0 + 1 + menuIndex].getHeight(), 0);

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

		// Bottom image centred 5 px above the lower screen edge.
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

		if (storyWordImage == null) {
			// storyWordImage is loaded on first draw and dropped again in step 2 of loadGameStoryToMap.
			storyWordImage = this.loadImage("/sotryword.png");
		}

		drawImageOrPlaceholder(g, storyWordImage, 10, 20, 0);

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

    public final void paintFrame(Graphics g) throws Exception {
        g.setColor(0xffda86);
        // Nothing is drawn while tutorialStep is 2.
        if (tutorialStep != 2) {
            paintScreen(g);
            g.setColor(0xffda86);
            // The card frame follows the cost type: ids up to 10 use cardImages[3], 11 to 21 use
            // [4] and 22 to 33 use [5]; any other id keeps the previous frame.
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
            // After duration ms deckChanged lets handleFire move on; the card stays on screen
            // until a key does.
            if (System.currentTimeMillis() - startTime > duration) {
                deckChanged = true;
                startTime = 0;
            }
            drawImageOrPlaceholder(g, battleImage, (screenWidth / 2) - (battleImage.getWidth() / 2), (screenHeight / 2) - (battleImage.getHeight() / 2), 0);
            drawImageOrPlaceholder(g, cardNameImages[currentCard], (screenWidth / 2) - (battleImage.getWidth() / 2) + 7, (screenHeight / 2) - font.getHeight() + (battleImage.getHeight() / 2) + 3 + 2, 0);
        }

    }

    public final void handleConfirmKey(int key) {
        switch (key) {
        case 2:
        case Canvas.KEY_NUM4:
            // 2/52 and 5/54 both toggle confirmChoice between 0 and 1, so either key flips the two-way
            // choice.
            if (confirmChoice == 0) {
                confirmChoice = 1;
            } else {
                confirmChoice = 0;
            }
            break;
        case 5:
        case Canvas.KEY_NUM6:
            if (confirmChoice == 0) {
                confirmChoice = 1;
            } else {
                confirmChoice = 0;
            }
            break;
        case 20:
        case 22:
        case Canvas.KEY_NUM5:
            // With confirmChoice 0, head.img is loaded only if not already held. Map point 0 goes to
            // state 15 with loadSequence 3, a point whose flag is 0 loads its scene and goes to 17,
            // and any other point goes to 15 with loadSequence 0. confirmChoice 1 goes to 16.
            if (confirmChoice == 0) {
                headImage = null;
                System.gc();
                if (headImages == null) {
                    headImages = loadImageArray("/head.img", -1, null);
                }
                if (mapPoint != 0) {
                    if (flags[mapPoint] == 0) {
                        loadScene(mapPoint);
                        gameState = 17;
                    } else {
                        loadSequence = 0;
                        gameState = 15;
                    }
                } else {
                    loadSequence = 3;
                    gameState = 15;
                }
            } else {
                gameState = 16;
            }
            break;
        }
    }

    public final void handleMapKey(int key) {
        switch (key) {
        case 1:
        case Canvas.KEY_NUM8:
            // Moves follow fixed neighbours. Forward moves, 0→1 and 1→2 on 2/KEY_NUM4, 2→3 and 3→4
            // on 6/KEY_NUM2 and 4→5 on 5/KEY_NUM6, need the current point's flag to be 1; the
            // moves back, 3→2, 4→3 and 5→4 on 1/KEY_NUM8, 5→4 on 2 and 2→1 on 5, are always
            // allowed.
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
        case Canvas.KEY_NUM4:
            switch (mapPoint) {
            case 0:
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
        case Canvas.KEY_NUM6:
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
        case Canvas.KEY_NUM2:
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
        case Canvas.KEY_NUM5:
            // Opens the confirm dialog with its first choice selected.
            confirmChoice = 0;
            gameState = 33;
            break;
        case 21:
            break;
        case 22:
            // Opens the in-game menu; menuState 25 records that it was opened from the map.
            menuState = 25;
            gameState = 25;
            break;
        case Canvas.KEY_NUM7:
            break;
        case Canvas.KEY_NUM9:
            break;
        }
    }

    public final void handleScrollKey(int key) {
        switch (key) {
        case 1:
        case Canvas.KEY_NUM2:
            // Steps of 20 from 0 keep helpScroll a multiple of 20, so scrolling up stops at
            // exactly 0.
            if (helpScroll > 0) {
                helpScroll -= 20;
            }
            break;
        case 6:
        case Canvas.KEY_NUM8:
            // Scrolling down stops once helpScroll is more than the text image's height minus 40.
            // Example: a 300 px image stops at 280, since at 280 the test 40 − 280 < −220 holds.
            if (40 - helpScroll < -(helpWordImage.getHeight() - 80)) {
                break;
            }
            helpScroll += 20;
            break;
        case 21:
            helpImage = null;
            helpWordImage = null;
            System.gc();
            // Returns to menuState, which key 22 sets to 25 in handleMapKey and to 26 in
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
        case Canvas.KEY_NUM4:
            // The cursor wraps across the handSize cards in hand.
            if (handCursor <= 0) {
                handCursor = handSize - 1;
            } else {
                handCursor--;
            }
            loadCard();
            break;
        case 5:
        case Canvas.KEY_NUM6:
            if (handCursor >= handSize - 1) {
                handCursor = 0;
            } else {
                handCursor++;
            }
            loadCard();
            break;
        case 20:
        case Canvas.KEY_NUM5:
            // A card is played only if player.payCost accepts it; the panel is then reloaded for
            // the card now under the cursor. deckCosts is refreshed whether or not the card was
            // played.
            if (player.payCost(player, enemyFighter, handCards[handCursor])) {
                gameState = 4;
                currentCard = handCards[handCursor];
                player.playCard(handCards[handCursor], player, enemyFighter);
                shiftArrayLeft(player, handCursor, handCards);
                loadCard();
            }
            deckCosts = getPlayableCards(handCards);
            break;
        case 22:
            // Opening the menu from battle frees the background, which paintScreen reloads when it
            // is drawn again.
            backgroundImage = null;
            System.gc();
            menuState = 26;
            gameState = 26;
            break;
        case Canvas.KEY_NUM9:
            // Discards the card under the cursor and ends the turn without playing anything.
            shiftArrayLeft(player, handCursor, handCards);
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
        // Stops only when slideX exactly equals seven card widths, stepping down by 4 from
        // screenWidth, so screenWidth minus seven card widths must be a multiple of 4. For
        // example, 176 − 7×24 = 8 ends after two frames.
        if (slideX != cardImages[0].getWidth() * 7) {
            slideX -= 4;
            paintScreen(g);
            g.drawImage(cardImages[attackCount], slideX, screenHeight - cardImages[0].getHeight(), 0);
        } else {
            // loadSequence 3 (set when confirming at map point 0) starts stage 0 in state 21. Any
            // other value goes to state 5.
            if (loadSequence != 3) {
                gameState = 5;
            } else {
                tutorialStep = 0;
                loadTutorialStep(tutorialStep);
                gameState = 21;
            }
            loadCard();
            paintScreen(g);
            g.drawImage(cardImages[attackCount], cardImages[0].getWidth() * 7, screenHeight - cardImages[0].getHeight(), 0);
            slideX = screenWidth;
            attackCount = 0;
        }

    }

    public final void paintHand(Graphics g) throws Exception {
        int kind = 0;
        int lastSlot = 0;
        if (gameState == 8) {
            lastSlot = 6;
        } else {
            lastSlot = 7;
        }
        // Covers slots 0..7, or 0..6 in state 8. deckCosts is read for every one of them, so it
        // needs at least that many entries (handSize of 8, or 7 in state 8).
        for (int i = 0; i <= lastSlot; ++i) {
            kind = 0;
            if (handCards[i] <= 10) {
                kind = 0;
            } else if (handCards[i] <= 21 && handCards[i] > 10) {
                kind = 1;
            } else if (handCards[i] > 21 && handCards[i] != 34) {
                kind = 2;
            }
            // The test reads as (slot not empty and state 5) or state 8, so in state 8 every slot
            // is drawn, an empty one with the kind 0 image.
            if (handCards[i] != 34 && gameState == 5 || gameState == 8) {
                g.drawImage(cardImages[kind], i * cardImages[0].getWidth(), screenHeight - cardImages[0].getHeight(), 0);
            }
            // In state 5 a card the player cannot pay gets the overlay cardImages[6] plus a type
            // mark, 8, 9 or 10 for cost type 0, 1 or 2.
            if (deckCosts[i] == 0 && gameState == 5 && handCards[i] != 34) {
                g.drawImage(cardImages[6], i * cardImages[0].getWidth(), screenHeight - cardImages[0].getHeight(), 0);
                switch (kind) {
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
        // cardImages[7] sits at the bottom-right corner of the screen.
        drawImageOrPlaceholder(g, cardImages[7], screenWidth - cardImages[7].getWidth(), screenHeight - cardImages[7].getHeight(), 0);
    }

    public final void paintHandHighlight(Graphics g) {
        // Tutorial version of paintHand for state 21: no cost-type marks, and in tutorial step 6
        // every slot gets the overlay cardImages[6].
        int kind = 0;
        int lastSlot = 0;
        if (gameState == 8) {
            lastSlot = 6;
        } else {
            lastSlot = 7;
        }
        for (int i = 0; i <= lastSlot; ++i) {
            kind = 0;
            if (handCards[i] <= 10) {
                kind = 0;
            } else if (handCards[i] <= 21 && handCards[i] > 10) {
                kind = 1;
            } else if (handCards[i] > 21 && handCards[i] != 34) {
                kind = 2;
            }
            if (handCards[i] != 34 && gameState == 21 || gameState == 8) {
                g.drawImage(cardImages[kind], i * cardImages[0].getWidth(), screenHeight - cardImages[0].getHeight(), 0);
            }
            if (deckCosts[i] == 0 && gameState == 21 && handCards[i] != 34) {
                g.drawImage(cardImages[6], i * cardImages[0].getWidth(), screenHeight - cardImages[0].getHeight(), 0);
            } else if (tutorialStep == 6) {
                g.drawImage(cardImages[6], i * cardImages[0].getWidth(), screenHeight - cardImages[0].getHeight(), 0);
            }
        }
        drawImageOrPlaceholder(g, cardImages[7], screenWidth - cardImages[7].getWidth(), screenHeight - cardImages[7].getHeight(), 0);
    }

    // Marks each hand card with 1 if the player can pay its cost, 0 otherwise
    public final int[] getPlayableCards(int[] cardIds) {

        // Sized by handSize, with every entry starting at 0 (not playable).
        int[] arr = new int[handSize];
        int n = 0;
        int cardConsumption = 0;
        for (n = 0; n <= arr.length - 1; ++n) {
            arr[n] = 0;
        }
        // The −2 of tag "4" is applied before the +2 of tag "9", and the floor at 0 only guards
        // the first. Example: cost 1 with both tags gives 1 − 2 below 0, so 0, then 2.
        if (costTags.contains("4") && currentFighter == player) {
            cardConsumption -= 2;
        }
        for (int i = 0; i <= arr.length - 1; ++i) {
            if (handCards[i] <= 10) {
                n = player.mat;
                cardData = extractTagged(cardArchive, ("card" + handCards[i]), "UTF-8");
                try {
                    cardConsum = Integer.parseInt(getValueForKey(cardData, "CardConsum"));
                    if (cardConsum + cardConsumption >= 0) {
                        cardConsum += cardConsumption;
                    } else {
                        cardConsum = 0;
                    }
                    if (costTags.contains("9") && currentFighter == player) {
                        cardConsum += 2;
                    }
                } catch (Exception e) {
                }
                // If the lookup or parse failed, cardConsum still holds the previous card's cost,
                // and that value is compared.
                if (n >= cardConsum) {
                    // Card 9 also needs player.lp of at least 4.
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
                cardData = extractTagged(cardArchive, ("card" + handCards[i]), "UTF-8");
                try {
                    cardConsum = Integer.parseInt(getValueForKey(cardData, "CardConsum"));
                    if (cardConsum + cardConsumption >= 0) {
                        cardConsum += cardConsumption;
                    } else {
                        cardConsum = 0;
                    }
                    if (costTags.contains("9") && currentFighter == player) {
                        cardConsum += 2;
                    }
                } catch (Exception e) {
                }
                if (n >= cardConsum) {
                    arr[i] = 1;
                }
            } else if (handCards[i] > 21 && handCards[i] != 34) {
                n = player.mp;
                cardData = extractTagged(cardArchive, ("card" + handCards[i]), "UTF-8");
                try {
                    cardConsum = Integer.parseInt(getValueForKey(cardData, "CardConsum"));
                    if (cardConsum + cardConsumption >= 0) {
                        cardConsum += cardConsumption;
                    } else {
                        cardConsum = 0;
                    }
                    if (costTags.contains("9") && currentFighter == player) {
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
        // Draws a box three font lines tall across the screen: a white fill, the four corners,
        // then side and edge tiles between them.
        int tile = 0;
        g.setColor(0xffffff);
        g.fillRect(x + 2, y, (screenWidth - 4), font.getHeight() * 3);
        drawImageOrPlaceholder(g, frameImages[0], x, y, 0);
        drawImageOrPlaceholder(g, frameImages[1], x, font.getHeight() * 3 - frameImages[1].getHeight() + y, 0);
        // The right-hand pieces are placed from screenWidth, not from x, so the box always reaches
        // the right edge.
        drawImageOrPlaceholder(g, frameImages[2], screenWidth - frameImages[2].getWidth(), y, 0);
        drawImageOrPlaceholder(g, frameImages[3], screenWidth - frameImages[2].getWidth(), font.getHeight() * 3 - frameImages[1].getHeight() + y, 0);
        // Side tile count is (3 × font height − top-left height − top-right height) / side tile
        // height. Example: font 13, corners 6 and tile 3 give (39 − 12) / 3 = 9.
        final int sideTiles = -(y + frameImages[0].getHeight() - (font.getHeight() * 3 - frameImages[2].getHeight() + y)) / frameImages[4].getHeight();
        for (tile = 0; tile <= sideTiles - 1; ++tile) {
            drawImageOrPlaceholder(g, frameImages[4], x, y + frameImages[0].getHeight() + frameImages[4].getHeight() * tile, 0);
        }
        for (tile = 0; tile <= sideTiles - 1; ++tile) {
            drawImageOrPlaceholder(g, frameImages[5], screenWidth - frameImages[5].getWidth(), y + frameImages[0].getHeight() + frameImages[4].getHeight() * tile, 0);
        }
        final int edgeTiles = (screenWidth - frameImages[2].getWidth() * 2) / frameImages[6].getWidth();
        for (tile = 0; tile <= edgeTiles - 1; ++tile) {
            drawImageOrPlaceholder(g, frameImages[6], frameImages[0].getWidth() + x + frameImages[6].getWidth() * tile, y, 0);
            drawImageOrPlaceholder(g, frameImages[7], frameImages[0].getWidth() + x + frameImages[6].getWidth() * tile, font.getHeight() * 3 - frameImages[7].getHeight() + y, 0);
        }
    }

    public final void paintBorderedBox(Graphics g, int posx, int posy, int width, int height) throws Exception {
        int i = 0;
        int max = 0;

        // In state 33 the caller's colour is kept, which is how drawExitDialog fills the selected
        // choice in magenta; elsewhere the fill is white.
        if (gameState != 33) g.setColor(0xffffff);
        g.fillRect(posx, posy, width, height);

        i = 0;
        // Width / tile width − 1 edge tiles are drawn, starting at posx + 2. Example: width 60 and
        // tile 4 give 14 tiles. The corners are drawn last, over the tile ends.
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
        int tile = 0;
        g.setColor(0xffffff);
        g.fillRect(posx + 2, posy, width - 4, height);
        drawImageOrPlaceholder(g, frameImages[0], posx, posy, 0);
        drawImageOrPlaceholder(g, frameImages[1], posx, height - frameImages[1].getHeight() + posy, 0);
        drawImageOrPlaceholder(g, frameImages[2], posx + width - frameImages[2].getWidth(), posy, 0);
        drawImageOrPlaceholder(g, frameImages[3], posx + width - frameImages[2].getWidth(), height - frameImages[1].getHeight() + posy, 0);
        // Same count as in paintFramePanel with height in place of three lines, but these loops
        // draw sideTiles + 1 tiles.
        final int sideTiles = -(posy + frameImages[0].getHeight() - (height - frameImages[2].getHeight() + posy)) / frameImages[4].getHeight();
        for (tile = 0; tile <= sideTiles; ++tile) {
            drawImageOrPlaceholder(g, frameImages[4], posx, posy + frameImages[0].getHeight() + frameImages[4].getHeight() * tile, 0);
        }
        for (tile = 0; tile <= sideTiles; ++tile) {
            drawImageOrPlaceholder(g, frameImages[5], posx + width - frameImages[5].getWidth(), posy + frameImages[0].getHeight() + frameImages[4].getHeight() * tile, 0);
        }
        final int edgeTiles = (width - frameImages[2].getWidth() * 2) / frameImages[6].getWidth();
        for (tile = 0; tile <= edgeTiles - 1; ++tile) {
            drawImageOrPlaceholder(g, frameImages[6], frameImages[0].getWidth() + posx + frameImages[6].getWidth() * tile, posy, 0);
            drawImageOrPlaceholder(g, frameImages[7], frameImages[0].getWidth() + posx + frameImages[6].getWidth() * tile, height - frameImages[7].getHeight() + posy, 0);
        }
    }

    public final void drawWrappedText(Graphics g, String s, int x, int y, int width, int height) throws Exception {
        // Line count is (height − 8) / (font height + 4), e.g. 100 with a 14 px font gives 5
        // lines.
        int lines = (height - 8) / (font.getHeight() + 4);
        
        int textLength = s.length();
        
        int textX = x + 5;
        int txtPos = y + 5;
        
        int start = 0;
        for (int i = 0; i < lines; i++) {
            int length = 0;
            int lineWidth = 0;
            // A line takes characters while its running width stays below width − 14 − x.
            // With width 176 and x 0 that is under 162 px. If a single character is
            // already too wide, the line is empty and later lines do not advance.
            while (start + length < textLength && (lineWidth += font.charWidth(s.charAt(start + length))) < width - 2 - 2 - textX - 5) {
                ++length;
            }            
            g.drawString(s.substring(start, start + length), textX + 1, txtPos - 2, 0);
            start += length;
            txtPos += font.getHeight();
        }
    }

    /**
     * 绘制卡牌详情：名称、消耗、我方/敌方资源变化以及对敌人造成的伤害。
     *
     * @param g        Graphics 上下文
     * @param cardName 卡牌名称文本
     * @param x        面板左上角横坐标
     * @param y        面板左上角纵坐标
     */
    public final void drawPanel(Graphics g, String cardName, int x, int y) {
        // Columns of the one- and two-entry layout start after the width of "我方" and are one icon
        // plus the width of "材料+15" apart.
        int columnX = x + 2 + this.font.stringWidth("我方");
        int columnWidth = this.statIcons[0].getWidth() + this.font.stringWidth("材料+15");

        g.setColor(0x0000FF);
        g.drawString(cardName + " :", x + 2, y + 2, 0);
        g.setColor(0x000000);

        String costPrefix = "消耗: ";
        g.drawString(costPrefix + this.costText, x + 2, y + 2 + this.font.getHeight() + 2, 0);

        // Cost icon by costMode: 0 uses statIcons[3], 1 uses [5] and 2 uses [7], the icons of mat,
        // end and mp.
        switch (this.costMode) {
            case 0: {
                this.drawImageOrPlaceholder(g, this.statIcons[3], x + 2 + this.font.stringWidth(costPrefix + this.costText) + 2, y + 2 + this.font.getHeight() + 2, 0);
                break;
            }
            case 2: {
                this.drawImageOrPlaceholder(g, this.statIcons[7], x + 2 + this.font.stringWidth(costPrefix + this.costText) + 2, y + 2 + this.font.getHeight() + 2, 0);
                break;
            }
            case 1: {
                this.drawImageOrPlaceholder(g, this.statIcons[5], x + 2 + this.font.stringWidth(costPrefix + this.costText) + 2, y + 2 + this.font.getHeight() + 2, 0);
            }
        }

        g.drawString("-" + this.cardCostLeft, x + 2 + this.font.stringWidth(costPrefix + this.costText) + 2 + this.statIcons[3].getWidth() + 2, y + 2 + this.font.getHeight() + 2, 0);
        // Rows are one font height apart: card name, cost, the side playing the card (m_ entries),
        // then the other side (e_ entries). One or two entries use this column layout; three or
        // more use the compact strip further down.
        if (this.allyCount != 0 && this.allyCount <= 2) {
            g.setColor(0x0000FF);
            g.drawString("我方", x + 2, y + 2 + (this.font.getHeight() * 2) + 2, 0);

            for (int i = 0; i <= this.allyCount - 1; ++i) {
                g.setColor(0xFF00FF);
                if (this.cardUsNames[i].equals("m_Tec")) {
                    this.label = "技术";
                    this.iconIndex = 2;
                } else if (this.cardUsNames[i].equals("m_Mat")) {
                    this.label = "材料";
                    this.iconIndex = 3;
                } else if (this.cardUsNames[i].equals("m_HP")) {
                    this.label = "生命";
                    this.iconIndex = 0;
                } else if (this.cardUsNames[i].equals("m_LP")) {
                    this.label = "盔甲";
                    this.iconIndex = 1;
                } else if (this.cardUsNames[i].equals("m_Str")) {
                    this.label = "统帅";
                    this.iconIndex = 4;
                } else if (this.cardUsNames[i].equals("m_End")) {
                    this.label = "兵力";
                    this.iconIndex = 5;
                } else if (this.cardUsNames[i].equals("m_Int")) {
                    this.label = "智力";
                    this.iconIndex = 6;
                } else if (this.cardUsNames[i].equals("m_MP")) {
                    this.label = "法力";
                    this.iconIndex = 7;
                }

                g.drawString(this.label, columnX + columnWidth * i, y + 2 + (this.font.getHeight() * 2) + 2, 0);
                this.drawImageOrPlaceholder(g, this.statIcons[this.iconIndex], columnX + columnWidth * i + this.font.stringWidth("材料"), y + 2 + (this.font.getHeight() * 2) + 2, 0);
                if (this.cardUsValues[i] > 0) {
                    g.drawString("+" + this.cardUsValues[i], columnX + columnWidth * i + this.font.stringWidth("材料") + this.statIcons[3].getWidth(), y + 2 + (this.font.getHeight() * 2) + 2, 0);
                } else {
                    g.drawString("" + this.cardUsValues[i], columnX + columnWidth * i + this.font.stringWidth("材料") + this.statIcons[3].getWidth(), y + 2 + (this.font.getHeight() * 2) + 2, 0);
                }
            }
        }

        if (this.enemyCount != 0 && this.enemyCount <= 2) {
            // 没有我方条目时，敌方行上移一行
            int rowShift = 0;
            if (this.allyCount == 0) {
                rowShift = 1;
            }

            g.setColor(0xFF0000);
            g.drawString("敌方", x + 2, y + 2 + (this.font.getHeight() * 3) - this.font.getHeight() * rowShift + 2, 0);

            // The enemyCount entries that follow the ally entries are drawn.
            for (int i = 0; i <= this.enemyCount - 1; ++i) {
                g.setColor(0xFF00FF);
                if (this.cardUsNames[i + this.allyCount].equals("e_Tec")) {
                    this.label = "技术";
                    this.iconIndex = 2;
                } else if (this.cardUsNames[i + this.allyCount].equals("e_Mat")) {
                    this.label = "材料";
                    this.iconIndex = 3;
                } else if (this.cardUsNames[i + this.allyCount].equals("e_HP")) {
                    this.label = "生命";
                    this.iconIndex = 0;
                } else if (this.cardUsNames[i + this.allyCount].equals("e_LP")) {
                    this.label = "盔甲";
                    this.iconIndex = 1;
                } else if (this.cardUsNames[i + this.allyCount].equals("e_Str")) {
                    this.label = "统帅";
                    this.iconIndex = 4;
                } else if (this.cardUsNames[i + this.allyCount].equals("e_End")) {
                    this.label = "兵力";
                    this.iconIndex = 5;
                } else if (this.cardUsNames[i + this.allyCount].equals("e_Int")) {
                    this.label = "智力";
                    this.iconIndex = 6;
                } else if (this.cardUsNames[i + this.allyCount].equals("e_MP")) {
                    this.label = "法力";
                    this.iconIndex = 7;
                }

                g.drawString(this.label, columnX + columnWidth * i, y + 2 + (this.font.getHeight() * 3) - this.font.getHeight() * rowShift + 2, 0);
                this.drawImageOrPlaceholder(g, this.statIcons[this.iconIndex], columnX + columnWidth * i + this.font.stringWidth("材料"), y + 2 + (this.font.getHeight() * 3) - this.font.getHeight() * rowShift + 2, 0);
                if (this.cardUsValues[i + this.allyCount] > 0) {
                    g.drawString("+" + this.cardUsValues[i + this.allyCount], columnX + columnWidth * i + this.font.stringWidth("材料") + this.statIcons[3].getWidth(), y + 2 + (this.font.getHeight() * 3) - this.font.getHeight() * rowShift + 2, 0);
                } else {
                    g.drawString("" + this.cardUsValues[i + this.allyCount], columnX + columnWidth * i + this.font.stringWidth("材料") + this.statIcons[3].getWidth(), y + 2 + (this.font.getHeight() * 3) - this.font.getHeight() * rowShift + 2, 0);
                }
            }
        }

        // This runs only when there are no ally entries, so row 2 has no ally row; when the enemy
        // row has moved up into it, the damage goes on row 3. Every "LHP" entry is drawn at the
        // same position.
        if (this.allyCount == 0) {
            for (int i = 0; i <= this.cardUsNames.length - 1; ++i) {
                if (this.cardUsNames[i].equals("LHP")) {
                    g.drawString("对敌人造成伤害" + this.cardUsValues[i], x + 2, y + 2 + (this.font.getHeight() * (this.enemyCount == 0 ? 2 : 3)) + 2, 0);
                }
            }
        }

        // In the compact layout the icons form a strip, with a stride of frame 3's width plus 2.
        // Every value is drawn at one x just past the whole strip. For example, with the panel's x
        // plus the prefix width at 48, an icon width of 10 and 3 entries, the icons sit at 53, 65
        // and 77, and the values at 48 + 3 * 12 + 1 + 5 = 90.
        if (this.allyCount > 2) {
            g.drawString("我方资源", x + 2, y + 2 + (this.font.getHeight() * 2) + 2, 0);

            for (int i = 0; i <= this.allyCount - 1; ++i) {
                if (this.cardUsNames[i].equals("m_Tec")) {
                    this.label = "技术";
                    this.iconIndex = 2;
                } else if (this.cardUsNames[i].equals("m_Mat")) {
                    this.label = "材料";
                    this.iconIndex = 3;
                } else if (this.cardUsNames[i].equals("m_HP")) {
                    this.label = "生命";
                    this.iconIndex = 0;
                } else if (this.cardUsNames[i].equals("m_LP")) {
                    this.label = "盔甲";
                    this.iconIndex = 1;
                } else if (this.cardUsNames[i].equals("m_Str")) {
                    this.label = "统帅";
                    this.iconIndex = 4;
                } else if (this.cardUsNames[i].equals("m_End")) {
                    this.label = "兵力";
                    this.iconIndex = 5;
                } else if (this.cardUsNames[i].equals("m_Int")) {
                    this.label = "智力";
                    this.iconIndex = 6;
                } else if (this.cardUsNames[i].equals("m_MP")) {
                    this.label = "法力";
                    this.iconIndex = 7;
                }

                g.setColor(0xFF00FF);
                // These x positions start from the panel's x plus the width of the "我方资源" text
                // plus 5.
                int prefixWidth = x + this.font.stringWidth("我方资源");
                this.drawImageOrPlaceholder(g, this.statIcons[this.iconIndex], prefixWidth + i * (this.statIcons[3].getWidth() + 2) + 5, y + 2 + (this.font.getHeight() * 2) + 2, 0);
                if (this.cardUsValues[i] > 0) {
                    g.drawString("+" + this.cardUsValues[i], prefixWidth + this.allyCount * (this.statIcons[3].getWidth() + 2) + 1 + 5, y + 2 + (this.font.getHeight() * 2) + 2, 0);
                } else {
                    g.drawString("" + this.cardUsValues[i], prefixWidth + this.allyCount * (this.statIcons[3].getWidth() + 2) + 1 + 5, y + 2 + (this.font.getHeight() * 2) + 2, 0);
                }
            }
        }

        if (this.enemyCount > 2) {
            // 没有我方条目时，敌方行上移一行
            int rowShift = 0;
            if (this.allyCount == 0) {
                rowShift = 1;
            }

            g.drawString("敌方资源", x + 2, y + 2 + (this.font.getHeight() * 3) - this.font.getHeight() * rowShift + 2, 0);
            g.setColor(0x0000FF);

            for (int i = 0; i <= this.enemyCount - 1; ++i) {
                if (this.cardUsNames[i + this.allyCount].equals("e_Tec")) {
                    this.label = "技术";
                    this.iconIndex = 2;
                } else if (this.cardUsNames[i + this.allyCount].equals("e_Mat")) {
                    this.label = "材料";
                    this.iconIndex = 3;
                } else if (this.cardUsNames[i + this.allyCount].equals("e_HP")) {
                    this.label = "生命";
                    this.iconIndex = 0;
                } else if (this.cardUsNames[i + this.allyCount].equals("e_LP")) {
                    this.label = "盔甲";
                    this.iconIndex = 1;
                } else if (this.cardUsNames[i + this.allyCount].equals("e_Str")) {
                    this.label = "统帅";
                    this.iconIndex = 4;
                } else if (this.cardUsNames[i + this.allyCount].equals("e_End")) {
                    this.label = "兵力";
                    this.iconIndex = 5;
                } else if (this.cardUsNames[i + this.allyCount].equals("e_Int")) {
                    this.label = "智力";
                    this.iconIndex = 6;
                } else if (this.cardUsNames[i + this.allyCount].equals("e_MP")) {
                    this.label = "法力";
                    this.iconIndex = 7;
                }

                // The strip is measured from the panel's x plus the width of "我方资源", with the
                // same stride as the ally strip, so both strips line up.
                int prefixWidth = x + this.font.stringWidth("我方资源");
                this.drawImageOrPlaceholder(g, this.statIcons[this.iconIndex], prefixWidth + i * (this.statIcons[3].getWidth() + 2) + 5, y + 2 + (this.font.getHeight() * 3) - this.font.getHeight() * rowShift + 2, 0);
                if (this.cardUsValues[i + this.allyCount] > 0) {
                    g.drawString("+" + this.cardUsValues[i + this.allyCount], prefixWidth + this.enemyCount * (this.statIcons[3].getWidth() + 2) + 5, y + 2 + (this.font.getHeight() * 3) - this.font.getHeight() * rowShift + 2, 0);
                } else {
                    g.drawString("" + this.cardUsValues[i + this.allyCount], prefixWidth + this.enemyCount * (this.statIcons[3].getWidth() + 2) + 5, y + 2 + (this.font.getHeight() * 3) - this.font.getHeight() * rowShift + 2, 0);
                }
            }
        }

    }

    public final void paintScreen(Graphics graphics) throws Exception {
        // Fills a fixed 240 × 320 black area, then draws the background and the top bar.
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        // 画背景
        if (backgroundImage == null) {
            backgroundImage = loadImage("/BackGround1.PNG");
        }
        graphics.drawImage(backgroundImage, 0, 0, 0);
        if (buttonImage == null) {
            buttonImage = loadImage("/Up.PNG");
        }
        drawImageOrPlaceholder(graphics, buttonImage, 0, 0, 0);
        // 画出手中的牌
        if (loadSequence == 3) {
            // The tutorial battle (loadSequence 3) draws its hand with paintHandHighlight in every
            // state; other battles hide the hand in states 6, 10, 12 and 20.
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
        // digitImages frame i sits at slot i, except that frames 0 and 1 are swapped; the lower
        // slots 4 to 7 are shifted 30 px right.
        graphics.drawImage(digitImages[0], slotPositions[1][0], slotPositions[1][1], Graphics.BOTTOM | Graphics.RIGHT); 
        graphics.drawImage(digitImages[1], slotPositions[0][0], slotPositions[0][1], Graphics.BOTTOM | Graphics.RIGHT);
        graphics.drawImage(digitImages[2], slotPositions[2][0], slotPositions[2][1], Graphics.BOTTOM | Graphics.RIGHT);
        graphics.drawImage(digitImages[3], slotPositions[3][0], slotPositions[3][1], Graphics.BOTTOM | Graphics.RIGHT);
        graphics.drawImage(digitImages[5], slotPositions[5][0] + 30, slotPositions[5][1], Graphics.BOTTOM | Graphics.RIGHT);
        graphics.drawImage(digitImages[4], slotPositions[4][0] + 30, slotPositions[4][1], Graphics.BOTTOM | Graphics.RIGHT);
        graphics.drawImage(digitImages[6], slotPositions[6][0] + 30, slotPositions[6][1], Graphics.BOTTOM | Graphics.RIGHT);
        graphics.drawImage(digitImages[7], slotPositions[7][0] + 30, slotPositions[7][1], Graphics.BOTTOM | Graphics.RIGHT);
        // 画手牌指示
        if (gameState == 5 || gameState == 21) {
            // The hand marker is shown only while a card can be chosen: the player's hand in state
            // 5 and the tutorial in state 21.
            if (handImage == null) {
                handImage = loadImage("/hand.PNG");
            }
            graphics.setClip(0, 0, super.screenWidth, super.screenHeight);
            // The marker's x is handCursor × the width of cardImages[0], which assumes every card
            // image has that width. Its y places it on the card row at the bottom of the screen.
            drawImageOrPlaceholder(graphics, handImage, handCursor * this.cardImages[0].getWidth(),
            super.screenHeight - this.cardImages[0].getHeight(), 
            0);
        }
    
        // 画双方属性数值，countA为2、3、4、5、7时只画对应部分
        if (this.tutorialStep == 2 || this.tutorialStep == 3 || this.tutorialStep == 4 || this.tutorialStep == 5 || this.tutorialStep == 7) {
            // tutorialStep values 2, 3, 4, 5 and 7 redraw a single group: 2 the frame, 3 both hp values,
            // 4 the player stats, 5 the enemy stats, 7 both lp values. Any other tutorialStep, including
            // 6, takes the full redraw below, and only that path can show the hint box.
            if (this.tutorialStep == 2) {
                this.paintFrame(graphics);
            } else if (this.tutorialStep == 3) {
                graphics.setColor(16711935);
                this.drawNumber(graphics,
                    String.valueOf(this.player.hp), 
                    this.numberImages, 
                    2 + this.statIcons[0].getWidth() + 1,
                    2, 5, 0);
                this.drawNumber(graphics,
                    String.valueOf(this.enemyFighter.hp),
                    this.numberImages,
                    2 + this.statIcons[0].getWidth() + this.numberImages[0].getWidth() * 8 + this.statIcons[0].getWidth() * 6 - 3,
                    2, 5, 0);
            } else if (this.tutorialStep == 4) {
                graphics.setColor(16711935);
                drawNumber(graphics,
                    String.valueOf(this.player.tec), 
                    this.numberImages,
                    2 + this.statIcons[0].getWidth() + this.numberImages[0].getWidth() * 2 + 7 + this.statIcons[0].getWidth(),
                    2, 5, 0);
                drawNumber(graphics,
                    String.valueOf(this.player.mat), this.numberImages,
                    2 + this.statIcons[0].getWidth() + this.numberImages[0].getWidth() * 2 + 7 + this.statIcons[0].getWidth(),
                    2 + this.statIcons[0].getHeight() + 2, 5, 0);
                drawNumber(graphics,
                    String.valueOf(this.player.str), 
                    this.numberImages,
                    2 + this.statIcons[0].getWidth() + this.numberImages[0].getWidth() * 4 + 12 + this.statIcons[0].getWidth() * 2,
                    2, 5, 0);
                drawNumber(graphics,
                    String.valueOf(this.player.end), this.numberImages,
                    2 + this.statIcons[0].getWidth() + this.numberImages[0].getWidth() * 4 + 12 + this.statIcons[0].getWidth() * 2,
                    2 + this.statIcons[0].getHeight() + 2, 5, 0);
                    drawNumber(graphics,
                    String.valueOf(this.player.intel), 
                    this.numberImages,
                    2 + this.statIcons[0].getWidth() + this.numberImages[0].getWidth() * 6 + this.statIcons[0].getWidth() * 4 + 4,
                    2, 4, 0);
                    drawNumber(graphics,
                    String.valueOf(this.player.mp), 
                    this.numberImages,
                    2 + this.statIcons[0].getWidth() + this.numberImages[0].getWidth() * 6 + this.statIcons[0].getWidth() * 4 + 4,
                    2 + this.statIcons[0].getHeight() + 2, 4, 0);
            } else if (this.tutorialStep == 5) {
                graphics.setColor(16711935);
                drawNumber(graphics,
                    String.valueOf(this.enemyFighter.tec), 
                    this.numberImages,
                    2 + this.statIcons[0].getWidth() + this.numberImages[0].getWidth() * 10 + this.statIcons[0].getWidth() * 8 - 9,
                    2, 5, 0);
                drawNumber(graphics,
                    String.valueOf(this.enemyFighter.mat),this.numberImages,
                    2 + this.statIcons[0].getWidth() + this.numberImages[0].getWidth() * 10 + this.statIcons[0].getWidth() * 8 - 9,
                    2 + this.statIcons[0].getHeight() + 2, 5, 0);
                drawNumber(graphics,
                    String.valueOf(this.enemyFighter.str),this.numberImages,
                    2 + this.statIcons[0].getWidth() + this.numberImages[0].getWidth() * 12 + this.statIcons[0].getWidth() * 10 - 12 - 2,
                    2, 5, 0);
                drawNumber(graphics,
                    String.valueOf(this.enemyFighter.end), this.numberImages,
                    2 + this.statIcons[0].getWidth() + this.numberImages[0].getWidth() * 12 + this.statIcons[0].getWidth() * 10 - 12 - 2,
                    2 + this.statIcons[0].getHeight() + 2, 5, 0);
                    drawNumber(graphics,
                    String.valueOf(this.enemyFighter.intel), this.numberImages,
                    2 + this.statIcons[0].getWidth() + this.numberImages[0].getWidth() * 14 + this.statIcons[0].getWidth() * 12 - 15 - 6,
                    2, 4, 0);
                    drawNumber(graphics,
                    String.valueOf(this.enemyFighter.mp),this.numberImages,
                    2 + this.statIcons[0].getWidth() + this.numberImages[0].getWidth() * 14 + this.statIcons[0].getWidth() * 12 - 15 - 6,
                    2 + this.statIcons[0].getHeight() + 2, 4, 0);
            } else if (this.tutorialStep == 7) {
                graphics.setColor(16711935);
                this.drawNumber(graphics,
                    String.valueOf(this.player.lp),
                    this.numberImages, 
                    2 + this.statIcons[0].getWidth() + 1,
                    2 + this.statIcons[0].getHeight() + 2, 5, 0);
                this.drawNumber(graphics,
                    String.valueOf(this.enemyFighter.lp), 
                    this.numberImages,
                    2 + this.statIcons[0].getWidth() + this.numberImages[0].getWidth() * 8 + this.statIcons[0].getWidth() * 6 - 3,
                    2 + this.statIcons[0].getHeight() + 2, 5, 0);
            }
        } else {
            //画提示框
            if (gameState != 4 && gameState != 6
            && gameState != 10 && gameState != 20 
            && tutorialStep != 3 && gameState != 23 
            && gameState != 24 
            && player.hp < 100 && player.hp > 0 
            && enemyFighter.hp > 0 && enemyFighter.hp < 100) {
                // The card panel shows only outside the battle's transition states and while both
                // hp values are strictly between 0 and 100.
                graphics.setClip(0, 0, super.screenWidth, super.screenHeight);
                this.paintFramedRect(graphics, 
                    this.panelX,
                    this.barY - 10 - 5, 
                    super.screenWidth,
                    super.screenHeight - this.cardImages[0].getHeight() - this.barY + 15);
                this.drawPanel(graphics, this.cardName, this.panelX + 2, this.barY - 10);
            }
            // Full redraw: the player's values fill the first columns and the enemy's start eight
            // digit widths and six icon widths further on. Example: a 10 px icon and 6 px digits
            // put player hp at x 13 and enemy hp at 2 + 10 + 48 + 60 − 3 = 117.
            this.drawNumber(graphics,
                String.valueOf(this.player.hp), 
                this.numberImages,
                2 + this.statIcons[0].getWidth() + 1,
                2, 5, 0);
            this.drawNumber(graphics,
                String.valueOf(this.player.lp), 
                this.numberImages,
                2 + this.statIcons[0].getWidth() + 1,
                2 + this.statIcons[0].getHeight() + 2, 5, 0);
                this.drawNumber(graphics,
                String.valueOf(this.player.tec), 
                this.numberImages,
                2 + this.statIcons[0].getWidth() + this.numberImages[0].getWidth() * 2 + 7 + this.statIcons[0].getWidth(),
                2, 5, 0);
                drawNumber(graphics,
                String.valueOf(this.player.mat), this.numberImages,
                2 + this.statIcons[0].getWidth() + this.numberImages[0].getWidth() * 2 + 7 + this.statIcons[0].getWidth(),
                2 + this.statIcons[0].getHeight() + 2, 5, 0);
                this.drawNumber(graphics,
                String.valueOf(this.player.str), 
                this.numberImages,
                2 + this.statIcons[0].getWidth() + this.numberImages[0].getWidth() * 4 + 12 + this.statIcons[0].getWidth() * 2,
                2, 5, 0);
                this.drawNumber(graphics,
                String.valueOf(this.player.end),
                this.numberImages,
                2 + this.statIcons[0].getWidth() + this.numberImages[0].getWidth() * 4 + 12 + this.statIcons[0].getWidth() * 2,
                2 + this.statIcons[0].getHeight() + 2, 5, 0);
                this.drawNumber(graphics,
                String.valueOf(this.player.intel), 
                this.numberImages,
                2 + this.statIcons[0].getWidth() + this.numberImages[0].getWidth() * 6 + this.statIcons[0].getWidth() * 4 + 4,
                2, 4, 0);
                this.drawNumber(graphics,
                String.valueOf(this.player.mp), 
                this.numberImages,
                2 + this.statIcons[0].getWidth() + this.numberImages[0].getWidth() * 6 + this.statIcons[0].getWidth() * 4 + 4,
                2 + this.statIcons[0].getHeight() + 2, 4, 0);
                this.drawNumber(graphics,
                String.valueOf(this.enemyFighter.hp),
                this.numberImages,
                2 + this.statIcons[0].getWidth() + this.numberImages[0].getWidth() * 8 + this.statIcons[0].getWidth() * 6 - 3,
                2, 5, 0);
                this.drawNumber(graphics,
                String.valueOf(this.enemyFighter.lp), 
                this.numberImages,
                2 + this.statIcons[0].getWidth() + this.numberImages[0].getWidth() * 8 + this.statIcons[0].getWidth() * 6 - 3,
                2 + this.statIcons[0].getHeight() + 2, 5, 0);
                this.drawNumber(graphics,
                String.valueOf(this.enemyFighter.tec), 
                this.numberImages,
                2 + this.statIcons[0].getWidth() + this.numberImages[0].getWidth() * 10 + this.statIcons[0].getWidth() * 8 - 9,
                2, 5, 0);
                this.drawNumber(graphics,
                String.valueOf(this.enemyFighter.mat),this.numberImages,
                2 + this.statIcons[0].getWidth() + this.numberImages[0].getWidth() * 10 + this.statIcons[0].getWidth() * 8 - 9,
                2 + this.statIcons[0].getHeight() + 2, 5, 0);
                this.drawNumber(graphics,
                String.valueOf(this.enemyFighter.str),this.numberImages,
                2 + this.statIcons[0].getWidth() + this.numberImages[0].getWidth() * 12 + this.statIcons[0].getWidth() * 10 - 12 - 2,
                2, 5, 0);
                this.drawNumber(graphics,
                String.valueOf(this.enemyFighter.end), this.numberImages,
                2 + this.statIcons[0].getWidth() + this.numberImages[0].getWidth() * 12 + this.statIcons[0].getWidth() * 10 - 12 - 2,
                2 + this.statIcons[0].getHeight() + 2, 5, 0);
                this.drawNumber(graphics,
                String.valueOf(this.enemyFighter.intel), 
                this.numberImages,
                2 + this.statIcons[0].getWidth() + this.numberImages[0].getWidth() * 14 + this.statIcons[0].getWidth() * 12 - 15 - 6,
                2, 4, 0);
                this.drawNumber(graphics,
                String.valueOf(this.enemyFighter.mp),
                this.numberImages,
                2 + this.statIcons[0].getWidth() + this.numberImages[0].getWidth() * 14 + this.statIcons[0].getWidth() * 12 - 15 - 6,
                2 + this.statIcons[0].getHeight() + 2, 4, 0);
        }
        // 画人物面板框
        int frameShift = 0;
        // Each icon column steps by one icon width, two digit widths and 5 px; columns 4 to 7
        // start 5 px further left than that step gives.
        for (int index = 0; index <= 7; ++index) {
            if (index <= 3) {
                drawImageOrPlaceholder(graphics, this.statIcons[frameShift], 
                2 + this.statIcons[0].getWidth() * index + this.numberImages[0].getWidth() * 2 * index + 5 * index, 
                2, 0);
                drawImageOrPlaceholder(graphics, this.statIcons[frameShift + 1], 
                2 + this.statIcons[0].getWidth() * index + this.numberImages[0].getWidth() * 2 * index + 5 * index,
                2 + this.statIcons[0].getHeight() + 2, 0);
            } else {
                drawImageOrPlaceholder(graphics, this.statIcons[frameShift],
                this.statIcons[0].getWidth() * index + this.numberImages[0].getWidth() * 2 * index + 5 * index - 3,
                2, 0);
                drawImageOrPlaceholder(graphics, this.statIcons[frameShift + 1], 
                this.statIcons[0].getWidth() * index + this.numberImages[0].getWidth() * 2 * index + 5 * index - 3,
                2 + this.statIcons[0].getHeight() + 2, 0);
            }
            // frameShift runs 0, 2, 4, 6, 0, 2, 4, 6. The enemy columns therefore reuse the
            // player's icon pairs, and statIcons must hold at least 8 images.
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
        // Bubble sort in place over values.length passes, so the caller's array itself is
        // reordered and returned. Example: {3, 29, 12} becomes {29, 12, 3}.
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
        int index = 0;
        // The enemy plays the first affordable card among 4 to 10 and 31 while its hp is 40 or
        // less or 80 or more. A play sets state 4, records the card and its CardConsum, removes it
        // with shiftArrayLeft, draws a replacement and sets cardsDealt, which turns every later
        // helper this turn into a no-op.
        if (!this.cardsDealt)
        	if (this.enemyFighter.hp <= 40
        		|| this.enemyFighter.hp >= 80) {
        	search: {
	    		for (index = 0; index <= cards.length - 1; index++) {
    				if ((cards[index] >= 4 && cards[index] <= 10 || cards[index] == 31)
    					&& this.enemyFighter.payCost(this.enemyFighter, this.player, cards[index])) {
    					this.gameState = 4;
    					this.enemyFighter.playCard(cards[index], this.enemyFighter, this.player);
    					this.currentCard = cards[index];
    					try {
    						this.cardData = extractTagged(this.cardArchive, "card" + String.valueOf(cards[index]), "UTF-8");
    						this.cardConsum = Integer.parseInt(getValueForKey(this.cardData, "CardConsum"));
    					} catch (Exception e) {
    						e.printStackTrace();
    					}
        
    					this.shiftArrayLeft(this.enemyFighter, index, this.slots);
    					this.chooseCard(this.enemyFighter, this.slots);
    					this.cardsDealt = true;
    					System.out.println("Computer==1");
    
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
    	int index = 0;
    
    	if (!this.cardsDealt) {
    		for (index = 0; index <= cards.length - 1; index++) {
    			// Same play steps as computerPlayCard1. payCost is only called for a matching id,
    			// since && stops at the id test.
    			if ((cards[index] == 15 || cards[index] == 12 || cards[index] == 17 || cards[index] == 25)
    				&& this.enemyFighter.payCost(this.enemyFighter, this.player, cards[index])) {
    				this.gameState = 4;
    				this.enemyFighter.playCard(cards[index], this.enemyFighter, this.player);
    				this.currentCard = cards[index];
    				try {
    					this.cardData = extractTagged(this.cardArchive, "card" + String.valueOf(cards[index]), "UTF-8");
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
    	int index = 0;
    
    	if (!this.cardsDealt) {
    		// playEnemyTurn tries this set when the player's str is below its lp.
    		for (index = 0; index <= cards.length - 1; index++) {
    			if ((cards[index] == 15 || cards[index] == 17 || cards[index] == 24)
    				&& this.enemyFighter.payCost(this.enemyFighter, this.player, cards[index])) {
    				this.gameState = 4;
    				this.enemyFighter.playCard(cards[index], this.enemyFighter, this.player);
    				this.currentCard = cards[index];
    				try {
    					this.cardData = extractTagged(this.cardArchive, "card" + String.valueOf(cards[index]), "UTF-8");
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
    	int index = 0;
    
    	if (!this.cardsDealt) {
    		for (index = 0; index <= cards.length - 1; index++) {
    			// playEnemyTurn tries this set when the player's str is at least its lp.
    			if ((cards[index] == 15 || cards[index] == 17 || cards[index] == 21 || cards[index] == 23)
    				&& this.enemyFighter.payCost(this.enemyFighter, this.player, cards[index])) {
    				this.gameState = 4;
    				this.enemyFighter.playCard(cards[index], this.enemyFighter, this.player);
    				this.currentCard = cards[index];
    				try {
    					this.cardData = extractTagged(this.cardArchive, "card" + String.valueOf(cards[index]), "UTF-8");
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
    	int index = 0;
    
    	if (!this.cardsDealt) {
    		for (index = 0; index <= cards.length - 1; index++) {
    			// playEnemyTurn tries this set early when the enemy has 5 hp or less, and once
    			// more near the end.
    			if ((cards[index] == 11 || cards[index] == 26)
    					&& this.enemyFighter.payCost(this.enemyFighter, this.player, cards[index])) {
    				this.gameState = 4;
    				this.enemyFighter.playCard(cards[index], this.enemyFighter, this.player);
    				this.currentCard = cards[index];
    				try {
    					this.cardData = extractTagged(this.cardArchive, "card" + String.valueOf(cards[index]), "UTF-8");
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
    	int index = 0;
    
    	if (!this.cardsDealt) {
    		for (index = 0; index <= cards.length - 1; index++) {
    			// playEnemyTurn tries this set early when the enemy has 5 mp or less, and once
    			// more near the end.
    			if ((cards[index] == 28 || cards[index] == 22)
    				&& this.enemyFighter.payCost(this.enemyFighter, this.player, cards[index])) {
    				this.gameState = 4;
    				this.enemyFighter.playCard(cards[index], this.enemyFighter, this.player);
    				this.currentCard = cards[index];
    				try {
    					this.cardData = extractTagged(this.cardArchive, "card" + String.valueOf(cards[index]), "UTF-8");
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
    		// Only while the player's hp is 30 or less or 70 or more; otherwise the turn falls
    		// through to the later sets.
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
    						this.cardData = extractTagged(this.cardArchive, "card" + String.valueOf(cards[index]), "UTF-8");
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
    	int index = 0;
    
    	if (!this.cardsDealt) {
    		for (index = 0; index <= cards.length - 1; index++) {
    			// Unlike computerPlayCard2 this set has no hp condition and includes 15 but not 32
    			// or 33.
    			if ((cards[index] == 8 || cards[index] == 12 || cards[index] == 13 || cards[index] == 14
    				|| cards[index] == 15 || cards[index] == 16 || cards[index] == 18 || cards[index] == 19
    				|| cards[index] == 20 || cards[index] == 21 || cards[index] == 29 || cards[index] == 30)
    				&& this.enemyFighter.payCost(this.enemyFighter, this.player, cards[index])) {
    				this.gameState = 4;
    				this.enemyFighter.playCard(cards[index], this.enemyFighter, this.player);
    				this.currentCard = cards[index];
    				try {
    					this.cardData = extractTagged(this.cardArchive, "card" + String.valueOf(cards[index]), "UTF-8");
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

    public final void pickCards(int[] array) {
        if (cardsDealt) {
            return;
        }
        // Last chance before discarding: the first affordable card of any id, scanning the sorted
        // hand from the highest id down.
        for (int i = 0; i <= array.length - 1; i++) {
            if (enemyFighter.payCost(enemyFighter, player, array[i])) {

                gameState = 4;
                enemyFighter.playCard(array[i], enemyFighter, player);
                currentCard = array[i];
                try {
                    cardData = extractTagged(cardArchive, "card" + array[i], "UTF-8");
                    cardConsum = Integer.parseInt(getValueForKey(cardData, "CardConsum"));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                shiftArrayLeft(enemyFighter, i, slots);

                chooseCard(enemyFighter, slots);
                cardsDealt = true;
                System.out.println("Computer==11");
                return;
            }
        }

    }

    public final void discardRandomCard(int[] array) {
        if (cardsDealt) {
            return;
        }
        // Reached only when nothing was played: a random slot 0 to 7 is dropped and refilled, and
        // state 10 ends the enemy turn without the played-card states.
        shiftArrayLeft(enemyFighter, randomInt(0, 7), slots);
        chooseCard(enemyFighter, slots);
        cardsDealt = true;
        gameState = 10;
    }

    public final void playEnemyTurn(int[] array) {
        // Sorting puts higher ids first, and because slots itself is sorted, the enemy's hand
        // order changes. Helpers run in priority order; the first that plays sets cardsDealt and
        // the rest return at once.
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
        // The player's str compared with its lp chooses between the two middle sets.
        if (player.str >= player.lp) {
            computerPlayCard7(sortedArray);
        } else {
            computerPlayCard8(sortedArray);
        }

        computerPlayCard6(sortedArray);
        computerPlayCard5(sortedArray);
        pickCards(sortedArray);
        discardRandomCard(sortedArray);
    }

    public final void loadWords() {
        dialogDone = false;
        autoAdvance = true;
        try {
            // Ending text: block "end" with num lines word0, word1 and so on. Unlike loadScene it
            // has no portraits or box positions, since drawStory needs none.
            dialogData = readTaggedResource("word.txt", "end", "UTF-8");
            dialogCount = Integer.parseInt(getValueForKey(dialogData, "num").trim());
            dialogChars = new char[dialogCount][];
            dialogLines = new String[dialogCount];
            for (int i = 0; i <= dialogCount - 1; i++) {
                dialogChars[i] = getValueForKey(dialogData, "word" + i).toCharArray();
                dialogLines[i] = getValueForKey(dialogData, "word" + i);
            }
        } catch (Exception exception) {
            System.out.println("Exception" + enemyCards);
            exception.printStackTrace();
        }

    }

    /**
     * Each line j of changjing<n> needs head j, word j and updown j. dialogIndex is not reset here.
     */
    public final void loadScene(int sceneNumber) {
        dialogDone = false;
        autoAdvance = true;
        try {
            dialogData = extractTagged(changjingArchive, "changjing" + sceneNumber, "UTF-8");
            // num gives the line count and sizes every array, so each of word0 to word<num − 1>
            // must be present.
            dialogCount = Integer.parseInt(getValueForKey(dialogData, "num").trim());
            dialogChars = new char[dialogCount][];
            dialogLines = new String[dialogCount];
            headLocations = new int[dialogCount];
            updownFlags = new int[dialogCount];
            for (int j = 0; j <= dialogCount - 1; j++) {
                // headLocations index headImages, so each head value must be a valid image
                // index.
                headLocations[j] = Integer.parseInt(getValueForKey(dialogData, "head" + j).trim());
                dialogChars[j] = getValueForKey(dialogData, "word" + j).toCharArray();
                dialogLines[j] = getValueForKey(dialogData, "word" + j);
                updownFlags[j] = Integer.parseInt(getValueForKey(dialogData, "updown" + j).trim());
            }

        } catch (Exception exception) {
            System.out.println("Exception" + enemyCards);
            exception.printStackTrace();
        }

    }

    /**
     * Backdrop of a dialogue scene, drawn before its box and portrait.
     */
    public final void drawDialogScene(Graphics g) {
        clearScreen(g);
        if (storyImage == null) {
            storyImage = loadImage("/story.png");
        }
        drawImageOrPlaceholder(g, storyImage, 0, 0, 0);
    }

    public final void drawWordPuzzle(Graphics g) throws Exception {
        drawDialogScene(g);
        // updownFlags 0 puts the box and portrait at the top, any other value at the bottom. Text
        // is 9 characters by 2 rows, 15 px and 18 px apart.
        if (updownFlags[dialogIndex] == 0) {
            paintFramePanel(g, 0, 0);
            g.setColor(0);
            drawImageOrPlaceholder(g, headImages[headLocations[dialogIndex]], 2, 7, 0);
            // Text starts right of the portrait using headImages[0]'s width, so every head image
            // should be that wide. A line advances only once typing has finished and currentKey
            // is nonzero.
            if (drawTypewriterText(g, dialogChars[dialogIndex], (byte) 9, (byte) 2, headImages[0].getWidth() + 7, 12, 15, 18)
                    && currentKey != 0) {
                dialogIndex++;
                currentKey = 0;
                charIndex = 0;
                lineIndex = 0;
                pageStart = 0;
                // After the last line, dialogIndex stays equal to dialogCount and the arrays stay
                // loaded.
                if (dialogIndex == dialogCount) {
                    dialogDone = true;
                    autoAdvance = false;
                    loadSequence = 0;
                    gameState = 15;
                    return;
                }
            }
        } else {
            paintFramePanel(g, 0, screenHeight - font.getHeight() * 3);
            g.setColor(0);
            drawImageOrPlaceholder(g, headImages[headLocations[dialogIndex]], 2, screenHeight - font.getHeight() * 3 + 2 + 5, 0);
            if (drawTypewriterText(g, dialogChars[dialogIndex], (byte) 9, (byte) 2, headImages[0].getWidth() + 7, screenHeight - font.getHeight() * 3 + 2 + 5 + 5, 15, 18)
                    && currentKey != 0) {
                dialogIndex++;
                currentKey = 0;
                charIndex = 0;
                lineIndex = 0;
                pageStart = 0;
                if (dialogIndex == dialogCount) {
                    dialogDone = true;
                    autoAdvance = false;
                    loadSequence = 0;
                    gameState = 15;
                }
            }
        }
    }

    /**
     * Same as drawWordPuzzle, except that the end of the dialogue frees the arrays and resets
     * dialogIndex.
     */
    public final void drawWordPuzzleDone(Graphics g) throws Exception {
        drawDialogScene(g);
        if (updownFlags[dialogIndex] == 0) {
            paintFramePanel(g, 0, 0);
            g.setColor(0);
            drawImageOrPlaceholder(g, headImages[headLocations[dialogIndex]], 2, 7, 0);
            if (drawTypewriterText(g, dialogChars[dialogIndex], (byte) 9, (byte) 2, headImages[0].getWidth() + 7, 12, 15, 18)
                    && currentKey != 0) {
                dialogIndex++;
                currentKey = 0;
                charIndex = 0;
                lineIndex = 0;
                pageStart = 0;
                if (dialogIndex == dialogCount) {
                    dialogDone = true;
                    autoAdvance = false;

                    dialogChars = null;
                    dialogLines = null;
                    headLocations = null;
                    updownFlags = null;
                    dialogIndex = 0;
                    // flags[5] set means the last map point is done, so the ending text loads and
                    // plays in state 31; otherwise the map comes back.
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
            paintFramePanel(g, 0, screenHeight - font.getHeight() * 3);
            g.setColor(0);
            drawImageOrPlaceholder(g, headImages[headLocations[dialogIndex]], 2, screenHeight - font.getHeight() * 3 + 2 + 5, 0);
            if (drawTypewriterText(g, dialogChars[dialogIndex], (byte) 9, (byte) 2, headImages[0].getWidth() + 7, screenHeight - font.getHeight() * 3 + 7 + 5, 15, 18)
                    && currentKey != 0) {
                dialogIndex++;
                currentKey = 0;
                charIndex = 0;
                lineIndex = 0;
                pageStart = 0;
                if (dialogIndex == dialogCount) {
                    dialogDone = true;
                    autoAdvance = false;

                    dialogChars = null;
                    dialogLines = null;
                    headLocations = null;
                    updownFlags = null;
                    dialogIndex = 0;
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
        // The question box is 15 px wider than its text, and both choice boxes are placed from
        // screenWidth / 2 − 40. In state 33 paintBorderedBox keeps the colour set just before it,
        // so the selected box is magenta and the other white.
        paintBorderedBox(g, screenWidth / 2 - 40, 65, font.stringWidth("是否进入关卡") + 15, 30);
        g.setColor(0);
        g.drawString("是否进入关卡", screenWidth / 2 - 40 + 5, 72, 0);
        // confirmChoice 0 marks the yes box in magenta and confirmChoice 1 marks the no box.
        if (confirmChoice == 0) {
            g.setColor(0x00ff00ff);
        } else {
            g.setColor(0x00ffffff);
        }

        paintBorderedBox(g, screenWidth / 2 - 40 + (screenWidth / 2 - 40) / 4 - 20 - 5, 65 + font.stringWidth("是") + 15 + 15, font.stringWidth("是") + 25, 30);
        g.setColor(0);
        g.drawString("是", screenWidth / 2 - 40 + (screenWidth / 2 - 40) / 4 + 10 - 20 - 5, 65 + font.stringWidth("是") + 15 + 10 - 3 + 15, 0);
        if (confirmChoice == 1) {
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
        drawImageOrPlaceholder(g, storyImage, 0, 0, 0);
        g.setColor(0);
        // 四个方向偏移绘制作为文字描边
        drawTypewriterText(g, dialogChars[dialogIndex], (byte) 10, (byte) 7, 11, screenHeight / 2 - font.getHeight() - 30, 15, 15);

        drawTypewriterText(g, dialogChars[dialogIndex], (byte) 10, (byte) 7, 9, screenHeight / 2 - font.getHeight() - 30, 15, 15);
        drawTypewriterText(g, dialogChars[dialogIndex], (byte) 10, (byte) 7, 10, screenHeight / 2 - font.getHeight() - 30 + 1, 15, 15);
        drawTypewriterText(g, dialogChars[dialogIndex], (byte) 10, (byte) 7, 10, screenHeight / 2 - font.getHeight() - 30 - 1, 15, 15);
        g.setColor(0x00ffffff);
        // Five calls per frame reach drawTypewriterText. In state 31 it adds a character only when
        // 30 ms have passed, so the four outline passes do not speed up the reveal.
        if (drawTypewriterText(g, dialogChars[dialogIndex], (byte) 10, (byte) 7, 10, screenHeight / 2 - font.getHeight() - 30, 15, 15) && currentKey != 0) {
            dialogIndex++;
            currentKey = 0;
            charIndex = 0;
            lineIndex = 0;
            pageStart = 0;
            if (dialogIndex == dialogCount) {
                dialogDone = true;
                autoAdvance = false;

                dialogChars = null;
                dialogLines = null;
                headLocations = null;
                updownFlags = null;
                dialogIndex = 0;
                // Finishing the story clears the current map point's flag and steps mapPoint back
                // by one. loadSequence = 6 here, against 0 after a dialogue scene.
                flags[mapPoint] = 0;
                mapPoint--;
                loadSequence = 6;
                gameState = 15;
            }

        }
    }

    public final void drawTitleMenu(Graphics g) throws Exception {
        clearScreen(g);
        if (titleImages == null) {
            titleImages = loadImageArray("/title.img", -1, null);
        }
        if (handImage == null) {
            handImage = loadImage("/hand.PNG");
        }
        // menuState 3 means the menu was opened from the title and uses the two-row drawMenu;
        // otherwise four rows are drawn.
        if (menuState != 3) {
            for (int i = 0; i <= 3; ++i) {
                drawImageOrPlaceholder(g, titleImages[10], screenWidth / 2 - titleImages[10].getWidth() / 2, 30 + i * (titleImages[10].getHeight() + 15) - 10, 0);
                // Row 1 shows the volume icon and level. Row 3 shows baocun.png when opened from
                // the map (menuState 25) and titleImages[5] otherwise; rows 0 and 2 show
                // titleImages[2] and [4].
                if (i + 2 == 3) {
                    drawImageOrPlaceholder(g, titleImages[3], screenWidth / 2 - titleImages[1].getWidth() / 2, 30 + i * (titleImages[10].getHeight() + 15) - 5, 0);
                    g.drawString("" + level, screenWidth / 2 - titleImages[1].getWidth() / 2 + titleImages[3].getWidth() + 20 - 10,
                            30 + i * (titleImages[10].getHeight() + 15) - 5, 0);
                }
                if (i + 2 == 5 || i + 2 == 3) {
                    if (i + 2 == 5) {
                        if (menuState == 25) {
                            if (panelImage == null) {
                                panelImage = loadImage("/baocun.png");
                            }
                            drawImageOrPlaceholder(g, panelImage, screenWidth / 2 - titleImages[1].getWidth() / 2 - 10,
                                    30 + i * (titleImages[10].getHeight() + 15) - 5, 0);

                        } else
                            drawImageOrPlaceholder(g, titleImages[i + 2], screenWidth / 2 - titleImages[1].getWidth() / 2 + 10,
                                    30 + i * (titleImages[10].getHeight() + 15) - 5, 0);
                    }
                } else {
                    drawImageOrPlaceholder(g, titleImages[i + 2], screenWidth / 2 - titleImages[1].getWidth() / 2, 30 + i * (titleImages[10].getHeight() + 15) - 5, 0);
                }
            }

            if (!decreased) {
                drawImageOrPlaceholder(g, titleImages[7], screenWidth / 2 - titleImages[1].getWidth() / 2 - titleImages[7].getWidth() - 10 + 0 + 5, 178 - titleImages[1].getHeight() + 3 - 70 - 20, 0);
            } else {
                drawImageOrPlaceholder(g, titleImages[7], screenWidth / 2 - titleImages[1].getWidth() / 2 - titleImages[7].getWidth() - 10 - 1 + 5, 178 - titleImages[1].getHeight() + 3 - 70 - 20, 0);
                decreased = false;
            }
            if (!increased) {
                drawImageOrPlaceholder(g, titleImages[8], screenWidth / 2 + titleImages[1].getWidth() / 2 + 8 + 0 + 5, 178 - titleImages[1].getHeight() + 3 - 70 - 20, 0);
            } else {
                drawImageOrPlaceholder(g, titleImages[8], screenWidth / 2 + titleImages[1].getWidth() / 2 + 8 + 1 + 5, 178 - titleImages[1].getHeight() + 3 - 70 - 20, 0);
                increased = false;
            }
            // The hand marks row menuCursor.
            drawImageOrPlaceholder(g, handImage, screenWidth / 2 - titleImages[1].getWidth() / 2 - 25, 30 + menuCursor * (titleImages[9].getHeight() + 30) - 5, 0);
        } else {
            drawMenu(g);
        }
    }

    // Draws the rising stat-change numbers next to the fighters, one per entry in cardUsNames.
    public final void drawStatusLabels(Graphics g) throws Exception {
        if (riseIcons == null) {
            riseIcons = loadImageArray("/NumRise.img", -1, null);
        }
       
        paintScreen(g);
        for (int i = 0; i <= cardUsNames.length - 1; i++) {
            // m_ and e_ are relative to the side that played the card: on the player's turn e_
            // values go to the enemy's slots 0 to 3 and battleLog 8 to 15, on the enemy's turn to
            // the player's slots 4 to 7 and battleLog 0 to 7.
            if (cardUsNames[i].equals("e_HP")) {
                g.setColor(0xff0000);
                if (currentFighter == player) {
                    // The text x is the slot x plus the width of statIcons[0], so statIcons
                    // must already be loaded. Example: slot (40, 100) with labelRise 6 puts this row
                    // at y 100 - 28 - 6 = 66.
                    g.drawString(battleLog[8] + "", slotPositions[1][0] + statIcons[0].getWidth(), slotPositions[1][1] - 28 - labelRise, 0);
                    drawImageOrPlaceholder(g, riseIcons[0], slotPositions[1][0], slotPositions[1][1] - 28 - labelRise, 0);
                } else {
                    g.drawString(battleLog[0] + "", slotPositions[4][0] + statIcons[0].getWidth(), slotPositions[4][1] - 28 - labelRise, 0);
                    drawImageOrPlaceholder(g, riseIcons[0], slotPositions[4][0], slotPositions[4][1] - 28 - labelRise, 0);
                }
            } else if (cardUsNames[i].equals("e_LP")) {
                g.setColor(0xff0000);
                if (currentFighter == player) {
                    g.drawString(battleLog[9] + "",
                            slotPositions[1][0] + statIcons[0].getWidth(), slotPositions[1][1] - 28 + statIcons[0].getHeight() - labelRise, 0);
                    drawImageOrPlaceholder(g, riseIcons[1], slotPositions[1][0], slotPositions[1][1] - 28 + statIcons[0].getHeight() - labelRise, 0);
                } else {
                    g.drawString(battleLog[1] + "", slotPositions[4][0] + statIcons[0].getWidth(), slotPositions[4][1] - 28 + statIcons[0].getHeight() - labelRise, 0);
                    drawImageOrPlaceholder(g, riseIcons[1], slotPositions[4][0], slotPositions[4][1] - 28 + statIcons[0].getHeight() - labelRise, 0);
                }
            } else if (cardUsNames[i].equals("LHP")) {
                if (currentFighter == player) {
                    // LHP shows the armor change and, when that change is 0 or less and hp also
                    // changed, the hp change as well, with the armor row moved 5 px down.
                    if (battleLog[9] <= 0) {
                       
                        if (battleLog[8] != 0) {
                            drawImageOrPlaceholder(g, riseIcons[0], slotPositions[1][0], slotPositions[1][1] - 28 - labelRise, 0);
                        }
                        drawImageOrPlaceholder(g, riseIcons[1], slotPositions[1][0], slotPositions[1][1] - 28 + statIcons[0].getHeight() - labelRise + 5, 0);
                        g.setColor(0xff0000);
                        if (battleLog[8] != 0) {
                            g.drawString(battleLog[8] + "", slotPositions[1][0] + statIcons[0].getWidth(), slotPositions[1][1] - 28 - labelRise, 0);
                        }
                        g.drawString(battleLog[9] + "", slotPositions[1][0] + statIcons[0].getWidth(), slotPositions[1][1] - 28 + statIcons[0].getHeight() - labelRise + 5, 0);
                    } else {
                        drawImageOrPlaceholder(g, riseIcons[1], slotPositions[1][0], slotPositions[1][1] - 28 + statIcons[0].getHeight() - labelRise, 0);
                        g.setColor(0xff0000);
                        g.drawString(battleLog[9] + "", slotPositions[1][0] + statIcons[0].getWidth(), slotPositions[1][1] - 28 + statIcons[0].getHeight() - labelRise, 0);
                    }
                } else {
                  
                    if (battleLog[1] <= 0) {
                        if (battleLog[0] != 0) {
                          drawImageOrPlaceholder(g, riseIcons[0], slotPositions[4][0], slotPositions[4][1] - 28 - labelRise, 0);
                          } 
                        drawImageOrPlaceholder(g, riseIcons[1], slotPositions[4][0], slotPositions[4][1] - 28 + statIcons[0].getHeight() - labelRise + 5, 0);
                        g.setColor(0xff0000);
                       if (battleLog[0] != 0) {
                            g.drawString(battleLog[0] + "", slotPositions[4][0] + statIcons[0].getWidth(), slotPositions[4][1] - 28 - labelRise, 0);
                       } 
                        g.drawString(battleLog[1] + "", slotPositions[4][0] + statIcons[0].getWidth(), slotPositions[4][1] - 28 + statIcons[0].getHeight() - labelRise + 5, 0);
                    } else {
                        drawImageOrPlaceholder(g, riseIcons[1], slotPositions[4][0], slotPositions[4][1] - 28 + statIcons[0].getHeight() - labelRise, 0);
                        g.setColor(0xff0000);
                        g.drawString(battleLog[1] + "", slotPositions[4][0] + statIcons[0].getWidth(), slotPositions[4][1] - 28 + statIcons[0].getHeight() - labelRise, 0);
                    }
                }

            } else if (cardUsNames[i].equals("m_HP")) {
                if (currentFighter == player) {
                    // A heal on a side whose hp is already 0 or less is shown without the "+".
                    if (player.hp <= 0) {
                        drawImageOrPlaceholder(g, riseIcons[0], slotPositions[4][0], slotPositions[4][1] - 28 - labelRise, 0);
                        g.setColor(0x00ff00);
                        // From here on, text x and row height come from riseIcons[0], not
                        // statIcons[0].
                        g.drawString((battleLog[0]) + "", slotPositions[4][0] + riseIcons[0].getWidth(), slotPositions[4][1] - 28 - labelRise, 0);
                    } else {
                        drawImageOrPlaceholder(g, riseIcons[0], slotPositions[4][0], slotPositions[4][1] - 28 - labelRise, 0);
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[0], slotPositions[4][0] + riseIcons[0].getWidth(), slotPositions[4][1] - 28 - labelRise, 0);
                    }
                } else {
                    if (enemyFighter.hp <= 0) {
                        drawImageOrPlaceholder(g, riseIcons[0], slotPositions[1][0], slotPositions[1][1] - 28 - labelRise, 0);
                        g.setColor(0x00ff00);
                        g.drawString((battleLog[8]) + "", slotPositions[1][0] + riseIcons[0].getWidth(), slotPositions[1][1] - 28 - labelRise, 0);
                    } else {
                        drawImageOrPlaceholder(g, riseIcons[0], slotPositions[1][0], slotPositions[1][1] - 28 - labelRise, 0);
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[8], slotPositions[1][0] + riseIcons[0].getWidth(), slotPositions[1][1] - 28 - labelRise, 0);
                    }
                }

            } else if (cardUsNames[i].equals("m_LP")) {
                if (currentFighter == player) {
                    drawImageOrPlaceholder(g, riseIcons[1], slotPositions[4][0], slotPositions[4][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    if (battleLog[1] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[1], slotPositions[4][0] + riseIcons[0].getWidth(), slotPositions[4][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[1]) + "", slotPositions[4][0] + riseIcons[0].getWidth(), slotPositions[4][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    }
                } else {
                    drawImageOrPlaceholder(g, riseIcons[1], slotPositions[1][0], slotPositions[1][1] - 28 + riseIcons[0].getHeight() - labelRise,
                            0);
                    if (battleLog[9] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[9], slotPositions[1][0] + riseIcons[0].getWidth(), slotPositions[1][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[9]) + "", slotPositions[1][0] + riseIcons[0].getWidth(), slotPositions[1][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    }
                }

            } else if (cardUsNames[i].equals("m_Str")) {
                if (currentFighter == player) {
                    drawImageOrPlaceholder(g, riseIcons[4], slotPositions[6][0], slotPositions[6][1] - 28 - labelRise, 0);
                    if (battleLog[4] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[4], slotPositions[6][0] + riseIcons[0].getWidth(), slotPositions[6][1] - 28 - labelRise, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[4]) + "", slotPositions[6][0] + riseIcons[0].getWidth(), slotPositions[6][1] - 28 - labelRise, 0);
                    }
                } else {
                    drawImageOrPlaceholder(g, riseIcons[4], slotPositions[2][0], slotPositions[2][1] - 28 - labelRise, 0);
                    if (battleLog[12] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[12], slotPositions[2][0] + riseIcons[0].getWidth(), slotPositions[2][1] - 28 - labelRise, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[12]) + "", slotPositions[2][0] + riseIcons[0].getWidth(), slotPositions[2][1] - 28 - labelRise, 0);
                    }
                }
            } else if (cardUsNames[i].equals("m_End")) {
                if (currentFighter == player) {
                    drawImageOrPlaceholder(g, riseIcons[5], slotPositions[6][0], slotPositions[6][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    if (battleLog[5] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[5], slotPositions[6][0] + riseIcons[0].getWidth(), slotPositions[6][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[5]) + "", slotPositions[6][0] + riseIcons[0].getWidth(), slotPositions[6][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    }
                } else {
                    // Two rows down. Example: slot y 120, icon height 12, labelRise 0 gives 120 - 28
                    // + 24 = 116.
                    drawImageOrPlaceholder(g, riseIcons[5], slotPositions[2][0], slotPositions[2][1] - 28 + riseIcons[0].getHeight() + riseIcons[0].getHeight() - labelRise, 0);
                    if (battleLog[13] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[13], slotPositions[2][0] + riseIcons[0].getWidth(), slotPositions[2][1] - 28 + riseIcons[0].getHeight() * 2 - labelRise, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[13]) + "", slotPositions[2][0] + riseIcons[0].getWidth(), slotPositions[2][1] - 28 + riseIcons[0].getHeight() * 2 - labelRise, 0);
                    }
                }
            } else if (cardUsNames[i].equals("m_Tec")) {
                if (currentFighter == player) {
                    drawImageOrPlaceholder(g, riseIcons[2], slotPositions[5][0], slotPositions[5][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    if (battleLog[2] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[2], slotPositions[5][0] + riseIcons[0].getWidth(), slotPositions[5][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[2]) + "", slotPositions[5][0] + riseIcons[0].getWidth(), slotPositions[5][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    }
                } else {
                    drawImageOrPlaceholder(g, riseIcons[2], slotPositions[0][0] - 10, slotPositions[0][1] - 28 + riseIcons[0].getHeight() + riseIcons[0].getHeight() - labelRise, 0);
                    if (battleLog[10] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[10], slotPositions[0][0] + riseIcons[0].getWidth() - 10, slotPositions[0][1] - 28 + riseIcons[0].getHeight() * 2 - labelRise, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[10]) + "", slotPositions[0][0] + riseIcons[0].getWidth() - 10, slotPositions[0][1] - 28 + riseIcons[0].getHeight() * 2 - labelRise, 0);
                    }
                }
            } else if (cardUsNames[i].equals("m_Mat")) {
                if (currentFighter == player) {
                    drawImageOrPlaceholder(g, riseIcons[3], slotPositions[5][0], slotPositions[5][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    if (battleLog[3] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[3], slotPositions[5][0] + riseIcons[0].getWidth(), slotPositions[5][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[3]) + "", slotPositions[5][0] + riseIcons[0].getWidth(), slotPositions[5][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    }
                } else {
                    drawImageOrPlaceholder(g, riseIcons[3], slotPositions[0][0] - 10, slotPositions[0][1] - 28 + riseIcons[0].getHeight() + riseIcons[0].getHeight() - labelRise, 0);
                    if (battleLog[11] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[11], slotPositions[0][0] + riseIcons[0].getWidth() - 10, slotPositions[0][1] - 28 + riseIcons[0].getHeight() * 2 - labelRise, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[11]) + "", slotPositions[0][0] + riseIcons[0].getWidth() - 10, slotPositions[0][1] - 28 + riseIcons[0].getHeight() * 2 - labelRise, 0);
                    }
                }
            } else if (cardUsNames[i].equals("m_Int")) {
                if (currentFighter == player) {
                    drawImageOrPlaceholder(g, riseIcons[6], slotPositions[7][0], slotPositions[7][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    if (battleLog[6] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[6], slotPositions[7][0] + riseIcons[0].getWidth(), slotPositions[7][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[6]) + "", slotPositions[7][0] + riseIcons[0].getWidth(), slotPositions[7][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    }
                } else {
                    drawImageOrPlaceholder(g, riseIcons[6], slotPositions[3][0], slotPositions[3][1] - 28 + riseIcons[0].getHeight() + riseIcons[0].getHeight() - labelRise, 0);
                    if (battleLog[14] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[14], slotPositions[3][0] + riseIcons[0].getWidth(), slotPositions[3][1] - 28 + riseIcons[0].getHeight() * 2 - labelRise, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[14]) + "", slotPositions[3][0] + riseIcons[0].getWidth(), slotPositions[3][1] - 28 + riseIcons[0].getHeight() * 2 - labelRise, 0);
                    }
                }

            } else if (cardUsNames[i].equals("m_MP")) {
                if (currentFighter == player) {
                    drawImageOrPlaceholder(g, riseIcons[7], slotPositions[7][0], slotPositions[7][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    if (battleLog[7] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[7], slotPositions[7][0] + riseIcons[0].getWidth(), slotPositions[7][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[7]) + "", slotPositions[7][0] + riseIcons[0].getWidth(), slotPositions[7][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    }
                } else {
                    drawImageOrPlaceholder(g, riseIcons[7], slotPositions[3][0], slotPositions[3][1] - 28 + riseIcons[0].getHeight() + riseIcons[0].getHeight() - labelRise, 0);
                    if (battleLog[15] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[15], slotPositions[3][0] + riseIcons[0].getWidth(), slotPositions[3][1] - 28 + riseIcons[0].getHeight() * 2 - labelRise, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[15]) + "", slotPositions[3][0] + riseIcons[0].getWidth(), slotPositions[3][1] - 28 + riseIcons[0].getHeight() * 2 - labelRise, 0);
                    }
                }

            } else if (cardUsNames[i].equals("e_Str")) {
                if (currentFighter == player) {
                    drawImageOrPlaceholder(g, riseIcons[4], slotPositions[2][0], slotPositions[2][1] - 28 - labelRise, 0);
                    if (battleLog[12] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[12], slotPositions[2][0] + riseIcons[0].getWidth(), slotPositions[2][1] - 28 - labelRise, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[12]) + "", slotPositions[2][0] + riseIcons[0].getWidth(), slotPositions[2][1] - 28 - labelRise, 0);
                    }
                } else {
                    drawImageOrPlaceholder(g, riseIcons[4], slotPositions[6][0], slotPositions[6][1] - 28 - labelRise, 0);
                    if (battleLog[4] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[4], slotPositions[6][0] + riseIcons[0].getWidth(), slotPositions[6][1] - 28 - labelRise, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[4]) + "", slotPositions[6][0] + riseIcons[0].getWidth(), slotPositions[6][1] - 28 - labelRise, 0);
                    }
                }
            } else if (cardUsNames[i].equals("e_End")) {
                if (currentFighter == player) {
                    drawImageOrPlaceholder(g, riseIcons[5], slotPositions[2][0], slotPositions[2][1] - 28 + riseIcons[0].getHeight() + riseIcons[0].getHeight() - labelRise, 0);
                    if (battleLog[13] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[13], slotPositions[2][0] + riseIcons[0].getWidth(), slotPositions[2][1] - 28 + riseIcons[0].getHeight() * 2 - labelRise, 0);
                    } else {
                        System.out.println("e_End!!!!!!!!!!!!!!!");
                        g.setColor(0xff0000);
                        g.drawString((battleLog[13]) + "", slotPositions[2][0] + riseIcons[0].getWidth(), slotPositions[2][1] - 28 + riseIcons[0].getHeight() * 2 - labelRise, 0);
                    }
                } else {
                    drawImageOrPlaceholder(g, riseIcons[5], slotPositions[6][0], slotPositions[6][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    if (battleLog[5] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[5], slotPositions[6][0] + riseIcons[0].getWidth(), slotPositions[6][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[5]) + "", slotPositions[6][0] + riseIcons[0].getWidth(), slotPositions[6][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    }
                }

            } else if (cardUsNames[i].equals("e_Tec")) {
                if (currentFighter == player) {
                    drawImageOrPlaceholder(g, riseIcons[2], slotPositions[0][0] - 10, slotPositions[0][1] - 28 + riseIcons[0].getHeight() + riseIcons[0].getHeight() - labelRise, 0);
                    if (battleLog[10] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[10], slotPositions[0][0] + riseIcons[0].getWidth() - 10, slotPositions[0][1] - 28 + riseIcons[0].getHeight() * 2 - labelRise, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[10]) + "", slotPositions[0][0] + riseIcons[0].getWidth() - 10, slotPositions[0][1] - 28 + riseIcons[0].getHeight() * 2 - labelRise, 0);
                    }
                } else {
                    drawImageOrPlaceholder(g, riseIcons[2], slotPositions[5][0], slotPositions[5][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    if (battleLog[2] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[2], slotPositions[5][0] + riseIcons[0].getWidth(), slotPositions[5][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[2]) + "", slotPositions[5][0] + riseIcons[0].getWidth(), slotPositions[5][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    }
                }

            } else if (cardUsNames[i].equals("e_Mat")) {
                if (currentFighter == player) {
                    drawImageOrPlaceholder(g, riseIcons[3], slotPositions[0][0] - 10, slotPositions[0][1] - 28 + riseIcons[0].getHeight() + riseIcons[0].getHeight() - labelRise, 0);
                    if (battleLog[11] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[11], slotPositions[0][0] + riseIcons[0].getWidth() - 10, slotPositions[0][1] - 28 + riseIcons[0].getHeight() * 2 - labelRise, 0);

                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[11]) + "", slotPositions[0][0] + riseIcons[0].getWidth() - 10, slotPositions[0][1] - 28 + riseIcons[0].getHeight() * 2 - labelRise, 0);
                    }
                } else {
                    drawImageOrPlaceholder(g, riseIcons[3], slotPositions[5][0], slotPositions[5][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    if (battleLog[3] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[3], slotPositions[5][0] + riseIcons[0].getWidth(), slotPositions[5][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[3]) + "", slotPositions[5][0] + riseIcons[0].getWidth(), slotPositions[5][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    }
                }
            } else if (cardUsNames[i].equals("e_Int")) {
                if (currentFighter == player) {
                    drawImageOrPlaceholder(g, riseIcons[6], slotPositions[3][0], slotPositions[3][1] - 28 + riseIcons[0].getHeight() + riseIcons[0].getHeight() - labelRise, 0);
                    if (battleLog[14] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[14], slotPositions[3][0] + riseIcons[0].getWidth(), slotPositions[3][1] - 28 + riseIcons[0].getHeight() * 2 - labelRise, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[14]) + "", slotPositions[3][0] + riseIcons[0].getWidth(), slotPositions[3][1] - 28 + riseIcons[0].getHeight() * 2 - labelRise, 0);
                    }
                } else {
                    drawImageOrPlaceholder(g, riseIcons[6], slotPositions[7][0], slotPositions[7][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    if (battleLog[6] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[6], slotPositions[7][0] + riseIcons[0].getWidth(), slotPositions[7][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[6]) + "", slotPositions[7][0] + riseIcons[0].getWidth(), slotPositions[7][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    }
                }
            } else if (cardUsNames[i].equals("e_MP")) {
                if (currentFighter == player) {
                    drawImageOrPlaceholder(g, riseIcons[7], slotPositions[3][0], slotPositions[3][1] - 28 + riseIcons[0].getHeight() + riseIcons[0].getHeight() - labelRise, 0);
                    if (battleLog[15] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[15], slotPositions[3][0] + riseIcons[0].getWidth(), slotPositions[3][1] - 28 + riseIcons[0].getHeight() * 2 - labelRise, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[15]) + "", slotPositions[3][0] + riseIcons[0].getWidth(), slotPositions[3][1] - 28 + riseIcons[0].getHeight() * 2 - labelRise, 0);
                    }
                } else {
                    drawImageOrPlaceholder(g, riseIcons[7], slotPositions[7][0], slotPositions[7][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    if (battleLog[7] >= 0) {
                        g.setColor(0x00ff00);
                        g.drawString("+" + battleLog[7], slotPositions[7][0] + riseIcons[0].getWidth(), slotPositions[7][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    } else {
                        g.setColor(0xff0000);
                        g.drawString((battleLog[7]) + "", slotPositions[7][0] + riseIcons[0].getWidth(), slotPositions[7][1] - 28 + riseIcons[0].getHeight() - labelRise, 0);
                    }
                }
            }
        }
        // Moves the labels up one pixel and, on the 20th frame, ends the state.
        tick();
    }

	public final void tick() {
		// 每 20 帧判定胜负，否则结算当前回合。
		labelRise++;
		// Win is checked before loss, so if both sides fall in one frame it counts as a win.
		// Otherwise currentFighter.applyUsings runs and the banner state 10 starts the next turn.
		if (labelRise == 20) {
			labelRise = 0;
			if (enemyFighter.hp <= 0 || player.hp >= 100) {
				gameState = 13;
				return;
			}
			if (player.hp <= 0 || enemyFighter.hp >= 100) {
				gameState = 14;
				return;
			}
			currentFighter.applyUsings();
			startTime = 0;
			gameState = 10;
		}
	}

	public final void paintScreen2(Graphics g) throws Exception {
		paintScreen(g);
	}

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
			for (int j = 0; j <= cardUsNames.length - 1; j++) {
				// On the player's turn e_ entries shake the enemy's upper bars 0 to 3 and m_
				// entries the lower bars 4 to 7; the enemy's turn swaps them. Only negative values
				// shake.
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
			// Offsets go −3, +3, −3, +3 around the saved x. direction is a field, so after four
			// flips it is back where it started.
			direction = -direction;
			// serviceRepaints paints each pass at once while gameState is 23, set by runMenus just
			// before, so each pass shows the shifted bars.
			this.repaint();
			this.serviceRepaints();
			// The turn ends only after the fourth pass, so layoutSlots runs once per call and puts
			// every shaken bar back at its laid-out x.
			if (i == 3) {
				layoutSlots();
				gameState = 24;
			}
		}
	}

	public final void runMenus(Graphics g) throws Exception {
		paintScreen(g);
		// Player moves use onSizeChanged 1–3 and enemy moves use 4–6. Cursor values without a case
		// only paint the screen.
		if (currentFighter == player) {
			switch (cardEffectId) {
				case 0:
					// Each frame paints the next frame of the chosen animation at (80, 90) until
					// its sequence ends.
					closeEffect.paint(g, 80, 90);
					if (closeEffect.isSequenceEnd()) {
						// animateStats blocks for four repaints before onSizeChanged and the sequence
						// reset run.
						gameState = 23;
						startTime = 0;
						// animateStats ends by setting gameState to 24, replacing the 23 set
						// above, so the next frame draws the rising labels.
						animateStats();
						onSizeChanged(1);
						// The sequence is set back to its start so the next card can play it
						// again.
						closeEffect.setSequence(1, 1);
					} else
						closeEffect.update();

					break;
				case 1:
					openEffect.paint(g, 80, 90);
					if (openEffect.isSequenceEnd()) {
						gameState = 23;
						animateStats();
						onSizeChanged(2);
						openEffect.setSequence(0, 2);
					} else
						openEffect.update();
					break;
				case 2:
					shakeEffect.paint(g, 80, 90);
					if (shakeEffect.isSequenceEnd()) {
						gameState = 23;
						animateStats();
						onSizeChanged(2);
						shakeEffect.setSequence(0, 2);
					} else
						shakeEffect.update();
					break;
				case 3:
					sparkEffect.paint(g, 80, 90);
					if (sparkEffect.isSequenceEnd()) {
						gameState = 23;
						animateStats();
						onSizeChanged(3);
						sparkEffect.setSequence(3, 1);
					} else
						sparkEffect.update();
					break;
				case 4:
					trailEffect.paint(g, 80, 90);
					if (trailEffect.isSequenceEnd()) {
						gameState = 23;
						animateStats();
						onSizeChanged(2);
						trailEffect.setSequence(0, 2);
					} else
						trailEffect.update();
					break;
				case 7:
					glowEffect.paint(g, 80, 90);
					if (glowEffect.isSequenceEnd()) {
						gameState = 23;
						animateStats();
						onSizeChanged(2);
						glowEffect.setSequence(2, 1);
					} else
						glowEffect.update();
					break;
				default:
					break;
			}
		} else {
			switch (cardEffectId) {
				case 0:
					closeEffect.paint(g, 80, 90);
					if (closeEffect.isSequenceEnd()) {
						gameState = 23;
						startTime = 0;
						animateStats();
						onSizeChanged(4);
						closeEffect.setSequence(1, 1);
					} else
						closeEffect.update();
					break;
				case 1:
					openEffect.paint(g, 80, 90);
					if (openEffect.isSequenceEnd()) {
						gameState = 23;
						animateStats();
						onSizeChanged(5);
						openEffect.setSequence(0, 2);
					} else
						openEffect.update();
					break;
				case 2:
					shakeEffect.paint(g, 80, 90);
					if (shakeEffect.isSequenceEnd()) {
						gameState = 23;
						animateStats();
						onSizeChanged(5);
						shakeEffect.setSequence(0, 2);
					} else
						shakeEffect.update();
					break;
				case 3:
					sparkEffect.paint(g, 80, 90);
					if (sparkEffect.isSequenceEnd()) {
						gameState = 23;
						animateStats();
						onSizeChanged(6);
						sparkEffect.setSequence(3, 1);
					} else
						sparkEffect.update();
					break;
				case 4:
					trailEffect.paint(g, 80, 90);
					if (trailEffect.isSequenceEnd()) {
						gameState = 23;
						animateStats();
						onSizeChanged(5);
						trailEffect.setSequence(0, 2);
					} else
						trailEffect.update();
					break;
				case 6:
					glowEffect.paint(g, 80, 90);
					if (glowEffect.isSequenceEnd()) {
						gameState = 23;
						animateStats();
						onSizeChanged(5);
						glowEffect.setSequence(2, 1);
					} else
						glowEffect.update();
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
		// The bubble shows the current tutorial text over the battle screen.
		if (bubbleShown) {
			this.paintFramedRect(g, bubbleX, bubbleY - 20, bubbleWidth, bubbleHeight - 5);
			g.setColor(0);
			drawWrappedText(g, teacherText, bubbleX + 2, bubbleY + 5 - 20, screenWidth - 10, 150);
		}
		if (startTime == 0) {
			startTime = System.currentTimeMillis();
		}
		// The skip label appears 1 s after startTime; resetting startTime after 5 s hides it again
		// for a second, so it shows for 4 s in every 5.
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

	public final void loadTutorialStep(int stage) {
		switch (stage) {
			case 0:
				// Stage 0 places the bubble at y 60, four lines tall. Stage 1 keeps that box and
				// only changes the text; stages 2 to 5 keep x and y and grow the box; stages 6 to
				// 8 move it to y 20, seven lines tall.
				bubbleX = 0;
				bubbleY = 60;
				bubbleShown = true;
				bubbleWidth = screenWidth;
				bubbleHeight = font.getHeight() * 4;
				// Each stage's text is the word0 line of the block teacher<stage>.
				teacherData = readTaggedResource("word.txt", "teacher" + stage, "UTF-8");
				try {
					// If the lookup or trim throws, teacherText keeps the previous stage's text.
					teacherText = getValueForKey(teacherData, "word0").trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				teacherData = readTaggedResource("word.txt", "teacher" + stage, "UTF-8");
				try {
					teacherText = getValueForKey(teacherData, "word0").trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				bubbleWidth = screenWidth;
				bubbleHeight = font.getHeight() * 6;
				teacherData = readTaggedResource("word.txt", "teacher" + stage, "UTF-8");
				try {
					teacherText = getValueForKey(teacherData, "word0").trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				bubbleWidth = screenWidth;
				bubbleHeight = font.getHeight() * 6;
				teacherData = readTaggedResource("word.txt", "teacher" + stage, "UTF-8");
				try {
					teacherText = getValueForKey(teacherData, "word0").trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:
				bubbleWidth = screenWidth;
				bubbleHeight = font.getHeight() * 7;
				teacherData = readTaggedResource("word.txt", "teacher" + stage, "UTF-8");
				try {
					teacherText = getValueForKey(teacherData, "word0").trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 5:
				bubbleWidth = screenWidth;
				bubbleHeight = font.getHeight() * 7;
				teacherData = readTaggedResource("word.txt", "teacher" + stage, "UTF-8");
				try {
					teacherText = getValueForKey(teacherData, "word0").trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 6:
				bubbleX = 0;
				bubbleY = 20;
				bubbleWidth = screenWidth;
				bubbleHeight = font.getHeight() * 7;
				teacherData = readTaggedResource("word.txt", "teacher" + stage, "UTF-8");
				try {
					teacherText = getValueForKey(teacherData, "word0").trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 7:
				bubbleX = 0;
				bubbleY = 20;
				bubbleWidth = screenWidth;
				bubbleHeight = font.getHeight() * 7;
				teacherData = readTaggedResource("word.txt", "teacher" + stage, "UTF-8");
				try {
					teacherText = getValueForKey(teacherData, "word0").trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 8:
				bubbleX = 0;
				bubbleY = 20;
				bubbleWidth = screenWidth;
				bubbleHeight = font.getHeight() * 7;
				teacherData = readTaggedResource("word.txt", "teacher" + stage, "UTF-8");
				try {
					teacherText = getValueForKey(teacherData, "word0").trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * menuCursor is the highlighted row. It wraps over 0–1 when menuState is 3 and over
	 * 0–3 otherwise.
	 */
	/**
	 * Frees images before help loads its own. Only images that their screens load again when
	 * null are dropped, so every screen that help returns to still draws.
	 */
	public final void unloadImages() {
		backgroundImage = null;
		handImage = null;
		headImage = null;
		arrowImage = null;
		cardImage = null;
		roundImage = null;
		finishImage = null;
		bannerImage = null;
		softstarImage = null;
		storyWordImage = null;
		panelImage = null;
	}

	public final void handleMenuKey(int keyCode) {
		switch (keyCode) {
			case 1:
			case Canvas.KEY_NUM2:
				// Up wraps menuCursor over 0 to 1 in the title's menu (menuState 3) and over 0 to
				// 3 otherwise.
				if (menuState == 3) {
					if (menuCursor <= 0) {
						menuCursor = 1;
					} else {
						menuCursor--;
					}
				} else if (this.menuCursor <= 0) {
					this.menuCursor = 3;
				} else {
					this.menuCursor--;
				}
				break;

			case 2:
			case Canvas.KEY_NUM4:
				// 音量减小
				if (menuCursor == 1 && menuState != 3) {
					// The volume row is 0 in the title's menu and 1 otherwise. level moves by 10
					// and stays within 0 to 100, and is applied to the player at once.
					decreased = true;
					if (level <= 0) {
						level = 0;
					} else {
						level -= 10;
					}
					try {
						midiPlayer.setVolume(level);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (menuState == 3 && menuCursor == 0) {
					decreased = true;
					if (level <= 0) {
						level = 0;
					} else {
						level -= 10;
					}
					try {
						midiPlayer.setVolume(level);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			case 5:
			case Canvas.KEY_NUM6:
				// 音量增大
				if (menuState != 3) {
					if (menuCursor == 1) {
						increased = true;
						if (level >= 100) {
							level = 100;
						} else {
							level += 10;
						}
						try {
							midiPlayer.setVolume(level);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (menuCursor == 0) {
					increased = true;
					if (level >= 100) {
						level = 100;
					} else {
						level += 10;
					}
					try {
						midiPlayer.setVolume(level);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			case 6:
			case Canvas.KEY_NUM8:
				if (menuState == 3) {
					if (this.menuCursor >= 1) {
						this.menuCursor = 0;
					} else {
						this.menuCursor++;
					}
				} else if (this.menuCursor >= 3) {
					this.menuCursor = 0;
				} else {
					this.menuCursor++;
				}
				break;
			case 20:
			case 22:
			case Canvas.KEY_NUM5:
				// In the title's menu only row 1 acts, returning to the title.
				if (menuState == 3) {
					switch (this.menuCursor) {
						case 1:
							this.storyImage = null;
							gameState = menuState;
							break;
						default:
							break;
					}
				} else
					switch (this.menuCursor) {
						// Row 0 resumes: back to the map when the menu was opened from it,
						// otherwise to the player's hand in state 5.
						case 0:
							storyImage = null;
							titleImages = null;
							if (menuState == 25) {
								gameState = 16;
							} else {
								gameState = 5;
							}
							break;

						// Title images and the images unloadImages drops are released and collected
						// before the help images load, which makes room for them. The battle's
						// digit images stay, as nothing reloads them. The help images are reloaded only if
						// null, so repeat visits reuse them.
						case 2:
							storyImage = null;
							titleImages = null;
							unloadImages();
							System.gc();
							try {
								Thread.sleep(50L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (this.helpImage == null)
								this.helpImage = loadImage("/help.png");
							if (this.helpWordImage == null)
								this.helpWordImage = loadImage("/helpword.png");
							gameState = 27;
							break;
						case 3:
							// Row 3 returns to the title through sequence 6, which also saves
							// progress.
							loadSequence = 6;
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

	public final void handleTutorialKey(int keyCode) {
		switch (keyCode) {
			case 2:
			case Canvas.KEY_NUM4:
				// handCursor wraps within 0 to handSize - 1, and the card display is reloaded after
				// every move.
				if (handCursor <= 0) {
					handCursor = handSize - 1;
				} else {
					handCursor--;
				}
				loadCard();
				// In tutorial step 0, tutorialMoves counts one right move and then
				// one left move. A left move made first does nothing, and only after both does
				// step 1 begin.
				switch (tutorialStep) {
					case 0:
						if (tutorialMoves == 1) {
							tutorialMoves++;
						}
						if (tutorialMoves == 2) {
							tutorialStep = 1;
							loadTutorialStep(tutorialStep);
						}
						break;
					default:
						break;
				}
				break;

			case 5:
			case Canvas.KEY_NUM6:
				if (handCursor >= handSize - 1) {
					handCursor = 0;
				} else {
					handCursor++;
				}
				loadCard();
				switch (tutorialStep) {
					case 0:
						if (tutorialMoves == 0) {
							tutorialMoves++;
						}
						if (tutorialMoves == 2) {
							tutorialStep = 1;
							loadTutorialStep(tutorialStep);
						}
						break;
					default:
						break;
				}
				break;
			case 20:// 选择
			case 22:
			case Canvas.KEY_NUM5:
				// Fire drives the tutorial: step 1 plays only the card at slot 3, steps 2 to 5 and
				// 7 advance one step, and step 8 shows the win screen. Step 6 waits for KEY_NUM9
				// instead.
				switch (tutorialStep) {
					case 1:
						// 战斗选择卡牌
						if (handCursor == 3) {
							// After this play, paintFrame and handleFire take the tutorial to step
							// 2 and back to state 21.
							if (player.payCost(player, enemyFighter, handCards[handCursor])) {
								gameState = 4;
								currentCard = handCards[handCursor];
								player.playCard(handCards[handCursor], player, enemyFighter);
								shiftArrayLeft(player, handCursor, handCards);
								loadCard();
							}
							deckCosts = getPlayableCards(handCards);
						}
						break;
					case 2:
						tutorialStep = 3;
						loadTutorialStep(tutorialStep);
						break;
					case 3:
						tutorialStep = 4;
						loadTutorialStep(tutorialStep);
						break;
					case 4:
						tutorialStep = 5;
						loadTutorialStep(tutorialStep);
						break;
					case 5:
						tutorialStep = 6;
						loadTutorialStep(tutorialStep);
						break;
					case 7:
						tutorialStep = 8;
						loadTutorialStep(tutorialStep);
						break;
					case 8:
						gameState = 13;
						// The press is used up here, so the win screen waits for a key of its own.
						currentKey = 0;
						break;
					default:
						break;
				}
				break;
			case 21: // 跳过
				tutorialStep = 8;
				// Skipping marks this story entry as done. mapPoint must lie in 0–9 to index
				// flags.
				flags[this.mapPoint] = 1;
				gameState = 13;
				currentKey = 0;
				break;
			case Canvas.KEY_NUM9:
				// Step 6 discards the card at slot 3 with KEY_NUM9 and moves to step 7.
				if (tutorialStep == 6 && handCursor == 3) {
					shiftArrayLeft(player, handCursor, handCards);
					tutorialStep = 7;
					loadTutorialStep(tutorialStep);
				}
				break;
			default:
				break;
		}
	}

	public final void handleSelectKey(int keyCode) {
		switch (keyCode) {
		case 2:
		case Canvas.KEY_NUM4:
			// Without cycling, left moves within the row and wraps, 0 to 2 and 3 to 5. The info
			// shown follows the cell: heroPool for cells 0 to 2, heroSlots for 3 to 5.
			if (!cyclingHero) {
				if (selectCursor == 0 || selectCursor == 3) {
					selectCursor += 2;
					if (selectCursor <= 2)
						loadHero(heroPool[selectCursor]);
					else
						loadHero(heroSlots[selectCursor - 3]);
				} else {
					selectCursor--;
					if (selectCursor <= 2)
						loadHero(heroPool[selectCursor]);
					else
						loadHero(heroSlots[selectCursor - 3]);
				}
				return;
			}
			// While cycling, left lowers the hero id of the selected lower slot; from 1 it wraps
			// to 7, so 0 is reached only by going right from 7.
			if (heroSlots[selectCursor - 3] - 1 <= 0)
				heroSlots[selectCursor - 3] = 7;
			else
				heroSlots[selectCursor - 3]--;
			// All three slot names are reloaded, which leaves heroTexts on the last slot, so the
			// selected slot's hero is loaded again afterwards.
			for (int i = 0; i <= 2; i++) {
				loadHero(heroSlots[i]);
				heroSlotNames[i] = heroTexts[0];
			}

			loadHero(heroSlots[selectCursor - 3]);
			return;

		case 6:
		case Canvas.KEY_NUM2:
			if (!cyclingHero)
				if (selectCursor >= 3) {
					selectCursor -= 3;
					loadHero(heroPool[selectCursor]);
				} else {
					selectCursor += 3;
					loadHero(heroSlots[selectCursor - 3]);
				}
			return;

		case 20:
		case Canvas.KEY_NUM5:
			// Fire toggles cycling, and only on the lower row.
			if (selectCursor >= 3 && !cyclingHero) {
				cyclingHero = true;
				return;
			}
			if (selectCursor >= 3 && cyclingHero) {
				cyclingHero = false;
				return;
			}
			break;

		case 5:
		case Canvas.KEY_NUM6:
			if (!cyclingHero) {
				if (selectCursor == 2 || selectCursor == 5) {
					selectCursor -= 2;
					if (selectCursor <= 2)
						loadHero(heroPool[selectCursor]);
					else
						loadHero(heroSlots[selectCursor - 3]);
				} else {
					selectCursor++;
					if (selectCursor <= 2)
						loadHero(heroPool[selectCursor]);
					else
						loadHero(heroSlots[selectCursor - 3]);
				}
				return;
			}
			// Right raises the id and wraps 7 to 0, so ids stay within 0 to 7.
			if (heroSlots[selectCursor - 3] + 1 >= 8)
				heroSlots[selectCursor - 3] = 0;
			else
				heroSlots[selectCursor - 3]++;
			for (int i = 0; i <= 2; i++) {
				loadHero(heroSlots[i]);
				heroSlotNames[i] = heroTexts[0];
			}

			loadHero(heroSlots[selectCursor - 3]);
			return;

		case 1:
		case Canvas.KEY_NUM8:
			if (!cyclingHero)
				if (selectCursor <= 2) {
					selectCursor += 3;
					loadHero(heroSlots[selectCursor - 3]);
				} else {
					selectCursor -= 3;
					loadHero(heroPool[selectCursor]);
				}
			return;

		case 22:
			// the three chosen heroes must all differ
			if (heroSlots[0] != heroSlots[1]
					&& heroSlots[1] != heroSlots[2]
					&& heroSlots[2] != heroSlots[0]) {
				// With three different heroes the selection is cleared and sequence 1 loads the
				// battle.
				cyclingHero = false;
				selectCursor = 0;
				heroTexts[0] = helpMessage;
				for (int i = 1; i <= 2; i++)
					heroTexts[i] = null;

				heroData = null;
				bannerImage = null;
				System.gc();
				loadSequence = 1;
				gameState = 15;
			}
			return;

		default:
			return;
		}
	}

	public final String formatBonus(int level) {
		// Maps a level of 0 to 3 to "-2", "+0", "+1" or "+2". Any other value gives null, which
		// the concatenation in loadHero turns into the text "null".
		String s = null;
		switch (level) {
		case 0:
			s = "-2";
			break;

		case 1:
			s = "+0";
			break;

		case 2:
			s = "+1";
			break;

		case 3:
			s = "+2";
			break;
		}
		return s;
	}

	public final void loadHero(int heroIndex) {
		// Reads the block hero<heroIndex>. If a lookup or parse fails, the texts already set keep
		// their new values and the rest keep the previous hero's.
		heroData = extractTagged(heroArchive, "hero" + heroIndex, "UTF-8");
		try {
			heroTexts[0] = getValueForKey(heroData, "HeroName").trim();
			heroTexts[1] = "武将"
					+ formatBonus(Integer.parseInt(getValueForKey(
							heroData, "Herohero").trim()))
					+ "军师"
					+ formatBonus(Integer.parseInt(getValueForKey(
							heroData, "Heroclever").trim()))
					+ "医师"
					+ formatBonus(Integer.parseInt(getValueForKey(
							heroData, "Herodoctor").trim()));
			heroTexts[2] = getValueForKey(heroData, "HeroDes").trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void paintSelect(Graphics g) throws Exception {

		g.setColor(0);
		g.fillRect(0, 0, super.screenWidth, super.screenHeight);
		if (bannerImage == null)
			bannerImage = loadImage("/select.png");
		drawImageOrPlaceholder(g, bannerImage, 0, 0, 0);
		for (int i = 0; i <= 2; i++) {
			drawImageOrPlaceholder(g, headImages[heroPool[i]], 18 + i * 55, 39, 0);
			// Names at least as wide as the three-character sample start 7 px further left.
			if (font.stringWidth("" + heroNames[i]) >= font
					.stringWidth("诸葛亮"))
				g.drawString("" + heroNames[i],
						8 + i * 56,
						39 + headImages[0].getHeight() + 2 - 3 - 0,
						0);
			else
				g.drawString("" + heroNames[i],
						15 + i * 56,
						39 + headImages[0].getHeight() + 2 - 3
								- 0, 0);
		}

		for (int j = 0; j <= 2; j++) {
			drawImageOrPlaceholder(g, headImages[heroSlots[j]], 18 + j * 55, 154, 0);

			g.drawString("" + heroSlotNames[j],
					12 + j * 56,
					160 + headImages[0].getHeight() + 2 - 8,
					0);
		}

		// A reference comparison: the help text shows only while heroTexts[0] is the helpMessage
		// object itself.
		if (heroTexts[0] == helpMessage)
			drawWrappedText(g, heroTexts[0], 12, 39
					+ headImages[0].getHeight() + 15,
					super.screenWidth - 10, 100);

		drawWrappedText(g, heroTexts[2], 12,
				39 + headImages[0].getHeight() + 17 - 20 + font.getHeight(),
				super.screenWidth - 10, 80);

		if (handImage == null)
			handImage = loadImage("/hand.PNG");
		drawImageOrPlaceholder(g, handImage, cellPositions[selectCursor][0],
				cellPositions[selectCursor][1], 0);
		// The start label uses the same 1 s delay and 5 s cycle as paintHint's skip label.
		if (startTime == 0L)
			startTime = System.currentTimeMillis();
		// after one second show the outlined start label
		if (System.currentTimeMillis() - startTime > 1000L) {
			g.setColor(0);
			g.drawString("出阵", super.screenWidth - font.stringWidth("出阵") - 5 + 1, super.screenHeight
					- font.getHeight() - 5 - 0, 0);
			g.drawString("出阵", super.screenWidth - font.stringWidth("出阵") - 5 - 1, super.screenHeight
					- font.getHeight() - 5 - 0, 0);
			g.drawString("出阵", super.screenWidth - font.stringWidth("出阵") - 5, super.screenHeight
					- font.getHeight() - 5 + 1 - 0, 0);
			g.drawString("出阵", super.screenWidth - font.stringWidth("出阵") - 5, super.screenHeight
					- font.getHeight() - 5 - 1 - 0, 0);
			g.setColor(16777215);
			g.drawString("出阵", super.screenWidth - font.stringWidth("出阵") - 5, super.screenHeight
					- font.getHeight() - 5 - 0, 0);

			if (flashStartTime == 0L)
				flashStartTime = System.currentTimeMillis();
			if (System.currentTimeMillis() - startTime > 5000L) {
				startTime = 0L;
				flashStartTime = 0L;
			}
		}
	}

	public final void initLevel() {
		switch (mapPoint) {
		// Each map point sets the upper row's hero ids, while the lower slots always start as
		// heroes 0, 1 and 2. The loops load every hero once to fill the names, leaving heroTexts
		// on the last upper-row hero.
		case 0: {
			int slotIds[] = { 0, 1, 2 };
			int poolIds[] = { 13, 16, 22 };
			heroSlots = new int[3];
			heroPool = new int[3];
			heroSlots = slotIds;
			heroPool = poolIds;
			handSize = 8;
			for (int i = 0; i <= 2; i++) {
				loadHero(heroSlots[i]);
				heroSlotNames[i] = heroTexts[0];
			}

			for (int i = 0; i <= 2; i++) {
				loadHero(heroPool[i]);
				heroNames[i] = heroTexts[0];
			}

			return;
		}

		case 1: {
			int slotIds[] = { 0, 1, 2 };
			int poolIds[] = { 13, 18, 8 };
			heroSlots = new int[3];
			heroPool = new int[3];
			heroSlots = slotIds;
			heroPool = poolIds;
			handSize = 8;

			for (int i = 0; i <= 2; i++) {
				loadHero(heroSlots[i]);
				heroSlotNames[i] = heroTexts[0];
			}

			for (int i = 0; i <= 2; i++) {
				loadHero(heroPool[i]);
				heroNames[i] = heroTexts[0];
			}

			return;
		}

		case 2: {
			int slotIds[] = { 0, 1, 2 };
			int poolIds[] = { 14, 19, 10 };
			heroSlots = new int[3];
			heroPool = new int[3];
			heroSlots = slotIds;
			heroPool = poolIds;
			handSize = 8;

			for (int i = 0; i <= 2; i++) {
				loadHero(heroSlots[i]);
				heroSlotNames[i] = heroTexts[0];
			}

			for (int i = 0; i <= 2; i++) {
				loadHero(heroPool[i]);
				heroNames[i] = heroTexts[0];
			}

			return;
		}

		case 3: {
			int slotIds[] = { 0, 1, 2 };
			int poolIds[] = { 15, 20, 10 };
			heroSlots = new int[3];
			heroPool = new int[3];
			heroSlots = slotIds;
			heroPool = poolIds;
			handSize = 8;

			for (int i = 0; i <= 2; i++) {
				loadHero(heroSlots[i]);
				heroSlotNames[i] = heroTexts[0];
			}

			for (int i = 0; i <= 2; i++) {
				loadHero(heroPool[i]);
				heroNames[i] = heroTexts[0];
			}

			return;
		}

		case 4: {
			int slotIds[] = { 0, 1, 2 };
			int poolIds[] = { 16, 21, 11 };
			heroSlots = new int[3];
			heroPool = new int[3];
			heroSlots = slotIds;
			heroPool = poolIds;
			handSize = 8;

			for (int i = 0; i <= 2; i++) {
				loadHero(heroSlots[i]);
				heroSlotNames[i] = heroTexts[0];
			}

			for (int i = 0; i <= 2; i++) {
				loadHero(heroPool[i]);
				heroNames[i] = heroTexts[0];
			}

			return;
		}

		case 5: {
			int slotIds[] = { 0, 1, 2 };
			int poolIds[] = { 17, 22, 12 };
			heroSlots = new int[3];
			heroPool = new int[3];

			heroSlots = slotIds;
			heroPool = poolIds;
			handSize = 8;

			for (int i = 0; i <= 2; i++) {
				loadHero(heroSlots[i]);
				heroSlotNames[i] = heroTexts[0];
			}

			for (int i = 0; i <= 2; i++) {
				loadHero(heroPool[i]);
				heroNames[i] = heroTexts[0];
			}

			return;
		}
		}
	}

	public final void loadCard() {
		allyCount = 0;
		enemyCount = 0;
		try {
			// In state 4 on the player's turn the card comes from currentCard. Otherwise it is the
			// hand card under handCursor.
			if (gameState == 4 && currentFighter == player)
				cardData = extractTagged(cardArchive, "card" + currentCard,
						"UTF-8");
			else
				cardData = extractTagged(cardArchive, "card" + handCards[handCursor],
						"UTF-8");
			// A failed lookup or parse stops here; the fields set so far change and the rest keep
			// the previous card's values.
			cardName = getValueForKey(cardData, "CardName").trim();
			cardConsum = Integer.parseInt(getValueForKey(cardData,
					"CardConsum"));
			cardCostLeft = cardConsum;

			cardUsCount = Integer.parseInt(getValueForKey(cardData,
					"CardUSNum"));

			cardUsNames = new String[cardUsCount];

			cardUsValues = new int[cardUsCount];
			for (int i = 0; i <= cardUsCount - 1; i++) {
				cardUsNames[i] = getValueForKey(cardData,
						"CardUS" + i).trim();

				cardUsValues[i] = Integer.parseInt(getValueForKey(cardData,
						"CardUSing" + i).trim());
				// Labels starting with "m" count as allies and cardUsNames starting with "e" as enemies;
				// the counts decide barY.
				if (cardUsNames[i].startsWith("m"))
					allyCount++;
				if (cardUsNames[i].startsWith("e"))
					enemyCount++;
			}

		} catch (Exception e) {
		}
		panelX = 0;
		// When enemy entries share the panel with ally or damage entries, four text lines are
		// reserved, otherwise three. For example, height 208, card image 60 and font 13 give
		// 208 - 60 - 52 = 96, or 109 with three lines.
		if (enemyCount != 0 && enemyCount != cardUsCount)
			barY = (super.screenHeight - cardImages[0].getHeight()) - font.getHeight()
					* 4;
		else if (allyCount == 0 || enemyCount == 0)
			barY = (super.screenHeight - cardImages[0].getHeight()) - font.getHeight()
					* 3;
		// The cost label and the playable flags follow the hand card under the cursor, even when
		// the panel shows currentCard.
		setCategory(handCursor);
		deckCosts = getPlayableCards(handCards);

	}

	public final void startBattle() {
		// Resets the turn counter and cursor; the player always acts first.
		counter = 0;
		currentFighter = player;
		handCursor = 0;
		deckChanged = false;
		switch (mapPoint) {
		case 0: {
			handSize = 8;
			// The tutorial replaces the chosen heroes with fixed ids: 0 in every player slot and 8
			// in every enemy slot.
			int slotIds[] = { 0, 0, 0 };
			int poolIds[] = { 8, 8, 8 };
			heroSlots = new int[3];
			heroPool = new int[3];
			heroSlots = slotIds;
			heroPool = poolIds;
			handSize = 8;
			for (int i = 0; i <= 7; i++) {
				// Tutorial hand: random ids 0 to 29 with slot 3 fixed to 13, the card the tutorial
				// plays at cursor 3.
				handCards[i] = randomInt(0, 29);
				handCards[3] = 13;
			}

			player = new Player2(this, 0, 30, 10, 2, 50, 2, 50, 2, 50,
					handCards, heroSlots);
			enemyFighter = new Player2(this, 0, 50, 10, 2, 5, 2, 5, 2, 5,
					slots, heroPool);
			loadCard();
			deckCosts = getPlayableCards(handCards);
			return;
		}

		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			handSize = 8;

			if (mapPoint <= 3)
				player = new Player2(this, 0, 30, 10, 2, 20, 2, 20, 2, 20, handCards,
						heroSlots);
			else
				player = new Player2(this, 0, 45, 10, 2, 20, 2, 20, 2, 20, handCards,
						heroSlots);

			// Enemy values for points 1 to 3 rise with mapPoint as 10, 15 and 20; points 4 and 5
			// use 20.
			if (mapPoint <= 3)
				enemyFighter = new Player2(this, 0, 50, 10, 2, 10
						+ (mapPoint - 1) * 5, 2, 10 + (mapPoint - 1) * 5,
						2, 10 + (mapPoint - 1) * 5, slots, heroPool);
			else
				enemyFighter = new Player2(this, 0, 50, 10, 2, 20, 2, 20, 2, 20,
						slots, heroPool);

			// Both hands are dealt random ids 0 to 29.
			for (int i = 0; i <= 7; i++)
				handCards[i] = randomInt(0, 29);

			for (int i = 0; i <= 7; i++)
				slots[i] = randomInt(0, 29);

			loadCard();
			return;
		}
	}

	/**
	 * Makes the side whose turn starts the acting side: the player on an even counter, the
	 * enemy on an odd one.
	 */
	public final void nextRound() {
		if (counter % 2 == 0) {
			currentFighter = player;
		} else {
			currentFighter = enemyFighter;
		}
	}

	public final void tickUnits(Player2 player) {
		if (player == this.player) {
			// Each tick the side adds str to end, tec to mat and intel to mp. Example: end 20 with
			// str 2 becomes 22.
			this.player.end = this.player.end + this.player.str;
			this.player.mat = this.player.mat + this.player.tec;
			this.player.mp = this.player.mp + this.player.intel;
		} else {
			enemyFighter.end = enemyFighter.end + enemyFighter.str;
			enemyFighter.mat = enemyFighter.mat + enemyFighter.tec;
			enemyFighter.mp = enemyFighter.mp + enemyFighter.intel;
			// On the enemy's tick, playerList ids add 1 to the enemy's mat, end or mp; "16" moves
			// one end from the player to the enemy when the player keeps at least 1.
			if (playerList != null) {
				if (playerList.contains("10"))
					enemyFighter.mat = enemyFighter.mat + 1;
				if (playerList.contains("15"))
					enemyFighter.end = enemyFighter.end + 1;
				if (playerList.contains("16")
						&& this.player.end - 1 >= 1) {
					this.player.end--;
					enemyFighter.end = enemyFighter.end + 1;
				}
				if (playerList.contains("20"))
					enemyFighter.mp = enemyFighter.mp + 1;
			}
		}
		// every fifth round the active effects adjust the player's growth rates
		if (playerList != null && counter % 5 == 0 && counter != 0) {
			// Runs on whichever side ticks while counter is a multiple of 5 above 0. Player ticks
			// see even counters and enemy ticks odd ones, so 5 and 15 fall on the enemy's tick and
			// 10 and 20 on the player's.
			if (playerList.contains("2"))
				this.player.str = this.player.str + 1;
			if (playerList.contains("6"))
				this.player.str = this.player.str + 1;
			if (playerList.contains("7"))
				this.player.intel = this.player.intel + 1;
			if (playerList.contains("21")) {
				// These decreases stop at 1.
				if (this.player.intel - 1 <= 1)
					this.player.intel = 1;
				else
					this.player.intel--;
			}
			if (playerList.contains("17")) {
				if (this.player.str - 1 <= 1)
					this.player.str = 1;
				else
					this.player.str--;
			}
			if (playerList.contains("11")) {
				if (this.player.tec - 1 <= 1)
					this.player.tec = 1;
				else
					this.player.tec--;
			}
			if (playerList.contains("0"))
				this.player.tec = this.player.tec + 1;
		}
	}

	public final void paintBattle(Graphics g) throws Exception {
		// The win and loss checks do not return, so this frame still draws the banner.
		if (enemyFighter.hp <= 0 || player.hp >= 100)
			gameState = 13;
		else if (player.hp <= 0 || enemyFighter.hp >= 100)
			gameState = 14;

		// even rounds are the player's turn, odd rounds the enemy's
		if (counter % 2 == 0 || counter == 0) {
			// Only the first turn clears and redraws the battle screen under the banner; later
			// player banners draw over the last frame.
			if (counter == 0) {
				g.setColor(0);
				g.fillRect(0, 0, super.screenWidth, super.screenHeight);
				paintScreen(g);
			}
			if (cardImage == null)
				cardImage = loadImage("/play.png");
			if (startTime == 0L)
				startTime = System.currentTimeMillis();
			if (System.currentTimeMillis() - startTime > stepDelay) {
				// A turn begins after stepDelay ms. counter is incremented after nextRound, so the
				// player acts on counters 1, 3, 5 and so on, and the first turn skips tickUnits.
				if (counter != 0) {
					nextRound();
					tickUnits(player);
					counter++;
				} else {
					nextRound();
					counter++;
				}
				clearArray(battleLog);
				// State 8 slides in the card drawn for the player's last slot.
				gameState = 8;

				attackCount = chooseCard(player, handCards);

				deckCosts = getPlayableCards(handCards);
				loadCard();
				startTime = 0L;
				cardsDealt = false;
				cardImage = null;
				return;
			}
			// The banner is centred horizontally with its bottom edge at mid-screen.
			drawImageOrPlaceholder(g, cardImage, super.screenWidth / 2 - cardImage.getWidth() / 2, super.screenHeight
					/ 2 - cardImage.getHeight(), 0);
			return;
		}

		g.setColor(0);
		g.fillRect(0, 0, super.screenWidth, super.screenHeight);
		paintScreen(g);
		if (cardImage == null)
			cardImage = loadImage("/enemy.png");

		if (startTime == 0L)
			startTime = System.currentTimeMillis();
		if (System.currentTimeMillis() - startTime > stepDelay) {
			// Enemy turn: the enemy grows, the log is cleared and playEnemyTurn plays; it sets
			// state 4 when a card is played or 10 when it discards.
			nextRound();
			tickUnits(enemyFighter);
			counter++;
			clearArray(battleLog);
			gameState = 6;
			startTime = 0L;
			playEnemyTurn(slots);
			handCursor = 0;
			cardImage = null;
			return;
		}
		drawImageOrPlaceholder(g, cardImage, super.screenWidth / 2 - cardImage.getWidth() / 2, super.screenHeight
				/ 2 - cardImage.getHeight(), 0);
		return;
	}

  public final void drawMusicPrompt(Graphics g)
    throws Exception
  {
    clearScreen(g);
    // The question is outlined by drawing it 1 px off in four directions before the final pass.
    // The two option labels sit at the bottom left and right, matching keys 21 and 22 in
    // handleStart.
    g.setColor(16777215);
    g.drawString("是否打开音乐", this.screenWidth / 2 - this.font.stringWidth("是否打开音乐") / 2 + 1, this.screenHeight / 2 - this.font.getHeight(), 0);
    g.drawString("是否打开音乐", this.screenWidth / 2 - this.font.stringWidth("是否打开音乐") / 2 - 1, this.screenHeight / 2 - this.font.getHeight(), 0);
    g.drawString("是否打开音乐", this.screenWidth / 2 - this.font.stringWidth("是否打开音乐") / 2, this.screenHeight / 2 - this.font.getHeight() + 1, 0);
    g.drawString("是否打开音乐", this.screenWidth / 2 - this.font.stringWidth("是否打开音乐") / 2, this.screenHeight / 2 - this.font.getHeight() - 1, 0);
    g.setColor(0);
    g.drawString("是否打开音乐", this.screenWidth / 2 - this.font.stringWidth("是否打开音乐") / 2, this.screenHeight / 2 - this.font.getHeight(), 0);
    g.setColor(16777215);
    g.drawString("关闭", 2, this.screenHeight - this.font.getHeight(), 0);
    g.setColor(16777215);
    g.drawString("打开", this.screenWidth - this.font.stringWidth("打开") - 5, this.screenHeight - this.font.getHeight(), 0);
  }

  public final void drawMenu(Graphics g)
    throws Exception
  {
    clearScreen(g);
    if (this.storyImage == null) {
      this.storyImage = loadImage("/story.png");
    }
    if (this.titleImages == null) {
      this.titleImages = loadImageArray("/title.img", -1, null);
    }
    if (this.percentDigitImages == null) {
      this.percentDigitImages = loadImageArray("/num3.img", -1, null);
    }
    if (this.handImage == null) {
      this.handImage = loadImage("/hand.PNG");
    }

    drawImageOrPlaceholder(g, this.storyImage, 0, 0, 0);

    for (int i = 0; i <= 1; i++) {
      // Two rows: i = 0 holds the volume icon with the level drawn in outline, i = 1 holds
      // titleImages[5].
      drawImageOrPlaceholder(g, this.titleImages[10], this.screenWidth / 2 - this.titleImages[10].getWidth() / 2, 30 + (i + 1) * (this.titleImages[10].getHeight() + 15) - 10, 0);

      if (i == 0)
      {
        drawImageOrPlaceholder(g, this.titleImages[3], this.screenWidth / 2 - this.titleImages[1].getWidth() / 2, 30 + (i + 1) * (this.titleImages[10].getHeight() + 15) - 5, 0);

        g.setColor(0);
        g.drawString("" + this.level, (this.screenWidth / 2 - this.titleImages[1].getWidth() / 2 + this.titleImages[3].getWidth() + 20) + 1 - 10, 30 + (i + 1) * (this.titleImages[10].getHeight() + 15) - 5, 0);

        g.drawString("" + this.level, this.screenWidth / 2 - this.titleImages[1].getWidth() / 2 + this.titleImages[3].getWidth() + 20 - 1 - 10, 30 + (i + 1) * (this.titleImages[10].getHeight() + 15) - 5, 0);

        g.drawString("" + this.level, this.screenWidth / 2 - this.titleImages[1].getWidth() / 2 + this.titleImages[3].getWidth() + 20 - 10, 30 + (i + 1) * (this.titleImages[10].getHeight() + 15) - 5 + 1, 0);

        g.drawString("" + this.level, this.screenWidth / 2 - this.titleImages[1].getWidth() / 2 + this.titleImages[3].getWidth() + 20 - 10, 30 + (i + 1) * (this.titleImages[10].getHeight() + 15) - 5 - 1, 0);

        g.setColor(16777215);
        g.drawString("" + this.level, this.screenWidth / 2 - this.titleImages[1].getWidth() / 2 + this.titleImages[3].getWidth() + 20 - 10, 30 + (i + 1) * (this.titleImages[10].getHeight() + 15) - 5, 0);
      }
      else {
        drawImageOrPlaceholder(g, this.titleImages[5], this.screenWidth / 2 - this.titleImages[1].getWidth() / 2, 30 + (i + 1) * (this.titleImages[10].getHeight() + 15) - 5, 0);
      }

      // After a press, the arrow is drawn 1 px outward for one frame; the flags clear after the
      // loop.
      if (!this.decreased) {
        drawImageOrPlaceholder(g, this.titleImages[7], this.screenWidth / 2 - this.titleImages[1].getWidth() / 2 - this.titleImages[7].getWidth() - 10 + 5 + 0, 178 - this.titleImages[1].getHeight() + 3 - 70 - 20, 0);
      }
      else {
        drawImageOrPlaceholder(g, this.titleImages[7], this.screenWidth / 2 - this.titleImages[1].getWidth() / 2 - this.titleImages[7].getWidth() - 10 - 1 + 5, 178 - this.titleImages[1].getHeight() + 3 - 70 - 20, 0);
      }

      if (!this.increased) {
        drawImageOrPlaceholder(g, this.titleImages[8], this.screenWidth / 2 + this.titleImages[1].getWidth() / 2 + 8 + 5 + 0, 178 - this.titleImages[1].getHeight() + 3 - 70 - 20, 0);
      }
      else {
        drawImageOrPlaceholder(g, this.titleImages[8], this.screenWidth / 2 + this.titleImages[1].getWidth() / 2 + 8 + 5 + 1, 178 - this.titleImages[1].getHeight() + 3 - 70 - 20, 0);
      }
      // The hand is drawn at row menuCursor + 1, matching the rows above.
      drawImageOrPlaceholder(g, this.handImage, this.screenWidth / 2 - this.titleImages[1].getWidth() / 2 - 25, 30 + (this.menuCursor + 1) * (this.titleImages[9].getHeight() + 30) - 5, 0);
    }
    this.decreased = false;
    this.increased = false;
  }

  public final void drawReadError(Graphics g)
    throws Exception
  {
    // Loading step 6 can switch here before step 7 has loaded the frame images.
    if (this.frameImages == null) {
      this.frameImages = loadImageArray("/say2.img", -1, null);
    }
    paintBorderedBox(g, 30, 30, this.font.stringWidth("读取进度失败") + 20, this.font.getHeight() * 2);
    g.setColor(0);
    g.drawString("读取进度失败", 40, 35, 0);
  }

  public final void drawCityMap(Graphics g)
    throws Exception
  {
    if (this.headImage == null) {
      this.headImage = loadImage("/map.png");
    }
    if (this.arrowImage == null) {
      this.arrowImage = loadImage("/hand2.PNG");
    }

    drawImageOrPlaceholder(g, this.headImage, 0, 0, 0);
    // The arrow marks the current point, and a name box centred on the top edge is 25 px wider
    // than the name.
    drawImageOrPlaceholder(g, this.arrowImage, this.cityPositions[this.mapPoint][0], this.cityPositions[this.mapPoint][1], 0);

    paintBorderedBox(g, this.screenWidth / 2 - this.font.stringWidth("" + this.cityNames[this.mapPoint]) / 2, 0, this.font.stringWidth("" + this.cityNames[this.mapPoint]) + 25, this.font.getHeight() * 2);

    g.setColor(0);
    g.drawString("" + this.cityNames[this.mapPoint], this.screenWidth / 2 - this.font.stringWidth("" + this.cityNames[this.mapPoint]) / 2 + 10, 8, 0);
  }

  public final void drawIntro(Graphics g)
    throws Exception
  {
    clearScreen(g);
    if (this.storyImage == null) {
      this.storyImage = loadImage("/story.png");
    }
    if (this.handImage == null) {
      this.handImage = loadImage("/hand.PNG");
    }
    // State 25 draws the same menu as 26; menuState decides which rows it has.
    drawTitleMenu(g);
  }

  public final void drawHelp(Graphics g)
    throws Exception
  {
    clearScreen(g);
    g.setColor(16777215);
    g.fillRect(0, 0, this.screenWidth, this.screenHeight);

    if (this.helpImage == null) {
      this.helpImage = loadImage("/help.png");
    }
    if (this.helpWordImage == null) {
      this.helpWordImage = loadImage("/helpword.png");
    }
    drawImageOrPlaceholder(g, this.helpImage, this.screenWidth / 2 - this.helpImage.getWidth() / 2, 20, 0);

    g.setColor(0);
    g.drawString("返回", 6, this.screenHeight - this.font.getHeight() - 10, 0);
    g.drawString("返回", 4, this.screenHeight - this.font.getHeight() - 10, 0);
    g.drawString("返回", 5, this.screenHeight - this.font.getHeight() - 10 + 1, 0);
    g.drawString("返回", 5, this.screenHeight - this.font.getHeight() - 10 - 1, 0);
    g.setColor(16777215);
    g.drawString("返回", 5, this.screenHeight - this.font.getHeight() - 10, 0);

    g.setColor(0);
    g.drawString("上/下翻页", this.screenWidth / 2 + 5 + 1, this.screenHeight - this.font.getHeight() - 10, Graphics.TOP | Graphics.HCENTER);

    g.drawString("上/下翻页", this.screenWidth / 2 + 5 - 1, this.screenHeight - this.font.getHeight() - 10, Graphics.TOP | Graphics.HCENTER);

    g.drawString("上/下翻页", this.screenWidth / 2 + 5, this.screenHeight - this.font.getHeight() - 10 + 1, Graphics.TOP | Graphics.HCENTER);

    g.drawString("上/下翻页", this.screenWidth / 2 + 5, this.screenHeight - this.font.getHeight() - 10 - 1, Graphics.TOP | Graphics.HCENTER);

    g.setColor(16777215);
    g.drawString("上/下翻页", this.screenWidth / 2 + 5, this.screenHeight - this.font.getHeight() - 10, Graphics.TOP | Graphics.HCENTER);

    // Clips to a 128 px tall window from y 40, so only that band of the scrolled helpWordImage
    // shows. The clip is then reset to the full 240 × 320.
    g.setClip(12, 40, this.screenWidth, 128);
    drawImageOrPlaceholder(g, this.helpWordImage, 12, 40 - this.helpScroll, 0);

    setClipToScreen(g);
  }

  public final void drawLoading(Graphics g)
    throws Exception
  {
    g.setColor(0);
    g.fillRect(0, 0, this.screenWidth, this.screenHeight);

    if (this.frameImage == null) {
      this.frameImage = loadImage("/loading.png");
    }
    if (this.percentDigitImages == null) {
      this.percentDigitImages = loadImageArray("/num3.img", -1, null);
    }

    drawImageOrPlaceholder(g, this.frameImage, 0, 0, 0);

    // The percentage is frameIndex × 10 with digits 10 px apart; for example step 7 shows 70.
    drawNumber(g, String.valueOf(this.frameIndex * 10), this.percentDigitImages, this.screenWidth - 35, this.screenHeight - 30, 10, 0);
  }

  public final void drawImageOrPlaceholder(Graphics g, Image img, int x, int y, int anchor)
  {
    // A missing image draws a 5 × 5 white square instead of throwing.
    if (img == null) {
      g.setColor(16777215);
      g.fillRect(x, y, 5, 5);
    } else {
      g.drawImage(img, x, y, anchor);
    }
  }

  public final Image loadImage(String resourceName)
  {
    Image img = null;
    // Tries up to 10 times and then returns null, which drawImageOrPlaceholder accepts but a
    // getWidth call on the result does not.
    int retryCount = 10;
    while ((img == null) && (retryCount > 0)) {
      retryCount--;
      try {
        img = Image.createImage(resourceName);
      } catch (IOException ex) {
        ex.printStackTrace();
        System.out.println("createwrong !wrong");
      }
    }
    return img;
  }

  public final int randomInt(int lower, int upper)
  {
    // The result lies in lower to upper inclusive: with n = upper − lower + 1 the remainder of
    // nextInt by n lies in −(n − 1) to n − 1, and abs folds it into 0 to n − 1. Example:
    // randomInt(0, 10) gives 0 to 10.
    return Math.abs(this.random.nextInt() % (upper + 1 - lower)) + lower;
  }

  public final String readTaggedResource(String resourceName, String tag, String encoding)
  {
    InputStream s = null;
    try {
      // Reads the whole resource, decodes it with encoding and returns the text between [tag] and
      // [/tag]; null if the closing tag is missing or reading fails. Each call reads the resource
      // again, so callers keep blocks in fields such as cardArchive.
      s = getClass().getResourceAsStream(resourceName);
      byte[] bytes = readAllBytes(s);
      String content = new String(bytes, encoding);
      String openTag = "[" + tag + "]";
      String closeTag = "[/" + tag + "]";
      int start = content.indexOf(openTag) + openTag.length();
      int end = content.indexOf(closeTag);
      if (end != -1)
        return content.substring(start, end);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      try { if (s != null) s.close(); } catch (IOException ex) { }
    }
    return null;
  }

  private byte[] readAllBytes(InputStream in)
    throws Exception
  {
    if (in == null)
      return null;
    byte[] buffer = null;
    // The result grows by a full copy at every 100-byte read. Example: a 250-byte stream builds
    // arrays of 100, 200 and 250 bytes. An empty or null stream gives null.
    byte[] tempBuf = new byte[100];
    int bytesRead = 0;
    while ((bytesRead = in.read(tempBuf, 0, tempBuf.length)) != -1) {
      if (buffer == null) {
        buffer = new byte[bytesRead];
        System.arraycopy(tempBuf, 0, buffer, 0, bytesRead);
      } else {
        byte[] newBuf = new byte[buffer.length + bytesRead];
        System.arraycopy(buffer, 0, newBuf, 0, buffer.length);
        System.arraycopy(tempBuf, 0, newBuf, buffer.length, bytesRead);
        buffer = newBuf;
      }
    }
    return buffer;
  }

  public final String extractTagged(String content, String tag, String encoding) {
    try {
      // Same cut as readTaggedResource on a string already in memory; null content throws inside
      // the try and gives null.
      int start = content.indexOf("[" + tag + "]") + ("[" + tag + "]").length();
      int end = content.indexOf("[/" + tag + "]");
      if (end != -1)
        return content.substring(start, end);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  public static final String getValueForKey(String content, String key)
    throws Exception
  {
    int startIndex = 0;
    int endIndex = 0;
    String value = null;
    try {
      // Matches the first occurrence of key anywhere in content, so "word1" finds "word10" if that
      // line comes first. The value starts one character past the key, skipping the separator, and
      // ends at the next '\n'; without a later '\n' the substring fails and a parse error is
      // thrown.
      startIndex = content.indexOf(key);
      if (startIndex <= -1)
        throw new Exception("not found key:" + key);

      startIndex += key.length() + 1;
      endIndex = content.indexOf('\n', startIndex);
      value = content.substring(startIndex, endIndex);
    } catch (RuntimeException e) {
      throw new Exception("parse err:" + key + " " + startIndex + " " + endIndex);
    }

    return value.trim();
  }

  // Reveals the text one character per tick, a page of rows at a time.
  public final boolean drawTypewriterText(Graphics g, char[] chars, byte columns, byte rows, int x, int y, int spacing, int lineSpacing)
  {
    // Returns true once charIndex has passed the last character, that is, after the whole text has
    // been revealed; callers then move to the next line on a key.
    boolean done = false;

    boolean takeAction = true;

    // Outside state 31 every call may add a character. In state 31 only a call that finds 30 ms
    // since lastTick does, so repeated calls in one frame advance once.
    if (this.gameState == 31) {
      takeAction = false;
    }
    if (this.lastTick == 0L) {
      this.lastTick = System.currentTimeMillis();
    }
    if (System.currentTimeMillis() - this.lastTick > 30L) {
      this.lastTick = System.currentTimeMillis();
      takeAction = true;
    }

    int startIndex = this.pageStart;
    // The visible part runs from pageStart to charIndex, capped at columns × rows characters.
    // Example: 9 × 2 allows 18.
    int endIndex = startIndex + columns * rows > chars.length ? chars.length : startIndex + columns * rows;

    int column = 0;
    int row = 0;

    int currentIndex = this.charIndex < endIndex ? this.charIndex : endIndex;
    if (this.charIndex > chars.length - 1)
      done = true;
    else if ((takeAction) && (this.autoAdvance)) {
      this.charIndex += 1;
    }

    for (int i = startIndex; i < currentIndex; i++) {
      // '\r' ends the row. When that fills the last row, the page restarts from charIndex with
      // lineIndex 0, without waiting for a key.
      if (chars[i] == '\r') {
        row += 1;
        if (this.lineIndex < row) {
          this.lineIndex += 1;
          if (this.lineIndex == rows) {
            this.lineIndex = 0;
            this.charIndex += 1;
            this.pageStart = this.charIndex;
            return false;
          }
        }
        column = 0;
        if (row > rows - 1)
          return done;
      }
      else if (chars[i] == '\n') {
        // '\n' resets the column without starting a new row.
        column = 0;
      } else {
        // The character goes in cell column % columns of row.
        g.drawChar(chars[i], x + spacing * (column % columns), y + lineSpacing * row, Graphics.TOP | Graphics.LEFT);

        column++;
        if ((column % columns == 0) && (column != 0)) {
          row++;
          if (this.lineIndex < row) {
            this.lineIndex += 1;
            // Wrapping onto a full page pauses the reveal until currentKey is nonzero. The next
            // page then resumes from the character before charIndex.
            if (this.lineIndex == rows) {
              this.pageFull = true;
              this.autoAdvance = false;
              return false;
            }
          }
          if (row > rows - 1)
            return done;
        }
        if ((this.pageFull) && (currentKey != 0)) {
          this.lineIndex = 0;
          this.pageStart = (this.charIndex - 1);
          this.pageFull = false;
          this.autoAdvance = true;
          return false;
        }
      }
    }
    return done;
  }

  public final void drawDebugScreen(Graphics g, String message)
  {
    // Fills with the current colour, then prints the message and the image-error log.
    g.fillRect(0, 0, 240, 320);
    g.setColor(16777215);
    g.drawString("hi there!", 0, 0, Graphics.TOP | Graphics.LEFT);
    if (message != null)
      g.drawString(message, 0, 160, Graphics.TOP | Graphics.LEFT);
    else {
      g.drawString("my data", 0, 160, Graphics.TOP | Graphics.LEFT);
    }
    if (this.log == null) {
      g.drawString("nothing", 0, 160, Graphics.TOP | Graphics.LEFT);
      return;
    }
    g.drawString(this.log.toString(), 0, 180, Graphics.TOP | Graphics.LEFT);
  }

  public final void clearScreen(Graphics g)
  {
    g.setColor(0);
    g.fillRect(0, 0, this.screenWidth, this.screenHeight);
  }

  public final void setClipToScreen(Graphics g) {
    // Resets the clip to a fixed 240 × 320 area.
    g.setClip(0, 0, 240, 320);
  }

  public final Image createImageFromBytes(byte[] data, int offset, int length)
  {
    Image img = null;
    try {
      // Any failure yields null, which loadImageArray retries.
      img = Image.createImage(data, offset, length);
    }
    catch (Exception e) {
    }
    return img;
  }

  public final void drawNumber(Graphics g, String numberStr, Image[] frames, int x, int y, int totalWidth, int style)
  {
    // Values of 0 or less draw frames[0] once per character, so "-5" draws two frame 0 images. A
    // positive digit d uses frames[d + style], and totalWidth is the step between digits.
    if (Integer.parseInt(numberStr) <= 0) {
      char[] chars = numberStr.toCharArray();
      for (int i = 0; i < chars.length; i++) {
        drawImageOrPlaceholder(g, frames[0], x + totalWidth * i, y, Graphics.TOP | Graphics.LEFT);
      }
      return;
    }

    char[] chars = numberStr.toCharArray();
    for (int i = 0; i < chars.length; i++)
      drawImageOrPlaceholder(g, frames[(chars[i] - '0' + style)], x + totalWidth * i, y, Graphics.TOP | Graphics.LEFT);
  }

  public final Image[] loadImageArray(String resourceFile, int targetIndex, int[][] positions)
  {
    Image[] images = null;
    DataInputStream input = null;
    try {
      int length;
      // Pack layout: an int count, then for each image an int byte length and its bytes.
      // targetIndex −1 decodes every image; otherwise only that index is decoded and the others
      // are skipped, leaving null entries.
      images = new Image[length = (input = new DataInputStream(getClass().getResourceAsStream(resourceFile))).readInt()];
      for (int index = 0; index < length; index++) {
        int imageSize = input.readInt();

        if (targetIndex == -1) {
          byte[] imageData = new byte[imageSize];
          input.readFully(imageData);
          // Images are created only when positions is null.
          if (positions == null) {
            images[index] = createImageFromBytes(imageData, 0, imageSize);

            int safety = 10;
            while ((images[index] == null) && (safety > 0)) {
              images[index] = createImageFromBytes(imageData, 0, imageSize);
              safety--;
            }

            // After 10 failed tries the entry stays null and the error is logged.
            if (images[index] == null) {
              if (this.log == null)
                this.log = new StringBuffer();
              this.log.append("--creat img error");
            }
          }
        } else if (index != targetIndex) {
          input.skipBytes(imageSize);
        } else if (index == targetIndex) {
          byte[] imageData = new byte[imageSize];
          input.readFully(imageData);
          if (positions == null) {
            images[index] = createImageFromBytes(imageData, 0, imageSize);

            int safety = 10;
            while ((images[index] == null) && (safety > 0)) {
              images[index] = createImageFromBytes(imageData, 0, imageSize);
              safety--;
              Thread.yield();
              Thread.sleep(100L);
            }

            if ((images[index] == null) && (this.log != null)) {
              this.log.append("--creat img error");
            }
          }
        }
      }

      // On any read error, the images loaded so far are returned. The stream is closed and the gc
      // runs on every path.
    } catch (Exception ex) { return images; } finally {
      try { if (input != null) input.close(); } catch (IOException ex) { }
      System.gc();
    }
    return images;
  }
}
