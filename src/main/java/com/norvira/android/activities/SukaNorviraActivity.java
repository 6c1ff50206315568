/*
 * Shows users as a card that can be liked or passed on, filled either with random users from the
 * web service or with Facebook friends. onCreate picks the source from the intent extras. Both
 * requests return through onCallComplete, which loads the results into SingletonModel.singleton,
 * starts their downloads and calls initUI to size the card and attach the listeners. Facebook
 * session changes arrive through uiHelper and the callback and lead back to loginToFb. An expired
 * token reported by the web service adapter goes through onExpiredToken and forceLogout back to
 * MainActivity.
 */
package com.norvira.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;
import com.norvira.android.R;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.asynctask.UpdateLocationAsynctask;
import com.norvira.android.clickListener.SukaNorviraClickListener;
import com.norvira.android.helpers.Utils;
import com.norvira.android.models.GA_Singleton;
import com.norvira.android.models.LoginModel;
import com.norvira.android.models.ProfileViewModel;
import com.norvira.android.models.SearchModel;
import com.norvira.android.models.SingletonModel;
import com.norvira.android.models.UserModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.touchListener.SukaNorviraOnTouchListener;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SukaNorviraActivity extends Activity implements WebServiceCallCompleteListener,WebServiceCheckTokenListener{

	private static final int FACEBOOK_LOGIN_REQUEST_CODE = 3;
	 private ProgressDialog progressDialog;
	/**
	 * List of Searched users
	 */
	private List<SearchModel> randomUserList;
	private int userid;
	/**
	 * Request type codes given to the web service adapter and returned as the type argument of
	 * onCallComplete, so it can tell which request finished.
	 */
	private static final int GET_RANDOM_USERS_RESPONSE = 111;
	private static final int GET_RANDOM_USERS_FB_RESPONSE = 112;	
	private ImageView img;
	LoginButton fbloginbtn;
	private static final String TOKEN = "access_token";
	private static final String KEY = "facebook-credentials";
	Bundle bundle ;
	UiLifecycleHelper uiHelper;

	/**
	 * uiHelper calls this on every Facebook session state change, including the change caused by
	 * the performClick in loginToFb.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};
	
	
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The helper must exist before any lifecycle callback below forwards to it, so it is
		// created first in onCreate.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);

		setContentView(R.layout.activity_suka_norvira);
		// Registered before anything reads getCURRENT_ACTIVITY; initUI takes the display metrics
		// from that activity.
		SingletonModel.singleton.setCURRENT_ACTIVITY(this);
		// Cancel image download, so we do not waste resource
		SingletonModel.singleton.cancelSetImage();
		randomUserList = new ArrayList<SearchModel>();
		img = (ImageView) findViewById(R.id.imageSuka);
		userid = PreferenceStore.getUserId(this);
		
		
		fbloginbtn =(LoginButton) findViewById(R.id.authButton);
		fbloginbtn.setReadPermissions(Arrays.asList("email", "user_birthday", "friends_likes","friends_birthday","friends_relationships"));
		/*
		 * retrieve location and update it to db
		 */
		 UpdateLocationAsynctask updateLoc = new UpdateLocationAsynctask(this,userid);
		 // The thread pool executor lets the location update run alongside other AsyncTasks
		 // instead of queueing behind them on the default serial executor.
		 updateLoc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[0]);
		 bundle = getIntent().getExtras();
		
		 
		
		
		
		// With both flags true it goes straight to Facebook. With only isSecondAndMore it asks the
		// user first. With no extras, or neither flag, it loads random users. Missing flags
		// default to false.
		if (bundle != null && bundle.getBoolean("isSecondAndMore", false) && bundle.getBoolean("isContinue", false)) {
				loginToFb();
			} 
		else if (bundle != null && bundle.getBoolean("isSecondAndMore", false)) {
			showInputDialog();
		} else {
			showProgressDialog("Loading...");
			getRandomUsers();
		}
	}
	
	
	/**
	 * A null result skips initUI, but the progress dialog is still closed at the end for every
	 * type. An empty array makes get(0) throw; the empty catch swallows that, and initUI still
	 * runs on whatever the singleton already holds.
	 */
	@Override
	public void onCallComplete(Object result, int type) {
		boolean flag_fbfriends;
		if (type == GET_RANDOM_USERS_RESPONSE) {
			flag_fbfriends = false;
			if (result != null) {
				try {
					SearchModel[] randomUserArray = (SearchModel[]) result;
					randomUserList = Arrays.asList(randomUserArray);
					// The server signals a state through the first element's code. A single
					// element with code 2, or a first element with code 3, offers the Facebook
					// fallback dialog. Any other non-empty list, for example three users with code
					// 0, is stored and downloaded.
					if (randomUserList.size() == 1 && randomUserList.get(0).getCode() == 2) {
						showInputDialog();
					} 
					else if(randomUserList.get(0).getCode() == 3){
						showInputDialog();
					}
					else if (randomUserList.size() > 0) {
						SingletonModel.singleton.initSingletonData(randomUserList);
						SingletonModel.singleton.startDownload(flag_fbfriends);
					}
				} catch (Exception e) {
				}
				// Runs after whichever branch was taken, so the buttons and the card are wired
				// even when the dialog was shown.
				initUI(flag_fbfriends);
			}

		} else if(type == GET_RANDOM_USERS_FB_RESPONSE){
			
			flag_fbfriends = true;
			if (result != null) {
				
				try {
					randomUserList = new ArrayList<SearchModel>();
					SearchModel[] randomUserArray = (SearchModel[]) result;
					randomUserList = Arrays.asList(randomUserArray);
					// Same code checks as for random users, but on the Facebook path they only
					// show alerts, because the fallback has already been used.
					if (randomUserList.size() == 1 && randomUserList.get(0).getCode() == 2) {
						SingletonModel.singleton.showAlert("Limit pencarian sudah habis. Silakan lakukan lagi esok hari.");
					}
					else if(randomUserList.get(0).getCode() == 3){
						
						SingletonModel.singleton.showAlert("Pencarian gagal, pastikan device anda terkoneksi ke internet dan silahkan ulangi beberapa saat lagi.");
					}
					else if(randomUserList.size() > 0){
						
						SingletonModel.singleton.initSingletonData(randomUserList);
						SingletonModel.singleton.startDownload(flag_fbfriends);
					}
				} catch (Exception e) {
				}
				initUI(flag_fbfriends);
			}

		}
		closeProgressDialog();

	}

	@Override
	public void onError(String errorMsg) {

	}
	
	/**
	 * Indeterminate and cancelable by the user. The field keeps the dialog so closeProgressDialog
	 * can dismiss it later.
	 */
	protected void showProgressDialog(String progress_mesg) {

		 progressDialog =  ProgressDialog.show(this, null, progress_mesg, true,true);
		 Utils.displayAnimatedPD(progressDialog, this);
		
    }
	

	    /**
	     * Clears the field after dismissing, so repeated calls from onCallComplete and onPause do
	     * nothing the second time.
	     */
	    protected void closeProgressDialog() {
	        if (progressDialog != null && progressDialog.isShowing()) {
	        	progressDialog.dismiss();
	        	progressDialog = null;
	        }

	    }
	    /**
	     * Stops pending downloads before closing the activity, so they don't keep running after
	     * the user leaves.
	     */
	    public void onBackPressed() {
	    	SingletonModel.singleton.cancelAllDownload();
	    	super.finish();
	    	
	    	
	    }
	/**
	 * Requests the first page (offset 0) of random users for the stored user id. The adapter
	 * delivers a SearchModel[] to onCallComplete or, on an expired token, calls onExpiredToken.
	 */
	private void getRandomUsers() {
		SearchModel search = new SearchModel();
		search.setUserId(userid);
		search.setOffset(0);
		WsModel wsModel ;
		wsModel = (WsModel) search;
		WebService<WsModel> getRandomUsersWs = new WebService<WsModel>(wsModel,
				"https://www.service.example/webapi/UserProfile/getRandomUsers", SearchModel[].class, WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> callResponse = new AsyncWebServiceAdapter<WsModel>();
		callResponse.getResponseArrayWithCheckTokenExpired(getRandomUsersWs,
				this, GET_RANDOM_USERS_RESPONSE, this);

	}
	@Override
	public void onStop() {
		super.onStop();
		GA_Singleton.stopTrack(this);
	}

/**
 * If no Facebook session is open, the simulated tap on the login button starts the login. When the
 * session opens, the callback reaches onSessionStateChange, which calls this again, and this time
 * the friend list is requested.
 */
public void loginToFb(){
	
	Session session = Session.getActiveSession();

	if (session != null && session.isOpened()) {
		getFbFriendList();
		
		
		
	}
	else{
		
		
		fbloginbtn.performClick();
		
		
		
	}
	
}
	
/**
 * Forwarding to uiHelper lets the Facebook SDK finish the login flow that the login button
 * started.
 */
public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    uiHelper.onActivityResult(requestCode, resultCode, data);
}



