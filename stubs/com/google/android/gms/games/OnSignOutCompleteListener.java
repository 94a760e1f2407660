/** Stand-in for Play games services' sign-out listener (stubs/, not the real library). */
package com.google.android.gms.games;

public interface OnSignOutCompleteListener {
	void onSignOutComplete();
}
