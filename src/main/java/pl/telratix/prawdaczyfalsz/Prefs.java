/*
 * Wraps one private shared-preferences file named Prefs with static int and boolean getters and
 * setters; getters return def or b when the key is absent, and setters use commit, which writes to
 * disk before returning.
 */
package pl.telratix.prawdaczyfalsz;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

	/** returns the app preferences */
	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
	}

	public static int getIntValue(Context context, String key, int def) {
		return getPrefs(context).getInt(key, def);
	}

	public static void setIntValue(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}

	public static void setBoolValue(Context context, String key, boolean b) {
		getPrefs(context).edit().putBoolean(key, b).commit();
	}

	public static boolean getBoolValue(Context context, String key, boolean b) {
		return getPrefs(context).getBoolean(key, b);
	}
}
