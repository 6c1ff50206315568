/*
 * Hosts the group list: the base class's onCreate runs first, then the layout supplies
 * menuFragmentContainer, into which a GroupListFragment is committed on a first launch only.
 */
package com.norvira.android.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norvira.android.R;
import com.norvira.android.ui.basefragment.BaseActivityGroup;
import com.norvira.android.ui.fragments.group.GroupListFragment;

/**
 * Shows the user's groups in menuFragmentContainer, under the group title bar and "+" button set
 * up by BaseActivityGroup.
 */
public class GroupActivity extends BaseActivityGroup {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transactionFragment = fragmentManager
				.beginTransaction();

		// A restored activity gets its list fragment back from the fragment manager; adding
		// another would put two lists in the container.
		if (savedInstanceState == null) {
			GroupListFragment groupFragment = new GroupListFragment();

			transactionFragment.add(R.id.menuFragmentContainer, groupFragment);
			transactionFragment.commit();
		}
	}

}
