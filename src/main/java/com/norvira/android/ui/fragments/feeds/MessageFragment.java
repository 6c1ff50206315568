/*
 * Shows the signed-in user's incoming messages as a paged pull-to-refresh list and lets them open,
 * delete or write a message. callInitWebServices requests one page of ten from the current index,
 * and onCallComplete sorts that page by created date and appends it to the adapter. Infinite
 * scroll, pull-to-refresh, resume and a successful delete all go through that method. The
 * isOperationFinished flag is cleared while a page request is in flight and set again when it
 * answers, so only one page load runs at a time. Request codes tell the page and delete replies
 * apart in the shared callback.
 */
package com.norvira.android.ui.fragments.feeds;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvira.android.R;
import com.norvira.android.adapter.MessageAdapter;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.models.BaseModel;
import com.norvira.android.models.GA_Singleton;
import com.norvira.android.models.MessagesModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own listener for row taps, long presses, the header button and web-service replies.
 */
public class MessageFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, WebServiceCallCompleteListener, AdapterView.OnItemLongClickListener{

	PullToRefreshListView messagesListView;
	MessageAdapter messageAdapter;
	ListView listView;
	/**
	 * Zero-based page number; page n starts at message n*10.
	 */
	private int index;
	ImageView rightMenuButton, rightSeparator;
	TextView txtTitle;
	/**
	 * Request codes passed to the async adapter and matched in onCallComplete to tell a page reply
	 * from a delete reply.
	 */
	private static final int GET_MESSAGES_RESPONSE = 111;
	private static final int DELETE_MESSAGES_RESPONSE = 222;
	View view;
	/**
	 * Read once in onCreate and used only as the owner in delete requests; page requests read the
	 * preference again.
	 */
	int userId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId  = PreferenceStore.getUserId(getActivity());
		index = 0;
		isOperationFinished = true;
		getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSherlockActivity().getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSherlockActivity().getSupportActionBar().setCustomView(R.layout.top_bar_sub_layout);
		// show the custom view only
		getSherlockActivity().getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		txtTitle = (TextView) getSherlockActivity().findViewById(R.id.txtTitle);
		txtTitle.setText(getString(R.string.lbl_incoming_msg)); 
		
		rightMenuButton = (ImageView) getSherlockActivity().findViewById(R.id.rightMenu);
		rightMenuButton.setImageResource(R.drawable.icon_write_on_header);
		rightMenuButton.setOnClickListener(this);

		rightSeparator = (ImageView) getSherlockActivity().findViewById(R.id.rightSeparator);
		rightSeparator.setImageResource(R.color.black_color);
		
		// Loads page 0, since index and the flag were just reset.
		callInitWebServices();

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resetting index and the flag means each resume, including a return from the back stack,
		// reloads from the first page.
		index = 0;
		isOperationFinished = true;

		getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSherlockActivity().getSupportActionBar().setDisplayShowHomeEnabled(false);
		// The action-bar setup is repeated here because another fragment may have swapped the
		// custom view while this one was hidden.
		getSherlockActivity().getSupportActionBar().setCustomView(R.layout.top_bar_sub_layout);
		// show the custom view only
		getSherlockActivity().getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		txtTitle = (TextView) getSherlockActivity().findViewById(R.id.txtTitle);
		txtTitle.setText(getString(R.string.lbl_incoming_msg)); 
		
		rightMenuButton = (ImageView) getSherlockActivity().findViewById(R.id.rightMenu);
		rightMenuButton.setImageResource(R.drawable.icon_write_on_header);
		rightMenuButton.setOnClickListener(this);

		rightSeparator = (ImageView) getSherlockActivity().findViewById(R.id.rightSeparator);
		rightSeparator.setImageResource(R.color.black_color);
		
