/*
 * Base screen that sets up a sliding menu whose behind view holds a friend list, a custom action
 * bar with the user's name and two menu buttons, progress dialogs, toasts, logging helpers and
 * analytics start/stop. When a web call reports an expired token, onExpiredToken logs the user out
 * through forceLogout, which clears stored login data and restarts at MainActivity.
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
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.norvira.android.R;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.Logger;
import com.norvira.android.helpers.MessageBox;
import com.norvira.android.helpers.Utils;
import com.norvira.android.models.LoginModel;
import com.norvira.android.ui.fragments.feeds.FeedsListFragment;
import com.norvira.android.ui.fragments.feeds.FriendListFragment;
import com.norvira.android.ws.WebServiceCheckTokenListener;

public class BaseActivity extends SlidingFragmentActivity implements WebServiceCheckTokenListener {

	protected Fragment listFrag;
	public static int VISIBLE = 1, IN_VISIBLE = 0;
	ImageView leftMenuButton, rightMenuButton;
	TextView txtName;
	private ProgressDialog progressDialog;
	int visibility = VISIBLE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The stored token is copied into a process-wide static on every onCreate, refreshing it
		// from preferences.
		AttributeSet.Constants.TOKEN_STRING = PreferenceStore.getToken(this);

		setBehindContentView(R.layout.menu_frame_options);
		// On re-creation the menu fragment is already restored by the fragment manager, so it is
		// looked up instead of being added a second time.
		if (savedInstanceState == null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			listFrag = new FeedsListFragment();
			ft.replace(R.id.menuFrameOptions, new FriendListFragment());
			ft.commit();
		} else {
			listFrag = this.getSupportFragmentManager().findFragmentById(R.id.menuFrameOptions);
		}

		// A failure here is only logged; onCreate continues with the rest of the setup.
		try {
			PreferenceStore.getInstance().initializeWithContext(this);
		} catch (Exception e) {
			Log.e("Norvira", "" + e.getMessage());
		}

		SlidingMenu sm = getSlidingMenu();

		sm.setShadowDrawable(R.drawable.toggle_settings);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.top_bar_layout);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		txtName = (TextView) findViewById(R.id.nameText);
		// First and last name are joined by one space; a missing value would appear as the text
		// null.
		txtName.setText(PreferenceStore.getUserFirstName(getApplicationContext()) + " " + PreferenceStore.getUserLastName(getApplicationContext()));

		leftMenuButton = (ImageView) findViewById(R.id.leftMenu);
		leftMenuButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toggle();
			}
		});

		// If any sliding menu is open it is closed; otherwise the secondary menu opens, so the
		// button acts as a toggle.
		rightMenuButton = (ImageView) findViewById(R.id.rightMenu);
		rightMenuButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (getSlidingMenu().isMenuShowing()) {
					toggle();
				} else {
					showSecondaryMenu();
				}
			}
		});
	}

	/**
	 * The dialog is dismissed before the activity pauses so it does not stay attached to a window
	 * being left.
	 */
	@Override
	protected void onPause() {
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
	 * Indeterminate and cancelable by the user; the field keeps only the most recent dialog, which
	 * closeProgressDialog dismisses.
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
	 * Does nothing when no dialog is showing; after dismissal the field is cleared so a repeat
	 * call has no effect.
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

	@Override
	public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	/**
	 * The Facebook session and stored login are cleared before MainActivity starts, and the
	 * new-task plus clear-task flags drop every screen below it so Back cannot return to a
	 * logged-in page.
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
	 * Acts only while the user is still marked as logged in, so a second expiry report after
	 * logout does nothing.
	 */
	@Override
	public void onExpiredToken() {
		if(PreferenceStore.isUserLoggedIn(this.getApplicationContext())) {
			forceLogout();
		}
	}
}