public void onResume() {
    super.onResume();
    uiHelper.onResume();
    
}

/**
 * Closes both this activity's dialog and the singleton's dialog before super.onPause, so neither
 * stays attached to a paused window.
 */
public void onPause() {
    uiHelper.onPause();
    closeProgressDialog();
    SingletonModel.singleton.dismissProgressDialog(null);
	// Cancel image download, so we do not waste resource
	SingletonModel.singleton.cancelSetImage();
    super.onPause();
    
}

public void onDestroy() {
	// Cancel image download, so we do not waste resource
	SingletonModel.singleton.cancelSetImage();
    super.onDestroy();
    uiHelper.onDestroy();
    
}

public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    uiHelper.onSaveInstanceState(outState);
}


/**
 * Card height is 60% of screen height unless the remaining 40% is under 300 px, which happens
 * below 750 px. Example: a height of 800 gives 480, leaving 320, so the card is 480 px. A height
 * of 700 gives 420, leaving 280, so it falls to 50% and the card is 350 px.
 */
private void initUI(boolean flag_fbfriends) {

	Display display = SingletonModel.singleton.getCURRENT_ACTIVITY().getWindowManager()
			.getDefaultDisplay();
	DisplayMetrics outMetrics = new DisplayMetrics();
	display.getMetrics(outMetrics);
	float screenWidth = outMetrics.widthPixels;
	float screenHeight = outMetrics.heightPixels;
	Point cardSize;
	
	
	// Use a smaller card when the space left below it would be too small
	double percentage = 0.6d;
	double portions = screenHeight * percentage;
	double offset = screenHeight - portions;
	if(offset < 300){
		percentage = 0.5d;
	}
	cardSize = new Point((int)(screenWidth), (int)(screenHeight * percentage));

	

	img.getLayoutParams().height = cardSize.y;

	int currentapiVersion = android.os.Build.VERSION.SDK_INT;
	
	/*
	 * Button view var
	 */
	Button buttonSuka = (Button) findViewById(R.id.buttonSuka);
	Button buttonTidakSuka = (Button) findViewById(R.id.buttonTidakSuka);
	RelativeLayout rl = (RelativeLayout) findViewById(R.id.sukaNorviraCardLayout);
	
	
	
	// The touch listener gets the same percentage as the card height, along with the data source
	// flag.
	SukaNorviraOnTouchListener touchListener = new SukaNorviraOnTouchListener(flag_fbfriends,percentage);
	
	

	buttonTidakSuka.setOnClickListener(new SukaNorviraClickListener(false,flag_fbfriends));
	buttonSuka.setOnClickListener(new SukaNorviraClickListener(true,flag_fbfriends));

	SingletonModel.singleton.initButton(buttonSuka, buttonTidakSuka);

	SingletonModel.singleton.initSingleton();
	// setOnTouchListener is skipped, and setX/setY are only called, on API 11 and above, so older
	// devices use the buttons alone.
	if (currentapiVersion >= 11) {
		rl.setOnTouchListener(touchListener);
	}

	// Put the card back at its original position
	if (currentapiVersion >= 11) {
		rl.setX(SingletonModel.singleton.getOriginalPoint().x);
		rl.setY(SingletonModel.singleton.getOriginalPoint().y);
	}
	// New layout params take the buttons' current width and height.
	android.widget.RelativeLayout.LayoutParams paramsSuka = new RelativeLayout.LayoutParams(
			buttonSuka.getWidth(), buttonSuka.getHeight());
	android.widget.RelativeLayout.LayoutParams paramsTidakSuka = new RelativeLayout.LayoutParams(
			buttonTidakSuka.getWidth(), buttonTidakSuka.getHeight());
	paramsTidakSuka.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	paramsTidakSuka.addRule(RelativeLayout.ALIGN_BOTTOM,
			R.id.sukaNorviraCardLayout);
	// The bottom margin is 15% of screen height, for example 120 px on an 800 px screen.
	// buttonSuka is then baseline-aligned to buttonTidakSuka, so both sit on one line at opposite
	// edges.
	paramsTidakSuka.setMargins(0, 0, 0, (int) (screenHeight * 0.15));

	buttonTidakSuka.setLayoutParams(paramsTidakSuka);
	paramsSuka.addRule(RelativeLayout.ALIGN_BASELINE, R.id.buttonTidakSuka);
	paramsSuka.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

	buttonSuka.setLayoutParams(paramsSuka);
	
}



