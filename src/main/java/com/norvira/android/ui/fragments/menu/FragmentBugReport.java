/*
 * Shows a feedback form, pre-filled from stored login and user data, and posts it to the
 * AddUserFeedBack service. onCreate loads the login data that onCreateView needs for the email
 * field, and the spinner keeps the chosen report type in typeReport. Pressing btnBuat runs
 * isValidationSuccess; only if that passes does callInitWebServices post the report and show a
 * progress dialog. onCallComplete closes the dialog and, on code 1, records an analytics event,
 * finishes the host activity and opens ActivityReport, guarded by isFinished so this happens at
 * most once.
 */
package com.norvira.android.ui.fragments.menu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.norvira.android.R;
import com.norvira.android.activities.ActivityReport;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.EmailValidator;
import com.norvira.android.helpers.NetworkConnection;
import com.norvira.android.models.BugReportModel;
import com.norvira.android.models.GA_Singleton;
import com.norvira.android.models.LoginModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

public class FragmentBugReport extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, WebServiceCallCompleteListener {

    private EditText txtTitle, txtName, txtDescriptionReport, txtEmail, txtNoHP;
    private Spinner pilihan;
    private Button saveButton;
    /**
     * Identifies the feedback reply in onCallComplete; replies with any other request code are
     * ignored there.
     */
    private static final int GET_FEEDBACK_USER_RESPONSE = 111;
    LoginModel loginModel;
    /**
     * Holds the last value reported by the spinner and is sent as the report type unchanged. It
     * stays null until onItemSelected has run.
     */
    private String typeReport;
    private ProgressDialog progressDialog;
    /**
     * Becomes true after a successful reply is handled or once the fragment is destroyed. This
     * stops a late or repeated success callback from finishing the activity or starting
     * ActivityReport again.
     */
    private boolean isFinished = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here because onCreateView reads the email from it, and the lifecycle runs
        // onCreate first.
        loginModel = PreferenceStore.getLoginData(getActivity().getApplicationContext());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_activity_bug_report,
                container, false);

        pilihan = (Spinner) view.findViewById(R.id.txtPilihan);
        pilihan.setOnItemSelectedListener(this);
        txtName = (EditText) view.findViewById(R.id.txtName);
        txtName.setText(
                PreferenceStore.getUserFirstName(
                        getActivity().getApplicationContext())
        );
        txtEmail = (EditText) view.findViewById(R.id.txtEmail);
        txtEmail.setText(loginModel.getEmail());
        txtNoHP = (EditText) view.findViewById(R.id.txtNoHP);
        // A null mobile phone is replaced by an empty string before it is put in the field.
        String tempMPhone = PreferenceStore.getUser(getActivity().getApplicationContext()).getMobilePhone() == null ?
                "" : PreferenceStore.getUser(getActivity().getApplicationContext()).getMobilePhone();
        txtNoHP.setText(tempMPhone);
        txtTitle = (EditText) view.findViewById(R.id.txtTitle);
        txtDescriptionReport = (EditText) view.findViewById(R.id.txtDescriptionReport);

        saveButton = (Button) view.findViewById(R.id.btnBuat);
        saveButton.setOnClickListener(this);

        return view;
    }

    //Send the report data
    public void callInitWebServices(final String email, final String phone, final String description,
                                    final String type, final String location, final String platform) {

        BugReportModel bugReportModel = new BugReportModel();
        // Each field is taken from the values the form passed in.
        bugReportModel.setEmail(email);
        bugReportModel.setNoHP(phone);
        bugReportModel.setDescription(description);
        bugReportModel.setType(type);
        bugReportModel.setLocation(location);
        bugReportModel.setPlatform(platform);
        // The user id comes from stored preferences, not from the form.
        bugReportModel.setUserId(PreferenceStore.getUserId(getActivity().getApplicationContext()));

        WebService<WsModel> registrationWs = new WebService<WsModel>(
                bugReportModel, "https://api.example/webapi/Users/AddUserFeedBack",
                BugReportModel.class, WebService.TYPE_POST);

        AsyncWebServiceAdapter<WsModel> registrationWSAdapter = new AsyncWebServiceAdapter<WsModel>();

        // The reply is parsed as a single BugReportModel. The host activity must implement
        // WebServiceCheckTokenListener, or the cast throws ClassCastException.
        registrationWSAdapter.getResponseObjectWithCheckTokenExpired(
                registrationWs, this, GET_FEEDBACK_USER_RESPONSE,
                (WebServiceCheckTokenListener) getActivity());

        // The dialog is shown after the request is handed off, and onCallComplete closes it when
        // this request code comes back.
        showProgressDialog(getString(R.string.loading_prog_dialog_msg));

    }

    /**
     * The checks run in a fixed order and stop at the first failure, which gets its own toast.
     * Email, name, title and description must each be non-empty; then the email must pass
     * EmailValidator; then a network must be available. For example, if name and title are both
     * empty, only the name toast appears. The method returns true only when every check passes.
     */
    private boolean isValidationSuccess() {

        boolean isSuccess = false;
        if (TextUtils.isEmpty(txtEmail.getText().toString())) {
            String lblRequired = getString(R.string.email_req_alert);
            shortToast(lblRequired);
        } else if (TextUtils.isEmpty(txtName.getText().toString())) {
            shortToast("Isi Nama Lengkapmu");
        } else if (TextUtils.isEmpty(txtTitle.getText().toString())) {
            shortToast("Isi Judul");
        } else if (TextUtils.isEmpty(txtDescriptionReport.getText().toString())) {
            shortToast("Isi Laporan");
        } else {

            EmailValidator emailValidator = new EmailValidator();
            if (emailValidator.validate(txtEmail.getText().toString())) {
                if (NetworkConnection.isNetworkAvailable(getActivity())) {
                    isSuccess = true;
                } else {
                    String lblNetwork = getString(R.string.network_unavailable_alert);
                    shortToast(lblNetwork);
                }
            } else {
                String lblEmail = getString(R.string.email_invalid_alert);
                shortToast(lblEmail);
            }
        }
        return isSuccess;
    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();
        // Because && short-circuits, validation and its toasts run only for btnBuat. Title "Crash"
        // and text "App closes" are sent as "Crash\nApp closes", and location and platform are
        // fixed strings.
        if (viewId == R.id.btnBuat && isValidationSuccess()) {

            //Call report service; the report has no title field, so the title heads the description
            callInitWebServices(txtEmail.getText().toString(),
                    txtNoHP.getText().toString(),
                    txtTitle.getText().toString() + "\n" + txtDescriptionReport.getText().toString(),
                    typeReport,
                    "Home",
                    "Android");
        }
    }

    @Override
    public void onCallComplete(Object result, int requestCode) {

        if (requestCode == GET_FEEDBACK_USER_RESPONSE) {
            // The dialog is closed before the result is checked, so it also closes on a null
            // result; apart from that, a null result does nothing.
            closeProgressDialog();
            if (result != null) {
                BugReportModel feedbackUser = (BugReportModel) result;
                // Code 1 leads to the success path. Any other code shows a long toast with that
                // code, but only while the fragment still has an activity.
                if (feedbackUser.getCode() == 1) {
                    if (!isFinished) {
                        GA_Singleton.trackEvent(getActivity(), "Feedback", "User " +
                                "successfully reported a bug.", "", 1);
                        // The host activity is finished and ActivityReport is then started from
                        // this fragment. isFinished is set so that later callbacks skip this
                        // block.
                        getActivity().finish();
                        startActivity(new Intent(getActivity(), ActivityReport.class));
                        isFinished = true;
                    }
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Ada kesalahan dari server : " +
                            "Kode :" + feedbackUser.getCode(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Stores the selected item's toString value, which is what gets sent as the report type.
        typeReport = adapterView.getItemAtPosition(i).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Setting isFinished here means a reply that arrives after destruction cannot finish the
     * activity or start ActivityReport.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        GA_Singleton.stopTrack(getActivity());
        isFinished = true;
    }
}
