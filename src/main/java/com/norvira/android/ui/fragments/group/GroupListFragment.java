/*
 * Lists the user's groups and, on a tap, opens GroupDetailActivity and records the chosen group in
 * PreferenceStore. onCreate requests GetUserGroups with the user id, index and offset read from
 * prefs. onCallComplete rebuilds groupList from each response that has data and adds it to the
 * adapter. The click listener reads groupList by position to get the group's fields.
 * GroupListActivityFragment later reads the stored group id to choose which activities to load.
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
import com.norvira.android.activities.GroupDetailActivity;
import com.norvira.android.adapter.GroupAdapter;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.models.GroupModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

public class GroupListFragment extends BaseFragment implements View.OnClickListener,
		WebServiceCallCompleteListener {

	private static final int GET_ALL_GROUPS_RESPONSE = 111;

	TextView btnKembali;

	GroupAdapter grupAdapter;
	ListView listView;

	private TextView rightImage;
	private TextView leftImage;
	/**
	 * Stays null until the first response with data arrives, and is replaced by each such
	 * response, so it holds only the latest batch of groups.
	 */
	private List<GroupModel> groupList;

	private AdapterView.OnItemClickListener listviewListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {

			int groupUserId = 0;
			String description = null;
			String groupName = null;
			int groupMemberCount = 0;

			// Every pass reads the same position, so the values end up as those of the tapped row.
			// For example, with 4 groups and position 2, all four passes copy group 2.
			for (GroupModel grp : groupList) {
				GroupModel model = groupList.get(position);
				groupUserId = model.getUserId();
				groupName = model.getGroupName();
				groupMemberCount = model.getMemberCount();
				description = model.getDescription();

			}

			// nextPage only starts GroupDetailActivity, and none of these arguments are put into
			// its intent.
			nextPage(groupUserId, groupName, groupMemberCount);
			// the selected group is handed to the detail screen via preferences
			PreferenceStore.setGroupId(getActivity()
					.getApplicationContext(), groupUserId);
			PreferenceStore.setGroupName(getActivity()
					.getApplicationContext(), groupName);	
			PreferenceStore.setGroupMemberCount(getActivity()
					.getApplicationContext(), groupMemberCount);
			PreferenceStore.setGroupDescription(getActivity()
					.getApplicationContext(), description);	
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		callInitWebServices();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void callInitWebServices() {
		GroupModel groupModel = new GroupModel();
		// User id, index and offset come from the inherited prefs, defaulting to 0, 0 and 10 when
		// the keys are absent.
		groupModel.setUserId(prefs.getInt("UserId", 0));	
		groupModel.setIndex(prefs.getInt("index", 0));
		groupModel.setOffset(prefs.getInt("offset", 10));

		WebService<WsModel> getGroupWs = new WebService<WsModel>(groupModel,
				"https://www.app-service.example/webapi/Group/GetUserGroups",
				GroupModel[].class, WebService.TYPE_POST);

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
		grupAdapter = new GroupAdapter(getActivity(),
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
		// Ignores responses that arrive after the fragment is detached.
		if (isAdded() == false)
			return;

		if (requestId == GET_ALL_GROUPS_RESPONSE) {
			if (response != null) {
				GroupModel groupModel[] = (GroupModel[]) response;
				// code 2 marks a response without data
				if (groupModel[0].getCode() != 2) {
					// A new list is made on each response, so row lookups in the listener see only
					// this response's groups.
					groupList = new ArrayList<GroupModel>();
					for (GroupModel group : groupModel) {
						groupList.add(group);
					}
					grupAdapter.addObjects(groupList);
				} else {
					grupAdapter.addObjects(new ArrayList<GroupModel>());
					Toast.makeText(getActivity(), R.string.lbl_no_data,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Errors are ignored and leave the list unchanged.
	 */
	@Override
	public void onError(String response) {

	}

	/**
	 * The parameters are not used; the detail screen is started with a bare intent.
	 */
	public void nextPage(int groupUserId, String groupName,
			int groupMemberCount) {

		Intent groupIntent = new Intent(getActivity(), GroupDetailActivity.class);
		startActivity(groupIntent);

	}

}
