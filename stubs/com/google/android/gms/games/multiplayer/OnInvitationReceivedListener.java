/** Stand-in for Play games services' invitation listener (stubs/, not the real library). */
package com.google.android.gms.games.multiplayer;

public interface OnInvitationReceivedListener {
	void onInvitationReceived(Invitation invitation);
}
