/*
 * Shows one activity's details in a fragment, filled either from intent extras or, when opened
 * from a notification, from a web-service lookup whose reply arrives in onCallComplete. Both paths
 * copy values into the instance fields and then call showDetailFragment, which reads those fields,
 * so they must be set first. The options menu reads creatorUserId to decide whether to offer
 * editing, which is why the lookup path rebuilds the menu.
 */
package com.norvira.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norvira.android.R;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.models.ActivityModel;
import com.norvira.android.models.GA_Singleton;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.fragments.activities.ActivitiesAddNew;
import com.norvira.android.ui.fragments.activities.ActivitiesGroupDetailFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;

public class ActivityDetail extends BaseDetailActivity implements
		WebServiceCallCompleteListener {

	/**
	 * Request code passed with the async call and checked in onCallComplete to pick out this
	 * reply.
	 */
	private static final int GET_DETAILS_RESPONSE = 114;
	Bundle bundle;
	String title;
	String locationName;
	String startDate;
	String startTime;
	String endDate;
	String endTime;
	String description;
	String dateAktivitas;
	int activityUserId;
	int countDatang;
	int activityIndividualId;
	int creatorUserId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		
		PreferenceStore.getInstance();
		AttributeSet.Constants.TOKEN_STRING = PreferenceStore.getToken(this);
		
		bundle = this.getIntent().getExtras();
		
		// A notification carries only an id, so the details are fetched and the fragment is shown
		// later; other callers pass every field as extras under the keys read below.
		if (bundle!=null && bundle.getBoolean("IsFromNotification", false)) {
			int aktifitasUserId = bundle.getInt("ActivityUserId");
			getActivityDetails(aktifitasUserId);
		}else{
			title = bundle.getString("title");
			locationName = bundle.getString("locationName");
			dateAktivitas = bundle.getString("dateAktivitas");
			
			startDate = bundle.getString("startDate");
			endDate = bundle.getString("endDate");
			
			startTime = bundle.getString("startTime");
			endTime = bundle.getString("endTime");
			activityUserId = bundle.getInt("activityUserId");
			countDatang = bundle.getInt("countDatang");
			
			activityIndividualId = bundle.getInt("individualId");
			creatorUserId = bundle.getInt("creatorUserId");
			// Stored in a process-wide static, which the lookup path sets the same way, so it
			// holds the id of the last detail opened.
			AttributeSet.Constants.ACTIVITY_INDIVIDUAL_ID = activityIndividualId;
			
			// A missing description falls back to a fixed placeholder text shown in the fragment.
			if (bundle.getString("description") != null) {
				description = bundle.getString("description");
			}else{
				description = "Tidak ada deskripsi tentang aktifitas ini";
			}
			
			showDetailFragment();
		}
		
		
		
		GA_Singleton.trackEvent(this, "Aktivitas", "User opened an activity detail from 'Daftar Aktivitas'", "", 1);
	}

	/**
	 * Wraps the id in an ActivityModel as a POST body and sends it asynchronously with a
	 * token-expiry check; this activity is the completion listener, so the result returns through
	 * onCallComplete under GET_DETAILS_RESPONSE.
	 */
	public void getActivityDetails(int activityId){
		ActivityModel activityModel = new ActivityModel();
		activityModel.setActivityUserId(activityId);
		WebService<WsModel> ws = new WebService<WsModel>(activityModel, "https://www.datingapp.example/webapi/Activity/GetActivityDetails", ActivityModel.class, WebService.TYPE_POST);
		(new AsyncWebServiceAdapter<WsModel>()).getResponseObjectWithCheckTokenExpired(ws, ActivityDetail.this, GET_DETAILS_RESPONSE, this);
	}
	
	/**
	 * Adds a fresh detail fragment to content_frame built from whatever the fields hold at this
	 * moment, so every field must already be assigned.
	 */
	private void showDetailFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();

		FragmentTransaction transactionFragment = fragmentManager
				.beginTransaction();

		ActivitiesGroupDetailFragment groupFragment = new ActivitiesGroupDetailFragment();
		groupFragment.setItem(title, locationName, dateAktivitas, description, activityUserId, countDatang, activityIndividualId, startDate, endDate, startTime, endTime);

		transactionFragment.add(R.id.content_frame, groupFragment);
		transactionFragment.commit();
	}

	
	/**
	 * Other request codes and a null reply are ignored, leaving the screen without a detail
	 * fragment in that case.
	 */
	@Override
	public void onCallComplete(Object response, int requestCode) {
		if (requestCode == GET_DETAILS_RESPONSE) {
			ActivityModel actModel = (ActivityModel) response;
			if (actModel != null) {
				
				title = actModel.getActivityName();
				dateAktivitas = actModel.getCreatedDate();
				
				activityUserId = actModel.getActivityUserId();
				countDatang = actModel.getYesCount();
				activityIndividualId = actModel.getActivityIndividualId();
				creatorUserId = actModel.getCreatorUserId();
				// The menu was built before the creator was known: build it again.
				supportInvalidateOptionsMenu();
				
				locationName = actModel.getLocationName();
				// Keeps only the text before the first 'T' of the combined date-time value, so a
				// value shaped like dateTtime yields the date part; a null value becomes an empty
				// string.
				startDate = (actModel.getStartDateTime()!=null) ? actModel.getStartDateTime().split("T")[0]:"";
				startTime = actModel.getStartTime();
				
				endDate = (actModel.getEndDateTime()!=null) ? actModel.getEndDateTime().split("T")[0]:"";
				endTime = actModel.getEndTime();
				
				AttributeSet.Constants.ACTIVITY_INDIVIDUAL_ID = activityIndividualId;
				
				if (actModel.getDescription() != null) {
					description = actModel.getDescription();
				}else{
					description = "Tidak ada deskripsi tentang aktifitas ini";
				}
				
				showDetailFragment();
			}
		}
	}

	@Override
	public void onError(String message) {
	}
	
	@Override
	public void onStop() {
		super.onStop();
		GA_Singleton.stopTrack(this);
	}
	

	/**
	 * Builds one overflow submenu; the edit entry is added only when the logged-in user id equals
	 * creatorUserId, while the invite entry is always added.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
	    subMenu1 = menu.addSubMenu("");
	    
	    if(PreferenceStore.getUserId(this)==creatorUserId){
		    MenuItem subMenu1Item1 = subMenu1.add("Edit Aktivitas");
		    subMenu1Item1.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					FragmentManager frag = getSupportFragmentManager();
				    FragmentTransaction ft = frag.beginTransaction();
				    ActivitiesAddNew addnew = new ActivitiesAddNew();

					// This local bundle shadows the field and carries the current values to the
					// edit form under act_ keys.
					Bundle bundle = new Bundle();
					bundle.putString("act_title", title);
					bundle.putString("act_desc", description);
					bundle.putString("act_location", locationName);
					bundle.putString("act_start", startDate);
					bundle.putString("act_end", endDate);
					bundle.putString("act_startTime", startTime);
					bundle.putString("act_endTime", endTime);
					bundle.putInt("act_userId", activityUserId);
					addnew.setArguments(bundle);
				    
				    // Replacing content_frame with a back-stack entry lets Back return to the
				    // detail fragment; the tag Edit names the form fragment.
				    ft.replace(R.id.content_frame, addnew, "Edit");
				    ft.addToBackStack(null);
				    ft.commit();
					return false;
				}
			});
	    }
	    
	    MenuItem subMenu1Item2 = subMenu1.add("Undang Teman");
	    subMenu1Item2.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				startActivity(new Intent(getApplicationContext(), ActivityInviteFriend.class));
				return false;
			}
		});
	    // The submenu's own item is what appears in the action bar, drawn with the overflow icon
	    // and shown when there is room.
	    MenuItem subMenu1Item = subMenu1.getItem();
	    subMenu1Item.setIcon(R.drawable.abs__ic_menu_moreoverflow_holo_dark);
	    subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	    return true;
	}
}
