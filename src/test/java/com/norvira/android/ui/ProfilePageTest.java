package com.norvira.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvira.android.AppTest;
import com.norvira.android.R;
import com.norvira.android.activities.DashboardActivity;
import com.norvira.android.models.FeedsModel;
import com.norvira.android.ui.fragments.userprofile.ProfilePageFragment;
import com.norvira.android.ui.fragments.userprofile.UserProfileAboutFragment;

public class ProfilePageTest extends AppTest {

    DashboardActivity dashboard(String email, String password) {
        Intent next = nextStarted(login(email, password));
        return start(DashboardActivity.class, next);
    }

    /** Taps a row of the right-hand options menu (1 profile, 3 Cari Norvira, 5 friends). */
    static Fragment menuRow(DashboardActivity d, int row) {
        ListView options = (ListView) d.findViewById(R.id.listOptions);
        options.performItemClick(null, row, row);
        idle();
        return d.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static ListView feedList(Fragment page) {
        return ((PullToRefreshListView) page.getView().findViewById(R.id.listFeeds)).getRefreshableView();
    }

    /** A view of the list's header (built with the list, shown above its rows). */
    static View header(ListView list, int id) {
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        for (int k = 0; k < a.getHeadersCount(); k++) {
            View v = a.getView(k, null, list).findViewById(id);
            if (v != null) return v;
        }
        throw new AssertionError("no header view " + id);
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
        waitUntil(() -> rows.getWrappedAdapter().getCount() >= 2);
        for (int k = 0; k < 2; k++) {
            assertEquals(1, ((FeedsModel) rows.getWrappedAdapter().getItem(k)).getCreatorUserId());
        }

        header(feed, R.id.btnTentang).performClick();
        idle();
        Fragment about = d.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(about instanceof UserProfileAboutFragment);
        waitUntil(() -> text(about, R.id.txtHobby1).equals("Mendaki Gunung"));
        assertTrue(text(about, R.id.txtNameWithAge).startsWith("Budi Santoso, "));
        assertEquals("Outdoor", text(about, R.id.txtActivity));
        assertEquals("Kecil", text(about, R.id.txtGroup));
        assertEquals("Perempuan", text(about, R.id.txtInterest));
        assertEquals("Jakarta Selatan, DKI Jakarta", text(about, R.id.txtLocation));
        assertEquals("Fotografi", text(about, R.id.txtHobby2));
        assertEquals(View.VISIBLE, about.getView().findViewById(R.id.btnEditProfile).getVisibility());
    }
}
