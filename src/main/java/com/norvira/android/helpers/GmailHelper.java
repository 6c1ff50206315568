/*
 * Wraps a GmailApp created with a fixed "anonymous" key and secret, passing authorization and
 * token checks straight through and loading contacts off the main thread. fetchGmailContacts calls
 * getFollowers in an AsyncTask and hands the list, or null on any exception, to the registered
 * listener on the main thread.
 */
package com.norvira.android.helpers;

import android.app.Activity;
import android.os.AsyncTask;

import com.norvira.android.app.GmailApp;
import com.norvira.android.app.GmailApp.OnGmailAuthListener;
import com.norvira.android.models.SocialUserModel;

import java.util.List;

public class GmailHelper {
	
	private GmailApp gmail;
	private Activity context;
	
	private OnFetchGmailContactsListener fetchGmailContactsListener;
	
	public GmailHelper(Activity activity, OnGmailAuthListener gmailOAuthListener) {
		
		context = activity;	
			
		gmail = new GmailApp(context, "anonymous", "anonymous");
		
		setOnGmailOAuthListener(gmailOAuthListener);
	}
	
	/**
	 * With this constructor, no auth listener is forwarded to GmailApp.
	 */
	public GmailHelper(Activity activity) {
		context = activity;	
		
		gmail = new GmailApp(context, "anonymous", "anonymous");
		
	}

	private void setOnGmailOAuthListener(OnGmailAuthListener gmailAuthListener) {
		gmail.setOnGmailAuthListener(gmailAuthListener);
	}
	
	public void setOnFetchGmailContactListener(OnFetchGmailContactsListener listener) {
		fetchGmailContactsListener = listener;
	}

	public boolean hasAccessToken() {
		return (gmail.hasAccessToken());
	}
	
	public void authorize() {
		gmail.authorize();
	}
	
	/**
	 * The listener must be set through setOnFetchGmailContactListener before results arrive,
	 * because onPostExecute calls it without a null check.
	 */
	public void fetchGmailContacts() {
		
		new AsyncTask<Void, Void, List<SocialUserModel>> () {
			
			@Override
			protected List<SocialUserModel> doInBackground(Void... params) {
				
				List<SocialUserModel> socialUsers;
				try {
					socialUsers = gmail.getFollowers();
				} catch (Exception e) {
					e.printStackTrace();
					socialUsers = null;
				}
				
				return socialUsers;
			}
			
			@Override
			protected void onPostExecute(List<SocialUserModel> socialUsers) {
				
				fetchGmailContactsListener.onFetchGmailContacts(socialUsers);
				
			}
			
		}.execute();
		
	}
	
	public interface OnFetchGmailContactsListener {
		
		public void onFetchGmailContacts(List<SocialUserModel> socialUsers);
	}
	
}
