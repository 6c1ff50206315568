/*
 * Lists a user's friends, narrows the list by name as the user types, and opens a friend's profile
 * on tap. onCreate takes the user from the "UserId" argument or the stored user id and requests
 * the friends at once. onCallComplete appends the results both to the fragment's listFriends and
 * to the adapter. Typing in editSearch runs FriendsFilter, which searches listFriends and replaces
 * the adapter contents with the matches.
 */
package com.norvira.android.ui.fragments.userprofile;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvira.android.R;
import com.norvira.android.adapter.NorviraBaseAdapter;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.Utils;
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.BaseModel;
import com.norvira.android.models.FriendsModel;
import com.norvira.android.models.GA_Singleton;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

public class UserProfileFriendsFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, WebServiceCallCompleteListener {

	/**
	 * Call-type code matched in onCallComplete; each fragment passes itself as listener, so it
	 * only receives its own responses.
	 */
	private static int GET_USER_FRIENDS_RESPONSE = 111;
	ListView listView;
	int userId;
	UserFriendsAdapter friendsAdapter;
	EditText editSearch;
	/**
	 * Every friend received so far; FriendsFilter searches this list, while the adapter holds only
	 * what is currently shown.
	 */
	List<FriendsModel> listFriends;
	Bundle bundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		listFriends = new ArrayList<FriendsModel>();
		bundle = this.getArguments();
		if (bundle != null)
			userId = this.getArguments().getInt("UserId");
		else {
			PreferenceStore.getInstance();
			userId = PreferenceStore.getUserId(this.getActivity());

		}

		callInitWebServices();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vw = inflater.inflate(R.layout.fragment_user_profile_friends,
				container, false);

		friendsAdapter = new UserFriendsAdapter(getActivity(),
				R.layout.row_user_profile_friends_item, listFriends);
		// Copies the friends already loaded into the new adapter, so a recreated view shows them
		// without another request.
		friendsAdapter.addObjects(new ArrayList<FriendsModel>(listFriends));

		listView = (ListView) vw.findViewById(R.id.listUserFriends);
		listView.setAdapter(friendsAdapter);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(this);

		editSearch = (EditText) vw.findViewById(R.id.editSearch);

