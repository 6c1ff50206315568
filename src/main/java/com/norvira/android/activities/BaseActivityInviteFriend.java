/*
 * Base activity for screens that keep a friend list in a sliding pane behind the main content and
 * show a custom action bar whose plus icon opens a group-creation fragment. onCreate copies the
 * stored token into a shared static constant, installs the behind pane, configures the menu and
 * the bar, and wires the icon. Subclasses call the toast, progress-dialog, alert and logging
 * helpers; the progress dialog is the only per-instance state these helpers keep, and onPause
 * closes it. When a web service reports an expired token, onExpiredToken runs forceLogout, which
 * clears the social session and stored login data and starts MainActivity as the root of a fresh
 * task.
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
import com.norvira.android.ui.fragments.group.GroupAddNewFragment;
import com.norvira.android.ws.WebServiceCheckTokenListener;

public class BaseActivityInviteFriend extends SlidingFragmentActivity implements
		WebServiceCheckTokenListener {

	/*
	 * =======================================================================
	 * Global Variables
	 * =======================================================================
	 */


	private ProgressDialog progressDialog;

	TextView txtName;
	ImageView  plus_Image, leftMenuButton,
			rightMenuButton;

	// Dynamic fragment
	protected Fragment listFrag;

	/**
	 * Flag values for the visibility field below, which starts at VISIBLE.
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
		// Super must run first because the sliding-menu base builds its helper there, and
		// setBehindContentView below depends on it; right after, the stored token is copied into a
		// static constant shared by every screen, so it is refreshed on each creation.
		super.onCreate(savedInstanceState);

		// Get Token
		AttributeSet.Constants.TOKEN_STRING = PreferenceStore
				.getToken(BaseActivityInviteFriend.this);

		// Behind View
		setBehindContentView(R.layout.menu_frame_options);
		// On a fresh start a FriendListFragment goes into the behind pane; on a restore the
		// fragment manager re-creates the fragment it committed before, so it is only looked up
		// and kept in listFrag instead of being added again.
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
			// A failure here is only logged and creation continues; the empty-string concatenation
			// turns a null exception message into the text null.
			PreferenceStore.getInstance().initializeWithContext(
					BaseActivityInviteFriend.this);
		} catch (Exception e) {
			Log.e("Norvira", "" + e.getMessage());
		}

		// Customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		// The shadow and the offset come from resources; a fade of 0.35 dims the behind pane by
		// that fraction while it slides, and full-screen touch mode lets a swipe anywhere on the
		// content open the menu.
		sm.setShadowDrawable(R.drawable.toggle_settings);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		// Title and home are hidden, and setDisplayOptions replaces the whole flag mask with
		// DISPLAY_SHOW_CUSTOM, so only the custom layout is shown in the bar.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.fragment_title_group_list);
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);

		// The icon belongs to the custom bar layout, so this lookup works only after setCustomView
		// above; it starts with the inactive check drawable.
		plus_Image = (ImageView) findViewById(R.id.image_plus);
		plus_Image.setImageDrawable(getResources().getDrawable(
				R.drawable.check_on_list_nonactive));
		plus_Image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each tap swaps a new GroupAddNewFragment into menuFragmentContainer; the
				// transaction is not added to the back stack, so Back does not undo the swap, and
				// commit applies it asynchronously.
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				GroupAddNewFragment groupAddNewFragment = new GroupAddNewFragment();
				ft.replace(R.id.menuFragmentContainer, groupAddNewFragment);
				ft.commit();

			}
		});
	}

	@Override
	protected void onPause() {
		// The dialog is dismissed before super.onPause, so a showing dialog does not outlive the
		// window it is attached to.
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
		// The application context ties the toast to the app rather than to this activity, so
		// forceLogout can still show one after finish.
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
		// The dialog is indeterminate and cancelable, so Back closes it. The field holds only the
		// latest dialog: close the previous one before showing another, or closeProgressDialog can
		// no longer reach it.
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
		// Does nothing when there is no dialog or it is no longer showing, for example after the
		// user cancelled it; in that case the reference stays until the next show overwrites it.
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
		MessageBox.alert(msg, BaseActivityInviteFriend.this, true);
	}

	/**
	 * Logs the debug message in the LogCat
	 * 
	 * @param obj
	 */
	public void log(Object obj) {
		// Concatenation logs a null argument as the text null instead of throwing; getClass gives
		// the runtime subclass as the log source.
		Logger.debug(getClass(), "" + obj);
	}

	protected void logInfo(String obj) {
		Logger.info(getClass(), obj);
	}

	protected void logError(String obj) {
		Logger.error(getClass(), obj);
	}

	protected void forceLogout() {

		// The logout order is: close the Facebook session and erase its cached token, reset the
		// stored login to an empty LoginModel, drop the profile image list, clear the stored
		// details, and then leave.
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
		// CLEAR_TASK works only together with NEW_TASK; it removes every activity in the task, so
		// MainActivity becomes the root and Back cannot reach a logged-in screen.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);

		shortToast("Sesi login anda habis, silahkan untuk login kembali!");
	}

	/**
	 * Acts only while the store reports a logged-in user; otherwise the callback is ignored and no
	 * second logout runs.
	 */
	@Override
	public void onExpiredToken() {
		// Token expired, go to login page again
		if (PreferenceStore.isUserLoggedIn(getApplicationContext())) {
			forceLogout();
		}
	}

}
