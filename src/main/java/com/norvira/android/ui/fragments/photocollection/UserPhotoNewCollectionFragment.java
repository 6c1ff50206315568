/*
 * Lets the user create a photo album with a name and up to eight photos, then uploads them in two
 * web service calls. Tapping one of eight image slots opens a camera-or-gallery picker.
 * onActivityResult then decodes, rotates and shows the picture, keeps it as a Base64 JPEG string
 * in base64Array and reveals the next slot. The check button validates the name and posts the
 * album. onCallComplete then gathers the filled slots into listBase64String and posts them with
 * the new album id, switching to UserPhotoCollectionFragment on success. When no photo was picked,
 * the second call is skipped and navigation happens at once.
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
import android.support.v4.app.FragmentManager;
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
import java.util.List;

public class UserPhotoNewCollectionFragment extends BaseFragment implements View.OnClickListener, WebServiceCallCompleteListener {

	EditText editAlbumName, editAlbumDescription, editAlbumLocation;
	int userId;
	
	/**
	 * One Base64 JPEG string per image slot, indexed like img. A slot stays null until a picture
	 * for it is decoded, and picking that slot again overwrites its string.
	 */
	String[] base64Array;
	LinearLayout btnCheck;
	
	/**
	 * Eight picker slots. Slot 0 starts visible and each successful pick shows the next one, so
	 * the user fills them in order.
	 */
	ImageView img[]; 
	int index;
	/**
	 * Output location that showPicker hands to the camera app and onActivityResult reads back for
	 * camera request codes. It is kept across calls, so it holds the most recent camera target.
	 */
	Uri cameraImageUri;
	
	/**
	 * Non-empty entries of base64Array in slot order, rebuilt just before the photo upload.
	 */
	List<String> listBase64String;
	
	/**
	 * Gallery request codes 11 to 18 and camera request codes 21 to 28 map one-to-one to slots 0
	 * to 7, so onActivityResult can tell the source and the slot from the code alone.
	 */
	private static final int PIC0 = 11;
	private static final int PIC1 = 12;
	private static final int PIC2 = 13;
	private static final int PIC3 = 14;
	private static final int PIC4 = 15;
	private static final int PIC5 = 16;
	private static final int PIC6 = 17;
	private static final int PIC7 = 18;
	/**
	 * Target size passed to ImageHelper.decodeUri for every picked image.
	 */
	private static final int PIC_DESIRED_SIZE = 600;
	private static final int CAMERA0 = 21;
	private static final int CAMERA1 = 22;
	private static final int CAMERA2 = 23;
	private static final int CAMERA3 = 24;
	private static final int CAMERA4 = 25;
	private static final int CAMERA5 = 26;
	private static final int CAMERA6 = 27;
	private static final int CAMERA7 = 28;
	
	 
	/**
	 * Tags passed to the web service adapter and returned as the type argument of onCallComplete
	 * to tell the two responses apart.
	 */
	private static final int ADD_ALBUM_RESPONSE = 111;
	private static final int ADD_PHOTOS_TO_ALBUM_RESPONSE = 222;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		index = 1;
		listBase64String = new ArrayList<>();
		// Read once at creation; both requests this fragment sends carry this id.
		userId = PreferenceStore.getInstance().getUserId(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.user_new_photo_collection, container, false);
		// Size 8 matches base64Array and the eight request-code pairs.
		img = new ImageView[8];
		
		img[0] = (ImageView) v.findViewById(R.id.imgView0);
		img[0].setOnClickListener(this);
		img[1] = (ImageView) v.findViewById(R.id.imgView1);
		img[1].setOnClickListener(this);
		img[1].setVisibility(View.GONE);
		img[2] = (ImageView) v.findViewById(R.id.imgView2);
		img[2].setOnClickListener(this);
		img[2].setVisibility(View.GONE);
		img[3] = (ImageView) v.findViewById(R.id.imgView3);
		img[3].setOnClickListener(this);
		img[3].setVisibility(View.GONE);
		img[4] = (ImageView) v.findViewById(R.id.imgView4);
		img[4].setOnClickListener(this);
		img[4].setVisibility(View.GONE);
		img[5] = (ImageView) v.findViewById(R.id.imgView5);
		img[5].setOnClickListener(this);
		img[5].setVisibility(View.GONE);
		img[6] = (ImageView) v.findViewById(R.id.imgView6);
		img[6].setOnClickListener(this);
		img[6].setVisibility(View.GONE);
		img[7] = (ImageView) v.findViewById(R.id.imgView7);
		img[7].setOnClickListener(this);
		img[7].setVisibility(View.GONE);
		
		// Created together with the view, so a recreated view starts with no stored photo strings.
		base64Array = new String[8];

		editAlbumName = (EditText) v.findViewById(R.id.editName);
		editAlbumDescription = (EditText) v.findViewById(R.id.editDescription);
		editAlbumLocation = (EditText) v.findViewById(R.id.editLocation);

		btnCheck = (LinearLayout) v.findViewById(R.id.btnCheck);
		btnCheck.setOnClickListener(this);

		return v;
	}

	/**
	 * Only the album name is required. An empty name shows a toast and stops the submit, while a
	 * name of only spaces passes because the text is not trimmed.
	 */
	private boolean isValidationSuccess() {
		boolean valid = true;

		if (editAlbumName.getText().toString().equalsIgnoreCase("")) {
			shortToast("Silahkan isi nama album!");
			valid = false;
		}
		
		return valid;
	}
	
	

	@Override
	public void onClick(View v) {
		// The check button starts the upload chain. Each image slot opens the picker with its own
		// camera and gallery codes; for example, imgView2 passes 23 and 13.
		if (v.getId() == R.id.btnCheck) {
			if (isValidationSuccess()) {
				addAlbum();
			}
		}
		else if(v.getId() == R.id.imgView0){
			showPicker(CAMERA0, PIC0);
		}
		else if(v.getId() == R.id.imgView1){
			showPicker(CAMERA1, PIC1);
		}
		else if(v.getId() == R.id.imgView2){
			showPicker(CAMERA2, PIC2);
		}
		else if(v.getId() == R.id.imgView3){
			showPicker(CAMERA3, PIC3);
		}
		else if(v.getId() == R.id.imgView4){
			showPicker(CAMERA4, PIC4);
		}
		else if(v.getId() == R.id.imgView5){
			showPicker(CAMERA5, PIC5);
		}
		else if(v.getId() == R.id.imgView6){
			showPicker(CAMERA6, PIC6);
		}
		else if(v.getId() == R.id.imgView7){
			showPicker(CAMERA7, PIC7);
		}
	}
	
	/**
	 * Sends the name and description as the first request and shows the progress dialog, which
	 * stays up until onCallComplete closes it or navigation replaces this fragment. The host
	 * activity must implement WebServiceCheckTokenListener, or the cast throws ClassCastException.
	 */
	private void addAlbum() {
		AlbumPhotosModel album = new AlbumPhotosModel();
		album.setUserId(userId);
		album.setName(editAlbumName.getText().toString());
		album.setDescription(editAlbumDescription.getText().toString());

		WebService<WsModel> addAlbumWs = new WebService<WsModel>(album, "https://www.photo-albums.example/webapi/UserAlbums/AddAlbum", AlbumPhotosModel.class, WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> addAlbumWsAdapter = new AsyncWebServiceAdapter<WsModel>();

		addAlbumWsAdapter.getResponseObjectWithCheckTokenExpired(addAlbumWs, this, ADD_ALBUM_RESPONSE, (WebServiceCheckTokenListener) getActivity());
		this.showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}
	
	/**
	 * Second request: sends the collected Base64 strings with the album id returned by the first
	 * call. It relies on onCallComplete having refilled listBase64String just before.
	 */
	private void addPhotosToAlbum(int id) {
		AlbumPhotosModel album = new AlbumPhotosModel();
		album.setUserId(userId);
		album.setName(editAlbumName.getText().toString());
		album.setId(id);
		
		// toArray fills the presized array, giving a String[] in slot order for setPic.
		String[] result = new String[listBase64String.size()];
		result = listBase64String.toArray(result);
		album.setPic(result);
		

		WebService<WsModel> addPhotoWs = new WebService<WsModel>(album, "https://www.photo-albums.example/webapi/UserAlbums/AddAlbumPhotos", AlbumPhotosModel.class, WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> addPhotoWsAdapter = new AsyncWebServiceAdapter<WsModel>();

		addPhotoWsAdapter.getResponseObjectWithCheckTokenExpired(addPhotoWs, this, ADD_PHOTOS_TO_ALBUM_RESPONSE, (WebServiceCheckTokenListener) getActivity());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri selectedImageUri;
		// A camera app given EXTRA_OUTPUT writes to that location and may return no data Intent.
		// So for codes 21 to 28, a new Intent carrying cameraImageUri replaces whatever came back,
		// and the cases below read the location through data.getData() for both sources.
		if (requestCode >= CAMERA0 && requestCode <= CAMERA7 && cameraImageUri != null) {
			data = new Intent().setData(cameraImageUri);
		}
		// A cancelled pick changes nothing. Each case pairs a gallery code and a camera code for
		// one slot, and the cases differ only in the slot they write and the next slot they
		// reveal.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case PIC0:
				case CAMERA0:
					selectedImageUri = data.getData();
					try {
						// If decoding throws, the catch below leaves this slot's picture, its
						// string and the next slot's visibility unchanged.
						Bitmap profilePicture = ImageHelper.decodeUri(getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
						int rotateAngle = ImageHelper.getRotateAngle(getActivity(), selectedImageUri);
						Bitmap newBitmap = ImageHelper.getRotateBitmap(profilePicture, rotateAngle);
						img[0].setImageBitmap(newBitmap);
						// Reveals slot 1 so the user can add another photo.
						img[1].setVisibility(View.VISIBLE);
						
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// Quality-70 JPEG, then Base64 with NO_WRAP so the string carries no line
						// breaks.
						newBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
						byte[] outImage;
						outImage = baos.toByteArray();
						String outProfilePic = Base64.encodeToString(outImage, Base64.NO_WRAP);
						base64Array[0] = outProfilePic;
						baos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case PIC1:
				case CAMERA1:
					selectedImageUri = data.getData();
					try {
						Bitmap profilePicture = ImageHelper.decodeUri(getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
						int rotateAngle = ImageHelper.getRotateAngle(getActivity(), selectedImageUri);
						Bitmap newBitmap = ImageHelper.getRotateBitmap(profilePicture, rotateAngle);
						img[1].setImageBitmap(newBitmap);
						img[2].setVisibility(View.VISIBLE);

						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						newBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
						byte[] outImage;
						outImage = baos.toByteArray();
						String outProfilePic = Base64.encodeToString(outImage, Base64.NO_WRAP);
						base64Array[1] = outProfilePic;
						baos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case PIC2:
				case CAMERA2:
					selectedImageUri = data.getData();
					try {
						Bitmap profilePicture = ImageHelper.decodeUri(getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
						int rotateAngle = ImageHelper.getRotateAngle(getActivity(), selectedImageUri);
						Bitmap newBitmap = ImageHelper.getRotateBitmap(profilePicture, rotateAngle);
						img[2].setImageBitmap(newBitmap);
						img[3].setVisibility(View.VISIBLE);
						
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						newBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
						byte[] outImage;
						outImage = baos.toByteArray();
						String outProfilePic = Base64.encodeToString(outImage, Base64.NO_WRAP);
						base64Array[2] = outProfilePic;
						baos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case PIC3:
				case CAMERA3:
					selectedImageUri = data.getData();
					try {
						Bitmap profilePicture = ImageHelper.decodeUri(getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
						int rotateAngle = ImageHelper.getRotateAngle(getActivity(), selectedImageUri);
						Bitmap newBitmap = ImageHelper.getRotateBitmap(profilePicture, rotateAngle);
						img[3].setImageBitmap(newBitmap);
						img[4].setVisibility(View.VISIBLE);
						
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						newBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
						byte[] outImage;
						outImage = baos.toByteArray();
						String outProfilePic = Base64.encodeToString(outImage, Base64.NO_WRAP);
						base64Array[3] = outProfilePic;
						baos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case PIC4:
				case CAMERA4:
					selectedImageUri = data.getData();
					try {
						Bitmap profilePicture = ImageHelper.decodeUri(getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
						int rotateAngle = ImageHelper.getRotateAngle(getActivity(), selectedImageUri);
						Bitmap newBitmap = ImageHelper.getRotateBitmap(profilePicture, rotateAngle);
						img[4].setImageBitmap(newBitmap);
						img[5].setVisibility(View.VISIBLE);
						
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						newBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
						byte[] outImage;
						outImage = baos.toByteArray();
						String outProfilePic = Base64.encodeToString(outImage, Base64.NO_WRAP);
						base64Array[4] = outProfilePic;
						baos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case PIC5:
				case CAMERA5:
					selectedImageUri = data.getData();
					try {
						Bitmap profilePicture = ImageHelper.decodeUri(getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
						int rotateAngle = ImageHelper.getRotateAngle(getActivity(), selectedImageUri);
						Bitmap newBitmap = ImageHelper.getRotateBitmap(profilePicture, rotateAngle);
						img[5].setImageBitmap(newBitmap);
						img[6].setVisibility(View.VISIBLE);
						
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						newBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
						byte[] outImage;
						outImage = baos.toByteArray();
						String outProfilePic = Base64.encodeToString(outImage, Base64.NO_WRAP);
						base64Array[5] = outProfilePic;
						baos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case PIC6:
				case CAMERA6:
					selectedImageUri = data.getData();
					try {
						Bitmap profilePicture = ImageHelper.decodeUri(getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
						int rotateAngle = ImageHelper.getRotateAngle(getActivity(), selectedImageUri);
						Bitmap newBitmap = ImageHelper.getRotateBitmap(profilePicture, rotateAngle);
						img[6].setImageBitmap(newBitmap);
						img[7].setVisibility(View.VISIBLE);
						
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						newBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
						byte[] outImage;
						outImage = baos.toByteArray();
						String outProfilePic = Base64.encodeToString(outImage, Base64.NO_WRAP);
						base64Array[6] = outProfilePic;
						baos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case PIC7:
				case CAMERA7:
					selectedImageUri = data.getData();
					try {
						Bitmap profilePicture = ImageHelper.decodeUri(getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
						int rotateAngle = ImageHelper.getRotateAngle(getActivity(), selectedImageUri);
						Bitmap newBitmap = ImageHelper.getRotateBitmap(profilePicture, rotateAngle);
						// Last slot: there is no further slot to reveal.
						img[7].setImageBitmap(newBitmap);
						
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						newBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
						byte[] outImage;
						outImage = baos.toByteArray();
						String outProfilePic = Base64.encodeToString(outImage, Base64.NO_WRAP);
						base64Array[7] = outProfilePic;
						baos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}
	
	@Override
	public void onCallComplete(Object result, int type) {
		// First response. On success it either starts the photo upload or navigates away. A null
		// result or a code of 3 only closes the dialog and leaves the form as it was.
		if (type == ADD_ALBUM_RESPONSE) {
			if (result != null) {
				GA_Singleton.trackEvent(getActivity(), "Foto", "User created a new album from Album button", 
						"User clicked on plus album button", 1);
				AlbumPhotosModel temp = (AlbumPhotosModel) result;
				if(temp.getCode() != 3){
					
					listBase64String.clear();
					// Rebuilds the list from scratch, skipping null and empty slots while keeping
					// slot order. For example, photos in slots 0 and 3 only give a two-item list:
					// slot 0 first, then slot 3.
					for (int i = 0; i < 8; i++) {
						if(base64Array[i] != null && !base64Array[i].equalsIgnoreCase("")){
							listBase64String.add(base64Array[i]);
						}
					}
					
					if (!listBase64String.isEmpty()) {
						// The album id from the first response ties the photos to the new album.
						addPhotosToAlbum(temp.getAlbumId());
					}
					else{
						// With no photos there is no second request, so the flow ends here.
						goToUserPhotoCollection();
					}
				}
				else{
					this.closeProgressDialog();
				}
			}
			else{
				this.closeProgressDialog();
			}
		}
		else if (type == ADD_PHOTOS_TO_ALBUM_RESPONSE){
			// Second response: only code 1 counts as success and leaves the screen; any other code
			// shows a toast and keeps the form.
			if (result != null) {
				GA_Singleton.trackEvent(getActivity(), "Foto", "User uploaded photo(s) to existing album from Album button", 
						"Photos added to existing album", 1);
				this.closeProgressDialog();
				AlbumPhotosModel temp = (AlbumPhotosModel) result;
				if(temp.getCode() == 1){
					goToUserPhotoCollection();
				}
				else{
					this.shortToast("Error add photos to the album");
				}
			}
			this.closeProgressDialog();
		}
	}
	
	

	@Override
	public void onError(String errorMessage) {
		
	}
	
	/**
	 * Replaces whatever is in content_frame with the album list. commit only schedules the
	 * transaction; it does not run immediately.
	 */
	private void goToUserPhotoCollection() {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		UserPhotoCollectionFragment fragment = new UserPhotoCollectionFragment();
		fragmentTransaction.replace(R.id.content_frame, fragment);
		fragmentTransaction.commit();
	}
	
	/**
	 * Shows a two-item dialog: item 0 launches the camera with the given camera code, and item 1
	 * launches the gallery chooser with the given gallery code. Both results return to this
	 * fragment's onActivityResult because startActivityForResult is called on the fragment.
	 */
	private void showPicker(final int cameraRequest, final int pictureRequest) {    
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final CharSequence[] items = {"Take Photo", "Choose Existing"};
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if(item == 0) {
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Inserts an empty MediaStore image row to get a content location for the
					// camera to write into. It is stored in the field because onActivityResult
					// runs in a later callback.
					cameraImageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
					startActivityForResult(cameraIntent, cameraRequest);
				} else if(item == 1) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_PICK);
					startActivityForResult(Intent.createChooser(intent, "Select Picture"), pictureRequest);
				}
			}
		});
		builder.show();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		GA_Singleton.stopTrack(getActivity());
	}
}
