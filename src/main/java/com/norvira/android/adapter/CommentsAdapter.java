/*
 * Binds comment items into rows showing the commenter's rounded thumbnail, name, time and comment
 * text. The time goes through DateConversion.isValid with an input pattern and a display pattern,
 * and the raw text is shown when that call yields nothing.
 */
package com.norvira.android.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvira.android.R;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.DateConversion;
import com.norvira.android.helpers.Utils;
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.CommentsModel;

public class CommentsAdapter  extends NorviraBaseAdapter<CommentsModel> {

	Fragment fragment;

	Context context;
	ImageLoader imageLoader;

	public CommentsAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);

		this.context = context;

		imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
	}

	@Override
	public void setItemView(int position, View currentView) {

		String imagePath;
		String date;

		ImageView profilePhoto = (ImageView) currentView.findViewById(R.id.imgProfilePhoto);
		TextView userName = (TextView) currentView.findViewById(R.id.lblUserName);
		TextView timeStatus = (TextView) currentView.findViewById(R.id.lblTime);
		TextView userStatus = (TextView) currentView.findViewById(R.id.lblUserStatus);

		CommentsModel data = getItem(position);

		if (data != null) {

			imagePath = Utils.getThumbnailImage(data.getProfileImage());

			imageLoader.DisplayImage(imagePath, profilePhoto, AttributeSet.Params.FLAG_ROUNDED_CORNER);

			// First and last name are joined by a space, and a trailing space is added after them.
			userName.setText(data.getFirstName()+ " " + data.getLastName() + " ");

			// When isValid returns null the raw timepassed text is shown instead, so a value that
			// does not match still appears. A non-null result is shown as returned.
			date = DateConversion.isValid(data.getTimepassed(), "MMM dd yyyy hh:mma", "MMM dd - HH:mm");
			timeStatus.setText(date == null ? data.getTimepassed() : date);

			// The comment text fills lblUserStatus, below the name and time in the row.
			userStatus.setText(data.getComment());
		}

	}
}
