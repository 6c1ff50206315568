/*
 * Builds a form that creates a photo album for the current group with up to eight pictures. Each
 * image slot opens a camera-or-gallery chooser, and onActivityResult decodes the returned picture,
 * rotates it, shows it in that slot, reveals the next slot and stores a Base64 JPEG string in
 * base64Array at the slot's index. Pressing the check button validates the name and posts the
 * album. When that response arrives, onCallComplete gathers the stored strings into
 * listBase64String and posts them in a second request carrying the returned album id. On success
 * the fragment is replaced by the group photo list.
 */
package com.norvira.android.ui.fragments.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvira.android.R;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.image.ImageHelper;
import com.norvira.android.models.AlbumPhotosModel;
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
import java.util.List;

public class GroupAddPhotoAlbum extends BaseFragment implements
	View.OnClickListener, WebServiceCallCompleteListener {

    /**
     * Tags handed to the async adapter with each request and compared in onCallComplete to tell
     * the two server responses apart.
     */
    private static final int ADD_ALBUM_RESPONSE = 111;
    private static final int ADD_PHOTOS_TO_ALBUM_RESPONSE = 222;

    // request codes for picking an existing picture, one per image slot
    private static final int PIC0 = 11;
    /**
     * Slot n uses PICn = 11 + n here and CAMERAn = 21 + n below; the two ranges must not overlap,
     * because onActivityResult recognises camera results only by the range CAMERA0..CAMERA7.
     */
    private static final int PIC1 = 12;
    private static final int PIC2 = 13;
    private static final int PIC3 = 14;
    private static final int PIC4 = 15;
    private static final int PIC5 = 16;
    private static final int PIC6 = 17;
    private static final int PIC7 = 18;

    // request codes for taking a photo, one per image slot
    private static final int CAMERA0 = 21;
    private static final int CAMERA1 = 22;
    private static final int CAMERA2 = 23;
    private static final int CAMERA3 = 24;
    private static final int CAMERA4 = 25;
    private static final int CAMERA5 = 26;
    private static final int CAMERA6 = 27;
    private static final int CAMERA7 = 28;

    /**
     * Target size handed to ImageHelper.decodeUri for every picked image; how it bounds the
     * decoded bitmap is decided by that helper.
     */
    private static final int PIC_DESIRED_SIZE = 600;

    EditText editAlbumName, editAlbumDescription, editAlbumLocation;
    LinearLayout btnCheck;
    /**
     * Eight slot views, matching the eight PIC and CAMERA codes and the length of base64Array.
     */
    ImageView[] img;
    int index;
    /**
     * MediaStore entry created when Take Photo is chosen; the camera writes into it. It is shared
     * by all slots, so only the most recent capture's URI is kept.
     */
    Uri cameraImageUri;
    /**
     * Indexed by slot: entry n holds the Base64 JPEG for slot n, or null while that slot has no
     * picture. Picking again for a slot overwrites its entry.
     */
    String[] base64Array;
    /**
     * Rebuilt from base64Array in onCallComplete just before addPhotosToAlbum reads it.
     */
    List<String> listBase64String;

    int userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	index = 1;
	listBase64String = new ArrayList<String>();
	PreferenceStore.getInstance();
	userId = PreferenceStore.getUserId(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	View view = inflater.inflate(R.layout.user_new_photo_collection,
		container, false);

	img = new ImageView[8];
	img[0] = (ImageView) view.findViewById(R.id.imgView0);
	img[0].setOnClickListener(this);
	img[1] = (ImageView) view.findViewById(R.id.imgView1);
	img[1].setOnClickListener(this);
	// Slots 1 to 7 start hidden; onActivityResult shows slot n+1 once slot n holds a picture, so
	// the user fills the slots in order.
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

	// Allocated together with the views, so each new view hierarchy starts with every slot empty.
	base64Array = new String[8];

	editAlbumName = (EditText) view.findViewById(R.id.editName);
	editAlbumDescription = (EditText) view.findViewById(R.id.editDescription);
	editAlbumLocation = (EditText) view.findViewById(R.id.editLocation);

	btnCheck = (LinearLayout) view.findViewById(R.id.btnCheck);
	btnCheck.setOnClickListener(this);

	return view;
    }

    private boolean isValidationSuccess() {
	// Only the name is required. The check is true only for empty text, so a name made only of
	// spaces passes.
	if (editAlbumName.getText().toString().equalsIgnoreCase("")) {
	    shortToast("Silahkan isi nama album!");
	    return false;
	}
	return true;
    }

    @Override
    public void onClick(View v) {

	// The check button starts the upload chain. Every other click comes from an image slot and
	// opens the picker with that slot's two request codes.
	if (v.getId() == R.id.btnCheck) {
	    if (isValidationSuccess()) {
		addAlbum();
	    }
	} else {
	    if (v.getId() == R.id.imgView0) {
		showPicker(CAMERA0, PIC0);
	    } else if (v.getId() == R.id.imgView1) {
		showPicker(CAMERA1, PIC1);
	    } else if (v.getId() == R.id.imgView2) {
		showPicker(CAMERA2, PIC2);
	    } else if (v.getId() == R.id.imgView3) {
		showPicker(CAMERA3, PIC3);
	    } else if (v.getId() == R.id.imgView4) {
		showPicker(CAMERA4, PIC4);
	    } else if (v.getId() == R.id.imgView5) {
		showPicker(CAMERA5, PIC5);
	    } else if (v.getId() == R.id.imgView6) {
		showPicker(CAMERA6, PIC6);
	    } else if (v.getId() == R.id.imgView7) {
		showPicker(CAMERA7, PIC7);
	    }
	}
    }

    /**
     * First of the two requests: sends the group id from PreferenceStore as the user id, together
     * with the name and description; the reply reaches onCallComplete as ADD_ALBUM_RESPONSE. The
     * hosting activity must implement WebServiceCheckTokenListener, or the cast throws
     * ClassCastException.
     */
    private void addAlbum() {
	AlbumPhotosModel album = new AlbumPhotosModel();
	album.setUserId(PreferenceStore.getGroupId(getActivity()));
	album.setName(editAlbumName.getText().toString());
	album.setDescription(editAlbumDescription.getText().toString());

	WebService<WsModel> addAlbumWs = new WebService<WsModel>(album,
		"https://www.datingsite.example/webapi/UserAlbums/AddAlbum",
		AlbumPhotosModel.class, WebService.TYPE_POST);
	AsyncWebServiceAdapter<WsModel> addAlbumWsAdapter = new AsyncWebServiceAdapter<WsModel>();
	addAlbumWsAdapter.getResponseObjectWithCheckTokenExpired(addAlbumWs,
		this, ADD_ALBUM_RESPONSE,
		(WebServiceCheckTokenListener) getActivity());
	// The dialog stays open through addPhotosToAlbum, which opens none of its own. onCallComplete
	// closes it when the first request fails and after the second request.
	showProgressDialog(getString(R.string.loading_prog_dialog_msg));
    }

    /**
     * Second request. id is the album id returned by the first. The caller must fill
     * listBase64String first, because its contents are sent as the picture array.
     */
    private void addPhotosToAlbum(int id) {
	AlbumPhotosModel album = new AlbumPhotosModel();
	album.setUserId(PreferenceStore.getGroupId(getActivity()));
	album.setName(editAlbumName.getText().toString());
	album.setId(id);

	// toArray with an array of exactly the right size fills that array and returns it.
	String[] result = new String[listBase64String.size()];
	result = listBase64String.toArray(result);
	album.setPic(result);

	WebService<WsModel> addPhotoWs = new WebService<WsModel>(album,
		"https://www.datingsite.example/webapi/UserAlbums/AddAlbumPhotos",
		AlbumPhotosModel.class, WebService.TYPE_POST);
	AsyncWebServiceAdapter<WsModel> addPhotoWsAdapter = new AsyncWebServiceAdapter<WsModel>();
	addPhotoWsAdapter.getResponseObjectWithCheckTokenExpired(addPhotoWs,
		this, ADD_PHOTOS_TO_ALBUM_RESPONSE,
		(WebServiceCheckTokenListener) getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// For camera requests the picture is written to cameraImageUri, and the returned Intent may be
	// null, so a fresh Intent carrying that URI replaces data. The slot branches can then read
	// getData() the same way for both sources. This runs before the RESULT_OK check, so a
	// cancelled capture is replaced too, but then ignored.
	if (requestCode >= CAMERA0 && requestCode <= CAMERA7 && cameraImageUri != null) {
	    data = new Intent().setData(cameraImageUri);
	}
	// Any other result, such as the user backing out, leaves the slot unchanged.
	if (resultCode == Activity.RESULT_OK) {

	    Uri selectedImageUri = null;

	    // Every branch repeats the same steps for one slot n: decode, rotate, show in img[n],
	    // reveal img[n+1] and store the Base64 string in base64Array[n]. For example, PIC2 (13) or
	    // CAMERA2 (23) fills slot 2 and shows slot 3.
	    if (requestCode == PIC0 || requestCode == CAMERA0) {
		selectedImageUri = data.getData();

		try {
		    // The bitmap is decoded at PIC_DESIRED_SIZE and then rotated by the angle ImageHelper
		    // reports for the URI, so the preview and the upload use the same rotated bitmap.
		    Bitmap bitmap = ImageHelper.decodeUri(getActivity(),
			    selectedImageUri, PIC_DESIRED_SIZE);
		    int rotateAngle = ImageHelper.getRotateAngle(getActivity(),
			    selectedImageUri);
		    Bitmap editedBitmap = ImageHelper.getRotateBitmap(bitmap,
			    rotateAngle);

		    img[0].setImageBitmap(editedBitmap);
		    img[1].setVisibility(View.VISIBLE);
		    // compressing image
		    ByteArrayOutputStream stream = new ByteArrayOutputStream();
		    // JPEG quality is 70 out of 100. NO_WRAP leaves out line breaks, so the whole picture
		    // travels as one unbroken string in the request.
		    editedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
		    String base64String = Base64
			    .encodeToString(stream.toByteArray(),
				    Base64.NO_WRAP);
		    base64Array[0] = base64String;
		    stream.close();
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    } else if (requestCode == PIC1 || requestCode == CAMERA1) {
		selectedImageUri = data.getData();

		try {
		    Bitmap bitmap = ImageHelper.decodeUri(getActivity(),
			    selectedImageUri, PIC_DESIRED_SIZE);
		    int rotateAngle = ImageHelper.getRotateAngle(getActivity(),
			    selectedImageUri);
		    Bitmap editedBitmap = ImageHelper.getRotateBitmap(bitmap,
			    rotateAngle);

		    img[1].setImageBitmap(editedBitmap);
		    img[2].setVisibility(View.VISIBLE);
		    ByteArrayOutputStream stream = new ByteArrayOutputStream();
		    editedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
		    String base64String = Base64
			    .encodeToString(stream.toByteArray(),
				    Base64.NO_WRAP);
		    base64Array[1] = base64String;
		    stream.close();
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    } else if (requestCode == PIC2 || requestCode == CAMERA2) {
		selectedImageUri = data.getData();

		try {
		    Bitmap bitmap = ImageHelper.decodeUri(getActivity(),
			    selectedImageUri, PIC_DESIRED_SIZE);
		    int rotateAngle = ImageHelper.getRotateAngle(getActivity(),
			    selectedImageUri);
		    Bitmap editedBitmap = ImageHelper.getRotateBitmap(bitmap,
			    rotateAngle);

		    img[2].setImageBitmap(editedBitmap);
		    img[3].setVisibility(View.VISIBLE);
		    ByteArrayOutputStream stream = new ByteArrayOutputStream();
		    editedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
		    String base64String = Base64
			    .encodeToString(stream.toByteArray(),
				    Base64.NO_WRAP);
		    base64Array[2] = base64String;
		    stream.close();
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    } else if (requestCode == PIC3 || requestCode == CAMERA3) {
		selectedImageUri = data.getData();

		try {
		    Bitmap bitmap = ImageHelper.decodeUri(getActivity(),
			    selectedImageUri, PIC_DESIRED_SIZE);
		    int rotateAngle = ImageHelper.getRotateAngle(getActivity(),
			    selectedImageUri);
		    Bitmap editedBitmap = ImageHelper.getRotateBitmap(bitmap,
			    rotateAngle);

		    img[3].setImageBitmap(editedBitmap);
		    img[4].setVisibility(View.VISIBLE);
		    ByteArrayOutputStream stream = new ByteArrayOutputStream();
		    editedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
		    String base64String = Base64
			    .encodeToString(stream.toByteArray(),
				    Base64.NO_WRAP);
		    base64Array[3] = base64String;
		    stream.close();
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    } else if (requestCode == PIC4 || requestCode == CAMERA4) {
		selectedImageUri = data.getData();

		try {
		    Bitmap bitmap = ImageHelper.decodeUri(getActivity(),
			    selectedImageUri, PIC_DESIRED_SIZE);
		    int rotateAngle = ImageHelper.getRotateAngle(getActivity(),
			    selectedImageUri);
		    Bitmap editedBitmap = ImageHelper.getRotateBitmap(bitmap,
			    rotateAngle);

		    img[4].setImageBitmap(editedBitmap);
		    img[5].setVisibility(View.VISIBLE);
		    ByteArrayOutputStream stream = new ByteArrayOutputStream();
		    editedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
		    String base64String = Base64
			    .encodeToString(stream.toByteArray(),
				    Base64.NO_WRAP);
		    base64Array[4] = base64String;
		    stream.close();
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    } else if (requestCode == PIC5 || requestCode == CAMERA5) {
		selectedImageUri = data.getData();

		try {
		    Bitmap bitmap = ImageHelper.decodeUri(getActivity(),
			    selectedImageUri, PIC_DESIRED_SIZE);
		    int rotateAngle = ImageHelper.getRotateAngle(getActivity(),
			    selectedImageUri);
		    Bitmap editedBitmap = ImageHelper.getRotateBitmap(bitmap,
			    rotateAngle);

		    img[5].setImageBitmap(editedBitmap);
		    img[6].setVisibility(View.VISIBLE);
		    ByteArrayOutputStream stream = new ByteArrayOutputStream();
		    editedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
		    String base64String = Base64
			    .encodeToString(stream.toByteArray(),
				    Base64.NO_WRAP);
		    base64Array[5] = base64String;
		    stream.close();
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    } else if (requestCode == PIC6 || requestCode == CAMERA6) {
		selectedImageUri = data.getData();

		try {
		    Bitmap bitmap = ImageHelper.decodeUri(getActivity(),
			    selectedImageUri, PIC_DESIRED_SIZE);
		    int rotateAngle = ImageHelper.getRotateAngle(getActivity(),
			    selectedImageUri);
		    Bitmap editedBitmap = ImageHelper.getRotateBitmap(bitmap,
			    rotateAngle);

		    img[6].setImageBitmap(editedBitmap);
		    img[7].setVisibility(View.VISIBLE);
		    ByteArrayOutputStream stream = new ByteArrayOutputStream();
		    editedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
		    String base64String = Base64
			    .encodeToString(stream.toByteArray(),
				    Base64.NO_WRAP);
		    base64Array[6] = base64String;
		    stream.close();
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    } else if (requestCode == PIC7 || requestCode == CAMERA7) {
		selectedImageUri = data.getData();

		try {
		    Bitmap bitmap = ImageHelper.decodeUri(getActivity(),
			    selectedImageUri, PIC_DESIRED_SIZE);
		    int rotateAngle = ImageHelper.getRotateAngle(getActivity(),
			    selectedImageUri);
		    Bitmap editedBitmap = ImageHelper.getRotateBitmap(bitmap,
			    rotateAngle);

		    // Last slot: there is no img[8], so no further slot is revealed.
		    img[7].setImageBitmap(editedBitmap);
		    ByteArrayOutputStream stream = new ByteArrayOutputStream();
		    editedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
		    String base64String = Base64
			    .encodeToString(stream.toByteArray(),
				    Base64.NO_WRAP);
		    base64Array[7] = base64String;
		    stream.close();
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    }
	}

    }

    @Override
    public void onCallComplete(Object result, int type) {
	if (type == ADD_ALBUM_RESPONSE) {
	    if (result != null) {
		AlbumPhotosModel album = (AlbumPhotosModel) result;
		// Any code other than 3 is taken as success. For 3, only the dialog is closed and no
		// message is shown.
		if (album.getCode() != 3) {

		    // Clearing first means a second press of the check button does not send earlier
		    // strings twice. The list is rebuilt in slot order and skips null or empty entries;
		    // with slots 0 and 1 filled it holds two strings, slot 0 first.
		    listBase64String.clear();
		    for (int i = 0; i < 8; i++) {
			if (base64Array[i] != null
				&& !base64Array[i].equalsIgnoreCase("")) {
			    listBase64String.add(base64Array[i]);
			}
		    }
		    // With no pictures, the album is created empty and the screen moves straight on to the
		    // photo list.
		    if (!listBase64String.isEmpty()) {
			addPhotosToAlbum(album.getAlbumId());
		    } else {
			goToUserPhotoCollection();
		    }

		} else {
		    closeProgressDialog();
		}
	    } else {
		closeProgressDialog();
	    }

	} else if (type == ADD_PHOTOS_TO_ALBUM_RESPONSE) {
	    if (result != null) {
		closeProgressDialog();
		AlbumPhotosModel album = (AlbumPhotosModel) result;
		// Here only code 1 counts as success, a stricter test than the album response uses.
		if (album.getCode() == 1) {
		    goToUserPhotoCollection();
		} else {
		    shortToast("Error add photos to the album");
		}
	    }
	    // Reached whether or not result was null, so the dialog is closed either way.
	    closeProgressDialog();
	}
    }

    @Override
    public void onError(String message) {
    }

    /**
     * Replaces this form in content_frame with the group photo list, passing the group id under
     * "UserId".
     */
    private void goToUserPhotoCollection() {
	Bundle bundle = new Bundle();
	bundle.putInt("UserId", PreferenceStore.getGroupId(getActivity()));

	FragmentTransaction transaction = getActivity()
		.getSupportFragmentManager().beginTransaction();
	GroupPhotoListFragment fragment = new GroupPhotoListFragment();
	fragment.setArguments(bundle);
	transaction.replace(R.id.content_frame, fragment);
	transaction.commit();
    }

    /**
     * Two-item dialog: item 0 starts the camera and item 1 the gallery. The slot's request code is
     * passed through so onActivityResult knows which slot to fill.
     */
    private void showPicker(final int cameraRequest, final int pictureRequest) {

	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

	final CharSequence[] items = { "Take Photo", "Choose Existing" };

	builder.setItems(items, new DialogInterface.OnClickListener() {

	    @Override
	    public void onClick(DialogInterface dialog, int item) {
		if (item == 0) {
		    Intent cameraIntent = new Intent(
			    MediaStore.ACTION_IMAGE_CAPTURE);
		    // Inserting an empty ContentValues creates a new MediaStore row and returns its URI.
		    // EXTRA_OUTPUT makes the camera write the image there, and the field keeps the URI for
		    // onActivityResult.
		    cameraImageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
		    startActivityForResult(cameraIntent, cameraRequest);
		} else if (item == 1) {
		    Intent intent = new Intent();
		    intent.setType("image/*");
		    intent.setAction(Intent.ACTION_PICK);
		    startActivityForResult(
			    Intent.createChooser(intent, "Select Picture"),
			    pictureRequest);
		}
	    }
	});
	builder.show();

    }
}
