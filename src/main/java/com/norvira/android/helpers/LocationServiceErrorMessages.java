/*
 * Static helper with a private constructor; for every error code it returns the same fixed text.
 */
package com.norvira.android.helpers;

import android.content.Context;

public class LocationServiceErrorMessages {
	private LocationServiceErrorMessages() {
	}

	public static String getErrorString(Context context, int errorCode) {
		context.getResources();
		// TODO: Build a complete method
		return "Error String";
	}
}
