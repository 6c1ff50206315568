/*
 * Robolectric tests of the dashboard, driven against the fake backend held in store. Each test
 * logs a user in through the start screen and starts the dashboard with the intent that login
 * produced, optionally adding extras. The tests then check the feed rows, pull-to-refresh, loading
 * the next page, opening a single post by ContentId, the two side menus, and logout both by the
 * menu and by an expired token. Rows are built straight from the adapter rather than read from the
 * screen. The list is given a fixed size before a pull or scroll so that touches and selection
 * reach real children.
 */
package com.norvira.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.norvira.android.AppTest;
import com.norvira.android.R;
import com.norvira.android.activities.DashboardActivity;
import com.norvira.android.activities.MainActivity;
import com.norvira.android.adapter.FeedsAdapter;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.ui.fragments.feeds.FeedFragment;

public class DashboardTest extends AppTest {

    /** Budi logs in; the dashboard he lands on, started with the given extras. */
    private DashboardActivity dashboard(Intent extras) {
        MainActivity main = login("budi@norvira.example", "rahasia123");
        Intent next = nextStarted(main);
        if (extras != null) {
            next.putExtras(extras);
        }
        return start(DashboardActivity.class, next);
    }

    private static PullToRefreshListView pull(DashboardActivity d) {
        return (PullToRefreshListView) d.findViewById(R.id.listFeeds);
    }

