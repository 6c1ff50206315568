/*
 * Shows a dialog that edits one job entry. It fills the state, city and company spinners one after
 * another from web requests and passes the result back through an OnJobEdit callback. setCompany
 * must supply the job before the view is built, since its dates, title and names seed the form.
 * Each response in onCallComplete refills one spinner and selects the job's saved name; that
 * selection reaches onItemSelected, which requests the next level. Each list starts with a
 * placeholder mapped to -1 and ends with an 'other' entry mapped to 0 that opens a free-text
 * input.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norvira.android.R;
import com.norvira.android.helpers.DateConversion;
import com.norvira.android.models.CityModel;
import com.norvira.android.models.Company;
import com.norvira.android.models.CompanyModel;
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

/**
 * Acts as its own listener for clicks, spinner selections, web responses and the current-job
 * checkbox; each handler tells its sources apart by view id or request code.
 */
public class EditJobDialogFragment extends NorviraDialogFragment implements View.OnClickListener,AdapterView.OnItemSelectedListener, WebServiceCallCompleteListener, CompoundButton.OnCheckedChangeListener {
	
	ArrayAdapter<String> stateAdapter,cityAdapter,companyAdapter;
	ArrayAdapter<Integer> yearAdapter;
	Spinner spinnerState,spinnerCity,spinnerCompany,spinnerStartYear,spinnerEndYear;
	Button btnSaveAddJob,btnCancelAddJob;
	List<String> stateList,cityList,companyList;
	/**
	 * Map each shown label to its server id: -1 for the leading placeholder, and 0 for 'other' and
	 * for typed entries. A label typed twice keeps one key but appears twice in the list.
	 */
	Map<String, Integer> stateMap,cityMap,companyMap;
	EditText editPosition;
	Calendar calendar;
	List<Company> joblist;
	Company company;
	CheckBox chkCurrent;
	/**
	 * Years parsed from the job's dates, 0 when a date is missing, and their indexes in years,
	 * found by linear search.
	 */
	int startYear,endYear,startYearPos,endYearPos;
	Calendar jobCalendar;
	SimpleDateFormat dateFormater;
	OnJobEdit onJobEdit;
	ImageView removeJob;
	/**
	 * Base range of spinner years; onCreateView replaces it with the array returned by
	 * DateConversion.extendYears.
	 */
	Integer[] years = {1980, 1981, 1982, 1983, 1984, 1985, 1986, 1987, 1988, 1989, 1990, 1991, 1992, 1993, 1994, 1995,
			1996, 1997, 1998, 1999, 2000, 2001, 2002, 2003, 2004, 2005, 2006, 2007, 2008, 2009, 2010, 2011, 2012, 2013};
	/**
	 * Request codes passed with each web call and handed back to onCallComplete to tell the three
	 * responses apart.
	 */
	private static final int GET_STATE_RESPONSE = 666;
	private static final int GET_CITY_BY_STATE_RESPONSE = 777;
	private static final int GET_COMPANIES_RESPONSE = 888;
	
