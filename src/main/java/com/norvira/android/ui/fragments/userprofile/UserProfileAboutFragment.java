/*
 * Shows one user's profile "about" page and lets the logged-in user edit it in place. onCreate
 * starts a chain of requests: profile details, then interests, then companies, then schools. Each
 * is started from the previous response's branch in onCallComplete, which also builds rows inside
 * llMain. Every section has a read-only row and a detached edit row; edit buttons swap them at
 * child indexes of llMain, some fixed and some computed while the job and school rows are
 * inserted. Saves go through addProfileDetails or updateUserInformation, and a successful response
 * replaces this fragment with a fresh ProfilePageFragment. The job and school forms share one
 * state, city and company-or-school spinner cascade, and the order field routes each response to
 * the right form.
 */
package com.norvira.android.ui.fragments.userprofile;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvira.android.R;
import com.norvira.android.activities.BaseActivity;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.DateConversion;
import com.norvira.android.helpers.NetworkConnection;
import com.norvira.android.helpers.Utils;
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.AddProfileModel;
import com.norvira.android.models.BaseModel;
import com.norvira.android.models.CityModel;
import com.norvira.android.models.Company;
import com.norvira.android.models.CompanyModel;
import com.norvira.android.models.ErrorCodeModel;
import com.norvira.android.models.Gender;
import com.norvira.android.models.Interest;
import com.norvira.android.models.ProfileModel;
import com.norvira.android.models.School;
import com.norvira.android.models.SchoolModel;
import com.norvira.android.models.StateModel;
import com.norvira.android.models.UserModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ui.dialogfragments.EditJobDialogFragment;
import com.norvira.android.ui.dialogfragments.EditSchoolDialogFragment;
import com.norvira.android.ui.dialogfragments.SelectActivityDialogFragment;
import com.norvira.android.ui.dialogfragments.SelectBudgetDialogFragment;
import com.norvira.android.ui.dialogfragments.SelectGenderDialogFragment;
import com.norvira.android.ui.dialogfragments.SelectGrupDialogFragment;
import com.norvira.android.ui.dialogfragments.SelectHobbyDialogFragment;
import com.norvira.android.ui.dialogfragments.SelectLocationDialogFragment;
import com.norvira.android.ui.dialogfragments.SelectYearRangeDialogFragment;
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
 * The fragment is its own click, spinner-selection, checkbox and web-service listener, so onClick
 * dispatches by view id and onCallComplete by the request code passed in with each call.
 */
