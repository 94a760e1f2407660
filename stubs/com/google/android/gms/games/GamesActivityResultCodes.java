/** Stand-in for Play games services' result codes of its screens (stubs/, not the real library). */
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
	/** The player left the room from the waiting room screen. */
	public static final int RESULT_LEFT_ROOM = 10005;
}
