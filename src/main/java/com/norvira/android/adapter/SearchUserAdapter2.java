package com.norvira.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvira.android.R;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.Utils;
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.FriendsModel;

/**
 * Rows of FriendsModel built by NorviraBaseAdapter. This class only fills the photo and name of one
 * row.
 */
public class SearchUserAdapter2 extends NorviraBaseAdapter<FriendsModel> {

	SearchUserAdapter2 searchAdapter = this;
	
	private ImageLoader imageLoader;


	public SearchUserAdapter2(Context context, int resource) {
		super(context, resource);
		imageLoader = new ImageLoader(context, R.drawable.no_pic_avatar);
	}

	

		@Override
		public void setItemView(int position, View itemView) {

			ImageView image = (ImageView) itemView
					.findViewById(R.id.imgProfile);
			TextView txtName = (TextView) itemView.findViewById(R.id.txtName);
			
			FriendsModel u = getItem(position);
			
			// A null first name throws here, before the placeholder check.
			String firstName = u.getFirstName().toString();
			Log.d("SearchUser", "SearchUser" + firstName);
			// a first name of "empty" marks a placeholder row that stays blank
			if(!firstName.equals("empty")){
				
			// Image and name are set only for rows that are not placeholders.
			imageLoader.DisplayImage(
					Utils.getThumbnailImage(u.getProfileImage()), image,
					AttributeSet.Params.FLAG_ROUNDED_CORNER);
			
			txtName.setText(u.getFirstName() + " " + u.getLastName());
			
			
			}
		}
	


}
