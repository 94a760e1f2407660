/** Stand-in for Google Play services' ConnectionResult (stubs/, not the real library): why a connection failed. */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SIGN_IN_REQUIRED = 4;

	private final int mErrorCode;

	public ConnectionResult(int errorCode) {
		mErrorCode = errorCode;
	}
}
