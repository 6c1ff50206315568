/*
 * Base activity for detail screens: it puts a friend list in a sliding pane behind the content and
 * shows the activities-detail layout as the only content of the action bar. onCreate publishes the
 * stored token through a static constant, sets up the behind pane and the bar, and initialises the
 * preference store. Subclasses get helpers for toasts, progress dialogs, alerts and logging, and a
 * progress dialog field that onPause closes. An expired-token callback from the web layer leads to
 * forceLogout, which wipes the session and login data and restarts the task at MainActivity.
 */
package com.norvira.android.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.SubMenu;
import com.facebook.Session;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.norvira.android.R;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.Logger;
import com.norvira.android.helpers.MessageBox;
import com.norvira.android.models.LoginModel;
import com.norvira.android.ui.fragments.feeds.FeedsListFragment;
import com.norvira.android.ui.fragments.feeds.FriendListFragment;
import com.norvira.android.ws.WebServiceCheckTokenListener;

public class BaseDetailActivity extends SlidingFragmentActivity implements
		WebServiceCheckTokenListener {

	/*
	 * =======================================================================
	 * Global Variables
	 * =======================================================================
	 */

	protected SubMenu subMenu1;

	private ProgressDialog progressDialog;

	TextView txtName;
	ImageView plus_Image, leftMenuButton, rightMenuButton;

	// Dynamic fragment
	protected Fragment listFrag;

	/**
	 * Flag values for visibility, which starts at VISIBLE.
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
		// Super must come first so the sliding-menu base creates its helper before
		// setBehindContentView; the token copied just after is a static shared by all screens and
		// is refreshed on each creation.
		super.onCreate(savedInstanceState);

		// Get Token
		AttributeSet.Constants.TOKEN_STRING = PreferenceStore
				.getToken(BaseDetailActivity.this);

		// Behind View
		setBehindContentView(R.layout.menu_frame_options);
		// Only a fresh start commits a FriendListFragment to the behind pane; after a restore the
		// manager has already re-created it, so the code looks it up into listFrag instead of
		// adding another.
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
			// Initialisation errors are logged and swallowed so the screen still opens; a null
			// message logs as the text null.
			PreferenceStore.getInstance().initializeWithContext(
					BaseDetailActivity.this);
		} catch (Exception e) {
			Log.e("Norvira", "" + e.getMessage());
		}

		// Customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		// A fade degree of 0.35 dims the behind pane by that fraction during the slide;
		// full-screen touch mode lets a swipe anywhere on the content pull the menu out.
		sm.setShadowDrawable(R.drawable.toggle_settings);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// setDisplayOptions replaces the entire flag mask, so after these calls the bar shows only
		// the detail custom view, with no title or home icon.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(
				R.layout.fragment_title_activities_detail);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);

	}

	@Override
	protected void onPause() {
		// Closing the dialog before super.onPause keeps a showing dialog from outliving this
		// window.
		closeProgressDialog();
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Nothing is inflated here; returning true keeps the options menu enabled, and it stays
		// empty unless a subclass adds items.
		return true;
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
		// The application context lets the toast outlive this activity, which forceLogout uses
		// after finish.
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
		// Indeterminate and cancelable, so Back closes it. Only the newest dialog is held in the
		// field; close the old one first, or it can no longer be dismissed through
		// closeProgressDialog.
		progressDialog = ProgressDialog.show(this, "Please wait", "", true,
				true);
	}

	/**
	 * Shows the progress dialog with a message
	 * 
	 * @param msg
	 */
	protected void showProgressDialog(String msg) {
		progressDialog = ProgressDialog.show(this, "Please wait", msg, true,
				true);
	}

	/**
	 * Closes the progress dialog
	 */
	protected void closeProgressDialog() {
		// Can be called at any time; it dismisses only a dialog that is still showing, and a
		// dialog the user cancelled keeps its reference until the next show replaces it.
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
		MessageBox.alert(msg, BaseDetailActivity.this, true);
	}

	/**
	 * Logs the debug message in the LogCat
	 * 
	 * @param obj
	 */
	public void log(Object obj) {
		// A null argument is logged as the text null; getClass names the concrete subclass as the
		// source.
		Logger.debug(getClass(), "" + obj);
	}

	protected void logInfo(String obj) {
		Logger.info(getClass(), obj);
	}

	protected void logError(String obj) {
		Logger.error(getClass(), obj);
	}

	protected void forceLogout() {

		// The Facebook session is closed and its cached token erased before the local login data,
		// the profile image list and the stored details are reset.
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
		// NEW_TASK together with CLEAR_TASK empties the whole task, so MainActivity starts as its
		// root and Back cannot return to a logged-in screen.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);

		shortToast("Sesi login anda habis, silahkan untuk login kembali!");
	}

	/**
	 * Runs forceLogout only while the store still reports a logged-in user; later expiry callbacks
	 * are ignored.
	 */
	@Override
	public void onExpiredToken() {
		// Token expired, go to login page again
		if (PreferenceStore.isUserLoggedIn(getApplicationContext())) {
			forceLogout();
		}
	}

}
