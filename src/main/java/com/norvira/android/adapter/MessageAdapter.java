/*
 * Fills each row of a paged message listing. NorviraBaseAdapter inflates the row and calls
 * setItemView, which loads the sender's thumbnail with rounded corners and writes the full name
 * followed by the message text into one label. It also shows the time passed as returned by
 * DateConversion.isValid. The constructor that takes a Fragment also passes it to the base
 * adapter.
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
import com.norvira.android.models.MessagesModel;

/* Use to display messages listing
 */

public class MessageAdapter extends NorviraBaseAdapter<MessagesModel> implements
		View.OnClickListener {

	ImageLoader imageLoader;
	Context context;
	Fragment fragment;

	public MessageAdapter(Context context, int layoutResourceId) {
		super(context, layoutResourceId);
		this.context = context;
		imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
	}

	/**
	 * This constructor also forwards the fragment to NorviraBaseAdapter and keeps it in this
	 * class.
	 */
	public MessageAdapter(Context context, Fragment fragment,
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
		TextView lblMessages = (TextView) view.findViewById(R.id.lblMessages);
		TextView lblTime = (TextView) view.findViewById(R.id.lblTimeLine);
		// From the base adapter's getView, this position is never the trailing load-more slot.
		MessagesModel message = getItem(position);

		// A null entry leaves the newly inflated row with its layout defaults.
		if (message != null) {

			imageLoader.DisplayImage(
					Utils.getThumbnailImage(message.getProfileImage()),
					imgProfilePhoto, AttributeSet.Params.FLAG_ROUNDED_CORNER);
			// Name and text share one label, separated by a space: "Ana Lee" and "See you" become
			// "Ana Lee See you". For the time, isValid is called a second time with the same
			// arguments when the first call returns non-null, and that second result is shown.
			lblMessages.setText(new StringBuilder()
					.append(message.getFullName()).append(" ")
					.append(message.getMessage()).toString());

			// falls back to the raw value when it cannot be reformatted
			lblTime.setText(DateConversion.isValid(message.getTimepassed(),
					"MMM dd yyyy hh:mma", "MMM dd HH:mm") == null ? message
					.getTimepassed() : DateConversion.isValid(
					message.getTimepassed(), "MMM dd yyyy hh:mma",
					"MMM dd HH:mm"));
		}

	}

	@Override
	public void onClick(View v) {

	}

}
