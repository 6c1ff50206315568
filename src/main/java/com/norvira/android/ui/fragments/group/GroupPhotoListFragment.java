/*
 * Shows a user's photos in two tabs: a grid of latest photos and a list of albums, each album
 * filled with its own photos. onCreate picks the user id, and onCreateView builds the views and at
 * once requests the album list. Every web reply comes back through onCallComplete, which routes it
 * by its request code. An album reply starts one photo request per album, and the shared counter
 * index tracks how many are still due; when it reaches zero the album adapter is filled. Latest
 * photos are fetched only when their tab is opened with an empty grid, and tapping one opens the
 * detail screen using latestPhotoList.
 */
package com.norvira.android.ui.fragments.group;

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
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

public class GroupPhotoListFragment extends BaseFragment implements View.OnClickListener, WebServiceCallCompleteListener {

	/**
	 * Request codes given to the async adapter and handed back as type in onCallComplete, which
	 * uses them to tell the three replies apart.
	 */
	private static final int GET_ALBUM_PHOTOS_RESPONSE = 111;
	private static final int GET_NEW_PHOTOS_RESPONSE = 222;
	/**
	 * Sent as the "type" extra to the detail screen when a latest photo is opened.
	 */
	private static final int LATEST_PHOTO = 9;
	private static final int GET_ALBUM_RESPONSE = 333;
	Bundle bundle;
	int userId;
	/**
	 * True when the shown user is the same as the user id stored in preferences.
	 */
	boolean isDefaultUser;
	List<AlbumPhotosModel> listAlbums;
	GridPhotoAdapter gridPhotoAdapter;
	AlbumAdapter albumAdapter;
	AlbumPhotosModel[] albumPhotoArray;
	/**
	 * Albums from the last album reply; photo replies are attached to the matching entries, and
	 * the whole array is copied into listAlbums once every photo reply is in.
	 */
	AlbumPhotosModel[] albumArray;
	TextView txtLatestPhoto, txtAlbumPhoto;
	ImageView imgAddLeft, imgAddRight;
	LinearLayout leftBackground, rightBackground;
	// number of album photo requests still pending
	int index;

	GridPhotoAdapter gridLatestPhotoAdapter;
	List<AlbumPhotosModel> latestPhotoList;
	GridView gridLatestPhoto;

	ListView listview;
	
	LinearLayout btnNotification, btnStatus, btnMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isOperationFinished = true;
		bundle = getArguments();

		// Without arguments the fragment shows the stored user's own photos.
		if (bundle != null) {
			userId = bundle.getInt("UserId");
		} else {
			userId = PreferenceStore.getInstance().getUserId(getActivity());
		}
		
		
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
		rightBackground = (LinearLayout) rootView
				.findViewById(R.id.right_image);

		txtLatestPhoto = (TextView) rootView.findViewById(R.id.new_photo_id);
		txtLatestPhoto.setOnClickListener(this);
		txtAlbumPhoto = (TextView) rootView.findViewById(R.id.album_photo_id);
		txtAlbumPhoto.setOnClickListener(this);
		imgAddLeft	= (ImageView)rootView.findViewById(R.id.imgAddLeft);
		imgAddLeft.setOnClickListener(this);
		imgAddRight	= (ImageView)rootView.findViewById(R.id.imgAddRight);
		imgAddRight.setOnClickListener(this);
		
		listAlbums = new ArrayList<AlbumPhotosModel>();
		gridPhotoAdapter = new GridPhotoAdapter(getActivity(), R.layout.item);

		// The album adapter also gets userId, so it knows whose albums it lists.
		albumAdapter = new AlbumAdapter(getActivity(), R.layout.row_album_photo,userId);
		listview = (ListView) rootView.findViewById(R.id.listItems);
		listview.setAdapter(albumAdapter);

