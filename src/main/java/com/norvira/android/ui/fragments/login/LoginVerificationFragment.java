/*
 * Tells a user whose email is not verified about it and lets them resend the verification mail or
 * go back. The email comes from the "Email" argument set by LoginFragment and is read in onCreate.
 * Clicking the resend text posts a UserModel with that email, and onCallComplete shows a toast for
 * the result code. The continue button pops the back stack to the previous screen.
 */
package com.norvira.android.ui.fragments.login;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norvira.android.R;
import com.norvira.android.models.UserModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

public class LoginVerificationFragment extends BaseFragment implements View.OnClickListener, WebServiceCallCompleteListener {

    /**
     * Call type attached to the resend request. Replies carrying any other value are ignored.
     */
    private static final int SEND_VERIFICATION_MAIL_RESPONSE = 111;
    private Button btnContinue;
    private TextView txtLink;
    /**
     * Arguments captured in onCreate. The resend click reads the "Email" key from them.
     */
    private Bundle args;

    public LoginVerificationFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_verifikasi, container, false);

        txtLink = (TextView) view.findViewById(R.id.txtResend);
        // The resend text gets a link movement method and also the click listener that sends the
        // request.
        txtLink.setMovementMethod(LinkMovementMethod.getInstance());
        txtLink.setOnClickListener(this);

        btnContinue = (Button) view.findViewById(R.id.btnLanjutkan);
        btnContinue.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btnContinue.getId()) {
            // Pops the transaction that showed this fragment, returning to the screen it replaced.
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        } else if (v.getId() == txtLink.getId()) {

            UserModel userModel = new UserModel();
            // A missing "Email" key sends an empty string instead of null.
            userModel.setEmail(args.getString("Email") != null ? args.getString("Email"):"");
            WebService<WsModel> sendVerifiMailWs = new WebService<WsModel>(userModel, "https://api.app-backend.example/webapi/Users/ResendVerificationMail", UserModel.class, WebService.TYPE_POST);
            AsyncWebServiceAdapter<WsModel> sendVerifiMailWsAdapter = new AsyncWebServiceAdapter<WsModel>();
            // Uses the adapter's object variant, so onCallComplete receives a UserModel directly
            // rather than a JSON string. The host activity must implement
            // WebServiceCheckTokenListener, or the cast throws ClassCastException.
            sendVerifiMailWsAdapter.getResponseObjectWithCheckTokenExpired(sendVerifiMailWs, this, SEND_VERIFICATION_MAIL_RESPONSE, (WebServiceCheckTokenListener) getActivity());

        }
    }

    @Override
    public void onCallComplete(Object response, int callType) {
        if(isAdded()) {
            if (callType == SEND_VERIFICATION_MAIL_RESPONSE) {
                if (response == null) {
                    shortToast(getString(R.string.error_on_email_resend));
                } else {
                    // The cast relies on the adapter delivering the UserModel class given to the
                    // WebService in onClick.
                    UserModel userModel = (UserModel) response;

                    // Codes 1, 2 and 3 each show a toast, and any other code shows no message.
                    if (userModel.getCode() == 1) {
                        shortToast(getString(R.string.verification_mail_sent));
                    } else if (userModel.getCode() == 2) {
                        shortToast(getString(R.string.email_not_found));
                    } else if (userModel.getCode() == 3) {
                        shortToast(getString(R.string.error_on_email_resend));
                    }
                }
            }
        }
    }

    @Override
    public void onError(String errorMsg) {

    }
}
