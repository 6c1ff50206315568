/*
 * Fetches every group from the web service into a list. It also lets the user go back to the feed
 * options or open a group. onCreate sends the first-page request before any view exists.
 * onCallComplete then fills the adapter that onCreateView built, so the response must arrive after
 * the view is created. The back control swaps FeedsOptionFragment into rightMenuFrame. Tapping any
 * row starts GroupActivity with an intent that carries no extras.
 */
package com.norvira.android.ui.fragments.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvira.android.R;
import com.norvira.android.activities.GroupActivity;
import com.norvira.android.adapter.GroupAdapter;
import com.norvira.android.models.GroupModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ui.fragments.feeds.FeedsOptionFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

public class GroupFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, WebServiceCallCompleteListener {

	/**
	 * onCallComplete compares against this id to route the response; 111 only has to be distinct
	 * among this listener's requests.
	 */
	private static final int GET_ALL_GROUPS_RESPONSE = 111;

	TextView btnKembali;

	GroupAdapter grupAdapter;
	ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callInitWebServices();
	}

	private void callInitWebServices() {
		GroupModel groupModel = new GroupModel();
		// Asks for the first page, index 0 with offset 10, the same paging pair the other list
		// fragments here send by default.
		groupModel.setIndex(0);
		groupModel.setOffset(10);

		WebService<WsModel> getGroupWs = new WebService<WsModel>(groupModel,
				"https://www.app-service.example/webapi/Group/GetAllGroups",
				GroupModel[].class, WebService.TYPE_POST);

		AsyncWebServiceAdapter<WsModel> getGroupWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		// The cast needs the host activity to implement WebServiceCheckTokenListener; any other
		// host throws ClassCastException here.
		getGroupWsAdapter.getResponseArrayWithCheckTokenExpired(getGroupWs,
				this, GET_ALL_GROUPS_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu_group, container,
				false);
		btnKembali = (TextView) view.findViewById(R.id.btnKembali);
		btnKembali.setOnClickListener(this);
		grupAdapter = new GroupAdapter(getActivity(),
				R.layout.group_option_row_layout);
		listView = (ListView) view.findViewById(R.id.listItems);
		listView.setAdapter(grupAdapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnKembali) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			FeedsOptionFragment fragment = new FeedsOptionFragment();
			ft.setTransitionStyle(8192);
			// replace removes whatever sits in rightMenuFrame, this fragment included. The
			// transaction is never added to the back stack, so the back key does not bring this
			// list back.
			ft.replace(R.id.rightMenuFrame, fragment);
			ft.commit();
		}

	}

	@Override
	public void onCallComplete(Object response, int requestId) {
		// The response can come back after the fragment has been detached; returning early avoids
		// touching a missing activity or adapter.
		if (isAdded() == false)
			return;

		if (requestId == GET_ALL_GROUPS_RESPONSE) {
			if (response != null) {
				GroupModel groupModel[] = (GroupModel[]) response;
				// code 2 marks a response without data
				if (groupModel[0].getCode() != 2) {
					List<GroupModel> groupList = new ArrayList<GroupModel>();
					for (GroupModel group : groupModel) {
						groupList.add(group);
					}
					grupAdapter.addObjects(groupList);
				} else {
					// In the no-data case the adapter gets an empty list and the user sees the
					// no-data toast.
					grupAdapter.addObjects(new ArrayList<GroupModel>());
					Toast.makeText(getActivity(), R.string.lbl_no_data,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Errors are dropped: the list stays as it is and nothing is shown.
	 */
	@Override
	public void onError(String response) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position and id are not used, so every row opens the same screen.
		Intent intent = new Intent(view.getContext(), GroupActivity.class);
		startActivity(intent);
	}
}
