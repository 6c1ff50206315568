/*
 * Lets the user pick up to four profile photos and one cover photo from the gallery, turns each
 * pick into a rotated, JPEG-compressed Base64 string, and hands the strings to
 * ProfileCommunityFragment. onCreate calls initialize, which reloads any paths kept in
 * ProfileCache and re-encodes them, so setItem in onCreateView can show those paths before any new
 * pick. Each upload button starts a picker whose request code tells onActivityResult which slot's
 * path, text and Base64 field to fill. A long press on a filled path text offers to clear that
 * slot. The save button writes the paths back to ProfileCache and packs the non-empty profile
 * strings plus the cover string into the shared args Bundle, while the skip button forwards args
 * without adding anything.
 */
package com.norvira.android.ui.fragments.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvira.android.R;
import com.norvira.android.app.ProfileCache;
import com.norvira.android.helpers.image.ImageHelper;
import com.norvira.android.ui.basefragment.BaseFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class ProfilePhotoFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult compares against them to
     * know which of the five slots a returned image belongs to, so each must stay distinct.
     */
    private static final int PROFILE_PICTURE1 = 1;
    private static final int PROFILE_PICTURE2 = 2;
    private static final int PROFILE_PICTURE3 = 3;
    private static final int PROFILE_PICTURE4 = 4;
    private static final int COVER_PICTURE = 5;

    /**
     * Size hint passed to ImageHelper.decodeUri for the four profile slots; the cover slot uses
     * COVER_DESIRED_SIZE instead, so the two can be changed independently even though both hold
     * 300.
     */
    private static final int PIC_DESIRED_SIZE = 300;
    private static final int COVER_DESIRED_SIZE = 300;

    /**
     * Source file path per slot: set from ProfileCache in initialize, from getPath after a pick,
     * and reset to "" on clear; a pick whose path lookup fails leaves null here.
     */
    private String path1, path2, path3, path4, pathCover;

    TextView txtEditPhoto1, txtEditPhoto2, txtEditPhoto3, txtEditPhoto4, txtEditPhotoSampul;
    ImageView btnUpload1, btnUpload2, btnUpload3, btnUpload4, btnUploadSampul;
    Button btnSimpan;
    Button btnLewati;
    /**
     * Arguments handed to ProfileCommunityFragment by both buttons; created once in onCreate, so
     * values a save puts in it stay there for a later skip from the same fragment instance.
     */
    Bundle args;

    /**
     * Encoded JPEG per slot: null when a slot was never filled or failed to encode, "" after a
     * long-press clear, otherwise Base64 text on a single line.
     */
    private String base64ProfilePhotoString1,
            base64ProfilePhotoString2,
            base64ProfilePhotoString3,
            base64ProfilePhotoString4,
            base64CoverPhotoString;
    /**
     * Scratch list used only by the save branch to collect the non-empty profile strings before
     * they become an array.
     */
    private List<String> profilePicList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        args = new Bundle();
        profilePicList = new ArrayList<>();
        // Runs here rather than in onCreateView so cached photos are encoded once per fragment
        // instance, not on every view rebuild; the activity is already attached at this point,
        // which encodePath needs for getActivity().
        initialize();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile_upload_photo, container, false);

        txtEditPhoto1 = (TextView) rootView.findViewById(R.id.txtEditPhoto1);
        // Long presses go to the path texts, while the image buttons below take plain clicks that
        // open the picker.
        txtEditPhoto1.setOnLongClickListener(this);
        txtEditPhoto2 = (TextView) rootView.findViewById(R.id.txtEditPhoto2);
        txtEditPhoto2.setOnLongClickListener(this);
        txtEditPhoto3 = (TextView) rootView.findViewById(R.id.txtEditPhoto3);
        txtEditPhoto3.setOnLongClickListener(this);
        txtEditPhoto4 = (TextView) rootView.findViewById(R.id.txtEditPhoto4);
        txtEditPhoto4.setOnLongClickListener(this);
        txtEditPhotoSampul = (TextView) rootView.findViewById(R.id.txtEditPhotoSampul);
        txtEditPhotoSampul.setOnLongClickListener(this);

        btnUpload1 = (ImageView) rootView.findViewById(R.id.btnUpload1);
        btnUpload1.setOnClickListener(this);
        btnUpload2 = (ImageView) rootView.findViewById(R.id.btnUpload2);
        btnUpload2.setOnClickListener(this);
        btnUpload3 = (ImageView) rootView.findViewById(R.id.btnUpload3);
        btnUpload3.setOnClickListener(this);
        btnUpload4 = (ImageView) rootView.findViewById(R.id.btnUpload4);
        btnUpload4.setOnClickListener(this);
        btnUploadSampul = (ImageView) rootView.findViewById(R.id.btnUploadSampul);
        btnUploadSampul.setOnClickListener(this);

        btnLewati = (Button) rootView.findViewById(R.id.btnLewati);
        btnLewati.setOnClickListener(this);
        btnSimpan = (Button) rootView.findViewById(R.id.btnSimpan);
        btnSimpan.setOnClickListener(this);

        // Fills the texts from the path fields, which initialize set from ProfileCache, so earlier
        // picks are visible before anything new is chosen.
        setItem();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Skip forwards args unchanged, so the next fragment gets whatever an earlier save from
        // this instance stored, or an empty bundle.
        if (view.getId() == btnLewati.getId()) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            ProfileCommunityFragment profileCommunityFragment = new ProfileCommunityFragment();
            profileCommunityFragment.setArguments(args);
            fragmentTransaction.replace(R.id.profileFragmentContainer, profileCommunityFragment);
            // Back navigation then returns to this fragment; its view is rebuilt through
            // onCreateView and setItem while the fields keep their values.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        } else if (view.getId() == btnSimpan.getId()) {
            // Storing the paths lets a later instance's initialize reload and re-encode the same
            // images; a cleared slot stores "" and a failed lookup stores null, and initialize
            // maps both to "".
            ProfileCache.selectedImagePath1 = path1;
            ProfileCache.selectedImagePath2 = path2;
            ProfileCache.selectedImagePath3 = path3;
            ProfileCache.selectedImagePath4 = path4;
            ProfileCache.selectedImageCoverPath = pathCover;

            // Rebuild the list so a repeated save does not add the photos twice
            profilePicList.clear();

            // Only non-null, non-empty strings are kept, so cleared and never-filled slots drop
            // out and the array is compacted: with slots 1 and 3 filled, it holds two entries,
            // slot 1's then slot 3's, and positions no longer match slot numbers.
            if (base64ProfilePhotoString1 != null && !base64ProfilePhotoString1.isEmpty())
                profilePicList.add(base64ProfilePhotoString1);

            if (base64ProfilePhotoString2 != null && !base64ProfilePhotoString2.isEmpty())
                profilePicList.add(base64ProfilePhotoString2);

            if (base64ProfilePhotoString3 != null && !base64ProfilePhotoString3.isEmpty())
                profilePicList.add(base64ProfilePhotoString3);

            if (base64ProfilePhotoString4 != null && !base64ProfilePhotoString4.isEmpty())
                profilePicList.add(base64ProfilePhotoString4);

            // Because the given array is exactly the list's size, toArray fills it and returns
            // that same array.
            String [] pic = new String [profilePicList.size()];
            String [] pic1 = profilePicList.toArray(pic);

            // The receiving fragment must read these exact key strings; the cover string goes in
            // unfiltered, so it may be null or "" when no cover is set.
            args.putStringArray("Profile photo base64 string", pic1);
            args.putString("Cover photo base64 string", base64CoverPhotoString);

            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            ProfileCommunityFragment profileCommunityFragment = new ProfileCommunityFragment();
            profileCommunityFragment.setArguments(args);
            fragmentTransaction.replace(R.id.profileFragmentContainer, profileCommunityFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        } else if (view.getId() == btnUpload1.getId()) {
            // ACTION_PICK with an image type, wrapped in a chooser; the request code is the only
            // thing linking the result back to slot 1.
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PROFILE_PICTURE1);

        } else if (view.getId() == btnUpload2.getId()) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PROFILE_PICTURE2);

        } else if (view.getId() == btnUpload3.getId()) {
           Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PROFILE_PICTURE3);

        } else if (view.getId() == btnUpload4.getId()) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PROFILE_PICTURE4);

        } else if (view.getId() == btnUploadSampul.getId()) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), COVER_PICTURE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks fall through here, leaving the slot exactly as it was.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == PROFILE_PICTURE1){
                // getPath may return null when the provider gives no row or no DATA column;
                // encoding still goes ahead from the Uri, and the text and path are then set to
                // null.
                Uri selectedImageUri = data.getData();
                String selectedImagePath = getPath(selectedImageUri);

                try {
                    // Decode with the size hint, read the rotation angle from the same Uri, then
                    // rotate the bitmap by that angle before compressing it.
                    Bitmap profilePicture = ImageHelper.decodeUri(getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
                    int rotateAngle = ImageHelper.getRotateAngle(getActivity(), selectedImageUri);
                    Bitmap editedBitmap = ImageHelper.getRotateBitmap(profilePicture, rotateAngle);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // JPEG at quality 50 keeps the payload small; NO_WRAP produces Base64 text
                    // with no newline characters.
                    editedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                    base64ProfilePhotoString1 = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);

                    // Text and path change only after encoding succeeds; on FileNotFoundException
                    // the slot keeps its previous string, path and text.
                    txtEditPhoto1.setText(selectedImagePath);
                    path1 = selectedImagePath;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == PROFILE_PICTURE2){
                // Same pipeline as slot 1, writing only to slot 2's string, text and path.
                Uri selectedImageUri = data.getData();
                String selectedImagePath = getPath(selectedImageUri);

                try {
                    Bitmap profilePicture = ImageHelper.decodeUri(getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
                    int rotateAngle = ImageHelper.getRotateAngle(getActivity(), selectedImageUri);
                    Bitmap editedBitmap = ImageHelper.getRotateBitmap(profilePicture, rotateAngle);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    editedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                    base64ProfilePhotoString2 = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);

                    txtEditPhoto2.setText(selectedImagePath);
                    path2 = selectedImagePath;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == PROFILE_PICTURE3){
                // Same pipeline as slot 1, writing only to slot 3's fields.
                Uri selectedImageUri = data.getData();
                String selectedImagePath = getPath(selectedImageUri);

                try {
                    Bitmap profilePicture = ImageHelper.decodeUri(getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
                    int rotateAngle = ImageHelper.getRotateAngle(getActivity(), selectedImageUri);
                    Bitmap editedBitmap = ImageHelper.getRotateBitmap(profilePicture, rotateAngle);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    editedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                    base64ProfilePhotoString3 = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);

                    txtEditPhoto3.setText(selectedImagePath);
                    path3 = selectedImagePath;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == PROFILE_PICTURE4){
                // Same pipeline as slot 1, writing only to slot 4's fields.
                Uri selectedImageUri = data.getData();
                String selectedImagePath = getPath(selectedImageUri);

                try {
                    Bitmap profilePicture = ImageHelper.decodeUri(getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
                    int rotateAngle = ImageHelper.getRotateAngle(getActivity(), selectedImageUri);
                    Bitmap editedBitmap = ImageHelper.getRotateBitmap(profilePicture, rotateAngle);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    editedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                    base64ProfilePhotoString4 = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);

                    txtEditPhoto4.setText(selectedImagePath);
                    path4 = selectedImagePath;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == COVER_PICTURE){
                // Cover uses COVER_DESIRED_SIZE and fills the cover fields, which save passes
                // under its own key instead of in the profile array.
                Uri selectedImageUri = data.getData();
                String selectedImagePath = getPath(selectedImageUri);

                try {
                    Bitmap profilePicture = ImageHelper.decodeUri(getActivity(), selectedImageUri, COVER_DESIRED_SIZE);
                    int rotateAngle = ImageHelper.getRotateAngle(getActivity(), selectedImageUri);
                    Bitmap editedBitmap = ImageHelper.getRotateBitmap(profilePicture, rotateAngle);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    editedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                    base64CoverPhotoString = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);

                    txtEditPhotoSampul.setText(selectedImagePath);
                    pathCover = selectedImagePath;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Resolves a content Uri to a file path by reading the MediaStore DATA column of the first
     * row; returns null when the query yields no cursor, no rows or no such column, and the
     * finally block closes the cursor on every return path.
     */
    public String getPath(Uri uri){
        String [] projection = {MediaStore.Images.Media.DATA};

        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) return null;
        try {
            if (!cursor.moveToFirst()) return null;
            int columnIndex = cursor.getColumnIndex(projection[0]);
            if (columnIndex == -1) return null;
            return cursor.getString(columnIndex);
        } finally {
            cursor.close();
        }
    }

    /**
     * Called from onCreateView after the views are bound; an empty path shows an empty text, which
     * onLongClick checks before offering to clear.
     */
    private void setItem(){
        txtEditPhoto1.setText(path1);
        txtEditPhoto2.setText(path2);
        txtEditPhoto3.setText(path3);
        txtEditPhoto4.setText(path4);
        txtEditPhotoSampul.setText(pathCover);
    }

    private void initialize(){
        // A null ProfileCache path is treated like "", so equals is never called on a null.
        // Otherwise the field always ends up equal to the cached path.
        if (ProfileCache.selectedImagePath1 != null && !ProfileCache.selectedImagePath1.equals("")) {
            path1 = ProfileCache.selectedImagePath1;
        } else {
            path1 = "";
        }
        if (ProfileCache.selectedImagePath2 != null && !ProfileCache.selectedImagePath2.equals("")) {
            path2 = ProfileCache.selectedImagePath2;
        } else {
            path2 = "";
        }
        if (ProfileCache.selectedImagePath3 != null && !ProfileCache.selectedImagePath3.equals("")) {
            path3 = ProfileCache.selectedImagePath3;
        } else {
            path3 = "";
        }
        if (ProfileCache.selectedImagePath4 != null && !ProfileCache.selectedImagePath4.equals("")) {
            path4 = ProfileCache.selectedImagePath4;
        } else {
            path4 = "";
        }
        if (ProfileCache.selectedImageCoverPath != null && !ProfileCache.selectedImageCoverPath.equals("")) {
            pathCover = ProfileCache.selectedImageCoverPath;
        } else {
            pathCover = "";
        }
        // Re-encoding the cached files here lets save send earlier photos without a new pick; an
        // empty path or a missing file gives null, which the save filter skips.
        base64ProfilePhotoString1 = encodePath(path1, PIC_DESIRED_SIZE);
        base64ProfilePhotoString2 = encodePath(path2, PIC_DESIRED_SIZE);
        base64ProfilePhotoString3 = encodePath(path3, PIC_DESIRED_SIZE);
        base64ProfilePhotoString4 = encodePath(path4, PIC_DESIRED_SIZE);
        base64CoverPhotoString = encodePath(pathCover, COVER_DESIRED_SIZE);
    }

    /**
     * Same decode, rotate, compress and encode steps as onActivityResult, but starting from a file
     * path turned into a file Uri; returns null for a null or empty path or a missing file, so the
     * slot counts as empty on save.
     */
    private String encodePath(String path, int desiredSize) {
        if (path == null || path.isEmpty()) return null;
        try {
            Uri uri = Uri.fromFile(new File(path));
            Bitmap picture = ImageHelper.decodeUri(getActivity(), uri, desiredSize);
            int rotateAngle = ImageHelper.getRotateAngle(getActivity(), uri);
            Bitmap editedBitmap = ImageHelper.getRotateBitmap(picture, rotateAngle);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            editedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Offers a one-item dialog for the pressed slot, only when its text is not equal to "";
     * choosing item 0 blanks text, Base64 string and path together so the three stay in step.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()){
            case R.id.txtEditPhoto1:
                if (!txtEditPhoto1.getText().equals("")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    final CharSequence[] items = {"Hapus"};
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            if (item == 0) {
                                txtEditPhoto1.setText("");
                                // Setting "" rather than null still drops this slot on save, since
                                // the filter there rejects both.
                                base64ProfilePhotoString1 = "";
                                path1 = "";
                            }
                        }
                    });
                    builder.show();
                }
                break;
            case R.id.txtEditPhoto2:
                if (!txtEditPhoto2.getText().equals("")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    final CharSequence[] items = {"Hapus"};
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            if (item == 0) {
                                txtEditPhoto2.setText("");
                                // As for slot 1, "" is skipped by the save filter.
                                base64ProfilePhotoString2 = "";
                                path2 = "";
                            }
                        }
                    });
                    builder.show();
                }
                break;
            case R.id.txtEditPhoto3:
                if (!txtEditPhoto3.getText().equals("")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    final CharSequence[] items = {"Hapus"};
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            if (item == 0) {
                                txtEditPhoto3.setText("");
                                // As for slot 1, "" is skipped by the save filter.
                                base64ProfilePhotoString3 = "";
                                path3 = "";
                            }
                        }
                    });
                    builder.show();
                }
                break;
            case R.id.txtEditPhoto4:
                if (!txtEditPhoto4.getText().equals("")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    final CharSequence[] items = {"Hapus"};
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            if (item == 0) {
                                txtEditPhoto4.setText("");
                                // As for slot 1, "" is skipped by the save filter.
                                base64ProfilePhotoString4 = "";
                                path4 = "";
                            }
                        }
                    });
                    builder.show();
                }
                break;
            case R.id.txtEditPhotoSampul:
                if (!txtEditPhotoSampul.getText().equals("")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    final CharSequence[] items = {"Hapus"};
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            if (item == 0) {
                                txtEditPhotoSampul.setText("");
                                // The cover string is passed on save without filtering, so after
                                // this clear the next fragment receives "" for the cover.
                                base64CoverPhotoString = "";
                                pathCover = "";
                            }
                        }
                    });
                    builder.show();
                }
                break;
            default:
                break;
        }
        // Returning false leaves the long press unconsumed, so any other handling of the same
        // event still runs.
        return false;
    }

}
