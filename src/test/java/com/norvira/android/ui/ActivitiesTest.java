/*
 * Runs user journeys through the activity (event) screens, the what's-up page and the bug report,
 * and checks both the screens and the rows the test web API stores. Each journey starts with a
 * login as the seeded user and the dashboard that login opens. Screens are reached by tapping,
 * taking the Intent the tap started with nextStarted, and starting it with start, because started
 * activities do not launch on their own here. Web replies arrive off the main thread, so each
 * result is waited for with waitUntil. Store rows hold numbers as Doubles, which the asserts
 * compare against.
 */
package com.norvira.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvira.android.AppTest;
import com.norvira.android.R;
import com.norvira.android.activities.ActivityActivity;
import com.norvira.android.activities.ActivityDetail;
import com.norvira.android.activities.ActivityInviteFriend;
import com.norvira.android.activities.ActivityReport;
import com.norvira.android.activities.BugReportActivity;
import com.norvira.android.activities.DashboardActivity;
import com.norvira.android.activities.GroupActivity;
import com.norvira.android.activities.NotificationActivity;
import com.norvira.android.activities.StatusUpdateGroupActivity;
import com.norvira.android.activities.UserProfileActivity;
import com.norvira.android.ui.fragments.feeds.FeedsOptionFragment;
import com.norvira.android.ui.fragments.menu.ActivityFragment;
import com.norvira.android.ui.fragments.menu.WhatsupFragment;

/** Activities (events), what's up and the bug report, from the right menu of the dashboard. */
public class ActivitiesTest extends AppTest {

    // ---- the jobs ----

    @Test
    public void myActivitiesListOpensTheTappedOne() {
        // myActivities taps right-menu row 7 and starts the list it opens. The list fills only
        // once its web call answers, hence the wait on the row count rather than an immediate
        // assert.
        ActivityActivity list = myActivities(dashboard());
        ListView rows = (ListView) list.findViewById(R.id.listItems);
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        assertEquals("Nonton Bareng Final", rowText(rows, 0, R.id.row_title));
        assertEquals("Futsal Mingguan", rowText(rows, 1, R.id.row_title));

        // Position 1 is the second row; openRow taps it and starts the detail screen from the
        // Intent the tap produced.
        ActivityDetail detail = openRow(list, rows, 1);
        assertEquals("Futsal Mingguan", text(detail, R.id.title_id));
        assertEquals("GOR Senayan", text(detail, R.id.sub_title_id1));
        // The date line joins the start date and time, then the end date and time, as "date, hh:mm
        // - date, hh:mm".
        assertEquals("2025-06-07, 07:00 - 2025-12-27, 09:00", text(detail, R.id.date_aktivitas));
        assertEquals("Datang", text(detail, R.id.datang_id));
    }

