/*
 * Loads a page of feed items for the stored user into a pull-to-refresh list. onCreateView builds
 * the list, reads the user id and marks no request as in flight. It then calls
 * callInitWebServices, which sends a request only while the inherited isOperationFinished flag is
 * true. The flag is cleared while a request runs, and onCallComplete sets it again. Each response
 * clears the list when index is 0, adds the new items and ends the refresh animation.
 */
package com.norvira.android.ui.fragments.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class GroupInvitationFragment extends BaseFragment implements
		WebServiceCallCompleteListener {

	private static final int GET_FEEDS_RESPONSE = 111;

	PullToRefreshListView feedsListView;
	FeedsAdapter feedsAdapter;
	ListView listView;

	private int userId;
	/**
	 * Page number for the request. Nothing here assigns it, so it stays 0: every request starts at
	 * item 0 and every response replaces the list.
	 */
	private int index;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_group_invitation,
				container, false);
		feedsListView = (PullToRefreshListView) view
				.findViewById(R.id.listFeeds);
		feedsAdapter = new FeedsAdapter(getActivity(),
				R.layout.row_feeds_items);
		listView = feedsListView.getRefreshableView();
		listView.setAdapter(feedsAdapter);
		// The feed of the user of the app; the first request may go at once.
		userId = PreferenceStore.getUserId(getActivity());
		// Set to true before the first call so that the guard in callInitWebServices lets that
		// request through.
		isOperationFinished = true;
		callInitWebServices();
		return view;
	}

	private void callInitWebServices() {
		// only one request at a time; reset when the response arrives
		if (isOperationFinished) {
			isOperationFinished = false;
			
		BaseModel baseModel = new BaseModel();
		baseModel.setUserId(userId);
		// The start item is index times the page size of 10; for example, index 2 would ask for
		// items from 20 onward.
		baseModel.setIndex(index*10 + 0);
		baseModel.setOffSet(10);

		WebService<WsModel> getFeedsWs = new WebService<WsModel>(baseModel,
				"https://www.app-service.example/webapi/Feeds/GetFeeds",
				FeedsModel[].class, WebService.TYPE_POST);

		AsyncWebServiceAdapter<WsModel> getFeedsWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		// The host activity must implement WebServiceCheckTokenListener, or this cast throws.
		getFeedsWsAdapter.getResponseArrayWithCheckTokenExpired(
				getFeedsWs, this, GET_FEEDS_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());
		}
	}

	@Override
	public void onCallComplete(Object response, int requestId) {
		// Skips late responses that arrive after the fragment is detached, when no activity is
		// available.
		if (isAdded() == false)
			return;

		if (requestId == GET_FEEDS_RESPONSE) {

			if (response != null) {

				FeedsModel feedsModel[] = (FeedsModel[]) response;
				List<FeedsModel> feedsList = new ArrayList<FeedsModel>();

				for (FeedsModel feeds : feedsModel) {
					feedsList.add(feeds);

				}

				if (index == 0) {
					feedsAdapter.clearObjects();
				}
				feedsAdapter.addObjects(feedsList);
                // The pull-to-refresh animation is stopped only when a response array came back.
                feedsListView.onRefreshComplete();
			}

			// The flag is set again here for this request id even when the response is null, so
			// another request can be sent.
			isOperationFinished = true;

		}
	}

	@Override
	public void onError(String response) {

	}

}
