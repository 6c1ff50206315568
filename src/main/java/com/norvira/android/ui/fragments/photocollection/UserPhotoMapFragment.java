package com.norvira.android.ui.fragments.photocollection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvira.android.R;
import com.norvira.android.ui.basefragment.BaseFragment;

/**
 * The photo's place, opened by UserPhotoDescription's location button into
 * userPhotoFragmentContainer. Nothing is passed in or read back.
 */
public class UserPhotoMapFragment extends BaseFragment {

	public UserPhotoMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user_photo_map, container, false);
	}
}
