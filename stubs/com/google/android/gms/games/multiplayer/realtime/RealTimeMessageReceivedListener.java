package com.google.android.gms.games.multiplayer.realtime;

/** Stand-in for Play games services' message listener (stubs/, not the real library). */
public interface RealTimeMessageReceivedListener {
	void onRealTimeMessageReceived(RealTimeMessage message);
}
