import java.util.Enumeration;

import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

import static org.junit.Assert.assertTrue;

/**
 * Test helper: starts the real MIDlet in MicroEmulator with no window, on the Motorola keypad
 * profile in stubs/, and presses the phone's buttons through the emulator.
 */
public final class GameDriver {

	public final Game game;

	private GameDriver(Game game) {
		this.game = game;
	}

	/** Starts a new MIDlet and waits for the music prompt (state 1). */
	public static GameDriver start() throws Exception {
		GameMIDlet before = GameMIDlet.instance;
		Headless.main(new String[] {"--device", "motorola/device.xml", "--rms", "memory",
				"--appclassloader", "system", "GameMIDlet"});
		assertTrue(GameMIDlet.instance != before);
		GameDriver driver = new GameDriver(GameMIDlet.instance.gameScreen);
		driver.waitForState(1, 15000);
		return driver;
	}

	/** Starts a new MIDlet and answers the music prompt with soft key 1 (music off). */
	public static GameDriver startAtTitle() throws Exception {
		GameDriver driver = start();
		driver.press("SOFT1");
		driver.waitForState(3, 5000);
		return driver;
	}

	/** Starts a new game from the title and waits for the map at point 0 (state 16). */
	public static GameDriver startOnMap() throws Exception {
		GameDriver driver = startAtTitle();
		driver.press("SELECT");
		driver.waitForState(11, 2000);
		driver.press("SOFT1");
		driver.waitForState(16, 5000);
		return driver;
	}

	/** Presses the button until the game reaches the state, at most the given number of times. */
	public void pressUntilState(String button, int state, int presses) throws Exception {
		for (int i = 0; i < presses && game.gameState != state; i++) {
			press(button);
		}
		waitForState(state, 3000);
	}

	/** Presses the button while the game stays in the state, at most the given number of times. */
	public void pressWhileState(String button, int state, int presses) throws Exception {
		for (int i = 0; i < presses && game.gameState == state; i++) {
			press(button);
		}
		assertTrue("still in state " + state, game.gameState != state);
	}

	/** Presses and releases a button by its name in the device profile, as a player would. */
	public void press(String button) throws Exception {
		hold(button, 250);
	}

	public void hold(String button, long millis) throws Exception {
		J2SEButton b = find(button);
		J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
		input.buttonPressed(b, '\0');
		// The emulator delivers the press on its own thread; release only once the game has it.
		long end = System.currentTimeMillis() + 1000;
		while (game.getAbsKeyState() == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(1);
		}
		Thread.sleep(millis);
		input.buttonReleased(b, '\0');
		Thread.sleep(100);
	}

	private static J2SEButton find(String name) {
		for (Enumeration e = DeviceFactory.getDevice().getButtons().elements(); e.hasMoreElements();) {
			J2SEButton b = (J2SEButton) e.nextElement();
			if (b.getName().equals(name)) {
				return b;
			}
		}
		throw new IllegalArgumentException("no button " + name);
	}

	/** Polls every 2 ms: a state such as the first round's 10 lasts only until the next frame. */
	public void waitForState(int state, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (game.gameState != state && System.currentTimeMillis() < end) {
			Thread.sleep(2);
		}
		assertTrue("expected state " + state + " but was " + game.gameState, game.gameState == state);
	}
}
