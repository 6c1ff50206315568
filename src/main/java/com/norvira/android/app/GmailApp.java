package com.norvira.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.norvira.android.models.SocialUserModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's Google contacts: an OAuth access token from Google's token endpoint for the client
 * id and secret the caller passes, then the contacts feed read with it. The token is kept in the
 * app's preferences, so a later instance is signed in too. getFollowers runs on the calling
 * thread.
 */
public class GmailApp {

	private static final String TOKEN_URL = "https://accounts.google.com/o/oauth2/token";
	private static final String CONTACTS_URL = "https://www.google.com/m8/feeds/contacts/default/full?alt=json&max-results=1000";
	private static final String CONTACTS_SCOPE = "https://www.google.com/m8/feeds/";
	private static final String PHOTO_REL = "http://schemas.google.com/contacts/2008/rel#photo";

	private static final String PREFS_NAME = "Gmail_Preferences";
	private static final String PREF_ACCESS_TOKEN = "access_token";

	private String clientId;
	private String clientSecret;
	private SharedPreferences prefs;
	private OnGmailAuthListener listener;

	public GmailApp(Activity context, String clientId, String clientSecret) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void setOnGmailAuthListener(OnGmailAuthListener listener) {
		this.listener = listener;
	}

	public boolean hasAccessToken() {
		return prefs.getString(PREF_ACCESS_TOKEN, null) != null;
	}

	/**
	 * Asks the token endpoint for an access token to the contacts, stores it and tells the
	 * listener on the UI thread: the token on success, the error message otherwise. Google's
	 * sign-in page is left out.
	 */
	public void authorize() {
		new AsyncTask<Void, Void, String>() {

			private String error;

			@Override
			protected String doInBackground(Void... params) {
				try {
					String body = "grant_type=client_credentials"
							+ "&client_id=" + URLEncoder.encode(clientId, "UTF-8")
							+ "&client_secret=" + URLEncoder.encode(clientSecret, "UTF-8")
							+ "&scope=" + URLEncoder.encode(CONTACTS_SCOPE, "UTF-8");
					HttpURLConnection conn = (HttpURLConnection) new URL(TOKEN_URL).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					return new JSONObject(read(conn)).getString("access_token");
				} catch (Exception e) {
					e.printStackTrace();
					error = e.getMessage();
					return null;
				}
			}

			@Override
			protected void onPostExecute(String accessToken) {
				if (accessToken != null) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(PREF_ACCESS_TOKEN, accessToken);
					editor.commit();
					if (listener != null) {
						listener.onGmailAuthComplete(accessToken);
					}
				} else if (listener != null) {
					listener.onGmailAuthError(error);
				}
			}
		}.execute();
	}

	/**
	 * The user's contacts from the contacts feed: name, first e-mail address and, when the
	 * contact has one, the photo's address (with the token, so it loads without a header).
	 */
	public List<SocialUserModel> getFollowers() throws IOException, JSONException {
		String accessToken = prefs.getString(PREF_ACCESS_TOKEN, null);
		HttpURLConnection conn = (HttpURLConnection) new URL(CONTACTS_URL).openConnection();
		conn.setRequestProperty("Authorization", "Bearer " + accessToken);
		conn.setRequestProperty("GData-Version", "3.0");
		JSONObject feed = new JSONObject(read(conn)).getJSONObject("feed");

		List<SocialUserModel> contacts = new ArrayList<SocialUserModel>();
		JSONArray entries = feed.optJSONArray("entry");
		for (int i = 0; entries != null && i < entries.length(); i++) {
			JSONObject entry = entries.getJSONObject(i);
			SocialUserModel contact = new SocialUserModel();
			contact.setId(entry.getJSONObject("id").getString("$t"));
			JSONObject title = entry.optJSONObject("title");
			if (title != null && title.optString("$t").length() > 0) {
				contact.setName(title.getString("$t"));
			}
			JSONArray emails = entry.optJSONArray("gd$email");
			if (emails != null && emails.length() > 0) {
				contact.setEmail(emails.getJSONObject(0).getString("address"));
			}
			JSONArray links = entry.optJSONArray("link");
			for (int j = 0; links != null && j < links.length(); j++) {
				JSONObject link = links.getJSONObject(j);
				// A photo link without an etag means the contact has no photo.
				if (PHOTO_REL.equals(link.optString("rel")) && link.has("gd$etag")) {
					contact.setProfileImgUrl(link.getString("href") + "?access_token="
							+ URLEncoder.encode(accessToken, "UTF-8"));
				}
			}
			contacts.add(contact);
		}
		return contacts;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}

	public interface OnGmailAuthListener {

		public void onGmailAuthComplete(String value);

		public void onGmailAuthError(String value);
	}
}
