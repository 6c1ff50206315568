/*
 * Form fragment that creates an activity or, when arguments are given, edits one. Arguments
 * prefill the fields, lock location and organiser, and switch the endpoint to the update URL.
 * Nested picker dialogs write formatted dates and times back into this fragment's buttons through
 * setTargetFragment. The create button validates the form, adds time suffixes and posts an
 * AddActivity; onCallComplete parses the reply, shows a toast and finishes the host activity. The
 * type spinner sets the recurrence flags, and onDestroy reopens ActivityActivity unless cancel
 * already did so.
 */
package com.norvira.android.ui.fragments.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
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
import com.norvira.android.activities.ActivityActivity;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.NetworkConnection;
import com.norvira.android.models.AddActivity;
import com.norvira.android.models.GA_Singleton;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.Calendar;

public class ActivitiesAddNew extends BaseFragment implements WebServiceCallCompleteListener,
        View.OnClickListener, AdapterView.OnItemSelectedListener {

	private EditText activityName, penyelenggara, activityDescription, locationName;

	/**
	 * Recurrence flags sent with the request: when isRecurring is 1, exactly one of isDaily,
	 * isWeekly or isMonthly is 1; otherwise all are 0.
	 */
	private int second, minute, hour, isRecurring, isDaily, isWeekly, isMonthly, isYearly;

	private Button startTime, buatButton, batalButton, dateEndTime, dateTime,
			endTime, txtBulan, txtTahun;

	private Spinner activityType, txtHari;

	private static final int GET_ADD_ACTIVITY_RESPONSE = 112;

	static final int TIME_DIALOG_ID = 999;

	private Bundle editBundle;
	/**
	 * 0 means the request keeps the user id from prefs; edit mode replaces it with the activity
	 * owner's id.
	 */
	private int activityUserId = 0;
	private String url;
	/**
	 * Set by the cancel button so onDestroy does not open the list a second time.
	 */
	private boolean listStarted;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final Time today = new Time(Time.getCurrentTimezone());
		today.setToNow();

		final View view = inflater.inflate(R.layout.fragment_add_new_activities, container, false);

		activityType = (Spinner) view.findViewById(R.id.txtType);
		final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
				R.array.activities_arrays, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		activityType.setAdapter(adapter);
		activityType.setOnItemSelectedListener(this);

		activityDescription = (EditText) view.findViewById(R.id.txtInfo);
		activityName = (EditText) view.findViewById(R.id.txtName);

		dateTime = (Button) view.findViewById(R.id.txtTanggal);
		dateEndTime = (Button) view.findViewById(R.id.txtTanggalSelesai);
		startTime = (Button) view.findViewById(R.id.txtJam);
		endTime = (Button) view.findViewById(R.id.txtSampaiJam);

		locationName = (EditText) view.findViewById(R.id.txtDimana);
		penyelenggara = (EditText) view.findViewById(R.id.txtPenyelenggara);
		// Prefills the organiser field with the signed-in user's first name.
		penyelenggara
				.setText(PreferenceStore.getUserFirstName(getActivity().getApplicationContext()));

		startTime.setOnClickListener(this);

		txtHari = (Spinner) view.findViewById(R.id.txtHari);
		final ArrayAdapter<CharSequence> hariAdapter = ArrayAdapter.createFromResource(
				getActivity(), R.array.hari_arrays, android.R.layout.simple_spinner_item);
		hariAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		txtHari.setAdapter(hariAdapter);
		txtHari.setOnItemSelectedListener(this);

		txtBulan = (Button) view.findViewById(R.id.txtBulan);

		txtTahun = (Button) view.findViewById(R.id.txtTahun);

		dateTime.setOnClickListener(this);
		dateEndTime.setOnClickListener(this);
		endTime.setOnClickListener(this);

		buatButton = (Button) view.findViewById(R.id.btnBuat);
		buatButton.setOnClickListener(this);

		batalButton = (Button) view.findViewById(R.id.btnBatal);
		batalButton.setOnClickListener(this);

		// Daily recurrence until the type spinner reports a selection.
		isRecurring = 1;
		isDaily = 1;
		isWeekly = 0;
		isMonthly = 0;
		isYearly = 0;

		// edit
		editBundle = getArguments();

		// No arguments means add mode, which posts to the AddActivity endpoint.
		if (editBundle == null) {
			url = "https://www.app.example/webapi/Activity/AddActivity";
		} else {

			activityName.setText(editBundle.getString("act_title"));
			activityDescription.setText(editBundle.getString("act_desc"));
			locationName.setText(editBundle.getString("act_location"));
			dateTime.setText(editBundle.getString("act_start"));
			dateEndTime.setText(editBundle.getString("act_end"));
			startTime.setText(editBundle.getString("act_startTime"));
			endTime.setText(editBundle.getString("act_endTime"));
			// A missing "act_userId" gives 0, which leaves the user id taken from prefs.
			activityUserId = editBundle.getInt("act_userId");
			url = "https://www.app.example/webapi/Activity/UpdateActivityDetails";
			// Location and organiser cannot be changed while editing.
			locationName.setEnabled(false);
			penyelenggara.setEnabled(false);
			buatButton.setText("Edit");
		}

		return view;
	}

	/**
	 * Each field is read from prefs under its own key, with the matching argument as the fallback;
	 * isMonthly has no parameter, so its fallback is the field set by the type spinner.
	 */
	private void callInitWebServices(String ActivityName, String Description, int userid,
			int isprivate, String startDateTime, String endDateTime, String startTime,
			String endTime, int isRecurring, int isDaily, int isWeekly, int isYearly,
			String locationName) {

		AddActivity addActivity = new AddActivity();

		addActivity.setActivityName(ActivityName);
		addActivity.setDescription(Description);
		addActivity.setUserid(prefs.getInt("Userid",
				PreferenceStore.getUserId(getActivity().getApplicationContext())));
		addActivity.setIsPrivate(prefs.getInt("IsPrivate", isprivate));

		addActivity.setStartDateTime(prefs.getString("StartDateTime", startDateTime));
		addActivity.setEndDateTime(prefs.getString("EndDateTime", endDateTime));
		addActivity.setStartTime(prefs.getString("StartTime", startTime));
		addActivity.setEndTime(prefs.getString("EndTime", endTime));
		addActivity.setIsRecurring(prefs.getInt("IsRecurring", isRecurring));
		addActivity.setIsDaily(prefs.getInt("IsDaily", isDaily));
		addActivity.setIsWeekly(prefs.getInt("IsWeekly", isWeekly));
		addActivity.setIsMonthly(prefs.getInt("IsMonthly", isMonthly));
		addActivity.setIsYearly(prefs.getInt("IsYearly", isYearly));
		addActivity.setLocationName(prefs.getString("LocationName", locationName));

		// In edit mode the owner id from the arguments replaces the user id chosen above.
		if (activityUserId != 0) {
			addActivity.setUserid(activityUserId);
		}

		final WebService<WsModel> registrationWs = new WebService<WsModel>(addActivity, url,
				AddActivity.class, WebService.TYPE_POST);

		final AsyncWebServiceAdapter<WsModel> registrationWSAdapter = new AsyncWebServiceAdapter<WsModel>();
		registrationWSAdapter.getResponseObjectWithCheckTokenExpired(registrationWs, this,
				GET_ADD_ACTIVITY_RESPONSE, (WebServiceCheckTokenListener) getActivity());

		// Shown after the request is queued; onCallComplete closes it.
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));

	}

	@Override
	public void onCallComplete(Object result, int taskId) {

		if (taskId == GET_ADD_ACTIVITY_RESPONSE) {

			if (result != null) {
				// The reply is turned back into text and parsed as JSON into an AddActivity.
				final Gson gson = new Gson();
				AddActivity addActivity = null;
				if (result != null) {
					try {
						addActivity = gson
								.fromJson(result.toString(), AddActivity.class);
					} catch (final JsonSyntaxException exception) {
						exception.printStackTrace();
					} catch (final Exception exception) {
						exception.printStackTrace();
						longToast("Kesalahan dari server");
					}

					// An activity id of 0 counts as a failure; the server code is shown only when
					// parsing produced an object.
					if (addActivity == null || addActivity.getActivityId() == 0) {
						// show message something wrong at server
						if (addActivity != null) {
							Toast.makeText(getActivity(),
									"Kesalahan dari server kode :" + addActivity.getCode(),
									Toast.LENGTH_LONG).show();
						}
					} else {
						GA_Singleton.trackEvent(getActivity(), "Aktivitas",
								"User created a new activity", "", 1);

						Toast.makeText(getActivity(), "Berhasil Tambah Aktifitas",
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				// A null reply shows an error and returns without finishing, so the form stays
				// open.
				longToast("Kesalahan dari server");
				closeProgressDialog();
				return;
			}
			closeProgressDialog();
			// Every non-null reply, whether it succeeded or failed, closes the form.
			getActivity().finish();

		}

	}

	@Override
	public void onError(String msg) {

	}

	/**
	 * Checks fields in order and toasts for the first empty one; network availability is checked
	 * last, so only a complete form reaches it.
	 */
	private boolean isValidationSuccess() {
		if (TextUtils.isEmpty(activityName.getText().toString())) {
			shortToast("Silahkan isi nama aktivitas");
		} else if (TextUtils.isEmpty(activityDescription.getText().toString())) {
			shortToast("Silahkan isi deskripsi aktivitas");
		} else if (TextUtils.isEmpty(locationName.getText().toString())) {
			shortToast("Silahkan isi Lokasi");
		} else if (TextUtils.isEmpty(locationName.getText().toString())) {
			shortToast("Silahkan isi Lokasi");
		} else if (TextUtils.isEmpty(dateTime.getText().toString())) {
			shortToast("Silahkan isi Tanggal");
		} else if (TextUtils.isEmpty(startTime.getText().toString())) {
			shortToast("Silahkan isi Mulai Jam");
		} else if (TextUtils.isEmpty(endTime.getText().toString())) {
			shortToast("Silahkan Sampai Jam");
		} else if (!NetworkConnection.isNetworkAvailable(getActivity())) {
			shortToast(getString(R.string.network_unavailable_alert));
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBuat) {

			if (isValidationSuccess()) {

				// Time text "9:05" is sent as "9:05:00.00", and date text from the pickers gains "
				// 00:00:00.00"; private is always sent as 1.
				callInitWebServices(
						activityName.getText().toString(),
						activityDescription.getText().toString(),
						PreferenceStore.getUserId(getActivity()),
						1,
						new StringBuilder(dateTime.getText().toString()).append(" 00:00:00.00")
								.toString(),
						new StringBuilder(dateEndTime.getText().toString()).append(" 00:00:00.00")
								.toString(), new StringBuilder(startTime.getText().toString())
								.append(":00.00").toString(), new StringBuilder(endTime.getText()
								.toString()).append(":00.00").toString(), isRecurring, isDaily,
						isWeekly, isYearly, locationName.getText().toString());
			}
		} else if (v.getId() == R.id.txtJam) {
			// The target fragment lets the picker write its result back into this fragment's
			// buttons.
			final DialogFragment timeFragment = new TimePickerFragment();
			timeFragment.setTargetFragment(this, 0);
			timeFragment.show(getFragmentManager(), "Time Fragment");

		} else if (v.getId() == R.id.btnBatal) {

			// Cancel finishes this activity and opens ActivityActivity, marking listStarted so
			// onDestroy skips its own relaunch.
			getActivity().finish();
			final Intent i = new Intent(getActivity(), ActivityActivity.class);
			startActivity(i);
			listStarted = true;

		} else if (v.getId() == R.id.txtTanggal) {

			final DialogFragment dateFragment = new DatePickerFragment();
			dateFragment.setTargetFragment(this, 0);
			dateFragment.show(getFragmentManager(), "Date Fragment");

		} else if (v.getId() == R.id.txtTanggalSelesai) {

			final DialogFragment dateFragment = new DatePickerFragment1();
			dateFragment.setTargetFragment(this, 0);
			dateFragment.show(getFragmentManager(), "Date Fragment");

		} else if (v.getId() == R.id.txtSampaiJam) {

			DialogFragment timeFragment = new TimePickerFragment1();
			timeFragment.setTargetFragment(this, 0);
			timeFragment.show(getFragmentManager(), "Time Fragment");

		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int arg2, long arg3) {
		// The day spinner shares this listener; its selection leaves the repeat type as it is.
		if (parent == txtHari) {
			return;
		}
		// The item text picks the repeat type: "Harian", "Mingguan" and "Bulanan" set recurrence,
		// and any other item clears every flag.
		final String value = parent.getItemAtPosition(arg2).toString();

		if (value.equals("Harian")) {

			isRecurring = 1;
			isDaily = 1;
			isWeekly = 0;
			isMonthly = 0;
			isYearly = 0;

			txtHari.setVisibility(View.GONE);
			txtBulan.setVisibility(View.GONE);
			txtTahun.setVisibility(View.GONE);

		} else if (value.equals("Mingguan")) {
			isRecurring = 1;
			isDaily = 0;
			isWeekly = 1;
			isMonthly = 0;
			isYearly = 0;

			// Only the weekly choice shows the day spinner.
			txtHari.setVisibility(View.VISIBLE);
			txtBulan.setVisibility(View.GONE);
			txtTahun.setVisibility(View.GONE);

		} else if (value.equals("Bulanan")) {
			isRecurring = 1;
			isDaily = 0;
			isWeekly = 0;
			isMonthly = 1;
			isYearly = 0;

			txtHari.setVisibility(View.GONE);
			txtBulan.setVisibility(View.GONE);
			txtTahun.setVisibility(View.GONE);
		} else {
			isRecurring = 0;
			isDaily = 0;
			isWeekly = 0;
			isMonthly = 0;
			isYearly = 0;

			txtHari.setVisibility(View.GONE);
			txtBulan.setVisibility(View.GONE);
			txtTahun.setVisibility(View.GONE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * 24-hour time picker, preset to the current time, that fills the start-time button.
	 */
	public static class TimePickerFragment extends DialogFragment implements
			TimePickerDialog.OnTimeSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			final Calendar c = Calendar.getInstance();
			return new TimePickerDialog(getActivity(), this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			final Calendar datetime = Calendar.getInstance();
			datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
			datetime.set(Calendar.MINUTE, minute);

			String a;
			if (datetime.get(Calendar.AM_PM) == Calendar.AM) {
				a = "AM";
			} else if (datetime.get(Calendar.AM_PM) == Calendar.PM) {
				a = "PM";
			}

			final String strHrsToShow = (datetime.get(Calendar.HOUR) == 0) ? "12" : datetime
					.get(Calendar.HOUR) + "";

			// The hour is not padded and the minute is padded: hour 9 with minute 5 gives "9:05",
			// and 14 with 30 gives "14:30".
			final int hour = datetime.get(Calendar.HOUR_OF_DAY);
			String min;
			if (datetime.get(Calendar.MINUTE) < 10) {
				min = "0" + String.valueOf(datetime.get(Calendar.MINUTE));
			} else {
				min = String.valueOf(datetime.get(Calendar.MINUTE));
			}
			// The text goes into startTime of the target fragment, which must be an
			// ActivitiesAddNew or the cast throws.
			final String temp = String.valueOf(hour) + ":" + min;

			((ActivitiesAddNew) getTargetFragment()).startTime.setText(temp);

		}
	}

	/**
	 * Same 24-hour picker as TimePickerFragment, but it fills the end-time button.
	 */
	public static class TimePickerFragment1 extends DialogFragment implements
			TimePickerDialog.OnTimeSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			final Calendar c = Calendar.getInstance();
			return new TimePickerDialog(getActivity(), this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			final Calendar datetime = Calendar.getInstance();
			datetime.set(Calendar.HOUR_OF_DAY, hourOfDay);
			datetime.set(Calendar.MINUTE, minute);

			String a;
			if (datetime.get(Calendar.AM_PM) == Calendar.AM) {
				a = "AM";
			} else if (datetime.get(Calendar.AM_PM) == Calendar.PM) {
				a = "PM";
			}

			final String strHrsToShow = (datetime.get(Calendar.HOUR) == 0) ? "12" : datetime
					.get(Calendar.HOUR) + "";

			final int hour = datetime.get(Calendar.HOUR_OF_DAY);
			String min;
			if (datetime.get(Calendar.MINUTE) < 10) {
				min = "0" + String.valueOf(datetime.get(Calendar.MINUTE));
			} else {
				min = String.valueOf(datetime.get(Calendar.MINUTE));
			}
			// Same "H:mm" text as the start picker, written into the target fragment's endTime.
			final String temp = String.valueOf(hour) + ":" + min;

			((ActivitiesAddNew) getTargetFragment()).endTime.setText(temp);
		}
	}

	static int year;

	static int month;

	static int day;

	/**
	 * Date picker preset to today that fills the start-date button.
	 */
	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			final int mYear = c.get(Calendar.YEAR);
			final int mMonth = c.get(Calendar.MONTH);
			final int mDay = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, mYear, mMonth, mDay);
		}

		/**
		 * The picker month is zero-based, so month 8 with day 3 gives "09" and "03", and the text
		 * becomes year-09-03.
		 */
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Format the chosen date as yyyy-MM-dd
			String d;
			if (day < 10) {
				d = "0" + String.valueOf(day);
			} else {
				d = String.valueOf(day);
			}
			String s;
			if ((month + 1) < 10) {
				s = "0" + String.valueOf(month + 1);
			} else {
				s = String.valueOf(month + 1);
			}
			final String dateName = new StringBuilder(String.valueOf(year)).append("-").append(s)
					.append("-").append(d).toString();

			((ActivitiesAddNew) getTargetFragment()).dateTime.setText(dateName);

		}
	}

	/**
	 * Same picker and formatting as DatePickerFragment, but it fills the end-date button.
	 */
	public static class DatePickerFragment1 extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			final int mYear = c.get(Calendar.YEAR);
			final int mMonth = c.get(Calendar.MONTH);
			final int mDay = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, mYear, mMonth, mDay);
		}

		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Format the chosen date as yyyy-MM-dd
			String d;
			if (day < 10) {
				d = "0" + String.valueOf(day);
			} else {
				d = String.valueOf(day);
			}
			String s;
			if ((month + 1) < 10) {
				s = "0" + String.valueOf(month + 1);
			} else {
				s = String.valueOf(month + 1);
			}
			final String dateName = new StringBuilder(String.valueOf(year)).append("-").append(s)
					.append("-").append(d).toString();

			((ActivitiesAddNew) getTargetFragment()).dateEndTime.setText(dateName);

		}
	}

	@Override
	public void onDestroy() {
		// When the activity is finishing and cancel has not already opened the list, the list
		// activity is opened here.
		if (getActivity().isFinishing() && !listStarted) {
			getActivity().finish();
			final Intent i = new Intent(getActivity(), ActivityActivity.class);
			startActivity(i);
		}
		super.onDestroy();
		// Tracking is stopped after the base class has run its own teardown.
		GA_Singleton.stopTrack(getActivity());

	}

}
