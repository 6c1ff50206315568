/*
 * Callback that receives a single integer total.
 */
package com.norvira.android.ws;

public interface CommentValueReturn {
    void onReturnValue(int total);
}
