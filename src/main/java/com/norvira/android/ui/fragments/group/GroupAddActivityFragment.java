/*
 * Builds a form that creates an activity for the current group and posts it to the AddActivity web
 * endpoint. onCreate reads the group id and name from PreferenceStore, and onCreateView inflates
 * the form and makes this fragment the listener of the pickers, buttons and spinners. The type
 * spinner's onItemSelected sets four recurrence flags and decides which extra fields are shown.
 * The nested picker dialogs write their formatted result straight into this fragment's buttons. On
 * submit, isValidationSuccess gates callInitWebServices, and onCallComplete reports the outcome,
 * closes the progress dialog and swaps in GroupListActivityFragment.
 */
package com.norvira.android.ui.fragments.group;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norvira.android.R;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.DateConversion;
import com.norvira.android.helpers.NetworkConnection;
import com.norvira.android.models.AddActivity;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.Calendar;

public class GroupAddActivityFragment extends BaseFragment implements WebServiceCallCompleteListener, View.OnClickListener, AdapterView.OnItemSelectedListener
{
	/**
	 * View references assigned in onCreateView; they are null before it runs, and the nested
	 * picker dialogs read dateTime, startTime and endTime directly through getTargetFragment().
	 */
	private EditText penyelenggara;
	private Spinner type;
	private Button startTime;
	private Button endTime;
	private EditText location;
	private Button dateTime;
	private Button buatButton;
	private Button batalButton;
	private EditText info;
	private Spinner txtHari;
	private Button txtBulan;
	private Button txtTahun;
	private EditText name;

	/**
	 * Tag passed with the web call so onCallComplete can recognise its own response; both places
	 * must use this same constant.
	 */
	private static final int GET_ADD_ACTIVITY_RESPONSE = 112;
	static final int TIME_DIALOG_ID = 999;
	private int hour;
	private int minute;
	private int second;
	static int year;
	static int month;
	static int day;
	/**
	 * Loaded in onCreate: groupName pre-fills the organizer field, and groupUserId is what the
	 * request sends as the activity's user id.
	 */
	private String groupName;
	private int groupUserId;
	/**
	 * Recurrence flags, each 0 or 1, written only by onItemSelected; at most one of them is 1 at a
	 * time, and all stay 0 until the type spinner reports a selection.
	 */
	private int isDaily;
	private int isMonthly;
	private int isYearly;
	private int isWeekly;



	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Read here, before onCreateView, because onCreateView puts groupName into the
		// penyelenggara field.
		groupUserId = PreferenceStore.getGroupId(getActivity().getApplicationContext());
		groupName = PreferenceStore.getGroupName(getActivity().getApplicationContext() );
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Time today = new Time(Time.getCurrentTimezone());
		today.setToNow();

		View v = inflater.inflate(R.layout.fragment_add_new_activities, container, false);
		type = (Spinner) v.findViewById(R.id.txtType);
		// Type choices come from R.array.activities_arrays, and onItemSelected compares the
		// selected item's exact text against literals, so the array strings and those literals
		// must stay in step.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.activities_arrays, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		type.setAdapter(adapter);
		type.setOnItemSelectedListener(this);


		info = (EditText) v.findViewById(R.id.txtInfo);
		name = (EditText) v.findViewById(R.id.txtName);
		dateTime = (Button) v.findViewById(R.id.txtTanggal);
		startTime = (Button) v.findViewById(R.id.txtJam);
		endTime = (Button) v.findViewById(R.id.txtSampaiJam);
		location = (EditText) v.findViewById(R.id.txtDimana);
		penyelenggara = (EditText) v.findViewById(R.id.txtPenyelenggara);
		penyelenggara.setText(groupName);
		startTime.setOnClickListener(this);

