/*
 * Lets the user pick up to eight photos, from the camera or the gallery, and upload them into one
 * of their albums or into a newly named one. On view creation it asks the web service for the
 * user's albums and fills a spinner; each image slot opens a camera-or-gallery picker whose result
 * comes back through onActivityResult. There, the slot's picture is decoded, rotated, shown and
 * stored as Base64 in the slot's entry of base64Array, and the next slot is revealed. The check
 * button validates, gathers the filled slots and posts them. Both web replies return through
 * onCallComplete, keyed by a response code.
 */
package com.norvira.android.ui.fragments.photocollection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.norvira.android.R;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.image.ImageHelper;
import com.norvira.android.models.AlbumPhotosModel;
import com.norvira.android.models.GA_Singleton;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click handler for the eight image slots and the check button, and as the callback
 * for both web requests; the type argument of onCallComplete tells the two replies apart.
 */
public class UserNewPhotoFragment extends BaseFragment implements WebServiceCallCompleteListener, View.OnClickListener {

    /**
     * Eight image slots, filled in onCreateView; slot i pairs with base64Array[i] and with request
     * codes PIC0+i and CAMERA0+i.
     */
    ImageView[] img;
    // Create Request ID for response
    final private static int PIC = 1;
    final private static int CAMERA = 5;
    /**
     * Gallery request codes, one per slot: slot i uses 11+i, so PIC3 (14) belongs to img[3].
     */
    final private static int PIC0 = 11;
    final private static int PIC1 = 12;
    final private static int PIC2 = 13;
    final private static int PIC3 = 14;
    final private static int PIC4 = 15;
    final private static int PIC5 = 16;
    final private static int PIC6 = 17;
    final private static int PIC7 = 18;
    /**
     * Camera request codes, one per slot: slot i uses 21+i; onActivityResult treats the range
     * CAMERA0..CAMERA7 as camera results.
     */
    final private static int CAMERA0 = 21;
    final private static int CAMERA1 = 22;
    final private static int CAMERA2 = 23;
    final private static int CAMERA3 = 24;
    final private static int CAMERA4 = 25;
    final private static int CAMERA5 = 26;
    final private static int CAMERA6 = 27;
    final private static int CAMERA7 = 28;

    /**
     * Passed to the async adapter and handed back as the type argument of onCallComplete, so each
     * reply reaches its own branch.
     */
    final private static int GET_ALBUM_RESPONSE = 111;
    final private static int ADD_PHOTOS_TO_ALBUM_RESPONSE = 222;

