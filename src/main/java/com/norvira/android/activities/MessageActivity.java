/*
 * Shows the inbox in messageFragmentContainer and handles an expired login: onExpiredToken, called
 * through WebServiceCheckTokenListener, leads to forceLogout, which wipes the Facebook session and
 * the stored user data and restarts the app at MainActivity.
 */
package com.norvira.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.facebook.Session;
import com.norvira.android.R;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.models.LoginModel;
import com.norvira.android.ui.fragments.feeds.MessageFragment;
import com.norvira.android.ws.WebServiceCheckTokenListener;

/**
 * The inbox; see MessageFragment.
 */
public class MessageActivity extends SherlockFragmentActivity implements
		WebServiceCheckTokenListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		// The stored token is copied into the shared constant on every creation, so it is current
		// before the fragment starts.
		AttributeSet.Constants.TOKEN_STRING = PreferenceStore.getToken(this);

		// The inbox; its rows open the conversation in the same container.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			MessageFragment messageFragment = new MessageFragment();
			transaction.replace(R.id.messageFragmentContainer, messageFragment);
			transaction.commit();
		}

	}
	/**
	 * Clears the session and stored user data, then restarts the app at MainActivity in a new
	 * task.
	 */
	protected void forceLogout() {
		Session session = Session.getActiveSession();
		// Only an open Facebook session is closed, and its token information is cleared with it.
		if (session != null) {
			if (session.isOpened()) {
				session.closeAndClearTokenInformation();
			}
		}
		// The stored login is overwritten with an empty LoginModel and the cached profile image
		// list is dropped before the details are cleared.
		PreferenceStore.setLoginData(getApplicationContext(), new LoginModel());
		PreferenceStore.getInstance().setProfileImageList(null);
		PreferenceStore.clearDetails(getApplicationContext());
		finish();
		Intent logout = new Intent(getApplicationContext(), MainActivity.class);
		// CLEAR_TASK with NEW_TASK removes every activity of the task, so Back cannot return to
		// screens of the logged-out user.
		logout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(logout);
		int toastLength = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(getApplicationContext(),
				"Sesi login anda habis, silahkan untuk login kembali!",
				toastLength);
		toast.show();

	}

	@Override
	public void onExpiredToken() {
		// Logs out only if PreferenceStore still reports a logged-in user.
		if (PreferenceStore.isUserLoggedIn(getApplicationContext())) {
			forceLogout();
		}

	}
}
