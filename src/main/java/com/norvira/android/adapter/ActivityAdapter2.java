/*
 * Binds friend search results into rows, showing a rounded profile thumbnail and the first and
 * last name joined by one space. An item whose first name is the literal text "empty" counts as a
 * placeholder: its image and name views are not touched.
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

public class ActivityAdapter2 extends NorviraBaseAdapter<FriendsModel> {

	private ImageLoader imageLoader;

	public ActivityAdapter2(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
	}

	@Override
	public void setItemView(int position, View currentView) {
		String imagePath;
		ImageView imgProfile = (ImageView) currentView.findViewById(R.id.imgProfile);
		TextView txtName = (TextView) currentView.findViewById(R.id.txtName);

		FriendsModel data = getItem(position);

		// No null check comes first, so the item and its first name must both be non-null here.
		String firstName = data.getFirstName().toString();
		Log.d("SearchUser", "SearchUser" + firstName);
		// Only an exact, case-sensitive match on "empty" skips the binding; any other name is
		// drawn in full.
		if (firstName.equals("empty")) {
		} else {
			imagePath = Utils.getThumbnailImage(data.getProfileImage());

			imageLoader.DisplayImage(imagePath, imgProfile, AttributeSet.Params.FLAG_ROUNDED_CORNER);

			txtName.setText(data.getFirstName() + " " + data.getLastName());
		}
	}

}
