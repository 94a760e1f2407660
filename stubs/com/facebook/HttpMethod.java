/** Stand-in for Facebook SDK 3's HttpMethod (stubs/, not the real SDK). */
package com.facebook;

public enum HttpMethod {
	GET, POST
}
