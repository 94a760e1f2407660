/*
 * Tracks the current level, resets or advances it together with the question index and lives, and
 * sets how many questions each level has.
 */
package pl.telratix.prawdaczyfalsz.object;

import android.widget.TextView;

import pl.telratix.prawdaczyfalsz.HelperClass;

public class Stage {
	public static int stageLevel = 1;

	/**
	 * Unlike reset, this keeps the score.
	 */
	public static void nextStage() {
		HelperClass.currentQuestion = 0;
		Life.heart = 3;
		stageLevel++;
	}

	public static void reset() {
		HelperClass.currentQuestion = 0;
		Life.heart = 3;
		Scoreboard.score = 0;
		stageLevel = 1;
	}

	public static void draw(TextView fLevelView, TextView fLeftView) {
		fLevelView.setText("Poziom " + stageLevel);
		fLeftView.setText(HelperClass.currentQuestion + " z " + questions());
	}

	/**
	 * Level 1 has 5 questions, level 2 has 6, levels 3 to 5 have 8, levels 6 to 8 have 10, and
	 * level 9 and up has 14. Zero or negative levels also fall to 14.
	 */
	public static int questions() {
		if (stageLevel == 1) {
			return 5;
		} else if (stageLevel == 2)
			return 6;
		else if (stageLevel >= 3 && stageLevel <= 5)
			return 8;
		else if (stageLevel > 5 && stageLevel < 9)
			return 10;
		else
			return 14;
	}
}
