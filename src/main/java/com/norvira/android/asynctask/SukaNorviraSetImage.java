/*
 * Shows a progress dialog and waits in the background until the image for the current Suka Norvira
 * position has downloaded. It then handles the end of the user list in onPostExecute.
 */
package com.norvira.android.asynctask;

import android.content.Intent;
import android.os.AsyncTask;

import com.norvira.android.activities.SukaNorviraActivity;
import com.norvira.android.models.SearchModel;
import com.norvira.android.models.SingletonModel;

public class SukaNorviraSetImage extends AsyncTask<Void, Void, Void> {
	boolean isfbFriends;
	SearchModel nextUser;

	public SukaNorviraSetImage(boolean isfbFriends, SearchModel nextUser) {
		this.isfbFriends = isfbFriends;
		this.nextUser = nextUser;
	}

	@Override
	protected void onPreExecute() {
		SingletonModel.singleton.initAndShowProgressDialog();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Checks every 500 ms while completed downloads <= counter. For example, with counter 2 it
		// keeps waiting at 2 completed and stops at 3.
		while(SingletonModel.singleton.getCurrentDownloadCompleted() <= SingletonModel.singleton.getSukaNorviraCounter()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			if (isCancelled()) {
				cancel(true);
				return null;
			}
			// startDownload is requested on every pass while downloads are still behind, unless
			// the whole list has already downloaded, which ends the wait.
			if(SingletonModel.singleton.getCurrentDownloadCompleted() <= SingletonModel.singleton.getSukaNorviraCounter()
					&& SingletonModel.singleton.getCurrentDownloadCompleted() != SingletonModel.singleton.getRandomUserListSize()) {
				SingletonModel.singleton.startDownload(isfbFriends);
			} else {
				return null;
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Acts only once the counter has reached the list size. Normal mode restarts
		// SukaNorviraActivity, while Facebook-friend mode shows nextUser.
		if(SingletonModel.singleton.getSukaNorviraCounter() >= SingletonModel.singleton.getRandomUserListSize()) {
			if(!isfbFriends) {
				Intent intent = new Intent(
						SingletonModel.singleton.getCURRENT_ACTIVITY(), SukaNorviraActivity.class);
				intent.putExtra("isSecondAndMore", true);
				((SukaNorviraActivity) SingletonModel.singleton.getCURRENT_ACTIVITY()).finish();
				((SukaNorviraActivity) SingletonModel.singleton.getCURRENT_ACTIVITY())
						.startActivity(intent);
			} else {
				SingletonModel.singleton.updateUserDetail(nextUser);	
			}
		}
	}

}
