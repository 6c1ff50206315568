/*
 * Binds album photos to list rows through ArrayAdapter. getView inflates a row only when no
 * recycled view is offered and caches its image and text views in a ViewHolder stored as the
 * view's tag. On every call it hands that holder to populateList, which loads the photo's image
 * with rounded corners and sets its name. The count and the items are read directly from the list
 * the caller supplied.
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
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.AlbumPhotosModel;

import java.util.List;

public class GroupPhotoListAdapter extends ArrayAdapter<AlbumPhotosModel> {

	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private List<AlbumPhotosModel> photos;
	private int resource;

	public GroupPhotoListAdapter(Context context, int resource,
			List<AlbumPhotosModel> photos) {
		super(context, resource, photos);
		this.resource = resource;
		this.photos = photos;
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
	}

	public int getCount() {
		// photos is the same list object the caller passed in. Changes to it show after
		// notifyDataSetChanged().
		return photos.size();
	}

	public AlbumPhotosModel getItem(int position) {
		return photos.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	// Inflates or reuses a row view through its ViewHolder
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Passing the parent with attachToRoot false lets the row's layout attributes resolve
			// against the parent, while the list itself attaches the row.
			convertView = inflater.inflate(resource, parent, false);
			viewHolder.imgProfile = (ImageView) convertView
					.findViewById(R.id.imgProfile);
			viewHolder.txtName = (TextView) convertView
					.findViewById(R.id.txtName);
			// Keeping the holder as the tag lets recycled views skip the findViewById lookups in
			// the else branch.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// This runs for new and recycled rows alike, so anything the holder shows must be set here
		// or a recycled row keeps its earlier content.
		populateList(position, viewHolder);

		return convertView;
	}

	public void populateList(int position, ViewHolder viewHolder) {
		AlbumPhotosModel photo = getItem(position);
		// A null entry skips binding, so a recycled row keeps the previous photo and name.
		if (photo != null) {
			imageLoader.DisplayImage(photo.getImage(),
					viewHolder.imgProfile,
					AttributeSet.Params.FLAG_ROUNDED_CORNER);
			viewHolder.txtName.setText(photo.getName());

		}
	}

	/**
	 * The holder is static, so it holds only view references and no reference to the adapter.
	 */
	private static class ViewHolder {
		private ImageView imgProfile;
		private TextView txtName;
		private TextView txtCount;

	}

}
