package com.norvira.android.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norvira.android.R;
import com.norvira.android.ui.fragments.activities.ActivitiesFragmentInviteFriend;

/**
 * Lets the user tick friends to invite to the activity whose id is in
 * AttributeSet.Constants.ACTIVITY_INDIVIDUAL_ID. The fragment sets its own title bar.
 */
public class ActivityInviteFriend extends BaseActivityInviteFriend {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		if (savedInstanceState != null) {
			return;
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transactionFragment = fragmentManager
				.beginTransaction();

		ActivitiesFragmentInviteFriend inviteFragment = new ActivitiesFragmentInviteFriend();

		transactionFragment.add(R.id.menuFragmentContainer, inviteFragment);
		transactionFragment.commit();
	}

}
