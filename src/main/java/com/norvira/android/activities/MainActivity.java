package com.norvira.android.activities;

import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.norvira.android.R;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.ui.fragments.login.StartupFragment;
import com.norvira.android.ws.WebServiceCheckTokenListener;

/**
 * The launcher and the host of the login screens, which take turns in fragmentContainerBody.
 * Every logout comes back here.
 */
public class MainActivity extends SherlockFragmentActivity implements WebServiceCheckTokenListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AttributeSet.Constants.TOKEN_STRING = PreferenceStore.getToken(this);
		try {
			PreferenceStore.getInstance().initializeWithContext(this);
		} catch (Exception e) {
			Log.e("Norvira", "" + e.getMessage());
		}
		setContentView(R.layout.activity_main);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragmentContainerBody, new StartupFragment()).commit();
		}
	}

	@Override
	public void onExpiredToken() {
		// No one is logged in on these screens.
	}
}
