/*
 * Tests the group screens for user 1. They cover the my-groups list, creating a group with picked
 * friends, the group detail screen with its feed, and the satellite menu's pages: members, files,
 * photos, activities and about. They also cover album and photo uploads, the group side menu, and
 * the all-groups list in the dashboard's right menu. The helpers open screens by following the
 * intent each tap starts and starting that activity, and they count list rows without a trailing
 * load-more row. Results are checked both on screen and in the rows of the inherited `store`,
 * where numbers come back as doubles.
 */
package com.norvira.android.ui;

import static com.norvira.android.ui.ActivitiesTest.pickTime;
import static com.norvira.android.ui.PhotoAlbumsTest.pickFromGallery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvira.android.AppTest;
import com.norvira.android.R;
import com.norvira.android.activities.ActivityAddFriendResult;
import com.norvira.android.activities.DashboardActivity;
import com.norvira.android.activities.GroupActivity;
import com.norvira.android.activities.GroupDetailActivity;
import com.norvira.android.activities.GroupListActivity;
import com.norvira.android.activities.StatusUpdateGroupActivity;
import com.norvira.android.activities.UserDetailPhotoCollection;
import com.norvira.android.activities.UserPhotoCollectionFriend;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.models.ActivityModel;
import com.norvira.android.models.FeedsModel;
import com.norvira.android.models.GroupModel;
import com.norvira.android.ui.dialogfragments.TagFriendDialogFragment;
import com.norvira.android.ui.fragments.group.GroupAboutFragment;
import com.norvira.android.ui.fragments.group.GroupAddActivityFragment;
import com.norvira.android.ui.fragments.group.GroupAddFileFragment;
import com.norvira.android.ui.fragments.group.GroupAddMemberFragment;
import com.norvira.android.ui.fragments.group.GroupAddNewPhotoFragment;
import com.norvira.android.ui.fragments.group.GroupAddPhotoAlbum;
import com.norvira.android.ui.fragments.group.GroupDetailActivitiesFragment;
import com.norvira.android.ui.fragments.group.GroupFragment;
import com.norvira.android.ui.fragments.group.GroupPhotoListFragment;

/** Groups: my groups, a new group, the group screen, its satellite pages, photos, side menu, all groups. */
public class GroupsTest extends AppTest {

    /**
     * The id of the fixture group that user 1 belongs to. Stored values are compared with it
     * through intValue, or as a double when rows() is used.
     */
    private static final int GROUP = 1001;

    private DashboardActivity dashboard() {
        // Unlike the feed tests, this does not wait for the feed; callers wait on the list they
        // use.
        return start(DashboardActivity.class, nextStarted(login("budi@norvira.example", "rahasia123")));
    }

    /** Budi from the app's start: login, the dashboard, its options menu's group row. */
    private GroupActivity openMyGroups() {
        DashboardActivity dashboard = dashboard();
        // Row 6 of the dashboard's options list is the groups entry; the assertion confirms where
        // it leads.
        clickRow((ListView) dashboard.findViewById(R.id.listOptions), 6);
        Intent toGroups = nextStarted(dashboard);
        assertEquals(GroupActivity.class.getName(), toGroups.getComponent().getClassName());
        return start(GroupActivity.class, toGroups);
    }

    /** The group screen of Budi's first group, opened by a tap in his group list. */
    private ActivityController<GroupDetailActivity> openFirstGroup() {
        GroupActivity groups = openMyGroups();
        clickRow(groupList(groups), 0);
        Intent toGroup = nextStarted(groups);
        assertEquals(GroupDetailActivity.class.getName(), toGroup.getComponent().getClassName());
        // Built through a controller and then idled, so that callers can pause and resume the
        // group screen and find its first load finished.
        ActivityController<GroupDetailActivity> c = Robolectric.buildActivity(GroupDetailActivity.class, toGroup).setup();
        idle();
        return c;
    }

