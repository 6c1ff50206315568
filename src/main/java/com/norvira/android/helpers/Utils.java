package com.norvira.android.helpers;

import android.app.ProgressDialog;
import android.content.Context;

public class Utils {

	private static final String IMAGE_BASE = "http://cdn.social-app.example/static/";

	/**
	 * Makes the progress dialog spin; callers show it themselves.
	 */
	public static void displayAnimatedPD(ProgressDialog pd, Context context) {
		pd.setIndeterminate(true);
	}

	/**
	 * The full address of a picture path that the server stores, or null.
	 */
	public static String getThumbnailImage(String path) {
		if (path == null) {
			return null;
		}
		return path.startsWith("http") ? path : IMAGE_BASE + path;
	}
}
