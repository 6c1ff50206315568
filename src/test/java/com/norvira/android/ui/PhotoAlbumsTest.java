/*
 * Drives the dashboard's photo album screens under Robolectric: the logged-in user's album list,
 * one album photo whose counts follow a comment, a like and a share, new albums and photos made
 * from gallery picks, and forms that refuse incomplete input. Most tests start from openOwnPhotos,
 * which returns with the album list filled. They read rows through the adapters and check the rows
 * of the in-memory store. pickFromGallery answers the image chooser a form starts with a small
 * JPEG file, so the upload tests send real image bytes.
 */
package com.norvira.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.norvira.android.AppTest;
import com.norvira.android.R;
import com.norvira.android.activities.DashboardActivity;
import com.norvira.android.activities.UserDetailPhotoCollection;
import com.norvira.android.activities.UserPhotoCollectionFriend;
import com.norvira.android.ui.fragments.photocollection.DetailPhotoAlbumCollectionFragment;
import com.norvira.android.ui.fragments.photocollection.UserNewPhotoFragment;
import com.norvira.android.ui.fragments.photocollection.UserPhotoDescription;
import com.norvira.android.ui.fragments.photocollection.UserPhotoMapFragment;
import com.norvira.android.ui.fragments.photocollection.UserPhotoSetTimeFragment;
import com.norvira.android.ui.fragments.photocollection.UserPhotoCollectionFragment;
import com.norvira.android.ui.fragments.photocollection.UserPhotoNewCollectionFragment;

/** Photo albums: browse, open a photo, create an album, add photos. */
public class PhotoAlbumsTest extends AppTest {

    /** Budi logs in; the dashboard opens; the options menu's photo row shows his photo page. */
    private DashboardActivity openOwnPhotos() {
        // Position 2 of the options list is the photo row; the click passes 2 as its id too.
        DashboardActivity d = start(DashboardActivity.class, nextStarted(login("budi@norvira.example", "rahasia123")));
        ListView options = (ListView) d.findViewById(R.id.listOptions);
        options.performItemClick(null, 2, 2);
        idle();
        assertTrue(content(d) instanceof UserPhotoCollectionFragment);
        ListView albums = (ListView) d.findViewById(R.id.listItems);
        // The album list fills after the fragment appears, so the helper returns only once it has
        // rows, and callers can read rows without waiting again.
        waitUntil(() -> albums.getAdapter().getCount() > 0);
        return d;
    }

    private static Fragment content(DashboardActivity d) {
        // Returns whatever fragment the content frame holds now, so tests call it again after each
        // navigation.
        return d.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row view of an adapter position, as the list would show it. */
    private static View row(AdapterView<?> list, int position) {
        // Passes no recycled view, so the row is built fresh by the adapter even when the list has
        // not laid it out.
        return list.getAdapter().getView(position, null, list);
    }

    private List<Map<String, Object>> photosOfAlbum(Object albumId) {
        // Matches with equals on the stored AlbumId, so the argument must have the stored value's
        // type: an Integer 2 never equals a Double 2.0.
        return store.rows("albumPhotos").stream().filter(l -> l.get("AlbumId").equals(albumId)).collect(Collectors.toList());
    }

    /** A gallery pick: the chooser the form started, answered with a JPEG file of one colour. */
    static void pickFromGallery(Activity a, int slot, int color) throws Exception {
        // Clicking the slot opens a dialog whose item 1 leads to the gallery; the chooser intent
        // it starts for a result is then answered by hand.
        click(a, slot);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(1);
        idle();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        // A 40 by 30 bitmap of one colour, written as JPEG at quality 90, gives the form a real
        // image file to read; deleteOnExit removes it when the JVM ends.
        File f = File.createTempFile("pick", ".jpg");
        f.deleteOnExit();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The reply carries the intent that was started, so the activity's result handler matches
        // its request, and the file Uri as its data.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        idle();
    }

    @Test
    public void photoRowShowsOwnAlbumsAndLatestPhotos() {
        DashboardActivity d = openOwnPhotos();
        ListView albums = (ListView) d.findViewById(R.id.listItems);
        // The user's own page lists two albums, with photo counts; the second album's grid holds
        // exactly its one photo.
        assertEquals(2, albums.getAdapter().getCount());
        View kuliner = row(albums, 0);
        assertEquals("Kuliner", text(kuliner, R.id.txtAlbumName));
        assertEquals("0 foto", text(kuliner, R.id.txtCount));
        View bandung = row(albums, 1);
        assertEquals("Bandung", text(bandung, R.id.txtAlbumName));
        assertEquals("1 foto", text(bandung, R.id.txtCount));
        assertEquals(1, ((GridView) bandung.findViewById(R.id.gridPhotos)).getAdapter().getCount());
        // Both add buttons show on the user's own page;
        // anotherUsersPageHasNoAddButtonsAndEmptyAlbumsAreListed checks they are hidden for
        // another user.
        assertEquals(View.VISIBLE, d.findViewById(R.id.imgAddRight).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.imgAddLeft).getVisibility());

        // The latest-photos tab swaps the album list for a grid that loads its photos later, hence
        // the wait before counting.
        click(d, R.id.new_photo_id);
        GridView latest = (GridView) d.findViewById(R.id.gridLatestPhoto);
        waitUntil(() -> latest.getAdapter().getCount() > 0);
        assertEquals(1, latest.getAdapter().getCount());
        assertEquals(View.VISIBLE, latest.getVisibility());
        assertEquals(View.GONE, albums.getVisibility());
    }