    private static void clickRow(AdapterView<?> list, int position) {
        // Passes a freshly built row view, with the position also used as the id, then idles so
        // that whatever the click posted runs.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The rows shown, without an adapter's trailing "load more" row. */
    private static int items(ListAdapter adapter) {
        int n = adapter.getCount();
        // View type 1 marks the load-more row. Example: a count of 4 whose last row has type 1
        // gives 3. An empty adapter gives 0 without asking the type of position -1.
        return n > 0 && adapter.getItemViewType(n - 1) == 1 ? n - 1 : n;
    }

    private static ListView groupList(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.listItems);
        // Waits for at least one real row, so callers can read position 0 at once.
        waitUntil(() -> items(list.getAdapter()) > 0);
        return list;
    }

    private static String groupName(ListAdapter adapter, int position) {
        return ((GroupModel) adapter.getItem(position)).getGroupName();
    }

    private static ListAdapter feed(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listFeeds)).getRefreshableView().getAdapter();
    }

    private static boolean feedShows(ListAdapter adapter, String text) {
        for (int i = 0; i < items(adapter); i++) {
            Object o = adapter.getItem(i);
            // The instanceof check skips rows that hold anything other than a feed model.
            if (o instanceof FeedsModel && text.equals(((FeedsModel) o).getContentDetails())) {
                return true;
            }
        }
        return false;
    }

    /** Types into the friend picker's search and ticks the first row it leaves. */
    private static void pickFiltered(ActivityAddFriendResult picker, String search, String name) {
        ListView friends = (ListView) picker.findViewById(R.id.listFriends);
        type(picker, R.id.txtSearch, search);
        // Requiring exactly one remaining row makes a search that matches several friends fail
        // here, not tick the wrong one.
        waitUntil(() -> items(friends.getAdapter()) == 1);
        View row = row(friends, 0);
        assertEquals(name, text(row, R.id.lblUserName));
        ((CheckBox) row.findViewById(R.id.chkOption)).setChecked(true);
    }

    /** The title bar's "+" shows the satellite menu; one of its items is tapped. */
    private static void satellite(GroupDetailActivity group, int item) {
        View menu = group.findViewById(R.id.menu_id);
        // The plus is clicked only while the menu is not visible, so consecutive calls do not
        // click it again.
        if (menu.getVisibility() != View.VISIBLE) {
            click(group, R.id.image_plus);
        }
        // findViewWithTag compares with equals, so the int is boxed to an Integer tag.
        menu.findViewWithTag(item).performClick();
        idle();
    }

    private static Fragment content(GroupDetailActivity group) {
        return group.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private List<Map<String, Object>> rows(String table, String key, Object value) {
        // equals is type-sensitive: a stored 1001.0 matches the double 1001.0 but not the Integer
        // 1001, hence the casts to double at the call sites.
        return store.rows(table).stream().filter(r -> value.equals(r.get(key))).collect(Collectors.toList());
    }

    private static int i(Object number) {
        // Accepts both the doubles from the store and the ints from models.
        return ((Number) number).intValue();
    }

    @Test
    public void myGroupsListTheGroupsIAmInAndATapOpensTheGroup() {
        GroupActivity groups = openMyGroups();
        ListView list = groupList(groups);
        // User 1 belongs to exactly one group.
        assertEquals(1, items(list.getAdapter()));
        assertEquals("Pecinta Kopi Bandung", groupName(list.getAdapter(), 0));

        clickRow(list, 0);
        assertEquals(GroupDetailActivity.class.getName(), nextStarted(groups).getComponent().getClassName());
        // Tapping a group saves its id and name in the preference store before the detail screen
        // starts.
        assertEquals(GROUP, PreferenceStore.getGroupId(groups));
        assertEquals("Pecinta Kopi Bandung", PreferenceStore.getGroupName(groups));
    }

    @Test
    public void aNewGroupWithPickedFriendsIsStoredAndListed() {
        GroupActivity groups = openMyGroups();
        groupList(groups);
        // The plus switches the screen to the create form, which the title confirms.
        click(groups, R.id.image_plus);
        assertEquals("Buat Group Baru", text(groups, R.id.title_id));

        click(groups, R.id.txtAddGroup);
        Intent toPicker = nextStarted(groups);
        ActivityAddFriendResult picker = start(ActivityAddFriendResult.class, toPicker);
        ListView friends = (ListView) picker.findViewById(R.id.listFriends);
        waitUntil(() -> items(friends.getAdapter()) == 3);
        // Three friends are listed at first; each call filters the list down to one friend and
        // ticks that friend.
        pickFiltered(picker, "dew", "Dewi Lestari"); // a filtered row ticks that friend, not the full list's row
        pickFiltered(picker, "siti", "Siti Rahayu");
        click(picker, R.id.rightMenu);
        assertTrue(picker.isFinishing());
        // Delivers the picker's result code and intent to the groups screen, as its
        // onActivityResult would receive them.
        shadowOf(groups).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        // The picked names are joined with a comma and a space.
        assertEquals("Dewi Lestari, Siti Rahayu", text(groups, R.id.txtAddGroup));

        type(groups, R.id.txtNamaGroup, "Futsal Kamis Malam");
        type(groups, R.id.txtInfoGroup, "Main futsal tiap Kamis di Senayan");
        click(groups, R.id.btnBuat);
        // Two fixture groups plus the new one make three, so the new group is at index 2.
        waitUntil(() -> store.rows("groups").size() == 3);
        Map<String, Object> group = store.rows("groups").get(2);
        assertEquals("Futsal Kamis Malam", group.get("GroupName"));
        int id = ((Number) group.get("UserId")).intValue();
        List<Map<String, Object>> members = store.rows("groupMembers");
        // The creator and the two picked friends make three member rows for the new group, keyed
        // by its UserId.
        assertEquals(3, members.stream().filter(m -> ((Number) m.get("GroupUserId")).intValue() == id).count());

        ListView[] list = new ListView[1]; // the new group list appears only once AddGroup has answered
        // The list is looked up again on every check because it may not exist yet, and a lambda
        // cannot assign a local, hence the one-slot array.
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
        // The post is the newest feeds row, and it carries this group's id.
        Map<String, Object> row = store.rows("feeds").get(store.rows("feeds").size() - 1);
        assertEquals("Ngopi bareng Sabtu ini?", row.get("ContentDetails"));
        assertEquals(GROUP, ((Number) row.get("GroupId")).intValue());

        // Resuming makes the group screen reload its feed, so the new post shows.
        c.pause().resume();
        waitUntil(() -> feedShows(feed(group), "Ngopi bareng Sabtu ini?"));
    }

    @Test
    public void theTitleBarPlusShowsTheGroupPagesAndAboutShowsTheGroup() {
        GroupDetailActivity group = openFirstGroup().get();
        View satellite = group.findViewById(R.id.menu_id);
        // The satellite menu stays hidden until the plus is tapped.
        assertEquals(View.GONE, satellite.getVisibility());
        click(group, R.id.image_plus);
        assertEquals(View.VISIBLE, satellite.getVisibility());

        // Tag 6 is the about page, which fills the content frame with the group's name, member
        // count and description.
        satellite.findViewWithTag(6).performClick();
        idle();
        assertTrue(group.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof GroupAboutFragment);
        assertEquals("Pecinta Kopi Bandung", text(group, R.id.title_id));
        assertEquals("3 Members", text(group, R.id.button_1));
        assertEquals("Berbagi tempat ngopi enak di Bandung", text(group, R.id.editText1));
    }

    // The pages that the satellite menu opens inside the group screen; picked friends join the group.
    @Test
    public void satelliteMenuOpensAddMembersAndAddFilePages() {
        GroupDetailActivity group = openFirstGroup().get();

        // Tag 1 lists the three current members; its add button opens the friend picker.
        satellite(group, 1);
        assertTrue(content(group) instanceof GroupAddMemberFragment);
        ListView friends = (ListView) group.findViewById(R.id.listFriends);
        waitUntil(() -> friends.getAdapter() != null);
        assertEquals(3, friends.getAdapter().getCount());
        assertEquals("Siti Rahayu", text(row(friends, 2), R.id.txtName));
        click(group, R.id.button_add);
        Intent toPicker = nextStarted(group);
        assertEquals(ActivityAddFriendResult.class.getName(), toPicker.getComponent().getClassName());
        ActivityAddFriendResult picker = start(ActivityAddFriendResult.class, toPicker);
        ListView pick = (ListView) picker.findViewById(R.id.listFriends);
        waitUntil(() -> pick.getAdapter() != null && pick.getAdapter().getCount() == 3);
        pickFiltered(picker, "agus", "Agus Wijaya");
        pickFiltered(picker, "dew", "Dewi Lestari"); // already a member
        click(picker, R.id.rightMenu);
        waitUntil(() -> "Berhasil menambah member".equals(ShadowToast.getTextOfLatestToast()) && picker.isFinishing());
        // Picking one new friend and one existing member raises the group's member rows from 3 to
        // 4, not 5.
        assertEquals(4, rows("groupMembers", "GroupUserId", (double) GROUP).size());
        // The friend with id 3 has exactly one membership row in this group.
        assertEquals(1, rows("groupMembers", "UserId", 3.0).stream().filter(m -> i(m.get("GroupUserId")) == GROUP).count());

        // Pops the members page so that the next satellite item opens from the group screen.
        group.getSupportFragmentManager().popBackStackImmediate();
        satellite(group, 2);
        assertTrue(content(group) instanceof GroupAddFileFragment);
        ListView files = (ListView) group.findViewById(R.id.listGroup);
        // Tag 2 is the files page, whose list also has three rows.
        waitUntil(() -> files.getAdapter() != null && files.getAdapter().getCount() == 3);
        assertEquals("Siti Rahayu", text(row(files, 2), R.id.txtName));
    }

    // Satellite item 5 opens the photo bar, whose tag button opens the tag-friend chain.
    @Test
    public void satelliteItemFiveOpensTheTagFriendChain() {
        GroupDetailActivity group = openFirstGroup().get();
        satellite(group, 5);
        assertTrue(content(group) instanceof GroupDetailActivitiesFragment);
        // Item 5's share button opens a TagFriendDialogFragment registered under the
        // "CommentDialog" tag.
        click(group, R.id.share_id);
        TagFriendDialogFragment tag = (TagFriendDialogFragment) group.getSupportFragmentManager().findFragmentByTag("CommentDialog");
        tag.getView().findViewById(R.id.button_tag_friend).performClick();
        // The dialog's tag-friend button starts the friend photo collection screen.
        Intent next = nextStarted(group);
        assertEquals(UserPhotoCollectionFriend.class.getName(), next.getComponent().getClassName());
    }

    // The group's activities (satellite item 4), and a new one made with the list's "+".
    @Test
    public void groupActivitiesListAndANewOneMadeForTheGroup() {
        GroupDetailActivity group = openFirstGroup().get();
        // Item 4 starts a separate activity list screen rather than a fragment.
        satellite(group, 4);
        Intent toList = nextStarted(group);
        assertEquals(GroupListActivity.class.getName(), toList.getComponent().getClassName());
        GroupListActivity list = start(GroupListActivity.class, toList);
        // The group has no activities yet, so the list shows the no-data toast.
        waitUntil(() -> list.getString(R.string.lbl_no_data).equals(ShadowToast.getTextOfLatestToast()));

        click(list, R.id.image_plus);
        assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.menuFragmentContainer) instanceof GroupAddActivityFragment);
        // The organiser field is filled in with the group's name.
        assertEquals("Pecinta Kopi Bandung", text(list, R.id.txtPenyelenggara));
        type(list, R.id.txtName, "Ngopi Bareng Braga");
        type(list, R.id.txtInfo, "Kumpul anggota grup");
        type(list, R.id.txtDimana, "Jalan Braga");
        click(list, R.id.txtTanggal);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month index is zero-based, so the stored month is one higher than the value
        // passed here.
        date.updateDate(2025, 6, 19);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pickTime(list, R.id.txtJam, 9, 30);
        pickTime(list, R.id.txtSampaiJam, 11, 0);
        idle();
        ((Spinner) list.findViewById(R.id.txtType)).setSelection(2); // Mingguan
        idle();
        click(list, R.id.btnBuat);

        waitUntil(() -> "Berhasil Tambah Aktifitas".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> made = rows("activities", "ActivityName", "Ngopi Bareng Braga");
        assertEquals(1, made.size());
        assertEquals(GROUP, i(made.get(0).get("GroupUserId")));
        assertEquals(1, i(made.get(0).get("CreatorUserId")));
        assertEquals("2025-07-19T00:00:00", made.get(0).get("StartDateTime")); // the form's date and times
        assertEquals("09:30:00", made.get(0).get("StartTime"));
        assertEquals("11:00:00", made.get(0).get("EndTime"));
        // A weekly choice stores the flags as recurring 1, weekly 1, yearly 0.
        assertEquals(List.of(1, 1, 0), List.of(i(made.get(0).get("IsRecurring")), i(made.get(0).get("IsWeekly")), i(made.get(0).get("IsYearly"))));
        ListView activities = (ListView) list.findViewById(R.id.listItems);
        // The new activity then appears as the only row in the screen's list.
        waitUntil(() -> activities != null && items(activities.getAdapter()) == 1);
        assertEquals("Ngopi Bareng Braga", ((ActivityModel) activities.getAdapter().getItem(0)).getActivityName());
    }

    // The group activity form's checks, in the order the form makes them; nothing is sent until they pass.
    @Test
    public void groupActivityFormChecksEachFieldInTurn() {
        GroupDetailActivity group = openFirstGroup().get();
        satellite(group, 4);
        GroupListActivity list = start(GroupListActivity.class, nextStarted(group));
        click(list, R.id.image_plus);
        // Each step holds the expected toast, the name of the field's id, and the text to type.
        String[][] steps = {
                {"Silahkan isi nama aktivitas", "txtName", "Ngopi"},
                {"Silahkan isi deskripsi aktivitas", "txtInfo", "Kumpul"},
                {"Silahkan isi Lokasi", "txtDimana", "Braga"}};
        // Each round clicks create while the step's field is still empty, checks that field's
        // toast, then fills it, so each check shows only after the earlier fields pass.
        for (String[] step : steps) {
            click(list, R.id.btnBuat);
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
            // getIdentifier turns the field name in the table into its view id.
            type(list, list.getResources().getIdentifier(step[1], "id", list.getPackageName()), step[2]);
        }
        click(list, R.id.btnBuat);
        assertEquals("Silahkan isi Tanggal", ShadowToast.getTextOfLatestToast());
        click(list, R.id.txtTanggal);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        click(list, R.id.btnBuat);
        assertEquals("Silahkan isi Mulai Jam", ShadowToast.getTextOfLatestToast());
        pickTime(list, R.id.txtJam, 9, 30);
        click(list, R.id.btnBuat);
        assertEquals("Silahkan Sampai Jam", ShadowToast.getTextOfLatestToast());
        // No activity row exists, because every click stopped at a check.
        assertEquals(0, rows("activities", "ActivityName", "Ngopi").size());
    }

    // A new group album with two photos; the albums and latest photos list them; a photo opens.
    @Test
    public void groupAlbumWithTwoPhotosIsListedAndItsPhotoOpens() throws Exception {
        GroupDetailActivity group = openFirstGroup().get();
        satellite(group, 3);
        // Tag 3 is the photo list; the right-hand add button opens the album form.
        assertTrue(content(group) instanceof GroupPhotoListFragment);
        click(group, R.id.imgAddRight);
        assertTrue(content(group) instanceof GroupAddPhotoAlbum);
        type(group, R.id.editName, "Kopi Braga");
        type(group, R.id.editDescription, "Kedai kopi di Braga");
        pickFromGallery(group, R.id.imgView0, 0xff6f4e37);
        pickFromGallery(group, R.id.imgView1, 0xffc0a080);
        click(group, R.id.btnCheck);

        // Saving returns to the photo list, which then shows one album.
        waitUntil(() -> content(group) instanceof GroupPhotoListFragment
                && ((ListView) group.findViewById(R.id.listItems)).getAdapter().getCount() == 1);
        List<Map<String, Object>> album = rows("albums", "Name", "Kopi Braga");
        // The album is owned by the group's id.
        assertEquals(GROUP, i(album.get(0).get("UserId")));
        View albumRow = row((ListView) group.findViewById(R.id.listItems), 0);
        assertEquals("Kopi Braga", text(albumRow, R.id.txtAlbumName));
        assertEquals("2 foto", text(albumRow, R.id.txtCount));
        List<Map<String, Object>> posts = rows("feeds", "ContentDetails", "Kopi Braga");
        // Each of the two photos also becomes a group feed post whose text is the album name,
        // created by user 1.
        assertEquals(2, posts.size());
        assertEquals(GROUP, i(posts.get(0).get("GroupId")));
        assertEquals(1, i(posts.get(0).get("CreatorUserId")));

        click(group, R.id.new_photo_id);
        GridView latest = (GridView) group.findViewById(R.id.gridLatestPhoto);
        // The latest-photos grid shows both uploads.
        waitUntil(() -> latest.getAdapter().getCount() == 2);
        latest.performItemClick(null, 0, 0);
        Intent open = nextStarted(group);
        assertEquals(UserDetailPhotoCollection.class.getName(), open.getComponent().getClassName());
        // Tapping a photo opens the photo detail screen with the group's id as its userId extra.
        assertEquals(GROUP, open.getIntExtra("userId", 0));
    }

    // A photo added to the group's album chosen in the spinner, after the form's checks.
    @Test
    public void photoAddedToAGroupAlbumAfterTheFormsChecks() throws Exception {
        GroupDetailActivity group = openFirstGroup().get();
        satellite(group, 3);
        click(group, R.id.imgAddRight);
        click(group, R.id.btnCheck);
        // An empty form is refused with the name toast.
        assertEquals("Silahkan isi nama album!", ShadowToast.getTextOfLatestToast());
        type(group, R.id.editName, "Rapat Anggota");
        // A name alone is enough to create the album, with no photos.
        click(group, R.id.btnCheck);
        waitUntil(() -> content(group) instanceof GroupPhotoListFragment);
        assertEquals(1, rows("albums", "Name", "Rapat Anggota").size());

        click(group, R.id.imgAddLeft);
        assertTrue(content(group) instanceof GroupAddNewPhotoFragment);
        Spinner spinner = (Spinner) group.findViewById(R.id.spinnerAlbum);
        // The spinner holds three entries, with the new album at index 1.
        waitUntil(() -> spinner.getAdapter().getCount() == 3);
        assertEquals("Rapat Anggota", spinner.getAdapter().getItem(1));
        click(group, R.id.btnCheck);
        assertEquals("Silahkan masukkan foto anda!", ShadowToast.getTextOfLatestToast());
        pickFromGallery(group, R.id.imgView0, 0xff40a040);
        // The next slot from the camera, which writes the photo where the form asks and returns no data.
        click(group, R.id.imgView1);
        // Item 0 of the source dialog chooses the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        Intent camera = shadowOf(group).getNextStartedActivityForResult().intent;
        // The camera intent names the URI where the photo is expected in EXTRA_OUTPUT; the test
        // registers the bytes there and returns a null data intent.
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(group.getContentResolver()).registerInputStreamSupplier(shot, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(group).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        click(group, R.id.btnCheck);
        // Two photos but no album chosen gives the album toast; choosing index 1 lets the upload
        // go through.
        assertEquals("Silahkan pilih album foto anda", ShadowToast.getTextOfLatestToast());
        spinner.setSelection(1);
        idle();
        click(group, R.id.btnCheck);

        waitUntil(() -> content(group) instanceof GroupPhotoListFragment);
        Object albumId = rows("albums", "Name", "Rapat Anggota").get(0).get("AlbumId");
        // Both photos are stored under the album's id.
        assertEquals(2, rows("albumPhotos", "AlbumId", albumId).size());
        ListView albums = (ListView) group.findViewById(R.id.listItems);
        waitUntil(() -> albums.getAdapter().getCount() == 1);
        assertEquals("2 foto", text(row(albums, 0), R.id.txtCount));
    }

    // The group side menu's rows, inside the group screen.
    @Test
    public void groupSideMenuRowsOpenTheirPagesInTheGroupScreen() {
        GroupDetailActivity group = openFirstGroup().get();
        ListView options = (ListView) group.findViewById(R.id.listOptions);
        // Rows 1, 2, 3 and 5 replace the group screen's content fragment, in the order listed in
        // classes.
        int[] pages = {1, 2, 3, 5};
        String[] classes = {"ProfilePageFragment", "UserPhotoCollectionFragment", "CariNorviraFriendsFragment",
                "UserProfileFriendsFragment"};
        for (int n = 0; n < pages.length; n++) {
            clickRow(options, pages[n]);
            assertEquals(classes[n], content(group).getClass().getSimpleName());
        }
        // Rows 4, 6, 7 and 8 start other activities; the regex strips the package so only the
        // simple class name is compared.
        int[] activities = {4, 6, 7, 8};
        String[] started = {"SukaNorviraActivity", "GroupActivity", "ActivityActivity", "BugReportActivity"};
        for (int n = 0; n < activities.length; n++) {
            clickRow(options, activities[n]);
            assertEquals(started[n], nextStarted(group).getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        // Row 9 shows a dialog and leaves the group screen running.
        clickRow(options, 9);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(!group.isFinishing());

        // Row 0 goes back to the dashboard and finishes the group screen.
        clickRow(options, 0);
        assertEquals(DashboardActivity.class.getName(), nextStarted(group).getComponent().getClassName());
        assertTrue(group.isFinishing());
    }

    // All groups, from the dashboard's right menu; a tap opens the groups screen; "Kembali" puts the menu back.
    @Test
    public void allGroupsFromTheRightMenu() {
        DashboardActivity d = dashboard();
        ListView options = (ListView) d.findViewById(R.id.listOptions);
        // Row 12 of the dashboard's options list is the all-groups entry.
        assertEquals(d.getString(R.string.lbl_all_groups), text(row(options, 12), R.id.txtOption));
        clickRow(options, 12);
        // The all-groups page opens inside the right menu frame instead of starting an activity.
        Fragment page = d.getSupportFragmentManager().findFragmentById(R.id.rightMenuFrame);
        assertTrue(page instanceof GroupFragment);
        ListView groups = (ListView) page.getView().findViewById(R.id.listItems);
        waitUntil(() -> groups.getAdapter().getCount() == 2);
        // The two groups listed are in the order that the model and the row title both show.
        assertEquals("Jalan-jalan Bali", ((GroupModel) groups.getAdapter().getItem(0)).getGroupName());
        assertEquals("Jalan-jalan Bali", text(row(groups, 0), R.id.row_title));

        clickRow(groups, 0);
        assertEquals(GroupActivity.class.getName(), nextStarted(d).getComponent().getClassName());
        // The back button in the page restores the feed options fragment in the right menu frame.
        page.getView().findViewById(R.id.btnKembali).performClick();
        idle();
        assertEquals("FeedsOptionFragment",
                d.getSupportFragmentManager().findFragmentById(R.id.rightMenuFrame).getClass().getSimpleName());
    }
}
