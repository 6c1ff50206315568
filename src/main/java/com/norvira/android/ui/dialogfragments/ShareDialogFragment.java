/*
 * Loads the users who shared one content item, ten per request, and lets the logged-in user share
 * it too. onCreate reads the arguments and asks for the first page. callInitWebServices sends each
 * page request, and onCallComplete handles both the page results and the share result, told apart
 * by action id. The index field is set by the scroll listener, the pull-to-refresh listener and
 * the share response before a fetch, and the response handler reads it to choose between replacing
 * and appending rows. After a successful share, onDetach replaces the host screen according to
 * page.
 */
package com.norvira.android.ui.dialogfragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvira.android.R;
import com.norvira.android.activities.GroupDetailActivity;
import com.norvira.android.adapter.SharedAdapter;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.Utils;
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.GA_Singleton;
import com.norvira.android.models.SharedModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.fragments.feeds.FeedsListFragment;
import com.norvira.android.ui.fragments.userprofile.ProfilePageFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog showing who shared a feed item, ten per page, with a button that shares it as the
 * logged-in user. Arguments: "ContentId", "ContentDetail" (the post text, or the image address
 * when "source" is 1, the photo viewer), "page" and "userId" as for the like dialog.
 */
public class ShareDialogFragment extends DialogFragment implements
		View.OnClickListener, WebServiceCallCompleteListener {

	/**
	 * Action ids passed with each request and matched in onCallComplete to tell the two responses
	 * apart.
	 */
	private static final int SHARE_CONTENT_RESPONSE = 111;
	private static final int GET_CONTENT_SHARED_USERS_RESPONSE = 222;
	LinearLayout btnShare;
	DialogFragment dialogFragment;
	ImageView imgClose;
	TextView txtContentDetail;
	ImageView imgContentDetail;
	SharedAdapter sharedAdapter;
	PullToRefreshListView sharedListView;
	ListView listView;
	OnShareDialogResult onShareDialogResult;
	/**
	 * Only used as the "UserId" argument of the profile fragment that onDetach rebuilds.
	 */
	int userId;
	private Bundle bundle;
	/**
	 * Set only after a share succeeds; onDetach rebuilds the host screen only when this is true.
	 */
	private boolean isShared;
	/**
	 * Zero-based page number; callInitWebServices turns it into the row offset sent to the server.
	 */
	int index;
	/**
	 * True while no page fetch is in flight. callInitWebServices sets it false and the
	 * shared-users response sets it back to true, so scroll and refresh cannot start a second
	 * fetch.
	 */
	boolean isOperationFinished;
	ProgressDialog progressDialog;
	int source;
	int page;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		bundle = getArguments();

		source = bundle.getInt("source");
		page = bundle.getInt("page");
		userId = bundle.getInt("userId");
		dialogFragment = this;
		isShared = false;
		index = 0;
		isOperationFinished = true;

		callInitWebServices();
	}

	private void callInitWebServices() {
		// One fetch at a time, as in the like dialog.
		if (isOperationFinished) {
			isOperationFinished = false;
			SharedModel sharedModel = new SharedModel();
			sharedModel.setContentId(bundle.getInt("ContentId", 0));
			// Page 2 asks for rows starting at 20, with 10 rows (setOffSet) per request.
			sharedModel.setIndex((index * 10) + 0);
			sharedModel.setOffSet(10);

			WebService<WsModel> getSharedWs = new WebService<WsModel>(
					sharedModel,
					"https://www.social-app.example/webapi/Feeds/GetContentSharedUsers",
					SharedModel[].class, WebService.TYPE_POST);

			// Get shared users WS Call
			AsyncWebServiceAdapter<WsModel> getSharedWsAdapter = new AsyncWebServiceAdapter<WsModel>();
			// The host activity must implement WebServiceCheckTokenListener; otherwise this cast
			// throws ClassCastException.
			getSharedWsAdapter.getResponseArrayWithCheckTokenExpired(
					getSharedWs, this, GET_CONTENT_SHARED_USERS_RESPONSE,
					(WebServiceCheckTokenListener) getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialogfragment_share, container,
				false);
		btnShare = (LinearLayout) view.findViewById(R.id.btnShare);
		btnShare.setOnClickListener(this);
		imgClose = (ImageView) view.findViewById(R.id.imgClose);
		imgClose.setOnClickListener(this);

		// What is being shared: the photo in the photo viewer, the post text otherwise.
		txtContentDetail = (TextView) view.findViewById(R.id.txtContentDetail);
		imgContentDetail = (ImageView) view.findViewById(R.id.imgContentDetail);
		if (source == 1) {
			txtContentDetail.setVisibility(View.GONE);
			new ImageLoader(getActivity(), R.drawable.no_pic_avatar).DisplayImage(
					bundle.getString("ContentDetail"), imgContentDetail,
					AttributeSet.Params.FLAG_NO_ROUNDED_CORNER);
		} else {
			imgContentDetail.setVisibility(View.GONE);
			txtContentDetail.setText(bundle.getString("ContentDetail"));
		}

		sharedAdapter = new SharedAdapter(getActivity(),
				R.layout.row_shared_items);
		sharedListView = (PullToRefreshListView) view
				.findViewById(R.id.listShared);

		listView = sharedListView.getRefreshableView();
		listView.setAdapter(sharedAdapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				if (view.isShown()) {

					// One past the last visible position. With firstVisibleItem 5, 6 rows visible
					// and 11 rows loaded, 11 >= 11 and the next page is requested if the adapter
					// allows more.
					int lastVisible = (firstVisibleItem + visibleItemCount);
					int preLast = sharedAdapter.getCount();

					// Load the next page when the end of the list is reached
					if (lastVisible >= preLast && sharedAdapter.canLoadMore()) {
						if (isOperationFinished) {
							// Raised only when no fetch is running, so each end-of-list scroll
							// advances one page at most.
							index++;
							callInitWebServices();
						}
					}
				}

			}
		});

		sharedListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// A pull during a running fetch only hides the refresh indicator, so index is not
				// reset while a page is still loading.
				if (!isOperationFinished) {
					sharedListView.onRefreshComplete();
					return;
				}
				// Index 0 makes the response clear the adapter before adding rows.
				index = 0;
				callInitWebServices();

			}
		});

		return view;
	}

	@Override
	public void onCallComplete(Object result, int actionId) {

		if (isAdded()) {

			if (actionId == SHARE_CONTENT_RESPONSE) {
				if (result != null) {

					GA_Singleton.trackEvent(getActivity(), "Bagikan", "User shared a status", "Share button pressed", 1);

					SharedModel sharedModel = (SharedModel) result;

					if (sharedModel.getCode() == 1) {
						// Reload the list from the first page, so the new sharer shows.
						index = 0;
						// Tells onDetach that the host screen must be rebuilt.
						isShared = true;
						// If a page fetch is still running, callInitWebServices does nothing and
						// the list is not reloaded here.
						callInitWebServices();
						if (onShareDialogResult != null) {
							onShareDialogResult.finish(1);
						}
					} else {
						Toast.makeText(getActivity(), R.string.lbl_error,
								Toast.LENGTH_SHORT).show();
					}

				}
				// Closed whether the share succeeded, failed or returned null.
				closeProgressDialog();
			} else if (actionId == GET_CONTENT_SHARED_USERS_RESPONSE) {
				if (result != null) {
					SharedModel[] sm = (SharedModel[]) result;
					// An empty array or a first element with code 2 adds no rows.
					if (sm.length > 0 && sm[0].getCode() != 2) {

						List<SharedModel> sharedList = new ArrayList<SharedModel>();

						for (SharedModel shared : sm) {
							sharedList.add(shared);
						}

						// Page 0 replaces the list; later pages append.
						if (index == 0) {
							// Clearing happens only once the first page has arrived, so the old
							// rows stay visible during the reload.
							sharedAdapter.clearObjects();
						}

						sharedAdapter.addObjects(sharedList);

					} else {
						sharedAdapter.addObjects(new ArrayList<SharedModel>());
					}
				} else if (index > 0) {
					// A failed fetch (null result) steps index back. For example, a failed page 3
					// returns it to 2, so the next scroll asks for page 3 again.
					index--;
				}
				// Both reset on every shared-users response, success or not, so loading and
				// refreshing can go on.
				sharedListView.onRefreshComplete();
				isOperationFinished = true;
			}
		}
	}

	@Override
	public void onError(String message) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == btnShare.getId()) {
			SharedModel sharedModel = new SharedModel();
			// The share is sent as the logged-in user, read from PreferenceStore.
			sharedModel.setUserId(PreferenceStore.getUserId(getActivity()));
			sharedModel.setContentId(bundle.getInt("ContentId", 0));

			WebService<WsModel> shareContentWs = new WebService<WsModel>(
					sharedModel,
					"https://www.social-app.example/webapi/Feeds/ShareContent",
					SharedModel.class, WebService.TYPE_POST);

			// Share WS Call
			AsyncWebServiceAdapter<WsModel> shareContentWsAdapter = new AsyncWebServiceAdapter<WsModel>();
			shareContentWsAdapter.getResponseObjectWithCheckTokenExpired(
					shareContentWs, this, SHARE_CONTENT_RESPONSE,
					(WebServiceCheckTokenListener) getActivity());

			// Closed in the SHARE_CONTENT_RESPONSE branch.
			showProgressDialog(getString(R.string.loading_prog_dialog_msg));

		} else if (v.getId() == imgClose.getId()) {
			// Dismisses through the reference stored in onCreate, which is this dialog.
			dialogFragment.dismiss();
		}
	}

	protected void showProgressDialog(String message) {
		// Indeterminate and cancelable, so the user can close the progress dialog before the share
		// response arrives.
		progressDialog = ProgressDialog.show(getActivity(), "Please wait",
				message, true, true);
		Utils.displayAnimatedPD(progressDialog, getActivity());
	}

	protected void closeProgressDialog() {
		// Cleared after dismissal, so a second call does nothing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onDetach() {
		// Same rule as the like and comment dialogs: source 1 never reloads. Otherwise, after a
		// share, page 88 rebuilds the profile, page 114 starts the group activity, and anything
		// else rebuilds the feed list.
		if (source != 1 && isShared && !getActivity().getSupportFragmentManager().isDestroyed()) {
			if (page == 88) {

				Bundle bundle = new Bundle();

				// The profile fragment is rebuilt for the user whose page opened the dialog.
				bundle.putInt("UserId", userId);
				FragmentTransaction ft = getActivity()
						.getSupportFragmentManager().beginTransaction();

				ProfilePageFragment profilePageFragment = new ProfilePageFragment();
				profilePageFragment.setArguments(bundle);
				ft.replace(R.id.content_frame, profilePageFragment);
				// onDetach can run after the activity saved its state, where commit() would throw
				// IllegalStateException; commitAllowingStateLoss does not.
				ft.commitAllowingStateLoss();
			} else if (page == 114) {

				Intent groupIntent = new Intent(getActivity(),
						GroupDetailActivity.class);
				startActivity(groupIntent);

			} else {

				FragmentTransaction ft = getActivity()
						.getSupportFragmentManager().beginTransaction();
				FeedsListFragment feedsListFragment = new FeedsListFragment();
				ft.replace(R.id.content_frame, feedsListFragment);
				ft.commitAllowingStateLoss();
			}
		}

		super.onDetach();
	}

	public void setSharedResult(OnShareDialogResult onShareDialogResult) {
		// Optional; onCallComplete checks for null before calling finish.
		this.onShareDialogResult = onShareDialogResult;
	}

	/**
	 * Called with 1 after a successful share.
	 */
	public interface OnShareDialogResult {
		public void finish(int code);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the analytics tracking started for this screen.
		GA_Singleton.stopTrack(getActivity());
	}
}