    @Test
    public void albumPhotoShowsItsCountsWhichFollowACommentALikeAndAShare() {
        DashboardActivity d = openOwnPhotos();
        ListView albums = (ListView) d.findViewById(R.id.listItems);
        // Clicking the second album's name opens its detail fragment in the content frame.
        row(albums, 1).findViewById(R.id.txtAlbumName).performClick();
        idle();
        assertTrue(content(d) instanceof DetailPhotoAlbumCollectionFragment);
        // A rotation: the screen is made anew from its saved state, and the album's grid with it.
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(d, state);
        // The rebuilt activity gets the old intent and the saved bundle; from here d is the new
        // screen, and the grid's one photo shows the album survived the round trip.
        d = Robolectric.buildActivity(DashboardActivity.class, d.getIntent()).setup(state).get();
        idle();
        GridView grid = (GridView) d.findViewById(R.id.gridPhoto);
        assertEquals(1, grid.getAdapter().getCount());
        // A grid click starts the photo screen with an intent, which is then started by hand.
        grid.performItemClick(null, 0, 0);
        Intent open = nextStarted(d);
        assertEquals(UserDetailPhotoCollection.class.getName(), open.getComponent().getClassName());

        UserDetailPhotoCollection photo = start(UserDetailPhotoCollection.class, open);
        assertEquals("Foto 1 dari 1", text(photo.getWindow().getDecorView(), R.id.txtPhotoInfo));
        TextView comments = (TextView) photo.findViewById(R.id.txtCommentCount);
        TextView likes = (TextView) photo.findViewById(R.id.txtLikeCount);
        TextView shares = (TextView) photo.findViewById(R.id.txtShareCount);
        // The counts load after the screen opens; the test waits on the share count and then reads
        // the other two.
        waitUntil(() -> "0".equals(shares.getText().toString()));
        assertEquals("0", comments.getText().toString());
        assertEquals("1", likes.getText().toString());

        // Each action opens a dialog fragment found by its tag, whose view is then driven
        // directly.
        click(photo, R.id.comment_id);
        View dialog = photo.getSupportFragmentManager().findFragmentByTag("CommentDialog").getView();
        ((EditText) dialog.findViewById(R.id.txtComments)).setText("Kopinya enak");
        dialog.findViewById(R.id.btnPost).performClick();
        waitUntil(() -> "1".equals(comments.getText().toString()));
        // The comment is found in the store by its text and must be stored exactly once.
        assertEquals(1, store.rows("comments").stream().filter(c -> "Kopinya enak".equals(c.get("Comment"))).count());

        click(photo, R.id.likeId);
        View like = photo.getSupportFragmentManager().findFragmentByTag("LikeDialog").getView();
        // The like dialog's label reads "Suka" once its state has loaded; only then is the like
        // pressed, raising the count from 1 to 2.
        waitUntil(() -> "Suka".equals(text(like, R.id.txtSuka)));
        like.findViewById(R.id.btnLike).performClick();
        waitUntil(() -> "2".equals(likes.getText().toString()));

        click(photo, R.id.share_id);
        View share = photo.getSupportFragmentManager().findFragmentByTag("ShareDialog").getView();
        share.findViewById(R.id.btnShare).performClick();
        waitUntil(() -> "1".equals(shares.getText().toString()));
        // Exactly one share row with ContentId 5 must exist after the one share.
        assertEquals(1, store.rows("shares").stream().filter(s -> ((Number) s.get("ContentId")).intValue() == 5).count());
    }

