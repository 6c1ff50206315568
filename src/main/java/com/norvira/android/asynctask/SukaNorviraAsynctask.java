/*
 * Loads one search result's profile thumbnail off the UI thread and, for Facebook friends, also
 * fetches that friend's interests. The constructor sizes the target bitmap from the current
 * activity's display. onPreExecute may show a progress dialog and starts the interests request.
 * doInBackground downloads the image, rounds it and stores it in SingletonModel at position, and
 * onPostExecute dismisses whichever dialog applies. Interest replies arrive through onCallComplete
 * and are attached to the SearchModel, while an expired-token callback logs the user out and
 * restarts at MainActivity. Shared state lives in SingletonModel.singleton, which must hold a
 * current activity before construction.
 */
package com.norvira.android.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import com.facebook.Session;
import com.norvira.android.activities.MainActivity;
import com.norvira.android.activities.SukaNorviraActivity;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.BitmapLoader;
import com.norvira.android.helpers.Utils;
import com.norvira.android.models.BaseModel;
import com.norvira.android.models.Interest;
import com.norvira.android.models.InterestModel;
import com.norvira.android.models.LoginModel;
import com.norvira.android.models.ProfileViewModel;
import com.norvira.android.models.SearchModel;
import com.norvira.android.models.SingletonModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

