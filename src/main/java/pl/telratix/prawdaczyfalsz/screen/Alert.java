/*
 * Shows one titled message dialog at a time in the bundled font. show replaces any dialog still
 * open, and a tap on the dialog's root view closes it through dismiss.
 */
package pl.telratix.prawdaczyfalsz.screen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import pl.telratix.prawdaczyfalsz.R;

public class Alert {
	private static Dialog dialog = null;
	private static Typeface tf = null;

	public static void show(Context context, String title, String msg) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		// The font is read from assets again on every show.
		tf = Typeface.createFromAsset(context.getAssets(), "font/englebert.ttf");
		dialog = new Dialog(context, android.R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.activity_dialog_correct);
		((TextView) dialog.findViewById(R.id.titleDialogTextView))
				.setTypeface(tf);
		((TextView) dialog.findViewById(R.id.answerDialogTextView))
				.setTypeface(tf);
		((TextView) dialog.findViewById(R.id.titleDialogTextView)).setText(title);
		((TextView) dialog.findViewById(R.id.answerDialogTextView))
				.setText(msg);
		dialog.findViewById(R.id.dialog)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		dialog.show();
	}

	public static void dismiss() {
		// Closes only a showing dialog; a hidden one keeps its reference until the next show
		// dismisses it. An exception from dismiss is swallowed and leaves the reference set.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
				dialog = null;
			} catch (Exception e) {
			}
		}
	}

}
