/*
 * Fetches the list of groups from the web service when the fragment is created and shows it in a
 * ListView through GroupAdapter. onCreate starts the POST request, onCreateView builds the list
 * and adapter, and onCallComplete fills grupAdapter when the reply arrives, so the reply is
 * handled against the adapter that onCreateView made. Tapping btnKembali replaces this fragment in
 * rightMenuFrame with a FeedsOptionFragment.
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
import com.norvira.android.adapter.GroupAdapter;
import com.norvira.android.models.GroupModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ui.fragments.feeds.FeedsOptionFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

public class GroupFragment extends BaseFragment implements View.OnClickListener, WebServiceCallCompleteListener {

    ListView listView;

    GroupAdapter grupAdapter;

    /**
     * The call carries this request code, and onCallComplete matches it before touching the list.
     */
    private static final int GET_ALL_GROUPS_RESPONSE = 111;

    TextView btnKembali;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callInitWebServices();
    }

    /**
     * Posts index 0 and offset 10 to GetAllGroups and asks for a GroupModel array back. The host
     * activity must implement WebServiceCheckTokenListener, or the cast throws ClassCastException.
     */
    private void callInitWebServices() {

        GroupModel groupModel = new GroupModel();
        groupModel.setIndex(0);
        groupModel.setOffset(10);

        WebService<WsModel> getGroupWs = new WebService<WsModel>(groupModel,
                                                                    "https://api.example/webapi/Group/GetAllGroups",
                                                                    GroupModel[].class,
                                                                    WebService.TYPE_POST);

        AsyncWebServiceAdapter<WsModel> getGroupWsAdapter = new AsyncWebServiceAdapter<WsModel>();

        getGroupWsAdapter.getResponseArrayWithCheckTokenExpired(getGroupWs, this, GET_ALL_GROUPS_RESPONSE, (WebServiceCheckTokenListener) getActivity());
    }

    /**
     * Uses the same screen and row layouts as ActivityFragment, with GroupAdapter supplying the
     * rows.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_menu_group, container, false);

        btnKembali = (TextView) view.findViewById(R.id.btnKembali);
        btnKembali.setOnClickListener(this);

        grupAdapter = new GroupAdapter(getActivity(),R.layout.group_option_row_layout);
        listView = (ListView) view.findViewById(R.id.listItems);
        listView.setAdapter(grupAdapter);

        return view;
    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();

        // The new FeedsOptionFragment takes the place of whatever is in rightMenuFrame. Calling
        // commit schedules the transaction rather than running it at once.
        if (viewId == R.id.btnKembali){
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            FeedsOptionFragment feedsOptionFragment = new FeedsOptionFragment();
            fragmentTransaction.setTransitionStyle(8192);
            fragmentTransaction.replace(R.id.rightMenuFrame,feedsOptionFragment);
            fragmentTransaction.commit();
        }
    }


    @Override
    public void onCallComplete(Object result, int requestCode) {

        // After the fragment is detached, getActivity() can return null. The reply is then dropped
        // instead of being used to update the adapter or show a toast.
        if (isAdded()) {
            List<GroupModel> groupList;
            if (requestCode == GET_ALL_GROUPS_RESPONSE && result != null) {
                GroupModel[] groupModel = (GroupModel[]) result;
                // Only the first group's code decides the branch. Code 2 gives an empty list and a
                // no-data toast; any other code passes every group, in order, to the adapter. For
                // example, a reply of five groups whose first code is 0 adds all five.
                if (groupModel[0].getCode() != 2) {
                    groupList = new ArrayList<GroupModel>();
                    for (GroupModel group : groupModel) {
                        groupList.add(group);
                    }
                    grupAdapter.addObjects(groupList);
                } else {
                    grupAdapter.addObjects(new ArrayList<GroupModel>());
                    Toast.makeText(getActivity(), R.string.lbl_no_data, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onError(String message) {
    }
}
