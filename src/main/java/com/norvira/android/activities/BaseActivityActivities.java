/*
 * Base screen for the activities section: it builds the same sliding menu with a friend-list
 * behind view as the general base screen, but its custom action bar holds a title and a plus
 * button that swaps the content container to the new-activity form. It also offers progress
 * dialogs, toasts, logging and the expired-token logout that clears stored login data and returns
 * to MainActivity.
 */
package com.norvira.android.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.facebook.Session;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.norvira.android.R;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.Logger;
import com.norvira.android.helpers.MessageBox;
import com.norvira.android.helpers.Utils;
import com.norvira.android.models.LoginModel;
import com.norvira.android.ui.fragments.activities.ActivitiesAddNew;
import com.norvira.android.ui.fragments.feeds.FeedsListFragment;
import com.norvira.android.ui.fragments.feeds.FriendListFragment;
import com.norvira.android.ws.WebServiceCheckTokenListener;

public class BaseActivityActivities extends SlidingFragmentActivity implements WebServiceCheckTokenListener {

	protected Fragment listFrag;
	public static int VISIBLE = 1,IN_VISIBLE = 0;
	ImageView leftMenuButton;
	ImageView rightMenuButton;
	ImageView plus_Image;
	ImageView leftSeparator;
	TextView title_bar_activities_detail;
	TextView txtName;
	private ProgressDialog progressDialog;
	int visibility = VISIBLE;
	
	@Override
	  protected void onResume() {
	    super.onResume();
	  }

	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AttributeSet.Constants.TOKEN_STRING = PreferenceStore.getToken(this);

		setBehindContentView(R.layout.menu_frame_options);
		// Only a fresh start adds the friend list; after re-creation the fragment manager has
		// restored it, so it is just looked up.
		if (savedInstanceState == null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			listFrag = new FeedsListFragment();
			ft.replace(R.id.menuFrameOptions, new FriendListFragment());
			ft.commit();
		} else {
			listFrag = this.getSupportFragmentManager().findFragmentById(R.id.menuFrameOptions);
		}

		
		
		try {
			PreferenceStore.getInstance().initializeWithContext(this);
		} catch (Exception e) {
			// String.valueOf turns a null message into the text null, and the exception is passed
			// so its stack trace is logged too.
			Log.e("Norvira", String.valueOf(e.getMessage()), e);
		}

		SlidingMenu sm = getSlidingMenu();
		
		sm.setShadowDrawable(R.drawable.toggle_settings);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.fragment_title_activities_list);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		title_bar_activities_detail = (TextView)findViewById(R.id.title_bar_activities_detail);
		leftSeparator = (ImageView)findViewById(R.id.leftSeparator);
		plus_Image = (ImageView)findViewById(R.id.image_plus);
		
		// Tapping plus hides the plus button and separator, retitles the bar and replaces the
		// content container with the new-activity form tagged Add; no back-stack entry is made, so
		// Back leaves the screen instead of restoring the list.
		plus_Image.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				plus_Image.setVisibility(View.GONE);
				leftSeparator.setVisibility(View.GONE);
				title_bar_activities_detail.setText("Buat Aktifitas Baru");
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction transactionFragment = fragmentManager.beginTransaction();
				ActivitiesAddNew postActivities = new ActivitiesAddNew();
				transactionFragment.replace(R.id.menuFragmentContainer, postActivities, "Add");
				transactionFragment.commit();
				
			}
		});
	}
	
	

	@Override
	protected void onPause() {
		// Closing the dialog before super.onPause keeps it from outliving the visible screen.
		closeProgressDialog();
		super.onPause();
	}

	protected void shortToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	protected void longToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Both overloads replace the tracked dialog, show it as indeterminate and cancelable, then
	 * hand it to Utils for animation.
	 */
	protected void showProgressDialog() {
		progressDialog = ProgressDialog.show(this, "Please wait", "", true, true);
		Utils.displayAnimatedPD(progressDialog, this);
	}

	protected void showProgressDialog(String msg) {
		progressDialog = ProgressDialog.show(this, "Please wait", msg, true, true);
		Utils.displayAnimatedPD(progressDialog, this);
	}

	/**
	 * A call with no showing dialog does nothing; the reference is cleared after dismissal.
	 */
	protected void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	protected void alert(Object msg) {
		MessageBox.alert(msg, this, true);
	}

	public void log(Object msg) {
		Logger.debug(this.getClass(), "" + msg);
	}

	protected void logInfo(String msg) {
		Logger.info(this.getClass(), msg);
	}

	protected void logError(String msg) {
		Logger.error(this.getClass(), msg);
	}

	/**
	 * Clears the Facebook session, resets stored login with an empty LoginModel and drops profile
	 * images and details before finishing; MainActivity then starts in a cleared task, so no
	 * earlier screen stays on the back stack.
	 */
	protected void forceLogout(){
		Session facebookSession = Session.getActiveSession();
		if(facebookSession!=null) {
			if(facebookSession.isOpened()) {
				facebookSession.closeAndClearTokenInformation();
			}
		}

		PreferenceStore.setLoginData(this.getApplicationContext(), new LoginModel());
		PreferenceStore.getInstance().setProfileImageList(null);
		PreferenceStore.clearDetails(getApplicationContext());

		finish();

		Intent i = new Intent(this.getApplicationContext(), MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		this.startActivity(i);

		shortToast("Sesi login anda habis, silahkan untuk login kembali!");
	}
	
	/**
	 * Reacts only while a login is recorded, so expiry reports that arrive after logout do not
	 * restart MainActivity again.
	 */
	@Override
	public void onExpiredToken() {
		if(PreferenceStore.isUserLoggedIn(this.getApplicationContext())) {
			forceLogout();
		}
	}
}
