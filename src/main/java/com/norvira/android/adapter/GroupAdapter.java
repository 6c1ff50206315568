/*
 * Binds groups into list rows, each showing a rounded thumbnail of the group's profile image and
 * the group name.
 */
package com.norvira.android.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvira.android.R;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.Utils;
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.GroupModel;

public class GroupAdapter extends NorviraBaseAdapter<GroupModel> implements View.OnClickListener {

    ImageLoader imageLoader;
    Context context;
    Fragment fragment;

    public GroupAdapter(Context context, int resourceId) {
        super(context, resourceId);
        this.context = context;
        imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
    }

    /**
     * Keeps the fragment and also passes it on to NorviraBaseAdapter.
     */
    public GroupAdapter(Context context, Fragment fragment, int resourceId) {
        super(context, fragment, resourceId);
        this.context = context;
        this.fragment = fragment;
        imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
    }

    @Override
    public void onClick(View v) {
    }
    
    /**
     * Looks up the icon, title and count views; for a non-null group only the icon and title are
     * filled.
     */
    @Override
    public void setItemView(int position, View itemView) {
        
        ImageView profilePhoto = (ImageView) itemView.findViewById(R.id.row_icon);
        TextView title = (TextView) itemView.findViewById(R.id.row_title);
        TextView count = (TextView) itemView.findViewById(R.id.notificationCount);
        GroupModel group = getItem(position);
        if (group != null) {
            imageLoader.DisplayImage(Utils.getThumbnailImage(group.getProfileImage()), profilePhoto, AttributeSet.Params.FLAG_ROUNDED_CORNER);
            title.setText(group.getGroupName());
        }
    }
}
