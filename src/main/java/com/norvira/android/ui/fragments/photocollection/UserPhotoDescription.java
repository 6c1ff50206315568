/*
 * Shows a photo description screen with location and time buttons. Each button swaps a map or
 * time-setting fragment into the inner userPhotoFragmentContainer, leaving the rest of the screen
 * in place.
 */
package com.norvira.android.ui.fragments.photocollection;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norvira.android.R;
import com.norvira.android.ui.basefragment.BaseFragment;

public class UserPhotoDescription extends BaseFragment implements View.OnClickListener {

	private Button locationButton,jamButton,addButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_user_photo_description, container, false);
				
		locationButton = (Button)rootView.findViewById(R.id.location_id);
		jamButton = (Button)rootView.findViewById(R.id.jam_id);
		
		locationButton.setOnClickListener(this);
		jamButton.setOnClickListener(this);
				
		return rootView;
	}

	@Override
	public void onClick(View v) {
		
		// Neither swap is added to the back stack, so Back does not return to the fragment shown
		// before the swap.
		if (v.getId() == R.id.location_id) {
			
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();     
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			UserPhotoMapFragment userPhotoMapFragment = new UserPhotoMapFragment();
			transaction.replace(R.id.userPhotoFragmentContainer, userPhotoMapFragment);
			transaction.commit();
			
		} else if (v.getId() == R.id.jam_id) {
			
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			UserPhotoSetTimeFragment userPhotoSetTimeFragment = new UserPhotoSetTimeFragment();
			transaction.replace(R.id.userPhotoFragmentContainer, userPhotoSetTimeFragment);
			transaction.commit();
			
		} else {
			// Taps on any other view only read the id and change nothing.
			v.getId();
		}

	}
	
}
