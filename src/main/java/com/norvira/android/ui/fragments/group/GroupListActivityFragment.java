/*
 * Lists the activities of the group id kept in PreferenceStore and opens a detail screen for a
 * tapped activity. onCreate reads that id, creates an empty activityData list and requests
 * GetUserActivities with index and offset taken from prefs. onCallComplete adds each returned
 * activity to both activityData and the adapter. The click listener therefore reads activityData
 * by row position and passes that activity's fields to nextPage, which puts them in an
 * ActivityDetail intent.
 */
package com.norvira.android.ui.fragments.group;

import android.content.Intent;
import android.os.Bundle;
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
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.models.ActivityModel;
import com.norvira.android.models.GroupModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

public class GroupListActivityFragment extends BaseFragment implements
		View.OnClickListener, WebServiceCallCompleteListener {

	private static final int GET_ALL_GROUPS_RESPONSE = 111;

	TextView btnKembali;

	ActivityAdapter grupAdapter;
	ListView listView;

	private TextView rightImage;
	private TextView leftImage;
	/**
	 * Grows by each response that has data and is never cleared. The click listener reads row
	 * positions from it, so it must stay in the same order as the adapter's rows.
	 */
	List<ActivityModel> activityData;
	private int groupUserId;

	/**
	 * Copies the tapped activity's fields and hands them to nextPage.
	 */
	private AdapterView.OnItemClickListener listviewListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			String title = null;
			String subTitle = null;
			String dateAktivitas = null;
			String description = null;
			int activityUserId = 0;
			int countDatang = 0;
			int creatorUserId = 0;

			// values stay unset when no activities have been loaded
			for (ActivityModel am : activityData) {
				// Every pass reads the same position, so the values end up as those of the tapped
				// row. For example, with 3 activities loaded and position 1, all three passes copy
				// item 1.
				ActivityModel model = activityData.get(position);
				title = model.getActivityName();
				// subTitle is filled from the activity name as well, so both extras carry the same
				// text.
				subTitle = model.getActivityName();
				dateAktivitas = model.getCreatedDate();
				description = model.getDescription();
				activityUserId = model.getUserId();
				// countDatang receives the attend status value.
				countDatang = model.getAttendStatus();
				creatorUserId = model.getCreatorUserId();

			}

			nextPage(title, subTitle, dateAktivitas, description,
					activityUserId, countDatang, creatorUserId);

		}
	};
	private List<GroupModel> groupList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// GroupListFragment stores this id when a group row is tapped, so this fragment lists the
		// activities of that group.
		groupUserId = PreferenceStore.getGroupId(getActivity()
				.getApplicationContext());
		// Must exist before the request goes out, because onCallComplete adds to it.
		activityData = new ArrayList<ActivityModel>();
		callInitWebServices();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void callInitWebServices() {
		GroupModel groupModel = new GroupModel();
		groupModel.setUserId(groupUserId);
		// Index and offset come from the inherited prefs, defaulting to 0 and 10 when the keys are
		// absent.
		groupModel.setIndex(prefs.getInt("index", 0));
		groupModel.setOffset(prefs.getInt("offset", 10));

		WebService<WsModel> getGroupWs = new WebService<WsModel>(groupModel,
				"https://www.app-service.example/webapi/Activity/GetUserActivities",
				ActivityModel[].class, WebService.TYPE_POST);

		AsyncWebServiceAdapter<WsModel> getGroupWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		// The host activity must implement WebServiceCheckTokenListener, or this cast throws.
		getGroupWsAdapter.getResponseArrayWithCheckTokenExpired(getGroupWs,
				this, GET_ALL_GROUPS_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_group_list, container,
				false);
		grupAdapter = new ActivityAdapter(getActivity(),
				R.layout.group_option_row_layout2);
		listView = (ListView) view.findViewById(R.id.listItems);
		listView.setAdapter(grupAdapter);
		listView.setOnItemClickListener(listviewListener);
		return view;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCallComplete(Object response, int requestId) {
		// Drops responses that arrive after the fragment is detached.
		if (isAdded() == false)
			return;

		if (requestId == GET_ALL_GROUPS_RESPONSE) {
			if (response != null) {
				ActivityModel activityModel[] = (ActivityModel[]) response;
				// code 2 marks a response without data
				if (activityModel[0].getCode() != 2) {
					List<ActivityModel> groupList = new ArrayList<ActivityModel>();
					for (ActivityModel group : activityModel) {
						// The activity is also kept in activityData, because the click listener
						// looks rows up there rather than in the adapter.
						activityData.add(group);
						groupList.add(group);
					}
					grupAdapter.addObjects(groupList);
				} else {
					grupAdapter.addObjects(new ArrayList<ActivityModel>());
					Toast.makeText(getActivity(), R.string.lbl_no_data,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Errors are ignored, so the list keeps whatever it already shows.
	 */
	@Override
	public void onError(String response) {

	}

	/**
	 * The extra keys set below are the names under which ActivityDetail receives these values;
	 * renaming one here alone breaks that handoff.
	 */
	public void nextPage(String title, String subTitle, String dateAktivitas,
			String description, int activityUserId, int countDatang,
			int creatorUserId) {

		Intent activityIntent = new Intent(getActivity(), ActivityDetail.class);
		activityIntent.putExtra("title", title);
		activityIntent.putExtra("subTitle", subTitle);
		activityIntent.putExtra("dateAktivitas", dateAktivitas);
		activityIntent.putExtra("description", description);
		activityIntent.putExtra("activityUserId", activityUserId);
		activityIntent.putExtra("countDatang", countDatang);
		activityIntent.putExtra("creatorUserId", creatorUserId);

		startActivity(activityIntent);

	}

}
