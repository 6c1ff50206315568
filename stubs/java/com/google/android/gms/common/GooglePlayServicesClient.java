// Stand-in for Google Play services' GooglePlayServicesClient (com.google.android.gms.common),
// written for this project: only the members the app calls or implements are here.
package com.google.android.gms.common;

import android.os.Bundle;

/** A client of a Play service; connect and disconnect are reported to these listeners. */
public interface GooglePlayServicesClient {

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    void connect();

    void disconnect();

    boolean isConnected();
}
