package pl.telratix.prawdaczyfalsz.multiplayer;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdView;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.telratix.prawdaczyfalsz.DatabaseHelper;
import pl.telratix.prawdaczyfalsz.HelperClass;
import pl.telratix.prawdaczyfalsz.Prefs;
import pl.telratix.prawdaczyfalsz.R;
import pl.telratix.prawdaczyfalsz.object.Sound;
import pl.telratix.prawdaczyfalsz.screen.Alert;
import pl.telratix.prawdaczyfalsz.screen.DialogAnswer;

public class OneQuestion extends BaseGameActivity implements View.OnClickListener, RealTimeMessageReceivedListener, RoomStatusUpdateListener, RoomUpdateListener, OnInvitationReceivedListener {

	final boolean ENABLE_DEBUG = false;
	final String TAG = "Multiplayer";

	// Request codes for the UIs that we show with startActivityForResult:
	final int RC_SELECT_PLAYERS = 20000;
	final int RC_INVITATION_INBOX = 20001;
	final int RC_WAITING_ROOM = 20002;

	// Room ID where the currently active game is taking place; null if we're
	// not playing.
	String mRoomId = null;

	/**
	 * Serves as both the room variant and the text-message prefix, so devices must share the value
	 * to be matched and to parse each other's messages.
	 */
	int GAME_MODE_ID = 1337;

	// The participants in the currently active game
	ArrayList<Participant> mParticipants = null;

	// My participant ID in the currently active game
	String mMyId = null;

	// If non-null, this is the id of the invitation we received via the
	// invitation listener
	String mIncomingInvitationId = null;

	// Message buffer for sending messages
	byte[] mMsgBuf = new byte[4];

	int GamesCount = 0;
	int GamesWin = 0;
	int GamesLost = 0;
	int MsgAch = 0;

	private int mScore = 0;
	private int answers = 0;

	private int mPlayers = -1;

	private boolean firstPlay = false;
	private boolean gameLeader = false;
	private ArrayList<String> mParticipantLeader = new ArrayList<String>();
	private ArrayList<String> mParticipantsIdList = new ArrayList<String>();
	private String chatString = "";
	private Dialog dialog = null;

	private String question;
	/**
	 * Static, so one helper is shared by all instances and replaced on every onCreate.
	 */
	private static DatabaseHelper mDatabase;
	private boolean correctAnswer;
	
