/*
 * alert builds and shows the dialog at once, and OK only closes it.
 */
package com.norvira.android.helpers;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A dialog with one OK button.
 */
public class MessageBox {

	/**
	 * String.valueOf lets msg be any object, even null.
	 */
	public static void alert(Object msg, Context context, boolean cancelable) {
		new AlertDialog.Builder(context).setMessage(String.valueOf(msg))
				.setCancelable(cancelable)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