	/** Adds the state typed in the input dialog and selects it */
	DialogInterface.OnClickListener stateListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// An empty entry changes nothing and leaves 'other' selected. A typed state maps to id
			// 0, so selecting it requests cities for id 0.
			if (!userInput.getText().toString().equalsIgnoreCase("")) {
				inputValue = userInput.getText().toString();
				stateList.add(inputValue);
				stateMap.put(inputValue, 0);
				stateAdapter.add(inputValue);
				stateAdapter.notifyDataSetChanged();
				// getPosition finds the first matching label, so a typed name equal to an existing
				// one selects the earlier entry.
				spinnerState.setSelection(stateAdapter.getPosition(inputValue));
			}
		}
	};
	
	/** Adds the city typed in the input dialog and selects it */
	DialogInterface.OnClickListener cityListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Same steps as the state listener; a typed city maps to 0, and selecting it requests
			// companies for city id 0.
			if (!userInput.getText().toString().equalsIgnoreCase("")) {
				inputValue = userInput.getText().toString();
				cityList.add(inputValue);
				cityMap.put(inputValue, 0);
				cityAdapter.add(inputValue);
				cityAdapter.notifyDataSetChanged();
				spinnerCity.setSelection(cityAdapter.getPosition(inputValue));
			}
		}
	};
	
	/** Adds the company typed in the input dialog and selects it */
	DialogInterface.OnClickListener companyListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Same steps again; a typed company maps to id 0, which the save step writes as the
			// string "0".
			if (!userInput.getText().toString().equalsIgnoreCase("")) {
				inputValue = userInput.getText().toString();
				companyList.add(inputValue);
				companyMap.put(inputValue, 0);
				companyAdapter.add(inputValue);
				companyAdapter.notifyDataSetChanged();
				spinnerCompany.setSelection(companyAdapter.getPosition(inputValue));
			}
		}
	};
	
	/**
	 * Sends the state request with no body; the array comes back through onCallComplete with
	 * GET_STATE_RESPONSE, where the progress dialog shown here is closed. The hosting activity
	 * must implement WebServiceCheckTokenListener, or the cast throws ClassCastException.
	 */
	private void getState(){
		
		@SuppressWarnings("rawtypes")
		final WebService<WsModel> stateWs = new WebService<WsModel>("https://api.example/webapi/State/GetStates", StateModel[].class, WebService.TYPE_GET);
		final AsyncWebServiceAdapter<WsModel> stateWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		stateWsAdapter.getResponseArrayWithCheckTokenExpired(stateWs, this, GET_STATE_RESPONSE,(WebServiceCheckTokenListener)getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}
	
	private void getCityByState(){
		
		final CityModel cityModel = new CityModel();
		// The id is looked up by the selected label, so it is -1 for the placeholder and 0 for
		// 'other' or typed entries.
		cityModel.setId(stateMap.get(spinnerState.getSelectedItem()));
		
		@SuppressWarnings("rawtypes")
		final WebService<WsModel> getCityByStateWs = new WebService<WsModel>(cityModel, "https://api.example/webapi/City/GetCityByState", CityModel[].class, WebService.TYPE_POST);
		final AsyncWebServiceAdapter<WsModel> getCityByStateWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		getCityByStateWsAdapter.getResponseArrayWithCheckTokenExpired(getCityByStateWs, this, GET_CITY_BY_STATE_RESPONSE,(WebServiceCheckTokenListener)getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}
	
	private void getCompanyByCity(){
		final CityModel cityModel = new CityModel();
		// The city id goes in through setCityId, not setId as in getCityByState, and the answer
		// arrives with GET_COMPANIES_RESPONSE.
		cityModel.setCityId(cityMap.get(spinnerCity.getSelectedItem()));
		
		@SuppressWarnings("rawtypes")
		final WebService<WsModel> companyWs = new WebService<WsModel>(cityModel, "https://api.example/webapi/Company/GetCompanyByCity", CompanyModel[].class, WebService.TYPE_POST);
		final AsyncWebServiceAdapter<WsModel> companyWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		companyWsAdapter.getResponseArrayWithCheckTokenExpired(companyWs, this, GET_COMPANIES_RESPONSE,(WebServiceCheckTokenListener)getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}
	
	/**
	 * Must be called before the view is built, because onCreateView and onCallComplete dereference
	 * the job directly.
	 */
	public void setCompany(Company company){
		
		this.company = company;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup vContainer,
			Bundle bSavedValues) {
		final View v = mInflater.inflate(R.layout.row_add_job, vContainer, false);

		// The collections are recreated each time the view is built, so the spinners stay empty
		// until the state response arrives.
		calendar = Calendar.getInstance();
		stateList = new ArrayList<String>();
		cityList = new ArrayList<String>();
		companyList = new ArrayList<String>();
		joblist = new ArrayList<Company>();
		stateMap = new HashMap<String, Integer>();
		cityMap = new HashMap<String, Integer>();
		companyMap=new HashMap<String, Integer>();
		jobCalendar = Calendar.getInstance();
		dateFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		// Dates are read as yyyy-MM-dd'T'..., so "2015-06-01T00:00:00" gives 2015, and a null end
		// date gives 0.
		startYear = getYear(company.getStartDate());
		endYear = getYear(company.getEndDate());
		// Passes the largest of the current year and both job years to DateConversion.extendYears;
		// the returned array backs both year spinners.
		years = DateConversion.extendYears(years, Math.max(calendar.get(Calendar.YEAR), Math.max(startYear, endYear)));

		/** Adapter */

		yearAdapter = new ArrayAdapter<Integer>(getActivity(),
				android.R.layout.simple_spinner_item, years);
		yearAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// The state, city and company adapters start empty, and onCallComplete fills them.
		stateAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item);
		cityAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item);
		companyAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item);

		/** Spinner */
		spinnerState = (Spinner) v.findViewById(R.id.spinnerState);
		spinnerState.setAdapter(stateAdapter);
		spinnerState.setOnItemSelectedListener(this);

		spinnerCity = (Spinner) v.findViewById(R.id.spinnerCity);
		spinnerCity.setAdapter(cityAdapter);
		spinnerCity.setOnItemSelectedListener(this);

		spinnerCompany = (Spinner) v.findViewById(R.id.spinnerCompany);
		spinnerCompany.setAdapter(companyAdapter);
		spinnerCompany.setOnItemSelectedListener(this);

		editPosition = (EditText) v.findViewById(R.id.editPosition);
		editPosition.setText(company.getDesignation());
		
		/** Checkbox */
		chkCurrent = (CheckBox) v.findViewById(R.id.chkCurrent);
		chkCurrent.setOnCheckedChangeListener(this);
		
		spinnerStartYear = (Spinner) v.findViewById(R.id.spinnerStartYear);
		spinnerStartYear.setAdapter(yearAdapter);
		spinnerStartYear.setOnItemSelectedListener(this);
		// A year before 1980, including 0 from a missing date, leaves the position at 0, so 1980
		// is shown.
		for (int i = 0; i < years.length; i++) {
			if(startYear==years[i]){
				startYearPos = i;
				break;
			}
		}
		spinnerStartYear.setSelection(startYearPos);

		spinnerEndYear = (Spinner) v.findViewById(R.id.spinnerEndYear);
		// Both year spinners share one adapter over the same array.
		spinnerEndYear.setAdapter(yearAdapter);
		spinnerEndYear.setOnItemSelectedListener(this);
		for (int i = 0; i < years.length; i++) {
			if(endYear==years[i]){
				endYearPos = i;
				break;
			}
		}
		spinnerEndYear.setSelection(endYearPos);
		// A missing end date marks the job as current. The checkbox listener is already
		// registered, so checking the box also runs onCheckedChanged.
		if(company.getEndDate()==null){
			chkCurrent.setChecked(true);
			spinnerEndYear.setEnabled(false);
		}
		
		removeJob=(ImageView) v.findViewById(R.id.removeJob);
		removeJob.setOnClickListener(this);
		
		btnSaveAddJob = (Button) v.findViewById(R.id.btnSaveAddJob);
		btnSaveAddJob.setOnClickListener(this);
		btnCancelAddJob = (Button) v.findViewById(R.id.btnCancelAddJob);
		btnCancelAddJob.setOnClickListener(this);

		// Starts the state, city and company chain last, because its responses select items on
		// spinners that must already exist.
		getState();
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSaveAddJob:
			// On success a new Company is built from the selections rather than editing the one
			// given to setCompany. The caller receives it with isRemove false.
			if (isJobValidationSuccess()) {
				final Company company = new Company();
				// Ids are stored as strings, so a typed entry mapped to 0 is saved as "0".
				company.setId(String.valueOf(companyMap.get(spinnerCompany.getSelectedItem())));
				company.setName(spinnerCompany.getSelectedItem().toString());
				company.setStateId(String.valueOf(stateMap.get(spinnerState.getSelectedItem())));
				company.setStateName(spinnerState.getSelectedItem().toString());
				company.setCityId(String.valueOf(cityMap.get(spinnerCity.getSelectedItem())));
				company.setCityName(spinnerCity.getSelectedItem().toString());
				// A current job gets a null end date, matching the null check that ticks the
				// checkbox in onCreateView.
				if(chkCurrent.isChecked()){
					startYear = Integer.parseInt(spinnerStartYear.getSelectedItem().toString());
					company.setEndDate(null);
				}else{
					startYear = Integer.parseInt(spinnerStartYear.getSelectedItem().toString());
					endYear = Integer.parseInt(spinnerEndYear.getSelectedItem().toString());
					// Calendar months are zero-based, so 2 is March. End year 2010 formats as
					// 2010-03-01T plus the calendar's existing time of day, since this set leaves
					// hours, minutes and seconds unchanged.
					calendar.set(endYear, 2, 1);
					company.setEndDate(dateFormater.format(calendar.getTime()));
				}
				calendar.set(startYear, 2, 1);
				company.setStartDate(dateFormater.format(calendar.getTime()));
				company.setDesignation(editPosition.getText().toString());
				joblist.add(company);
				if(onJobEdit!=null)onJobEdit.finish(company,false);
				dismiss();
			}
			break;
		case R.id.btnCancelAddJob:
			dismiss();
			break;
		// Removal first asks for confirmation; this dialog stays open until the user confirms.
		case R.id.removeJob: showRemoveConfirmation(this);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Builds an alert from the logout layout with its title replaced. Confirming passes the job
	 * given to setCompany with isRemove true and dismisses the fragment v; cancelling only shows a
	 * toast.
	 */
	@SuppressWarnings("deprecation")
	protected void showRemoveConfirmation(final EditJobDialogFragment v) {
		final LayoutInflater li = LayoutInflater.from(getActivity());
		final View promptView = li.inflate(R.layout.logout, null);
		
		final TextView txtTitle = (TextView) promptView
				.findViewById(R.id.text_title);
		
		txtTitle.setText("Apa anda yakin mau menghapus data pekerjaan ini?");		
		
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());

		alertDialogBuilder.setView(promptView);

		// setCancelable(false) leaves the two buttons as the only way to close the alert.
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton(getString(R.string.lbl_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								if(onJobEdit!=null)onJobEdit.finish(EditJobDialogFragment.this.company,true);
								v.dismiss();
							}
						})
				.setNegativeButton(getString(R.string.lbl_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								Toast.makeText(getActivity(), "Cancel",
										Toast.LENGTH_LONG).show();
							}
						});

		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * Checks state, city, company, title and years in that order, and shows a toast for the first
	 * failure only. A spinner entry passes when its map value is neither missing nor -1 and its
	 * label is not 'other', so typed entries mapped to 0 pass.
	 */
	private boolean isJobValidationSuccess(){
		if (stateMap.get(spinnerState.getSelectedItem()) != null
				&& stateMap.get(spinnerState.getSelectedItem()) != -1
				&& !spinnerState.getSelectedItem().toString().equalsIgnoreCase(
						getString(R.string.lbl_other))) {
			if (cityMap.get(spinnerCity.getSelectedItem()) != null
					&& cityMap.get(spinnerCity.getSelectedItem()) != -1
					&& !spinnerCity.getSelectedItem().toString().equalsIgnoreCase(
							getString(R.string.lbl_other))) {
				if (companyMap.get(spinnerCompany.getSelectedItem()) != null
						&& companyMap.get(spinnerCompany.getSelectedItem()) != -1
						&& !spinnerCompany.getSelectedItem().toString().equalsIgnoreCase(
								getString(R.string.lbl_other))) {
					if (editPosition.getText().toString()
							.equals("")) {
						shortToast("Silahkan masukan jabatan anda!");
					} else {
						if (chkCurrent.isChecked() ==true) {
							return true;
						} else {
							// Start year must not exceed end year: 2012 to 2010 fails, while 2010
							// to 2010 passes. With the current box checked, the end year is not
							// compared.
							if(Integer.parseInt(spinnerStartYear.getSelectedItem().toString())>Integer.parseInt(spinnerEndYear.getSelectedItem().toString())){
								shortToast("Tahun yang anda pilih tidak valid");
							} else {
								return true;
							}
						}
					}
				}
				else{
					shortToast("Silahkan pilih perusahaan anda!");
				}
			} else{
				shortToast("Silahkan pilih kota anda!");
			}
		}else{ 
			shortToast("Silahkan pilih propinsi anda!");
		}
		return false;
	}
	
	/**
	 * Runs for all five spinners, including selections set in onCallComplete. Choosing 'other'
	 * opens the input dialog with the matching listener. Any other mapped state or city requests
	 * the next level; the placeholder, mapped to -1, does so with id -1. Company and year
	 * selections need no action here.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		final Bundle b = new Bundle();
		
		if (parent.getId() == spinnerState.getId()
				&& spinnerState.getSelectedItem().equals(
						getString(R.string.lbl_other))) {
			b.putString("label", "Harap masukkan provinsi anda");
			showInputDialog(stateListener);
		} else if (parent.getId() == spinnerCity.getId()
				&& spinnerCity.getSelectedItem().equals(
						getString(R.string.lbl_other))) {
			b.putString("label", "Harap masukkan kota anda");
			showInputDialog(cityListener);
		} else if (parent.getId() == spinnerCompany.getId()
				&& spinnerCompany.getSelectedItem().equals(
						getString(R.string.lbl_other))) {
			b.putString("label", "Harap masukkan nama sekolah anda");
			showInputDialog(companyListener);
		}else if (parent.getId() == spinnerState.getId()) {
			if (stateMap.get(spinnerState.getSelectedItem()) != null) {
				getCityByState();
			}
		} else if (parent.getId() == spinnerCity.getId()) {
			if (cityMap.get(spinnerCity.getSelectedItem()) != null) {
				this.getCompanyByCity();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onCallComplete(Object result, int requestCode) {
		
		// Each branch rebuilds one list as placeholder, then the fetched names in server order,
		// then 'other', and mirrors it into the map and adapter. A null result leaves the previous
		// list in place, yet the saved name is still looked up and the progress dialog is closed.
		if (requestCode == GET_STATE_RESPONSE) {

			if (result != null) {
				final StateModel[] stateModel = (StateModel[]) result;
				stateList.clear();
				stateMap.clear();
				stateAdapter.clear();
				stateList.add(getString(R.string.provinsi_text));
				stateMap.put(getString(R.string.provinsi_text), -1);
				
				// Only the first element's code is checked; when it is not 0, the list holds just
				// the placeholder and 'other'.
				if(stateModel[0].getCode()==0){
					for (StateModel state : stateModel) {
						stateList.add(state.getName());
						stateMap.put(state.getName(), state.getId());
					}
				}
				stateList.add(getString(R.string.lbl_other));
				stateMap.put(getString(R.string.lbl_other), 0);
				stateAdapter.addAll(stateList);
				stateAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			}
			
			// Selecting the saved state reaches onItemSelected, which requests its cities. When
			// the name is absent, the placeholder is selected instead.
			if(stateList.contains(company.getStateName())){
				spinnerState.setSelection(stateList.indexOf(company.getStateName()));
			} else {
				spinnerState.setSelection(stateList.indexOf(getString(R.string.provinsi_text)));
			}

			closeProgressDialog();

		} else if (requestCode == GET_CITY_BY_STATE_RESPONSE) {

			if (result != null) {
				final CityModel[] cityModel = (CityModel[]) result;
				cityList.clear();
				cityMap.clear();
				cityAdapter.clear();
				cityList.add(getString(R.string.kota_text));
				cityMap.put(getString(R.string.kota_text), -1);
				
				if(cityModel[0].getCode()==0){
					for (CityModel city : cityModel) {
						cityList.add(city.getName());
						cityMap.put(city.getName(), city.getId());
					}
				}
				cityList.add(getString(R.string.lbl_other));
				cityMap.put(getString(R.string.lbl_other), 0);
				cityAdapter.addAll(cityList);
				cityAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			}

			// Selecting the saved city carries the chain on to the company request.
			if(cityList.contains(company.getCityName())){
				spinnerCity.setSelection(cityList.indexOf(company.getCityName()));
			} else {
				spinnerCity.setSelection(cityList.indexOf(getString(R.string.kota_text)));
			}
			
			closeProgressDialog();

		} else if (requestCode == GET_COMPANIES_RESPONSE) {

			if (result != null) {
				final CompanyModel[] companyModels = (CompanyModel[]) result;
				companyList.clear();
				companyMap.clear();
				companyAdapter.clear();
				companyList.add(getString(R.string.nama_perusahaan_text));
				companyMap.put(getString(R.string.nama_perusahaan_text), -1);
				
				if(companyModels[0].getCode()==0){
					// Inside this loop company names the model element and shadows the field; the
					// lookup after the loop uses the field again.
					for (CompanyModel company : companyModels) {
						companyList.add(company.getName());
						companyMap.put(company.getName(), company.getId());
					}
				}
				companyList.add(getString(R.string.lbl_other));
				companyMap.put(getString(R.string.lbl_other), 0);
				companyAdapter.addAll(companyList);
				companyAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			}
			
			// The job's getCompanyName, not getName, is matched against the list.
			if(companyList.contains(company.getCompanyName())){
				spinnerCompany.setSelection(companyList.indexOf(company.getCompanyName()));
			} else {
				spinnerCompany.setSelection(companyList.indexOf(getString(R.string.nama_perusahaan_text)));
			}

			closeProgressDialog();
		}

	}

	@Override
	public void onError(String msg) {

	}
	
	/**
	 * Takes the text before 'T', then the part before the first '-', so "2011-03-01T00:00:00"
	 * gives 2011. Null or empty input returns 0, and a first part that is not a number throws
	 * NumberFormatException.
	 */
	private int getYear(final String dateTime){
		if(dateTime!=null && !dateTime.isEmpty()){
			final String x[] = dateTime.split("T");
			return Integer.parseInt(x[0].split("-")[0]);
		}
		return 0;
	}
	
	/**
	 * Optional; without a listener, save and remove only dismiss the dialog.
	 */
	public void setJobResult(OnJobEdit onJobEdit){
		this.onJobEdit=onJobEdit;
	}
	
	/**
	 * Receives a new Company with isRemove false on save, or the original job with isRemove true
	 * after a confirmed removal.
	 */
	public interface OnJobEdit{
		void finish(Company c,boolean isRemove);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// A current job has no end year, so its spinner is disabled, and save then skips it.
		if(isChecked){
			spinnerEndYear.setEnabled(false);
		} else {
			spinnerEndYear.setEnabled(true);
		}
	}
	
}
