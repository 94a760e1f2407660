/*
 * Tracks the player's remaining lives in a shared static count and mirrors it on three heart
 * images. setLife must register the images before setHeart or lifeLost touches them.
 */
package pl.telratix.prawdaczyfalsz.object;

import android.view.View;
import android.widget.ImageView;

public class Life {
	public static int heart = 3;

	private static ImageView heart1 = null, heart2 = null, heart3 = null;

	public static void setLife(ImageView fHeart1, ImageView fHeart2,
			ImageView fHeart3) {
		heart1 = fHeart1;
		heart2 = fHeart2;
		heart3 = fHeart3;
	}

	/**
	 * Visibility follows the static heart count, with hearts vanishing from the first image
	 * onward: 2 hides heart1 only, 1 hides heart1 and heart2, and 0 or any other value hides all
	 * three.
	 */
	public static void setHeart(int fHeart) {
		if (heart == 3){
			heart1.setVisibility(View.VISIBLE);
			heart2.setVisibility(View.VISIBLE);
			heart3.setVisibility(View.VISIBLE);
		}
		else if (heart == 2) {
			heart1.setVisibility(View.GONE);
			heart2.setVisibility(View.VISIBLE);
			heart3.setVisibility(View.VISIBLE);
		} else if (heart == 1) {
			heart1.setVisibility(View.GONE);
			heart2.setVisibility(View.GONE);
			heart3.setVisibility(View.VISIBLE);
		} else {
			heart1.setVisibility(View.GONE);
			heart2.setVisibility(View.GONE);
			heart3.setVisibility(View.GONE);
		}
	}

	public static void lifeLost() {
		heart--;
		setHeart(heart);
	}

	/**
	 * The game ends when the last heart is gone.
	 */
	public static boolean isAlive() {
		return (heart > 0);
	}
}
