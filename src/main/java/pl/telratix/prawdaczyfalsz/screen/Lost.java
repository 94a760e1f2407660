package pl.telratix.prawdaczyfalsz.screen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import pl.telratix.prawdaczyfalsz.HelperClass;
import pl.telratix.prawdaczyfalsz.R;
import pl.telratix.prawdaczyfalsz.object.Advert;
import pl.telratix.prawdaczyfalsz.object.Scoreboard;
import pl.telratix.prawdaczyfalsz.object.Sound;
import pl.telratix.prawdaczyfalsz.object.Stage;

/**
 * Shown when the last heart is gone: the score, the record, and the button that starts again from
 * stage 1.
 */
public class Lost extends Activity {

	Typeface tf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lost);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		Sound.context = this;

		tf = Typeface.createFromAsset(getAssets(), "font/englebert.ttf");
		((TextView) findViewById(R.id.failTextView)).setTypeface(tf);
		((TextView) findViewById(R.id.scoreLostTextView)).setTypeface(tf);
		((TextView) findViewById(R.id.highscoreLostTextView)).setTypeface(tf);

		((TextView) findViewById(R.id.failTextView)).setText("Koniec gry!");
		((TextView) findViewById(R.id.scoreLostTextView)).setText("Wynik: " + Scoreboard.score);
		((TextView) findViewById(R.id.highscoreLostTextView)).setText("Rekord: " + Scoreboard.getHighscore(this));

		// every sixth finished game shows the interstitial, never to a premium user
		if (Advert.shouldShow(this) && Advert.advertLoad && !HelperClass.premium) {
			Advert.interstitial.show();
		}
		Advert.addCount(this);
	}

	/** Called Method when user click the again button. */
	public void again(View view) {
		HelperClass.buttonClick(this, view);
		Stage.reset();
		startActivity(new Intent(getApplicationContext(), GameActivity.class));
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(0, R.anim.slide_up);
	}
}