    @Test
    public void newAlbumWithTwoPickedPhotosIsStoredAndListed() throws Exception {
        DashboardActivity d = openOwnPhotos();
        // The right add button opens the new-album form.
        click(d, R.id.imgAddRight);
        assertTrue(content(d) instanceof UserPhotoNewCollectionFragment);
        type(d, R.id.editName, "Liburan Lombok");
        type(d, R.id.editDescription, "Pantai Senggigi");
        pickFromGallery(d, R.id.imgView0, 0xff2060c0);
        // Filling the first photo slot makes the second slot visible.
        assertEquals(View.VISIBLE, d.findViewById(R.id.imgView1).getVisibility());
        pickFromGallery(d, R.id.imgView1, 0xffc06020);
        click(d, R.id.btnCheck);

        // The form returns to the album list after the save; the list then has three rows, the two
        // albums plus the new one.
        waitUntil(() -> content(d) instanceof UserPhotoCollectionFragment && ((ListView) d.findViewById(R.id.listItems)).getAdapter().getCount() == 3);
        // get() on the Optional throws if no album of that name was stored, which fails the test.
        Map<String, Object> album = store.rows("albums").stream().filter(a -> "Liburan Lombok".equals(a.get("Name"))).findFirst().get();
        assertEquals("Pantai Senggigi", album.get("Description"));
        List<Map<String, Object>> photos = photosOfAlbum(album.get("AlbumId"));
        assertEquals(2, photos.size());
        // The new album is listed first, with a count of both picks.
        View row = row((ListView) d.findViewById(R.id.listItems), 0);
        assertEquals("Liburan Lombok", text(row, R.id.txtAlbumName));
        assertEquals("2 foto", text(row, R.id.txtCount));

        // the uploaded picture is stored under the photo's feed row, as the JPEG the app sent
        Map<String, Object> feed = store.rows("feeds").stream()
                .filter(f -> f.get("Id").equals(photos.get(0).get("ContentId"))).findFirst().get();
        assertEquals("Photo", feed.get("ContentType"));
        // Reads back the bytes named by the feed row's Image field; 0xFF 0xD8 is the JPEG
        // start-of-image marker, so the stored picture is a JPEG.
        byte[] stored = store.picture((String) feed.get("Image"));
        assertNotNull(stored);
        assertArrayEquals(new byte[]{(byte) 0xff, (byte) 0xd8}, Arrays.copyOf(stored, 2));
    }

    @Test
    public void photoAddedToAnExistingAlbumChosenInTheSpinner() throws Exception {
        DashboardActivity d = openOwnPhotos();
        // The left add button opens the add-photo form.
        click(d, R.id.imgAddLeft);
        assertTrue(content(d) instanceof UserNewPhotoFragment);
        Spinner spinner = (Spinner) d.findViewById(R.id.spinnerAlbum);
        // The spinner entries load later; four entries must be there, with the placeholder at 0
        // and an album at 1.
        waitUntil(() -> spinner.getAdapter().getCount() == 4);
        assertEquals("Pilih Album Foto", spinner.getAdapter().getItem(0));
        assertEquals("Kuliner", spinner.getAdapter().getItem(1));
        pickFromGallery(d, R.id.imgView0, 0xff40a040);
        // The album is chosen after the pick, and idle lets the spinner report the selection
        // before the save.
        spinner.setSelection(1);
        idle();
        click(d, R.id.btnCheck);

        waitUntil(() -> content(d) instanceof UserPhotoCollectionFragment);
        // The photo is stored under album 2.0, and the first row, which showed 0 photos before,
        // now counts one.
        assertEquals(1, photosOfAlbum(2.0).size());
        ListView albums = (ListView) d.findViewById(R.id.listItems);
        waitUntil(() -> albums.getAdapter().getCount() == 2);
        assertEquals("1 foto", text(row(albums, 0), R.id.txtCount));
    }

