/*
 * Logs in, opens the notification screen from the dashboard button and checks the list order. It
 * then answers one friend request through its dialog and opens the post behind the newest
 * notification.
 */
package com.norvira.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.norvira.android.AppTest;
import com.norvira.android.R;
import com.norvira.android.activities.DashboardActivity;
import com.norvira.android.activities.NotificationActivity;

public class NotificationsTest extends AppTest {

    @Test
    public void notificationsListNewestFirstAndAnswerAFriendRequestOnce() {
        DashboardActivity d = start(DashboardActivity.class, nextStarted(login("budi@norvira.example", "rahasia123")));
        click(d, R.id.btnNotification);
        Intent next = nextStarted(d);
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
        NotificationActivity n = start(NotificationActivity.class, next);

        ListView list = MessagesTest.pullList(n, R.id.listNotifications);
        // The list fills after the screen starts, so the order is checked only once at least ten
        // descriptions are there.
        waitUntil(() -> MessagesTest.texts(list, R.id.lblDescription).size() >= 10);
        assertEquals("Siti Rahayu menyukai status anda", MessagesTest.texts(list, R.id.lblDescription).get(0));
        assertEquals("Eko Saputra mengirim permintaan pertemanan", MessagesTest.texts(list, R.id.lblDescription).get(3));

        // Click positions count the list's header views, so the fourth notification sits at the
        // header count plus 3.
        int row = list.getHeaderViewsCount() + 3;
        list.performItemClick(null, row, 0);
        // Item 0 of the answer dialog accepts the request; the success toast and the friendship
        // rows of user 7 show that it took effect.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitUntil(() -> n.getString(R.string.lbl_berhasil).equals(ShadowToast.getTextOfLatestToast()));
        for (Map<String, Object> f : store.rows("friendships"))
            if (((Number) f.get("UserId")).intValue() == 7) assertEquals("Accepted", f.get("Status"));

        // A second click on the answered row only toasts that it was already answered.
        list.performItemClick(null, row, 0);
        idle();
        assertEquals(n.getString(R.string.lbl_notification_already_responded), ShadowToast.getTextOfLatestToast());

        // The header count is the position of the newest notification, whose post opens on the
        // dashboard with content id 1.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent post = nextStarted(n);
        assertEquals(DashboardActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(1, post.getIntExtra("ContentId", 0));
    }
}
