/*
 * Tests editing the logged-in user's about page: the profile block with its choice and hobby
 * dialogs, date of birth and gender, status and email, location, jobs and schools. Each test logs
 * in through budi, opens the about page with openAbout, drives views by tap and dialog fragments
 * by their tags, then checks toasts and the store's rows. The location, job and school spinners
 * are refilled by lists that arrive after a selection changes. Because of that, until, held,
 * choose and emptied poll the main looper with real pauses, and the order of choose and emptied
 * calls decides which list may still arrive late.
 */
package com.norvira.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.norvira.android.AppTest;
import com.norvira.android.R;
import com.norvira.android.activities.DashboardActivity;
import com.norvira.android.ui.fragments.userprofile.ProfilePageFragment;
import com.norvira.android.ui.fragments.userprofile.UserProfileAboutFragment;

/** Editing one's own about page: the profile block, date of birth, gender, status, email, location, jobs, schools. */
public class ProfileEditTest extends AppTest {

    DashboardActivity budi() {
        Intent next = nextStarted(login("budi@norvira.example", "rahasia123"));
        DashboardActivity d = start(DashboardActivity.class, next);
        // Menu row 1 shows the profile page that openAbout waits for.
        ProfilePageTest.menuRow(d, 1);
        return d;
    }

    /** "Tentang" on the profile page shown now; waits until the about page's load chain has put the school rows in. */
    static Fragment openAbout(DashboardActivity d) {
        // The content frame must hold the profile page with its view made before its header button
        // can be found.
        waitUntil(() -> d.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ProfilePageFragment
                && d.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView() != null);
        Fragment page = d.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The "Tentang" button sits in the header of the page's feed list.
        ProfilePageTest.header(ProfilePageTest.feedList(page), R.id.btnTentang).performClick();
        idle();
        Fragment about = d.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(about instanceof UserProfileAboutFragment);
        // The school name view appears only when the last step of the load chain has run, so its
        // presence marks the page as complete.
        waitUntil(() -> about.getView().findViewById(R.id.txtSchoolName) != null);
        return about;
    }

    /** Lets layout passes run, so that spinners report their selection. */
    static void settle() {
        // Advances the main looper by 100 ms, running tasks posted for that window, delayed ones
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void until(BooleanSupplier c) {
        waitUntil(() -> {
            // Each poll advances the looper, then sleeps 20 ms of real time so work on other
            // threads can deliver its results before the condition is checked.
            settle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The lambda cannot throw a checked exception, so the interrupt is wrapped in an
                // unchecked one.
                throw new IllegalStateException(e);
            }
            return c.getAsBoolean();
        });
    }

    static void tap(Fragment f, int id) {
        View v = f.getView().findViewById(id);
        // A missing view fails with its resource entry name instead of a NullPointerException.
        assertTrue("no view " + f.getResources().getResourceEntryName(id), v != null);
        v.performClick();
        idle();
    }

