/*
 * Lists the current user's feed in a pull-to-refresh list and offers a button that opens the group
 * invitation screen. onCreateView builds the list, then asks for the first page of feeds;
 * onCallComplete turns the returned array into adapter rows. The isOperationFinished flag lets
 * only one feed request run at a time: callInitWebServices clears it when it sends and
 * onCallComplete sets it again when the response arrives.
 */
package com.norvira.android.ui.fragments.group;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvira.android.R;
import com.norvira.android.adapter.FeedsAdapter;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.models.BaseModel;
import com.norvira.android.models.FeedsModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

public class GroupActivityFragment extends BaseFragment implements View.OnClickListener,
		WebServiceCallCompleteListener{

	/**
	 * Adapter shared by the request and its callback; the first page replaces its rows and later
	 * pages are appended.
	 */
	FeedsAdapter feedsAdapter; 
	PullToRefreshListView feedsListView;
	ListView listView;

	/**
	 * Page number used to compute the request offset; page 0 also means the list is replaced
	 * rather than extended.
	 */
	private int index;
	private int userId;
	private Button buttonDatang;
	
	private static final int GET_FEEDS_RESPONSE = 111;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.map_layout, container, false);
		
		buttonDatang = (Button) v.findViewById(R.id.datang_id);
		buttonDatang.setOnClickListener(this);

		feedsListView = (PullToRefreshListView) v.findViewById(R.id.listFeeds);
		feedsAdapter = new FeedsAdapter(getActivity(), R.layout.row_feeds_items);
	
		listView = feedsListView.getRefreshableView();
	

		listView.setAdapter(feedsAdapter);
	
		// The feed of the user of the app; the first request may go at once.
		userId = PreferenceStore.getUserId(getActivity());
		// The flag must be true before the first call, or the gate in callInitWebServices would
		// drop the initial request.
		isOperationFinished = true;
		callInitWebServices();

		return v;
	}
	
	private void callInitWebServices() {
		
		// Calls made while a request is pending are ignored rather than queued.
		if (isOperationFinished) {
			isOperationFinished = false;

			BaseModel baseModel = new BaseModel();
			baseModel.setUserId(userId);
		

			// page size 10, first page at index 0
			baseModel.setIndex((index * 10) + 0);
			baseModel.setOffSet(10);

			WebService<WsModel> getFeedsWs = new WebService<WsModel>(baseModel, "https://www.datingapp.example/webapi/Feeds/GetFeeds", FeedsModel[].class, WebService.TYPE_POST);
			AsyncWebServiceAdapter<WsModel> getFeedsWsAdapter = new AsyncWebServiceAdapter<WsModel>();
			// The host activity must implement WebServiceCheckTokenListener; the result returns to
			// onCallComplete under GET_FEEDS_RESPONSE.
			getFeedsWsAdapter.getResponseArrayWithCheckTokenExpired(getFeedsWs, this, GET_FEEDS_RESPONSE, (WebServiceCheckTokenListener) getActivity());

		}
	}



	@Override
	public void onCallComplete(Object result, int responseCode) {
		if (isAdded()) {
			if (responseCode == GET_FEEDS_RESPONSE) {
				if (result != null) {
					FeedsModel[] feedsModel = (FeedsModel[]) result;

					List<FeedsModel> feedsList = new ArrayList<FeedsModel>();
					for (FeedsModel feeds : feedsModel) {
						feedsList.add(feeds);
					}

					// Page 0 clears the old rows so a reload replaces the list instead of
					// duplicating it.
					if (index == 0) {
						feedsAdapter.clearObjects();
					}

					feedsAdapter.addObjects(feedsList);

					feedsListView.onRefreshComplete();

				}

				// Reset even when the result is null, so a failed load does not block every later
				// request.
				isOperationFinished = true;
			}
		}
	}

	@Override
	public void onError(String message) {
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.datang_id:
			// Replaces the contents of menuFragmentContainer with the invitation screen and adds
			// it to the back stack, so Back returns here.
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			
			GroupInvitationFragment groupInvitationFragment = new GroupInvitationFragment();
			transaction.replace(R.id.menuFragmentContainer, groupInvitationFragment);
			transaction.addToBackStack(null);

			transaction.commit();
			break;
		
		}

	}

}