		// Extra spinner that onItemSelected shows or hides; selections made in it return early
		// there, so they leave the recurrence flags unchanged.
		txtHari = (Spinner) v.findViewById(R.id.txtHari);
		ArrayAdapter<CharSequence> hariAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.hari_arrays, android.R.layout.simple_spinner_item);
		hariAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		txtHari.setAdapter(hariAdapter);
		txtHari.setOnItemSelectedListener(this);




		// txtBulan and txtTahun get no click listener; onItemSelected only changes their
		// visibility.
		txtBulan = (Button) v.findViewById(R.id.txtBulan);
		txtTahun = (Button) v.findViewById(R.id.txtTahun);


		dateTime.setOnClickListener(this);
		endTime.setOnClickListener(this);

		buatButton = (Button) v.findViewById(R.id.btnBuat);
		buatButton.setOnClickListener(this);
		batalButton = (Button) v.findViewById(R.id.btnBatal);
		batalButton.setOnClickListener(this);

		return v;
	}


	/**
	 * Checks the fields in a fixed order and stops at the first empty one, so only one toast
	 * appears, for the earliest missing field. Network availability is checked last, and the
	 * method returns true only when every check passes.
	 */
	private boolean isValidationSuccess()
	{
		boolean isValidationSuccess = false;
		if (TextUtils.isEmpty(name.getText().toString()))
		{
			shortToast("Silahkan isi nama aktivitas");
		}
		else if (TextUtils.isEmpty(info.getText().toString()))
		{
			shortToast("Silahkan isi deskripsi aktivitas");
		}
		else if (TextUtils.isEmpty(location.getText().toString()))
		{
			shortToast("Silahkan isi Lokasi");
		}
		else if (TextUtils.isEmpty(location.getText().toString()))
		{
			shortToast("Silahkan isi Lokasi");
		}
		else if (TextUtils.isEmpty(dateTime.getText().toString()))
		{
			shortToast("Silahkan isi Tanggal");
		}
		else if (TextUtils.isEmpty(startTime.getText().toString()))
		{
			shortToast("Silahkan isi Mulai Jam");
		}
		else if (TextUtils.isEmpty(endTime.getText().toString()))
		{
			shortToast("Silahkan Sampai Jam");
		}
		else if (!NetworkConnection.isNetworkAvailable(getActivity()))
		{
			shortToast(getString(R.string.network_unavailable_alert));
		}
		else
		{
			isValidationSuccess = true;
		}
		return isValidationSuccess;
	}


	/**
	 * Builds the AddActivity request and starts the asynchronous POST tagged
	 * GET_ADD_ACTIVITY_RESPONSE. It then shows the progress dialog that onCallComplete closes.
	 */
	private void callInitWebServices(String ActivityName, String Description, int userid,
			int isprivate, String starDateTime, String endDateTime,
			String startTime, String endTime, int isRecurring, int isDaily, int isWeekly, int isYearly, String locationName)
	{
		@SuppressWarnings("unchecked")
		WebService<WsModel> registrationWs;
		AddActivity addActivity = new AddActivity();
		addActivity.setActivityName(ActivityName);
		addActivity.setDescription(Description);
		// The user id sent is the group id read in onCreate.
		addActivity.setUserid(groupUserId);
		// Values stored in the preferences take precedence over the given ones
		addActivity.setIsPrivate(prefs.getInt("IsPrivate",isprivate ));
		// Example: with no "StartTime" key stored, the picked label, such as 9:05 AM, is sent; if
		// the key is stored, its value is sent instead.
		addActivity.setStartDateTime(prefs.getString("StartDateTime",starDateTime));
		addActivity.setEndDateTime(prefs.getString("EndDateTime", endDateTime));
		addActivity.setStartTime(prefs.getString("StartTime", startTime));
		addActivity.setEndTime(prefs.getString("EndTime", endTime));
		addActivity.setIsRecurring(prefs.getInt("IsRecurring", isRecurring));
		addActivity.setIsDaily(prefs.getInt("IsDaily", isDaily));
		addActivity.setIsWeekly(prefs.getInt("IsWeekly", isWeekly));
		// The monthly flag is read from the isMonthly field, since there is no parameter for it.
		addActivity.setIsMonthly(prefs.getInt("IsMonthly", isMonthly));
		addActivity.setIsYearly(prefs.getInt("IsYearly", isYearly));
		addActivity.setLocationName(prefs.getString("LocationName", locationName));
		registrationWs = new WebService<WsModel>(addActivity, "https://www.api-server.example/webapi/Activity/AddActivity", AddActivity.class, WebService.TYPE_POST);


		AsyncWebServiceAdapter<WsModel> registrationWSAdapter = new AsyncWebServiceAdapter<WsModel>();
		// Casts the host activity to WebServiceCheckTokenListener, so the host must implement that
		// interface or a ClassCastException is thrown here.
		registrationWSAdapter.getResponseObjectWithCheckTokenExpired( registrationWs , this, GET_ADD_ACTIVITY_RESPONSE,(WebServiceCheckTokenListener) getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}


	/**
	 * Handles only the add-activity tag. A null result shows an error toast, closes the dialog and
	 * stays on the form. Any non-null result, parsed or not, closes the dialog and replaces the
	 * container's content with GroupListActivityFragment.
	 */
	@Override
	public void onCallComplete(Object result, int type) {
		if (type == GET_ADD_ACTIVITY_RESPONSE) {
			if (result != null) {
				Gson gson = new Gson();


				AddActivity addActivity = null;

				if (result != null)
				{
					try
					{
						// The reply is read through result.toString() and Gson. A
						// JsonSyntaxException is only logged; any other exception is logged and
						// also shows the server-error toast. Both leave addActivity null, so
						// neither toast below appears.
						addActivity = gson.fromJson(result.toString(), AddActivity.class);
					}
					catch (JsonSyntaxException e)
					{
						e.printStackTrace();
					}
					catch (Exception e)
					{
						e.printStackTrace();
						longToast("Kesalahan dari server");
					}
					// A non-zero activity id counts as success. A parsed reply whose id is 0 shows
					// its code instead; for example, id 0 with code 5 shows the error toast ending
					// in 5.
					if (addActivity != null && addActivity.getActivityId() != 0)
					{
						Toast.makeText(getActivity(), "Berhasil Tambah Aktifitas", Toast.LENGTH_LONG).show();
					}
					else if(addActivity != null){
						
						Toast.makeText(getActivity(), "Kesalahan dari server kode :" + addActivity.getCode(), Toast.LENGTH_LONG).show();
					}
				}
			}
			else
			{
				longToast("Kesalahan dari server");
				closeProgressDialog();
				return;
			}
			closeProgressDialog();

			// Needs getActivity() to be non-null here. The replace is committed without
			// addToBackStack, so Back does not return to this form through this transaction.
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Fragment newFragment = new GroupListActivityFragment();

			ft.replace(R.id.menuFragmentContainer, newFragment);
			ft.commit();


		}
	}

	@Override
	public void onError(String errorMessage) {

	}


	/**
	 * Dispatches on the clicked view's id. Each picker dialog gets this fragment as its target, so
	 * its callback can cast getTargetFragment() and write into the matching button.
	 */
	@Override
	public void onClick(View v)
	{

		if (v.getId() == R.id.btnBuat)
		{

			if (isValidationSuccess())
			{
				// The date label is passed as both the start and the end date-time, and the
				// literal 1 is passed as isprivate. isRecurring is 1 when any flag is set: after
				// "Mingguan" the sum is 0+1+0+0 = 1, so 1 is sent, and after the last branch of
				// onItemSelected it is 0.
				callInitWebServices(name.getText().toString(), info.getText().toString(),
						PreferenceStore.getUserId(getActivity()),1, dateTime.getText().toString(), dateTime.getText().toString(), startTime.getText().toString(), endTime.getText().toString(),(isDaily + isWeekly + isMonthly + isYearly) > 0 ? 1 : 0, isDaily, isWeekly, isYearly, location.getText().toString());
			}
		}
		else if (v.getId() == R.id.txtJam)
		{
			DialogFragment newFragment = new TimePickerFragment();
			newFragment.setTargetFragment(this, 0);
			newFragment.show(getFragmentManager(), "Time Fragment");
		}
		else if (v.getId() == R.id.btnBatal)
		{
			// Cancel pops the latest back-stack entry without sending anything.
			getActivity().getSupportFragmentManager().popBackStack();
		}
		else if (v.getId() == R.id.txtTanggal)
		{
			DialogFragment newFragment = new DatePickerFragment();
			newFragment.setTargetFragment(this, 0);
			newFragment.show(getFragmentManager(), "Date Fragment");
		}
		else if (v.getId() == R.id.txtSampaiJam)
		{
			// A separate picker class is used here so that its callback writes to endTime rather
			// than startTime.
			DialogFragment newFragment = new TimePickerFragment1();
			newFragment.setTargetFragment(this, 0);
			newFragment.show(getFragmentManager(), "Time Fragment");
		}
	}

	/**
	 * Start-time dialog. It opens at the current hour and minute in 12-hour mode and writes the
	 * chosen time as h:mm AM/PM into the target's startTime button. The target must be a
	 * GroupAddActivityFragment, or the cast in onTimeSet fails.
	 */
	public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener
	{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			Calendar c = Calendar.getInstance();
			return new TimePickerDialog(getActivity(), this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute)
		{
			String am_pm = "";
			Calendar datetime = Calendar.getInstance();
			datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
			datetime.set(Calendar.MINUTE, minute);

			if (datetime.get(Calendar.AM_PM) == Calendar.AM)
			{
				am_pm = "AM";
			}
			else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
			{
				am_pm = "PM";
			}
			// Calendar.HOUR is 0 at both midnight and noon, so 0 is shown as 12. For example,
			// hourOfDay 0 and minute 5 give 12:05 AM, and 13:30 gives 1:30 PM; minutes under 10
			// get a leading zero.
			String strHrsToShow = (datetime.get(Calendar.HOUR) == 0) ? "12" : datetime.get(Calendar.HOUR) + "";

			((GroupAddActivityFragment) getTargetFragment()).startTime.setText(strHrsToShow + ":" + (datetime.get(Calendar.MINUTE) < 10 ? "0" : "") + datetime.get(Calendar.MINUTE) + " " + am_pm);
		}
	}

	/**
	 * Same dialog and formatting as TimePickerFragment, but the result goes into the target's
	 * endTime button; for example, 23:07 is shown as 11:07 PM.
	 */
	public static class TimePickerFragment1 extends DialogFragment implements TimePickerDialog.OnTimeSetListener
	{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			Calendar c = Calendar.getInstance();
			return new TimePickerDialog(getActivity(), this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute)
		{
			String am_pm = "";
			Calendar datetime = Calendar.getInstance();
			datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
			datetime.set(Calendar.MINUTE, minute);

			if (datetime.get(Calendar.AM_PM) == Calendar.AM)
			{
				am_pm = "AM";
			}
			else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
			{
				am_pm = "PM";
			}
			String strHrsToShow = (datetime.get(Calendar.HOUR) == 0) ? "12" : datetime.get(Calendar.HOUR) + "";

			((GroupAddActivityFragment) getTargetFragment()).endTime.setText(strHrsToShow + ":" + (datetime.get(Calendar.MINUTE) < 10 ? "0" : "") + datetime.get(Calendar.MINUTE) + " " + am_pm);
		}
	}

	/**
	 * Opens at today's date and writes the label "day monthName year" into the target's dateTime
	 * button. The month handed to DateConversion is the picker's zero-based month index; for
	 * example, day 5 with month index 2 gives "5", then the name returned for 2, then the year.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
	{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			Calendar c = Calendar.getInstance();
			return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day)
		{
			String dateName = day + " " + DateConversion.getLongNameOfMonth(month) + " " + year;
			((GroupAddActivityFragment) getTargetFragment()).dateTime.setText(dateName);
		}
	}

	/**
	 * Serves both spinners, but txtHari selections are ignored. For the type spinner, the selected
	 * text decides which flag is 1 and which of txtHari, txtBulan and txtTahun are visible. Any
	 * text that matches none of the three literals falls to the last branch, which clears all four
	 * flags and shows all three fields.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int arg2, long arg3)
	{
		if (parent.getId() == R.id.txtHari)
		{
			return;
		}
		String selectedTypeItem = parent.getItemAtPosition(arg2).toString();

		if (selectedTypeItem.equals("Harian"))
		{
			isDaily = 1;
			isWeekly = 0;
			isMonthly = 0;
			isYearly = 0;
			txtHari.setVisibility(Spinner.GONE);
			txtBulan.setVisibility(Spinner.GONE);
			txtTahun.setVisibility(Spinner.GONE);

		}
		else if (selectedTypeItem.equals("Mingguan"))
		{
			isDaily = 0;
			isWeekly = 1;
			isMonthly = 0;
			isYearly = 0;
			txtHari.setVisibility(Spinner.VISIBLE);
			txtBulan.setVisibility(Spinner.GONE);
			txtTahun.setVisibility(Spinner.GONE);

		}
		else if (selectedTypeItem.equals("Bulanan"))
		{
			isDaily = 0;
			isWeekly = 0;
			isMonthly = 1;
			isYearly = 0;
			txtHari.setVisibility(Spinner.GONE);
			txtBulan.setVisibility(Spinner.GONE);
			txtTahun.setVisibility(Spinner.GONE);
		}
		else
		{
			isDaily = 0;
			isWeekly = 0;
			isMonthly = 0;
			isYearly = 0;

			txtHari.setVisibility(Spinner.VISIBLE);
			txtBulan.setVisibility(Spinner.VISIBLE);
			txtTahun.setVisibility(Spinner.VISIBLE);
		}
	}

	/**
	 * Leaves the flags and visibility as they were.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{
	}


}
