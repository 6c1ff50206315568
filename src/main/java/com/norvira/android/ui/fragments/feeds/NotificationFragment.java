/*
 * Shows the signed-in user's notifications in a pull-to-refresh list, loading them ten at a time
 * from a web service, and lets the user answer friend and group requests or open the screen a
 * notification points to. callInitWebServices requests the page for the current index, and
 * onCallComplete receives every response, telling them apart by the request-code constants. The
 * inherited isOperationFinished flag allows one page request at a time: it is cleared before
 * sending and set again only when the page response arrives. A tap stores the row position, an
 * accept/reject call shows a progress dialog, and the matching response branch uses that position
 * to mark the row answered, then closes the dialog. The host activity must implement
 * WebServiceCheckTokenListener, because every request casts getActivity() to it.
 */
package com.norvira.android.ui.fragments.feeds;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvira.android.R;
import com.norvira.android.activities.ActivityDetail;
import com.norvira.android.activities.DashboardActivity;
import com.norvira.android.activities.GroupDetailActivity;
import com.norvira.android.activities.UserProfileActivity;
import com.norvira.android.adapter.NotificationsAdapter;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.models.BaseModel;
import com.norvira.android.models.GA_Singleton;
import com.norvira.android.models.GroupModel;
import com.norvira.android.models.NotificationsModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class NotificationFragment extends BaseFragment implements View.OnClickListener, WebServiceCallCompleteListener, AdapterView.OnItemClickListener {

	/**
	 * Request codes passed with each call and handed back to onCallComplete, which needs them
	 * because all four calls report to this same fragment.
	 */
	private static final int GET_NOTIFICATIONS_RESPONSE = 111;
	private static final int ACCEPT_REJECT_FRIEND_REQUEST_RESPONSE = 222;
	private static final int GROUP_JOIN_CONFIRM_REQUEST_RESPONSE = 333;
	private static final int ACCEPTREJECT_GROUP_REQUEST_RESPONSE = 444;
	NotificationsAdapter notificationsAdapter;
	PullToRefreshListView notificationsListView;
	EditText txtStatusUpdate;
	ImageView rightMenuButton, rightSeparator;
	ListView listView;
	/**
	 * Zero-based page number; the request offset is index * 10, so page 0 covers rows 0 to 9 and
	 * page 2 starts at row 20.
	 */
	private int index;
	/**
	 * Raw list position of the last tapped row, kept so the accept/reject response can find which
	 * notification to mark; every reader subtracts one from it, just as onItemClick does.
	 */
	private int notificationModelIndexPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		index = 0;
		// Starts as idle so the first page request below is not blocked by the guard in
		// callInitWebServices.
		isOperationFinished = true;

		getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSherlockActivity().getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSherlockActivity().getSupportActionBar().setCustomView(R.layout.top_bar_sub_layout);
		// show only the custom view
		getSherlockActivity().getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// The right-hand button and separator are looked up on the activity because they belong to
		// the custom action-bar view set above; this screen hides both.
		rightMenuButton = (ImageView) getSherlockActivity().findViewById(R.id.rightMenu);
		rightMenuButton.setOnClickListener(this);
		rightMenuButton.setVisibility(View.GONE);
		rightSeparator = (ImageView) getSherlockActivity().findViewById(R.id.rightSeparator);
		rightSeparator.setVisibility(View.GONE);
		// Loads page 0 as soon as the fragment is created.
		callInitWebServices();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_notification, container, false);
		notificationsListView = (PullToRefreshListView) view.findViewById(R.id.listNotifications);
		notificationsAdapter = new NotificationsAdapter(getActivity(), R.layout.row_notification_items);
		listView = notificationsListView.getRefreshableView();
		listView.setAdapter(notificationsAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Paging only runs while the list is on screen, so scroll events from a hidden
				// list don't fetch pages.
				if (view.isShown()) {
					int count = notificationsAdapter.getCount();
					// Load more once the last visible row reaches the adapter's count; for example
					// 10 items with rows 3 to 9 visible gives 3 + 7 = 10, which is at least 10.
					boolean loadMore = firstVisibleItem + visibleItemCount >= count;
					// The adapter must allow more pages and no page request may be in flight;
					// without the flag check each scroll event would raise index again while one
					// request was still pending.
					if (loadMore && notificationsAdapter.canLoadMore() && isOperationFinished) {
						index++;
						callInitWebServices();
					}
				}
			}
		});
		notificationsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// While a page request is running, the pull is simply closed so no second request
				// overlaps it.
				if (!isOperationFinished) {
					notificationsListView.onRefreshComplete();
					return;
				}
				// Resetting to page 0 makes the response clear the adapter before adding rows, so
				// a refresh replaces the list instead of appending to it.
				index = 0;
				callInitWebServices();
			}
		});
		return view;
	}

	private void callInitWebServices() {
		// Claims the flag before sending; only the GET_NOTIFICATIONS_RESPONSE branch of
		// onCallComplete releases it.
		if (isOperationFinished) {
			isOperationFinished = false;
			BaseModel baseModel = new BaseModel();
			baseModel.setUserId(PreferenceStore.getUserId(getActivity()));
			// Page size is fixed at 10 here and in setOffSet, so index 1 asks for rows starting at
			// 10 with a count of 10.
			baseModel.setIndex(0 + (index * 10));

			baseModel.setOffSet(10);
			WebService<WsModel> getUserNotificationsWs = new WebService<WsModel>(baseModel, "https://www.app.example/webapi/UserProfile/GetUserNotifications", NotificationsModel[].class, WebService.TYPE_POST);
			final AsyncWebServiceAdapter<WsModel> getUserNotificationsWsAdapter = new AsyncWebServiceAdapter<WsModel>();
			getUserNotificationsWsAdapter.getResponseArrayWithCheckTokenExpired(getUserNotificationsWs, NotificationFragment.this, GET_NOTIFICATIONS_RESPONSE,
					(WebServiceCheckTokenListener) getActivity());
		}
	}

	/**
	 * Sends the user's answer to a friend request; the same pattern is used by the two group
	 * methods below. The progress dialog is opened after dispatch and closed by the matching
	 * branch of onCallComplete whatever the outcome.
	 */
	private void acceptRejectFriendRequest(int friendId, boolean accept) {

		BaseModel baseModel = new BaseModel();
		baseModel.setUserId(PreferenceStore.getUserId(getActivity()));
		baseModel.setFriendId(friendId);
		baseModel.setAcceptRequest(accept);
		WebService<WsModel> acceptRejectFriendRequestWs = new WebService<WsModel>(baseModel, "https://www.app.example/webapi/UserFriend/AcceptRejectFriend", BaseModel.class, WebService.TYPE_POST);
		final AsyncWebServiceAdapter<WsModel> acceptRejectFriendRequestWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		acceptRejectFriendRequestWsAdapter.getResponseObjectWithCheckTokenExpired(acceptRejectFriendRequestWs, NotificationFragment.this, ACCEPT_REJECT_FRIEND_REQUEST_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));

	}

	/**
	 * Answers a request to join a group; the caller passes the notification's id as groupUserId
	 * and its user id as memberId.
	 */
	private void confirmGroupJoiningConfirmation(int groupUserId, int memberId, boolean isAccept) {

		GroupModel groupModel = new GroupModel();
		groupModel.setUserId(PreferenceStore.getUserId(getActivity()));
		groupModel.setGroupUserId(groupUserId);
		groupModel.setMemberId(memberId);
		groupModel.setAcceptRequest(isAccept);
		WebService<WsModel> groupJoinConfirmRequestWs = new WebService<WsModel>(groupModel, "https://www.app.example/webapi/Group/ConfirmGroupRequest", GroupModel.class, WebService.TYPE_POST);
		final AsyncWebServiceAdapter<WsModel> groupJoinConfirmRequestWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		groupJoinConfirmRequestWsAdapter.getResponseObjectWithCheckTokenExpired(groupJoinConfirmRequestWs, NotificationFragment.this, GROUP_JOIN_CONFIRM_REQUEST_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	/**
	 * Answers a group invitation or request identified only by the notification's id.
	 */
	private void acceptRejectGroupRequest(int groupUserId, boolean isAccept) {

		GroupModel groupModel = new GroupModel();
		groupModel.setUserId(PreferenceStore.getUserId(getActivity()));
		groupModel.setGroupUserId(groupUserId);
		groupModel.setAcceptRequest(isAccept);
		WebService<WsModel> acceptRejectGroupRequestWs = new WebService<WsModel>(groupModel, "https://www.app.example/webapi/Group/AcceptRejectGroupRequest", GroupModel.class, WebService.TYPE_POST);
		final AsyncWebServiceAdapter<WsModel> acceptRejectGroupRequestWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		acceptRejectGroupRequestWsAdapter.getResponseObjectWithCheckTokenExpired(acceptRejectGroupRequestWs, NotificationFragment.this, ACCEPTREJECT_GROUP_REQUEST_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	@Override
	public void onCallComplete(Object result, int requestType) {
		// Responses that arrive after the fragment has left its activity are ignored, so no toast,
		// dialog or view is touched without an activity.
		if (isAdded()) {

			if (requestType == GET_NOTIFICATIONS_RESPONSE) {
				if (result != null) {
					List<NotificationsModel> notificationsList = new ArrayList<NotificationsModel>();
					NotificationsModel[] notificationsModel = (NotificationsModel[]) result;
					// The first element's code decides the branch: any value other than 2 means
					// the rows are added, and 2 means nothing is added.
					if (notificationsModel[0].getCode() != 2) {
						for (NotificationsModel notifications : notificationsModel) {
							notificationsList.add(notifications);
						}
						// Only page 0, the first load or a refresh, clears the old rows; later
						// pages append.
						if (index == 0) {
							notificationsAdapter.clearObjects();
						}
						notificationsAdapter.addObjects(notificationsList);
					} else {

						// An empty list is still passed, so the adapter receives this response
						// even though no rows arrive.
						notificationsAdapter.addObjects(new ArrayList<NotificationsModel>());
					}
				} else if (index > 0) {
					// Step back so the page that did not arrive is requested again on the next scroll.
					index--;
				}
				notificationsListView.onRefreshComplete();
				// Released here for every page response, including a null result, so paging and
				// refresh work again afterwards.
				isOperationFinished = true;

			} else if (requestType == ACCEPT_REJECT_FRIEND_REQUEST_RESPONSE) {
				if (result != null) {
					GA_Singleton.trackEvent(getActivity(), "Notifikasi", "User Accepted / Rejected Friend Request from Notification", "", 1);
					BaseModel baseModel = (BaseModel) result;
					if (baseModel.getCode() == 1) {
						// Marks the row as answered whether the user accepted or rejected, so the
						// next tap on it shows the already-responded toast instead of the dialog.
						NotificationsModel notificationsModel = notificationsAdapter.getItem(notificationModelIndexPosition - 1);
						notificationsModel.setRequestAccepted(true);
						Toast.makeText(getActivity(), R.string.lbl_berhasil, Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(getActivity(), R.string.lbl_error, Toast.LENGTH_SHORT).show();
					}
				} else {
					shortToast(getString(R.string.lbl_error));
				}
				// Closed in every case, success, error code or null result, since the dialog was
				// opened when the request was sent.
				closeProgressDialog();
			} else if (requestType == GROUP_JOIN_CONFIRM_REQUEST_RESPONSE) {
				if (result != null) {
					GA_Singleton.trackEvent(getActivity(), "Notifikasi", "Group Join Confirm Request from Notification", "Menu Selected", 1);
					GroupModel groupModel = (GroupModel) result;
					if (groupModel.getCode() == 1) {
						NotificationsModel notificationsModel = notificationsAdapter.getItem(notificationModelIndexPosition - 1);
						notificationsModel.setRequestAccepted(true);
						Toast.makeText(getActivity(), R.string.lbl_berhasil, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), R.string.lbl_error, Toast.LENGTH_SHORT).show();
					}
				} else {
					shortToast(getString(R.string.lbl_error));
				}
				closeProgressDialog();
			} else if (requestType == ACCEPTREJECT_GROUP_REQUEST_RESPONSE) {
				if (result != null) {
					GA_Singleton.trackEvent(getActivity(), "Notifikasi", "Accept / Reject Group Request from Notification", "Menu Selected", 1);
					GroupModel groupModel = (GroupModel) result;
					if (groupModel.getCode() == 1) {
						NotificationsModel notificationsModel = notificationsAdapter.getItem(notificationModelIndexPosition - 1);
						notificationsModel.setRequestAccepted(true);
						Toast.makeText(getActivity(), R.string.lbl_berhasil, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), R.string.lbl_error, Toast.LENGTH_SHORT).show();
					}
				} else {
					shortToast(getString(R.string.lbl_error));
				}
				closeProgressDialog();
			}
		}
	}

	/**
	 * Orders notifications newest first by comparing the raw created-date strings with the second
	 * argument against the first, so the larger string sorts earlier; this matches time order only
	 * as far as the strings sort that way.
	 */
	public static Comparator<NotificationsModel> getCreatedDateComparator() {
		return new Comparator<NotificationsModel>() {
			@Override
			public int compare(NotificationsModel notification1, NotificationsModel notification2) {
				String date1 = notification1.getCreatedDate();
				String date2 = notification2.getCreatedDate();

				// descending order
				return date2.compareTo(date1);
			}
		};
	}

	@Override
	public void onError(String message) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter item is read at position - 1, one less than the position the list reports;
		// notificationModelIndexPosition keeps the unadjusted value and the response handlers
		// subtract one in the same way.
		final NotificationsModel notificationModel = notificationsAdapter.getItem(position - 1);
		notificationModelIndexPosition = position;

		// The notification type is matched without regard to case; a type that matches no branch
		// does nothing on tap.
		if (notificationModel.getNotificationType().equalsIgnoreCase("FriendRequest")) {

			if (!notificationModel.isRequestAccepted()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				// Choice 0 accepts, 1 rejects and 2 only closes the dialog; the same order is used
				// for both group dialogs below.
				CharSequence[] items = { "Terima", "Tolak", "Batalkan" };

				builder.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int item) {
						if (item == 0) {

							acceptRejectFriendRequest(notificationModel.getUserId(), true);

						} else if (item == 1) {

							acceptRejectFriendRequest(notificationModel.getUserId(), false);

						} else if (item == 2) {
							dialog.dismiss();
						}
					}
				});
				builder.show();
			} else {
				Toast.makeText(getActivity(), R.string.lbl_notification_already_responded, Toast.LENGTH_SHORT).show();
			}

		}

		else if (notificationModel.getNotificationType().equalsIgnoreCase("GroupJoiningConfirmation")) {

			if (!notificationModel.isRequestAccepted()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				CharSequence[] items = { "Terima", "Tolak", "Batalkan" };
				builder.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int item) {
						if (item == 0) {

							confirmGroupJoiningConfirmation(notificationModel.getId(), notificationModel.getUserId(), true);

						} else if (item == 1) {
							confirmGroupJoiningConfirmation(notificationModel.getId(), notificationModel.getUserId(), false);

						} else if (item == 2) {
							dialog.dismiss();
						}
					}
				});
				builder.show();
			} else {
				Toast.makeText(getActivity(), R.string.lbl_notification_already_responded, Toast.LENGTH_SHORT).show();
			}

		}

		else if (notificationModel.getNotificationType().equalsIgnoreCase("GroupRequest")) {

			if (!notificationModel.isRequestAccepted()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				CharSequence[] items = { "Terima", "Tolak", "Batalkan" };

				builder.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int item) {
						if (item == 0) {

							acceptRejectGroupRequest(notificationModel.getId(), true);

						} else if (item == 1) {

							acceptRejectGroupRequest(notificationModel.getId(), false);

						} else if (item == 2) {
							dialog.dismiss();
						}
					}
				});
				builder.show();
			} else {
				Toast.makeText(getActivity(), R.string.lbl_notification_already_responded, Toast.LENGTH_SHORT).show();
			}

		}

		else if (notificationModel.getNotificationType().equalsIgnoreCase("GroupPost") || notificationModel.getNotificationType().equalsIgnoreCase("AcceptedGroupRequest")) {
			GA_Singleton.trackEvent(getActivity(), "Notifikasi", "User Clicked a Group Post from Notification", "Notification Clicked", 1);

			// The group id is handed to GroupDetailActivity through PreferenceStore rather than as
			// an intent extra.
			PreferenceStore.setGroupId(getActivity().getApplicationContext(), notificationModel.getId());
			Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
			startActivity(intent);
		} else if (notificationModel.getNotificationType().equalsIgnoreCase("ActivityPost")) {
			GA_Singleton.trackEvent(getActivity(), "Notifikasi", "User Clicked an Activity Post from Notification", "Notification Clicked", 1);

			Intent intent = new Intent(getActivity(), ActivityDetail.class);
			intent.putExtra("IsFromNotification", true);
			// Tells ActivityDetail it was opened from a notification and which activity post to
			// show.
			intent.putExtra("ActivityUserId", notificationModel.getId());
			startActivity(intent);
		} else if (notificationModel.getNotificationType().equalsIgnoreCase("AcceptedFriendRequest")) {
			GA_Singleton.trackEvent(getActivity(), "Notifikasi", "User Clicked Accept Friend Request from Notification", "Notification Clicked", 1);

			Intent intent = new Intent(getActivity(), UserProfileActivity.class);
			intent.putExtra("friendId", notificationModel.getUserId());
			startActivity(intent);
		} else if (notificationModel.getNotificationType().equalsIgnoreCase("MutualLike")) {
			GA_Singleton.trackEvent(getActivity(), "Notifikasi", "User Clicked MutualLike post from Notification", "Notification Clicked", 1);

			Intent intent = new Intent(getActivity(), UserProfileActivity.class);
			intent.putExtra("friendId", notificationModel.getUserId());
			startActivity(intent);
		} else if (notificationModel.getNotificationType().equalsIgnoreCase("FeedLikes") || notificationModel.getNotificationType().equalsIgnoreCase("Comment") || notificationModel.getNotificationType().equalsIgnoreCase("Tag")) {
			GA_Singleton.trackEvent(getActivity(), "Notifikasi", "User Clicked Feed Likes from Notification", "Notification Clicked", 1);
			Intent intent = new Intent(getActivity(), DashboardActivity.class);
			intent.putExtra("ContentId", notificationModel.getId());
			startActivity(intent);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the analytics tracking used by the trackEvent calls in this fragment.
		GA_Singleton.stopTrack(getActivity());
	}

}
