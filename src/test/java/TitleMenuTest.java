/*
 * Tests the title menu from a fresh MIDlet: the music prompt, new game, continue with and without
 * a saved record, settings, help and exit. Each test reaches its item with LEFT or RIGHT from item
 * 0 and SELECT.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

public class TitleMenuTest {

	@Test
	public void musicOffPromptPlaysTheTitleTrackThatHidingPausesAndShowingReplays() throws Exception {
		GameDriver d = GameDriver.start();
		d.press("SOFT1");
		d.waitForState(3, 5000);
		// With music off the title track still plays, at volume 0.
		assertEquals(0, d.game.level);
		assertEquals("/1.mid", d.game.currentMusic);
		assertEquals(Player.STARTED, d.game.midiPlayer.player.getState());
		d.game.hideNotify();
		// hideNotify leaves the player prefetched, and showNotify starts it again.
		assertEquals(Player.PREFETCHED, d.game.midiPlayer.player.getState());
		d.game.showNotify();
		assertEquals(Player.STARTED, d.game.midiPlayer.player.getState());
		assertEquals(0, d.game.midiPlayer.volume);
	}

	@Test
	public void newGameShowsTheStoryThenTheMapAtPointZeroWithEveryFlagCleared() throws Exception {
		GameDriver d = GameDriver.startAtTitle();
		// Dirty flags and a nonzero point show that a new game resets both.
		d.game.flags[2] = 1;
		d.game.mapPoint = 3;
		d.press("SELECT");
		d.waitForState(11, 2000);
		assertNotNull(d.game.storyImage);
		d.press("SOFT1");
		d.waitForState(16, 5000);
		assertEquals(0, d.game.mapPoint);
		assertArrayEquals(new int[10], d.game.flags);
	}

	@Test
	public void continueWithNothingSavedShowsTheReadErrorAndSelectReturnsToTheTitle() throws Exception {
		GameDriver d = GameDriver.startAtTitle();
		d.press("RIGHT");
		d.press("SELECT");
		// The record store runs in memory, so nothing is saved and Continue shows the read error
		// (28).
		d.waitForState(28, 5000);
		// Drawing the error into an off-screen image checks that it paints without throwing.
		d.game.drawReadError(Image.createImage(176, 204).getGraphics());
		d.press("SELECT");
		d.waitForState(3, 2000);
	}

	@Test
	public void continueShowsTheMapAtTheSavedPointWithTheSavedFlags() throws Exception {
		GameDriver d = GameDriver.startAtTitle();
		d.game.flags = new int[] {1, 1, 0, 0, 0, 0, 0, 0, 0, 0};
		d.game.mapPoint = 2;
		d.game.saveProgress();
		// Memory is cleared after saving, so the restored values can come only from the record.
		d.game.flags = new int[10];
		d.game.mapPoint = 0;
		d.press("RIGHT");
		d.press("SELECT");
		d.waitForState(16, 5000);
		assertEquals(2, d.game.mapPoint);
		assertArrayEquals(new int[] {1, 1, 0, 0, 0, 0, 0, 0, 0, 0}, d.game.flags);
	}

	@Test
	public void settingsVolumeMovesByTenWithinZeroToHundredAndBackReturnsToTheTitle() throws Exception {
		GameDriver d = GameDriver.startAtTitle();
		d.press("RIGHT");
		d.press("RIGHT");
		d.press("SELECT");
		d.waitForState(25, 2000);
		// LEFT at 0 stays 0, and 11 RIGHT presses stop at 100 instead of reaching 110.
		d.press("LEFT");
		assertEquals(0, d.game.level);
		for (int i = 0; i < 11; i++) {
			d.press("RIGHT");
		}
		assertEquals(100, d.game.level);
		d.press("LEFT");
		assertEquals(90, d.game.level);
		assertEquals(90, d.game.midiPlayer.volume);
		d.press("DOWN");
		d.press("SELECT");
		d.waitForState(3, 2000);
	}

	@Test
	public void helpScrollsByTwentyWithinTheTextAndSoftKeyReturnsToTheTitle() throws Exception {
		GameDriver d = GameDriver.startAtTitle();
		d.press("LEFT");
		d.press("LEFT");
		d.press("SELECT");
		d.waitForState(27, 2000);
		d.press("UP");
		assertEquals(0, d.game.helpScroll);
		d.press("DOWN");
		assertEquals(20, d.game.helpScroll);
		d.press("UP");
		assertEquals(0, d.game.helpScroll);
		int height = d.game.helpWordImage.getHeight();
		// height/20 + 2 steps of 20 go past the end; for example, a height of 130 gives 8 presses,
		// and the scroll stops at 110.
		for (int i = 0; i < height / 20 + 2; i++) {
			d.press("DOWN");
		}
		assertEquals(height - 20, d.game.helpScroll);
		d.press("SOFT1");
		d.waitForState(3, 2000);
		// Leaving help releases its text image.
		assertNull(d.game.helpWordImage);
	}

	@Test
	public void exitReleasesTheMusicAndDestroysTheMidlet() throws Exception {
		GameDriver d = GameDriver.startAtTitle();
		d.press("LEFT");
		assertEquals(4, d.game.menuIndex);
		d.press("SELECT");
		// Exit closes the music player and clears the MIDlet instance.
		assertNull(d.game.midiPlayer);
		assertNull(GameMIDlet.instance);
	}
}
