/*
 * Collects a user's job history through chained spinners and hands it to ProfileDataFragment as
 * JSON in the arguments bundle. On a fresh start, onCreate requests the state list. Picking a
 * state requests its cities, and picking a city requests its companies. onCallComplete fills each
 * spinner with a placeholder, the server's names and an "other" entry, and choosing "other" opens
 * an input dialog whose listener appends the typed name. The add button validates the month/year
 * range and appends a Company both to jobList and to the on-screen container. Save copies the
 * maps, adapters, spinner positions and jobList into ProfileCache statics, which onCreate and
 * initialize read back so a later instance can rebuild the screen without requesting states again.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvira.android.R;
import com.norvira.android.app.ProfileCache;
import com.norvira.android.models.CityModel;
import com.norvira.android.models.Company;
import com.norvira.android.models.CompanyModel;
import com.norvira.android.models.StateModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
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

public class ProfileJobFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemSelectedListener, WebServiceCallCompleteListener {

    /**
     * Request codes passed with each web service call and matched in onCallComplete to decide
     * which spinner the result fills.
     */
    private static final int GET_STATE_RESPONSE = 111;
    private static final int GET_CITY_BY_STATE_RESPONSE = 222;
    private static final int GET_COMPANIES_RESPONSE = 333;
    Button btnSimpan, btnLewati;
    ImageView btnAdded;
    Spinner spnState, spnCity, spnCompanyName, spnStartMonth, spnStartYear,
            spnEndMonth, spnEndYear;
    EditText txtJobPosition;
    private ArrayAdapter<String> stateAdapter, cityAdapter, companyAdapter;
    private List<String> stateList, cityList, companyList;
    /**
     * Each map is keyed by display name: the placeholder maps to -1, the "other" entry and any
     * user-typed names map to 0, and server entries map to their ids.
     */
    private Map<String, Integer> stateMap, cityMap, companyMap;
    private LinearLayout llContainer;
    private ArrayAdapter<String> monthAdapter;
    private ArrayAdapter<Integer> yearAdapter;
    Bundle args;
    /**
     * Spinner positions that initialize loads from ProfileCache and onCreateView applies to the
     * spinners.
     */
    private int statePos, cityPos, companyPos, jobStartMonthPos,
            jobEndMonthPos, jobStartYearPos, jobEndYearPos;
    private String state, city, jobTitle;

    /**
     * Produces values such as 1995-03-01T14:20:05. addCacheDetails reads the year and month back
     * out by fixed character positions, so this pattern must keep yyyy-MM first.
     */
    private SimpleDateFormat dateFormater;
    /**
     * Reused by every addDetails call; set(year, month, day) changes only those fields, so the
     * time of day stays at whatever it was when the instance was created.
     */
    Calendar calendar;
    /**
     * Entries added in this screen; after save, ProfileCache.jobList refers to this same list
     * object.
     */
    private List<Company> jobList;
    /**
     * Positions 0 to 11 hold months 01 to 12; addDetails parses the string and subtracts one for
     * Calendar's zero-based month.
     */
    private String[] month = {"01", "02", "03", "04", "05", "06", "07", "08",
            "09", "10", "11", "12"};
    /**
     * Two-digit years 80 to 99 followed by 0 to 13, 34 entries in all, so position 0 is 1980 and
     * position 33 is 2013.
     */
    private Integer[] year = {80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96,
            97, 98, 99, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
            12, 13};

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendar = Calendar.getInstance();
        args = getArguments();
        dateFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        stateList = new ArrayList<String>();
        cityList = new ArrayList<String>();
        companyList = new ArrayList<String>();
        jobList = new ArrayList<Company>();

        yearAdapter = new ArrayAdapter<Integer>(getActivity(),
                android.R.layout.simple_spinner_item, year);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, month);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Must run before onCreateView, which applies the positions and jobTitle loaded here.
        initialize();

        // A non-null cached state adapter is the signal that a save has happened, since in this
        // file only save assigns it.
        if (ProfileCache.jobStateAdapter != null) {
            state = ProfileCache.jobState;
            city = ProfileCache.jobCity;
            // restore maps and adapters from the cache
            stateMap = ProfileCache.jobStateMap;
            cityMap = ProfileCache.jobCityMap;
            companyMap = ProfileCache.companyMap;
            stateAdapter = ProfileCache.jobStateAdapter;
            cityAdapter = ProfileCache.jobCityAdapter;
            companyAdapter = ProfileCache.jobCompanyAdapter;
            // If no list was cached, the empty list created above stays in use.
            if (ProfileCache.jobList != null) {
                jobList = ProfileCache.jobList;
            }
        } else {
            // Empty strings keep the state.equals and city.equals calls in onItemSelected from
            // hitting null before any save.
            state = "";
            city = "";
            stateMap = new HashMap<String, Integer>();
            cityMap = new HashMap<String, Integer>();
            companyMap = new HashMap<String, Integer>();
            stateAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item);
            cityAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item);
            companyAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item);
            // States are requested only on a fresh start; restored adapters already hold their
            // entries.
            callInitWebServices();
        }
    }

    /**
     * Binds every view, attaches the shared month and year adapters, and restores each selection.
     * The listener is set before the adapter on each date spinner, so selection events reach
     * onItemSelected.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_pekerjaan,
                container, false);
        btnLewati = (Button) view.findViewById(R.id.btnLewati);
        btnLewati.setOnClickListener(this);
        btnSimpan = (Button) view.findViewById(R.id.btnSimpan);
        btnSimpan.setOnClickListener(this);
        spnState = (Spinner) view.findViewById(R.id.spnState);
        btnAdded = (ImageView) view.findViewById(R.id.btnAdded);
        btnAdded.setOnClickListener(this);
        spnState.setOnItemSelectedListener(this);
        spnCity = (Spinner) view.findViewById(R.id.spnCity);
        spnCity.setOnItemSelectedListener(this);
        spnCompanyName = (Spinner) view.findViewById(R.id.spnCompanyName);
        spnCompanyName.setOnItemSelectedListener(this);
        txtJobPosition = (EditText) view.findViewById(R.id.txtJobPosition);
        txtJobPosition.setText(jobTitle);
        spnStartMonth = (Spinner) view.findViewById(R.id.spnStartMonth);
        spnStartMonth.setOnItemSelectedListener(this);
        // One month adapter and one year adapter are shared by the start and end spinners; only
        // the selected positions differ.
        spnStartMonth.setAdapter(monthAdapter);
        spnStartMonth.setSelection(jobStartMonthPos);
        spnStartYear = (Spinner) view.findViewById(R.id.spnStartYear);
        spnStartYear.setOnItemSelectedListener(this);
        spnStartYear.setAdapter(yearAdapter);
        spnStartYear.setSelection(jobStartYearPos);
        spnEndMonth = (Spinner) view.findViewById(R.id.spnEndMonth);
        spnEndMonth.setOnItemSelectedListener(this);
        spnEndMonth.setAdapter(monthAdapter);
        spnEndMonth.setSelection(jobEndMonthPos);
        spnEndYear = (Spinner) view.findViewById(R.id.spnEndYear);
        spnEndYear.setOnItemSelectedListener(this);
        spnEndYear.setAdapter(yearAdapter);
        spnEndYear.setSelection(jobEndYearPos);
        llContainer = (LinearLayout) view.findViewById(R.id.llContainer);
        // A fresh start leaves these adapters empty until onCallComplete attaches them, so the
        // state, city and company spinners get adapters here only when restored entries exist.
        if (stateAdapter != null && !stateAdapter.isEmpty()) {
            spnState.setAdapter(stateAdapter);
            spnState.setSelection(statePos);
        }
        if (cityAdapter != null && !cityAdapter.isEmpty()) {
            spnCity.setAdapter(cityAdapter);
            spnCity.setSelection(cityPos);
        }
        if (companyAdapter != null && !companyAdapter.isEmpty()) {
            spnCompanyName.setAdapter(companyAdapter);
            spnCompanyName.setSelection(companyPos);
        }
        // iterate through the jobList and add to dynamic layout.
        if (jobList != null) {
            for (int i = 0; i < jobList.size(); i++) {
                addCacheDetails(jobList.get(i));
            }
        }
        return view;
    }

    /**
     * Sends a GET for states; the result comes back through onCallComplete with
     * GET_STATE_RESPONSE, which also closes the progress dialog. The hosting activity must
     * implement WebServiceCheckTokenListener or the cast throws ClassCastException.
     */
    private void callInitWebServices() {
        // Get state
        WebService<WsModel> stateWs = new WebService<WsModel>("https://api.profile-service.example/webapi/State/GetStates", StateModel[].class, WebService.TYPE_GET);
        AsyncWebServiceAdapter<WsModel> stateWsAdapter = new AsyncWebServiceAdapter<WsModel>();
        stateWsAdapter.getResponseArrayWithCheckTokenExpired(stateWs, this, GET_STATE_RESPONSE, (WebServiceCheckTokenListener) getActivity());
        showProgressDialog(getString(R.string.loading_prog_dialog_msg));
    }

    /********************************* Button Click ********************************/
    @Override
    public void onClick(View v) {
        // The first branch moves to ProfileDataFragment with the arguments unchanged and caches
        // nothing. Save and add both require a valid date range and selected state and city.
        FragmentTransaction transaction = null;
        ProfileDataFragment profileDataFragment = null;
        if (v.getId() == btnLewati.getId()) {
            transaction = getActivity().getSupportFragmentManager().beginTransaction();
            profileDataFragment = new ProfileDataFragment();
            profileDataFragment.setArguments(args);
            transaction.replace(R.id.profileFragmentContainer, profileDataFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (v.getId() == btnSimpan.getId()) {
            if (isValidationSuccess() && spnState.getSelectedItem() != null && spnCity.getSelectedItem() != null) {
                // update cache with current values.
                ProfileCache.jobStateMap = stateMap;
                ProfileCache.jobCityMap = cityMap;
                ProfileCache.companyMap = companyMap;
                // Once true, onItemSelected fetches cities or companies only when the selection
                // differs from the remembered state or city.
                ProfileCache.isJobResume = true;
                ProfileCache.jobStateAdapter = stateAdapter;
                ProfileCache.jobCityAdapter = cityAdapter;
                ProfileCache.jobCompanyAdapter = companyAdapter;
                ProfileCache.jobStatePos = spnState.getSelectedItemPosition();
                ProfileCache.jobCityPos = spnCity.getSelectedItemPosition();
                ProfileCache.jobCompanyPos = spnCompanyName.getSelectedItemPosition();
                ProfileCache.jobStartMonthPos = spnStartMonth.getSelectedItemPosition();
                ProfileCache.jobEndMonthPos = spnEndMonth.getSelectedItemPosition();
                ProfileCache.jobStartYearPos = spnStartYear.getSelectedItemPosition();
                ProfileCache.jobEndYearPos = spnEndYear.getSelectedItemPosition();
                ProfileCache.jobState = spnState.getSelectedItem().toString();
                state = ProfileCache.jobState;
                ProfileCache.jobCity = spnCity.getSelectedItem().toString();
                city = ProfileCache.jobCity;
                ProfileCache.jobTitle = txtJobPosition.getText().toString();
                ProfileCache.jobList = jobList;
                Gson gson = new Gson();
                // args is the bundle returned by getArguments, so the JSON under "Company" is
                // written into it and passed on to the next fragment.
                args.putString("Company", gson.toJson(jobList));
                transaction = getActivity().getSupportFragmentManager().beginTransaction();
                profileDataFragment = new ProfileDataFragment();
                profileDataFragment.setArguments(args);
                transaction.replace(R.id.profileFragmentContainer, profileDataFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        } else if (v.getId() == btnAdded.getId()) {
            // Adding also needs a company selection, because addDetails looks up the selected
            // company's id.
            if (isValidationSuccess() && spnState.getSelectedItem() != null && spnCity.getSelectedItem() != null
                    && spnCompanyName.getSelectedItem() != null) {
                addDetails();
            }
        }
    }

    // validate the month and year selected.
    private boolean isValidationSuccess() {
        // Encodes each date as yearPosition * 12 + monthPosition. For example, March 1995 is 15 *
        // 12 + 2 = 182 and January 2001 is 21 * 12 + 0 = 252, so 182 < 252 passes. Equal dates
        // fail because the test is >=.
        boolean valid = true;
        // year spinner entries are in chronological order, so positions compare correctly
        int start = spnStartYear.getSelectedItemPosition() * 12 + spnStartMonth.getSelectedItemPosition();
        int end = spnEndYear.getSelectedItemPosition() * 12 + spnEndMonth.getSelectedItemPosition();
        if (start >= end) {
            valid = false;
            shortToast(getString(R.string.end_month_invalid_alert));
        }
        return valid;
    }

    /******************************** Add Details ********************************/
    // used to add details into the dynamic layout view.
    public void addDetails() {
        // Builds one Company and one row view from the current selections. Ids come from the
        // name-to-id maps, so an "other" entry or a typed entry gets the id "0".
        Company company = new Company();
        View addEduLayoutContainer = getActivity().getLayoutInflater().inflate(
                R.layout.add_jobs_details_layout, null);

        ((TextView) addEduLayoutContainer.findViewById(R.id.lblState))
                .setText(spnState.getSelectedItem().toString());
        company.setStateName(spnState.getSelectedItem().toString());
        company.setStateId(String.valueOf(stateMap.get(spnState.getSelectedItem())));
        ((TextView) addEduLayoutContainer.findViewById(R.id.lblCity))
                .setText(spnCity.getSelectedItem().toString());
        company.setCityName(spnCity.getSelectedItem().toString());
        company.setCityId(String.valueOf(cityMap.get(spnCity.getSelectedItem())));
        ((TextView) addEduLayoutContainer.findViewById(R.id.lblCompany))
                .setText(spnCompanyName.getSelectedItem().toString());
        company.setName(spnCompanyName.getSelectedItem().toString());
        company.setId(String.valueOf(companyMap.get(spnCompanyName.getSelectedItem())));
        ((TextView) addEduLayoutContainer.findViewById(R.id.lblDesignation))
                .setText(txtJobPosition.getText().toString());
        ((TextView) addEduLayoutContainer.findViewById(R.id.lblDesignation)).setVisibility((txtJobPosition.getText().toString() != null
                && txtJobPosition.getText().toString().length() > 0) ? View.VISIBLE
                : View.GONE);
        // An empty title leaves the designation unset on the Company.
        if (!txtJobPosition.getText().toString().equals("")) {
            company.setDesignation(txtJobPosition.getText().toString());
        }
        ((TextView) addEduLayoutContainer.findViewById(R.id.lblStartDate))
                .setText(spnStartMonth.getSelectedItem().toString() + " - "
                        + spnStartYear.getSelectedItem().toString() + " - ");
        // two-digit years 0..13 belong to the 2000s, the rest to the 1900s;
        // Calendar months are zero-based
        int sy = Integer.parseInt(spnStartYear.getSelectedItem().toString());
        // For the values in the year array this reduces to "above 13 means 1900s". For example, 95
        // with month "03" becomes 1995, month index 2, day 1, and 5 becomes 2005.
        if (sy != 0 && (sy < 1 || sy > 13)) {
            calendar.set(sy + 1900, Integer.parseInt(spnStartMonth.getSelectedItem().toString()) - 1, 1);
        } else {
            calendar.set(sy + 2000, Integer.parseInt(spnStartMonth.getSelectedItem().toString()) - 1, 1);
        }
        company.setStartDate(dateFormater.format(calendar.getTime()));
        ((TextView) addEduLayoutContainer.findViewById(R.id.lblEndDate))
                .setText(spnEndMonth.getSelectedItem().toString() + " - "
                        + spnEndYear.getSelectedItem().toString());
        int ey = Integer.parseInt(spnEndYear.getSelectedItem().toString());
        if (ey != 0 && (ey < 1 || ey > 13)) {
            calendar.set(ey + 1900, Integer.parseInt(spnEndMonth.getSelectedItem().toString()) - 1, 1);
        } else {
            calendar.set(ey + 2000, Integer.parseInt(spnEndMonth.getSelectedItem().toString()) - 1, 1);
        }
        // Both dates are formatted with dateFormater, giving the layout addCacheDetails later
        // slices.
        company.setEndDate(dateFormater.format(calendar.getTime()));
        // The list and the container receive entries in the same order, one row per Company.
        jobList.add(company);
        llContainer.addView(addEduLayoutContainer);
    }

    // used to add the details in cache to the dynamic layout
    private void addCacheDetails(Company company) {
        // Rebuilds a row from a stored Company. substring(5, 7) takes the month and substring(0,
        // 4) the year from a date such as 1995-03-01T…, so these rows show a four-digit year where
        // addDetails shows two digits. Both dates must be non-null and at least seven characters
        // long.
        View addEduLayoutContainer = getActivity().getLayoutInflater().inflate(
                R.layout.add_jobs_details_layout, null);
        ((TextView) addEduLayoutContainer.findViewById(R.id.lblState))
                .setText(company.getStateName());
        ((TextView) addEduLayoutContainer.findViewById(R.id.lblCity))
                .setText(company.getCityName());
        ((TextView) addEduLayoutContainer.findViewById(R.id.lblCompany))
                .setText(company.getName());
        ((TextView) addEduLayoutContainer.findViewById(R.id.lblDesignation))
                .setText(company.getDesignation());
        ((TextView) addEduLayoutContainer.findViewById(R.id.lblStartDate))
                .setText(company.getStartDate().substring(5, 7) + " - "
                        + company.getStartDate().substring(0, 4) + " - ");
        ((TextView) addEduLayoutContainer.findViewById(R.id.lblEndDate))
                .setText(company.getEndDate().substring(5, 7) + " - "
                        + company.getEndDate().substring(0, 4));
        llContainer.addView(addEduLayoutContainer);
    }

    /**************************** Webservice Callbacks ****************************/
    @Override
    public void onCallComplete(Object result, int type) {
        // Skips the result once the fragment is detached, since getString and the views need a
        // host activity.
        if (isAdded()) {
            CityModel[] cityModel;
            if (type == GET_STATE_RESPONSE) {
                // A null result leaves the list as it was but still closes the progress dialog.
                if (result != null) {
                    StateModel[] stateModel = (StateModel[]) result;
                    // The list, map and adapter are cleared and rebuilt in a fixed order:
                    // placeholder, then the server names, but only when the first element's code
                    // is 0, then "other". For example, two states returned give four entries.
                    stateList.clear();
                    stateMap.clear();
                    stateAdapter.clear();
                    stateList.add(getString(R.string.provinsi_text));
                    stateMap.put(getString(R.string.provinsi_text), -1);
                    if (stateModel[0].getCode() == 0) {
                        for (StateModel state : stateModel) {
                            stateList.add(state.getName());
                            stateMap.put(state.getName(), state.getId());
                        }
                    }
                    stateList.add(getString(R.string.lbl_other));
                    stateMap.put(getString(R.string.lbl_other), 0);
                    stateAdapter.addAll(stateList);
                    stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnState.setAdapter(stateAdapter);
                }
                closeProgressDialog();
            } else if (type == GET_CITY_BY_STATE_RESPONSE) {
                // Same rebuild as for states: city placeholder, server cities, then "other".
                if (result != null) {
                    cityModel = (CityModel[]) result;
                    cityList.clear();
                    cityMap.clear();
                    cityAdapter.clear();
                    cityList.add(getString(R.string.kota_text));
                    cityMap.put(getString(R.string.kota_text), -1);
                    if (cityModel[0].getCode() == 0) {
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
                }
                closeProgressDialog();
            } else if (type == GET_COMPANIES_RESPONSE) {
                // Same rebuild for companies, then attached to the company spinner.
                if (result != null) {
                    CompanyModel[] companyModels = (CompanyModel[]) result;
                    companyList.clear();
                    companyMap.clear();
                    companyAdapter.clear();
                    companyList.add(getString(R.string.nama_perusahaan_text));
                    companyMap.put(getString(R.string.nama_perusahaan_text), -1);
                    if (companyModels[0].getCode() == 0) {
                        for (CompanyModel company : companyModels) {
                            companyList.add(company.getName());
                            companyMap.put(company.getName(), company.getId());
                        }
                    }
                    companyList.add(getString(R.string.lbl_other));
                    companyMap.put(getString(R.string.lbl_other), 0);
                    companyAdapter.addAll(companyList);
                    companyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnCompanyName.setAdapter(companyAdapter);
                }
                closeProgressDialog();
            }
        }
    }

    /**
     * Errors reported through this callback get no handling in this fragment.
     */
    @Override
    public void onError(String msg) {
    }

    // listeners that take the user's input from the alert dialog and bind
    // it to the matching spinner.
    DialogInterface.OnClickListener stateListener = new DialogInterface.OnClickListener() {
        // Reads userInput from the dialog. A non-empty value is appended after the existing
        // entries with id 0 and selected; empty input changes nothing.
        public void onClick(DialogInterface dialog, int which) {
            if (userInput.getText().toString() != null
                    && userInput.getText().toString().length() > 0) {
                inputValue = userInput.getText().toString();
                stateList.add(inputValue);
                stateMap.put(inputValue, 0);
                stateAdapter.add(inputValue);
                stateAdapter.notifyDataSetChanged();
                spnState.setSelection(stateAdapter.getPosition(inputValue));
            }
        }
    };

    /**
     * Same as the state listener, applied to the city list, map and adapter.
     */
    DialogInterface.OnClickListener cityListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if (userInput.getText().toString() != null
                    && userInput.getText().toString().length() > 0) {
                inputValue = userInput.getText().toString();
                cityList.add(inputValue);
                cityMap.put(inputValue, 0);
                cityAdapter.add(inputValue);
                cityAdapter.notifyDataSetChanged();
                spnCity.setSelection(cityAdapter.getPosition(inputValue));
            }
        }
    };

    /**
     * Same as the state listener, applied to the company list, map and adapter.
     */
    DialogInterface.OnClickListener companyListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if (userInput.getText().toString() != null
                    && userInput.getText().toString().length() > 0) {
                inputValue = userInput.getText().toString();
                companyList.add(inputValue);
                companyMap.put(inputValue, 0);
                companyAdapter.add(inputValue);
                companyAdapter.notifyDataSetChanged();
                spnCompanyName.setSelection(companyAdapter
                        .getPosition(inputValue));
            }
        }
    };

    /************************* Spinner Change Listeners *************************/
    @Override
    public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long arg3) {
        // The "other" checks come first, so picking "other" on any of the three spinners opens a
        // dialog instead of fetching. Company and date selections that reach the later branches do
        // nothing.
        if (parent.getId() == spnState.getId()
                && spnState.getSelectedItem().equals(
                getString(R.string.lbl_other))) {
            showInputDialog(stateListener);
        } else if (parent.getId() == spnCity.getId()
                && spnCity.getSelectedItem().equals(
                getString(R.string.lbl_other))) {
            showInputDialog(cityListener);
        } else if (parent.getId() == spnCompanyName.getId()
                && spnCompanyName.getSelectedItem().equals(
                getString(R.string.lbl_other))) {
            showInputDialog(companyListener);
        } else if (parent.getId() == spnState.getId()) {
            // Cities are fetched only for names in the map. When resuming from the cache, they are
            // fetched only if the name differs from the remembered one, so restoring the old
            // position does not reload the restored adapters.
            if (stateMap.get(spnState.getSelectedItem()) != null) {
                if (!ProfileCache.isJobResume
                        || !state.equals(spnState.getSelectedItem().toString())) {
                    state = spnState.getSelectedItem().toString();
                    getCityByState();
                }
            }
        } else if (parent.getId() == spnCity.getId()) {
            // Same rule for cities: companies are fetched only for a known city that changed, or
            // whenever no saved screen is being resumed.
            if (cityMap.get(spnCity.getSelectedItem()) != null) {
                if (!ProfileCache.isJobResume
                        || !city.equals(spnCity.getSelectedItem().toString())) {
                    city = spnCity.getSelectedItem().toString();
                    getCompanyByCity();
                }
            }
        }
    }

    // used to get the city based on the state selected by the user.
    private void getCityByState() {
        // Posts the selected state's id in the request model's id field; the reply arrives in
        // onCallComplete with GET_CITY_BY_STATE_RESPONSE.
        CityModel cityModel = new CityModel();
        cityModel.setId(stateMap.get(spnState.getSelectedItem()));
        WebService<WsModel> getCityByStateWs = new WebService<WsModel>(cityModel,
                "https://api.profile-service.example/webapi/City/GetCityByState", CityModel[].class, WebService.TYPE_POST);
        AsyncWebServiceAdapter<WsModel> getCityByStateWsAdapter = new AsyncWebServiceAdapter<WsModel>();
        getCityByStateWsAdapter.getResponseArrayWithCheckTokenExpired(getCityByStateWs, this, GET_CITY_BY_STATE_RESPONSE, (WebServiceCheckTokenListener) getActivity());
        showProgressDialog(getString(R.string.loading_prog_dialog_msg));
    }

    // get companies list based on city selected by the user.
    private void getCompanyByCity() {
        // Reuses CityModel as the request body, this time filling cityId with the selected city's
        // id; the reply arrives with GET_COMPANIES_RESPONSE.
        CityModel cityModel = new CityModel();
        cityModel.setCityId(cityMap.get(spnCity.getSelectedItem()));
        WebService<WsModel> companyWs = new WebService<WsModel>(cityModel,
                "https://api.profile-service.example/webapi/Company/GetCompanyByCity", CompanyModel[].class, WebService.TYPE_POST);
        AsyncWebServiceAdapter<WsModel> companyWsAdapter = new AsyncWebServiceAdapter<WsModel>();
        companyWsAdapter.getResponseArrayWithCheckTokenExpired(companyWs, this, GET_COMPANIES_RESPONSE, (WebServiceCheckTokenListener) getActivity());
        showProgressDialog(getString(R.string.loading_prog_dialog_msg));
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    // initialize variables to be ready to use
    private void initialize() {
        // Loads the saved positions: -1 means none saved for the state, city and company spinners,
        // and 0 means the first entry for the month and year spinners.
        if (ProfileCache.jobStatePos != -1) {
            statePos = ProfileCache.jobStatePos;
        } else {
            statePos = -1;
        }
        if (ProfileCache.jobCityPos != -1) {
            cityPos = ProfileCache.jobCityPos;
        } else {
            cityPos = -1;
        }
        if (ProfileCache.jobCompanyPos != -1) {
            companyPos = ProfileCache.jobCompanyPos;
        } else {
            companyPos = -1;
        }
        // ProfileCache.jobTitle must be non-null here, or equals throws NullPointerException.
        if (!ProfileCache.jobTitle.equals("")) {
            jobTitle = ProfileCache.jobTitle;
        } else {
            jobTitle = "";
        }

        if (ProfileCache.jobStartMonthPos != 0) {
            jobStartMonthPos = ProfileCache.jobStartMonthPos;
        } else {
            jobStartMonthPos = 0;
        }
        if (ProfileCache.jobEndMonthPos != 0) {
            jobEndMonthPos = ProfileCache.jobEndMonthPos;
        } else {
            jobEndMonthPos = 0;
        }
        if (ProfileCache.jobStartYearPos != 0) {
            jobStartYearPos = ProfileCache.jobStartYearPos;
        } else {
            jobStartYearPos = 0;
        }
        if (ProfileCache.jobEndYearPos != 0) {
            jobEndYearPos = ProfileCache.jobEndYearPos;
        } else {
            jobEndYearPos = 0;
        }
    }
}
