// Stand-in for the CWAC EndlessAdapter library (com.commonsware.cwac.endless), written for this
// project: only the members the app calls or overrides are here.
package com.commonsware.cwac.endless;

import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Wraps a ListAdapter and adds one pending row at the end. When the pending row is shown,
 * cacheInBackground runs on a background thread, then appendCachedData on the main thread. While
 * cacheInBackground returns true the pending row stays (and loads again when shown); once it
 * returns false (or throws) the pending row goes away.
 */
public abstract class EndlessAdapter extends BaseAdapter {

    private final ListAdapter wrapped;
    private View pendingView;
    private boolean keepOnAppending = true;
    private boolean loading;

    public EndlessAdapter(ListAdapter wrapped) {
        this.wrapped = wrapped;
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /** The row shown while the next data loads. */
    protected abstract View getPendingView(ViewGroup parent);

    /** Loads more data off the main thread; returns whether there may be more after it. */
    protected abstract boolean cacheInBackground() throws Exception;

    /** Adds the data loaded by cacheInBackground to the wrapped adapter, on the main thread. */
    protected abstract void appendCachedData();

    private boolean isPendingPosition(int position) {
        return keepOnAppending && position == wrapped.getCount();
    }

    @Override
    public int getCount() {
        return wrapped.getCount() + (keepOnAppending ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return isPendingPosition(position) ? null : wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return isPendingPosition(position) ? -1 : wrapped.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The pending row is never recycled into a wrapped row, nor the other way round.
        return isPendingPosition(position) ? IGNORE_ITEM_VIEW_TYPE : wrapped.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isPendingPosition(position) && wrapped.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isPendingPosition(position)) {
            return wrapped.getView(position, convertView, parent);
        }
        if (pendingView == null) {
            pendingView = getPendingView(parent);
        }
        if (!loading) {
            loading = true;
            new AppendTask().execute();
        }
        return pendingView;
    }

    private class AppendTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                return cacheInBackground();
            } catch (Exception e) {
                Log.e("EndlessAdapter", "cacheInBackground failed", e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean more) {
            keepOnAppending = more;
            loading = false;
            pendingView = null;
            appendCachedData();
            notifyDataSetChanged();
        }
    }
}
