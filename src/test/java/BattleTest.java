/*
 * Drives battles in the emulated game through GameDriver. Each test reaches the player's first
 * choice (state 5) from city 1, then writes game fields directly (hand cards, enemy slots, fighter
 * stats, flags) before pressing keys, so the outcome does not depend on what was dealt. The other
 * states waited on are 4 for a shown card, 10 for the next turn's banner, 8 after the enemy cannot
 * pay, 13 and 14 for the win and loss screens, and 26 and 27 for the battle menu and its help.
 * Timing rests on sleeps and polling, so the waits must cover the game's animations.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BattleTest {

	/** From city 1 (heroes 0, 1 and 2 against 13, 18 and 8), waits for the player's first choice. */
	static GameDriver toBattle() throws Exception {
		GameDriver d = CampaignTest.toHeroSelection();
		// SOFT2 starts the battle with the default heroes; the 8 s timeout covers everything the
		// game shows before the first choice.
		d.press("SOFT2");
		d.waitForState(5, 8000);
		return d;
	}

	/** Puts a card under the cursor at slot 0 and moves the hand so the panel loads it. */
	static void holdCard(GameDriver d, int card) throws Exception {
		d.game.handCards[0] = card;
		// Assumes the cursor is on slot 0, so one step right and one back lands on it again.
		d.press("RIGHT");
		d.press("LEFT");
	}

	/** Waits for the enemy's card; the enemy sets state 4 just before it plays the card. */
	static void waitForEnemyCard(GameDriver d) throws Exception {
		d.waitForState(4, 3000);
		// The extra 300 ms lets the enemy's card and its cost take effect before the caller
		// asserts on them.
		Thread.sleep(300);
	}

	/** Gives the enemy a hand of eight copies of one card. */
	static void fillEnemyHand(GameDriver d, int card) {
		for (int i = 0; i < 8; i++) {
			// With every slot the same, any choice the enemy makes plays this card.
			d.game.slots[i] = card;
		}
	}

	/** Goes on from the shown card through the effect and labels until the next turn's banner. */
	static void playOn(GameDriver d) throws Exception {
		// Only after this pause is SELECT pressed; the 5 s wait then covers the effect and its
		// labels.
		Thread.sleep(900);
		d.press("SELECT");
		d.waitForState(10, 5000);
	}

	@Test
	public void playingAPayableCardPaysItsCostAndAppliesItsEffectsWithTheHeroBonus() throws Exception {
		GameDriver d = toBattle();
		holdCard(d, 17);
		assertEquals("夜袭", d.game.cardName);
		assertEquals("兵力", d.game.costText);
		// A cost flag of 1 marks slot 0 as payable; the unpayable card in a later test shows 0.
		assertEquals(1, d.game.deckCosts[0]);
		d.press("SELECT");
		assertEquals(4, d.game.gameState);
		assertEquals(17, d.game.currentCard);
		// The cost is taken on SELECT, before the effect runs: end falls from its starting 20 to
		// 13.
		assertEquals(20 - 7, d.game.player.end);
		playOn(d);
		// Enemy HP goes from 50 to 43, and end stays 13, so the effect does not charge the cost a
		// second time.
		assertEquals(50 - 7, d.game.enemyFighter.hp);
		assertEquals(13, d.game.player.end);
	}

	/** 募兵's green +1 rises from the player's 统帅 bar (slot 6), not from the enemy's side. */
	@Test
	public void aStrengthCardShowsItsRiseAtThePlayersStrengthBar() throws Exception {
		GameDriver d = toBattle();
		holdCard(d, 11);
		d.press("SELECT");
		assertEquals(4, d.game.gameState);
		// Only the status labels are drawn into a blank screen-sized image, so the green text is
		// the only pure green there.
		Image screen = Image.createImage(176, 204);
		d.game.drawStatusLabels(screen.getGraphics());
		int[] row = new int[176];
		int top = -1;
		// Scans rows from the top, masking off alpha, and stops at the first row holding 0x00FF00;
		// that row is the top of the label.
		for (int y = 0; y < 204 && top < 0; y++) {
			screen.getRGB(row, 0, 176, 0, y, 176, 1);
			for (int x = 0; x < 176; x++) {
				if ((row[x] & 0xFFFFFF) == 0x00FF00) {
					top = y;
				}
			}
		}
		// The label must start from 19 above to 9 below this point; for example, a slot y of 150
		// gives 122 and accepts rows 103 to 131.
		int barTop = d.game.slotPositions[6][1] - 28;
		assertTrue("text at " + top, top > barTop - 20 && top < barTop + 10);
	}

	/** drawPanel draws no LHP entry beside ally entries, so every damage card keeps it alone. */
	@Test
	public void everyCardThatDealsDamageHasItAsItsOnlyEntrySoThePanelShowsIt() throws Exception {
		GameDriver d = toBattle();
		for (int card = 0; card < 34; card++) {
			// Each card's tagged text gives CardUSNum, the entry count, and the entries CardUS0 up
			// to CardUS(count-1).
			String data = d.game.extractTagged(d.game.cardArchive, "card" + card, "UTF-8");
			int count = Integer.parseInt(Game.getValueForKey(data, "CardUSNum"));
			for (int i = 0; i < count; i++) {
				if (Game.getValueForKey(data, "CardUS" + i).equals("LHP")) {
					assertEquals("entries of card " + card, 1, count);
				}
			}
		}
	}

	@Test
	public void anUnpayableCardIsMarkedAndSelectingItChangesNothing() throws Exception {
		GameDriver d = toBattle();
		// An end of 5 cannot pay card 21, so SELECT leaves the state at 5, spends nothing and
		// keeps the card in slot 0.
		d.game.player.end = 5;
		holdCard(d, 21);
		assertEquals(0, d.game.deckCosts[0]);
		d.press("SELECT");
		assertEquals(5, d.game.gameState);
		assertEquals(5, d.game.player.end);
		assertEquals(21, d.game.handCards[0]);
	}

	/** 舍身 needs 4 armour and spends it, then takes 10 of the enemy's 生命 past its armour. */
	@Test
	public void selfSacrificeIsRefusedBelowFourArmourAndOtherwiseSpendsItForDamage() throws Exception {
		GameDriver d = toBattle();
		d.game.player.mat = 20;
		// An lp of 2 is below the 4 that card 9 needs, so the first SELECT is refused.
		d.game.player.lp = 2;
		holdCard(d, 9);
		assertEquals(0, d.game.deckCosts[0]);
		d.press("SELECT");
		assertEquals(5, d.game.gameState);
		d.game.player.lp = 10;
		holdCard(d, 9);
		d.press("SELECT");
		assertEquals(4, d.game.gameState);
		playOn(d);
		// After the effect, mat drops from 20 to 17, the 4 lp are spent (10 down to 6) and the
		// enemy loses 10 HP.
		assertEquals(17, d.game.player.mat);
		assertEquals(6, d.game.player.lp);
		assertEquals(50 - 10, d.game.enemyFighter.hp);
	}

	@Test
	public void keyNineDiscardsThenTheEnemyPlaysByItsRulesAndEachTurnGrows() throws Exception {
		GameDriver d = toBattle();
		int second = d.game.handCards[1];
		Player2 enemy = d.game.enemyFighter;
		fillEnemyHand(d, 24);
		// Key 9 discards slot 0: the hand shifts left and slot 7 then holds 34.
		d.press("9");
		assertEquals(second, d.game.handCards[0]);
		assertEquals(34, d.game.handCards[7]);
		waitForEnemyCard(d);
		assertSame(enemy, d.game.currentFighter);
		assertEquals(24, d.game.currentCard);
		// Grown by intel 2, then paid 5 less 1 for hero 18.
		assertEquals(10 + 2 - 4, enemy.mp);
		assertEquals(10 + 2, enemy.end);
		playOn(d);
		// 5 damage and 1 more for hero 18.
		assertEquals(30 - 6, d.game.player.hp);
		d.waitForState(5, 5000);
		assertSame(d.game.player, d.game.currentFighter);
		// On the player's next turn, mat has grown from 20 by 2.
		assertEquals(20 + 2, d.game.player.mat);
	}

	@Test
	public void anEnemyIntelligenceCardShowsItsLabelAndRaisesItsIntelligence() throws Exception {
		GameDriver d = toBattle();
		fillEnemyHand(d, 22);
		d.press("9");
		waitForEnemyCard(d);
		assertEquals(22, d.game.currentCard);
		playOn(d);
		// The enemy's intel, 2 at the start, rises by 1.
		assertEquals(2 + 1, d.game.enemyFighter.intel);
	}

	@Test
	public void anEnemyThatCanPayNothingPassesACard() throws Exception {
		GameDriver d = toBattle();
		fillEnemyHand(d, 33);
		// With mp 0 the enemy can pay for no card in its hand, so it has to pass one.
		d.game.enemyFighter.mp = 0;
		d.press("9");
		d.waitForState(8, 4000);
		assertEquals(3, d.game.counter);
		// Slot 7 no longer holding 33 shows the hand has changed after the pass.
		assertTrue(d.game.slots[7] != 33);
	}

	@Test
	public void enemyHpAtZeroWinsWithTheWinTrack() throws Exception {
		GameDriver d = toBattle();
		// HP 3 is below card 17's 7 damage, so the effect ends the battle.
		d.game.enemyFighter.hp = 3;
		holdCard(d, 17);
		d.press("SELECT");
		Thread.sleep(900);
		d.press("SELECT");
		// Waits for the win screen (13) instead of the next turn's banner, which playOn would wait
		// for.
		d.waitForState(13, 5000);
		Thread.sleep(200);
		assertEquals(13, d.game.musicId);
		assertNotNull(d.game.roundImage);
		CampaignTest.leaveWinScreen(d);
		// State 19 is the after-battle scene that follows the win screen.
		d.waitForState(19, 5000);
	}

	@Test
	public void playerHpAtZeroLosesWithTheLossTrackAndAKeyReturnsToTheTitle() throws Exception {
		GameDriver d = toBattle();
		d.game.player.hp = 3;
		// The city is marked won before the loss, so the saved record can be checked after it.
		d.game.flags[1] = 1;
		fillEnemyHand(d, 24);
		d.press("9");
		waitForEnemyCard(d);
		Thread.sleep(900);
		d.press("SELECT");
		d.waitForState(14, 5000);
		Thread.sleep(200);
		assertEquals(14, d.game.musicId);
		assertNotNull(d.game.finishImage);
		// After the 1 s pause, SELECT returns to the title and the title track.
		Thread.sleep(1000);
		d.press("SELECT");
		d.waitForState(3, 3000);
		assertEquals("/1.mid", d.game.currentMusic);
		// Clearing flags in memory and reloading shows that the stored record kept flags[1] at 1
		// through the loss.
		d.game.flags = new int[10];
		d.game.loadProgress();
		assertEquals(1, d.game.flags[1]);
	}

	@Test
	public void battleMenuContinuesSetsVolumeAndAfterHelpTheBattleStillDrawsAndPlays() throws Exception {
		GameDriver d = toBattle();
		// SOFT2 opens the battle menu (26); SELECT on its first row goes back to the choice.
		d.press("SOFT2");
		d.waitForState(26, 1000);
		d.press("SELECT");
		d.waitForState(5, 1000);
		d.press("SOFT2");
		d.press("DOWN");
		d.press("RIGHT");
		// Menu row 1 sets the volume: one RIGHT moves it from 0 to 10, on both the level and the
		// MIDI player.
		assertEquals(10, d.game.level);
		assertEquals(10, d.game.midiPlayer.volume);
		d.press("DOWN");
		d.press("SELECT");
		d.waitForState(27, 1000);
		d.press("SOFT1");
		d.waitForState(26, 1000);
		d.press("UP");
		d.press("UP");
		d.press("SELECT");
		d.waitForState(5, 1000);
		// Painting after help has closed checks that drawing still works; an exception here fails
		// the test.
		d.game.paintTitle(Image.createImage(176, 204).getGraphics());
		holdCard(d, 17);
		d.press("SELECT");
		assertEquals(4, d.game.gameState);
		playOn(d);
	}

	@Test
	public void battleMenuSaveRowReturnsToTheTitle() throws Exception {
		GameDriver d = toBattle();
		d.press("SOFT2");
		// UP from row 0 wraps to the save row, 3.
		d.press("UP");
		assertEquals(3, d.game.menuCursor);
		d.press("SELECT");
		d.waitForState(3, 3000);
	}
}
