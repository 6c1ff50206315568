/*
 * Fetches the current user's friends from the GetUserFriends endpoint and shows them in a ListView
 * through FriendsListAdapter with the row_friend_add_group row layout. onCreate gets the default
 * shared preferences, and onCreateView inflates the layout and starts the request. onCallComplete
 * fills the list only while the fragment is still attached.
 */
package com.norvira.android.ui.fragments.group;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvira.android.R;
import com.norvira.android.adapter.FriendsListAdapter;
import com.norvira.android.models.FriendsModel;
import com.norvira.android.models.UserModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

public class GroupAddMemberSearchFragment extends BaseFragment implements
		WebServiceCallCompleteListener, View.OnClickListener {
	private ListView listFriends;
	
	private ImageView statusOnline;
	private TextView edit;
	private TextView favorite;
	/**
	 * Set in onCreate; callInitWebServices, called from onCreateView, reads "UserId" from it.
	 */
	private SharedPreferences prefs;
	private FriendsListAdapter friendsListAdapter;
	
	/**
	 * Tag checked in onCallComplete; a response with any other tag leaves the progress dialog
	 * open.
	 */
	private static final int GET_FRIENDS_LIST_RESPONSE = 111;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.list_add_member_group, container,
				false);
		listFriends = (ListView) v.findViewById(R.id.listFriends);
		callInitWebServices();
		return v;
	}

	private void callInitWebServices() {
		WebService<WsModel> getFriendsListWs;

		UserModel userModel = new UserModel();
		// If "UserId" is missing, 0 is sent.
		userModel.setUserId(prefs.getInt("UserId", 0));
		getFriendsListWs = new WebService<WsModel>(userModel,
				"https://www.api-server.example/webapi/UserFriend/GetUserFriends", FriendsModel[].class, WebService.TYPE_POST);

		AsyncWebServiceAdapter<WsModel> getFriendsListWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		getFriendsListWsAdapter.getResponseArrayWithCheckTokenExpired(
				getFriendsListWs, this, GET_FRIENDS_LIST_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	@Override
	public void onCallComplete(Object result, int type) {
		// Returns first when the fragment is no longer attached, so a late response touches no
		// views; in that case closeProgressDialog is not called either.
		if (!isAdded())
			return;

		if (type == GET_FRIENDS_LIST_RESPONSE) {
			// A null result leaves the list unchanged, but the dialog is still closed.
			if (result != null) {
				FriendsModel[] friendsArray = (FriendsModel[]) result;
				List<FriendsModel> friendsList = new ArrayList<FriendsModel>();
				// Copies the array into a list for the adapter; an empty array gives an empty
				// list.
				for (FriendsModel friends : friendsArray) {
					friendsList.add(friends);
				}
				friendsListAdapter = new FriendsListAdapter(
						getActivity(), R.layout.row_friend_add_group, friendsList);
				listFriends.setAdapter(friendsListAdapter);
			}
			closeProgressDialog();

		}

	}

	@Override
	public void onError(String errorMessage) {

	}

	@Override
	public void onClick(View v) {

	}

}
