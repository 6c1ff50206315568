package com.norvira.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvira.android.AppTest;
import com.norvira.android.R;
import com.norvira.android.activities.ActivityAddFriendResult;
import com.norvira.android.activities.DashboardActivity;
import com.norvira.android.activities.GroupActivity;
import com.norvira.android.activities.GroupDetailActivity;
import com.norvira.android.activities.StatusUpdateGroupActivity;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.models.FeedsModel;
import com.norvira.android.models.GroupModel;
import com.norvira.android.ui.fragments.group.GroupAboutFragment;

public class GroupsTest extends AppTest {

    /** Budi from the app's start: login, the dashboard, its options menu's group row. */
    private GroupActivity openMyGroups() {
        Intent toDashboard = nextStarted(login("budi@norvira.example", "rahasia123"));
        DashboardActivity dashboard = start(DashboardActivity.class, toDashboard);
        clickRow((ListView) dashboard.findViewById(R.id.listOptions), 6);
        Intent toGroups = nextStarted(dashboard);
        assertEquals(GroupActivity.class.getName(), toGroups.getComponent().getClassName());
        return start(GroupActivity.class, toGroups);
    }

    private static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The rows shown, without the adapter's trailing "load more" row. */
    private static int items(ListAdapter adapter) {
        int n = adapter.getCount();
        return n > 0 && adapter.getItemViewType(n - 1) == 1 ? n - 1 : n;
    }

