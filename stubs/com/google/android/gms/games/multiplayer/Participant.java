/**
 * Stand-in for Play games services' Participant (stubs/, not the real library): one player's seat
 * in a room, with an id of its own that differs from the player id.
 */
package com.google.android.gms.games.multiplayer;

public class Participant {
	public static final int STATUS_INVITED = 1;
	public static final int STATUS_JOINED = 2;
	public static final int STATUS_LEFT = 4;

	private final String mParticipantId;
	private final String mPlayerId;
	private final String mDisplayName;
	private int mStatus;

	public Participant(String participantId, String playerId, String displayName, int status) {
		mParticipantId = participantId;
		mPlayerId = playerId;
		mDisplayName = displayName;
		mStatus = status;
	}

	public String getParticipantId() {
		return mParticipantId;
	}

	public String getPlayerId() {
		return mPlayerId;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		mStatus = status;
	}
}
