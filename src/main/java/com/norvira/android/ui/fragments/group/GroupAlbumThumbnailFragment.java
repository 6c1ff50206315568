/*
 * Shows the photos of every album of a group in one grid. getAlbum fetches the group's album list,
 * and onCallComplete then sends a separate photo request for each album. Each photo response
 * appends to photoList and newListAlbum and rebuilds the grid adapter over everything gathered so
 * far. Tapping a cell opens the detail activity with the photo at that position.
 */
package com.norvira.android.ui.fragments.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norvira.android.R;
import com.norvira.android.activities.UserDetailPhotoCollection;
import com.norvira.android.adapter.PhotoCollectionAdapter;
import com.norvira.android.models.AlbumPhotosModel;
import com.norvira.android.models.GroupModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

public class GroupAlbumThumbnailFragment extends BaseFragment implements
	WebServiceCallCompleteListener {
    /**
     * Tags that tell the album-list response from a photo response in onCallComplete.
     */
    private static final int GET_ALBUM_PHOTOS_RESPONSE = 112;
    private static final int GET_ALBUM_RESPONSE = 113;
    /**
     * Sent as the "type" extra to the detail activity.
     */
    private static final int LATEST_PHOTO = 9;
    private List<AlbumPhotosModel> photoList;
    private PhotoCollectionAdapter listAdapter;
    private GridView gridView;
    /**
     * Receives the same items in the same order as photoList, the adapter's list, so a grid
     * position indexes it directly.
     */
    private List<AlbumPhotosModel> newListAlbum;
    /**
     * Set in onDestroy; photo responses that arrive afterwards skip touching the grid.
     */
    private boolean status = false;
    private int groupUserId;

    public GroupAlbumThumbnailFragment() {
    }

    /**
     * The id is also stored in the arguments bundle, since onCreateView reads it only from there.
     */
    public GroupAlbumThumbnailFragment(int groupUserId) {
	super();
	this.groupUserId = groupUserId;
	Bundle args = new Bundle();
	args.putInt("groupUserId", groupUserId);
	setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	View view = inflater.inflate(R.layout.fragment_group_album_thumbnail,
		container, false);
	gridView = (GridView) view.findViewById(R.id.grid_view);

	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View v, int position,
		    long id) {
		goToNextPage(position);
	    }
	});

	// Read back from the arguments, which a fragment restored after a rotation keeps.
	groupUserId = getArguments().getInt("groupUserId");
	getAlbum(groupUserId);
	return view;
    }

    public void getAlbum(int groupUserId) {
	GroupModel groupModel = new GroupModel();
	groupModel.setUserId(groupUserId);
	// The paging index comes from the inherited prefs under "index" (0 if absent), and a fixed
	// offset of 100 is sent with it.
	groupModel.setIndex(prefs.getInt("index", 0));
	groupModel.setOffset(100);

	WebService<WsModel> getProfileCoverImageWs = new WebService<WsModel>(
		groupModel,
		"https://www.datingsite.example/webapi/UserAlbums/GetAlbums",
		GroupModel[].class, WebService.TYPE_POST);
	AsyncWebServiceAdapter<WsModel> getProfileCoverImageWsAdapter = new AsyncWebServiceAdapter<WsModel>();
	getProfileCoverImageWsAdapter.getResponseArrayWithCheckTokenExpired(
		getProfileCoverImageWs, this, GET_ALBUM_RESPONSE,
		(WebServiceCheckTokenListener) getActivity());
	showProgressDialog(getString(R.string.loading_prog_dialog_msg));
    }

    /**
     * One request per album. Each reply is handled on its own, so the grid order follows the order
     * in which the replies arrive.
     */
    private void getAlbumPhotos(GroupModel data) {
	GroupModel groupModel = new GroupModel();
	groupModel.setId_(data.getAlbumId());
	groupModel.setIndex(prefs.getInt("index", 0));
	groupModel.setOffset(100);

	WebService<WsModel> getProfileCoverImageWs = new WebService<WsModel>(
		groupModel,
		"https://www.datingsite.example/webapi/UserAlbums/GetAlbumPhotos",
		AlbumPhotosModel[].class, WebService.TYPE_POST);
	AsyncWebServiceAdapter<WsModel> getProfileCoverImageWsAdapter = new AsyncWebServiceAdapter<WsModel>();
	getProfileCoverImageWsAdapter.getResponseArrayWithCheckTokenExpired(
		getProfileCoverImageWs, this, GET_ALBUM_PHOTOS_RESPONSE,
		(WebServiceCheckTokenListener) getActivity());
    }

    private void goToNextPage(int position) {
	Intent intent = new Intent(getActivity(),
		UserDetailPhotoCollection.class);
	// Valid because newListAlbum mirrors the adapter's photoList item for item.
	AlbumPhotosModel data = newListAlbum.get(position);
	intent.putExtra("type", LATEST_PHOTO);
	intent.putExtra("data", data);
	startActivity(intent);
    }

    @Override
    public void onCallComplete(Object result, int type) {
	if (type == GET_ALBUM_RESPONSE) {
	    closeProgressDialog();
	    GroupModel[] dataArray = (GroupModel[]) result;
	    // The photos of all the albums are gathered here, one response after another.
	    newListAlbum = new ArrayList<AlbumPhotosModel>();
	    photoList = new ArrayList<AlbumPhotosModel>();
	    if (dataArray != null) {
		// request the photos of every album of the group
		for (GroupModel data : dataArray) {
		    getAlbumPhotos(data);
		}
	    }
	} else if (type == GET_ALBUM_PHOTOS_RESPONSE) {
	    AlbumPhotosModel[] photoArray;
	    if (result != null) {
		photoArray = (AlbumPhotosModel[]) result;
		for (AlbumPhotosModel photo : photoArray) {
		    photoList.add(photo);
		    newListAlbum.add(photo);
		}
	    }

	    // skip the view update once the fragment has been destroyed
	    if (!status) {
		// A new adapter is built over the whole list on every photo reply. For example, albums
		// with 3 and 2 photos show a grid of 3 cells, then 5.
		listAdapter = new PhotoCollectionAdapter(getActivity(),
			R.layout.item2, photoList, 250, 250);
		gridView.setAdapter(listAdapter);
	    }
	    closeProgressDialog();
	}
    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onDestroy() {
	// Set before super.onDestroy, so any photo reply delivered afterwards sees it.
	status = true;
	super.onDestroy();
    }

}
