/*
 * On creation it installs the invite fragment, then either uses the Facebook session that is
 * already open or opens one with the login UI; every state change reaches onSessionStateChange
 * through the status callback. The first opened state stores the access token and starts two async
 * Graph requests: the user's own profile goes to PreferenceStore, the friend list to the fragment
 * through onFetchFollowers. A closed session ends the screen. Each lifecycle call is passed on to
 * UiLifecycleHelper, so the session follows the activity and receives the login result.
 */
package com.norvira.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.google.gson.Gson;
import com.norvira.android.R;
import com.norvira.android.activities.MainActivity;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.models.LoginModel;
import com.norvira.android.models.SocialUserModel;
import com.norvira.android.ui.fragments.profile.ProfileInviteFragment;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Invites Facebook friends from the profile wizard's account step. With the Facebook session
 * open (the login screen first when it is not), it stores the user's Facebook profile and token,
 * then lists the friends in ProfileInviteFragment (socialType 1), which sends the ticked ones as
 * a "Facebook" invitation.
 */
public class FacebookActivity extends SherlockFragmentActivity implements WebServiceCheckTokenListener {

	private static final int FACEBOOK_INVITATION = 1;

	private UiLifecycleHelper uiHelper;
	private ProfileInviteFragment inviteFragment;
	/**
	 * Set on the first opened state, so later callbacks for this instance, such as a token update
	 * that also reports opened, do not repeat the requests.
	 */
	private boolean friendsRequested;

	/**
	 * Routes session changes from both openActiveSession and the lifecycle helper into
	 * onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook);
		AttributeSet.Constants.TOKEN_STRING = PreferenceStore.getToken(this);
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);

		Bundle args = new Bundle();
		args.putInt("socialType", FACEBOOK_INVITATION);
		inviteFragment = new ProfileInviteFragment();
		inviteFragment.setArguments(args);
		// The fragment is placed before any session work, since the friends callback calls
		// onFetchFollowers on it.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.facebookFragmentContainer, inviteFragment, "ProfileInviteFragment")
				.commit();

		Session session = Session.getActiveSession();
		// An already open session is handled at once like a fresh one; otherwise true lets the
		// login UI appear, asking for the email and birthday permissions.
		if (session != null && session.isOpened()) {
			onSessionStateChange(session, session.getState(), null);
		} else {
			Session.openActiveSession(this, true, Arrays.asList("email", "user_birthday"), callback);
		}
	}

	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		// Example: a new login reports OPENING, then OPENED; OPENING is neither opened nor closed
		// and does nothing, while OPENED runs the requests once.
		if (state.isOpened() && !friendsRequested) {
			friendsRequested = true;
			PreferenceStore.setFBAccessToken(this, session.getAccessToken());

			Request.newMeRequest(session, new Request.GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response response) {
					if (user != null) {
						PreferenceStore.setFacebookProfile(FacebookActivity.this, toSocialUser(user));
					}
				}
			}).executeAsync();

			Request friendsRequest = Request.newMyFriendsRequest(session, new Request.GraphUserListCallback() {
				@Override
				public void onCompleted(List<GraphUser> users, Response response) {
					// When the request fails and users is null, null rather than an empty list
					// goes to the fragment.
					List<SocialUserModel> friends = null;
					if (users != null) {
						friends = new ArrayList<SocialUserModel>();
						for (GraphUser user : users) {
							friends.add(toSocialUser(user));
						}
					}
					inviteFragment.onFetchFollowers(friends);
				}
			});
			Bundle params = new Bundle();
			// The fields parameter limits each friend to these fields.
			params.putString("fields", "id,name,first_name,last_name,username,link");
			friendsRequest.setParameters(params);
			friendsRequest.executeAsync();
		} else if (state.isClosed()) {
			// Any closed state, a failed or cancelled login included, ends the screen.
			finish();
		}
	}

	/**
	 * The Graph user's fields, plus the address of the user's Graph picture.
	 */
	private SocialUserModel toSocialUser(GraphUser user) {
		// Gson fills the SocialUserModel fields whose names match keys of the Graph user's JSON;
		// the picture address is then built from the user id.
		SocialUserModel model = new Gson().fromJson(user.getInnerJSONObject().toString(),
				SocialUserModel.class);
		model.setProfileImgUrl("http://graph.facebook.com/" + user.getId() + "/picture?type=large");
		return model;
	}

	@Override
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the login dialog's result back to the session, which then reports its new state
		// through the callback.
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	/**
	 * Closes the Facebook session, clears the stored login, then restarts at MainActivity on a
	 * cleared task.
	 */
	protected void forceLogout() {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			session.closeAndClearTokenInformation();
		}
		PreferenceStore.setLoginData(getApplicationContext(), new LoginModel());
		PreferenceStore.getInstance().setProfileImageList(null);
		PreferenceStore.clearDetails(getApplicationContext());
		finish();
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		Toast.makeText(getApplicationContext(), "Sesi login anda habis, silahkan untuk login kembali!",
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onExpiredToken() {
		if (PreferenceStore.isUserLoggedIn(getApplicationContext())) {
			forceLogout();
		}
	}
}
