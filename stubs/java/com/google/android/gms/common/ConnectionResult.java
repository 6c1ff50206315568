// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common), written for
// this project: only the members the app calls are here.
package com.google.android.gms.common;

/** The outcome of connecting to Play services. */
public final class ConnectionResult {

    public static final int SUCCESS = 0;
}
