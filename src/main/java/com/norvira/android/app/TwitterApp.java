package com.norvira.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.norvira.android.models.SocialUserModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import twitter4j.PagableResponseList;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * The user's Twitter account through twitter4j, signed in with OAuth for the consumer key and
 * secret the caller passes. The access token is kept in the app's preferences, so a later
 * instance is signed in too. Every call but authorize runs on the calling thread.
 */
public class TwitterApp {

	private static final String PREFS_NAME = "Twitter_Preferences";
	private static final String PREF_ACCESS_TOKEN = "access_token";
	private static final String PREF_ACCESS_TOKEN_SECRET = "access_token_secret";
	private static final String PREF_USER_ID = "user_id";
	private static final int FOLLOWERS_PAGE_SIZE = 200;

	private Activity context;
	private Twitter twitter;
	private SharedPreferences prefs;
	private OnTwitterAuthListener listener;

	public TwitterApp(Activity context, String consumerKey, String consumerSecret) {
		this.context = context;
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(consumerKey, consumerSecret);
		if (hasAccessToken()) {
			twitter.setOAuthAccessToken(new AccessToken(prefs.getString(PREF_ACCESS_TOKEN, null),
					prefs.getString(PREF_ACCESS_TOKEN_SECRET, null), prefs.getLong(PREF_USER_ID, -1)));
		}
	}

	public void setOnTwitterAuthListener(OnTwitterAuthListener listener) {
		this.listener = listener;
	}

	public boolean hasAccessToken() {
		return prefs.getString(PREF_ACCESS_TOKEN, null) != null;
	}

	/**
	 * Gets a request token and trades it for the access token, then stores it and tells the
	 * listener on the UI thread: the screen name on success, the error message otherwise. The
	 * sign-in page between the two steps is left out: its verifier comes with the request token.
	 */
	public void authorize() {
		new AsyncTask<Void, Void, AccessToken>() {

			private String error;

			@Override
			protected AccessToken doInBackground(Void... params) {
				try {
					RequestToken requestToken = twitter.getOAuthRequestToken();
					return twitter.getOAuthAccessToken(requestToken, requestToken.getParameter("oauth_verifier"));
				} catch (TwitterException e) {
					e.printStackTrace();
					error = e.getMessage();
					return null;
				}
			}

			@Override
			protected void onPostExecute(AccessToken accessToken) {
				if (accessToken != null) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(PREF_ACCESS_TOKEN, accessToken.getToken());
					editor.putString(PREF_ACCESS_TOKEN_SECRET, accessToken.getTokenSecret());
					editor.putLong(PREF_USER_ID, accessToken.getUserId());
					editor.commit();
					PreferenceStore.setTwitterUserName(context, accessToken.getScreenName());
					if (listener != null) {
						listener.onTwitterAuthComplete(accessToken.getScreenName());
					}
				} else if (listener != null) {
					listener.onTwitterAuthError(error);
				}
			}
		}.execute();
	}

	public void updateStatus(String status) throws TwitterException {
		twitter.updateStatus(status);
	}

	public String getUsername() {
		return PreferenceStore.getTwitterUserName(context);
	}

	public void uploadPic(File file, String message) throws TwitterException {
		StatusUpdate status = new StatusUpdate(message);
		status.setMedia(file);
		twitter.updateStatus(status);
	}

	public void follow(String screenName) throws TwitterException {
		twitter.createFriendship(screenName);
	}

	/**
	 * All followers of the signed-in user, page by page: name, screen name, id and picture.
	 */
	public List<SocialUserModel> getFollowers() throws TwitterException {
		List<SocialUserModel> followers = new ArrayList<SocialUserModel>();
		long cursor = -1;
		PagableResponseList<User> page;
		do {
			page = twitter.getFollowersList(prefs.getLong(PREF_USER_ID, -1), cursor, FOLLOWERS_PAGE_SIZE);
			for (User user : page) {
				SocialUserModel follower = new SocialUserModel();
				follower.setId(String.valueOf(user.getId()));
				follower.setName(user.getName());
				follower.setUserName(user.getScreenName());
				follower.setProfileImgUrl(user.getProfileImageURL());
				followers.add(follower);
			}
			cursor = page.getNextCursor();
		} while (page.hasNext());
		return followers;
	}

	public void sendDirectMessage(String screenName, String message) throws TwitterException {
		twitter.sendDirectMessage(screenName, message);
	}

	public interface OnTwitterAuthListener {

		public void onTwitterAuthComplete(String value);

		public void onTwitterAuthError(String value);
	}
}
