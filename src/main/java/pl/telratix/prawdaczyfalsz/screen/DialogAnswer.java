/*
 * Flashes a full-screen translucent dialog with a correct or incorrect image for about 800 ms.
 * show closes any previous dialog first and starts a timer that closes this one. dismiss clears
 * the image and the shared references, and GameActivity also calls it when it pauses or stops.
 */
package pl.telratix.prawdaczyfalsz.screen;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import pl.telratix.prawdaczyfalsz.R;

public class DialogAnswer {
	public static ImageView resultImage = null;
	public static Dialog dialog = null;
	private static LinearLayout parent = null;

	public static void show(Context context, boolean fCorrect) {
		if (dialog != null) {
			parent = null;
			// resultImage is never null here, since show always assigns it together with dialog.
			resultImage.setImageBitmap(null);
			dialog.dismiss();
			dialog = null;
		}
		// The translucent theme keeps the game visible around the image.
		dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		resultImage = new ImageView(context);
		parent = new LinearLayout(context);

		if (fCorrect)
			resultImage.setImageResource(R.drawable.correct_image);
		else
			resultImage.setImageResource(R.drawable.incorrect_image);

		parent.setGravity(Gravity.CENTER);
		parent.addView(resultImage);

		dialog.setContentView(parent);
		dialog.show();

		// Czas trwania

		final Dialog shown = dialog;
		new CountDownTimer(800, 100) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			// Only the finish matters here; the 100 ms ticks do nothing. A later answer's image
			// is left to its own timer.
			@Override
			public void onFinish() {
				if (dialog == shown)
					dismiss();

			}
		}.start();
	}

	public static void dismiss() {
		// Same guard as in show: a dialog that is not showing keeps its references, and an
		// exception from dismiss leaves dialog set.
		if (dialog != null && dialog.isShowing()) {
			try {
				parent = null;
				resultImage.setImageBitmap(null);
				dialog.dismiss();
				dialog = null;
			} catch (Exception e) {
			}
		}

	}
}
