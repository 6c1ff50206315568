/*
 * Abstract list adapter over an internal ArrayList. Subclasses implement setItemView, and getView
 * inflates a new row from layoutResourceId on every call and passes it to setItemView. The add,
 * clear and delete methods change the list and then call notifyDataSetChanged so the attached list
 * redraws.
 */
package com.norvira.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Like NorviraBaseAdapter without the load-more row. The count equals the item count, and every row
 * uses layoutResourceId.
 */
public abstract class ModelAdapter<E> extends BaseAdapter {

	protected int layoutResourceId; // Item View layout resource id
	protected Context context;
	protected List<E> objects; // Item View Model list
	protected LayoutInflater layoutInflater;

	public ModelAdapter(Context context, int layoutResourceId) {
		super();
		this.context = context;
		objects = new ArrayList<E>();
		this.layoutResourceId = layoutResourceId;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public E getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id names a slot and not an item; after an insert or
		// delete, the same id refers to a different item.
		return position;
	}

	/**
	 * Add list of items.
	 */
	public void addObjects(List<E> items) {
		// A null list adds nothing but still triggers a refresh.
		if (items != null) {
			objects.addAll(items);
		}

		notifyDataSetChanged();
	}

	/**
	 * Add single item.
	 */
	public void addObject(int location, E item) {
		// location must lie between 0 and the current size, or ArrayList throws
		// IndexOutOfBoundsException.
		objects.add(location, item);
		notifyDataSetChanged();
	}

	public void clearObjects() {
		objects.clear();
		notifyDataSetChanged();
	}

	public void deleteObject(E item) {
		// Removes the first element equal to item by equals(). If none matches, the list stays the
		// same but views are still refreshed.
		objects.remove(item);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;

		// convertView is ignored, so every call builds a new view. Because there is no parent
		// root, the layout root's layout_ attributes have nothing to apply against.
		view = layoutInflater.inflate(layoutResourceId, null);
		setItemView(position, view);

		return view;
	}

	public abstract void setItemView(int position, View view);

}
