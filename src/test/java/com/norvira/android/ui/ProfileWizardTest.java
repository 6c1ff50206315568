/*
 * Walks the step-by-step profile editor in ProfileActivity from its photo step to its account step
 * as Rina, then checks each table the steps write to in the in-test store. step reads the fragment
 * currently in profileFragmentContainer, and next saves the current step and waits for the
 * expected following one. This way each step's fields are filled only after its view exists. The
 * helpers choose, emptied, of and until come from ProfileEditTest, and pickFromGallery from
 * ProfileFirstLoginTest.
 */
package com.norvira.android.ui;

import static com.norvira.android.ui.ProfileEditTest.choose;
import static com.norvira.android.ui.ProfileEditTest.emptied;
import static com.norvira.android.ui.ProfileEditTest.of;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.norvira.android.AppTest;
import com.norvira.android.R;
import com.norvira.android.activities.DashboardActivity;
import com.norvira.android.activities.ProfileActivity;
import com.norvira.android.ui.fragments.profile.ProfileAccountFragment;
import com.norvira.android.ui.fragments.profile.ProfileBudgetFragment;
import com.norvira.android.ui.fragments.profile.ProfileCommunityFragment;
import com.norvira.android.ui.fragments.profile.ProfileDataFragment;
import com.norvira.android.ui.fragments.profile.ProfileHobbyFragment;
import com.norvira.android.ui.fragments.profile.ProfileInformationFragment;
import com.norvira.android.ui.fragments.profile.ProfileJobFragment;
import com.norvira.android.ui.fragments.profile.ProfileLocationFragment;
import com.norvira.android.ui.fragments.profile.ProfilePhotoFragment;

/** The step-by-step profile: the options menu's last row opens ProfileActivity with the extra "Wizard". */
public class ProfileWizardTest extends AppTest {

    static Fragment step(ProfileActivity p) {
        return p.getSupportFragmentManager().findFragmentById(R.id.profileFragmentContainer);
    }

    static void next(ProfileActivity p, Class<?> expected) {
        click(p, R.id.btnSimpan);
        // The step change is asynchronous, so both the fragment's class and its created view are
        // awaited, since the test reads fields from that view next.
        waitUntil(() -> expected.isInstance(step(p)) && step(p).getView() != null);
    }

    @Test
    public void theWizardSavesPhotoChoicesHobbiesBudgetSchoolAndJobThenOpensTheAccountStep() throws Exception {
        // Logging in starts ProfileActivity for the first login; this is checked but that intent
        // is never started.
        Intent next = nextStarted(login("rina@norvira.example", "rina1234"));
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        // The first-login screen's "Lewati" leads to the dashboard, whose options menu opens the wizard.
        DashboardActivity d = start(DashboardActivity.class, null);
        ListView options = (ListView) d.findViewById(R.id.listOptions);
        // Options row 15 opens the wizard, and the row's own view is built from the adapter and
        // passed with the click.
        options.performItemClick(options.getAdapter().getView(15, null, options), 15, 15);
        ProfileActivity p = start(ProfileActivity.class, nextStarted(d));
        assertTrue(step(p) instanceof ProfilePhotoFragment);

        // The photo step uses the same faked gallery pick as the first-login screen.
        ProfileFirstLoginTest.pickFromGallery(p, R.id.btnUpload1);
        next(p, ProfileCommunityFragment.class);
        click(p, R.id.btnRadioDalamRuangan);
        click(p, R.id.btnRadioGrupBesar);
        click(p, R.id.btnRadioPria);
        next(p, ProfileHobbyFragment.class);

        View root = step(p).getView();
        choose(root, R.id.spnInterest1, "Membaca");
        choose(root, R.id.spnInterest2, "Menyelam");
        choose(root, R.id.spnInterest3, "Kuliner");
        next(p, ProfileBudgetFragment.class);
        choose(step(p).getView(), R.id.spinnerMaxPrice, "300.000");
        next(p, ProfileLocationFragment.class);
        // The location step is skipped with btnLewati rather than saved, so next cannot be used,
        // and the wait repeats its condition for the education step.
        click(p, R.id.btnLewati);
        waitUntil(() -> step(p) instanceof ProfileInformationFragment && step(p).getView() != null);

        View edu = step(p).getView();
        choose(edu, R.id.spnState, "Jawa Barat");
        emptied(edu, R.id.spnSchool);
        choose(edu, R.id.spnCity, "Bandung");
        choose(edu, R.id.spnSchool, "Institut Teknologi Bandung");
        ((EditText) edu.findViewById(R.id.editTitle)).setText("S1 Informatika");
        choose(edu, R.id.spnStartYear, "2009");
        choose(edu, R.id.spnEndYear, "2013");
        // btnAdded adds the entered school to the step before it is saved. The job step below does
        // the same with its company.
        click(p, R.id.btnAdded);
        next(p, ProfileJobFragment.class);

        View job = step(p).getView();
        choose(job, R.id.spnState, "DKI Jakarta");
        emptied(job, R.id.spnCompanyName);
        choose(job, R.id.spnCity, "Jakarta Pusat");
        choose(job, R.id.spnCompanyName, "PT Telekomunikasi Indonesia");
        ((EditText) job.findViewById(R.id.txtJobPosition)).setText("Programmer");
        choose(job, R.id.spnStartYear, "10");
        choose(job, R.id.spnEndYear, "13");
        click(p, R.id.btnAdded);
        next(p, ProfileDataFragment.class);

        Spinner city = (Spinner) step(p).getView().findViewById(R.id.spnCity);
        // Waits with ProfileEditTest.until for the data step's city spinner to get a selection
        // before the phone is typed and the step saved.
        ProfileEditTest.until(() -> city.getSelectedItem() != null);
        ((EditText) step(p).getView().findViewById(R.id.txtPhoneNo)).setText("081300001111");
        next(p, ProfileAccountFragment.class);

        // Rina is again the fifth users row, and the other tables are read for UserId 5.
        Map<String, Object> rina = store.rows("users").get(4);
        assertEquals(false, rina.get("IsFirstLogin"));
        assertTrue(String.valueOf(rina.get("ProfileImage")).startsWith("Images/Users/5_"));
        Map<String, Object> profile = of(store.rows("profiles"), 5).get(0);
        // The chosen 300.000 budget entry is expected to be stored as 300000.
        assertEquals("300000", profile.get("MaxBudget"));
        assertEquals("Indoor", profile.get("ActivityType")); // the community step's choices and the phone
        assertEquals("Large", profile.get("GroupSize"));
        assertEquals("Male", profile.get("InterestedIn"));
        assertEquals("081300001111", rina.get("MobilePhone"));
        List<Map<String, Object>> interests = of(store.rows("userInterests"), 5);
        assertEquals(3, interests.size());
        assertEquals(7, ((Number) interests.get(0).get("InterestId")).intValue());
        Map<String, Object> school = of(store.rows("userSchools"), 5).get(0);
        // The chosen school and company are stored by id, together with the typed title and
        // position.
        assertEquals(3, ((Number) school.get("SchoolId")).intValue());
        assertEquals("S1 Informatika", school.get("Title"));
        Map<String, Object> company = of(store.rows("userCompanies"), 5).get(0);
        assertEquals(1, ((Number) company.get("CompanyId")).intValue());
        assertEquals("Programmer", company.get("Designation"));
    }
}
