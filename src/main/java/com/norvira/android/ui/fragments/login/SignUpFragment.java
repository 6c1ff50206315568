/*
 * Collects a registration form, checks its fields in a fixed order and posts a new user to the
 * register web service. The response code decides between opening a verification screen and
 * showing a toast. The date picker is a nested static dialog fragment with no link to the outer
 * instance, so the picked date and the three date labels sit in static fields. onDateSet writes
 * them, validation and the submit read birthDate, and onDestroyView clears the labels. Gender
 * starts at 1 and changes only through the radio buttons' checked listener.
 */
package com.norvira.android.ui.fragments.login;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norvira.android.R;
import com.norvira.android.helpers.EmailValidator;
import com.norvira.android.helpers.NameValidator;
import com.norvira.android.helpers.NetworkConnection;
import com.norvira.android.models.UserModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SignUpFragment extends BaseFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, WebServiceCallCompleteListener {

	private static final String TAG = "SignUpActivity";

	/**
	 * Request code passed with the web call and echoed back to onCallComplete, which ignores any
	 * other call type.
	 */
	private static final int REGISTRATION_RESPONSE = 111;
	/**
	 * Static so the nested date picker can write it. Null means no date has been picked, which
	 * makes validation fail with a toast.
	 */
	private static String birthDate;
	/**
	 * 1 for the first radio button and 0 for the second. It is sent to the server as a string.
	 */
	private int gender;
	private int minChar, nameMinChar;

	static TextView btnTanggal, btnBulan, btnTahun;
	Button btnDaftar;
	RadioButton btnLaki, btnPerempuan;
	EditText txtNamaDepan, txtNamaBelakang, txtEmail, txtPassword,
			txtKonfirmPassword;
	CheckBox chkAgree;
	TextView txtInfo;
	/**
	 * Shared with DatePickerFragment. The pattern carries time of day, milliseconds and a numeric
	 * zone offset, so 5 March 1990 picked at 14:30 in a UTC+7 zone formats as
	 * 1990-03-05T14:30:00.000+0700.
	 */
	private static SimpleDateFormat dateFormater;

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dateFormater = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		gender = 1;
		birthDate = null; // a new form has no date picked yet
		// Minimum password length, also substituted into the min_char_alert message. nameMinChar
		// is the minimum first-name length.
		minChar = 6;
		nameMinChar = 2;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_register, container,
				false);

		txtNamaDepan = (EditText) rootView.findViewById(R.id.txtNamaDepan);
		txtNamaBelakang = (EditText) rootView.findViewById(R.id.txtNamaBelakang);
		txtEmail = (EditText) rootView.findViewById(R.id.txtEmail);
		txtPassword = (EditText) rootView.findViewById(R.id.txtPassword);
		txtKonfirmPassword = (EditText) rootView.findViewById(R.id.txtKonfirmPassword);

		btnTanggal = (TextView) rootView.findViewById(R.id.btnTanggal);
		btnTanggal.setOnClickListener(this);
		btnBulan = (TextView) rootView.findViewById(R.id.btnBulan);
		btnBulan.setOnClickListener(this);
		btnTahun = (TextView) rootView.findViewById(R.id.btnTahun);
		btnTahun.setOnClickListener(this);

		btnLaki = (RadioButton) rootView.findViewById(R.id.radioBtnLaki);
		// Checked before the listener is attached, so no callback fires; gender already holds the
		// matching value 1 from onCreate.
		btnLaki.setChecked(true);
		btnLaki.setOnCheckedChangeListener(this);

		btnPerempuan = (RadioButton) rootView
				.findViewById(R.id.radioBtnPerempuan);
		btnPerempuan.setOnCheckedChangeListener(this);

		btnDaftar = (Button) rootView.findViewById(R.id.btnDaftar);
		btnDaftar.setOnClickListener(this);
		
		chkAgree = (CheckBox) rootView.findViewById(R.id.chkAgree);
		txtInfo = (TextView) rootView.findViewById(R.id.txtInfo);
		// fromHtml turns the anchors into link spans, and the LinkMovementMethod set below is what
		// makes those spans respond to taps.
		txtInfo.setText(Html
				.fromHtml("Saya setuju terhadap <a href=\"http://www.app.example/About/SyaratKetentuan\">syarat &amp; ketentuan</a> dan <a href=\"http://www.app.example/About/Kebijakan\">kebijakan data pribadi</a>"));
		txtInfo.setMovementMethod(LinkMovementMethod.getInstance());
		
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulled so a date set after the view is gone stores the date but touches no stale labels.
		btnTanggal = null;
		btnBulan = null;
		btnTahun = null;
	}

	/**
	 * Digests the string's default-charset bytes. BigInteger with signum 1 keeps the value
	 * non-negative, and toString(16) drops leading zeros, so a digest starting with byte 0x0f
	 * gives 31 hex digits instead of 32. Null input, or a missing algorithm, returns the input
	 * unchanged.
	 */
	private String getMd5(String inputString) {
		String retString = inputString;
		if (inputString != null) {
			MessageDigest md;
			try {
				md = MessageDigest.getInstance("MD5");
				md.update(inputString.getBytes(), 0, inputString.length());

				BigInteger i = new BigInteger(1, md.digest());
				retString = i.toString(16);
			} catch (NoSuchAlgorithmException e) {
				Log.d(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
		return retString;
	}

	/**
	 * Stops at the first failing check, marks that field with setError or shows a toast, and
	 * returns false. The order is first name, email, password, confirmation, length, match, birth
	 * date, gender, agreement box, network. The last name is never checked.
	 */
	private boolean isValidationSuccess() {
		if (TextUtils.isEmpty(txtNamaDepan.getText().toString())
				|| txtNamaDepan.getText().length() < nameMinChar) {
			txtNamaDepan.setError(getString(R.string.fname_req_alert));
		} else if (!(new NameValidator()).validate(txtNamaDepan.getText()
				.toString())) {
			txtNamaDepan.setError(getString(R.string.invalid_first_name_alert));
		} else if (TextUtils.isEmpty(txtEmail.getText().toString())) {
			txtEmail.setError(getString(R.string.email_req_alert));
		} else if (!(new EmailValidator()).validate(txtEmail.getText()
				.toString())) {
			txtEmail.setError(getString(R.string.email_invalid_alert));
		} else if (TextUtils.isEmpty(txtPassword.getText().toString())) {
			txtPassword.setError(getString(R.string.pwd_req_alert));
		} else if (TextUtils.isEmpty(txtKonfirmPassword.getText().toString())) {
			txtKonfirmPassword.setError(getString(R.string.conf_pwd_req_alert));
		} else if (txtPassword.getText().toString().length() < minChar) {
			txtPassword.setError(String.format(
					getString(R.string.min_char_alert), minChar));
		} else if (!txtPassword.getText().toString()
				.equals(txtKonfirmPassword.getText().toString())) {
			txtKonfirmPassword.setError(getString(R.string.confpwd_diff_alert));
		} else if (birthDate == null) {
			shortToast(getString(R.string.birth_date_req_alert));
		} else if (gender == -1) {
			shortToast(getString(R.string.gender_req_alert));
		} else if (!chkAgree.isChecked()) {
			shortToast("Anda belum menyetujui syarat & ketentuan dan kebijakan data pribadi");
		} else if (!NetworkConnection.isNetworkAvailable(getActivity())) {
			shortToast(getString(R.string.network_unavailable_alert));
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == btnDaftar.getId()) {
			// The model is built only after every check passes. The password is sent as its hex
			// digest, and the progress dialog opened after the call is closed in onCallComplete.
			if (isValidationSuccess()) {
				UserModel userModel = new UserModel();
				userModel.setFirstName(txtNamaDepan.getText().toString());
				userModel.setLastName(txtNamaBelakang.getText().toString());
				userModel.setEmail(txtEmail.getText().toString());
				userModel.setDob(birthDate);
				userModel.setGender(String.valueOf(gender));
				userModel.setPassword(getMd5(txtPassword.getText().toString()));
				WebService<WsModel> registrationWs = new WebService<WsModel>(userModel,
						"https://www.app.example/webapi/Users/Register",
						UserModel.class, WebService.TYPE_POST);
				AsyncWebServiceAdapter<WsModel> registrationWSAdapter = new AsyncWebServiceAdapter<WsModel>();
				// The host activity must implement WebServiceCheckTokenListener, or this cast
				// throws ClassCastException.
				registrationWSAdapter.getResponseObjectWithCheckTokenExpired(
						registrationWs, SignUpFragment.this, REGISTRATION_RESPONSE,
						(WebServiceCheckTokenListener) getActivity());
				showProgressDialog(getString(R.string.loading_prog_dialog_msg));
			}
		} else if (v.getId() == btnTanggal.getId()
				|| v.getId() == btnBulan.getId() || v.getId() == btnTahun.getId()) {
			// Any of the three date labels opens the same picker dialog.
			DialogFragment newFragment = new DatePickerFragment();
			newFragment.show(getActivity().getSupportFragmentManager(),
					"datePicker");
		}
	}

	/**
	 * Static and public so the framework can recreate the dialog on its own. That is why it shares
	 * state with the form only through static fields.
	 */
	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			Calendar calendar = Calendar.getInstance();
			// Month is zero-based as DatePicker delivers it. The time of day from getInstance is
			// kept, so it shows up in the formatted string.
			calendar.set(year, month, day);
			birthDate = dateFormater.format(calendar.getTime());
			// The date is already stored at this point, so a pick that arrives after the form's
			// view is destroyed still counts.
			if (btnTanggal == null || btnBulan == null || btnTahun == null) {
				return;
			}
			// Day is padded to two digits, so 7 becomes "07" and 12 stays "12". The month is shown
			// one-based and unpadded, so month 2 shows as "3".
			btnTanggal.setText(day > 9 ? new StringBuffer().append(day)
					: new StringBuffer().append("0").append(day));
			btnBulan.setText(new StringBuffer().append(month + 1));
			btnTahun.setText(new StringBuffer().append(year));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts. It is matched by its label text, so a label matching
		// neither string resource leaves gender unchanged.
		if (isChecked) {
			if (buttonView.getText().equals(
					getString(R.string.laki_laki_text))) {
				gender = 1;
			} else if (buttonView.getText().equals(
					getString(R.string.perempuan_text))) {
				gender = 0;
			}
		}
	}

	@Override
	public void onError(String errorMessage) {
	}

	@Override
	public void onCallComplete(Object result, int callType) {
		// A response arriving after the fragment is detached is dropped entirely, including
		// closing the progress dialog.
		if (isAdded() && callType == REGISTRATION_RESPONSE) {
			closeProgressDialog();
			if (result != null) {
				UserModel userModel = (UserModel) result;
				// Code 1 replaces this screen with the verification fragment, passing the typed
				// email under the key "Email". No back stack entry is added, so Back does not
				// return to the form. Code 2 means already registered; any other code is a
				// failure.
				if (userModel.getCode() == 1) {
					longToast(getString(R.string.registration_success_msg));
					FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
					LoginVerificationFragment loginVerificationFragment = new LoginVerificationFragment();
					Bundle args = new Bundle();
					args.putString("Email", txtEmail.getText().toString());
					loginVerificationFragment.setArguments(args);
					transaction.replace(R.id.fragmentContainerBody, loginVerificationFragment);
					transaction.commit();
				} else if (userModel.getCode() == 2) {
					longToast(getString(R.string.already_registered_msg));
				} else if (userModel.getCode() == 3) {
					longToast(getString(R.string.registration_failed_msg));
				} else {
					longToast(getString(R.string.registration_failed_msg));
				}
			} else {
				// A null result is logged and treated as a failed registration.
				Log.d(TAG, result + "");
				longToast(getString(R.string.registration_failed_msg));
			}
		}
	}
}
