package com.google.android.gms.games;

/** Stand-in for Play games services' sign-out listener (stubs/, not the real library). */
public interface OnSignOutCompleteListener {
	void onSignOutComplete();
}
