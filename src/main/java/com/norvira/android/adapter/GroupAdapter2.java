/*
 * Fills each friend row of a paged list. NorviraBaseAdapter inflates the row and calls
 * setItemView, which finds the avatar and name views and takes the FriendsModel at that position.
 * Unless the first name is the placeholder marker, it loads the profile thumbnail with rounded
 * corners and writes the first and last name.
 */
package com.norvira.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvira.android.R;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.Utils;
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.FriendsModel;

/**
 * Shows friends as a rounded avatar and full name. Paging and the trailing load-more row come from
 * NorviraBaseAdapter.
 */
public class GroupAdapter2 extends NorviraBaseAdapter<FriendsModel> {

	/**
	 * One loader serves every row of this adapter; it is built with the no_pic_avatar drawable.
	 */
	private ImageLoader imageLoader;

	public GroupAdapter2(Context context, int layoutResourceId) {
		super(context, layoutResourceId);
		imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
	}

	@Override
	public void setItemView(int position, View itemView) {
		ImageView imgProfile = (ImageView) itemView
				.findViewById(R.id.imgProfile);
		TextView txtName = (TextView) itemView.findViewById(R.id.txtName);
		// When called from the base adapter's getView, position is always an item slot and never
		// the load-more row.
		FriendsModel friends = getItem(position);
		
		String firstName=friends.getFirstName().toString();
		
		Log.d("SearchUser", "SearchUser"+firstName);
		
		// "empty" marks a placeholder entry that is left blank
		if(!firstName.equals("empty"))
		{
		imageLoader.DisplayImage(
				Utils.getThumbnailImage(friends.getProfileImage()), imgProfile,
				AttributeSet.Params.FLAG_ROUNDED_CORNER);
		// For example, first name Ana and last name Lee give "Ana Lee". A placeholder row is not
		// touched, and because the base adapter inflates a new view on each call, it shows the
		// layout's defaults.
		txtName.setText(new StringBuilder().append(friends.getFirstName())
				.append(" ").append(friends.getLastName()).toString());
		}
	}

}
