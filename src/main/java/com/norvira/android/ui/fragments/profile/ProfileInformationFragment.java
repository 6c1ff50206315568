/*
 * Collects a user's education history as a list of entries, each built from cascading state, city
 * and school spinners, two year spinners and a title field. Each added entry becomes a School in
 * eduList and an inflated row in llContainer. onCreate either restores adapters, maps and entries
 * from static ProfileCache fields or starts the state fetch, and onCreateView binds the views and
 * reapplies the restored positions. Picking a state fetches its cities and picking a city fetches
 * its schools, with each response routed through onCallComplete by request id. Saving copies
 * everything into ProfileCache, serializes eduList into the arguments, and swaps in
 * ProfileJobFragment.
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
import com.norvira.android.helpers.NetworkConnection;
import com.norvira.android.models.CityModel;
import com.norvira.android.models.School;
import com.norvira.android.models.SchoolModel;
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

/**
 * Acts as its own listener for clicks, spinner selections and web service completions, so every
 * callback branches on the source view id or the request id.
 */
public class ProfileInformationFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, WebServiceCallCompleteListener {

    /**
     * The framework re-creates fragments through this public no-argument constructor, so inputs
     * must come through setArguments rather than constructor parameters.
     */
    public ProfileInformationFragment() {
    }

    /**
     * Request ids handed to the async adapter and echoed back to onCallComplete to tell which
     * response arrived, so they must stay distinct.
     */
    private static final int GET_STATE_RESPONSE = 111;
    private static final int GET_CITY_BY_STATE_RESPONSE = 222;
    private static final int GET_SCHOOL_RESPONSE = 333;

    private Spinner spnState;
    private Spinner spnCity;
    private Spinner spnSchool;
    private Spinner spnStartYear;
    private Spinner spnEndYear;
    ImageView btnAdded;
    private EditText editTitle;
    Button btnLewati;
    Button btnSimpan;

    private LinearLayout llContainer;

    /**
     * Spinner labels in display order, rebuilt on each response: a placeholder first, then the
     * fetched names, then the "other" label last, followed by any names typed into the input
     * dialog.
     */
    private List<String> stateList;
    private List<String> cityList;
    private List<String> schoolList;

    private ArrayAdapter<String> stateAdapter;
    private ArrayAdapter<String> cityAdapter;
    private ArrayAdapter<String> schoolAdapter;
    private ArrayAdapter<Integer> yearAdapter;

    private List<School> eduList;

    /**
     * Maps each spinner label to its id: the placeholder maps to -1, while "other" and typed names
     * map to 0. Lookups go by the selected label, so two items with the same name share whichever
     * id was put last.
     */
    private Map<String, Integer> stateMap;
    private Map<String, Integer> cityMap;
    private Map<String, Integer> schoolMap;
    private SimpleDateFormat dateFormater;

    /**
     * The state and city labels whose cities or schools were last fetched; onItemSelected compares
     * against them to decide whether to refetch.
     */
    private String state;
    private String city;
    private String title;

    /**
     * Selection positions copied from ProfileCache by initialize and reapplied in onCreateView; -1
     * means nothing was saved.
     */
    private int statePos;
    private int cityPos;
    private int schoolPos;
    private int yearStartPos;
    private int yearEndPos;

    Calendar calendar;
    Bundle args;

    /**
     * Values shown by both year spinners; the saved year positions are indexes into this array, so
     * 0 means 1990.
     */
    private Integer[] year = new Integer[] { 1990, 1991, 1992, 1993, 1994, 1995, 1996, 1997, 1998, 1999, 2000, 2001,
            2002, 2003, 2004, 2005, 2006, 2007, 2008, 2009, 2010, 2011, 2012, 2013 };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // calendar is reused by every addDetails call. args is the same bundle handed on to
        // ProfileJobFragment, so the "School" entry put on save travels with it.
        calendar = Calendar.getInstance();
        args = this.getArguments();

        // Dates stored in School use this pattern, so the first four characters are the year,
        // which addCacheDetails relies on.
        dateFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        eduList = new ArrayList<School>();
        stateList = new ArrayList<String>();
        cityList = new ArrayList<String>();
        schoolList = new ArrayList<String>();

