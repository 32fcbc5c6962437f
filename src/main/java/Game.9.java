import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game extends BaseCanvas implements Runnable {

	public String[] labels;

	public int[] usedList;

	public String cardArchiveName;

	public String cardData = null;

	public int cardConsum = 0, cardUsCount = 0;

	public byte gameState;

	public Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);

	public Player2 player = null, enemyFighter = null;

	public int counter = 0;

	/** Hero ids of the three slots the player picks from (lower row). */
	public int[] heroSlots;

	/** Hero ids shown in the upper row. */
	public int[] heroPool;

	public ObjectList playerList = new ObjectList();

	public int[] handCards = new int[8];

	public int[] slots = new int[8];

	public int stageIndex = 0;

	public int cursor2 = 0;

	public int counter2 = 0;

	public String cardText = null;

	public static int currentState;

	public Image[] cardImages;

	public Image handImage;

	public Image[] extraImagesB;

	public Image cardImage;

	public Image bannerImage;

	public int[] deckCosts = null;

	public int currentCard = 0;

	public Image frameImage2;

	public int[] menuOffsets = new int[] { 19, 19, 20, 20, 21, 29, 29, 29 };

	public int[] battleLog = new int[16];

	public Player2 currentFighter;

	public Image spareImage;

	public boolean deckChanged = false;

	public int attackCount = 0, pending = 0, iconIndex;

	public int energy = 0, barY = 0;

	public boolean cardsDealt = false;

	public int offsetX = 0;

	public int hitCount = 0;

	public long flashStartTime = 0L;

	/** True while the selected lower-row slot is being cycled through heroes. */
	public boolean flagB = false;

	/** Cursor over the six cells: 0-2 upper row, 3-5 lower row. */
	public int countC = 0;

	public int[][] cellPositions = { { 18, 39 }, { 73, 39 }, { 128, 39 },
			{ 18, 160 }, { 73, 160 }, { 128, 160 } };

	public String[] heroTexts = new String[3];

	public String[] heroNames = new String[3];

	public String[] heroSlotNames = new String[3];

	public String heroData, heroesXml;

	public int allyCount = 0, elfCount = 0, cardCostLeft = 0;

	public long startTime = 0L, stepDelay = 1000L;

	public final void handleKey2(int keyCode) {
		switch (keyCode) {
		case 2:
		case 52: // '\064'
			// When not cycling, left moves within the row and wraps: 0 goes to 2 and 3 goes to 5.
			if (!flagB) {
				if (countC == 0 || countC == 3) {
					countC += 2;
					if (countC <= 2)
						loadHero(heroPool[countC]);
					else
						loadHero(heroSlots[countC - 3]);
				} else {
					countC--;
					if (countC <= 2)
						loadHero(heroPool[countC]);
					else
						loadHero(heroSlots[countC - 3]);
				}
				return;
			}
			// Stepping down from id 1 or 0 wraps to 7, so this direction never selects id 0;
			// stepping up covers 0 to 7.
			if (heroSlots[countC - 3] - 1 <= 0)
				heroSlots[countC - 3] = 7;
			else
				heroSlots[countC - 3]--;
			// loadHero overwrites heroTexts, so every slot name is refreshed here, then the
			// selected hero is loaded last so heroTexts shows it.
			for (int i2 = 0; i2 <= 2; i2++) {
				loadHero(heroSlots[i2]);
				heroSlotNames[i2] = heroTexts[0];
			}

			loadHero(heroSlots[countC - 3]);
			return;

		case 6: // '\006'
		case 50: // '2'
			// This switches rows while keeping the column. It is ignored while a slot is being
			// cycled.
			if (!flagB)
				if (countC >= 3) {
					countC -= 3;
					loadHero(heroPool[countC]);
				} else {
					countC += 3;
					loadHero(heroSlots[countC - 3]);
				}
			return;

		case 20: // '\024'
		case 53: // '5'
			// The fire key only toggles cycling on the lower row; on the upper row it does
			// nothing.
			if (countC >= 3 && !flagB) {
				flagB = true;
				return;
			}
			if (countC >= 3 && flagB) {
				flagB = false;
				return;
			}
			break;

		case 5: // '\005'
		case 54: // '6'
			if (!flagB) {
				if (countC == 2 || countC == 5) {
					countC -= 2;
					if (countC <= 2)
						loadHero(heroPool[countC]);
					else
						loadHero(heroSlots[countC - 3]);
				} else {
					countC++;
					if (countC <= 2)
						loadHero(heroPool[countC]);
					else
						loadHero(heroSlots[countC - 3]);
				}
				return;
			}
			if (heroSlots[countC - 3] + 1 >= 8)
				heroSlots[countC - 3] = 0;
			else
				heroSlots[countC - 3]++;
			for (int i = 0; i <= 2; i++) {
				loadHero(heroSlots[i]);
				heroSlotNames[i] = heroTexts[0];
			}

			loadHero(heroSlots[countC - 3]);
			return;

		case 1: // '\001'
		case 56: // '8'
			if (!flagB)
				if (countC <= 2) {
					countC += 3;
					loadHero(heroSlots[countC - 3]);
				} else {
					countC -= 3;
					loadHero(heroPool[countC]);
				}
			return;

		case 22: // '\026'
			// the three chosen heroes must all differ
			if (heroSlots[0] != heroSlots[1]
					&& heroSlots[1] != heroSlots[2]
					&& heroSlots[2] != heroSlots[0]) {
				flagB = false;
				countC = 0;
				// paintSelect tests heroTexts[0] against helpMessage by reference, so the help
				// text appears only after this exact assignment.
				heroTexts[0] = helpMessage;
				for (int i2 = 1; i2 <= 2; i2++)
					heroTexts[i2] = null;

				// These are dropped so the collection below can reclaim them. paintSelect reloads
				// the banner if this screen is shown again.
				heroData = null;
				bannerImage = null;
				System.gc();
				hitCount = 1;
				gameState = 15;
			}
			return;

		default:
			return;
		}
	}

	/**
	 * Maps levels 0 to 3 to "-2", "+0", "+1" and "+2". Any other level returns null, which
	 * StringBuffer appends as "null".
	 */
	public final String formatBonus(int level) {
		String s = null;
		switch (level) {
		case 0: // '\0'
			s = "-2";
			break;

		case 1: // '\001'
			s = "+0";
			break;

		case 2: // '\002'
			s = "+1";
			break;

		case 3: // '\003'
			s = "+2";
			break;
		}
		return s;
	}

	/**
	 * Fills heroTexts with the name, the stats line and the description for the given id.
	 */
	public final void loadHero(int heroIndex) {
		heroData = extractTagged(heroesXml, (new StringBuffer()).append("hero")
				.append(heroIndex).toString(), "UTF-8");
		try {
			heroTexts[0] = getValueForKey(heroData, "HeroName").trim();
			heroTexts[1] = (new StringBuffer())
					.append("武将")
					.append(formatBonus(Integer.parseInt(getValueForKey(
							heroData, "Herohero").trim())))
					.append("")
					.append("军师")
					.append(formatBonus(Integer.parseInt(getValueForKey(
							heroData, "Heroclever").trim())))
					.append("")
					.append("医师")
					.append(formatBonus(Integer.parseInt(getValueForKey(
							heroData, "Herodoctor").trim()))).toString();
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
		drawImage(g, bannerImage, 0, 0, 0);
		for (int i = 0; i <= 2; i++) {
			drawImage(g, extraImagesB[heroPool[i]], 18 + i * 55, 39, 0);
			// Names at least as wide as the three-character reference start further left, at x 8
			// instead of 15.
			if (font.stringWidth((new StringBuffer()).append("")
					.append(heroNames[i]).toString()) >= font
					.stringWidth("诸葛亮"))
				g.drawString((new StringBuffer()).append("")
						.append(heroNames[i]).toString(),
						8 + i * 56,
						39 + extraImagesB[0].getHeight() + 2 - 3 - 0,
						0);
			else
				g.drawString((new StringBuffer()).append("")
						.append(heroNames[i]).toString(),
						15 + i * 56,
						39 + extraImagesB[0].getHeight() + 2 - 3
								- 0, 0);
		}

		for (int j = 0; j <= 2; j++) {
			drawImage(g, extraImagesB[heroSlots[j]], 18 + j * 55, 154, 0);

			g.drawString((new StringBuffer()).append("")
					.append(heroSlotNames[j]).toString(),
					12 + j * 56,
					160 + extraImagesB[0].getHeight() + 2 - 8,
					0);
		}

		// This is a reference comparison that only matches the helpMessage object assigned on
		// confirm.
		if (heroTexts[0] == helpMessage)
			drawWrappedText(g, heroTexts[0], 12, 39
					+ extraImagesB[0].getHeight() + 15,
					super.screenWidth - 10, 100);

		drawWrappedText(g, heroTexts[2], 12,
				39 + extraImagesB[0].getHeight() + 17 - 20 + font.getHeight(),
				super.screenWidth - 10, 80);

		if (handImage == null)
			handImage = loadImage("/hand.PNG");
		drawImage(g, handImage, cellPositions[countC][0],
				cellPositions[countC][1], 0);
		if (startTime == 0L)
			startTime = System.currentTimeMillis();
		// after one second show the outlined start label
		if (System.currentTimeMillis() - startTime > 1000L) {
			// Drawing in black at four 1-pixel offsets and then in white on top gives the label an
			// outline.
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
			// The label is shown from 1 s to 5 s. Then both timers reset, hiding it for about a
			// second, so it blinks.
			if (System.currentTimeMillis() - startTime > 5000L) {
				startTime = 0L;
				flashStartTime = 0L;
			}
		}
	}

	/**
	 * Stages 0 to 5 start the slots at 0, 1 and 2, which are distinct, so they can be confirmed at
	 * once. Other stages leave the arrays unchanged.
	 */
	public final void initLevel() {
		switch (stageIndex) {
		case 0: {
			int slotIds[] = { 0, 1, 2 };
			int poolIds[] = { 13, 16, 22 };
			heroSlots = new int[3];
			heroPool = new int[3];
			heroSlots = slotIds;
			heroPool = poolIds;
			counter2 = 8;
			for (int i = 0; i <= 2; i++) {
				loadHero(heroSlots[i]);
				heroSlotNames[i] = heroTexts[0];
			}

			// The pool is loaded last, so heroTexts ends holding heroPool[2].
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
			counter2 = 8;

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
			counter2 = 8;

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
			counter2 = 8;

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
			counter2 = 8;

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
			counter2 = 8;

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
		elfCount = 0;
		try {
			// In state 4 on the player's turn the card comes from currentCard. Otherwise it is the
			// hand card under cursor2.
			if (gameState == 4 && currentFighter == player)
				cardData = extractTagged(cardArchiveName, (new StringBuffer())
						.append("card").append(currentCard).toString(),
						"UTF-8");
			else
				cardData = extractTagged(cardArchiveName, (new StringBuffer())
						.append("card").append(handCards[cursor2]).toString(),
						"UTF-8");
			cardText = getValueForKey(cardData, "CardName").trim();
			cardConsum = Integer.parseInt(getValueForKey(cardData,
					"CardConsum"));
			cardCostLeft = cardConsum;

			cardUsCount = Integer.parseInt(getValueForKey(cardData,
					"CardUSNum"));

			// CardUSNum sets both array sizes; 0 gives empty arrays. If any parse throws, the
			// catch below keeps whatever was read up to that point.
			labels = new String[cardUsCount];

			usedList = new int[cardUsCount];
			for (int i = 0; i <= cardUsCount - 1; i++) {
				labels[i] = getValueForKey(cardData,
						(new StringBuffer()).append("CardUS").append(i)
								.toString()).trim();

				usedList[i] = Integer.parseInt(getValueForKey(cardData,
						(new StringBuffer()).append("CardUSing").append(i)
								.toString()).trim());
				// Labels starting with "m" count as allies and labels starting with "e" as elves;
				// the counts decide barY.
				if (labels[i].startsWith("m"))
					allyCount++;
				if (labels[i].startsWith("e"))
					elfCount++;
			}

		} catch (Exception e) {
		}
		energy = 0;
		// When both kinds are present, four text lines are reserved, otherwise three. For example,
		// height 208, card image 60 and font 13 give 208 - 60 - 52 = 96, or 109 with three lines.
		if (allyCount != 0 && elfCount != 0)
			barY = (super.screenHeight - cardImages[0].getHeight()) - font.getHeight()
					* 4;
		else if (allyCount == 0 || elfCount == 0)
			barY = (super.screenHeight - cardImages[0].getHeight()) - font.getHeight()
					* 3;
		setCategory(cursor2);
		deckCosts = getPlayableCards(handCards);

	}

	public final void startBattle() {
		counter = 0;
		currentFighter = player;
		cursor2 = 0;
		deckChanged = false;
		switch (stageIndex) {
		case 0: {
			counter2 = 8;
			// Stage 0 discards the heroes picked on the select screen and uses these fixed ids.
			int slotIds[] = { 0, 0, 0 };
			int poolIds[] = { 8, 8, 8 };
			heroSlots = new int[3];
			heroPool = new int[3];
			heroSlots = slotIds;
			heroPool = poolIds;
			counter2 = 8;
			for (int i = 0; i <= 7; i++) {
				handCards[i] = randomInt(0, 29);
				// This runs after the random draw at i = 3, so hand slot 3 always ends up as card
				// 13.
				handCards[3] = 13;
			}

			player = new Player2(this, 0, 30, 10, 2, 50, 2, 50, 2, 50,
					handCards, heroSlots);
			// Stage 0 does not refill slots, so the enemy gets whatever slots already holds.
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
			counter2 = 8;

			if (stageIndex <= 3)
				player = new Player2(this, 0, 30, 10, 2, 20, 2, 20, 2, 20, handCards,
						heroSlots);
			else
				player = new Player2(this, 0, 45, 10, 2, 20, 2, 20, 2, 20, handCards,
						heroSlots);

			// The enemy rate is 10 at stage 1, 15 at stage 2 and 20 at stage 3. Stages 4 and 5 use
			// 20 directly.
			if (stageIndex <= 3)
				enemyFighter = new Player2(this, 0, 50, 10, 2, 10
						+ (stageIndex - 1) * 5, 2, 10 + (stageIndex - 1) * 5,
						2, 10 + (stageIndex - 1) * 5, slots, heroPool);
			else
				enemyFighter = new Player2(this, 0, 50, 10, 2, 20, 2, 20, 2, 20,
						slots, heroPool);

			for (int i = 0; i <= 7; i++)
				handCards[i] = randomInt(0, 29);

			for (int i = 0; i <= 7; i++)
				slots[i] = randomInt(0, 29);

			loadCard();
			return;
		}
	}

	public final void tickUnits(Player2 player) {
		if (player == this.player) {
			// Each side's own tick grows end, mat and mp by str, tec and intel.
			this.player.end = this.player.end + this.player.str;
			this.player.mat = this.player.mat + this.player.tec;
			this.player.mp = this.player.mp + this.player.intel;
		} else {
			enemyFighter.end = enemyFighter.end + enemyFighter.str;
			enemyFighter.mat = enemyFighter.mat + enemyFighter.tec;
			enemyFighter.mp = enemyFighter.mp + enemyFighter.intel;
			if (playerList != null) {
				if (playerList.contains("10"))
					enemyFighter.mat = enemyFighter.mat + 1;
				if (playerList.contains("15"))
					enemyFighter.end = enemyFighter.end + 1;
				// Drains 1 end from the player to the enemy, but only while the player would keep
				// at least 1.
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
			if (playerList.contains("2"))
				this.player.str = this.player.str + 1;
			if (playerList.contains("6"))
				this.player.str = this.player.str + 1;
			if (playerList.contains("7"))
				this.player.intel = this.player.intel + 1;
			if (playerList.contains("21")) {
				// Decrements never leave a rate below 1. For example, 2 becomes 1, and 1 or 0
				// becomes 1.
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
		// The win check runs first, so if both sides meet an end condition in the same frame the
		// state becomes 13. Painting still continues for this frame.
		if (enemyFighter.hp <= 0 || player.hp >= 100)
			gameState = 13;
		else if (player.hp <= 0 || enemyFighter.hp >= 100)
			gameState = 14;

		// even rounds are the player's turn, odd rounds the enemy's
		if (counter % 2 == 0 || counter == 0) {
			// The first round clears the screen and skips tickUnits, so no growth is applied
			// before the first play.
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
				if (counter != 0) {
					nextRound();
					tickUnits(player);
					counter++;
				} else {
					nextRound();
					counter++;
				}
				clearArray(battleLog);
				gameState = 8;

				attackCount = chooseCard(player, handCards);

				deckCosts = getPlayableCards(handCards);
				loadCard();
				// Clearing startTime restarts the stepDelay wait for the next banner. paintSelect
				// also uses this field.
				startTime = 0L;
				cardsDealt = false;
				// Both turn banners share cardImage, so it is cleared here so that the next turn
				// loads its own image.
				cardImage = null;
				return;
			}
			// The banner is centred horizontally, with its bottom edge on the screen's vertical
			// centre.
			drawImage(g, cardImage, super.screenWidth / 2 - cardImage.getWidth() / 2, super.screenHeight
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
			nextRound();
			tickUnits(enemyFighter);
			counter++;
			clearArray(battleLog);
			gameState = 6;
			startTime = 0L;
			handleTouches(slots);
			cursor2 = 0;
			cardImage = null;
			return;
		}
		drawImage(g, cardImage, super.screenWidth / 2 - cardImage.getWidth() / 2, super.screenHeight
				/ 2 - cardImage.getHeight(), 0);
		return;
	}

}
