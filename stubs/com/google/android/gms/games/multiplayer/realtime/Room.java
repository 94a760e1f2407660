/** Stand-in for Play games services' Room (stubs/, not the real library): a room on the stand-in's server. */
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class Room {
	private final String mRoomId;
	private final ArrayList<Participant> mParticipants = new ArrayList<Participant>();

	public Room(String roomId) {
		mRoomId = roomId;
	}

	public String getRoomId() {
		return mRoomId;
	}

	public ArrayList<Participant> getParticipants() {
		return new ArrayList<Participant>(mParticipants);
	}

	/** The id of the given player's seat in this room, or null. */
	public String getParticipantId(String playerId) {
		for (Participant p : mParticipants) {
			if (p.getPlayerId().equals(playerId)) {
				return p.getParticipantId();
			}
		}
		return null;
	}

	/** Used by the stand-in's server when a seat is taken. */
	public void addParticipant(Participant participant) {
		mParticipants.add(participant);
	}
}
