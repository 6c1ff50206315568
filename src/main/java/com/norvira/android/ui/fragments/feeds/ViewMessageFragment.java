/*
 * Shows a one-to-one conversation with another user and lets the current user reply to it.
 * onCreate reads the friend's id, name and photo from the arguments, and onCreateView sets up the
 * action bar and list and requests the conversation. Pull-to-refresh, refresh() and each
 * successful send repeat that request. Both web calls report to onCallComplete, which tells them
 * apart by request code: a loaded conversation is tagged by sender, sorted by creation date and
 * replaces the list, while a send result clears the input box and reloads. The host activity must
 * implement WebServiceCheckTokenListener, because both calls cast it to that type.
 */
package com.norvira.android.ui.fragments.feeds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvira.android.R;
import com.norvira.android.adapter.ConversationAdapter;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.Utils;
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.BaseModel;
import com.norvira.android.models.FriendsModel;
import com.norvira.android.models.GA_Singleton;
import com.norvira.android.models.MessagesModel;
import com.norvira.android.models.SendMessagesModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ViewMessageFragment extends BaseFragment implements
		View.OnClickListener, WebServiceCallCompleteListener {

	TextView txtTitle;
	ImageView rightSeparator, rightMenuButton, imgPhoto;
	TextView txtName;
	EditText editMessage;
	Button btnSend;
	PullToRefreshListView conversationRefreshList;
	ListView conversationList;
	ConversationAdapter convAdapter;

	String userFullName;
	int userId, friendId, type;
	String profileImage;
	/**
	 * Kept from onCreate; when the fragment has no arguments, friendId stays 0 and the name and
	 * image stay null.
	 */
	Bundle bundle;

	ImageLoader imageLoader;

	/**
	 * Request codes passed to the web adapter and handed back to onCallComplete, so one callback
	 * can tell a send result from a conversation load.
	 */
	private static final int SEND_MESSAGE_RESPONSE = 111;
	private static final int GET_MESSAGES_RESPONSE = 222;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		bundle = this.getArguments();

		if (bundle != null) {
			userFullName = bundle.getString("User Full Name");
			friendId = bundle.getInt("UserId");
			profileImage = bundle.getString("Profile Image");
		}

		// The signed-in user's id, used as the sender of replies.
		userId = PreferenceStore.getUserId(getActivity());
		
		imageLoader = new ImageLoader(getActivity(), R.drawable.no_pic_avatar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSherlockActivity().getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSherlockActivity().getSupportActionBar().setCustomView(R.layout.top_bar_sub_layout);
		// 16 = DISPLAY_SHOW_CUSTOM
		getSherlockActivity().getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		// These views come from the custom bar inflated into the activity, so they are looked up
		// on the activity and only after setCustomView above.
		txtTitle = (TextView) getSherlockActivity().findViewById(R.id.txtTitle);
		txtTitle.setText(getString(R.string.lbl_send_msg));

		rightMenuButton = (ImageView) getSherlockActivity().findViewById(
				R.id.rightMenu);
		rightMenuButton.setImageResource(R.drawable.icon_close);
		rightMenuButton.setOnClickListener(this);
		
		rightSeparator = (ImageView) getSherlockActivity().findViewById(R.id.rightSeparator);
		rightSeparator.setImageResource(R.color.black_color);

		View view = inflater.inflate(R.layout.fragment_view_message, container,
				false);

		imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
		imageLoader.DisplayImage(Utils.getThumbnailImage(profileImage), imgPhoto, AttributeSet.Params.FLAG_ROUNDED_CORNER);

		txtName = (TextView) view.findViewById(R.id.txtName);
		txtName.setText(userFullName);

		editMessage = (EditText) view.findViewById(R.id.editMessage);
		btnSend = (Button) view.findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);

		convAdapter = new ConversationAdapter(getActivity());
		conversationRefreshList = (PullToRefreshListView) view
				.findViewById(R.id.listConversations);
		conversationList = conversationRefreshList.getRefreshableView();
		conversationList.setAdapter(convAdapter);
		// A pull reloads the whole conversation rather than an older page; the list is replaced
		// when the result arrives.
		conversationRefreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						callInitWebServices(friendId);
					}
				});

		callInitWebServices(friendId);

		return view;
	}

	@Override
	public void onCallComplete(Object result, int responseCode) {
		// A response can arrive after the fragment has been detached, when getActivity() and the
		// views would no longer be usable, so such results are dropped.
		if (isAdded()) {

			if (responseCode == SEND_MESSAGE_RESPONSE) {

				if (result != null) {

					GA_Singleton.trackEvent(getActivity(), "Pesan",
							"User sent a Message from ViewMessage",
							"Reply message from their inbox.", 1);

					FriendsModel friendsModel = (FriendsModel) result;

					// Code 1 means the message was accepted: the input is cleared and the
					// conversation reloaded so the new message appears.
					if (friendsModel.getCode() == 1) {
						editMessage.setText("");
						callInitWebServices(friendId);
					} else {
						Toast.makeText(getActivity(), R.string.lbl_error,
								Toast.LENGTH_SHORT).show();
					}

				} else {
					shortToast(getString(R.string.lbl_error));
				}

				// Closes the dialog that sendMessage opened, on success and failure alike.
				closeProgressDialog();
			} else if (responseCode == GET_MESSAGES_RESPONSE) {
				// Stops the pull-to-refresh spinner whether or not a result came back.
				conversationRefreshList.onRefreshComplete();
				if (result != null) {
					MessagesModel[] msgs = (MessagesModel[]) result;

					// The status code is read from the first element only; code 2 shows a fixed
					// text toast, code 3 the generic error, and any other code is taken as a real
					// list.
					if (msgs[0].getCode() == 2) {
						Toast.makeText(getActivity(), "Pesan tidak ditemukan",
								Toast.LENGTH_SHORT).show();
					} else if (msgs[0].getCode() == 3) {
						Toast.makeText(getActivity(), R.string.lbl_error,
								Toast.LENGTH_SHORT).show();
					} else {
						List<MessagesModel> messagesList = new ArrayList<MessagesModel>();

						for (MessagesModel messages : msgs) {
							// Type 1 marks a message whose sender differs from the stored user,
							// type 2 one written by the stored user.
							if (messages.getUserId() != PreferenceStore
									.getUserId(getActivity())) {
								messages.setType(1);
							} else {
								messages.setType(2);
							}
							messagesList.add(messages);
						}

						Collections.sort(messagesList,
								getCreatedDateComparator(true));

						// Clearing first makes each load replace the list; without it every
						// refresh or send would append the whole conversation again.
						if (!convAdapter.isEmpty()) {
							convAdapter.clearObjects();
						}

						convAdapter.addObjects(messagesList);

						// Posting defers the scroll until the list has taken in the new rows, so
						// the last message is the one shown.
						conversationList.post(new Runnable() {
							@Override
							public void run() {
								// Select the last row so it will scroll into
								// view...
								conversationList
										.setSelection(conversationList.getCount() - 1);
							}
						});

					}
				}
			}
		}
	}

	/**
	 * Returns a comparator over getCreatedDate(); true gives oldest first as the strings sort,
	 * false the reverse.
	 */
	public static Comparator<MessagesModel> getCreatedDateComparator(
			final boolean isAscend) {
		return new Comparator<MessagesModel>() {
			@Override
			public int compare(MessagesModel object1, MessagesModel object2) {
				String date1 = object1.getCreatedDate();
				String date2 = object2.getCreatedDate();
				// ascending order
				if (isAscend) {
					// The dates compare as plain strings, so the order is chronological only when
					// they sort that way: "09" comes before "10", but "9" comes after it.
					return date1.compareTo(date2);
				} else {
					// descending order
					return date2.compareTo(date1);
				}
			}
		};
	}

	@Override
	public void onError(String message) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnSend:
			sendMessage();
			break;
			
		case R.id.rightMenu:
			// Closes this screen by returning to the previous entry on the back stack.
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		}
	}

	/**
	 * Builds a request with the stored user id and the given friend id and posts it; the result
	 * comes back to onCallComplete as an array under GET_MESSAGES_RESPONSE.
	 */
	private void callInitWebServices(int friendId) {

		BaseModel baseModel = new BaseModel();
		baseModel.setUserId(PreferenceStore.getUserId(getActivity()));
		baseModel.setFriendUserId(friendId);

		WebService<WsModel> getMessagesWs = new WebService<WsModel>(baseModel,
				"https://www.datingapp.example/webapi/UserProfile/GetUserFriendConversation",
				MessagesModel[].class, WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> getMessagesWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		getMessagesWsAdapter.getResponseArrayWithCheckTokenExpired(
				getMessagesWs, this, GET_MESSAGES_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());
	}

	private boolean isValidationSuccess() {
		boolean b = true;

		// Only an exactly empty box fails, so text made only of spaces is still sent.
		if (editMessage.getText().toString().equalsIgnoreCase("")) {
			shortToast("Silahkan masukkan pesan anda!");
			b = false;
		}

		return b;
	}

	private void sendMessage() {
		if (isValidationSuccess()) {

			// The send request takes an array of recipients, so the one friend is wrapped in a
			// one-element array.
			int[] data = { friendId };

			SendMessagesModel smModel = new SendMessagesModel();
			smModel.setUserId(userId);
			smModel.setFriendId(data);
			smModel.setMessage(editMessage.getText().toString());

			WebService<WsModel> sendMessageWs = new WebService<WsModel>(
					smModel, "https://www.datingapp.example/webapi/UserProfile/SendMessages",
					FriendsModel.class, WebService.TYPE_POST);

			AsyncWebServiceAdapter<WsModel> sendMessageWsAdapter = new AsyncWebServiceAdapter<WsModel>();
			sendMessageWsAdapter.getResponseObjectWithCheckTokenExpired(
					sendMessageWs, this, SEND_MESSAGE_RESPONSE,
					(WebServiceCheckTokenListener) getActivity());

			// The dialog stays up until onCallComplete handles SEND_MESSAGE_RESPONSE.
			showProgressDialog(getString(R.string.loading_prog_dialog_msg));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GA_Singleton.stopTrack(getActivity());
	}

	/**
	 * Public entry point that reloads the conversation for the current friend.
	 */
	public void refresh() {
		callInitWebServices(friendId);
	}
}
