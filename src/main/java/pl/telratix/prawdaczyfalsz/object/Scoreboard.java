/*
 * Holds the shared score, play-time totals and answer tallies for a game. It shows the score in a
 * text view and keeps the best score in preferences under "Highscores".
 */
package pl.telratix.prawdaczyfalsz.object;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import pl.telratix.prawdaczyfalsz.Prefs;

public class Scoreboard {
	private static int highscore = 0;
	public static int score = 0;
	public static long time = 0;
	public static long currentTime = 0;
	public static int goodAnswers = 0, badAnswers = 0;

	public static void draw(TextView fView) {
		fView.setText("Wynik: " + score);
	}

	public static void addTime(long fElapsedTime) {
		time = time + fElapsedTime;
		currentTime = currentTime + fElapsedTime;
	}

	/**
	 * Also writes the record: a current score above the stored one is saved first. So with 40
	 * stored, a score of 55 returns and stores 55, while a score of 30 returns 40.
	 */
	public static int getHighscore(Context fContext) {
		Log.i("SCOREBOARD", "Rekord zapisany: "
				+ Prefs.getIntValue(fContext, "Highscores", 0));
		highscore = Prefs.getIntValue(fContext, "Highscores", 0);
		if (score > highscore) {
			highscore = score;
			Prefs.setIntValue(fContext, "Highscores", highscore);
		}
		Log.i("SCOREBOARD", "Zwracam Rekord: " + highscore);
		return highscore;
	}
}
