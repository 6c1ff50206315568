package com.norvira.android.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter over the interest names. It shows the caller's own list, so entries the caller
 * adds to that list appear after notifyDataSetChanged.
 */
public class InterestAdapter<T> extends ArrayAdapter<T> {

	public InterestAdapter(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
	}
}