public class UserProfileAboutFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemSelectedListener,
		WebServiceCallCompleteListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Rows ending in Default, or with no prefix, come from the fragment layout. The llEdit and
	 * llAdd rows are inflated detached and sit inside llMain only while their section is being
	 * edited. llDefaultJob and llDefaultSchool get one entry per company or school returned by the
	 * server.
	 */
	LinearLayout llMain, llDefaultProfile, llEditProfile,
			llDefaultSchool[], llDefaultJob[],
			llDefaultDOB, llEditDOB, llGender, llEditGender,
			llLocation, llEditLocation, llStatus, llEditStatus, llAddJob,
			llAddSchool, llPhone, llEditPhone, llEmail, llEditEmail;
	Button btnAddJob, btnAddSchool, btnSaveEditProfile, btnCancelEditProfile,
			btnSaveDOB, btnCancelDOB, btnSaveGender, btnCancelGender,
			btnSaveLocation, btnCancelLocation, btnSaveStatus,
			btnCancelStatus, btnSaveAddJob, btnCancelAddJob,
			btnSaveAddSchool, btnCancelAddSchool, btnSavePhone, btnCancelPhone,
			btnSaveEmail, btnCancelEmail;
	ImageView btnEditProfile, btnEditGender, removeJob, removeSchool,
			btnEditDOB, btnEditLocation, btnEditStatus, btnEditPhone,
			btnEditEmail;
	/**
	 * btnEditJob and btnEditSchool are parallel to the job and school row arrays; each one's
	 * listener captures its own array index.
	 */
	ImageView imgProfile, btnEditSchool[], btnEditJob[];
	ImageView leftMenuButton, rightMenuButton;
	View topBarView;
	/**
	 * txtHobby and editHobby are created with five slots, but only the first three are looked up,
	 * and every loop over them stops at three.
	 */
	TextView txtNameWithAge, txtActivity, txtGroup, txtBudget, txtYearRange,
			txtInterest, txtHobby[], txtDOB, txtGender, txtLocation,
			txtStatus, txtPhone, txtEmail, txtSchoolName[],
			txtPlace[], editActivity, editBudget, editYearRange,
			editInterest, editHobby[], editGender, editLocation,
			editStatus, txtCompanyName[], txtDesignation[], editGroup;
	/**
	 * Static so the static nested DatePickerFragment can write the picked date into it. It points
	 * at the edit row from the latest onCreateView and is set to null in onDestroyView.
	 */
	static TextView editDOB;
	EditText editName, editlName, editPosition, editEmail, editTitle,
			editPhone, editAge;
	CheckBox chkCurrent, chkLulus;
	Spinner spinnerState, spinnerEndYear, spinnerStartYear, spinnerCity,
			spinnerCompany, schoolSpinnerState, schoolSpinnerCity,
			schoolSpinnerSchool, schoolSpinnerStartYear, schoolSpinnerEndYear;
	/**
	 * Choices for all four year spinners, shared through yearAdapter. Selected values are read
	 * back with Integer.parseInt on their text.
	 */
	Integer[] years = {1980, 1981, 1982, 1983, 1984, 1985, 1986, 1987, 1988,
			1989, 1990, 1991, 1992, 1993, 1994, 1995, 1996, 1997, 1998, 1999,
			2000, 2001, 2002, 2003, 2004, 2005, 2006, 2007, 2008, 2009, 2010,
			2011, 2012, 2013 };

	/**
	 * Request codes passed to each web-service call and returned as whichApi. They are all
	 * distinct, so exactly one branch of onCallComplete handles each response.
	 */
	private static final int UPDATE_USER_INFORMATION_RESPONSE = 0;
	private static final int GET_PROFILE_DETAILS_RESPONSE = 111;
	private static final int GET_USER_INTERESTS_RESPONSE = 222;
	private static final int GET_USER_COMPANIES_RESPONSE = 333;
	private static final int GET_USER_SCHOOLS_RESPONSE = 444;
	private static final int GET_STATE_RESPONSE = 666;
	private static final int GET_CITY_BY_STATE_RESPONSE = 777;
	private static final int GET_COMPANIES_RESPONSE = 888;
	private static final int GET_SCHOOL_RESPONSE = 999;
	private static final int ADD_PROFILE_DETAILS_RESPONSE = 555;
	private static final int DELETE_USER_SCHOOL_RESPONSE = 112;
	private static final int UPDATE_USER_SCHOOL_RESPONSE = 113;
	private static final int DELETE_USER_JOB_RESPONSE = 114;
	private static final int UPDATE_USER_JOB_RESPONSE = 115;
	/**
	 * Result arrays of the four loading requests; each handler reads only element 0 for the result
	 * code. profileModel and interestModel stay null until their responses arrive, and the
	 * edit-profile handler reads both.
	 */
	ProfileModel profileModel[];
	Interest interestModel[];
	Company[] companyModel;
	School[] schoolModel;
	Bundle bundle;
	/**
	 * Child positions inside llMain. The section rows use the fixed values; INDEX_JOB starts at 8
	 * and moves one step past each job row inserted. INDEX_ADD_JOB, INDEX_SCHOOL,
	 * INDEX_ADD_SCHOOL, INDEX_PHONE and INDEX_EMAIL stay 0 until the company and school responses
	 * compute them, so those buttons only land in the right place after the chain has finished.
	 */
	int userId, INDEX_PROFILE = 1, INDEX_DOB = 3, INDEX_GENDER = 4,
			INDEX_LOCATION = 5, INDEX_STATUS = 6, INDEX_JOB = 8,
			INDEX_ADD_JOB, INDEX_SCHOOL, INDEX_ADD_SCHOOL, INDEX_PHONE,
			INDEX_EMAIL;
	/**
	 * Shared by getDateString, which sets it from the loaded birth date, and by the job and school
	 * saves, which set it to 1 March of each chosen year before formatting.
	 */
	Calendar calendar;
	/**
	 * The date being edited. month is zero-based, as in Calendar. getDateString sets these when
	 * the profile loads and DatePickerFragment overwrites them when the user picks a date;
	 * dateName holds the same date as display text.
	 */
	static int year, month, day;
	static String dateName;
	ImageLoader imageLoader;
	LayoutInflater inflater;
	/**
	 * Each list, map and adapter trio backs one spinner. The list keeps labels in display order,
	 * the map turns a label into the id sent to the server (-1 for the placeholder, 0 for the
	 * "other" entry and for typed names), and the adapter feeds the spinner. joblist holds the
	 * single job sent by a job save.
	 */
	List<String> stateList, cityList, companyList;
	List<Company> joblist;
	Map<String, Integer> stateMap, cityMap, companyMap;
	ArrayAdapter<String> stateAdapter, cityAdapter, companyAdapter;
	/**
	 * The same trio arrangement for the school form; schoolEducationList holds the single school
	 * sent by a school save.
	 */
	List<String> schoolStateList, schoolCityList, schoolList;
	List<School> schoolEducationList;
	Map<String, Integer> schoolStateMap, schoolCityMap, schoolMap;
	ArrayAdapter<String> schoolStateAdapter, schoolCityAdapter, schoolAdapter;
	ArrayAdapter<Integer> yearAdapter;
	/**
	 * True when the shown user id equals the stored logged-in id; when false, every edit and add
	 * control is hidden.
	 */
	boolean isDefaultUser;
	/**
	 * hobby1 to hobby3 are set by the three hobby dialogs with ranks 1 to 3; each stays null until
	 * its dialog returns, and addProfileDetails sends only the non-null ones.
	 */
	Interest hobby1, hobby2, hobby3, hobby4, hobby5;

	/**
	 * Pattern for job and school dates. Calendar.set(year, month, day) leaves the time of day from
	 * Calendar.getInstance unchanged, so a start year of 2010 picked at 14:25:07 formats as
	 * "2010-03-01T14:25:07".
	 */
	SimpleDateFormat dateFormater;
	Calendar jobCalendar;
	/**
	 * Values sent with the next save. groupSize, activityType, interestedIn and maxPrice come from
	 * the loaded profile and are replaced by the dialogs. minPrice is only set by the budget
	 * dialog. fname and lname come from the edit row, and dob, status and email are only set by
	 * their save or picker steps.
	 */
	String groupSize, minPrice, maxPrice, activityType, interestedIn;
	String fname, lname, email, dob, status, phoneNumber;

	/**
	 * stateId, cityId and their names are the location sent with saves. gender is 0 for Perempuan
	 * and 1 otherwise. order is 0 while the job form is filled and 1 for the school form, and
	 * picks which spinners the state and city responses fill.
	 */
	int stateId, cityId, gender, genderIndex, order, endYear, startYear;
	String stateName, cityName;

	/**
	 * Reads the shown user's id from the arguments; without arguments userId stays 0. It then
	 * decides edit rights and starts the loading chain.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = new ImageLoader(getActivity(), R.drawable.no_pic_avatar);
		bundle = getArguments();
		if (bundle != null) {
			// Argument key "UserId"; the schools' edit button later writes the same key back into
			// this bundle.
			userId = bundle.getInt("UserId");
		}
		// Compares with the logged-in id held by PreferenceStore; only an exact match enables
		// editing.
		if (userId == PreferenceStore.getInstance().getUserId(getActivity())) {
			isDefaultUser = true;
		} else {
			isDefaultUser = false;
		}
		// Starts the chain here, before the views exist. Its response handler writes into views
		// that onCreateView sets up.
		getProfileDetails();
	}

	/**
	 * Looks up the read-only rows and inflates every edit and add row with no parent, so onClick
	 * can later insert them into llMain at a chosen index. The inflater is kept for the job and
	 * school rows built when their responses arrive.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fragment_user_profile_about,
				container, false);

		llMain = (LinearLayout) view.findViewById(R.id.llMain);

		// Add layout default profile
		llDefaultProfile = (LinearLayout) view
				.findViewById(R.id.llDefaultProfile);

		// Set up default profile
		imgProfile = (ImageView) view.findViewById(R.id.imgProfile);
		txtNameWithAge = (TextView) view.findViewById(R.id.txtNameWithAge);
		txtActivity = (TextView) view.findViewById(R.id.txtActivity);
		txtGroup = (TextView) view.findViewById(R.id.txtGroup);
		txtBudget = (TextView) view.findViewById(R.id.txtBudget);
		txtYearRange = (TextView) view.findViewById(R.id.txtYearRange);
		txtInterest = (TextView) view.findViewById(R.id.txtInterest);
		// Three of the five slots are filled; the interest loops write at most indexes 0 to 2.
		txtHobby = new TextView[5];
		txtHobby[0] = (TextView) view.findViewById(R.id.txtHobby1);
		txtHobby[1] = (TextView) view.findViewById(R.id.txtHobby2);
		txtHobby[2] = (TextView) view.findViewById(R.id.txtHobby3);
		txtDOB = (TextView) view.findViewById(R.id.txtDOB);
		txtGender = (TextView) view.findViewById(R.id.txtGender);
		txtLocation = (TextView) view.findViewById(R.id.txtLocation);
		txtStatus = (TextView) view.findViewById(R.id.txtStatus);
		txtPhone = (TextView) view.findViewById(R.id.txtPhone);
		txtEmail = (TextView) view.findViewById(R.id.txtEmail);
		// Looked up inside llDefaultProfile rather than the whole view, so the id is resolved
		// within the profile row.
		btnEditProfile = (ImageView) llDefaultProfile
				.findViewById(R.id.btnEditProfile);
		btnEditProfile.setOnClickListener(this);
		// Each edit or add control is hidden the same way when the page belongs to someone else.
		if (!isDefaultUser) {
			btnEditProfile.setVisibility(View.GONE);
		}

		// Add layout edit profile
		llEditProfile = (LinearLayout) inflater.inflate(
				R.layout.row_edit_profile, null);
		editName = (EditText) llEditProfile.findViewById(R.id.editName);
		editlName = (EditText) llEditProfile.findViewById(R.id.editlName);
		editAge = (EditText) llEditProfile.findViewById(R.id.editAge);
		editActivity = (TextView) llEditProfile.findViewById(R.id.editActivity);
		editGroup = (TextView) llEditProfile.findViewById(R.id.editGroup);
		editBudget = (TextView) llEditProfile.findViewById(R.id.editBudget);
		editInterest = (TextView) llEditProfile.findViewById(R.id.editInterest);
		// The edit hobby slots are the only hobby views with click listeners; each opens its own
		// hobby dialog.
		editHobby = new TextView[5];
		editHobby[0] = (TextView) llEditProfile.findViewById(R.id.editHobby1);
		editHobby[0].setOnClickListener(this);
		editHobby[1] = (TextView) llEditProfile.findViewById(R.id.editHobby2);
		editHobby[1].setOnClickListener(this);
		editHobby[2] = (TextView) llEditProfile.findViewById(R.id.editHobby3);
		editHobby[2].setOnClickListener(this);
		btnSaveEditProfile = (Button) llEditProfile
				.findViewById(R.id.btnSaveEditProfile);
		btnSaveEditProfile.setOnClickListener(this);
		btnCancelEditProfile = (Button) llEditProfile
				.findViewById(R.id.btnCancelEditProfile);
		btnCancelEditProfile.setOnClickListener(this);

		// Add layout default DOB
		llDefaultDOB = (LinearLayout) view.findViewById(R.id.llDefaultDOB);
		btnEditDOB = (ImageView) view.findViewById(R.id.btnEditDOB);
		btnEditDOB.setOnClickListener(this);
		if (!isDefaultUser) {
			btnEditDOB.setVisibility(View.GONE);
		}
		// One Calendar serves both birth-date parsing and the job and school date formatting.
		calendar = Calendar.getInstance();

		// Add layout edit DOB
		llEditDOB = (LinearLayout) inflater.inflate(R.layout.row_edit_dob, null);
		editDOB = (TextView) llEditDOB.findViewById(R.id.editDOB);
		editDOB.setOnClickListener(this);
		btnSaveDOB = (Button) llEditDOB.findViewById(R.id.btnSaveDOB);
		btnSaveDOB.setOnClickListener(this);
		btnCancelDOB = (Button) llEditDOB.findViewById(R.id.btnCancelDOB);
		btnCancelDOB.setOnClickListener(this);

		// Add layout default gender
		llGender = (LinearLayout) view.findViewById(R.id.llGender);
		btnEditGender = (ImageView) view.findViewById(R.id.btnEditGender);
		btnEditGender.setOnClickListener(this);
		if (!isDefaultUser) {
			btnEditGender.setVisibility(View.GONE);
		}

		// Add layout edit gender
		llEditGender = (LinearLayout) inflater.inflate(R.layout.row_edit_gender,
				null);
		editGender = (TextView) llEditGender.findViewById(R.id.editGender);
		editGender.setOnClickListener(this);
		btnSaveGender = (Button) llEditGender.findViewById(R.id.btnSaveGender);
		btnSaveGender.setOnClickListener(this);
		btnCancelGender = (Button) llEditGender
				.findViewById(R.id.btnCancelGender);
		btnCancelGender.setOnClickListener(this);

		// Add layout default location
		llLocation = (LinearLayout) view.findViewById(R.id.llLocation);
		btnEditLocation = (ImageView) view.findViewById(R.id.btnEditLocation);
		btnEditLocation.setOnClickListener(this);
		if (!isDefaultUser) {
			btnEditLocation.setVisibility(View.GONE);
		}
		// Add layout edit location
		llEditLocation = (LinearLayout) inflater.inflate(
				R.layout.row_edit_location, null);
		editLocation = (TextView) llEditLocation
				.findViewById(R.id.editLocation);
		editLocation.setOnClickListener(this);
		btnSaveLocation = (Button) llEditLocation
				.findViewById(R.id.btnSaveLocation);
		btnSaveLocation.setOnClickListener(this);
		btnCancelLocation = (Button) llEditLocation
				.findViewById(R.id.btnCancelLocation);
		btnCancelLocation.setOnClickListener(this);

		// Add layout default status
		llStatus = (LinearLayout) view.findViewById(R.id.llStatus);
		btnEditStatus = (ImageView) view.findViewById(R.id.btnEditStatus);
		btnEditStatus.setOnClickListener(this);
		if (!isDefaultUser) {
			btnEditStatus.setVisibility(View.GONE);
		}

		// Add layout edit status
		llEditStatus = (LinearLayout) inflater
				.inflate(R.layout.row_edit_status, null);
		editStatus = (TextView) llEditStatus.findViewById(R.id.editStatus);
		editStatus.setOnClickListener(this);
		btnSaveStatus = (Button) llEditStatus.findViewById(R.id.btnSaveStatus);
		btnSaveStatus.setOnClickListener(this);
		btnCancelStatus = (Button) llEditStatus
				.findViewById(R.id.btnCancelStatus);
		btnCancelStatus.setOnClickListener(this);

		// Add layout btn add job
		btnAddJob = (Button) view.findViewById(R.id.btnDaftar);
		btnAddJob.setOnClickListener(this);
		if (!isDefaultUser) {
			btnAddJob.setVisibility(View.GONE);
		}

		// Add layout add job edit
		llAddJob = (LinearLayout) inflater.inflate(R.layout.row_add_job, null);
		stateList = new ArrayList<String>();
		cityList = new ArrayList<String>();
		companyList = new ArrayList<String>();
		joblist = new ArrayList<Company>();
		stateMap = new HashMap<String, Integer>();
		cityMap = new HashMap<String, Integer>();
		companyMap = new HashMap<String, Integer>();
		jobCalendar = Calendar.getInstance();
		dateFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		// One adapter shared by four spinners; each spinner still keeps its own selection.
		yearAdapter = new ArrayAdapter<Integer>(getActivity(),
				android.R.layout.simple_spinner_item, years);
		yearAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Created empty; the state, city and company responses fill them with addAll.
		stateAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item);
		cityAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item);
		companyAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item);

		spinnerState = (Spinner) llAddJob.findViewById(R.id.spinnerState);
		spinnerState.setAdapter(stateAdapter);
		// Spinner selections, including those made with setSelection in the response handlers, can
		// reach onItemSelected, which drives the state-to-city-to-company cascade.
		spinnerState.setOnItemSelectedListener(this);
		spinnerCity = (Spinner) llAddJob.findViewById(R.id.spinnerCity);
		spinnerCity.setAdapter(cityAdapter);
		spinnerCity.setOnItemSelectedListener(this);
		spinnerCompany = (Spinner) llAddJob.findViewById(R.id.spinnerCompany);
		spinnerCompany.setAdapter(companyAdapter);
		spinnerCompany.setOnItemSelectedListener(this);
		editPosition = (EditText) llAddJob.findViewById(R.id.editPosition);
		chkCurrent = (CheckBox) llAddJob.findViewById(R.id.chkCurrent);
		// Checking chkCurrent disables the end-year spinner through onCheckedChanged, and the save
		// then sends no end date.
		chkCurrent.setOnCheckedChangeListener(this);
		spinnerStartYear = (Spinner) llAddJob.findViewById(R.id.spinnerStartYear);
		spinnerStartYear.setAdapter(yearAdapter);
		spinnerStartYear.setOnItemSelectedListener(this);
		spinnerEndYear = (Spinner) llAddJob.findViewById(R.id.spinnerEndYear);
		spinnerEndYear.setAdapter(yearAdapter);
		spinnerEndYear.setOnItemSelectedListener(this);
		btnSaveAddJob = (Button) llAddJob.findViewById(R.id.btnSaveAddJob);
		btnSaveAddJob.setOnClickListener(this);
		btnCancelAddJob = (Button) llAddJob.findViewById(R.id.btnCancelAddJob);
		btnCancelAddJob.setOnClickListener(this);

		// Add layout btn add school
		btnAddSchool = (Button) view.findViewById(R.id.btnAddSchool);
		btnAddSchool.setOnClickListener(this);
		if (!isDefaultUser) {
			btnAddSchool.setVisibility(View.GONE);
		}

		// Initialize layout for add school
		llAddSchool = (LinearLayout) inflater.inflate(R.layout.row_add_school,
				null);
		schoolStateList = new ArrayList<String>();
		schoolCityList = new ArrayList<String>();
		schoolList = new ArrayList<String>();
		schoolEducationList = new ArrayList<School>();
		schoolStateMap = new HashMap<String, Integer>();
		schoolCityMap = new HashMap<String, Integer>();
		schoolMap = new HashMap<String, Integer>();
		schoolStateAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item);
		schoolCityAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item);
		schoolAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item);
		schoolSpinnerState = (Spinner) llAddSchool
				.findViewById(R.id.schoolSpinnerState);
		schoolSpinnerState.setAdapter(schoolStateAdapter);
		schoolSpinnerState.setOnItemSelectedListener(this);
		schoolSpinnerCity = (Spinner) llAddSchool
				.findViewById(R.id.schoolSpinnerCity);
		schoolSpinnerCity.setAdapter(schoolCityAdapter);
		schoolSpinnerCity.setOnItemSelectedListener(this);
		schoolSpinnerSchool = (Spinner) llAddSchool
				.findViewById(R.id.schoolSpinnerSchool);
		schoolSpinnerSchool.setAdapter(schoolAdapter);
		schoolSpinnerSchool.setOnItemSelectedListener(this);
		editTitle = (EditText) llAddSchool.findViewById(R.id.editTitle);
		chkLulus = (CheckBox) llAddSchool.findViewById(R.id.chkLulus);
		schoolSpinnerStartYear = (Spinner) llAddSchool
				.findViewById(R.id.schoolSpinnerStartYear);
		// The school start and end spinners share yearAdapter with the job form.
		schoolSpinnerStartYear.setAdapter(yearAdapter);
		schoolSpinnerStartYear.setOnItemSelectedListener(this);
		schoolSpinnerEndYear = (Spinner) llAddSchool
				.findViewById(R.id.schoolSpinnerEndYear);
		schoolSpinnerEndYear.setAdapter(yearAdapter);
		schoolSpinnerEndYear.setOnItemSelectedListener(this);
		btnSaveAddSchool = (Button) llAddSchool
				.findViewById(R.id.btnSaveAddSchool);
		btnSaveAddSchool.setOnClickListener(this);
		btnCancelAddSchool = (Button) llAddSchool
				.findViewById(R.id.btnCancelAddSchool);
		btnCancelAddSchool.setOnClickListener(this);

		// Add default layout phone
		llPhone = (LinearLayout) view.findViewById(R.id.llPhone);
		btnEditPhone = (ImageView) view.findViewById(R.id.btnEditPhone);
		btnEditPhone.setOnClickListener(this);
		if (!isDefaultUser) {
			btnEditPhone.setVisibility(View.GONE);
		}

		// Add layout edit phone
		llEditPhone = (LinearLayout) inflater.inflate(R.layout.row_edit_phone,
				null);
		editPhone = (EditText) llEditPhone.findViewById(R.id.editPhone);
		btnSavePhone = (Button) llEditPhone.findViewById(R.id.btnSavePhone);
		btnSavePhone.setOnClickListener(this);
		btnCancelPhone = (Button) llEditPhone.findViewById(R.id.btnCancelPhone);
		btnCancelPhone.setOnClickListener(this);

		// Add default layout email
		llEmail = (LinearLayout) view.findViewById(R.id.llEmail);
		btnEditEmail = (ImageView) view.findViewById(R.id.btnEditEmail);
		btnEditEmail.setOnClickListener(this);
		if (!isDefaultUser) {
			btnEditEmail.setVisibility(View.GONE);
		}

		// Add layout edit email
		llEditEmail = (LinearLayout) inflater
				.inflate(R.layout.row_edit_email, null);
		editEmail = (EditText) llEditEmail.findViewById(R.id.editEmail);
		btnSaveEmail = (Button) llEditEmail.findViewById(R.id.btnSaveEmail);
		btnSaveEmail.setOnClickListener(this);
		btnCancelEmail = (Button) llEditEmail.findViewById(R.id.btnCancelEmail);
		btnCancelEmail.setOnClickListener(this);

		return view;
	}

	/**
	 * Clears the static editDOB so a date picked after this view is gone, or on a new instance, is
	 * not written into a view from a destroyed layout.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		editDOB = null;
	}

	/**
	 * The local bundle built here shadows the field and only carries arguments for the dialogs
	 * opened below.
	 */
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {

		// Swaps the read-only profile row for the edit row at INDEX_PROFILE and fills it from the
		// loaded profile. Both profileModel and interestModel must already hold their responses
		// here.
		case R.id.btnEditProfile:
			llMain.removeView(llDefaultProfile);
			llMain.addView(llEditProfile, INDEX_PROFILE);
			if (profileModel[0] != null) {
				editName.setText((profileModel[0].getFirstName() != null) ? profileModel[0]
						.getFirstName() : "");
				editlName
						.setText((profileModel[0].getLastName() != null) ? profileModel[0]
								.getLastName() : "");
				// Age is shown on the read-only row but cannot be edited.
				editAge.setVisibility(View.GONE);

				// Local display strings shadow the fields of the same name; the fields keep the
				// raw server values that the dialogs and addProfileDetails use.
				String activityType = "";
				if (profileModel[0].getActivityType() != null) {
					activityType = profileModel[0].getActivityType();
					if (activityType.equalsIgnoreCase("mixed")) {
						activityType = "Bebas";
					} else {
						activityType = profileModel[0].getActivityType();
					}
				}
				editActivity.setText(activityType);
				editActivity.setOnClickListener(this);

				// Also a local. The value is lowercased before mapping, and "large" shows Besar
				// here. An unmatched value is shown lowercased.
				String groupSize = "";
				if (profileModel[0].getGroupSize() != null) {
					groupSize = profileModel[0].getGroupSize().toLowerCase()
							.trim();
					if (groupSize.equalsIgnoreCase("mixed")) {
						groupSize = "Bebas";
					} else if (groupSize.equalsIgnoreCase("small")) {
						groupSize = "Kecil";
					} else if (groupSize.equalsIgnoreCase("large")) {
						groupSize = "Besar";
					}
				}
				editGroup.setText(groupSize);
				editGroup.setOnClickListener(this);

				// Budget text: a non-zero max shows the number. Max and min both 0 shows "Bebas".
				// Max 0 with a non-zero min, for example min 50000, shows "Pilih Budget".
				if (profileModel[0].getMaxBudgetRange() != 0) {
					String range = String.valueOf(profileModel[0]
							.getMaxBudgetRange());
					editBudget.setText(range);
				} else if (profileModel[0].getMaxBudgetRange() == 0
						&& profileModel[0].getMinBudgetRange() == 0) {
					editBudget.setText("Bebas");
				} else {
					editBudget.setText("Pilih Budget");
				}
				editBudget.setOnClickListener(this);

				// "mixed", "male" and "female" map to display words in any letter case; any other
				// value is shown unchanged.
				String interestedIn = "";
				if (profileModel[0].getInterestedIn() != null) {
					interestedIn = profileModel[0].getInterestedIn();
					if (interestedIn.equalsIgnoreCase("mixed")) {
						interestedIn = "Bebas";
					} else if (interestedIn.equalsIgnoreCase("male")) {
						interestedIn = "Laki-laki";
					} else if (interestedIn.equalsIgnoreCase("female")) {
						interestedIn = "Perempuan";
					}
				}
				editInterest.setText(interestedIn);
				editInterest.setOnClickListener(this);

			}

			// Copies at most the first three interest names; with five interests only indexes 0 to
			// 2 are filled.
			if (interestModel[0] != null) {
				int i = (interestModel.length > 3) ? 3 : interestModel.length;
				for (int a = 0; a < i; a++) {
					if (interestModel[a] != null) {
						editHobby[a].setText(interestModel[a].getInterest());
					}
				}
			}
			break;
		// Shows dateName, which getDateString set when the profile loaded or the picker set since.
		case R.id.btnEditDOB:
			llMain.removeView(llDefaultDOB);
			llMain.addView(llEditDOB, INDEX_DOB);
			editDOB.setText(dateName);
			break;

		// The gender, location, status, phone and email edits start from the text currently shown
		// on their read-only rows.
		case R.id.btnEditGender:
			llMain.removeView(llGender);
			llMain.addView(llEditGender, INDEX_GENDER);
			editGender.setText(txtGender.getText().toString());
			break;

		case R.id.btnEditLocation:
			llMain.removeView(llLocation);
			llMain.addView(llEditLocation, INDEX_LOCATION);
			editLocation.setText(txtLocation.getText().toString());
			break;

		case R.id.btnEditStatus:
			llMain.removeView(llStatus);
			llMain.addView(llEditStatus, INDEX_STATUS);
			editStatus.setText(txtStatus.getText().toString());
			break;

		// Puts the job form where the add button was, at INDEX_ADD_JOB, and hides its remove icon.
		// Setting order to 0 routes the following state and city responses to the job spinners;
		// states are fetched only while the job state list is empty.
		case R.id.btnDaftar:
			llMain.removeView(btnAddJob);
			llMain.addView(llAddJob, INDEX_ADD_JOB);
			removeJob = (ImageView) llAddJob.findViewById(R.id.removeJob);
			removeJob.setVisibility(View.GONE);
			order = 0;
			if (stateList.size() == 0) {
				getState();
			}
			break;

		// The dialog is given the current names. Its callback stores the chosen ids and names in
		// the fields that addProfileDetails sends, and only changes the edit text, not the
		// read-only row.
		case R.id.editLocation:
			bundle.putString("StateName", stateName);
			bundle.putString("CityName", cityName);
			SelectLocationDialogFragment locationDialog = new SelectLocationDialogFragment();
			locationDialog.setArguments(bundle);
			locationDialog.setStyle(SelectLocationDialogFragment.STYLE_NO_TITLE, 0);
			locationDialog.show(getFragmentManager(), "Select Location Dialog");
			locationDialog
					.setLocation(new SelectLocationDialogFragment.OnLocationSelected() {
						@Override
						public void finish(int stateId, String stateName,
								int cityId, String cityName) {
							UserProfileAboutFragment.this.stateId = stateId;
							UserProfileAboutFragment.this.stateName = stateName;
							UserProfileAboutFragment.this.cityId = cityId;
							UserProfileAboutFragment.this.cityName = cityName;
							editLocation.setText(cityName + ", " + stateName);
						}
					});
			break;

		// Mirror of the job case: order 1 sends state and city responses to the school spinners,
		// and states are fetched once per empty school state list.
		case R.id.btnAddSchool:
			llMain.removeView(btnAddSchool);
			removeSchool = (ImageView) llAddSchool
					.findViewById(R.id.removeSchool);
			removeSchool.setVisibility(View.GONE);
			llMain.addView(llAddSchool, INDEX_ADD_SCHOOL);
			order = 1;
			if (schoolStateList.size() == 0) {
				getState();
			}
			break;

		case R.id.btnEditPhone:
			llMain.removeView(llPhone);
			llMain.addView(llEditPhone, INDEX_PHONE);
			editPhone.setText(txtPhone.getText().toString());
			break;

		case R.id.btnEditEmail:
			llMain.removeView(llEmail);
			llMain.addView(llEditEmail, INDEX_EMAIL);
			editEmail.setText(txtEmail.getText().toString());
			break;

		// Builds one Company from the selected spinner labels, turning each label into its id
		// through the maps; a typed name gives id "0". Dates are 1 March of the chosen years, for
		// example start 2010 and end 2012 give "2010-03-01T…" and "2012-03-01T…". A current job
		// sends a null end date.
		case R.id.btnSaveAddJob:
			if (isJobValidationSuccess()) {
				Company company = new Company();
				company.setId(String.valueOf(companyMap.get(spinnerCompany
						.getSelectedItem())));
				company.setName(spinnerCompany.getSelectedItem().toString());
				company.setStateId(String.valueOf(stateMap.get(spinnerState
						.getSelectedItem())));
				company.setStateName(spinnerState.getSelectedItem().toString());
				company.setCityId(String.valueOf(cityMap.get(spinnerCity
						.getSelectedItem())));
				company.setCityName(spinnerCity.getSelectedItem().toString());
				if (chkCurrent.isChecked()) {
					startYear = Integer.parseInt(spinnerStartYear.getSelectedItem().toString());
					company.setEndDate(null);
				} else {
					startYear = Integer.parseInt(spinnerStartYear.getSelectedItem().toString());
					endYear = Integer.parseInt(spinnerEndYear.getSelectedItem().toString());
					// The shared calendar is set and formatted at once for each date, because the
					// start date reuses the same instance straight after.
					calendar.set(endYear, Calendar.MARCH, 1);
					company.setEndDate(dateFormater.format(calendar
							.getTime()));
				}
				calendar.set(startYear, Calendar.MARCH, 1);
				company.setStartDate(dateFormater.format(calendar
						.getTime()));
				company.setDesignation(editPosition.getText().toString());
				// joblist is replaced so the request carries only this one job, never jobs from an
				// earlier save.
				if (joblist.size() > 0) {
					joblist = new ArrayList<Company>();
				}
				joblist.add(company);
				// The true flag skips name and hobby validation and leaves names out. Both buttons
				// stay disabled until an ADD_PROFILE_DETAILS_RESPONSE with code 3 enables them
				// again.
				addProfileDetails(true);
				btnSaveAddJob.setEnabled(false);
				btnCancelAddJob.setEnabled(false);				
			}
			break;

		// Puts the add button back at the form's index; the form keeps its spinner contents for
		// the next opening.
		case R.id.btnCancelAddJob:
			llMain.removeView(llAddJob);
			llMain.addView(btnAddJob, INDEX_ADD_JOB);
			break;

		// Same construction as the job save but with a title instead of a position; the school end
		// year is always sent.
		case R.id.btnSaveAddSchool:
			if (isSchoolValidationSuccess()) {
				School school = new School();
				school.setId(String.valueOf(schoolMap
						.get(schoolSpinnerSchool.getSelectedItem())));
				school.setName(schoolSpinnerSchool.getSelectedItem().toString());
				school.setStateId(String
						.valueOf(schoolStateMap.get(schoolSpinnerState
								.getSelectedItem())));
				school.setStateName(schoolSpinnerState.getSelectedItem()
						.toString());
				school.setCityId(String.valueOf(schoolCityMap
						.get(schoolSpinnerCity.getSelectedItem())));
				school.setCityName(schoolSpinnerCity.getSelectedItem()
						.toString());
				startYear = Integer.parseInt(schoolSpinnerStartYear
						.getSelectedItem().toString());
				endYear = Integer.parseInt(schoolSpinnerEndYear
						.getSelectedItem().toString());
				calendar.set(startYear, Calendar.MARCH, 1);
				school.setStartDate(dateFormater.format(calendar.getTime()));
				calendar.set(endYear, Calendar.MARCH, 1);
				school.setEndDate(dateFormater.format(calendar.getTime()));
				school.setTitle(editTitle.getText().toString());
				// As with jobs, the list is replaced so only this school is sent.
				if (schoolEducationList.size() > 0) {
					schoolEducationList = new ArrayList<School>();
				}
				schoolEducationList.add(school);
				addProfileDetails(true);
				btnSaveAddSchool.setEnabled(false);
				btnCancelAddSchool.setEnabled(false);				
			}
			break;

		case R.id.btnCancelAddSchool:
			llMain.removeView(llAddSchool);
			llMain.addView(btnAddSchool, INDEX_ADD_SCHOOL);
			break;

		case R.id.editDOB:
			DialogFragment dateFragment = new DatePickerFragment();
			dateFragment.show(getFragmentManager(), "Date Fragment");
			break;

		// Builds the birth date text from the static fields as year, month plus one and day; year
		// 1990, month 4 and day 7 give "1990/5 7". The fields hold the loaded date unless the
		// picker changed them.
		case R.id.btnSaveDOB:
			System.out.println("year : " + year);
			System.out.println("month : " + month);
			System.out.println("day : " + day);
			dob = year + "/" + (month + 1) + " " + day;
			// Like every updateUserInformation save, this sends all of dob, status, email, phone,
			// gender and city together; values not set in this fragment go as they stand, loaded
			// or null.
			updateUserInformation();
			btnSaveDOB.setEnabled(false);
			btnCancelDOB.setEnabled(false);
			break;

		case R.id.btnCancelDOB:
			llMain.removeView(llEditDOB);
			llMain.addView(llDefaultDOB, INDEX_DOB);
			// getDateString also resets the static date fields and dateName to the loaded birth
			// date, dropping any unsaved pick.
			editDOB.setText(getDateString(profileModel[0].getDateOfBirth()));
			break;

		// No buttons are disabled on this save, unlike the other user-information saves.
		case R.id.btnSaveEmail:
			email = editEmail.getText().toString();
			updateUserInformation();
			break;

		case R.id.btnCancelEmail:
			llMain.removeView(llEditEmail);
			llMain.addView(llEmail, INDEX_EMAIL);
			editEmail.setText(txtEmail.getText().toString());
			break;

		// Item 0 is "Perempuan" and gives gender 0; item 1 gives gender 1. Nothing is sent until
		// btnSaveGender.
		case R.id.editGender:
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			final CharSequence[] items = { "Perempuan", "Laki-Laki" };
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					genderIndex = item;
					editGender.setText(items[item].toString());
					gender = (items[item].toString().equalsIgnoreCase("perempuan")) ? 0 : 1;
				}
			});
			builder.show();
			break;

		case R.id.btnSaveGender:

			updateUserInformation();
			btnSaveGender.setEnabled(false);
			btnCancelGender.setEnabled(false);
			break;

		case R.id.btnCancelGender:
			llMain.removeView(llEditGender);
			llMain.addView(llGender, INDEX_GENDER);
			break;

		// Location goes through addProfileDetails, so the request also carries the pending budget,
		// group, activity, interest, hobbies and any non-empty job or school list.
		case R.id.btnSaveLocation:
			addProfileDetails(true);
			btnSaveLocation.setEnabled(false);
			btnCancelLocation.setEnabled(false);
			break;

		case R.id.btnCancelLocation:
			llMain.removeView(llEditLocation);
			llMain.addView(llLocation, INDEX_LOCATION);
			editLocation.setText(txtLocation.getText().toString());
			break;

		case R.id.btnSavePhone:
			phoneNumber = editPhone.getText().toString();
			updateUserInformation();
			btnSavePhone.setEnabled(false);
			btnCancelPhone.setEnabled(false);
			break;

		case R.id.btnCancelPhone:
			llMain.removeView(llEditPhone);
			llMain.addView(llPhone, INDEX_PHONE);
			editPhone.setText(txtPhone.getText().toString());
			break;

		// The dialog gets the raw activity value; its callback stores the raw choice and shows
		// "Bebas" for "Mixed".
		case R.id.editActivity:
			bundle.putString("Activity Type", activityType);
			SelectActivityDialogFragment activityDialog = new SelectActivityDialogFragment();
			activityDialog.setArguments(bundle);
			activityDialog.setStyle(SelectActivityDialogFragment.STYLE_NO_TITLE, 0);
			activityDialog.show(getFragmentManager(), "Select Activity Dialog");
			activityDialog
					.setActivityType(new SelectActivityDialogFragment.OnActivitySelected() {
						@Override
						public void finish(String activityType) {
							UserProfileAboutFragment.this.activityType = activityType;
							editActivity.setText(activityType
									.equalsIgnoreCase("Mixed") ? "Bebas"
									: activityType);
						}
					});
			break;

		// The callback shows "Bebas" for mixed, "Besar" for large and "Kecil" for any other value.
		case R.id.editGroup:
			bundle.putString("Group Size", groupSize);
			SelectGrupDialogFragment grupDialog = new SelectGrupDialogFragment();
			grupDialog.setArguments(bundle);
			grupDialog.setStyle(SelectGrupDialogFragment.STYLE_NO_TITLE, 0);
			grupDialog.show(getFragmentManager(), "Select Group Dialog");
			grupDialog.setGroupSize(new SelectGrupDialogFragment.OnGroupSelected() {
				@Override
				public void finish(String groupSize) {
					UserProfileAboutFragment.this.groupSize = groupSize;
					editGroup.setText(groupSize.equalsIgnoreCase("mixed") ? "Bebas"
							: groupSize.equalsIgnoreCase("large") ? "Besar" : "Kecil");

				}
			});
			break;

		// The dialog starts from the loaded budget, not the pending one. Its callback always sets
		// minPrice to "0" and turns a "bebas" max into "0"; a max of "250000" is stored and shown
		// as "250000".
		case R.id.editBudget:
			bundle.putString("Min Budget Amount", String.valueOf(profileModel[0].getMinBudgetRange()));
			bundle.putString("Max Budget Amount", String.valueOf(profileModel[0].getMaxBudgetRange()));
			SelectBudgetDialogFragment budgetDialog = new SelectBudgetDialogFragment();
			budgetDialog.setArguments(bundle);
			budgetDialog.setStyle(SelectBudgetDialogFragment.STYLE_NO_TITLE, 0);
			budgetDialog.show(getFragmentManager(), "Select Budget Dialog");
			budgetDialog
					.setBudget(new SelectBudgetDialogFragment.OnBudgetSelected() {
						@Override
						public void finish(String minPrice, String maxPrice) {
							UserProfileAboutFragment.this.minPrice = "0";
							UserProfileAboutFragment.this.maxPrice = maxPrice
									.equalsIgnoreCase("bebas") ? "0" : maxPrice;
							editBudget.setText(maxPrice);
						}
					});
			break;

		// No callback is set, so a choice here changes no field of this fragment.
		case R.id.editYearRange:
			SelectYearRangeDialogFragment yearDialog = new SelectYearRangeDialogFragment();
			yearDialog.setStyle(SelectYearRangeDialogFragment.STYLE_NO_TITLE, 0);
			yearDialog.show(getFragmentManager(), "Select Year Dialog");
			break;

		// The callback shows "Perempuan" for female, "Bebas" for mixed and "Laki-Laki" for
		// anything else.
		case R.id.editInterest:
			bundle.putString("Interested in", interestedIn);
			SelectGenderDialogFragment genderDialog = new SelectGenderDialogFragment();
			genderDialog.setArguments(bundle);
			genderDialog.setStyle(SelectGenderDialogFragment.STYLE_NO_TITLE, 0);
			genderDialog.show(getFragmentManager(), "Select Gender Dialog");
			genderDialog
					.setGender(new SelectGenderDialogFragment.OnGenderSelected() {
						@Override
						public void finish(String interestedIn) {
							UserProfileAboutFragment.this.interestedIn = interestedIn;

							editInterest.setText(interestedIn.equalsIgnoreCase("female") ? "Perempuan"
									: interestedIn.equalsIgnoreCase("Mixed") ? "Bebas" : "Laki-Laki");
						}
					});
			break;

		// Each hobby dialog gets the whole loaded interest array. The picked interest is stored
		// with rank 1, 2 or 3 to match its slot, and only the edit text changes until the profile
		// is saved.
		case R.id.editHobby1:
			SelectHobbyDialogFragment hobby1Dialog = new SelectHobbyDialogFragment();
			hobby1Dialog.setInterestModel(interestModel);
			hobby1Dialog.setStyle(SelectHobbyDialogFragment.STYLE_NO_TITLE, 0);
			hobby1Dialog.show(getFragmentManager(), "Select Hobby 1 Dialog");
			hobby1Dialog
					.setHobby(new SelectHobbyDialogFragment.OnHobbySelected() {
						@Override
						public void finish(Interest interest) {
							hobby1 = interest;
							hobby1.setInterestRank(1);
							editHobby[0].setText(interest.getName());
						}
					});
			break;

		case R.id.editHobby2:
			SelectHobbyDialogFragment hobby2Dialog = new SelectHobbyDialogFragment();
			hobby2Dialog.setInterestModel(interestModel);
			hobby2Dialog.setStyle(SelectHobbyDialogFragment.STYLE_NO_TITLE, 0);
			hobby2Dialog.show(getFragmentManager(), "Select Hobby 2 Dialog");
			hobby2Dialog
					.setHobby(new SelectHobbyDialogFragment.OnHobbySelected() {
						@Override
						public void finish(Interest interest) {
							hobby2 = interest;
							hobby2.setInterestRank(2);
							editHobby[1].setText(interest.getName());
						}
					});
			break;

		case R.id.editHobby3:
			SelectHobbyDialogFragment hobby3Dialog = new SelectHobbyDialogFragment();
			hobby3Dialog.setInterestModel(interestModel);
			hobby3Dialog.setStyle(SelectHobbyDialogFragment.STYLE_NO_TITLE, 0);
			hobby3Dialog.show(getFragmentManager(), "Select Hobby 3 Dialog");
			hobby3Dialog
					.setHobby(new SelectHobbyDialogFragment.OnHobbySelected() {
						@Override
						public void finish(Interest interest) {
							hobby3 = interest;
							hobby3.setInterestRank(3);
							editHobby[2].setText(interest.getName());
						}
					});
			break;

		case R.id.btnSaveEditProfile:
			// Names are read only on this path; addProfileDetails(true) clears them, so the
			// success handler stores names only after this save.
			fname = editName.getText().toString();
			lname = editlName.getText().toString();
			// The false flag runs name and hobby validation before sending and includes first and
			// last name. The buttons are disabled only when the request went out.
			if (addProfileDetails(false)) {
				btnSaveEditProfile.setEnabled(false);
				btnCancelEditProfile.setEnabled(false);
			}
			break;

		// Restores the read-only row; the edit row keeps whatever was typed for the next opening.
		case R.id.btnCancelEditProfile:
			llMain.removeView(llEditProfile);
			llMain.addView(llDefaultProfile, INDEX_PROFILE);
			break;

		case R.id.editStatus:
			AlertDialog.Builder statusBuilder = new AlertDialog.Builder(
					getActivity());
			final CharSequence[] statuses = { "Norvira", "Ex-Norvira" };
			statusBuilder.setItems(statuses,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							editStatus.setText(statuses[item].toString());
							// Status codes match the display mapping: item 0 is "1" (Norvira) and
							// item 1 is "2" (Ex-Norvira).
							status = (item == 0) ? "1" : "2";
						}
					});
			statusBuilder.show();
			break;

		// Sends the status code chosen in the status dialog; if no choice was made, status is
		// still null.
		case R.id.btnSaveStatus:
			System.out.println("editStatus : " + editStatus.getText().toString());
			updateUserInformation();
			btnSaveStatus.setEnabled(false);
			btnCancelStatus.setEnabled(false);
			break;

		case R.id.btnCancelStatus:
			llMain.removeView(llEditStatus);
			llMain.addView(llStatus, INDEX_STATUS);
			break;
		}
	}

	/**
	 * Checks in order: state, city, company, position, then years. The first failure shows a toast
	 * and returns false. The placeholder (-1) and the "other" label are rejected, but a typed name
	 * (0) passes. A current job skips the year check; otherwise start 2012 with end 2010 fails,
	 * and equal years pass.
	 */
	private boolean isJobValidationSuccess() {
		if (stateMap.get(spinnerState.getSelectedItem()) == -1
				|| spinnerState.getSelectedItem().toString()
						.equalsIgnoreCase(getString(R.string.lbl_other))) {
			shortToast("Silahkan pilih propinsi anda!");
		} else if (cityMap.get(spinnerCity.getSelectedItem()) == -1
				|| spinnerCity.getSelectedItem().toString()
						.equalsIgnoreCase(getString(R.string.lbl_other))) {
			shortToast("Silahkan pilih kota anda!");
		} else if (companyMap.get(spinnerCompany.getSelectedItem()) == -1
				|| spinnerCompany.getSelectedItem().toString()
						.equalsIgnoreCase(getString(R.string.lbl_other))) {
			shortToast("Silahkan pilih perusahaan anda!");
		} else if (editPosition.getText().toString().equals("")) {
			shortToast("Silahkan masukan jabatan anda!");
		} else if (chkCurrent.isChecked()) {
			return true;
		} else if (Integer.parseInt(spinnerStartYear.getSelectedItem().toString()) > Integer
				.parseInt(spinnerEndYear.getSelectedItem().toString())) {
			shortToast("Tahun yang anda pilih tidak valid");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Same checks as the job form without a position; the year order is always checked because the
	 * school form has no current flag.
	 */
	private boolean isSchoolValidationSuccess() {
		if (schoolStateMap.get(schoolSpinnerState.getSelectedItem()) == -1
				|| schoolSpinnerState.getSelectedItem().toString()
						.equalsIgnoreCase(getString(R.string.lbl_other))) {
			shortToast("Silahkan pilih propinsi anda!");
		} else if (schoolCityMap.get(schoolSpinnerCity.getSelectedItem()) == -1
				|| schoolSpinnerCity.getSelectedItem().toString()
						.equalsIgnoreCase(getString(R.string.lbl_other))) {
			shortToast("Silahkan pilih kota anda!");
		} else if (schoolMap.get(schoolSpinnerSchool.getSelectedItem()) == -1
				|| schoolSpinnerSchool.getSelectedItem().toString()
						.equalsIgnoreCase(getString(R.string.lbl_other))) {
			shortToast("Silahkan pilih sekolah anda!");
		} else if (Integer.parseInt(schoolSpinnerStartYear.getSelectedItem()
				.toString()) > Integer.parseInt(schoolSpinnerEndYear
				.getSelectedItem().toString())) {
			shortToast("Tahun yang anda pilih tidak valid");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Posts only the user id and expects a ProfileModel array. The hosting activity is cast to
	 * WebServiceCheckTokenListener for the token check, so it must implement it. The progress
	 * dialog opened here is closed in the matching onCallComplete branch.
	 */
	private void getProfileDetails() {
		BaseModel baseModel = new BaseModel();
		baseModel.setUserId(userId);
		WebService<WsModel> getProfileDetailsWs = new WebService<WsModel>(
				baseModel, "https://api.example/webapi/UserProfile/GetProfileDetails",
				ProfileModel[].class, WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> getProfileDetailsWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		getProfileDetailsWsAdapter
				.getResponseArrayWithCheckTokenExpired(getProfileDetailsWs,
						this, GET_PROFILE_DETAILS_RESPONSE,
						(WebServiceCheckTokenListener) getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	/**
	 * Next link in the loading chain, started from the profile branch of onCallComplete.
	 */
	private void getUserInterests() {
		BaseModel baseModel = new BaseModel();
		baseModel.setUserId(userId);
		WebService<WsModel> getUserInterestsWs = new WebService<WsModel>(
				baseModel, "https://api.example/webapi/UserProfile/GetUserInterests", Interest[].class,
				WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> getUserInterestsWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		getUserInterestsWsAdapter
				.getResponseArrayWithCheckTokenExpired(getUserInterestsWs, this,
						GET_USER_INTERESTS_RESPONSE,
						(WebServiceCheckTokenListener) getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	/**
	 * Started from the interests branch; its response inserts the job rows and computes
	 * INDEX_ADD_JOB.
	 */
	private void getUserCompanies() {
		BaseModel baseModel = new BaseModel();
		baseModel.setUserId(userId);
		WebService<WsModel> getUserCompaniesWs = new WebService<WsModel>(
				baseModel, "https://api.example/webapi/UserProfile/GetUserCompanies", Company[].class,
				WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> getUserCompaniesWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		getUserCompaniesWsAdapter
				.getResponseArrayWithCheckTokenExpired(getUserCompaniesWs,
						this, GET_USER_COMPANIES_RESPONSE,
						(WebServiceCheckTokenListener) getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	/**
	 * Started from the companies branch; its response places the school rows and computes the
	 * phone and email indexes.
	 */
	private void getUserSchools() {
		BaseModel baseModel = new BaseModel();
		baseModel.setUserId(userId);
		WebService<WsModel> getUserSchoolsWs = new WebService<WsModel>(
				baseModel, "https://api.example/webapi/UserProfile/GetUserSchools", School[].class,
				WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> getUserSchoolsWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		getUserSchoolsWsAdapter.getResponseArrayWithCheckTokenExpired(
				getUserSchoolsWs, this, GET_USER_SCHOOLS_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	/**
	 * A GET with no body. The same state list feeds both forms, and the branch reads order when
	 * the response arrives to pick which form to fill.
	 */
	private void getState() {
		WebService<WsModel> stateWs = new WebService<WsModel>("https://api.example/webapi/State/GetStates",
				StateModel[].class, WebService.TYPE_GET);
		AsyncWebServiceAdapter<WsModel> stateWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		stateWsAdapter.getResponseArrayWithCheckTokenExpired(stateWs, this,
				GET_STATE_RESPONSE, (WebServiceCheckTokenListener) getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	/**
	 * Takes the state id from the form chosen by order. The placeholder sends -1 and a typed state
	 * sends 0.
	 */
	private void getCityByState() {
		CityModel cityModel = new CityModel();
		if (order == 0) {
			cityModel.setId(stateMap.get(spinnerState.getSelectedItem()));
		} else {
			cityModel.setId(schoolStateMap.get(schoolSpinnerState
					.getSelectedItem()));
		}
		WebService<WsModel> getCityByStateWs = new WebService<WsModel>(
				cityModel, "https://api.example/webapi/City/GetCityByState", CityModel[].class,
				WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> getCityByStateWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		getCityByStateWsAdapter.getResponseArrayWithCheckTokenExpired(
				getCityByStateWs, this, GET_CITY_BY_STATE_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	/**
	 * Always reads the job form's city spinner; companies are only used in the job form.
	 */
	private void getCompanyByCity() {
		CityModel cityModel = new CityModel();
		cityModel.setCityId(cityMap.get(spinnerCity.getSelectedItem()));
		WebService<WsModel> companyWs = new WebService<WsModel>(cityModel,
				"https://api.example/webapi/Company/GetCompanyByCity", CompanyModel[].class,
				WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> companyWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		companyWsAdapter.getResponseArrayWithCheckTokenExpired(companyWs, this,
				GET_COMPANIES_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	/**
	 * The school form's counterpart, reading the school city spinner.
	 */
	private void getSchoolByCity() {
		CityModel cityModel = new CityModel();
		cityModel
				.setCityId(schoolCityMap.get(schoolSpinnerCity.getSelectedItem()));
		WebService<WsModel> schoolWs = new WebService<WsModel>(cityModel,
				"https://api.example/webapi/school/GetschoolsByCity", School[].class,
				WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> schoolWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		schoolWsAdapter.getResponseArrayWithCheckTokenExpired(schoolWs, this,
				GET_SCHOOL_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	/**
	 * Returns whether the request was sent. With isUpdateLocation false, validation must pass and
	 * first and last names are included. With true, validation is skipped and fname and lname are
	 * cleared, so the success branch does not overwrite the stored names. Every other pending
	 * profile field goes in the same request.
	 */
	private boolean addProfileDetails(boolean isUpdateLocation) {
		if ((isUpdateLocation) ? true : isValidationSuccess()) {
			AddProfileModel addProfile = new AddProfileModel();
			if (!isUpdateLocation) {
				addProfile.setFirstName(fname);
				addProfile.setLastName(lname);
			} else {
				fname = null;
				lname = null;
			}
			addProfile.setMinBudget(minPrice);
			addProfile.setMaxBudget(maxPrice);
			addProfile.setGroupSize(groupSize);
			addProfile.setActivityType(activityType);
			addProfile.setInterestedIn(interestedIn);
			addProfile.setUserId(userId);
			// Only chosen hobbies are sent, in slot order; choosing slots 1 and 3 gives [hobby1,
			// hobby3].
			List<Interest> listInterest = new ArrayList<Interest>();
			if (hobby1 != null) {
				listInterest.add(hobby1);
			}
			if (hobby2 != null) {

				listInterest.add(hobby2);
			}
			if (hobby3 != null) {

				listInterest.add(hobby3);
			}
			addProfile.setInterestModel(listInterest);
			addProfile.setMobileNo(phoneNumber);
			addProfile.setStateId(stateId);
			addProfile.setStateName(stateName);
			addProfile.setCityId(cityId);
			addProfile.setCityName(cityName);
			// A list is attached only when it holds the job or school just built; otherwise its
			// setter is not called at all.
			if (joblist.size() != 0) {
				addProfile.setCompanyList(joblist);
			}
			if (schoolEducationList.size() != 0) {
				addProfile.setSchoolList(schoolEducationList);
			}
			WebService<WsModel> addProfileDetailsWs = new WebService<WsModel>(
					addProfile, "https://api.example/webapi/UserProfile/AddProfileDetails",
					ProfileModel.class, WebService.TYPE_POST);
			AsyncWebServiceAdapter<WsModel> addProfileDetailsWsAdapter = new AsyncWebServiceAdapter<WsModel>();
			addProfileDetailsWsAdapter
					.getResponseObjectWithCheckTokenExpired(
							addProfileDetailsWs, this,
							ADD_PROFILE_DETAILS_RESPONSE,
							(WebServiceCheckTokenListener) getActivity());
			showProgressDialog(getString(R.string.loading_prog_dialog_msg));
			return true;
		}
		return false;
	}

	/**
	 * Sends the user-information fields in one request. phoneNumber and gender start from the
	 * loaded profile, cityId from the loaded or chosen location, and dob, status and email only
	 * from this fragment's pickers and saves.
	 */
	private void updateUserInformation() {
		UserModel user = new UserModel();
		user.setUserId(userId);
		user.setDob(dob);
		user.setUserStatus(status);
		user.setEmail(email);
		user.setMobilePhone(phoneNumber);
		// Gender is sent as "0" or "1": the loaded profile's, or the gender dialog's choice.
		user.setGender(String.valueOf(gender));
		user.setCityId(cityId);
		WebService<WsModel> addProfileDetailsWs = new WebService<WsModel>(
				user, "https://api.example/webapi/Users/UpdateUserInformation", UserModel.class,
				WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> addProfileDetailsWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		addProfileDetailsWsAdapter
				.getResponseObjectWithCheckTokenExpired(addProfileDetailsWs,
						this, UPDATE_USER_INFORMATION_RESPONSE,
						(WebServiceCheckTokenListener) getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	/**
	 * Turns the dialog's edited School into a SchoolModel, parsing the string ids to int, so every
	 * id must be numeric text. oldId is the id the entry had before editing and tells the server
	 * which entry to replace.
	 */
	private void updateUserSchool(School param, int oldId) {
		SchoolModel userSchool = new SchoolModel();
		userSchool.setUserId(userId);
		userSchool.setId(Integer.parseInt(param.getId()));
		userSchool.setStartDate(param.getStartDate());
		userSchool.setEndDate(param.getEndDate());
		userSchool.setName(param.getName());
		userSchool.setOldId(oldId);
		userSchool.setCityId(Integer.parseInt(param.getCityId()));
		userSchool.setCityName(param.getCityName());
		userSchool.setStateId(Integer.parseInt(param.getStateId()));
		userSchool.setStateName(param.getStateName());
		WebService<WsModel> addProfileDetailsWs = new WebService<WsModel>(
				userSchool, "https://api.example/webapi/UserProfile/UpdateUserSchool", ErrorCodeModel.class,
				WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> addProfileDetailsWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		addProfileDetailsWsAdapter.getResponseObjectWithCheckTokenExpired(
				addProfileDetailsWs, this, UPDATE_USER_SCHOOL_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	/**
	 * The job counterpart of updateUserSchool, also carrying the designation.
	 */
	private void updateUserJob(Company param, int oldId) {
		CompanyModel userJob = new CompanyModel();
		userJob.setUserId(userId);
		userJob.setId(Integer.parseInt(param.getId()));
		userJob.setStartDate(param.getStartDate());
		userJob.setEndDate(param.getEndDate());
		userJob.setName(param.getName());
		userJob.setOldId(oldId);
		userJob.setCityId(Integer.parseInt(param.getCityId()));
		userJob.setCityName(param.getCityName());
		userJob.setStateId(Integer.parseInt(param.getStateId()));
		userJob.setStateName(param.getStateName());
		userJob.setDesignation(param.getDesignation());
		WebService<WsModel> addProfileDetailsWs = new WebService<WsModel>(
				userJob, "https://api.example/webapi/UserProfile/UpdateUserCompany", ErrorCodeModel.class,
				WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> addProfileDetailsWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		addProfileDetailsWsAdapter.getResponseObjectWithCheckTokenExpired(
				addProfileDetailsWs, this, UPDATE_USER_JOB_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	/**
	 * Checks first name, last name, then hobby pairs 1–2, 1–3 and 3–2, skipping any pair where a
	 * slot is empty, and finally network access. The first failure shows a toast and returns
	 * false.
	 */
	private boolean isValidationSuccess() {
		boolean retVal = false;
		if (editName.getText().toString().equals("")) {
			shortToast("Name depan tidak boleh kosong");
		} else if (editlName.getText().toString().equals("")) {
			shortToast("Name belakang tidak boleh kosong");
		} else if ((!editHobby[0].getText().equals("")
				&& !editHobby[1].getText().equals("") && editHobby[0]
					.getText().equals(editHobby[1].getText()))
				|| (!editHobby[0].getText().equals("")
						&& !editHobby[2].getText().equals("") && editHobby[0]
							.getText().equals(editHobby[2].getText()))
				|| (!editHobby[2].getText().equals("")
						&& !editHobby[1].getText().equals("") && editHobby[2]
							.getText().equals(editHobby[1].getText()))) {
			shortToast(getString(R.string.minat_same_text));
		} else if (!NetworkConnection.isNetworkAvailable(getActivity())) {
			shortToast(getString(R.string.network_unavailable_alert));
		} else {
			retVal = true;
		}
		return retVal;
	}

	/**
	 * Identifies the entry to delete by school id together with its original start and end dates.
	 */
	private void removeUserSchool(Integer schoolId, String startDate, String endDate) {
		SchoolModel model = new SchoolModel();
		model.setUserId(userId);
		model.setId(schoolId);
		model.setStartDate(startDate);
		model.setEndDate(endDate);
		WebService<WsModel> addProfileDetailsWs = new WebService<WsModel>(
				model, "https://api.example/webapi/UserProfile/DeleteUserSchool", ErrorCodeModel.class,
				WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> addProfileDetailsWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		addProfileDetailsWsAdapter.getResponseObjectWithCheckTokenExpired(
				addProfileDetailsWs, this, DELETE_USER_SCHOOL_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	/**
	 * Same as removeUserSchool, for a company entry.
	 */
	private void removeUserJob(Integer jobId, String startDate, String endDate) {
		CompanyModel model = new CompanyModel();
		model.setUserId(userId);
		model.setId(jobId);
		model.setStartDate(startDate);
		model.setEndDate(endDate);
		WebService<WsModel> addProfileDetailsWs = new WebService<WsModel>(
				model, "https://api.example/webapi/UserProfile/DeleteUserCompany", ErrorCodeModel.class,
				WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> addProfileDetailsWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		addProfileDetailsWsAdapter.getResponseObjectWithCheckTokenExpired(
				addProfileDetailsWs, this, DELETE_USER_JOB_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	/**
	 * Responses that arrive after the fragment is detached are dropped, because every branch needs
	 * getActivity or views. Each branch closes the progress dialog its request opened.
	 */
	@Override
	public void onCallComplete(Object object, int whichApi) {
		if (isAdded()) {
			// Loads the profile into the read-only rows and into the pending fields used by later
			// saves. When element 0 has code 2 nothing is shown, but the chain still moves on to
			// interests. A null result ends the chain here.
			if (whichApi == GET_PROFILE_DETAILS_RESPONSE) {
				if (object != null) {
					String strActivityType = "", strGroupSize = "", strInterestedIn = "";
					profileModel = (ProfileModel[]) object;
					if (profileModel[0].getCode() != 2) {
						imageLoader
								.DisplayImage(
										Utils.getThumbnailImage(profileModel[0]
												.getProfileImage()), imgProfile,
										AttributeSet.Params.FLAG_ROUNDED_CORNER);
						// Shown as full name, a comma and the age followed by " Tahun".
						txtNameWithAge.setText(profileModel[0].getFullName()
								+ ", " + profileModel[0].getAge() + " Tahun");

						activityType = profileModel[0].getActivityType();
						if (activityType != null) {
							if (activityType.equalsIgnoreCase("mixed")) {
								strActivityType = "Bebas";
							} else {
								strActivityType = activityType;
							}
						}
						txtActivity.setText(strActivityType);

						// Unlike the edit row, any non-null group value other than mixed or large
						// shows "Kecil".
						groupSize = profileModel[0].getGroupSize();
						if (groupSize != null) {
							if (groupSize.equalsIgnoreCase("mixed")) {
								strGroupSize = "Bebas";
							} else if (groupSize.equalsIgnoreCase("large")) {
								strGroupSize = "Besar";
							} else {
								strGroupSize = "Kecil";
							}
						}
						txtGroup.setText(strGroupSize);

						// maxPrice is filled only for a non-zero max. With max 0 and a non-zero
						// min, the budget text is left as the layout set it.
						if (profileModel[0].getMaxBudgetRange() != 0) {
							maxPrice = String.valueOf(profileModel[0]
									.getMaxBudgetRange());
							txtBudget.setText(maxPrice);
						} else if (profileModel[0].getMaxBudgetRange() == 0
								&& profileModel[0].getMinBudgetRange() == 0) {
							txtBudget.setText("Bebas");
						}

						// Any non-null value other than mixed or male shows "Perempuan".
						interestedIn = profileModel[0].getInterestedIn();
						if (interestedIn != null) {
							if (interestedIn.equalsIgnoreCase("mixed")) {
								strInterestedIn = "Bebas";
							} else if (interestedIn.equalsIgnoreCase("male")) {
								strInterestedIn = "Laki-laki";
							} else {
								strInterestedIn = "Perempuan";
							}
						}
						txtInterest.setText(strInterestedIn);

						txtDOB.setText(getDateString(profileModel[0]
								.getDateOfBirth()));

						// gender is only set to 1 here; a profile whose gender matches
						// Gender.FEMALE's index leaves it at its initial 0.
						if (profileModel[0].getGender().equals(
								String.valueOf(Gender.FEMALE.index()))) {
							txtGender.setText("Perempuan");
						} else {
							txtGender.setText("Laki-Laki");
							gender = 1;
						}
						// Location is copied only when both names are present; otherwise the ids
						// stay 0 and the names null, and saves send those.
						if (profileModel[0].getCityName() != null
								&& profileModel[0].getStateName() != null) {
							stateId = profileModel[0].getStateId();
							stateName = profileModel[0].getStateName();
							cityId = profileModel[0].getCityId();
							cityName = profileModel[0].getCityName();
							txtLocation.setText(profileModel[0].getCityName()
									+ ", " + profileModel[0].getStateName());
						}

						// Status 1 shows Norvira, 2 shows Ex-Norvira, and any other value shows an
						// empty text.
						txtStatus
								.setText((profileModel[0].getUserStatus() == 1) ? "Norvira"
										: (profileModel[0].getUserStatus() == 2) ? "Ex-Norvira"
												: "");
						// phoneNumber is kept so user-information saves resend it even when the
						// phone row was not edited.
						phoneNumber = profileModel[0].getMobilePhone();
						txtPhone.setText(phoneNumber);

						txtEmail.setText(profileModel[0].getEmail());
					}
					closeProgressDialog();
					// The next request opens its own progress dialog after this one is closed.
					getUserInterests();
				} else {
					closeProgressDialog();
				}

			} else if (whichApi == GET_USER_INTERESTS_RESPONSE) {
				// Fills at most three hobby rows; a two-item response fills indexes 0 and 1.
				if (object != null) {
					int max = 0;
					interestModel = (Interest[]) object;
					if (interestModel[0].getCode() != 2) {
						max = interestModel.length > 3 ? 3
								: interestModel.length;
						for (int a = 0; a < max; a++) {
							if (interestModel[a] != null) {
								txtHobby[a].setText(interestModel[a]
										.getInterest());
							}
						}
					}
					closeProgressDialog();
					getUserCompanies();
				} else {
					closeProgressDialog();
				}
			} else if (whichApi == GET_USER_COMPANIES_RESPONSE) {
				// Inserts one row per company, starting at index 8 and counting up so server order
				// is kept; with two companies the rows land at 8 and 9 and INDEX_ADD_JOB becomes
				// 10. With code 2 no rows are added and INDEX_ADD_JOB stays 8.
				if (object != null) {
					companyModel = (Company[]) object;
					if (companyModel[0].getCode() != 2) {
						llDefaultJob = new LinearLayout[companyModel.length];
						txtCompanyName = new TextView[companyModel.length];
						txtDesignation = new TextView[companyModel.length];
						btnEditJob = new ImageView[companyModel.length];
						
						for (int a = 0; a < companyModel.length; a++) {
							// A final copy of the index for the listeners; companyModel is read
							// when a button is clicked, so it must still hold this response then.
							final int z = a;
							llDefaultJob[a] = (LinearLayout) inflater.inflate(
									R.layout.row_job, null);
							txtCompanyName[a] = (TextView) llDefaultJob[a]
									.findViewById(R.id.txtCompanyName);
							txtCompanyName[a]
									.setText(companyModel[a].getCompanyName());
							txtDesignation[a] = (TextView) llDefaultJob[a]
									.findViewById(R.id.txtDesignation);
							txtDesignation[a].setText(companyModel[a]
									.getDesignation() + " | " + companyModel[a].getStateName());
							btnEditJob[a] = (ImageView) llDefaultJob[a].findViewById(R.id.btnEditJob);
							btnEditJob[a].setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									EditJobDialogFragment editJobDialogFragment = new EditJobDialogFragment();
									editJobDialogFragment.setCompany(companyModel[z]);
									editJobDialogFragment.setStyle(EditJobDialogFragment.STYLE_NO_TITLE, 0);
									editJobDialogFragment.show(getFragmentManager(), "Edit Job Dialog");
									editJobDialogFragment.setJobResult(new EditJobDialogFragment.OnJobEdit() {
										
										@Override
										public void finish(Company company, boolean isRemove) {
											// The edit dialog reports removal or an edited
											// company; both send the original id, and removal also
											// sends the original dates.
											if (isRemove) {
												removeUserJob(Integer.parseInt(companyModel[z].getId()), companyModel[z].getStartDate(), companyModel[z].getEndDate());
											} else {
												updateUserJob(company, Integer.parseInt(companyModel[z].getId()));
											}											
										}
									});
								}
							});
							if (!isDefaultUser) {
								btnEditJob[a].setVisibility(View.GONE);
							}
							llMain.addView(llDefaultJob[a],INDEX_JOB);
							INDEX_JOB++;
						}
						INDEX_ADD_JOB = INDEX_JOB;
					} else {
						INDEX_ADD_JOB = INDEX_JOB;
					}
					closeProgressDialog();
					// A null result skips this call, so the school indexes stay 0 and the school
					// rows never load.
					getUserSchools();
				}
				closeProgressDialog();
			} else if (whichApi == GET_USER_SCHOOLS_RESPONSE) {
				if (object != null) {
					schoolModel = (School[]) object;
					if (schoolModel[0].getCode() != 2) {
						// School rows start two positions past the add-job button; with
						// INDEX_ADD_JOB at 10 the first school goes to 12. One school moves
						// INDEX_ADD_SCHOOL to 13, then INDEX_PHONE to 15 and INDEX_EMAIL to 16.
						INDEX_SCHOOL = INDEX_ADD_JOB + 2;
						llDefaultSchool = new LinearLayout[schoolModel.length];
						txtSchoolName = new TextView[schoolModel.length];
						txtPlace = new TextView[schoolModel.length];
						btnEditSchool = new ImageView[schoolModel.length];
						
						for (int a = 0; a < schoolModel.length; a++) {
							final int z = a;
							llDefaultSchool[a] = (LinearLayout) inflater
									.inflate(R.layout.row_school, null);
							
							txtSchoolName[a] = (TextView) llDefaultSchool[a]
									.findViewById(R.id.txtSchoolName);
							txtSchoolName[a].setText(schoolModel[a]
									.getSchoolName());
							
							txtPlace[a] = (TextView) llDefaultSchool[a]
									.findViewById(R.id.txtPlace);
							txtPlace[a].setText(schoolModel[a].getStateName());

							btnEditSchool[a] = (ImageView) llDefaultSchool[a].findViewById(R.id.btnEditSchool);
							btnEditSchool[a].setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									EditSchoolDialogFragment editSchoolDialogFragment = new EditSchoolDialogFragment();
									editSchoolDialogFragment.setSchool(schoolModel[z]);
									// Reuses the fragment's own argument bundle, writing the user
									// id back in, and hands it to the dialog as its arguments.
									bundle.putInt("UserId", userId);
									editSchoolDialogFragment.setArguments(bundle);
									editSchoolDialogFragment.setStyle(EditSchoolDialogFragment.STYLE_NO_TITLE, 0);
									editSchoolDialogFragment.show(getFragmentManager(), "Edit School Dialog");
									editSchoolDialogFragment.setSchoolResult(new EditSchoolDialogFragment.OnSchoolEdit() {										
										@Override
										public void finish(School school, boolean isremove) {
											// As with jobs, removal sends the original id and
											// dates, and an update sends the edited school with
											// the original id.
											if (isremove) {
												removeUserSchool(Integer.parseInt(schoolModel[z].getId()), schoolModel[z].getStartDate(), schoolModel[z].getEndDate());
											} else {
												updateUserSchool(school, Integer.parseInt(schoolModel[z].getId()));
											}
										}
									});
								}
							});
							if (!isDefaultUser) {
								btnEditSchool[a].setVisibility(View.GONE);
							}
							llMain.addView(llDefaultSchool[a], INDEX_SCHOOL);
							INDEX_SCHOOL++;
						}
						INDEX_ADD_SCHOOL = INDEX_SCHOOL;
						INDEX_PHONE = INDEX_ADD_SCHOOL + 2;
						INDEX_EMAIL = INDEX_PHONE + 1;
					} else {
						// With no schools, the same arithmetic runs with no rows in between;
						// INDEX_ADD_JOB 8 gives school 10, phone 12 and email 13.
						INDEX_SCHOOL = INDEX_ADD_JOB + 2;
						INDEX_ADD_SCHOOL = INDEX_SCHOOL;
						INDEX_PHONE = INDEX_ADD_SCHOOL + 2;
						INDEX_EMAIL = INDEX_PHONE + 1;
					}
				}
				closeProgressDialog();
			} else if (whichApi == ADD_PROFILE_DETAILS_RESPONSE) {
				if (object != null) {
					ProfileModel profileModel = (ProfileModel) object;
					if (profileModel.getCode() == 1) {
						shortToast(getString(R.string.profile_upload_success));
						if (fname != null && !fname.equals("")) {
							PreferenceStore.setUserFirstName(getActivity(),
									fname);
						}
						if (lname != null && !lname.equals("")) {
							PreferenceStore.setUserLastName(getActivity(),
									lname);
						}
						TextView txtName = (TextView) ((BaseActivity)getActivity()).findViewById(R.id.nameText);
						txtName.setText(PreferenceStore.getUserFirstName(getActivity()) + " " + PreferenceStore.getUserLastName(getActivity()));
						FragmentTransaction transaction = getActivity()
								.getSupportFragmentManager().beginTransaction();
						ProfilePageFragment profilePageFragment = new ProfilePageFragment();
						transaction.replace(R.id.content_frame, profilePageFragment);
						transaction.commit();
					} else if (profileModel.getCode() == 3) {
						shortToast(getString(R.string.profile_upload_failure));
						btnSaveAddSchool.setEnabled(true);
						btnSaveAddJob.setEnabled(true);
						btnCancelAddSchool.setEnabled(true);
						btnCancelAddJob.setEnabled(true);
						btnSaveEditProfile.setEnabled(true);
						btnCancelEditProfile.setEnabled(true);
						btnSaveLocation.setEnabled(true);
						btnCancelLocation.setEnabled(true);
					}
				}
				closeProgressDialog();
			} else if (whichApi == UPDATE_USER_INFORMATION_RESPONSE) {
				if (object != null) {
					UserModel profileModel = (UserModel) object;
					if (profileModel.getCode() == 2 || profileModel.getCode() == 3) {
						if (profileModel.getCode() == 3) {
							shortToast(getString(R.string.profile_upload_failure));
							btnSaveDOB.setEnabled(true);
							btnCancelDOB.setEnabled(true);
							btnSaveGender.setEnabled(true);
							btnCancelGender.setEnabled(true);
							btnSaveStatus.setEnabled(true);
							btnCancelStatus.setEnabled(true);
							btnSavePhone.setEnabled(true);
							btnCancelPhone.setEnabled(true);
						}						
					} else {
						shortToast(getString(R.string.profile_upload_success));
						FragmentTransaction transaction = getActivity()
								.getSupportFragmentManager().beginTransaction();
						ProfilePageFragment profilePageFragment = new ProfilePageFragment();
						transaction.replace(R.id.content_frame,
								profilePageFragment);
						transaction.commit();
					}
				}
				closeProgressDialog();
			} else if (whichApi == GET_STATE_RESPONSE) {
				if (object != null) {
					StateModel[] stateModel = (StateModel[]) object;
					if (order == 0) {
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
						stateAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					} else {
						schoolStateList.clear();
						schoolStateMap.clear();
						schoolStateAdapter.clear();
						schoolStateList.add(getString(R.string.provinsi_text));
						schoolStateMap.put(getString(R.string.provinsi_text), -1);
						if (stateModel[0].getCode() == 0) {
							for (StateModel state : stateModel) {
								schoolStateList.add(state.getName());
								schoolStateMap.put(state.getName(),
										state.getId());
							}
						}
						schoolStateList.add(getString(R.string.lbl_other));
						schoolStateMap.put(getString(R.string.lbl_other), 0);
						schoolStateAdapter.addAll(schoolStateList);
						schoolStateAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					}
				}
				// Only the form that was filled goes to its placeholder: the other form's spinner
				// may still be empty.
				if (order == 0) {
					spinnerState.setSelection(stateList
							.indexOf(getString(R.string.provinsi_text)));
				} else {
					schoolSpinnerState.setSelection(schoolStateList
							.indexOf(getString(R.string.provinsi_text)));
				}
				closeProgressDialog();
			} else if (whichApi == GET_CITY_BY_STATE_RESPONSE) {
				if (object != null) {
					CityModel[] cityModel = (CityModel[]) object;
					if (order == 0) {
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
						cityAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					} else {
						schoolCityList.clear();
						schoolCityMap.clear();
						schoolCityAdapter.clear();
						schoolCityList.add(getString(R.string.kota_text));
						schoolCityMap.put(getString(R.string.kota_text), -1);
						if (cityModel[0].getCode() == 0) {
							for (CityModel city : cityModel) {
								schoolCityList.add(city.getName());
								schoolCityMap.put(city.getName(), city.getId());
							}
						}
						schoolCityList.add(getString(R.string.lbl_other));
						schoolCityMap.put(getString(R.string.lbl_other), 0);
						schoolCityAdapter.addAll(schoolCityList);
						schoolCityAdapter
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					}
				}
				// As with states, only the filled form's city spinner goes to its placeholder.
				if (order == 0) {
					spinnerCity.setSelection(cityList
							.indexOf(getString(R.string.kota_text)));
				} else {
					schoolSpinnerCity.setSelection(schoolCityList
							.indexOf(getString(R.string.kota_text)));
				}
				closeProgressDialog();
			} else if (whichApi == GET_COMPANIES_RESPONSE) {
				if (object != null) {
					CompanyModel[] companyModels = (CompanyModel[]) object;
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
					companyAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				}
				spinnerCompany.setSelection(companyList
						.indexOf(getString(R.string.nama_perusahaan_text)));
				closeProgressDialog();
			} else if (whichApi == GET_SCHOOL_RESPONSE) {
				if (object != null) {
					School[] schoolModel = (School[]) object;
					schoolList.clear();
					schoolMap.clear();
					schoolAdapter.clear();
					schoolList.add(getString(R.string.nama_sekolah_text));
					schoolMap.put(getString(R.string.nama_sekolah_text), -1);
					if (schoolModel[0].getCode() == 0) {
						for (School school : schoolModel) {
							schoolList.add(school.getName());
							schoolMap.put(school.getName(),
									Integer.parseInt(school.getId()));
						}
					}
					schoolList.add(getString(R.string.lbl_other));
					schoolMap.put(getString(R.string.lbl_other), 0);
					schoolAdapter.addAll(schoolList);
					schoolAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				}
				schoolSpinnerSchool.setSelection(schoolList
						.indexOf(getString(R.string.nama_sekolah_text)));
				closeProgressDialog();
			} else if (whichApi == DELETE_USER_SCHOOL_RESPONSE) {
				if (object != null) {
					ErrorCodeModel errorCodeModel = (ErrorCodeModel) object;
					if (errorCodeModel.getCode() == 1) {
						shortToast(getString(R.string.lbl_remove_school));
						FragmentTransaction transaction = getActivity()
								.getSupportFragmentManager().beginTransaction();
						ProfilePageFragment profilePageFragment = new ProfilePageFragment();
						transaction.replace(R.id.content_frame,
								profilePageFragment);
						transaction.commit();
					} else {
						shortToast(getString(R.string.lbl_remove_school_error));
					}
				}
				closeProgressDialog();
			} else if (whichApi == UPDATE_USER_SCHOOL_RESPONSE) {
				if (object != null) {
					ErrorCodeModel errorCodeModel = (ErrorCodeModel) object;
					if (errorCodeModel.getCode() == 1) {
						shortToast(getString(R.string.lbl_update_school));
						FragmentTransaction transaction = getActivity()
								.getSupportFragmentManager().beginTransaction();
						ProfilePageFragment profilePageFragment = new ProfilePageFragment();
						transaction.replace(R.id.content_frame,
								profilePageFragment);
						transaction.commit();
					} else {
						shortToast(getString(R.string.lbl_update_school_error));
					}
				}
				closeProgressDialog();
			} else if (whichApi == DELETE_USER_JOB_RESPONSE) {
				if (object != null) {
					ErrorCodeModel errorCodeModel = (ErrorCodeModel) object;
					if (errorCodeModel.getCode() == 1) {
						shortToast(getString(R.string.lbl_remove_job));
						FragmentTransaction transaction = getActivity()
								.getSupportFragmentManager().beginTransaction();
						ProfilePageFragment profilePageFragment = new ProfilePageFragment();
						transaction.replace(R.id.content_frame,
								profilePageFragment);
						transaction.commit();
					} else {
						shortToast(getString(R.string.lbl_remove_job_error));
					}
				}
				closeProgressDialog();
			} else if (whichApi == UPDATE_USER_JOB_RESPONSE) {
				if (object != null) {
					ErrorCodeModel errorCodeModel = (ErrorCodeModel) object;
					if (errorCodeModel.getCode() == 1) {
						shortToast(getString(R.string.lbl_update_job));
						FragmentTransaction transaction = getActivity()
								.getSupportFragmentManager().beginTransaction();
						ProfilePageFragment profilePageFragment = new ProfilePageFragment();
						transaction.replace(R.id.content_frame,
								profilePageFragment);
						transaction.commit();
					} else {
						shortToast(getString(R.string.lbl_update_job_error));
					}
				}
				closeProgressDialog();
			}
		}

	}

	/**
	 * Left empty, so a failed call changes nothing on this page.
	 */
	@Override
	public void onError(String strMsg) {

	}

	/**
	 * Declared static so the framework can recreate the dialog; it reaches the page only through
	 * the static date fields and the static editDOB view.
	 */
	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		/**
		 * Stores the picked date in the static fields, month still zero-based, and builds dateName
		 * as day, month name from DateConversion, and year. Nothing is sent until btnSaveDOB.
		 */
		public void onDateSet(DatePicker view, int year, int month, int day) {
			UserProfileAboutFragment.year = year;
			UserProfileAboutFragment.month = month;
			UserProfileAboutFragment.day = day;
			dateName = day + " " + DateConversion.getLongNameOfMonth(month)
					+ " " + year;
			// editDOB is static so this nested class can reach it. It points at the view from the
			// most recent onCreateView, or is null once that view is destroyed.
			if (editDOB == null) {
				return;
			}
			editDOB.setText(dateName);
		}
	}

	/**
	 * Takes the part before "T", splits it on "-" and parses year, month and day;
	 * "1990-05-07T00:00:00" gives year 1990, month 4 and day 7. It also overwrites the static date
	 * fields and dateName, which the picker and the DOB save then use. The input must contain a
	 * date in that form.
	 */
	private String getDateString(String dateTime) {
		String datePart[] = dateTime.split("T");
		year = Integer.parseInt((datePart[0].split("-"))[0]);
		month = Integer.parseInt((datePart[0].split("-"))[1]) - 1;
		day = Integer.parseInt((datePart[0].split("-"))[2]);
		calendar.set(year, month, day);
		dateName = day + " " + DateConversion.getLongNameOfMonth(month) + " " + year;
		return dateName;
	}

	/**
	 * Checks run in this order: picking "other" in any spinner opens an input dialog with a prompt
	 * in the "label" argument; otherwise a label found in the map triggers the next fetch. The
	 * placeholder is in the map with -1, so selecting it also fetches using -1, and a typed name
	 * fetches using 0.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == spinnerState.getId()
				&& spinnerState.getSelectedItem().equals(
						getString(R.string.lbl_other))) {
			bundle.putString("label", "Harap masukkan provinsi anda");
			showInputDialog1(stateListener);
		} else if (parent.getId() == spinnerCity.getId()
				&& spinnerCity.getSelectedItem().equals(
						getString(R.string.lbl_other))) {
			bundle.putString("label", "Harap masukkan kota anda");
			showInputDialog1(cityListener);
		} else if (parent.getId() == spinnerCompany.getId()
				&& spinnerCompany.getSelectedItem().equals(
						getString(R.string.lbl_other))) {
			bundle.putString("label", "Harap masukkan nama perusahaan anda");
			showInputDialog1(companyListener);
		} else if (parent.getId() == spinnerState.getId()
				&& stateMap.get(spinnerState.getSelectedItem()) != null) {
			getCityByState();
		} else if (parent.getId() == spinnerCity.getId()
				&& cityMap.get(spinnerCity.getSelectedItem()) != null) {
			getCompanyByCity();
		} else if (parent.getId() == schoolSpinnerState.getId()
				&& schoolSpinnerState.getSelectedItem().equals(
						getString(R.string.lbl_other))) {
			bundle.putString("label", "Harap masukkan provinsi anda");
			showInputDialog1(stateListener);
		} else if (parent.getId() == schoolSpinnerCity.getId()
				&& schoolSpinnerCity.getSelectedItem().equals(
						getString(R.string.lbl_other))) {
			bundle.putString("label", "Harap masukkan kota anda");
			showInputDialog1(cityListener);
		} else if (parent.getId() == schoolSpinnerSchool.getId()
				&& schoolSpinnerSchool.getSelectedItem().equals(
						getString(R.string.lbl_other))) {
			bundle.putString("label", "Harap masukkan nama sekolah anda");
			showInputDialog1(schoolListener);
		} else if (parent.getId() == schoolSpinnerState.getId()
				&& schoolStateMap.get(schoolSpinnerState.getSelectedItem()) != null) {
			getCityByState();
		} else if (parent.getId() == schoolSpinnerCity.getId()
				&& schoolCityMap.get(schoolSpinnerCity.getSelectedItem()) != null) {
			getSchoolByCity();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Ignores blank input. Otherwise it appends the typed name after "other" with id 0, in both
	 * the list and the adapter, and selects it; with [placeholder, A, other] the new name sits at
	 * position 3. The selection re-enters onItemSelected, which fetches cities for id 0.
	 */
	DialogInterface.OnClickListener stateListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (!userInput.getText().toString().equalsIgnoreCase("")) {
				inputValue = userInput.getText().toString();

				if (order == 0) {
					stateList.add(inputValue);
					stateMap.put(inputValue, 0);
					stateAdapter.add(inputValue);
					stateAdapter.notifyDataSetChanged();
					spinnerState.setSelection(stateAdapter
							.getPosition(inputValue));
				} else {
					schoolStateList.add(inputValue);
					schoolStateMap.put(inputValue, 0);
					schoolStateAdapter.add(inputValue);
					schoolStateAdapter.notifyDataSetChanged();
					schoolSpinnerState.setSelection(schoolStateAdapter
							.getPosition(inputValue));
				}
			}
		}
	};

	/**
	 * Same as stateListener for cities; the new selection then fetches companies or schools for
	 * city id 0.
	 */
	DialogInterface.OnClickListener cityListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (!userInput.getText().toString().equalsIgnoreCase("")) {
				inputValue = userInput.getText().toString();

				if (order == 0) {
					cityList.add(inputValue);
					cityMap.put(inputValue, 0);
					cityAdapter.add(inputValue);
					cityAdapter.notifyDataSetChanged();
					spinnerCity.setSelection(cityAdapter
							.getPosition(inputValue));
				} else {
					schoolCityList.add(inputValue);
					schoolCityMap.put(inputValue, 0);
					schoolCityAdapter.add(inputValue);
					schoolCityAdapter.notifyDataSetChanged();
					schoolSpinnerCity.setSelection(schoolCityAdapter
							.getPosition(inputValue));
				}
			}
		}
	};

	/**
	 * Only the job form has a company spinner, so order is not checked here. A typed company gets
	 * id 0, which passes validation.
	 */
	DialogInterface.OnClickListener companyListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (!userInput.getText().toString().equalsIgnoreCase("")) {
				inputValue = userInput.getText().toString();

				companyList.add(inputValue);
				companyMap.put(inputValue, 0);
				companyAdapter.add(inputValue);
				companyAdapter.notifyDataSetChanged();
				spinnerCompany.setSelection(companyAdapter
						.getPosition(inputValue));
			}
		}
	};

	/**
	 * The school form's version of companyListener, adding the typed name with id 0.
	 */
	DialogInterface.OnClickListener schoolListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (!userInput.getText().toString().equalsIgnoreCase("")) {
				inputValue = userInput.getText().toString();

				schoolList.add(inputValue);
				schoolMap.put(inputValue, 0);
				schoolAdapter.add(inputValue);
				schoolAdapter.notifyDataSetChanged();
				schoolSpinnerSchool.setSelection(schoolAdapter
						.getPosition(inputValue));
			}
		}
	};

	/**
	 * Only chkCurrent is registered here. While it is checked the end year cannot be changed, and
	 * the job save skips the end-year check and sends no end date.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			spinnerEndYear.setEnabled(false);
		} else {
			spinnerEndYear.setEnabled(true);
		}

	}

}