    private static ListView groupList(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.listItems);
        waitUntil(() -> items(list.getAdapter()) > 0);
        return list;
    }

    private static String groupName(ListAdapter adapter, int position) {
        return ((GroupModel) adapter.getItem(position)).getGroupName();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The group screen of Budi's first group, opened by a tap in his group list. */
    private ActivityController<GroupDetailActivity> openFirstGroup() {
        GroupActivity groups = openMyGroups();
        clickRow(groupList(groups), 0);
        Intent toGroup = nextStarted(groups);
        assertEquals(GroupDetailActivity.class.getName(), toGroup.getComponent().getClassName());
        ActivityController<GroupDetailActivity> c = Robolectric.buildActivity(GroupDetailActivity.class, toGroup).setup();
        idle();
        return c;
    }

    private static ListAdapter feed(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listFeeds)).getRefreshableView().getAdapter();
    }

    private static boolean feedShows(ListAdapter adapter, String text) {
        for (int i = 0; i < items(adapter); i++) {
            Object o = adapter.getItem(i);
            if (o instanceof FeedsModel && text.equals(((FeedsModel) o).getContentDetails())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void myGroupsListTheGroupsIAmInAndATapOpensTheGroup() {
        GroupActivity groups = openMyGroups();
        ListView list = groupList(groups);
        assertEquals(1, items(list.getAdapter()));
        assertEquals("Pecinta Kopi Bandung", groupName(list.getAdapter(), 0));

        clickRow(list, 0);
        assertEquals(GroupDetailActivity.class.getName(), nextStarted(groups).getComponent().getClassName());
        assertEquals(1001, PreferenceStore.getGroupId(groups));
        assertEquals("Pecinta Kopi Bandung", PreferenceStore.getGroupName(groups));
    }

    @Test
    public void aNewGroupWithPickedFriendsIsStoredAndListed() {
        GroupActivity groups = openMyGroups();
        groupList(groups);
        click(groups, R.id.image_plus);
        assertEquals("Buat Group Baru", text(groups, R.id.title_id));

        click(groups, R.id.txtAddGroup);
        Intent toPicker = nextStarted(groups);
        ActivityAddFriendResult picker = start(ActivityAddFriendResult.class, toPicker);
        ListView friends = (ListView) picker.findViewById(R.id.listFriends);
        waitUntil(() -> items(friends.getAdapter()) == 3);
        for (int i = 0; i < 3; i++) {
            View row = friends.getAdapter().getView(i, null, friends);
            String name = ((TextView) row.findViewById(R.id.lblUserName)).getText().toString();
            if (name.startsWith("Siti") || name.startsWith("Dewi")) {
                ((CheckBox) row.findViewById(R.id.chkOption)).setChecked(true);
            }
        }
        click(picker, R.id.rightMenu);
        assertTrue(picker.isFinishing());
        shadowOf(groups).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        assertEquals("Dewi Lestari, Siti Rahayu", text(groups, R.id.txtAddGroup));

        type(groups, R.id.txtNamaGroup, "Futsal Kamis Malam");
        type(groups, R.id.txtInfoGroup, "Main futsal tiap Kamis di Senayan");
        click(groups, R.id.btnBuat);
        waitUntil(() -> store.rows("groups").size() == 3);
        Map<String, Object> group = store.rows("groups").get(2);
        assertEquals("Futsal Kamis Malam", group.get("GroupName"));
        int id = ((Number) group.get("UserId")).intValue();
        List<Map<String, Object>> members = store.rows("groupMembers");
        assertEquals(3, members.stream().filter(m -> ((Number) m.get("GroupUserId")).intValue() == id).count());

        ListView[] list = new ListView[1]; // the new group list appears only once AddGroup has answered
        waitUntil(() -> (list[0] = (ListView) groups.findViewById(R.id.listItems)) != null && items(list[0].getAdapter()) == 2);
        assertEquals("Futsal Kamis Malam", groupName(list[0].getAdapter(), 0));
    }

    @Test
    public void theGroupScreenShowsTheGroupAndItsFeed() {
        GroupDetailActivity group = openFirstGroup().get();
        waitUntil(() -> feedShows(feed(group), "Kopi susu terbaik di Braga di mana ya?")
                && text(group, R.id.status_value_id).equals("3 Members"));
        assertEquals("Pecinta Kopi Bandung", text(group, R.id.status_text_id));
        assertTrue(!feedShows(feed(group), "Selamat pagi Jakarta! Macet lagi di Sudirman."));
    }

    @Test
    public void aStatusPostedInTheGroupAppearsInItsFeed() {
        ActivityController<GroupDetailActivity> c = openFirstGroup();
        GroupDetailActivity group = c.get();
        waitUntil(() -> items(feed(group)) > 0);
        click(group, R.id.btnStatus);
        Intent toPost = nextStarted(group);
        assertEquals(StatusUpdateGroupActivity.class.getName(), toPost.getComponent().getClassName());
        StatusUpdateGroupActivity post = start(StatusUpdateGroupActivity.class, toPost);
        type(post, R.id.txtStatusUpdates, "Ngopi bareng Sabtu ini?");
        click(post, R.id.rightMenu);
        waitUntil(post::isFinishing);
        Map<String, Object> row = store.rows("feeds").get(store.rows("feeds").size() - 1);
        assertEquals("Ngopi bareng Sabtu ini?", row.get("ContentDetails"));
        assertEquals(1001, ((Number) row.get("GroupId")).intValue());

        c.pause().resume();
        waitUntil(() -> feedShows(feed(group), "Ngopi bareng Sabtu ini?"));
    }

    @Test
    public void theTitleBarPlusShowsTheGroupPagesAndAboutShowsTheGroup() {
        GroupDetailActivity group = openFirstGroup().get();
        View satellite = group.findViewById(R.id.menu_id);
        assertEquals(View.GONE, satellite.getVisibility());
        click(group, R.id.image_plus);
        assertEquals(View.VISIBLE, satellite.getVisibility());

        satellite.findViewWithTag(6).performClick();
        idle();
        assertTrue(group.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof GroupAboutFragment);
        assertEquals("Pecinta Kopi Bandung", text(group, R.id.title_id));
        assertEquals("3 Members", text(group, R.id.button_1));
        assertEquals("Berbagi tempat ngopi enak di Bandung", text(group, R.id.editText1));
    }

    @Test
    public void theGroupSideMenuRowsActInTheGroupScreen() {
        GroupDetailActivity group = openFirstGroup().get();
        ListView options = (ListView) group.findViewById(R.id.listOptions);
        clickRow(options, 6);
        assertEquals(GroupActivity.class.getName(), nextStarted(group).getComponent().getClassName());

        clickRow(options, 0);
        assertEquals(DashboardActivity.class.getName(), nextStarted(group).getComponent().getClassName());
        assertTrue(group.isFinishing());
    }
}
