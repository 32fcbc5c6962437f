/*
 * Checks first start: the music prompt (state 1), SOFT2 turning music on at level 30 into the
 * title, and the title menu wrapping from item 0 to item 4.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

	@Test
	public void splashLogoPromptAndTitle() throws Exception {
		GameDriver d = GameDriver.start();
		assertEquals(1, d.game.gameState);
		d.press("SOFT2");
		d.waitForState(3, 5000);
		assertEquals(30, d.game.level);
		assertEquals(0, d.game.menuIndex);
		d.press("RIGHT");
		assertEquals(1, d.game.menuIndex);
		d.press("LEFT");
		d.press("LEFT");
		assertEquals(4, d.game.menuIndex);
	}
}
