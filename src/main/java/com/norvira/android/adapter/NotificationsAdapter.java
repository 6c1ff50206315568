/*
 * Fills each row of a paged notification listing. NorviraBaseAdapter inflates the row and calls
 * setItemView, which loads the notification's profile thumbnail with rounded corners. It writes
 * the full name followed by the action text into the description view and shows the time passed as
 * returned by DateConversion.isValid. The constructor that takes a Fragment also passes it to the
 * base adapter.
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
import com.norvira.android.models.NotificationsModel;

/* Use to display notification listing
 */

public class NotificationsAdapter extends NorviraBaseAdapter<NotificationsModel> {

	ImageLoader imageLoader;
	Context context;
	Fragment fragment;

	public NotificationsAdapter(Context context, int layoutResourceId) {
		super(context, layoutResourceId);
		this.context = context;
		imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
	}

	/**
	 * This constructor also forwards the fragment to NorviraBaseAdapter and keeps it in this
	 * class.
	 */
	public NotificationsAdapter(Context context, Fragment fragment,
			int layoutResourceId) {
		super(context, fragment, layoutResourceId);
		this.context = context;
		this.fragment = fragment;
		imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
	}

	@Override
	public void setItemView(int position, View view) {
		ImageView imgProfilePhoto = (ImageView) view
				.findViewById(R.id.imgProfilePhoto);
		// This variable holds the lblDescription view, which receives the name and action
		// together.
		TextView lblUserName = (TextView) view
				.findViewById(R.id.lblDescription);
		TextView lblTime = (TextView) view.findViewById(R.id.lblTimeLine);
		// From the base adapter's getView, position always indexes an item and never the load-more
		// slot.
		NotificationsModel notifications = getItem(position);

		// A null entry skips all binding, so the new row keeps its layout defaults.
		if (notifications != null) {

			imageLoader.DisplayImage(
					Utils.getThumbnailImage(notifications.getProfileImage()),
					imgProfilePhoto, AttributeSet.Params.FLAG_ROUNDED_CORNER);
			// For example, "Ana Lee" and "liked your photo" give "Ana Lee liked your photo". For
			// the time, a non-null first isValid result leads to a second call with the same
			// arguments, whose result is shown.
			lblUserName.setText(new StringBuilder()
					.append(notifications.getFullName()).append(" ")
					.append(notifications.getNotificationAction()).toString());

			// falls back to the raw value when it cannot be reformatted
			lblTime.setText(DateConversion.isValid(
					notifications.getTimepassed(), "MMM dd yyyy hh:mma",
					"MMM dd HH:mm") == null ? notifications
					.getTimepassed() : DateConversion.isValid(
					notifications.getTimepassed(), "MMM dd yyyy hh:mma",
					"MMM dd HH:mm"));
		}

	}

}
