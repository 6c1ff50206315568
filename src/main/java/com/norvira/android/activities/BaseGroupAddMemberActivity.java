/*
 * Base activity for the add-member screen of a group: a friend list sits in the sliding pane
 * behind the content, and the action bar shows only a custom layout that holds a check container.
 * onCreate stores the current token in a static constant, fills the behind pane, styles the menu
 * and bar, and attaches a click listener to the container. Subclasses use the toast, animated
 * progress-dialog, alert and logging helpers; the single dialog reference is cleared in onPause. A
 * token-expiry callback triggers forceLogout, which clears the session and login data and opens
 * MainActivity as the root of a new task.
 */
package com.norvira.android.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.norvira.android.ui.fragments.feeds.FeedsListFragment;
import com.norvira.android.ui.fragments.feeds.FriendListFragment;
import com.norvira.android.ws.WebServiceCheckTokenListener;

public class BaseGroupAddMemberActivity extends SlidingFragmentActivity
		implements WebServiceCheckTokenListener {

	/*
	 * =======================================================================
	 * Global Variables
	 * =======================================================================
	 */

	private ProgressDialog progressDialog;

	TextView txtName;
	/**
	 * Despite its name, plus_Image is a LinearLayout, the bar_check_id container of the custom
	 * bar, not an image.
	 */
	LinearLayout plus_Image;
	ImageView leftMenuButton, rightMenuButton;

	// Dynamic fragment
	protected Fragment listFrag;

	/**
	 * Values for visibility; the field starts at VISIBLE.
	 */
	public static int VISIBLE = 1;
	public static int IN_VISIBLE = 0;

	int visibility = VISIBLE;

	/*
	 * =======================================================================
	 * Inherited Methods
	 * =======================================================================
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The sliding-menu base creates its helper in super.onCreate, which setBehindContentView
		// below needs; the token copied next into a static shared by all screens is refreshed on
		// every creation.
		super.onCreate(savedInstanceState);

		// Get Token
		AttributeSet.Constants.TOKEN_STRING = PreferenceStore
				.getToken(BaseGroupAddMemberActivity.this);

		// Behind View
		setBehindContentView(R.layout.menu_frame_options);
		// With no saved state a FriendListFragment is committed to the behind pane; on a restore
		// the manager has rebuilt it already, so it is just fetched into listFrag, avoiding a
		// second commit.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			listFrag = new FeedsListFragment();
			t.replace(R.id.menuFrameOptions, new FriendListFragment());
			t.commit();
		} else {
			listFrag = this.getSupportFragmentManager()
					.findFragmentById(R.id.menuFrameOptions);
		}

		// Preference store
		try {
			// A failure is logged and ignored so onCreate can finish; the concatenation prints a
			// null message as null.
			PreferenceStore.getInstance().initializeWithContext(
					BaseGroupAddMemberActivity.this);
		} catch (Exception e) {
			Log.e("Norvira", "" + e.getMessage());
		}

		// Customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		// The shadow and offset are resource-driven; 0.35 is the fraction by which the behind pane
		// dims while sliding, and full-screen touch mode opens the menu from a swipe anywhere on
		// the content.
		sm.setShadowDrawable(R.drawable.toggle_settings);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// setDisplayOptions overwrites every display flag with DISPLAY_SHOW_CUSTOM, leaving the
		// photo-collection layout as the only thing in the bar.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.user_new_photo_collection);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);

		// The container is part of the custom bar view, so it can be found only after
		// setCustomView has put that view in place.
		plus_Image = (LinearLayout) findViewById(R.id.bar_check_id);
		plus_Image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	@Override
	protected void onPause() {
		// Dismissing first keeps a showing dialog from outliving the window it belongs to.
		closeProgressDialog();
		super.onPause();
	}

	/*
	 * =======================================================================
	 * Custom Methods
	 * =======================================================================
	 */

	/**
	 * Shows the alert as a Toast with the length of short
	 * 
	 * @param msg
	 */
	protected void shortToast(String msg) {
		// The application context means the toast survives the activity finishing, as happens in
		// forceLogout.
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the alert as a Toast with the length of long
	 * 
	 * @param msg
	 */
	protected void longToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows the progress dialog
	 */
	protected void showProgressDialog() {
		// Indeterminate and cancelable. Each call replaces the field, so a dialog still open from
		// an earlier call can no longer be closed here; close before showing again.
		progressDialog = ProgressDialog.show(this, "Please wait", "", true,
				true);
		Utils.displayAnimatedPD(progressDialog, this);
	}

	/**
	 * Shows the progress dialog with a message
	 * 
	 * @param msg
	 */
	protected void showProgressDialog(String msg) {
		progressDialog = ProgressDialog.show(this, "Please wait", msg, true,
				true);
		Utils.displayAnimatedPD(progressDialog, this);
	}

	/**
	 * Closes the progress dialog
	 */
	protected void closeProgressDialog() {
		// Dismisses only a dialog that is still showing; after a user cancel the reference remains
		// until the next show replaces it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Shows an alert dialog with a message
	 * 
	 * @param msg
	 */
	protected void alert(Object msg) {
		MessageBox.alert(msg, BaseGroupAddMemberActivity.this, true);
	}

	/**
	 * Logs the debug message in the LogCat
	 * 
	 * @param obj
	 */
	public void log(Object obj) {
		// Logs a null argument as null rather than throwing; the tag source is the runtime
		// subclass.
		Logger.debug(getClass(), "" + obj);
	}

	protected void logInfo(String obj) {
		Logger.info(getClass(), obj);
	}

	protected void logError(String obj) {
		Logger.error(getClass(), obj);
	}

	protected void forceLogout() {

		// Logout first closes the Facebook session and erases its cached token, then resets the
		// stored login, the profile image list and the details, and only then leaves the screen.
		Session session = Session.getActiveSession();

		if (session != null && session.isOpened()) {
			session.closeAndClearTokenInformation();
		}

		PreferenceStore.setLoginData(getApplicationContext(),
				new LoginModel());
		PreferenceStore.getInstance().setProfileImageList(null);

		PreferenceStore.clearDetails(getApplicationContext());

		finish();

		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		// CLEAR_TASK needs NEW_TASK; together they drop every activity in the task, so
		// MainActivity becomes the root and Back cannot reach a logged-in screen.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);

		shortToast("Sesi login anda habis, silahkan untuk login kembali!");
	}

	/**
	 * Logs out only while the store reports a logged-in user, so callbacks that arrive after
	 * logout are ignored.
	 */
	@Override
	public void onExpiredToken() {
		// Token expired, go to login page again
		if (PreferenceStore.isUserLoggedIn(getApplicationContext())) {
			forceLogout();
		}
	}

}
