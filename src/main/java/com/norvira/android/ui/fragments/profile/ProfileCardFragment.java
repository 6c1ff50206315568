/*
 * Shows another user's profile card: name and age come from the arguments. Three async POST
 * requests made in onCreate fetch the profile details, interests and images. Every response,
 * including the add-friend result, arrives in onCallComplete, which routes on the request code and
 * fills the matching views. The add-friend button posts a request whose outcome is shown as a
 * toast. The message button opens SendMessageActivity with the name, the id and the profile image
 * path captured from the details response. One progress dialog field is shared: each request round
 * shows a dialog, and the first response to come back closes it.
 */
package com.norvira.android.ui.fragments.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norvira.android.R;
import com.norvira.android.activities.SendMessageActivity;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.Utils;
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.BaseModel;
import com.norvira.android.models.FriendsModel;
import com.norvira.android.models.GA_Singleton;
import com.norvira.android.models.Interest;
import com.norvira.android.models.ProfileImageModel;
import com.norvira.android.models.ProfileModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

public class ProfileCardFragment extends Fragment implements View.OnClickListener,WebServiceCallCompleteListener {

	/**
	 * Replaced whenever showProgressDialog runs, so only the most recent dialog can be closed
	 * through this field.
	 */
	private ProgressDialog progressDialog;

	protected SharedPreferences prefs;
	
    private ImageView coverImage;
    private ImageView profileImage;
    
    private TextView nameTV,ageTV,jenisAct,interest1,interest2,interest3;
    private Button button_tambah,button_kirim;
    
    /**
     * pp stays null until the details response arrives, so the message button sends a null profile
     * image before then.
     */
    private String name,age,pp; 
    private int friendId;
    	    
    /**
     * Request codes handed to each async call and returned as calledback in onCallComplete to say
     * which response it is.
     */
    private static final int GET_PROFILE_COVER_IMAGE_RESPONSE = 444;
	private static final int GET_FRIENDPROFILE_RESPONSE = 222;
	private static final int GET_FRIENDINTERESTS_RESPONSE = 333;
	private static final int GET_ADDFRIEND_RESPONSE = 111;
	
    ImageLoader imageLoader ;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read back from the arguments, which a fragment restored after a rotation keeps.
        name = getArguments().getString("name");
        age = getArguments().getString("age");
        friendId = getArguments().getInt("friendId");
        
        prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
	    