	Typeface tf;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.enableDebugLog(ENABLE_DEBUG, TAG);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mp_one_question);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		tf = Typeface.createFromAsset(getAssets(), "font/englebert.ttf");

		// set up a click listener for everything we care about
		for (int id : CLICKABLES)
			findViewById(id).setOnClickListener(this);

		((TextView) findViewById(R.id.myScoreTextView)).setTypeface(tf);
		((TextView) findViewById(R.id.warningTextView)).setTypeface(tf);
		((TextView) findViewById(R.id.opponentOneScoreTextView)).setTypeface(tf);
		((TextView) findViewById(R.id.opponentTwoScoreTextView)).setTypeface(tf);
		((TextView) findViewById(R.id.opponentThreeScoreTextView)).setTypeface(tf);
		((TextView) findViewById(R.id.questionTextView)).setTypeface(tf);
		((TextView) findViewById(R.id.please_wait)).setTypeface(tf);
		findViewById(R.id.personTwoImageView).setVisibility(View.GONE);
		findViewById(R.id.opponentTwoScoreTextView).setVisibility(View.GONE);
		findViewById(R.id.personThreeImageView).setVisibility(View.GONE);
		findViewById(R.id.opponentThreeScoreTextView).setVisibility(View.GONE);

		GamesCount = Prefs.getIntValue(this, "MultiplayerGamesCount", 0);
		GamesWin = Prefs.getIntValue(this, "MultiplayerGamesWin", 0);
		GamesLost = Prefs.getIntValue(this, "MultiplayerGamesLost", 0);
		// The key is read and written with this exact spelling in broadcastChat; changing it in
		// one place loses the stored count.
		MsgAch = Prefs.getIntValue(this, "MulitplayerMsg", 0);

		if (HelperClass.premium) {
			hideAd();
		}
		setDatabase();
	}

	void hideAd() {
		final AdView adLayout = (AdView) findViewById(R.id.adView);
		// Posted to the UI thread so the view changes are made there whichever thread calls this.
		this.runOnUiThread(new Runnable() {

			public void run() {
				adLayout.setEnabled(false);
				adLayout.setVisibility(View.GONE);
			}
		});
	}

	private void setDatabase() {
		mDatabase = new DatabaseHelper(OneQuestion.this);
		try {
			mDatabase.createDatabase();
			mDatabase.openDatabase();
			mDatabase.getQuestionCount();
			mDatabase.close();
		} catch (IOException ioe) {
			// The IOException becomes an unchecked Error that is not caught here, so onCreate
			// stops instead of continuing without a database.
			throw new Error("Unable to create database");
		}
	}

	// This array lists everything that's clickable, so we can install click
	// event handlers.
	final static int[] CLICKABLES = { R.id.button_accept_popup_invitation, R.id.button_invite_players,
			R.id.button_see_invitations, R.id.button_sign_in, R.id.button_sign_out, R.id.chatButton,
			R.id.button_quick_game_btn };

	// This array lists all the individual screens our game has.
	final static int[] SCREENS = { R.id.screen_game, R.id.screen_main, R.id.screen_sign_in, R.id.screen_wait };
	int mCurScreen = -1;

	@Override
	public void onClick(View v) {
		Intent intent;
		Sound.pushButton();
		switch (v.getId()) {
		case R.id.button_accept_popup_invitation:
			// user wants to accept the invitation shown on the invitation
			// popup
			// (the one we got through the OnInvitationReceivedListener).
			acceptInviteToRoom(mIncomingInvitationId);
			mIncomingInvitationId = null;
			break;
		case R.id.button_sign_in:
			// user wants to sign in
			beginUserInitiatedSignIn();
			break;
		case R.id.button_quick_game_btn:
			// user wants to play against a random opponent right now
			startQuickGame();
			break;
		case R.id.button_invite_players:
			// show list of invitable players
			intent = getGamesClient().getSelectPlayersIntent(1, 3);
			switchToScreen(R.id.screen_wait);
			startActivityForResult(intent, RC_SELECT_PLAYERS);
			break;
		case R.id.button_see_invitations:
			// show list of pending invitations
			intent = getGamesClient().getInvitationInboxIntent();
			switchToScreen(R.id.screen_wait);
			startActivityForResult(intent, RC_INVITATION_INBOX);
			break;
		case R.id.button_sign_out:
			// user wants to sign out
			signOut();
			switchToScreen(R.id.screen_sign_in);
			break;
		case R.id.chatButton:
			// user wants to chat
			chatDialog();
			break;
		}
	}

	@Override
	public void onSignInFailed() {
		Log.d(TAG, "Sign-in failed.");
		switchToScreen(R.id.screen_sign_in);
	}

	@Override
	public void onSignInSucceeded() {
		Log.d(TAG, "Sign-in succeeded.");

		// register listener so we are notified if we receive an invitation to play
		getGamesClient().registerInvitationListener(this);

		// if we received an invite via notification, accept it; otherwise, go to main screen
		if (getInvitationId() != null) {
			acceptInviteToRoom(getInvitationId());
			return;
		}
		// an invitation accepted on the main menu comes as the extra "id"
		if (getIntent().getStringExtra("id") != null) {
			acceptInviteToRoom(getIntent().getStringExtra("id"));
			getIntent().removeExtra("id");
			return;
		}
		switchToMainScreen();
	}

	// Starts a game against one random opponent.
	void startQuickGame() {
		// Exactly one auto-matched opponent (min and max both 1) and no exclusive role bits,
		// giving a two-player room.
		Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(1, 1, 0);
		RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
		// The variant restricts matching to players using the same value; the same number also
		// prefixes text messages.
		rtmConfigBuilder.setVariant(GAME_MODE_ID);
		rtmConfigBuilder.setMessageReceivedListener(this);
		rtmConfigBuilder.setRoomStatusUpdateListener(this);
		rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
		switchToScreen(R.id.screen_wait);
		keepScreenOn();
		resetGameVars();
		getGamesClient().createRoom(rtmConfigBuilder.build());
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);

		switch (requestCode) {
		case RC_SELECT_PLAYERS:
			// we got the result from the "select players" UI
			handleSelectPlayersResult(responseCode, intent);
			break;
		case RC_INVITATION_INBOX:
			// we got the result from the "select invitation" UI
			handleInvitationInboxResult(responseCode, intent);
			break;
		case RC_WAITING_ROOM:
			// ignore result if we dismissed the waiting room from code
			if (mWaitRoomDismissedFromCode)
				break;

			if (responseCode == RESULT_OK) {
				Log.d(TAG, "Starting game because user requested via waiting room UI.");
				startGame();
			} else if (responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
				Alert.show(this, "Gracz opuścił pokój", "Gracz opuścił pokój");
				leaveRoom();
			} else if (responseCode == RESULT_CANCELED) {
				Alert.show(this, "Gracz zrezygnował", "Gracz zrezygnował");
				leaveRoom();
			}
			break;
		}
	}

	// Handle the result of the "Select players UI" we launched when the user
	// clicked the "Invite friends" button. We react by creating a room with
	// those players.
	private void handleSelectPlayersResult(int response, Intent data) {
		if (response != RESULT_OK) {
			Log.w(TAG, "*** select players UI cancelled, " + response);
			switchToMainScreen();
			return;
		}

		Log.d(TAG, "Select players UI succeeded.");

		// get the invitee list
		final ArrayList<String> invitees = data.getStringArrayListExtra("players");
		Log.d(TAG, "Invitee count: " + invitees.size());

		// get the automatch criteria
		Bundle autoMatchCriteria = null;
		int minAutoMatchPlayers = data.getIntExtra("min_automatch_players", 0);
		int maxAutoMatchPlayers = data.getIntExtra("max_automatch_players", 0);
		// Auto-match criteria are added only if the picker asked for at least one auto-matched
		// player; both extras default to 0.
		if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
			autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0);
			Log.d(TAG, "Automatch criteria: " + autoMatchCriteria);
		}

		// create the room
		Log.d(TAG, "Creating room...");
		RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
		rtmConfigBuilder.setVariant(GAME_MODE_ID);
		rtmConfigBuilder.addPlayersToInvite(invitees);
		rtmConfigBuilder.setMessageReceivedListener(this);
		rtmConfigBuilder.setRoomStatusUpdateListener(this);
		if (autoMatchCriteria != null) {
			rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
		}
		switchToScreen(R.id.screen_wait);
		keepScreenOn();
		resetGameVars();
		getGamesClient().createRoom(rtmConfigBuilder.build());
		Log.d(TAG, "Room created, waiting for it to be ready...");
	}

	// Handle the result of the invitation inbox UI, where the player can pick
	// an invitation to accept. We react by accepting the selected invitation.
	private void handleInvitationInboxResult(int response, Intent data) {
		if (response != RESULT_OK) {
			Log.w(TAG, "*** invitation inbox UI cancelled, " + response);
			switchToMainScreen();
			return;
		}

		Log.d(TAG, "Invitation inbox UI succeeded.");
		Invitation inv = data.getExtras().getParcelable("invitation");

		// accept invitation
		acceptInviteToRoom(inv.getInvitationId());
	}

	// Accept the given invitation.
	void acceptInviteToRoom(String invId) {
		Log.d(TAG, "Accepting invitation: " + invId);
		RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
		roomConfigBuilder.setVariant(GAME_MODE_ID);
		roomConfigBuilder.setInvitationIdToAccept(invId).setMessageReceivedListener(this)
				.setRoomStatusUpdateListener(this);
		Toast.makeText(this, "Dołączam do gry", Toast.LENGTH_SHORT).show();
		switchToScreen(R.id.screen_wait);
		keepScreenOn();
		resetGameVars();
		getGamesClient().joinRoom(roomConfigBuilder.build());
	}

	// Activity is going to the background. We have to leave the current room.
	@Override
	public void onStop() {
		Log.d(TAG, "**** got onStop");

		// if we're in a room, leave it.
		leaveRoom();

		// stop trying to keep the screen on
		stopKeepingScreenOn();

		// Leaving the room on stop means a game does not survive the activity going to the
		// background; the wait screen stays until the sign-in callbacks pick the next screen.
		switchToScreen(R.id.screen_wait);
		super.onStop();
	}

	@Override
	public void onStart() {
		// The wait screen is shown until onSignInSucceeded or onSignInFailed chooses the real
		// screen.
		switchToScreen(R.id.screen_wait);
		super.onStart();
	}

	// Handle back key to make sure we cleanly leave a game if we are in the
	// middle of one
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// Back during a game leaves the room instead of finishing the activity; on other screens
		// the default behaviour applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && mCurScreen == R.id.screen_game) {
			leaveRoom();
			return true; // this event is handled
		}
		return super.onKeyDown(keyCode, e);
	}

	// Leave the room.
	void leaveRoom() {
		Log.d(TAG, "Leaving room.");
		stopKeepingScreenOn();
		// With a room, the wait screen stays until onLeftRoom switches to the main screen; without
		// one it goes there directly.
		if (mRoomId != null) {
			getGamesClient().leaveRoom(this, mRoomId);
			mRoomId = null;
			switchToScreen(R.id.screen_wait);
		} else {
			switchToMainScreen();
		}
	}

	boolean mWaitRoomDismissedFromCode = false;

	// Show the waiting room UI to track the progress of other players as they
	// enter the
	// room and get connected.
	void showWaitingRoom(Room room) {
		// Cleared for each new waiting room so a real user result is not ignored.
		mWaitRoomDismissedFromCode = false;

		// at least 2 players required to start the game
		Intent i = getGamesClient().getRealTimeWaitingRoomIntent(room, 2);

		// show waiting room UI
		startActivityForResult(i, RC_WAITING_ROOM);
	}

	// Forcibly dismisses the waiting room UI.
	void dismissWaitingRoom() {
		// Set before finishActivity so the result arriving in onActivityResult is already flagged.
		mWaitRoomDismissedFromCode = true;
		finishActivity(RC_WAITING_ROOM);
	}

	// Called when we get an invitation to play a game. We react by showing that
	// to the user.
	@Override
	public void onInvitationReceived(Invitation invitation) {
		// We got an invitation to play a game! So, store it in
		// mIncomingInvitationId
		// and show the popup on the screen.
		Sound.newMsg();
		mIncomingInvitationId = invitation.getInvitationId();
		((TextView) findViewById(R.id.incoming_invitation_text)).setText(invitation.getInviter().getDisplayName()
				+ " zaprasza Cię do gry!");
		// Re-applying the current screen re-evaluates the invitation popup, which is only shown on
		// the main screen.
		switchToScreen(mCurScreen); // This will show the invitation popup
	}

	// Called when we are connected to the room. We're not ready to play yet!
	// (maybe not everybody
	// is connected yet).
	@Override
	public void onConnectedToRoom(Room room) {
		Log.d(TAG, "onConnectedToRoom.");

		// get room ID, participants and my ID:
		mRoomId = room.getRoomId();
		mParticipants = room.getParticipants();
		// The participant id differs from the player id; it is what sendData and the leader choice
		// compare against.
		mMyId = room.getParticipantId(getGamesClient().getCurrentPlayerId());

		// log the room ID and my participant ID (for debug purposes)
		Log.d(TAG, "Room ID: " + mRoomId);
		Log.d(TAG, "My ID " + mMyId);
		Log.d(TAG, "<< CONNECTED TO ROOM>>");
	}

	// Called when we've successfully left the room (this happens a result of
	// voluntarily leaving
	// via a call to leaveRoom(). If we get disconnected, we get onDisconnectedFromRoom()).
	@Override
	public void onLeftRoom(int statusCode, String roomId) {
		Log.d(TAG, "onLeftRoom, code " + statusCode);
		switchToMainScreen();
	}

	// Called when we get disconnected from the room. We show an error and
	// return to the main screen.
	@Override
	public void onDisconnectedFromRoom(Room room) {
		// leave the room
		mRoomId = null;

		// show error message and return to main screen
		showGameError();
	}

	// Show error message about game being cancelled and return to main screen.
	void showGameError() {
		Alert.show(this, "Błąd", "Wystąpił problem z połączeniem między graczami");
		switchToMainScreen();
	}

	// Called when room has been created
	@Override
	public void onRoomCreated(int statusCode, Room room) {
		Log.d(TAG, "onRoomCreated(" + statusCode + ", " + room + ")");
		if (statusCode != GamesClient.STATUS_OK) {
			Log.e(TAG, "*** Error: onRoomCreated, status " + statusCode);
			showGameError();
			return;
		}

		// show the waiting room UI
		showWaitingRoom(room);
	}

	// Called when room is fully connected.
	@Override
	public void onRoomConnected(int statusCode, Room room) {
		Log.d(TAG, "onRoomConnected(" + statusCode + ", " + room + ")");
		if (statusCode != GamesClient.STATUS_OK) {
			Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
			showGameError();
			return;
		}

		updateRoom(room);
	}

	// Called when we have joined a room
	@Override
	public void onJoinedRoom(int statusCode, Room room) {
		Log.d(TAG, "onJoinedRoom(" + statusCode + ", " + room + ")");
		if (statusCode != GamesClient.STATUS_OK) {
			Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
			showGameError();
			return;
		}

		// show the waiting room UI
		showWaitingRoom(room);
	}

	// We treat most of the room update callbacks in the same way: we update our
	// list of
	// participants and update the display.

	@Override
	public void onPeerDeclined(Room room, List<String> arg1) {
		Alert.show(this, "Koniec gry", "Twój przeciwnik odmówił gry z Tobą!");
		updateRoom(room);
	}

	@Override
	public void onPeerInvitedToRoom(Room room, List<String> arg1) {
		updateRoom(room);
	}

	@Override
	public void onPeerJoined(Room room, List<String> arg1) {
		updateRoom(room);
	}

	@Override
	public void onPeerLeft(Room room, List<String> peersWhoLeft) {
		Alert.show(this, "Przeciwnik opuścił pokój",
				"Widocznie Twój przeciwnik nie potraktował Cię poważnie i zrezygnował z dalszej gry.");
		updateRoom(room);
		peersGone(peersWhoLeft);
	}

	@Override
	public void onRoomAutoMatching(Room room) {
		updateRoom(room);
	}

	@Override
	public void onRoomConnecting(Room room) {
		updateRoom(room);
	}

	@Override
	public void onPeersConnected(Room room, List<String> peers) {
		Log.i(TAG, "onPeersConnected");
		// The participant count includes this device, so 2, 3 and 4 participants reveal one, two
		// and three opponent slots. Slots two and three start hidden from onCreate.
		if (room.getParticipants().size() >= 2) {
			Log.i(TAG, "Jeden przeciwnik");
			findViewById(R.id.personOneImageView).setVisibility(View.VISIBLE);
			findViewById(R.id.opponentOneScoreTextView).setVisibility(View.VISIBLE);
		}
		if (room.getParticipants().size() >= 3) {
			Log.i(TAG, "Drugi przeciwnik");
			findViewById(R.id.personTwoImageView).setVisibility(View.VISIBLE);
			findViewById(R.id.opponentTwoScoreTextView).setVisibility(View.VISIBLE);
		}
		if (room.getParticipants().size() >= 4) {
			Log.i(TAG, "Trzeci przeciwnik");
			findViewById(R.id.personThreeImageView).setVisibility(View.VISIBLE);
			findViewById(R.id.opponentThreeScoreTextView).setVisibility(View.VISIBLE);
		}

		// Room size including this device; startGame counts again only those who joined.
		mPlayers = room.getParticipants().size();
		updateRoom(room);
	}

	@Override
	public void onPeersDisconnected(Room room, List<String> peers) {
		updateRoom(room);
		peersGone(peers);
	}

	/**
	 * Peers who left or lost the connection during the game no longer answer or lead: the round
	 * waits for fewer answers, and the leader, or the next one if it was the leader who went,
	 * starts a new round.
	 */
	void peersGone(List<String> peers) {
		mParticipantLeader.removeAll(peers);
		mPlayers = mParticipantLeader.size();
		if (mCurScreen == R.id.screen_game && mMyId.equals(mParticipantLeader.get(0))) {
			startGame();
		}
	}

	void updateRoom(Room room) {
		mParticipants = room.getParticipants();
		updateScoresDisplay();
	}

	/**
	 * Opponent ids, without this device, sorted the same way on every device; index 0, 1 and 2 map
	 * to the first, second and third opponent image in checkWho.
	 */
	void createParticipantsList() {
		for (Participant p : mParticipants) {
			if (!p.getParticipantId().equals(mMyId) && p.getStatus() == Participant.STATUS_JOINED) {
				mParticipantsIdList.add(p.getParticipantId());
			}
		}
		Collections.sort(mParticipantsIdList, String.CASE_INSENSITIVE_ORDER);
	}

	/**
	 * Fills the list of the ids of all who joined, including this device, sorted case-insensitively;
	 * element 0 becomes the leader in startGame, and each round waits for as many answers. The
	 * logging reads index 1, so at least two players are needed, which the waiting room's minimum
	 * of two provides before startGame.
	 */
	void chooseGameLeader() {
		for (Participant p : mParticipants) {
			if (p.getStatus() == Participant.STATUS_JOINED) {
				mParticipantLeader.add(p.getParticipantId());
			}
		}
		Collections.sort(mParticipantLeader, String.CASE_INSENSITIVE_ORDER);
		mPlayers = mParticipantLeader.size();
		Log.i("MULTIPLAYER", "ChooseGameLeader");
		Log.i("MULTIPLAYER", "mParticipantLeader.get(0): " + mParticipantLeader.get(0));
		Log.i("MULTIPLAYER", "mParticipantLeader.get(1): " + mParticipantLeader.get(1));
		Log.i("MULTIPLAYER", "mMyId: " + mMyId);
	}

	// Game state
	Map<String, Integer> mParticipantScore = new HashMap<String, Integer>();

	// Participants who sent us their final score.
	Set<String> mFinishedParticipants = new HashSet<String>();

	/**
	 * Called before every createRoom or joinRoom so nothing from the previous match carries into
	 * the new room. mPlayers stays -1 until onPeersConnected sets the room size.
	 */
	void resetGameVars() {
		mScore = 0;
		answers = 0;
		mPlayers = -1;
		firstPlay = true;
		gameLeader = false;
		dialog = null;
		chatString = "";
		mParticipantScore.clear();
		mFinishedParticipants.clear();
		mParticipantLeader.clear();
		mParticipantsIdList.clear();
	}

	void startGame() {
		switchToScreen(R.id.screen_game);

		// firstPlay is set only by resetGameVars, so the participant lists and the played-games
		// statistics are built once per room even if startGame runs again; a second pass would
		// append duplicate ids.
		if (firstPlay == true) {
			createParticipantsList();
			chooseGameLeader();
			firstPlay = false;
			GamesCount++;
			Prefs.setIntValue(OneQuestion.this, "MultiplayerGamesCount", GamesCount);
			getGamesClient().submitScore(getString(R.string.leaderboard_rozegranych_meczy_multiplayer),
					GamesCount);
			getGamesClient().unlockAchievement(getString(R.string.achievement_multiplayer));
			getGamesClient().incrementAchievement(
					getString(R.string.achievement_rozegraj_10_meczy_multiplayer), 1);
		}
		answers = 0;
		Log.i(TAG, "mPlayers: " + mPlayers);

		prepareUI();

		// The leader is the participant whose id sorts first case-insensitively; every device
		// sorts the same ids, so exactly one player draws and broadcasts questions.
		if (mMyId.equals(mParticipantLeader.get(0))) {
			gameLeader = true;

			mDatabase.openDatabase();
			// questionText and answerBool are read from DatabaseHelper only after randomize has
			// run.
			mDatabase.randomize();
			mDatabase.close();

			String s;
			if (DatabaseHelper.answerBool) {
				// Same wire format the receivers parse in onRealTimeMessageReceived: "1337e2" +
				// text + "1337d1" or "1337d0".
				s = GAME_MODE_ID + "e2" + DatabaseHelper.questionText + GAME_MODE_ID + "d1";
			} else {
				s = GAME_MODE_ID + "e2" + DatabaseHelper.questionText + GAME_MODE_ID + "d0";
			}
			// The leader never receives its own question, since sendData skips mMyId, so it stores
			// the expected answer here directly.
			correctAnswer = DatabaseHelper.answerBool;
			broadcastAnswerQuestion(s);
		}
	}

	void prepareUI() {
		findViewById(R.id.trueImageView).setVisibility(View.VISIBLE);
		findViewById(R.id.falseImageView).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.personImageView)).setImageResource(R.drawable.no_answer);
		((ImageView) findViewById(R.id.personOneImageView)).setImageResource(R.drawable.no_answer);
		((ImageView) findViewById(R.id.personTwoImageView)).setImageResource(R.drawable.no_answer);
		((ImageView) findViewById(R.id.personThreeImageView)).setImageResource(R.drawable.no_answer);
	}

	void chatDialog() {
		// At most one chat dialog is open; an incoming message reopens it with the updated
		// history.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = new Dialog(OneQuestion.this, android.R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.activity_dialog_chat);

		((TextView) dialog.findViewById(R.id.titleDialogTextView)).setTypeface(tf);
		((TextView) dialog.findViewById(R.id.chatTextDialogTextView)).setTypeface(tf);

		((TextView) dialog.findViewById(R.id.titleDialogTextView)).setText("Rozmowa");
		((TextView) dialog.findViewById(R.id.chatTextDialogTextView)).setText(chatString);

		dialog.findViewById(R.id.sendButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HelperClass.buttonClick(OneQuestion.this, v);
				String editText = ((EditText) dialog.findViewById(R.id.chatEditText)).getText().toString();

				// Blank or whitespace-only messages are neither stored nor sent, and the dialog
				// stays open.
				if (!editText.trim().equals("")) {
					chatString = new StringBuffer(chatString).append("Ja: ").append(editText).append("\n").toString();

					broadcastChat(editText);

					dialog.dismiss();
				}
			}
		});

		dialog.show();
	}

	void waitForUser() {
		findViewById(R.id.trueImageView).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(AnimationUtils.loadAnimation(OneQuestion.this, R.anim.image_click));
				checkAnswer(true);
			}
		});

		findViewById(R.id.falseImageView).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(AnimationUtils.loadAnimation(OneQuestion.this, R.anim.image_click));
				checkAnswer(false);
			}
		});
	}

	void checkAnswer(boolean userAnswer) {
		((ImageView) findViewById(R.id.personImageView)).setImageResource(R.drawable.yes_answer);

		// Hiding both buttons allows one answer per question; prepareUI shows them again when the
		// next question arrives.
		findViewById(R.id.trueImageView).setVisibility(View.GONE);
		findViewById(R.id.falseImageView).setVisibility(View.GONE);

		boolean correct = false;
		if (correctAnswer == userAnswer) {
			correct = true;
		}
		if (correct) {
			mScore++;
		}

		Sound.answerSound(correct);
		DialogAnswer.show(this, correct);

		broadcastResult(correct);

		updateScoresDisplay();
	}

	// Marks the opponent who sent an answer.
	void checkWho(String sender) {
		// Opponent slots in the same order as mParticipantsIdList; with at most three opponents j
		// never passes index 2.
		int[] imagesInt = { R.id.personOneImageView, R.id.personTwoImageView, R.id.personThreeImageView };
		int j = 0;

		Log.i(TAG, "mParticipantsIdList.size(): " + mParticipantsIdList.size());

		// j advances with i, so the image chosen is the sender's position in the sorted list.
		for (int i = 0; i < mParticipantsIdList.size(); i++) {
			if (sender.equals(mParticipantsIdList.get(i))) {
				((ImageView) findViewById(imagesInt[j])).setImageResource(R.drawable.yes_answer);
			}
			j++;
		}
	}

	void nextQuestion() {
		answers++;
		Log.i(TAG, "nextQuestion - answers:" + answers);

		// Winning needs 10 correct answers. The end message goes out before leaving the room,
		// because sendData needs mRoomId and the participants still joined.
		if (mScore > 9) {
			switchToScreen(R.id.please_wait);

			broadcastEndGame();

			GamesWin++;

			Prefs.setIntValue(OneQuestion.this, "MultiplayerGamesWin", GamesWin);

			getGamesClient().unlockAchievement(
					getString(R.string.achievement_pierwsza_wygrana_zawsze_jest_sodka));
			getGamesClient().submitScore(getString(R.string.leaderboard_wygranych_meczy_multiplayer), GamesWin);
			getGamesClient().incrementAchievement(getString(R.string.achievement_wygrana_x10), 1);
			leaveRoom();
			switchToMainScreen();
			Alert.show(this, "Wygrałeś!",
					"Super, wygrałeś! Teraz możesz ponownie rozpocząć grę, zmienić tryb albo zagrać w tryb dla jednego gracza!");
		} else if (gameLeader == true && answers >= mPlayers) {
			prepareUI();

			mDatabase.openDatabase();
			mDatabase.randomize();
			mDatabase.close();

			String s;
			if (DatabaseHelper.answerBool) {
				s = GAME_MODE_ID + "e2" + DatabaseHelper.questionText + GAME_MODE_ID + "d1";
			} else {
				s = GAME_MODE_ID + "e2" + DatabaseHelper.questionText + GAME_MODE_ID + "d0";
			}
			correctAnswer = DatabaseHelper.answerBool;

			answers = 0;
			broadcastAnswerQuestion(s);
		}
	}

	void endGame() {
		switchToScreen(R.id.please_wait);

		GamesLost++;
		Prefs.setIntValue(OneQuestion.this, "MultiplayerGamesLost", GamesLost);

		getGamesClient().unlockAchievement(getString(R.string.achievement_gorzki_smak_poraki_));
		getGamesClient().submitScore(getString(R.string.leaderboard_najwiksi_przegrani_multiplayer),
				GamesLost);
		getGamesClient().incrementAchievement(getString(R.string.achievement_przegrana_x10), 1);
		leaveRoom();
		switchToMainScreen();
		Alert.show(this, "Przegrałeś!",
				"Tym razem Ci nie poszło zbyt dobrze. Możesz rozpocząć ponownie grę, zmienić tryb albo zagrać w tryb dla jednego gracza!");
	}

	void broadcastAnswerQuestion(String s) {
		Log.i(TAG, "broadcastAnswerQuestion:");
		sendData(s.getBytes());
		setQuestion(DatabaseHelper.questionText);
		waitForUser();
	}

	void broadcastResult(boolean finalAnswer) {
		// send the answer result and the current score
		mMsgBuf[0] = 'R';
		mMsgBuf[1] = (byte) (finalAnswer ? 'D' : 'Z');
		// mScore is at most 10 here, so the narrowing cast keeps its value.
		mMsgBuf[2] = (byte) mScore;
		sendData(mMsgBuf);
		// The local answer counts toward the round like a received result, so the leader does not
		// wait for itself separately.
		nextQuestion();
	}

	void broadcastEndGame() {
		// Only byte 0 is read for 'K'; the remaining bytes of the reused buffer still hold the
		// last result and are ignored.
		mMsgBuf[0] = 'K';
		sendData(mMsgBuf);
	}

	@Override
	public void onRealTimeMessageReceived(RealTimeMessage rtm) {
		byte[] buf = rtm.getMessageData();
		String sender = rtm.getSenderParticipantId();

		if (buf == null || buf.length == 0) {
			return;
		}

		// Result message layout is 'R', then 'D' for a correct or 'Z' for a wrong answer, then the
		// sender's running score as one byte; for example a third correct answer arrives as
		// 'R','D',3. Every result, right or wrong, counts as one answer toward advancing the
		// round.
		if (buf[0] == 'R') {
			// Shorter result messages are dropped before buf[1] or buf[2] is read.
			if (buf.length < 3) {
				return;
			}
			Log.i(TAG, "Odebrano wiadomość o rezultacie odpowiedzi");
			// score update.
			if (buf[1] == 'D') {
				// previously known score of this participant
				Integer existingScore = mParticipantScore.containsKey(sender) ? mParticipantScore.get(sender) : 0;
				// The score travels as a signed byte; it stays small because a player who passes 9
				// points ends the match, so 10 is the largest value sent.
				int thisScore = buf[2];

				// Only a higher score replaces the stored one, so a repeated or stale result never
				// lowers an opponent's display.
				if (thisScore > existingScore) {
					// update the score
					mParticipantScore.put(sender, thisScore);
				}

				// update the scores on the screen
				updateScoresDisplay();
			}
			checkWho(sender);
			nextQuestion();
		} else if (buf[0] == 'K') {
			endGame();
		} else {
			// Any other message is text. Chat is GAME_MODE_ID + "e1" + text, e.g. "1337e1hi". A
			// question is GAME_MODE_ID + "e2" + question + GAME_MODE_ID + "d1" for true or "d0"
			// for false, e.g. "1337e2Sky is blue1337d1". Both sides use the platform default
			// charset via getBytes and new String.
			String s = new String(buf);

			if (s.startsWith(GAME_MODE_ID + "e1")) {
				Sound.newMsg();
				chatString = new StringBuffer(chatString).append("Przeciwnik: ")
						.append(s.replace(GAME_MODE_ID + "e1", "")).append("\n").toString();
				chatDialog();
			}

			question = null;
			// The trailing marker sets the expected answer before the buttons are re-armed, so
			// checkAnswer compares against this question.
			if (s.startsWith(GAME_MODE_ID + "e2")) {
				// question
				if (s.endsWith(GAME_MODE_ID + "d0")) {
					correctAnswer = false;
					question = s.replace(GAME_MODE_ID + "e2", "").replace(GAME_MODE_ID + "d0", "");
				}
				if (s.endsWith(GAME_MODE_ID + "d1")) {
					correctAnswer = true;
					question = s.replace(GAME_MODE_ID + "e2", "").replace(GAME_MODE_ID + "d1", "");
				}

				prepareUI();
				setQuestion(question);
				waitForUser();
			}
		}
	}

	/**
	 * Sends one reliable message to each other participant who has joined; self and participants
	 * in any other status are skipped. A null callback means delivery results are not reported.
	 */
	void sendData(byte[] data) {
		for (Participant p : mParticipants) {
			if (p.getParticipantId().equals(mMyId)) {
				continue;
			}
			if (p.getStatus() != Participant.STATUS_JOINED) {
				continue;
			}
			getGamesClient().sendReliableRealTimeMessage(null, data, mRoomId, p.getParticipantId());
		}
	}

	public void broadcastChat(String editText) {
		byte[] chatBuf = (GAME_MODE_ID + "e1" + editText).getBytes();

		MsgAch++;
		Prefs.setIntValue(OneQuestion.this, "MulitplayerMsg", MsgAch);
		getGamesClient().submitScore(getString(R.string.leaderboard_najwicej_napisanych_wiadomoci), MsgAch);
		getGamesClient().unlockAchievement(getString(R.string.achievement_chatty));
		getGamesClient().incrementAchievement(getString(R.string.achievement_masz_wiadomo), 1);

		sendData(chatBuf);
	}

	void setQuestion(String question) {
		((TextView) findViewById(R.id.questionTextView)).setText(question);
	}

	// This function takes a screen ID and makes it visible, while hiding all
	// other screens.
	void switchToScreen(int screenId) {
		// make the requested screen visible; hide all others.
		for (int id : SCREENS)
			findViewById(id).setVisibility(screenId == id ? View.VISIBLE : View.GONE);
		mCurScreen = screenId;

		// should we show the invitation popup?
		boolean showInvPopup;
		// The popup appears only on the main screen, so it never covers the game, wait or sign-in
		// screens.
		if (mIncomingInvitationId == null)
			showInvPopup = false; // no invitation
		else
			showInvPopup = (mCurScreen == R.id.screen_main);
		findViewById(R.id.invitation_popup).setVisibility(showInvPopup ? View.VISIBLE : View.GONE);
	}

	void switchToMainScreen() {
		switchToScreen(isSignedIn() ? R.id.screen_main : R.id.screen_sign_in);
	}

	// updates the labels that show my score and the opponents' scores
	void updateScoresDisplay() {
		((TextView) findViewById(R.id.myScoreTextView)).setText("Ja: " + mScore);

		int[] scoreViewIds = { R.id.opponentOneScoreTextView, R.id.opponentTwoScoreTextView, R.id.opponentThreeScoreTextView };
		int x = 0;
		if (mRoomId != null) {
			// Labels fill in participant order, skipping self and anyone not joined, so at most
			// three labels are written.
			for (Participant p : mParticipants) {
				String pid = p.getParticipantId();
				if (pid.equals(mMyId)) {
					continue;
				}
				if (p.getStatus() != Participant.STATUS_JOINED) {
					continue;
				}
				int score = mParticipantScore.containsKey(pid) ? mParticipantScore.get(pid) : 0;
				((TextView) findViewById(scoreViewIds[x++])).setText(p.getDisplayName() + ": " + score);
			}
		}
	}

	// Sets the flag to keep this screen on. It's recommended to do that during
	// the
	// handshake when setting up a game, because if the screen turns off, the
	// game will be
	// cancelled.
	void keepScreenOn() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	// Clears the flag that keeps the screen on.
	void stopKeepingScreenOn() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onP2PConnected(String arg0) {

	}

	@Override
	public void onP2PDisconnected(String arg0) {

	}

}
