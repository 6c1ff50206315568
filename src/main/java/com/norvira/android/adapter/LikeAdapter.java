/*
 * Fills each row of a paged list of CommentsModel entries. NorviraBaseAdapter inflates the row
 * layout and calls setItemView, which finds the photo, name and mutual-friends views. It then
 * loads the profile thumbnail with rounded corners, sets the first name and empties the
 * mutual-friends label.
 */
package com.norvira.android.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvira.android.R;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.Utils;
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.CommentsModel;

/**
 * Shows CommentsModel entries as a rounded thumbnail and first name, paged through
 * NorviraBaseAdapter.
 */
public class LikeAdapter extends NorviraBaseAdapter<CommentsModel> implements
		View.OnClickListener {

	ImageLoader imageLoader;
	Context context;
	Fragment fragment;

	public LikeAdapter(Context context, int layoutResourceId) {
		super(context, layoutResourceId);
		this.context = context;
		imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
	}

	/**
	 * Works like the two-argument constructor, but also hands the fragment to NorviraBaseAdapter
	 * and keeps it in this class.
	 */
	public LikeAdapter(Context context, Fragment fragment, int layoutResourceId) {
		super(context, fragment, layoutResourceId);
		this.context = context;
		this.fragment = fragment;
		imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
	}

	@Override
	public void setItemView(int position, View view) {
		ImageView imgProfilePhoto = (ImageView) view
				.findViewById(R.id.imgProfilePhoto);
		TextView lblUserName = (TextView) view.findViewById(R.id.lblUserName);
		TextView lblFriendSame = (TextView) view
				.findViewById(R.id.lblFriendsSame);
		ImageView imgAlreadyFriend = (ImageView) view
				.findViewById(R.id.imgAlreadyFriend);
		// The base adapter calls setItemView only for item rows, so position is below
		// objects.size() there.
		CommentsModel shared = getItem(position);

		if (shared != null) {

			imageLoader.DisplayImage(
					Utils.getThumbnailImage(shared.getProfileImage()),
					imgProfilePhoto, AttributeSet.Params.FLAG_ROUNDED_CORNER);
			lblUserName.setText(shared.getFirstName());
			// The label is set to empty on every bind, so any text the row layout gives this label
			// is not shown.
			lblFriendSame.setText("");

		}

	}

	@Override
	public void onClick(View v) {

	}

}
