/*
 * Binds album photos to grid cells that each hold one image. getView inflates a cell only when no
 * recycled view is offered, keeps its image view in a ViewHolder tagged on the view, and then
 * calls populateList. populateList loads the photo's real image through Utils.getThumbnailImage
 * without rounded corners. The count and the items come directly from the list passed to the
 * constructor.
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
import com.norvira.android.models.AlbumPhotosModel;

import java.util.List;

public class PhotoCollectionAdapter extends ArrayAdapter<AlbumPhotosModel> {

	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	/**
	 * This is the same list object handed to ArrayAdapter's constructor, so caller changes show
	 * after notifyDataSetChanged.
	 */
	private List<AlbumPhotosModel> photos;
	private int resource;
	private int widthImage, heightImage;

	public PhotoCollectionAdapter(Context context, int resource,
			List<AlbumPhotosModel> photos, int widthImage, int heightImage) {
		super(context, resource, photos);
		this.resource = resource;
		this.photos = photos;
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
		this.widthImage = widthImage;
		this.heightImage = heightImage;
	}

	public int getCount() {
		return photos.size();
	}

	public AlbumPhotosModel getItem(int position) {
		return photos.get(position);
	}

	public long getItemId(int position) {
		// All cells report id 0, so ids cannot distinguish cells.
		return 0;
	}

	// Inflates or reuses a grid cell through its ViewHolder
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			// attachToRoot false lets the cell's layout attributes resolve against the grid
			// without adding the cell to it here.
			convertView = inflater.inflate(resource, parent, false);
			// Only the view with id image is looked up and cached for this cell.
			viewHolder.imgProfile = (ImageView) convertView
					.findViewById(R.id.image);
			// With the holder stored as the tag, recycled cells skip the lookup in the else
			// branch.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// This runs for new and recycled cells, so each recycled cell is given the image for its
		// new position.
		populateList(position, viewHolder);

		return convertView;
	}

	public void populateList(int position, ViewHolder viewHolder) {
		AlbumPhotosModel photo = getItem(position);

		// The real-image reference passes through Utils.getThumbnailImage before loading, and
		// FLAG_NO_ROUNDED_CORNER keeps square edges.
		imageLoader.DisplayImage(
				Utils.getThumbnailImage(photo.getRealImage()),
				viewHolder.imgProfile, AttributeSet.Params.FLAG_NO_ROUNDED_CORNER);

	}

	/**
	 * getView fills only imgProfile in this holder.
	 */
	private static class ViewHolder {
		private ImageView imgProfile;
		private TextView txtName;

	}

}
