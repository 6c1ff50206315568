/*
 * Shows the current user's friends in a list. callInitWebServices runs from onCreateView, posts
 * the user id stored in default shared preferences and shows a progress dialog. onCallComplete
 * copies the returned array into a FriendsListAdapter and closes the dialog. Tapping any row swaps
 * the container for a new UserPhotoDescription created without arguments, and tapping the search
 * field empties it.
 */
package com.norvira.android.ui.fragments.photocollection;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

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

public class UserPhotoTagFriendFragment extends BaseFragment implements
		WebServiceCallCompleteListener, View.OnClickListener{
	/**
	 * Tag that matches the friends request to its response in onCallComplete.
	 */
	private static final int GET_FRIENDS_LIST_RESPONSE = 111;
	private ListView listFriends;
	private FriendsListAdapter friendsListAdapter;
	private SharedPreferences prefs; 
	private EditText search;
	
	/**
	 * Click listener for the friends list; opens UserPhotoDescription
	 * when the user taps one of the rows
	 */
	private AdapterView.OnItemClickListener listviewListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			
      		UserPhotoDescription fragInfo = new UserPhotoDescription();
      		
      		// The row's data and position are not used, so every row opens the same fresh
      		// fragment.
      		ft.replace(R.id.userPhotoFragmentContainer, fragInfo);
            ft.commit();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Loaded here because callInitWebServices, reached from onCreateView, reads the user id
        // from it, and onCreate runs before onCreateView.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
	}//onCreate

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.fragment_list_add_friend_photo_collection, container,
				false);
		
		listFriends = (ListView) view.findViewById(R.id.listFriends);
		listFriends.setOnItemClickListener(listviewListener);
		
		search = (EditText)view.findViewById(R.id.searchbg);
		search.setOnClickListener(this);
		
		// The request starts each time the view is created, so returning to this fragment fetches
		// the list again.
		callInitWebServices();
				
		return view;
	}//onCreateView
	
	/**
	 * Requests the current user's friends list from the web service
	 */
	private void callInitWebServices() {
		UserModel getFriendsData = new UserModel();
		// A missing key yields user id 0 in the request.
		getFriendsData.setUserId(prefs.getInt("UserId", 0));
		
		WebService<WsModel> getFriendsListWs = new WebService<WsModel>(getFriendsData,
				"https://www.photo-albums.example/webapi/UserFriend/GetUserFriends", FriendsModel[].class, WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> getFriendsListWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		
		// Uses the array variant of the adapter call to match FriendsModel[].class. The host
		// activity must implement WebServiceCheckTokenListener for the cast to succeed.
		getFriendsListWsAdapter.getResponseArrayWithCheckTokenExpired(
				getFriendsListWs, this, GET_FRIENDS_LIST_RESPONSE,(WebServiceCheckTokenListener)getActivity());
		this.showProgressDialog(getString(R.string.loading_prog_dialog_msg));
		
	}

	/**
	 * Callback for finished web service calls; fills the friends list
	 * with the returned data
	 */
	@Override
	public void onCallComplete(Object result, int type) {
		if (type == GET_FRIENDS_LIST_RESPONSE) {
			
			if (result != null) {
				FriendsModel[] temp = (FriendsModel[]) result;
				
				List<FriendsModel> allFriendsList = new ArrayList<FriendsModel>();
				// Copied into a list for the adapter; an empty array gives an empty list view.
				for (FriendsModel post : temp) {
					allFriendsList.add(post);
				}
				friendsListAdapter = new FriendsListAdapter(getActivity(),
						R.layout.row_friends_photo_collection, allFriendsList);
				listFriends.setAdapter(friendsListAdapter);
				
				this.closeProgressDialog();
			}else
			{
				this.closeProgressDialog();
			}
		}		
				
	}

	@Override
	public void onError(String errorMessage) {
		
	}

	
	/**
	 * Clears the search field when it is tapped
	 */
	@Override
	public void onClick(View v) {
        // The cast holds because onCreateView registers this listener only on the search field.
        if (search.getId() == ((EditText)v).getId() )
        {
           search.setText("");
           
        }
    }
}//class
