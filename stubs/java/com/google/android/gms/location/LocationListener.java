// Stand-in for Google Play services' LocationListener (com.google.android.gms.location), written
// for this project: only the members the app implements are here.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
