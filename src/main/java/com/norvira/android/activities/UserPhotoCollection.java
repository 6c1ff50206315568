/*
 * Hosts UserPhotoCollectionFragment in the photo collection container. It adds the fragment only
 * on first creation and relies on BaseActivity for everything else.
 */
package com.norvira.android.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.norvira.android.R;
import com.norvira.android.ui.fragments.photocollection.UserPhotoCollectionFragment;

public class UserPhotoCollection extends BaseActivity {

	private static final String TAG_FRAGMENT = "TAG_FRAGMENT";
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.activity_photo_collection);
		// A restored instance already has its fragment back from the fragment manager, so adding
		// another would duplicate it.
		if (savedInstanceState == null) {
			showFragment();
		}
		
	}
	
	private void showFragment() {
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		UserPhotoCollectionFragment profilePageFragment = new UserPhotoCollectionFragment();
		
		ft.add(R.id.userPhotoFragmentContainer, profilePageFragment);
		ft.commit();

	}

}
