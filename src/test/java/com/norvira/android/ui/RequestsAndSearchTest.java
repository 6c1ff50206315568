/*
 * Robolectric tests, logged in as budi, of three features. The first is the notification list:
 * answering group invitations and join requests, and opening groups, activities and profiles from
 * rows. The second is the friend-request dialog from the dashboard's right menu. The third is
 * search, both in the right menu (tabs and paging) and on its own screen. Row positions such as 2,
 * 5 or 13 depend on the seeded store's order. The helpers `row` and `names` read back the store
 * and the list contents that each test waits on.
 */
package com.norvira.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.norvira.android.AppTest;
import com.norvira.android.R;
import com.norvira.android.activities.ActivityDetail;
import com.norvira.android.activities.DashboardActivity;
import com.norvira.android.activities.GroupDetailActivity;
import com.norvira.android.activities.NotificationActivity;
import com.norvira.android.activities.ProfileCardActivity;
import com.norvira.android.activities.SearchActivity;
import com.norvira.android.activities.UserProfileActivity;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.ui.fragments.feeds.FeedsOptionFragment2;
import com.norvira.android.ui.fragments.userprofile.ProfilePageFragment;

public class RequestsAndSearchTest extends AppTest {

    private DashboardActivity dashboard() {
        // login returns the login screen, and nextStarted takes the intent it started, which is
        // then launched as the dashboard.
        return start(DashboardActivity.class, nextStarted(login("budi@norvira.example", "rahasia123")));
    }

    /** The feed's notification button; the list once its first page is shown (newest first). */
    private NotificationActivity notifications(ListView[] list) {
        DashboardActivity d = dashboard();
        click(d, R.id.btnNotification);
        NotificationActivity n = start(NotificationActivity.class, nextStarted(d));
        // The list goes back through the one-element array so the caller gets both the activity
        // and the list. The array also lets the lambda below read it.
        list[0] = MessagesTest.pullList(n, R.id.listNotifications);
        // Ten descriptions make the first page, and the tests use rows up to 7.
        waitUntil(() -> MessagesTest.texts(list[0], R.id.lblDescription).size() >= 10);
        return n;
    }

    private static void tapRow(ListView list, int row) {
        // Item positions count header views, so the row index is shifted by getHeaderViewsCount.
        // The view argument is null and the id is 0.
        list.performItemClick(null, list.getHeaderViewsCount() + row, 0);
        idle();
    }

