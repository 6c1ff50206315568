/*
 * Runs one step of the profile setup flow, offering a skip button, a find-friends button and three
 * social buttons. Skip stores a completion flag in the default shared preferences and moves to
 * DashboardActivity. The other buttons write a "socialType" int into the arguments bundle this
 * fragment received. That same bundle then goes to a new ProfileInviteFragment, which replaces the
 * profileFragmentContainer and is pushed on the back stack. For the Twitter and mail buttons, a
 * missing access token starts the helper's authorize flow instead, and the matching auth-complete
 * callback later does the same fragment swap with the bundle already marked.
 */
package com.norvira.android.ui.fragments.profile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.norvira.android.R;
import com.norvira.android.activities.DashboardActivity;
import com.norvira.android.app.FacebookActivity;
import com.norvira.android.app.GmailApp;
import com.norvira.android.app.TwitterApp;
import com.norvira.android.helpers.GmailHelper;
import com.norvira.android.helpers.TwitterHelper;
import com.norvira.android.ui.basefragment.BaseFragment;

public class ProfileAccountFragment extends BaseFragment implements View.OnClickListener, TwitterApp.OnTwitterAuthListener, GmailApp.OnGmailAuthListener{

	
	Button btnLewati,btnCariTeman;
	/**
	 * Arguments from getArguments(), changed in place and passed on as-is, so every key already in
	 * it reaches ProfileInviteFragment along with socialType.
	 */
	Bundle args;
	ImageView btnFacebook;
	ImageView btnTwitter;
	ImageView btnEmail;
	private SharedPreferences prefs;
	
	public ProfileAccountFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		args = getArguments();
		// Same store the skip branch writes "Profile_Complete" into.
		prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view =  inflater.inflate(R.layout.fragment_profile_akun, container, false);
		
		btnLewati = (Button)view.findViewById(R.id.btnLewati);
		btnLewati.setOnClickListener(this);
		
		btnCariTeman = (Button)view.findViewById(R.id.btnCariTeman);
		btnCariTeman.setOnClickListener(this);
		
		btnFacebook = (ImageView)view.findViewById(R.id.btnFacebook);
		btnFacebook.setOnClickListener(this);

		btnTwitter = (ImageView)view.findViewById(R.id.btnTwitter);
		btnTwitter.setOnClickListener(this);

		btnEmail = (ImageView)view.findViewById(R.id.btnMail);
		btnEmail.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		
		// Each branch matches the clicked view's id against a stored button's id, so only one
		// branch runs per click.
		if(v.getId() == btnLewati.getId()){
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("Profile_Complete",true);
			// commit() writes synchronously, so the flag is stored before the dashboard opens.
			edit.commit();
			// finish() only schedules the end of the activity, so getActivity() still works for
			// starting the dashboard on the next lines.
			this.getActivity().finish();
			Intent myIntent = new Intent(getActivity(), DashboardActivity.class);
			this.getActivity().startActivity(myIntent);
		}else if(v.getId() == btnCariTeman.getId()){
			
			// socialType 0 marks the find-friends path; the social paths below use 2 and 3.
			args.putInt("socialType", 0);
			FragmentTransaction transaction=getActivity().getSupportFragmentManager().beginTransaction();
			ProfileInviteFragment profileInviteFragment= new ProfileInviteFragment();
			profileInviteFragment.setArguments(args);
			transaction.replace(R.id.profileFragmentContainer, profileInviteFragment);
			// Back from the invite screen returns to this fragment instead of leaving the setup
			// flow.
			transaction.addToBackStack(null);
			transaction.commit();
	
		}else if(v.getId() == btnFacebook.getId()){
			// This branch sets no socialType and hands control to a separate activity.
			Intent i = new Intent(getActivity(), FacebookActivity.class);
			startActivity(i);
		}else if(v.getId() == btnTwitter.getId()){
			// Set before the token check so that both the immediate swap and the later
			// onTwitterAuthComplete pass a bundle holding 2.
			args.putInt("socialType", 2);

			TwitterHelper twitterHelper = new TwitterHelper(getActivity(), this);
			if (twitterHelper.hasAccessToken()) {
				FragmentTransaction transaction=getActivity().getSupportFragmentManager().beginTransaction();
				ProfileInviteFragment profileInviteFragment= new ProfileInviteFragment();
				profileInviteFragment.setArguments(args);
				// The tag lets the invite fragment be found with findFragmentByTag; the mail path
				// adds it without a tag.
				transaction.replace(R.id.profileFragmentContainer, profileInviteFragment, "ProfileInviteFragment");
				transaction.addToBackStack(null);
				transaction.commit();
			} else {
				// This fragment was passed to the helper as listener, so the outcome comes back
				// through onTwitterAuthComplete or onTwitterAuthError.
				twitterHelper.authorize();
			}
		}else if(v.getId() == btnEmail.getId()){

			args.putInt("socialType", 3);
			
			GmailHelper gmailHelper = new GmailHelper(getActivity(), this);
			if (gmailHelper.hasAccessToken()) {
				FragmentTransaction transaction=getActivity().getSupportFragmentManager().beginTransaction();
				ProfileInviteFragment profileInviteFragment= new ProfileInviteFragment();
				profileInviteFragment.setArguments(args);
				transaction.replace(R.id.profileFragmentContainer, profileInviteFragment);
				transaction.addToBackStack(null);
				transaction.commit();
			} else {
				gmailHelper.authorize();
			}
		}
	}

	@Override
	public void onTwitterAuthComplete(String value) {
		// Repeats the token-present swap, using args that onClick already marked with socialType
		// 2.
		FragmentTransaction transaction=getActivity().getSupportFragmentManager().beginTransaction();
		ProfileInviteFragment profileInviteFragment= new ProfileInviteFragment();
		profileInviteFragment.setArguments(args);
		transaction.replace(R.id.profileFragmentContainer, profileInviteFragment, "ProfileInviteFragment");
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * A failed authorization leaves the user on this screen without any message.
	 */
	@Override
	public void onTwitterAuthError(String value) {
		
	}

	@Override
	public void onGmailAuthComplete(String value) {
		System.out.println("*************** GMAIL AUTH COMPLETED");
		FragmentTransaction transaction=getActivity().getSupportFragmentManager().beginTransaction();
		ProfileInviteFragment profileInviteFragment= new ProfileInviteFragment();
		profileInviteFragment.setArguments(args);
		transaction.replace(R.id.profileFragmentContainer, profileInviteFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onGmailAuthError(String value) {
		
	}

}
