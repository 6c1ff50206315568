package com.norvira.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.norvira.android.ui.ActivitiesTest.pickTime;
import static com.norvira.android.ui.PhotoAlbumsTest.pickFromGallery;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.norvira.android.AppTest;
import com.norvira.android.R;
import com.norvira.android.activities.ActivityAddFriendResult;
import com.norvira.android.activities.DashboardActivity;
import com.norvira.android.activities.GroupActivity;
import com.norvira.android.activities.GroupDetailActivity;
import com.norvira.android.activities.GroupListActivity;
import com.norvira.android.activities.UserDetailPhotoCollection;
import com.norvira.android.activities.UserPhotoCollectionFriend;
import com.norvira.android.ui.dialogfragments.TagFriendDialogFragment;
import com.norvira.android.ui.fragments.group.GroupDetailActivitiesFragment;
import com.norvira.android.models.ActivityModel;
import com.norvira.android.models.GroupModel;
import com.norvira.android.ui.fragments.group.GroupAddActivityFragment;
import com.norvira.android.ui.fragments.group.GroupAddFileFragment;
import com.norvira.android.ui.fragments.group.GroupAddMemberFragment;
import com.norvira.android.ui.fragments.group.GroupAddNewPhotoFragment;
import com.norvira.android.ui.fragments.group.GroupAddPhotoAlbum;
import com.norvira.android.ui.fragments.group.GroupFragment;
import com.norvira.android.ui.fragments.group.GroupPhotoListFragment;

/** Issue 6, jobs 5–8: the group's pages from the satellite menu, group photos, the group side menu, all groups. */
public class GroupPagesTest extends AppTest {

    private static final int GROUP = 1001;

    /** Budi from the app's start: login, the dashboard's group row, his first group. */
    private GroupDetailActivity openFirstGroup() {
        DashboardActivity dashboard = dashboard();
        clickRow((ListView) dashboard.findViewById(R.id.listOptions), 6);
        GroupActivity groups = start(GroupActivity.class, nextStarted(dashboard));
        ListView list = (ListView) groups.findViewById(R.id.listItems);
        waitUntil(() -> items(list.getAdapter()) > 0);
        clickRow(list, 0);
        Intent toGroup = nextStarted(groups);
        assertEquals(GroupDetailActivity.class.getName(), toGroup.getComponent().getClassName());
        return start(GroupDetailActivity.class, toGroup);
    }

    private DashboardActivity dashboard() {
        return start(DashboardActivity.class, nextStarted(login("budi@norvira.example", "rahasia123")));
    }

