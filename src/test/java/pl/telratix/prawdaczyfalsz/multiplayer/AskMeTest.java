/*
 * Plays AskMe with two screens paired through the Players setup: one player writes a statement and
 * its truth, the other answers, and the turn to ask passes to whoever answered. ask and asks drive
 * and read the ask button and its dialog. idle delivers the sent message to the other screen.
 */
package pl.telratix.prawdaczyfalsz.multiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import pl.telratix.prawdaczyfalsz.Prefs;
import pl.telratix.prawdaczyfalsz.R;

public class AskMeTest extends Players {

	/** The asker writes a statement and says whether it is true. */
	static void ask(AskMe asker, String statement, boolean truth) {
		asker.findViewById(R.id.askOpponent).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.questionEditText)).setText(statement);
		dialog.findViewById(truth ? R.id.trueAnswerImageView : R.id.falseAnswerImageView).performClick();
		idle();
	}

	static boolean asks(AskMe screen) {
		return screen.findViewById(R.id.askOpponent).getVisibility() == View.VISIBLE;
	}

	@Test
	public void playersAskEachOtherInTurn() {
		AskMe[] p = quickGame(AskMe.class, new AskMe[2]);
		// At the start only the leader shows the ask button, and that is how the two screens are
		// told apart.
		AskMe a = asks(p[0]) ? p[0] : p[1];
		AskMe b = a == p[0] ? p[1] : p[0];
		assertTrue(!asks(b));

		// an empty statement is not sent and the dialog stays open
		ask(a, " ", true);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(asks(a));
		ShadowDialog.getLatestDialog().dismiss();

		ask(a, "Wisła to rzeka", true);
		assertTrue(!asks(a));
		assertEquals("Wisła to rzeka", text(b, R.id.questionTextView));
		// b answers false to a true statement, so b's score stays 0, and b still asks next.
		b.findViewById(R.id.falseImageView).performClick();
		idle();
		assertEquals("Ja: 0", text(b, R.id.myScoreTextView));
		assertEquals(R.drawable.yes_answer,
				shadowOf(((ImageView) a.findViewById(R.id.personOneImageView)).getDrawable()).getCreatedFromResId());
		assertTrue(asks(b));
		assertTrue(!asks(a));

		ask(b, "Kraków leży nad Odrą", false);
		assertEquals("Kraków leży nad Odrą", text(a, R.id.questionTextView));
		// The statement is false, so answering false scores a point, and both screens show it.
		a.findViewById(R.id.falseImageView).performClick();
		idle();
		assertEquals("Ja: 1", text(a, R.id.myScoreTextView));
		assertTrue(text(b, R.id.opponentOneScoreTextView).endsWith(": 1"));
	}

	@Test
	public void tenCorrectAnswersEndTheGame() {
		AskMe[] p = quickGame(AskMe.class, new AskMe[2]);
		AskMe a = asks(p[0]) ? p[0] : p[1];
		AskMe b = a == p[0] ? p[1] : p[0];
		// a asks ten true statements and b answers each one correctly; in between, b asks nine and
		// a answers each wrongly, so only b reaches ten.
		for (int i = 1; i <= 10; i++) {
			ask(a, "Pytanie " + i, true);
			b.findViewById(R.id.trueImageView).performClick();
			idle();
			if (i < 10) {
				ask(b, "Moje pytanie " + i, true);
				a.findViewById(R.id.falseImageView).performClick();
				idle();
			}
		}
		assertEquals("Ja: 10", text(b, R.id.myScoreTextView));
		assertEquals(View.VISIBLE, a.findViewById(R.id.screen_main).getVisibility());
		assertEquals(View.VISIBLE, b.findViewById(R.id.screen_main).getVisibility());
		// Both screens share one process's preferences, so the winner's and the loser's records
		// land in the same store.
		assertEquals(1, Prefs.getIntValue(context, "MultiplayerGamesWin", 0));
		assertEquals(1, Prefs.getIntValue(context, "MultiplayerGamesLost", 0));
	}
}
