/*
 * Wraps a TwitterApp built from the class's consumer key and secret, and runs each network action
 * in its own AsyncTask, reporting the result as a long toast or through a followers listener.
 * Posting a photo is a two-stage chain: postPhoto shows the shared progress dialog and downloads
 * the image to a file, then its onPostExecute starts uploadPicture(File), whose completion closes
 * that dialog. The progressDialog field is the only state the tasks share. sendDirectMessage,
 * unlike the posting methods, runs synchronously on the caller's thread.
 */
package com.norvira.android.helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.norvira.android.R;
import com.norvira.android.app.TwitterApp;
import com.norvira.android.app.TwitterApp.OnTwitterAuthListener;
import com.norvira.android.helpers.cache.Utils;
import com.norvira.android.helpers.http.HttpHelper;
import com.norvira.android.models.SocialUserModel;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import twitter4j.TwitterException;

public class TwitterHelper {

	private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	
	
	private TwitterApp mTwitter;
	private Activity context;
	private String TAG = "TwitterHelper";
	
	private OnFetchFollowersListener followersListener;
	
	private ProgressDialog progressDialog;
	
	public TwitterHelper(Activity activity) {
		context = activity;	
		
		mTwitter = new TwitterApp(context, CONSUMER_KEY, CONSUMER_SECRET);
		
	}

	/**
	 * Same as the one-argument constructor, but it also forwards the auth listener to TwitterApp.
	 */
	public TwitterHelper(Activity activity, OnTwitterAuthListener twitterAuthListener) {
		
		context = activity;	
		mTwitter = new TwitterApp(context, CONSUMER_KEY, CONSUMER_SECRET);
		
		setOnTwitterAuthListener(twitterAuthListener);
	}

	private void setOnTwitterAuthListener(OnTwitterAuthListener twitterAuthListener) {
		mTwitter.setOnTwitterAuthListener(twitterAuthListener);
		
	}
	
	public void setOnFetchFollowersListener(OnFetchFollowersListener listener) {
		followersListener = listener;
	}

	public boolean hasAccessToken() {
		return (mTwitter.hasAccessToken());
	}
	
	public void authorize() {
		mTwitter.authorize();
	}
	
	/**
	 * Success means only that updateStatus returned without throwing; any exception becomes the
	 * failure toast.
	 */
	public void updateStatus(final String message) {
		
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {
			}
	
			@Override
			protected Boolean doInBackground(Void... params) {
	
				boolean response;
	
				try {					
					mTwitter.updateStatus(message);
					response = true;
				} catch (Exception e) {
					e.printStackTrace();
					response = false;
				}
	
				return response;
			}
	
			@Override
			protected void onPostExecute(Boolean status) {
				if (status == false) {
					showToast("Posting Failed");
				} else {
					showToast("Posted Successfully");
				}
			}
	
		}.execute();
	}

	public String getUserName() {
		
		return (mTwitter.getUsername());
	}
	
	public void postPhoto(String imageUrl, final String message) {

		if(!imageUrl.startsWith("http")) {
			imageUrl = "http://" + imageUrl;
		}
		
		final String url = imageUrl;
		
		new AsyncTask<Void, Void, File>() {

			@Override
			protected void onPreExecute() {

				showProgressDialog();

			}

			@Override
			protected File doInBackground(Void... params) {

				File image; 
				try {
					// Only IllegalStateException is caught here, and the null image it leaves is
					// passed on to uploadPicture unchanged.
					InputStream in = HttpHelper.fetchStream(url);
					
					image = Utils.getFileFromUrl(context, in);
							
					Log.d(TAG, "image: " + image.getAbsolutePath());
					
					} catch (IllegalStateException e) {	
						e.printStackTrace();
						image = null;						
					}
				 
				return image;
			}

			@Override
			protected void onPostExecute(File image) {

				// The upload is a second task started from the main thread; its completion closes
				// the dialog opened in onPreExecute.
				uploadPicture(image, message);

			}

		}.execute();
	}
	
	/**
	 * Uploads the file named by the path. It also closes the progress dialog, which does nothing
	 * when none is showing.
	 */
	public void uploadPicture(final String imagePath, final String message) {

		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Boolean doInBackground(Void... params) {

				boolean response;

				try {
										
					File image = new File(imagePath);
					
					mTwitter.uploadPic(image, message);
					
					response = true;
				} catch (Exception e) {
					e.printStackTrace();
					response = false;
				}

				return response;
			}

			@Override
			protected void onPostExecute(Boolean status) {

				closeProgressDialog();
				if (status == false) {
					showToast("Posting Failed");
				} else {
					showToast("Posted successfully on your feed");
				}
				
			}

		}.execute();
	}
	

	public void uploadPicture(final File image, final String message) {

		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {

				boolean response;

				try {
					
					mTwitter.uploadPic(image, message);
					
					response = true;
				} catch (Exception e) {
					e.printStackTrace();
					response = false;
				}

				return response;
			}

			@Override
			protected void onPostExecute(Boolean status) {

				closeProgressDialog();
				if (status == false) {
					showToast("Post failed");
				} else {
					showToast("Posted successfully on your feed");
				}
				
			}

		}.execute();
	}
	
	public void follow(final String screenName) {

		new AsyncTask<Void, Void, Boolean>() {
			
			@Override
			protected Boolean doInBackground(Void... params) {

				boolean response;

				try {
					mTwitter.follow(screenName);
					response = true;
				} catch (Exception e) {
					e.printStackTrace();
					response = false;
				}

				return response;
			}

			@Override
			protected void onPostExecute(Boolean success) {

				if (success == false) {
					showToast("Following Failed");
				} else {
					showToast("Following Successfully");
				}
			}

		}.execute();
	}
	
	public void fetchFollowers() {
		
		new AsyncTask<Void, Void, List<SocialUserModel>> () {

			@Override
			protected List<SocialUserModel> doInBackground(Void... params) {

				List<SocialUserModel> socialUsers = null;
				try {
					
					socialUsers = mTwitter.getFollowers();
					
					// A null list from getFollowers makes the sort throw, and the catch turns that
					// into a null result, as with any other failure.
					Collections.sort(socialUsers, SocialUserModel.getUserNameComparator());
					
				} catch (Exception e) {
					e.printStackTrace();
					socialUsers = null;
				}
				
				return socialUsers;
			}
			
			@Override
			protected void onPostExecute(List<SocialUserModel> result) {
				
				// The listener is called without a null check, so setOnFetchFollowersListener must
				// be called first; result may be null.
				followersListener.onFetchFollowers(result);
			}
			
		}.execute();
	}
	
	/**
	 * Runs synchronously on the caller's thread, so the caller chooses the thread and handles
	 * TwitterException.
	 */
	public void sendDirectMessage(String recipient, String message) throws TwitterException {

		mTwitter.sendDirectMessage(recipient, message);
	}

	private void showToast(String msg) {

		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

	}
	
	protected void showProgressDialog() {

		// The dialog is indeterminate and cancelable. Its cancel listener does nothing, so
		// cancelling only hides the dialog while the running task continues and later shows its
		// toast.
		progressDialog = ProgressDialog.show(context,
				context.getString(R.string.alert),
				context.getString(R.string.please_wait), true, true,
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {

					}
				});
	}

	protected void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Cleared after dismissing so that a later close call does nothing until
			// showProgressDialog sets it again.
			progressDialog = null;
		}
	}
	
	public interface OnFetchFollowersListener {
		
		public void onFetchFollowers(List<SocialUserModel> socialUsers);
	}
}
