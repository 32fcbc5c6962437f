/*
 * Plays one MIDI resource at a time through a single Player. playFile releases any current player
 * and builds a new one from a classpath resource. It then sets the loop count, realizes the
 * player, applies the stored volume and starts it. play does the same but catches anything thrown.
 * release stops and closes the player and always leaves the field null, so the next playFile
 * starts fresh, while pause only stops the player.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// 利用它来播放音乐
public final class MidiPlayer {

	public Player player;
	/**
	 * This level, from 0 to 100, is applied to each new player.
	 */
	public int volume = 30;

	public final void play(String name, boolean loop) {

		try {
			playFile(name, loop);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	//name 文件名
	//loop 循环播放
	public final void playFile(String name, boolean loop) {

		InputStream inputstream = null;

		release();
		try {
			inputstream = getClass().getResourceAsStream(name);
			player = Manager.createPlayer(inputstream, "audio/midi");
			if (loop) {
				// A loop count of -1 repeats until stopped, and 1 plays the file once.
				player.setLoopCount(-1);
			} else {
				player.setLoopCount(1);
			}
			player.realize();
			// The volume is set after realize because a Player's controls are obtained only once
			// it is realized.
			setVolume(volume);
			player.start();

		} catch (Exception exception) {
			System.out.println("---11--");
			exception.printStackTrace();
		} finally {
			try {
				if (inputstream != null)
					inputstream.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	public final void setVolume(int i) throws Exception {

		// Values outside 0 to 100 are rejected before the stored volume or the player is touched.
		if (i > 100 || i < 0) {
			throw new IllegalArgumentException();
		}

		try {
			// The value is stored before the control lookup, so even if that lookup fails the next
			// playFile still uses it.
			volume = i;
			VolumeControl volumecontrol;
			volumecontrol = (VolumeControl) player
					.getControl("VolumeControl");
			volumecontrol.setLevel(i);
		} catch (Exception e) {
			throw e;
		}
	}

	public final void release() {

		try {
			if (player != null) {
				player.stop();
				player.close();
				player = null;
			}
		} catch (Exception exception) {

		} finally {
			// The field is cleared even when stop or close throws.
			player = null;
		}
	}

	public final void pause() {
		try {
			if (player != null) {
				player.stop();
			}
		} catch (MediaException mediaexception) {
			mediaexception.printStackTrace();
		}
	}
}
