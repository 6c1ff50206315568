/*
 * Opens a message thread with one user by relaying the launching intent's extras to
 * ViewMessageFragment. onCreate refreshes the shared static token, reads the name, user id and
 * profile image, and copies them into a new arguments bundle. It then places the fragment in
 * messageFragmentContainer. When a web service reports an expired token while a user is logged in,
 * forceLogout closes any open Session, clears stored login state and restarts MainActivity in a
 * cleared task.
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
import com.norvira.android.ui.fragments.feeds.ViewMessageFragment;
import com.norvira.android.ws.WebServiceCheckTokenListener;

/**
 * Menampilkan "Send Message".
 * Lihat ViewMessageFragment untuk rincian.
 * 
 */
public class SendMessageActivity extends SherlockFragmentActivity implements
		WebServiceCheckTokenListener {

	/**
	 * Extras of the launching intent, kept after onCreate.
	 */
	Bundle bundleMessage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		AttributeSet.Constants.TOKEN_STRING = PreferenceStore.getToken(this);
		// Pass the intent extras on to the fragment under its own keys
		bundleMessage = getIntent().getExtras();
		// The keys map as follows: "name" becomes "User Full Name", "userId" becomes "UserId", and
		// "profileImage" becomes "Profile Image". getInt gives 0 if "userId" is missing.
		String fullname = bundleMessage.getString("name");
		int friendId = bundleMessage.getInt("userId");
		String ProfileImage = bundleMessage.getString("profileImage");

		Bundle bundle = new Bundle();
		bundle.putString("User Full Name", fullname);
		bundle.putInt("UserId", friendId);
		bundle.putString("Profile Image", ProfileImage);

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		ViewMessageFragment viewMessageFragment = new ViewMessageFragment();
		viewMessageFragment.setArguments(bundle);
		// replace is used rather than add. On recreation it removes the restored fragment and
		// installs a fresh one, so the container never holds two.
		transaction.replace(R.id.messageFragmentContainer,
				viewMessageFragment);
		transaction.commit();

	}
	protected void forceLogout() {
		Session session = Session.getActiveSession();
		if (session != null) {
			if (session.isOpened()) {
				session.closeAndClearTokenInformation();
			}
		}
		PreferenceStore.setLoginData(getApplicationContext(), new LoginModel());
		PreferenceStore.getInstance().setProfileImageList(null);
		PreferenceStore.clearDetails(getApplicationContext());
		finish();
		Intent logout = new Intent(getApplicationContext(), MainActivity.class);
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
		if (PreferenceStore.isUserLoggedIn(getApplicationContext())) {
			forceLogout();
		}

	}
}
