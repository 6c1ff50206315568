/*
 * Lists user search results and lets the current user send a friend request from each row. getView
 * recycles rows through a ViewHolder, and populateList stores the row's user id as the tag of the
 * row's status button. onClick reads that tag back, builds a BaseModel from the adapter's own
 * userId and that friend id, and posts it through AsyncWebServiceAdapter with a token-expiry
 * check. onCallComplete handles the reply and updates the last tapped button, kept in ibtn, but
 * only while the fragment given to setFragment is added. A progress dialog is shown on each tap
 * and dismissed in that callback.
 */
package com.norvira.android.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvira.android.R;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.Utils;
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.BaseModel;
import com.norvira.android.models.UserModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.List;

public class SearchUserAdapter extends ArrayAdapter<UserModel> implements
		View.OnClickListener, WebServiceCallCompleteListener {
	/**
	 * Request identifier sent with each friend request; onCallComplete handles only replies that
	 * carry it.
	 */
	private static final int ADD_FRIENDS_RESPONSE = 111;
	/**
	 * Shared by all rows and overwritten on every tap, so a reply always changes the image of the
	 * most recently tapped button.
	 */
	private ImageButton ibtn;
	private Context context;
	/**
	 * userId is the current user, sent as the requester; resource is the row layout inflated in
	 * getView.
	 */
	private int resource, userId;
	private List<UserModel> userList;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	ProgressDialog pro;
	/**
	 * While this is null or not added, onCallComplete skips all reply handling, including
	 * dismissing the progress dialog.
	 */
	private Fragment frag;

	public SearchUserAdapter(Context context, int textViewResourceId,
			List<UserModel> data, int userId) {
		super(context, textViewResourceId, data);
		this.context = context;
		resource = textViewResourceId;
		this.userList = data;
		this.userId = userId;
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
		pro = new ProgressDialog(context);
	}

	public void setFragment(Fragment fragment) {
		frag = fragment;
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public UserModel getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the model's own id, not its position.
		return userList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(resource, parent, false);

			holder.imgProfile = (ImageView) convertView
					.findViewById(R.id.imgProfile);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.ibtnNorviraStatus = (ImageButton) convertView
					.findViewById(R.id.ibtnNorviraStatus);
			// A focusable child would take focus from the list row, so the row could no longer
			// receive item clicks.
			holder.ibtnNorviraStatus.setFocusable(false);
			holder.ibtnNorviraStatus.setOnClickListener(this);
			// Captured once per inflated row so that every later bind can restore the layout's
			// original image.
			holder.defaultImage = holder.ibtnNorviraStatus.getDrawable();

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		populateList(position, holder);
		return convertView;
	}

	private void populateList(int position, ViewHolder holder) {

		UserModel user = userList.get(position);
		// the button carries the user id of its row, read back in onClick
		holder.ibtnNorviraStatus.setTag(user.getUserId());
		// Without this reset, a recycled row would keep the image set after an earlier successful
		// request for a different user.
		holder.ibtnNorviraStatus.setImageDrawable(holder.defaultImage);
		holder.txtName
				.setText(user.getFirstName() + " " + user.getLastName());
		imageLoader.DisplayImage(
				Utils.getThumbnailImage(user.getRealProfileImage()),
				holder.imgProfile, AttributeSet.Params.FLAG_ROUNDED_CORNER);

	}

	@Override
	public void onClick(View v) {
		ibtn = (ImageButton) v;
		BaseModel baseModel = new BaseModel();
		baseModel.setUserId(userId);
		// The tag holds the user id set in populateList; parsing its string form gives the friend
		// id.
		baseModel.setFriendId(Integer.parseInt(v.getTag().toString()));
		WebService<WsModel> webService = new WebService<WsModel>(baseModel,
				"https://www.datingapp.example/webapi/UserFriend/AddUserFriend",
				BaseModel.class, WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> adapter = new AsyncWebServiceAdapter<WsModel>();
		// The context is cast to WebServiceCheckTokenListener, so an adapter built with any other
		// kind of context throws ClassCastException on the first tap.
		adapter.getResponseObjectWithCheckTokenExpired(webService, this,
				ADD_FRIENDS_RESPONSE, (WebServiceCheckTokenListener)context);
		pro.show();
	}

	private class ViewHolder {
		ImageView imgProfile;
		TextView txtName;
		ImageButton ibtnNorviraStatus;
		Drawable defaultImage;
	}

	@Override
	public void onCallComplete(Object result, int requestIdentifier) {
		if (frag != null && frag.isAdded()) {
			if (requestIdentifier == ADD_FRIENDS_RESPONSE) {
				if (result != null) {
					BaseModel model = (BaseModel) result;
					// Code 1 swaps the tapped button's image to no_image and code 3 shows an error
					// toast; a null result or any other code changes nothing before the dialog is
					// dismissed.
					if (model.getCode() == 1) {
						ibtn.setImageResource(R.drawable.no_image);
					} else if (model.getCode() == 3) {
						Toast.makeText(context,
								R.string.error_on_send_invitation_alert_msg,
								Toast.LENGTH_SHORT).show();
					}
				}
				pro.dismiss();
			}
		}

	}

	@Override
	public void onError(String msg) {

	}

}