    	// The responses write to views that onCreateView creates, so these calls rely on the view
    	// being built before results arrive.
    	callInitWebService(friendId);	// Fetch the friend's profile data
        
    }
    
    public ProfileCardFragment() {
    }

    /**
     * Copies the values into the arguments as well, so an instance recreated through the empty
     * constructor can read them back in onCreate.
     */
    public ProfileCardFragment(String name, String age, int userId) {
    	
    	this.name = name;
    	this.age = age;
    	this.friendId = userId;
    	Bundle args = new Bundle();
    	args.putString("name", name);
    	args.putString("age", age);
    	args.putInt("friendId", userId);
    	setArguments(args);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_profile_card, container,false);
		
		nameTV = (TextView)view.findViewById(R.id.name_id);
		ageTV = (TextView)view.findViewById(R.id.age_id);
		coverImage = (ImageView) view.findViewById(R.id.imgCoverPhoto);
		profileImage = (ImageView)view.findViewById(R.id.ibtnProfile1);
		
		// no_image is the placeholder the loader is given for images not yet loaded.
		imageLoader = new ImageLoader(getActivity(), R.drawable.no_image);
		
		jenisAct = (TextView)view.findViewById(R.id.activity_type);
		interest1 = (TextView)view.findViewById(R.id.hobby1);
		interest2 = (TextView)view.findViewById(R.id.hobby2);
		interest3 = (TextView)view.findViewById(R.id.hobby3);
		
		button_tambah = (Button)view.findViewById(R.id.button_tambah);
		button_tambah.setOnClickListener(this);
		button_kirim = (Button)view.findViewById(R.id.button_kirim);
		button_kirim.setOnClickListener(this);
		
		nameTV.setText(name);
		// Temporary text; the details response replaces it with the server age plus " Tahun".
		ageTV.setText(age);
		
		return view;
	}
	
	@Override
	public void onClick(View v) {
		
		// Compares against resource ids directly rather than against the stored buttons.
		if(v.getId() == R.id.button_tambah){
			getAddFriend(friendId);
		}
		else if(v.getId() == R.id.button_kirim){
			Intent i = new Intent(getActivity(), SendMessageActivity.class);
			i.putExtra("name", name);
			i.putExtra("userId", friendId);
			i.putExtra("profileImage", pp);
			startActivity(i);
		}
	}
    
	private void getAddFriend(int id) {
		FriendsModel friendsModel = new FriendsModel();
	
		friendsModel.setUserId(prefs.getInt("UserId", 0));
		// The stored "FriendId" preference wins if present; the id shown on this card is only the
		// fallback.
		friendsModel.setFriendId(prefs.getInt("FriendId", id));
		
		WebService<WsModel> loginWS = new WebService<WsModel>(friendsModel,"https://www.datingapp.example/webapi/UserFriend/AddUserFriend", FriendsModel.class,WebService.TYPE_POST);

		AsyncWebServiceAdapter<WsModel> logInWSAdapter = new AsyncWebServiceAdapter<WsModel>();

		// The host activity has to implement WebServiceCheckTokenListener, or this cast throws;
		// the result comes back with code GET_ADDFRIEND_RESPONSE.
		logInWSAdapter.getResponseStringWithCheckTokenExpired(loginWS, this, GET_ADDFRIEND_RESPONSE, (WebServiceCheckTokenListener)getActivity());
		
		//progress dialog.
		this.showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}
	
	protected void showProgressDialog(String msg) {
		// Shown as indeterminate and cancelable, so the user can dismiss it with Back.
		progressDialog = ProgressDialog.show(getActivity(), "Please wait", msg, true,true);
	}
	
    public void callInitWebService(int userId){
    	
    	
    	// The same model goes to all three requests below, so each one asks about the same user.
    	BaseModel baseModel = new BaseModel();		// Request model carrying the friend's user id
    	baseModel.setUserId(userId);
    	
		// Web Service call for getting profile details
		WebService<WsModel> getProfileDetailsWs = new WebService<WsModel>(baseModel, "https://www.datingapp.example/webapi/UserProfile/GetProfileDetails", ProfileModel[].class,WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> getProfileDetailsWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		getProfileDetailsWsAdapter.getResponseArrayWithCheckTokenExpired(getProfileDetailsWs, this,
				GET_FRIENDPROFILE_RESPONSE,(WebServiceCheckTokenListener)getActivity());

		// Web Service call for getting profile interests
		WebService<WsModel> getUserInterestsWs = new WebService<WsModel>(baseModel, "https://www.datingapp.example/webapi/UserProfile/GetUserInterests", Interest[].class,WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> getUserInterestsWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		getUserInterestsWsAdapter.getResponseArrayWithCheckTokenExpired(getUserInterestsWs, this,
				GET_FRIENDINTERESTS_RESPONSE,(WebServiceCheckTokenListener)getActivity());
		
		// Web Service call for getting profile cover image
		WebService<WsModel> getProfileCoverImageWs = new WebService<WsModel>(baseModel, "https://www.datingapp.example/webapi/UserProfile/GetProfileImage", ProfileImageModel[].class,WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> getProfileCoverImageWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		getProfileCoverImageWsAdapter.getResponseArrayWithCheckTokenExpired(getProfileCoverImageWs, this,
				GET_PROFILE_COVER_IMAGE_RESPONSE,(WebServiceCheckTokenListener)getActivity());

		//Show the progress dialog
		this.showProgressDialog(getString(R.string.loading_prog_dialog_msg));
		
    }

	@Override
	public void onCallComplete(Object result, int calledback) {
		// The add-friend reply is parsed from result.toString() as JSON; a parse failure leaves
		// friendsModel null and shows the failure toast.
		if (calledback == GET_ADDFRIEND_RESPONSE) {
			Gson gson = new Gson();
			FriendsModel friendsModel = null;

			try {
				friendsModel = gson.fromJson(result.toString(),
						FriendsModel.class);
			} catch (Exception e) {

			}
			// Only code 1 counts as success and is sent to analytics.
			if (friendsModel != null && friendsModel.getCode() == 1) {
				GA_Singleton.trackEvent(getActivity(), "ProfileCard", "User clicked add friend button in profile card.", "", 1);
				Toast.makeText(getActivity(), "Tambah teman berhasil", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getActivity(), "Tambah teman tidak berhasil", Toast.LENGTH_SHORT)
						.show();
			}

		}
		
		else if(calledback == GET_FRIENDPROFILE_RESPONSE){
			if(result != null){
        		ProfileModel[] profileModel = (ProfileModel[]) result;
        		// Reads only the first element; code 2 leaves the views untouched.
        		if(profileModel[0].getCode() != 2){
        			
        			pp = profileModel[0].getProfileImage();
        			imageLoader.DisplayImage(Utils.getThumbnailImage(pp), profileImage, AttributeSet.Params.FLAG_ROUNDED_CORNER);

        			// For example, an age of 27 shows as "27 Tahun".
        			ageTV.setText(profileModel[0].getAge()+" Tahun");
        			
        			// The value "Mixed" is shown as "Bebas"; any other activity type is shown as
        			// the server sends it.
        			jenisAct.setText("Mixed".equals(profileModel[0].getActivityType())?"Bebas":profileModel[0].getActivityType());
        		}
        	}
		}else if(calledback == GET_PROFILE_COVER_IMAGE_RESPONSE){
        	if(result != null){
        		ProfileImageModel[] profileImageModel = (ProfileImageModel[]) result;
        		// Code 3 is logged as a fetch error, code 2 is skipped, and any other code loads
        		// the images.
        		if(profileImageModel[0].getCode() == 3){
        			Log.w("Error", getString(R.string.error_fetching_server_data));
        		}else if(profileImageModel[0].getCode() != 2){
        			
        			Display dis = getActivity().getWindowManager().getDefaultDisplay();
            		DisplayMetrics outMetrics = new DisplayMetrics ();
            		dis.getMetrics(outMetrics);
            			
            		// Holds heightPixels, so the value is in physical pixels.
            		float dpHeight = outMetrics.heightPixels;
                
            		int desiredHeight = (int) (dpHeight / 2);
                
            		ViewGroup.LayoutParams coverImageParams = coverImage.getLayoutParams();
            		// The cover is sized to half the screen height, e.g. 1920 px gives 960.
            		coverImageParams.height =  desiredHeight;
              
        			// The sample shows unless one of the images is the cover photo, which then replaces it.
        			imageLoader.DisplayImage("http://cdn.datingapp.example/static/Images/pp-sample.jpg", coverImage, 10);
        			// Each image flagged as cover starts a load into the same view over the
        			// sample.
        			for (ProfileImageModel profileimage : profileImageModel ) {
        				if (profileimage.isCoverPhoto()) {
        					imageLoader.DisplayImage(Utils.getThumbnailImage(profileimage.getImage()), coverImage, 10);
        				}
        			}
        		}
        	}
		}else if(calledback == GET_FRIENDINTERESTS_RESPONSE){
			
			if(result != null){
        		Interest[] intrs = (Interest[]) result;
        		// Code 3 means a fetch error and code 2 means no interests; both only log.
        		if(intrs[0].getCode() == 3){
        			Log.w("Error", getString(R.string.error_fetching_server_data));
        		}else if(intrs[0].getCode() == 2){
        			Log.w("Error", "No data");
        		}
        		else{
        			
        			// At most the first three interests are shown; with fewer, the remaining text
        			// views keep their layout text.
        			for (int i=0;i<intrs.length;i++) {
        				if (i==0) {
        					interest1.setText(intrs[i].getInterest());
						}else if (i==1) {
							interest2.setText(intrs[i].getInterest());
						}else if (i==2) {
							interest3.setText(intrs[i].getInterest());
						}
        			}
        		}
			}
		}
		// Runs for every request code, including add-friend, after its branch has finished.
		closeProgressDialog();
	}
	
	@Override
	public void onError(String result) {
		
	}
	
	protected void closeProgressDialog() {
		// Clearing the field after dismissing makes repeat calls do nothing until a new dialog is
		// shown.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
}
