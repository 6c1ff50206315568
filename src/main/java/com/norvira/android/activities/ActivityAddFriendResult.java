package com.norvira.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norvira.android.R;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.models.FriendsModel;
import com.norvira.android.ui.fragments.userprofile.FriendListForAddFragment;

import java.util.List;

/**
 * Friend picker for a group. FriendListForAddFragment leaves the picks in
 * AttributeSet.Constants.selectedFriendsList and finishes with RESULT_OK; the result then carries
 * the picked names, "A, B, C", as its data string, which the caller shows.
 */
public class ActivityAddFriendResult extends BaseGroupAddMemberActivity {

	/**
	 * The selection as it was when the picker opened. The fragment puts a new list there only when
	 * the user confirms.
	 */
	private List<FriendsModel> startSelection;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		startSelection = AttributeSet.Constants.selectedFriendsList;

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transactionFragment = fragmentManager
				.beginTransaction();

		if (savedInstanceState == null) {
			FriendListForAddFragment friendsFragment = new FriendListForAddFragment();

			transactionFragment.add(R.id.menuFragmentContainer, friendsFragment);
			transactionFragment.commit();
		}
	}

	@Override
	public void finish() {
		List<FriendsModel> picks = AttributeSet.Constants.selectedFriendsList;
		if (picks != null && picks != startSelection) {
			StringBuilder names = new StringBuilder();
			for (int i = 0; i < picks.size(); i++) {
				if (i > 0) {
					names.append(", ");
				}
				names.append(picks.get(i).getFullName());
			}
			setResult(RESULT_OK, new Intent().setData(Uri.parse(names.toString())));
		}
		super.finish();
	}

}
