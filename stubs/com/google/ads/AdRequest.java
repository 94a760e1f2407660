/** Stand-in for the old AdMob SDK's AdRequest: an empty request and its error codes (stubs/, not the real SDK). */
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}

	public AdRequest() {
	}
}
