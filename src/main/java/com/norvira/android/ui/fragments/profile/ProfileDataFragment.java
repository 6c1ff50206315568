/*
 * Collects state, city, phone and description, merges them with values earlier pages placed in
 * args, and posts the whole profile. onCreate either reuses adapters, maps and values that a
 * previous save left in ProfileCache, or starts empty and requests the state list. Every server
 * reply comes back through onCallComplete, keyed by request code. The state reply fills the state
 * spinner with "Select" (id -1), the server states and "Other" (id 0). Choosing a state requests
 * its cities, which are filled the same way, and choosing "Other" opens a dialog that adds a typed
 * entry with id 0. Saving caches the inputs and posts the details; a success code then triggers
 * the first-login update, whose reply moves on to ProfileAccountFragment.
 */
package com.norvira.android.ui.fragments.profile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvira.android.R;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.app.ProfileCache;
import com.norvira.android.models.AddProfileModel;
import com.norvira.android.models.CityModel;
import com.norvira.android.models.Company;
import com.norvira.android.models.Interest;
import com.norvira.android.models.ProfileModel;
import com.norvira.android.models.School;
import com.norvira.android.models.StateModel;
import com.norvira.android.models.UserModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that appears in the "Profile" tab, containing personal details.
 */
public class ProfileDataFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, WebServiceCallCompleteListener {

	/** Variable to hold the web service id: used to get state. */
	private static final int GET_STATE_RESPONSE = 111;

	/** Variable to hold the web service id: used to get the city. */
	private static final int GET_CITY_BY_STATE_RESPONSE = 222;

	/** Variable to hold the web service id: used to upload profile details. */
	private static final int ADD_PROFILE_DETAILS_RESPONSE = 333;

	/** Variable to hold the web service id: used to update firstlogin bit of user. */
	private static final int FIRST_LOGIN_BIT_RESPONSE = 444;

	/** Variable to hold the constant: 2. */
	private static final int TWO = 2;

	/** Handle to the EditText view containing phone number. */
	private EditText txtPhoneNo;

	/** Handle to the EditText view containing user description. */
	private EditText txtAbout;

	/** Handle to the drop down list containing all states. */
	private Spinner spnState;

	/** Handle to the drop down list containing all cities. */
	private Spinner spnCity;

	/** Variable to hold the phone number. */
	private String phone;

	/** Variable to hold the user description. */
	private String description;

	/** Variable to hold the state value. */
	private String state;

	/** Variable to hold the state array adapter. */
	private ArrayAdapter<String> stateAdapter;

	/** Variable to hold the city array adapter. */
	private ArrayAdapter<String> cityAdapter;

	/** Variable to hold the list of states. */
	private List<String> stateList;

	/** Variable to hold the list of cities. */
	private List<String> cityList;

	/** Variable to hold the map containing state name and it's corresponding id. */
	private Map<String, Integer> stateMap;

	/** Variable to hold the map containing city name and it's corresponding id. */
	private Map<String, Integer> cityMap;

	/** Variable to hold the position of selected state. */
	private int statePos;

	/** Variable to hold the position of selected city. */
	private int cityPos;

	/** Handle to the "Lewati" button. */
	Button btnLewati;

	/** Handle to the "Simpan" button. */
	Button btnSimpan;

	/** Handle to the arguments to the fragment. */
	Bundle args;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		args = getArguments();
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		stateList = new ArrayList<String>();
		cityList = new ArrayList<String>();

		// Copies the cached spinner positions into statePos and cityPos, which onCreateView
		// applies when it attaches non-empty adapters.
		initialize();

