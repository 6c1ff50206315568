/*
 * Edits one saved education entry in a dialog: cascading state, city and school spinners filled
 * from web calls, start and end year spinners and a title field, with save, cancel and remove
 * actions reported through OnSchoolEdit. setSchool must be called before the view is created,
 * because onCreateView reads the entry's dates and title and the later responses preselect its
 * state, city and school names. onCreateView requests states, and each response rebuilds one
 * spinner's list, name-to-id map and adapter, then selects an item. onItemSelected turns a state
 * selection into a city request and a city selection into a school request. In every map the
 * placeholder maps to -1, and the other entry and user-typed entries map to 0, which
 * onItemSelected and validation use to tell real choices apart.
 */
package com.norvira.android.ui.dialogfragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norvira.android.R;
import com.norvira.android.helpers.DateConversion;
import com.norvira.android.models.CityModel;
import com.norvira.android.models.School;
import com.norvira.android.models.SchoolModel;
import com.norvira.android.models.StateModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditSchoolDialogFragment extends NorviraDialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, WebServiceCallCompleteListener {
	/**
	 * Request codes passed with each web call and matched in onCallComplete to decide which
	 * spinner the result fills.
	 */
	private static final int GET_STATE_RESPONSE = 666;
	private static final int GET_CITY_BY_STATE_RESPONSE = 777;
	private static final int GET_SCHOOL_RESPONSE = 999;
	/**
	 * Entry being edited, set through setSchool before the view is built; save reports a new
	 * School built from the form, while remove reports this one.
	 */
	School school;
	int userId;
	/**
	 * Years parsed from the saved dates in onCreateView, overwritten with the spinner values on
	 * save.
	 */
	int startYear;
	int endYear;
	/**
	 * Indexes into years of the saved start and end year; if a year is not found the index keeps
	 * its earlier value, 0 on first creation, which selects the first year in the list.
	 */
	int startYearPos;
	int endYearPos;
	/**
	 * The selectable range for the start and end spinners, starting at 1980. onCreateView extends
	 * it to the current year and to any later saved year. Saved years before 1980 cannot be
	 * preselected.
	 */
	Integer[] years = {1980, 1981, 1982, 1983, 1984, 1985, 1986, 1987, 1988, 1989, 1990, 1991, 1992, 1993, 1994, 1995, 1996, 1997, 1998, 1999, 2000, 
			2001, 2002, 2003, 2004, 2005, 2006, 2007, 2008, 2009, 2010, 2011, 2012, 2013, 2014};
	/**
	 * Display names in adapter order, kept in step with the adapters so indexOf gives the spinner
	 * position used for preselection.
	 */
	List<String> schoolStateList;
	List<String> schoolCityList;
	List<String> schoolList;
	List<School> schoolEducationList;
	/**
	 * Name-to-id lookups for the three spinners; with duplicate names only the last id put is
	 * kept, while the list shows every copy.
	 */
	Map<String, Integer> schoolStateMap;
	Map<String, Integer> schoolCityMap;
	Map<String, Integer> schoolMap;
	ArrayAdapter<String> schoolStateAdapter;
	ArrayAdapter<String> schoolCityAdapter;
	ArrayAdapter<String> schoolAdapter;
	ArrayAdapter<Integer> yearAdapter;
	Spinner schoolSpinnerState;
	Spinner schoolSpinnerCity;
	Spinner schoolSpinnerSchool;
	Spinner schoolSpinnerStartYear;
	Spinner schoolSpinnerEndYear;
	Button btnCancelAddSchool;
	Button btnSaveAddSchool;
	/**
	 * Gives the current year in onCreateView and is reused on save to build the start and end
	 * dates.
	 */
	Calendar calendar;
	Calendar schoolCalendar;
	ImageView removeSchool;
	EditText editTitle;
	CheckBox chkLulus;
	Bundle bundle;

	OnSchoolEdit onSchoolEdit;
	/**
	 * Pattern of stored dates such as 2005-03-01T14:05:09; getYear reads back only the part before
	 * the first dash.
	 */
	SimpleDateFormat dateFormater;	

	/**
	 * Reads the user id from the arguments; the bundle is kept because onItemSelected later writes
	 * the input prompt into it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle = getArguments();
		if (bundle != null) {
			userId = bundle.getInt("UserId");
		}
	}

	/**
	 * Builds fresh lists and maps on each call, sets up one year adapter shared by both year
	 * spinners, restores title and years from school, and ends with the state request that starts
	 * the spinner chain.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.row_add_school, container, false);

		calendar = Calendar.getInstance();

		schoolStateList = new ArrayList<String>();
		schoolCityList = new ArrayList<String>();
		schoolList = new ArrayList<String>();
		schoolEducationList = new ArrayList<School>();
		schoolStateMap = new HashMap<String, Integer>();
		schoolCityMap = new HashMap<String, Integer>();
		schoolMap = new HashMap<String, Integer>();

		schoolCalendar = Calendar.getInstance();
		dateFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		startYear = getYear(school.getStartDate());
		endYear = getYear(school.getEndDate());
		// The upper bound is the latest of the current year, saved start and saved end; with a
		// current year of 2024 and a saved end of 2026 it is 2026.
		years = DateConversion.extendYears(years, Math.max(calendar.get(Calendar.YEAR), Math.max(startYear, endYear)));
		yearAdapter = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item, years);
		yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Created empty; each adapter is filled only when its web response arrives in
		// onCallComplete.
		schoolStateAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
		schoolCityAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
		schoolAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);

		schoolSpinnerState = (Spinner) view.findViewById(R.id.schoolSpinnerState);
		schoolSpinnerState.setAdapter(schoolStateAdapter);
		schoolSpinnerState.setOnItemSelectedListener(this);

		schoolSpinnerCity = (Spinner) view.findViewById(R.id.schoolSpinnerCity);
		schoolSpinnerCity.setAdapter(schoolCityAdapter);
		schoolSpinnerCity.setOnItemSelectedListener(this);

		schoolSpinnerSchool = (Spinner) view.findViewById(R.id.schoolSpinnerSchool);
		schoolSpinnerSchool.setAdapter(schoolAdapter);
		schoolSpinnerSchool.setOnItemSelectedListener(this);
		
		editTitle = (EditText) view.findViewById(R.id.editTitle);
		editTitle.setText(school.getTitle());

		startYear = getYear(school.getStartDate());
		endYear = getYear(school.getEndDate());
		chkLulus = (CheckBox) view.findViewById(R.id.chkLulus);

		schoolSpinnerStartYear = (Spinner) view.findViewById(R.id.schoolSpinnerStartYear);
		schoolSpinnerStartYear.setAdapter(yearAdapter);
		schoolSpinnerStartYear.setOnItemSelectedListener(this);
		
		removeSchool = (ImageView) view.findViewById(R.id.removeSchool);
		removeSchool.setOnClickListener(this);

		// Linear search for the saved start year; with the list starting at 1980, a start of 2005
		// gives index 25.
		for (int i = 0; i < years.length; i++) {
			if (startYear == years[i]) {
				startYearPos = i;
				break;
			}
		}
		schoolSpinnerStartYear.setSelection(startYearPos);

		schoolSpinnerEndYear = (Spinner) view.findViewById(R.id.schoolSpinnerEndYear);
		schoolSpinnerEndYear.setAdapter(yearAdapter);
		schoolSpinnerEndYear.setOnItemSelectedListener(this);

		for (int i = 0; i < years.length; i++) {
			if (endYear == years[i]) {
				endYearPos = i;
				break;
			}
		}
		schoolSpinnerEndYear.setSelection(endYearPos);

		btnSaveAddSchool = (Button) view.findViewById(R.id.btnSaveAddSchool);
		btnSaveAddSchool.setOnClickListener(this);
		btnCancelAddSchool = (Button) view.findViewById(R.id.btnCancelAddSchool);
		btnCancelAddSchool.setOnClickListener(this);

		getState();
		return view;
	}

	/**
	 * Save runs only after validation passes and builds a fresh School holding just the ids,
	 * names, dates and title read from the form, then reports it and closes the dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSaveAddSchool:		
			if (isSchoolValidationSuccess()) {
				School school = new School();
				// Ids are looked up by the displayed name; String.valueOf turns a typed entry's 0
				// into "0".
				school.setId(String.valueOf(schoolMap.get(schoolSpinnerSchool.getSelectedItem())));				
				school.setName(schoolSpinnerSchool.getSelectedItem().toString());
				school.setStateId(String.valueOf(schoolStateMap.get(schoolSpinnerState.getSelectedItem())));
				school.setStateName(schoolSpinnerState.getSelectedItem().toString());
				school.setCityId(String.valueOf(schoolCityMap.get(schoolSpinnerCity.getSelectedItem())));
				school.setCityName(schoolSpinnerCity.getSelectedItem().toString());
				
				startYear = Integer.parseInt(schoolSpinnerStartYear.getSelectedItem().toString());
				endYear = Integer.parseInt(schoolSpinnerEndYear.getSelectedItem().toString());

				// Calendar months are zero-based, so 2 is March: a start year of 2005 is stored as
				// 1 March 2005 with the time of day held since the calendar was created.
				calendar.set(startYear, 2, 1);
				school.setStartDate(dateFormater.format(calendar.getTime()));
				calendar.set(endYear, 2, 1);
				school.setEndDate(dateFormater.format(calendar.getTime()));
				
				school.setTitle(editTitle.getText().toString());

				schoolEducationList.add(school);

				// With no listener set through setSchoolResult, save only dismisses the dialog.
				if (onSchoolEdit != null) {
					onSchoolEdit.finish(school, false);
				}

				dismiss();
			}
			break;
		case R.id.btnCancelAddSchool:
			dismiss();
			break;
		// Removal waits for confirmation in a second dialog; nothing is reported here.
		case R.id.removeSchool:				
			showRemoveConfirmation(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks state, city, school and years in that order and toasts only the first failure. A
	 * choice fails when its name is missing from the map, maps to -1 as the placeholder does, or
	 * equals the other label, while typed entries mapped to 0 pass. Equal years pass, so 2005 to
	 * 2005 is accepted and 2006 to 2005 is not.
	 */
	private boolean isSchoolValidationSuccess() {
		if (schoolStateMap.get(schoolSpinnerState.getSelectedItem()) == null || schoolStateMap.get(schoolSpinnerState.getSelectedItem()) == -1 || schoolSpinnerState.getSelectedItem().toString()
				.equalsIgnoreCase(getString(R.string.lbl_other))) {
			shortToast("Silahkan pilih propinsi anda!");
		} else if (schoolCityMap.get(schoolSpinnerCity.getSelectedItem()) == null || schoolCityMap.get(schoolSpinnerCity.getSelectedItem()) == -1 || schoolSpinnerCity.getSelectedItem().toString()
				.equalsIgnoreCase(getString(R.string.lbl_other))) {
			shortToast("Silahkan pilih kota anda!");
		} else if (schoolMap.get(schoolSpinnerSchool.getSelectedItem()) == null || schoolMap.get(schoolSpinnerSchool.getSelectedItem()) == -1 || schoolSpinnerSchool.getSelectedItem().toString()
				.equalsIgnoreCase(getString(R.string.lbl_other))) {
			shortToast("Silahkan pilih sekolah anda!");
		} else if (Integer.parseInt(schoolSpinnerStartYear.getSelectedItem().toString()) > Integer
				.parseInt(schoolSpinnerEndYear.getSelectedItem().toString())) {
			shortToast("Tahun yang anda pilih tidak valid");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * GET with no body; the host activity must implement WebServiceCheckTokenListener or the cast
	 * fails. The progress dialog opened here is closed in onCallComplete.
	 */
	private void getState() {
		WebService<WsModel> stateWs = new WebService<WsModel>("https://www.app.example/webapi/State/GetStates", StateModel[].class,
				WebService.TYPE_GET);
		AsyncWebServiceAdapter<WsModel> stateWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		stateWsAdapter.getResponseArrayWithCheckTokenExpired(stateWs, this, GET_STATE_RESPONSE, (WebServiceCheckTokenListener) getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	/**
	 * Posts the selected state's id, which is -1 when the placeholder is selected and 0 for a
	 * typed state.
	 */
	private void getCityByState() {
		CityModel cityModel = new CityModel();
		cityModel.setId(schoolStateMap.get(schoolSpinnerState.getSelectedItem()));

		WebService<WsModel> getCityByStateWs = new WebService<WsModel>(cityModel, "https://www.app.example/webapi/City/GetCityByState",
				CityModel[].class, WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> getCityByStateWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		getCityByStateWsAdapter
				.getResponseArrayWithCheckTokenExpired(getCityByStateWs, this, GET_CITY_BY_STATE_RESPONSE, (WebServiceCheckTokenListener) getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	// GetSchoolByCity
	private void getSchoolByCity() {

		// Sends the selected city id as cityId in the same model type the city request uses; the
		// response is parsed as SchoolModel[].
		CityModel cityModel = new CityModel();
		cityModel.setCityId(schoolCityMap.get(schoolSpinnerCity.getSelectedItem()));
		WebService<WsModel> schoolWs = new WebService<WsModel>(cityModel, "https://www.app.example/webapi/school/GetschoolsByCity", SchoolModel[].class,
				WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> schoolWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		schoolWsAdapter.getResponseArrayWithCheckTokenExpired(schoolWs, this, GET_SCHOOL_RESPONSE, (WebServiceCheckTokenListener) getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

    /**
     * Must be called before the dialog is shown, since onCreateView and onCallComplete both read
     * this entry.
     */
    public void setSchool(School school){
		this.school = school;
	}

	/**
	 * The edit fragment is passed in so the OK listener can dismiss it after reporting the
	 * original entry with isRemove true; cancel only shows a toast and leaves the edit dialog
	 * open.
	 */
	protected void showRemoveConfirmation(final EditSchoolDialogFragment v){
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View promptView = layoutInflater.inflate(R.layout.logout, null);
		((TextView) promptView.findViewById(R.id.text_title)).setText("Apa anda yakin mau menghapus data pendidikan ini?");
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setView(promptView);
		alertDialogBuilder
		.setCancelable(false)
		.setPositiveButton(getString(R.string.lbl_ok),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (onSchoolEdit != null) {
					onSchoolEdit.finish(school, true);
				}
				v.dismiss();
			}
		})
		.setNegativeButton(getString(R.string.lbl_cancel),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Toast.makeText(getActivity(), "Cancel", Toast.LENGTH_LONG).show();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * The other-label checks come first because the other entry maps to 0, not null, and would
	 * otherwise start a request. Selecting the state placeholder still requests cities with id -1,
	 * and a typed state or city starts a request with id 0. School selections start no request.
	 * The prompt is put into the arguments bundle under label, so arguments must have been set.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == schoolSpinnerState.getId() && schoolSpinnerState.getSelectedItem().equals(getString(R.string.lbl_other))) {
			bundle.putString("label", "Harap masukkan provinsi anda");
			showInputDialog(stateListener);
		} else if (parent.getId() == schoolSpinnerCity.getId() && schoolSpinnerCity.getSelectedItem().equals(getString(R.string.lbl_other))) {
			bundle.putString("label", "Harap masukkan kota anda");
			showInputDialog(cityListener);
		} else if (parent.getId() == schoolSpinnerSchool.getId() && schoolSpinnerSchool.getSelectedItem().equals(getString(R.string.lbl_other))) {
			bundle.putString("label", "Harap masukkan nama pendidikan anda");
			showInputDialog(schoolListener);
		} else if (parent.getId() == schoolSpinnerState.getId() && schoolStateMap.get(schoolSpinnerState.getSelectedItem())!= null) {
			getCityByState();
		} else if (parent.getId() == schoolSpinnerCity.getId() && schoolCityMap.get(schoolSpinnerCity.getSelectedItem())!= null){
			getSchoolByCity();
		}
	}

	/**
	 * Adds the typed state to list, map and adapter with id 0 and selects it, and that selection
	 * then reaches onItemSelected. Blank input is ignored. A name already listed is appended
	 * again, its id is overwritten with 0, and getPosition selects the first occurrence.
	 */
	DialogInterface.OnClickListener stateListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (!userInput.getText().toString().equalsIgnoreCase("")) {
				inputValue = userInput.getText().toString();
				schoolStateList.add(inputValue);				
				schoolStateMap.put(inputValue, 0);
				schoolStateAdapter.add(inputValue);
				schoolStateAdapter.notifyDataSetChanged();
				schoolSpinnerState.setSelection(schoolStateAdapter.getPosition(inputValue));
			}
		}
	};

	/**
	 * Same steps as stateListener, for a typed city.
	 */
	DialogInterface.OnClickListener cityListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (!userInput.getText().toString().equalsIgnoreCase("")) {
				inputValue = userInput.getText().toString();
				schoolCityList.add(inputValue);				
				schoolCityMap.put(inputValue, 0);
				schoolCityAdapter.add(inputValue);
				schoolCityAdapter.notifyDataSetChanged();
				schoolSpinnerCity.setSelection(schoolCityAdapter.getPosition(inputValue));
			}
		}
	};

	/**
	 * Same steps for a typed school name; its id 0 is what save sends.
	 */
	DialogInterface.OnClickListener schoolListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (!userInput.getText().toString().equalsIgnoreCase("")) {
				inputValue = userInput.getText().toString();
				schoolList.add(inputValue);				
				schoolMap.put(inputValue, 0);
				schoolAdapter.add(inputValue);
				schoolAdapter.notifyDataSetChanged();
				schoolSpinnerSchool.setSelection(schoolAdapter.getPosition(inputValue));
			}
		}
	};

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {}

	/**
	 * Each branch rebuilds one spinner only when result is non-null: placeholder first, then the
	 * response names if the first element's code is 0, then the other entry last. Element 0 is
	 * read before the loop, so the array must hold at least one element, and any other code leaves
	 * just placeholder and other. It then selects the saved name if listed, else the placeholder,
	 * and closes the progress dialog.
	 */
	@Override
	public void onCallComplete(Object result, int responseCode) {
		if (responseCode == GET_STATE_RESPONSE) {
			if (result != null) {
				StateModel[] stateModel = (StateModel[]) result;
				schoolStateList.clear();
				schoolStateMap.clear();
				schoolStateAdapter.clear();				
				schoolStateList.add(getString(R.string.provinsi_text));
				schoolStateMap.put(getString(R.string.provinsi_text), -1);
				if(stateModel[0].getCode() == 0){
					for (StateModel state : stateModel) {
						schoolStateList.add(state.getName());
						schoolStateMap.put(state.getName(), state.getId());
					}
				}
				schoolStateList.add(getString(R.string.lbl_other));				
				schoolStateMap.put(getString(R.string.lbl_other), 0);
				schoolStateAdapter.addAll(schoolStateList);	
				schoolStateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);				
			}

			// Preselecting the saved state drives the chain: onItemSelected requests its cities,
			// and that response preselects the saved city in the same way.
			if(schoolStateList.contains(school.getStateName())){
				schoolSpinnerState.setSelection(schoolStateList.indexOf(school.getStateName()));
			}else{
				schoolSpinnerState.setSelection(schoolStateList.indexOf(getString(R.string.provinsi_text)));
			}

			closeProgressDialog();
		} else if (responseCode == GET_CITY_BY_STATE_RESPONSE) {
			if (result != null) {
				CityModel[] cityModel = (CityModel[]) result;
				schoolCityList.clear();
				schoolCityMap.clear();
				schoolCityAdapter.clear();
				schoolCityList.add(getString(R.string.kota_text));
				schoolCityMap.put(getString(R.string.kota_text), -1);
				if(cityModel[0].getCode() == 0){
					for (CityModel city : cityModel) {
						schoolCityList.add(city.getName());
						schoolCityMap.put(city.getName(), city.getId());
					}
				}
				schoolCityList.add(getString(R.string.lbl_other));
				schoolCityMap.put(getString(R.string.lbl_other), 0);
				schoolCityAdapter.addAll(schoolCityList);
				schoolCityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);				
			}

			if(schoolCityList.contains(school.getCityName())){
				schoolSpinnerCity.setSelection(schoolCityList.indexOf(school.getCityName()));
			}else{
				schoolSpinnerCity.setSelection(schoolCityList.indexOf(getString(R.string.kota_text)));
			}

			closeProgressDialog();
		} else if (responseCode == GET_SCHOOL_RESPONSE) {
			if (result != null) {
				SchoolModel[] schoolModel = (SchoolModel[]) result;
				schoolList.clear();
				schoolMap.clear();
				schoolAdapter.clear();
				schoolList.add(getString(R.string.nama_sekolah_text));
				schoolMap.put(getString(R.string.nama_sekolah_text), -1);
				if(schoolModel[0].getCode() == 0){
					// Inside this loop school is the response item; after it the name refers to
					// the edited entry again.
					for (SchoolModel school : schoolModel) {
						schoolList.add(school.getName());
						schoolMap.put(school.getName(), school.getId());
					}
				}
				schoolList.add(getString(R.string.lbl_other));
				schoolMap.put(getString(R.string.lbl_other), 0);
				schoolAdapter.addAll(schoolList);
				schoolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);				
			}

			if(schoolList.contains(school.getSchoolName())){
				schoolSpinnerSchool.setSelection(schoolList.indexOf(school.getSchoolName()));
			}else{
				schoolSpinnerSchool.setSelection(schoolList.indexOf(getString(R.string.nama_sekolah_text)));
			}
			
			closeProgressDialog();
		}
	}

	@Override
	public void onError(String error) {}

	/**
	 * Takes the year from a string like 2005-03-01T14:05:09: text before the first T, then before
	 * the first dash, giving 2005. A value without a leading number throws NumberFormatException.
	 */
	private int getYear(String dateTime){
		String[] s = dateTime.split("T");
		return Integer.parseInt(s[0].split("-")[0]);
	}

	/**
	 * Registers the callback for save and remove; it is optional, since both check for null before
	 * calling it.
	 */
	public void setSchoolResult(OnSchoolEdit onSchoolEdit) {
		this.onSchoolEdit = onSchoolEdit;
	}

	/**
	 * finish receives the new entry with isRemove false on save, or the edited entry with isRemove
	 * true on confirmed removal.
	 */
	public interface OnSchoolEdit {
		public void finish(School school, boolean isRemove);
	}
}
