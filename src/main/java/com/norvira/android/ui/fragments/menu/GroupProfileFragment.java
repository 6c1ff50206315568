/*
 * Shows a pull-to-refresh list of feed entries, filled once in onCreateView from four FeedsModel
 * objects built in code. The scroll listener raises the page index whenever three conditions hold:
 * the end of the list is visible, the adapter reports it can load more, and isOperationFinished is
 * true. Pulling to refresh sets the index back to 0. onCreate runs before the view is built, so
 * index starts at 0 and isOperationFinished starts as true.
 */
package com.norvira.android.ui.fragments.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvira.android.R;
import com.norvira.android.adapter.FeedsAdapter;
import com.norvira.android.models.FeedsModel;
import com.norvira.android.ui.basefragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class GroupProfileFragment extends BaseFragment implements View.OnClickListener {

    ListView listView;

    ImageView rightMenuButton;

    FeedsAdapter groupAdapter;

    TextView txtTitle;

    /**
     * Page counter shared by the scroll and refresh listeners; onCreate resets it to 0.
     */
    private int index;

    PullToRefreshListView groupListView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        index = 0;
        // isOperationFinished is one of the three conditions the scroll listener tests before
        // raising index. It is set to true here and is not changed anywhere in this class.
        isOperationFinished = true;

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_group_profile, container, false);

        groupListView = (PullToRefreshListView)view.findViewById(R.id.listGroup);
        groupAdapter = new FeedsAdapter(getActivity(),R.layout.row_feeds_items);
        // getRefreshableView returns the ListView inside the pull-to-refresh wrapper, so the
        // adapter and scroll listener are attached to that inner list.
        listView = groupListView.getRefreshableView();
        listView.setAdapter(groupAdapter);


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (view.isShown()) {
                    int count;

                    count = groupAdapter.getCount();
                    // The end counts as reached when the last visible position meets the adapter
                    // count. With four rows, first visible 0 and four visible, 0 + 4 >= 4 holds.
                    // The test repeats on every scroll callback while the view is shown, so index
                    // rises on each callback that meets all three conditions.
                    if (firstVisibleItem + visibleItemCount >= count && groupAdapter.canLoadMore() && isOperationFinished) {
                        // Load more

                        index++;
                    }

                }

            }


        });

        groupListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Pull-to-refresh sends paging back to the first page. The list is filled once, in
                // onCreateView, so the refresh ends at once.
                index = 0;
                groupListView.onRefreshComplete();

            }
        });

        // Rows are added once each time the view is created. onRefreshComplete then clears any
        // refreshing state the list shows.
        groupAdapter.addObjects(staticData());
        groupListView.onRefreshComplete();

        return view;
    }

    /**
     * Builds four entries with the same name, timestamp and text, each with zero comment, like and
     * share counts. They are returned in array order in a new list.
     */
    private List<FeedsModel> staticData() {
        FeedsModel[] feedsModel = new FeedsModel[4];

        feedsModel[0] = new FeedsModel();
        feedsModel[0].setFirstName("Sinta");
        feedsModel[0].setLastName("Permata");
        feedsModel[0].setLastActivityOnContent("2013-05-15T21:33:04.877");
        feedsModel[0].setContentDetails("AYOO... TIMNAS JANGAN KALAH DONK!!!");
        feedsModel[0].setCommentCount(0);
        feedsModel[0].setLikesCount(0);
        feedsModel[0].setShareCount(0);

        feedsModel[1] = new FeedsModel();
        feedsModel[1].setFirstName("Sinta");
        feedsModel[1].setLastName("Permata");
        feedsModel[1].setLastActivityOnContent("2013-05-15T21:33:04.877");
        feedsModel[1].setContentDetails("AYOO... TIMNAS JANGAN KALAH DONK!!!");
        feedsModel[1].setCommentCount(0);
        feedsModel[1].setLikesCount(0);
        feedsModel[1].setShareCount(0);

        feedsModel[2] = new FeedsModel();
        feedsModel[2].setFirstName("Sinta");
        feedsModel[2].setLastName("Permata");
        feedsModel[2].setLastActivityOnContent("2013-05-15T21:33:04.877");
        feedsModel[2].setContentDetails("AYOO... TIMNAS JANGAN KALAH DONK!!!");
        feedsModel[2].setCommentCount(0);
        feedsModel[2].setLikesCount(0);
        feedsModel[2].setShareCount(0);

        feedsModel[3] = new FeedsModel();
        feedsModel[3].setFirstName("Sinta");
        feedsModel[3].setLastName("Permata");
        feedsModel[3].setLastActivityOnContent("2013-05-15T21:33:04.877");
        feedsModel[3].setContentDetails("AYOO... TIMNAS JANGAN KALAH DONK!!!");
        feedsModel[3].setCommentCount(0);
        feedsModel[3].setLikesCount(0);
        feedsModel[3].setShareCount(0);

        List<FeedsModel> listFeedsModel = new ArrayList<FeedsModel>();
        listFeedsModel.add(feedsModel[0]);
        listFeedsModel.add(feedsModel[1]);
        listFeedsModel.add(feedsModel[2]);
        listFeedsModel.add(feedsModel[3]);

        return listFeedsModel;
    }

    @Override
     public void onClick(View view) {

        int viewId = view.getId();
        switch (viewId){
        }

    }

}