public class SukaNorviraAsynctask extends
		AsyncTask<Void, Bitmap, Bitmap> implements
		WebServiceCallCompleteListener, WebServiceCheckTokenListener {

	private SearchModel currentUser;
	private Interest[] interestModel;
	private List<InterestModel> interestModelList;
	/**
	 * Slot index under which the rounded thumbnail is stored in SingletonModel.
	 */
	private int position;
	private BitmapLoader bmLoader;

	private Bitmap image;
	private float dpWidth, dpHeight;
	private ProgressDialog pd;

	/**
	 * Both interest requests use this code, so onCallComplete handles Facebook-friend and plain
	 * user interests in the same branch.
	 */
	private static final int GET_USER_INTERESTS_RESPONSE = 222;
	int currentapiVersion = android.os.Build.VERSION.SDK_INT;

	/**
	 * flag_drawable records that this task opened pd and must dismiss it; flag_fbfriends chooses
	 * the thumbnail source and whether interests are fetched.
	 */
	private boolean flag_drawable = false, flag_fbfriends = false;
	private double percentage;

	public SukaNorviraAsynctask(int p, SearchModel s, boolean fbFriends) {
		super();
		position = p;
		currentUser = s;
		interestModelList = new ArrayList<InterestModel>();
		flag_fbfriends = fbFriends;
		bmLoader = new BitmapLoader();
		Display display = SingletonModel.singleton.getCURRENT_ACTIVITY()
				.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// Pixel sizes from DisplayMetrics, later passed to downloadBitmap as the target width and
		// height.
		this.dpWidth = outMetrics.widthPixels;
		this.dpHeight = outMetrics.heightPixels;

		percentage = 0;

		// The test is true when 40% of the height is under 300, that is for heights below 750. A
		// 720-pixel screen gives 288, so percentage is 0.5 and the target height is 360; a
		// 1280-pixel screen gives 512, so 0.6 and 768.
		if (this.dpHeight - (this.dpHeight * 0.6) < 300) {
			percentage = 0.5;
		} else {
			percentage = 0.6;
		}
	}

	protected void onPreExecute() {

		// Only a task that sees the update flag shows the dialog, and clearing the flag at once
		// keeps later tasks from opening their own.
		if(SingletonModel.singleton.getUpdateFlag()){
			flag_drawable = true;
			pd = ProgressDialog.show(SingletonModel.singleton.getCURRENT_ACTIVITY(), "Please wait",
					"", true, true);
			Utils.displayAnimatedPD(pd,SingletonModel.singleton.getCURRENT_ACTIVITY());
			SingletonModel.singleton.setUpdateUIFlag(false);

		}
		if (flag_fbfriends) {
			// Runs on the UI thread before the download; the reply comes back asynchronously
			// through onCallComplete, independent of the image.
			getFbUserIntrs(currentUser.getFbUserId());
		}

		super.onPreExecute();

	}

	@Override
	protected Bitmap doInBackground(Void... params) {

		try {
			// Friends use their square thumbnail URL directly; other users get a thumbnail path
			// that Utils derives from the profile image.
			if (flag_fbfriends) {
				image = (bmLoader.downloadBitmap(
						currentUser.getProfileImageThumbnailSquare(),
						(int) dpWidth, (int) (this.dpHeight * percentage)));
			} else {
				image = (bmLoader.downloadBitmap(Utils
						.getThumbnailImage(currentUser.getProfileImage()),
						(int) dpWidth, (int) (this.dpHeight * percentage)));
			}

			if (isCancelled()) {
				this.cancel(true);
			}
			// Corner radius 10 for thumbnails; the full-image task uses 30.
			image = bmLoader.generateRoundedCorner(image, 10);
			// The image is stored by position in SingletonModel; the returned bitmap reaches
			// onPostExecute, which does not use it.
			SingletonModel.singleton.insertImage(position, image);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	protected void onPostExecute(Bitmap result) {

		// do UI here
		if(flag_drawable){
			pd.dismiss();
			SingletonModel.singleton.updateUserDetail(currentUser);
		}else{
			if (!flag_fbfriends
					&& SingletonModel.singleton.getProgressDialog() != null) {
				SingletonModel.singleton.dismissProgressDialog(currentUser);
			}
		}
		
		Log.d("galeri", "download thumb complete "
				+ SingletonModel.singleton.getCurrentDownloadCompleted());
 
		super.onPostExecute(result);
	}

	/**
	 * Posts the user id and routes the reply to this object with the same request code; an expired
	 * token goes to onExpiredToken.
	 */
	private void getUserInterests(int userid) {

		BaseModel baseModel = new BaseModel();
		baseModel.setUserId(userid);

		WebService<WsModel> getUserInterestsWs = new WebService<WsModel>(
				baseModel, "https://www.app-host.example/webapi/UserProfile/GetUserInterests", Interest[].class,
				WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> adapter = new AsyncWebServiceAdapter<WsModel>();
		adapter.getResponseArrayWithCheckTokenExpired(getUserInterestsWs, this,
				GET_USER_INTERESTS_RESPONSE, this);

	}

	private void getFbUserIntrs(String fbUId) {
		final Session session = Session.getActiveSession();

		// Without an active session nothing is sent and currentUser's interests stay unset; the
		// session's access token travels with the friend's Facebook id.
		if (session != null
				&& (session.isOpened() || session.isClosed())) {

			ProfileViewModel baseModel = new ProfileViewModel();
			baseModel.setFbUserId(fbUId);
			baseModel.setAccessToken(session.getAccessToken());
			WebService<WsModel> getUserInterestsWs = new WebService<WsModel>(
					baseModel, "https://www.app-host.example/webapi/UserProfile/getFbFriendInterests", Interest[].class,
					WebService.TYPE_POST);
			AsyncWebServiceAdapter<WsModel> adapter = new AsyncWebServiceAdapter<WsModel>();
			adapter.getResponseArrayWithCheckTokenExpired(getUserInterestsWs,
					this, GET_USER_INTERESTS_RESPONSE, this);

		}
	}

	@Override
	public void onCallComplete(Object response, int requestCode) {

		switch (requestCode) {

		case GET_USER_INTERESTS_RESPONSE:
			// A null response leaves the user's interests unchanged.
			if (response != null) {
				interestModel = (Interest[]) response;
				// code 2 marks an expired token, handled through onExpiredToken
				if (interestModel[0].getCode() == 2) {

				} else {
					// Null entries are skipped; converted entries are appended to the task's own
					// list, which is then set on currentUser.
					for (int i = 0; i < interestModel.length; i++) {

						if (interestModel[i] != null) {
							interestModelList.add(interestModel[i]
									.convertToInterestModel());
						}
					}

					currentUser.setInterestModel(interestModelList);
				}

			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onError(String message) {

	}

	@Override
	public void onExpiredToken() {
		// Logout runs only while preferences still show a logged-in user, so expiry callbacks that
		// arrive after logout do nothing.
		if (PreferenceStore.isUserLoggedIn(SingletonModel.singleton
				.getCURRENT_ACTIVITY())) {
			forceLogout();
		}
	}

	@SuppressWarnings("deprecation")
	protected void forceLogout() {
		// Clears the open Facebook session, stored login data, profile image list and details
		// before leaving the screen.
		final Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			session.closeAndClearTokenInformation();
		}
		Activity activity = SingletonModel.singleton.getCURRENT_ACTIVITY();
		PreferenceStore.setLoginData(activity, new LoginModel());
		PreferenceStore.getInstance().setProfileImageList(null);
		PreferenceStore.clearDetails(activity);
	
		((SukaNorviraActivity) activity).finish();
		Intent inten = new Intent(activity, MainActivity.class);
		// CLEAR_TASK with NEW_TASK starts MainActivity as the root of a fresh task and drops the
		// old back stack; the long toast then asks the user to log in again.
		inten.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(inten);
		Toast.makeText(activity,
				"Sesi login anda habis, silahkan untuk login kembali!",
				Toast.LENGTH_LONG).show();

	}

}
