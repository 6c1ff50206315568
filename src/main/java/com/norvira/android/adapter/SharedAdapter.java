/*
 * Fills the rows of shared-user entries, built by NorviraBaseAdapter, with a profile thumbnail and
 * a full name. Both constructors set up an ImageLoader; the second one also passes a fragment to
 * the base class and keeps it. setItemView looks up the row's views and copies data from the item
 * at that position.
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
import com.norvira.android.models.SharedModel;

public class SharedAdapter extends NorviraBaseAdapter<SharedModel> {

	ImageLoader imageLoader;
	Context context;

	public SharedAdapter(Context context, int resource) {
		super(context, resource);
		this.context = context;
		imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
	}
	
	/**
	 * Set only by the three-argument constructor; it stays null when the two-argument constructor
	 * is used.
	 */
	Fragment fragment;
	
	/**
	 * Passes the fragment on to NorviraBaseAdapter and also keeps it in the field fragment.
	 */
	public SharedAdapter(Context context, Fragment fragment, int resource) {
		super(context, fragment, resource);
		this.context = context;
		this.fragment = fragment;
		imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
	}

	@Override
	public void setItemView(int position, View itemView) {

		ImageView profilePhoto = (ImageView) itemView.findViewById(R.id.imgProfilePhoto);
		TextView userName = (TextView) itemView.findViewById(R.id.lblUserName);
		// The lblFriendsSame label is cleared on every bind, so it never keeps text left over from
		// an earlier item.
		TextView friendsame = (TextView) itemView.findViewById(R.id.lblFriendsSame);
		ImageView check = (ImageView) itemView.findViewById(R.id.imgAlreadyFriend);

		SharedModel model = getItem(position);
		// A null item leaves every view in the row untouched.
		if (model != null) {

			imageLoader.DisplayImage(Utils.getThumbnailImage(model.getProfileImage()), profilePhoto, AttributeSet.Params.FLAG_ROUNDED_CORNER);
			userName.setText(model.getFullName());
			friendsame.setText("");
		}
	}

}
