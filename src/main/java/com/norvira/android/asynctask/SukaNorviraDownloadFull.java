/*
 * Downloads the full-size profile image for one position, rounds its corners and stores it in
 * SingletonModel, replacing the slot with null on cancellation. When that position is the one
 * currently shown, onPostExecute also pushes the image to the UI.
 */
package com.norvira.android.asynctask;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.norvira.android.helpers.BitmapLoader;
import com.norvira.android.models.SearchModel;
import com.norvira.android.models.SingletonModel;

public class SukaNorviraDownloadFull extends
		AsyncTask<Void, Bitmap, Bitmap> {

	private Bitmap bitmap;
	private SearchModel currentUser;
	private int position;
	private BitmapLoader bm;
	private float dpWidth, dpHeight;
	private boolean flag_fbFriends;
	private double percentage;

	public SukaNorviraDownloadFull(int p, SearchModel info, boolean fbFrnds) {
		position = p;
		bm = new BitmapLoader();
		currentUser = info;
		flag_fbFriends = fbFrnds;
		Display display = SingletonModel.singleton.getCURRENT_ACTIVITY()
				.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		this.dpWidth = outMetrics.widthPixels;
		this.dpHeight = outMetrics.heightPixels;
		percentage = 0;

		// Same sizing rule as the thumbnail task: below 750 pixels high the target is half the
		// screen height, otherwise 60%.
		if (this.dpHeight - (this.dpHeight * 0.6) < 300) {
			percentage = 0.5;
		} else {
			percentage = 0.6;
		}
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		// A friend's profile image is already a full URL; for other users the value is a path
		// appended to a fixed static base URL.
		if(flag_fbFriends){
			bitmap = bm.downloadBitmap(currentUser.getProfileImage(),
					(int) dpWidth, (int) (this.dpHeight * percentage));
		}else{
			bitmap = bm.downloadBitmap("http://cdn.app-host.example/static/" + currentUser.getProfileImage(),
					(int) dpWidth, (int) (this.dpHeight * percentage));
		}
	
		// Radius 30, larger than the thumbnail's 10.
		bitmap = bm.generateRoundedCorner(bitmap, 30);
		if (isCancelled()) {
			Log.d("galeri", "Cancelled");
			this.cancel(true);
		}
		return bitmap;
	}
	
	@Override
	protected void onCancelled() {
		// A cancelled task records null at its slot.
		SingletonModel.singleton.insertImageFull(position, null);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		SingletonModel.singleton.insertImageFull(position, result);
		int counter = SingletonModel.singleton.getSukaNorviraCounter();
		// Reads the stored bitmap back and shows it only when the counter points at this position
		// and the download produced an image.
		Bitmap bmp = SingletonModel.singleton
				.getImageFullAtPosition(position);
		if (counter == position && bmp!=null) {
			SingletonModel.singleton.updateImage(bmp);
		}
	}
}
