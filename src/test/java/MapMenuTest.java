/*
 * Tests the in-game menu opened with SOFT2 on the map (state 25) at city 1: continue, volume, help
 * and the save row, whose record Continue on the title reads back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class MapMenuTest {

	/** From a new game with point 0 won, moves to city 1 and opens the in-game menu. */
	static GameDriver toMenu() throws Exception {
		GameDriver d = GameDriver.startOnMap();
		d.game.flags[0] = 1;
		d.press("LEFT");
		d.press("SOFT2");
		d.waitForState(25, 1000);
		assertEquals(25, d.game.menuState);
		return d;
	}

	@Test
	public void continueRowReturnsToTheMapWhereItWas() throws Exception {
		GameDriver d = toMenu();
		// The pause gives the menu time to load its panel image.
		Thread.sleep(200);
		assertNotNull(d.game.panelImage);
		d.press("SELECT");
		d.waitForState(16, 1000);
		assertEquals(1, d.game.mapPoint);
	}

	@Test
	public void volumeRowChangesTheMusicVolumeByTenWithinRange() throws Exception {
		GameDriver d = toMenu();
		d.press("DOWN");
		d.press("RIGHT");
		assertEquals(10, d.game.level);
		// Two LEFT presses from 10 stop at 0; the volume is clamped, not wrapped.
		d.press("LEFT");
		d.press("LEFT");
		assertEquals(0, d.game.level);
		assertEquals(0, d.game.midiPlayer.volume);
	}

	@Test
	public void helpRowScrollsAndSoftKeyReturnsToTheMenu() throws Exception {
		GameDriver d = toMenu();
		d.press("DOWN");
		d.press("DOWN");
		d.press("SELECT");
		d.waitForState(27, 1000);
		d.press("DOWN");
		// Each DOWN scrolls the help text by 20.
		assertEquals(20, d.game.helpScroll);
		d.press("SOFT1");
		d.waitForState(25, 1000);
	}

	@Test
	public void saveRowSavesAndReturnsToTheTitleAndContinueBringsItBack() throws Exception {
		GameDriver d = toMenu();
		d.press("UP");
		assertEquals(3, d.game.menuCursor);
		d.press("SELECT");
		d.waitForState(3, 3000);
		assertEquals("/1.mid", d.game.currentMusic);
		// The game's state is cleared in memory, so only the saved record can bring back point 1
		// and flags[0].
		d.game.flags = new int[10];
		d.game.mapPoint = 0;
		d.press("RIGHT");
		d.press("SELECT");
		d.waitForState(16, 3000);
		assertEquals(1, d.game.mapPoint);
		assertEquals(1, d.game.flags[0]);
	}
}
