package com.norvira.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.norvira.android.AppTest;
import com.norvira.android.R;
import com.norvira.android.activities.DashboardActivity;
import com.norvira.android.activities.MainActivity;
import com.norvira.android.app.PreferenceStore;

public class LoginTest extends AppTest {

    @Test
    public void loginOpensTheDashboardWithTheFeed() {
        MainActivity main = login("budi@norvira.example", "rahasia123");
        Intent next = nextStarted(main);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, PreferenceStore.getUserId(main));

        DashboardActivity dashboard = start(DashboardActivity.class, next);
        ListView feed = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                dashboard.findViewById(R.id.listFeeds)).getRefreshableView();
        waitUntil(() -> feed.getAdapter().getCount() > 1);
        assertTrue(feed.getAdapter().getCount() > 1);
    }
}
