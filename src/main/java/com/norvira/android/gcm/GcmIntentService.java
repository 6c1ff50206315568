/*
 * Handles incoming GCM intents on the IntentService worker thread. Only regular messages with
 * non-empty extras produce a notification; send errors and deletions are only logged.
 * sendNotification downloads a large icon over HTTP and picks the activity to open from the "type"
 * and "notificationType" fields. It uses MainActivity instead when the user is not logged in. It
 * then plays the default sound, posts the notification and wakes the screen for up to 15 seconds.
 * The wakeful intent is completed after every normal return.
 */
package com.norvira.android.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.norvira.android.R;
import com.norvira.android.activities.ActivityDetail;
import com.norvira.android.activities.DashboardActivity;
import com.norvira.android.activities.GroupDetailActivity;
import com.norvira.android.activities.MainActivity;
import com.norvira.android.activities.NotificationActivity;
import com.norvira.android.activities.SendMessageActivity;
import com.norvira.android.activities.UserProfileActivity;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.Utils;
import com.norvira.android.helpers.image.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/*
     * GCM IntentService will be called, when notification is received.
     */


public class GcmIntentService extends IntentService {

	/**
	 * A fixed id, so each new notification replaces the one shown before.
	 */
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	private static final String TAG = "RECEIVERINTENT";

	NotificationCompat.Builder builder;



	public GcmIntentService() {
		super("GcmIntentService");
	}

	ImageLoader imgloader = new ImageLoader(this, R.drawable.no_pic_avatar);

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();

		/* Get the messageType of received message from GCM */
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		// Empty extras skip classification entirely but still reach the wakeful completion below.
		if (!extras.isEmpty()) {

			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				Log.w("ERROR", "error send notif");

			}

			else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				Log.w("MESSAGEDELETED", "DELETEDMSG");

			}

			else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				Log.i(TAG, "Notif Received at"
						+ SystemClock.elapsedRealtime());
				sendNotification(extras);
			}
		}
		// Reached on every path without an exception, so the wake lock that came with the wakeful
		// intent is released.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	/*
     * This method will be called for sending notification.
     */

	private void sendNotification(Bundle msg) {

		/*
		 * Set the Message Title to : SenderName Content text to:
		 * contentDetail The Type : 1 then its personal message
		 */

		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this);
		mBuilder.setSmallIcon(R.drawable.icon_norvira);
		Bitmap profileImage;

		// With a sender image, a thumbnail URL derived by Utils is used, otherwise a fixed logo.
		// getBitmapFromURL returns null on failure, so the large icon can be null.
		if (msg.getString("senderImage") != null) {

			profileImage = getBitmapFromURL(Utils.getThumbnailImage(msg
					.getString("senderImage")));

			mBuilder.setLargeIcon(profileImage);
		} else {

			profileImage = getBitmapFromURL("http://cdn.dating.example/Images/logo_64x64.png");

			mBuilder.setLargeIcon(profileImage);

		}

		Intent i;

		// Type "1" is a personal message that opens the chat screen. It requires senderName,
		// contentDetail and a numeric senderUserId; e.g. "17" becomes userId 17.
		if (msg.getString("type").equals("1")) {

			mBuilder.setContentTitle(msg.getString("senderName").toString());
			mBuilder.setContentText(msg.getString("contentDetail").toString());
			mBuilder.setTicker((msg.getString("contentDetail").toString()));
			i = new Intent(this, SendMessageActivity.class);

			i.putExtra("name", msg.getString("senderName").toString());
			i.putExtra("userId",

			Integer.parseInt(msg.getString("senderUserId").toString()));

			// A missing image is passed as an empty string rather than left out of the intent.
			if (msg.getString("senderImage") == null)
				i.putExtra("profileImage", "");
			else
				i.putExtra("profileImage", msg.getString("senderImage"));

		} else {

			/*
			 * Change the NotificationType value to get different messages with
			 * different intent
			 */

			mBuilder.setContentTitle("Dating.example");
			mBuilder.setStyle(new NotificationCompat.BigTextStyle()
					.bigText(msg.getString("contentDetail").toString()));
			mBuilder.setContentText(msg.getString("contentDetail").toString());
			mBuilder.setTicker((msg.getString("contentDetail").toString()));

			// notificationType decides the target: "1" is group detail, "2" activity detail, "3"
			// user profile, "4" dashboard, and anything else the notification list. For example,
			// "3" with Id "42" opens UserProfileActivity with friendId 42.
			if (msg.getString("notificationType").toString().equals("1")) {

				// The group id reaches GroupDetailActivity through stored preferences, not through
				// an intent extra.
				PreferenceStore.setGroupId(this,
						Integer.parseInt(msg.getString("Id").toString()));

				i = new Intent(this, GroupDetailActivity.class);

			}

			// Suka / Star/ Comment
			else if (msg.getString("notificationType").toString().equals("2")) {

				i = new Intent(this, ActivityDetail.class);
				i.putExtra("IsFromNotification", true);
				i.putExtra("ActivityUserId",

				Integer.parseInt(msg.getString("Id").toString()));

			} 
			else if (msg.getString("notificationType").toString().equals("3")) {

				i = new Intent(this, UserProfileActivity.class);

				i.putExtra("friendId",  Integer.parseInt(msg.getString("Id").toString()));

			} 
			
			else if (msg.getString("notificationType").toString().equals("4")) {
				
				i = new Intent(this, DashboardActivity.class);
				
				i.putExtra("ContentId", Integer.parseInt(msg.getString("Id").toString()));

			}

			else
				// any other notification type opens the notification list
				i = new Intent(this, NotificationActivity.class);

		}

		// Overrides whichever target was chosen above, so a logged-out user always lands on
		// MainActivity.
		if (!PreferenceStore.isUserLoggedIn(this))
			i = new Intent(this, MainActivity.class);

		// FLAG_CANCEL_CURRENT with a fixed request code cancels the earlier pending intent, so a
		// tap uses the extras of the latest message.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i,

		PendingIntent.FLAG_CANCEL_CURRENT);

		mBuilder.setContentIntent(contentIntent);
		mBuilder.setAutoCancel(true);

		Uri notification = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager.getRingtone(
				getApplicationContext(), notification);
		// The sound is played directly, apart from the notification itself, which is built without
		// sound defaults.
		r.play();
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

		// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on; acquire(15000) releases
		// it on its own after 15 seconds.
		int flags = PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP;

		PowerManager.WakeLock wl = pm.newWakeLock(flags, "TAG");
		wl.acquire(15000);

	}
       /*
     * returns the bitmap for sender Image
     */
	public Bitmap getBitmapFromURL(String strURL) {
		// Stays null if the request throws an IOException or the body cannot be decoded as an
		// image.
		Bitmap bitmap = null;

		try {
			HttpGet httpRequest = new HttpGet(URI.create(strURL));
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient

					.execute(httpRequest);

			HttpEntity entity = response.getEntity();
			// Buffering reads the whole response body into memory before the image is decoded.
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
			InputStream input = bufHttpEntity.getContent();

			bitmap = BitmapFactory.decodeStream(input);

			// Abort releases the connection once decoding is done.
			httpRequest.abort();

		} catch (IOException e) {

			e.printStackTrace();
		}

		return bitmap;

	}

}
