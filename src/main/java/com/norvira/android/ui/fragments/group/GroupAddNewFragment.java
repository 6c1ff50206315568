/*
 * Collects a group name, a description and a set of friends, then posts them as a new group to the
 * web API and, on success, shows the group list in the host's container. Friends are chosen in
 * another activity and come back through the shared static
 * AttributeSet.Constants.selectedFriendsList, which onCreateView clears and onResume renders as a
 * comma-separated label. btnBuat runs isValidation before callInitAddGroup, whose asynchronous
 * reply reaches onCallComplete under GET_ADD_GROUP_RESPONSE. btnBatal and onDestroy both finish
 * the host and reopen GroupActivity, and groupActivityStarted keeps that launch from happening
 * twice.
 */
package com.norvira.android.ui.fragments.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norvira.android.R;
import com.norvira.android.activities.ActivityAddFriendResult;
import com.norvira.android.activities.GroupActivity;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.models.FriendsModel;
import com.norvira.android.models.GA_Singleton;
import com.norvira.android.models.GroupModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.List;

public class GroupAddNewFragment extends BaseFragment implements
		WebServiceCallCompleteListener, View.OnClickListener {

	/**
	 * Request codes that tell the web call's reply apart from the friend picker's result.
	 */
	private static final int GET_ADD_GROUP_RESPONSE = 111;
	private static final int CODE_FRIENDID = 112;

	int userId;
	/**
	 * Set when btnBatal has already reopened GroupActivity, so onDestroy does not start it a
	 * second time.
	 */
	private boolean groupActivityStarted;

	private Button btnBuat, btnBatal;
	private EditText txtNamaGroup, txtInfoGroup;
	private TextView txtAddGroup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		PreferenceStore.getInstance();
		userId = PreferenceStore.getUserId(getActivity());
		View view = inflater.inflate(R.layout.fragment_group_add_new, container,
				false);

		btnBuat = (Button) view.findViewById(R.id.btnBuat);
		btnBuat.setOnClickListener(this);

		btnBatal = (Button) view.findViewById(R.id.btnBatal);
		btnBatal.setOnClickListener(this);

		txtNamaGroup = (EditText) view.findViewById(R.id.txtNamaGroup);
		txtInfoGroup = (EditText) view.findViewById(R.id.txtInfoGroup);
		txtAddGroup = (TextView) view.findViewById(R.id.txtAddGroup);
		txtAddGroup.setOnClickListener(this);

		// Clears the shared selection so friends from an earlier visit are neither shown nor
		// submitted; onResume renders nothing while it is null.
		AttributeSet.Constants.selectedFriendsList = null;
		AttributeSet.Constants.listFriends = null;

		return view;
	}

	private void callInitAddGroup(String groupname, String description) {
		GroupModel groupModel = new GroupModel();
		groupModel.setGroupName(groupname);
		groupModel.setDescription(description);
		groupModel.setUserId(userId);

		// Copies only the user ids of the selected friends into the member array, e.g. friends
		// with ids 5 and 9 give {5, 9}; this expects selectedFriendsList to be set, and
		// isValidation first requires a non-empty friends label.
		int[] taggedId = new int[AttributeSet.Constants.selectedFriendsList
				.size()];
		for (int index = 0; index < AttributeSet.Constants.selectedFriendsList
				.size(); index++) {
			taggedId[index] = AttributeSet.Constants.selectedFriendsList.get(
					index).getUserId();
		}
		groupModel.setMember(taggedId);

		WebService<WsModel> registrationWs = new WebService<WsModel>(
				groupModel, "https://www.app.example/webapi/Group/AddGroup",
				GroupModel.class, WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> registrationWSAdapter = new AsyncWebServiceAdapter<WsModel>();
		// The reply comes back to onCallComplete tagged GET_ADD_GROUP_RESPONSE; the host activity
		// must implement WebServiceCheckTokenListener, or this cast throws ClassCastException.
		registrationWSAdapter.getResponseObjectWithCheckTokenExpired(
				registrationWs, this, GET_ADD_GROUP_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());
		// The dialog opens after the call is queued and is closed in onCallComplete.
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	@Override
	public void onCallComplete(Object result, int callingId) {
		if (callingId == GET_ADD_GROUP_RESPONSE) {
			if (result != null) {
				GroupModel group = (GroupModel) result;
				// Counts as failure only when the code is not 1 and groupUserId is also 0, so a
				// reply with code 0 and groupUserId 7 still counts as success.
				if (group.getCode() != 1 && group.getGroupUserId() == 0) {
					shortToast("Terjadi kesalahan ketika membuat grup");
				} else if (getActivity() != null) {
					GA_Singleton.trackEvent(getActivity(), "Komunitas", "User created a new community", "", 1);
		            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		            GroupListFragment groupFragment = new GroupListFragment();
		            // Uses add rather than replace, so this fragment stays in the container
		            // beneath the list.
		            fragmentTransaction.add(R.id.menuFragmentContainer,groupFragment);
		            fragmentTransaction.commit();
				}
			}
			// Closes the dialog for a null result too, so a failed call does not leave it open.
			closeProgressDialog();
		}
	}

	@Override
	public void onError(String message) {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBuat) {
			if (isValidation()) {
				callInitAddGroup(txtNamaGroup.getText().toString(), txtInfoGroup
						.getText().toString());
			}
		} else if (v.getId() == R.id.txtAddGroup) {
			Intent i = new Intent(getActivity(), ActivityAddFriendResult.class);
			startActivityForResult(i, CODE_FRIENDID);
		} else if (v.getId() == R.id.btnBatal) {
			// groupActivityStarted is set before the launch, so the later onDestroy skips its own
			// finish and restart.
			getActivity().finish();
			Intent i = new Intent(getActivity(), GroupActivity.class);
			groupActivityStarted = true;
			startActivity(i);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Joins full names with ", " and leaves the separator off the last one, e.g. A, B and C
		// become "A, B, C".
		if (AttributeSet.Constants.selectedFriendsList != null) {
			txtAddGroup.setText("");
			StringBuilder sb = new StringBuilder();
			List<FriendsModel> listFriends = AttributeSet.Constants.selectedFriendsList;
			for (int i = 0; i < listFriends.size(); i++) {
				if (listFriends.size() - 1 == i) {
					sb.append(listFriends.get(i).getFullName());
				} else {
					sb.append(listFriends.get(i).getFullName());
					sb.append(", ");
				}
			}
			txtAddGroup.setText(sb.toString());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == CODE_FRIENDID) {
			Gson gson = new Gson();
			System.out.println("gson : "
					+ gson.toJson(AttributeSet.Constants.selectedFriendsList));
			// Shows the intent's data string; onResume runs after this and replaces the label with
			// the names whenever the selection list is set.
			txtAddGroup.setText(data.getDataString());
		}
	}

	/**
	 * Checks the fields in order and toasts only for the first empty one; a value made of spaces
	 * counts as filled.
	 */
	public boolean isValidation() {
		boolean isOK = false;
		if (txtNamaGroup.getText().toString().equals("")) {
			Toast.makeText(getActivity(), "Silahkan isi Nama Group",
					Toast.LENGTH_SHORT).show();
		} else if (txtInfoGroup.getText().toString().equals("")) {
			Toast.makeText(getActivity(), "Silahkan isi Info Group",
					Toast.LENGTH_SHORT).show();
		} else if (txtAddGroup.getText().toString().equals("")) {
			Toast.makeText(getActivity(), "Silahkan isi Teman",
					Toast.LENGTH_SHORT).show();
		} else {
			isOK = true;
		}
		return isOK;
	}

	/**
	 * Leaving this fragment also finishes the host and reopens GroupActivity, unless Cancel
	 * already did so or the host is only being recreated for a configuration change.

	 */
	@Override
	public void onDestroy() {
		if (!groupActivityStarted && !getActivity().isChangingConfigurations()) {
			getActivity().finish();
			Intent i = new Intent(getActivity(), GroupActivity.class);
			startActivity(i);
		}
		super.onDestroy();
		// Tracking stops on every destroy, including configuration changes that skip the restart
		// above.
		GA_Singleton.stopTrack(getActivity());
	}

}
