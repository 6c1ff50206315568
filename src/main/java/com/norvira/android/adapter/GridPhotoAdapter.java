/*
 * Fills grid cells with photo thumbnails drawn without rounded corners.
 */
package com.norvira.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.norvira.android.R;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.Utils;
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.AlbumPhotosModel;

public class GridPhotoAdapter extends ModelAdapter<AlbumPhotosModel> {

    ImageLoader imageLoader;

    public GridPhotoAdapter(Context context, int resourceId) {
        super(context, resourceId);
        imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
    }

    /**
     * A cell loads an image only when the model and its getImage() are non-null; the thumbnail
     * itself comes from getRealImage() through Utils.getThumbnailImage.
     */
    @Override
    public void setItemView(int position, View itemView) {
        ImageView img = (ImageView) itemView.findViewById(R.id.image);
        AlbumPhotosModel album = getItem(position);
        if (album != null && album.getImage() != null)
            imageLoader.DisplayImage(Utils.getThumbnailImage(album.getRealImage()), img, AttributeSet.Params.FLAG_NO_ROUNDED_CORNER);
    }
}
