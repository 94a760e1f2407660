/** Stand-in for Play games services' delivery report of a reliable message (stubs/, not the real library). */
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeReliableMessageSentListener {
}
