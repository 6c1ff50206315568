// Stand-in for Google Analytics v3's MapBuilder (com.google.analytics.tracking.android), written
// for this project: only the members the app calls are here.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/** Builds the parameter map of one hit. */
public class MapBuilder {

    private final Map<String, String> params = new HashMap<String, String>();

    private MapBuilder set(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    /** An event hit; value may be null. */
    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder()
                .set("&t", "event")
                .set("&ec", category)
                .set("&ea", action)
                .set("&el", label)
                .set("&ev", value != null ? String.valueOf(value) : null);
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(params);
    }
}
