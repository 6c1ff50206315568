/*
 * Shows the signed-in user's friends in a searchable, checkable list and sends an invitation for
 * an activity to the friends who are checked. onCreateView sets up the action bar, the list and
 * the search box, then requests the friend list. onCallComplete fills both the full list
 * listFriendsModel and the adapter's shown rows. Typing runs FriendsFilter, which rebuilds the
 * shown rows from listFriendsModel, while checking a row updates that model's flag and the shared
 * selection lists. The header OK button posts the checked friends' ids and, on success code 1,
 * closes the host activity.
 */
package com.norvira.android.ui.fragments.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.norvira.android.R;
import com.norvira.android.adapter.NorviraBaseAdapter;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.ActivityModel;
import com.norvira.android.models.BaseModel;
import com.norvira.android.models.FriendsModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesFragmentInviteFriend extends BaseFragment implements
		View.OnClickListener, WebServiceCallCompleteListener {

	/** Initialize object to hold image data */
	Bitmap image;

	/** CONSTANTS */
	private static final int GET_USER_FRIENDS_RESPONSE = 111;
	private static final int SEND_INVITATION_RESPONSE = 222;

	/** Top Menu Widgets */
	TextView txtTitle;
	ImageView rightMenuButton;

	/** Initialize generic adapter */
	UserFriendsAdapter friendsAdapter;
	ListView friendsListView;

	/** Initialize model to be used */
	List<FriendsModel> listFriendsModel;
	/**
	 * Checked friends across all searches; the adapter adds and removes entries here and onClick
	 * builds the invitation from it, and filtering never clears it.
	 */
	List<FriendsModel> selectedFriendsList;

	/**
	 * Friend ids of the checked rows as strings, kept in step with selectedFriendsList; an id
	 * already present is not added again.
	 */
	List<String> selectedFriendsUserId;

	int userId;

	EditText txtSearch;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_activities_invite_friend, container,
				false);

		// The lists are created here, so each time the view is created it starts with no friends
		// and no selection.
		listFriendsModel = new ArrayList<FriendsModel>();
		selectedFriendsList = new ArrayList<FriendsModel>();

		selectedFriendsUserId = new ArrayList<String>();

		// Kept for the invitation request built in onClick.
		userId = PreferenceStore.getInstance().getUserId(getActivity());

		/** Initialize Top Menu Button */
		getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSherlockActivity().getSupportActionBar().setDisplayShowHomeEnabled(false);

		getSherlockActivity().getSupportActionBar().setCustomView(R.layout.top_bar_sub_layout);
		// 16 = show custom view
		getSherlockActivity().getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		txtTitle = (TextView) getSherlockActivity().findViewById(R.id.txtTitle);
		txtTitle.setText("Undang Teman");

		// These header views are looked up in the activity, not the inflated view, because they
		// belong to the custom action-bar layout; setCustomView above must run first so they
		// exist.
		rightMenuButton = (ImageView) getSherlockActivity().findViewById(R.id.rightMenu);
		rightMenuButton.setImageResource(R.drawable.icon_ok_on_header);
		rightMenuButton.setOnClickListener(this);

		// The adapter is handed listFriendsModel; the rows it shows are supplied through
		// addObjects by onCallComplete and by FriendsFilter.
		friendsAdapter = new UserFriendsAdapter(getActivity(), R.layout.row_user_friends_items,
				listFriendsModel);

		friendsListView = (ListView) view.findViewById(R.id.listFriends);
		friendsListView.setAdapter(friendsAdapter);
		friendsListView.setTextFilterEnabled(true);

		txtSearch = (EditText) view.findViewById(R.id.txtSearch);
		txtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke refilters with the whole current text, e.g. typing "an" keeps
				// every friend whose full name contains "an", ignoring case.
				friendsAdapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The friend list is fetched once per view creation; the reply arrives in onCallComplete
		// with GET_USER_FRIENDS_RESPONSE.
		callInitWebServices();

		return view;
	}

	private void callInitWebServices() {

		/** Create Webservice Model */
		BaseModel baseModel = new BaseModel();
		baseModel.setUserId(PreferenceStore.getInstance().getUserId(getActivity()));

		// Initialize Webservice
		WebService<WsModel> getFriendsWs = new WebService<WsModel>(baseModel,
				"https://www.appservice.example/webapi/UserFriend/GetUserFriends", FriendsModel[].class, WebService.TYPE_POST);

		// Initialize ASync Adapter
		AsyncWebServiceAdapter<WsModel> getFriendsWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		// The host activity must implement WebServiceCheckTokenListener, or this cast throws
		// ClassCastException.
		getFriendsWsAdapter.getResponseArrayWithCheckTokenExpired(getFriendsWs, this,
				GET_USER_FRIENDS_RESPONSE, (WebServiceCheckTokenListener) getActivity());
	}

	@Override
	public void onError(String message) {
	}

	@Override
	public void onCallComplete(Object target, int requestType) {

		// A reply can arrive after the fragment is detached; isAdded skips it then, so no view or
		// activity is touched.
		if (isAdded()) {
			if (requestType == GET_USER_FRIENDS_RESPONSE) {
				if (target != null) {

					FriendsModel[] friendsModel = (FriendsModel[]) target;

					// Only the first element's code is read: code 2 means there are no friends to
					// list, and any other code treats every element as a friend row.
					if (friendsModel[0].getCode() != 2) {

						List<FriendsModel> friendsList = new ArrayList<FriendsModel>();

						for (FriendsModel messages : friendsModel) {
							friendsList.add(messages);
						}

						// Friends go into listFriendsModel as the set FriendsFilter searches, and
						// into the adapter as the rows shown now.
						listFriendsModel.addAll(friendsList);

						friendsAdapter.addObjects(friendsList);

					} else {
						// An empty list still gives the adapter an update when there are no
						// friends.
						friendsAdapter.addObjects(new ArrayList<FriendsModel>());
					}
				}
			} else if (requestType == SEND_INVITATION_RESPONSE) {

				if (target != null) {
					closeProgressDialog();

					ActivityModel model = (ActivityModel) target;

					// Only code 1 counts as success, which toasts and finishes the host activity;
					// any other code leaves the screen open with the selection kept.
					if (model.getCode() == 1) {

						longToast("Berhasil mengundang teman");

						getActivity().finish();
					}
				}

				closeProgressDialog();
			}
		}
	}

	/**
	 * Binds each FriendsModel row to an avatar, full name and checkbox, listens to every row's
	 * checkbox itself, and filters through one lazily created FriendsFilter.
	 */
	public class UserFriendsAdapter extends NorviraBaseAdapter<FriendsModel> implements
			CompoundButton.OnCheckedChangeListener, Filterable {

		Context context;
		Fragment fragment;
		List<FriendsModel> friendsList;
		ImageLoader imageLoader;
		FriendsFilter friendsFilter;

		public UserFriendsAdapter(Context c, int resourceId, List<FriendsModel> friendsList) {
			super(c, resourceId);

			context = c;
			this.friendsList = friendsList;
			imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
		}

		public UserFriendsAdapter(Context c, Fragment fragment, int resourceId,
				List<FriendsModel> friendsList) {
			super(c, fragment, resourceId);

			context = c;
			this.fragment = fragment;
			this.friendsList = friendsList;
			imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
		}

		/**
		 * Returns the fragment's own selection list, not a copy, so callers see later changes.
		 */
		public List<FriendsModel> getSelectedFriendsList() {
			return selectedFriendsList;
		}

		@Override
		public void setItemView(int position, View targetView) {

			ImageView imgProfilePhoto;
			TextView lblUserName;

			CheckBox chkOption;

			/** Get Object View */
			imgProfilePhoto = (ImageView) targetView.findViewById(R.id.imgProfilePhoto);
			lblUserName = (TextView) targetView.findViewById(R.id.lblUserName);
			chkOption = (CheckBox) targetView.findViewById(R.id.chkOption);
			// The listener and tag are set before setChecked, so if a reused checkbox changes
			// state, onCheckedChanged fires for this row and only reapplies the model's own flag.
			chkOption.setOnCheckedChangeListener(this);

			FriendsModel userFriends = getItem(position);

			if (userFriends != null) {
				imageLoader.DisplayImage(userFriends.getProfileImage(), imgProfilePhoto,
						AttributeSet.Params.FLAG_ROUNDED_CORNER);
				lblUserName.setText(userFriends.getFirstName() + " " + userFriends.getLastName());

				// The position tag is how the shared listener finds the row's model.
				chkOption.setTag(position);
			}

			chkOption.setChecked(getItem(position).isChecked());
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			final int position = (Integer) buttonView.getTag();
			// The row's position is in the shown (possibly filtered) rows.
			FriendsModel mFriends = getItem(position);

			// Keeping the flag on the model lets reused or refiltered rows show the right check
			// state.
			mFriends.setChecked(isChecked);

			if (isChecked) {
				// Ids are compared as strings, e.g. friend id 42 is stored as "42"; the remove
				// below uses the same form so it matches.
				if (!selectedFriendsUserId.contains(String.valueOf(mFriends.getFriendUserId()))) {
					selectedFriendsUserId.add(String.valueOf(mFriends.getFriendUserId()));
				}

				if (!selectedFriendsList.contains(mFriends)) {
					selectedFriendsList.add(mFriends);
				}

			} else {
				selectedFriendsUserId.remove(String.valueOf(mFriends.getFriendUserId()));
				selectedFriendsList.remove(mFriends);
			}
		}

		@Override
		public Filter getFilter() {
			// Created once and reused, so every keystroke goes through the same Filter.
			if (friendsFilter == null) {
				friendsFilter = new FriendsFilter();
			}
			return friendsFilter;
		}

	}

	/**
	 * Matches friends by full name, case-insensitively, against listFriendsModel, and replaces the
	 * adapter's rows with the result.
	 */
	public class FriendsFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Lowercased once, so the contains check compares lowercase text on both sides.
			constraint = constraint.toString().toLowerCase();

			FilterResults result = new FilterResults();
			if (constraint != null && constraint.toString().length() > 0) {

				List<FriendsModel> temp = new ArrayList<FriendsModel>();

				// Always searches the full list, not the rows shown now, so deleting characters
				// widens the result again.
				for (int i = 0; i < listFriendsModel.size(); i++) {

					FriendsModel item = listFriendsModel.get(i);

					if (item.getFullName().toLowerCase().contains(constraint)) {
						temp.add(item);
					}
				}

				result.count = temp.size();
				result.values = temp;
			} else {
				// Empty text restores every friend.
				result.count = listFriendsModel.size();
				result.values = listFriendsModel;
			}

			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {

			List<FriendsModel> mObjects = new ArrayList<FriendsModel>();

			mObjects = (List<FriendsModel>) results.values;

			// Cleared then refilled, so the shown rows are exactly the filter result.
			friendsAdapter.clearObjects();
			friendsAdapter.addObjects(mObjects);
		}

	}

	/**
	 * True only when at least one friend is checked; with none, the OK button does nothing.
	 */
	private boolean isValidationSuccess() {
		boolean isSuccess = false;

		if (selectedFriendsList.size() > 0) {
			isSuccess = true;
		}

		return isSuccess;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.rightMenu:

			if (isValidationSuccess()) {

				// Collects getUserId of each checked model in selection order, e.g. two checked
				// friends give a two-element array.
				int[] taggedId = new int[selectedFriendsList.size()];

				for (int i = 0; i < selectedFriendsList.size(); i++) {
					taggedId[i] = selectedFriendsList.get(i).getUserId();
				}

				ActivityModel groupActivity = new ActivityModel();
				groupActivity.setUserId(userId);
				groupActivity.setActivityIndividualId(AttributeSet.Constants.ACTIVITY_INDIVIDUAL_ID);
				groupActivity.setInviteId(taggedId);

				// Initialize Webservice
				WebService<WsModel> addInvitationWs = new WebService<WsModel>(groupActivity,
						"https://www.appservice.example/webapi/Activity/SendActivityInvitation", ActivityModel.class,
						WebService.TYPE_POST);

				// Initialize ASync Adapter
				AsyncWebServiceAdapter<WsModel> addInvitationWsAdapter = new AsyncWebServiceAdapter<WsModel>();
				addInvitationWsAdapter.getResponseObjectWithCheckTokenExpired(addInvitationWs,
						this, SEND_INVITATION_RESPONSE, (WebServiceCheckTokenListener) getActivity());

				// The dialog is closed in onCallComplete when the SEND_INVITATION_RESPONSE reply
				// arrives.
				showProgressDialog(getString(R.string.loading_prog_dialog_msg));
			}

			break;

		default:
			break;
		}
	}

}
