/**
 * Stand-in for Play games services' GamesClient (stubs/, not the real library). The player is the
 * device's Google account when the client is created; the work is done by the process's
 * GamesServer. The Play Games screens belong to the host: their intents are returned and a test
 * answers them through onActivityResult.
 */
package com.google.android.gms.games;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeReliableMessageSentListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

public class GamesClient {
	public static final int STATUS_OK = 0;

	private final GamesServer mServer;
	private final String mPlayerId;
	private final GooglePlayServicesClient.ConnectionCallbacks mCallbacks;
	private final GooglePlayServicesClient.OnConnectionFailedListener mFailedListener;
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private OnInvitationReceivedListener mInvitationListener;
	private boolean mConnected = false;

	private GamesClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		mServer = GamesServer.of(context);
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		mPlayerId = accounts.length > 0 ? accounts[0].name : null;
		mCallbacks = callbacks;
		mFailedListener = failedListener;
	}

	public static class Builder {
		private final Context mContext;
		private final GooglePlayServicesClient.ConnectionCallbacks mCallbacks;
		private final GooglePlayServicesClient.OnConnectionFailedListener mFailedListener;

		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
				GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
			mContext = context;
			mCallbacks = callbacks;
			mFailedListener = failedListener;
		}

		public GamesClient create() {
			return new GamesClient(mContext, mCallbacks, mFailedListener);
		}
	}

	/** Connects later when the player has signed in, else reports that sign-in is required. */
	public void connect() {
		if (mConnected) {
			return;
		}
		mMain.post(new Runnable() {
			@Override
			public void run() {
				if (mServer.isSignedIn(mPlayerId)) {
					mConnected = true;
					mCallbacks.onConnected(null);
				} else {
					mFailedListener.onConnectionFailed(new ConnectionResult());
				}
			}
		});
	}

	public void disconnect() {
		mConnected = false;
		mServer.unregisterInvitationListener(mPlayerId, mInvitationListener);
	}

	public boolean isConnected() {
		return mConnected;
	}

	/** The host's sign-in consent, given: the player stays signed in until signOut. */
	public void signIn() {
		mServer.signIn(mPlayerId);
	}

	public void signOut() {
		mServer.signOut(mPlayerId);
		disconnect();
	}

	private void checkConnected() {
		if (!mConnected) {
			throw new IllegalStateException("GamesClient is not connected");
		}
	}

	public String getCurrentPlayerId() {
		checkConnected();
		return mPlayerId;
	}

	public void unlockAchievement(String id) {
		checkConnected();
		mServer.unlock(mPlayerId, id);
	}

	public void incrementAchievement(String id, int numSteps) {
		checkConnected();
		mServer.increment(mPlayerId, id, numSteps);
	}

	public void submitScore(String leaderboardId, long score) {
		checkConnected();
		mServer.submitScore(mPlayerId, leaderboardId, score);
	}

	/** The achievements screen, showing the player's unlocked achievements and steps. */
	public Intent getAchievementsIntent() {
		checkConnected();
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
				.putStringArrayListExtra("unlocked", mServer.unlocked(mPlayerId))
				.putExtra("steps", mServer.steps(mPlayerId));
	}

	/** The leaderboards screen, showing the player's best scores. */
	public Intent getAllLeaderboardsIntent() {
		checkConnected();
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS").putExtra("scores", mServer.scores(mPlayerId));
	}

	/** The player picker; it answers "players" (player ids) and the auto-match counts. */
	public Intent getSelectPlayersIntent(int minPlayers, int maxPlayers) {
		checkConnected();
		return new Intent("com.google.android.gms.games.SELECT_PLAYERS").putExtra("min_players", minPlayers)
				.putExtra("max_players", maxPlayers);
	}

	/** The invitation inbox, listing the player's invitations; it answers the chosen "invitation". */
	public Intent getInvitationInboxIntent() {
		checkConnected();
		return new Intent("com.google.android.gms.games.SHOW_INVITATIONS").putParcelableArrayListExtra("invitations",
				mServer.inbox(mPlayerId));
	}

	public Intent getRealTimeWaitingRoomIntent(Room room, int minParticipantsToStart) {
		checkConnected();
		return new Intent("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM").putExtra("room", room.getRoomId())
				.putExtra("min_participants", minParticipantsToStart);
	}

	public void registerInvitationListener(OnInvitationReceivedListener listener) {
		checkConnected();
		mInvitationListener = listener;
		mServer.registerInvitationListener(mPlayerId, listener);
	}

	public void createRoom(RoomConfig config) {
		checkConnected();
		mServer.createRoom(mPlayerId, config);
	}

	public void joinRoom(RoomConfig config) {
		checkConnected();
		mServer.joinRoom(mPlayerId, config);
	}

	public void leaveRoom(RoomUpdateListener listener, String roomId) {
		checkConnected();
		mServer.leaveRoom(mPlayerId, listener, roomId);
	}

	public int sendReliableRealTimeMessage(RealTimeReliableMessageSentListener callback, byte[] messageData,
			String roomId, String recipientParticipantId) {
		checkConnected();
		return mServer.sendReliable(mPlayerId, messageData, roomId, recipientParticipantId);
	}
}
