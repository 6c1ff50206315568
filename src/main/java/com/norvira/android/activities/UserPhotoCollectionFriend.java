/*
 * Hosts UserPhotoTagFriendFragment in the photo collection layout. The stored token is copied into
 * AttributeSet.Constants.TOKEN_STRING before the fragment is added. On an expired token it runs
 * the same forced logout, back to MainActivity, as the other activities.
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
import com.norvira.android.ui.fragments.photocollection.UserPhotoTagFriendFragment;
import com.norvira.android.ws.WebServiceCheckTokenListener;

public class UserPhotoCollectionFriend  extends SherlockFragmentActivity implements WebServiceCheckTokenListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_collection);
		AttributeSet.Constants.TOKEN_STRING= PreferenceStore.getToken(this);
		// The fragment is added only when there is no saved state, because the fragment manager
		// restores it on recreation.
		if (savedInstanceState == null) {
		FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
		UserPhotoTagFriendFragment userPhotoTagFriendFragment = new UserPhotoTagFriendFragment();
		
		fragTransaction.add(R.id.userPhotoFragmentContainer, userPhotoTagFriendFragment);
		fragTransaction.commit();
		}

	}

	/**
	 * Clears the Facebook session and the stored login data first, then finishes and starts
	 * MainActivity with the back stack cleared, followed by a toast.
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
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);

		Toast.makeText(getApplicationContext(), "Sesi login anda habis, silahkan untuk login kembali!", Toast.LENGTH_LONG).show();

	}

	@Override
	public void onExpiredToken() {
		// Acts only while the preferences still mark the user as logged in.
		if(PreferenceStore.isUserLoggedIn(getApplicationContext()))
			forceLogout();

	}
	
}