    /**
     * The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter once header or footer
     * views are added, so the FeedsAdapter is unwrapped before it is cast.
     */
    private static FeedsAdapter feed(DashboardActivity d) {
        Adapter a = pull(d).getRefreshableView().getAdapter();
        return (FeedsAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    private static View row(DashboardActivity d, int i) {
        // A null convertView makes the adapter build a fresh row for position i, whether or not
        // that row is on screen.
        return feed(d).getView(i, null, pull(d).getRefreshableView());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Lays the view out on a phone-sized screen, as a frame would. */
    static void layout(View v) {
        // Robolectric does not measure or lay out views by itself, so the list has no size until
        // this runs, and neither a pull gesture nor a scroll to the last row would have anything
        // to act on.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
        idle();
    }

    /** A finger dragging the list down from its top and letting go. */
    static void pullDown(PullToRefreshListView p) {
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and a y coordinate, with x fixed at 100, so the finger goes down
        // at y 20, drags to 300 (280 pixels) and lifts there.
        float[][] moves = {{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}};
        for (float[] m : moves) {
            // Every event shares the same down and event time t, with no meta state.
            MotionEvent e = MotionEvent.obtain(t, t, (int) m[0], 100, m[1], 0);
            p.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    private JsonObject post(int creator, String text, long createdAt) {
        JsonObject f = new JsonObject();
        f.addProperty("CreatorUserId", creator);
        f.addProperty("ContentType", "Status");
        f.addProperty("ContentTypeId", 1);
        f.addProperty("ContentDetails", text);
        f.addProperty("CreatedAt", createdAt);
        // The store assigns the row its Id, which the test reads back before adding a like.
        return store.add("feeds", f);
    }

    @Test
    public void feedShowsRowsRefreshesOnPullAndLoadsMoreAtTheEnd() {
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 10; i++) {
            // For example, i = 1 is posted 10 seconds before now and i = 10 only 1 second before,
            // so Kabar 10 is the newest post and should be first.
            post(2, "Kabar " + i, now - (11 - i) * 1000L);
        }
        JsonObject top = store.find("feeds", "ContentDetails", "Kabar 10");
        // Only the top post gets an image, which is why row 0 expects imgContent visible and row 1
        // expects it gone.
        top.addProperty("Image", "Images/Feeds/kabar10.jpg");
        JsonObject like = new JsonObject();
        like.addProperty("ContentId", top.get("Id").getAsInt());
        like.addProperty("UserId", 3);
        store.add("likes", like);

        DashboardActivity d = dashboard(null);
        // The test waits for more than one entry, because the load-more row alone gives a count of
        // 1 before any post arrives.
        waitUntil(() -> feed(d).getCount() > 1);
        assertEquals(10, feed(d).getCount() - 1); // ten rows and the load-more row
        View first = row(d, 0);
        assertEquals("Siti Rahayu", text(first, R.id.userName));
        assertEquals("Kabar 10", text(first, R.id.userStatus));
        assertEquals("baru saja", text(first, R.id.timeLine));
        // The single like stored above gives a count of 1, while comments and shares stay at 0.
        assertEquals("1", text(first, R.id.lblLike));
        assertEquals("0", text(first, R.id.lblComment));
        assertEquals("0", text(first, R.id.lblShare));
        assertEquals(View.VISIBLE, first.findViewById(R.id.imgContent).getVisibility());
        assertEquals(View.GONE, row(d, 1).findViewById(R.id.imgContent).getVisibility());

        // Pull to refresh: a new post comes on top.
        post(1, "Baru saja makan siang", now);
        layout(pull(d));
        pullDown(pull(d));
        waitUntil(() -> "Baru saja makan siang".equals(feed(d).getItem(0).getContentDetails()));
        assertEquals("Budi Santoso", text(row(d, 0), R.id.userName));

        // Scrolling to the end loads the next page: the six older posts (Eko's is not a friend's).
        ListView list = pull(d).getRefreshableView();
        // Selecting the last position, the load-more row, plus the layout on the next line is what
        // brings the end of the list into view and triggers the next page.
        list.setSelection(list.getCount() - 1);
        layout(pull(d));
        waitUntil(() -> !feed(d).canLoadMore());
        // 17 is the eleven posts shown after the refresh plus the six of the next page.
        assertEquals(17, feed(d).getCount());
    }

    @Test
    public void contentIdOpensThatPost() {
        Intent extras = new Intent();
        extras.putExtra("ContentId", 3);
        DashboardActivity d = dashboard(extras);
        // A ContentId extra is expected to still open the feed fragment, filtered down to the
        // single post.
        assertTrue(d.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FeedFragment);
        waitUntil(() -> !feed(d).canLoadMore());
        // Only one item is counted, because no load-more row remains once canLoadMore is false.
        assertEquals(1, feed(d).getCount());
        JsonObject post = store.find("feeds", "Id", 3);
        assertEquals(post.get("ContentDetails").getAsString(), feed(d).getItem(0).getContentDetails());
        assertEquals(3, feed(d).getItem(0).getId());
    }

    @Test
    public void sideMenusShowFriendsAndOptionsAndHomeReloads() {
        DashboardActivity d = dashboard(null);
        click(d, R.id.leftMenu);
        assertTrue(d.findViewById(R.id.menuFrameOptions).isShown());
        ListView friends = (ListView) d.findViewById(R.id.listFriends);
        waitUntil(() -> friends.getAdapter() != null);
        assertEquals(3, friends.getAdapter().getCount());
        assertEquals("Agus Wijaya", text(friends.getAdapter().getView(0, null, friends), R.id.txtName));
        assertEquals("Siti Rahayu", text(friends.getAdapter().getView(2, null, friends), R.id.txtName));

        click(d, R.id.rightMenu); // closes the friend list
        // The second click opens the right-hand options menu.
        click(d, R.id.rightMenu);
        assertTrue(d.findViewById(R.id.rightMenuFrame).isShown());
        assertEquals("Budi", text(d.findViewById(R.id.rightMenuFrame), R.id.txtUserName));
        ImageView mood = (ImageView) d.findViewById(R.id.btnStatusPhoto);
        // Robolectric's drawable shadow records the resource id it was built from, which lets the
        // test check the mood icon without comparing bitmaps.
        assertEquals(R.drawable.icon_mood_1, shadowOf(mood.getDrawable()).getCreatedFromResId());
        ImageView avatar = (ImageView) d.findViewById(R.id.avatarPhoto);
        waitUntil(() -> avatar.getDrawable() != null);

        ListView options = (ListView) d.findViewById(R.id.listOptions);
        assertEquals(d.getString(R.string.lbl_home), text(options.getAdapter().getView(0, null, options), R.id.txtOption));
        // Position 0 is the home option; picking it restarts the dashboard as a new activity and
        // finishes this one.
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        Intent next = nextStarted(d);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(d.isFinishing());
        assertFalse(d.findViewById(R.id.rightMenuFrame).isShown());
    }

    @Test
    public void logoutConfirmedReturnsToTheStartLoggedOut() {
        DashboardActivity d = dashboard(null);
        click(d, R.id.rightMenu);
        ListView options = (ListView) d.findViewById(R.id.listOptions);
        // The tenth option, at position 9, is the one that shows the logout confirmation.
        options.performItemClick(options.getAdapter().getView(9, null, options), 9, 9);
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Intent next = nextStarted(d);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The flags must match exactly, so the start screen opens with the old task cleared and
        // Back cannot return to the dashboard.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertFalse(PreferenceStore.isUserLoggedIn(d));
        assertEquals(0, PreferenceStore.getUserId(d));
        assertTrue(d.isFinishing());
    }

    @Test
    public void expiredTokenLogsOutWithTheSessionMessage() {
        DashboardActivity d = dashboard(null);
        waitUntil(() -> feed(d).getCount() > 1);
        // User 1's token is expired only after the first page has loaded, so the refresh is the
        // request that meets it.
        store.expireToken(1);

        layout(pull(d));
        pullDown(pull(d));
        Intent next = nextStarted(d);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Sesi login anda habis, silahkan untuk login kembali!", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceStore.isUserLoggedIn(d));
        assertTrue(d.isFinishing());
    }
}
