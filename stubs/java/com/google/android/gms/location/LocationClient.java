// Stand-in for Google Play services' LocationClient (com.google.android.gms.location), written for
// this project: only the members the app calls are here. Locations come from the platform's
// android.location.LocationManager, so a run sets the device's location there.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Connects at once (onConnected is posted to the main thread), reads the last known location of
 * the GPS provider, then the network provider, and forwards LocationManager updates. disconnect may
 * come from another thread (the app calls it from a timer).
 */
public class LocationClient implements GooglePlayServicesClient {

    private final Context context;
    private final ConnectionCallbacks connectionCallbacks;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<LocationListener, android.location.LocationListener> listeners =
            new HashMap<LocationListener, android.location.LocationListener>();
    private boolean connecting;
    private boolean connected;

    private final Runnable connectTask = new Runnable() {
        public void run() {
            synchronized (LocationClient.this) {
                if (!connecting) {
                    return;
                }
                connecting = false;
                connected = true;
            }
            connectionCallbacks.onConnected(null);
        }
    };

    /** The failure listener is kept for the callers; this stand-in always connects. */
    public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener connectionFailedListener) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
    }

    public synchronized void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        mainHandler.post(connectTask);
    }

    /** Drops a pending connect and every update request; onDisconnected is not called. */
    public synchronized void disconnect() {
        mainHandler.removeCallbacks(connectTask);
        connecting = false;
        connected = false;
        LocationManager manager = locationManager();
        for (android.location.LocationListener forward : listeners.values()) {
            manager.removeUpdates(forward);
        }
        listeners.clear();
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    /** The last known location of the GPS provider, else of the network provider, else null. */
    public synchronized Location getLastLocation() {
        checkConnected();
        LocationManager manager = locationManager();
        Location location = lastKnown(manager, LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    /**
     * Forwards the updates of the GPS provider (for PRIORITY_HIGH_ACCURACY) and of the network
     * provider to the listener, on the main thread.
     */
    public synchronized void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        checkConnected();
        removeLocationUpdates(listener);
        android.location.LocationListener forward = new android.location.LocationListener() {
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };
        listeners.put(listener, forward);
        LocationManager manager = locationManager();
        List<String> providers = manager.getAllProviders();
        if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                && providers.contains(LocationManager.GPS_PROVIDER)) {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f,
                    forward, Looper.getMainLooper());
        }
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, request.getInterval(), 0f,
                    forward, Looper.getMainLooper());
        }
    }

    public synchronized void removeLocationUpdates(LocationListener listener) {
        android.location.LocationListener forward = listeners.remove(listener);
        if (forward != null) {
            locationManager().removeUpdates(forward);
        }
    }

    private void checkConnected() {
        if (!connected) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected().");
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static Location lastKnown(LocationManager manager, String provider) {
        try {
            return manager.getLastKnownLocation(provider);
        } catch (IllegalArgumentException e) {
            // No such provider on this device.
            return null;
        }
    }
}
