/*
 * Static methods map debug, info and error onto Log.d, Log.i and Log.e, and none of them keeps
 * state.
 */
package com.norvira.android.helpers;

import android.util.Log;

/**
 * Writes to the Android log, tagged with the caller's class.
 */
public class Logger {

	public static void debug(Class<?> cls, String msg) {
		// The empty-string prefix turns a null message into the text null.
		Log.d(cls.getSimpleName(), "" + msg);
	}

	public static void info(Class<?> cls, String msg) {
		Log.i(cls.getSimpleName(), "" + msg);
	}

	public static void error(Class<?> cls, String msg) {
		Log.e(cls.getSimpleName(), "" + msg);
	}

	public static void error(Class<?> cls, Exception e) {
		Log.e(cls.getSimpleName(), "" + e.getMessage(), e);
	}
}
