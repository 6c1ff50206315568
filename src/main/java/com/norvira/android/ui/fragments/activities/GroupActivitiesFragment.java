/*
 * Lists the user's activities in a ListView and opens a detail screen for a tapped row.
 * onCreateView builds the adapter and list. onResume empties the adapter and posts the user id,
 * index and offset from prefs to GetUserActivities. onCallComplete appends the returned
 * ActivityModel array to both the adapter and activityData. A row tap reads activityData at the
 * tapped position and passes its fields as Intent extras to ActivityDetail, so activityData must
 * hold the same items in the same order as the adapter.
 */
package com.norvira.android.ui.fragments.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvira.android.R;
import com.norvira.android.activities.ActivityDetail;
import com.norvira.android.adapter.ActivityAdapter;
import com.norvira.android.models.ActivityModel;
import com.norvira.android.models.GA_Singleton;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

public class GroupActivitiesFragment extends BaseFragment implements View.OnClickListener,WebServiceCallCompleteListener{
	TextView btnKembali;
	private TextView rightImage;
	private TextView leftImage;
	ActivityAdapter grupAdapter;
	/**
	 * Parallel copy of the rows shown by grupAdapter; onItemClick indexes it by list position, so
	 * it must stay in step with the adapter.
	 */
	List<ActivityModel> activityData = new ArrayList<ActivityModel>();
	/**
	 * Request code passed with the call and checked in onCallComplete to recognise the activities
	 * response.
	 */
	private final static int GET_ALL_GROUPS_RESPONSE = 111;

	ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("GA", "RESUME");
		// grupAdapter is created in onCreateView, which the fragment lifecycle runs before
		// onResume, so it is set here; clearing it first keeps a resume from stacking the reloaded
		// rows onto the old ones.
		grupAdapter.clearObjects();
		grupAdapter.refresh();
		callInitWebServices();
		// activityData is replaced after the request is issued; responses handled in
		// onCallComplete append to this new list.
		activityData = new ArrayList<ActivityModel>();
	}

	private void callInitWebServices()
	{
		Log.d("GA", "INITWS");
		ActivityModel activityModel = new ActivityModel();
		// Paging values come from prefs, defaulting to 0 for index and 10 for offset when the keys
		// are absent.
		activityModel.setUserId(prefs.getInt("UserId", 0));
		activityModel.setIndex(prefs.getInt("index",0));
		activityModel.setOffset(prefs.getInt("offset",10));

		WebService<WsModel> getGroupWs = new WebService<WsModel>(
				activityModel,
				"https://www.app-server.example/webapi/Activity/GetUserActivities",
				ActivityModel[].class, WebService.TYPE_POST);

		AsyncWebServiceAdapter<WsModel> getGroupWsAdapter = new
				AsyncWebServiceAdapter<WsModel>();
		// The hosting activity must implement WebServiceCheckTokenListener, or this cast throws
		// ClassCastException.
		getGroupWsAdapter.getResponseArrayWithCheckTokenExpired(getGroupWs, this,
				GET_ALL_GROUPS_RESPONSE, (WebServiceCheckTokenListener) getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.d("GA", "MASUK CREATE VIEW");
		View view = inflater.inflate(R.layout.fragment_group_list, container, false);

		grupAdapter = new ActivityAdapter(getActivity(), R.layout.group_option_row_layout2);

		listView = (ListView) view.findViewById(R.id.listItems);
		listView.setAdapter(grupAdapter);
		listView.setOnItemClickListener(listviewListener);

		return view;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCallComplete(Object result, int callType) {
		// Drops responses that arrive after the fragment is detached, when getActivity returns
		// null for the Toast and adapter.
		if (!isAdded())
		{
			return;
		}
		if (callType == GET_ALL_GROUPS_RESPONSE && result != null)
		{
			ActivityModel[] group = (ActivityModel[]) result;
			// A first element whose code is 3 or 2 is treated as no data: an empty list is added
			// and a short Toast is shown.
			if (group[0].getCode() == 3 || group[0].getCode() == 2)
			{
				List<ActivityModel> objects = new ArrayList<ActivityModel>();
				grupAdapter.addObjects(objects);
				Toast.makeText(getActivity(), R.string.lbl_no_data, Toast.LENGTH_SHORT).show();
			}
			else
			{
				List<ActivityModel> objects = new ArrayList<ActivityModel>();
				// Each returned model goes to both activityData and the adapter in response order,
				// which keeps position lookups in onItemClick aligned.
				for (ActivityModel activityModel : group) {
					activityData.add(activityModel);
					objects.add(activityModel);
				}
				grupAdapter.addObjects(objects);
			}
		}

	}

	@Override
	public void onError(String errorMessage) {
	}

	private AdapterView.OnItemClickListener listviewListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			GA_Singleton.trackEvent(getActivity(), "Aktivitas", "User selected an activity from Activity List", "", 1);
			String title = null;
			String subTitle = null;
			String dateAktivitas= null;
			String description= null;
			String locationName= null;
			String startTime= null;
			String endTime= null;
			String startDate= null;
			String endDate= null;

			int activityIndividualId= 0;
			int activityUserId= 0;
			int countDatang= 0;
			int creatorUserId = 0;
			// Every pass reads the same element at position, so the values left after the loop are
			// that element's fields; with an empty activityData the body never runs and nextPage
			// receives the null and zero defaults.
			for (ActivityModel a : activityData) {

				ActivityModel objects = activityData.get(position);
				title = objects.getActivityName();
				subTitle = objects.getActivityName();
				dateAktivitas = objects.getCreatedDate();
				description = objects.getDescription();

				activityUserId = objects.getUserId();
				countDatang = objects.getAttendStatus();
				activityIndividualId = objects.getActivityIndividualId();
				creatorUserId = objects.getCreatorUserId();
				locationName = objects.getLocationName();
				// Keeps the part before the first "T" as the start date; getStartDateTime must be
				// non-null.
				String[] date = objects.getStartDateTime().split("T"); 
				startDate = date[0];
				// Drops the last three characters, so "09:30:00" becomes "09:30"; a string shorter
				// than three characters makes substring throw.
				startTime = objects.getStartTime().substring(0, objects.getStartTime().length()-3);
				if (objects.getEndDateTime()!=null && !objects.getEndDateTime().equals("")){
					String[] END;
					END = objects.getEndDateTime().split("T");
					// split can return an empty array, for example for the input "T", in which
					// case endDate falls back to "Selesai" just as for a null or empty end
					// date-time.
					if (END !=null && END.length>0){
						endDate =  END[0];
					} else {
						endDate= "Selesai";
					}
				} else {
					endDate= "Selesai";
				}

				// Same trimming as startTime, applied to getEndTime.
				endTime = objects.getEndTime().substring(0, objects.getEndTime().length()-3);



			}
			nextPage(title,subTitle,dateAktivitas,description,locationName,activityUserId, countDatang, activityIndividualId,creatorUserId,startDate,endDate,startTime,endTime);
		}
	};

	/**
	 * Copies each argument into an Intent extra for ActivityDetail; individualActivityId is stored
	 * under the key "individualId" and the others under their own parameter names.
	 */
	public void nextPage(String title, String subTitle,String dateAktivitas,String description,String locationName,int activityUserId, int countDatang, int individualActivityId, int creatorUserId,String startDate,String endDate, String startTime, String endTime) {
		Intent intent = new Intent(getActivity(), ActivityDetail.class);
		intent.putExtra("title",title);
		intent.putExtra("subTitle",subTitle);
		intent.putExtra("dateAktivitas",dateAktivitas);
		intent.putExtra("description",description);
		intent.putExtra("activityUserId",activityUserId);
		intent.putExtra("countDatang",countDatang);
		intent.putExtra("individualId",individualActivityId);
		intent.putExtra("creatorUserId",creatorUserId);
		intent.putExtra("locationName",locationName);
		intent.putExtra("startDate",startDate);
		intent.putExtra("endDate",endDate);
		intent.putExtra("startTime",startTime);
		intent.putExtra("endTime",endTime);


		startActivity(intent);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
