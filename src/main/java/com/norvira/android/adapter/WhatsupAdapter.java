/*
 * Builds a what's-up feed as one list that mixes section headers with entries. getView inflates a
 * new row on every call. Three type codes each show a header with a fixed string, and every other
 * type shows an icon, a title and a cleared notification count. The icon and the title each come
 * from the first non-null field in a fixed order, so one entry layout serves people, groups and
 * activities. addObjects appends items and refreshes the list.
 */
package com.norvira.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvira.android.R;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.WhatsupModel;

import java.util.ArrayList;
import java.util.List;

public class WhatsupAdapter extends BaseAdapter {

	Context context;
	LayoutInflater layoutInflater;
	ImageLoader imageLoader;
	List<WhatsupModel> listWhatsup;

	/**
	 * Codes for the three header rows; any other value from getType() is drawn as an entry.
	 */
	private static final int TOP_USERS = 0x01, GROUP = 0x02, ACTIVITY = 0x03;

	public WhatsupAdapter(Context context) {
		this.context = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
		listWhatsup = new ArrayList<WhatsupModel>();
	}

	@Override
	public int getCount() {
		return listWhatsup.size();
	}

	/**
	 * A null list appends nothing but still triggers a refresh.
	 */
	public void addObjects(List<WhatsupModel> objects) {
		if (objects != null) {
			listWhatsup.addAll(objects);
		}

		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return listWhatsup.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids shift when items are inserted before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		WhatsupModel model = (WhatsupModel) getItem(position);
		if (model != null) {
			if (model.getType() == TOP_USERS) {
				// All three headers share one layout and differ only in their string resource.
				convertView = layoutInflater.inflate(R.layout.row_whatsup_title,
						null);
				TextView txtTitle = (TextView) convertView
						.findViewById(R.id.txtTitle);
				txtTitle.setText(context.getString(R.string.lbl_norvira_ngetop));
			} else if (model.getType() == GROUP) {
				convertView = layoutInflater.inflate(R.layout.row_whatsup_title,
						null);
				TextView txtTitle = (TextView) convertView
						.findViewById(R.id.txtTitle);
				txtTitle.setText(context.getString(R.string.lbl_minat_trending));
			} else if (model.getType() == ACTIVITY) {
				convertView = layoutInflater.inflate(R.layout.row_whatsup_title,
						null);
				TextView txtTitle = (TextView) convertView
						.findViewById(R.id.txtTitle);
				txtTitle.setText(context.getString(R.string.lbl_aktivitas_trending));
			} else {
				convertView = layoutInflater.inflate(
						R.layout.feeds_option_row_layout, null);

				ImageView imgIcon = (ImageView) convertView
						.findViewById(R.id.row_icon);
				TextView txtTitle = (TextView) convertView
						.findViewById(R.id.row_title);
				TextView txtNoti = (TextView) convertView
						.findViewById(R.id.notificationCount);
				// The profile image takes priority over the generic image; when both are null, the
				// icon keeps whatever the layout defines.
				if (model.getProfileImage() != null) {
					imageLoader.DisplayImage(model.getProfileImage(), imgIcon, AttributeSet.Params.FLAG_ROUNDED_CORNER);
				} else if (model.getImage() != null) {
					imageLoader.DisplayImage(model.getImage(), imgIcon, AttributeSet.Params.FLAG_ROUNDED_CORNER);
				}
				// The full name is used when a first name is present, otherwise the group name,
				// then the activity name. For example, an entry with only an activity name shows
				// that name. If all three are null, the title keeps the layout's text.
				if (model.getFirstName() != null) {
					txtTitle.setText(model.getFullName());
				} else if (model.getGroupName() != null) {
					txtTitle.setText(model.getGroupName());
				} else if (model.getActivityName() != null) {
					txtTitle.setText(model.getActivityName());
				}
				// The notification count is cleared on every entry row.
				txtNoti.setText("");
			}
		}
		// For a null model the given convertView is returned unchanged.
		return convertView;
	}

}
