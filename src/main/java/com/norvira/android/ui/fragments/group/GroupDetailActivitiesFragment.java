/*
 * Shows a bar with two tappable rows, and each one opens its own dialog. The comment row shows a
 * toast and then a CommentDialogFragment. The share row shows a toast and then a
 * TagFriendDialogFragment. Both dialogs go through a new transaction from the host activity's
 * support fragment manager, so a click only works while the fragment is attached to a
 * FragmentActivity.
 */
package com.norvira.android.ui.fragments.group;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norvira.android.R;
import com.norvira.android.ui.dialogfragments.CommentDialogFragment;
import com.norvira.android.ui.dialogfragments.TagFriendDialogFragment;

public class GroupDetailActivitiesFragment extends Fragment implements
		View.OnClickListener {

	private LinearLayout commentButton;
	private LinearLayout tagButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  inflater.inflate(
				R.layout.top_bar_userphoto_collection, container, false);
		// Both rows are looked up in the view that was just inflated. If the layout lacks either
		// id, findViewById gives null and the setOnClickListener call after it throws.
		commentButton = (LinearLayout) view.findViewById(R.id.comment_id);
		commentButton.setOnClickListener(this);
		tagButton = (LinearLayout) view.findViewById(R.id.share_id);
		tagButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {

		// Two separate ifs are used here, but a view has only one id, so at most one branch runs
		// per click.
		if (v.getId() == R.id.comment_id) {

			Toast.makeText(getActivity(), "Comment", Toast.LENGTH_LONG)
					.show();
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm
					.beginTransaction();
			DialogFragment commentDialog = new CommentDialogFragment();
			// DialogFragment.show(FragmentTransaction, String) adds the dialog to the transaction
			// and commits it, so no explicit commit is needed.
			commentDialog.show(ft, "CommentDialog");

		}

		 if (v.getId() == R.id.share_id) {

			Toast.makeText(getActivity(), "Tag Friend", Toast.LENGTH_LONG)
					.show();
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm
					.beginTransaction();
			DialogFragment tagFriendDialog = new TagFriendDialogFragment();
			tagFriendDialog.show(ft, "CommentDialog");

		}

	}

}
