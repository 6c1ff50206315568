package com.norvira.android.ui.fragments.photocollection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.norvira.android.R;
import com.norvira.android.ui.basefragment.BaseFragment;

/**
 * The photo's time of day, opened by UserPhotoDescription's time button into
 * userPhotoFragmentContainer. Nothing is passed in or read back.
 */
public class UserPhotoSetTimeFragment extends BaseFragment {

	public UserPhotoSetTimeFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_user_photo_set_time, container, false);
		TimePicker timePicker = (TimePicker) rootView.findViewById(R.id.timePickerPhoto);
		timePicker.setIs24HourView(true);
		return rootView;
	}
}
