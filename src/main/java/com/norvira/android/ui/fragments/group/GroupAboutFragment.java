/*
 * Shows the current group's name, member count and description, read once in onCreate from
 * PreferenceStore and written into the inflated views in onCreateView. Values changed in the
 * preferences later appear only when the fragment is created again.
 */
package com.norvira.android.ui.fragments.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvira.android.R;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.ui.basefragment.BaseFragment;

public class GroupAboutFragment extends BaseFragment {
	private String title;
	private String description;
	private int memberCount;
	private EditText descriptionField;
	private Button countField;
	private TextView titleField;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Read in onCreate so onCreateView can fill the views without touching the preferences
		// again.
		this.title = PreferenceStore.getGroupName(getActivity()
				.getApplicationContext());
		this.description = PreferenceStore
				.getGroupDescription(getActivity().getApplicationContext());
		this.memberCount = PreferenceStore
				.getGroupMemberCount(getActivity().getApplicationContext());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.group_about_fragment, container,
				false);

		this.titleField = (TextView) view.findViewById(R.id.title_id);
		this.titleField.setText(this.title);

		this.countField = (Button) view.findViewById(R.id.button_1);
		// Renders the count followed by a label, e.g. memberCount 12 gives "12 Members".
		this.countField.setText((new StringBuilder(String.valueOf(String
				.valueOf(this.memberCount)))).append(" Members").toString());

		this.descriptionField = (EditText) view
				.findViewById(R.id.editText1);
		this.descriptionField.setText(this.description);

		return view;
	}

}
