/** Stand-in for the old AdMob SDK's AdRequest: an empty request and the type of its error codes (stubs/, not the real SDK). */
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
	}
}