    /**
     * Base64 JPEG per slot; null until that slot gets a picture, and overwritten if the slot is
     * picked again.
     */
    String[] base64Array;
    // VARIABLE
    int index;
    /**
     * Set when the camera option is chosen and read back in onActivityResult; one field serves all
     * slots, so it always holds the URI of the latest capture.
     */
    Uri cameraImageUri;
    int userId;
    /**
     * Scratch list reused by addPhotosToAlbum to pack the non-empty slots; cleared on each call.
     */
    List<String> listBase64String;
    EditText editAlbumLocation;
    EditText editAlbumDescription;
    LinearLayout btnCheck;
    /**
     * Target size handed to ImageHelper.decodeUri for every slot.
     */
    private static final int PIC_DESIRED_SIZE = 600;
    /**
     * Album name to id. The placeholder maps to -1, the "other" entry to 0, and names typed in the
     * dialog also map to 0; since keys are names, two albums with one name keep only the later id.
     */
    Map<String, Integer> albumMap;
    List<String> albumList;
    ArrayAdapter<String> albumAdapter;
    Spinner spinnerAlbum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        index = 1;
        listBase64String = new ArrayList<>();
        // Read once here and used for both the album request and the upload.
        userId = PreferenceStore.getInstance().getUserId(getActivity());
    }

    /**
     * Builds the slot views and the album spinner, then starts the album request; the spinner
     * stays empty until the GET_ALBUM_RESPONSE reply fills the adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_new_photo, container, false);

        // Only img[0] starts visible; every other slot is hidden and shown once the slot before it
        // receives a picture.
        img = new ImageView[8];
        img[0] = (ImageView) view.findViewById(R.id.imgView0);
        img[0].setOnClickListener(this);
        img[1] = (ImageView) view.findViewById(R.id.imgView1);
        img[1].setOnClickListener(this);
        img[1].setVisibility(View.GONE);
        img[2] = (ImageView) view.findViewById(R.id.imgView2);
        img[2].setOnClickListener(this);
        img[2].setVisibility(View.GONE);
        img[3] = (ImageView) view.findViewById(R.id.imgView3);
        img[3].setOnClickListener(this);
        img[3].setVisibility(View.GONE);
        img[4] = (ImageView) view.findViewById(R.id.imgView4);
        img[4].setOnClickListener(this);
        img[4].setVisibility(View.GONE);
        img[5] = (ImageView) view.findViewById(R.id.imgView5);
        img[5].setOnClickListener(this);
        img[5].setVisibility(View.GONE);
        img[6] = (ImageView) view.findViewById(R.id.imgView6);
        img[6].setOnClickListener(this);
        img[6].setVisibility(View.GONE);
        img[7] = (ImageView) view.findViewById(R.id.imgView7);
        img[7].setOnClickListener(this);
        img[7].setVisibility(View.GONE);

        // Same length as img so indexes line up.
        base64Array = new String[8];
        editAlbumDescription = (EditText) view.findViewById(R.id.editDescription);
        editAlbumLocation = (EditText) view.findViewById(R.id.editLocation);
        btnCheck = (LinearLayout) view.findViewById(R.id.btnCheck);
        btnCheck.setOnClickListener(this);

        //INITIATE ARRAY & FRAGMENT
        albumList = new ArrayList<>();
        albumMap = new HashMap<>();
        // Starts empty; onCallComplete fills it from albumList after the album reply.
        albumAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        spinnerAlbum = (Spinner) view.findViewById(R.id.spinnerAlbum);
        spinnerAlbum.setAdapter(albumAdapter); // Set the adapter to the spinner
        // You can create an anonymous listener to handle the event when is selected an spinner item
        spinnerAlbum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Choosing the "other" label opens a dialog whose OK handler is albumListener, which
            // adds the typed name and selects it, so this method runs again with a name that is
            // not "other".
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting the "other" entry asks for a new album name
                if (parent.getSelectedItem().equals(getString(R.string.lbl_other)))
                    showInputDialog1(albumListener);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });
        // Shows a progress dialog that is closed in onCallComplete.
        getAlbum();

        return view;
    }

    /**
     * Fails when no slot holds a picture, or when the spinner has no item, sits on the "Pilih
     * Album Foto" placeholder, or sits on the "other" entry; each case shows its own toast.
     */
    private boolean isValidationSuccess() {
        if (!isArrayFilled()) {
            shortToast("Silahkan masukkan foto anda!");
            return false;
        } else if (spinnerAlbum.getSelectedItem() == null || ((String) spinnerAlbum.getSelectedItem()).equalsIgnoreCase("Pilih Album Foto") || ((String) spinnerAlbum.getSelectedItem()).equalsIgnoreCase(getString(R.string.lbl_other))) {
            shortToast("Silahkan pilih album foto anda");
            return false;
        }
        return true;
    }

    /**
     * True as soon as any slot holds a non-null, non-empty string; slots need not be filled in
     * order.
     */
    private boolean isArrayFilled() {
        boolean myIsArrayFilled = false;
        for (int i = 0; i < 8; i++) {
            if (base64Array[i] != null && !base64Array[i].equalsIgnoreCase("")) {
                myIsArrayFilled = true;
                break;
            }
        }
        return myIsArrayFilled;
    }

    /**
     * Routes the check button to validation and upload, and each slot to the picker with that
     * slot's camera and gallery request codes.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCheck) {
            if (isValidationSuccess()) {
                // Validation has ruled out the placeholder and the "other" entry, so the selected
                // name is either a loaded album with its real id or a typed name mapped to 0.
                int albumId = albumMap.get(spinnerAlbum.getSelectedItem());
                String albumName = (String) spinnerAlbum.getSelectedItem();
                addPhotosToAlbum(albumId, albumName);
            }
        } else if (v.getId() == R.id.imgView0) {
            // Tapping imgView0 gives showPicker(21, 11); the chosen source's code comes back to
            // onActivityResult and picks the branch for slot 0.
            showPicker(CAMERA0,PIC0);
        } else if (v.getId() == R.id.imgView1) {
            showPicker(CAMERA1,PIC1);
        } else if (v.getId() == R.id.imgView2) {
            showPicker(CAMERA2,PIC2);
        } else if (v.getId() == R.id.imgView3) {
            showPicker(CAMERA3,PIC3);
        } else if (v.getId() == R.id.imgView4) {
            showPicker(CAMERA4,PIC4);
        } else if (v.getId() == R.id.imgView5) {
            showPicker(CAMERA5,PIC5);
        } else if (v.getId() == R.id.imgView6) {
            showPicker(CAMERA6,PIC6);
        } else if (v.getId() == R.id.imgView7) {
            showPicker(CAMERA7,PIC7);
        }
    }

    /**
     * Handles both replies: the album reply rebuilds the spinner's contents, and the upload reply
     * either leaves for the photo collection or shows an error toast.
     */
    @Override
    public void onCallComplete(Object result, int type) {
        if (type == GET_ALBUM_RESPONSE) {
            if (result != null) {
                AlbumPhotosModel[] albumArray = ((AlbumPhotosModel[]) result);
                albumList.clear();
                albumMap.clear();
                albumAdapter.clear();
                // Order in the spinner is placeholder first, then the loaded albums, then "other"
                // last; the placeholder gets id -1.
                albumList.add("Pilih Album Foto");
                albumMap.put("Pilih Album Foto", -1);
                // Albums are added only when the first element's code is 0; otherwise the spinner
                // holds just the placeholder and "other".
                if (albumArray[0].getCode() == 0) {
                    for (AlbumPhotosModel album : albumArray) {
                        albumList.add(album.getName());
                        albumMap.put(album.getName(), album.getAlbumId());
                    }
                }
                // "other" gets id 0, the same id given to names typed in the dialog.
                albumList.add(getString(R.string.lbl_other));
                albumMap.put(getString(R.string.lbl_other), 0);
                // The adapter was cleared above, so a repeated reply replaces the list rather than
                // appending to it.
                albumAdapter.addAll(albumList);
                albumAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            }
            closeProgressDialog();
        } else if (type == ADD_PHOTOS_TO_ALBUM_RESPONSE) {
            if (result != null) {
                closeProgressDialog();

                // A reply code of 1 counts as success; any other code leaves the user on this
                // screen with the chosen photos kept.
                AlbumPhotosModel album = ((AlbumPhotosModel) result);
                if (album.getCode() == 1) {
                    /**************** GA SINGLETON ******************/
                    GA_Singleton.trackEvent(getActivity(), "Foto", "User uploaded a photo to existing album from Foto button", "Photos added to existing album", 1);
                    // GA_Singleton.trackEvent above records the event before the screen is
                    // replaced.
                    goToUserPhotoCollection();
                } else {
                    shortToast("Error add photos to the album");
                }
            }
            // Runs after every upload reply, including a null one, so the progress dialog never
            // stays open.
            closeProgressDialog();
        }
    }
    /**
     * OK handler for the new-album dialog: an empty entry is ignored; otherwise the name joins
     * albumList, albumMap with id 0 and the adapter, and the spinner selects it.
     */
    DialogInterface.OnClickListener albumListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (!userInput.getText().toString().equalsIgnoreCase("")) {
                inputValue = userInput.getText().toString();
                albumList.add(inputValue);
                albumMap.put(inputValue,0);
                albumAdapter.add(inputValue);
                albumAdapter.notifyDataSetChanged();

                // Selecting the new entry moves the spinner off "other", so validation can pass
                // with this name.
                spinnerAlbum.setSelection(albumAdapter.getPosition(inputValue));
            }
        }
    };

    @Override
    public void onError(String message) {

    }

    /**
     * Fills one slot from a camera or gallery result. The slot is chosen by request code: gallery
     * 11..18 and camera 21..28 both map to slot code minus 11 or minus 21, e.g. code 24 or 14 goes
     * to slot 3. A cancelled or failed result changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri selectedImageUri;
        Bitmap profilePicture, editedBitmap;
        // With EXTRA_OUTPUT the camera writes the photo to cameraImageUri, so a fresh intent
        // carrying that URI replaces whatever data came back, letting every branch read
        // data.getData() the same way.
        if (requestCode >= CAMERA0 && requestCode <= CAMERA7 && cameraImageUri != null) {
            data = new Intent().setData(cameraImageUri);
        }

        if (resultCode == Activity.RESULT_OK) {
            // Each branch below repeats the same steps for its own slot, differing only in the
            // index written and the slot revealed.
            if (requestCode == PIC0 || requestCode == CAMERA0) {
                selectedImageUri = data.getData();
                //get the rotation angle from image using its uri
                try {
                    // Decodes at the PIC_DESIRED_SIZE target, then rotates by the angle
                    // ImageHelper reads from the same URI so the picture appears upright; if
                    // decoding throws, the slot keeps its previous image and data and the next
                    // slot stays hidden.
                    profilePicture = ImageHelper.decodeUri(getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
                    editedBitmap = ImageHelper.getRotateBitmap(profilePicture, ImageHelper.getRotateAngle(getActivity(), selectedImageUri));
                    img[0].setImageBitmap(editedBitmap);
                    // Picking slot 0 reveals slot 1; in the same way slot i reveals slot i+1, up
                    // to slot 6 revealing slot 7.
                    img[1].setVisibility(View.VISIBLE);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The rotated bitmap, not the original file, is what gets sent: JPEG at
                    // quality 70.
                    editedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                    byte[] imageBytes = baos.toByteArray();
                    // NO_WRAP keeps the Base64 text on one line with no line breaks.
                    String base64String = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
                    base64Array[0] = base64String;
                    baos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == PIC1 || requestCode == CAMERA1) {
                selectedImageUri = data.getData();
                //get the rotation angle from image using its uri
                try {
                    profilePicture = ImageHelper.decodeUri(getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
                    editedBitmap = ImageHelper.getRotateBitmap(profilePicture, ImageHelper.getRotateAngle(getActivity(), selectedImageUri));
                    img[1].setImageBitmap(editedBitmap);
                    img[2].setVisibility(View.VISIBLE);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    editedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                    byte[] imageBytes = baos.toByteArray();
                    String base64String = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
                    base64Array[1] = base64String;
                    baos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == PIC2 || requestCode == CAMERA2) {
                selectedImageUri = data.getData();
                //get the rotation angle from image using its uri
                try {
                    profilePicture = ImageHelper.decodeUri(getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
                    editedBitmap = ImageHelper.getRotateBitmap(profilePicture, ImageHelper.getRotateAngle(getActivity(), selectedImageUri));
                    img[2].setImageBitmap(editedBitmap);
                    img[3].setVisibility(View.VISIBLE);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    editedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                    byte[] imageBytes = baos.toByteArray();
                    String base64String = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
                    base64Array[2] = base64String;
                    baos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == PIC3 || requestCode == CAMERA3) {
                selectedImageUri = data.getData();
                //get the rotation angle from image using its uri
                try {
                    profilePicture = ImageHelper.decodeUri(getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
                    editedBitmap = ImageHelper.getRotateBitmap(profilePicture, ImageHelper.getRotateAngle(getActivity(), selectedImageUri));
                    img[3].setImageBitmap(editedBitmap);
                    img[4].setVisibility(View.VISIBLE);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    editedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                    byte[] imageBytes = baos.toByteArray();
                    String base64String = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
                    base64Array[3] = base64String;
                    baos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == PIC4 || requestCode == CAMERA4) {
                selectedImageUri = data.getData();
                //get the rotation angle from image using its uri
                try {
                    profilePicture = ImageHelper.decodeUri(getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
                    editedBitmap = ImageHelper.getRotateBitmap(profilePicture, ImageHelper.getRotateAngle(getActivity(), selectedImageUri));
                    img[4].setImageBitmap(editedBitmap);
                    img[5].setVisibility(View.VISIBLE);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    editedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                    byte[] imageBytes = baos.toByteArray();
                    String base64String = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
                    base64Array[4] = base64String;
                    baos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == PIC5 || requestCode == CAMERA5) {
                selectedImageUri = data.getData();
                //get the rotation angle from image using its uri
                try {
                    profilePicture = ImageHelper.decodeUri(getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
                    editedBitmap = ImageHelper.getRotateBitmap(profilePicture, ImageHelper.getRotateAngle(getActivity(), selectedImageUri));
                    img[5].setImageBitmap(editedBitmap);
                    img[6].setVisibility(View.VISIBLE);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    editedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                    byte[] imageBytes = baos.toByteArray();
                    String base64String = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
                    base64Array[5] = base64String;
                    baos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == PIC6 || requestCode == CAMERA6) {
                selectedImageUri = data.getData();
                //get the rotation angle from image using its uri
                try {
                    profilePicture = ImageHelper.decodeUri(getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
                    editedBitmap = ImageHelper.getRotateBitmap(profilePicture, ImageHelper.getRotateAngle(getActivity(), selectedImageUri));
                    img[6].setImageBitmap(editedBitmap);
                    img[7].setVisibility(View.VISIBLE);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    editedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                    byte[] imageBytes = baos.toByteArray();
                    String base64String = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
                    base64Array[6] = base64String;
                    baos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == PIC7 || requestCode == CAMERA7) {
                selectedImageUri = data.getData();
                //get the rotation angle from image using its uri
                try {
                    profilePicture = ImageHelper.decodeUri(getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
                    editedBitmap = ImageHelper.getRotateBitmap(profilePicture, ImageHelper.getRotateAngle(getActivity(), selectedImageUri));
                    // The last slot reveals nothing after it, since there is no ninth slot.
                    img[7].setImageBitmap(editedBitmap);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    editedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                    byte[] imageBytes = baos.toByteArray();
                    String base64String = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
                    base64Array[7] = base64String;
                    baos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts the user's id with userIndex 0 and userOffset 50 and expects an array of albums; the
     * reply arrives in onCallComplete as GET_ALBUM_RESPONSE. The hosting activity must implement
     * WebServiceCheckTokenListener or the cast throws.
     */
    public void getAlbum() {
        AlbumPhotosModel album = new AlbumPhotosModel();
        album.setUserId(userId);
        album.setUserIndex(0);
        album.setUserOffset(50);
        WebService<WsModel> getAlbumWs = new WebService<>(album, "https://www.photoapp.example/webapi/UserAlbums/GetAlbums", AlbumPhotosModel[].class, WebService.TYPE_POST);
        AsyncWebServiceAdapter<WsModel> getAlbumWsAdapter = new AsyncWebServiceAdapter<>();
        getAlbumWsAdapter.getResponseArrayWithCheckTokenExpired(getAlbumWs, this, GET_ALBUM_RESPONSE, (WebServiceCheckTokenListener) getActivity());
        // Shown after the request is queued; closed in the GET_ALBUM_RESPONSE branch.
        showProgressDialog(getString(R.string.loading_prog_dialog_msg));
    }

    // CALL SERVICE 222
    private void addPhotosToAlbum(int albumId, String albumName) {
        // Builds one request carrying the user id, album name, album id and every filled slot's
        // Base64 data; the reply comes back as ADD_PHOTOS_TO_ALBUM_RESPONSE.
        AlbumPhotosModel album = new AlbumPhotosModel();
        album.setUserId(userId);
        album.setName(albumName);
        album.setId(albumId);

        // Cleared first so pressing the check button again does not send earlier pictures twice.
        listBase64String.clear();
        // Packs non-empty slots in slot order, skipping gaps: if only slots 0 and 2 are filled,
        // the array has two entries, slot 0 first.
        for (int i = 0; i < 8; i++) {
            if (base64Array[i] != null && !base64Array[i].equalsIgnoreCase("")) {
                listBase64String.add(base64Array[i]);
            }
        }
        String[] myArray = new String[listBase64String.size()];
        myArray = listBase64String.toArray(myArray);
        album.setPic(myArray);

        WebService<WsModel> addPhotoWs = new WebService<>(album, "https://www.photoapp.example/webapi/UserAlbums/AddAlbumPhotos", AlbumPhotosModel.class, WebService.TYPE_POST);
        AsyncWebServiceAdapter<WsModel> addPhotoWsAdapter = new AsyncWebServiceAdapter<>();
        // An object, not an array, is expected back; like getAlbum, this casts the activity to
        // WebServiceCheckTokenListener.
        addPhotoWsAdapter.getResponseObjectWithCheckTokenExpired(addPhotoWs, this, ADD_PHOTOS_TO_ALBUM_RESPONSE, (WebServiceCheckTokenListener) getActivity());
        showProgressDialog(getString(R.string.loading_prog_dialog_msg));
    }

    /**
     * Swaps this screen for the photo collection in content_frame.
     */
    private void goToUserPhotoCollection() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = new UserPhotoCollectionFragment();
        // The transaction is not added to the back stack, so Back does not return to this screen.
        ft.replace(R.id.content_frame, fragment);
        ft.commit();
    }

    // Image Picker
    private void showPicker(final int CameraRequestCategory, final int RequestCategory) {
        // Two-item dialog: "Take Photo" starts the camera with CameraRequestCategory, "Choose
        // Existing" opens the gallery with RequestCategory, so onActivityResult can tell both the
        // source and the slot.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(new CharSequence[]{"Take Photo", "Choose Existing"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            // Intent for Camera
                            Intent cameraIntent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            // Inserts an empty image row to get a target URI for the camera to
                            // write into; the URI is kept in the shared field so onActivityResult
                            // can find the photo.
                            cameraImageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

                            startActivityForResult(cameraIntent,
                                    CameraRequestCategory);

                        } else if (item == 1) {
                            // Intent for gallery
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_PICK);
                            startActivityForResult(
                                    Intent.createChooser(intent, "Select Picture"),
                                    RequestCategory);
                        }
                    }
                });

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * GA_Singleton.stopTrack runs here, after the superclass teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        /**************** GA SINGLETON ******************/
        GA_Singleton.stopTrack(getActivity());
    }

}
