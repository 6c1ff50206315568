/*
 * Signs a user in with email and password and, on success, stores the session and opens the next
 * screen. onCreate starts a push-messaging registration whose id is saved as the device id.
 * onClick validates the form, posts the email, the MD5 hex of the password, the device id and the
 * device type, then shows a progress dialog. onCallComplete closes the dialog, parses the JSON
 * reply and branches on its code: unknown user, connection error, unverified email (moves to
 * LoginVerificationFragment with the email), or a non-zero user id, which stores the user data,
 * starts a location update and opens the profile or dashboard activity. The checkbox sets isSaved,
 * which decides whether the email is remembered.
 */
package com.norvira.android.ui.fragments.login;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norvira.android.R;
import com.norvira.android.activities.DashboardActivity;
import com.norvira.android.activities.ProfileActivity;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.asynctask.UpdateLocationAsynctask;
import com.norvira.android.helpers.EmailValidator;
import com.norvira.android.helpers.NetworkConnection;
import com.norvira.android.models.LoginModel;
import com.norvira.android.models.ProfileImageModel;
import com.norvira.android.models.UserModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends BaseFragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        WebServiceCallCompleteListener {
    private static final String TAG = "LoginActivity";
    /**
     * Call type sent with the login request. onCallComplete handles a reply as a login only when
     * it carries this value.
     */
    private static final int LOGIN_RESPONSE = 111;

    EditText txtEmail, txtPassword;
    TextView txtLupaPassword;
    CheckBox btnCheckIngat;
    Button btnMasuk;
    /**
     * Created in registerGCM on the main thread, or inside the background task if it is still null
     * there.
     */
    GoogleCloudMessaging gcm;

    /**
     * Written by the background registration and stays null until gcm.register returns.
     */
    String regid = null;
    /**
     * Sender id passed to gcm.register. The registration id returned for it is saved as the device
     * id.
     */
    String SENDER_ID = "YOUR_GCM_SENDER_ID";


    /**
     * Minimum password length, set to 4 in onCreate. It is used both in the length check and in
     * the formatted error message.
     */
    private int minChar;
    /**
     * Starts false in onCreate and follows the checkbox. It is read only after a successful login,
     * to decide whether the email is stored.
     */
    private boolean isSaved;

    /**
     * Request code for the Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Device type value sent with every login request.
     */
    private static final int ANDROID_TYPE = 2;
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    public LoginFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        minChar = 4;
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        isSaved = false;
        // Registration starts on every creation of this fragment. It can finish the host activity
        // when the device cannot use Play Services, as handled in checkPlayServices.
        registerGCM();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        txtEmail = (EditText) view.findViewById(R.id.txtEmail);
        txtPassword = (EditText) view.findViewById(R.id.txtPassword);
        txtLupaPassword = (TextView) view.findViewById(R.id.txtLupaPassword);
        btnCheckIngat = (CheckBox) view.findViewById(R.id.btnCheckIngat);
        btnCheckIngat.setOnCheckedChangeListener(this);
        btnMasuk = (Button) view.findViewById(R.id.btnMasuk);
        btnMasuk.setOnClickListener(this);
        txtLupaPassword.setOnClickListener(this);

        return view;
    }


    /**
     * Returns the MD5 digest of the input as lowercase hex, or null for null input. The digest is
     * read as a positive BigInteger and printed in base 16, so leading zero digits are dropped.
     * For example, a digest whose first byte is 0x0a gives a string starting with "a" that is 31
     * characters long instead of 32.
     */
    private String getMd5(String in) {

        String stringEncryptedBytes = in;
        if (in != null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(in.getBytes(), 0, in.length());

                BigInteger bigIntEncrypted = new BigInteger(1, digest.digest());
                String encryptedPassword = bigIntEncrypted.toString(16);
                stringEncryptedBytes = encryptedPassword;
            } catch (NoSuchAlgorithmException e) {
                Log.d(TAG, e.getMessage());
                e.printStackTrace();
            }

        }

        return stringEncryptedBytes;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one error is shown. With
     * both fields empty, only the email field gets an error. Password length is checked last,
     * after the network check: with minChar 4, the password "abc" (3 characters) fails with the
     * message formatted with 4.
     */
    private boolean isValidationSuccess() {
        boolean status = true;
        if (TextUtils.isEmpty(txtEmail.getText().toString())) {
            status = false;
            txtEmail.setError(getString(R.string.email_req_alert));
        } else if (TextUtils.isEmpty(txtPassword.getText().toString())) {
            status = false;
            txtPassword.setError(getString(R.string.pwd_req_alert));
        } else if (!new EmailValidator().validate(txtEmail.getText()
                .toString())) {
            status = false;
            txtEmail.setError(getString(R.string.email_invalid_alert));
        } else if (!NetworkConnection.isNetworkAvailable(getActivity())) {
            status = false;
            shortToast(getString(R.string.network_unavailable_alert));
        } else if (txtPassword.getText().toString().length() < minChar) {
            status = false;
            txtPassword.setError(String.format(getString(R.string.min_char_alert), minChar));
        }
        return status;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btnMasuk.getId()) {

            if (isValidationSuccess()) {
                // Send login request to server
                LoginModel loginModel = new LoginModel();
                loginModel.setEmail(txtEmail.getText().toString());
                loginModel.setPassword(getMd5(txtPassword.getText().toString()));
                // Sends whatever device id PreferenceStore holds at click time. The registration
                // started in onCreate writes this value only when it finishes, so an early click
                // may send the value stored before it.
                loginModel.setDeviceId(PreferenceStore.getDeviceId(getActivity().getApplicationContext()));
                loginModel.setDeviceType(ANDROID_TYPE);

                WebService<WsModel> loginWS = new WebService<WsModel>(loginModel, "https://api.app-backend.example/webapi/Users/Login", UserModel.class, WebService.TYPE_POST);

                AsyncWebServiceAdapter<WsModel> logInWSAdapter = new AsyncWebServiceAdapter<WsModel>();
                // The host activity must implement WebServiceCheckTokenListener, otherwise this
                // cast throws ClassCastException.
                logInWSAdapter.getResponseStringWithCheckTokenExpired(loginWS, this, LOGIN_RESPONSE,(WebServiceCheckTokenListener) getActivity());

                // The dialog opens after the request has been started and is closed in
                // onCallComplete.
                showProgressDialog(getString(R.string.loading_prog_dialog_msg));
            }
        } else if (v.getId() == txtLupaPassword.getId()) {
            // The transaction is added to the back stack, so Back returns to this login form.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainerBody, new ForgetPasswordFragment()).addToBackStack(null).commit();
        }
    }

    @Override
    public void onCallComplete(Object response, int callType) {
        // Replies that arrive after the fragment is detached are dropped, since getString and
        // getActivity need an attached fragment.
        if(isAdded()) {
            closeProgressDialog();
            if (callType == LOGIN_RESPONSE && response != null) {
                Gson gson = new Gson();
                UserModel userModel = null;
                try{
                    // Any parse failure shows the connection-error toast and leaves userModel
                    // null, so none of the code branches below runs.
                    userModel = gson.fromJson(response.toString(), UserModel.class);
                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                    longToast(getString(R.string.login_conn_error_msg));
                }catch (Exception e){
                    e.printStackTrace();
                    longToast(getString(R.string.login_conn_error_msg));
                }

                // Codes are checked before the id, so a reply with code 2, 3 or 5 never counts as
                // a login even if its id is non-zero. A non-null reply with any other code and id
                // 0 shows no message.
                if (userModel != null && userModel.getCode() == 2) {
                    // User does not exist
                    longToast(getString(R.string.user_dont_exist_msg));
                } else if (userModel != null && userModel.getCode() == 3) {
                    // Connection error
                    longToast(getString(R.string.login_conn_error_msg));
                } else if (userModel != null && userModel.getCode() == 5) {

                    Bundle args = new Bundle();
                    // The email typed in the form is passed along so the verification screen can
                    // resend its mail to it.
                    args.putString("Email", txtEmail.getText().toString());
                    // User has not verified email
                    longToast(getString(R.string.user_unverified));
                    LoginVerificationFragment loginVerificationFragment= new LoginVerificationFragment();
                    loginVerificationFragment.setArguments(args);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainerBody, loginVerificationFragment).addToBackStack(null).commit();
                } else if(userModel != null && userModel.getId() != 0) {
                    Log.d(TAG, userModel.getEmail());

                    if (isSaved) {
                        LoginModel loginModel = new LoginModel();

                        loginModel.setIsChecked("true");
                        loginModel.setEmail(txtEmail.getText().toString());
                        // The password is not kept: a remembered login keeps the email only.
                        PreferenceStore.setLoginData(getActivity(), loginModel);
                    }

                    // Set token to preference store
                    PreferenceStore.setToken(getActivity(), userModel.getMobileToken());
                    // The whole raw JSON reply is stored, not only the parsed fields.
                    PreferenceStore.setUser(getActivity(), response.toString());
                    PreferenceStore.setUserFirstName(getActivity(), userModel.getFirstName());
                    PreferenceStore.setUserLastName(getActivity(), userModel.getLastName());
                    PreferenceStore.setUserId(getActivity(), userModel.getUserId());

                    // Store profile image model to preference store
                    ProfileImageModel profileImageModel = new ProfileImageModel();
                    profileImageModel.setImage(userModel.getRealProfileImage());

                    List<ProfileImageModel> listImage = new ArrayList<>();
                    listImage.add(profileImageModel);
                    // The stored list holds exactly one entry, built from the user's profile
                    // image.
                    PreferenceStore.getInstance().setProfileImageList(listImage);

                    shortToast(getString(R.string.login_success));

                    // Update location
                    UpdateLocationAsynctask updateLoc = new UpdateLocationAsynctask(getActivity(), userModel.getUserId());
                    // Runs on the thread pool executor, so it does not queue behind other
                    // AsyncTasks on the default serial executor.
                    updateLoc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    // Check is this login first time ?
                    if (userModel.isFirstLogin()) {
                        Intent intent = new Intent(getActivity(), ProfileActivity.class);
                        // CLEAR_TOP combined with finish() takes the login activity off the stack,
                        // so Back from the next screen does not return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        // If not first login
                        Intent intent = new Intent(getActivity(), DashboardActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                    }
                }
            } else {
                // A null reply, or a reply with any other call type, shows the generic
                // login-failure toast.
                longToast(getString(R.string.login_failed_alert));
            }
        }
    }

    @Override
    public void onError(String errorMsg) {

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isSaved changes only when the button's text equals the biarkan_saya_text string. A
        // compound button with any other text leaves the flag unchanged.
        if (buttonView.getText().equals(getString(R.string.biarkan_saya_text))) {
            if (isChecked) {
                isSaved = true;
            } else {
                isSaved = false;
            }
        }
    }

    /**
     * Called from onCreate. Registration starts only when checkPlayServices reports success.
     */
    public void registerGCM() {
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(getActivity());
            registerInBackground();
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. A recoverable error shows the Play Services
     * dialog, and any other error finishes the host activity; in both cases false is returned and
     * no registration runs.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                getActivity().finish();
            }
            return false;
        }
        return true;
    }

    private void registerInBackground() {
        // The application context is captured on the main thread so the background work does not
        // call getActivity(), which returns null once the fragment is detached.
        final Context appContext = getActivity().getApplicationContext();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(appContext);
                    }
                    // gcm.register blocks on the network, which is why it runs in doInBackground.
                    // An IOException skips saving the device id.
                    regid = gcm.register(SENDER_ID);

                    msg = "Device registered, registration ID=" + regid;
                    Log.d(TAG, "Register" + msg);

                    // This stored id is what onClick later sends as the device id.
                    PreferenceStore.setDeviceId(appContext, regid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                    Log.e(TAG, msg, ex);
                }
                // The message is returned, but onPostExecute does nothing with it.
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
            }
        }.execute(null, null, null);
    }
}
