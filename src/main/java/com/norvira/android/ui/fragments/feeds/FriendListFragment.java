/*
 * Fetches the signed-in user's friends from a web service and shows them in a list, and tapping a
 * row opens a messaging screen for that friend. onCreate loads the default shared preferences, and
 * onCreateView then inflates the list and starts the request with a progress dialog showing. The
 * async adapter reports back through onCallComplete with the request code. That callback turns the
 * returned array into friendsList and binds it to the list. onItemClick reads the same friendsList
 * by row position, so rows and list entries line up.
 */
package com.norvira.android.ui.fragments.feeds;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvira.android.R;
import com.norvira.android.activities.SendMessageActivity;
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

public class FriendListFragment extends BaseFragment implements
		WebServiceCallCompleteListener, View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listFriends;
	private ImageView statusOnline;
	private EditText search;
	private TextView edit;
	private TextView favorite;
	private SharedPreferences prefs;
	private FriendsListAdapter friendsListAdapter;
	private List<FriendsModel> friendsList;
	/**
	 * Request code passed along with the call; onCallComplete matches it to recognise the friends
	 * response and ignores any other code.
	 */
	private static final int GET_FRIENDS_LIST_RESPONSE = 111;
	/**
	 * Set in onDestroy so that a response arriving after the fragment is destroyed does not build
	 * or attach an adapter.
	 */
	private boolean isFinished = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be loaded here, before onCreateView, because callInitWebServices reads the user id
		// from it.
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_friends, container, false);
		
		listFriends = (ListView) view.findViewById(R.id.listFriends);
		listFriends.setOnItemClickListener(this);
		// The request runs on every view creation, so recreating the view fetches the list again.
		callInitWebServices();
		
		return view;
	}
	
	private void callInitWebServices() {
		UserModel userModel = new UserModel();
		// Uses the stored user id, or 0 when none has been saved.
		userModel.setUserId(prefs.getInt("UserId", 0));
	
		WebService<WsModel> getFriendsListWs = new WebService<WsModel>(
				userModel,
				"https://www.datingapp.example/webapi/UserFriend/GetUserFriends",
				FriendsModel[].class, WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> getFriendsListWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		// The host activity is cast to WebServiceCheckTokenListener, so it must implement that
		// interface or the cast throws ClassCastException; this fragment receives the result.
		getFriendsListWsAdapter.getResponseArrayWithCheckTokenExpired(
				getFriendsListWs, this, GET_FRIENDS_LIST_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());
		// Shown once the request is queued and closed in onCallComplete.
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCallComplete(Object result, int type) {
		if (type == GET_FRIENDS_LIST_RESPONSE) {
			if (result != null) {
				FriendsModel[] friendsArray = (FriendsModel[]) result;

				// Converting array to list
				friendsList = new ArrayList<FriendsModel>();
				for (FriendsModel friends : friendsArray)
					friendsList.add(friends);

				if (isFinished == false) {
					friendsListAdapter = new FriendsListAdapter(getActivity(),
							R.layout.row_friends_online_item, friendsList);
					listFriends.setAdapter(friendsListAdapter);
				}
			}
			// Closed for the friends response whether or not a result came back.
			closeProgressDialog();
		}

	}

	@Override
	public void onError(String e) {

	}
	
	@Override
	public void onDestroy() {
		isFinished = true;
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		List<FriendsModel> friends = friendsList;
		FriendsModel friend = friends.get(position);
		Intent i = new Intent(getActivity(), SendMessageActivity.class);
		// First and last names are joined with one space, e.g. "Ana" and "Lee" give "Ana Lee".
		i.putExtra("name", friend.getFirstName()+" "+friend.getLastName());
		i.putExtra("userId", friend.getUserId());
		i.putExtra("profileImage", friend.getProfileImage());
		startActivity(i);
	}

}