/**
 * Sends the session access token with the stored user's id, offset 10, user type 1 and a gender
 * string: stored gender "0" maps to male and anything else to female. Results return as
 * GET_RANDOM_USERS_FB_RESPONSE. Without an open session it shows an alert instead.
 */
public void getFbFriendList() {
	
	Session session = Session.getActiveSession();

	if (session != null && session.isOpened()) {
		
		UserModel userModel = PreferenceStore.getUser(img.getContext());
        String gender = userModel.getGender().equalsIgnoreCase("0") ?  "male" : "female" ; 
    	ProfileViewModel search = new ProfileViewModel() ;
		search.setLikingUserid(String.valueOf(userid));
		search.setOffset(10);
		search.setAccessToken(session.getAccessToken());
		search.setGender(gender);
		search.setUserType(1);
		WsModel wsModel;
		wsModel = (WsModel) search;
		WebService<WsModel> getRandomUsersWs = new WebService<WsModel>(wsModel,
				"https://www.service.example/webapi/UserProfile/getRandomFbFriendList", SearchModel[].class, WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> callResponse = new AsyncWebServiceAdapter<WsModel>();
		callResponse.getResponseArrayWithCheckTokenExpired(getRandomUsersWs, SukaNorviraActivity.this,GET_RANDOM_USERS_FB_RESPONSE,this);
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
			
		
	}
	else{
		
		SingletonModel.singleton.showAlert("Limit pencarian sudah habis. Silakan lakukan lagi esok hari.");
	}
		
	
	 
}





/**
 * Only the opened and closed states are handled. Closing the session finishes this activity, and
 * other states are ignored.
 */
private void onSessionStateChange(Session session, SessionState state,
		Exception exception) {
	
	if (state.isOpened()) {
		
		loginToFb();

	} else if (state.isClosed()) {
		
		Log.i("Fb Login Fragment", "Logged out...");
		finish();

	}

}



    /**
     * The dialog cannot be cancelled, so the user must choose OK, which goes to loginToFb, or
     * cancel, which ends the activity through the singleton.
     */
    protected void showInputDialog() {
 	   
    	LayoutInflater layoutInflater = LayoutInflater.from(img.getContext());
        final View promptView = layoutInflater.inflate(R.layout.logout, null);
        TextView text_title = (TextView) promptView.findViewById(R.id.text_title);
        text_title.setText("Limit pencarian sudah habis, apakah anda ingin melanjutkan ke profil teman facebook anda?");
        
        	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(img.getContext());
            // set prompt view to alertdialog builder
        	alertDialogBuilder.setView(promptView);
        	
        	
        	// set dialog message
        	alertDialogBuilder
        		.setCancelable(false)
        		.setPositiveButton(img.getContext().getString(R.string.lbl_ok),
        		  new DialogInterface.OnClickListener() {
        		    public void onClick(DialogInterface dialog,int id) {
        		    	loginToFb();
        		    }
        		  })
        		.setNegativeButton(img.getContext().getString(R.string.lbl_cancel),
        		  new DialogInterface.OnClickListener() {
        		    public void onClick(DialogInterface dialog,int id) {
        		        
        		    	SingletonModel.singleton.endCurrentActivity();
        		    }
        		  });
        	
        	// create alert dialog
        	AlertDialog threeoptiondialog = alertDialogBuilder.create();
        	
        	// show it
        	threeoptiondialog.show();
        
 		
 	}
    
    
    /**
     * Order matters here. The Facebook session and the stored login data are cleared before
     * MainActivity starts, and the NEW_TASK and CLEAR_TASK flags remove the existing back stack.
     */
    protected void forceLogout() {

		Session session = Session.getActiveSession();

		if (session != null && session.isOpened()) {
			session.closeAndClearTokenInformation();
		}
		PreferenceStore.setLoginData(getApplicationContext(), new LoginModel());

		PreferenceStore.getInstance().setProfileImageList(null);
		PreferenceStore.clearDetails(getApplicationContext());
		finish();
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);

		Toast.makeText(getApplicationContext(), "Sesi login anda habis, silahkan untuk login kembali!", Toast.LENGTH_LONG).show();

	}

	/**
	 * Acts only while the preferences still report a logged-in user.
	 */
	@Override
	public void onExpiredToken() {
		
		if(PreferenceStore.isUserLoggedIn(getApplicationContext()))
			forceLogout();

	}
	
}
