/*
 * Fetches a list of activities from the web service when the fragment is created and shows them in
 * a ListView through ActivityAdapter. onCreate starts the POST request, onCreateView builds the
 * list and its adapter, and onCallComplete fills that adapter when the reply arrives, so the reply
 * is handled against the adapter that onCreateView made. Tapping btnKembali swaps this fragment in
 * rightMenuFrame for a FeedsOptionFragment.
 */
package com.norvira.android.ui.fragments.menu;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvira.android.R;
import com.norvira.android.adapter.ActivityAdapter;
import com.norvira.android.models.ActivityModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ui.fragments.feeds.FeedsOptionFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

public class ActivityFragment extends BaseFragment implements
        View.OnClickListener, WebServiceCallCompleteListener {

    ListView listView;

    TextView btnKembali;

    // WebService response
    private static final int GET_ALL_ACTIVITIES_RESPONSE = 111;

    ActivityAdapter activityAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callInitWebServices();
    }

    /**
     * Sends index 0 and offset 10 to GetAllActivities and asks for the reply as an ActivityModel
     * array. The host activity is cast to WebServiceCheckTokenListener, so it must implement that
     * interface; otherwise the cast throws ClassCastException before the adapter method is called.
     */
    private void callInitWebServices() {

        ActivityModel activityModel = new ActivityModel();
        activityModel.setIndex(0);
        activityModel.setOffset(10);

        WebService<WsModel> getActivitiesWs = new WebService<WsModel>(
                activityModel, "https://api.example/webapi/Activity/GetAllActivities",
                ActivityModel[].class, WebService.TYPE_POST);

        AsyncWebServiceAdapter<WsModel> getActivitiesWsAdapter = new AsyncWebServiceAdapter<WsModel>();

        getActivitiesWsAdapter.getResponseArrayWithCheckTokenExpired(
                getActivitiesWs, this, GET_ALL_ACTIVITIES_RESPONSE,
                (WebServiceCheckTokenListener) getActivity());
    }

    /**
     * Inflates the menu group layout and wires btnKembali to this fragment's onClick. It also
     * attaches a new ActivityAdapter, which onCallComplete later fills.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_menu_group, container,
                false);

        btnKembali = (TextView) view.findViewById(R.id.btnKembali);
        btnKembali.setOnClickListener(this);

        activityAdapter = new ActivityAdapter(getActivity(), R.layout.group_option_row_layout);
        listView = (ListView) view.findViewById(R.id.listItems);
        listView.setAdapter(activityAdapter);

        return view;
    }

    @Override
    public void onClick(final View view) {

        int viewId = view.getId();
        if (viewId == R.id.btnKembali) {
            setMenuFragment();
        }

    }

    /**
     * Replaces whatever fragment is in rightMenuFrame with a new FeedsOptionFragment. Calling
     * commit only schedules the change, and the fragment manager carries it out afterwards.
     */
    private void setMenuFragment() {

        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();

        FeedsOptionFragment feedsOptionFragment = new FeedsOptionFragment();
        fragmentTransaction
                .setTransitionStyle(8192);

        fragmentTransaction.replace(R.id.rightMenuFrame, feedsOptionFragment);
        fragmentTransaction.commit();

    }

    /**
     * Once the fragment is no longer added, getActivity() can return null. In that case the reply
     * is dropped instead of being used to update the adapter or show a toast.
     */
    @Override
    public void onCallComplete(Object result, int requestCode) {

        if (isAdded()) {

            List<ActivityModel> activityList;
            if (requestCode == GET_ALL_ACTIVITIES_RESPONSE && result != null) {
                ActivityModel[] activityModel = (ActivityModel[]) result;
                // Only the first element's code decides the branch. Code 2 is treated as no data:
                // the adapter gets an empty list and a no-data toast is shown. Any other code
                // copies every element, in order, into the list given to the adapter. For example,
                // a reply of three activities whose first code is 0 adds all three.
                if (activityModel[0].getCode() != 2) {
                    activityList = new ArrayList<ActivityModel>();
                    for (ActivityModel activity : activityModel) {
                        activityList.add(activity);
                    }
                    activityAdapter.addObjects(activityList);
                } else {
                    activityAdapter.addObjects(new ArrayList<ActivityModel>());
                    Toast.makeText(getActivity(), R.string.lbl_no_data, Toast.LENGTH_SHORT).show();
                }

            }

        }

    }

    @Override
    public void onError(String message) {

    }

}
