/*
 * Shows the user's feed as a paged pull-to-refresh list with shortcut buttons to the notification,
 * status update and message screens. Pages of ten items are requested from GetFeeds with index as
 * the page number: scrolling to the end loads the next page and pulling to refresh reloads page 0.
 * The inherited isOperationFinished flag allows one request at a time; callInitWebServices clears
 * it and onCallComplete sets it again. Page 0 replaces the list while later pages append. onResume
 * reloads from page 0 when PreferenceStore.UPDATE_FEEDLIST is raised.
 */
package com.norvira.android.ui.fragments.feeds;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvira.android.R;
import com.norvira.android.activities.MessageActivity;
import com.norvira.android.activities.NotificationActivity;
import com.norvira.android.activities.StatusUpdateActivity;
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

public class FeedsListFragment extends BaseFragment implements View.OnClickListener, WebServiceCallCompleteListener {
	private final static int GET_FEEDS_RESPONSE = 111;
	
	private int userId; //current userId using the app
	PullToRefreshListView feedsListView;
	ListView listView;
	FeedsAdapter feedsAdapter;

	LinearLayout btnNotification;
	LinearLayout btnStatus;
	LinearLayout btnMsg;	
	
	/**
	 * Zero-based page number of the most recent request.
	 */
	private int index;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		userId = PreferenceStore.getUserId(getActivity());
		System.out.println("user id : " + userId);
		
	}

	
	private void callInitWebServices()
	{
		if(isOperationFinished){
			isOperationFinished = false;

			BaseModel baseModel = new BaseModel();
			baseModel.setUserId(userId);
			// The start position is the page number times the page size, so index 2 asks for ten
			// items starting at 20.
			baseModel.setIndex((index*10)+0);
			baseModel.setOffSet(10);

			WebService<WsModel> getFeedsWs = new WebService<WsModel>(
					baseModel,
					"https://www.app-server.example/webapi/Feeds/GetFeeds",
					FeedsModel[].class, WebService.TYPE_POST);

			AsyncWebServiceAdapter<WsModel> getFeedsWsAdapter = new
					AsyncWebServiceAdapter<WsModel>();
			getFeedsWsAdapter.getResponseArrayWithCheckTokenExpired(getFeedsWs, this,
					GET_FEEDS_RESPONSE, (WebServiceCheckTokenListener) getActivity());
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_feeds, container, false);
		index = 0;
		isOperationFinished = true;
	
		btnNotification=(LinearLayout)view.findViewById(R.id.btnNotification);
		btnNotification.setOnClickListener(this);

		btnStatus=(LinearLayout)view.findViewById(R.id.btnStatus);
		btnStatus.setOnClickListener(this);
		
		btnMsg=(LinearLayout)view.findViewById(R.id.btnMsg);
		btnMsg.setOnClickListener(this);

		feedsListView = (PullToRefreshListView) view.findViewById(R.id.listFeeds);
		feedsAdapter = new FeedsAdapter(getActivity(),
				R.layout.row_feeds_items);
		listView = feedsListView.getRefreshableView();
		listView.setAdapter(feedsAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (view.isShown()) {
					// Loads more when the last visible position reaches the adapter count, e.g. 10
					// rows with 6 visible from item 4 gives 4 + 6 = 10 >= 10; canLoadMore and no
					// pending request are also required, so a burst of scroll events fetches one
					// page.
					int threshold = feedsAdapter.getCount();

					// load the next page once the end of the list is visible
					if (((firstVisibleItem + visibleItemCount) >= threshold)
							&& feedsAdapter.canLoadMore()
							&& isOperationFinished) {
						index++;
						callInitWebServices();
					}
				}
			}
		});
		feedsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// While a page is loading the pull ends at once, since callInitWebServices would
				// ignore the request and the indicator would otherwise wait for that response.
				if (!isOperationFinished) {
					feedsListView.onRefreshComplete();
					return;
				}
				index = 0;
				callInitWebServices();
			}
		});

		callInitWebServices();
		return view;
	}

	@Override
	public void onCallComplete(Object result, int callType) {
		if (!isAdded()) {
			return;
		}

		if (callType == GET_FEEDS_RESPONSE) {
			if (result != null) {
				FeedsModel[]	feedsModel = (FeedsModel[]) result;
				// Code 2 in the first element means no items: an empty list is added and the
				// current rows stay.
				if(feedsModel[0].getCode() == 2)
				{
					feedsAdapter.addObjects(new ArrayList<FeedsModel>());
				}
				else
				{
					List<FeedsModel> objects = new ArrayList<FeedsModel>();
					for (FeedsModel feeds : feedsModel) {
						objects.add(feeds);
					}

					// Page 0 comes from a first load, refresh or resume, so its result replaces
					// the list; later pages append.
					if(index==0){
						feedsAdapter.clearObjects();
					}	
					feedsAdapter.addObjects(objects);
				}
			} else if (index > 0) {
				index--;
			}
			// Runs for every response of this type, ending the refresh animation and releasing the
			// single-request flag.
			feedsListView.onRefreshComplete();
			isOperationFinished = true;
		}
	}

	@Override
	public void onError(String errorMessage) {

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNotification:
			startActivity(new Intent(getActivity(), NotificationActivity.class));
			break;

		case R.id.btnStatus:
			startActivity(new Intent(getActivity(), StatusUpdateActivity.class));
			break;

		case R.id.btnMsg:
			startActivity(new Intent(getActivity(), MessageActivity.class));
			break;
		}
	}
	
	@Override
	public void onResume() {
		// Clearing the shared flag first makes one raised flag cause one reload;
		// isOperationFinished is forced true so a pending page load cannot block it.
		if(PreferenceStore.UPDATE_FEEDLIST ){
			PreferenceStore.UPDATE_FEEDLIST = false;
			index = 0;
			isOperationFinished = true;
			callInitWebServices();
		}
		super.onResume();
	}


}
