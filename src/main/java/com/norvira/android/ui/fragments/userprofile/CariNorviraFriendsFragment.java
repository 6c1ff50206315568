/*
 * Searches for users who match the current user at a level chosen on a slider. The results show in
 * a pull-to-refresh list that pages in blocks of ten, and a tapped result opens a profile.
 * updateMatchLevel turns the slider position into matchLevel, which both the toast and
 * getMatchedUserProfilesOfUser read. A search, a pull to refresh or a scroll to the end posts
 * index, offset and matchLevel. onCallComplete then clears the list when index is 0 or appends
 * otherwise, and reopens the isOperationFinished gate that blocks a second page request while one
 * is pending. A tap first asks whether the user is a friend, and the answer picks the screen to
 * open.
 */
package com.norvira.android.ui.fragments.userprofile;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvira.android.R;
import com.norvira.android.activities.ProfileCardActivity;
import com.norvira.android.activities.UserProfileActivity;
import com.norvira.android.adapter.CariNorviraListAdapter;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.asynctask.UpdateLocationAsynctask;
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

public class CariNorviraFriendsFragment extends BaseFragment implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener, WebServiceCallCompleteListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener {

	/**
	 * Request code for the friend check started in onItemClick; onCallComplete uses it to tell
	 * that reply apart from the match search.
	 */
	private final static int GET_ISFRIEND_RESPONSE = 334;

	private SeekBar sliderBar;
	private Button btnCari;
	private ImageView icCocok1, icCocok2;
	private PullToRefreshListView cariNorviraListView;
	private ListView listView;
	int userId;
	Bundle bundle;
	/**
	 * Request code for the match search, handed back to onCallComplete with the reply.
	 */
	private static int GET_MATCH_FRIENDS_RESPONSE = 555;
	private CariNorviraListAdapter cariNorviraListAdapter;
	private String nameFriend;
	int friendId;
	int matchLevel;
	/**
	 * Start position of the next page sent to the server. 0 means a fresh list, and each scroll to
	 * the end adds offset, so pages start at 0, 10, 20 and so on.
	 */
	int index = 0;
	/**
	 * Page size sent with every match request.
	 */
	int offset =10;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With a "UserId" argument the search runs for that user; otherwise it runs for the
		// signed-in user from PreferenceStore.
		bundle = this.getArguments();
		if (bundle != null) {
			userId = bundle.getInt("UserId");
		}
		else
			userId = PreferenceStore.getInstance().getUserId(getActivity());
		
