/*
 * Shows friends as rows of a rounded avatar thumbnail and full name, reusing row views through a
 * ViewHolder.
 */
package com.norvira.android.adapter;

import android.content.Context;
import android.util.Log;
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

public class FriendsListAdapter extends ArrayAdapter<FriendsModel> {

    private LayoutInflater inflater;
    private List<FriendsModel> friendsList;
	private int resource;
    private ImageLoader imageLoader;

	/**
	 * Keeps the given list, which getCount and getItem read directly.
	 */
	public FriendsListAdapter(Context context, int textViewResourceId,
			List<FriendsModel> friendsList) {
		super(context, textViewResourceId, friendsList);
        this.resource = textViewResourceId;
        this.friendsList = friendsList;
        inflater = LayoutInflater.from(context);
        imageLoader=new ImageLoader(context,R.drawable.no_pic_avatar);
	}

	@Override
	public int getCount() {
		return friendsList.size();
	}

	@Override
	public FriendsModel getItem(int position) {
		return friendsList.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder;

	        // A row is inflated only when none is given to reuse; its image and text views are
	        // cached in the tag.
	        if (convertView == null) {
	            holder = new ViewHolder();

	            convertView = inflater.inflate(resource, parent, false);
	            holder.imgProfile=(ImageView)convertView.findViewById(R.id.imgProfile);
	            holder.txtName = (TextView) convertView
	                    .findViewById(R.id.txtName);

	            convertView.setTag(holder);

	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        populateList(position, holder);

	        return convertView;
	}

	public void populateList(int position, ViewHolder holder) {
		 FriendsModel event = this.getItem(position);
		 String firstName=event.getFirstName().toString();
		 Log.d("SearchUser","SearchUser"+firstName);
		 // A first name equal to the text empty marks a placeholder entry, and such rows get
		 // neither avatar nor name; getFirstName must not return null, since toString is called on
		 // it.
		 if (!firstName.equals("empty"))
		 {
	         imageLoader.DisplayImage(Utils.getThumbnailImage(event.getProfileImage()), holder.imgProfile, AttributeSet.Params.FLAG_ROUNDED_CORNER);
			 holder.txtName.setText(event.getFirstName() + " " + event.getLastName());
		}
	}

	private static class ViewHolder {
		ImageView imgProfile;
		TextView txtName;
	}
}
