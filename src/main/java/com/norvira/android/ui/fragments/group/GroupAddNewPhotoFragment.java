/*
 * Lets the user pick up to eight photos from the camera or the gallery, choose or name a group
 * album, and upload the photos to that album. onCreateView builds eight image slots, of which only
 * the first is visible, and requests the album list; onCallComplete fills the spinner from the
 * reply. Tapping a slot opens showPicker, and onActivityResult stores the shrunk, rotated JPEG as
 * Base64 in the matching base64Array slot, then reveals the next slot. The check button validates
 * the form and sends every filled slot with the album id and name; a success reply replaces this
 * fragment with the group photo list.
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
 * Both web-service replies arrive through onCallComplete and are told apart by the type code given
 * with each request; every slot and the check button share the single onClick.
 */
public class GroupAddNewPhotoFragment extends BaseFragment implements
		WebServiceCallCompleteListener, View.OnClickListener {

	/**
	 * Type codes passed with the requests and handed back to onCallComplete to pick the branch
	 * that handles the reply.
	 */
	private static final int GET_ALBUM_RESPONSE = 111;
	private static final int ADD_PHOTOS_TO_ALBUM_RESPONSE = 222;

	/**
	 * Request codes for startActivityForResult: CAMERAn is 21+n and PICn is 11+n for slot n, so
	 * onActivityResult can map either source back to slot n. Camera codes form the contiguous
	 * range 21..28 that onActivityResult tests.
	 */
	private static final int CAMERA0 = 21;
	private static final int PIC0 = 11;
	private static final int CAMERA1 = 22;
	private static final int PIC1 = 12;
	private static final int CAMERA2 = 23;
	private static final int PIC2 = 13;
	private static final int CAMERA3 = 24;
	private static final int PIC3 = 14;
	private static final int CAMERA4 = 25;
	private static final int PIC4 = 15;
	private static final int CAMERA5 = 26;
	private static final int PIC5 = 16;
	private static final int CAMERA6 = 27;
	private static final int PIC6 = 17;
	private static final int CAMERA7 = 28;
	private static final int PIC7 = 18;
	private static final int CAMERA = 5;
	private static final int PIC = 1;
	/**
	 * Passed to ImageHelper.decodeUri as the desired size of each decoded photo.
	 */
	private static final int PIC_DESIRED_SIZE = 600;
	
	int userId;
	int index;
	/**
	 * img and base64Array are parallel by slot index: img[n] shows the photo whose JPEG Base64
	 * text is base64Array[n], and a null entry means the slot is empty.
	 */
	ImageView[] img;
	String[] base64Array;
	Spinner spinnerAlbum;
	ArrayAdapter<String> albumAdapter;
	EditText editAlbumDescription, editAlbumLocation;
	LinearLayout btnCheck;
	// Where the camera writes the photo that it takes; onActivityResult reads it from there.
	Uri cameraImageUri;

	/**
	 * albumList holds the spinner labels in display order, while albumMap maps each label to the
	 * album id that is sent on upload.
	 */
	List<String> albumList, listBase64String;
	/**
	 * A placeholder label maps to -1, the "other" label and any name typed by the user map to 0,
	 * and server albums map to their own ids.
	 */
	Map<String, Integer> albumMap;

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
		View view = inflater.inflate(R.layout.fragment_user_new_photo,
				container, false);
		// Slot 0 starts visible and slots 1..7 start GONE; each one is shown only after the slot
		// before it receives a photo, so slots fill in order.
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
		// All eight entries start null, which isArrayFilled and addPhotosToAlbum treat as empty.
		base64Array = new String[8];

		editAlbumDescription = (EditText) view
				.findViewById(R.id.editDescription);
		editAlbumLocation = (EditText) view.findViewById(R.id.editLocation);

		btnCheck = (LinearLayout) view.findViewById(R.id.btnCheck);
		btnCheck.setOnClickListener(this);

		albumList = new ArrayList<String>();
		albumMap = new HashMap<String, Integer>();

		albumAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item);

		spinnerAlbum = (Spinner) view.findViewById(R.id.spinnerAlbum);
		spinnerAlbum.setAdapter(albumAdapter);
		spinnerAlbum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing the "other" label opens a dialog for a new album name; albumListener
				// then adds and selects that name.
				if (parent.getSelectedItem().equals(
						getString(R.string.lbl_other))) {
					showInputDialog1(albumListener);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Starts the album request; the spinner stays empty until onCallComplete handles
		// GET_ALBUM_RESPONSE.
		getAlbum();
		return view;
	}

	/**
	 * Returns true only when at least one slot holds a photo and the selected spinner item is
	 * neither null, the placeholder, nor the "other" label; in every other case it shows a toast
	 * and returns false.
	 */
	private boolean isValidationSuccess() {
		// check if array is not empty
		if (!isArrayFilled()) {
			shortToast("Silahkan masukkan foto anda!");
		} else {
			// check if an existing album is selected
			if (spinnerAlbum.getSelectedItem() == null
					|| ((String) spinnerAlbum.getSelectedItem())
					.equalsIgnoreCase("Pilih Album Foto")
					|| ((String) spinnerAlbum.getSelectedItem())
							.equalsIgnoreCase(getString(R.string.lbl_other))) {
				shortToast("Silahkan pilih album foto anda");
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stops at the first slot with a non-null, non-empty string; returns false when all eight are
	 * null or empty.
	 */
	private boolean isArrayFilled() {
		boolean flag;
		for (int i = 0; i < 8; i++) {
			if (base64Array[i] != null && !base64Array[i].equalsIgnoreCase("")) {
				flag = true;
				return flag;
			}
		}
		flag = false;
		return flag;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnCheck) {
			if (isValidationSuccess()) {
				// The selected label is looked up in albumMap, so a server album sends its own id
				// and a typed name sends 0. Validation has already ruled out a null selection.
				int id = albumMap.get(spinnerAlbum.getSelectedItem());
				String albumName = (String) spinnerAlbum.getSelectedItem();
				addPhotosToAlbum(id, albumName);
			}
		} else if (v.getId() == R.id.imgView0) {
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

	@Override
	public void onCallComplete(Object result, int type) {
		AlbumPhotosModel[] albumArray;

		// The album reply rebuilds all three collections from scratch: placeholder first, then the
		// server albums, then the "other" label. For example, albums A (id 7) and B (id 9) give
		// the spinner placeholder, A, B, other, and the map {placeholder: -1, A: 7, B: 9, other:
		// 0}.
		if (type == GET_ALBUM_RESPONSE) {
			if (result != null) {
				albumArray = (AlbumPhotosModel[]) result;
				albumList.clear();
				albumMap.clear();
				albumAdapter.clear();
				albumList.add("Pilih Album Foto");
				albumMap.put("Pilih Album Foto", -1);
				// Album names are added only when the first element's code is 0; otherwise only
				// the placeholder and "other" are listed. If two albums share a name, the list
				// shows both but the map keeps the id of the later one.
				if (albumArray[0].getCode() == 0) {
					for (AlbumPhotosModel album : albumArray) {
						albumList.add(album.getName());
						// KEY : album name
						// VALUE : album id
						albumMap.put(album.getName(), album.getAlbumId());
					}
				}
				albumList.add(getString(R.string.lbl_other));
				albumMap.put(getString(R.string.lbl_other), 0);
				albumAdapter.addAll(albumList);
				albumAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			}
			// Closes the dialog opened by getAlbum, whether or not a result arrived.
			closeProgressDialog();
		} else if (type == ADD_PHOTOS_TO_ALBUM_RESPONSE) {
			if (result != null) {
				closeProgressDialog();
				AlbumPhotosModel album = (AlbumPhotosModel) result;
				// Code 1 counts as success and leaves this screen; any other code keeps the picked
				// photos so the user can try again.
				if (album.getCode() == 1) {
					goToUserPhotoCollection();
				} else {
					shortToast("Error add photos to the album");
				}
			}
			closeProgressDialog();
		}
	}

	@Override
	public void onError(String err) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With EXTRA_OUTPUT set, the camera writes the photo to cameraImageUri and the returned
		// Intent need not carry that URI, so for any camera code a fresh Intent holding it takes
		// the place of data. This runs before the result check, so a cancelled capture also
		// replaces data, but the value is then never read.
		if (requestCode >= CAMERA0 && requestCode <= CAMERA7 && cameraImageUri != null) {
			data = new Intent().setData(cameraImageUri);
		}

		// A cancelled camera or picker leaves the slot untouched.
		if (resultCode == Activity.RESULT_OK) {
			// Every branch follows the same steps for its slot n: decode the URI at
			// PIC_DESIRED_SIZE, rotate by the angle ImageHelper reads for the URI, show the bitmap
			// in img[n], reveal img[n+1], compress to JPEG at quality 70 and store the Base64 text
			// in base64Array[n]. Picking again for a slot overwrites its entry.
			if (requestCode == PIC0 || requestCode == CAMERA0) {
				Uri selectedImageUri = data.getData();
				try {
					Bitmap profilePicture = ImageHelper.decodeUri(
							getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
					Bitmap editedBitmap = ImageHelper.getRotateBitmap(
							profilePicture,
							ImageHelper.getRotateAngle(getActivity(),
									selectedImageUri));

					img[0].setImageBitmap(editedBitmap);
					img[1].setVisibility(View.VISIBLE);

					ByteArrayOutputStream out = new ByteArrayOutputStream();
					editedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);

					byte[] byteArray = out.toByteArray();
					// NO_WRAP keeps the Base64 output on one line with no line breaks.
					String base64String = Base64
							.encodeToString(byteArray, Base64.NO_WRAP);
					base64Array[0] = base64String;
					out.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (requestCode == PIC1 || requestCode == CAMERA1) {
				Uri selectedImageUri = data.getData();
				try {
					Bitmap profilePicture = ImageHelper.decodeUri(
							getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
					Bitmap editedBitmap = ImageHelper.getRotateBitmap(
							profilePicture,
							ImageHelper.getRotateAngle(getActivity(),
									selectedImageUri));

					img[1].setImageBitmap(editedBitmap);
					img[2].setVisibility(View.VISIBLE);

					ByteArrayOutputStream out = new ByteArrayOutputStream();
					editedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);

					byte[] byteArray = out.toByteArray();
					String base64String = Base64
							.encodeToString(byteArray, Base64.NO_WRAP);
					base64Array[1] = base64String;
					out.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (requestCode == PIC2 || requestCode == CAMERA2) {
				Uri selectedImageUri = data.getData();
				try {
					Bitmap profilePicture = ImageHelper.decodeUri(
							getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
					Bitmap editedBitmap = ImageHelper.getRotateBitmap(
							profilePicture,
							ImageHelper.getRotateAngle(getActivity(),
									selectedImageUri));

					img[2].setImageBitmap(editedBitmap);
					img[3].setVisibility(View.VISIBLE);

					ByteArrayOutputStream out = new ByteArrayOutputStream();
					editedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);

					byte[] byteArray = out.toByteArray();
					String base64String = Base64
							.encodeToString(byteArray, Base64.NO_WRAP);
					base64Array[2] = base64String;
					out.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (requestCode == PIC3 || requestCode == CAMERA3) {
				Uri selectedImageUri = data.getData();
				try {
					Bitmap profilePicture = ImageHelper.decodeUri(
							getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
					Bitmap editedBitmap = ImageHelper.getRotateBitmap(
							profilePicture,
							ImageHelper.getRotateAngle(getActivity(),
									selectedImageUri));

					img[3].setImageBitmap(editedBitmap);
					img[4].setVisibility(View.VISIBLE);

					ByteArrayOutputStream out = new ByteArrayOutputStream();
					editedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);

					byte[] byteArray = out.toByteArray();
					String base64String = Base64
							.encodeToString(byteArray, Base64.NO_WRAP);
					base64Array[3] = base64String;
					out.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (requestCode == PIC4 || requestCode == CAMERA4) {
				Uri selectedImageUri = data.getData();
				try {
					Bitmap profilePicture = ImageHelper.decodeUri(
							getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
					Bitmap editedBitmap = ImageHelper.getRotateBitmap(
							profilePicture,
							ImageHelper.getRotateAngle(getActivity(),
									selectedImageUri));

					img[4].setImageBitmap(editedBitmap);
					img[5].setVisibility(View.VISIBLE);

					ByteArrayOutputStream out = new ByteArrayOutputStream();
					editedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);

					byte[] byteArray = out.toByteArray();
					String base64String = Base64
							.encodeToString(byteArray, Base64.NO_WRAP);
					base64Array[4] = base64String;
					out.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (requestCode == PIC5 || requestCode == CAMERA5) {
				Uri selectedImageUri = data.getData();
				try {
					Bitmap profilePicture = ImageHelper.decodeUri(
							getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
					Bitmap editedBitmap = ImageHelper.getRotateBitmap(
							profilePicture,
							ImageHelper.getRotateAngle(getActivity(),
									selectedImageUri));

					img[5].setImageBitmap(editedBitmap);
					img[6].setVisibility(View.VISIBLE);

					ByteArrayOutputStream out = new ByteArrayOutputStream();
					editedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);

					byte[] byteArray = out.toByteArray();
					String base64String = Base64
							.encodeToString(byteArray, Base64.NO_WRAP);
					base64Array[5] = base64String;
					out.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (requestCode == PIC6 || requestCode == CAMERA6) {
				Uri selectedImageUri = data.getData();
				try {
					Bitmap profilePicture = ImageHelper.decodeUri(
							getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
					Bitmap editedBitmap = ImageHelper.getRotateBitmap(
							profilePicture,
							ImageHelper.getRotateAngle(getActivity(),
									selectedImageUri));

					img[6].setImageBitmap(editedBitmap);
					img[7].setVisibility(View.VISIBLE);

					ByteArrayOutputStream out = new ByteArrayOutputStream();
					editedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);

					byte[] byteArray = out.toByteArray();
					String base64String = Base64
							.encodeToString(byteArray, Base64.NO_WRAP);
					base64Array[6] = base64String;
					out.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (requestCode == PIC7 || requestCode == CAMERA7) {
				Uri selectedImageUri = data.getData();
				try {
					Bitmap profilePicture = ImageHelper.decodeUri(
							getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
					Bitmap editedBitmap = ImageHelper.getRotateBitmap(
							profilePicture,
							ImageHelper.getRotateAngle(getActivity(),
									selectedImageUri));

					// Slot 7 is the last slot, so no further view is revealed.
					img[7].setImageBitmap(editedBitmap);

					ByteArrayOutputStream out = new ByteArrayOutputStream();
					editedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);

					byte[] byteArray = out.toByteArray();
					String base64String = Base64
							.encodeToString(byteArray, Base64.NO_WRAP);
					base64Array[7] = base64String;
					out.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Asks for the albums of the stored group id, passing index 0 and offset 50. The reply goes to
	 * onCallComplete with GET_ALBUM_RESPONSE, where the progress dialog shown here is closed.
	 */
	public void getAlbum() {
		AlbumPhotosModel album = new AlbumPhotosModel();
		album.setUserId(PreferenceStore.getGroupId(getActivity()));
		album.setUserIndex(0);
		album.setUserOffset(50);

		WebService<WsModel> getAlbumWs = new WebService<>(album,
				"https://www.app.example/webapi/UserAlbums/GetAlbums",
				AlbumPhotosModel[].class, WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> getAlbumWsAdapter = new AsyncWebServiceAdapter<>();
		// The activity is cast to WebServiceCheckTokenListener, so the hosting activity must
		// implement it or this cast throws ClassCastException.
		getAlbumWsAdapter.getResponseArrayWithCheckTokenExpired(getAlbumWs,
				GroupAddNewPhotoFragment.this, GET_ALBUM_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());

		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	/**
	 * Sends the group id, the album name and id, and the filled slots compacted in slot order. For
	 * example, with slots 0 and 2 filled, pic is a two-element array [slot 0, slot 2].
	 */
	private void addPhotosToAlbum(int id, String albumName) {
		AlbumPhotosModel album = new AlbumPhotosModel();
		album.setUserId(PreferenceStore.getGroupId(getActivity()));
		album.setName(albumName);
		album.setId(id);
		// Cleared first so that a repeated tap on the check button does not add the same photos
		// again.
		listBase64String.clear();
		for (int i = 0; i < 8; i++) {
			if (base64Array[i] != null && !base64Array[i].equalsIgnoreCase("")) {
				listBase64String.add(base64Array[i]);
			}
		}
		String[] result = new String[listBase64String.size()];
		album.setPic(listBase64String.toArray(result));

		WebService<WsModel> addPhotoWs = new WebService<>(album,
				"https://www.app.example/webapi/UserAlbums/AddAlbumPhotos",
				AlbumPhotosModel.class, WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> addPhotoWsAdapter = new AsyncWebServiceAdapter<>();
		addPhotoWsAdapter.getResponseObjectWithCheckTokenExpired(addPhotoWs,
				GroupAddNewPhotoFragment.this, ADD_PHOTOS_TO_ALBUM_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());

		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	private void goToUserPhotoCollection() {
		Bundle bundle = new Bundle();
		// The list fragment receives the group id under the key "UserId".
		bundle.putInt("UserId", PreferenceStore.getGroupId(getActivity()));

		FragmentTransaction fragmentTransaction = getActivity()
				.getSupportFragmentManager().beginTransaction();

		GroupPhotoListFragment userPhotoCollectionFragment = new GroupPhotoListFragment();
		userPhotoCollectionFragment.setArguments(bundle);

		// Replaces this fragment in content_frame; the transaction is not added to the back stack.
		fragmentTransaction.replace(R.id.content_frame,
				userPhotoCollectionFragment);
		fragmentTransaction.commit();
	}

	/**
	 * CAMERA and PIC are the request codes of one slot, so the result comes back tagged with that
	 * slot.
	 */
	private void showPicker(final int CAMERA, final int PIC) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		final CharSequence[] items = { "Take Photo", "Choose Existing" };
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					Intent cameraIntent = new Intent(
							"android.media.action.IMAGE_CAPTURE");
					// Inserts an empty MediaStore image row to get a target URI for the camera.
					// Only the URI of the latest capture is kept, and onActivityResult reads it
					// for any camera code.
					cameraImageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
					startActivityForResult(cameraIntent, CAMERA);
				} else if (item == 1) {
					Intent i = new Intent();
					i.setType("image/*");
					i.setAction(Intent.ACTION_PICK);
					// The pick intent is wrapped in a chooser; its result returns under the slot's
					// PIC code with the image URI in data.
					startActivityForResult(
							Intent.createChooser(i, "Select Picture"), PIC);
				}
			}
		});

		builder.show();
	}

	/**
	 * Handles confirmation of the new-album dialog. A non-empty name from userInput is added to
	 * the list, the map (id 0) and the adapter, then selected, so the upload sends id 0 with that
	 * name. An empty name adds nothing and leaves "other" selected, which validation rejects.
	 */
	DialogInterface.OnClickListener albumListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (!userInput.getText().toString().equalsIgnoreCase("")) {
				inputValue = userInput.getText().toString();
				albumList.add(inputValue);
				albumMap.put(inputValue, 0);
				albumAdapter.add(inputValue);
				albumAdapter.notifyDataSetChanged();
				// Selects by position, since the new name is appended after "other" at the end of
				// the adapter.
				int i = albumAdapter.getPosition(inputValue);
				spinnerAlbum.setSelection(i);
			}
		}
	};

}
