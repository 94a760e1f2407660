/*
 * Shows an information screen in the bundled font. Its send button opens a mail composer with a
 * fixed recipient and subject through a system chooser.
 */
package pl.telratix.prawdaczyfalsz.screen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import pl.telratix.prawdaczyfalsz.R;

public class Information extends Activity {

	Typeface tf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		// Applies the slide-up transition as the screen opens, as GameActivity does in onResume.
		this.overridePendingTransition(0, R.anim.slide_up);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		tf = Typeface.createFromAsset(getAssets(), "font/englebert.ttf");
		((TextView) findViewById(R.id.infoTextView)).setTypeface(tf);
		((TextView) findViewById(R.id.emailTextView)).setTypeface(tf);

		findViewById(R.id.buttonSend)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The message/rfc822 type limits the chooser to mail apps, and the chooser
						// tells when there is none; EXTRA_EMAIL takes a String array, not a single
						// String.
						Intent emailIntent = new Intent(
								android.content.Intent.ACTION_SEND);
						String subject = "Wiadomość od użytkownika z Prawda czy fałsz";
						String[] extra = { "contact@app.example" };
						emailIntent.putExtra(Intent.EXTRA_EMAIL, extra);
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
						emailIntent.setType("message/rfc822");
						// createChooser shows the picker every time, even when a default mail app
						// is set.
						startActivity(Intent.createChooser(emailIntent, "Wyślij wiadomość"));
					}
				});
	}

	public void beta(View view) {
	}
}
