/*
 * Drives the single-player screens with Robolectric. Each test sets static game state
 * (Stage.stageLevel, Scoreboard.score and time, Life.heart, Prefs values) before it starts a
 * screen, because the screen reads that state on start. It then answers by clicking the true or
 * false image chosen against DatabaseHelper.answerBool, and follows started activities from
 * GameActivity to Win or Lost and on into the next stage. Results are read from view texts,
 * visible hearts, the latest dialog, the sound pool's shadow and the statics. GameTest supplies
 * start, next, idle, idleFor and context.
 */
package pl.telratix.prawdaczyfalsz.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import pl.telratix.prawdaczyfalsz.DatabaseHelper;
import pl.telratix.prawdaczyfalsz.GameTest;
import pl.telratix.prawdaczyfalsz.HelperClass;
import pl.telratix.prawdaczyfalsz.Prefs;
import pl.telratix.prawdaczyfalsz.R;
import pl.telratix.prawdaczyfalsz.object.Advert;
import pl.telratix.prawdaczyfalsz.object.Life;
import pl.telratix.prawdaczyfalsz.object.Scoreboard;
import pl.telratix.prawdaczyfalsz.object.Sound;
import pl.telratix.prawdaczyfalsz.object.Stage;

public class GameActivityTest extends GameTest {

	/**
	 * Reads a TextView's current text as a String; an id that belongs to another kind of view
	 * fails the cast with ClassCastException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Picks the image by comparing with the stored answer: with answerBool true, right clicks
	 * trueImageView; with answerBool false, right clicks falseImageView. Unlike Players.answer, it
	 * does not idle afterwards.
	 */
	private static void answer(Activity game, boolean right) {
		game.findViewById(DatabaseHelper.answerBool == right ? R.id.trueImageView : R.id.falseImageView).performClick();
	}

	/**
	 * INVISIBLE and GONE both count as lost, so the result runs from 0 to 3.
	 */
	private static int heartsShown(Activity game) {
		int shown = 0;
		for (int id : new int[] { R.id.heartImageView1, R.id.heartImageView2, R.id.heartImageView3 }) {
			shown += game.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return shown;
	}

	private static ShadowSoundPool sounds() {
		Sound.pushButton(); // makes the pool
		// Sound keeps its SoundPool in a private static field, read by reflection so that its
		// Robolectric shadow can report what was played.
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getStaticField(Sound.class, "pool"));
		// Forgets the push-button sound played just above, so later wasResourcePlayed checks see
		// only sounds made by the code under test.
		pool.clearPlayed();
		return pool;
	}

	@Test
	public void aStageAsksQuestionsFromTheDatabase() {
		GameActivity game = start(GameActivity.class);
		ShadowSoundPool pool = sounds();
		// The question shown must be the one DatabaseHelper last read; the next check stops two
		// empty strings from passing.
		assertEquals(DatabaseHelper.questionText, text(game, R.id.questionTextView));
		assertFalse(text(game, R.id.questionTextView).isEmpty());
		assertEquals("Poziom 1", text(game, R.id.levelTextView));
		// The counter is current question "z" stage length; stage one has 5 questions, matching
		// Stage.questions() in stagesGrowLongerAndResetStartsOver.
		assertEquals("1 z 5", text(game, R.id.questionsToGo));
		assertEquals(3, heartsShown(game));

		// Time left is read before answering because the expected score is built from it.
		int left = Integer.parseInt(text(game, R.id.timeTextView));
		answer(game, true);
		assertTrue(pool.wasResourcePlayed(R.raw.good));
		assertEquals(R.drawable.correct_image, shadowOf(DialogAnswer.resultImage.getDrawable()).getCreatedFromResId());
		assertEquals("2 z 5", text(game, R.id.questionsToGo));
		// Level 1 with three hearts from a score of 0: with 30 s left, (30 + 3) / 3 = 11, so the
		// text is "Wynik: 11". Division is integer.
		assertEquals("Wynik: " + (left + 3) / 3, text(game, R.id.scoreTextView));
	}

	/** Level 2 with 29 s left and three hearts: 2 * (29 + 3) / 3 = 21 points and 7 s of time. */
	@Test
	public void scoreGrowsWithLevelTimeLeftAndHearts() {
		// Set before start, so the screen opens on level 2 with 10 points and no banked time; the
		// expected 31 is these 10 plus the Javadoc's 21.
		Stage.stageLevel = 2;
		Scoreboard.score = 10;
		Scoreboard.time = 0;
		GameActivity game = start(GameActivity.class);
		// Lets the countdown run until it shows 29, the value the Javadoc's sum uses.
		idleFor(6);
		assertEquals("29", text(game, R.id.timeTextView));
		answer(game, true);
		assertEquals(31, Scoreboard.score);
		// Time is kept in milliseconds: the Javadoc's 7 s is 7000, added to the 0 set above.
		assertEquals(7000, Scoreboard.time);
	}