		//Initialize values if it is not already initialized
		if(ProfileCache.userStateAdapter != null){
			// A cached adapter exists only after an earlier "Simpan". The same adapter and map
			// objects are then reused, and no state request is made.
			state = ProfileCache.userState;
			phone = ProfileCache.userPhone;
			description = ProfileCache.userDescription;
			stateMap = ProfileCache.userStateMap;
			cityMap = ProfileCache.userCityMap;
			stateAdapter = ProfileCache.userStateAdapter;
			cityAdapter = ProfileCache.userCityAdapter;
		} else {
			state = "";
			phone = "";
			description = "";
			stateMap = new HashMap<String, Integer>();
			cityMap = new HashMap<String, Integer>();
			stateAdapter = new ArrayAdapter<String>(getActivity(), 
					android.R.layout.simple_spinner_item);
			cityAdapter = new ArrayAdapter<String>(getActivity(), 
					android.R.layout.simple_spinner_item);

			// Fresh start: the empty state adapter is filled only when the GET_STATE_RESPONSE
			// reply arrives in onCallComplete.
			callInitWebService();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_profile_data_diri, container, false);

		btnLewati = (Button) view.findViewById(R.id.btnLewati);
		btnLewati.setOnClickListener(this);

		btnSimpan = (Button) view.findViewById(R.id.btnSimpan);
		btnSimpan.setOnClickListener(this);

		spnState = (Spinner) view.findViewById(R.id.spnState);
		spnState.setOnItemSelectedListener(this);

		spnCity = (Spinner) view.findViewById(R.id.spnCity);
		spnCity.setOnItemSelectedListener(this);

		txtPhoneNo = (EditText) view.findViewById(R.id.txtPhoneNo);
		txtPhoneNo.setText(phone);

		txtAbout = (EditText) view.findViewById(R.id.txtAbout);
		txtAbout.setText(description);

		// On a fresh start both adapters are still empty here, so they are attached later by
		// onCallComplete rather than now.
		if(stateAdapter != null && !stateAdapter.isEmpty()){
			spnState.setAdapter(stateAdapter);
			spnState.setSelection(statePos);
		}
		if(cityAdapter != null && !cityAdapter.isEmpty()){
			spnCity.setAdapter(cityAdapter);
			spnCity.setSelection(cityPos);
		}

