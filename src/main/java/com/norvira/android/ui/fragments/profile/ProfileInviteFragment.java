/*
 * Lists a user's contacts from one social source and sends the selected ones an invitation. The
 * source comes from the "socialType" argument: 2 fetches followers through TwitterHelper, 3
 * fetches contacts through GmailHelper, and each fetch callback appends into socialUsers, the same
 * list the adapter shows. On send, types 1 and 3 post an InvitationModel carrying the selected
 * email addresses and get the reply in onCallComplete, while type 2 sends direct messages from a
 * background task. btnLewati instead stores "Profile_Complete" in the default shared preferences
 * and opens DashboardActivity.
 */
package com.norvira.android.ui.fragments.profile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.norvira.android.R;
import com.norvira.android.activities.DashboardActivity;
import com.norvira.android.adapter.SocialUserAdapter;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.GmailHelper;
import com.norvira.android.helpers.TwitterHelper;
import com.norvira.android.models.InvitationModel;
import com.norvira.android.models.SocialUserModel;
import com.norvira.android.models.UserModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

public class ProfileInviteFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TwitterHelper.OnFetchFollowersListener,
		GmailHelper.OnFetchGmailContactsListener, WebServiceCallCompleteListener {

	private SharedPreferences prefs;
	Button btnLewati;
	Button btnKirimUndangan;
	CheckBox chkAll;
	private ListView list;
	SocialUserAdapter adapter;
	private int socialType;
	private Bundle args;
	private TwitterHelper twitterHelper;
	private GmailHelper gmailHelper;
	List<String> emailList;
	List<SocialUserModel> socialUsers;
	/**
	 * Request code passed with each invitation call and matched in onCallComplete to recognise
	 * that reply.
	 */
	private static final int SEND_INVITATION_RESPONSE = 111;
	private static final String TWITTER_INVITATION = "Twitter";
	private static final String FACEBOOK_INVITATION = "Facebook";
	private static final String GMAIL_INVITATION = "Gmail";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		args = getArguments();
		// Defaults to 0 when the argument is absent, a value that matches no branch in getContacts
		// or onClick, so nothing is fetched or sent.
		socialType = args.getInt("socialType", 0);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		emailList = new ArrayList<String>();
		socialUsers = new ArrayList<SocialUserModel>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_profile_undang_teman, container, false);
		btnLewati = (Button) view.findViewById(R.id.btnLewati);
		btnLewati.setOnClickListener(this);
		btnKirimUndangan = (Button) view.findViewById(R.id.btnKirimUndangan);
		btnKirimUndangan.setOnClickListener(this);
		chkAll = (CheckBox) view.findViewById(R.id.chkAll);
		chkAll.setOnCheckedChangeListener(this);
		list = (ListView) view.findViewById(R.id.list);

		// The lists are created once in onCreate but the view can be rebuilt, for example on
		// return from the back stack, so clearing here keeps a new fetch from appending
		// duplicates.
		emailList.clear();
		socialUsers.clear();

		// The adapter wraps socialUsers itself, so the fetch callbacks only add to that list and
		// call notifyDataSetChanged.
		adapter = new SocialUserAdapter(getActivity(), R.layout.row_friends_item, socialUsers, 0);
		list.setAdapter(adapter);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// Runs after the adapter exists, because both fetch callbacks notify it.
		getContacts();

		return view;
	}

	private void getContacts() {
		if (socialType == 1) {

		} else if (socialType == 2) {
			twitterHelper = new TwitterHelper(getActivity());
			twitterHelper.setOnFetchFollowersListener(this);
			// The helper is kept in a field because sendDirectMessage sends through this same
			// instance, so type 2 messages depend on this branch having run.
			twitterHelper.fetchFollowers();
			showProgressDialog(getString(R.string.loading_prog_dialog_msg));
		} else if (socialType == 3) {
			gmailHelper = new GmailHelper(getActivity());
			gmailHelper.setOnFetchGmailContactListener(this);
			gmailHelper.fetchGmailContacts();
			showProgressDialog(getString(R.string.loading_prog_dialog_msg));
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == btnKirimUndangan.getId()) {
			List<SocialUserModel> selectedUsers = adapter.getSelectedUsers();
			if (selectedUsers.size() > 0) {
				if (socialType == 1) {
					emailList.clear();
					for (SocialUserModel userModel: selectedUsers){
						emailList.add(userModel.getUserName() + "@facebook.com");
					}
					
					UserModel userModel = PreferenceStore.getUser(getActivity());
					InvitationModel invitationModel = new InvitationModel();
					invitationModel.setUserId(userModel.getUserId());
					invitationModel.setType(FACEBOOK_INVITATION);
					invitationModel.setEmail(emailList);
							
					WebService<WsModel> sendInvitationWs = new WebService<WsModel>(invitationModel,
							"https://www.matchmaker.example/webapi/UserProfile/AddInvitation", InvitationModel.class,
							WebService.TYPE_POST);
					AsyncWebServiceAdapter<WsModel> sendInvitationWSAdapter = new AsyncWebServiceAdapter<WsModel>();
					// The token-checking call casts the host activity to
					// WebServiceCheckTokenListener, so the activity must implement it or this
					// throws ClassCastException.
					sendInvitationWSAdapter.getResponseObjectWithCheckTokenExpired(sendInvitationWs, this, SEND_INVITATION_RESPONSE,(WebServiceCheckTokenListener)getActivity());
					showProgressDialog(getString(R.string.loading_prog_dialog_msg));
				} else if (socialType == 2) {
					sendDirectMessage(getTwitterRecipients(selectedUsers));
				} else if (socialType == 3) {
					emailList.clear();
					for (SocialUserModel userModel: selectedUsers){
						emailList.add(userModel.getEmail());
					}
					
					InvitationModel invitationModel = new InvitationModel();
					// Unlike type 1, the user id comes from PreferenceStore.getUserId, and the
					// request below goes through getResponseObject without the expired-token
					// check.
					invitationModel.setUserId(PreferenceStore.getUserId(getActivity()));
					invitationModel.setType(GMAIL_INVITATION);
					invitationModel.setEmail(emailList);
							
					WebService<WsModel> sendInvitationWs = new WebService<WsModel>(invitationModel,
							"https://www.matchmaker.example/webapi/UserProfile/AddInvitation", InvitationModel.class,
							WebService.TYPE_POST);
					AsyncWebServiceAdapter<WsModel> sendInvitationWSAdapter = new AsyncWebServiceAdapter<WsModel>();
					sendInvitationWSAdapter.getResponseObject(sendInvitationWs, this, SEND_INVITATION_RESPONSE);
					showProgressDialog(getString(R.string.loading_prog_dialog_msg));
				}
			} else {
				// Nothing is sent when no user is selected.
				shortToast(getString(R.string.select_friend_alert_msg));
			}

		} else if (v.getId() == btnLewati.getId()) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("Profile_Complete", true);
			// commit writes synchronously, so the flag is stored before the activity closes.
			edit.commit();
			// finish only schedules the close, so getActivity still returns the activity for
			// starting the dashboard next.
			getActivity().finish();
			Intent myIntent = new Intent(getActivity(),
					DashboardActivity.class);
			getActivity().startActivity(myIntent);
		}
	}

	@Override
	public void onCallComplete(Object result, int type) {
		// Closed for every reply, including ones whose type or code is not handled below.
		closeProgressDialog();
		if (type == SEND_INVITATION_RESPONSE) {
			if (result != null) {
				InvitationModel invitation = (InvitationModel)result;
				// Code 1 shows the sent message and code 4 the error message; any other code, or a
				// null result, shows nothing.
				if (invitation.getCode() == 1) {
					shortToast(getString(R.string.invitation_sent_alert_msg));
				} else if (invitation.getCode() == 4) {
					shortToast(getString(R.string.error_on_send_invitation_alert_msg));
				}
			}
		}

	}

	@Override
	public void onError(String message) {
	}

	@Override
	public void onFetchGmailContacts(List<SocialUserModel> users) {
		// Appends rather than replaces; a null list only closes the progress dialog.
		closeProgressDialog();
		if (users != null) {
			socialUsers.addAll(users);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onFetchFollowers(List<SocialUserModel> users) {
		// Same as the contacts callback: append, then notify the adapter that wraps socialUsers.
		closeProgressDialog();
		if (users != null) {
			socialUsers.addAll(users);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sends the R.string.twitter_msg_link text to each recipient off the UI thread and shows one
	 * toast at the end, using the twitterHelper created in getContacts.
	 */
	public void sendDirectMessage(final String[] recipients) {
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog(getString(R.string.loading_prog_dialog_msg));
			}

			// True when every recipient got the message; one that fails does not stop the others.
			@Override
			protected Boolean doInBackground(Void... params) {
				String message = getString(R.string.twitter_msg_link);
				boolean sent = true;
				// With three recipients where the second throws, the first and third are still
				// sent, the task returns false and the error toast appears.
				for (int i = 0; i < recipients.length; i++) {
					try {
						twitterHelper.sendDirectMessage(recipients[i], message);
					} catch (Exception e) {
						e.printStackTrace();
						sent = false;
					}
				}
				return sent;
			}

			@Override
			protected void onPostExecute(Boolean sent) {

				// onPostExecute runs on the UI thread, so the dialog can be closed and the toast
				// shown here.
				closeProgressDialog();
				if (isAdded()) // the user may have left the list while the messages went
					longToast(getString(sent ? R.string.twitter_invitation_sent : R.string.error_on_send_invitation_alert_msg));
			}
		}.execute();
	}

	private String[] getTwitterRecipients(List<SocialUserModel> selectedUsers) {
		// Closes the progress dialog before sendDirectMessage opens its own in onPreExecute.
		closeProgressDialog();
		// Recipients keep the selection order: two selected users give a two-element array of
		// their user names.
		String[] recipients = new String[selectedUsers.size()];
		for (int location = 0; location <  selectedUsers.size(); location++){
			SocialUserModel user = selectedUsers.get(location);
			String userName = user.getUserName();
			recipients[location] = userName;
		}
		return recipients;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getText().equals(getString(R.string.seleksi_semua_text))) {

		}
	}
}