    @Test
    public void createActivityThroughThePickersThenTheListShowsIt() {
        // Built through a controller kept in c, rather than with start(), because the test later
        // pauses, stops and destroys this host by hand.
        ActivityController<ActivityActivity> c = Robolectric.buildActivity(ActivityActivity.class,
                menuRow(dashboard(), 7)).setup();
        idle();
        ActivityActivity host = c.get();
        // The plus icon turns the list host into the create form, which the title bar text
        // confirms.
        click(host, R.id.image_plus);
        assertEquals("Buat Aktifitas Baru", text(host, R.id.title_bar_activities_detail));

        type(host, R.id.txtName, "Lari Pagi");
        type(host, R.id.txtInfo, "Lari keliling Monas");
        type(host, R.id.txtDimana, "Monas");
        // Months go in as DatePicker counts them, from 0: month 6 is shown and stored as 07, and
        // month 7 as 08. Both dates are stored at midnight.
        pickDate(host, R.id.txtTanggal, 2025, 6, 19);
        pickDate(host, R.id.txtTanggalSelesai, 2025, 7, 30);
        // The field shows the hour unpadded and the minute padded, so 6 and 5 give 6:05, while the
        // store gets 06:05:00.
        pickTime(host, R.id.txtJam, 6, 5);
        pickTime(host, R.id.txtSampaiJam, 8, 0);
        assertEquals("2025-07-19", text(host, R.id.txtTanggal));
        assertEquals("6:05", text(host, R.id.txtJam));
        // Picking this repeat type makes the day spinner appear, as checked two steps below.
        select(host, R.id.txtType, 2); // Mingguan
        select(host, R.id.txtHari, 3); // a day: the repeat type stays weekly
        assertEquals(View.VISIBLE, host.findViewById(R.id.txtHari).getVisibility());

        click(host, R.id.btnBuat);
        // The toast comes only once the create call answers on its own thread, so the test waits
        // for it.
        waitUntil(() -> "Berhasil Tambah Aktifitas".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> row = only("activities", a -> "Lari Pagi".equals(a.get("ActivityName")));
        assertEquals("2025-07-19T00:00:00", row.get("StartDateTime"));
        assertEquals("2025-08-30T00:00:00", row.get("EndDateTime"));
        assertEquals("06:05:00", row.get("StartTime"));
        // Both flags come out as 1.0 because a weekly repeat was chosen.
        assertEquals(1.0, row.get("IsRecurring"));
        assertEquals(1.0, row.get("IsWeekly"));
        // Id 1 is the logged-in user, the same id that the invite and bug report journeys expect
        // as UserId.
        assertEquals(1.0, row.get("CreatorUserId"));
        assertTrue(host.isFinishing());

        c.pause().stop().destroy(); // the finished host goes; the form then opens the list again
        Intent again = nextStarted(host);
        assertEquals(ActivityActivity.class.getName(), again.getComponent().getClassName());
        ActivityActivity list = start(ActivityActivity.class, again);
        ListView rows = (ListView) list.findViewById(R.id.listItems);
        // The two seeded rows plus the new one, which the list shows first.
        waitUntil(() -> rows.getAdapter().getCount() == 3);
        assertEquals("Lari Pagi", rowText(rows, 0, R.id.row_title));
    }

    @Test
    public void editOwnActivityFromTheDetailMenu() {
        ActivityActivity list = myActivities(dashboard());
        ListView rows = (ListView) list.findViewById(R.id.listItems);
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        ActivityDetail detail = openRow(list, rows, 1);

        // clickMenu runs the overflow item, which turns the detail screen into the filled-in edit
        // form.
        clickMenu(detail, "Edit Aktivitas");
        assertEquals("Futsal Mingguan", text(detail, R.id.txtName));
        assertEquals("Edit", text(detail, R.id.btnBuat));
        // Location is locked in edit mode, so the stored LocationName checked below keeps its old
        // value.
        assertFalse(detail.findViewById(R.id.txtDimana).isEnabled());
        type(detail, R.id.txtName, "Futsal Sabtu Pagi");
        pickTime(detail, R.id.txtSampaiJam, 10, 30);
        click(detail, R.id.btnBuat);
        // The screen finishes once the edit call answers, which signals that the row has been
        // written.
        waitUntil(detail::isFinishing);
        // 2001 is the activity opened from row 1. Its row is updated in place, so the table still
        // holds the three seeded activities.
        Map<String, Object> row = only("activities", a -> ((Double) a.get("ActivityUserId")).intValue() == 2001);
        assertEquals("Futsal Sabtu Pagi", row.get("ActivityName"));
        assertEquals("10:30:00", row.get("EndTime"));
        assertEquals("GOR Senayan", row.get("LocationName"));
        assertEquals(3, store.rows("activities").size());
    }

    @Test
    public void answerWhetherOneComesAndOpenFromANotification() {
        ActivityActivity list = myActivities(dashboard());
        ListView rows = (ListView) list.findViewById(R.id.listItems);
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        ActivityDetail detail = openRow(list, rows, 0); // Nonton Bareng Final: Budi comes

        click(detail, R.id.datang_id);
        // The stored AttendStatus is the chosen item's index plus one. Item 1 gives 2.0 here,
        // while item 0 gives 1.0 in the journey that repeats an earlier answer.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Mungkin Datang
        waitUntil(() -> "Berhasil kirim data ke server ".equals(ShadowToast.getTextOfLatestToast()));
        // member finds the single membership row for activity 2002 and user 1.
        assertEquals(2.0, member(2002, 1).get("AttendStatus"));

        // Opened as a notification opens it: only the activity id is passed, so the screen loads
        // the details itself instead of taking them from a list row.
        Intent fromNotification = new Intent(detail, ActivityDetail.class)
                .putExtra("IsFromNotification", true).putExtra("ActivityUserId", 2003);
        ActivityDetail notified = start(ActivityDetail.class, fromNotification);
        // The title view exists only after the details have arrived, so its presence is what the
        // test waits for.
        waitUntil(() -> notified.findViewById(R.id.title_id) != null);
        assertEquals("Bersih Pantai Ancol", text(notified, R.id.title_id));
        assertEquals("1 Datang", text(notified, R.id.image_datang));
        assertEquals("Memungut sampah di pantai", text(notified, R.id.editText1));
        assertFalse(menuTitles(notified).contains("Edit Aktivitas")); // Dewi's

        // Budi's own activity from a notification: the menu offers him Edit once the details arrive.
        ActivityDetail own = start(ActivityDetail.class, new Intent(detail, ActivityDetail.class)
                .putExtra("IsFromNotification", true).putExtra("ActivityUserId", 2001));
        waitUntil(() -> own.findViewById(R.id.title_id) != null);
        assertEquals(List.of("Edit Aktivitas", "Undang Teman"), menuTitles(own));
    }

    @Test
    public void postToAnActivityThenItsDetailShowsThePost() {
        ActivityActivity list = myActivities(dashboard());
        ListView rows = (ListView) list.findViewById(R.id.listItems);
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        ActivityDetail detail = openRow(list, rows, 1);
        // Kept so that the same detail screen can be started again below and load its feed afresh.
        Intent detailIntent = detail.getIntent();

        // The comment button opens the post screen for this activity.
        click(detail, R.id.comment_id);
        Intent post = nextStarted(detail);
        assertEquals(StatusUpdateGroupActivity.class.getName(), post.getComponent().getClassName());
        StatusUpdateGroupActivity status = start(StatusUpdateGroupActivity.class, post);
        type(status, R.id.txtStatusUpdates, "Jangan lupa bawa sepatu futsal!");
        // rightMenu sends the post, and the screen finishes after the web call answers.
        click(status, R.id.rightMenu);
        waitUntil(status::isFinishing);
        Map<String, Object> feed = only("feeds", f -> "Jangan lupa bawa sepatu futsal!".equals(f.get("ContentDetails")));
        // The post is tied to activity 2001, the one opened from row 1.
        assertEquals(2001.0, feed.get("ActivityUserId"));

        ActivityDetail again = start(ActivityDetail.class, detailIntent);
        ListView feedList = ((PullToRefreshListView) again.findViewById(R.id.listFeeds)).getRefreshableView();
        // until the feed answers, the first row is the adapter's load-more row
        waitUntil(() -> feedList.getAdapter().getCount() > feedList.getHeaderViewsCount()
                && feedList.getAdapter().getItemViewType(feedList.getHeaderViewsCount()) == 0);
        // rowText skips the header views itself, so position 0 is the newest post.
        assertEquals("Jangan lupa bawa sepatu futsal!", rowText(feedList, 0, R.id.userStatus));
    }

    @Test
    public void inviteAFilteredFriendToAnActivityWhoIsTold() {
        ActivityActivity list = myActivities(dashboard());
        ListView rows = (ListView) list.findViewById(R.id.listItems);
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        ActivityDetail detail = openRow(list, rows, 0); // Nonton Bareng Final (Id 2)

        clickMenu(detail, "Undang Teman");
        Intent next = nextStarted(detail);
        assertEquals(ActivityInviteFriend.class.getName(), next.getComponent().getClassName());
        ActivityInviteFriend invite = start(ActivityInviteFriend.class, next);
        assertEquals("Undang Teman", text(invite, R.id.txtTitle));
        ListView friends = (ListView) invite.findViewById(R.id.listFriends);
        // Three friends arrive from the web call before any filtering.
        waitUntil(() -> friends.getAdapter().getCount() == 3);

        type(invite, R.id.txtSearch, "dew");
        // Typing filters the list down to the single friend whose name matches.
        waitUntil(() -> friends.getAdapter().getCount() == 1);
        // getView builds a fresh row for position 0, and the check box is set directly on that
        // view before sending.
        View dewi = friends.getAdapter().getView(0, null, friends);
        assertEquals("Dewi Lestari", ((TextView) dewi.findViewById(R.id.lblUserName)).getText().toString());
        ((CheckBox) dewi.findViewById(R.id.chkOption)).setChecked(true);
        // rightMenu sends the invitation; the toast and the finishing screen show that the call
        // answered.
        click(invite, R.id.rightMenu);
        waitUntil(() -> "Berhasil mengundang teman".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(invite.isFinishing());
        // The predicate accepts every row, so only() passes just when the table holds exactly this
        // one invitation.
        Map<String, Object> sent = only("activityInvitations", x -> true);
        // 2 is the activity's id, 4 the invited friend and 1 the sender.
        assertEquals(2.0, sent.get("ActivityIndividualId"));
        assertEquals(4.0, sent.get("InviteeId"));
        assertEquals(1.0, sent.get("UserId"));

        // Dewi is told, and her notification opens the activity.
        DashboardActivity invitee = start(DashboardActivity.class, nextStarted(login("dewi@norvira.example", "dewi1234")));
        click(invitee, R.id.btnNotification);
        NotificationActivity notifications = start(NotificationActivity.class, nextStarted(invitee));
        ListView told = MessagesTest.pullList(notifications, R.id.listNotifications);
        waitUntil(() -> MessagesTest.texts(told, R.id.lblDescription).size() > 0);
        assertEquals("Budi Santoso mengundang anda ke Nonton Bareng Final", MessagesTest.texts(told, R.id.lblDescription).get(0));
        // The position adds the header count, so the tap lands on the first notification.
        told.performItemClick(null, told.getHeaderViewsCount(), 0);
        ActivityDetail opened = start(ActivityDetail.class, nextStarted(notifications));
        waitUntil(() -> opened.findViewById(R.id.title_id) != null);
        assertEquals("Nonton Bareng Final", text(opened, R.id.title_id));
    }

    @Test
    public void allActivitiesPageInTheRightMenuAndBack() {
        DashboardActivity dashboard = dashboard();
        // Row 10 starts no activity. It replaces the fragment in the right menu frame, so no
        // Intent is expected and the fragment is looked up instead.
        assertNull(menuRowNoStart(dashboard, 10));
        ActivityFragment page = (ActivityFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.rightMenuFrame);
        ListView rows = (ListView) page.getView().findViewById(R.id.listItems);
        // The full list holds all three seeded activities, not only the two in the user's own
        // list.
        waitUntil(() -> rows.getAdapter().getCount() == 3);
        assertEquals("Bersih Pantai Ancol", rowText(rows, 0, R.id.row_title));

        // The back button puts the menu options fragment back in the frame.
        page.getView().findViewById(R.id.btnKembali).performClick();
        idle();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.rightMenuFrame) instanceof FeedsOptionFragment);
    }

