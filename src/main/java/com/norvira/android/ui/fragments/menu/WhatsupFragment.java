/*
 * Builds a three-section list of top users, most-followed groups and most-followed activities,
 * loading each section over the network one request after another. onCreate starts the top-users
 * request, and each response handler in onCallComplete starts the next request, so the sections
 * always arrive in that order. Each section adds a header row plus its data rows, each tagged with
 * a section code, to both the adapter and whatsupList2. onItemClick indexes whatsupList2 by
 * position to pick the action. A tapped top user first goes through a friend check, whose response
 * opens one of two profile screens.
 */
package com.norvira.android.ui.fragments.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norvira.android.R;
import com.norvira.android.activities.ActivityDetail;
import com.norvira.android.activities.GroupDetailActivity;
import com.norvira.android.activities.ProfileCardActivity;
import com.norvira.android.activities.UserProfileActivity;
import com.norvira.android.adapter.WhatsupAdapter;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.models.FriendsModel;
import com.norvira.android.models.WhatsupModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ui.fragments.feeds.FeedsOptionFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

public class WhatsupFragment extends BaseFragment implements View.OnClickListener, WebServiceCallCompleteListener,
        AdapterView.OnItemClickListener {

    /**
     * Request ids passed to each async call and handed back as serviceCallerId, so onCallComplete
     * can tell which response arrived; only their distinctness matters.
     */
    private static final int GET_MOST_FOLLOWED_GROUP_RESPONSE = 333;

    private static final int GET_TOP_USERS_RESPONSE = 111;

    private static final int GET_MOST_FOLLOWED_ACTIVITY_RESPONSE = 222;

    private static final int GET_ISFRIEND_RESPONSE = 334;

    /**
     * Section codes are stored in each row's choose value.
     */
    private static final int TOP_USERS = 1;

    private static final int GROUP = 2;

    private static final int ACTIVITY = 3;
    
    ListView listItems;

    TextView btnKembali;


    WhatsupAdapter 	whatsupAdapter;
    
    /**
     * nameFriend and friendId are set in onItemClick and read later in the friend-check callback,
     * carrying the tapped user across the asynchronous request.
     */
    String nameFriend = null;
    String ageFriend = null;
    int friendId = 0;
    
    /**
     * Flat copy of every row handed to the adapter, headers included, in the same order;
     * onItemClick relies on a list position here matching the tapped row.
     */
    private List<WhatsupModel> whatsupList2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        whatsupList2 = new ArrayList<WhatsupModel>();
        // Starts the request chain; the groups and activities requests are only started from
        // onCallComplete after the previous response.
        getTopUsers();
    }
    
    /**
     * Sends the logged-in user's id as the POST body; the response comes back under
     * GET_TOP_USERS_RESPONSE.
     */
    private void getTopUsers(){        
       WhatsupModel whatsupModel = new WhatsupModel();		           
       whatsupModel.setUserId(PreferenceStore.getUserId(getActivity()));
		
       // last argument: 1 = POST
       WebService<WsModel> getTopUsersWs = new WebService<WsModel>(whatsupModel, "https://www.app.example/webapi/Users/GetTopUsers", WhatsupModel[].class,
               WebService.TYPE_POST);
       AsyncWebServiceAdapter<WsModel> getTopUsersWsAdapter = new AsyncWebServiceAdapter<WsModel>();
       // The host activity is cast to WebServiceCheckTokenListener, so any activity hosting this
       // fragment must implement it or this cast throws ClassCastException.
       getTopUsersWsAdapter.getResponseArrayWithCheckTokenExpired(getTopUsersWs, this, GET_TOP_USERS_RESPONSE, (WebServiceCheckTokenListener)getActivity());
       showProgressDialog(getString(R.string.loading_prog_dialog_msg));
    }
    
    /**
     * Unlike the top-users call, this GET sends no request body.
     */
    private void getMostFollowedGroup(){       
		// last argument: 0 = GET
		WebService<WsModel> getMostFollowedGroupWs = new WebService<WsModel>("https://www.app.example/webapi/Group/GetMostFollowedGroup", WhatsupModel[].class,
                WebService.TYPE_GET);
        AsyncWebServiceAdapter<WsModel> getMostFollowedGroupWsAdapter = new AsyncWebServiceAdapter<WsModel>();
        getMostFollowedGroupWsAdapter.getResponseArrayWithCheckTokenExpired(getMostFollowedGroupWs, this, GET_MOST_FOLLOWED_GROUP_RESPONSE, (WebServiceCheckTokenListener)getActivity());
        showProgressDialog(getString(R.string.loading_prog_dialog_msg));
    }
    
    private void getMostFollowedActivity(){       
		WebService<WsModel> getMostFollowedActivityWs = new WebService<WsModel>("https://www.app.example/webapi/Activity/GetMostFollowedActivity", WhatsupModel[].class,
                WebService.TYPE_GET);
        AsyncWebServiceAdapter<WsModel> getMostFollowedActivityWsAdapter = new AsyncWebServiceAdapter<WsModel>();
        getMostFollowedActivityWsAdapter.getResponseArrayWithCheckTokenExpired(getMostFollowedActivityWs, this, GET_MOST_FOLLOWED_ACTIVITY_RESPONSE, (WebServiceCheckTokenListener)getActivity());
        showProgressDialog(getString(R.string.loading_prog_dialog_msg));
    }
    
    private void getCheckFriend(int id) {
    	FriendsModel friendsModel = new FriendsModel();
    	// The stored FriendId preference wins when present; the passed id is only the fallback
    	// default.
    	friendsModel.setUserId(prefs.getInt("UserId", 0));
    	friendsModel.setFriendId(prefs.getInt("FriendId", id));
		WebService<WsModel> loginWS = new WebService<WsModel>(friendsModel, "https://www.app.example/webapi/UserFriend/IsUserFriend",
				FriendsModel.class, WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> logInWSAdapter = new AsyncWebServiceAdapter<WsModel>();
		// Uses the string-response variant, so the GET_ISFRIEND_RESPONSE branch parses the JSON
		// itself with Gson.
		logInWSAdapter.getResponseStringWithCheckTokenExpired(loginWS, this, GET_ISFRIEND_RESPONSE, (WebServiceCheckTokenListener)getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_menu_whatsup, container, false);

        btnKembali = (TextView) view.findViewById(R.id.btnKembali);
        btnKembali.setOnClickListener(this);
        
        listItems = (ListView) view.findViewById(R.id.listItems);       

        whatsupAdapter = new WhatsupAdapter(getActivity());
        listItems.setAdapter(whatsupAdapter);
        listItems.setOnItemClickListener(this);
        
        
                
        return view;
    }

    @Override
    public void onClick(View v) {        
        if (v.getId() == R.id.btnKembali) {
            FragmentTransaction rightFragment = getActivity().getSupportFragmentManager().beginTransaction();
            FeedsOptionFragment feedsOptionFragment = new FeedsOptionFragment();
            rightFragment.setTransitionStyle(8192);
            rightFragment.replace(R.id.rightMenuFrame, feedsOptionFragment);
            rightFragment.commit();
        }      
    }

	@Override
	public void onCallComplete(Object result, int serviceCallerId) {
		// Responses arriving after the fragment is detached are dropped; since each next request
		// is started from here, detaching also ends the chain.
		if(isAdded()){
			if(serviceCallerId == GET_TOP_USERS_RESPONSE) {
				if(result != null) {
					WhatsupModel whatsupModel[] = (WhatsupModel[])result;
					// The section is shown only when the first element's code is not 2; a code of
					// 2 takes the no-data branch.
					if(whatsupModel[0].getCode() != 2) {
						List<WhatsupModel> whatsupList = new ArrayList<WhatsupModel>();	
						// section header row
						WhatsupModel wa = new WhatsupModel();
						// Only the header gets a type; data rows keep the type the server sent and
						// receive just the section code through setChoose.
						wa.setType(TOP_USERS);
						wa.setChoose(TOP_USERS);
						whatsupList.add(wa);
						whatsupList2.add(wa);
						for(WhatsupModel whatsup : whatsupModel) {
							whatsup.setChoose(TOP_USERS);
							whatsupList2.add(whatsup);
							whatsupList.add(whatsup);
							}
						// The adapter receives only this section's rows, while whatsupList2 keeps
						// growing across all three sections.
						whatsupAdapter.addObjects(whatsupList);
					} else {
						// whatsupList2 gets nothing here and the adapter gets an empty list, so
						// neither gains rows and positions stay matched.
						whatsupAdapter.addObjects(new ArrayList<WhatsupModel>());
						Toast.makeText(getActivity(), R.string.lbl_no_data, Toast.LENGTH_SHORT).show();
					}
				}
				// Runs even when result is null, so a failed top-users call still closes the
				// dialog and moves on to groups.
				closeProgressDialog();
				getMostFollowedGroup();
			} else if(serviceCallerId == GET_MOST_FOLLOWED_GROUP_RESPONSE) {
				if(result != null) {
					WhatsupModel whatsupModel[] = (WhatsupModel[])result;
					if(whatsupModel[0].getCode() != 2) {
						List<WhatsupModel> whatsupList = new ArrayList<WhatsupModel>();	
						WhatsupModel wa = new WhatsupModel();
						wa.setType(GROUP);
						wa.setChoose(GROUP);
						whatsupList.add(wa);
						whatsupList2.add(wa);
						for(WhatsupModel whatsup : whatsupModel) {
							whatsup.setChoose(GROUP);
							whatsupList2.add(whatsup);
							whatsupList.add(whatsup);
						}
						whatsupAdapter.addObjects(whatsupList);
					} else {
						whatsupAdapter.addObjects(new ArrayList<WhatsupModel>());
						Toast.makeText(getActivity(), R.string.lbl_no_data, Toast.LENGTH_SHORT).show();
					}
				}
				closeProgressDialog();
				getMostFollowedActivity();
			} else if(serviceCallerId == GET_MOST_FOLLOWED_ACTIVITY_RESPONSE) {
				if(result != null) {
					WhatsupModel whatsupModel[] = (WhatsupModel[])result;
					if(whatsupModel[0].getCode() != 2) {						
						List<WhatsupModel> whatsupList = new ArrayList<WhatsupModel>();	
						WhatsupModel wa = new WhatsupModel();
						wa.setType(ACTIVITY);
						wa.setChoose(ACTIVITY);
						whatsupList.add(wa);
						whatsupList2.add(wa);
						for(WhatsupModel whatsup : whatsupModel) {
							whatsup.setChoose(ACTIVITY);
							whatsupList2.add(whatsup);
							whatsupList.add(whatsup);
						}
						whatsupAdapter.addObjects(whatsupList);
					} else {
						whatsupAdapter.addObjects(new ArrayList<WhatsupModel>());
						Toast.makeText(getActivity(), R.string.lbl_no_data, Toast.LENGTH_SHORT).show();
					}
				}				
				// Last section: no further request follows.
				closeProgressDialog();
			} else if(serviceCallerId == GET_ISFRIEND_RESPONSE) {
				// Closed before parsing so the early return below never leaves the dialog showing.
				closeProgressDialog();
				if(result != null) {
					Gson gson = new Gson();
	 				FriendsModel friendsModel = null;
	 				try {
						// A parse failure is swallowed, leaving friendsModel null and ending the
						// handler without navigation.
						friendsModel = gson.fromJson(result.toString(), FriendsModel.class);
					} catch (Exception e) {
					}
					if(friendsModel == null) {
						return;
					}
					// Code 1 opens the full profile by id; code 2 opens the profile card with name
					// and id; any other code does nothing.
					if(friendsModel.getCode() == 1) {
						Intent i = new Intent(getActivity(), UserProfileActivity.class);
						i.putExtra("friendId", friendId);
						startActivity(i);
					} else if(friendsModel.getCode() == 2) {
		            	Intent i = new Intent(getActivity(), ProfileCardActivity.class);
		            	i.putExtra("nameFriend", nameFriend);
		            	i.putExtra("friendId", friendId);
		            	startActivity(i);
					}
				}
			}
		}
        
    }

	@Override
	public void onError(String errorMessage) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		WhatsupModel whatsupModel = new WhatsupModel();
		int whatsupChoose = 0;
		int userId = 0;
		String groupName = null;
		int groupMemberCount = 0;
		String descActi = null;
		String NameActi = null;
		String DateAkti = null;
		String Desc = null;
			
		// Each pass reads the same row, whatsupList2.get(position), so the values end up as that row's.
		// An empty list skips the loop, leaves whatsupChoose at 0, and no branch runs.
		for (WhatsupModel whatsupModel2 : whatsupList2) {
			WhatsupModel row = whatsupList2.get(position);
			whatsupChoose = row.getChoose();
			friendId = row.getUserId();
			nameFriend = row.getFirstName()+" "+row.getLastName();
			userId = row.getUserId();
            groupName = row.getGroupName();
            groupMemberCount = row.getMemberCount();
            descActi = row.getActivityName();
            NameActi = row.getActivityName();
            DateAkti = row.getCreatedDate();
            Desc = row.getDescription();
		}	

		// For example, two top users and one group give rows header(1), user, user, header(2),
		// group, so position 4 reads the group row with choose 2 and takes the GROUP branch.
		if(whatsupChoose == TOP_USERS) {
			getCheckFriend(friendId);
		} else if(whatsupChoose == GROUP) {
			// The row's userId value is stored as the group id, and GroupDetailActivity is started
			// with no extras, so the group details travel only through PreferenceStore.
			PreferenceStore.setGroupId(getActivity().getApplicationContext(), userId);						
			PreferenceStore.setGroupName(getActivity().getApplicationContext(), groupName);
			PreferenceStore.setGroupMemberCount(getActivity().getApplicationContext(), groupMemberCount);
			PreferenceStore.setGroupDescription(getActivity().getApplicationContext(), Desc);			
			Intent groupIntent = new Intent(getActivity(), GroupDetailActivity.class);
			startActivity(groupIntent);			
		}  else if(whatsupChoose == ACTIVITY) {
			Intent activityIntent = new Intent(getActivity(), ActivityDetail.class);
			// title and subTitle both carry the activity name.
			activityIntent.putExtra("title", descActi);
			activityIntent.putExtra("subTitle", NameActi);
			activityIntent.putExtra("dateAktivitas", DateAkti);
			activityIntent.putExtra("description", Desc);			
			// The row's getUserId() is the activity's id: ActivityDetail loads the activity by it.
			activityIntent.putExtra("IsFromNotification", true);
			activityIntent.putExtra("ActivityUserId", userId);
			startActivity(activityIntent);
		} 		
	}
    
}
