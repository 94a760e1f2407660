/** Stand-in for Google Play services' ConnectionResult (stubs/, not the real library): a failed connection. */
package com.google.android.gms.common;

public class ConnectionResult {
}