		return view;
	}

	/**
	 * Call the web service used initially to get the states. 
	 */
	public void callInitWebService() {
		WebService<WsModel> getStateWs = new WebService<WsModel>(
				"https://www.service.example/webapi/State/GetStates", StateModel[].class, WebService.TYPE_GET);
		AsyncWebServiceAdapter<WsModel> getStateWsAdapter = 
				new AsyncWebServiceAdapter<WsModel>();
		// The host activity is cast to WebServiceCheckTokenListener, so hosting this fragment in
		// an activity that does not implement it throws ClassCastException.
		getStateWsAdapter.getResponseArrayWithCheckTokenExpired(getStateWs, this, GET_STATE_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Skipping posts nothing and forwards args unchanged, including any values earlier pages
		// put there.
		case R.id.btnLewati:
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			Fragment fragment = new ProfileAccountFragment();
			fragment.setArguments(args);
			transaction.replace(R.id.profileFragmentContainer, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
			break;

		case R.id.btnSimpan:

			//Cache the user input values
			ProfileCache.userStateMap = stateMap;
			ProfileCache.userCityMap = cityMap;
			ProfileCache.userPhone = txtPhoneNo.getText().toString();
			ProfileCache.userDescription = txtAbout.getText().toString();
			// With isUserResume true, onItemSelected fetches cities only when the selected state
			// differs from the field state. Restoring the cached selection therefore does not
			// rebuild the city list.
			ProfileCache.isUserResume = true;
			ProfileCache.userStateAdapter = stateAdapter;
			ProfileCache.userCityAdapter = cityAdapter;
			ProfileCache.userStatePos = spnState.getSelectedItemPosition();
			ProfileCache.userCityPos = spnCity.getSelectedItemPosition();
			// getSelectedItem is null when the state adapter is empty, for example when the state
			// request failed, so "" is stored instead.
			ProfileCache.userState = spnState.getSelectedItem() != null ? spnState.getSelectedItem().toString() : "";
			// Keeps the field in step with the cache, so the state just saved counts as already
			// loaded in onItemSelected.
			state = ProfileCache.userState;

			addProfileDetails();
			break;

		default:
			break;
		}
	}

	/**
	 * Call the web service to upload profile details. 
	 */
	private void addProfileDetails() {
		Gson gson = new Gson();
		UserModel userModel = PreferenceStore.getUser(getActivity());
		AddProfileModel profileModel = new AddProfileModel();

		// A pictures array is attached only when present and non-empty. An empty array leaves the
		// model's pictures unset.
		if(args.getStringArray("Profile photo base64 string") != null 
				&& args.getStringArray("Profile photo base64 string").length != 0){
			profileModel.setPic(args.getStringArray("Profile photo base64 string"));
		}

		if(args.getString("Cover photo base64 string")!= null){
			profileModel.setCoverPic(args.getString("Cover photo base64 string"));
		}

		// Bundle.getLong returns 0 for a missing key, so a skipped budget page sends "0" for both
		// limits.
		profileModel.setMinBudget(String.valueOf(args.getLong("Min Budget Amount")));
		profileModel.setMaxBudget(String.valueOf(args.getLong("Max Budget Amount")));

		// "Select" maps to -1 and is not sent. "Other" and typed entries map to 0, so they send id
		// 0 along with their name; for example, a typed state "Kota X" posts stateId 0 and
		// stateName "Kota X".
		if(stateMap.get(spnState.getSelectedItem()) != null && stateMap.get(spnState.getSelectedItem()) != -1){
			profileModel.setStateId(stateMap.get(spnState.getSelectedItem()));
			profileModel.setStateName(spnState.getSelectedItem().toString());
		}
		if(cityMap.get(spnCity.getSelectedItem()) != null && cityMap.get(spnCity.getSelectedItem()) != -1){
			profileModel.setCityId(cityMap.get(spnCity.getSelectedItem()));
			profileModel.setCityName(spnCity.getSelectedItem().toString());
		}

		// The user id comes from the user stored in PreferenceStore, not from args.
		profileModel.setUserId(userModel.getUserId());
		// These three come from ProfileCommunityFragment's save. If that page was skipped,
		// Bundle.getString returns null for each.
		profileModel.setActivityType(args.getString("Activities"));
		profileModel.setGroupSize(args.getString("Group"));
		profileModel.setInterestedIn(args.getString("Interested in"));
		profileModel.setMobileNo(txtPhoneNo.getText().toString());

		// A TypeToken is needed because a generic List type is erased at runtime. Interests,
		// schools and companies travel in args as JSON strings.
		Type interestListType = new TypeToken<List<Interest>>(){}.getType();
		profileModel.setInterestModel((List<Interest>)gson.fromJson(args.getString("Interest"), interestListType));
		Type schoolListType = new TypeToken<List<School>>(){}.getType();
		profileModel.setSchoolList((List<School>)gson.fromJson(args.getString("School"), schoolListType));
		Type companyListType = new TypeToken<List<Company>>(){}.getType();
		profileModel.setCompanyList((List<Company>)gson.fromJson(args.getString("Company"), companyListType));

		System.out.println("gson : "+gson.toJson(profileModel));

		WebService<WsModel> addProfileDetailsWs = new WebService<WsModel>(profileModel,
				"https://www.service.example/webapi/UserProfile/AddProfileDetails", ProfileModel.class, WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> addProfileDetailsWsAdapter = 
				new AsyncWebServiceAdapter<WsModel>();
		// The reply arrives in onCallComplete with ADD_PROFILE_DETAILS_RESPONSE.
		addProfileDetailsWsAdapter.getResponseObjectWithCheckTokenExpired(addProfileDetailsWs, this, ADD_PROFILE_DETAILS_RESPONSE, 
				(WebServiceCheckTokenListener) getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	@Override
	public void onCallComplete(Object result, int reqCode) {
		// Replies that arrive after the fragment is detached are ignored, since getString and
		// getActivity need an attached fragment.
		if(isAdded()){ //Check if fragment is attached to the activity
			if(reqCode == GET_STATE_RESPONSE){
				if(result != null){
					StateModel[] stateModel = (StateModel[])result;
					// Clearing first means a repeated reply replaces the entries instead of
					// appending to them. Example: two states from the server give [Select, A, B,
					// Other] with ids [-1, idA, idB, 0].
					stateList.clear();
					stateMap.clear();
					stateAdapter.clear();
					stateList.add(getString(R.string.lbl_select));
					stateMap.put(getString(R.string.lbl_select), -1);
					for (StateModel state : stateModel) {
						stateList.add(state.getName());
						stateMap.put(state.getName(), state.getId());
					}
					stateList.add(getString(R.string.lbl_other));
					stateMap.put(getString(R.string.lbl_other), 0);
					stateAdapter.addAll(stateList);
					stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// The spinner is attached here rather than in onCreateView on a fresh start,
					// because only now does the adapter have items.
					spnState.setAdapter(stateAdapter);
					closeProgressDialog();
				} else {
					closeProgressDialog();
				}
			} else if (reqCode == GET_CITY_BY_STATE_RESPONSE){
				if(result != null){
					CityModel[] cityModel = (CityModel[])result;
					cityList.clear();
					cityMap.clear();
					cityAdapter.clear();
					cityList.add(getString(R.string.lbl_select));
					cityMap.put(getString(R.string.lbl_select), -1);
					// Cities are listed only when the first element carries code 0. Otherwise the
					// list is just [Select, Other], so the user can still pick "Other" and type a
					// city.
					if(cityModel[0].getCode() == 0){
						for (CityModel city : cityModel) {
							cityList.add(city.getName());
							cityMap.put(city.getName(), city.getId());
						}
					}
					cityList.add(getString(R.string.lbl_other));
					cityMap.put(getString(R.string.lbl_other), 0);
					cityAdapter.addAll(cityList);
					cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spnCity.setAdapter(cityAdapter);
					closeProgressDialog();
				}
				else {
					closeProgressDialog();
				}
			} else if (reqCode == ADD_PROFILE_DETAILS_RESPONSE){
				if(result != null){
					closeProgressDialog();
					ProfileModel profileModel = (ProfileModel) result;

					// Code 1 shows the success toast and chains the first-login update, showing a
					// new progress dialog because the previous one was closed above. Code 3 only
					// shows the failure toast. Any other code shows nothing and stays on this
					// page.
					if(profileModel.getCode() == 1){

						shortToast(getString(R.string.profile_upload_success));

						UserModel userModel = new UserModel();
						// Only the user id is set on this model, read from PreferenceStore.
						userModel.setUserId(PreferenceStore.getUserId(getActivity()));

						WebService<WsModel> firstLoginBitWs = new WebService<WsModel>(userModel,
								"https://www.service.example/webapi/Users/UpdateIsFirstLogin", UserModel.class, WebService.TYPE_POST);
						AsyncWebServiceAdapter<WsModel> firstLoginBitWsAdapter = 
								new AsyncWebServiceAdapter<WsModel>();
						firstLoginBitWsAdapter.getResponseObjectWithCheckTokenExpired(firstLoginBitWs, this, FIRST_LOGIN_BIT_RESPONSE,
								(WebServiceCheckTokenListener) getActivity());
						showProgressDialog(getString(R.string.loading_prog_dialog_msg));
					}
					else if(profileModel.getCode() == 3){
						shortToast(getString(R.string.profile_upload_failure));
					}
				} else {
					closeProgressDialog();
				}
			} else if (reqCode == FIRST_LOGIN_BIT_RESPONSE){
				// Any non-null reply navigates on, regardless of its contents. The destination is
				// the same ProfileAccountFragment, with the same args, that "Lewati" opens.
				if(result != null){
					closeProgressDialog();
					FragmentManager fm = getActivity().getSupportFragmentManager();
					FragmentTransaction transaction = fm.beginTransaction();
					Fragment fragment = new ProfileAccountFragment();
					fragment.setArguments(args);
					transaction.replace(R.id.profileFragmentContainer, fragment);
					transaction.addToBackStack(null);
					transaction.commit();
				} else {
					closeProgressDialog();
				}
			}
		}
	}

	@Override
	public void onError(String message) {

	}

	/**
	 * When a new state is selected, call the web service to get its cities. 
	 * If "Other" option is selected, it means user has to manually enter the state & city value. 
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// Both spinners share this listener, and the parent id tells them apart. "Other" is tested
		// first, so choosing it opens the dialog and never fetches cities.
		if(parent.getId() == spnState.getId() && spnState.getSelectedItem().equals(getString(R.string.lbl_other))){
			showInputDialog(stateListener);
		}
		else if(parent.getId() == spnCity.getId() && spnCity.getSelectedItem().equals(getString(R.string.lbl_other))){
			showInputDialog(cityListener);
		}
		else if (parent.getId() == spnState.getId() && stateMap.get(spnState.getSelectedItem()) != null &&
				(ProfileCache.isUserResume == false || 
				!state.equals(spnState.getSelectedItem().toString()))){
			// Typed states are also in stateMap, with id 0, so selecting one requests cities for
			// id 0. Example after a resume with state "A": a reselection of "A" is ignored, while
			// picking "B" fetches B's cities.
			state = spnState.getSelectedItem().toString();
			CityModel cityModel = new CityModel();
			cityModel.setId(stateMap.get(spnState.getSelectedItem()));

			WebService<WsModel> getCityByStateWs = new WebService<WsModel>(cityModel,
					"https://www.service.example/webapi/City/GetCityByState", CityModel[].class, WebService.TYPE_POST);
			AsyncWebServiceAdapter<WsModel> getCityByStateWsAdapter = 
					new AsyncWebServiceAdapter<WsModel>();
			getCityByStateWsAdapter.getResponseArrayWithCheckTokenExpired(getCityByStateWs, this, GET_CITY_BY_STATE_RESPONSE,
					(WebServiceCheckTokenListener) getActivity());
			showProgressDialog(getString(R.string.loading_prog_dialog_msg));
		}
	}

	/** Listener that is called after user enters state value in dialog box. */
	DialogInterface.OnClickListener stateListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,int which) {
			// Empty input is ignored. A typed name is added to the list, the map and the adapter,
			// so it shows in the spinner and is sent with id 0.
			if(userInput.getText().toString() != null && userInput.getText().toString().length() > 
			0){
				inputValue = userInput.getText().toString();
				stateList.add(inputValue);
				stateMap.put(inputValue, 0);
				stateAdapter.add(inputValue);
				stateAdapter.notifyDataSetChanged();
				// Selecting the new entry runs onItemSelected again. getPosition returns the first
				// match, so typing an existing name selects the original entry, and the map put
				// has already set that name's id to 0.
				spnState.setSelection(stateAdapter.getPosition(inputValue));
			}
		}
	};

	/** Listener that is called after user enters city value in dialog box. */
	DialogInterface.OnClickListener cityListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,int which) {
			if(userInput.getText().toString() != null && userInput.getText().toString().length() > 
			0){
				inputValue = userInput.getText().toString();
				cityList.add(inputValue);
				cityMap.put(inputValue, 0);
				cityAdapter.add(inputValue);
				cityAdapter.notifyDataSetChanged();
				// Selecting the typed city runs onItemSelected, which does nothing for a city
				// other than "Other".
				spnCity.setSelection(cityAdapter.getPosition(inputValue));
			}
		}
	};

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Initialize values. 
	 */
	private void initialize() {

		// Both branches end with statePos equal to the cached position, where -1 means none is
		// cached. The same holds for cityPos below.
		if(ProfileCache.userStatePos != -1){
			statePos = ProfileCache.userStatePos;
		} else {
			statePos = -1;
		}
		if(ProfileCache.userCityPos != -1){
			cityPos = ProfileCache.userCityPos;
		} else {
			cityPos = -1;
		}
	}
}