		editSearch.addTextChangedListener(new TextWatcher() {

			// Each change reruns the filter with the full current text; Filter runs
			// performFiltering off the UI thread and publishResults on it.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// called when text is inserting.
				friendsAdapter.getFilter().filter(s);

			}

			@Override
			public void beforeTextChanged(CharSequence cs, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable cs) {
			}
		});

		return vw;

	}

	@Override
	public void onCallComplete(Object model, int callType) {
		if (isAdded()) {
			if (callType == GET_USER_FRIENDS_RESPONSE) {
				if (model != null) {
					FriendsModel[] friendsModel = (FriendsModel[]) model;
					// Code 2 on the first element means the user has no friends.
					if (friendsModel[0].getCode() != 2) {
						List<FriendsModel> friendsList = new ArrayList<FriendsModel>();
						for (FriendsModel messages : friendsModel) {
							friendsList.add(messages);
						}
						// Kept in both places so that later searches cover every friend received;
						// responses append and never replace.
						listFriends.addAll(friendsList);
						friendsAdapter.addObjects(friendsList);
					} else {
						friendsAdapter.addObjects(new ArrayList<FriendsModel>());
					}

				}
			}
		}
	}

	private void callInitWebServices() {
		BaseModel model = new BaseModel();
		model.setUserId(userId);
		WebService<WsModel> getFriendsWs = new WebService<WsModel>(model,
				"https://www.service.example/webapi/UserFriend/GetUserFriends",
				FriendsModel[].class, WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> getFriendsWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		getFriendsWsAdapter.getResponseArrayWithCheckTokenExpired(getFriendsWs,
				this, GET_USER_FRIENDS_RESPONSE, (WebServiceCheckTokenListener) this.getActivity());

	}

	@Override
	public void onError(String errorMessage) {

	}

	public class UserFriendsAdapter extends NorviraBaseAdapter<FriendsModel>
			implements Filterable {

		ImageLoader imageLoader;
		Filter filter;
		/**
		 * Set by the constructors but not read by FriendsFilter; that filter is an inner class of
		 * the fragment, so its listFriends is the fragment's field.
		 */
		List<FriendsModel> listFriends;

		public UserFriendsAdapter(Context context, int textId,
				List<FriendsModel> listFriend) {
			super(context, textId);
			this.listFriends = listFriend;

			imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
		}

		public UserFriendsAdapter(Context context, Fragment fragment,
				int textId, List<FriendsModel> listFriend) {
			super(context, fragment, textId);
			this.context = context;
			this.fragment = fragment;
			this.listFriends = listFriend;

			imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
		}

		@Override
		public void setItemView(final int position, View convertView) {
			ImageView profilePhoto = (ImageView) convertView
					.findViewById(R.id.imgProfilePhoto);
			TextView userName = (TextView) convertView
					.findViewById(R.id.lblUserName);
			TextView sameFriends = (TextView) convertView
					.findViewById(R.id.lblFriendSame);

			FriendsModel model = getItem(position);
			if (model != null) {
				imageLoader.DisplayImage(
						Utils.getThumbnailImage(model.getProfileImage()),
						profilePhoto, AttributeSet.Params.FLAG_ROUNDED_CORNER);

				userName.setText(model.getFirstName() + " "
						+ model.getLastName());
				
				// A count of zero leaves the label as the row layout has it.
				if (model.getMutualFriend() != 0) {
					sameFriends.setText(model.getMutualFriend() + " teman sama");
				}

			}
		}

		@Override
		public Filter getFilter() {
			// One FriendsFilter is created on first use and reused afterwards.
			if (filter == null)
				filter = new FriendsFilter();
			return filter;
		}
	}

	public class FriendsFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// Lowercasing both sides makes matching case-insensitive: "ANI" matches "Dania".
			constraint = constraint.toString().toLowerCase();
			FilterResults resultFilter = new FilterResults();
			// An empty constraint returns the fragment's listFriends object itself, which restores
			// the full list once the search is cleared.
			if (constraint != null && constraint.length() > 0) {

				FriendsModel tmp;

				List<FriendsModel> listF = new ArrayList<FriendsModel>();
				for (int i = 0; i < listFriends.size(); i++) {

					tmp = listFriends.get(i);
					if (tmp.getFullName().toLowerCase()
							.contains(constraint)) {
						listF.add(tmp);
					}
				}
				resultFilter.count = listF.size();
				resultFilter.values = listF;
			} else {
				resultFilter.count = listFriends.size();
				resultFilter.values = listFriends;
			}
			return resultFilter;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			List<FriendsModel> resultData = new ArrayList<FriendsModel>();
			resultData = (List<FriendsModel>) results.values;
			// Only the adapter contents are replaced; listFriends stays whole for the next search.
			friendsAdapter.clearObjects();
			friendsAdapter.addObjects(resultData);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The list has no header view here, so pos maps straight to the adapter position.
		FriendsModel model = friendsAdapter.getItem(pos);
		if (model != null) {
			GA_Singleton.trackEvent(getActivity(), "Teman",
					"User viewed friend's profile from 'Daftar Teman'", "", 1);
			Bundle bundle = new Bundle();
			bundle.putInt("UserId", model.getUserId());

			// Opens ProfilePageFragment for the tapped friend and adds it to the back stack, so
			// Back returns to this list.
			FragmentTransaction fragmentTransaction = this.getActivity()
					.getSupportFragmentManager().beginTransaction();
			ProfilePageFragment fragment = new ProfilePageFragment();
			fragment.setArguments(bundle);
			fragmentTransaction.replace(R.id.content_frame, fragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}

	}

}
