/** Stand-in for Facebook SDK 3's FacebookRequestError: the message of a failed request (stubs/, not the real SDK). */
package com.facebook;

public class FacebookRequestError {
	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