    static DialogFragment dialog(DashboardActivity d, String tag) {
        DialogFragment f = (DialogFragment) d.getSupportFragmentManager().findFragmentByTag(tag);
        // The dialog must be added under that tag and have its view; otherwise the failure names
        // the tag.
        assertTrue("no dialog " + tag, f != null && f.getView() != null);
        return f;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until the condition has held for a few rounds: lists still on their way have come. */
    static void held(BooleanSupplier c) {
        int[] n = {0};
        // The counter lives in an array so the lambda can change it: a true round adds one and
        // ends the wait at the fifth in a row, while a false round resets it to 0, and 0 > 0 keeps
        // waiting. Example: true, true, false, then five trues ends the wait on round eight.
        until(() -> c.getAsBoolean() ? ++n[0] >= 5 : (n[0] = 0) > 0);
    }

    /**
     * Picks the spinner entry of that text once the spinner lists it, and again if a list that was still on its way
     * refills the spinner, until the pick has held for a few rounds.
     */
    static void choose(View root, int spinnerId, String entry) {
        Spinner s = (Spinner) root.findViewById(spinnerId);
        int[] held = {0};
        until(() -> {
            // The entry is found again on every round, since a refill may move it or drop it for a
            // while.
            int p = position(s, entry);
            // Rounds count only while the entry is both listed and selected; a refill that changes
            // the selection resets the count, and the entry is selected again.
            if (p >= 0 && entry.equals(String.valueOf(s.getSelectedItem()))) return ++held[0] >= 5;
            held[0] = 0;
            if (p >= 0) s.setSelection(p);
            return false;
        });
    }

    /**
     * Waits until the spinner holds only its placeholder and "other": the list for the placeholder above it has come,
     * so that it cannot arrive after the list for the entry picked next.
     */
    static void emptied(View root, int spinnerId) {
        Spinner s = (Spinner) root.findViewById(spinnerId);
        // Two entries, the placeholder and "other", mean the list for the field above has been
        // applied.
        until(() -> s.getAdapter().getCount() == 2);
    }

    static int position(Spinner s, String entry) {
        // A null adapter or an unlisted entry gives -1, and the first match wins; items are
        // compared through String.valueOf, so a null item reads as "null".
        for (int k = 0; s.getAdapter() != null && k < s.getAdapter().getCount(); k++) {
            if (entry.equals(String.valueOf(s.getAdapter().getItem(k)))) return k;
        }
        return -1;
    }

    /** Taps the hobby of that name in the hobby dialog, then "Masukkan". */
    static void pickHobby(DashboardActivity d, String tag, String name) {
        DialogFragment f = dialog(d, tag);
        ListView list = (ListView) f.getView().findViewById(R.id.listHobby);
        // The hobby list loads into the dialog; rows are built fresh from the adapter, and each
        // row whose name matches is clicked.
        waitUntil(() -> list.getAdapter().getCount() > 0);
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            View row = list.getAdapter().getView(k, null, list);
            if (name.equals(text(row, R.id.txtHobbyName))) row.findViewById(R.id.itemHobby).performClick();
        }
        // "Masukkan" is pressed even if no row matched.
        f.getView().findViewById(R.id.btnMasukkan).performClick();
        idle();
    }

    static List<Map<String, Object>> of(List<Map<String, Object>> rows, int userId) {
        // Every row must hold a numeric UserId; a missing one fails on unboxing.
        return rows.stream().filter(r -> ((Number) r.get("UserId")).intValue() == userId).collect(Collectors.toList());
    }

