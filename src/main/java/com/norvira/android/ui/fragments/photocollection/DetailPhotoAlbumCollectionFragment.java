/*
 * Shows one album's photos in a grid and opens a detail screen for a tapped photo.
 * setAlbumPhotoData must run before the fragment is created, because onCreate reads the album and
 * owner id back from the arguments. onCreateView copies the album into photoList and feeds it to
 * the grid adapter. A tapped cell passes its position to goToNextPage, which looks the photo up in
 * photoList. Three header buttons open the notification, status and message screens.
 */
package com.norvira.android.ui.fragments.photocollection;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.norvira.android.R;
import com.norvira.android.activities.MessageActivity;
import com.norvira.android.activities.NotificationActivity;
import com.norvira.android.activities.StatusUpdateActivity;
import com.norvira.android.activities.UserDetailPhotoCollection;
import com.norvira.android.adapter.GridPhotoAdapter;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.models.AlbumPhotosModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.WebServiceCallCompleteListener;

import java.util.ArrayList;
import java.util.List;

public class DetailPhotoAlbumCollectionFragment extends BaseFragment implements View.OnClickListener,
        WebServiceCallCompleteListener {

    
    LinearLayout    btnNotification;

    LinearLayout 	btnStatus;
    
    LinearLayout 	btnMsg;
    
    GridPhotoAdapter gridPhotoAdapter;

    GridView        gridPhotos;

    List<AlbumPhotosModel> photoList;

    /**
     * Album from the arguments; photoList is built from it in the same order.
     */
    AlbumPhotosModel[] albumPhotoArray;

    // true when the album belongs to the logged-in user
    boolean isDefaultUser;

    int userId;
    
    int index;
    
    GridPhotoAdapter gridPhotosAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read back from the arguments, which a fragment restored after a rotation keeps.
        albumPhotoArray = (AlbumPhotosModel[]) getArguments().getSerializable("album");
        userId = getArguments().getInt("userId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_user_album_photo_collection, container, false);

        // isDefaultUser is recomputed on every view creation by comparing the album owner with the
        // stored logged-in user id.
        if (this.userId == PreferenceStore.getInstance().getUserId(getActivity())) {
            isDefaultUser = true;
        } else {
            isDefaultUser = false;
        }

        btnNotification = (LinearLayout) view.findViewById(R.id.btnNotification);
        btnNotification.setOnClickListener(this);
        
        btnStatus = (LinearLayout) view.findViewById(R.id.btnStatus);
        btnStatus.setOnClickListener(this);
        
        btnMsg = (LinearLayout) view.findViewById(R.id.btnMsg);
        btnMsg.setOnClickListener(this);
        
        photoList = new ArrayList<AlbumPhotosModel>();
        
        // Copied in array order, so a grid position is also an index into photoList.
        for (AlbumPhotosModel album : this.albumPhotoArray) {
            photoList.add(album);
        }

        gridPhotoAdapter = new GridPhotoAdapter(getActivity(), R.layout.item);
        gridPhotos = (GridView) view.findViewById(R.id.gridPhoto);
        gridPhotos.setAdapter(gridPhotoAdapter);
        // The adapter is attached before its data is added.
        gridPhotoAdapter.addObjects(photoList);

        gridPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goToNextPage(position);
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_photo_id || v.getId() == R.id.album_photo_id || v.getId() == R.id.imgAddRight
                || v.getId() == R.id.imgAddLeft) {

        } else if (v.getId() == R.id.btnNotification) {
        	Intent intent = new Intent(getActivity(), NotificationActivity.class);
        	startActivity(intent);
		} else if (v.getId() == R.id.btnStatus) {
			Intent intent = new Intent(getActivity(), StatusUpdateActivity.class);
        	startActivity(intent);
		} else if (v.getId() == R.id.btnMsg) {
			Intent intent = new Intent(getActivity(), MessageActivity.class);
        	startActivity(intent);
		}
    }

    @Override
    public void onCallComplete(Object result, int serviceCallerId) {
        
    }

    @Override
    public void onError(String errorMessage) {
        
    }

    /**
     * Must be called before the fragment is added: it keeps both values in the arguments, which
     * onCreate reads.
     */
    public void setAlbumPhotoData(AlbumPhotosModel[] album, int userId) {
        // onCreate overwrites these fields from the arguments, so the Bundle is what actually
        // carries the data.
        this.albumPhotoArray = album;
        this.userId = userId;
        Bundle args = new Bundle();
        args.putSerializable("album", album);
        args.putInt("userId", userId);
        setArguments(args);
    }
    
    private void goToNextPage(int position) {
    	
    	Intent intent = new Intent(getActivity(), UserDetailPhotoCollection.class);
    	// The position comes from the grid click, and it indexes photoList because the adapter was
    	// filled from that list.
    	AlbumPhotosModel data = photoList.get(position);
    	intent.putExtra("data", data);
    	intent.putExtra("userId", userId);
    	// Sent 1-based: tapping the first cell (position 0) sends 1.
    	intent.putExtra("position", position + 1);
    	System.out.println("user id di photo collection : " + userId);
    	startActivity(intent);
    }
}
