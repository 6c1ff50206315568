/*
 * Hosts a status update screen for a group or user context, selected by the "type" and
 * "groupUserId" intent extras. onCreate refreshes the shared static token and reads both extras.
 * Then, on first creation only, it adds StatusUpdateActivityFragment for type 0, or
 * StatusUpdateGroupFragment for any other type, into fragmentContainer of the reused
 * activity_search layout. Both fragments get a null image before being attached. Expired tokens
 * reported through WebServiceCheckTokenListener trigger forceLogout while a user is logged in,
 * which closes any open Session, clears login state and restarts MainActivity in a cleared task.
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
import com.norvira.android.ui.fragments.feeds.StatusUpdateActivityFragment;
import com.norvira.android.ui.fragments.feeds.StatusUpdateGroupFragment;
import com.norvira.android.ws.WebServiceCheckTokenListener;

/**
 * Menampilkan "StatusUpdate" pada StatusUpdateActivityFragment (type 0) atau StatusUpdateGroupFragment.
 * Lihat kedua fragment tersebut untuk rincian.
 *
 */
public class StatusUpdateGroupActivity extends SherlockFragmentActivity implements WebServiceCheckTokenListener{
	
	/**
	 * Extras of the launching intent; assigned on every creation, including recreations that
	 * return early.
	 */
	private Bundle bundle;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        AttributeSet.Constants.TOKEN_STRING = PreferenceStore.getToken(this);
        
        bundle = getIntent().getExtras();
        
        // Here we receive from Intent Extras
        int groupUserId = bundle.getInt("groupUserId");
        int type = bundle.getInt("type");
        
        // On recreation the fragment manager restores the existing fragment.
        if (savedInstanceState != null) {
        	return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        
        // type 0 uses the activity fragment, any other type the group fragment
        if(type == 0) {
        	StatusUpdateActivityFragment statusUpdateFragment = new StatusUpdateActivityFragment(groupUserId);
        	statusUpdateFragment.setImage(null);
        	transaction.add(R.id.fragmentContainer, statusUpdateFragment);
        	transaction.commit();
        }
        else {
        	// For example, type 2 reaches this branch and the group fragment receives both
        	// groupUserId and 2, while the type 0 branch passes only groupUserId.
        	StatusUpdateGroupFragment statusUpdateFragment = new StatusUpdateGroupFragment(groupUserId, type);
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
