package pl.telratix.prawdaczyfalsz.object;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import pl.telratix.prawdaczyfalsz.R;

/**
 * Short game sounds played through one SoundPool. The screens set context; nothing plays while
 * mute is set or before a context is given.
 */
public class Sound {
	public static Context context = null;
	public static boolean mute = false;

	private static SoundPool pool = null;
	private static final SparseIntArray sounds = new SparseIntArray();

	/** Loads every sound on first use, so later calls find them ready. */
	private static void play(int fResId) {
		if (mute || context == null) {
			return;
		}
		if (pool == null) {
			pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
			for (int id : new int[] { R.raw.pushbutton, R.raw.good, R.raw.bad, R.raw.endtime, R.raw.msg }) {
				sounds.put(id, pool.load(context.getApplicationContext(), id, 1));
			}
		}
		pool.play(sounds.get(fResId), 1f, 1f, 1, 0, 1f);
	}

	public static void pushButton() {
		play(R.raw.pushbutton);
	}

	public static void answerSound(boolean fCorrect) {
		play(fCorrect ? R.raw.good : R.raw.bad);
	}

	public static void endTime() {
		play(R.raw.endtime);
	}

	public static void newMsg() {
		play(R.raw.msg);
	}
}
