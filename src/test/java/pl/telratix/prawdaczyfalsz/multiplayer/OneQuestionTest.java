/*
 * Tests OneQuestion, the two-player mode in which the game leader draws questions from the
 * database and both players answer the same one. Each test builds its players through the Players
 * helpers, which sign screens in, pair them in a room and play. The test then drives the screens
 * with clicks, back keys and the room callbacks the games service would make. The assertions read
 * the shown texts, the visible screen, the latest dialog, the statistics kept in preferences and
 * the leaderboards.
 */
package pl.telratix.prawdaczyfalsz.multiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import pl.telratix.prawdaczyfalsz.DatabaseHelper;
import pl.telratix.prawdaczyfalsz.Prefs;
import pl.telratix.prawdaczyfalsz.R;

public class OneQuestionTest extends Players {

	@Test
	public void signInAndOutScreens() {
		useAccount(ALA);
		// Having an account is not enough: the sign-in screen shows until the button is clicked.
		OneQuestion screen = start(OneQuestion.class);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.screen_sign_in).getVisibility());
		screen.findViewById(R.id.button_sign_in).performClick();
		idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.screen_main).getVisibility());
		screen.findViewById(R.id.button_sign_out).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.screen_sign_in).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.screen_main).getVisibility());
	}

	@Test
	public void quickGamePairsTwoPlayersWithOneLeader() {
		OneQuestion[] p = quickGame(OneQuestion.class, new OneQuestion[2]);
		for (OneQuestion screen : p) {
			assertEquals(View.VISIBLE, screen.findViewById(R.id.screen_game).getVisibility());
			// Both screens show DatabaseHelper's static questionText, the question drawn last in
			// this process, so both show the leader's draw.
			assertEquals(DatabaseHelper.questionText, text(screen, R.id.questionTextView));
		}
		// Each screen names the other player as its opponent.
		assertEquals("bartek: 0", text(p[0], R.id.opponentOneScoreTextView));
		assertEquals("ala: 0", text(p[1], R.id.opponentOneScoreTextView));
		// every screen picks the same leader, so exactly one of them draws the questions
		assertNotEquals(ReflectionHelpers.getField(p[0], "gameLeader"), ReflectionHelpers.getField(p[1], "gameLeader"));
	}

	@Test
	public void invitedPlayerSeesThePopupAndAcceptingJoins() {
		OneQuestion ala = signedIn(OneQuestion.class, ALA, new Intent());
		OneQuestion bartek = signedIn(OneQuestion.class, BARTEK, new Intent());
		// bartek is signed in on a OneQuestion screen, so the popup appears there.
		invite(ala, BARTEK);
		assertEquals(View.VISIBLE, bartek.findViewById(R.id.invitation_popup).getVisibility());
		assertEquals("ala zaprasza Cię do gry!", text(bartek, R.id.incoming_invitation_text));
		bartek.findViewById(R.id.button_accept_popup_invitation).performClick();
		idle();
		play(ala);
		play(bartek);
		assertEquals(text(ala, R.id.questionTextView), text(bartek, R.id.questionTextView));
		assertEquals(View.VISIBLE, bartek.findViewById(R.id.screen_game).getVisibility());
	}

	@Test
	public void invitationInboxAcceptsTheChosenInvitation() {
		OneQuestion ala = signedIn(OneQuestion.class, ALA, new Intent());
		invite(ala, BARTEK);
		OneQuestion bartek = signedIn(OneQuestion.class, BARTEK, new Intent());
		bartek.findViewById(R.id.button_see_invitations).performClick();
		ShadowActivity.IntentForResult inbox = shadowOf(bartek).getNextStartedActivityForResult();
		// The inbox intent carries the pending invitations; sending one back as the result accepts
		// it, as a player's pick would.
		ArrayList<Invitation> invitations = inbox.intent.getParcelableArrayListExtra("invitations");
		assertEquals("ala", invitations.get(0).getInviter().getDisplayName());
		shadowOf(bartek).receiveResult(inbox.intent, Activity.RESULT_OK, new Intent().putExtra("invitation", invitations.get(0)));
		idle();
		play(ala);
		play(bartek);
		assertEquals(View.VISIBLE, ala.findViewById(R.id.screen_game).getVisibility());
		assertEquals(text(ala, R.id.questionTextView), text(bartek, R.id.questionTextView));
	}

	@Test
	public void tenCorrectAnswersWinAndTheOtherLoses() {
		OneQuestion[] p = quickGame(OneQuestion.class, new OneQuestion[2]);
		// Only the leader's gameLeader field is true, as the previous test checks.
		OneQuestion leader = (Boolean) ReflectionHelpers.getField(p[0], "gameLeader") ? p[0] : p[1];
		OneQuestion other = leader == p[0] ? p[1] : p[0];
		// Each round the leader scores and the other misses, so after round r the leader shows r
		// and the other player's score stays 0; round 10 ends the game.
		for (int round = 1; round <= 10; round++) {
			answer(leader, true);
			if (round < 10) {
				assertEquals("Ja: " + round, text(leader, R.id.myScoreTextView));
				answer(other, false);
				assertTrue(text(leader, R.id.opponentOneScoreTextView).endsWith(": 0"));
			}
		}
		assertEquals("Ja: 10", text(leader, R.id.myScoreTextView));
		assertEquals(View.VISIBLE, leader.findViewById(R.id.screen_main).getVisibility());
		assertEquals(View.VISIBLE, other.findViewById(R.id.screen_main).getVisibility());
		// The latest dialog shown tells of a loss.
		assertEquals("Przegrałeś!", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog), R.id.titleDialogTextView));
		// statistics in preferences, and on the leaderboards of each player
		assertEquals(1, Prefs.getIntValue(context, "MultiplayerGamesWin", 0));
		assertEquals(1, Prefs.getIntValue(context, "MultiplayerGamesLost", 0));
		assertEquals(1, Prefs.getIntValue(context, "MultiplayerGamesCount", 0));
		assertEquals(1, leaderboard(leader, R.string.leaderboard_wygranych_meczy_multiplayer));
		assertEquals(1, leaderboard(other, R.string.leaderboard_najwiksi_przegrani_multiplayer));
		assertEquals(0, leaderboard(other, R.string.leaderboard_wygranych_meczy_multiplayer));

		// a new screen goes on from the kept statistics
		OneQuestion[] again = quickGame(OneQuestion.class, new OneQuestion[2]);
		// A second match raises the stored count to 2, and the played-games leaderboard follows
		// it.
		assertEquals(2, Prefs.getIntValue(context, "MultiplayerGamesCount", 0));
		assertEquals(2, leaderboard(again[0], R.string.leaderboard_rozegranych_meczy_multiplayer));
	}

	@Test
	public void chatLinesReachTheOpponentButBlankOnesAreNotSent() {
		OneQuestion[] p = quickGame(OneQuestion.class, new OneQuestion[2]);
		p[0].findViewById(R.id.chatButton).performClick();
		Dialog chat = ShadowDialog.getLatestDialog();
		((EditText) chat.findViewById(R.id.chatEditText)).setText("   ");
		// A line of spaces counts as blank: nothing goes out, the chat dialog stays open and no
		// new dialog arrives from the other screen.
		chat.findViewById(R.id.sendButton).performClick();
		idle();
		assertTrue(chat.isShowing());
		assertEquals(chat, ShadowDialog.getLatestDialog());

		((EditText) chat.findViewById(R.id.chatEditText)).setText("Cześć!");
		chat.findViewById(R.id.sendButton).performClick();
		idle();
		// The opponent's line shows up in a new dialog, with a prefix and a closing newline.
		Dialog received = ShadowDialog.getLatestDialog();
		assertEquals("Przeciwnik: Cześć!\n", text(received.findViewById(R.id.chatTextDialogTextView).getRootView(),
				R.id.chatTextDialogTextView));
		// One received line is counted in preferences under MulitplayerMsg.
		assertEquals(1, Prefs.getIntValue(context, "MulitplayerMsg", 0));
	}

	@Test
	public void leavingDuringTheGameTellsTheOpponent() {
		OneQuestion[] p = quickGame(OneQuestion.class, new OneQuestion[2]);
		// The back key during play leaves the room and returns to the main screen.
		p[0].onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals(View.VISIBLE, p[0].findViewById(R.id.screen_main).getVisibility());
		assertEquals("Przeciwnik opuścił pokój",
				text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog), R.id.titleDialogTextView));
	}

	/** A player who leaves the game is waited for no more; when the leader leaves, the next one leads. */
	@Test
	public void theGameGoesOnWithoutAPlayerWhoLeft() {
		// Runs once with the non-leader leaving and once with the leader leaving.
		for (boolean leaderLeaves : new boolean[] { false, true }) {
			OneQuestion[] p = quickGame(OneQuestion.class, new OneQuestion[2]);
			OneQuestion leader = (Boolean) ReflectionHelpers.getField(p[0], "gameLeader") ? p[0] : p[1];
			OneQuestion stays = leaderLeaves ? (leader == p[0] ? p[1] : p[0]) : leader;
			OneQuestion leaves = stays == p[0] ? p[1] : p[0];
			answer(stays, true);
			leaves.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			idle();
			// The answer buttons still showing means a new question came without waiting for the
			// player who left.
			assertEquals(View.VISIBLE, stays.findViewById(R.id.trueImageView).getVisibility());
			answer(stays, true);
			// Two correct answers, one before the departure and one after, give 2.
			assertEquals("Ja: 2", text(stays, R.id.myScoreTextView));
			assertEquals(View.VISIBLE, stays.findViewById(R.id.trueImageView).getVisibility());
		}
	}

	/** An invited player who has not joined when the others start neither leads nor is waited for. */
	@Test
	public void anInviteeWhoDidNotJoinIsLeftOut() {
		OneQuestion ala = signedIn(OneQuestion.class, ALA, new Intent());
		ala.findViewById(R.id.button_quick_game_btn).performClick();
		idle();
		Room room = new Room("room_invited");
		// p_1 is only invited; p_2 and p_3 have joined, and only p_3 is reported as connected.
		room.addParticipant(new Participant("p_1", "celina@example.com", "celina", Participant.STATUS_INVITED));
		room.addParticipant(new Participant("p_2", ALA, "ala", Participant.STATUS_JOINED));
		room.addParticipant(new Participant("p_3", BARTEK, "bartek", Participant.STATUS_JOINED));
		// The room is built by hand and handed to ala's screen through the callbacks the games
		// service would call.
		ala.onConnectedToRoom(room);
		ala.onPeersConnected(room, Arrays.asList("p_3"));
		play(ala);
		// ala leads although p_1 is listed first and has the lowest id.
		assertTrue((Boolean) ReflectionHelpers.getField(ala, "gameLeader"));
		answer(ala, true);
		// A message from p_3 alone lets the next question show, so nobody waits for p_1.
		ala.onRealTimeMessageReceived(new RealTimeMessage("p_3", new byte[] { 'R', 'Z', 0 }));
		assertEquals(View.VISIBLE, ala.findViewById(R.id.trueImageView).getVisibility());
	}

	@Test
	public void aGivenUpWaitingRoomADeclineOrABrokenConnectionEndsTheGame() {
		OneQuestion ala = signedIn(OneQuestion.class, ALA, new Intent());
		ala.findViewById(R.id.button_quick_game_btn).performClick();
		idle();
		ShadowActivity.IntentForResult room = shadowOf(ala).getNextStartedActivityForResult();
		// A cancelled waiting room ends the attempt with a dialog and the main screen.
		shadowOf(ala).receiveResult(room.intent, Activity.RESULT_CANCELED, null);
		idle();
		assertEquals("Gracz zrezygnował", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog), R.id.titleDialogTextView));
		assertEquals(View.VISIBLE, ala.findViewById(R.id.screen_main).getVisibility());

		OneQuestion[] p = quickGame(OneQuestion.class, new OneQuestion[2]);
		// An empty list of decliners still ends the game.
		p[0].onPeerDeclined(new Room(p[0].mRoomId), new ArrayList<String>());
		assertEquals("Koniec gry", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog), R.id.titleDialogTextView));
		// A null room is accepted and ends in an error dialog and the main screen.
		p[1].onDisconnectedFromRoom(null);
		assertEquals("Błąd", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog), R.id.titleDialogTextView));
		assertEquals(View.VISIBLE, p[1].findViewById(R.id.screen_main).getVisibility());
	}

	/** The messages a peer sends, as the service hands them on. */
	@Test
	public void messagesFromAPeer() {
		OneQuestion[] p = quickGame(OneQuestion.class, new OneQuestion[2]);
		OneQuestion bartek = p[1];
		// ala's participant id is whichever of the two is not bartek's own.
		String ala = bartek.mParticipants.get(0).getParticipantId().equals(bartek.mMyId)
				? bartek.mParticipants.get(1).getParticipantId() : bartek.mParticipants.get(0).getParticipantId();

		// The question message has the layout AskMe.sendQuestion builds, here with the prefix
		// 1337: prefix, e2, the text, prefix again, then d1 for a true statement or d0 for a false
		// one.
		bartek.onRealTimeMessageReceived(new RealTimeMessage(ala, "1337e2Wisła to rzeka1337d1".getBytes()));
		assertEquals("Wisła to rzeka", text(bartek, R.id.questionTextView));
		bartek.findViewById(R.id.trueImageView).performClick();
		assertEquals("Ja: 1", text(bartek, R.id.myScoreTextView));
		// d0 makes the statement false, so a true answer adds nothing and the score stays 1.
		bartek.onRealTimeMessageReceived(new RealTimeMessage(ala, "1337e2Kraków to stolica1337d0".getBytes()));
		bartek.findViewById(R.id.trueImageView).performClick();
		assertEquals("Ja: 1", text(bartek, R.id.myScoreTextView));

		bartek.onRealTimeMessageReceived(new RealTimeMessage(ala, new byte[] { 'R', 'D', 5 }));
		bartek.onRealTimeMessageReceived(new RealTimeMessage(ala, new byte[] { 'R', 'D' }));
		bartek.onRealTimeMessageReceived(new RealTimeMessage(ala, new byte[] { 'R', 'D', 3 }));
		// After the three messages the shown score is 5: neither the two-byte message nor the
		// later 3 replaced it.
		assertEquals("ala: 5", text(bartek, R.id.opponentOneScoreTextView));

		// This message ends the game for bartek as a loss.
		bartek.onRealTimeMessageReceived(new RealTimeMessage(ala, new byte[] { 'K', 0, 0, 0 }));
		idle();
		assertEquals(1, Prefs.getIntValue(context, "MultiplayerGamesLost", 0));
		assertEquals(View.VISIBLE, bartek.findViewById(R.id.screen_main).getVisibility());
	}
}
