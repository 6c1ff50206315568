/*
 * Builds a checklist of the user's friends, with a search box that narrows the rows. The friends
 * request fires when the view is created. On reply, picks kept in
 * AttributeSet.Constants.listFriends are ticked again, and the rows go both into listFriendsModel,
 * the full list, and into the adapter, which shows the current filtered subset. Checkbox changes
 * flag the shared FriendsModel objects and keep selectedFriendsList in step, so ticks survive
 * filtering. FriendsFilter rebuilds the adapter rows from listFriendsModel on every keystroke, and
 * the header's right button confirms.
 */
package com.norvira.android.ui.fragments.userprofile;

import android.app.Activity;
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
import com.norvira.android.models.BaseModel;
import com.norvira.android.models.FriendsModel;
import com.norvira.android.models.GA_Singleton;
import com.norvira.android.models.GroupModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user tick friends to add to a group. On confirm, the picked friends and the full list
 * go back through the static fields in AttributeSet.Constants, and the activity finishes with
 * RESULT_OK. Opened with a "GroupUserId" extra (an existing group), the confirm sends the picks to
 * Group/AddGroupMembers instead, and the activity finishes once they are added.
 */
public class FriendListForAddFragment extends BaseFragment implements
		View.OnClickListener, WebServiceCallCompleteListener {
	UserFriendsAdapter friendsAdapter;
	ListView friendsListView;
	/**
	 * Full unfiltered friends list. The filter always starts from it, while the adapter holds only
	 * the rows now shown.
	 */
	List<FriendsModel> listFriendsModel;
	/**
	 * Current picks, held as the same objects as the rows; filled by checkbox changes and by
	 * restorePreviousSelection.
	 */
	List<FriendsModel> selectedFriendsList;
	int userId;
	ImageView rightMenuButton;
	Bitmap image;
	EditText txtSearch;
	TextView txtTitle;
	/**
	 * Request codes that onCallComplete uses to tell the friends list apart from the add-members
	 * reply.
	 */
	private static final int GET_USER_FRIENDS_RESPONSE = 111;
	private static final int ADD_GROUP_MEMBERS_RESPONSE = 222;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_activities_invite_friend,
				container, false);
		// Fresh lists on each view creation, so a recreated view does not append a second copy of
		// the friends.
		listFriendsModel = new ArrayList<FriendsModel>();
		selectedFriendsList = new ArrayList<FriendsModel>();
		userId = PreferenceStore.getInstance().getUserId(getActivity());
		getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(
				false);
		getSherlockActivity().getSupportActionBar().setDisplayShowHomeEnabled(
				false);
		getSherlockActivity().getSupportActionBar().setCustomView(
				R.layout.top_bar_sub_layout);
		getSherlockActivity().getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		// The title and confirm button belong to the custom action bar view set just above, so
		// they are found on the activity, not in this fragment's layout.
		txtTitle = (TextView) getSherlockActivity().findViewById(
				R.id.txtTitle);
		txtTitle.setText("Tambah Orang Ke Grup");
		rightMenuButton = (ImageView) getSherlockActivity().findViewById(
				R.id.rightMenu);
		rightMenuButton.setImageResource(R.drawable.icon_ok_on_header);
		rightMenuButton.setOnClickListener(this);

		friendsAdapter = new UserFriendsAdapter(getActivity(),
				R.layout.row_user_friends_items, listFriendsModel);
		friendsListView = (ListView) view
				.findViewById(R.id.listFriends);
		friendsListView.setAdapter(friendsAdapter);
		friendsListView.setTextFilterEnabled(true);
		txtSearch = (EditText) view.findViewById(R.id.txtSearch);
		txtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every edit re-runs the filter against the full list, and publishResults replaces
				// the adapter rows with the results.
				friendsAdapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		callInitWebServices();
		return view;
	}

	private void callInitWebServices() {

		BaseModel baseModel = new BaseModel();
		baseModel.setUserId(PreferenceStore.getInstance()
				.getUserId(getActivity()));
		WebService<WsModel> getFriendsWs = new WebService<WsModel>(baseModel,
				"https://www.api.example/webapi/UserFriend/GetUserFriends", FriendsModel[].class,
				WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> getFriendsWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		getFriendsWsAdapter.getResponseArrayWithCheckTokenExpired(
				getFriendsWs, this, GET_USER_FRIENDS_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());

	}

	/**
	 * Adapter for the checklist rows. The row checkboxes report back to it, and the positions it
	 * sees are positions in the currently filtered rows.
	 */
	public class UserFriendsAdapter extends NorviraBaseAdapter<FriendsModel> implements
			CompoundButton.OnCheckedChangeListener, Filterable {
		ImageLoader imageLoader;
		List<FriendsModel> friendsList;
		private Filter filter;
		Fragment fragment;
		Context context;

		public UserFriendsAdapter(Context context, int resourceId,
				List<FriendsModel> friendsList) {
			super(context, resourceId);
			this.context = context;
			this.friendsList = friendsList;
			imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
		}

		public UserFriendsAdapter(Context context, Fragment fragment,
				int resourceId, List<FriendsModel> friendsList) {
			super(context, fragment, resourceId);
			this.context = context;
			this.fragment = fragment;
			this.friendsList = friendsList;
			imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
		}

		@Override
		public void setItemView(int position, View itemView) {
			ImageView profilePhoto = (ImageView) itemView
					.findViewById(R.id.imgProfilePhoto);
			TextView userName = (TextView) itemView
					.findViewById(R.id.lblUserName);
			CheckBox chkOption = (CheckBox) itemView
					.findViewById(R.id.chkOption);
			// The listener is attached before setChecked below, so setChecked on a recycled row
			// calls onCheckedChanged. Because the tag is set to this row's position, that call
			// writes back the item's own state instead of changing an earlier row.
			chkOption.setOnCheckedChangeListener(this);

			FriendsModel friends = getItem(position);
			if (friends != null) {
				imageLoader.DisplayImage(friends.getProfileImage(),
						profilePhoto, AttributeSet.Params.FLAG_ROUNDED_CORNER);
				userName.setText(friends.getFirstName() + " "
						+ friends.getLastName());
				chkOption.setTag(position);

			}
			// The checked state comes from the row's own item, which carries any earlier
			// selection restored when the list loaded.
			chkOption.setChecked(getItem(position).isChecked());

		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The tag maps the checkbox to its row in the filtered list. getItem returns the
			// shared FriendsModel, so the flag set here also shows in listFriendsModel.
			int position = (Integer) buttonView.getTag();
			FriendsModel friends = getItem(position);
			friends.setChecked(isChecked);
			if (isChecked) {
				// The contains check keeps a friend from being listed twice when the same row is
				// re-checked.
				if (!selectedFriendsList.contains(friends))
					selectedFriendsList.add(friends);
			} else {
				selectedFriendsList.remove(friends);
			}

		}

		/**
		 * Returns a new filter over the friends list
		 * */

		@Override
		public Filter getFilter() {
			// The first call builds the FriendsFilter; later calls reuse it.
			if (filter == null) {
				filter = new FriendsFilter();
			}
			return filter;
		}

	}

	/**
	 * Re-ticks friends that were checked in the list saved by an earlier confirm. It matches by
	 * user id, since the new reply holds new objects. For example, if user 42 was checked before,
	 * the fresh row for 42 is checked and added to selectedFriendsList. Nothing happens if no list
	 * was saved.
	 */
	private void restorePreviousSelection(List<FriendsModel> friendsList) {
		if (AttributeSet.Constants.listFriends == null)
			return;
		for (FriendsModel previous : AttributeSet.Constants.listFriends) {
			if (!previous.isChecked())
				continue;
			for (FriendsModel friend : friendsList) {
				if (friend.getUserId() == previous.getUserId()) {
					friend.setChecked(true);
					if (!selectedFriendsList.contains(friend))
						selectedFriendsList.add(friend);
				}
			}
		}
	}

	/**
	 * Confirm needs at least one pick; with none, the button does nothing.
	 */
	private boolean isValidationSuccess() {
		boolean val = false;
		if (selectedFriendsList.size() > 0) {
			val = true;
		}
		return val;
	}

	@Override
	public void onCallComplete(Object result, int type) {
		// Replies that arrive after the fragment has left its activity are dropped, because the
		// steps below need getActivity.
		if (isAdded()) {

			if (type == GET_USER_FRIENDS_RESPONSE) {

				if (result != null) {
					FriendsModel[] friendsModel = (FriendsModel[]) result;
					// A code of 2 on the first element marks an empty friends list.
					if (friendsModel[0].getCode() != 2) {
						List<FriendsModel> friendsList = new ArrayList<FriendsModel>();

						for (FriendsModel messages : friendsModel) {
							friendsList.add(messages);
						}
						// Restoring before the rows reach the adapter lets them be drawn already
						// ticked.
						restorePreviousSelection(friendsList);
						listFriendsModel.addAll(friendsList);
						friendsAdapter.addObjects(friendsList);
					} else
						friendsAdapter.addObjects(new ArrayList<FriendsModel>());
				}
			} else if (type == ADD_GROUP_MEMBERS_RESPONSE) {

				if (result != null) {
					GA_Singleton.trackEvent(getActivity(), "Komunitas",
							"User invited their friend(s) to join their community.",
							"Invite friend when creating a new group.", 1);
					closeProgressDialog();
					GroupModel groupModel = (GroupModel) result;
					// Only code 1 finishes the activity. Any other code shows a failure toast and
					// leaves the picks in place so the user can try again.
					if (groupModel.getCode() == 1) {
						longToast("Berhasil menambah member");
						getActivity().finish();

					} else {
						longToast("Gagal menambah member");
					}
				}
				// The progress dialog also closes when the reply is null.
				closeProgressDialog();
			}
		}
	}

	@Override
	public void onError(String message) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rightMenu:
			if (isValidationSuccess()) {
				// Collects the picked user ids in the order they were ticked.
				int[] taggedId = new int[selectedFriendsList.size()];
				for (int i = 0; i < selectedFriendsList.size(); i++) {
					taggedId[i] = selectedFriendsList.get(i).getUserId();
				}
				// Opened from an existing group's add-member page: the picks join that group now.
				int groupUserId = getActivity().getIntent().getIntExtra("GroupUserId", 0);
				if (groupUserId != 0) {
					GroupModel groupModel = new GroupModel();
					groupModel.setUserId(userId);
					groupModel.setGroupUserId(groupUserId);
					groupModel.setMember(taggedId);
					WebService<WsModel> addMembersWs = new WebService<WsModel>(groupModel,
							"https://www.api.example/webapi/Group/AddGroupMembers", GroupModel.class, WebService.TYPE_POST);
					new AsyncWebServiceAdapter<WsModel>().getResponseObjectWithCheckTokenExpired(addMembersWs,
							this, ADD_GROUP_MEMBERS_RESPONSE, (WebServiceCheckTokenListener) getActivity());
					showProgressDialog(getString(R.string.loading_prog_dialog_msg));
					// Leaves the switch, so an existing group skips the static handoff and the
					// immediate finish; the activity finishes only after a successful reply.
					break;
				}
				AttributeSet.Constants.selectedFriendsList = selectedFriendsList;
				AttributeSet.Constants.listFriends = listFriendsModel;

				// An activity hosted inside a parent activity reports through the parent, so the
				// result goes there when one exists.
				if (getActivity().getParent() == null) {
					getActivity().setResult(Activity.RESULT_OK);
				} else {
					getActivity().getParent()
							.setResult(Activity.RESULT_OK);
				}
				getActivity().finish();

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Name filter over listFriendsModel, driven by the search box through getFilter.
	 */
	public class FriendsFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Runs on the filter's worker thread. Lowercasing both the query and the full name
			// makes the match ignore case, so "AN" keeps any friend whose full name contains "an"
			// in any case.
			constraint = constraint.toString().toLowerCase();
			FilterResults newFilterResults = new FilterResults();
			if (constraint != null && constraint.length() > 0) {
				List<FriendsModel> listF = new ArrayList<FriendsModel>();
				for (int i = 0; i < listFriendsModel.size(); i++) {
					FriendsModel f = listFriendsModel.get(i);
					if (f.getFullName().toLowerCase().contains(constraint)) {
						listF.add(f);
					}
				}
				newFilterResults.count = listF.size();
				newFilterResults.values = listF;
			} else {
				// An empty query shows the whole list again.
				newFilterResults.count = listFriendsModel.size();
				newFilterResults.values = listFriendsModel;
			}
			return newFilterResults;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			new ArrayList<FriendsModel>();
			List<FriendsModel> resultData = (List<FriendsModel>) results.values;

			/* Clear the list and add new values to them */
			friendsAdapter.clearObjects();
			friendsAdapter.addObjects(resultData);

		}

	}

	public void onDestroy() {
		super.onDestroy();
		GA_Singleton.stopTrack(getActivity());
	}
}