        // Built here rather than on response because onCreateView attaches it to both year
        // spinners straight away.
        yearAdapter = new ArrayAdapter<Integer>(this.getActivity(), android.R.layout.simple_spinner_item, year);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Must run before onCreateView, which reads the positions and title it sets.
        initialize();

        // A cached state adapter means a save already happened, so the same adapter, map and list
        // objects are reused. Because eduList then refers to the cached list, later adds also
        // change ProfileCache.educationList.
        if (ProfileCache.educationStateAdapter != null) {
            this.state = ProfileCache.educationState;
            this.city = ProfileCache.educationCity;

            this.stateMap = ProfileCache.educationStateMap;
            this.cityMap = ProfileCache.educationCityMap;
            this.schoolMap = ProfileCache.educationSchoolMap;

            this.stateAdapter = ProfileCache.educationStateAdapter;
            this.cityAdapter = ProfileCache.educationCityAdapter;
            this.schoolAdapter = ProfileCache.educationSchoolAdapter;

            if (ProfileCache.educationList != null) {
                this.eduList = ProfileCache.educationList;
            }
        } else {
            // On a first visit the state and city are empty strings, so the first real selection
            // always differs from them and triggers a fetch.
            this.state = "";
            this.city = "";

            this.stateMap = new HashMap<String, Integer>();
            this.cityMap = new HashMap<String, Integer>();
            this.schoolMap = new HashMap<String, Integer>();

            this.stateAdapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item);
            this.cityAdapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item);
            this.schoolAdapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_item);

            // Only this path fetches states; on the cached path the spinners are filled from the
            // reused adapters instead.
            callInitWebService();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_profile_informasi, container, false);

        spnState = (Spinner) view.findViewById(R.id.spnState);
        spnState.setOnItemSelectedListener(this);
        spnCity = (Spinner) view.findViewById(R.id.spnCity);
        spnCity.setOnItemSelectedListener(this);
        spnSchool = (Spinner) view.findViewById(R.id.spnSchool);
        spnSchool.setOnItemSelectedListener(this);
        spnStartYear = (Spinner) view.findViewById(R.id.spnStartYear);
        spnStartYear.setOnItemSelectedListener(this);
        spnStartYear.setAdapter(yearAdapter);
        // Restores the saved year choices; with no save both stay at position 0.
        spnStartYear.setSelection(yearStartPos);
        spnEndYear = (Spinner) view.findViewById(R.id.spnEndYear);
        spnEndYear.setOnItemSelectedListener(this);
        spnEndYear.setAdapter(yearAdapter);
        spnEndYear.setSelection(yearEndPos);

        editTitle = (EditText) view.findViewById(R.id.editTitle);
        btnAdded = (ImageView) view.findViewById(R.id.btnAdded);
        btnAdded.setOnClickListener(this);
        btnLewati = (Button) view.findViewById(R.id.btnLewati);
        btnLewati.setOnClickListener(this);
        btnSimpan = (Button) view.findViewById(R.id.btnSimpan);
        btnSimpan.setOnClickListener(this);

        llContainer = (LinearLayout) view.findViewById(R.id.llContainer);
        llContainer.setOnClickListener(this);

        // Adapters are attached here only when they already hold items. On a first visit they are
        // still empty, and onCallComplete attaches them once data arrives.
        if (stateAdapter != null && !stateAdapter.isEmpty()) {
            spnState.setAdapter(stateAdapter);
            spnState.setSelection(statePos);
        }

        if (cityAdapter != null && !cityAdapter.isEmpty()) {
            spnCity.setAdapter(cityAdapter);
            spnCity.setSelection(cityPos);
        }

        if (schoolAdapter != null && !schoolAdapter.isEmpty()) {
            spnSchool.setAdapter(schoolAdapter);
            spnSchool.setSelection(schoolPos);
        }

        // title is never null after initialize, at worst an empty string.
        editTitle.setText(title);

        // Redraws rows for restored entries without adding them to eduList again, since
        // addCacheDetails only builds views.
        if (eduList != null && eduList.size() != 0) {
            for (int i = 0; i < eduList.size(); i++) {
                addCacheDetails(eduList.get(i));
            }
        }
        return view;
    }

    /**
     * Requests the state list with GET when a network is available, otherwise shows a toast and
     * leaves the state spinner empty. The host activity must implement
     * WebServiceCheckTokenListener or the cast throws. The progress dialog shown here is closed
     * when the state response reaches onCallComplete.
     */
    public void callInitWebService() {
        if (NetworkConnection.isNetworkAvailable(getActivity())) {
            WebService<WsModel> stateWs = new WebService<WsModel>("https://www.sample-host.example/webapi/State/GetStates",
                    StateModel[].class, WebService.TYPE_GET);

            AsyncWebServiceAdapter<WsModel> stateWsAdapter = new AsyncWebServiceAdapter<WsModel>();
            stateWsAdapter.getResponseArrayWithCheckTokenExpired(stateWs, this, GET_STATE_RESPONSE,
                    (WebServiceCheckTokenListener) getActivity());

            showProgressDialog(getString(R.string.loading_prog_dialog_msg));
        } else {
            shortToast(getString(R.string.network_unavailable_alert));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btnLewati.getId()) {
            // The skip path forwards the arguments as they are and writes nothing to ProfileCache.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            ProfileJobFragment profileJobFragment = new ProfileJobFragment();

            profileJobFragment.setArguments(args);

            transaction.replace(R.id.profileFragmentContainer, profileJobFragment);
            transaction.addToBackStack(null);
            transaction.commit();

        } else if (v.getId() == btnSimpan.getId()) {
            // Saving requires start year before end year and a selected state and city; a school
            // selection is not checked here.
            if (isValidationSuccess() && spnState.getSelectedItem() != null && spnCity.getSelectedItem() != null) {
                // Writing these fields makes the next onCreate take the cached branch, and
                // isEducationResume stops onItemSelected from refetching the restored state and
                // city.
                ProfileCache.educationStateMap = this.stateMap;
                ProfileCache.educationCityMap = this.cityMap;

                ProfileCache.educationSchoolMap = this.schoolMap;
                ProfileCache.isEducationResume = true;
                ProfileCache.educationStateAdapter = this.stateAdapter;
                ProfileCache.educationCityAdapter = this.cityAdapter;
                ProfileCache.educationSchoolAdapter = this.schoolAdapter;
                ProfileCache.educationStatePos = spnState.getSelectedItemPosition();
                ProfileCache.educationCityPos = spnCity.getSelectedItemPosition();
                ProfileCache.educationSchoolPos = spnSchool.getSelectedItemPosition();
                ProfileCache.eduYearStartPos = spnStartYear.getSelectedItemPosition();
                ProfileCache.eduYearEndPos = spnEndYear.getSelectedItemPosition();

                // Keeping state and city equal to the saved labels lets onItemSelected recognise
                // the restored selection as unchanged.
                ProfileCache.educationState = spnState.getSelectedItem().toString();
                this.state = ProfileCache.educationState;
                ProfileCache.educationCity = spnCity.getSelectedItem().toString();
                this.city = ProfileCache.educationCity;
                ProfileCache.educationTitle = editTitle.getText().toString();
                ProfileCache.educationList = eduList;

                // Every entry in eduList is serialized, including ones restored from an earlier
                // save.
                Gson gson = new Gson();
                args.putString("School", gson.toJson(eduList));

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                ProfileJobFragment profileJobFragment = new ProfileJobFragment();

                profileJobFragment.setArguments(args);

                transaction.replace(R.id.profileFragmentContainer, profileJobFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        } else if (v.getId() == btnAdded.getId()) {

            // Adding an entry also needs a school selection, because addDetails reads all three
            // spinners.
            if (isValidationSuccess() && spnState.getSelectedItem() != null && spnCity.getSelectedItem() != null
                    && spnSchool.getSelectedItem() != null) {

                addDetails();
            }
        }
    }

    /**
     * Passes only when the start year is strictly before the end year. For example, 2005 to 2005
     * shows the toast and fails, while 2005 to 2008 passes. The years are read back from the
     * selected Integer items by parsing their text.
     */
    private boolean isValidationSuccess() {
        boolean isSuccess = false;
        if (Integer.parseInt(spnStartYear.getSelectedItem().toString()) >= Integer.parseInt(spnEndYear
                .getSelectedItem().toString())) {
            shortToast(getString(R.string.end_year_invalid_alert));
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Builds one School from the current selections and shows it as a row. Each id is the map
     * value for the selected label turned into a string, so an "other" or typed name gives "0" and
     * the placeholder gives "-1".
     */
    public void addDetails() {
        School school = new School();

        LinearLayout addEduLayoutContainer = (LinearLayout) this.getActivity().getLayoutInflater()
                .inflate(R.layout.add_education_details_layout, null);
        addEduLayoutContainer.setOrientation(LinearLayout.VERTICAL);

        TextView tvState = (TextView) addEduLayoutContainer.findViewById(R.id.txtState);
        tvState.setText(spnState.getSelectedItem().toString());
        school.setStateName(spnState.getSelectedItem().toString());
        school.setStateId(String.valueOf(stateMap.get(spnState.getSelectedItem())));

        TextView tvCity = (TextView) addEduLayoutContainer.findViewById(R.id.txtCity);
        tvCity.setText(spnCity.getSelectedItem().toString());
        school.setCityName(spnCity.getSelectedItem().toString());
        school.setCityId(String.valueOf(cityMap.get(spnCity.getSelectedItem())));

        TextView tvSchool = (TextView) addEduLayoutContainer.findViewById(R.id.txtSchool);
        tvSchool.setText(spnSchool.getSelectedItem().toString());
        school.setName(spnSchool.getSelectedItem().toString());
        school.setId(String.valueOf(schoolMap.get(spnSchool.getSelectedItem())));

        TextView tvTitle = (TextView) addEduLayoutContainer.findViewById(R.id.txtTitle);
        tvTitle.setText(editTitle.getText());
        school.setTitle(editTitle.getText().toString());

        TextView tvStartDate = (TextView) addEduLayoutContainer.findViewById(R.id.txtStartDate);
        tvStartDate.setText(spnStartYear.getSelectedItem().toString()+" - ");
        // Only the year from the spinner is meaningful here. The month and day are fixed, the time
        // of day is left as the Calendar holds it, and the formatted string starts with that year,
        // for example "2005".
        calendar.set(Integer.parseInt(spnStartYear.getSelectedItem().toString()), 1, 31);
        school.setStartDate(dateFormater.format(calendar.getTime()));

        TextView tvEndDate = (TextView) addEduLayoutContainer.findViewById(R.id.txtEndDate);
        tvEndDate.setText(spnEndYear.getSelectedItem().toString());
        calendar.set(Integer.parseInt(spnEndYear.getSelectedItem().toString()), 1, 31);
        school.setEndDate(dateFormater.format(calendar.getTime()));

        // The list entry and the row are added together, so eduList order matches the row order in
        // llContainer.
        eduList.add(school);

        llContainer.addView(addEduLayoutContainer);
    }

    /**
     * Rebuilds a row from a stored School without changing eduList. The year labels come from the
     * first four characters of the stored dates, which assumes dates written with dateFormater.
     */
    private void addCacheDetails(School school) {

        View addEduLayoutContainer = this.getActivity().getLayoutInflater()
                .inflate(R.layout.add_education_details_layout, null);

        TextView tvState = (TextView) addEduLayoutContainer.findViewById(R.id.txtState);
        tvState.setText(school.getStateName());

        TextView tvCity = (TextView) addEduLayoutContainer.findViewById(R.id.txtCity);
        tvCity.setText(school.getCityName());

        TextView tvSchool = (TextView) addEduLayoutContainer.findViewById(R.id.txtSchool);
        tvSchool.setText(school.getName());

        TextView tvTitle = (TextView) addEduLayoutContainer.findViewById(R.id.txtTitle);
        tvTitle.setText(school.getTitle());

        TextView tvStartDate = (TextView) addEduLayoutContainer.findViewById(R.id.txtStartDate);
        tvStartDate.setText(school.getStartDate().substring(0, 4)+" - ");

        TextView tvEndDate = (TextView) addEduLayoutContainer.findViewById(R.id.txtEndDate);
        tvEndDate.setText(school.getEndDate().substring(0, 4));

        llContainer.addView(addEduLayoutContainer);
    }

    @Override
    public void onCallComplete(Object result, int requestId) {
        // Responses that arrive after the fragment is detached are dropped; getString and the
        // spinners need an attached fragment.
        if (isAdded()) {

            if (requestId == GET_STATE_RESPONSE) {

                if (result != null) {
                    // The list, map and adapter are cleared first so repeated responses do not
                    // pile up. The fetched names are added only when the first element's code is
                    // 0. For example, states A and B with code 0 give [placeholder, A, B, other];
                    // a nonzero code gives [placeholder, other].
                    StateModel[] stateModel = (StateModel[]) result;
                    stateList.clear();
                    stateMap.clear();
                    stateAdapter.clear();
                    stateList.add(getString(R.string.provinsi_text));
                    stateMap.put(getString(R.string.provinsi_text), -1);
                    int code = stateModel[0].getCode();
                    if (code == 0) {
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
                // The dialog is closed even when the result is null, so a failed fetch does not
                // leave it open.
                closeProgressDialog();

            } else if (requestId == GET_CITY_BY_STATE_RESPONSE) {
                if (result != null) {

                    // Same rebuild as for states: placeholder -1, fetched cities only when the
                    // first code is 0, then "other" as 0. It replaces the previous state's cities.
                    CityModel[] cityModel = (CityModel[]) result;

                    cityList.clear();
                    cityMap.clear();
                    cityAdapter.clear();
                    cityList.add(getString(R.string.kota_text));
                    cityMap.put(getString(R.string.kota_text), -1);
                    int code = cityModel[0].getCode();
                    if (code == 0) {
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

            } else if (requestId == GET_SCHOOL_RESPONSE) {
                if (result != null) {
                    // Same rebuild for schools; the school map later supplies the id saved into
                    // each School by addDetails.
                    SchoolModel[] schoolModel = (SchoolModel[]) result;
                    schoolList.clear();
                    schoolMap.clear();
                    schoolAdapter.clear();
                    schoolList.add(getString(R.string.nama_sekolah_text));
                    schoolMap.put(getString(R.string.nama_sekolah_text), -1);
                    int code = schoolModel[0].getCode();
                    if (code == 0) {
                        for (SchoolModel school : schoolModel) {
                            schoolList.add(school.getName());
                            schoolMap.put(school.getName(), school.getId());

                        }
                    }
                    schoolList.add(getString(R.string.lbl_other));
                    schoolMap.put(getString(R.string.lbl_other), 0);

                    schoolAdapter.addAll(schoolList);
                    schoolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnSchool.setAdapter(schoolAdapter);
                }
                closeProgressDialog();
            }
        }

    }

    @Override
    public void onError(String errorReason) {

    }

    /**
     * The "other" checks come first, so choosing "other" on any of the three spinners opens the
     * input dialog instead of fetching. Any other label with a map entry, the placeholder and
     * typed names included, reaches the fetch branches. A school selection outside "other" does
     * nothing.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        if (parent.getId() == spnState.getId() && spnState.getSelectedItem().equals(getString(R.string.lbl_other))) {
            showInputDialog(stateListener);
        } else if (parent.getId() == spnCity.getId() && spnCity.getSelectedItem().equals(getString(R.string.lbl_other))) {
            showInputDialog(cityListener);
        } else if (parent.getId() == spnSchool.getId()
                && spnSchool.getSelectedItem().equals(getString(R.string.lbl_other))) {
            showInputDialog(schoolListener);
        } else if (parent.getId() == spnState.getId() && stateMap.get(spnState.getSelectedItem()) != null) {

            // Selecting a position in onCreateView fires this listener again. Once a save has
            // happened, re-selecting the state whose cities are loaded is ignored, so the city adapter is not
            // cleared and refetched and the restored city position stays valid. Only a different
            // state triggers a new city fetch.
            if (!ProfileCache.isEducationResume || !state.equals(spnState.getSelectedItem().toString())) {
                state = spnState.getSelectedItem().toString();
                getCityByState();
                System.out.println("panggil city");
            }
            
        } else if (parent.getId() == spnCity.getId() && cityMap.get(spnCity.getSelectedItem()) != null) {
            // Same rule for cities. After a restore, reselecting the cached city is skipped and
            // choosing another one fetches its schools and updates city.
            if (!ProfileCache.isEducationResume || !city.equals(spnCity.getSelectedItem().toString())) {
                city = spnCity.getSelectedItem().toString();
                getSchoolByCity();
                System.out.println("panggil school");
            }
            
        }
    }

    /**
     * Appends a non-empty typed name to the list, map and adapter with id 0 and selects it. That
     * selection fires onItemSelected again, which finds the name in stateMap and fetches cities
     * with id 0. If the same name was typed twice, getPosition selects the first match.
     */
    DialogInterface.OnClickListener stateListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (userInput.getText().toString() != null && userInput.getText().toString().length() > 0) {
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
     * Same as the state listener for cities; selecting the typed city leads onItemSelected to
     * fetch schools with id 0.
     */
    DialogInterface.OnClickListener cityListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (userInput.getText().toString() != null && userInput.getText().toString().length() > 0) {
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
     * Same for schools; the typed school gets id 0, which addDetails saves as "0".
     */
    DialogInterface.OnClickListener schoolListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (userInput.getText().toString() != null && userInput.getText().toString().length() > 0) {
                inputValue = userInput.getText().toString();
                schoolList.add(inputValue);
                schoolMap.put(inputValue, 0);
                schoolAdapter.add(inputValue);
                schoolAdapter.notifyDataSetChanged();
                spnSchool.setSelection(schoolAdapter.getPosition(inputValue));
            }

        }
    };

    /**
     * Posts a CityModel whose id is the selected state's mapped id and expects a CityModel array
     * back under GET_CITY_BY_STATE_RESPONSE. The progress dialog stays up until that response
     * reaches onCallComplete.
     */
    private void getCityByState() {
        CityModel cityModel = new CityModel();
        cityModel.setId(stateMap.get(spnState.getSelectedItem()));

        WebService<WsModel> getCityByStateWs = new WebService<WsModel>(cityModel,
                "https://www.sample-host.example/webapi/City/GetCityByState", CityModel[].class, WebService.TYPE_POST);

        AsyncWebServiceAdapter<WsModel> getCityByStateWsAdapter = new AsyncWebServiceAdapter<WsModel>();
        getCityByStateWsAdapter.getResponseArrayWithCheckTokenExpired(getCityByStateWs, this,
                GET_CITY_BY_STATE_RESPONSE, (WebServiceCheckTokenListener) getActivity());

        showProgressDialog(getString(R.string.loading_prog_dialog_msg));
    }

    /**
     * The school lookup sends the selected city's id through setCityId rather than setId, with
     * debug turned on for this request, and expects a SchoolModel array back.
     */
    private void getSchoolByCity() {

        CityModel cityModel = new CityModel();
        cityModel.setCityId(cityMap.get(spnCity.getSelectedItem()));

        WebService<WsModel> schoolWs = new WebService<WsModel>(cityModel,
                "https://www.sample-host.example/webapi/school/GetschoolsByCity", SchoolModel[].class, WebService.TYPE_POST);
        schoolWs.setDebug(true);
        AsyncWebServiceAdapter<WsModel> schoolWsAdapter = new AsyncWebServiceAdapter<WsModel>();
        schoolWsAdapter.getResponseArrayWithCheckTokenExpired(schoolWs, this, GET_SCHOOL_RESPONSE,
                (WebServiceCheckTokenListener) getActivity());

        showProgressDialog(getString(R.string.loading_prog_dialog_msg));
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Copies saved positions and the title from ProfileCache into fields. A cached -1 leaves a
     * position unset, and a year position of 0 means 1990. ProfileCache.educationTitle must not be
     * null, since equals is called on it.
     */
    private void initialize() {
        if (ProfileCache.educationStatePos != -1) {
            statePos = ProfileCache.educationStatePos;
        } else {
            statePos = -1;
        }

        if (ProfileCache.educationCityPos != -1) {
            cityPos = ProfileCache.educationCityPos;
        } else {
            cityPos = -1;
        }

        if (ProfileCache.educationSchoolPos != -1) {
            schoolPos = ProfileCache.educationSchoolPos;
        } else {
            schoolPos = -1;
        }

        if (!ProfileCache.educationTitle.equals("")) {
            title = ProfileCache.educationTitle;
        } else {
            title = "";
        }

        if (ProfileCache.eduYearStartPos != 0) {
            yearStartPos = ProfileCache.eduYearStartPos;
        } else {
            yearStartPos = 0;
        }

        if (ProfileCache.eduYearEndPos != 0) {
            yearEndPos = ProfileCache.eduYearEndPos;
        } else {
            yearEndPos = 0;
        }
    }

}
