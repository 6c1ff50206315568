/*
 * Sends a like or dislike for the user being shown in the Suka Norvira flow. For Facebook friends
 * it first looks up the Facebook id to find a registered account. doInBackground only starts the
 * web calls, and their replies come back through onCallComplete, told apart by two response codes;
 * a lookup reply then leads into the like/dislike call. For people who are not registered, a like
 * also opens a Facebook request dialog, and the flow then moves on to the next user through the
 * shared SingletonModel. An expired token leads to a full logout.
 */
package com.norvira.android.asynctask;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.google.gson.Gson;
import com.norvira.android.activities.MainActivity;
import com.norvira.android.activities.SukaNorviraActivity;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.models.ErrorCodeModel;
import com.norvira.android.models.LoginModel;
import com.norvira.android.models.ProfileViewModel;
import com.norvira.android.models.SearchModel;
import com.norvira.android.models.SingletonModel;
import com.norvira.android.models.UserModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

public class SukaNorviraLikeDislike extends AsyncTask<Void, Void, Void> implements
		WebServiceCallCompleteListener, WebServiceCheckTokenListener {

	/**
	 * The user being liked or disliked. Its user id is overwritten when the Facebook lookup finds
	 * a registered account, and in Facebook-friend mode goToNextUser replaces it with the next
	 * entry.
	 */
	private SearchModel currentRandomUser;
	/**
	 * Request codes given to the web-service adapter and passed back to onCallComplete so the two
	 * replies can be told apart; they only need to differ from each other.
	 */
	private static final int LIKEDISLIKE_RANDOMUSER_RESPONSE = 111;
	private static final int GET_USERDATA_BYFBID_RESPONSE = 222;
	/**
	 * True sends a like and false a dislike. It is set once by the constructor and reused by every
	 * call made from the replies.
	 */
	private boolean likeOrDislike = false;
	private SearchModel nextUser;
	private boolean isfbFriends;

	public SukaNorviraLikeDislike(SearchModel randomUser, boolean flag_like,
			boolean isfbFriends) {
		this.currentRandomUser = randomUser;
		this.likeOrDislike = flag_like;
		this.isfbFriends = isfbFriends;
	}

	/**
	 * Builds the request from the stored login id and the viewed user's id, and picks the like or
	 * dislike endpoint from flag_like. The reply is handled in onCallComplete under
	 * LIKEDISLIKE_RANDOMUSER_RESPONSE.
	 */
	public void likeOrDislikeRandomUser(boolean flag_like, int usertype) {
		ProfileViewModel profileViewModel = new ProfileViewModel();
		profileViewModel.setLookingUserId(PreferenceStore
				.getUserId(SingletonModel.singleton.getCURRENT_ACTIVITY()));
		// 0 if user like/dislike from random suka norvira, 1 if user like
		// from fb app request
		if(usertype==1) {
			// A person who is not registered has no numeric id, so their Facebook id is sent in
			// its place.
			profileViewModel.setBeingViewedUserId(currentRandomUser.getFbUserId());
		} else {
			profileViewModel.setBeingViewedUserId(String.valueOf(currentRandomUser
					.getUserId()));
		}
		profileViewModel.setUserType(usertype);

		String url = "";
		if (flag_like) {
			url = "https://www.dating.example/webapi/UserProfile/AddUserMutualLike";
		} else {
			url = "https://www.dating.example/webapi/UserProfile/AddUserMutualDisLike";
		}

		WebService<WsModel> likeOrDislikeWs = new WebService<WsModel>(
				profileViewModel, url, ErrorCodeModel.class,
				WebService.TYPE_POST);

		// This object is passed both as the completion listener and as the token listener, so an
		// expired token reaches onExpiredToken.
		new AsyncWebServiceAdapter<WsModel>()
				.getResponseStringWithCheckTokenExpired(likeOrDislikeWs, this,
						LIKEDISLIKE_RANDOMUSER_RESPONSE, this);
	}

	/**
	 * Looks up the account tied to a Facebook id. The reply is read as a UserModel under
	 * GET_USERDATA_BYFBID_RESPONSE, and its code decides whether the person is registered.
	 */
	public void getUserByFbUID(String fbUid) {
		SearchModel searchModel = new SearchModel();
		searchModel.setFbUserId(fbUid);
		WebService<WsModel> likeOrDislikeWs = new WebService<WsModel>(
				searchModel,
				"https://www.dating.example/webapi/Users/getUserByFbUserId",
				UserModel.class, WebService.TYPE_POST);
		new AsyncWebServiceAdapter<WsModel>()
				.getResponseObjectWithCheckTokenExpired(likeOrDislikeWs, this,
						GET_USERDATA_BYFBID_RESPONSE, this);
	}

	public void likeDislikeFbFriends(boolean flag_like) {
		getUserByFbUID(currentRandomUser.getFbUserId());
	}

	/**
	 * Shows a Facebook requests dialog addressed to the current user's Facebook id. When it
	 * closes, a toast reports the outcome and goToNextUser(islast) runs, so a cancelled or failed
	 * request still moves the flow on.
	 */
	private void SendFbAppRequests(String msg, final boolean islast) {
		Bundle parameters = new Bundle();
		parameters.putString("message", msg);
		parameters.putString("to", currentRandomUser.getFbUserId());

		WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(
				SingletonModel.singleton.getCURRENT_ACTIVITY(),
				Session.getActiveSession(), parameters))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values, FacebookException error) {
						String toast;
						if (error != null) {
							if (error instanceof FacebookOperationCanceledException) {
								toast = "Batal";
								Toast.makeText(SingletonModel.singleton
												.getCURRENT_ACTIVITY()
												.getApplicationContext(),
										toast, Toast.LENGTH_SHORT).show();
							} else {
								toast = "Kirim facebook request gagal!";
								Toast.makeText(SingletonModel.singleton
												.getCURRENT_ACTIVITY()
												.getApplicationContext(),
										toast, Toast.LENGTH_SHORT).show();
							}
						} else {
							// A completed dialog without a request id means nothing was sent, so
							// it is reported the same way as a cancel.
							final String requestId = values.getString("request");
							if (requestId != null) {
								toast = "Sukses";
								Toast.makeText(SingletonModel.singleton
												.getCURRENT_ACTIVITY()
												.getApplicationContext(),
										toast, Toast.LENGTH_SHORT).show();
							} else {
								toast = "Batal";
								Toast.makeText(SingletonModel.singleton
												.getCURRENT_ACTIVITY()
												.getApplicationContext(),
										toast, Toast.LENGTH_SHORT).show();
							}
						}
						goToNextUser(islast);
					}
				}).build();
		requestsDialog.show();
	}

	/**
	 * In Facebook-friend mode the shared counter is advanced, and the entry it returns becomes the
	 * current user. Before the last entry the screen is updated in place; on the last one
	 * SukaNorviraActivity is finished and started again with isSecondAndMore and isContinue set.
	 */
	private void goToNextUser(boolean islast) {
		if(isfbFriends) {
			currentRandomUser = SingletonModel.singleton.increaseSukaNorviraCounter();
		}
		if(!islast) {
			SingletonModel.singleton.updateUserDetail(currentRandomUser);
		} else {
			Intent intent = new Intent(
					SingletonModel.singleton.getCURRENT_ACTIVITY(), SukaNorviraActivity.class);
			intent.putExtra("isSecondAndMore", true);
			intent.putExtra("isContinue", true);
			((SukaNorviraActivity) SingletonModel.singleton.getCURRENT_ACTIVITY()).finish();
			((SukaNorviraActivity) SingletonModel.singleton.getCURRENT_ACTIVITY())
					.startActivity(intent);
		}
	}

	/**
	 * Casts the current activity to SukaNorviraActivity, so it must run while that activity is
	 * current. The NEW_TASK and CLEAR_TASK flags start MainActivity with the back stack cleared.
	 */
	protected void forceLogout() {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
		/**
		 * set login model state to logged out on shared preferences
		 **/
		PreferenceStore.setLoginData(
				SingletonModel.singleton.getCURRENT_ACTIVITY(), new LoginModel());
		/**
		 * set all user profile views to empty on shared preferences
		 **/
		PreferenceStore.getInstance().setProfileImageList(null);
		PreferenceStore.clearDetails(SingletonModel.singleton.getCURRENT_ACTIVITY());
		((SukaNorviraActivity) SingletonModel.singleton.getCURRENT_ACTIVITY()).finish();
		Intent intent = new Intent(
				SingletonModel.singleton.getCURRENT_ACTIVITY(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		SingletonModel.singleton.getCURRENT_ACTIVITY().startActivity(intent);
		Toast.makeText(
				SingletonModel.singleton.getCURRENT_ACTIVITY(),
				"Sesi login anda habis, silahkan untuk login kembali!",
				Toast.LENGTH_LONG).show();
	}

	// @override of interface WebServiceCheckTokenListener
	@Override
	public void onExpiredToken() {
		// Logs out only while the stored login still reads as logged in.
		if (PreferenceStore.isUserLoggedIn(SingletonModel.singleton.getCURRENT_ACTIVITY())) {
			forceLogout();
		}
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Void doInBackground(Void... params) {
		if(isfbFriends) {
			likeDislikeFbFriends(likeOrDislike);
		} else {
			likeOrDislikeRandomUser(likeOrDislike, 0);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

	}

	@Override
	public void onCallComplete(Object result, int WsType) {
		if (WsType == LIKEDISLIKE_RANDOMUSER_RESPONSE) {
			// ecm stays null when parsing throws, and a null result also throws inside the try, so
			// both cases reach the failure toast.
			ErrorCodeModel ecm = null;
			Gson gson = new Gson();
			try {
				ecm = gson.fromJson(result.toString(),
						ErrorCodeModel.class);
				Log.d("galeri", currentRandomUser
						.getUserId() + " has been liked/disliked");
			} catch (Exception ex) {
				// something wrong in return value of WS-liked/dislike
			}
			// Only code 1 counts as success. Any other code, or a failed parse, shows the failure
			// toast and nothing is retried.
			if (ecm == null || ecm.getCode() != 1) {
				Toast.makeText(SingletonModel.singleton
								.getCURRENT_ACTIVITY()
								.getApplicationContext(),
						"Suka/tidak suka gagal dikirim!", Toast.LENGTH_SHORT).show();
			}

		} else if (WsType == GET_USERDATA_BYFBID_RESPONSE) {
			UserModel fbCurrNorviraUser = (UserModel) result;
			if (fbCurrNorviraUser != null) {
				// Any code other than 2 is treated as a registered account: its numeric id is
				// copied onto the current user and a normal type-0 like/dislike is sent.
				if(fbCurrNorviraUser.getCode()!=2 && fbCurrNorviraUser.getCode()!=2) { // handle for user who request via WS is registered user
					currentRandomUser.setUserId(fbCurrNorviraUser.getUserId());
					likeOrDislikeRandomUser(likeOrDislike, 0);
				} else { // handle for FB App Request user. these type of people are not registered on the Norvira WS yet
					// Code 2 marks a person who is not registered, so the like/dislike is sent
					// with type 1, which uses the Facebook id.
					if(fbCurrNorviraUser.getCode()==2) {
						likeOrDislikeRandomUser(likeOrDislike, 1);
						boolean islast = false;
						// The counter is zero-based, so the last entry sits at size - 1. With 5
						// users, counter 3 gives 3 < 4 and islast is false; counter 4 gives islast
						// true.
						if(SingletonModel.singleton.getSukaNorviraCounter() < (SingletonModel.singleton.getRandomUserListSize()-1)) {
							islast = false;
						} else {
							islast = true;
						}
						// Only a like invites the person through Facebook; a dislike goes straight
						// to the next user.
						if(likeOrDislike) {
							SendFbAppRequests("mengundang anda untuk mengunjungi situs dating.example", islast);
						} else {
							goToNextUser(islast);
						}
					}
				}
			}
		}
	}

	@Override
	public void onError(String text) {
	}
}
