/*
 * Shows a list of photo albums, each row holding a label with the photo count, the album name, the
 * creation date and a grid of the album's photos in reverse order. Tapping the name opens the
 * album's detail fragment, and tapping a photo starts the photo viewer activity with that photo.
 * Grid heights derive from half the screen width, which is measured once in the constructor.
 */
package com.norvira.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvira.android.R;
import com.norvira.android.activities.UserDetailPhotoCollection;
import com.norvira.android.models.AlbumPhotosModel;
import com.norvira.android.ui.fragments.photocollection.DetailPhotoAlbumCollectionFragment;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends ModelAdapter<AlbumPhotosModel> {

	LinearLayout.LayoutParams params;
	Context context;
	int userId;
	int height;

	public AlbumAdapter(Context context, int textViewResourceId, int userId) {
		super(context, textViewResourceId);
		this.context = context;
		this.userId = userId;
		// The context must be an Activity or this cast fails. Half the screen width becomes the
		// height of one grid row, so a 1080-pixel-wide screen gives 540.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay(); 
		int width = display.getWidth(); 
		this.height = width/2; 

	}

	@Override
	public void setItemView(int position, View currentView) {

		TextView txtCount = (TextView) currentView.findViewById(R.id.txtCount);
		TextView txtAlbumName = (TextView) currentView.findViewById(R.id.txtAlbumName);
		TextView txtDate = (TextView) currentView.findViewById(R.id.txtDate);
		GridView gridPhotos = (GridView) currentView.findViewById(R.id.gridPhotos);

		// A new grid adapter is made on every binding, so a row reused for another album starts
		// with an empty grid.
		final GridPhotoAdapter gridPhotoAdapter = new GridPhotoAdapter(context, R.layout.item);
		gridPhotos.setAdapter(gridPhotoAdapter);

		final AlbumPhotosModel album = getItem(position);

		if (album != null) { 

			txtCount.setText(String.valueOf(album.getImageCount())+" foto");
			txtAlbumName.setText(album.getName());
			if (album.getCreateDate() != null) {
				// Only the text before the first "T" is kept, so an ISO-style timestamp shows just
				// its date part, and a value without "T" shows whole.
				txtDate.setText(album.getCreateDate().split("T")[0]);
			} else {
				txtDate.setText("");
			}

			// An album with a null or empty photo array gets no click handlers and no set grid
			// height, and its grid adapter stays empty.
			if (album.getAlbumPhotos() != null && album.getAlbumPhotos().length != 0) { 

				txtAlbumName.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The context must be a FragmentActivity. The detail fragment replaces
						// whatever is in content_frame and goes on the back stack, so Back returns
						// to this list.
						FragmentTransaction transaction =  ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
						DetailPhotoAlbumCollectionFragment fragment = new DetailPhotoAlbumCollectionFragment();
						fragment.setAlbumPhotoData(album.getAlbumPhotos(), userId);
						transaction.replace(R.id.content_frame, fragment);
						transaction.addToBackStack(null);
						transaction.commit();	
					}
				});
				// photos are shown newest first, so the album array is walked backwards
				List<AlbumPhotosModel> listAlbumPhotos = new ArrayList<AlbumPhotosModel>();
				// index starts one past the last element and drops by one per pass. With 3 photos
				// the list receives elements 2, 1, 0, and the index-1 guard holds on every pass.
				int index = album.getAlbumPhotos().length;
				for(int i = 0; i<  album.getAlbumPhotos().length; i++) {
					if ((index-1)>-1)
						listAlbumPhotos.add(album.getAlbumPhotos()[index-1]);
					index--;
				}
				gridPhotoAdapter.addObjects(listAlbumPhotos);
				gridPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// This position is in the reversed list, so position 0 is the album's last
						// photo. The activity receives it as position+1, counting from one.
						AlbumPhotosModel data = gridPhotoAdapter.getItem(position); 
						if (data != null) {
							Intent intent = new Intent(context, UserDetailPhotoCollection.class);
							intent.putExtra("data", data);
							intent.putExtra("userId", userId);
							intent.putExtra("position", position+1);
							context.startActivity(intent);
						}
					}
				});

				// More than two photos doubles the grid height. With a 540 row height, three or
				// more photos give 1080 pixels, and one or two give 540.
				int factor = 1;
				if(album.getAlbumPhotos().length>2) {
					factor = 2;
				}

				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height*factor);
				gridPhotos.setLayoutParams(params);

			}
		}
	}
}