    @Test
    public void whatsUpSectionsOpenTheUserAndTheActivity() {
        DashboardActivity dashboard = dashboard();
        // Row 11 also swaps the frame's fragment rather than starting an activity.
        assertNull(menuRowNoStart(dashboard, 11));
        WhatsupFragment page = (WhatsupFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.rightMenuFrame);
        ListView rows = (ListView) page.getView().findViewById(R.id.listItems);
        String activitiesHeader = dashboard.getString(R.string.lbl_aktivitas_trending);
        // The sections fill after web calls, and the trending activities header showing up is
        // taken to mean the list is ready.
        waitUntil(() -> indexOf(rows, activitiesHeader) >= 0);
        // Row 0 is the header of the other section.
        assertEquals(dashboard.getString(R.string.lbl_norvira_ngetop), rowText(rows, 0, R.id.txtTitle));
        int siti = indexOf(rows, "Siti Rahayu");
        // A user row sits between the two headers and an activity row after the second, so indexOf
        // positions show which section holds each row.
        assertTrue(siti > 0 && siti < indexOf(rows, activitiesHeader));
        int futsal = indexOf(rows, "Futsal Mingguan");
        assertTrue(futsal > indexOf(rows, activitiesHeader));

        // indexOf returns the adapter position, which is passed here as both the position and the
        // id.
        rows.performItemClick(null, siti, siti);
        Intent user = nextStarted(dashboard);
        assertEquals(UserProfileActivity.class.getName(), user.getComponent().getClassName());
        // friendId 2 is the tapped user's id.
        assertEquals(2, user.getIntExtra("friendId", 0));

        rows.performItemClick(null, futsal, futsal);
        Intent activity = nextStarted(dashboard);
        assertEquals(ActivityDetail.class.getName(), activity.getComponent().getClassName());
        ActivityDetail detail = start(ActivityDetail.class, activity); // loaded by the row's activity id
        waitUntil(() -> detail.findViewById(R.id.title_id) != null);
        assertEquals("Futsal Mingguan", text(detail, R.id.title_id));
        assertEquals("GOR Senayan", text(detail, R.id.sub_title_id1));
        click(detail, R.id.datang_id);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Mungkin Datang
        waitUntil(() -> "Berhasil kirim data ke server ".equals(ShadowToast.getTextOfLatestToast()));
        // Item 1 stores 2.0 for activity 2001 and user 1, the same mapping as in the earlier
        // answer journey.
        assertEquals(2.0, member(2001, 1).get("AttendStatus"));
    }

