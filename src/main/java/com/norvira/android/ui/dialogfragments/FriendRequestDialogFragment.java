/*
 * Loads the signed-in user's pending friend requests and shows them in a list inside a dialog.
 * onCreateView inflates the layout, binds the empty-state label and the list, sets the title and
 * then starts the request. The reply arrives later in onCallComplete, which fills the list through
 * FriendRequestAdapter, so the views must be bound before the request is sent.
 */
package com.norvira.android.ui.dialogfragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norvira.android.R;
import com.norvira.android.adapter.FriendRequestAdapter;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.models.UserModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

public class FriendRequestDialogFragment extends DialogFragment implements
		WebServiceCallCompleteListener {

	/**
	 * Action id sent with the request and checked in onCallComplete so the reply can be matched to
	 * this call.
	 */
	private static final int GET_FRIEND_REQUEST = 111;
	FriendRequestAdapter friendReqAdapter;
	ListView listFriendRequest;
	TextView lblNoFriendReq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialogfragment_friend_requests,
				container, false);
		lblNoFriendReq = (TextView) view.findViewById(R.id.lblNoFriendReq);
		listFriendRequest = (ListView) view
				.findViewById(R.id.listFriendRequest);

		getDialog().setTitle(R.string.friend_req_dialog_title);

		callInitWebServices();
		return view;
	}

	public void callInitWebServices() {
		UserModel userModel = new UserModel();
		userModel.setUserId(PreferenceStore.getUserId(getActivity()));

		// The request body carries only the stored user id, and the response body is parsed as a
		// UserModel array.
		WebService<WsModel> getFriendRequestWs = new WebService<WsModel>(
				userModel,
				"https://www.social-app.example/webapi/UserFriend/GetFriendRequests",
				UserModel[].class, WebService.TYPE_POST);

		// Get friend requests WS Call
		AsyncWebServiceAdapter<WsModel> getFriendRequestWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		// The hosting activity must implement WebServiceCheckTokenListener, or this cast throws
		// ClassCastException.
		getFriendRequestWsAdapter.getResponseArrayWithCheckTokenExpired(
				getFriendRequestWs, this, GET_FRIEND_REQUEST,
				(WebServiceCheckTokenListener) getActivity());
	}

	@Override
	public void onCallComplete(Object result, int actionId) {
		// A reply can arrive after the fragment has left its activity, when getActivity and the
		// views are no longer usable, so such replies are ignored.
		if (isAdded()) {
			if (actionId == GET_FRIEND_REQUEST
					&& result != null) {
				UserModel[] userArray = (UserModel[]) result;

				// An empty array shows the label, for example 0 requests gives VISIBLE, while 3
				// requests hide it.
				lblNoFriendReq.setVisibility(userArray.length == 0 ? View.VISIBLE
						: View.GONE);

				// The array is copied into a list because the adapter takes a List.
				List<UserModel> userList = new ArrayList<UserModel>();

				for (UserModel user : userArray) {
					userList.add(user);
				}

				// A new adapter is built on each reply, so earlier rows are replaced rather than
				// appended.
				friendReqAdapter = new FriendRequestAdapter(getActivity(),
						R.layout.row_friend_request_item, this, userList);

				listFriendRequest.setAdapter(friendReqAdapter);
			}
		}
	}

	@Override
	public void onError(String message) {
	}
}
