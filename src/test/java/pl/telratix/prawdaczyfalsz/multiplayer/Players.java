package pl.telratix.prawdaczyfalsz.multiplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.games.GamesClient;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import pl.telratix.prawdaczyfalsz.DatabaseHelper;
import pl.telratix.prawdaczyfalsz.GameTest;
import pl.telratix.prawdaczyfalsz.R;

/** Players of the multiplayer modes, each on a screen of its own, and what the host's screens answer. */
public abstract class Players extends GameTest {

	static final String ALA = "ala@example.com", BARTEK = "bartek@example.com";

	/** The player's screen of the given mode, signed in. */
	<T extends OneQuestion> T signedIn(Class<T> cls, String account, Intent intent) {
		useAccount(account);
		T screen = start(cls, intent);
		if (screen.mCurScreen == R.id.screen_sign_in) {
			screen.findViewById(R.id.button_sign_in).performClick();
			idle();
		}
		return screen;
	}

	/** The host's waiting room of a connected room, answered by the player starting the game. */
	static void play(OneQuestion screen) {
		assertTrue(screen.mRoomId != null);
		screen.onActivityResult(screen.RC_WAITING_ROOM, Activity.RESULT_OK, null);
		idle();
	}

	/** Ala and Bartek in a quick game of the given mode, playing. */
	<T extends OneQuestion> T[] quickGame(Class<T> cls, T[] pair) {
		pair[0] = signedIn(cls, ALA, new Intent());
		pair[1] = signedIn(cls, BARTEK, new Intent());
		pair[0].findViewById(R.id.button_quick_game_btn).performClick();
		pair[1].findViewById(R.id.button_quick_game_btn).performClick();
		idle();
		play(pair[0]);
		play(pair[1]);
		return pair;
	}

	/** Ala invites Bartek through the host's player picker. */
	static void invite(OneQuestion ala, String invitee) {
		ala.findViewById(R.id.button_invite_players).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(ala).getNextStartedActivityForResult();
		shadowOf(ala).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("players", new ArrayList<String>(Arrays.asList(invitee))));
		idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void answer(OneQuestion screen, boolean right) {
		screen.findViewById(DatabaseHelper.answerBool == right ? R.id.trueImageView : R.id.falseImageView).performClick();
		idle();
	}

	static long leaderboard(OneQuestion screen, int id) {
		GamesClient games = ReflectionHelpers.callInstanceMethod(screen, "getGamesClient");
		return games.getAllLeaderboardsIntent().getBundleExtra("scores").getLong(screen.getString(id));
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
