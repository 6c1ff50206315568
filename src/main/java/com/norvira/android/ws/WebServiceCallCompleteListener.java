package com.norvira.android.ws;

/**
 * Receives adapter results on the UI thread. The type argument echoes the int given to the
 * adapter.
 */
public interface WebServiceCallCompleteListener {
    /**
     * If the call completed successfully
     *
     * @param object
     */
    void onCallComplete(Object object, int type);

    /**
     * If there was an error
     *
     * @param errorMsg
     */
    void onError(String errorMsg);
}
