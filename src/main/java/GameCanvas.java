/*
 * Full-screen canvas that runs a fixed-rate game loop on its own thread and keeps the last pressed
 * key. startLoop sets both flags and starts run. While the canvas is shown, each pass calls
 * update, repaints synchronously and sleeps out the rest of frameTimeMillis. While hidden, run
 * keeps calling update with no painting or sleeping. Once running is false, onStop is called.
 */
import javax.microedition.lcdui.Canvas;

/*
 * 游戏画板
 */
public abstract class GameCanvas extends Canvas implements Runnable {

	private int keyState;

	public int screenWidth;

	public int screenHeight; // 屏幕信息

	private boolean shown; // 窗口是否显示标志

	private boolean running; // 游戏是否运行

	// 帧长
	public static long frameTimeMillis = 50;

	public GameCanvas() {

		keyState = 0;
		setFullScreenMode(true);
		// The screen size is fixed at 176x204 rather than read from the canvas.
		screenWidth = 176;
		screenHeight = 204;
	}

	public final void keyReleased(int i) {
		keyState = 0;
	}

	public final void keyPressed(int i) {
		keyState = i;
	}

	/**
	 * 
	 * @param i
	 *            the key state; -1 clears it
	 */
	public final void setKeyState(int i) {
		// Passing -1 stores 0, the same value keyReleased leaves when no key is held.
		keyState = i == -1 ? 0 : i;
	}

	public final int getAbsKeyState() {
		// A negative key code gives the same value as its positive counterpart.
		return Math.abs(keyState);
	}

	public final void startLoop() {
		shown = true;
		running = true;
		new Thread(this).start();
	}

	public void showNotify() {
		shown = true;
	}

	public void hideNotify() {
		shown = false;
	}

	public abstract void update();

	public abstract void onStop();

	public final void run() {

		while (running) {
			while (shown) {

				long frameBeginTime = System.currentTimeMillis();
				update();
				repaint();
				serviceRepaints();

				long frameTime = System.currentTimeMillis()
						- frameBeginTime;
				try {
					// The loop sleeps only when the frame ended early, so a slow frame goes
					// straight on to the next one. For example, a 30 ms frame at the default of 50
					// sleeps 20 ms.
					if (frameTime < frameTimeMillis)
						Thread.sleep(frameTimeMillis - frameTime);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}

			update();
		}

		onStop();
	}
}
