/*
 * Shows a user's photos in two tabs: a grid of latest photos and a list of albums, where each
 * album is filled with its own photos. The user comes from the "UserId" argument or, when there
 * are no arguments, from the id in PreferenceStore. Albums load as soon as the view is built,
 * through a chain of web calls whose replies all come back to onCallComplete and are told apart by
 * request code. Latest photos load only when their tab is first opened. Tapping a grid photo opens
 * UserDetailPhotoCollection, and the header buttons start other activities or swap in the
 * add-photo fragments.
 */
package com.norvira.android.ui.fragments.photocollection;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvira.android.R;
import com.norvira.android.activities.MessageActivity;
import com.norvira.android.activities.NotificationActivity;
import com.norvira.android.activities.StatusUpdateActivity;
import com.norvira.android.activities.UserDetailPhotoCollection;
import com.norvira.android.adapter.AlbumAdapter;
import com.norvira.android.adapter.GridPhotoAdapter;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.models.AlbumPhotosModel;
import com.norvira.android.models.GA_Singleton;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

public class UserPhotoCollectionFragment extends BaseFragment implements View.OnClickListener, WebServiceCallCompleteListener {

	GridPhotoAdapter gridPhotoAdapter;
	AlbumAdapter albumAdapter;
	GridPhotoAdapter gridLatestPhotoAdapter;
	GridView gridLatestPhoto;
	LinearLayout  btnNotification,btnStatus,btnMsg;
	List<AlbumPhotosModel> listAlbums;
	ListView listview;
	/**
	 * Request codes passed with each web call and handed back to onCallComplete to choose the
	 * branch, so the three values must stay distinct.
	 */
	private static final int GET_ALBUM_PHOTOS_RESPONSE = 111;
	private static final int GET_ALBUM_RESPONSE = 333;
	private static final int GET_NEW_PHOTOS_RESPONSE = 222;

	TextView txtLatestPhoto,txtAlbumPhoto;
	ImageView imgAddLeft,imgAddRight;
	/**
	 * Albums from the last album-list reply; each album-photo reply is attached to the entry whose
	 * album id matches its first element.
	 */
	AlbumPhotosModel[] albumArray;
	AlbumPhotosModel[] albumPhotoArray;
	LinearLayout leftBackground,rightBackground;
	Bundle bundle;
	boolean isDefaultUser;
	/**
	 * Rebuilt on every latest-photo reply and given to the grid adapter, so a grid click position
	 * indexes straight into it.
	 */
	List<AlbumPhotosModel> latestPhotoList;
	int userId;
	/**
	 * Sent as the "type" extra when opening a latest photo in the detail screen.
	 */
	private static final int LATEST_PHOTO = 9;
	// number of album photo requests still pending
	int index;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isOperationFinished = true;
		bundle = getArguments();
		if (bundle != null) {
			userId = bundle.getInt("UserId");
		} else {
			userId = PreferenceStore.getInstance().getUserId(getActivity());
		}
		// True only when the shown user is the one stored in PreferenceStore; otherwise both add
		// buttons are hidden in onCreateView.
		if (userId == PreferenceStore.getInstance().getUserId(getActivity())) {
			isDefaultUser = true;
		} else {
			isDefaultUser = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_user_photo_page,
				container, false);
		btnNotification = (LinearLayout) rootView.findViewById(R.id.btnNotification);
		btnNotification.setOnClickListener(this);

		btnStatus = (LinearLayout) rootView.findViewById(R.id.btnStatus);
		btnStatus.setOnClickListener(this);

		btnMsg = (LinearLayout) rootView.findViewById(R.id.btnMsg);
		btnMsg.setOnClickListener(this);
		leftBackground = (LinearLayout) rootView.findViewById(R.id.left_image);
		rightBackground = (LinearLayout) rootView.findViewById(R.id.right_image);
		txtLatestPhoto = (TextView) rootView.findViewById(R.id.new_photo_id);
		txtLatestPhoto.setOnClickListener(this);
		txtAlbumPhoto = (TextView) rootView.findViewById(R.id.album_photo_id);
		txtAlbumPhoto.setOnClickListener(this);

