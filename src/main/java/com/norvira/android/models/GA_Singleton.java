/*
 * Sends Google Analytics events through the EasyTracker library and ends activity tracking on
 * request.
 */
package com.norvira.android.models;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class GA_Singleton {

    /**
     * Overwritten on every trackEvent call, so it holds only the last tracker fetched.
     */
    private static EasyTracker easyTracker;

    /**
     * The int value is widened to long because createEvent takes a Long value.
     */
    public static void trackEvent(Context context, String category, String action, String label, int val){
        Log.d("GA", "Tracking "+ category);
        easyTracker = EasyTracker.getInstance(context);

        //Track an event every time it occurs
        easyTracker.send(MapBuilder
                .createEvent(category, action, label,
                        (long) val).build());


    }

    /**
     * Fetches the tracker afresh from the activity rather than using the cached field.
     */
    public static void stopTrack(Activity activity){
        // Stop the tracker when it is no longer needed.
        EasyTracker.getInstance(activity).activityStop(activity);
    }

}
