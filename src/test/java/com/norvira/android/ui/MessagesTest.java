/*
 * Robolectric tests for messaging: the inbox list in MessageActivity with long-press delete,
 * paging and pull-to-refresh, an opened conversation with reply, a compose panel that sends one
 * text to several ticked friends, and a chat opened from the dashboard's left menu. The static
 * helpers build a fresh adapter view per row to read texts, bubble sides or tick boxes, send real
 * touch events for a long press, and compare the screen with the message rows in the test's store.
 */
package com.norvira.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvira.android.AppTest;
import com.norvira.android.R;
import com.norvira.android.activities.DashboardActivity;
import com.norvira.android.activities.MessageActivity;
import com.norvira.android.activities.SendMessageActivity;

public class MessagesTest extends AppTest {

    private DashboardActivity dashboard() {
        return start(DashboardActivity.class, nextStarted(login("budi@norvira.example", "rahasia123")));
    }

    /** The feed's message button, as Budi. */
    private MessageActivity inbox() {
        DashboardActivity d = dashboard();
        click(d, R.id.btnMsg);
        Intent next = nextStarted(d);
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        return start(MessageActivity.class, next);
    }

    static ListView pullList(Activity a, int id) {
        // The pull-to-refresh widget wraps a plain ListView, which holds the adapter and the rows.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The text of one view in each row the list shows (rows without it, e.g. load-more, are skipped). */
    static List<String> texts(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        ListAdapter ad = list.getAdapter();
        if (ad == null) return out;
        // With header views the adapter returned is the header-wrapping one, so positions below
        // the header count are skipped. getView with a null convertView inflates each row fresh,
        // without needing a layout.
        for (int p = list.getHeaderViewsCount(); p < ad.getCount(); p++) {
            TextView t = ad.getView(p, null, list).findViewById(textId);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /** Messages from one user to another, as the stand-in holds them. */
    private List<String> stored(int from, int to) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> m : store.rows("messages"))
            if (((Number) m.get("SenderId")).intValue() == from && ((Number) m.get("ReceiverId")).intValue() == to)
                out.add((String) m.get("Message"));
        return out;
    }

    @Test
    public void inboxListsConversationsNewestFirstAndLongPressDeletes() {
        MessageActivity inbox = inbox();
        ListView list = pullList(inbox, R.id.listMessages);
        waitUntil(() -> texts(list, R.id.lblMessages).size() == 2);
        // Each row shows the sender's name then the last message, the newer conversation first.
        assertEquals(List.of("Siti Rahayu Besok jadi ke Bandung?", "Dewi Lestari Jangan lupa rapat jam 3"),
                texts(list, R.id.lblMessages));

        // Long-presses the second conversation; the header count offsets list positions.
        longPress(list, list.getHeaderViewsCount() + 1);
        // No conversation list was inflated, so the press did not count as a click on the row.
        assertTrue(inbox.findViewById(R.id.listConversations) == null); // the long press opens no conversation
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the long-press menu deletes the conversation.
        shadowOf(menu).clickOnItem(0);
        waitUntil(() -> texts(list, R.id.lblMessages).size() == 1);
        assertEquals(List.of("Siti Rahayu Besok jadi ke Bandung?"), texts(list, R.id.lblMessages));
        // Every message from sender 4, the deleted conversation, now has user 1 in its DeletedBy
        // text; 4.0 because stored ids are Doubles.
        for (Map<String, Object> m : store.rows("messages"))
            if (m.get("SenderId").equals(4.0)) assertTrue(m.get("DeletedBy").toString().contains("1"));
    }

    /** A finger held on the row at the list position past the long-press time, then lifted. */
    static void longPress(ListView list, int position) {
        // setSelection scrolls the row into view, and the layout then creates it, so its child
        // index is its position minus the first visible position.
        list.setSelection(position);
        DashboardTest.layout(list);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The touch lands at the row's centre, in the list's own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        list.dispatchTouchEvent(down);
        // Advancing the looper's clock past the tap timeout plus the long-press timeout, plus 100
        // ms of margin, lets the list's pending tap and long-press callbacks fire while the finger
        // is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        // The up event keeps the down time t, so the list treats it as the end of the same
        // gesture.
        MotionEvent up = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // Runs the work the gesture posted, such as showing the menu.
        idle();
    }

    /** A fetch that failed still ends the refresh, so a pull loads the list once the server is back. */
    @Test
    public void pullRefreshesTheInboxAfterAFailedFetch() {
        // An outage row naming this API call makes the first inbox fetch fail.
        store.add("outages", webapi.Json.obj("Call", "UserProfile/GetMessagesByIndex"));
        MessageActivity inbox = inbox();
        PullToRefreshListView pull = (PullToRefreshListView) inbox.findViewById(R.id.listMessages);
        finishWebCalls();
        // The failed fetch left the list empty.
        assertEquals(List.of(), texts(pull.getRefreshableView(), R.id.lblMessages));

        // The predicate matches every row, so all outages are removed.
        store.remove("outages", o -> true);
        DashboardTest.layout(pull); // which scrolls the empty list to its end and asks for the next page
        finishWebCalls();
        // Loads the two conversations only if the failed fetch ended the refresh; a refresh still
        // marked running would ignore the pull.
        DashboardTest.pullDown(pull);
        waitUntil(() -> texts(pull.getRefreshableView(), R.id.lblMessages).size() == 2);
    }

    /** Deleting a conversation after the second page loaded shows the inbox from its first page again. */
    @Test
    public void deleteAfterTheSecondPageShowsTheFirstPageAgain() {
        long now = System.currentTimeMillis();
        // Adds ten senders, ids 100 to 109, each with one message to user 1, k minutes old, so
        // sender 100 is newest. With the two existing conversations that makes 12.
        for (int k = 0; k < 10; k++) {
            store.add("users", webapi.Json.obj("UserId", 100 + k, "FirstName", "Teman" + k, "LastName", "Baru"));
            store.add("messages", webapi.Json.obj("SenderId", 100 + k, "ReceiverId", 1, "Message", "Pesan " + k,
                    "DeletedBy", new com.google.gson.JsonArray(), "CreatedAt", now - k * 60000L));
        }
        MessageActivity inbox = inbox();
        ListView list = pullList(inbox, R.id.listMessages);
        finishWebCalls(); // the screen asks twice for the first page, on create and on resume
        // The first page shows ten conversations.
        assertEquals(10, texts(list, R.id.lblMessages).size());
        list.setSelection(list.getAdapter().getCount() - 1); // to the end, which loads the next page
        DashboardTest.layout(list);
        // The second page brings the two older conversations, 12 rows in all.
        waitUntil(() -> texts(list, R.id.lblMessages).size() == 12);

        // Long-presses the first row, the newest conversation, from sender 100.
        longPress(list, list.getHeaderViewsCount());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Waits until the top row no longer shows the deleted conversation.
        waitUntil(() -> !texts(list, R.id.lblMessages).isEmpty() && !texts(list, R.id.lblMessages).get(0).contains("Pesan 0"));
        // The next newest conversation now heads the list, as on a freshly loaded first page.
        assertEquals("Teman1 Baru Pesan 1", texts(list, R.id.lblMessages).get(0));
    }

    @Test
    public void conversationShowsBothSidesAndReplies() {
        MessageActivity inbox = inbox();
        ListView rows = pullList(inbox, R.id.listMessages);
        waitUntil(() -> texts(rows, R.id.lblMessages).size() == 2);
        // A click with no view on the first row opens that conversation inside the same activity.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        idle();

        ListView conv = pullList(inbox, R.id.listConversations);
        waitUntil(() -> texts(conv, R.id.txtMessage).size() == 3);
        assertEquals("Siti Rahayu", ((TextView) inbox.findViewById(R.id.txtName)).getText().toString());
        assertEquals(List.of("Halo Budi, apa kabar?", "Baik, Siti! Kamu?", "Besok jadi ke Bandung?"), texts(conv, R.id.txtMessage));
        // The friend's messages get view type 1 and the user's own reply gets 2.
        assertEquals(List.of(1, 2, 1), sides(conv));

        click(inbox, R.id.btnSend);
        // Sending with an empty field shows this toast and sends nothing.
        assertEquals("Silahkan masukkan pesan anda!", ShadowToast.getTextOfLatestToast());

        type(inbox, R.id.editMessage, "Jadi dong, jam 7");
        click(inbox, R.id.btnSend);
        waitUntil(() -> texts(conv, R.id.txtMessage).size() == 4);
        // User 1's messages to user 2: the earlier one plus the new reply.
        assertEquals(List.of("Baik, Siti! Kamu?", "Jadi dong, jam 7"), stored(1, 2));
        assertEquals("Jadi dong, jam 7", texts(conv, R.id.txtMessage).get(3));
        assertEquals(2, (int) sides(conv).get(3));
        // The input field is cleared once the reply is sent.
        assertEquals("", ((EditText) inbox.findViewById(R.id.editMessage)).getText().toString());
    }

    /** 1 = the friend's bubble (left), 2 = mine (right), as the conversation adapter picks them. */
    static List<Integer> sides(ListView list) {
        List<Integer> out = new ArrayList<>();
        // getItemViewType tells the bubble side each row would be drawn with.
        for (int p = list.getHeaderViewsCount(); p < list.getAdapter().getCount(); p++) out.add(list.getAdapter().getItemViewType(p));
        return out;
    }

    /** Ticks the row whose name is shown, through its checkbox. */
    static void tick(ListView list, String name) {
        ListAdapter ad = list.getAdapter();
        for (int p = 0; p < ad.getCount(); p++) {
            View row = ad.getView(p, null, list);
            TextView t = row.findViewById(R.id.lblUserName);
            if (t != null && name.equals(t.getText().toString())) {
                ((CheckBox) row.findViewById(R.id.chkOption)).performClick();
                return;
            }
        }
        // No row with that name is shown.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void writeButtonSendsOneMessageToTheTickedFriends() {
        MessageActivity inbox = inbox();
        ListView rows = pullList(inbox, R.id.listMessages);
        waitUntil(() -> texts(rows, R.id.lblMessages).size() == 2);
        // The right menu opens the compose panel with the friend list.
        click(inbox, R.id.rightMenu);

        ListView friends = (ListView) inbox.findViewById(R.id.listFriends);
        waitUntil(() -> texts(friends, R.id.lblUserName).size() == 3);
        assertEquals(List.of("Agus Wijaya", "Dewi Lestari", "Siti Rahayu"), texts(friends, R.id.lblUserName));

        click(inbox, R.id.btnPost);
        // The message is checked first, so an empty text wins over having no recipients.
        assertEquals(inbox.getString(R.string.lbl_silahkan_masukkan_pesan), ShadowToast.getTextOfLatestToast());
        type(inbox, R.id.txtComments, "Rapat diundur besok");
        click(inbox, R.id.btnPost);
        // With text but no friend ticked, the pick-a-friend toast appears.
        assertEquals(inbox.getString(R.string.lbl_silahkan_pilih_teman), ShadowToast.getTextOfLatestToast());

        type(inbox, R.id.txtSearch, "dew");
        waitUntil(() -> texts(friends, R.id.lblUserName).equals(List.of("Dewi Lestari")));
        // Ticks the one friend the search left, then clears the search and ticks another; both
        // ticks survive the filter change.
        tick(friends, "Dewi Lestari");
        type(inbox, R.id.txtSearch, "");
        waitUntil(() -> texts(friends, R.id.lblUserName).size() == 3);
        tick(friends, "Siti Rahayu");
        // Ticked names are joined, each followed by a comma and space.
        assertEquals("Dewi Lestari, Siti Rahayu, ", ((TextView) inbox.findViewById(R.id.txtDestination)).getText().toString());

        // Robolectric keeps the activity's focus apart from its views': the typed-in field has it.
        shadowOf(inbox).setCurrentFocus(inbox.findViewById(R.id.txtComments));
        click(inbox, R.id.btnPost);
        // Once the message to user 4 is stored, the one to user 2 follows the earlier message in
        // that conversation.
        waitUntil(() -> !stored(1, 4).isEmpty());
        assertEquals(List.of("Rapat diundur besok"), stored(1, 4));
        assertEquals(List.of("Baik, Siti! Kamu?", "Rapat diundur besok"), stored(1, 2));
        // After sending, the inbox list comes back and shows the new message.
        waitUntil(() -> inbox.findViewById(R.id.listMessages) != null
                && texts(pullList(inbox, R.id.listMessages), R.id.lblMessages).stream()
                        .anyMatch(t -> t.contains("Rapat diundur besok")));
    }

    @Test
    public void leftMenuFriendOpensTheConversation() {
        DashboardActivity d = dashboard();
        ListView friends = (ListView) d.findViewById(R.id.listFriends);
        // The dashboard's left menu lists three friends once loaded.
        waitUntil(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 3);
        // Position 2 is the third friend; the click starts SendMessageActivity for that friend.
        friends.performItemClick(null, 2, 0);
        Intent next = nextStarted(d);
        assertEquals(SendMessageActivity.class.getName(), next.getComponent().getClassName());

        SendMessageActivity chat = start(SendMessageActivity.class, next);
        ListView conv = pullList(chat, R.id.listConversations);
        waitUntil(() -> texts(conv, R.id.txtMessage).size() == 3);
        assertEquals("Siti Rahayu", ((TextView) chat.findViewById(R.id.txtName)).getText().toString());
        // The last of the three messages in the chat is the newest.
        assertEquals("Besok jadi ke Bandung?", texts(conv, R.id.txtMessage).get(2));
    }
}