		imgAddLeft = (ImageView) rootView.findViewById(R.id.imgAddLeft);
		imgAddLeft.setOnClickListener(this);
		if (!isDefaultUser) {
			imgAddLeft.setVisibility(View.GONE);
		}
		imgAddRight = (ImageView)rootView.findViewById(R.id.imgAddRight);
		imgAddRight.setOnClickListener(this);
		if (!isDefaultUser) {
			imgAddRight.setVisibility(View.GONE);
		}
		listAlbums = new ArrayList<AlbumPhotosModel>();
		gridPhotoAdapter = new GridPhotoAdapter(getActivity(), R.layout.item);

		albumAdapter = new AlbumAdapter(getActivity(), R.layout.row_album_photo, userId);
		listview = (ListView)rootView.findViewById(R.id.listItems);
		listview.setAdapter(albumAdapter);

		gridLatestPhotoAdapter = new GridPhotoAdapter(getActivity(), R.layout.item);
		gridLatestPhoto = (GridView) rootView.findViewById(R.id.gridLatestPhoto);
		gridLatestPhoto.setAdapter(gridLatestPhotoAdapter);
		// Grid taps pass the tapped position on, and goToNextPage looks it up in latestPhotoList.
		gridLatestPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				// send data for detail photo collection
				goToNextPage(position, GET_NEW_PHOTOS_RESPONSE);

			}
		});
		// Albums load straight away, so the album list fills even before any tab is tapped; the
		// latest-photo grid stays empty until its tab is chosen.
		getAlbum();
		return rootView;
	}

	//get album
	public void getAlbum() {

		// Request body: the user, plus the paging values stored in prefs under "index" and
		// "offset", defaulting to 0 and 20.
		AlbumPhotosModel albumPhotosModel = new AlbumPhotosModel();
		albumPhotosModel.setUserId(userId);
		albumPhotosModel.setUserIndex(prefs.getInt("index", 0));
		albumPhotosModel.setUserOffset(prefs.getInt("offset", 20));

		// ############################################ Web-service
		// ###############################################
		WebService<WsModel> getProfileCoverImageWs = new WebService<WsModel>(
				albumPhotosModel, "https://www.photoapp.example/webapi/UserAlbums/GetAlbums",
				AlbumPhotosModel[].class, WebService.TYPE_POST);

		AsyncWebServiceAdapter<WsModel> getProfileCoverImageWsAdapter = new AsyncWebServiceAdapter<WsModel>();

		// The reply comes back to onCallComplete with GET_ALBUM_RESPONSE; the host activity must
		// implement WebServiceCheckTokenListener, or this cast throws ClassCastException.
		getProfileCoverImageWsAdapter.getResponseArrayWithCheckTokenExpired(
				getProfileCoverImageWs, this, GET_ALBUM_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());
		// This dialog stays open through all the follow-up album-photo calls and is closed in
		// onCallComplete once the pending count reaches zero, or on an empty reply.
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	//get album photos
	private void getAlbumPhotos(AlbumPhotosModel data) {

		// Asks for one album's photos by its album id, with an offset default of 50; it opens no
		// dialog of its own and relies on the one from getAlbum.
		AlbumPhotosModel albumPhotosModel = new AlbumPhotosModel();
		albumPhotosModel.setId_(data.getAlbumId());
		albumPhotosModel.setUserIndex(prefs.getInt("index", 0));
		albumPhotosModel.setUserOffset(prefs.getInt("offset", 50));

		// ############################################ Web-service
		// ###############################################
		WebService<WsModel> getProfileCoverImageWs = new WebService<WsModel>(
				albumPhotosModel, "https://www.photoapp.example/webapi/UserAlbums/GetAlbumPhotos",
				AlbumPhotosModel[].class, WebService.TYPE_POST);

		AsyncWebServiceAdapter<WsModel> getProfileCoverImageWsAdapter = new AsyncWebServiceAdapter<WsModel>();

		getProfileCoverImageWsAdapter.getResponseArrayWithCheckTokenExpired(
				getProfileCoverImageWs, this, GET_ALBUM_PHOTOS_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());
	}

	// get latest photo
	public void getLatestPhoto() {

		AlbumPhotosModel albumPhotosModel = new AlbumPhotosModel();
		albumPhotosModel.setUserId(userId);
		albumPhotosModel.setUserIndex(prefs.getInt("index", 0));
		albumPhotosModel.setUserOffset(prefs.getInt("offset", 20));

		// ############################################ Web-service
		// ###############################################
		WebService<WsModel> getProfileCoverImageWs = new WebService<WsModel>(
				albumPhotosModel, "https://www.photoapp.example/webapi/UserAlbums/GetLatestPhotos",
				AlbumPhotosModel[].class, WebService.TYPE_POST);

		AsyncWebServiceAdapter<WsModel> getProfileCoverImageWsAdapter = new AsyncWebServiceAdapter<WsModel>();

		getProfileCoverImageWsAdapter.getResponseArrayWithCheckTokenExpired(
				getProfileCoverImageWs, this, GET_NEW_PHOTOS_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	@Override
	public void onClick(View v) {

		// Each tab tap restyles both tab backgrounds and shows one view while hiding the other.
		if (v.getId() == R.id.new_photo_id) {
			GA_Singleton.trackEvent(getActivity(), "Foto", "User viewed a photo", "User View existing photo", 1);
			leftBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_lightblue_selector));
			rightBackground.setBackgroundColor(getResources().getColor(R.color.content_color));
			txtLatestPhoto.setTextColor(getResources().getColor(R.color.white_color));
			txtAlbumPhoto.setTextColor(getResources().getColor(R.color.white_color));
			imgAddLeft.setImageDrawable(getResources().getDrawable(R.drawable.icon_plus_white));
			imgAddRight.setImageDrawable(getResources().getDrawable(R.drawable.icon_plus_white));
			gridLatestPhoto.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			// Fetches only while the grid is empty, so switching back to this tab reuses photos
			// already loaded.
			if (gridLatestPhotoAdapter.isEmpty()) {
				getLatestPhoto();
			}
		} else if (v.getId() == R.id.album_photo_id) {
			GA_Singleton.trackEvent(getActivity(), "Foto", "User viewed an album", "User View existing album", 1);
			leftBackground.setBackgroundColor(getResources().getColor(R.color.content_color));
			rightBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_lightblue_selector));
			txtLatestPhoto.setTextColor(getResources().getColor(R.color.white_color));
			txtAlbumPhoto.setTextColor(getResources().getColor(R.color.white_color));
			imgAddLeft.setImageDrawable(getResources().getDrawable(R.drawable.icon_plus_white));
			imgAddRight.setImageDrawable(getResources().getDrawable(R.drawable.icon_plus_white));
			gridLatestPhoto.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			if (albumAdapter.isEmpty()) {
				getAlbum();
			}
		} else if (v.getId() == R.id.imgAddRight) {

			// Replaces the main content and adds to the back stack, so Back returns to this
			// screen.
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			UserPhotoNewCollectionFragment loginFragment = new UserPhotoNewCollectionFragment();
			transaction.replace(R.id.content_frame, loginFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		} else if (v.getId() == R.id.imgAddLeft) {

			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			UserNewPhotoFragment userNewPhotoFragment = new UserNewPhotoFragment();
			transaction.replace(R.id.content_frame, userNewPhotoFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		} else if(v.getId() == R.id.btnNotification){
			Intent intent = new Intent(getActivity(), NotificationActivity.class);
			startActivity(intent);
		}else if(v.getId() == R.id.btnStatus){
			Intent intent = new Intent(getActivity(), StatusUpdateActivity.class);
			startActivity(intent);
		}else if(v.getId() == R.id.btnMsg){
			Intent intent = new Intent(getActivity(), MessageActivity.class);
			startActivity(intent);
		}

	}

	@Override
	public void onError(String errorString) {
	}

	// send data to detail photo collection
	private void goToNextPage(int position, int requestCode) {
		// Only GET_NEW_PHOTOS_RESPONSE is handled; any other request code does nothing.
		if (requestCode == GET_NEW_PHOTOS_RESPONSE) {

			Intent intent = new Intent(getActivity(), UserDetailPhotoCollection.class);
			AlbumPhotosModel data = latestPhotoList.get(position);
			// The comment and like counts are zeroed on the list's own model object before it is
			// put into the intent.
			data.setCommentCount(0);
			data.setLikesCount(0);
			intent.putExtra("type",LATEST_PHOTO);
			intent.putExtra("data",data);
			intent.putExtra("userId",userId);
			System.out.println("user id di photo collection : "+ userId);
			startActivity(intent);
		}
	}

	@Override
	public void onCallComplete(Object responseObject, int requestCode) {
		// Album-photo replies: each one lowers the pending count, whether or not it matched an
		// album.
		if (requestCode == GET_ALBUM_PHOTOS_RESPONSE) {
			if (responseObject != null) {
				AlbumPhotosModel[] albumPhotoArray = (AlbumPhotosModel[])responseObject;
				// When the first element's code is 2 or 3, the reply is not attached to any album,
				// but it still counts as answered.
				if (albumPhotoArray[0].getCode() != 2 && albumPhotoArray[0].getCode() != 3) {
					for(int a=0; a<albumArray.length; a++){
						if (albumArray[a].getAlbumId() == albumPhotoArray[0].getAlbumId()){
							albumArray[a].setAlbumPhotos(albumPhotoArray);
							break;
						}
					}
				}
				index-=1;
			}else{
				index-=1;
				closeProgressDialog();
			}
			// Example: three albums set index to 3, and three replies lower it 3→2→1→0; only at 0
			// are all albums copied into listAlbums and the adapter.
			if (index == 0) {
				for (AlbumPhotosModel album : albumArray) {
					listAlbums.add(album);
				}
				// Clearing first keeps the adapter from holding two copies of the albums.
				if (!albumAdapter.isEmpty()) {
					albumAdapter.clearObjects();
				}
				albumAdapter.addObjects(listAlbums);
				closeProgressDialog();
			}
		} else if (requestCode == GET_NEW_PHOTOS_RESPONSE) {

			if (responseObject != null) {
				AlbumPhotosModel[] latestPhotoArray = (AlbumPhotosModel[])responseObject;
				// A new list on every reply keeps goToNextPage positions aligned with what the
				// grid shows.
				latestPhotoList = new ArrayList<AlbumPhotosModel>();
				if (latestPhotoArray[0].getCode() != 2 && latestPhotoArray[0].getCode() != 3) {
					for (AlbumPhotosModel latestPhoto : latestPhotoArray) {
						latestPhotoList.add(latestPhoto);
					}
				}
				if (!gridLatestPhotoAdapter.isEmpty()) {
					gridLatestPhotoAdapter.clearObjects();
				}
				gridLatestPhotoAdapter.addObjects(latestPhotoList);
			}
			closeProgressDialog();
		} else if (requestCode == GET_ALBUM_RESPONSE) {
			if (responseObject != null) {
				AlbumPhotosModel[] dataArray = (AlbumPhotosModel[])responseObject;
				// A first element with code 2 means there are no albums to expand, so only the
				// dialog is closed.
				if (dataArray[0].getCode() != 2) {
					// The pending count is set before any album-photo call is sent, so that every
					// reply has a count to lower.
					index = dataArray.length;
					albumArray = (AlbumPhotosModel[])responseObject;
					for(AlbumPhotosModel data : dataArray){
						getAlbumPhotos(data);
					}
				}else{
					closeProgressDialog();
				}
			}else{
				closeProgressDialog();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the analytics tracking that the tab taps reported events to.
		GA_Singleton.stopTrack(getActivity());
	}
}
