/*
 * Turns the FriendsModel at each list position into a row of the given layout: the thumbnail
 * derived from the profile image is handed to ImageLoader with FLAG_ROUNDED_CORNER and
 * no_pic_avatar as its placeholder, and the full name is set directly.
 */
package com.norvira.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvira.android.R;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.Utils;
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.FriendsModel;

import java.util.List;

/**
 * Rows of the group's "add file" page: thumbnail and full name of each entry.
 */
public class GroupAddFileAdapter extends ArrayAdapter<FriendsModel> {

	private LayoutInflater inflater;
	private int resource;
	/**
	 * One loader for the whole adapter, so all rows share it instead of getting a new one on each
	 * getView call.
	 */
	private ImageLoader imageLoader;

	public GroupAddFileAdapter(Context context, int textViewResourceId,
			List<FriendsModel> list) {
		super(context, textViewResourceId, list);
		this.resource = textViewResourceId;
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(resource, parent, false);
		}
		FriendsModel item = getItem(position);
		ImageView imgProfile = (ImageView) convertView.findViewById(R.id.imgProfile);
		TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
		// Every call sets both the image and the name, so a recycled row is overwritten for the
		// entry at its new position.
		imageLoader.DisplayImage(Utils.getThumbnailImage(item.getProfileImage()), imgProfile,
				AttributeSet.Params.FLAG_ROUNDED_CORNER);
		txtName.setText(item.getFullName());
		return convertView;
	}
}
