package com.norvira.android.helpers.cache;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files kept in the app's cache directory.
 */
public class Utils {

	/**
	 * Copies a downloaded stream into a new file in the activity's cache directory and closes the
	 * stream. A failed copy throws IllegalStateException, which is what the callers catch.
	 */
	public static File getFileFromUrl(Activity activity, InputStream in) {
		try {
			File file = File.createTempFile("image", ".jpg", activity.getCacheDir());
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
				in.close();
			}
			return file;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
