/*
 * Shows the result of a cleared stage and leads on to the next one. onCreate fills the labels from
 * the shared statics Stage.stageLevel and Scoreboard.score and from the stored record. It then
 * wires the next button to start GameActivity again and finish this screen, leaving Stage and
 * Scoreboard as they are, so play picks up at the stage that has already moved on.
 */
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
 * Shown after a finished stage (Stage.nextStage has already moved on): the score, the record, and
 * the button that plays the next stage with the score kept.
 */
public class Win extends Activity {

	Typeface tf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_win);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Sound plays nothing until a context is set, so this screen becomes the one sounds are
		// loaded through.
		Sound.context = this;

		tf = Typeface.createFromAsset(getAssets(), "font/englebert.ttf");
		((TextView) findViewById(R.id.successTextView)).setTypeface(tf);
		((TextView) findViewById(R.id.scoreWinTextView)).setTypeface(tf);
		((TextView) findViewById(R.id.highscoreWinTextView)).setTypeface(tf);

		((TextView) findViewById(R.id.successTextView)).setText("Poziom " + (Stage.stageLevel - 1) + " ukończony!");
		((TextView) findViewById(R.id.scoreWinTextView)).setText("Wynik: " + Scoreboard.score);
		((TextView) findViewById(R.id.highscoreWinTextView)).setText("Rekord: " + Scoreboard.getHighscore(this));

		findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HelperClass.buttonClick(Win.this, v);
				// Stage is not reset here, unlike Lost's again button, so the score and the
				// advanced stage carry over into the next game screen.
				startActivity(new Intent(getApplicationContext(), GameActivity.class));
				finish();
			}
		});

		// every sixth finished game shows the interstitial, never to a premium user
		if (Advert.shouldShow(this) && Advert.advertLoad && !HelperClass.premium) {
			Advert.interstitial.show();
		}
		// Counted whether or not the advert showed, and only after shouldShow has been asked.
		Advert.addCount(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// No animation for the screen coming in; the one being left slides up.
		overridePendingTransition(0, R.anim.slide_up);
	}
}
