/*
 * Robolectric tests of push handling, covering two cases. One checks that the id obtained at
 * registration is kept in PreferenceStore and, after a real login, written to the user's row in
 * the store. The other sends a GCM receive broadcast, runs GcmIntentService by hand with the
 * intent the receiver started, and checks the notification it posts and the conversation screen
 * its tap opens. The helper `push` covers broadcast to notification, and `tap` covers notification
 * to started activity.
 */
package com.norvira.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.norvira.android.AppTest;
import com.norvira.android.R;
import com.norvira.android.activities.MainActivity;
import com.norvira.android.activities.SendMessageActivity;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.gcm.GcmIntentService;

public class PushTest extends AppTest {

    /**
     * Scans the store's users rows for the given UserId and returns null when none matches. The id
     * is cast through Number so any numeric type the row holds compares by its int value.
     */
    private Map<String, Object> user(int id) {
        for (Map<String, Object> u : store.rows("users")) {
            if (((Number) u.get("UserId")).intValue() == id) {
                return u;
            }
        }
        return null;
    }

    @Test
    public void loginRegistersForPushAndSendsTheDeviceId() {
        MainActivity main = start(MainActivity.class, null);
        // The first tap comes with the fields still empty. The test then waits until a
        // registration id is stored, and only afterwards types the credentials and taps again.
        click(main, R.id.btnMasuk);
        waitUntil(() -> PreferenceStore.getDeviceId(main) != null);
        String registration = PreferenceStore.getDeviceId(main);
        // The registration id carries this prefix, so a bare or empty id fails here.
        assertTrue(registration.startsWith("gcm-com.norvira.android-"));
        type(main, R.id.txtEmail, "budi@norvira.example");
        type(main, R.id.txtPassword, "rahasia123");
        click(main, R.id.btnMasuk);
        // Consumes the activity started by the successful login. After that, the row with UserId 1
        // must hold the same id that was kept locally.
        nextStarted(main);
        assertEquals(registration, user(1).get("DeviceId"));
    }

    /** The broadcast Android delivers for a push message, through the app's receiver to its service. */
    private Notification push(Intent message) {
        Application app = RuntimeEnvironment.getApplication();
        // The phone's notification sound, which the service plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        // The GCM receive action with the app's package as category is what the receiver matches,
        // so the message's extras arrive as the push payload.
        app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory("com.norvira.android"));
        idle();
        // The broadcast only records the service start. The test checks that it targets
        // GcmIntentService, then creates the service and delivers the same intent with start id 1.
        Intent handed = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), handed.getComponent().getClassName());
        Robolectric.buildService(GcmIntentService.class, handed).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification may be posted after startCommand returns, so this waits for the first
        // one and returns it.
        waitUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        return shadowOf(nm).getAllNotifications().get(0);
    }

    /** Taps the notification: the activity it starts. */
    private static Intent tap(Notification n) throws Exception {
        // Fires the notification's PendingIntent. Idling lets the start be recorded, and
        // getNextStartedActivity takes it off the queue.
        n.contentIntent.send();
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aPushMessageShowsANotificationThatOpensTheConversation() throws Exception {
        nextStarted(login("budi@norvira.example", "rahasia123"));
        // The payload carries every value as a string, so senderUserId "2" must arrive at the
        // opened screen as the int extra userId 2.
        Notification n = push(new Intent().putExtra("type", "1").putExtra("senderName", "Siti Rahayu")
                .putExtra("senderUserId", "2").putExtra("senderImage", "Images/Users/siti.jpg")
                .putExtra("contentDetail", "Halo Budi, apa kabar?"));
        assertEquals("Siti Rahayu", shadowOf(n).getContentTitle().toString());
        assertEquals("Halo Budi, apa kabar?", shadowOf(n).getContentText().toString());
        assertTrue(n.getLargeIcon() != null);

        // The tap must open SendMessageActivity for the sender, with the sender's name passed
        // along.
        Intent opened = tap(n);
        assertEquals(SendMessageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("userId", 0));
        assertEquals("Siti Rahayu", opened.getStringExtra("name"));
    }
}
