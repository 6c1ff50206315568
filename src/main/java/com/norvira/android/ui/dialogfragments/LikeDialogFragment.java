/*
 * Shows the paged list of users who liked a feed item, lets the current user like or unlike it,
 * and routes a tap on a liker to a profile or to a friendship check. onCreate reads the arguments
 * and requests the first page, and onCreateView wires the pull-to-refresh list, scroll paging and
 * the two buttons. Every web call reports back through onCallComplete, which branches on the
 * action id. The fields index, isOperationFinished and isRefreshPending coordinate paging, while
 * isAlreadyLiked drives the button label and the next like request. When the dialog detaches after
 * a successful like, the host screen selected by the source and page arguments is replaced so that
 * it reloads.
 */
package com.norvira.android.ui.dialogfragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvira.android.R;
import com.norvira.android.activities.GroupDetailActivity;
import com.norvira.android.adapter.LikeAdapter;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.Utils;
import com.norvira.android.models.BaseModel;
import com.norvira.android.models.CommentsModel;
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

public class LikeDialogFragment extends DialogFragment implements
		View.OnClickListener, WebServiceCallCompleteListener, AdapterView.OnItemClickListener {

	/**
	 * Action ids sent with each request so onCallComplete can tell the replies apart.
	 */
	private static final int LIKE_DISLIKE_FEED_RESPONSE = 111;
	LinearLayout btnLike;
	DialogFragment dialogFragment;
	ImageView imgClose;
	TextView txtSuka;
	/**
	 * True when the current user is among the likers; it picks the value sent by the like button
	 * and the button label.
	 */
	boolean isAlreadyLiked;
	LikeAdapter likeAdapter;
	PullToRefreshListView likeListView;
	ListView listView;
	OnLikeDialogResult onLikeDialogResult;
	/**
	 * Taken from the arguments; compared with each liker's id and sent as the user id in friend
	 * calls.
	 */
	int userId;
	private static final int GET_FEED_LIKES_DISLIKE_RESPONSE = 222;
	boolean isLikes;
	private Bundle bundle;
	/**
	 * Set only after a successful like or unlike; onDetach reloads the host screen only when it is
	 * true.
	 */
	private boolean isCommentAdded;
	/**
	 * Zero-based page number with 10 items per page.
	 */
	int index;
	/**
	 * False while a page fetch is in flight, which stops scrolling or refreshing from starting a
	 * second fetch.
	 */
	boolean isOperationFinished;
	/**
	 * Records a pull-to-refresh that arrived during a fetch, so the refresh can run once that
	 * fetch completes.
	 */
	boolean isRefreshPending;
	ProgressDialog progressDialog;
	private static final int IS_USER_FRIEND_RESPONSE = 444;
	private static final int ADD_USER_FRIEND_RESPONSE = 555;
	/**
	 * A value of 1 skips the reload in onDetach and puts profiles in a different container.
	 */
	int source;
	int page;
	/**
	 * Stored by isUserFriend so that addUserFriend can send the same id later.
	 */
	int friendId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments must be set before creation, because a null bundle throws at the next line.
		bundle = getArguments();

		source = bundle.getInt("source");
		page = bundle.getInt("page");
		userId = bundle.getInt("userId");
		dialogFragment = this;
		isCommentAdded = false;
		index = 0;
		isOperationFinished = true;
		isAlreadyLiked = false;

		// The first page is requested before onCreateView runs, and its reply writes to the
		// adapter and the list created there.
		callInitWebServices();
	}

	private void callInitWebServices() {
		if (isOperationFinished) {
			isOperationFinished = false;
			SharedModel sharedModel = new SharedModel();
			sharedModel.setLikeDislike(true);
			sharedModel.setContentId(bundle.getInt("ContentId", 0));
			// The start item is index times 10, so index 2 requests items 20 to 29.
			sharedModel.setIndex((index * 10) + 0);
			sharedModel.setOffSet(10);

			WebService<WsModel> getSharedWs = new WebService<WsModel>(
					sharedModel,
					"https://www.social-app.example/webapi/Feeds/GetFeedLikesDislikes",
					CommentsModel[].class, WebService.TYPE_POST);

			// Get likes WS Call
			AsyncWebServiceAdapter<WsModel> getSharedWsAdapter = new AsyncWebServiceAdapter<WsModel>();
			getSharedWsAdapter.getResponseArrayWithCheckTokenExpired(
					getSharedWs, this, GET_FEED_LIKES_DISLIKE_RESPONSE,
					(WebServiceCheckTokenListener) getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialogfragment_like, container,
				false);
		btnLike = (LinearLayout) view.findViewById(R.id.btnLike);
		btnLike.setOnClickListener(this);
		imgClose = (ImageView) view.findViewById(R.id.imgClose);
		imgClose.setOnClickListener(this);

		txtSuka = (TextView) view.findViewById(R.id.txtSuka);

		likeAdapter = new LikeAdapter(getActivity(),
				R.layout.row_shared_items);
		likeListView = (PullToRefreshListView) view
				.findViewById(R.id.listLikes);

		listView = likeListView.getRefreshableView();
		listView.setAdapter(likeAdapter);

		listView.setOnItemClickListener(this);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// When the visible rows reach the adapter's count, the next page is requested. For
				// example, first 5 plus 6 visible gives 11, which is at least a count of 10, so
				// index moves to 1 if the adapter can load more and no fetch is running.
				if (view.isShown()) {

					int lastVisible = (firstVisibleItem + visibleItemCount);
					int preLast = likeAdapter.getCount();

					// Load the next page when the end of the list is reached
					if (lastVisible >= preLast && likeAdapter.canLoadMore()) {
						if (isOperationFinished) {
							index++;
							callInitWebServices();
						}
					}
				}

			}
		});

		likeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// A refresh during a fetch is deferred, and the fetch handler then reloads from
				// page 0.
				if (isOperationFinished) {
					index = 0;
					callInitWebServices();
				} else {
					isRefreshPending = true;
				}

			}
		});

		return view;
	}

	@Override
	public void onCallComplete(Object result, int actionId) {

		if (isAdded()) {

			if (actionId == LIKE_DISLIKE_FEED_RESPONSE) {
				if (result != null) {

					GA_Singleton.trackEvent(getActivity(), "Menyukai", "User Liked/Disliked a status", "Like/Dislike button pressed", 1);
					
					SharedModel sharedModel = (SharedModel) result;

					// A code of 1 flips the liked state, clears the list and reloads page 0 so the
					// likers reflect the change, then reports 1 and the new state to the listener.
					if (sharedModel.getCode() == 1) {
						if (isAlreadyLiked) {
							isAlreadyLiked = false;
						} else {
							isAlreadyLiked = true;
						}
						likeAdapter.clearObjects();
						index = 0;
						isCommentAdded = true;
						callInitWebServices();
						if (onLikeDialogResult != null) {
							onLikeDialogResult.finish(1, isAlreadyLiked);
						}
					} else {
						Toast.makeText(getActivity(), R.string.lbl_error,
								Toast.LENGTH_SHORT).show();
					}

				}
				closeProgressDialog();
			} else if (actionId == GET_FEED_LIKES_DISLIKE_RESPONSE) {
				if (result != null) {
					CommentsModel[] cm = (CommentsModel[]) result;
					// An empty array, or a first element with code 2, is treated as having no
					// rows.
					if (cm.length > 0 && cm[0].getCode() != 2) {
						
						List<CommentsModel> sharedList = new ArrayList<CommentsModel>();

						for (CommentsModel shared : cm) {
							sharedList.add(shared);

							// The flag is only ever set to true here, so a match found on an
							// earlier page is kept.
							if (shared.getId() == userId) {
								isAlreadyLiked = true;
							}
						}

						// Page 0 replaces the list, and later pages append to it.
						if (index == 0) {
							likeAdapter.clearObjects();
						}

						likeAdapter.addObjects(sharedList);
						likeListView.onRefreshComplete();

					} else {
						if (index == 0) {
							likeAdapter.clearObjects();
						}
						likeAdapter.addObjects(new ArrayList<CommentsModel>());
					}

					if (isAlreadyLiked) {
						txtSuka.setText("Tidak Suka");
					} else {
						txtSuka.setText("Suka");
					}
					
				} else if (index > 0) {
					index--;
				}
				// The in-flight flag is cleared before any deferred refresh runs, because
				// callInitWebServices does nothing while it is false.
				isOperationFinished = true;
				if (isRefreshPending) {
					isRefreshPending = false;
					index = 0;
					callInitWebServices();
				} else {
					likeListView.onRefreshComplete();
				}
			} else if (actionId == ADD_USER_FRIEND_RESPONSE) {
				if (result != null) {
					BaseModel base = (BaseModel) result;
					if (base.getCode() == 1) {
						Toast.makeText(getActivity(),
								"Undangan berhasil dikirimkan",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(),
								"Terjadi kesalahan ketika mengirimkan undangan",
								Toast.LENGTH_SHORT).show();
					}
				}
				closeProgressDialog();
			} else if (actionId == IS_USER_FRIEND_RESPONSE) {

				if (result != null) {
					closeProgressDialog();

					BaseModel base = (BaseModel) result;
					// Code 1 means the users are friends and opens the profile, code 2 offers an
					// invitation, and any other code shows an error.
					if (base.getCode() == 1) {// They are friends dismiss and go
												// to profile page

						dismiss();

						goToProfilePage(friendId);
					} else if (base.getCode() == 2) {

						// Show alert if they are not friends
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setTitle("Anda belum menjadi teman");

						CharSequence[] items = {
								"Undang sebagai teman",
								"Batal" };

						builder.setItems(items,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int item) {
										// Only the first item sends an invitation, and the second
										// just closes the list.
										if (item == 0) {

											addUserFriend();
										}
									}
								});

						builder.show();
					} else {
						Toast.makeText(getActivity(),
								"Error check is user friend", Toast.LENGTH_SHORT)
								.show();
					}

				}

				closeProgressDialog();
			}
		}
	}

	@Override
	public void onError(String message) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == btnLike.getId()) {
			SharedModel sharedModel = new SharedModel();

			// The request sends the opposite of the current state, asking for an unlike when the
			// item is already liked.
			if (isAlreadyLiked) {
				sharedModel.setLikeDislike(false);
			} else {
				sharedModel.setLikeDislike(true);
			}
			sharedModel.setUserId(PreferenceStore.getUserId(getActivity()));

			sharedModel.setContentId(bundle.getInt("ContentId", 0));

			WebService<WsModel> addSharedWs = new WebService<WsModel>(
					sharedModel,
					"https://www.social-app.example/webapi/Feeds/LikeDislikeFeeds",
					SharedModel.class, WebService.TYPE_POST);

			// Like/Dislike WS Call
			AsyncWebServiceAdapter<WsModel> addSharedWsAdapter = new AsyncWebServiceAdapter<WsModel>();
			addSharedWsAdapter.getResponseObjectWithCheckTokenExpired(
					addSharedWs, this, LIKE_DISLIKE_FEED_RESPONSE,
					(WebServiceCheckTokenListener) getActivity());

			// This progress dialog is closed in the like branch of onCallComplete.
			showProgressDialog(getString(R.string.loading_prog_dialog_msg));

		} else if (v.getId() == imgClose.getId()) {
			dialogFragment.dismiss();
		}
	}

	protected void showProgressDialog(String message) {
		progressDialog = ProgressDialog.show(getActivity(), "Please wait",
				message, true, true);
		Utils.displayAnimatedPD(progressDialog, getActivity());
	}

	/**
	 * The field is reset to null so that later calls do nothing until a new dialog is shown.
	 */
	protected void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onDetach() {
		if (source == 1) {
			// Don't reload anything
		} else {
			// commitAllowingStateLoss lets the replacement go through even when detach comes after
			// the activity saved its state.
			if (isCommentAdded && !getActivity().getSupportFragmentManager().isDestroyed()) {
				if (page == 88) {

					// The profile reopened here is the one for userId from the arguments.
					Bundle bundle = new Bundle();

					bundle.putInt("UserId", userId);
					FragmentTransaction ft = getActivity()
							.getSupportFragmentManager().beginTransaction();

					ProfilePageFragment profilePageFragment = new ProfilePageFragment();
					profilePageFragment.setArguments(bundle);
					ft.replace(R.id.content_frame, profilePageFragment);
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
		}

		super.onDetach();
	}

	/**
	 * Depends on friendId stored by an earlier isUserFriend call.
	 */
	private void addUserFriend() {

		showProgressDialog(getString(R.string.loading_prog_dialog_msg));

		BaseModel base = new BaseModel();
		base.setUserId(userId);
		base.setFriendId(friendId);

		WebService<WsModel> addUserFriendWs = new WebService<WsModel>(base,
				"https://www.social-app.example/webapi/UserFriend/AddUserFriend",
				BaseModel.class, WebService.TYPE_POST);

		// Add friend WS Call
		AsyncWebServiceAdapter<WsModel> addUserFriendWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		addUserFriendWsAdapter.getResponseObjectWithCheckTokenExpired(
				addUserFriendWs, this, ADD_USER_FRIEND_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());

	}

	private void isUserFriend(int friendId) {

		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
		// Check if they are friends

		BaseModel base = new BaseModel();
		base.setUserId(userId);
		base.setFriendId(friendId);

		// Kept so that the invite option in the reply handler can reach addUserFriend with this
		// id.
		this.friendId = friendId;

		WebService<WsModel> isUserFriendWs = new WebService<WsModel>(base,
				"https://www.social-app.example/webapi/UserFriend/IsUserFriend",
				BaseModel.class, WebService.TYPE_POST);

		// Is user friend WS Call
		AsyncWebServiceAdapter<WsModel> isUserFriendWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		isUserFriendWsAdapter.getResponseObjectWithCheckTokenExpired(
				isUserFriendWs, this, IS_USER_FRIEND_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());

	}

	private void goToProfilePage(int userId) {
		Bundle bundle = new Bundle();
		bundle.putInt("UserId", userId);
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();

		ProfilePageFragment profilePageFragment = new ProfilePageFragment();
		profilePageFragment.setArguments(bundle);
		// A value of 1 for source places the profile in userPhotoFragmentContainer, and adding to
		// the back stack lets Back return.
		if (source == 1) {
			ft.replace(R.id.userPhotoFragmentContainer, profilePageFragment);
		} else {
			ft.replace(R.id.content_frame, profilePageFragment);
		}

		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is reduced by one before indexing the adapter, so tapping position 1 reads
		// item 0.
		CommentsModel like = likeAdapter.getItem(position - 1);
		if (like != null) {
			// Tapping your own row opens your profile directly, while any other liker goes through
			// the friendship check first.
			if (like.getId() == userId) {
				dismiss();
				goToProfilePage(like.getId());
			} else {
				isUserFriend(like.getId());
			}
		}
	}

	/**
	 * The listener is optional and is called only after a successful like or unlike.
	 */
	public void setLikeResult(OnLikeDialogResult onLikeDialogResult) {
		this.onLikeDialogResult = onLikeDialogResult;
	}

	public interface OnLikeDialogResult {
		public void finish(int likeResult, boolean isAlreadyLiked);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Tracking is stopped when the fragment is destroyed.
		GA_Singleton.stopTrack(getActivity());
	}
}
