package com.norvira.android.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

import com.norvira.android.R;
import com.norvira.android.ui.fragments.group.GroupAddActivityFragment;
import com.norvira.android.ui.fragments.group.GroupListActivityFragment;

/**
 * Shows the activities of the group kept in PreferenceStore, under the activities title bar. Its
 * "+" opens the group's create form, on the back stack so that "Batal" returns to the list.
 */
public class GroupListActivity extends BaseActivityActivities {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transactionFragment = fragmentManager
				.beginTransaction();

		GroupListActivityFragment groupFragment = new GroupListActivityFragment();

		if (savedInstanceState == null) {
			transactionFragment.add(R.id.menuFragmentContainer, groupFragment);
			transactionFragment.commit();
		}

		plus_Image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				transaction.replace(R.id.menuFragmentContainer,
						new GroupAddActivityFragment());
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});
	}

}