    @Test
    public void sendBugReportThenTheReportScreenShows() {
        DashboardActivity dashboard = dashboard();
        // A group opened first leaves its description in the preferences; the report sends its own.
        GroupActivity groups = start(GroupActivity.class, menuRow(dashboard, 6));
        ListView groupRows = (ListView) groups.findViewById(R.id.listItems);
        waitUntil(() -> groupRows.getAdapter().getItemViewType(0) != 1); // a group, not the load-more row
        // The row view passed in is one that getView builds for position 0, a group row by the
        // wait above.
        groupRows.performItemClick(groupRows.getAdapter().getView(0, null, groupRows), 0, 0);
        idle();
        Intent next = menuRow(dashboard, 8);
        assertEquals(BugReportActivity.class.getName(), next.getComponent().getClassName());
        BugReportActivity report = start(BugReportActivity.class, next);
        // The name field comes prefilled.
        assertEquals("Budi", text(report, R.id.txtName));
        type(report, R.id.txtEmail, "budi@norvira.example"); // prefilled only for a remembered login
        // Position 1 of the type spinner is stored as Saran.
        select(report, R.id.txtPilihan, 1);
        type(report, R.id.txtTitle, "Foto tidak muncul");
        type(report, R.id.txtDescriptionReport, "Foto profil teman tidak tampil di beranda");
        click(report, R.id.btnBuat);

        waitUntil(report::isFinishing);
        Map<String, Object> row = only("feedbacks", x -> true);
        // The stored description is the title and the report text joined by a newline.
        assertEquals("Foto tidak muncul\nFoto profil teman tidak tampil di beranda", row.get("Description"));
        assertEquals("budi@norvira.example", row.get("Email"));
        assertEquals("Saran", row.get("Type"));
        assertEquals(1.0, row.get("UserId"));
        // After sending, the report screen starts the sent-confirmation screen.
        Intent sent = nextStarted(report);
        assertEquals(ActivityReport.class.getName(), sent.getComponent().getClassName());
        ActivityReport done = start(ActivityReport.class, sent);
        assertEquals(done.getString(R.string.lbl_report_sent), text(done, R.id.txtReportSent));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void createFormChecksRunInTheCodesOrder() {
        ActivityActivity host = myActivities(dashboard());
        click(host, R.id.image_plus);
        // Each click shows the toast of the first check that fails, so filling the fields one at a
        // time walks the checks in order: name, description, location, start date, start time, end
        // time, then network.
        assertToastOnCreate(host, "Silahkan isi nama aktivitas");
        type(host, R.id.txtName, "Lari Pagi");
        assertToastOnCreate(host, "Silahkan isi deskripsi aktivitas");
        type(host, R.id.txtInfo, "Lari keliling Monas");
        assertToastOnCreate(host, "Silahkan isi Lokasi");
        type(host, R.id.txtDimana, "Monas");
        assertToastOnCreate(host, "Silahkan isi Tanggal");
        // The end date is never picked, yet the checks go past it, so it is not required at this
        // point.
        pickDate(host, R.id.txtTanggal, 2025, 6, 19);
        assertToastOnCreate(host, "Silahkan isi Mulai Jam");
        pickTime(host, R.id.txtJam, 6, 5);
        assertToastOnCreate(host, "Silahkan Sampai Jam");
        pickTime(host, R.id.txtSampaiJam, 8, 0);
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees the network as down, the last check before
        // sending.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertToastOnCreate(host, host.getString(R.string.network_unavailable_alert));
        // The three seeded activities are unchanged and the form stays open, because nothing was
        // sent.
        assertEquals(3, store.rows("activities").size());
        assertFalse(host.isFinishing());
    }

    @Test
    public void bugReportChecksRunInTheCodesOrder() {
        BugReportActivity report = start(BugReportActivity.class, menuRow(dashboard(), 8));
        // The name is emptied first, but the email check runs before the name check, so the email
        // toast comes first.
        type(report, R.id.txtName, "");
        assertToastOnSend(report, report.getString(R.string.email_req_alert));
        // A text without an at sign passes the emptiness check; its format is checked only after
        // the title and the report are filled.
        type(report, R.id.txtEmail, "budi.norvira.example");
        assertToastOnSend(report, "Isi Nama Lengkapmu");
        type(report, R.id.txtName, "Budi Santoso");
        assertToastOnSend(report, "Isi Judul");
        type(report, R.id.txtTitle, "Foto tidak muncul");
        assertToastOnSend(report, "Isi Laporan");
        type(report, R.id.txtDescriptionReport, "Foto profil tidak tampil");
        assertToastOnSend(report, report.getString(R.string.email_invalid_alert));
        // No check passed all the way, so no feedback row reached the store.
        assertTrue(store.rows("feedbacks").isEmpty());
        assertFalse(report.isFinishing());
    }

    @Test
    public void anotherUsersActivityHasNoEditAndTheSameAnswerTwiceIsAlreadyJoined() {
        ActivityActivity list = myActivities(dashboard());
        ListView rows = (ListView) list.findViewById(R.id.listItems);
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        ActivityDetail detail = openRow(list, rows, 0); // Siti's Nonton Bareng Final; Budi comes

        // The activity belongs to another user, so its overflow offers the invite item but not the
        // edit item.
        assertFalse(menuTitles(detail).contains("Edit Aktivitas"));
        assertTrue(menuTitles(detail).contains("Undang Teman"));
        click(detail, R.id.datang_id);
        // Repeating the stored answer gets the already-joined toast and leaves AttendStatus at
        // 1.0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Datang, as before
        waitUntil(() -> "Anda telah bergabung".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1.0, member(2002, 1).get("AttendStatus"));
    }

    /**
     * Clears earlier toasts so that the assert reads the one this click made; an identical toast
     * from a previous step would otherwise pass. The checks run during the click itself, so no
     * wait is needed.
     */
    private static void assertToastOnCreate(Activity host, String toast) {
        ShadowToast.reset();
        click(host, R.id.btnBuat);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Same as assertToastOnCreate, for the bug report's send button.
     */
    private static void assertToastOnSend(Activity report, String toast) {
        ShadowToast.reset();
        click(report, R.id.btnBuat);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    private DashboardActivity dashboard() {
        // Logs in as the seeded user and starts the dashboard that the login opens.
        Intent next = nextStarted(login("budi@norvira.example", "rahasia123"));
        return start(DashboardActivity.class, next);
    }

    /** Taps a row of the right menu (FeedsOptionFragment) and returns the activity it starts. */
    private static Intent menuRow(DashboardActivity dashboard, int position) {
        // menuRowNoStart taps the row, then nextStarted waits for the activity the tap starts and
        // consumes its Intent.
        menuRowNoStart(dashboard, position);
        return nextStarted(dashboard);
    }

    /**
     * Builds a row view with getView to pass to performItemClick, then taps at the position.
     * peekNextStartedActivity leaves the Intent in place for menuRow's nextStarted, and gives null
     * when the row swapped a fragment instead of starting an activity.
     */
    private static Intent menuRowNoStart(DashboardActivity dashboard, int position) {
        ListView options = (ListView) dashboard.findViewById(R.id.listOptions);
        options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
        idle();
        return shadowOf(dashboard).peekNextStartedActivity();
    }

    /**
     * Row 7 must start ActivityActivity, and the list is started from that Intent.
     */
    private ActivityActivity myActivities(DashboardActivity dashboard) {
        Intent next = menuRow(dashboard, 7);
        assertEquals(ActivityActivity.class.getName(), next.getComponent().getClassName());
        return start(ActivityActivity.class, next);
    }

    /**
     * Taps a row the same way menuRowNoStart does and starts the ActivityDetail it opens. The
     * position counts adapter rows, headers included.
     */
    private static ActivityDetail openRow(Activity host, ListView rows, int position) {
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        Intent next = nextStarted(host);
        assertEquals(ActivityDetail.class.getName(), next.getComponent().getClassName());
        return start(ActivityDetail.class, next);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Adds the header count so that callers count data rows from 0, and reads a row view freshly
     * built by getView with no view to recycle.
     */
    private static String rowText(ListView list, int position, int id) {
        ListAdapter adapter = list.getAdapter();
        position += list.getHeaderViewsCount();
        return ((TextView) adapter.getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The first row whose title (row_title or the section's txtTitle) is the text; -1 if none. */
    private static int indexOf(ListView list, String title) {
        // Tries row_title first, then txtTitle, which the what's-up section headers carry. The
        // index returned is the adapter position with headers included, as performItemClick takes
        // it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            TextView t = (TextView) (v.findViewById(R.id.row_title) != null ? v.findViewById(R.id.row_title) : v.findViewById(R.id.txtTitle));
            if (t != null && title.equals(t.getText().toString())) return i;
        }
        return -1;
    }

    /** Picks a spinner entry; the selection listener runs at the next layout pass. */
    private static void select(Activity a, int spinner, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the form has been laid out
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // The second wait lets the selection listener run after the layout pass, so the fields it
        // shows or hides are settled before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Opens the button's date dialog, sets the date and presses OK; the month counts from 0, as
     * DatePicker takes it.
     */
    private static void pickDate(Activity a, int button, int year, int month, int day) {
        click(a, button);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Same as pickDate, for a time dialog; the hour is given from 0 to 23.
     */
    static void pickTime(Activity a, int button, int hour, int minute) {
        click(a, button);
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The activity's overflow submenu, as the window's action bar holds it. */
    private static Menu overflow(Activity a) {
        // Lets the options menu be built before it is read. The menu comes from the window's
        // options panel through its non-public getPanelState method, and item 0 is the overflow
        // entry whose submenu holds the real items.
        idle();
        try {
            java.lang.reflect.Method panel = a.getWindow().getClass().getDeclaredMethod("getPanelState", int.class, boolean.class);
            panel.setAccessible(true);
            Menu menu = ReflectionHelpers.getField(panel.invoke(a.getWindow(), Window.FEATURE_OPTIONS_PANEL, false), "menu");
            return menu.getItem(0).getSubMenu();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Titles of the overflow submenu, in menu order.
     */
    private static List<String> menuTitles(Activity a) {
        Menu sub = overflow(a);
        List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < sub.size(); i++) titles.add(sub.getItem(i).getTitle().toString());
        return titles;
    }

    /** Taps the overflow item with that title, as the action bar's menu does. */
    private static void clickMenu(Activity a, String title) {
        // contentEquals compares the title as a CharSequence, which need not be a String. The
        // matching item's public invoke method is called by reflection to run it, and no match
        // ends in an AssertionError.
        try {
            Menu sub = overflow(a);
            for (int i = 0; i < sub.size(); i++) {
                MenuItem item = sub.getItem(i);
                if (title.contentEquals(item.getTitle())) {
                    item.getClass().getMethod("invoke").invoke(item);
                    idle();
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Keeps the rows that match p and asserts there is exactly one, with the matching rows in the
     * failure message. removeIf needs store.rows to return a modifiable list.
     */
    private Map<String, Object> only(String table, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> rows = store.rows(table);
        rows.removeIf(p.negate());
        assertEquals(table + ": " + rows, 1, rows.size());
        return rows.get(0);
    }

    /**
     * Store numbers are Doubles, so both ids are compared through intValue.
     */
    private Map<String, Object> member(int activityUserId, int userId) {
        return only("activityMembers", m -> ((Double) m.get("ActivityUserId")).intValue() == activityUserId
                && ((Double) m.get("UserId")).intValue() == userId);
    }
}
