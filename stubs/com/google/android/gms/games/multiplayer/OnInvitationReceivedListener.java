package com.google.android.gms.games.multiplayer;

/** Stand-in for Play games services' invitation listener (stubs/, not the real library). */
public interface OnInvitationReceivedListener {
	void onInvitationReceived(Invitation invitation);
}