	@Test
	public void wrongAnswersCostHeartsAndTheThirdEndsTheGame() {
		GameActivity game = start(GameActivity.class);
		ShadowSoundPool pool = sounds();
		// The string "null" (not a null reference) makes the dialog leave out the explanation
		// view, as the assertNull below shows.
		DatabaseHelper.answerText = "null";
		answer(game, false);
		assertTrue(pool.wasResourcePlayed(R.raw.bad));
		assertEquals(2, heartsShown(game));
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.answerDialogTextView));

		DatabaseHelper.answerText = "Stolicą Polski jest Warszawa.";
		answer(game, false);
		assertEquals(1, heartsShown(game));
		assertEquals("Stolicą Polski jest Warszawa.",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.answerDialogTextView)).getText().toString());
		// After two lost hearts the game goes on, so no activity has been started.
		assertNull(shadowOf(game).getNextStartedActivity());

		answer(game, false);
		assertEquals(0, heartsShown(game));
		// The third wrong answer starts Lost and finishes the game screen.
		assertEquals(Lost.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertTrue(game.isFinishing());
	}

	@Test
	public void runningOutOfTimeCostsAHeart() {
		GameActivity game = start(GameActivity.class);
		ShadowSoundPool pool = sounds();
		// 31 s of idling reaches the end-of-time sound.
		idleFor(31);
		assertTrue(pool.wasResourcePlayed(R.raw.endtime));
		// Five seconds more and the timeout counts as a wrong answer: a heart is lost, the counter
		// moves on and the dialog shows the incorrect image.
		idleFor(5);
		assertEquals(2, Life.heart);
		assertEquals(2, heartsShown(game));
		assertEquals("2 z 5", text(game, R.id.questionsToGo));
		assertEquals(R.drawable.incorrect_image, shadowOf(DialogAnswer.resultImage.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aFinishedStageWinsAndGoesOnWithTheScore() {
		GameActivity game = start(GameActivity.class);
		for (int i = 0; i < 5; i++) {
			answer(game, true);
		}
		// Taken after the fifth answer, because Win and the next stage must both show this score.
		int score = Scoreboard.score;
		Activity win = next(game);
		assertTrue(win instanceof Win);
		assertEquals("Wynik: " + score, text(win, R.id.scoreWinTextView));
		assertEquals("Rekord: " + score, text(win, R.id.highscoreWinTextView));

		win.findViewById(R.id.nextButton).performClick();
		Activity stage2 = next(win);
		assertEquals("Poziom 2", text(stage2, R.id.levelTextView));
		// Stage two is one question longer than stage one.
		assertEquals("1 z 6", text(stage2, R.id.questionsToGo));
		assertEquals("Wynik: " + score, text(stage2, R.id.scoreTextView));
	}

	@Test
	public void lostPlaysAgainFromStageOne() {
		Stage.stageLevel = 3;
		Scoreboard.score = 40;
		// One heart, so a single wrong answer ends the game at level 3 with 40 points.
		Life.heart = 1;
		GameActivity game = start(GameActivity.class);
		answer(game, false);
		Activity lost = next(game);
		assertEquals("Wynik: 40", text(lost, R.id.scoreLostTextView));

		((ViewGroup) lost.findViewById(R.id.linearLayout1)).getChildAt(0).performClick();
		Activity again = next(lost);
		// Playing again resets the level, the score and the hearts.
		assertEquals("Poziom 1", text(again, R.id.levelTextView));
		assertEquals("Wynik: 0", text(again, R.id.scoreTextView));
		assertEquals(3, heartsShown(again));
	}

	@Test
	public void onlyABetterScoreBecomesTheRecord() {
		// A stored record of 50: 30 leaves it, 70 replaces it, and Lost saves it just as Win does.
		Prefs.setIntValue(context, "Highscores", 50);
		Scoreboard.score = 30;
		assertEquals("Rekord: 50", text(start(Win.class), R.id.highscoreWinTextView));
		Scoreboard.score = 70;
		assertEquals("Rekord: 70", text(start(Lost.class), R.id.highscoreLostTextView));
		assertEquals(70, Prefs.getIntValue(context, "Highscores", 0));
	}

	@Test
	public void everySixthGameShowsTheInterstitialButNotToPremium() {
		Prefs.setIntValue(context, "AdvertCount", 5); // left by an earlier start
		// One heart, so one wrong answer reaches Lost.
		Life.heart = 1;
		GameActivity game = start(GameActivity.class);
		assertTrue(Advert.advertLoad);
		answer(game, false);
		int shown = ShadowDialog.getShownDialogs().size();
		next(game); // the sixth game
		// Lost reached from this game adds no dialog; the Win started below adds exactly one and
		// leaves AdvertCount at 1.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		start(Win.class);
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		assertEquals(1, Prefs.getIntValue(context, "AdvertCount", 0));

		// With premium set, a count of 6 shows no dialog on Lost.
		HelperClass.premium = true;
		Prefs.setIntValue(context, "AdvertCount", 6);
		start(Lost.class);
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void backGoesToTheMenu() {
		GameActivity game = start(GameActivity.class);
		game.onBackPressed();
		assertEquals(MainMenu.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertTrue(game.isFinishing());
	}

	@Test
	public void stagesGrowLongerAndResetStartsOver() {
		// Index 0 is padding so that questions[level] matches the 1-based level.
		int[] questions = { 0, 5, 6, 8, 8, 8, 10, 10, 10, 14, 14 };
		Stage.reset();
		for (int level = 1; level <= 10; level++) {
			assertEquals(questions[level], Stage.questions());
			Stage.nextStage();
		}
		Scoreboard.score = 99;
		Life.heart = 1;
		// Going past level 10 keeps the score but refills the hearts to three.
		Stage.nextStage();
		assertEquals(99, Scoreboard.score);
		assertEquals(3, Life.heart);
		Stage.reset();
		assertEquals(1, Stage.stageLevel);
		assertEquals(0, Scoreboard.score);
	}

	@Test
	public void mutedSoundPlaysNothing() {
		// Set directly because this test starts no activity.
		Sound.context = context;
		ShadowSoundPool pool = sounds();
		Sound.mute = true;
		Sound.answerSound(true);
		Sound.newMsg();
		assertFalse(pool.wasResourcePlayed(R.raw.good));
		assertFalse(pool.wasResourcePlayed(R.raw.msg));
		Sound.mute = false;
		Sound.newMsg();
		assertTrue(pool.wasResourcePlayed(R.raw.msg));
	}
}
