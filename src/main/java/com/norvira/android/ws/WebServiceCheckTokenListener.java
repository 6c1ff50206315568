package com.norvira.android.ws;

/**
 * Called instead of onCallComplete when the response carries code 401.
 */
public interface WebServiceCheckTokenListener {
    /**
     * If Token expired
     */
    void onExpiredToken();
}
