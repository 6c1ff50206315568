/*
 * Renders a user profile as a list of typed rows: a title, a main profile page, a button, editable
 * items and hobby rows. getView picks a layout from model.getType() and inflates a new view for
 * each of the first four types, ignoring convertView. The page row stores its five hobby TextViews
 * in the shared txtHobby array. Any row of another type writes five hobby interests into those
 * stored views, so such a row needs a page row to have been bound first. addObjects appends items
 * and refreshes the list.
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
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.UserProfileModel;

import java.util.ArrayList;
import java.util.List;

public class UserProfileAdapter extends BaseAdapter implements View.OnClickListener {

	Context context;
	LayoutInflater layoutInflater;
	List<UserProfileModel> listProfile;
	/**
	 * Holds the five hobby views from the most recently bound page row and is shared by every
	 * hobby row.
	 */
	TextView[] txtHobby;
	ImageLoader imageLoader;

	/**
	 * Compared with model.getType(); any other value falls through to the hobby branch.
	 */
	private static final int TITLE = 0x01, PAGE1 = 0x02, BUTTON = 0x03,
			ITEM = 0x04;

	public UserProfileAdapter(Context context) {
		this.context = context;
		layoutInflater = (LayoutInflater) 
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
		listProfile = new ArrayList<UserProfileModel>();
		txtHobby = new TextView[5];
	}

	@Override
	public int getCount() {
		return listProfile.size();
	}

	/**
	 * A null list appends nothing but still triggers a refresh.
	 */
	public void addObjects(List<UserProfileModel> objects) {
		if (objects != null) {
			listProfile.addAll(objects);
		}

		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return listProfile.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		UserProfileModel model = (UserProfileModel) getItem(position);
		if (model != null) {
			if (model.getType() == TITLE) {
				// A new view is inflated on every call, so a recycled convertView is discarded for
				// this type.
				convertView = layoutInflater.inflate(
						R.layout.row_user_profile_title, null);
				TextView txtTitle = (TextView) convertView
						.findViewById(R.id.txtTitle);
				txtTitle.setText(model.getTitle());
			} else if (model.getType() == PAGE1) {
				convertView = layoutInflater.inflate(
						R.layout.row_user_profile_page1, null);

				TextView txtName = (TextView) convertView
						.findViewById(R.id.txtNameWithAge);
				// Joins the name and age, so a profile aged 25 shows "<full name>, 25 Tahun".
				txtName.setText(model.getProfileModel().getFullName() + ", " + model.getProfileModel().getAge() + " Tahun");

				TextView txtActivity = (TextView) convertView
						.findViewById(R.id.txtActivity);
				txtActivity.setText(model.getProfileModel().getActivityType());

				TextView txtGroup = (TextView) convertView
						.findViewById(R.id.txtGroup);
				txtGroup.setText(model.getProfileModel().getGroupSize());

				TextView txtBudget = (TextView) convertView
						.findViewById(R.id.txtBudget);
				// Shown as a range; a minimum of 100 and a maximum of 500 give "100 - 500".
				txtBudget.setText(model.getProfileModel().getMinBudgetRange() + " - " + model.getProfileModel().getMaxBudgetRange());

				TextView txtInterest = (TextView) convertView.findViewById(R.id.txtInterest);
				txtInterest.setText(model.getProfileModel().getInterestedIn());

				// Only the view references are kept here; the hobby rows fill in the text later.
				txtHobby[0] = (TextView) convertView
						.findViewById(R.id.txtHobby1);
				txtHobby[1] = (TextView) convertView
						.findViewById(R.id.txtHobby2);
				txtHobby[2] = (TextView) convertView
						.findViewById(R.id.txtHobby3);
				txtHobby[3] = (TextView) convertView
						.findViewById(R.id.txtHobby4);
				txtHobby[4] = (TextView) convertView
						.findViewById(R.id.txtHobby5);
			} else if (model.getType() == BUTTON) {
				convertView = layoutInflater.inflate(
						R.layout.row_user_profile_button, null);
				TextView btnTitle = (TextView) convertView
						.findViewById(R.id.txtTitle);
			} else if (model.getType() == ITEM) {
				convertView = layoutInflater.inflate(
						R.layout.row_user_profile_item, null);
				TextView txtItemName = (TextView) convertView
						.findViewById(R.id.txtItemTitle);
				txtItemName.setText(model.getItemTitle());

				txtItemName = (TextView) convertView
						.findViewById(R.id.txtItemName);
				txtItemName.setText(model.getItemName());

				ImageView btnEditItem = (ImageView) convertView
						.findViewById(R.id.btnEditItem);
				// The row position goes in the tag so that onClick can tell which item's edit icon
				// was tapped.
				btnEditItem.setOnClickListener(this);
				btnEditItem.setTag(position);
			} else {
				// hobby rows fill the text views kept from the page row
				if (convertView == null) {
					// On a first call the hobby row is an empty View; an existing convertView of
					// any type is returned as is.
					convertView = new View(context);
				}
				for (int i = 0; i < 5; i++) {
					// getHobby() must hold at least five entries, or this throws
					// ArrayIndexOutOfBoundsException.
					txtHobby[i].setText(model.getHobby()[i].getInterest());
				}
			}
		}
		// For a null model the given convertView, possibly null, is returned unchanged.
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnEditItem:
			// The position comes from the tag set when the item row was bound; here it is only
			// printed.
			int position = (Integer) v.getTag();
			System.out.println("position : " + position);
			break;
		default:
			break;
		}

	}

}