    /** Taps a row of the dashboard's right menu. */
    private static void menuRow(DashboardActivity d, int position) {
        ListView options = (ListView) d.findViewById(R.id.listOptions);
        // Passes a freshly built view for the position, with the id equal to the position, in case
        // the listener reads either.
        options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
        idle();
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter ad = list.getAdapter();
        // With no adapter yet, the result is empty, so a waitUntil comparison keeps polling
        // instead of throwing.
        if (ad == null) return out;
        for (int p = 0; p < ad.getCount(); p++) {
            // Each position is inflated anew with no convert view. Rows without a txtName view are
            // skipped.
            TextView t = ad.getView(p, null, list).findViewById(R.id.txtName);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    private Map<String, Object> row(String table, String key1, int v1, String key2, int v2) {
        // Returns the first row of the table matching both integer keys, or null. The null result
        // lets tests assert that a row is absent.
        for (Map<String, Object> r : store.rows(table))
            if (((Number) r.get(key1)).intValue() == v1 && ((Number) r.get(key2)).intValue() == v2) return r;
        return null;
    }

    @Test
    public void groupInvitationAndJoinRequestAreAnsweredFromNotifications() {
        ListView[] list = new ListView[1];
        NotificationActivity n = notifications(list);
        assertEquals("Siti Rahayu mengundang anda ke grup Jalan-jalan Bali", MessagesTest.texts(list[0], R.id.lblDescription).get(2));

        tapRow(list[0], 2); // Siti's invitation to Jalan-jalan Bali: accept
        // Item 0 of the response dialog accepts. Afterwards both the request's status and a
        // groupMembers row must exist.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitUntil(() -> n.getString(R.string.lbl_berhasil).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Accepted", row("groupRequests", "GroupUserId", 1002, "UserId", 1).get("Status"));
        assertTrue(row("groupMembers", "GroupUserId", 1002, "UserId", 1) != null);

        // Clears the last toast, so the next wait cannot be satisfied by the earlier success
        // toast.
        ShadowToast.reset();
        tapRow(list[0], 1); // Agus asks to join Budi's Pecinta Kopi Bandung: reject
        // Item 1 rejects. The status becomes Rejected and no membership row is created.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitUntil(() -> n.getString(R.string.lbl_berhasil).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Rejected", row("groupRequests", "GroupUserId", 1001, "UserId", 3).get("Status"));
        assertEquals(null, row("groupMembers", "GroupUserId", 1001, "UserId", 3));

        // Tapping the already accepted invitation again gives a toast instead of a dialog.
        tapRow(list[0], 2);
        assertEquals(n.getString(R.string.lbl_notification_already_responded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationsOpenTheGroupTheActivityAndTheProfile() {
        ListView[] list = new ListView[1];
        NotificationActivity n = notifications(list);

        tapRow(list[0], 5); // Siti wrote in Pecinta Kopi Bandung
        Intent group = nextStarted(n);
        assertEquals(GroupDetailActivity.class.getName(), group.getComponent().getClassName());
        // The group id is checked in PreferenceStore, not as an intent extra.
        assertEquals(1001, PreferenceStore.getGroupId(n));

        tapRow(list[0], 6); // Agus wrote in Futsal Mingguan
        Intent activity = nextStarted(n);
        assertEquals(ActivityDetail.class.getName(), activity.getComponent().getClassName());
        // The detail screen is actually started, to check that it loads the activity whose title
        // is Futsal Mingguan.
        ActivityDetail detail = start(ActivityDetail.class, activity);
        waitUntil(() -> detail.findViewById(R.id.title_id) != null
                && "Futsal Mingguan".equals(((TextView) detail.findViewById(R.id.title_id)).getText().toString()));

        tapRow(list[0], 7); // Agus and Budi like each other
        Intent profile = nextStarted(n);
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(3, profile.getIntExtra("friendId", 0));
    }

    @Test
    public void pendingFriendRequestsAreAcceptedOrRejectedPerRow() {
        JsonObject rina = new JsonObject();
        rina.addProperty("UserId", 5);
        rina.addProperty("FriendUserId", 1);
        rina.addProperty("Status", "Pending");
        // A pending request from user 5 to user 1 is added before the dashboard opens, so the
        // dialog lists it after Eko's seeded request, two rows in all.
        store.add("friendships", rina);

        DashboardActivity d = dashboard();
        click(d, R.id.rightMenu);
        // Row 13 of the right menu opens the fragment tagged FriendRequestDialog.
        menuRow(d, 13);
        View dialog = d.getSupportFragmentManager().findFragmentByTag("FriendRequestDialog").getView();
        ListView list = dialog.findViewById(R.id.listFriendRequest);
        waitUntil(() -> list.getAdapter() != null);
        // The no-requests label is hidden while requests exist.
        assertEquals(View.GONE, dialog.findViewById(R.id.lblNoFriendReq).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        View eko = list.getAdapter().getView(0, null, list);
        assertEquals("Eko Saputra mengirim permintaan pertemanan", ((TextView) eko.findViewById(R.id.lblUserName)).getText().toString());

        eko.findViewById(R.id.btnAccept).performClick();
        waitUntil(() -> "Accepted".equals(row("friendships", "UserId", 7, "FriendUserId", 1).get("Status")));
        waitUntil(() -> list.getAdapter().getCount() == 1); // the handled request leaves the list
        View rinaRow = list.getAdapter().getView(0, null, list);
        rinaRow.findViewById(R.id.btnReject).performClick();
        // Rejecting deletes the friendship row, while accepting only sets Status.
        waitUntil(() -> row("friendships", "UserId", 5, "FriendUserId", 1) == null);
        waitUntil(() -> list.getAdapter().getCount() == 0);

        rinaRow.findViewById(R.id.btnReject).performClick(); // the gone row's button: the request is no longer there
        waitUntil(() -> d.getString(R.string.friend_req_acceptance_error_msg).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The right menu's search field opens the search page in the right menu; its list. */
    private static ListView search(DashboardActivity d) {
        click(d, R.id.rightMenu);
        click(d, R.id.txtSearch);
        // The search field replaces the right menu's content with FeedsOptionFragment2.
        assertTrue(d.getSupportFragmentManager().findFragmentById(R.id.rightMenuFrame) instanceof FeedsOptionFragment2);
        return (ListView) d.findViewById(R.id.rightMenuFrame).findViewById(R.id.listFriends); // the left menu has one too
    }

    private static void searchFor(DashboardActivity d, String word) {
        // Typing alone does not search. Tapping the same field submits the word.
        type(d, R.id.searchbg, word);
        click(d, R.id.searchbg);
    }

    @Test
    public void searchFromTheRightMenuOpensPeopleGroupsAndActivities() {
        DashboardActivity d = dashboard();
        ListView list = search(d);
        // The activities tab first, from the empty word's first page (6 people, 2 groups, then activities).
        waitUntil(() -> names(list).equals(List.of("Bersih Pantai Ancol ", "Futsal Mingguan ")));
        // Position 1 is Futsal Mingguan, whose ActivityUserId 2001 must be passed to
        // ActivityDetail.
        list.performItemClick(null, 1, 1);
        Intent activity = nextStarted(d);
        assertEquals(ActivityDetail.class.getName(), activity.getComponent().getClassName());
        assertEquals(2001, activity.getIntExtra("ActivityUserId", 0));

        searchFor(d, "bali");
        // After imageRight the list shows groups matching "bali".
        click(d, R.id.imageRight);
        waitUntil(() -> names(list).equals(List.of("Jalan-jalan Bali ")));
        list.performItemClick(null, 0, 0);
        assertEquals(GroupDetailActivity.class.getName(), nextStarted(d).getComponent().getClassName());
        // Opening a group stores its id and name in PreferenceStore.
        assertEquals(1002, PreferenceStore.getGroupId(d));
        assertEquals("Jalan-jalan Bali", PreferenceStore.getGroupName(d));

        searchFor(d, "i");
        // After imageLeft the list shows people. The tapped position comes from the names list.
        click(d, R.id.imageLeft);
        waitUntil(() -> names(list).contains("Siti Rahayu"));
        list.performItemClick(null, names(list).indexOf("Siti Rahayu"), 0); // a friend: the profile
        Intent friend = nextStarted(d);
        assertEquals(UserProfileActivity.class.getName(), friend.getComponent().getClassName());
        assertEquals(2, friend.getIntExtra("friendId", 0));
        list.performItemClick(null, names(list).indexOf("Rina Kartika"), 0); // not a friend: the card
        Intent card = nextStarted(d);
        assertEquals(ProfileCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("Rina Kartika", card.getStringExtra("nameFriend"));
        assertEquals(5, card.getIntExtra("friendId", 0));
    }

    @Test
    public void searchLoadsTheNextPageOfTheTabAtTheEnd() {
        // Adds eleven activities, ids 2101 to 2111, named Futsal Sore 01 to 11. With Futsal
        // Mingguan that makes 12 matches for "futsal", more than one page of 10.
        for (int i = 1; i <= 11; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("ActivityUserId", 2100 + i);
            a.addProperty("CreatorUserId", 2);
            a.addProperty("ActivityName", String.format("Futsal Sore %02d", i));
            store.add("activities", a);
        }
        DashboardActivity d = dashboard();
        ListView list = search(d);
        waitUntil(() -> names(list).size() == 2); // the empty word's first page: 6 people, 2 groups, 2 activities
        searchFor(d, "futsal");
        // The first page holds 10 names, with Futsal Mingguan first.
        waitUntil(() -> names(list).size() == 10 && names(list).get(0).startsWith("Futsal Mingguan"));
        // Selecting the last row only takes effect once the list is measured and laid out.
        // Reaching the end then makes the fragment load the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        layout(list.getRootView());
        waitUntil(() -> names(list).size() == 12);
        // Two more names arrive, 12 in all, and the last is the eleventh added activity.
        assertEquals("Futsal Sore 11 ", names(list).get(11));
    }

    private static void layout(View v) {
        // Measures exactly 480 by 800, lays out at the origin, then idles so posted work runs.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
        idle();
    }

    @Test
    public void searchScreenFindsUsersAsOneTypesInvitesAndOpensTheProfile() {
        DashboardActivity d = dashboard();
        click(d, R.id.rightMenu);
        // Row 14 of the right menu starts SearchActivity.
        menuRow(d, 14);
        Intent next = nextStarted(d);
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        SearchActivity s = start(SearchActivity.class, next);
        ListView list = (ListView) s.findViewById(R.id.listOptions);

        // Results follow typing without a submit: "rin" leaves only Rina Kartika.
        type(s, R.id.txtSearch, "rin");
        waitUntil(() -> names(list).equals(List.of("Rina Kartika")));
        // The status button on Rina's row sends a friend request, creating a Pending row from 1 to
        // 5.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ibtnNorviraStatus).performClick();
        waitUntil(() -> row("friendships", "UserId", 1, "FriendUserId", 5) != null);
        assertEquals("Pending", row("friendships", "UserId", 1, "FriendUserId", 5).get("Status"));

        type(s, R.id.txtSearch, "a");
        waitUntil(() -> names(list).size() == 6);
        int siti = names(list).indexOf("Siti Rahayu");
        // Tapping a person shows ProfilePageFragment in the same screen, with the user's id as the
        // UserId argument, rather than starting an activity.
        list.performItemClick(list.getAdapter().getView(siti, null, list), siti, 0);
        idle();
        ProfilePageFragment page = (ProfilePageFragment) s.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertEquals(2, page.getArguments().getInt("UserId"));
    }
}
