/*
 * Opens a profile page for a chosen user. It reads "friendId" from the intent extras and passes
 * the same extras bundle to ProfilePageFragment under the added key "UserId".
 */
package com.norvira.android.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.norvira.android.R;
import com.norvira.android.ui.fragments.userprofile.ProfilePageFragment;

public class UserProfileActivity extends DashboardActivity{

	int selectedUserId;
	Bundle bundle ;
	
	public void onCreate (Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		bundle = getIntent().getExtras();
		// The activity needs extras carrying "friendId"; getInt returns 0 if the key is absent.
		selectedUserId = bundle.getInt("friendId");
		setContentView(R.layout.activity_user_profile);
		// The intent's own extras bundle is reused as the fragment arguments, so the fragment sees
		// both "friendId" and "UserId".
		bundle.putInt("UserId", selectedUserId);
		if (savedInstanceState == null) {
			FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
			ProfilePageFragment profilePageFragment = new ProfilePageFragment();
			
			profilePageFragment.setArguments(bundle);
			// Replace puts the profile fragment in content_frame only on first creation; on
			// recreation the fragment manager restores it.
			fragTransaction.replace(R.id.content_frame, profilePageFragment);
			fragTransaction.commit();
		}
	
		
	}
}