		//update locations first
    	UpdateLocationAsynctask updateLoc = new UpdateLocationAsynctask(getActivity(), userId);
    	// executeOnExecutor on the thread pool lets the location update run alongside other
    	// AsyncTasks instead of queuing behind them on the serial executor.
    	updateLoc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_user_cari_profile_friends, container, false);
		cariNorviraListAdapter = new CariNorviraListAdapter(getActivity(), R.layout.row_friends_item_black);
		sliderBar=(SeekBar)view.findViewById(R.id.sliderBar);
		cariNorviraListView = (PullToRefreshListView)view.findViewById(R.id.listMatchUsers);
		// The adapter and the item and scroll listeners go on the inner ListView, while refresh
		// events come from the PullToRefreshListView wrapper.
		listView = cariNorviraListView.getRefreshableView();
		btnCari= (Button)view.findViewById(R.id.btnCari);
		icCocok1 = (ImageView)view.findViewById(R.id.icCocok1);
		icCocok2 = (ImageView)view.findViewById(R.id.icCocok2);
		icCocok1.setOnClickListener(this);
		icCocok2.setOnClickListener(this);
		btnCari.setOnClickListener(this);
		sliderBar.setOnSeekBarChangeListener(this);
		listView.setOnItemClickListener(this);	
		listView.setOnScrollListener(this);
		cariNorviraListView.setOnRefreshListener(this);

		listView.setAdapter(cariNorviraListAdapter);		
		// Opens the paging gate so the first scroll to the end can fetch.
		isOperationFinished = true;
		
		return view;
	}
		
	private void getMatchedUserProfilesOfUser(){
		// Reads the slider again so the request uses its current position, even if no progress
		// event has fired yet.
		updateMatchLevel();
		// Stays closed until onCallComplete gets the match reply, so onScroll cannot send a second
		// page request in the meantime.
		isOperationFinished = false;
				
		BaseModel baseModel = new BaseModel();
		baseModel.setUserId(userId);
		baseModel.setIndex(index);
		baseModel.setOffSet(offset);
		baseModel.setMatchCount(matchLevel);
		
		WebService<WsModel> getMatchUsersWs = new WebService<WsModel>(
				baseModel,
				"https://www.api.example/webapi/UserProfile/GetMatchedProfilesByUserInput",
				FriendsModel[].class,
				WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> getMatchUsersWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		// The reply comes back to onCallComplete with GET_MATCH_FRIENDS_RESPONSE; the hosting
		// activity must implement WebServiceCheckTokenListener or this cast throws.
		getMatchUsersWsAdapter.getResponseArrayWithCheckTokenExpired(getMatchUsersWs,
				CariNorviraFriendsFragment.this,
				GET_MATCH_FRIENDS_RESPONSE,(WebServiceCheckTokenListener)getActivity());
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Each move, by touch or by the arrow icons, shows a toast naming the new level; levels
		// other than 1, 3 and 5 get no label.
		updateMatchLevel();
		String info="";
		if(matchLevel==1)
			info="Lumayan Cocok";
		else if(matchLevel==3)
			info="Cocok";
		else if(matchLevel==5)
			info="Sangat Cocok";
		shortToast(info);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	public void updateMatchLevel(){
		int progress = sliderBar.getProgress();
		// Maps slider steps to odd levels: progress 0 gives 1, 1 gives 3, 2 gives 5.
		matchLevel = progress*2 + 1;

	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==btnCari.getId()){
			GA_Singleton.trackEvent(getActivity(), "Cari Norvira", "User clicked on Cari Norvira Button", "", 1);
			// A new search starts from an empty list at index 0.
			cariNorviraListAdapter.clearObjects();
			index = 0;
			getMatchedUserProfilesOfUser();
			
		}else if (v.getId()==icCocok1.getId()){
			int progress = sliderBar.getProgress();
			if (progress >0){
				// Stepping the slider fires onProgressChanged, which updates matchLevel and shows
				// its toast.
				sliderBar.setProgress(progress-1);
			}
		}else if (v.getId()==icCocok2.getId()){
			int progress = sliderBar.getProgress();
			if (progress < sliderBar.getMax()+1){
				sliderBar.setProgress(progress+1);
			}
		}
	}
	@Override
	public void onCallComplete(Object result, int type) {
		if (type == GET_MATCH_FRIENDS_RESPONSE) {
			if (result != null) {
				FriendsModel[] friendsModel = (FriendsModel[]) result;
					// A code of 2 on the first element marks an empty result. The list is then
					// cleared on a first page and left unchanged when paging.
					if (friendsModel[0].getCode() != 2) {
						final List<FriendsModel> userList = new ArrayList<FriendsModel>();

						for (FriendsModel messages : friendsModel) {
							userList.add(messages);
						}
						// On a first page, from a new search or a refresh, the old rows are
						// dropped; later pages are appended.
						if (index==0)
							cariNorviraListAdapter.clearObjects();
						cariNorviraListAdapter.addObjects(userList);
					}else{
						if (index==0)
							cariNorviraListAdapter.clearObjects();
						cariNorviraListAdapter.addObjects(new ArrayList<FriendsModel>());
					}
				}		
				// Stops the pull-to-refresh spinner and reopens the paging gate in every case.
				cariNorviraListView.onRefreshComplete();
				isOperationFinished = true;
		} else if (type == GET_ISFRIEND_RESPONSE) {
			if (result != null) {
				GA_Singleton.trackEvent(getActivity(), "Cari Norvira", "User clicked on one of the search result", "", 1);
				 Gson gson=new Gson();
				 FriendsModel friendsModel = null;
				 try {
					 // This reply arrives as a string, so it is parsed here. A parse failure
					 // leaves friendsModel null, and nothing is opened.
					 friendsModel=gson.fromJson(result.toString(),
								FriendsModel.class);
				} catch (Exception e) {
				}
				// Code 1 opens the full profile of the tapped user. Code 2 opens the profile card
				// with the name saved in onItemClick. Any other code opens nothing.
				if(friendsModel != null && friendsModel.getCode()==1){
					Intent i = new Intent(getActivity(), UserProfileActivity.class);
					i.putExtra("friendId", friendId);
					startActivity(i);	
				}else if(friendsModel != null && friendsModel.getCode()==2){
					Intent i = new Intent(getActivity(), ProfileCardActivity.class);
					i.putExtra("nameFriend", nameFriend);
					i.putExtra("friendId", friendId);
					startActivity(i);
				}
			}
			// The dialog opened in onItemClick is closed whatever the reply.
			closeProgressDialog();
		}
	}
 
	@Override
	public void onError(String message) {

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The adapter index is position minus one, since the list has a row ahead of the results.
		// Tapping the first result gives position 1 and item 0.
		FriendsModel user = cariNorviraListAdapter.getItem(position-1);
		if (user != null) {
			// Kept in fields because the screen to open is chosen only when the friend check
			// replies.
			nameFriend = user.getFirstName() + " " +user.getLastName();
			friendId = user.getUserId();
			FriendsModel friendsModel = new FriendsModel();
			friendsModel.setUserId(userId);
			friendsModel.setFriendId(user.getUserId());
			// Check whether the selected user is already a friend
			WebService<WsModel> loginWS = new WebService<WsModel>(
					friendsModel, "https://www.api.example/webapi/UserFriend/IsUserFriend",FriendsModel.class,
					WebService.TYPE_POST);
			AsyncWebServiceAdapter<WsModel> logInWSAdapter = new AsyncWebServiceAdapter<WsModel>();
			logInWSAdapter.getResponseStringWithCheckTokenExpired(loginWS, CariNorviraFriendsFragment.this,
					GET_ISFRIEND_RESPONSE,(WebServiceCheckTokenListener)getActivity());
			showProgressDialog(getString(R.string.loading_prog_dialog_msg));
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!view.isShown()) {
	        return;
	    }
		if (cariNorviraListAdapter == null
				|| cariNorviraListAdapter.getCount() == 0)
			return;
		// This event is sent on every scroll callback that gets past the checks above, not only
		// when a page loads.
		GA_Singleton.trackEvent(getActivity(), "Cari Norvira", "User scrolled to find more result", "", 1);
		int l = cariNorviraListAdapter.getCount();

		// Fires when the last visible row reaches the end. With 10 rows, first visible 3 and 7
		// visible, 3 + 7 = 10, so the next page is requested at index 10.
		if ((firstVisibleItem + visibleItemCount) >= l) {
			if (cariNorviraListAdapter != null
					&& cariNorviraListAdapter.canLoadMore() && isOperationFinished){
				index += offset;
				getMatchedUserProfilesOfUser();
				}
		}


	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onRefresh() {
		GA_Singleton.trackEvent(getActivity(), "Cari Norvira", "User refreshed search result", "", 1);
		// Index 0 makes onCallComplete replace the list instead of appending to it.
		index = 0;
		getMatchedUserProfilesOfUser();

	}
	
	public void onDestroy() {
		super.onDestroy();
		GA_Singleton.stopTrack(getActivity());
}
}
