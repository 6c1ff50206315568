/*
 * Fills list rows with activity entries, each showing a rounded thumbnail of the entry's profile
 * image, its activity name and its description. setItemView binds one row view to the item at a
 * given position. One image loader is created per adapter and reused for every row it binds.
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
import com.norvira.android.models.ActivityModel;

public class ActivityAdapter extends NorviraBaseAdapter<ActivityModel> implements View.OnClickListener {

	ImageLoader imageLoader;
	Context context;
	Fragment fragment;
	public ActivityAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);

		this.context = context;
		// Both constructors build the same loader from the context and the no_pic_avatar drawable,
		// so rows bound by either form share one instance.
		imageLoader=new ImageLoader(context, R.drawable.no_pic_avatar);
	}

	public ActivityAdapter(Context context, Fragment ref, int textViewResourceId) {
		super(context, ref, textViewResourceId);

		this.context = context;
		fragment = ref;
		imageLoader=new ImageLoader(context, R.drawable.no_pic_avatar);
	}

	@Override
	public void setItemView(int position, View currentView) {

		 String imagePath;
		ImageView profilePhoto = (ImageView) currentView.findViewById(R.id.row_icon);
		TextView title = (TextView) currentView.findViewById(R.id.row_title);
		TextView count = (TextView) currentView.findViewById(R.id.notificationCount);

		ActivityModel data = getItem(position);
		// A null item leaves the row's icon and texts as they were.
		if (data != null) {
			imagePath = Utils.getThumbnailImage(data.getProfileImage());

			imageLoader.DisplayImage(imagePath, profilePhoto, AttributeSet.Params.FLAG_ROUNDED_CORNER);

			title.setText(data.getActivityName());

			// The description text goes into the view with id notificationCount, not a number.
			count.setText(data.getDescription()); 

		}

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Exposes the base adapter's notifyDataSetChanged so callers can redraw the rows after
	 * changing the items.
	 */
	public void refresh() {
		super.notifyDataSetChanged();
	}
}
