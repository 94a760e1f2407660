/** Stand-in for Facebook SDK 3's SessionState: the states the stand-in session reports (stubs/, not the real SDK). */
package com.facebook;

public enum SessionState {
	OPENED
}
