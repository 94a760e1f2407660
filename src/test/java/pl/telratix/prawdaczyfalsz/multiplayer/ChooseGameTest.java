/*
 * Tests ChooseGame, the screen between an invitation and a game mode, and the screens it opens.
 * The first test checks that the invitation id given to ChooseGame is handed on to the chosen
 * mode, and also covers sound, sign-in and the back key. The others cover the share lock, the
 * information screen's mail, and a whole invitation from the main menu into a shared room.
 */
package pl.telratix.prawdaczyfalsz.multiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import pl.telratix.prawdaczyfalsz.HelperClass;
import pl.telratix.prawdaczyfalsz.R;
import pl.telratix.prawdaczyfalsz.object.Sound;
import pl.telratix.prawdaczyfalsz.object.Stage;
import pl.telratix.prawdaczyfalsz.screen.Information;
import pl.telratix.prawdaczyfalsz.screen.MainMenu;

public class ChooseGameTest extends Players {

	@Test
	public void choosesAModeAndHandsOnTheInvitation() {
		useAccount(ALA);
		// The id extra must come through unchanged to the mode started below.
		ChooseGame choose = start(ChooseGame.class, new Intent().putExtra("id", "inv_7"));
		choose.findViewById(R.id.askMe).performClick();
		Intent mode = shadowOf(choose).getNextStartedActivity();
		assertEquals(AskMe.class.getName(), mode.getComponent().getClassName());
		assertEquals("inv_7", mode.getStringExtra("id"));
		choose.findViewById(R.id.oneQuestion).performClick();
		assertEquals(OneQuestion.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());

		choose.findViewById(R.id.soundImageView).performClick();
		assertTrue(Sound.mute);
		choose.findViewById(R.id.sign_in_button).performClick();
		idle();
		assertEquals(View.VISIBLE, choose.findViewById(R.id.sign_out_button).getVisibility());
		choose.findViewById(R.id.sign_out_button).performClick();
		assertEquals(View.VISIBLE, choose.findViewById(R.id.sign_in_button).getVisibility());

		// The stage is set above 1 so that the back press shows its reset.
		Stage.stageLevel = 2;
		choose.onBackPressed();
		assertTrue(choose.isFinishing());
		assertEquals(1, Stage.stageLevel);
	}

	@Test
	public void facebookShareAndInfo() {
		ChooseGame choose = start(ChooseGame.class);
		choose.facebook(choose.findViewById(R.id.chooseGame));
		// The lock is set at once and released only by a task posted to the main looper, hence the
		// idle before it clears.
		assertTrue(HelperClass.facebookLock);
		idle();
		assertTrue(!HelperClass.facebookLock);
		choose.info(choose.findViewById(R.id.chooseGame));
		assertEquals(Information.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
	}

	/** The send button writes to the contact address, through the system's chooser, also with no mail app. */
	@Test
	public void informationSendsMail() throws Exception {
		Information info = start(Information.class);
		ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(chooser);
		IntentFilter choosing = new IntentFilter(Intent.ACTION_CHOOSER);
		choosing.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(chooser, choosing);
		// With activity checking on, a start that nothing resolves would throw; only the chooser
		// is registered, so the click must work with no mail app installed.
		shadowOf(info.getApplication()).checkActivities(true);
		info.findViewById(R.id.buttonSend).performClick();
		// The mail intent travels inside the chooser intent as its EXTRA_INTENT.
		Intent mail = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("contact@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Wiadomość od użytkownika z Prawda czy fałsz", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	/** An invitation to the main menu's player: the popup, accepting it, a mode, and the room. */
	@Test
	public void mainMenuInvitationJoinsTheInvitersRoom() {
		useAccount(ALA);
		OneQuestion ala = start(OneQuestion.class);
		ala.findViewById(R.id.button_sign_in).performClick();
		idle();
		useAccount(BARTEK);
		MainMenu menu = start(MainMenu.class);
		menu.findViewById(R.id.sign_in_button).performClick();
		idle();
		// The invitation reaches the main menu, not a game screen, so the popup shows there.
		invite(ala, BARTEK);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.invitation_popup).getVisibility());
		assertEquals("ala zaprasza Cię do gry!", ((TextView) menu.findViewById(R.id.incoming_invitation_text)).getText());

		menu.findViewById(R.id.button_accept_popup_invitation).performClick();
		assertEquals(View.GONE, menu.findViewById(R.id.invitation_popup).getVisibility());
		// Accepting leads to ChooseGame first; the mode picked there joins the inviter's room.
		ChooseGame choose = (ChooseGame) next(menu);
		choose.findViewById(R.id.oneQuestion).performClick();
		OneQuestion bartek = (OneQuestion) next(choose);
		play(ala);
		play(bartek);
		assertEquals(View.VISIBLE, bartek.findViewById(R.id.screen_game).getVisibility());
		assertEquals(((TextView) ala.findViewById(R.id.questionTextView)).getText(),
				((TextView) bartek.findViewById(R.id.questionTextView)).getText());

		// the game left, a second pick starts clean: the used invitation stays behind
		bartek.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		// The dialogs shown so far are counted, so any dialog the second screen opened would raise
		// the count.
		int shown = ShadowDialog.getShownDialogs().size();
		choose.findViewById(R.id.oneQuestion).performClick();
		OneQuestion again = (OneQuestion) next(choose);
		// The new screen stays on the main menu and opens no dialog, so it has not tried to join
		// the old room.
		assertEquals(R.id.screen_main, again.mCurScreen);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}
}
