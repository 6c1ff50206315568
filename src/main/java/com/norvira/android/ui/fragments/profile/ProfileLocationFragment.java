/*
 * Lets the user pick a state and a city from spinners filled by the web service, or mark the
 * location as unspecified with chkTidakDitentukan. stateMap and cityMap map displayed names to
 * ids; choosing a state posts its id to fetch that state's cities, and both replies come back
 * through onCallComplete, which rebuilds each list with a Select entry first and an Other entry
 * last. ProfileCache holds the adapters, state map, positions and checkbox across instances:
 * btnSimpan writes them and onCreate reads them back, skipping the state fetch when a cached
 * adapter exists. Both buttons replace this fragment with ProfileInformationFragment, and
 * btnSimpan also adds "LocationName" to the arguments.
 */
package com.norvira.android.ui.fragments.profile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.norvira.android.R;
import com.norvira.android.app.ProfileCache;
import com.norvira.android.models.CityModel;
import com.norvira.android.models.StateModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProfileLocationFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, WebServiceCallCompleteListener {

	Spinner spinnerState;
	Spinner spinnerCity;
	Button btnLewati;
	Button btnSimpan;
	CheckBox chkTidakDitentukan;
	Bundle args;
	private String state;
	/**
	 * Spinner positions copied from ProfileCache in initialize and applied in onCreateView.
	 */
	private int statePos;
	private int cityPos;
	private boolean isLocationChecked;
	private List<String> stateList;
	private List<String> cityList;
	/**
	 * Values are -1 for the Select entry, 0 for Other and for names typed by the user, and the
	 * server id otherwise; cityMap follows the same rule.
	 */
	private HashMap<String, Integer> stateMap;
	private HashMap<String, Integer> cityMap;
	ArrayAdapter<String> stateAdapter;
	ArrayAdapter<String> cityAdapter;

	/**
	 * Request codes that tell the state and city replies apart in onCallComplete.
	 */
	private static final int GET_STATE_RESPONSE = 111;
	private static final int GET_CITY_BY_STATE_RESPONSE = 222;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		args = getArguments();
		stateList = new ArrayList<String>();
		cityList = new ArrayList<String>();
		cityMap = new HashMap<String, Integer>();
		// Runs before the cache check, so the checkbox and positions are restored whether or not
		// cached adapters exist.
		initialize();

		// A cached adapter exists only after btnSimpan ran, and reusing it skips the state
		// request; cityMap is not restored, so it starts empty even here.
		if (ProfileCache.stateAdapter != null) {
			state = ProfileCache.state;
			stateMap = ProfileCache.stateMap;
			stateAdapter = ProfileCache.stateAdapter;
			cityAdapter = ProfileCache.cityAdapter;

		} else {
			state = "";
			stateMap = new HashMap<String, Integer>();
			// New adapters start empty, so onCreateView leaves them unattached and the state reply
			// attaches stateAdapter.
			stateAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
			cityAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
			callInitWebService();
			
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_profile_lokasi, container, false);
		spinnerState = (Spinner) view.findViewById(R.id.spinnerState);
		spinnerState.setOnItemSelectedListener(this);
		spinnerCity = (Spinner) view.findViewById(R.id.spinnerCity);
		spinnerCity.setOnItemSelectedListener(this);
		btnLewati = (Button) view.findViewById(R.id.btnLewati);
		btnLewati.setOnClickListener(this);
		btnSimpan = (Button) view.findViewById(R.id.btnSimpan);
		btnSimpan.setOnClickListener(this);
		chkTidakDitentukan = (CheckBox) view.findViewById(R.id.checkTidakDitentukan);
		chkTidakDitentukan.setOnCheckedChangeListener(this);
		// Set after the listener so a restored checked state also disables both spinners through
		// onCheckedChanged.
		chkTidakDitentukan.setChecked(isLocationChecked);
		// Empty adapters are not attached; on a first visit the spinners receive adapters in
		// onCallComplete instead.
		if (stateAdapter != null && !stateAdapter.isEmpty()) {
			spinnerState.setAdapter(stateAdapter);
			spinnerState.setSelection(statePos);
		}
		if (cityAdapter != null && !cityAdapter.isEmpty()) {
			spinnerCity.setAdapter(cityAdapter);
			spinnerCity.setSelection(cityPos);
		}
		
		
		return view;
	}
	
	public void callInitWebService() {
		WebService<WsModel> getStateWs = new WebService<WsModel>(
				"https://www.matchmaker.example/webapi/State/GetStates", StateModel[].class,
				WebService.TYPE_GET);
		AsyncWebServiceAdapter<WsModel> getStateWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		// The reply, a StateModel array, arrives in onCallComplete under GET_STATE_RESPONSE; the
		// host activity must implement WebServiceCheckTokenListener for the cast to succeed.
		getStateWsAdapter.getResponseArrayWithCheckTokenExpired(getStateWs,
				this, GET_STATE_RESPONSE,(WebServiceCheckTokenListener)getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == btnLewati.getId()) {
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			ProfileInformationFragment profileInformationFragment = new ProfileInformationFragment();
			// btnLewati forwards the arguments unchanged and writes nothing to ProfileCache.
			profileInformationFragment.setArguments(args);
			transaction.replace(R.id.profileFragmentContainer, profileInformationFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		} else if (v.getId() == btnSimpan.getId()) {
			ProfileCache.stateMap = stateMap;
			// Lets onItemSelected skip reloading cities for the saved state when the fragment is
			// shown again.
			ProfileCache.isResume = true;
			ProfileCache.stateAdapter = stateAdapter;
			ProfileCache.cityAdapter = cityAdapter;
			ProfileCache.isLocationChecked = chkTidakDitentukan.isChecked();
			ProfileCache.locationStatePos = spinnerState.getSelectedItemPosition();
			ProfileCache.locationCityPos = spinnerCity.getSelectedItemPosition();
			// A missing selection is saved as an empty name.
			ProfileCache.state = spinnerState.getSelectedItem() != null ? spinnerState.getSelectedItem().toString() : "";
			state = ProfileCache.state;
			// Added to the same Bundle this fragment received, which is then handed to
			// ProfileInformationFragment.
			args.putString("LocationName", getArgs());
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			ProfileInformationFragment profileInformationFragment = new ProfileInformationFragment();
			profileInformationFragment.setArguments(args);
			transaction.replace(R.id.profileFragmentContainer, profileInformationFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}

	// Location as "state;city", or empty when the location is left unspecified
	private String getArgs() {
		StringBuilder sb = new StringBuilder();
		if (chkTidakDitentukan.isChecked()) {
			sb.append("");
		} else {
			// With a state "X" selected and nothing in the city spinner the result is "X;".
			sb.append(spinnerState.getSelectedItem() != null ? spinnerState.getSelectedItem().toString() : "");
			sb.append(";");
			sb.append(spinnerCity.getSelectedItem() != null ? spinnerCity.getSelectedItem().toString() : "");
		}
		return sb.toString();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		
		// The Other checks come first because Other maps to 0 in stateMap, so otherwise picking it
		// would fetch cities instead of opening the input dialog.
		if ((parent.getId() == spinnerState.getId())
				&& (spinnerState.getSelectedItem().equals(getString(R.string.lbl_other)))) {
			showInputDialog(stateListener);
		} else if (parent.getId() == spinnerCity.getId()
				&& (spinnerCity.getSelectedItem().equals(getString(R.string.lbl_other)))) {
			showInputDialog(cityListener);
		} else if (parent.getId() == spinnerState.getId() && stateMap.get(spinnerState.getSelectedItem()) != null
				&& !(ProfileCache.isResume && state.equals(spinnerState.getSelectedItem().toString()))
				) {
			// Reached for any state name in stateMap except Other, and skipped when
			// ProfileCache.isResume is set and the name equals the saved state, so restoring the
			// saved selection keeps the cached city adapter instead of reloading it.
			state = spinnerState.getSelectedItem().toString();
			CityModel cityModel = new CityModel();
			// The id sent is the map value: the server id for a fetched state, -1 for Select, 0
			// for a typed state.
			cityModel.setId(stateMap.get(spinnerState.getSelectedItem()));
			WebService<WsModel> getCityByStateWs = new WebService<WsModel>(cityModel,
					"https://www.matchmaker.example/webapi/City/GetCityByState", CityModel[].class, WebService.TYPE_POST);
			AsyncWebServiceAdapter<WsModel> getCityByStateWsAdapter = new AsyncWebServiceAdapter<WsModel>();
			getCityByStateWsAdapter.getResponseArrayWithCheckTokenExpired(getCityByStateWs, this, GET_CITY_BY_STATE_RESPONSE,(WebServiceCheckTokenListener)getActivity());
			showProgressDialog(getString(R.string.loading_prog_dialog_msg));
		}
	}

	/**
	 * Adds non-empty dialog input as a state with id 0 and selects it; empty input adds nothing
	 * and leaves Other selected. add appends after Other, so [Select, A, Other] becomes [Select,
	 * A, Other, X] and X is selected at position 3.
	 */
	DialogInterface.OnClickListener stateListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (userInput.getText().toString() != null && userInput.getText().toString().length() > 0) {
				inputValue = userInput.getText().toString();
				stateList.add(inputValue);
				stateMap.put(inputValue, 0);
				stateAdapter.add(inputValue);
				stateAdapter.notifyDataSetChanged();
				spinnerState.setSelection(stateAdapter.getPosition(inputValue));
			}
		}
	};

	/**
	 * Same as stateListener but for cities: the typed name is appended to cityAdapter with id 0 in
	 * cityMap and selected.
	 */
	DialogInterface.OnClickListener cityListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (userInput.getText().toString() != null && userInput.getText().toString().length() > 0) {
				inputValue = userInput.getText().toString();
				cityList.add(inputValue);
				cityMap.put(inputValue, 0);
				cityAdapter.add(inputValue);
				cityAdapter.notifyDataSetChanged();
				spinnerCity.setSelection(cityAdapter.getPosition(inputValue));
			}
		}
	};

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onCallComplete(Object result, int type) {
		// getString needs an attached fragment, so replies that arrive after the fragment is gone
		// are ignored.
		if (this.isAdded()) {
			if (type == GET_STATE_RESPONSE) {
				if (result != null) {
					StateModel[] stateModel = (StateModel[]) result;
					// Clearing first keeps a repeated reply from doubling entries; two states from
					// the server give four entries: Select, both states, Other.
					stateList.clear();
					stateMap.clear();
					stateAdapter.clear();

					stateList.add(getString(R.string.lbl_select));
					stateMap.put(getString(R.string.lbl_select), -1);
					for (StateModel state: stateModel) {
						stateList.add(state.getName());
						stateMap.put(state.getName(), state.getId());
					}

					stateList.add(getString(R.string.lbl_other));
					stateMap.put(getString(R.string.lbl_other), 0);
					// The list is built first and copied into the adapter with one addAll.
					stateAdapter.addAll(stateList);
					stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerState.setAdapter(stateAdapter);					

					closeProgressDialog();
				} else {
					closeProgressDialog();
				}
			} else if (type == GET_CITY_BY_STATE_RESPONSE) {
				if (result != null) {
					CityModel[] cityModel = (CityModel[]) result;
					cityList.clear();
					cityMap.clear();
					cityAdapter.clear();

					cityList.add(getString(R.string.lbl_select));
					cityMap.put(getString(R.string.lbl_select), -1);
					// Cities are added only when the first element's code is 0; any other code
					// leaves just Select and Other, so the user can still choose Other and type a
					// city.
					if (cityModel[0].getCode() == 0) {
						for (CityModel city: cityModel) {
							cityList.add(city.getName());
							cityMap.put(city.getName(), city.getId());
						}
					}
					cityList.add(getString(R.string.lbl_other));
					cityMap.put(getString(R.string.lbl_other), 0);
					cityAdapter.addAll(cityList);
					cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerCity.setAdapter(cityAdapter);
					closeProgressDialog();
				} else {
					closeProgressDialog();
				}
			}
		}
	}
	
	@Override
	public void onError(String message) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Disabling only stops the user changing the spinners; their selections remain and are
		// still saved to ProfileCache, but getArgs returns an empty string while checked.
		if (isChecked) {
			spinnerState.setEnabled(false);
			spinnerCity.setEnabled(false);
		} else {
			spinnerState.setEnabled(true);
			spinnerCity.setEnabled(true);
		}
	}
	
	/**
	 * Each branch ends with the cached value, so isLocationChecked, statePos and cityPos equal the
	 * ProfileCache fields, -1 included.
	 */
	private void initialize(){
		
		if (ProfileCache.isLocationChecked){
			isLocationChecked = ProfileCache.isLocationChecked;
		} else {
			isLocationChecked = false;
		}
		
		if (ProfileCache.locationStatePos != -1){
			statePos = ProfileCache.locationStatePos;
		} else {
			statePos = -1;
		}
		
		if (ProfileCache.locationCityPos != -1){
			cityPos = ProfileCache.locationCityPos;
		} else {
			cityPos = -1;
		}
		
		
	}
}
