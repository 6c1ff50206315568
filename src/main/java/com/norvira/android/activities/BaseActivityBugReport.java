/*
 * Base screen for the bug-report section: it sets the sliding menu's behind layout and a custom
 * title bar but adds no fragment to the menu itself, and offers toasts, logging and the
 * expired-token logout.
 */
package com.norvira.android.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.norvira.android.models.LoginModel;
import com.norvira.android.ws.WebServiceCheckTokenListener;

public class BaseActivityBugReport extends SlidingFragmentActivity implements WebServiceCheckTokenListener {

	protected Fragment listFrag;
	public static int VISIBLE = 1,IN_VISIBLE = 0;
	ImageView leftMenuButton;
	ImageView rightMenuButton;
	ImageView plus_Image;
	TextView txtName;
	private ProgressDialog progressDialog;
	int visibility = VISIBLE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Refreshed from preferences on each onCreate into a process-wide static.
		AttributeSet.Constants.TOKEN_STRING = PreferenceStore.getToken(this);
	
		setBehindContentView(R.layout.menu_frame_options);

		// Initialization errors are logged with their stack trace and otherwise ignored, so the
		// sliding menu setup still runs.
		try {
			PreferenceStore.getInstance().initializeWithContext(this);
		} catch (Exception e) {
			Log.e("Norvira", String.valueOf(e.getMessage()), e);
		}

		// Same shadow, offset, fade and full-screen touch mode as the other base screens, so the
		// menu looks and behaves alike.
		SlidingMenu sm = getSlidingMenu();

		sm.setShadowDrawable(R.drawable.toggle_settings);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		// The title bar layout is specific to bug reports; no views from it are looked up here.
		getSupportActionBar().setCustomView(R.layout.title_fragment_bug_report);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

	}
	
	protected void shortToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	protected void longToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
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
	 * Runs in this order: close an open Facebook session, reset stored login and details, finish,
	 * then start MainActivity in a cleared task; the toast uses the application context so it
	 * still shows after finish.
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

		Toast.makeText(getApplicationContext(), "Sesi login anda habis, silahkan untuk login kembali!", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Skips logout when the stored state already shows no login.
	 */
	@Override
	public void onExpiredToken() {
		if(PreferenceStore.isUserLoggedIn(this.getApplicationContext())) {
			forceLogout();
		}
	}
}