    void awaitToast(DashboardActivity d, int res) {
        // Compares with the resource text, so the wait ends only when the latest toast is that
        // message.
        waitUntil(() -> d.getString(res).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theProfileBlockSavesNamesChoicesAndAHobbyThroughTheDialogs() {
        DashboardActivity d = budi();
        Fragment about = openAbout(d);
        tap(about, R.id.btnEditProfile);
        // The edit form is prefilled with the stored first name.
        assertEquals("Budi", ((EditText) about.getView().findViewById(R.id.editName)).getText().toString());
        ((EditText) about.getView().findViewById(R.id.editlName)).setText("Santosa");

        tap(about, R.id.editActivity);
        DialogFragment activity = dialog(d, "Select Activity Dialog");
        // Each choice dialog opens from its field and closes with "Masukkan"; the field then shows
        // the label of the pick.
        activity.getView().findViewById(R.id.radioDalamRuangan).performClick();
        activity.getView().findViewById(R.id.btnMasukkan).performClick();
        tap(about, R.id.editGroup);
        DialogFragment group = dialog(d, "Select Group Dialog");
        group.getView().findViewById(R.id.radioGrupBesar).performClick();
        group.getView().findViewById(R.id.btnMasukkan).performClick();
        tap(about, R.id.editBudget);
        DialogFragment budget = dialog(d, "Select Budget Dialog");
        ((Spinner) budget.getView().findViewById(R.id.spinnerMaxPrice)).setSelection(9);
        budget.getView().findViewById(R.id.btnMasukkan).performClick();
        tap(about, R.id.editHobby3);
        pickHobby(d, "Select Hobby 3 Dialog", "Sepak Bola");
        idle();
        assertEquals("Indoor", text(about.getView(), R.id.editActivity));
        assertEquals("Besar", text(about.getView(), R.id.editGroup));
        assertEquals("Sepak Bola", text(about.getView(), R.id.editHobby3));

        // The save writes the user and profile rows; labels are stored as values, for example
        // "Besar" as "large".
        tap(about, R.id.btnSaveEditProfile);
        awaitToast(d, R.string.profile_upload_success);
        Map<String, Object> user = store.rows("users").get(0);
        assertEquals("Santosa", user.get("LastName"));
        Map<String, Object> profile = of(store.rows("profiles"), 1).get(0);
        assertEquals("Indoor", profile.get("ActivityType"));
        assertEquals("large", profile.get("GroupSize"));
        assertEquals("500000", profile.get("MaxBudget"));
        assertEquals("Female", profile.get("InterestedIn"));
        // The hobby picked for slot 3 is stored as the interest of rank 3, with interest id 4.
        assertEquals(4, ((Number) of(store.rows("userInterests"), 1).stream()
                .filter(r -> ((Number) r.get("InterestRank")).intValue() == 3).findFirst().get().get("InterestId")).intValue());
        // The dashboard's name label shows the new last name, and the content frame is back on the
        // profile page.
        assertEquals("Budi Santosa", text(d.getWindow().getDecorView(), R.id.nameText));
        assertTrue(d.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ProfilePageFragment);
    }

    @Test
    public void theProfileBlockNeedsBothNamesAndThreeDifferentHobbies() {
        DashboardActivity d = budi();
        Fragment about = openAbout(d);
        tap(about, R.id.btnEditProfile);
        ((EditText) about.getView().findViewById(R.id.editlName)).setText("");
        // An empty last name only toasts and leaves the save button enabled for another try.
        tap(about, R.id.btnSaveEditProfile);
        assertEquals("Name belakang tidak boleh kosong", ShadowToast.getTextOfLatestToast());
        assertTrue(about.getView().findViewById(R.id.btnSaveEditProfile).isEnabled());
        ((EditText) about.getView().findViewById(R.id.editName)).setText("");
        // With both names empty the first-name message shows, so the first name is checked before
        // the last name.
        tap(about, R.id.btnSaveEditProfile);
        assertEquals("Name depan tidak boleh kosong", ShadowToast.getTextOfLatestToast());

        ((EditText) about.getView().findViewById(R.id.editName)).setText("Budi");
        ((EditText) about.getView().findViewById(R.id.editlName)).setText("Santoso");
        // The save refuses the slot 2 pick with the minat_same_text message; the stored rank-2
        // interest is still 3, so nothing was written.
        tap(about, R.id.editHobby2);
        pickHobby(d, "Select Hobby 2 Dialog", "Mendaki Gunung");
        tap(about, R.id.btnSaveEditProfile);
        assertEquals(d.getString(R.string.minat_same_text), ShadowToast.getTextOfLatestToast());
        assertEquals(3, ((Number) of(store.rows("userInterests"), 1).stream()
                .filter(r -> ((Number) r.get("InterestRank")).intValue() == 2).findFirst().get().get("InterestId")).intValue());
    }

    @Test
    public void dateOfBirthAndGenderSaveThroughUpdateUserInformation() {
        DashboardActivity d = budi();
        Fragment about = openAbout(d);
        tap(about, R.id.btnEditDOB);
        assertEquals("12 April 1990", text(about.getView(), R.id.editDOB));
        tap(about, R.id.editDOB);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 5 is June: the field shows "20 Juni 1991" and the
        // store gets 1991-06-20.
        picker.updateDate(1991, 5, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("20 Juni 1991", text(about.getView(), R.id.editDOB));
        tap(about, R.id.btnSaveDOB);
        awaitToast(d, R.string.profile_upload_success);
        Map<String, Object> budi = store.rows("users").get(0);
        assertEquals("1991-06-20T00:00:00", budi.get("Dob"));
        // The gender is still "1" after the date save.
        assertEquals("1", budi.get("Gender"));

        // The about page is opened again to read the stored gender; dialog item 0, "Perempuan", is
        // stored as "0", and the date saved before stays.
        about = openAbout(d);
        assertEquals("Laki-Laki", text(about.getView(), R.id.txtGender));
        tap(about, R.id.btnEditGender);
        tap(about, R.id.editGender);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals("Perempuan", text(about.getView(), R.id.editGender));
        tap(about, R.id.btnSaveGender);
        waitUntil(() -> "0".equals(store.rows("users").get(0).get("Gender")));
        assertEquals("1991-06-20T00:00:00", store.rows("users").get(0).get("Dob"));
    }

    @Test
    public void statusAndEmailSaveAndAnotherUsersEmailIsRefused() {
        DashboardActivity d = budi();
        Fragment about = openAbout(d);
        assertEquals("Norvira", text(about.getView(), R.id.txtStatus));
        tap(about, R.id.btnEditStatus);
        tap(about, R.id.editStatus);
        // Status item 1 is stored as "2" and read back as "Ex-Norvira".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        tap(about, R.id.btnSaveStatus);
        waitUntil(() -> "2".equals(store.rows("users").get(0).get("UserStatus")));

        Fragment again = openAbout(d);
        assertEquals("Ex-Norvira", text(again.getView(), R.id.txtStatus));
        tap(again, R.id.btnEditEmail);
        ((EditText) again.getView().findViewById(R.id.editEmail)).setText("siti@norvira.example");
        tap(again, R.id.btnSaveEmail);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(again, d.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        assertEquals("budi@norvira.example", store.rows("users").get(0).get("Email"));

        ((EditText) again.getView().findViewById(R.id.editEmail)).setText("budi.baru@norvira.example");
        tap(again, R.id.btnSaveEmail);
        // An unused address is stored, and the page then returns to the profile page.
        waitUntil(() -> "budi.baru@norvira.example".equals(store.rows("users").get(0).get("Email")));
        waitUntil(() -> d.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ProfilePageFragment);
    }

    @Test
    public void aLocationPickedInTheDialogIsSavedWithTheProfile() {
        DashboardActivity d = budi();
        Fragment about = openAbout(d);
        tap(about, R.id.btnEditLocation);
        tap(about, R.id.editLocation);
        DialogFragment loc = dialog(d, "Select Location Dialog");
        Spinner state = (Spinner) loc.getView().findViewById(R.id.spinnerState);
        Spinner city = (Spinner) loc.getView().findViewById(R.id.spinnerCity);
        // The dialog preselects the stored place; held waits until the city keeps it for five
        // rounds, so the preload cannot overwrite the picks made next.
        held(() -> "Jakarta Selatan".equals(city.getSelectedItem()));
        assertEquals("DKI Jakarta", state.getSelectedItem());
        // The state goes first: its city list arrives after, and only then can the city be chosen.
        choose(loc.getView(), R.id.spinnerState, "Jawa Barat");
        choose(loc.getView(), R.id.spinnerCity, "Bandung");
        loc.getView().findViewById(R.id.btnMasukkan).performClick();
        idle();
        assertEquals("Bandung, Jawa Barat", text(about.getView(), R.id.editLocation));

        tap(about, R.id.btnSaveLocation);
        awaitToast(d, R.string.profile_upload_success);
        // The location save stores the state name and city id 3 and leaves the profile's activity
        // type as it was.
        Map<String, Object> profile = of(store.rows("profiles"), 1).get(0);
        assertEquals("Jawa Barat", profile.get("StateName"));
        assertEquals(3, ((Number) profile.get("CityId")).intValue());
        assertEquals("Outdoor", profile.get("ActivityType"));
        Fragment again = openAbout(d);
        assertEquals("Bandung, Jawa Barat", text(again.getView(), R.id.txtLocation));
    }

    static void year(View root, int spinnerId, int year) {
        ((Spinner) root.findViewById(spinnerId)).setSelection(year - 1980);
        settle();
    }

    Map<String, Object> rowOf(String table, int userId, String key, int id) {
        // Returns the first of the user's rows whose key has that id, or null when there is none.
        return of(store.rows(table), userId).stream().filter(r -> ((Number) r.get(key)).intValue() == id).findFirst().orElse(null);
    }

    @Test
    public void aJobAddedWithStateCityAndCompanyIsSaved() {
        DashboardActivity d = budi();
        Fragment about = openAbout(d);
        tap(about, R.id.btnDaftar);
        View form = about.getView();
        choose(form, R.id.spinnerState, "DKI Jakarta");
        // After the state pick, the company spinner must first fall back to its two entries; only
        // then are city and company picked.
        emptied(form, R.id.spinnerCompany);
        choose(form, R.id.spinnerCity, "Jakarta Pusat");
        choose(form, R.id.spinnerCompany, "PT Telekomunikasi Indonesia");
        ((EditText) form.findViewById(R.id.editPosition)).setText("Manajer Proyek");
        year(form, R.id.spinnerStartYear, 2005);
        year(form, R.id.spinnerEndYear, 2010);
        tap(about, R.id.btnSaveAddJob);
        awaitToast(d, R.string.profile_upload_success);
        Map<String, Object> job = rowOf("userCompanies", 1, "CompanyId", 1);
        assertEquals("Manajer Proyek", job.get("Designation"));
        // The picked year 2005 is stored as 2005-03-01 followed by a time part, so only that
        // prefix is checked.
        assertTrue(String.valueOf(job.get("StartDate")).startsWith("2005-03-01T"));
        assertTrue(String.valueOf(job.get("EndDate")).startsWith("2010-03-01T"));
        // The user had one job before, so two remain after the add.
        assertEquals(2, of(store.rows("userCompanies"), 1).size());
    }

    @Test
    public void theJobFormChecksPlaceCompanyPositionAndYears() {
        DashboardActivity d = budi();
        Fragment about = openAbout(d);
        tap(about, R.id.btnDaftar);
        View form = about.getView();
        // Choosing the placeholder entry for the state gives the province message.
        choose(form, R.id.spinnerState, d.getString(R.string.provinsi_text));
        tap(about, R.id.btnSaveAddJob);
        assertEquals("Silahkan pilih propinsi anda!", ShadowToast.getTextOfLatestToast());
        choose(form, R.id.spinnerState, "Jawa Timur");
        emptied(form, R.id.spinnerCompany);
        choose(form, R.id.spinnerCity, "Surabaya");
        tap(about, R.id.btnSaveAddJob);
        // With state and city set but no company, the company message comes, then the position
        // message once a company is chosen.
        assertEquals("Silahkan pilih perusahaan anda!", ShadowToast.getTextOfLatestToast());
        choose(form, R.id.spinnerCompany, "PT Pelindo III");
        tap(about, R.id.btnSaveAddJob);
        assertEquals("Silahkan masukan jabatan anda!", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.editPosition)).setText("Staf");
        year(form, R.id.spinnerStartYear, 2011);
        year(form, R.id.spinnerEndYear, 2009);
        tap(about, R.id.btnSaveAddJob);
        // An end year before the start year is refused, and no job row is added.
        assertEquals("Tahun yang anda pilih tidak valid", ShadowToast.getTextOfLatestToast());
        assertEquals(1, of(store.rows("userCompanies"), 1).size());

        ((android.widget.CheckBox) form.findViewById(R.id.chkCurrent)).setChecked(true);
        tap(about, R.id.btnSaveAddJob);
        awaitToast(d, R.string.profile_upload_success);
        assertNull(rowOf("userCompanies", 1, "CompanyId", 4).get("EndDate"));
    }

    @Test
    public void aJobIsEditedInItsDialogThenDeleted() {
        DashboardActivity d = budi();
        Fragment about = openAbout(d);
        assertEquals("PT Bank Central Asia", text(about.getView(), R.id.txtCompanyName));
        tap(about, R.id.btnEditJob);
        DialogFragment edit = dialog(d, "Edit Job Dialog");
        Spinner company = (Spinner) edit.getView().findViewById(R.id.spinnerCompany);
        // The dialog loads the job's company into its spinner; held waits until it stays, so the
        // save sends that company.
        held(() -> "PT Bank Central Asia".equals(company.getSelectedItem()));
        assertEquals("Analis Kredit", ((EditText) edit.getView().findViewById(R.id.editPosition)).getText().toString());
        ((EditText) edit.getView().findViewById(R.id.editPosition)).setText("Kepala Cabang");
        edit.getView().findViewById(R.id.btnSaveAddJob).performClick();
        awaitToast(d, R.string.lbl_update_job);
        // The edit changes the designation of the same row, company id 2, and the reopened page
        // shows it with the state.
        assertEquals("Kepala Cabang", rowOf("userCompanies", 1, "CompanyId", 2).get("Designation"));

        about = openAbout(d);
        assertEquals("Kepala Cabang | DKI Jakarta", text(about.getView(), R.id.txtDesignation));
        tap(about, R.id.btnEditJob);
        DialogFragment remove = dialog(d, "Edit Job Dialog");
        Spinner loaded = (Spinner) remove.getView().findViewById(R.id.spinnerCompany);
        held(() -> "PT Bank Central Asia".equals(loaded.getSelectedItem()));
        // Removing asks for confirmation; its positive button deletes the job, leaving the user
        // with none.
        remove.getView().findViewById(R.id.removeJob).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast(d, R.string.lbl_remove_job);
        assertEquals(0, of(store.rows("userCompanies"), 1).size());
    }

    @Test
    public void aSchoolAddedWithStateCityAndSchoolIsSaved() {
        DashboardActivity d = budi();
        Fragment about = openAbout(d);
        tap(about, R.id.btnAddSchool);
        View form = about.getView();
        choose(form, R.id.schoolSpinnerState, "Jawa Barat");
        // As with jobs, the school spinner must return to two entries before the city is picked.
        emptied(form, R.id.schoolSpinnerSchool);
        choose(form, R.id.schoolSpinnerCity, "Bandung");
        choose(form, R.id.schoolSpinnerSchool, "Institut Teknologi Bandung");
        ((EditText) form.findViewById(R.id.editTitle)).setText("S2 Teknik");
        year(form, R.id.schoolSpinnerStartYear, 2012);
        year(form, R.id.schoolSpinnerEndYear, 2013);
        tap(about, R.id.btnSaveAddSchool);
        awaitToast(d, R.string.profile_upload_success);
        Map<String, Object> school = rowOf("userSchools", 1, "SchoolId", 3);
        assertEquals("S2 Teknik", school.get("Title"));
        // End year 2013 is stored as 2013-03-01 with a time part.
        assertTrue(String.valueOf(school.get("EndDate")).startsWith("2013-03-01T"));
    }

    @Test
    public void theSchoolFormChecksTheSchoolAndTheYears() {
        DashboardActivity d = budi();
        Fragment about = openAbout(d);
        tap(about, R.id.btnAddSchool);
        View form = about.getView();
        choose(form, R.id.schoolSpinnerState, "Bali");
        tap(about, R.id.btnSaveAddSchool);
        // With a state but no city, the city message comes first, then the school message.
        assertEquals("Silahkan pilih kota anda!", ShadowToast.getTextOfLatestToast());
        emptied(form, R.id.schoolSpinnerSchool);
        choose(form, R.id.schoolSpinnerCity, "Denpasar");
        tap(about, R.id.btnSaveAddSchool);
        assertEquals("Silahkan pilih sekolah anda!", ShadowToast.getTextOfLatestToast());
        choose(form, R.id.schoolSpinnerSchool, "Universitas Udayana");
        year(form, R.id.schoolSpinnerStartYear, 2010);
        year(form, R.id.schoolSpinnerEndYear, 2006);
        tap(about, R.id.btnSaveAddSchool);
        // End 2006 before start 2010 is refused, and the user keeps one school row.
        assertEquals("Tahun yang anda pilih tidak valid", ShadowToast.getTextOfLatestToast());
        assertEquals(1, of(store.rows("userSchools"), 1).size());
    }

    @Test
    public void aSchoolIsEditedInItsDialogThenDeleted() {
        DashboardActivity d = budi();
        Fragment about = openAbout(d);
        assertEquals("Universitas Indonesia", text(about.getView(), R.id.txtSchoolName));
        tap(about, R.id.btnEditSchool);
        DialogFragment edit = dialog(d, "Edit School Dialog");
        Spinner school = (Spinner) edit.getView().findViewById(R.id.schoolSpinnerSchool);
        held(() -> "Universitas Indonesia".equals(school.getSelectedItem()));
        // Only the end year changes; 2013 is position 33.
        year(edit.getView(), R.id.schoolSpinnerEndYear, 2013);
        edit.getView().findViewById(R.id.btnSaveAddSchool).performClick();
        awaitToast(d, R.string.lbl_update_school);
        assertTrue(String.valueOf(rowOf("userSchools", 1, "SchoolId", 2).get("EndDate")).startsWith("2013-03-01T"));

        about = openAbout(d);
        tap(about, R.id.btnEditSchool);
        DialogFragment remove = dialog(d, "Edit School Dialog");
        Spinner loaded = (Spinner) remove.getView().findViewById(R.id.schoolSpinnerSchool);
        held(() -> "Universitas Indonesia".equals(loaded.getSelectedItem()));
        // Removing asks for confirmation; its positive button deletes the school row.
        remove.getView().findViewById(R.id.removeSchool).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast(d, R.string.lbl_remove_school);
        assertEquals(0, of(store.rows("userSchools"), 1).size());
    }
}
