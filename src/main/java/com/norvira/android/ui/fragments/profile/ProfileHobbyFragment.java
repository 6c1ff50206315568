/*
 * Lets the user pick up to five ranked interests from a server-supplied list, then passes them on
 * to the next profile step. onCreateView binds the views and starts a web call, and onCallComplete
 * fills one shared list and name-to-id map behind all five spinners. Choosing the "other" entry
 * opens an input dialog whose listener appends the typed text with id 0. The save button turns the
 * selections into an Interest array in getArgs, stores it as JSON in the shared arguments bundle,
 * and records spinner positions in ProfileCache so a later visit can restore them.
 */
package com.norvira.android.ui.fragments.profile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.norvira.android.R;
import com.norvira.android.adapter.InterestAdapter;
import com.norvira.android.app.ProfileCache;
import com.norvira.android.models.Interest;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileHobbyFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemSelectedListener,
		WebServiceCallCompleteListener {

	/**
	 * Callback id checked in onCallComplete to recognise the interest list response.
	 */
	private static final int GET_INTEREST_RESPONSE = 111;
	Bundle args;

	Spinner spnInterest1;
	Spinner spnInterest2;
	Spinner spnInterest3;
	Spinner spnInterest4;
	Spinner spnInterest5;
	Button btnLewati;
	Button btnSimpan;
	/**
	 * Positions restored from ProfileCache by initialize; -1 means no selection to restore.
	 */
	private int interest1Pos;
	private int interest2Pos;
	private int interest3Pos;
	private int interest4Pos;
	private int interest5Pos;
	private List<String> interestList;
	/**
	 * Maps each display name to its interest id: the select label maps to -1, the other label and
	 * user-typed entries to 0. A repeated name overwrites the earlier id while the list keeps both
	 * rows.
	 */
	private Map<String, Integer> interestMap;
	private InterestAdapter<String> interestAdapter;

	DialogInterface.OnClickListener interestListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Non-empty text is appended to the list shared by every spinner, so the new entry
			// appears in all five after the notify call. Typing an existing server name replaces
			// that name's id with 0.
			if (userInput.getText().toString() != null
					&& userInput.getText().toString().length() > 0) {
				inputValue = userInput.getText().toString();
				interestList.add(inputValue);
				interestMap.put(inputValue, 0);
				interestAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		args = getArguments();
		interestList = new ArrayList<String>();
		interestMap = new HashMap<String, Integer>();
		// Reads the cached positions early; onCreateView reads them again, so a return through the
		// back stack picks up positions saved since.
		initialize();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_profile_minat,
				container, false);
		spnInterest1 = (Spinner) view.findViewById(R.id.spnInterest1);
		spnInterest1.setOnItemSelectedListener(this);
		spnInterest2 = (Spinner) view.findViewById(R.id.spnInterest2);
		spnInterest2.setOnItemSelectedListener(this);
		spnInterest3 = (Spinner) view.findViewById(R.id.spnInterest3);
		spnInterest3.setOnItemSelectedListener(this);
		spnInterest4 = (Spinner) view.findViewById(R.id.spnInterest4);
		spnInterest4.setOnItemSelectedListener(this);
		spnInterest5 = (Spinner) view.findViewById(R.id.spnInterest5);
		spnInterest5.setOnItemSelectedListener(this);
		btnLewati = (Button) view.findViewById(R.id.btnLewati);
		btnLewati.setOnClickListener(this);
		btnSimpan = (Button) view.findViewById(R.id.btnSimpan);
		btnSimpan.setOnClickListener(this);
		initialize();
		callInitWebServices();
		return view;
	}

	private void callInitWebServices() {
		WebService<WsModel> interestWs = new WebService<WsModel>(
				"https://www.datingapp.example/webapi/Interest/GetInterests", Interest[].class,
				WebService.TYPE_GET);
		AsyncWebServiceAdapter<WsModel> interestWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		// The hosting activity must implement WebServiceCheckTokenListener or this cast fails.
		interestWsAdapter.getResponseArrayWithCheckTokenExpired(interestWs, this,
				GET_INTEREST_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());
		// The dialog is closed in onCallComplete once the interest response arrives.
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	@Override
	public void onClick(View v) {
		// Skipping leaves any earlier "Interest" value in args unchanged and does not update
		// ProfileCache.
		if (v.getId() == btnLewati.getId()) {
			FragmentTransaction ft = getActivity()
					.getSupportFragmentManager().beginTransaction();
			ProfileBudgetFragment myfrag = new ProfileBudgetFragment();
			myfrag.setArguments(args);
			ft.replace(R.id.profileFragmentContainer, myfrag);
			ft.addToBackStack(null);
			ft.commit();
		} else if (v.getId() == btnSimpan.getId()) {
			// Saved positions index into the list built in onCallComplete and are reapplied there
			// on the next visit.
			ProfileCache.pos1 = spnInterest1.getSelectedItemPosition();
			ProfileCache.pos2 = spnInterest2.getSelectedItemPosition();
			ProfileCache.pos3 = spnInterest3.getSelectedItemPosition();
			ProfileCache.pos4 = spnInterest4.getSelectedItemPosition();
			ProfileCache.pos5 = spnInterest5.getSelectedItemPosition();
			Gson gson = new Gson();
			// The JSON array goes into the same args bundle that is handed to
			// ProfileBudgetFragment, so later steps receive every value gathered so far.
			args.putString("Interest", gson.toJson(getArgs()));
			FragmentTransaction ft = getActivity()
					.getSupportFragmentManager().beginTransaction();
			ProfileBudgetFragment myfrag = new ProfileBudgetFragment();
			myfrag.setArguments(args);
			ft.replace(R.id.profileFragmentContainer, myfrag);
			// Adding to the back stack lets the back button return to this screen.
			ft.addToBackStack(null);
			ft.commit();
		}
	}

	/**
	 * Builds one Interest per spinner whose selection has a non-null id other than -1, with rank
	 * equal to the spinner's index. For example, spinner 1 on "other" (id 0), spinner 2 on the
	 * select label (-1) and spinner 3 on a server item with id 7 give [id 0 rank 0, id 7 rank 2];
	 * ranks are not compacted. Before the list has loaded the map is empty, so every lookup is
	 * null and an empty array is returned.
	 */
	private Interest[] getArgs() {
		List<Interest> interestList = new ArrayList<Interest>();
		if (interestMap.get(spnInterest1.getSelectedItem()) != null
				&& interestMap.get(spnInterest1.getSelectedItem()) != -1) {
			Interest interest = new Interest();
			interest.setId(interestMap.get(spnInterest1.getSelectedItem()));
			interest.setName(spnInterest1.getSelectedItem().toString());
			interest.setInterestRank(0);
			interestList.add(interest);
		}
		if (interestMap.get(spnInterest2.getSelectedItem()) != null
				&& interestMap.get(spnInterest2.getSelectedItem()) != -1) {
			Interest interest = new Interest();
			interest.setId(interestMap.get(spnInterest2.getSelectedItem()));
			interest.setName(spnInterest2.getSelectedItem().toString());
			interest.setInterestRank(1);
			interestList.add(interest);
		}
		if (interestMap.get(spnInterest3.getSelectedItem()) != null
				&& interestMap.get(spnInterest3.getSelectedItem()) != -1) {
			Interest interest = new Interest();
			interest.setId(interestMap.get(spnInterest3.getSelectedItem()));
			interest.setName(spnInterest3.getSelectedItem().toString());
			interest.setInterestRank(2);
			interestList.add(interest);
		}
		if (interestMap.get(spnInterest4.getSelectedItem()) != null
				&& interestMap.get(spnInterest4.getSelectedItem()) != -1) {
			Interest interest = new Interest();
			interest.setId(interestMap.get(spnInterest4.getSelectedItem()));
			interest.setName(spnInterest4.getSelectedItem().toString());
			interest.setInterestRank(3);
			interestList.add(interest);
		}
		if (interestMap.get(spnInterest5.getSelectedItem()) != null
				&& interestMap.get(spnInterest5.getSelectedItem()) != -1) {
			Interest interest = new Interest();
			interest.setId(interestMap.get(spnInterest5.getSelectedItem()));
			interest.setName(spnInterest5.getSelectedItem().toString());
			interest.setInterestRank(4);
			interestList.add(interest);
		}
		return interestList.toArray(new Interest[interestList.size()]);
	}

	@Override
	public void onCallComplete(Object result, int callbackId) {
		// getString and getActivity need the fragment to be attached, so a response arriving after
		// it has been detached is ignored.
		if (isAdded()) {
			if (callbackId == GET_INTEREST_RESPONSE) {
				if (result != null) {
					Interest[] interestModel = (Interest[]) result;
					// The list is rebuilt as the select label first, the server names in response
					// order, and the other label last, which keeps saved positions aligned with
					// the same layout each time.
					interestList.clear();
					interestMap.clear();
					interestList.add(getString(R.string.lbl_select));
					interestMap.put(getString(R.string.lbl_select), -1);
					for (int i = 0; i < interestModel.length; i++) {
						Interest interestForList = interestModel[i];
						interestList.add(interestForList.getName());
						interestMap.put(interestForList.getName(),
								interestForList.getId());
					}
					interestList.add(getString(R.string.lbl_other));
					interestMap.put(getString(R.string.lbl_other), 0);
					// A single adapter backs all five spinners, so one notifyDataSetChanged
					// refreshes every one of them.
					interestAdapter = new InterestAdapter<String>(
							getActivity(), android.R.layout.simple_spinner_item,
							interestList);
					interestAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spnInterest1.setAdapter(interestAdapter);
					spnInterest2.setAdapter(interestAdapter);
					spnInterest3.setAdapter(interestAdapter);
					spnInterest4.setAdapter(interestAdapter);
					spnInterest5.setAdapter(interestAdapter);

					// Selections are restored only after the adapters are set; a restored position
					// that lands on the other label also fires onItemSelected and opens the input
					// dialog.
					if (interest1Pos != -1) {
						spnInterest1.setSelection(interest1Pos);
					}
					if (interest2Pos != -1) {
						spnInterest2.setSelection(interest2Pos);
					}
					if (interest3Pos != -1) {
						spnInterest3.setSelection(interest3Pos);
					}
					if (interest4Pos != -1) {
						spnInterest4.setSelection(interest4Pos);
					}
					if (interest5Pos != -1) {
						spnInterest5.setSelection(interest5Pos);
					}
				}
				// Runs for a null result too, so the dialog closes even when no list arrives.
				closeProgressDialog();
			}
		}
	}

	@Override
	public void onError(String p_error) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// Compared by text, so any spinner that lands on the other label opens the dialog, whether
		// the user chose it or a selection was restored.
		if (parent.getSelectedItem().equals(getString(R.string.lbl_other))) {
			showInputDialog(interestListener);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	private void initialize() {
		// Each branch leaves the field equal to the matching ProfileCache value, so -1 in the
		// cache stays -1 here.
		if (ProfileCache.pos1 != -1) {
			interest1Pos = ProfileCache.pos1;
		} else {
			interest1Pos = -1;
		}
		if (ProfileCache.pos2 != -1) {
			interest2Pos = ProfileCache.pos2;
		} else {
			interest2Pos = -1;
		}
		if (ProfileCache.pos3 != -1) {
			interest3Pos = ProfileCache.pos3;
		} else {
			interest3Pos = -1;
		}
		if (ProfileCache.pos4 != -1) {
			interest4Pos = ProfileCache.pos4;
		} else {
			interest4Pos = -1;
		}
		if (ProfileCache.pos5 != -1) {
			interest5Pos = ProfileCache.pos5;
		} else {
			interest5Pos = -1;
		}
	}

}
