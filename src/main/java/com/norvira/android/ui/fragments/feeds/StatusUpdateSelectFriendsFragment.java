/*
 * Lets the user pick friends to tag in a status update, then hands the choice back to the status
 * screen. onCreate sets up the custom top bar with a confirm button and requests the user's
 * friends. onCallComplete stores the reply in listFriendsModel and feeds it to the adapter built
 * in onCreateView. Typing in the search box runs FriendsFilter over listFriendsModel and swaps the
 * adapter's rows for the matches. Checking a row adds that friend to the selection lists;
 * confirming writes a names line and an id array into the incoming arguments Bundle and replaces
 * this fragment with a StatusUpdateFragment.
 */
package com.norvira.android.ui.fragments.feeds;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

public class StatusUpdateSelectFriendsFragment extends BaseFragment
implements View.OnClickListener, WebServiceCallCompleteListener{

	/**
	 * Request id passed with the friends call; onCallComplete ignores replies carrying any other
	 * id.
	 */
	private static final int GET_USER_FRIENDS_RESPONSE = 111;
	
	/**
	 * The arguments this fragment was created with. onClick writes the selection into this same
	 * Bundle and passes it on, so keys set by earlier screens travel forward with it.
	 */
	Bundle			 bundle;
	
	ListView 		 friendsListView;
	EditText		 txtSearch;
	
	/**
	 * Full list of friends from the server and the source FriendsFilter searches, so narrowing the
	 * shown rows never shrinks it.
	 */
	List<FriendsModel> listFriendsModel;
	/**
	 * Friends currently checked, in the order they were checked; this order sets the order of
	 * names and ids built on confirm.
	 */
	List<FriendsModel> selectedFriendsList;
 	/**
 	 * String form of each checked friend's getFriendUserId, kept in step with selectedFriendsList
 	 * by onCheckedChanged.
 	 */
 	List<String>	   selectedFriendsUserId;
	
	TextView	txtTitle;
	ImageView 	rightMenuButton;
	
	UserFriendsAdapter friendsAdapter;
	
	/**
	 * Bitmap set through setImage and handed unchanged to the next StatusUpdateFragment, so a
	 * photo picked earlier survives the trip through this screen.
	 */
	Bitmap image;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		bundle 					= getArguments();
		
		listFriendsModel 		= new ArrayList<FriendsModel>();
		selectedFriendsList 	= new ArrayList<FriendsModel>();
		selectedFriendsUserId 	= new ArrayList<String>();
		
		
		
		// Action bar
		getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSherlockActivity().getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSherlockActivity().getSupportActionBar().setCustomView(R.layout.top_bar_sub_layout);
		// Once the custom top bar is shown, txtTitle and rightMenu are looked up through the
		// activity rather than through this fragment's view.
		getSherlockActivity().getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		// Action bar title
		txtTitle 				= (TextView) getSherlockActivity().findViewById(R.id.txtTitle);
		txtTitle.setText(getString(R.string.lbl_pilih_teman));
		
		// Right menu button in top bar
		rightMenuButton 		= (ImageView) getSherlockActivity().findViewById(R.id.rightMenu);
		rightMenuButton.setImageResource(R.drawable.icon_ok_on_header);
		// Top-bar clicks go to onClick, where the R.id.rightMenu case confirms the selection.
		rightMenuButton.setOnClickListener(this);
		
		// Starts the friends request once per fragment creation; the reply comes back to
		// onCallComplete under GET_USER_FRIENDS_RESPONSE.
		callInitWebServices();	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_status_update_friends, container, false);
		
		// The adapter is given listFriendsModel itself, the same list the filter searches.
		friendsAdapter 	= new UserFriendsAdapter(getActivity(), R.layout.row_user_friends_items, listFriendsModel);
		
		friendsListView   = (ListView) view.findViewById(R.id.listFriends);
		friendsListView.setAdapter(friendsAdapter);
		friendsListView.setTextFilterEnabled(true);
		
		txtSearch 		= (EditText) view.findViewById(R.id.txtSearch);
		txtSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change re-runs the shared FriendsFilter with the whole current text; an
				// empty text brings back every friend through the filter's else branch.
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
		
		return view;
	}
	
	/**
	 * Posts a BaseModel holding only the signed-in user's id and asks for the reply as a
	 * FriendsModel array. The activity must implement WebServiceCheckTokenListener, since
	 * getActivity() is cast to it in the call.
	 */
	private void callInitWebServices() {
		
		BaseModel baseModel = new BaseModel();
		baseModel.setUserId(PreferenceStore.getUserId(getActivity()));
	
		WebService<WsModel> getFriendsWs = new WebService<WsModel>(baseModel, "https://www.socialapp.example/webapi/UserFriend/GetUserFriends", FriendsModel[].class, WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> getFriendsWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		
		getFriendsWsAdapter.getResponseArrayWithCheckTokenExpired(getFriendsWs, this, GET_USER_FRIENDS_RESPONSE, (WebServiceCheckTokenListener) getActivity());
		
	}

	@Override
	public void onCallComplete(Object data, int ws_id) {
		// isAdded() drops replies that arrive after the fragment has left its activity, so the
		// adapter is not touched then.
		if(isAdded() && ws_id == GET_USER_FRIENDS_RESPONSE){
			if(data!=null){
				FriendsModel[] friendsModel = (FriendsModel[]) data;
				// When the first element's code is 2, nothing is stored and the adapter gets an
				// empty list; any other code copies every element into listFriendsModel and the
				// adapter.
				if(friendsModel[0].getCode()!= 2){
					List<FriendsModel> friendsList = new ArrayList<FriendsModel>();
					for(FriendsModel friend : friendsModel){	
						friendsList.add(friend);
					}
					// Appends rather than replaces, so a second reply would add its friends after
					// the first.
					listFriendsModel.addAll(friendsList);
					friendsAdapter.addObjects(friendsList);
				}else{
					friendsAdapter.addObjects(new ArrayList<FriendsModel>());
				}
			}
		}
	}

	@Override
	public void onError(String message) {
		
	}
	
	/**
	 * Confirming needs at least one checked friend; with none, the confirm button does nothing.
	 */
	private boolean isValidationSuccess() {
		
		boolean status = false;
		
		if(selectedFriendsList.size() > 0){
			status = true;
		}
		
		return status;
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rightMenu:
			if(isValidationSuccess()){
				FriendsModel friends;
				StringBuilder sb = new StringBuilder();
				sb.append("- Bersama ");
				for(int i = 0; i< selectedFriendsList.size(); i++){
					friends = selectedFriendsList.get(i);
					sb.append(friends.getFullName());
					
					// size minus i is 1 only at the last index, so commas go between names but not
					// after the last: for three friends A, B, C the text becomes "- Bersama A, B,
					// C".
					if(selectedFriendsList.size()-i != 1){
						sb.append(", ");
					}
				}
				
				// Collects each selected friend's getUserId in selection order; friends with ids 7
				// and 9 give [7, 9].
				int[] taggedId = new int[selectedFriendsList.size()];
				for(int i = 0; i < selectedFriendsList.size(); i++){
					taggedId[i] = selectedFriendsList.get(i).getUserId();
				}
				
				// These key names are the ones StatusUpdateSettingFragment reads back for the tag
				// line and the tagged ids.
				bundle.putIntArray("Selected Friends User Id", taggedId);
				bundle.putString("With Friends", sb.toString());
				
				FragmentTransaction ft;
				FragmentManager fm;
				
				fm		= getActivity().getSupportFragmentManager();
				ft      = fm.beginTransaction();
							
				StatusUpdateFragment statusUpdateFragment = new StatusUpdateFragment();
				statusUpdateFragment.setImage(image);
				statusUpdateFragment.setArguments(bundle);
				// Fills fragmentContainer with a new StatusUpdateFragment that carries the updated
				// Bundle and the image.
				ft.replace(R.id.fragmentContainer, statusUpdateFragment);
				ft.commit();
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Binds each friend row to an avatar, a name and a checkbox, serves as the checkbox listener
	 * for every row, and supplies FriendsFilter for searching. The selection it edits lives in the
	 * outer fragment.
	 */
	public class UserFriendsAdapter extends NorviraBaseAdapter<FriendsModel> implements CompoundButton.OnCheckedChangeListener, Filterable {

		Context context;
		List<FriendsModel> friendsList;
		ImageLoader		   imageLoader;
		Filter			   filter;
		
		Fragment fragment;
		
		public UserFriendsAdapter(Context context, int resourceId, List<FriendsModel> friendsList) {
			super(context, resourceId);
			this.context = context;
			this.friendsList = friendsList;
			this.imageLoader = new ImageLoader(context,R.drawable.no_pic_avatar);
		}
		
		public UserFriendsAdapter(Context context, Fragment fragment, int resourceId, List<FriendsModel> friendsList) {
			super(context, fragment, resourceId);
			this.context        = context;
			this.fragment       = fragment;
			this.friendsList    = friendsList;
			this.imageLoader    = new ImageLoader(context,R.drawable.no_pic_avatar);
		}
		
		/**
		 * Returns the outer fragment's list itself, so callers see later checks and unchecks.
		 */
		public List<FriendsModel> getSelectedFriendsList(){
			return selectedFriendsList;
		}

		@Override
		public void setItemView(int position, View view) {
			
			ImageView profilePhoto  = (ImageView) view.findViewById(R.id.imgProfilePhoto);
			
			TextView userName 		= (TextView) view.findViewById(R.id.lblUserName);
			
			CheckBox chkOption 		= (CheckBox) view.findViewById(R.id.chkOption);
			// Because the listener is attached before the box is set at the end of this method,
			// restoring a reused row's box also passes through onCheckedChanged, which then
			// applies the same state to the friend at the tagged position.
			chkOption.setOnCheckedChangeListener(this);
						
			FriendsModel friends 	= getItem(position);
			
			if (friends != null) {
				
				imageLoader.DisplayImage(friends.getProfileImage(), profilePhoto, AttributeSet.Params.FLAG_ROUNDED_CORNER);
				userName.setText(friends.getFirstName() +" "+ friends.getLastName());

				// The position in the tag is how onCheckedChanged finds which friend a box belongs
				// to.
				chkOption.setTag(position);
			}

			// A null item shows unchecked; otherwise the box mirrors the model's flag, so a
			// recycled row never keeps the previous friend's tick.
			chkOption.setChecked(friends != null && friends.isChecked());
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The tag is the row's position in the shown (possibly filtered) rows.
			int index = (Integer) buttonView.getTag();
			
			FriendsModel friends = getItem(index);
			// Storing the flag on the model keeps the tick after scrolling or filtering, because
			// setItemView reads it back.
			friends.setChecked(isChecked);
			
			if(isChecked){
				
				// The contains checks keep both lists free of duplicates when the same friend is
				// checked again, for example after its row is rebound.
				if(!selectedFriendsUserId.contains(String.valueOf(friends.getFriendUserId()))){
					selectedFriendsUserId.add(String.valueOf(friends.getFriendUserId()));
				}
				
				if(!selectedFriendsList.contains(friends)){
					selectedFriendsList.add(friends);
				}
			}else{
				// Removal is by value; removing an id or friend that is absent leaves the lists
				// unchanged.
				selectedFriendsUserId.remove(String.valueOf(friends.getFriendUserId()));
				selectedFriendsList.remove(friends);
			}
		}
		
		@Override
	    public Filter getFilter() {
	        // Created on first use and reused for every later search.
	        if(filter == null)
	        {
	            filter = new FriendsFilter();
	        }
	        return filter;
	    }
    }
	
	//Filter class
	public class FriendsFilter extends Filter
	{
	     
	    @Override
	    protected FilterResults performFiltering(CharSequence constraint) {
	        // Matching is case-insensitive: the query and each getFullName are both lowercased, so
	        // "an" matches a name containing "AN".
	        constraint = constraint.toString().toLowerCase();
	        FilterResults filterResults = new FilterResults();
	        if(constraint != null && constraint.toString().length() > 0) 
	        {
	            List<FriendsModel> listF = new ArrayList<FriendsModel>();
	            for(int i = 0; i < listFriendsModel.size(); i++)
	            {
	                FriendsModel f = listFriendsModel.get(i);
	                if(f.getFullName().toLowerCase().contains(constraint)){
	                	listF.add(f);
	                }
	                    
	            }
	            filterResults.count = listF.size();
	            filterResults.values = listF;
	        } 
	        else 
	        {
	            filterResults.count = listFriendsModel.size();
	            // The empty-query result is listFriendsModel itself, not a copy.
	            filterResults.values = listFriendsModel;
	        }
	        return filterResults;
	    }
	 
	    /*Notifies the data with new filtered values*/
	    @Override
	    protected void publishResults(CharSequence contraint, FilterResults results) {
	        List<FriendsModel> resultData = new ArrayList<FriendsModel>();
	         
	        resultData = (List<FriendsModel>) results.values;
	        // Swaps the adapter's rows wholesale: clear, then add the matches.
	        friendsAdapter.clearObjects();
	        friendsAdapter.addObjects(resultData);
	    }
	}

	
	/**
	 * Sets the bitmap that onClick forwards to the next StatusUpdateFragment.
	 */
	public void setImage(Bitmap image){
		this.image = image;
	}

}
