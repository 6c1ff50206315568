/*
 * Shows the profile editing screen, choosing between a step-by-step photo fragment and the detail
 * form according to the launching intent. onCreate refreshes the shared static token and attaches
 * the chosen fragment on first launch only. When a web service reports an expired token,
 * onExpiredToken calls forceLogout. That method closes any open Session, clears stored login data,
 * profile images and details, then sends the user to MainActivity in a new, cleared task.
 */
package com.norvira.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.facebook.Session;
import com.norvira.android.R;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.models.LoginModel;
import com.norvira.android.ui.fragments.profile.ProfileAddDetailFragment;
import com.norvira.android.ui.fragments.profile.ProfilePhotoFragment;
import com.norvira.android.ws.WebServiceCheckTokenListener;

/**
 * Menampilkan "Add Profile Detail".
 * Lihat ProfileAddDetailFragment untuk rincian.
 *
 */
public class ProfileActivity extends SherlockFragmentActivity implements WebServiceCheckTokenListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		AttributeSet.Constants.TOKEN_STRING = PreferenceStore.getToken(this);
		
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // The extra "Wizard" opens the step-by-step profile (photos first) in the same container.
        Fragment ProfileDetails = getIntent().getBooleanExtra("Wizard", false)
                ? new ProfilePhotoFragment() : new ProfileAddDetailFragment();
        // The transaction and fragment are built on every creation but committed only here; after
        // recreation the restored fragment stays and the new objects are simply dropped.
        if (savedInstanceState == null) {
            transaction.add(R.id.profileFragmentContainer, ProfileDetails);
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
		// finish runs before the new task starts. The long toast uses the application context, so
		// it remains visible after this activity is gone.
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
