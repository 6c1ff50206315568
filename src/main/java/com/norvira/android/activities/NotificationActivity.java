/*
 * Hosts the notification feed in NotificationFragment and reacts to expired tokens reported
 * through WebServiceCheckTokenListener. onCreate refreshes the shared static token. When a web
 * service reports an expired token, onExpiredToken calls forceLogout, which closes any open
 * Session, resets stored login data and cached details, and restarts MainActivity in a fresh task.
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
import com.norvira.android.ui.fragments.feeds.NotificationFragment;
import com.norvira.android.ws.WebServiceCheckTokenListener;

public class NotificationActivity extends SherlockFragmentActivity implements WebServiceCheckTokenListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		// Refreshed on each creation, so the shared static token matches what PreferenceStore
		// holds.
		AttributeSet.Constants.TOKEN_STRING = PreferenceStore.getToken(this);
		// Runs only on first launch; after recreation the fragment manager restores the fragment,
		// and adding it again would stack a second one.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			NotificationFragment notificationFragment = new NotificationFragment();
			transaction.add(R.id.notificationFragmentContainer, notificationFragment);
			transaction.commit();
		}
		
	}
	protected void forceLogout() {
		Session session = Session.getActiveSession();
		if (session != null) {
			if (session.isOpened() ) {
				session.closeAndClearTokenInformation();
			}
		}
		PreferenceStore.setLoginData(getApplicationContext(), new LoginModel());
		PreferenceStore.getInstance().setProfileImageList(null);
		PreferenceStore.clearDetails(getApplicationContext());
		finish();
		Intent logout = new Intent(getApplicationContext(),MainActivity.class);
		// CLEAR_TASK takes effect only together with NEW_TASK; combined, they empty the back stack
		// so Back cannot reach screens of the logged-out user.
		logout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(logout);
		int toastLength = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(getApplicationContext(),
				"Sesi login anda habis, silahkan untuk login kembali!", toastLength);
		toast.show();
	
	}
	@Override
	public void onExpiredToken() {
		if (PreferenceStore.isUserLoggedIn(getApplicationContext())) {
			forceLogout();
		}
	}
}
