/*
 * Base activity for screens with a sliding side menu and a custom action-bar title. onCreate
 * copies the saved token into a shared constant and fills the menu frame on first creation. It
 * also styles the menu and wires the plus icon to swap in a group-creation form. The helpers share
 * one progress-dialog field, which onPause closes. When a web-service call reports an expired
 * token, a logged-in user is signed out: the Facebook session and stored details are cleared and
 * the login activity restarts in a fresh task.
 */
package com.norvira.android.ui.basefragment;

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
import com.norvira.android.activities.MainActivity;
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

public class BaseActivityGroup extends SlidingFragmentActivity implements
		WebServiceCheckTokenListener {

	public static int VISIBLE = 1;
	public static int IN_VISIBLE = 0;
	int visibility = VISIBLE;
	ImageView leftMenuButton, rightMenuButton, plus_Image,leftSeparator;
	
	TextView txtName, title_id;
	/**
	 * Progress dialog for any perceived long operations
	 */
	private ProgressDialog progressDialog;

	/**
	 * Set in onCreate: a new FeedsListFragment on first creation, otherwise whatever the manager
	 * holds in the menu frame, which can be null.
	 */
	protected Fragment listFrag;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Initilize your Token String from SharedPreferences
		AttributeSet.Constants.TOKEN_STRING = PreferenceStore.getToken(this);
		setBehindContentView(R.layout.menu_frame_options);
		// Only on first creation; on restore the manager re-adds the committed fragment itself, so
		// committing again would stack a duplicate.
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

		try {
			PreferenceStore.getInstance().initializeWithContext(this);
		} catch (Exception e) {
			// getMessage can be null; the empty-string prefix keeps Log.e from receiving null, and
			// the activity carries on after the failure.
			Log.e("Norvira", "" + e.getMessage());
		}
		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowDrawable(R.drawable.toggle_settings);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		// Full-screen touch mode lets a swipe anywhere on the content open the menu.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		getSupportActionBar().setDisplayShowHomeEnabled(false);

		getSupportActionBar().setCustomView(R.layout.fragment_title_group_list);
		// setDisplayOptions with a single flag turns off every other display option, so only the
		// custom title layout shows.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		// These views live in the custom action-bar layout, so the lookups must come after
		// setCustomView.
		title_id= (TextView) findViewById(R.id.title_id);
		leftSeparator=(ImageView) findViewById(R.id.leftSeparator);
		plus_Image = (ImageView) findViewById(R.id.image_plus);
		
		plus_Image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// This listener hides the plus icon and separator while the form is shown and
				// never shows them again.
				plus_Image.setVisibility(View.GONE);
				leftSeparator.setVisibility(View.GONE);
				title_id.setText("Buat Group Baru");
				FragmentTransaction tran = getSupportFragmentManager()
						.beginTransaction();

				GroupAddNewFragment group1 = new GroupAddNewFragment();
				// Not added to the back stack, so Back does not return to the previous fragment.
				tran.replace(R.id.menuFragmentContainer, group1);
				tran.commit();
			}
		});
		

	}

	@Override
	protected void onPause() {
		closeProgressDialog();
		super.onPause();
	}

	/**
	 * Show informative messages to the user
	 * 
	 * @param message
	 */
	protected void shortToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Show informative messages to the user
	 * 
	 * @param message
	 */
	protected void longToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Display progress dialog with message
	 * 
	 */
	protected void showProgressDialog() {
		// Indeterminate and cancelable. Each call overwrites the field, so only the latest dialog
		// is closed later.
		progressDialog = ProgressDialog.show(this, "Please wait", "", true,
				true);
		Utils.displayAnimatedPD(progressDialog, this);
	}

	/**
	 * Display progress dialog with message
	 * 
	 * @param message
	 */
	protected void showProgressDialog(String message) {
		progressDialog = ProgressDialog.show(this, "Please wait", message,
				true, true);
		Utils.displayAnimatedPD(progressDialog, this);
	}

	/**
	 * Close progress dialog safely
	 * 
	 */
	protected void closeProgressDialog() {
		// The field is cleared only when a showing dialog is dismissed; a dialog that is already
		// hidden stays referenced.
		if ((progressDialog != null) && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Alert dialog to block users from further using the application until they
	 * act on it
	 * 
	 * @param message
	 */
	protected void alert(Object message) {
		MessageBox.alert(message, this, true);
	}

	/**
	 * Sugar for debug
	 * 
	 * @param msg
	 */
	public void log(Object msg) {
		Logger.debug(getClass(), msg + "");
	}

	/**
	 * Sugar for info
	 * 
	 * @param msg
	 */
	protected void logInfo(String msg) {
		Logger.info(getClass(), msg);
	}

	/**
	 * Sugar for error
	 * 
	 * @param msg
	 */
	protected void logError(String msg) {
		Logger.error(getClass(), msg);
	}

	/**
	 * Force user to login again
	 */
	protected void forceLogout() {

		Session session = Session.getActiveSession();
		// Closes the Facebook session only if one is open, also clearing its cached token.
		if (session != null && session.isOpened()) {
			session.closeAndClearTokenInformation();
		}

		// Reset loginData
		PreferenceStore.setLoginData(getApplicationContext(), new LoginModel());
		PreferenceStore.getInstance().setProfileImageList(null);
		PreferenceStore.clearDetails(getApplicationContext());
		finish();
		Intent login = new Intent(getApplicationContext(), MainActivity.class);
		// CLEAR_TASK with NEW_TASK removes every other activity in the task, so Back cannot return
		// to a signed-in screen.
		login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(login);

		Toast.makeText(getApplicationContext(),
				"Sesi login anda habis, silahkan untuk login kembali!",
				Toast.LENGTH_LONG).show();

	}

	@Override
	public void onExpiredToken() {

		// Only a user recorded as logged in is signed out; otherwise the callback does nothing.
		if (PreferenceStore.isUserLoggedIn(getApplicationContext())) {
			forceLogout();
		}
	}
}
