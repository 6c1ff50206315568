/*
 * Exercises the profile pages reached from the dashboard's options menu under Robolectric, for
 * users logged in against the in-test store. The static helpers are shared plumbing: menuRow taps
 * an options row and returns whatever fragment then fills content_frame, feedList unwraps the
 * pull-to-refresh list, header finds a view in a list's header, rows counts item rows, and text
 * reads a TextView. Each test waits with waitUntil for loaded data, drives clicks, then checks
 * displayed text, the started intents and the store's rows.
 */
package com.norvira.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvira.android.AppTest;
import com.norvira.android.R;
import com.norvira.android.activities.DashboardActivity;
import com.norvira.android.activities.ProfileCardActivity;
import com.norvira.android.activities.UserProfileActivity;
import com.norvira.android.models.FeedsModel;
import com.norvira.android.ui.fragments.userprofile.ProfilePageFragment;
import com.norvira.android.ui.fragments.userprofile.UserProfileAboutFragment;

public class ProfilePageTest extends AppTest {

    /**
     * Logs in, then starts the dashboard with the intent the login screen started next.
     */
    DashboardActivity dashboard(String email, String password) {
        Intent next = nextStarted(login(email, password));
        return start(DashboardActivity.class, next);
    }

    /** Taps a row of the right-hand options menu (1 profile, 3 Cari Norvira, 5 friends). */
    static Fragment menuRow(DashboardActivity d, int row) {
        ListView options = (ListView) d.findViewById(R.id.listOptions);
        // Passes no row view, only the position with the same number as the id. It then idles so
        // the fragment transaction commits before content_frame is read.
        options.performItemClick(null, row, row);
        idle();
        return d.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static ListView feedList(Fragment page) {
        return ((PullToRefreshListView) page.getView().findViewById(R.id.listFeeds)).getRefreshableView();
    }

    /** A view of the list's header (built with the list, shown above its rows). */
    static View header(ListView list, int id) {
        // The cast holds while the list has headers or footers, since ListView then wraps its
        // adapter in a HeaderViewListAdapter.
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        for (int k = 0; k < a.getHeadersCount(); k++) {
            // For positions below the header count the wrapping adapter returns the header view
            // itself, so each header is searched for the id in turn. The first match wins, and no
            // match fails the test.
            View v = a.getView(k, null, list).findViewById(id);
            if (v != null) return v;
        }
        throw new AssertionError("no header view " + id);
    }

    /** The item rows of a paged list (not its header nor its load-more row). */
    static int rows(ListView list) {
        int n = 0;
        // Starts after the headers, and header or footer positions report a negative view type
        // from HeaderViewListAdapter, so only wrapped rows whose adapter reports type 0 are
        // counted. For example, one header followed by items of types 0, 0 and 1 gives 2.
        for (int p = list.getHeaderViewsCount(); p < list.getAdapter().getCount(); p++) {
            if (list.getAdapter().getItemViewType(p) == 0) n++;
        }
        return n;
    }

    static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileRowShowsOnesOwnPostsAndTentangShowsTheAboutPage() {
        DashboardActivity d = dashboard("budi@norvira.example", "rahasia123");
        Fragment page = menuRow(d, 1);
        assertTrue(page instanceof ProfilePageFragment);
        ListView feed = feedList(page);
        HeaderViewListAdapter rows = (HeaderViewListAdapter) feed.getAdapter();
        // The feed loads later. The wrapped adapter is read so the header does not count, and at
        // least the two posts checked below must be present.
        waitUntil(() -> rows.getWrappedAdapter().getCount() >= 2);
        for (int k = 0; k < 2; k++) {
            // Both of the first two posts must be by user 1, the logged-in Budi.
            assertEquals(1, ((FeedsModel) rows.getWrappedAdapter().getItem(k)).getCreatorUserId());
        }

        // The Tentang button lives in the feed's header, not in the fragment's own layout, so it
        // is found through header.
        header(feed, R.id.btnTentang).performClick();
        idle();
        Fragment about = d.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(about instanceof UserProfileAboutFragment);
        // The first hobby showing is taken as the sign that the profile data arrived, and the
        // other fields are checked after it.
        waitUntil(() -> text(about, R.id.txtHobby1).equals("Mendaki Gunung"));
        assertTrue(text(about, R.id.txtNameWithAge).startsWith("Budi Santoso, "));
        assertEquals("Outdoor", text(about, R.id.txtActivity));
        assertEquals("Kecil", text(about, R.id.txtGroup));
        assertEquals("Perempuan", text(about, R.id.txtInterest));
        assertEquals("Jakarta Selatan, DKI Jakarta", text(about, R.id.txtLocation));
        assertEquals("Fotografi", text(about, R.id.txtHobby2));
        // The edit button is visible on one's own about page.
        assertEquals(View.VISIBLE, about.getView().findViewById(R.id.btnEditProfile).getVisibility());
    }

    @Test
    public void savingANewPhoneOnTheAboutPageUpdatesTheUser() {
        DashboardActivity d = dashboard("budi@norvira.example", "rahasia123");
        ListView feed = feedList(menuRow(d, 1));
        header(feed, R.id.btnTentang).performClick();
        idle();
        Fragment about = d.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Waits for the stored phone to show before opening the phone editor.
        waitUntil(() -> text(about, R.id.txtPhone).equals("081234567801"));
        about.getView().findViewById(R.id.btnEditPhone).performClick();
        idle();
        ((EditText) about.getView().findViewById(R.id.editPhone)).setText("081299990000");
        about.getView().findViewById(R.id.btnSavePhone).performClick();
        // Saving runs asynchronously, and the upload-success toast marks its end. After it, the
        // first users row holds the new phone and content_frame is back on the profile page.
        waitUntil(() -> d.getString(R.string.profile_upload_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("081299990000", store.rows("users").get(0).get("MobilePhone"));
        assertTrue(d.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ProfilePageFragment);
    }

    @Test
    public void theFriendsRowListsFriendsWithMutualCountsAndFiltersByName() {
        DashboardActivity d = dashboard("budi@norvira.example", "rahasia123");
        Fragment friends = menuRow(d, 5);
        ListView list = (ListView) friends.getView().findViewById(R.id.listUserFriends);
        // Budi has three friends. The adapter appears only after they load, hence both checks.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        ((EditText) friends.getView().findViewById(R.id.editSearch)).setText("dew");
        // Typing dew and idling filters the list by name down to one row.
        idle();
        assertEquals(1, list.getAdapter().getCount());
        // A row view is built from the adapter to read its labels and to pass to the click.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Dewi Lestari", ((TextView) row.findViewById(R.id.lblUserName)).getText().toString());
        assertEquals("1 teman sama", ((TextView) row.findViewById(R.id.lblFriendSame)).getText().toString());
        // Tapping the friend opens the profile page in place, with UserId 4 as its argument.
        list.performItemClick(row, 0, 0);
        idle();
        Fragment page = d.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(page instanceof ProfilePageFragment);
        assertEquals(4, page.getArguments().getInt("UserId"));
    }

    @Test
    public void cariNorviraListsTheBestMatchAndATapOnAFriendOpensTheirProfile() {
        DashboardActivity d = dashboard("budi@norvira.example", "rahasia123");
        Fragment cari = menuRow(d, 3);
        ((SeekBar) cari.getView().findViewById(R.id.sliderBar)).setProgress(2);
        // The slider position is set before searching. The result list fills later, so the test
        // waits for item rows.
        cari.getView().findViewById(R.id.btnCari).performClick();
        ListView list = ((PullToRefreshListView) cari.getView().findViewById(R.id.listMatchUsers)).getRefreshableView();
        waitUntil(() -> rows(list) > 0);
        assertEquals(1, rows(list));
        // Position 1 is the first item row after the list's single header, the same position the
        // click below uses.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Siti Rahayu", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        list.performItemClick(row, 1, 1);
        // A match who is already a friend opens UserProfileActivity with friendId 2 rather than a
        // fragment.
        Intent next = nextStarted(d);
        assertEquals(UserProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("friendId", 0));
    }

    @Test
    public void aMatchWhoIsNoFriendOpensTheProfileCardWhereTambahSendsAFriendRequest() {
        DashboardActivity d = dashboard("siti@norvira.example", "siti1234");
        Fragment cari = menuRow(d, 3);
        ((SeekBar) cari.getView().findViewById(R.id.sliderBar)).setProgress(0);
        cari.getView().findViewById(R.id.btnCari).performClick();
        ListView list = ((PullToRefreshListView) cari.getView().findViewById(R.id.listMatchUsers)).getRefreshableView();
        // As Siti with the slider at 0, the search yields two item rows. Position 2 is the second
        // of them after the header.
        waitUntil(() -> rows(list) == 2);
        list.performItemClick(null, 2, 2);
        Intent next = nextStarted(d);
        assertEquals(ProfileCardActivity.class.getName(), next.getComponent().getClassName());
        // A match who is no friend opens ProfileCardActivity, named by the nameFriend extra.
        assertEquals("Agus Wijaya", next.getStringExtra("nameFriend"));

        // Agus's cover photo comes before another picture of his: the card shows the cover.
        store.add("userImages", webapi.Json.obj("UserId", 3, "Image", "Images/Users/agus-cover.jpg", "IsProfilePhoto", false, "IsCoverPhoto", true));
        store.add("userImages", webapi.Json.obj("UserId", 3, "Image", "Images/Users/agus-2.jpg", "IsProfilePhoto", false, "IsCoverPhoto", false));
        // Both images get stored pictures before the card starts, so whichever one the card loads
        // can be served.
        store.putPicture("Images/Users/agus-cover.jpg", webapi.Pictures.placeholder("agus-cover"));
        store.putPicture("Images/Users/agus-2.jpg", webapi.Pictures.placeholder("agus-2"));
        ProfileCardActivity shown = start(ProfileCardActivity.class, next);
        ImageView cover = (ImageView) shown.findViewById(R.id.imgCoverPhoto);
        // The cover counts as loaded once it is a BitmapDrawable not made from a resource id
        // (Robolectric reports -1 then), that is, a decoded picture rather than a drawable from
        // app resources.
        waitUntil(() -> cover.getDrawable() instanceof BitmapDrawable && shadowOf(cover.getDrawable()).getCreatedFromResId() == -1);

        // A rotation: the card is made anew from its saved state.
        Bundle state = new Bundle();
        // Saves the shown card's state as the system would before a rotation.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(shown, state);
        // Builds a new card from the same intent and runs its lifecycle with the saved bundle, so
        // the new card must show the name and hobbies again.
        ProfileCardActivity card = Robolectric.buildActivity(ProfileCardActivity.class, next).setup(state).get();
        waitUntil(() -> ((TextView) card.findViewById(R.id.hobby1)).getText().toString().equals("Mendaki Gunung"));
        assertEquals("Agus Wijaya", ((TextView) card.findViewById(R.id.name_id)).getText().toString());
        assertEquals("Sepak Bola", ((TextView) card.findViewById(R.id.hobby2)).getText().toString());
        // The first Tambah stores exactly one Pending friendship from Siti (2) to Agus (3).
        click(card, R.id.button_tambah);
        waitUntil(() -> "Tambah teman berhasil".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1L, store.rows("friendships").stream().filter(f -> ((Number) f.get("UserId")).intValue() == 2
                && ((Number) f.get("FriendUserId")).intValue() == 3 && "Pending".equals(f.get("Status"))).count());
        // A second tap, with that request already stored, must end in the failure toast.
        click(card, R.id.button_tambah);
        waitUntil(() -> "Tambah teman tidak berhasil".equals(ShadowToast.getTextOfLatestToast()));
    }
}
