/*
 * Final step of composing a status: shows the text, tag line and photo carried in the arguments
 * Bundle, lets the user change privacy or remove the tags or photo, and posts the update. onCreate
 * reads the Bundle into fields with defaults and sets up the top bar; onCreateView fills the views
 * from the same Bundle and the fields set by setImage and setProfileImage. Each privacy button
 * stores the current text and privacy id back into the Bundle and moves on to a new
 * StatusUpdateFragment. The top-bar button checks the text, builds a UserModel from the fields and
 * posts it, and onCallComplete then finishes the activity.
 */
package com.norvira.android.ui.fragments.feeds;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.norvira.android.R;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.ProfileImageModel;
import com.norvira.android.models.UserModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.Arrays;

public class StatusUpdateSettingFragment extends BaseFragment
implements View.OnClickListener, WebServiceCallCompleteListener {
	
	/**
	 * Request id for the status post, checked in onCallComplete.
	 */
	private static final int UPDATE_STATUS_RESPONSE = 111;
	
	/**
	 * These privacy ids are sent to the server unchanged. The default used when none is given is
	 * PUBLIC.
	 */
	private static final int PRIVACY = 1;
	private static final int PUBLIC = 3;
	private static final int FRIENDS = 4;
	
	TextView			txtTitle;
	ImageView 			rightMenuButton;
	
	ImageView			img;
	EditText			txtStatusUpdate;
	
	Bitmap image;
	
	TextView			txtWithFriends;
	
	ImageView imgAvatar;
	LinearLayout btnPublic;
	LinearLayout btnFriend;
	LinearLayout btnSelf;
	
	/**
	 * Shared with the screens before and after; goToStatusUpdateFragment writes into it before
	 * passing it on.
	 */
	Bundle bundle;
	
	ProfileImageModel profileImage;
	
	/**
	 * type and pic go out with the post; removing the photo resets them to "Text" and empty.
	 */
	String type;
	String pic;
	String withFriends;
	/**
	 * null means no tags; otherwise the ids are sent as text built by Arrays.toString.
	 */
	int[] taggedId;
	/**
	 * One of PRIVACY, PUBLIC or FRIENDS, set from the Bundle and then by the privacy buttons.
	 */
	int    privacyId;
	
	ImageLoader imageLoader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		imageLoader = new ImageLoader(getActivity(),R.drawable.no_pic_avatar);
		
		bundle = getArguments();
		
		if(bundle!=null){
			// With keys missing, the defaults give a plain text post with no photo, no tags and
			// privacy PUBLIC. The else branch uses the same defaults when there are no arguments at
			// all.
			type        = bundle.getString("Type","Text");
			pic         = bundle.getString("Pic","");
			withFriends = bundle.getString("With Friends","");
			taggedId    = bundle.getIntArray("Selected Friends User Id");
			privacyId   = bundle.getInt("Privacy Id", PUBLIC);
		}else{
			type        = "Text";
			pic         = "";
			withFriends = "";
			taggedId    = null;
			privacyId   = PUBLIC;
		}
		

		
		// Action bar
		getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSherlockActivity().getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSherlockActivity().getSupportActionBar().setCustomView(R.layout.top_bar_sub_layout);
		getSherlockActivity().getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		// Action bar title
		txtTitle 				= (TextView) getSherlockActivity().findViewById(R.id.txtTitle);
		txtTitle.setText(getString(R.string.lbl_status_header));
		
		// Right menu button in top bar
		rightMenuButton 		= (ImageView) getSherlockActivity().findViewById(R.id.rightMenu);
		rightMenuButton.setImageResource(R.drawable.icon_checklist_white);
		// Top-bar clicks reach the R.id.rightMenu case in onClick, which posts the status.
		rightMenuButton.setOnClickListener(this);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_status_update_settings, container, false);
		
		imgAvatar		    = (ImageView) view.findViewById(R.id.imgAvatar);
		
		// profileImage is set only through setProfileImage; without that call before the view is
		// built, the avatar keeps its layout default.
		if(profileImage!=null){
			imageLoader.DisplayImage(profileImage.getImage(), imgAvatar, AttributeSet.Params.FLAG_ROUNDED_CORNER);
		}

		txtStatusUpdate 	= (EditText) view.findViewById(R.id.txtStatusUpdates);
		// Text stored under "Status update" is written by goToStatusUpdateFragment, so text typed
		// here reappears whenever this Bundle brings the screen back.
		txtStatusUpdate.setText(bundle.getString("Status update","")); 
		
		txtWithFriends      = (TextView) view.findViewById(R.id.txtWithFriends);
		txtWithFriends.setOnClickListener(this);
		
		// Only a non-empty names line replaces the text the layout gives this view.
		if(!bundle.getString("With Friends").equals("")){
			txtWithFriends.setText(bundle.getString("With Friends"));
		}
		
		img 				= (ImageView) view.findViewById(R.id.img);
		img.setOnClickListener(this);
				
		// image is set only through setImage; without it the photo area keeps its layout
		// background.
		if(image!=null){
			img.setBackgroundDrawable(new BitmapDrawable(getResources(), image));
		}
		
		btnPublic = (LinearLayout) view.findViewById(R.id.btnPublic);
		btnPublic.setOnClickListener(this);
		
		btnFriend = (LinearLayout) view.findViewById(R.id.btnFriend);
		btnFriend.setOnClickListener(this);
		
		btnSelf = (LinearLayout) view.findViewById(R.id.btnSelf);
		btnSelf.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onCallComplete(Object data, int ws_id) {
		// Every outcome finishes the activity: only code 1 raises PreferenceStore.UPDATE_FEEDLIST,
		// while any other code or a null reply shows the error toast first. The progress dialog
		// opened in onClick is closed afterwards.
		if(ws_id == UPDATE_STATUS_RESPONSE){
			if(data!=null){
				UserModel userModel = (UserModel) data;
				if(userModel.getCode()==1){
					PreferenceStore.UPDATE_FEEDLIST=true;
					getActivity().finish();
				}else{
					shortToast(getString(R.string.status_update_error_msg));
					getActivity().finish();
				}
			}else{
				shortToast(getString(R.string.status_update_error_msg));
				getActivity().finish();
			}
			closeProgressDialog();
		}	
	}


	@Override
	public void onError(String message) {
		
	}
	
	/**
	 * An empty status blocks posting and shows a toast; whitespace-only text passes, since
	 * TextUtils.isEmpty checks only for zero length.
	 */
	private boolean isValidationSuccess() {
		
		boolean status = true;
		
		if(TextUtils.isEmpty(txtStatusUpdate.getText().toString())){
			shortToast(getString(R.string.invalid_status_text));
			status = false;
		}
	
		return status;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.txtWithFriends:
				// The dialog opens only while a tag line is shown.
				if(!txtWithFriends.getText().toString().equals("")){
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			        // The first item clears the tags and the second only dismisses the dialog.
			        final CharSequence[] items = {"Hapus", "Batal"};
			 
			        builder.setItems(items, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int item) {
		                    if (item == 0) {
		                    	// Clearing both fields means a post made from here carries no tags
		                    	// and no names line.
		                    	withFriends = "";
		                    	taggedId = null;
								txtWithFriends.setText("");
		                    }else if(item == 1){
		                    	dialog.dismiss();
		                    }
						}
					});
					builder.show();
				}
				break;
			case R.id.img:
				if(image!=null){
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	
			        final CharSequence[] items = {"Hapus", "Batal"};
			 
			        builder.setItems(items, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int item) {
		                    if (item == 0) {
								// Removing the photo turns the post back into a text post: no
								// bitmap, an empty pic so none is sent, and type "Text".
								img.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_transparent));
								image = null;
								pic   = "";
								type  = "Text";
		                    }else if(item == 1){
		                    	dialog.dismiss();
		                    }
						}
					});
					builder.show();
				}
				break;
			case R.id.btnPublic :
				// Each privacy button records its id and then leaves this screen through
				// goToStatusUpdateFragment.
				privacyId = PUBLIC;
				goToStatusUpdateFragment();
				break;
			case R.id.btnFriend :
				privacyId = FRIENDS;
				goToStatusUpdateFragment();
				break;
			case R.id.btnSelf :
				privacyId = PRIVACY;
				goToStatusUpdateFragment();
				break;
			case R.id.rightMenu:
				if(isValidationSuccess()){
					UserModel userModel = new UserModel();
					
					userModel.setUserId(PreferenceStore.getUserId(getActivity()));
					userModel.setStatus(txtStatusUpdate.getText().toString());
					userModel.setType(type);
					// An empty pic is not set at all, leaving the UserModel's own value.
					if(!pic.equals("")){
						userModel.setPic(pic);
					}
					if(taggedId != null){
						// Arrays.toString gives a bracketed, comma-separated list: ids 7 and 9 are
						// sent as "[7, 9]".
						String taggedIdString = Arrays.toString(taggedId);
						userModel.setTaggedId(taggedIdString);
					}
					
					userModel.setPrivacyId(privacyId);
					
					WebService<WsModel> uploadStatusWs = new WebService<WsModel>(userModel, "https://www.socialapp.example/webapi/UserProfile/UpdateStatus", UserModel.class, WebService.TYPE_POST);
					AsyncWebServiceAdapter<WsModel> uploadStatusWsAdapter = new AsyncWebServiceAdapter<WsModel>();
					// The activity must implement WebServiceCheckTokenListener, since
					// getActivity() is cast to it here.
					uploadStatusWsAdapter.getResponseObjectWithCheckTokenExpired(uploadStatusWs, this, UPDATE_STATUS_RESPONSE, (WebServiceCheckTokenListener) getActivity());
							
					// The dialog stays up until onCallComplete handles the reply.
					showProgressDialog(getString(R.string.loading_prog_dialog_msg));
					
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Saves the current text and privacy id into the shared Bundle so the next screen keeps them,
	 * fills fragmentContainer with a new StatusUpdateFragment carrying that Bundle and the image,
	 * and then removes this fragment in a second transaction.
	 */
	private void goToStatusUpdateFragment(){
		bundle.putString("Status update",txtStatusUpdate.getText().toString()); 
		bundle.putInt("Privacy Id", privacyId);
		
		FragmentTransaction ft;
		FragmentManager		fm;
		
		fm		= getActivity().getSupportFragmentManager();
		ft      = fm.beginTransaction();
		
		StatusUpdateFragment statusUpdateFragment = new StatusUpdateFragment();
		statusUpdateFragment.setImage(image);
		statusUpdateFragment.setArguments(bundle);
		ft.replace(R.id.fragmentContainer, statusUpdateFragment);
		ft.commit();

		getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
	}
	
	/**
	 * Sets the photo shown in onCreateView and forwarded by goToStatusUpdateFragment; it must be
	 * called before the view is built to appear.
	 */
	public void setImage(Bitmap image){
		this.image = image;
	}
	
	/**
	 * Sets the model whose image onCreateView loads into the avatar.
	 */
	public void setProfileImage(ProfileImageModel profileImage){
		this.profileImage = profileImage;
	}

}
