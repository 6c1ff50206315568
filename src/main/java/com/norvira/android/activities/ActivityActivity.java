/*
 * Activities screen that inflates the menu layout and, on a fresh start, adds a
 * GroupActivitiesFragment to its container; the sliding menu, action bar and logout handling come
 * from BaseActivityActivities.
 */
package com.norvira.android.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norvira.android.R;
import com.norvira.android.ui.fragments.activities.GroupActivitiesFragment;

public class ActivityActivity extends BaseActivityActivities {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transactionFragment = fragmentManager
				.beginTransaction();

		// Skipped on re-creation, where the fragment manager restores the existing fragment, so a
		// second copy is not stacked on top.
		if (savedInstanceState == null) {
			GroupActivitiesFragment groupFragment = new GroupActivitiesFragment();

			transactionFragment.add(R.id.menuFragmentContainer, groupFragment);
			transactionFragment.commit();
		}
	}

}
