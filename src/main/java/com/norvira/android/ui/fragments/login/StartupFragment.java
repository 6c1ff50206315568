/*
 * Entry screen offering email login, sign-up and Facebook login. The two buttons swap the
 * container fragment and push a back stack entry. Facebook session changes arrive through
 * UiLifecycleHelper, which each lifecycle callback forwards to. When a session opens, a Graph "me"
 * request fetches the user, and if isResumed is false that profile is posted to the social-login
 * service. The JSON reply is parsed with Gson. On success the token and user details go to
 * PreferenceStore, and the profile or dashboard activity replaces this one.
 */
package com.norvira.android.ui.fragments.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norvira.android.R;
import com.norvira.android.activities.DashboardActivity;
import com.norvira.android.activities.ProfileActivity;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.app.ProfileCache;
import com.norvira.android.models.UserModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class StartupFragment extends BaseFragment implements View.OnClickListener,
		WebServiceCallCompleteListener {

	/**
	 * Created in onCreate with the session callback. onResume, onPause, onDestroy,
	 * onSaveInstanceState and onActivityResult must all forward to it.
	 */
	private UiLifecycleHelper uiHelper;
	/**
	 * True when a session already existed at view creation, which stops the session-opened
	 * callback from registering again. onActivityResult clears it so a login returning from the
	 * Facebook activity goes through.
	 */
	private Boolean isResumed = false;

	@SuppressWarnings("unused")
	private static final String TAG = "StartupActivity";
	/**
	 * Request code passed with the social-login call; onCallComplete ignores other call types.
	 */
	private static final int REGISTRATION_RESPONSE = 111;

	Button btnLogin, btnRegister;
	LoginButton authButton;
	TextView signInAs;

	GoogleCloudMessaging gcm;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	String regid = null;
	/**
	 * Device type value sent with the social-login request.
	 */
	private static final int ANDROID_TYPE = 2;
	String SENDER_ID = "YOUR_GCM_SENDER_ID";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The callback field initializer has already run by construction time, so it is non-null
		// here.
		uiHelper = new UiLifecycleHelper(getActivity(), callback);
		uiHelper.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_startup, container,
				false);

		btnLogin = (Button) rootView.findViewById(R.id.btnMasuk);
		btnLogin.setOnClickListener(this);
		btnRegister = (Button) rootView.findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(this);

		authButton = (LoginButton) rootView.findViewById(R.id.authButton);
		// Makes the login result arrive in this fragment's onActivityResult rather than the
		// activity's.
		authButton.setFragment(this);
		authButton
				.setReadPermissions(Arrays.asList("email",
						"user_birthday", "friends_likes",
						"friends_birthday", "friends_relationships"));
		authButton.setBackgroundResource(R.drawable.facebookloginicon);
		authButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		Session session = Session.getActiveSession();
		if (session != null) {
			isResumed = true;
		} else {
			isResumed = false;
		}

		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Both buttons add a back stack entry, so Back returns to this screen.
		if (v.getId() == btnLogin.getId()) {
			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			LoginFragment loginFragment = new LoginFragment();
			transaction.replace(R.id.fragmentContainerBody, loginFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		} else if (v.getId() == btnRegister.getId()) {
			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			SignUpFragment signUpFragment = new SignUpFragment();
			transaction.replace(R.id.fragmentContainerBody, signUpFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}

	/**
	 * Does nothing when a required Facebook field is missing. A null last name is sent as empty.
	 * Gender becomes "1" when the raw value upper-cases to "MALE" (for example "male") and "0" for
	 * any other value.
	 */
	private void regisWithSocialSites(GraphUser user) {
		if (validateRegisWithSocials(user)) {
			UserModel userModel = new UserModel();
			userModel.setFb_User_Id(user.getId());
			userModel.setFirstName(user.getFirstName());
			String strLastName = "";
			if (user.getLastName() != null) {
				strLastName = user.getLastName();
			}
			userModel.setLastName(strLastName);
			// validateRegisWithSocials has already checked that email and gender are present, so
			// toString is never called on null here.
			userModel.setEmail(user.asMap().get("email").toString());
			userModel.setDob(user.getBirthday());
			userModel.setGender("MALE".equals(user.asMap().get("gender").toString()
					.toUpperCase()) ? "1" : "0");
			userModel.setSocialtype("FB");
			userModel.setDeviceId(PreferenceStore.getDeviceId(getActivity()
					.getApplicationContext()));
			userModel.setDeviceType(ANDROID_TYPE);

			// Stores this user's large Graph profile picture URL in ProfileCache.
			ProfileCache.selectedImagePath1 = "http://graph.facebook.com/"
					+ user.getId() + "/picture?type=large";

			WebService<WsModel> registrationWs = new WebService<WsModel>(userModel,
					"https://www.app.example/webapi/Users/LoginWithSocialSite",
					UserModel.class, WebService.TYPE_POST);
			AsyncWebServiceAdapter<WsModel> registrationWSAdapter = new AsyncWebServiceAdapter<WsModel>();
			// The string variant hands onCallComplete raw JSON, which it parses itself, unlike
			// SignUpFragment's object variant.
			registrationWSAdapter.getResponseStringWithCheckTokenExpired(
					registrationWs, StartupFragment.this,
					REGISTRATION_RESPONSE,
					(WebServiceCheckTokenListener) getActivity());
			showProgressDialog(getString(R.string.loading_prog_dialog_msg));
		}
	}

	/**
	 * True only when id, first name, email, birthday and gender are all present.
	 */
	private Boolean validateRegisWithSocials(GraphUser user) {
		if (user.getId() != null && user.getFirstName() != null
				&& user.asMap().get("email") != null
				&& user.getBirthday() != null
				&& user.asMap().get("gender") != null) {
			return true;
		}
		return false;
	}

	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);

		}
	};

	private void onSessionStateChange(final Session session,
			SessionState state, Exception exception) {

		// An opened session triggers an asynchronous "me" request. A closed one is only logged.
		if (state.isOpened()) {
			Request.newMeRequest(session, new Request.GraphUserCallback() {

				@Override
				public void onCompleted(final GraphUser user, Response response) {
					if (user != null && !isResumed) {
						regisWithSocialSites(user);
					}
				}
			}).executeAsync();

		} else if (state.isClosed()) {
			Log.i("Fb Login Fragment", "Logged out...");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared before forwarding, so the session-opened callback this result may trigger
		// registers the user.
		isResumed = false;
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onError(String errorMessage) {
	}

	@Override
	public void onCallComplete(Object result, int callType) {
		// The progress dialog closes for any completed call of this type, even with a null result.
		if (isAdded() && callType == REGISTRATION_RESPONSE) {
			closeProgressDialog();
		}
		if (isAdded() && callType == REGISTRATION_RESPONSE && result != null) {
			Gson gson = new Gson();
			UserModel user = null;
			// On a parse failure a toast is shown and user stays null, so none of the branches
			// below run.
			try {
				Log.w("JSON Social Login", "response received");
				user = gson.fromJson(result.toString(), UserModel.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				longToast(getString(R.string.login_conn_error_msg));
			} catch (Exception e) {
				e.printStackTrace();
				longToast(getString(R.string.login_conn_error_msg));
			}

			// Code 2 means no such user and code 3 a connection error. Otherwise a non-zero id
			// counts as success, and a zero id does nothing more.
			if (user != null && user.getCode() == 2) {
				longToast(getString(R.string.user_dont_exist_msg));
			} else if (user != null && user.getCode() == 3) {
				longToast(getString(R.string.login_conn_error_msg));
			} else if (user != null && user.getId() != 0) {
				Log.d("Regis with social site", user.getEmail());
				PreferenceStore.setToken(getActivity(),
						user.getMobileToken());
				// The whole raw JSON reply is stored as the user record, alongside the separate
				// fields.
				PreferenceStore.setUser(getActivity(), result.toString());
				PreferenceStore.setUserFirstName(getActivity(),
						user.getFirstName());
				PreferenceStore.setUserLastName(getActivity(),
						user.getLastName());
				PreferenceStore.setUserId(getActivity(),
						user.getUserId());
				shortToast(getString(R.string.login_success));
				// A first login goes to the profile screen, otherwise to the dashboard. Either way
				// this activity finishes.
				if (user.isFirstLogin()) {
					Intent intent = new Intent(getActivity(),
							ProfileActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					getActivity().finish();
				} else {
					Intent intent = new Intent(getActivity(),
							DashboardActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					getActivity().finish();
				}
			}
		}
	}

	/**
	 * Non-cancelable dialog that names the Facebook user. OK registers them through
	 * regisWithSocialSites; the negative button closes the session and shows a toast.
	 */
	protected void showConfirmLoginAsDialog(final GraphUser user) {
		LayoutInflater li = LayoutInflater.from(getActivity());
		View promptView = li.inflate(R.layout.signinas, null);
		signInAs = (TextView) promptView.findViewById(R.id.txt_loginas);
		signInAs.setText("Masuk sebagai " + user.getFirstName() + " "
				+ user.getLastName());
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());

		alertDialogBuilder.setView(promptView);

		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton(getString(R.string.lbl_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								regisWithSocialSites(user);

							}
						})
				.setNegativeButton(getString(R.string.lbl_tidak),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								LoggingOut();
								Toast.makeText(getActivity(), "Tidak",
										Toast.LENGTH_LONG).show();

							}
						});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Closes the active session and clears its token only when it is open. No session, or a closed
	 * one, is left untouched.
	 */
	public void LoggingOut() {
		Session session = Session.getActiveSession();
		if (session != null) {
			if (!session.isOpened()) {

			} else {
				session.closeAndClearTokenInformation();
			}
		}
	}

	/**
	 * Logs one Base64 string per signing certificate of the named package, each built from the SHA
	 * digest of the certificate bytes. Flag 0 is Base64.DEFAULT, which ends the output with a
	 * newline.
	 */
	public void getHashKey() {
		PackageInfo info;
		try {
			info = getActivity().getPackageManager().getPackageInfo(
					"com.norvira.android", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md;
				md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String something = new String(Base64.encode(md.digest(), 0));
				Log.w("hash key", something);
			}
		} catch (PackageManager.NameNotFoundException e1) {
			Log.e("name not found", e1.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.e("no such an algorithm", e.toString());
		} catch (Exception e) {
			Log.e("exception", e.toString());
		}
	}
}
