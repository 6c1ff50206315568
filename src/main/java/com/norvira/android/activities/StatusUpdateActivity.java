/*
 * Hosts the status update screen. It reuses the activity_search layout, whose fragmentContainer
 * receives a StatusUpdateFragment on first creation. Before that, the stored token is copied into
 * the shared static AttributeSet.Constants.TOKEN_STRING. As a WebServiceCheckTokenListener, it
 * responds to an expired token while a user is logged in by calling forceLogout. That method
 * closes any open Session, clears login data and cached details, finishes, and starts MainActivity
 * in a new, cleared task.
 */
package com.norvira.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.facebook.Session;
import com.norvira.android.R;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.models.LoginModel;
import com.norvira.android.ui.fragments.feeds.StatusUpdateFragment;
import com.norvira.android.ws.WebServiceCheckTokenListener;

public class StatusUpdateActivity extends SherlockFragmentActivity implements WebServiceCheckTokenListener{

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        AttributeSet.Constants.TOKEN_STRING = PreferenceStore.getToken(this);
        
        // Runs only on first creation; the fragment manager restores the fragment after
        // recreation.
        if (savedInstanceState == null) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        StatusUpdateFragment statusUpdateFragment=new StatusUpdateFragment();
        // The fragment is given a null image before it is attached.
        statusUpdateFragment.setImage(null);
        transaction.add(R.id.fragmentContainer, statusUpdateFragment);
        transaction.commit();
        }
	}
	protected void forceLogout() {
		Session session = Session.getActiveSession();
		if (session != null) {
			if (session.isOpened() ) {
				session.closeAndClearTokenInformation();
			}
		}
		PreferenceStore.setLoginData(getApplicationContext(), new LoginModel());
        PreferenceStore.getInstance().setProfileImageList(null);
        PreferenceStore.clearDetails(getApplicationContext());
        finish();
        Intent logout = new Intent(getApplicationContext(),MainActivity.class);
        // Both flags are needed: CLEAR_TASK works only with NEW_TASK, and together they leave
        // MainActivity as the only screen in the task.
        logout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(logout);
        int toastLength = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(getApplicationContext(), "Sesi login anda habis, silahkan untuk login kembali!", toastLength);
        toast.show();
		
	}
	@Override
	public void onExpiredToken() {
		if (PreferenceStore.isUserLoggedIn(getApplicationContext())) {
			forceLogout();
		}
	}

}
