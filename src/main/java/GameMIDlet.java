/*
 * Entry point that creates the Game screen and shows it on the display when the application
 * starts. The static instance lets quit end the application from anywhere.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMIDlet extends MIDlet {
	public static GameMIDlet instance = null;
	public Game gameScreen;
	public Display display;

	public GameMIDlet() {
		instance = this;
		gameScreen = new Game(this);
		display = Display.getDisplay(this);
	}

	public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
	}

	public final void pauseApp() {
	}

	public final void startApp() throws MIDletStateChangeException {
		// startApp runs again after a pause, and each time it puts the same Game screen back on
		// the display.
		if (gameScreen != null) {
			display.setCurrent(gameScreen);
		}
	}

	public final static void quit() {
		instance.notifyDestroyed();
		// After quit the instance is null, so code that reaches it later sees null.
		instance = null;
	}
}
