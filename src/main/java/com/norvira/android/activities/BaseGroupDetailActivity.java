/*
 * Base activity for group detail screens: it slides a friend list in from behind the content and
 * replaces the action bar with the group-detail custom layout, including a plus icon. onCreate
 * refreshes the static token constant from storage, fills the behind pane on a fresh start,
 * initialises the preference store, styles the sliding menu and bar, and attaches a listener to
 * the icon. Subclasses share the toast, animated progress-dialog, alert and logging helpers, with
 * the dialog closed in onPause. An expired-token callback ends in forceLogout, which clears the
 * session and stored login data and relaunches MainActivity in a cleared task.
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

public class BaseGroupDetailActivity extends SlidingFragmentActivity implements
		WebServiceCheckTokenListener {

	/*
	 * =======================================================================
	 * Global Variables
	 * =======================================================================
	 */

	private ProgressDialog progressDialog;

	TextView txtName;
	ImageView plus_Image, leftMenuButton, rightMenuButton;

	// Dynamic fragment
	protected Fragment listFrag;

	/**
	 * Flag values for the visibility field, which starts at VISIBLE.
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
		// super.onCreate must run before setBehindContentView because the sliding-menu base
		// prepares its helper there; the static token set next is shared by all screens and
		// refreshed on each creation.
		super.onCreate(savedInstanceState);

		// Get Token
		AttributeSet.Constants.TOKEN_STRING = PreferenceStore
				.getToken(BaseGroupDetailActivity.this);

		// Behind View
		setBehindContentView(R.layout.menu_frame_options);
		// A new FriendListFragment is committed only when there is no saved state; on a restore
		// the fragment manager has already rebuilt it, so it is fetched into listFrag instead.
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
			// Exceptions are logged under the Norvira tag and swallowed so the screen still
			// builds; a null message is printed as null.
			PreferenceStore.getInstance().initializeWithContext(
					BaseGroupDetailActivity.this);
		} catch (Exception e) {
			Log.e("Norvira", "" + e.getMessage());
		}

		// Customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		// The behind pane dims by a fraction of 0.35 as it slides, and full-screen touch mode lets
		// a swipe anywhere on the content open it.
		sm.setShadowDrawable(R.drawable.toggle_settings);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// With the title and home icon off, setDisplayOptions resets the mask to
		// DISPLAY_SHOW_CUSTOM alone, so only the group-detail layout appears.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar()
				.setCustomView(R.layout.fragment_title_group_detail);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);

		// image_plus comes from the custom bar layout, so this lookup must follow setCustomView or
		// it finds nothing.
		plus_Image = (ImageView) findViewById(R.id.image_plus);
		plus_Image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

	}

	@Override
	protected void onPause() {
		// A showing dialog is dismissed before super.onPause so it does not outlive its window.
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
		// The application context lets the toast appear even after the activity finishes, as in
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
		// The dialog is indeterminate and cancelable. Only the last dialog stays referenced, so
		// close an open one before calling again.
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
		// No-op when there is no dialog or it is already hidden; after a user cancel the stale
		// reference remains until the next show.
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
		MessageBox.alert(msg, BaseGroupDetailActivity.this, true);
	}

	/**
	 * Logs the debug message in the LogCat
	 * 
	 * @param obj
	 */
	public void log(Object obj) {
		// A null argument becomes the text null; getClass reports the concrete subclass.
		Logger.debug(getClass(), "" + obj);
	}

	protected void logInfo(String obj) {
		Logger.info(getClass(), obj);
	}

	protected void logError(String obj) {
		Logger.error(getClass(), obj);
	}

	protected void forceLogout() {

		// The Facebook session is closed and its token cache erased first, then the stored login,
		// the image list and the details are reset before the screen finishes.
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
		// CLEAR_TASK, valid only with NEW_TASK, empties the task, so MainActivity is the root and
		// no logged-in screen is left behind it.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);

		shortToast("Sesi login anda habis, silahkan untuk login kembali!");
	}

	/**
	 * Acts only while the store reports a logged-in user; a callback after logout changes nothing.
	 */
	@Override
	public void onExpiredToken() {
		// Token expired, go to login page again
		if (PreferenceStore.isUserLoggedIn(getApplicationContext())) {
			forceLogout();
		}
	}

}
