/*
 * Shows one group's page: a banner taken from the group's albums, the group name and member count,
 * a paged pull-to-refresh list of group feeds, and a satellite menu that opens related group
 * screens. Three web requests go out through AsyncWebServiceAdapter, and all of them answer in
 * onCallComplete, which picks a branch by the response code each request was sent with. The group
 * id is read from PreferenceStore, and the group-details answer writes the name, count and id back
 * there. The index field and the isOperationFinished flag are shared by callInitWebServices, the
 * scroll and refresh listeners and the callback, so only one feed request runs at a time.
 */
package com.norvira.android.ui.fragments.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ext.SatelliteMenu;
import android.view.ext.SatelliteMenuItem;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvira.android.R;
import com.norvira.android.activities.GroupListActivity;
import com.norvira.android.activities.NotificationActivity;
import com.norvira.android.activities.StatusUpdateGroupActivity;
import com.norvira.android.adapter.FeedsAdapter;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.Utils;
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.AlbumPhotosModel;
import com.norvira.android.models.FeedsModel;
import com.norvira.android.models.GroupModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

public class GroupStatusDetail extends BaseFragment implements View.OnClickListener,
        SatelliteMenu.SateliteClickedListener, WebServiceCallCompleteListener {

    /**
     * Request codes are passed to the async adapter and handed back to onCallComplete to choose a
     * branch. The feed request is sent under GET_USER_GROUP_RESPONSE, and GROUP_PAGE is also given
     * to FeedsAdapter.
     */
    private static final int GET_FEEDS_RESPONSE = 111;
    private static final int GET_USER_GROUP_RESPONSE = 112;
    private static final int GET_ALBUM_RESPONSE = 113;
    private static final int GROUP_PAGE = 114;
    /**
     * Group id as last stored in PreferenceStore by the group-details callback.
     */
    private int userId;
    private List<SatelliteMenuItem> menuItems;
    private SatelliteMenu menu;
    /**
     * Zero-based feed page number; each page holds 100 rows, so a request starts at index * 100.
     */
    private int index;
    LinearLayout btnNotification;
    LinearLayout btnMsg;
    LinearLayout btnStatus;
    private Bundle bundle;
    private ImageView bannerImage;
    /**
     * Banner thumbnail URL; it stays null until an album with exactly one image arrives, and no
     * later response resets it.
     */
    private String image = null;
    private ImageLoader imageLoader;

    private int memberCount;
    private String nameGroup;
    private TextView status_text_id;
    private TextView status_value_id;

    PullToRefreshListView feedsListView;
    ListView listView;
    FeedsAdapter feedsAdapter;
    /**
     * Group id read from PreferenceStore; it is sent with the feed, album and status requests.
     */
    private int groupUserId;

    @Override
    public void onResume() {

        getGroupDetails();
        index = 0;
        // The flag is forced true before the call, so a page-0 request goes out on every resume,
        // even while one started in onCreate is still pending.
        isOperationFinished = true;
        callInitWebServices();

        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id has to be set here, before onCreateView builds FeedsAdapter with it and before
        // getAlbum uses it.
        groupUserId = PreferenceStore.getGroupId(getActivity().getApplicationContext());

        getGroupDetails();
        index = 0;
        isOperationFinished = true;

        // Item ids 6 down to 1 are the ids that eventOccured switches on; all six items share one
        // icon.
        menuItems = new ArrayList<SatelliteMenuItem>();
        menuItems.add(new SatelliteMenuItem(6, R.drawable.icon_group));
        menuItems.add(new SatelliteMenuItem(5, R.drawable.icon_group));
        menuItems.add(new SatelliteMenuItem(4, R.drawable.icon_group));
        menuItems.add(new SatelliteMenuItem(3, R.drawable.icon_group));
        menuItems.add(new SatelliteMenuItem(2, R.drawable.icon_group));
        menuItems.add(new SatelliteMenuItem(1, R.drawable.icon_group));

        imageLoader = new ImageLoader(getActivity(), R.drawable.no_pic_avatar);

        // The album request opens a progress dialog, which the GET_ALBUM_RESPONSE branch of
        // onCallComplete closes.
        getAlbum(groupUserId);
        callInitWebServices();
    }

    /**
     * Posts the stored group id to the group-details endpoint; the answer comes back under
     * GROUP_PAGE and fills the header texts. The host activity must implement
     * WebServiceCheckTokenListener, or the cast throws ClassCastException.
     */
    public void getGroupDetails() {
        groupUserId = PreferenceStore.getGroupId(getActivity().getApplicationContext());
        GroupModel groupModel = new GroupModel();
        groupModel.setGroupUserId(groupUserId);

        WebService<WsModel> getGroupDetailsWs = new WebService<WsModel>(groupModel, "https://www.app-service.example/webapi/Group/GetGroupDetails",
                GroupModel.class, WebService.TYPE_POST);

        AsyncWebServiceAdapter<WsModel> getGroupDetailWsAdapter = new AsyncWebServiceAdapter<WsModel>();
        getGroupDetailWsAdapter.getResponseObjectWithCheckTokenExpired(getGroupDetailsWs, this, GROUP_PAGE,
                (WebServiceCheckTokenListener) getActivity());

    }

    /**
     * Requests up to 100 albums for the given id, starting at the "index" value kept in prefs; the
     * result comes back as an AlbumPhotosModel array under GET_ALBUM_RESPONSE.
     */
    public void getAlbum(int userId) {
        GroupModel userAlbumsModel = new GroupModel();
        userAlbumsModel.setUserId(userId);
        userAlbumsModel.setIndex(prefs.getInt("index", 0));
        userAlbumsModel.setOffset(100);

        WebService<WsModel> getProfileCoverImageWs = new WebService<WsModel>(userAlbumsModel,
                "https://www.app-service.example/webapi/UserAlbums/GetAlbums", AlbumPhotosModel[].class, WebService.TYPE_POST);
        AsyncWebServiceAdapter<WsModel> getProfileCoverImageWsAdapter = new AsyncWebServiceAdapter<WsModel>();
        getProfileCoverImageWsAdapter.getResponseArrayWithCheckTokenExpired(getProfileCoverImageWs, this, GET_ALBUM_RESPONSE,
                (WebServiceCheckTokenListener) getActivity());

        showProgressDialog(getString(R.string.loading_prog_dialog_msg));

    }

    /**
     * Loads one feed page of 100 rows. The flag blocks overlapping calls and goes back to true
     * only in the GET_USER_GROUP_RESPONSE branch of onCallComplete.
     */
    private void callInitWebServices() {

        // call getFeeds WebService
        if (isOperationFinished) {
            isOperationFinished = false;
            FeedsModel feedsModel = new FeedsModel();
            feedsModel.setUserId(prefs.getInt("UserId", 0));
            // A stored "GroupUserId" value wins when present; the field is only the default.
            feedsModel.setGroupUserId(prefs.getInt("GroupUserId", groupUserId));
            // For example, index 2 asks for rows starting at 200.
            feedsModel.setGroupIndex(index * 100);
            feedsModel.setGroupOffset(100);
            WebService<WsModel> getFeedsWs = new WebService<WsModel>(feedsModel, "https://www.app-service.example/webapi/Group/GetGroupFeeds",
                    FeedsModel[].class, WebService.TYPE_POST);

            AsyncWebServiceAdapter<WsModel> getFeedsWsAdapter = new AsyncWebServiceAdapter<WsModel>();
            getFeedsWsAdapter.getResponseArrayWithCheckTokenExpired(getFeedsWs, this, GET_USER_GROUP_RESPONSE,
                    (WebServiceCheckTokenListener) getActivity());

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.group_status_detail, container, false);

        bannerImage = (ImageView) v.findViewById(R.id.banner_id);

        menu = (SatelliteMenu) v.findViewById(R.id.menu_id);
        btnStatus = (LinearLayout) v.findViewById(R.id.btnStatus);
        btnStatus.setOnClickListener(this);
        feedsListView = (PullToRefreshListView) v.findViewById(R.id.listFeeds);
        // groupUserId was already set in onCreate, which runs before this method.
        feedsAdapter = new FeedsAdapter(getActivity(), R.layout.row_feeds_items, GROUP_PAGE, groupUserId);
        listView = feedsListView.getRefreshableView();
        listView.setAdapter(feedsAdapter);

        // scroll listener
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page once the last row comes into view. With 100 rows, first
                // visible row 95 and 6 rows visible, 95 + 6 = 101 >= 100, so index becomes 1 and
                // rows from 100 on are requested. This happens only if the adapter can load more
                // and no request is pending.
                if (view.isShown()) {
                    int lastIndex = feedsAdapter.getCount();
                    if ((firstVisibleItem + visibleItemCount) >= lastIndex) {
                        if (feedsAdapter.canLoadMore() && isOperationFinished) {

                            index++;
                            callInitWebServices();
                        }
                    }
                }
            }
        });
        // pull refresh listener
        feedsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // callInitWebServices would skip a call while a request is pending, so the spinner
                // is stopped here instead of waiting for a callback.
                if (!isOperationFinished) {
                    feedsListView.onRefreshComplete();
                    return;
                }
                // Page 0 makes the callback clear the adapter before adding rows, so the list is
                // replaced rather than appended to.
                index = 0;
                callInitWebServices();

            }
        });
        menu.addItems(menuItems);
        menu.setOnItemClickedListener(this);
        // The items and listener are attached, but the menu starts hidden.
        menu.setVisibility(View.GONE);

        status_text_id = (TextView) v.findViewById(R.id.status_text_id);
        status_value_id = (TextView) v.findViewById(R.id.status_value_id);

        return v;
    }

    @Override
    public void onCallComplete(Object result, int responseCode) {
        // Answers that arrive after the fragment is detached are dropped, so no views and no
        // activity are touched.
        if (isAdded()) {
            if (responseCode == GET_USER_GROUP_RESPONSE) {
                // A null result leaves the list as it is, but the refresh spinner and the flag are
                // still reset below.
                if (result != null) {
                    FeedsModel[] response = (FeedsModel[]) result;
                    List<FeedsModel> feedLisModel = new ArrayList<FeedsModel>();
                    for (FeedsModel object : response) {
                        feedLisModel.add(object);
                    }
                    // An empty page, or one whose first item has code 2, counts as no rows. On
                    // page 0 the list is hidden; on later pages an empty list is passed to the
                    // adapter.
                    if (feedLisModel.isEmpty() || feedLisModel.get(0).getCode() == 2) {
                        if (index == 0)
                            listView.setVisibility(View.GONE);
                        else
                            feedsAdapter.addObjects(new ArrayList<FeedsModel>());
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        // Page 0 replaces the contents; later pages are appended.
                        if (index == 0)
                            feedsAdapter.clearObjects();
                        feedsAdapter.addObjects(feedLisModel);
                    }
                }
                feedsListView.onRefreshComplete();
                // Reopens the guard in callInitWebServices so the next scroll or refresh can load.
                isOperationFinished = true;
            }

            else if (responseCode == GET_ALBUM_RESPONSE) {
                closeProgressDialog();

                // A null result is treated as no albums; the dialog is closed either way.
                AlbumPhotosModel[] photos = result != null ? (AlbumPhotosModel[]) result : new AlbumPhotosModel[0];
                List<AlbumPhotosModel> list = new ArrayList<AlbumPhotosModel>();
                for (AlbumPhotosModel o : photos) {
                    list.add(o);
                    // Each album with exactly one image overwrites the banner URL, so the last
                    // such album in the array wins.
                    if (o.getImageCount() == 1) { // check if album has one image only
                        image = Utils.getThumbnailImage(o.getRealImage());
                    }
                }
                // If no album qualifies, any banner set by an earlier response stays.
                if (image != null) {
                    imageLoader.DisplayImage(image, bannerImage, AttributeSet.Params.FLAG_NO_ROUNDED_CORNER);

                }

            }

            else if (responseCode == GROUP_PAGE) {

                GroupModel response = (GroupModel) result;
                if (response == null) {
                    return;
                }

                // The name, count and id are written to PreferenceStore and read back, so the next
                // onCreate or getGroupDetails call uses this id; groupUserId itself is not updated
                // here.
                PreferenceStore.setGroupName(getActivity().getApplicationContext(), response.getGroupName());
                PreferenceStore.setGroupMemberCount(getActivity().getApplicationContext(), response.getMemberCount());
                PreferenceStore.setGroupId(getActivity().getApplicationContext(), response.getUserId());
                nameGroup = PreferenceStore.getGroupName(getActivity().getApplicationContext());
                memberCount = PreferenceStore.getGroupMemberCount(getActivity().getApplicationContext());
                userId = PreferenceStore.getGroupId(getActivity());
                Log.d("GroupStatusDetail", "test " + groupUserId + nameGroup + memberCount);

                status_text_id.setText(nameGroup);
                // For example, a count of 12 shows "12 Members".
                status_value_id.setText(memberCount + " " + "Members");
            }
        }
    }

    @Override
    public void onError(String errorMessage) {

    }


    @Override
    public void onClick(View v) {
        // The intent is used only by the status button.
        Intent i = new Intent(getActivity(), StatusUpdateGroupActivity.class);
        switch (v.getId()) {

        case R.id.btnNotification:
            startActivity(new Intent(getActivity(), NotificationActivity.class));
            break;

        case R.id.btnStatus:
            // StatusUpdateGroupActivity receives the group id together with type 1.
            i.putExtra("groupUserId", groupUserId);
            i.putExtra("type", 1);
            startActivity(i);
            break;

        }

    }

    /**
     * Handles satellite menu clicks by the item ids set in onCreate; most choices replace
     * content_frame in the host activity.
     */
    @Override
    public void eventOccured(int id) {
        FragmentManager fragmentManager;
        FragmentTransaction fragmentTransaction;
        Fragment fragment;

        // Only the photo list receives this bundle, which carries the group id under "UserId".
        bundle = new Bundle();

        if (id == 1) {
            fragmentManager = getActivity().getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragment = new GroupAddMemberFragment();
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

        else if (id == 2) {
            fragmentManager = getActivity().getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragment = new GroupAddFileFragment();
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else if (id == 3) {
            bundle.putInt("UserId", groupUserId);
            fragmentManager = getActivity().getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();

            fragment = new GroupPhotoListFragment();
            fragment.setArguments(bundle);

            fragmentTransaction.replace(R.id.content_frame, fragment);
            // Unlike the other fragments, this one is not added to the back stack, so Back does
            // not return to this screen.
            fragmentTransaction.commit();
        } else if (id == 4) {
            // Id 4 starts an activity instead of replacing a fragment.
            startActivity(new Intent(getActivity(), GroupListActivity.class));

        } else if (id == 5) {
            fragmentManager = getActivity().getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, new GroupDetailActivitiesFragment());
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        } else if (id == 6) {
            fragmentManager = getActivity().getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragment = new GroupAboutFragment();
            fragmentTransaction.replace(R.id.content_frame, fragment);
            fragmentTransaction.addToBackStack(null);

            fragmentTransaction.commit();
        }

    }
}
