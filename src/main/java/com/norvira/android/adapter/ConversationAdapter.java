/*
 * Binds chat messages into the left or right row layout that ConversationBaseAdapter picks for
 * each message. A row shows the sender's rounded thumbnail, the message text and its time.
 */
package com.norvira.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvira.android.R;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.DateConversion;
import com.norvira.android.helpers.Utils;
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.MessagesModel;

public class ConversationAdapter extends ConversationBaseAdapter<MessagesModel> {
	ImageLoader imageLoader;

	public ConversationAdapter(Context context) { 
		super(context);
		imageLoader=new ImageLoader(context, R.drawable.no_pic_avatar);
	}

	@Override
	public void setItemView(int position, View currentView) {

		String imagePath;

		ImageView profilePhoto = (ImageView) currentView.findViewById(R.id.imgProfilePhoto);
		TextView txtMessage = (TextView) currentView.findViewById(R.id.txtMessage);
		TextView tglbuat = (TextView) currentView.findViewById(R.id.tglbuat);

		MessagesModel data = getItem(position);
		// A null message leaves the freshly inflated row with the layout's default content.
		if (data != null) {
			imagePath = Utils.getThumbnailImage(data.getSenderImage());

			imageLoader.DisplayImage(imagePath, profilePhoto, AttributeSet.Params.FLAG_ROUNDED_CORNER);

			txtMessage.setText(data.getMessage());
			// Same input pattern as the comments list, but the display pattern has no dash. A null
			// result falls back to the raw timepassed text.
			String date = DateConversion.isValid(data.getTimepassed(), "MMM dd yyyy hh:mma", "MMM dd HH:mm");
			tglbuat.setText(date == null ? data.getTimepassed() : date);
		}

	}

}
