/** Stand-in for Play games services' RealTimeMessage (stubs/, not the real library). */
package com.google.android.gms.games.multiplayer.realtime;

public class RealTimeMessage {
	private final String mSenderParticipantId;
	private final byte[] mData;

	public RealTimeMessage(String senderParticipantId, byte[] data) {
		mSenderParticipantId = senderParticipantId;
		mData = data;
	}

	public String getSenderParticipantId() {
		return mSenderParticipantId;
	}

	public byte[] getMessageData() {
		return mData;
	}
}
