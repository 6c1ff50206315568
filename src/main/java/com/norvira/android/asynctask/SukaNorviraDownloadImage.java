/*
 * An AsyncTask whose background step does nothing and returns null.
 */
package com.norvira.android.asynctask;

import android.os.AsyncTask;

public class SukaNorviraDownloadImage extends AsyncTask<Void, Void, Void> {

	@Override
	protected Void doInBackground(Void... params) {
		
		
		return null;
	}
		
	}