		callInitWebServices();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_message, container, false);
		messageAdapter = new MessageAdapter(getActivity(), R.layout.row_messages_items);
		messagesListView = (PullToRefreshListView) view.findViewById(R.id.listMessages);
		listView = messagesListView.getRefreshableView();
		listView.setAdapter(messageAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			// Runs on every scroll change, not just at the end of the list.
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				Log.w("MessagesScroll", "Loading..");
				if (view.isShown()) {
					int count = messageAdapter.getCount();
					// Loads the next page once the last adapter row is visible, the adapter allows
					// more, and no request is in flight. With 10 rows and rows 3–12 visible, 3 +
					// 10 >= 10, so index goes from 0 to 1 and rows 10–19 are requested.
					if ((firstVisibleItem + visibleItemCount >= count) && messageAdapter.canLoadMore() && isOperationFinished) {
						index++;
						callInitWebServices();
					}
				}
			}
		});

		messagesListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh() {
				// A pull during a running load only stops the refresh spinner; that load's reply
				// will update the list.
				if (!isOperationFinished) {
					messagesListView.onRefreshComplete();
					return;
				}
				// Back to page 0, so the reply clears the adapter before adding rows.
				index = 0;
				callInitWebServices();
			}
		});

		return view;
	}

	private void callInitWebServices() {
		// Returns without doing anything while a request is pending, which stops scroll events
		// from queueing duplicate pages.
		if (isOperationFinished) {
			isOperationFinished = false;
			BaseModel getBaseModel = new BaseModel();
			getBaseModel.setUserId(PreferenceStore.getUserId(getActivity()));
			// Start position for the page: index 3 gives 30, and with the page size of 10 below
			// that asks for messages 30–39.
			getBaseModel.setIndex((index * 10) + 0);
			getBaseModel.setOffSet(10);
			WebService<WsModel> baseWebservice = new WebService<WsModel>(getBaseModel, "https://www.app-backend.example/webapi/UserProfile/GetMessagesByIndex", MessagesModel[].class, WebService.TYPE_POST);
			AsyncWebServiceAdapter<WsModel> getMessagesWsAdapter = new AsyncWebServiceAdapter<WsModel>();
			getMessagesWsAdapter.getResponseArrayWithCheckTokenExpired(baseWebservice, this, GET_MESSAGES_RESPONSE, (WebServiceCheckTokenListener) getActivity());
		}
	}

	private void deleteMessages(int messageId) {
		// The progress dialog stays up until the delete reply arrives in onCallComplete.
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
		MessagesModel messages = new MessagesModel();
		messages.setMessageId(messageId);
		messages.setUserId(userId);

		WebService<WsModel> baseWebservice = new WebService<WsModel>(messages, "https://www.app-backend.example/webapi/UserProfile/DeleteMessages", BaseModel.class, WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> deleteMessagesWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		deleteMessagesWsAdapter.getResponseObjectWithCheckTokenExpired(baseWebservice, this, DELETE_MESSAGES_RESPONSE, (WebServiceCheckTokenListener) getActivity());
	}

	@Override
	public void onCallComplete(Object result, int id) {

		// Replies that arrive after the fragment has left its activity are dropped, as
		// getActivity() would give no context for toasts or tracking.
		if (!isAdded())
			return;

		if (id == GET_MESSAGES_RESPONSE) {
			if (result != null) {
				MessagesModel[] messagesModel = (MessagesModel[]) result;
				// A code of 2 in the first element means the server has no messages for this
				// request; any other code is treated as a page of real messages.
				if (messagesModel[0].getCode() != 2) {
					List<MessagesModel> messagesList = new ArrayList<MessagesModel>();
					for (MessagesModel messages : messagesModel) {
						messagesList.add(messages);
					}
					// Only a page-0 reply replaces the list; later pages are appended.
					if (index == 0)
						messageAdapter.clearObjects();
					// Sorting happens per page, so order holds inside each page of ten but not
					// across pages.
					Collections.sort(messagesList, ViewMessageFragment.getCreatedDateComparator(false));
					messageAdapter.addObjects(messagesList);

				} else {
					messageAdapter.addObjects(new ArrayList<MessagesModel>());
					Toast.makeText(getActivity(), R.string.lbl_no_messages, Toast.LENGTH_SHORT).show();
				}
			}
			// The spinner stops and the flag is reset even when result is null, so a failed load
			// does not block later loads.
			messagesListView.onRefreshComplete();
			isOperationFinished = true;
		}
		else  if (id == DELETE_MESSAGES_RESPONSE) {
			if (result != null) {
				GA_Singleton.trackEvent(getActivity(), "Pesan", "User deleted a message", "Delete Message", 1);

				BaseModel base = (BaseModel) result;
				// Code 1 means the delete succeeded; the list is emptied and rebuilt from page 0,
				// so positions match the server again.
				if(base.getCode() == 1){
					messageAdapter.clearObjects();
					index = 0;
					callInitWebServices();
				}else{
					Toast.makeText(getActivity(), R.string.lbl_error, Toast.LENGTH_SHORT).show();

				}
			}else{
				shortToast(getString(R.string.lbl_error));
			}
			// Closes the dialog opened in deleteMessages on every delete outcome.
			closeProgressDialog();
		}

	}

	@Override
	public void onError(String error) {

	}

	@Override
	public void onClick(View v) {
		// Only the header's right button is handled; it opens the compose screen on the back stack
		// so Back returns here.
		switch (v.getId()) {
		case R.id.rightMenu:
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			SendMessageFragment sendMessageFragment = new SendMessageFragment();

			fragmentTransaction.replace(R.id.messageFragmentContainer, sendMessageFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			break;

		default:
			break;
		}
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		AlertDialog.Builder show = new AlertDialog.Builder(getActivity());
		// A single option, so item 0 is the only choice that deletes.
		final CharSequence[] options = { "Delete" };

		show.setItems(options, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					// the pull-to-refresh header takes list position 0
					MessagesModel messages = messageAdapter.getItem(position - 1);
					deleteMessages(messages.getMessageId());
				}
			}
		});
		show.show();
		// Returning true consumes the long press, so no tap click follows it.
		return true;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the same header offset as the long-press handler: list row 1 is adapter item 0.
		MessagesModel message = messageAdapter.getItem(position - 1);
		if (message != null) {
			Bundle arg = new Bundle();
			// These argument keys must match what ViewMessageFragment reads; they pass the
			// sender's name, id and image.
			arg.putString("User Full Name", message.getFullName());
			arg.putInt("UserId", message.getUserId());
			arg.putString("Profile Image", message.getProfileImage());
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			ViewMessageFragment viewMessageFragment = new ViewMessageFragment();
			viewMessageFragment.setArguments(arg);
			// The "ViewMsg" tag lets other code find this fragment through the fragment manager.
			fragmentTransaction.replace(R.id.messageFragmentContainer, viewMessageFragment, "ViewMsg");
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	}
	
	public void onDestroy() {
		super.onDestroy();
		// Stops analytics tracking for the activity when the fragment is destroyed.
		GA_Singleton.stopTrack(getActivity());
	}

}
