/*
 * Abstract base for paged lists that ends the list with one extra load-more row while more pages
 * may exist. Callers add each fetched page through addObjects. A page of at least 10 items keeps
 * canLoadMore true; a shorter page turns it off and the trailing row disappears. getCount,
 * getItemViewType and getView all read canLoadMore: the last slot uses the load-more layout, and
 * every other slot is inflated from layoutResourceId and handed to the subclass's setItemView.
 */
package com.norvira.android.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvira.android.R;

import java.util.ArrayList;
import java.util.List;

public abstract class NorviraBaseAdapter<E> extends BaseAdapter {

	private final int ITEM_TYPE = 0;
	private final int LOAD_MORE_TYPE = 1;
	private final int MAX_COUNT_TYPE = 2;

	protected int layoutResourceId; // Item View layout resource id
	protected int loadMoreLayoutResourceId = R.layout.load_more_item_layout;
	protected Context context;
	protected List<E> objects; // Item View Model list
	protected boolean canLoadMore; // LoadMore enabled, others will be
									// disabled(it mean end listing)
	protected LayoutInflater layoutInflater;
	protected Fragment fragment;

	public NorviraBaseAdapter(Context context, int layoutResourceId) {
		super();

		this.context = context;
		objects = new ArrayList<E>();
		this.layoutResourceId = layoutResourceId;
		// It starts true, so an empty adapter has count 1 and shows only the load-more row until
		// the first page arrives.
		this.canLoadMore = true;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public NorviraBaseAdapter(Context context, Fragment fragment,
			int layoutResourceId) {
		super();
		this.fragment = fragment;
		this.context = context;
		objects = new ArrayList<E>();
		this.layoutResourceId = layoutResourceId;
		this.canLoadMore = true;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		int totalCount = objects.size();

		// For example, 20 items with canLoadMore true give 21 rows, and position 20 is the
		// load-more row.
		if (canLoadMore) {
			totalCount++; // LOAD_MORE_TYPE
		}

		return totalCount;
	}

	@Override
	public E getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// getItemViewType returns only ITEM_TYPE or LOAD_MORE_TYPE, so two types cover every row.
		return 2; // Return a count of the number of item and load more type,
					// these must start at 0.
	}

	@Override
	public int getItemViewType(int position) {
		// Only the extra last slot is load-more. With canLoadMore false, every position, including
		// the last, is an item.
		if (position == (getCount() - 1) && canLoadMore) {
			return LOAD_MORE_TYPE;
		}

		return ITEM_TYPE;
	}

	/**
	 * Add list of items.
	 */
	public void addObjects(List<E> items) {
		// A null page leaves canLoadMore unchanged. Pages of 10, 10 and then 4 items give counts
		// 11, 21 and then 24, with no trailing row after the third page.
		if (items != null) {
			objects.addAll(items);
			// a page of fewer than 10 items means the end of the listing
			canLoadMore = (items.size() >= 10) ? true : false;
		}

		notifyDataSetChanged();
	}

	/**
	 * Add single item.
	 */
	public void addObject(int location, E item) {
		// Inserting does not change canLoadMore.
		objects.add(location, item);
		notifyDataSetChanged();
	}

	public void clearObjects() {
		// canLoadMore keeps its value, so a cleared list that had reached its end shows no
		// load-more row until a page of 10 or more arrives.
		objects.clear();
		notifyDataSetChanged();
	}

	public void deleteObject(E item) {
		objects.remove(item);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;

		// convertView is never reused, so every row is inflated anew and no state carries over
		// between positions.
		int type = getItemViewType(position);

		if (type == LOAD_MORE_TYPE) {
			// The load-more row never goes through setItemView, so subclasses only receive item
			// positions.
			view = layoutInflater.inflate(loadMoreLayoutResourceId, null);
		} else {
			view = layoutInflater.inflate(layoutResourceId, null);
			setItemView(position, view);
		}

		return view;
	}

	public abstract void setItemView(int position, View view);

	/**
	 * Only views inflated after this call use the new layout.
	 */
	public void setLoadMoreLayoutResourceId(int loadMoreLayoutResourceId) {
		this.loadMoreLayoutResourceId = loadMoreLayoutResourceId;
	}

	/**
	 * Returns whether the last added page had at least 10 items, and true before any page is
	 * added.
	 */
	public boolean canLoadMore() {
		return canLoadMore;
	}

}
