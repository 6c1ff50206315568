/*
 * Loads the interests from the server, shows each as a row with a checkbox, lets the user tick
 * one, and returns that Interest to a callback on confirm. onCreateView builds an empty list,
 * binds it to HobbyAdapter and starts the request; onCallComplete appends the results to that same
 * list. index holds the ticked position and is shared by the adapter's row clicks and the confirm
 * handler, while the checked flags live on the Interest objects. The host activity must implement
 * WebServiceCheckTokenListener for the request cast to succeed.
 */
package com.norvira.android.ui.dialogfragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvira.android.R;
import com.norvira.android.adapter.ModelAdapter;
import com.norvira.android.models.Interest;
import com.norvira.android.models.WsModel;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.List;

public class SelectHobbyDialogFragment extends DialogFragment implements View.OnClickListener, WebServiceCallCompleteListener {

    private static final int GET_INTEREST_RESPONSE = 111;

    ListView listHobby;
    LinearLayout btnMasukkan;

    OnHobbySelected onHobbySelected;

    HobbyAdapter hobbyAdapter;
    /**
     * One list instance shared with HobbyAdapter, so both see the items added by onCallComplete.
     */
    List<Interest> listInterest;

    Interest[] interestModel;
    /**
     * Position of the ticked row, or -1 while nothing is chosen.
     */
    int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        index = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_select_hobby, container, false);
        // Built anew with each view, so a recreated view stays empty until its own request
        // returns.
        listInterest = new ArrayList<>();
        hobbyAdapter = new HobbyAdapter(getActivity(), R.layout.row_select_hobby, listInterest);

        listHobby = (ListView) view.findViewById(R.id.listHobby);
        listHobby.setAdapter(hobbyAdapter);

        btnMasukkan = (LinearLayout) view.findViewById(R.id.btnMasukkan);
        btnMasukkan.setOnClickListener(this);

        getInterest();

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btnMasukkan.getId()) {
            // Confirming before any row is ticked does nothing and keeps the dialog open.
            if (index != -1) {
                System.out.println("hobby : " + listInterest.get(index).getName());
                if (onHobbySelected != null) {
                    onHobbySelected.finish(listInterest.get(index));
                }
                dismiss();
            }
        }
    }

    private void getInterest() {
        WebService<WsModel> interestWs = new WebService<>("https://www.dating-app.example/webapi/Interest/GetInterests", Interest[].class, WebService.TYPE_GET);
        AsyncWebServiceAdapter<WsModel> interestWsAdapter = new AsyncWebServiceAdapter<>();
        // Array variant of the call, with the reply read as Interest[].
        interestWsAdapter.getResponseArrayWithCheckTokenExpired(interestWs, this, GET_INTEREST_RESPONSE, (WebServiceCheckTokenListener) getActivity());
    }

    @Override
    public void onCallComplete(Object result, int requestCode) {
        // isAdded drops replies that arrive after the fragment has left its activity; a null
        // result adds nothing.
        if (isAdded() && requestCode == GET_INTEREST_RESPONSE && result != null) {
            Interest[] interest = (Interest[]) result;
            for (Interest i : interest) {
                listInterest.add(i);
            }
            hobbyAdapter.addObjects(listInterest);
        }
    }

    @Override
    public void onError(String errorMessage) {

    }

    class HobbyAdapter extends ModelAdapter<Interest> implements View.OnClickListener {

        List<Interest> listInterest;

        public HobbyAdapter(Context context, int resource, List<Interest> listInterest) {
            super(context, resource);
            this.listInterest = listInterest;
        }

        @Override
        public void setItemView(int position, View view) {
            LinearLayout itemHobby = (LinearLayout) view.findViewById(R.id.itemHobby);
            itemHobby.setOnClickListener(this);
            TextView txtHobbyName = (TextView) view.findViewById(R.id.txtHobbyName);
            CheckBox chkHobby = (CheckBox) view.findViewById(R.id.chkHobby);

            Interest interest = getItem(position);
            if (interest != null) {
                // The row position travels in the tag so onClick knows which interest was tapped.
                itemHobby.setTag(position);
                txtHobbyName.setText(interest.getName());
            }

            // The tick comes from the shared list, so reused row views show the right state after
            // each refresh.
            chkHobby.setChecked(listInterest.get(position).isChecked());
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.itemHobby) {
                // Unticks the previous choice first so at most one interest is checked: tapping
                // row 3 after row 1 leaves only row 3 ticked and sets index to 3.
                if (index != -1) {
                    listInterest.get(index).setChecked(false);
                }
                notifyDataSetChanged();

                int position = (int) v.getTag();
                listInterest.get(position).setChecked(true);
                index = position;
                notifyDataSetChanged();
            }
        }
    }

    public void setInterestModel(Interest[] interestModel) {
        this.interestModel = interestModel;
    }

    /**
     * Registers the callback onClick invokes with the chosen Interest.
     */
    public void setHobby(OnHobbySelected onHobbySelected) {
        this.onHobbySelected = onHobbySelected;
    }

    public interface OnHobbySelected {
        public void finish(Interest hobby);
    }
}
