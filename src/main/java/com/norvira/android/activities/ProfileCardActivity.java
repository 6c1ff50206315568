/*
 * Shows a friend's profile card over a transparent window, built from the name, age and friend id
 * in the launching intent's extras. onCreate stores those extras in fields, passes them to
 * ProfileCardFragment's constructor, and adds the fragment to content_frame. Expired tokens
 * reported through WebServiceCheckTokenListener lead to forceLogout, which closes any open
 * Session, clears saved login state and restarts MainActivity in a new, cleared task.
 */
package com.norvira.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.facebook.Session;
import com.norvira.android.R;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.models.LoginModel;
import com.norvira.android.ui.fragments.profile.ProfileCardFragment;
import com.norvira.android.ws.WebServiceCheckTokenListener;

/**
 * Menampilkan "Profile Card".
 * Lihat ProfileCardFragment untuk rincian.
 *
 */
public class ProfileCardActivity extends FragmentActivity implements
		WebServiceCheckTokenListener {

	/**
	 * Read from the extras in onCreate and handed on to the card fragment.
	 */
	String name, age;
	int friendId;

	Bundle bundle;

	@Override
    public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_profile_card);
		AttributeSet.Constants.TOKEN_STRING = PreferenceStore.getToken(this);
		bundle = getIntent().getExtras();

		// Asign value from bundle
		name = bundle.getString("nameFriend");
		age = bundle.getString("age");
		// getInt returns 0 when "friendId" is absent, so in that case the fragment receives 0 as
		// the id.
		friendId = bundle.getInt("friendId");

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		ProfileCardFragment whatsupFragment = new ProfileCardFragment(name, age, friendId);

		// Sets the window background to the transparent color resource, leaving the card
		// fragment's views to draw the visible content.
		getWindow().setBackgroundDrawableResource(R.color.transparent_color);

		transaction.add(R.id.content_frame, whatsupFragment);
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
