package com.norvira.android.ui.fragments.feeds;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.norvira.android.R;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.Utils;
import com.norvira.android.helpers.image.ImageHelper;
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.ProfileImageModel;
import com.norvira.android.ui.basefragment.BaseFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * First step of composing a status: the text, a photo from the gallery and the tagged friends.
 * Friends are picked in StatusUpdateSelectFriendsFragment; the check button goes on to
 * StatusUpdateSettingFragment, where the privacy is chosen and the status is posted. Both come
 * back here with the same arguments bundle, which carries "Status update", "Type", "Pic",
 * "With Friends", "Selected Friends User Id" and "Privacy Id". The photo itself travels by
 * setImage.
 */
public class StatusUpdateFragment extends BaseFragment implements View.OnClickListener {

	private static final int PICK_PHOTO_REQUEST = 1;
	private static final int PIC_DESIRED_SIZE = 600;
	/**
	 * "Type" of a status with a photo; one without is "Text".
	 */
	private static final String TYPE_PHOTO = "Photo";

	TextView			txtTitle;
	ImageView 			rightMenuButton;

	ImageView			imgAvatar;
	EditText			txtStatusUpdate;
	TextView			txtWithFriends;
	ImageView			img;
	LinearLayout		btnPhoto;
	LinearLayout		btnTagFriends;

	Bitmap image;

	Bundle bundle;

	ProfileImageModel profileImage;

	ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		imageLoader = new ImageLoader(getActivity(), R.drawable.no_pic_avatar);

		// No arguments on the first entry from StatusUpdateActivity.
		bundle = getArguments();
		if (bundle == null) {
			bundle = new Bundle();
		}
		// Without a photo the status is text only, whatever an earlier step stored.
		if (image == null) {
			bundle.putString("Type", "Text");
			bundle.putString("Pic", "");
		}
		// StatusUpdateSettingFragment reads "With Friends" without a default.
		bundle.putString("With Friends", bundle.getString("With Friends", ""));

		// The current avatar is the last stored profile image, as in the options menu.
		List<ProfileImageModel> listProfileImage = PreferenceStore.getInstance().getListProfileImage();
		if (listProfileImage != null && listProfileImage.size() > 0) {
			profileImage = listProfileImage.get(listProfileImage.size() - 1);
		}

		// Action bar
		getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSherlockActivity().getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSherlockActivity().getSupportActionBar().setCustomView(R.layout.top_bar_sub_layout);
		getSherlockActivity().getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		// Action bar title
		txtTitle 				= (TextView) getSherlockActivity().findViewById(R.id.txtTitle);
		txtTitle.setText(getString(R.string.lbl_status_header));

		// Right menu button in top bar: on to the privacy step
		rightMenuButton 		= (ImageView) getSherlockActivity().findViewById(R.id.rightMenu);
		rightMenuButton.setImageResource(R.drawable.icon_ok_on_header);
		rightMenuButton.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_status_update, container, false);

		imgAvatar		    = (ImageView) view.findViewById(R.id.imgAvatar);
		if (profileImage != null) {
			imageLoader.DisplayImage(Utils.getThumbnailImage(profileImage.getImage()), imgAvatar, AttributeSet.Params.FLAG_ROUNDED_CORNER);
		}

		txtStatusUpdate 	= (EditText) view.findViewById(R.id.txtStatusUpdates);
		txtStatusUpdate.setText(bundle.getString("Status update", ""));

		txtWithFriends      = (TextView) view.findViewById(R.id.txtWithFriends);
		txtWithFriends.setText(bundle.getString("With Friends"));

		img 				= (ImageView) view.findViewById(R.id.img);
		img.setImageBitmap(image);

		btnPhoto = (LinearLayout) view.findViewById(R.id.btnPhoto);
		btnPhoto.setOnClickListener(this);

		btnTagFriends = (LinearLayout) view.findViewById(R.id.btnTagFriends);
		btnTagFriends.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btnPhoto:
				// Intent for gallery
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_PHOTO_REQUEST);
				break;
			case R.id.btnTagFriends:
				StatusUpdateSelectFriendsFragment selectFriendsFragment = new StatusUpdateSelectFriendsFragment();
				selectFriendsFragment.setImage(image);
				goToStep(selectFriendsFragment);
				break;
			case R.id.rightMenu:
				StatusUpdateSettingFragment settingFragment = new StatusUpdateSettingFragment();
				settingFragment.setImage(image);
				settingFragment.setProfileImage(profileImage);
				goToStep(settingFragment);
				break;
			default:
				break;
		}
	}

	/**
	 * Stores the text in the shared bundle and replaces this screen with the given step, which
	 * comes back to a new StatusUpdateFragment with the same bundle.
	 */
	private void goToStep(BaseFragment step) {
		bundle.putString("Status update", txtStatusUpdate.getText().toString());

		step.setArguments(bundle);
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragmentContainer, step);
		ft.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == PICK_PHOTO_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
			Uri selectedImageUri = data.getData();
			try {
				// Decoded and turned upright as the photo uploads do, then sent as a quality 70
				// JPEG in one line of Base64.
				Bitmap picture = ImageHelper.decodeUri(getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
				image = ImageHelper.getRotateBitmap(picture, ImageHelper.getRotateAngle(getActivity(), selectedImageUri));

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				image.compress(Bitmap.CompressFormat.JPEG, 70, baos);
				bundle.putString("Pic", Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP));
				bundle.putString("Type", TYPE_PHOTO);
				baos.close();

				img.setImageBitmap(image);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The photo picked in an earlier step, or null. Set before the fragment is added.
	 */
	public void setImage(Bitmap image) {
		this.image = image;
	}

}
