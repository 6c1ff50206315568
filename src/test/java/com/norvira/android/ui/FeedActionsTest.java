/*
 * Tests the dashboard feed's actions for a logged-in user 1: comments, likes, shares, hiding,
 * reporting, posting a status, mood, and comment-row taps. Every test starts from a loaded feed.
 * The helpers reach a post in the same way each time: take the list inside the pull-to-refresh
 * view, unwrap the header adapter, then scan the rows for a content id. Each test opens a dialog
 * fragment by its tag, acts inside it, then checks both the rows in the inherited `store` and the
 * row the feed draws after it reloads.
 */
package com.norvira.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ImageView;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvira.android.AppTest;
import com.norvira.android.R;
import com.norvira.android.activities.DashboardActivity;
import com.norvira.android.activities.StatusUpdateActivity;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.adapter.FeedsAdapter;
import com.norvira.android.adapter.NorviraBaseAdapter;
import com.norvira.android.models.FeedsModel;
import com.norvira.android.ui.fragments.userprofile.ProfilePageFragment;

/** Feed actions from the logged-in dashboard: comment, like, share, hide and report (Budi, user 1). */
public class FeedActionsTest extends AppTest {

    /**
     * Takes the intent that login started, starts the dashboard from it, and waits for at least
     * one feed row, so callers never see an empty feed that is still loading.
     */
    private DashboardActivity dashboard() {
        Intent next = nextStarted(login("budi@norvira.example", "rahasia123"));
        DashboardActivity d = start(DashboardActivity.class, next);
        waitUntil(() -> size(feed(d)) > 0);
        return d;
    }

