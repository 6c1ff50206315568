/*
 * Shows one group activity's details, lets the user set their attendance, and pages through the
 * activity's feed. setItem must be called before the view is created, because onCreateView fills
 * the labels from its fields and uses activityUserId for the first feed request. Feed pages load
 * ten rows at a time: scrolling to the end bumps index and calls callInitWebServices, and
 * onCallComplete appends the rows and sets isOperationFinished again so the next page can be
 * requested. Attendance choices go through showPicker and jointActivity, and the reply is parsed
 * in onCallComplete and shown as a toast.
 */
package com.norvira.android.ui.fragments.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvira.android.R;
import com.norvira.android.activities.StatusUpdateGroupActivity;
import com.norvira.android.adapter.FeedsAdapter;
import com.norvira.android.models.ActivityModel;
import com.norvira.android.models.FeedsModel;
import com.norvira.android.models.GA_Singleton;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesGroupDetailFragment extends BaseFragment implements View.OnClickListener,
		WebServiceCallCompleteListener {

	/**
	 * onCallComplete checks only GET_FEEDS_RESPONSE and handles every other code as the attendance
	 * reply.
	 */
	private static final int GET_JOIN_RESPONSE = 111;
	private static final int GET_USER_GROUP_RESPONSE = 112;
	private static final int GET_FEEDS_RESPONSE = 113;

	private Button buttonDatang, datangStatus, comment_id;

	private TextView titleActivity, subTitle1, dateActivity;

	private EditText description;

	private String title, subTitle, dateAktivitas, descriptionData;

	/**
	 * index is the zero-based feed page; countDatang picks the attendance button label and is also
	 * shown as the attendee count.
	 */
	private int countDatang, activityUserId, userId, index;

	private final static String DATANG = "Datang";
	private final static String MUNGKIN_DATANG = "Mungkin Datang";
	private final static String TIDAK_DATANG = "Tidak Datang";

	private PullToRefreshListView feedsListView;
	private FeedsAdapter feedsAdapter;

	private String startDate;
	private String endDate;
	private String startTime;
	private String endTime;
	
	ListView listView; 
	
	/**
	 * Pass parameter to view
	 * 
	 * @param title
	 * @param subTitle
	 * @param dateAktivitas
	 * @param descriptionData
	 * @param activityUserId
	 * @param countDatang
	 * @param activityIndividualId
	 */
	public void setItem(String title, String subTitle, String dateAktivitas,
			String descriptionData, int activityUserId, int countDatang,
			int activityIndividualId, String startDate, String endDate,
			String startTime, String endTime) {

		// Only stores values; nothing is shown until onCreateView reads them, so calls made after
		// the view exists do not change the screen.
		this.title = title;
		this.subTitle = subTitle;
		this.dateAktivitas = dateAktivitas;
		this.descriptionData = descriptionData;
		this.activityUserId = activityUserId;
		this.countDatang = countDatang;
		this.startDate = startDate;
		this.endDate = endDate;
		this.startTime = startTime;
		this.endTime = endTime;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_activities_detail,
				container, false);

		buttonDatang = (Button) view.findViewById(R.id.datang_id);
		
		// Statuses 1, 2 and 0 pick the labels in the same order showPicker sends them; any other
		// value leaves the layout's own text.
		if (countDatang == 1) {
			buttonDatang.setText(DATANG);
		} else if (countDatang == 2) {
			buttonDatang.setText(MUNGKIN_DATANG);
		} else if (countDatang == 0) {
			buttonDatang.setText(TIDAK_DATANG);
		}

		buttonDatang.setOnClickListener(this);

		titleActivity = ((TextView) view.findViewById(R.id.title_id));
		subTitle1 = ((TextView) view.findViewById(R.id.sub_title_id1));
		dateActivity = ((TextView) view.findViewById(R.id.date_aktivitas));

		description = ((EditText) view.findViewById(R.id.editText1));
		// template to set count of people who attend

		datangStatus = (Button) view.findViewById(R.id.image_datang);
		// For example, countDatang 3 shows "3 Datang".
		datangStatus.setText(String.valueOf(countDatang) + " Datang");
		
		comment_id = (Button) view.findViewById(R.id.comment_id);
		comment_id.setOnClickListener(this);
		
		subTitle1.setText(subTitle);
		titleActivity.setText(title);
		// Shown as "startDate, startTime - endDate, endTime".
		dateActivity.setText(startDate + ", " + startTime + " - " + endDate
				+ ", " + endTime);
		description.setText(descriptionData);

		feedsListView = (PullToRefreshListView) view
				.findViewById(R.id.listFeeds);
		feedsAdapter = new FeedsAdapter(getActivity(), R.layout.row_feeds_items);
		
		
		
		// The adapter goes on the inner ListView of the pull-to-refresh widget; this same view is
		// hidden when the first page is empty.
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

	                    int count = feedsAdapter.getCount();

	                    // True once the last visible row reaches the adapter's row count, that is,
	                    // the user scrolled to the end.
	                    if (firstVisibleItem + visibleItemCount >= count) {

	                        // isOperationFinished blocks a second page request while one is in
	                        // flight, since onScroll fires repeatedly during a scroll.
	                        if (feedsAdapter.canLoadMore() && isOperationFinished) {

	                            index++;

	                            isOperationFinished = false;
	                            callInitWebServices();
	                        }
	                    }
	                }
	            }
	        });

		// Loads the first page, with index still 0.
		callInitWebServices();

		return view;
	}

	private void callInitWebServices() {

		ActivityModel data = new ActivityModel();
		data.setUserId(prefs.getInt("UserId", 0));
		data.setActivityUserId(activityUserId);
		// Turns the page number into a starting row, e.g. index 2 asks for rows from 20, ten at a
		// time through setOffset(10).
		data.setIndex(index * 10 + 0);
		data.setOffset(10);

		WebService<WsModel> getFeedsWs = new WebService<WsModel>(data,
				"https://www.appservice.example/webapi/Activity/GetActivityFeeds",
				FeedsModel[].class, WebService.TYPE_POST);

		AsyncWebServiceAdapter<WsModel> getFeedsWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		// The host activity must implement WebServiceCheckTokenListener, or this cast throws
		// ClassCastException.
		getFeedsWsAdapter.getResponseArrayWithCheckTokenExpired(getFeedsWs,
				this, GET_FEEDS_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.datang_id) {
			showPicker();
		} else if (v.getId() == R.id.comment_id) {
			// Opens the status-update screen for this activity, passing its id as groupUserId with
			// type 0.
			final Intent i = new Intent(getActivity(), StatusUpdateGroupActivity.class);
			i.putExtra("groupUserId", activityUserId);
			i.putExtra("type", 0);
			startActivity(i);
		}

	}

	private void showPicker() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		CharSequence[] items = { DATANG, MUNGKIN_DATANG, TIDAK_DATANG };
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				// Picker items map to statuses 1, 2 and 0, matching the labels chosen in
				// onCreateView.
				if (item == 0) {
					jointActivity(activityUserId, 1);
				} else if (item == 1) {
					jointActivity(activityUserId, 2);
				} else if (item == 2) {
					jointActivity(activityUserId, 0);
				}
			}

		});
		builder.show();

	}

	private void jointActivity(int activityUserId, int statusHadir) {

		ActivityModel data = new ActivityModel();
		data.setUserId(prefs.getInt("UserId", 0));
		data.setAttendStatus(statusHadir);
		// The stored "ActivityUserId" preference wins; the argument is used only when that key is
		// absent.
		data.setActivityUserId(prefs.getInt("ActivityUserId", activityUserId));
		WebService<WsModel> loginWS = new WebService<WsModel>(data,
				"https://www.appservice.example/webapi/Activity/JoinActivity", ActivityModel.class,
				WebService.TYPE_POST);

		AsyncWebServiceAdapter<WsModel> logInWSAdapter = new AsyncWebServiceAdapter<WsModel>();
		// Asks for a raw string reply, so onCallComplete parses it with Gson instead of casting
		// it.
		logInWSAdapter.getResponseStringWithCheckTokenExpired(loginWS, this,
				GET_JOIN_RESPONSE, (WebServiceCheckTokenListener) getActivity());

		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	@Override
	public void onCallComplete(Object target, int requestType) {

		// Feed replies are picked out here; any other request code is handled as the attendance
		// reply below.
		if (requestType == GET_FEEDS_RESPONSE) {
			if (target != null) {
				FeedsModel[] data = (FeedsModel[]) target;

				List<FeedsModel> feedsList = new ArrayList<FeedsModel>();

				for (FeedsModel s : data) {
					feedsList.add(s);
				}
				// Assumes a non-empty array. Code 0 adds rows; code 2 hides the list on page 0 and ends
				// loading more after it.
				int code = feedsList.get(0).getCode();
				if (code == 0) {

					if (index == 0) {
						// On the first page the old rows are dropped first, so a reload does not
						// repeat them.
						feedsAdapter.clearObjects();
					}

					feedsAdapter.addObjects(feedsList);
					feedsListView.onRefreshComplete();
				} else if (code == 2) {
					if (index == 0)
						listView.setVisibility(View.GONE);
					else
						feedsAdapter.addObjects(new ArrayList<FeedsModel>());
				}

			} else if (index > 0) {
				// A failed page load rolls index back, so the next scroll to the end asks for the
				// same page again.
				index--;
			}

			// Reset after every feed reply, failures included, so further pages can still be
			// requested.
			isOperationFinished = true;

		} else {

			Gson gson = new Gson();

			if (target != null) {

				ActivityModel data = null;
				try {
					// A malformed reply leaves data null, which skips every toast below.
					data = gson.fromJson(target.toString(), ActivityModel.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}

				// Logged for every non-null reply, whether or not it parsed.
				GA_Singleton.trackEvent(getActivity(), "Aktivitas",
						"User decided to attend / not attend an activity", "",
						1);
				// Code 1 means success, code 2 means already joined, and any other code is shown
				// as a number.
				if (data != null && data.getCode() == 1) {
					Toast.makeText(getActivity(),
							"Berhasil kirim data ke server ", Toast.LENGTH_SHORT)
							.show();
				} else if (data != null && data.getCode() == 2) {
					Toast.makeText(getActivity(), "Anda telah bergabung",
							Toast.LENGTH_SHORT).show();
				} else if (data != null) {
					Toast.makeText(
							getActivity(),
							"Ada kesalahan dari server kode :"
									+ data.getCode(), Toast.LENGTH_SHORT)
							.show();

				}
			}

			// Closed after every attendance reply, null ones included, to match the dialog opened
			// in jointActivity.
			closeProgressDialog();
		}
	}

	@Override
	public void onError(String message) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the tracking that trackEvent reports to when the fragment is destroyed.
		GA_Singleton.stopTrack(getActivity());
	}

}
