/*
 * Binds friend items into list rows as a rounded profile thumbnail and the name returned by
 * getFullName. The second constructor also keeps a fragment reference and passes it to the base
 * adapter, but the row binding does not use it.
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
import com.norvira.android.models.FriendsModel;

public class CariNorviraListAdapter extends NorviraBaseAdapter<FriendsModel> {

	ImageLoader imageLoader;
	Context context;
	Fragment fragment;
	public CariNorviraListAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.context = context;
		// Each constructor builds its own loader from the context and the no_pic_avatar drawable,
		// and every row this adapter binds reuses it.
		imageLoader=new ImageLoader(context, R.drawable.no_pic_avatar);
	}

	public CariNorviraListAdapter(Context context, Fragment ref, int textViewResourceId) {
		super(context, ref, textViewResourceId);

		this.context = context;
		this.fragment = ref;
		imageLoader=new ImageLoader(context, R.drawable.no_pic_avatar);
	}

	@Override
	public void setItemView(int position, View currentView) {

		String imagePath;

		ImageView imgProfile = (ImageView) currentView.findViewById(R.id.imgProfile);
		TextView txtName = (TextView) currentView.findViewById(R.id.txtName);

		FriendsModel data = getItem(position);
		// A null item leaves the row's image and name views unchanged.
		if (data != null) {

			// The stored profile image value goes through Utils.getThumbnailImage first, so the
			// loader fetches the thumbnail path instead of the stored value.
			imagePath = Utils.getThumbnailImage(data.getProfileImage());

			imageLoader.DisplayImage(imagePath, imgProfile, AttributeSet.Params.FLAG_ROUNDED_CORNER);

			txtName.setText(data.getFullName());

		}

	}

}