    /**
     * The id names a PullToRefreshListView wrapper. Its adapter lives on the inner ListView that
     * getRefreshableView returns, so the cast fails if the id names any other kind of view.
     */
    static ListView list(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    /**
     * The list hands back a HeaderViewListAdapter. Only the wrapped adapter answers canLoadMore,
     * which size needs.
     */
    static NorviraBaseAdapter<?> adapter(ListView lv) {
        return (NorviraBaseAdapter<?>) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    /** The rows that the adapter holds (its count without the load-more row). */
    static int size(NorviraBaseAdapter<?> a) {
        // Example: five posts plus a load-more row give getCount 6, and this returns 5.
        return a.canLoadMore() ? a.getCount() - 1 : a.getCount();
    }

    static FeedsAdapter feed(DashboardActivity d) {
        return (FeedsAdapter) adapter(list(d.getWindow().getDecorView(), R.id.listFeeds));
    }

    /** The feed row of a post as the list draws it, or null when the feed does not hold it. */
    static View row(DashboardActivity d, int contentId) {
        // The scan stops at size(a), so the load-more row is never read as a post.
        FeedsAdapter a = feed(d);
        for (int i = 0; i < size(a); i++) {
            if (a.getItem(i).getId() == contentId) {
                // A null convertView makes the adapter build a fresh row. That row is not the one
                // on screen, but its buttons carry the same adapter listeners.
                return a.getView(i, null, list(d.getWindow().getDecorView(), R.id.listFeeds));
            }
        }
        return null;
    }

    /**
     * Returns the model rather than the view. It is null while the post is not loaded or after it
     * is hidden, which is what the hide test waits for.
     */
    static FeedsModel post(DashboardActivity d, int contentId) {
        FeedsAdapter a = feed(d);
        for (int i = 0; i < size(a); i++) {
            if (a.getItem(i).getId() == contentId) {
                return a.getItem(i);
            }
        }
        return null;
    }

    static View dialogView(DashboardActivity d, String tag) {
        DialogFragment f = (DialogFragment) d.getSupportFragmentManager().findFragmentByTag(tag);
        // Passing the tag as the message makes a missing dialog fail with its name instead of a
        // NullPointerException on the next line.
        assertNotNull(tag, f);
        return f.getView();
    }

    /** Closes the dialog with its close icon; the feed behind it loads again. */
    static void close(DashboardActivity d, String tag, int contentId, java.util.function.Predicate<FeedsModel> reloaded) {
        // idle lets the dismissal and the reload request run before the wait begins.
        dialogView(d, tag).findViewById(R.id.imgClose).performClick();
        idle();
        // post is called afresh inside the condition because the reload replaces the models, so a
        // model captured earlier would keep its old counts.
        waitUntil(() -> post(d, contentId) != null && reloaded.test(post(d, contentId)));
    }

    static long count(List<Map<String, Object>> rows, String key, Object value) {
        // Both sides are compared as strings, so the type of value matters. A stored 1.0 renders
        // as "1.0", which matches the argument 1.0 but not the integer 1 ("1"). A missing key
        // reads as "null".
        return rows.stream().filter(r -> String.valueOf(r.get(key)).equals(String.valueOf(value))).count();
    }

    @Test
    public void commentOnAPost() {
        DashboardActivity d = dashboard();
        // The fixture gives post 1 one comment, which the list below must show before a new one is
        // posted.
        assertEquals(1, post(d, 1).getCommentCount());
        row(d, 1).findViewById(R.id.btnComments).performClick();
        idle();
        View dialog = dialogView(d, "CommentDialog");
        ListView comments = list(dialog, R.id.listComments);
        // Waiting for the existing comment first means the later count of 2 can only come from the
        // new one.
        waitUntil(() -> size(adapter(comments)) == 1);

        // With the text box empty, the post button only shows the warning toast.
        dialog.findViewById(R.id.btnPost).performClick();
        assertEquals("Silahkan masukkan komentar anda!", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.txtComments)).setText("Macetnya parah");
        dialog.findViewById(R.id.btnPost).performClick();
        waitUntil(() -> size(adapter(comments)) == 2);
        // Position 0 holds the comment just posted, so the list puts the newest first. The
        // expected name includes its trailing space.
        View first = adapter(comments).getView(0, null, comments);
        assertEquals("Budi Santoso ", ((TextView) first.findViewById(R.id.lblUserName)).getText().toString());
        assertEquals("Macetnya parah", ((TextView) first.findViewById(R.id.lblUserStatus)).getText().toString());
        assertEquals(1, count(store.rows("comments"), "Comment", "Macetnya parah"));

        // Closing makes the feed reload; the predicate waits for the count of 2 before the row's
        // label is read.
        close(d, "CommentDialog", 1, p -> p.getCommentCount() == 2);
        assertEquals("2", ((TextView) row(d, 1).findViewById(R.id.lblComment)).getText().toString());
    }

    @Test
    public void likeAndUnlikeAPost() {
        DashboardActivity d = dashboard();
        // Post 3 starts with no likers, so the like button's label starts in its unliked state.
        row(d, 3).findViewById(R.id.btnLikes).performClick();
        idle();
        View dialog = dialogView(d, "LikeDialog");
        ListView likers = list(dialog, R.id.listLikes);
        TextView label = (TextView) dialog.findViewById(R.id.txtSuka);
        waitUntil(() -> "Suka".equals(label.getText().toString()) && size(adapter(likers)) == 0);

        dialog.findViewById(R.id.btnLike).performClick();
        // Each click on the same button toggles both the liker list and the label, so three clicks
        // end liked.
        waitUntil(() -> size(adapter(likers)) == 1 && "Tidak Suka".equals(label.getText().toString()));
        View liker = adapter(likers).getView(0, null, likers);
        assertEquals("Budi", ((TextView) liker.findViewById(R.id.lblUserName)).getText().toString());

        dialog.findViewById(R.id.btnLike).performClick();
        waitUntil(() -> size(adapter(likers)) == 0 && "Suka".equals(label.getText().toString()));
        dialog.findViewById(R.id.btnLike).performClick();
        waitUntil(() -> "Tidak Suka".equals(label.getText().toString()));

        // After the like, unlike and like again, the feed reports a single like, not three.
        close(d, "LikeDialog", 3, p -> p.getLikesCount() == 1);
        assertEquals("1", ((TextView) row(d, 3).findViewById(R.id.lblLike)).getText().toString());
    }

    @Test
    public void shareAPost() {
        DashboardActivity d = dashboard();
        assertEquals(0, post(d, 1).getShareCount());
        row(d, 1).findViewById(R.id.btnShares).performClick();
        idle();
        View dialog = dialogView(d, "ShareDialog");
        assertEquals("Selamat pagi Jakarta! Macet lagi di Sudirman.",
                ((TextView) dialog.findViewById(R.id.txtContentDetail)).getText().toString());
        ListView sharers = list(dialog, R.id.listShared);

        dialog.findViewById(R.id.btnShare).performClick();
        waitUntil(() -> size(adapter(sharers)) == 1);
        View sharer = adapter(sharers).getView(0, null, sharers);
        assertEquals("Budi Santoso", ((TextView) sharer.findViewById(R.id.lblUserName)).getText().toString());
        // The store keeps numbers as doubles, hence 1.0 for ContentId; count compares string
        // forms.
        assertEquals(1, count(store.rows("shares"), "ContentId", 1.0));

        close(d, "ShareDialog", 1, p -> p.getShareCount() == 1);
    }

    @Test
    public void hideOnePostAndReportAnother() {
        DashboardActivity d = dashboard();
        row(d, 3).findViewById(R.id.btnOptions).performClick();
        // The options menu is an AlertDialog whose item 0 hides the post and whose item 1 reports
        // it.
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sembunyikan", options.getListView().getAdapter().getItem(0).toString());
        shadowOf(options).clickOnItem(0);
        // Hiding takes the post out of the feed and stores one hidden-feed row.
        waitUntil(() -> post(d, 3) == null);
        assertEquals(1, store.rows("hiddenFeeds").size());

        row(d, 4).findViewById(R.id.btnOptions).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitUntil(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> reports = store.rows("reports");
        assertEquals(1, reports.size());
        // A report of a whole post carries its ContentId and no CommentId, and it leaves the post
        // in the feed.
        assertEquals(4.0, reports.get(0).get("ContentId"));
        assertNotNull(post(d, 4));
        assertNull(reports.get(0).get("CommentId"));
        // Post 3 stays hidden through the reload that followed the report.
        assertTrue(post(d, 3) == null);
    }

    @Test
    public void postAStatusWithAPhotoATaggedFriendAndFriendsPrivacy() {
        // Built through a controller so that the test can later pause and resume the dashboard to
        // make its feed reload.
        ActivityController<DashboardActivity> dc = Robolectric.buildActivity(DashboardActivity.class,
                nextStarted(login("budi@norvira.example", "rahasia123"))).setup();
        DashboardActivity d = dc.get();
        waitUntil(() -> size(feed(d)) > 0);
        click(d, R.id.btnStatus);
        Intent compose = nextStarted(d);
        assertEquals(StatusUpdateActivity.class.getName(), compose.getComponent().getClassName());
        StatusUpdateActivity s = start(StatusUpdateActivity.class, compose);

        // On to the privacy step with no text: the check button refuses; "Teman" goes back.
        click(s, R.id.rightMenu);
        // The first press moves to the privacy step and the second one checks the status, which is
        // still empty.
        click(s, R.id.rightMenu);
        assertEquals("Status tidak boleh kosong", ShadowToast.getTextOfLatestToast());
        click(s, R.id.btnFriend);

        type(s, R.id.txtStatusUpdates, "Liburan ke Bromo");
        click(s, R.id.btnPhoto);
        // The photo button starts a pick intent for a result.
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Registers a 40×30 JPEG under the picked URI, so the activity can read real image bytes
        // through its content resolver.
        shadowOf(s.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        // Hands the URI back as the pick result's data, as the gallery would.
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        idle();

        click(s, R.id.btnTagFriends);
        ListView friends = (ListView) s.findViewById(R.id.listFriends);
        // Three friends are listed before the search filters them.
        waitUntil(() -> friends.getAdapter().getCount() == 3);
        type(s, R.id.txtSearch, "dew"); // the ticked row is the one the filtered list shows
        waitUntil(() -> friends.getAdapter().getCount() == 1);
        ((CheckBox) friends.getAdapter().getView(0, null, friends).findViewById(R.id.chkOption)).setChecked(true);
        // Confirming the tag picker returns to the form, which shows the tag line and keeps the
        // typed status.
        click(s, R.id.rightMenu);
        assertEquals("- Bersama Dewi Lestari", ((TextView) s.findViewById(R.id.txtWithFriends)).getText().toString());
        assertEquals("Liburan ke Bromo", ((EditText) s.findViewById(R.id.txtStatusUpdates)).getText().toString());

        // The first press moves to the privacy step and the second posts; the activity then
        // finishes.
        click(s, R.id.rightMenu);
        click(s, R.id.rightMenu);
        waitUntil(s::isFinishing);
        Map<String, Object> posted = store.rows("feeds").stream().filter(f -> "Liburan ke Bromo".equals(f.get("Status")))
                .findFirst().get();
        assertEquals("Photo", posted.get("ContentType"));
        // Tagged ids and the privacy id come back as doubles from the store, so the list holds 4.0
        // and the privacy check compares with 4.0.
        assertEquals(List.of(4.0), posted.get("TaggedIds"));
        assertEquals(4.0, posted.get("PrivacyId"));
        int id = ((Double) posted.get("Id")).intValue();
        // The uploaded picture is stored under a path built from the new post's id.
        assertNotNull(store.picture("Images/Feeds/" + id + ".jpg"));

        // Pausing and resuming the dashboard makes it load the feed again, so the new post
        // appears.
        dc.pause().resume();
        waitUntil(() -> post(d, id) != null);
        View row = row(d, id);
        // The feed row appends the tag line to the status text.
        assertEquals("Liburan ke Bromo - Bersama Dewi Lestari", ((TextView) row.findViewById(R.id.userStatus)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgContent).getVisibility());
    }

    @Test
    public void changeMood() {
        DashboardActivity d = dashboard();
        ImageView mood = (ImageView) d.findViewById(R.id.btnStatusPhoto);
        mood.performClick();
        idle();
        // The mood button opens the mood dialog, and its third option closes it.
        dialogView(d, "MoodDialog").findViewById(R.id.btnMood3).performClick();
        waitUntil(() -> d.getSupportFragmentManager().findFragmentByTag("MoodDialog") == null);
        // The choice is saved in three places: the first user row in the store, the preference
        // store, and the mood icon's drawable.
        assertEquals(3.0, store.rows("users").get(0).get("Mood"));
        assertEquals(3, PreferenceStore.getUserMoodStatus(d));
        assertEquals(R.drawable.icon_mood_3, shadowOf(mood.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void reportACommentInviteACommenterWhoIsNoFriendAndOpenAFriendsProfile() {
        // Added before login, so the dashboard's first load already counts three comments on post
        // 2.
        store.add("comments", webapi.Json.obj("ContentId", 2, "UserId", 5, "Comment", "Ikut dong"));
        DashboardActivity d = dashboard();
        row(d, 2).findViewById(R.id.btnComments).performClick();
        idle();
        ListView comments = list(dialogView(d, "CommentDialog"), R.id.listComments);
        waitUntil(() -> size(adapter(comments)) == 3);

        // Newest first: Rina (no friend of Budi), Dewi, Budi. Long-press Dewi's: "Laporkan".
        MessagesTest.longPress(comments, 2);
        // finishWebCalls lets any request that the long press started complete before the
        // assertions run.
        finishWebCalls();
        assertNotNull(d.getSupportFragmentManager().findFragmentByTag("CommentDialog")); // the press opened no profile
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Laporkan", report.getListView().getAdapter().getItem(0).toString());
        shadowOf(report).clickOnItem(0);
        waitUntil(() -> store.rows("reports").size() == 1);
        // A comment report stores the reported comment's id and text.
        assertEquals(3.0, store.rows("reports").get(0).get("CommentId"));
        assertEquals("Kapan ke Bali lagi?", store.rows("reports").get(0).get("Comment"));

        // Position 1 is the commenter with user id 5, who is not a friend of user 1, so a tap
        // offers an invitation instead of a profile.
        comments.performItemClick(null, 1, 1);
        waitUntil(() -> "Anda belum menjadi teman".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(invite).clickOnItem(0);
        waitUntil(() -> "Undangan berhasil dikirimkan".equals(ShadowToast.getTextOfLatestToast()));
        // The invitation stores one pending friendship from user 1 to user 5.
        assertEquals(1, store.rows("friendships").stream()
                .filter(f -> f.get("UserId").equals(1.0) && f.get("FriendUserId").equals(5.0) && "Pending".equals(f.get("Status"))).count());

        // Dewi is a friend: her profile opens, and the feed that the report reloads does not replace it.
        comments.performItemClick(null, 2, 2);
        finishWebCalls();
        Fragment shown = d.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof ProfilePageFragment);
        // The profile fragment receives the tapped friend's id, 4, as its UserId argument.
        assertEquals(4, shown.getArguments().getInt("UserId"));
    }
}