    @Test
    public void tagFriendListsFriendsThenDescriptionOpensPlaceAndTime() {
        nextStarted(login("budi@norvira.example", "rahasia123"));
        // The tag screen starts with no intent, after the login.
        UserPhotoCollectionFriend tag = start(UserPhotoCollectionFriend.class, null);
        ListView friends = (ListView) tag.findViewById(R.id.listFriends);
        // The adapter stays null until the friends arrive, so the wait is on it being set.
        waitUntil(() -> friends.getAdapter() != null);
        assertEquals(3, friends.getAdapter().getCount());
        assertEquals("Agus Wijaya", text(row(friends, 0), R.id.txtName));
        assertTrue(describe(tag, friends, R.id.jam_id) instanceof UserPhotoSetTimeFragment);

        // The place button is checked on its own new screen, again starting from the friend list.
        UserPhotoCollectionFriend again = start(UserPhotoCollectionFriend.class, null);
        ListView list = (ListView) again.findViewById(R.id.listFriends);
        waitUntil(() -> list.getAdapter() != null);
        assertTrue(describe(again, list, R.id.location_id) instanceof UserPhotoMapFragment);
    }

    /** A friend's row opens the description; its button (place or time) opens the fragment returned. */
    private static Fragment describe(UserPhotoCollectionFriend tag, ListView friends, int button) {
        // Always opens the first friend; the description fragment must hold the container before
        // the button is pressed.
        friends.performItemClick(null, 0, 0);
        idle();
        assertTrue(tag.getSupportFragmentManager().findFragmentById(R.id.userPhotoFragmentContainer) instanceof UserPhotoDescription);
        click(tag, button);
        return tag.getSupportFragmentManager().findFragmentById(R.id.userPhotoFragmentContainer);
    }

    @Test
    public void anotherUsersPageHasNoAddButtonsAndEmptyAlbumsAreListed() {
        DashboardActivity d = openOwnPhotos();
        // The UserId argument selects whose albums the fragment shows, here user 2.
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("UserId", 2);
        UserPhotoCollectionFragment siti = new UserPhotoCollectionFragment();
        siti.setArguments(args);
        // commit runs later, so idle lets the replacement happen before the list is read.
        d.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, siti).commit();
        idle();
        ListView albums = (ListView) d.findViewById(R.id.listItems);
        // That user has one album, and both add buttons are gone.
        waitUntil(() -> albums.getAdapter().getCount() == 1);
        assertEquals("Bali", text(row(albums, 0), R.id.txtAlbumName));
        assertEquals(View.GONE, d.findViewById(R.id.imgAddRight).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.imgAddLeft).getVisibility());
    }

    @Test
    public void formsRefuseAnAlbumWithoutNameAndPhotosWithoutAlbum() throws Exception {
        DashboardActivity d = openOwnPhotos();
        click(d, R.id.imgAddRight);
        // Saving with no name only toasts; popping the back stack returns to the album list so the
        // other add button can be reached.
        click(d, R.id.btnCheck);
        assertEquals("Silahkan isi nama album!", ShadowToast.getTextOfLatestToast());
        d.getSupportFragmentManager().popBackStackImmediate();

        click(d, R.id.imgAddLeft);
        Spinner spinner = (Spinner) d.findViewById(R.id.spinnerAlbum);
        // The photo form's spinner must be filled first; the checks then run in order: no photo,
        // then a photo without an album.
        waitUntil(() -> spinner.getAdapter().getCount() == 4);
        click(d, R.id.btnCheck);
        assertEquals("Silahkan masukkan foto anda!", ShadowToast.getTextOfLatestToast());
        pickFromGallery(d, R.id.imgView0, 0xff808080);
        click(d, R.id.btnCheck);
        assertEquals("Silahkan pilih album foto anda", ShadowToast.getTextOfLatestToast());
        // Three album rows and two album-photo rows remain, so neither refused form stored
        // anything.
        assertEquals(3, store.rows("albums").size());
        assertEquals(2, store.rows("albumPhotos").size());
    }
}
