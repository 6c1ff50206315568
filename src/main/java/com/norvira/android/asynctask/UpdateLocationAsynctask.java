/*
 * Sends the device's current location for one user id to the server once. The work is driven by
 * Google Play services callbacks, and doInBackground does nothing. onPreExecute connects the
 * LocationClient. onConnected then posts the last known location or, if there is none, asks for
 * updates and posts the first fix from onLocationChanged. A timeout task is scheduled once
 * connected, and the web reply, a failed connection or a missing GPS each end the run.
 */
package com.norvira.android.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.Session;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.norvira.android.activities.MainActivity;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.models.LoginModel;
import com.norvira.android.models.UserModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.timertask.UpdateLocationTimer;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.Timer;

public class UpdateLocationAsynctask extends AsyncTask<Void, Void, Void>
		implements
		WebServiceCallCompleteListener,WebServiceCheckTokenListener,
		LocationListener,
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	private Activity activity;
	private LocationClient mLocationClient;
	private LocationManager locManager;
	private boolean gps_enabled;
	private boolean network_enabled;
	private Location currentLocation;
	private int userid;
	private final int UPDATE_USER_LOCATION_RESPONSE = 111;
	/**
	 * Delay in milliseconds before timertask runs, counted from onConnected.
	 */
	private final int TIMEOUT_TIME = 15000;
	private LocationRequest mLocationRequest;
	/**
	 * Latitude of the last posted fix, where 0 means nothing has been posted yet. A fix at exactly
	 * latitude 0 therefore counts as not posted.
	 */
	private double lati = 0;
	SharedPreferences mPrefs;
	SharedPreferences.Editor mEditor;
	boolean mUpdatesRequested = false;
	private Timer timer;
	private UpdateLocationTimer timertask;

	public UpdateLocationAsynctask(Activity activity, int userId) {
		this.activity = activity;
		this.userid = userId;
		// The task itself listens for connection and failure, so connect() in onPreExecute leads
		// to onConnected or onConnectionFailed.
		this.mLocationClient = new LocationClient(activity, this, this);
		this.mLocationRequest = LocationRequest.create();
		// Asks for updates every 5 s, accepts them as often as every 1 s, at high accuracy. These
		// are used only when there is no last known location.
		this.mLocationRequest.setInterval(5000);
		this.mLocationRequest
				.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		this.mLocationRequest.setFastestInterval(1000);
		this.mUpdatesRequested = false;
		mPrefs = activity.getSharedPreferences(
				"com.example.android.location.SHARED_PREFERENCES",
				Context.MODE_PRIVATE);
		mEditor = mPrefs.edit();
		timer = new Timer();
		// Timer.cancel() is permanent, so after any cancel this object cannot schedule its timeout
		// again.
		timertask = new UpdateLocationTimer(this);
	}

	/**
	 * Closes the Facebook session only if it is open. It then resets the stored login, profile
	 * images and details, and starts MainActivity as a new task with the back stack cleared.
	 */
	protected void forceLogout() {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			session.closeAndClearTokenInformation();
		}
		/**
		 * set login model state to logged out on shared preferences
		 **/
		PreferenceStore.setLoginData( activity,  new LoginModel());
		/**
		 * set all user profile views to empty on shared preferences
		 **/
		PreferenceStore.getInstance().setProfileImageList( null);
		PreferenceStore.clearDetails(activity);
		activity.finish();
		Intent intent = new Intent(activity, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		Toast.makeText(
				activity,
				"Sesi login anda habis, silahkan untuk login kembali!",
				Toast.LENGTH_LONG).show();
	}

	// @override of interface WebServiceCheckTokenListener
	@Override
	public void onExpiredToken() {
		// Logs out only while the stored login still reads as logged in.
		if (PreferenceStore.isUserLoggedIn(activity)) {
			forceLogout();
		}
	}

	@Override
	public void onCallComplete(Object result, int WsType) {
		if (WsType == UPDATE_USER_LOCATION_RESPONSE) {
			if (result != null) {
				Log.d("LOC", "Location Updated Successfully!");
			}
		}
		// Every reply ends the run, whatever its request code or result.
		disconnectClient();
	}

	@Override
	public void onError(String text) {

	}

	@Override
	public void onPreExecute() {
		locManager = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked; when it is off, onConnected posts nothing.
		gps_enabled = locManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// connect() returns at once, and the outcome arrives later in onConnected or
		// onConnectionFailed.
		mLocationClient.connect();
		// Get the shared preference values, if any
		if (mPrefs.contains("com.example.android.location.KEY_UPDATES_REQUESTED")) {
			mUpdatesRequested = mPrefs.getBoolean(
					"com.example.android.location.KEY_UPDATES_REQUESTED", false);
		} else {
			// If no value exists yet, create one that stores "don't request
			// updates".
			mEditor.putBoolean(
					"com.example.android.location.KEY_UPDATES_REQUESTED", false);
			mEditor.commit();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		Log.d("LOC", "Connection failed");
		this.cancel(true);
		timer.cancel();
	}

	@Override
	public void onConnected(Bundle arg0) {
		// Needs both Play services and GPS; without either, the run ends without posting.
		if (servicesConnected() && gps_enabled) {
			timer.schedule(timertask, TIMEOUT_TIME);
			currentLocation = mLocationClient.getLastLocation();

			// With no cached fix, updates are requested and the first one is posted from
			// onLocationChanged.
			if (currentLocation == null)
				mLocationClient.requestLocationUpdates(mLocationRequest, this);
			else {
				lati = currentLocation.getLatitude();
				updateLocation();
			}
		} else {
			this.cancel(true);
			disconnectClient();
		}

	}

	@Override
	public void onDisconnected() {

	}

	@Override
	public void onLocationChanged(Location arg0) {
		// Example: a first fix at latitude 1.5 is posted and sets lati, so the next callback sees
		// 1.5, unsubscribes and disconnects.
		if (lati != 0 && mLocationClient.isConnected()) {
			mLocationClient.removeLocationUpdates(this);
			mLocationClient.disconnect();

		} else {
			currentLocation = arg0;
			lati = currentLocation.getLatitude();
			updateLocation();
		}
	}

	private boolean servicesConnected() {
		// Check that Google Play services is available
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(activity);
		// Any result code other than SUCCESS counts as unavailable.
		if (ConnectionResult.SUCCESS == resultCode)
			return true;
		else {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Void result) {
	}

	/**
	 * Disconnects the client and cancels the pending timeout.
	 */
	public void disconnectClient() {
		mLocationClient.disconnect();
		timer.cancel();
	}

	private void updateLocation() {
		// Latitude and longitude are sent as strings of the double values, so -6.2 becomes "-6.2".
		// The reply returns to onCallComplete under UPDATE_USER_LOCATION_RESPONSE.
		UserModel modelUser = new UserModel();

		modelUser.setUserId(userid);
		modelUser.setLatitude(String.valueOf(currentLocation.getLatitude()));
		modelUser.setLongitude(String.valueOf(currentLocation.getLongitude()));

		WebService<WsModel> getRandomUsersWs = new WebService<WsModel>(
				modelUser, "https://www.dating.example/webapi/Users/UpdateUserLocation",
				UserModel.class, WebService.TYPE_POST);

		new AsyncWebServiceAdapter<>()
				.getResponseStringWithCheckTokenExpired(getRandomUsersWs, this,
						UPDATE_USER_LOCATION_RESPONSE, this);
	}
}
