/*
 * Shows a one-field form that asks the backend to send a password-reset mail to an email address.
 * onCreateView inflates the layout and hooks the reset button to an inner listener, which also
 * serves as the web-service callback. onClick validates the text and posts it. onCallComplete
 * parses the JSON reply into a UserModel and shows a toast for each handled result code.
 */
package com.norvira.android.ui.fragments.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norvira.android.R;
import com.norvira.android.helpers.EmailValidator;
import com.norvira.android.models.LoginModel;
import com.norvira.android.models.UserModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;

public class ForgetPasswordFragment extends BaseFragment {

    /**
     * Although named for a password, this field holds the email address the reset is sent for. It
     * is set in onCreateView and read by the inner listener.
     */
    private EditText pwdEdit;

    public ForgetPasswordFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_forget_password, container, false);

        pwdEdit = (EditText) view.findViewById(R.id.editPassword);

        Button btnResetPwd = (Button) view.findViewById(R.id.btnResetPwd);

        // One ButtonResetPwd instance is both the click handler and, through "this" in onClick,
        // the completion callback for the request it starts.
        btnResetPwd.setOnClickListener(new ButtonResetPwd());

        return view;
    }

    // Create listener clickbutton
    private class ButtonResetPwd implements
            View.OnClickListener, WebServiceCallCompleteListener {

        /**
         * Tag passed with the request and checked in onCallComplete, so replies carrying any other
         * call type are ignored.
         */
        private static final int RESET_RESPONSE = 111;

        @Override
        public void onClick(View v) {

            String email = pwdEdit.getText().toString();

            // Empty input is rejected before the validator runs and gets the "required" message. A
            // non-empty string that the validator rejects gets the "invalid" message instead.
            if (email.isEmpty()) {
                pwdEdit.setError(getString(R.string.email_req_alert));

            } else if (new EmailValidator().validate(email)) {
                LoginModel login = new LoginModel();
                login.setEmail(email);

                // The request body is a LoginModel carrying only the email, and the adapter hands
                // back the reply as a string.
                WebService<WsModel> loginWS = new WebService<WsModel>(login, "https://api.app-backend.example/webapi/Users/ForgotPassword", UserModel.class, WebService.TYPE_POST);
                AsyncWebServiceAdapter<WsModel> logInWSAdapter = new AsyncWebServiceAdapter<WsModel>();
                logInWSAdapter.getResponseString(loginWS, this, RESET_RESPONSE);

            } else {
                pwdEdit.setError(getString(R.string.email_invalid_alert));
            }

        }

        @Override
        public void onCallComplete(Object response, int callType) {
            // A null reply with the matching call type shows the failure toast.
            if (response == null && callType == RESET_RESPONSE) {
                Toast.makeText(getActivity(), getString(R.string.reset_password_failed), Toast.LENGTH_LONG).show();
            } else if (response != null && callType == RESET_RESPONSE) {
                Gson gson = new Gson();
                UserModel userModel = null;
                try {
                    // Malformed JSON leaves userModel null, which the next check turns into the
                    // failure toast.
                    userModel = gson.fromJson(response.toString(), UserModel.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                // Codes 1 and 3 clear the field and show their toast, while any other code shows
                // no message.
                if (userModel == null) {
                    Toast.makeText(getActivity(), getString(R.string.reset_password_failed), Toast.LENGTH_LONG).show();
                } else if (userModel.getCode() == 1) {
                    pwdEdit.setText("");
                    // Reset password mail sent
                    Toast.makeText(getActivity(), getString(R.string.reset_password_mail_sent), Toast.LENGTH_LONG).show();
                } else if (userModel.getCode() == 3) {
                    pwdEdit.setText("");
                    // Reset password failed
                    Toast.makeText(getActivity(), getString(R.string.reset_password_failed), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onError(String errorMsg) {

        }

    }
}
