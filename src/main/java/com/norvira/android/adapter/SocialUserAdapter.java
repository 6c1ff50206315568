/*
 * Shows a checkable list of social-network users and tracks which ones are selected. getView
 * recycles rows through a ViewHolder, and populateList binds the name, email, photo and check box.
 * Each check box's tag holds its row position. onCheckedChanged uses that position to find the
 * model, set its checked flag and add it to or remove it from selectedUsersList. getSelectedUsers
 * returns that field itself, so a caller holding it sees every later change.
 */
package com.norvira.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvira.android.R;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.SocialUserModel;

import java.util.ArrayList;
import java.util.List;

public class SocialUserAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
	
	private Context context;
	private int resource;
	private List<SocialUserModel> usersList;
	/**
	 * Kept in the order the boxes were checked; contains and remove rely on SocialUserModel's
	 * equals.
	 */
	private List<SocialUserModel> selectedUsersList;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	
	public SocialUserAdapter(Context context, int resource, List<SocialUserModel> users, int socialType) {
		this.context = context;
		this.resource = resource;
		this.usersList = users;
		inflater = LayoutInflater.from(context);
		selectedUsersList = new ArrayList<SocialUserModel>();
		imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
	}

	@Override
	public int getCount() {
		return usersList.size();
	}

	@Override
	public SocialUserModel getItem(int position) {
		return usersList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public List<SocialUserModel> getSelectedUsers() {
		return selectedUsersList;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(resource, parent, false);
			
			holder.lblName = (TextView) convertView.findViewById(R.id.lblName);
			holder.lblEmail = (TextView) convertView.findViewById(R.id.lblEmail);
			holder.imgProfile = (ImageView) convertView.findViewById(R.id.imgProfile);
			holder.chkSelect = (CheckBox) convertView.findViewById(R.id.chkSelect);
			
			// Attached once per inflated row; populateList detaches it and attaches it again on
			// each bind.
			holder.chkSelect.setOnCheckedChangeListener(this);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		populateList(position, holder);
		
		return convertView;
	}

	
	public void populateList(int position, ViewHolder holder) {

		SocialUserModel model = getItem(position);
		
		// A null name or email is shown as the lbl_unknown string.
		holder.lblName.setText((model.getName() != null) ?  model.getName() : context.getString(R.string.lbl_unknown));
		holder.lblEmail.setText((model.getEmail() != null) ?  model.getEmail() : context.getString(R.string.lbl_unknown));
		// The listener is detached while the box is restored, so restoring it does not fire
		// onCheckedChanged. Every bind shows whether the row is currently selected.
		holder.chkSelect.setTag(position);
		holder.chkSelect.setOnCheckedChangeListener(null);
		// The box's state comes from membership in selectedUsersList, not from the model's own
		// checked flag.
		holder.chkSelect.setChecked(selectedUsersList.contains(model));
		holder.chkSelect.setOnCheckedChangeListener(this);
		
		// The profile URL is passed to the loader as is, with rounded corners.
		imageLoader.DisplayImage(model.getProfileImgUrl(), holder.imgProfile, AttributeSet.Params.FLAG_ROUNDED_CORNER);
		
	}

	private static class ViewHolder {
		TextView lblName;
		TextView lblEmail;
		ImageView imgProfile;
		CheckBox chkSelect;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// The position comes from the tag set in the latest bind. For example, checking the box in
		// the row bound to position 3 adds usersList.get(3) to the selection.
		int position = (Integer) buttonView.getTag();
		SocialUserModel model = usersList.get(position);
		// Keeps the model's own flag in step with the selection list.
		model.setChecked(isChecked);

		if (isChecked) {
			selectedUsersList.add(model);
		} else {
			selectedUsersList.remove(model);
		}
	}

}
