/*
 * Builds each row of the side menu from the Options at its position, inflating the layout given to
 * the constructor or reusing a recycled row.
 */
package com.norvira.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvira.android.R;
import com.norvira.android.models.Options;

import java.util.List;

/**
 * The side menu's rows: icon and label.
 */
public class FeedsOptionAdapter extends ArrayAdapter<Options> {

	private LayoutInflater inflater;
	/**
	 * The row layout; it must contain imgOption and txtOption, which getView looks up.
	 */
	private int resource;

	public FeedsOptionAdapter(Context context, int textViewResourceId,
			List<Options> optionsList) {
		super(context, textViewResourceId, optionsList);
		this.resource = textViewResourceId;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already has the layout and only gets a new icon and label; attaching to
		// the parent is left to the list, hence false.
		if (convertView == null) {
			convertView = inflater.inflate(resource, parent, false);
		}
		Options option = getItem(position);
		((ImageView) convertView.findViewById(R.id.imgOption)).setImageResource(option.getIcon());
		((TextView) convertView.findViewById(R.id.txtOption)).setText(option.getLabel());
		return convertView;
	}
}
