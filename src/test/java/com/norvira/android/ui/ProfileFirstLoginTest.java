/*
 * Drives the first-login profile screen under Robolectric: a user whose login leads to
 * ProfileActivity fills it in, and the tests check the rows written to the in-test store and the
 * screen that opens next. pickFromGallery fakes a photo pick in four steps: it writes a small
 * JPEG, registers a one-row content provider and an input stream for a URI, and then answers the
 * screen's chooser intent with that URI. The static Gallery.file is the state shared between the
 * helper and the provider's query, so it must be set before the provider is queried.
 */
package com.norvira.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Spinner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.norvira.android.AppTest;
import com.norvira.android.R;
import com.norvira.android.activities.DashboardActivity;
import com.norvira.android.activities.ProfileActivity;

public class ProfileFirstLoginTest extends AppTest {

    /** The gallery: one picture, a JPEG file, with its DATA path. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by pickFromGallery before each pick and read by query. Each pick replaces it with a
         * new temp file, so a query answers with the latest file only.
         */
        static File file;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query ignores the URI, projection, selection and sort. It answers one row
            // whose only column is MediaStore DATA holding the file's path, so code that resolves
            // the picked URI to a path gets the temp file.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {file.getPath()});
            return c;
        }

        /**
         * Every URI reports a JPEG type, and the write methods do nothing, returning null or zero
         * rows.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static void pickFromGallery(Activity a, int buttonId) throws Exception {
        File f = File.createTempFile("pick", ".jpg");
        // ImageIO writes a real 40 by 30 RGB JPEG, so code that opens and decodes the picked
        // stream gets a readable image rather than empty bytes.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
        Gallery.file = f;
        // Registers Gallery under the authority gallery.test, the same authority the URI below
        // uses, so resolver queries on it reach Gallery.query.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        Uri uri = Uri.parse("content://gallery.test/" + f.getName());
        // openInputStream on this exact URI returns a fresh stream on the temp file. The checked
        // FileNotFoundException is rethrown unchecked because the supplier cannot throw it.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(f);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        click(a, buttonId);
        // The button must start an activity for result whose intent is a chooser, and the pick is
        // answered through that same intent object.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // Also takes the next entry off the plain started-activity queue, so later reads of that
        // queue in the tests start after this pick.
        shadowOf(a).getNextStartedActivity();
        // Delivers RESULT_OK with the URI as data, as a gallery would, to the request matching the
        // chooser intent.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    private ProfileActivity openProfileDetails() {
        // For Rina the login leads to ProfileActivity, which the assertion below requires.
        Intent next = nextStarted(login("rina@norvira.example", "rina1234"));
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        ProfileActivity p = start(ProfileActivity.class, next);
        Spinner s = (Spinner) p.findViewById(R.id.spnInterest1);
        // Waits for the interest spinner to get its adapter, so the selections the tests make
        // afterwards land on a populated list.
        waitUntil(() -> s.getAdapter() != null);
        return p;
    }

    @Test
    public void firstLoginSavesPhotosChoicesAndInterestsThenOpensTheDashboard() throws Exception {
        ProfileActivity p = openProfileDetails();
        // Two picks on two buttons give two temp files, which the final check expects as two
        // userImages rows for user 5.
        pickFromGallery(p, R.id.btnUpload1);
        pickFromGallery(p, R.id.btnUploadSampul);
        click(p, R.id.btnRadioLuarRuangan);
        click(p, R.id.btnRadioGrupKecil);
        click(p, R.id.btnRadioPria);
        ((Spinner) p.findViewById(R.id.spnInterest1)).setSelection(1);
        ((Spinner) p.findViewById(R.id.spnInterest2)).setSelection(2);
        ((Spinner) p.findViewById(R.id.spnInterest3)).setSelection(3);
        ((Spinner) p.findViewById(R.id.spinnerMaxPrice)).setSelection(4);
        // Idles so the spinner selections are delivered before saving.
        idle();
        click(p, R.id.btnSimpan);

        Intent dash = nextStarted(p);
        assertEquals(DashboardActivity.class.getName(), dash.getComponent().getClassName());
        // Rina is the fifth users row (index 4). The other tables are matched on UserId 5, and her
        // ProfileImage path starts with that id.
        Map<String, Object> rina = store.rows("users").get(4);
        assertEquals(false, rina.get("IsFirstLogin"));
        assertTrue(String.valueOf(rina.get("ProfileImage")).startsWith("Images/Users/5_"));
        Map<String, Object> profile = store.rows("profiles").stream().filter(r -> ((Number) r.get("UserId")).intValue() == 5).findFirst().get();
        assertEquals("Outdoor", profile.get("ActivityType"));
        assertEquals("Small", profile.get("GroupSize"));
        assertEquals("Male", profile.get("InterestedIn"));
        // The price spinner's position 4 is expected to be stored as the string 250000.
        assertEquals("250000", profile.get("MaxBudget"));
        List<Map<String, Object>> interests = store.rows("userInterests");
        // Three distinct interest positions give three userInterests rows for her.
        assertEquals(3L, interests.stream().filter(r -> ((Number) r.get("UserId")).intValue() == 5).count());
        assertEquals(2L, store.rows("userImages").stream().filter(r -> ((Number) r.get("UserId")).intValue() == 5).count());
    }

    @Test
    public void savingNeedsThreeDifferentInterestsAndSkippingGoesToTheDashboard() {
        ProfileActivity p = openProfileDetails();
        ((Spinner) p.findViewById(R.id.spnInterest1)).setSelection(1);
        ((Spinner) p.findViewById(R.id.spnInterest2)).setSelection(2);
        idle();
        // With only two interests chosen, saving is refused with the empty-interests toast.
        click(p, R.id.btnSimpan);
        assertEquals(p.getString(R.string.minat_empty_text), ShadowToast.getTextOfLatestToast());
        ((Spinner) p.findViewById(R.id.spnInterest3)).setSelection(2);
        idle();
        click(p, R.id.btnSimpan);
        // The third interest now repeats the second's position 2, so saving is refused with the
        // same-interests toast. Neither refusal started an activity.
        assertEquals(p.getString(R.string.minat_same_text), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(p).getNextStartedActivity() == null);

        // Skipping still opens the dashboard but leaves IsFirstLogin true for Rina.
        click(p, R.id.btnLewati);
        assertEquals(DashboardActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, store.rows("users").get(4).get("IsFirstLogin"));
    }
}