		gridLatestPhotoAdapter = new GridPhotoAdapter(getActivity(), R.layout.item);
		gridLatestPhoto = (GridView) rootView.findViewById(R.id.gridLatestPhoto);
		gridLatestPhoto.setAdapter(gridLatestPhotoAdapter);
		// Taps pass GET_NEW_PHOTOS_RESPONSE, the only type goToNextPage acts on.
		gridLatestPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				goToNextPage(position, GET_NEW_PHOTOS_RESPONSE);
			}
			
		});
		// The album tab loads first; the dialog getAlbum shows stays open until the last album
		// photo reply, a null reply or a code-2 album reply arrives.
		getAlbum();
		return rootView;
	}

	/**
	 * Posts the user id with paging values from prefs ("index" defaulting to 0, "offset" to 20);
	 * the reply arrives in onCallComplete as GET_ALBUM_RESPONSE. The host activity must implement
	 * WebServiceCheckTokenListener, or the cast throws ClassCastException.
	 */
	public void getAlbum() {
		AlbumPhotosModel userModel = new AlbumPhotosModel();
		userModel.setUserId(userId);
		userModel.setUserIndex(prefs.getInt("index", 0));
		userModel.setUserOffset(prefs.getInt("offset", 20));
		WebService<WsModel> getProfileCoverImageWs = new WebService<WsModel>(
				userModel, "https://www.photoapp.example/webapi/UserAlbums/GetAlbums",
				AlbumPhotosModel[].class, WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> getProfileCoverImageWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		getProfileCoverImageWsAdapter.getResponseArrayWithCheckTokenExpired(
				getProfileCoverImageWs, this, GET_ALBUM_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	/**
	 * Requests one album's photos by album id, with an offset defaulting to 50. It shows no dialog
	 * of its own, because getAlbum's dialog stays up until the counter reaches zero.
	 */
	private void getAlbumPhotos(AlbumPhotosModel data) {
		AlbumPhotosModel userModel = new AlbumPhotosModel();
		userModel.setId_(data.getAlbumId());
		userModel.setUserIndex(prefs.getInt("index", 0));
		userModel.setUserOffset(prefs.getInt("offset", 50));
		WebService<WsModel> getProfileCoverImageWs = new WebService<WsModel>(
				userModel, "https://www.photoapp.example/webapi/UserAlbums/GetAlbumPhotos",
				AlbumPhotosModel[].class, WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> getProfileCoverImageWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		getProfileCoverImageWsAdapter.getResponseArrayWithCheckTokenExpired(
				getProfileCoverImageWs, this, GET_ALBUM_PHOTOS_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());

	}

	/**
	 * Same paging defaults as getAlbum, but the reply comes back as GET_NEW_PHOTOS_RESPONSE and
	 * fills the grid.
	 */
	public void getLatestPhoto() {
		AlbumPhotosModel userModel = new AlbumPhotosModel();
		userModel.setUserId(userId);
		userModel.setUserIndex(prefs.getInt("index", 0));
		userModel.setUserOffset(prefs.getInt("offset", 20));
		WebService<WsModel> getLatestPhotoWs = new WebService<WsModel>(
				userModel, "https://www.photoapp.example/webapi/UserAlbums/GetLatestPhotos",
				AlbumPhotosModel[].class, WebService.TYPE_POST);
		AsyncWebServiceAdapter<WsModel> getLatestPhotoWsAdapter = new AsyncWebServiceAdapter<WsModel>();
		getLatestPhotoWsAdapter.getResponseArrayWithCheckTokenExpired(
				getLatestPhotoWs, this, GET_NEW_PHOTOS_RESPONSE,
				(WebServiceCheckTokenListener) getActivity());
		showProgressDialog(getString(R.string.loading_prog_dialog_msg));
	}

	@Override
	public void onClick(View v) {
		// Each tab swaps the highlight between the two bars, shows its own view and fetches only
		// if its adapter is empty, so switching back does not reload.
		if (v.getId() == R.id.new_photo_id) {
			leftBackground.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.background_bar_photo_collection));
			rightBackground.setBackgroundColor(getResources().getColor(
					R.color.content_color));
			txtLatestPhoto.setTextColor(getResources().getColor(R.color.black_color));
			txtAlbumPhoto.setTextColor(getResources().getColor(R.color.white_color));
			imgAddLeft.setImageDrawable(getResources().getDrawable(R.drawable.icon_plus_black));
			imgAddRight.setImageDrawable(getResources().getDrawable(R.drawable.icon_plus_white));
			
			gridLatestPhoto.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			if (gridLatestPhotoAdapter.isEmpty()) {
				getLatestPhoto();
			}

		} else if (v.getId() == R.id.album_photo_id) {
			leftBackground.setBackgroundColor(getResources().getColor(
					R.color.content_color));
			rightBackground.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.background_bar_photo_collection));
			txtLatestPhoto.setTextColor(getResources().getColor(R.color.white_color));
			txtAlbumPhoto.setTextColor(getResources().getColor(R.color.black_color));
			imgAddLeft.setImageDrawable(getResources().getDrawable(R.drawable.icon_plus_white));
			imgAddRight.setImageDrawable(getResources().getDrawable(R.drawable.icon_plus_black));
			
			gridLatestPhoto.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			if (albumAdapter.isEmpty()) {
				getAlbum();
			}
		}else if (v.getId() == R.id.imgAddRight) {
			// The add icons replace whatever is in content_frame; no back-stack entry is added
			// here.
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			
			GroupAddPhotoAlbum loginFragment = new GroupAddPhotoAlbum();
			transaction
					.replace(R.id.content_frame, loginFragment);
			transaction.commit();
		}else if (v.getId() == R.id.imgAddLeft) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			
			GroupAddNewPhotoFragment userNewPhotoFragment = new GroupAddNewPhotoFragment();
			transaction
					.replace(R.id.content_frame, userNewPhotoFragment);
			transaction.commit();
		}else if(v.getId()==R.id.btnNotification){
			startActivity(new Intent(getActivity(), NotificationActivity.class));
			

		}else if(v.getId()==R.id.btnStatus){
			startActivity(new Intent(getActivity(), StatusUpdateActivity.class));
			

		}else if(v.getId()==R.id.btnMsg){
			startActivity(new Intent(getActivity(), MessageActivity.class));
			
		}

	}

	private void goToNextPage(int position, int type) {

		// Only taps in the latest photo grid open the detail
		// screen. latestPhotoList must already be filled.
		if (type == GET_NEW_PHOTOS_RESPONSE) {
			Intent i = new Intent(getActivity(), UserDetailPhotoCollection.class);
			// position matches the grid because the grid adapter was filled from this same list in
			// onCallComplete.
			AlbumPhotosModel data = latestPhotoList.get(position);
			i.putExtra("type", LATEST_PHOTO);
			i.putExtra("data", data);
			i.putExtra("userId", userId);
			System.out.println("user id di photo collection : " + userId);
			startActivity(i);
		}

	}

	@Override
	public void onError(String message) {

	}

	@Override
	public void onCallComplete(Object result, int type) {
		if (type == GET_ALBUM_PHOTOS_RESPONSE) {
			if (result != null) {
				// The local array hides the field of the same name; only the local copy is used
				// below.
				AlbumPhotosModel[] albumPhotoArray = (AlbumPhotosModel[]) result;
				// When the first element's code is 2 or 3 the reply is attached to no album, but
				// it still counts down below.
				if (albumPhotoArray[0].getCode() != 2
						&& albumPhotoArray[0].getCode() != 3) {
					// Matches on the album id of the first photo; for albums with ids 5 and 8, a
					// reply whose photos carry album id 8 is stored on albumArray[1].
					for (int i = 0; i < albumArray.length; i++) {
						if (albumArray[i].getAlbumId() == albumPhotoArray[0]
								.getAlbumId()) {
							albumArray[i].setAlbumPhotos(albumPhotoArray);
							break;
						}
					}
				}
				index--;
			} else {
				closeProgressDialog();
				index--;
			}
			// A null photo response counts down too, so the album list is filled once every album
			// request has come back.
			if (index == 0) {
				// Example: three albums set index to 3, and only the third reply, bringing it to
				// 0, copies all three albums in order.
				for (AlbumPhotosModel album : albumArray) {
					listAlbums.add(album);
				}
				// The adapter is cleared first so it shows only this list rather than adding to an
				// earlier one.
				if (!albumAdapter.isEmpty()) {
					albumAdapter.clearObjects();
				}
				albumAdapter.addObjects(listAlbums);
				closeProgressDialog();
			}
		} else if (type == GET_NEW_PHOTOS_RESPONSE) {
			if (result != null) {
				AlbumPhotosModel[] latestPhotoArray = (AlbumPhotosModel[]) result;
				// A new list is made for each reply, so goToNextPage always reads the grid's
				// current contents.
				latestPhotoList = new ArrayList<AlbumPhotosModel>();

				if (latestPhotoArray[0].getCode() != 2
						&& latestPhotoArray[0].getCode() != 3) {
					for (AlbumPhotosModel latestPhoto : latestPhotoArray) {
						latestPhotoList.add(latestPhoto);
					}
				}

				// Clearing before adding keeps the grid from doubling when a new reply arrives.
				if (!gridLatestPhotoAdapter.isEmpty()) {
					gridLatestPhotoAdapter.clearObjects();
				}

				gridLatestPhotoAdapter.addObjects(latestPhotoList);
			}
			// Closed whether or not a result came, since this path shows the dialog in
			// getLatestPhoto.
			closeProgressDialog();

		} else if (type == GET_ALBUM_RESPONSE) {
			if (result == null) {
				closeProgressDialog();
			}
			if (result != null) {
				AlbumPhotosModel[] dataArray = (AlbumPhotosModel[]) result;
				// A first-element code of 2 ends loading with no photo requests; otherwise the
				// counter is set to the album count before any request is sent.
				if (dataArray[0].getCode() != 2) {
					index = dataArray.length;
					albumArray = (AlbumPhotosModel[]) result;
					for (AlbumPhotosModel album : dataArray) {
						// Each call adds one pending reply that later decrements index.
						getAlbumPhotos(album);
					}
				}else{
					closeProgressDialog();
				}
				
			}
			
		}

	}
}