    private static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The title bar's "+" shows the satellite menu; one of its items is tapped. */
    private static void satellite(GroupDetailActivity group, int item) {
        View menu = group.findViewById(R.id.menu_id);
        if (menu.getVisibility() != View.VISIBLE) {
            click(group, R.id.image_plus);
        }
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

    /** The rows shown, without an adapter's trailing "load more" row. */
    private static int items(ListAdapter adapter) {
        int n = adapter.getCount();
        return n > 0 && adapter.getItemViewType(n - 1) == 1 ? n - 1 : n;
    }

    private List<Map<String, Object>> rows(String table, String key, Object value) {
        return store.rows(table).stream().filter(r -> value.equals(r.get(key))).collect(Collectors.toList());
    }

    private static int i(Object number) {
        return ((Number) number).intValue();
    }

    // Job 5: the pages that the satellite menu opens inside the group screen.
    @Test
    public void satelliteMenuOpensAddMembersAndAddFilePages() {
        GroupDetailActivity group = openFirstGroup();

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
        ((CheckBox) row(pick, 0).findViewById(R.id.chkOption)).setChecked(true);
        click(picker, R.id.rightMenu);
        assertTrue(picker.isFinishing());
        shadowOf(group).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        assertTrue(content(group) instanceof GroupAddMemberFragment);

        group.getSupportFragmentManager().popBackStackImmediate();
        satellite(group, 2);
        assertTrue(content(group) instanceof GroupAddFileFragment);
        assertEquals(View.VISIBLE, group.findViewById(R.id.listGroup).getVisibility());
    }

    // Issue 8, job 5: satellite item 5 opens the photo bar, whose tag button opens the tag-friend chain.
    @Test
    public void satelliteItemFiveOpensTheTagFriendChain() {
        GroupDetailActivity group = openFirstGroup();
        satellite(group, 5);
        assertTrue(content(group) instanceof GroupDetailActivitiesFragment);
        click(group, R.id.share_id);
        TagFriendDialogFragment tag = (TagFriendDialogFragment) group.getSupportFragmentManager().findFragmentByTag("CommentDialog");
        tag.getView().findViewById(R.id.button_tag_friend).performClick();
        Intent next = nextStarted(group);
        assertEquals(UserPhotoCollectionFriend.class.getName(), next.getComponent().getClassName());
    }

    // Job 5: the group's activities (satellite item 4), and a new one made with the list's "+".
    @Test
    public void groupActivitiesListAndANewOneMadeForTheGroup() {
        GroupDetailActivity group = openFirstGroup();
        satellite(group, 4);
        Intent toList = nextStarted(group);
        assertEquals(GroupListActivity.class.getName(), toList.getComponent().getClassName());
        GroupListActivity list = start(GroupListActivity.class, toList);
        waitUntil(() -> list.getString(R.string.lbl_no_data).equals(ShadowToast.getTextOfLatestToast()));

        click(list, R.id.image_plus);
        assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.menuFragmentContainer) instanceof GroupAddActivityFragment);
        assertEquals("Pecinta Kopi Bandung", text(list, R.id.txtPenyelenggara));
        type(list, R.id.txtName, "Ngopi Bareng Braga");
        type(list, R.id.txtInfo, "Kumpul anggota grup");
        type(list, R.id.txtDimana, "Jalan Braga");
        click(list, R.id.txtTanggal);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2025, 6, 19);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pickTime(list, R.id.txtJam, 9, 30);
        pickTime(list, R.id.txtSampaiJam, 11, 0);
        click(list, R.id.btnBuat);

        waitUntil(() -> "Berhasil Tambah Aktifitas".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> made = rows("activities", "ActivityName", "Ngopi Bareng Braga");
        assertEquals(1, made.size());
        assertEquals(GROUP, i(made.get(0).get("GroupUserId")));
        assertEquals(1, i(made.get(0).get("CreatorUserId")));
        ListView activities = (ListView) list.findViewById(R.id.listItems);
        waitUntil(() -> activities != null && items(activities.getAdapter()) == 1);
        assertEquals("Ngopi Bareng Braga", ((ActivityModel) activities.getAdapter().getItem(0)).getActivityName());
    }

    // The group activity form's checks, in the order the form makes them; nothing is sent until they pass.
    @Test
    public void groupActivityFormChecksEachFieldInTurn() {
        GroupDetailActivity group = openFirstGroup();
        satellite(group, 4);
        GroupListActivity list = start(GroupListActivity.class, nextStarted(group));
        click(list, R.id.image_plus);
        String[][] steps = {
                {"Silahkan isi nama aktivitas", "txtName", "Ngopi"},
                {"Silahkan isi deskripsi aktivitas", "txtInfo", "Kumpul"},
                {"Silahkan isi Lokasi", "txtDimana", "Braga"}};
        for (String[] step : steps) {
            click(list, R.id.btnBuat);
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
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
        assertEquals(0, rows("activities", "ActivityName", "Ngopi").size());
    }

    // Job 6: a new group album with two photos; the albums and latest photos list them; a photo opens.
    @Test
    public void groupAlbumWithTwoPhotosIsListedAndItsPhotoOpens() throws Exception {
        GroupDetailActivity group = openFirstGroup();
        satellite(group, 3);
        assertTrue(content(group) instanceof GroupPhotoListFragment);
        click(group, R.id.imgAddRight);
        assertTrue(content(group) instanceof GroupAddPhotoAlbum);
        type(group, R.id.editName, "Kopi Braga");
        type(group, R.id.editDescription, "Kedai kopi di Braga");
        pickFromGallery(group, R.id.imgView0, 0xff6f4e37);
        pickFromGallery(group, R.id.imgView1, 0xffc0a080);
        click(group, R.id.btnCheck);

        waitUntil(() -> content(group) instanceof GroupPhotoListFragment
                && ((ListView) group.findViewById(R.id.listItems)).getAdapter().getCount() == 1);
        List<Map<String, Object>> album = rows("albums", "Name", "Kopi Braga");
        assertEquals(GROUP, i(album.get(0).get("UserId")));
        View albumRow = row((ListView) group.findViewById(R.id.listItems), 0);
        assertEquals("Kopi Braga", text(albumRow, R.id.txtAlbumName));
        assertEquals("2 foto", text(albumRow, R.id.txtCount));
        List<Map<String, Object>> posts = rows("feeds", "ContentDetails", "Kopi Braga");
        assertEquals(2, posts.size());
        assertEquals(GROUP, i(posts.get(0).get("GroupId")));
        assertEquals(1, i(posts.get(0).get("CreatorUserId")));

        click(group, R.id.new_photo_id);
        GridView latest = (GridView) group.findViewById(R.id.gridLatestPhoto);
        waitUntil(() -> latest.getAdapter().getCount() == 2);
        latest.performItemClick(null, 0, 0);
        Intent open = nextStarted(group);
        assertEquals(UserDetailPhotoCollection.class.getName(), open.getComponent().getClassName());
        assertEquals(GROUP, open.getIntExtra("userId", 0));
    }

    // Job 6: a photo added to the group's album chosen in the spinner, after the form's checks.
    @Test
    public void photoAddedToAGroupAlbumAfterTheFormsChecks() throws Exception {
        GroupDetailActivity group = openFirstGroup();
        satellite(group, 3);
        click(group, R.id.imgAddRight);
        click(group, R.id.btnCheck);
        assertEquals("Silahkan isi nama album!", ShadowToast.getTextOfLatestToast());
        type(group, R.id.editName, "Rapat Anggota");
        click(group, R.id.btnCheck);
        waitUntil(() -> content(group) instanceof GroupPhotoListFragment);
        assertEquals(1, rows("albums", "Name", "Rapat Anggota").size());

        click(group, R.id.imgAddLeft);
        assertTrue(content(group) instanceof GroupAddNewPhotoFragment);
        Spinner spinner = (Spinner) group.findViewById(R.id.spinnerAlbum);
        waitUntil(() -> spinner.getAdapter().getCount() == 3);
        assertEquals("Rapat Anggota", spinner.getAdapter().getItem(1));
        click(group, R.id.btnCheck);
        assertEquals("Silahkan masukkan foto anda!", ShadowToast.getTextOfLatestToast());
        pickFromGallery(group, R.id.imgView0, 0xff40a040);
        click(group, R.id.btnCheck);
        assertEquals("Silahkan pilih album foto anda", ShadowToast.getTextOfLatestToast());
        spinner.setSelection(1);
        idle();
        click(group, R.id.btnCheck);

        waitUntil(() -> content(group) instanceof GroupPhotoListFragment);
        Object albumId = rows("albums", "Name", "Rapat Anggota").get(0).get("AlbumId");
        assertEquals(1, rows("albumPhotos", "AlbumId", albumId).size());
        ListView albums = (ListView) group.findViewById(R.id.listItems);
        waitUntil(() -> albums.getAdapter().getCount() == 1);
        assertEquals("1 foto", text(row(albums, 0), R.id.txtCount));
    }

    // Job 7: the group side menu's other rows, inside the group screen.
    @Test
    public void groupSideMenuRowsOpenTheirPagesInTheGroupScreen() {
        GroupDetailActivity group = openFirstGroup();
        ListView options = (ListView) group.findViewById(R.id.listOptions);
        int[] pages = {1, 2, 3, 5};
        String[] classes = {"ProfilePageFragment", "UserPhotoCollectionFragment", "CariNorviraFriendsFragment",
                "UserProfileFriendsFragment"};
        for (int n = 0; n < pages.length; n++) {
            clickRow(options, pages[n]);
            assertEquals(classes[n], content(group).getClass().getSimpleName());
        }
        int[] activities = {4, 7, 8};
        String[] started = {"SukaNorviraActivity", "ActivityActivity", "BugReportActivity"};
        for (int n = 0; n < activities.length; n++) {
            clickRow(options, activities[n]);
            assertEquals(started[n], nextStarted(group).getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        clickRow(options, 9);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(!group.isFinishing());
    }

    // Job 8: all groups, from the dashboard's right menu; a tap opens the groups screen; "Kembali" puts the menu back.
    @Test
    public void allGroupsFromTheRightMenu() {
        DashboardActivity d = dashboard();
        ListView options = (ListView) d.findViewById(R.id.listOptions);
        assertEquals(d.getString(R.string.lbl_all_groups), text(row(options, 12), R.id.txtOption));
        clickRow(options, 12);
        Fragment page = d.getSupportFragmentManager().findFragmentById(R.id.rightMenuFrame);
        assertTrue(page instanceof GroupFragment);
        ListView groups = (ListView) page.getView().findViewById(R.id.listItems);
        waitUntil(() -> groups.getAdapter().getCount() == 2);
        assertEquals("Jalan-jalan Bali", ((GroupModel) groups.getAdapter().getItem(0)).getGroupName());
        assertEquals("Jalan-jalan Bali", text(row(groups, 0), R.id.row_title));

        clickRow(groups, 0);
        assertEquals(GroupActivity.class.getName(), nextStarted(d).getComponent().getClassName());
        page.getView().findViewById(R.id.btnKembali).performClick();
        idle();
        assertEquals("FeedsOptionFragment",
                d.getSupportFragmentManager().findFragmentById(R.id.rightMenuFrame).getClass().getSimpleName());
    }
}
