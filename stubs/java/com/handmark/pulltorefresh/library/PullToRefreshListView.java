// Stand-in for the Android-PullToRefresh library's PullToRefreshListView
// (com.handmark.pulltorefresh.library), written for this project: only the members the app calls
// are here.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that refreshes on a pull. The list's first row (position 0) is the refresh indicator,
 * an empty header while idle, so adapter index = list position - 1 in click listeners.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private LinearLayout header;
    private TextView headerText;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The XML attributes give the list its ListView styling (divider, selector, cache colour...).
        // What belongs to this wrapper alone is reset.
        ListView list = new ListView(context, attrs);
        list.setId(android.R.id.list);
        list.setVisibility(View.VISIBLE);
        list.setEnabled(true);
        list.setPadding(0, 0, 0, 0);
        list.setBackgroundDrawable(null);

        // Added before any adapter, as ListView requires on old platforms.
        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        headerText = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        headerText.setPadding(pad, pad, pad, pad);
        headerText.setGravity(Gravity.CENTER);
        headerText.setVisibility(View.GONE);
        header.addView(headerText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        list.addHeaderView(header, null, false);
        return list;
    }

    @Override
    protected boolean isReadyForPull() {
        ListView list = getRefreshableView();
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        // The idle header has no height, so at the top the list may lay out from the first row.
        return list.getFirstVisiblePosition() <= list.getHeaderViewsCount()
                && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected void onStateChanged(int state) {
        switch (state) {
            case STATE_PULLING:
                headerText.setText("Pull to refresh");
                headerText.setVisibility(View.VISIBLE);
                break;
            case STATE_RELEASE_TO_REFRESH:
                headerText.setText("Release to refresh");
                headerText.setVisibility(View.VISIBLE);
                break;
            case STATE_REFRESHING:
                headerText.setText("Loading...");
                headerText.setVisibility(View.VISIBLE);
                getRefreshableView().setSelection(0);
                break;
            default:
                headerText.setVisibility(View.GONE);
                break;
        }
    }
}
