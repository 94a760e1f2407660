package com.google.android.gms.games.multiplayer.realtime;

/** Stand-in for Play games services' delivery report of a reliable message (stubs/, not the real library). */
public interface RealTimeReliableMessageSentListener {
	void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
}
