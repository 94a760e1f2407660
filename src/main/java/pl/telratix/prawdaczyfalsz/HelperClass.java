/*
 * Holds static flags and counters shared between screens, such as premium, the Facebook share lock
 * and the mute-toggle counter, and one helper that plays the button sound and the click animation
 * on a view.
 */
package pl.telratix.prawdaczyfalsz;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import pl.telratix.prawdaczyfalsz.object.Sound;

public class HelperClass {

	public static boolean achievementLife = true;
	public static boolean achievementLate = false;

	public static boolean premium = false;

	// sound button :)
	public static int soundAchievement = 0;

	// facebook
	public static boolean facebookLock = false;
	public static boolean facebookPoints = false;

	//nextQuestion
	public static int currentQuestion = 0;

	public static void buttonClick(Context fContext, View v) {
		Sound.pushButton();
		v.startAnimation(AnimationUtils.loadAnimation(fContext, R.anim.image_click));
	}

}
