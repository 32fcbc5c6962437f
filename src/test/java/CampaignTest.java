/*
 * Tests the campaign flow on the map, the city entry prompt, typed story scenes, hero selection
 * and what a win does to the map and to saved progress. flags[i] equal to 1 marks city i as won,
 * and mapPoint is the city under the hand; tests write both directly before pressing keys.
 * toHeroSelection, winBattle and leaveWinScreen are shared with BattleTest.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class CampaignTest {

	@Test
	public void mapHandMovesForwardOnlyFromAWonCityAndBackFreely() throws Exception {
		GameDriver d = GameDriver.startOnMap();
		// LEFT moves to the next city only when the current one's flag is set, so from unwon point
		// 0 the hand stays put.
		d.press("LEFT");
		assertEquals(0, d.game.mapPoint);
		d.game.flags[0] = 1;
		d.press("LEFT");
		assertEquals(1, d.game.mapPoint);
		d.press("LEFT");
		assertEquals(1, d.game.mapPoint);
		d.game.flags[1] = 1;
		d.press("LEFT");
		assertEquals(2, d.game.mapPoint);
		d.press("DOWN");
		assertEquals(2, d.game.mapPoint);
		// RIGHT steps back with no flag check, and DOWN does not move the hand.
		d.press("RIGHT");
		assertEquals(1, d.game.mapPoint);
	}

	@Test
	public void enterPromptNoReturnsToTheMap() throws Exception {
		GameDriver d = GameDriver.startOnMap();
		// SELECT opens the entry prompt (33), and RIGHT picks its second answer, which goes back
		// to the map (16).
		d.press("SELECT");
		d.waitForState(33, 1000);
		d.press("RIGHT");
		assertEquals(1, d.game.confirmChoice);
		d.press("SELECT");
		d.waitForState(16, 1000);
	}

	@Test
	public void newCitySceneTypesItsLinesPagesOnAKeyThenHeroSelection() throws Exception {
		GameDriver d = GameDriver.startOnMap();
		d.game.flags[0] = 1;
		d.press("LEFT");
		d.press("SELECT");
		d.press("SELECT");
		d.waitForState(17, 1000);
		// City 1 is unwon here, so its scene (17) plays first, with three lines.
		assertEquals(3, d.game.dialogCount);
		assertArrayEquals(new int[] {0, 1, 0}, d.game.updownFlags);
		Thread.sleep(2000);
		assertTrue(d.game.pageFull);
		assertEquals(0, d.game.dialogIndex);
		d.press("SELECT");
		assertFalse(d.game.pageFull);
		Thread.sleep(1500);
		d.press("SELECT");
		assertEquals(1, d.game.dialogIndex);
		d.pressUntilState("SELECT", 18, 12);
		// heroPool holds the city's enemy heroes.
		assertArrayEquals(new int[] {13, 18, 8}, d.game.heroPool);
	}

	@Test
	public void wonCityGoesStraightToHeroSelection() throws Exception {
		assertEquals(1, toHeroSelection().game.mapPoint);
	}

	@Test
	public void heroSelectionMovesTheHandCyclesASlotAndStartsOnlyWithThreeDifferentHeroes() throws Exception {
		GameDriver d = toHeroSelection();
		d.press("RIGHT");
		assertEquals(1, d.game.selectCursor);
		assertEquals("周瑜", d.game.heroNames[0]);
		assertEquals(d.game.heroNames[1], d.game.heroTexts[0]);
		d.press("LEFT");
		d.press("LEFT");
		assertEquals(2, d.game.selectCursor);
		d.press("DOWN");
		d.press("LEFT");
		d.press("LEFT");
		assertEquals(3, d.game.selectCursor);
		assertEquals("刘备", d.game.heroTexts[0]);
		d.press("SELECT");
		d.press("RIGHT");
		// Slot 0 cycled from hero 0 to 1, leaving hero 1 twice, so SOFT2 is refused and the state
		// stays 18.
		assertArrayEquals(new int[] {1, 1, 2}, d.game.heroSlots);
		assertEquals("关羽", d.game.heroSlotNames[0]);
		d.press("SOFT2");
		assertEquals(18, d.game.gameState);
		d.press("RIGHT");
		d.press("RIGHT");
		d.press("SELECT");
		assertEquals(3, d.game.selectCursor);
		// The slots now hold three different heroes, so SOFT2 starts the battle with hero 3 in the
		// first slot.
		assertArrayEquals(new int[] {3, 1, 2}, d.game.heroSlots);
		d.press("SOFT2");
		assertSame(d.game.helpMessage, d.game.heroTexts[0]);
		d.waitForState(10, 3000);
		assertEquals(3, d.game.player.hand[0].heroId);
	}

	@Test
	public void firstWinPlaysTheAfterBattleSceneAndMovesTheMapToTheNextCity() throws Exception {
		GameDriver d = toHeroSelection();
		d.press("SOFT2");
		d.waitForState(10, 3000);
		winBattle(d);
		d.waitForState(19, 3000);
		assertEquals(2, d.game.dialogCount);
		// Holding SELECT 600 ms per step pages through the two-line scene for at most 12 holds.
		for (int i = 0; i < 12 && d.game.gameState == 19; i++) {
			d.hold("SELECT", 600);
		}
		Thread.sleep(300);
		assertEquals(16, d.game.gameState);
		// After winning city 1, the map shows point 2 and flags[1] is set.
		assertEquals(2, d.game.mapPoint);
		assertEquals(1, d.game.flags[1]);
	}

	@Test
	public void lastCityWinTypesTheEndingThenReturnsToTheTitleWithProgressSaved() throws Exception {
		GameDriver d = GameDriver.startOnMap();
		d.game.flags = new int[] {1, 1, 1, 1, 1, 1, 0, 0, 0, 0};
		d.game.mapPoint = 5;
		d.press("SELECT");
		d.press("SELECT");
		d.waitForState(18, 3000);
		// Clearing the last city's flag after entry makes the battle count as unwon.
		d.game.flags[5] = 0;
		d.press("SOFT2");
		d.waitForState(10, 3000);
		winBattle(d);
		d.waitForState(19, 3000);
		d.pressUntilState("SELECT", 31, 12);
		assertEquals(2, d.game.dialogCount);
		d.pressWhileState("SELECT", 31, 20);
		d.waitForState(3, 3000);
		// Progress is read back from the in-memory record store, record 1 of "test".
		RecordStore store = RecordStore.openRecordStore("test", false);
		NamedData saved = DataSerializer.parseData(store.getRecord(1));
		// The record holds mappoint 4, with guanka flags 0 to 4 set and flag 5 clear.
		assertEquals(4, saved.getInt("mappoint"));
		assertArrayEquals(new int[] {1, 1, 1, 1, 1, 0, 0, 0, 0, 0}, saved.getIntArray("guanka"));
	}

	/** From a new game, enters city 1 as already won and waits for hero selection. */
	static GameDriver toHeroSelection() throws Exception {
		GameDriver d = GameDriver.startOnMap();
		d.game.flags[0] = 1;
		d.game.flags[1] = 1;
		d.press("LEFT");
		d.press("SELECT");
		d.press("SELECT");
		d.waitForState(18, 3000);
		// Clearing the flag after entry makes the battle count as a first win, which sets it
		// again.
		d.game.flags[1] = 0;
		return d;
	}

	/** Brings the enemy to 0 HP and leaves the win screen. */
	static void winBattle(GameDriver d) throws Exception {
		// Setting the enemy's HP to 0 directly lets the game's own loop detect the win.
		d.game.enemyFighter.hp = 0;
		d.waitForState(13, 3000);
		leaveWinScreen(d);
	}

	/** The win screen goes on after a key held, or pressed again, 0.8 s after the first. */
	static void leaveWinScreen(GameDriver d) throws Exception {
		d.press("SELECT");
		Thread.sleep(900);
		d.press("SELECT");
	}
}
