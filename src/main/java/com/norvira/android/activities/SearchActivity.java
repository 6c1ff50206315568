/*
 * Hosts the search screen by adding SearchFragment to fragmentContainer on first creation, after
 * copying the stored token into the shared static AttributeSet.Constants.TOKEN_STRING. As a
 * WebServiceCheckTokenListener, it reacts when a web service reports an expired token while a user
 * is still logged in. forceLogout then closes any open Session, clears saved login data and cached
 * profile images, and finishes. It opens MainActivity in a new, cleared task and shows a long
 * toast asking the user to log in again.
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
import com.norvira.android.ui.fragments.feeds.SearchFragment;
import com.norvira.android.ws.WebServiceCheckTokenListener;

/**
 * Menampilkan "Search".
 * Lihat SearchFragment untuk rincian.
 *
 */
public class SearchActivity extends SherlockFragmentActivity implements WebServiceCheckTokenListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		AttributeSet.Constants.TOKEN_STRING = PreferenceStore.getToken(this);
		// Skipped on recreation, since the fragment manager restores SearchFragment itself and a
		// second add would duplicate it.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			SearchFragment searchFragment = new SearchFragment();
			transaction.add(R.id.fragmentContainer, searchFragment);
			transaction.commit();
		}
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
		// Without a logged-in user there is nothing to clear, so the callback does nothing.
		if (PreferenceStore.isUserLoggedIn(getApplicationContext())) {
			forceLogout();
		}

	}
}
