/*
 * Tests the tutorial that entering unwon point 0 starts (state 21), both stepped through and
 * skipped, ending on the map with point 0 won.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TutorialTest {

	static GameDriver toTutorial() throws Exception {
		GameDriver d = GameDriver.startOnMap();
		d.press("SELECT");
		d.press("SELECT");
		d.waitForState(21, 8000);
		assertEquals(0, d.game.tutorialStep);
		return d;
	}

	static void endsOnTheMapWithPointZeroDone(GameDriver d) throws Exception {
		d.waitForState(13, 1000);
		d.press("SELECT");
		d.waitForState(16, 3000);
		assertEquals(1, d.game.flags[0]);
		d.press("LEFT");
		assertEquals(1, d.game.mapPoint);
	}

	@Test
	public void stepsRunAsTheTeacherSaysToTheWinAndBackToTheMap() throws Exception {
		GameDriver d = toTutorial();
		// LEFT at step 0 does not advance; after RIGHT, LEFT leaves the tutorial at step 1.
		d.press("LEFT");
		assertEquals(0, d.game.tutorialStep);
		d.press("RIGHT");
		d.press("LEFT");
		assertEquals(1, d.game.tutorialStep);
		while (d.game.handCursor != 3) {
			d.press("RIGHT");
		}
		// The tutorial's hand puts card 13 in slot 3.
		assertEquals(13, d.game.handCards[3]);
		d.press("SELECT");
		assertEquals(4, d.game.gameState);
		assertEquals(13, d.game.currentCard);
		Thread.sleep(900);
		d.press("SELECT");
		d.waitForState(21, 1000);
		// SELECT advances one step per press, from 2 to 5, and one more press reaches 6.
		for (int step = 2; step <= 5; step++) {
			assertEquals(step, d.game.tutorialStep);
			d.press("SELECT");
		}
		d.press("SELECT");
		assertEquals(6, d.game.tutorialStep);
		int next = d.game.handCards[4];
		d.press("9");
		assertEquals(7, d.game.tutorialStep);
		// Key 9 discards the card under the cursor, slot 3, and slot 4's card moves into it.
		assertEquals(next, d.game.handCards[3]);
		d.press("SELECT");
		assertEquals(8, d.game.tutorialStep);
		d.press("SELECT");
		endsOnTheMapWithPointZeroDone(d);
	}

	@Test
	public void softKeySkipsTheTutorialToTheSameEnd() throws Exception {
		GameDriver d = toTutorial();
		// SOFT1 jumps straight to the last step, 8.
		d.press("SOFT1");
		assertEquals(8, d.game.tutorialStep);
		endsOnTheMapWithPointZeroDone(d);
	}
}
