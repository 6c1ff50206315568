/*
 * Lets the user pick a state and then a city, both fetched from the server. onCreateView sets up
 * empty spinners and requests the states, and onCallComplete fills a spinner from each reply.
 * Selecting a state in onItemSelected requests that state's cities, and their reply fills the
 * second spinner. Names typed through "other" are appended by the two input listeners. Each
 * spinner's list, adapter and name-to-id map are rebuilt and extended together, and onClick reads
 * the ids back from the maps by the selected name.
 */
package com.norvira.android.ui.dialogfragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.norvira.android.R;
import com.norvira.android.models.CityModel;
import com.norvira.android.models.StateModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State and city spinners loaded from the server, preselected by the "StateName" and "CityName"
 * arguments. Confirm reports the chosen state and city through OnLocationSelected and closes, and
 * does nothing while either spinner is on its placeholder. As in the other location spinners, the
 * placeholder has id -1, and "other" asks for a name that is added with id 0.
 */
public class SelectLocationDialogFragment extends NorviraDialogFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, WebServiceCallCompleteListener {

    /**
     * These request codes are passed with each call and handed back to onCallComplete, which uses
     * them to tell a state reply from a city reply.
     */
    private static final int GET_STATE_RESPONSE = 666;
    private static final int GET_CITY_BY_STATE_RESPONSE = 777;

    Spinner spinnerState, spinnerCity;
    LinearLayout btnMasukkan;

    ArrayAdapter<String> stateAdapter, cityAdapter;
    /**
     * Each list holds the same names in the same order as its adapter, so an index in the list is
     * a spinner position. Each map gives a shown name its id: -1 for the placeholder, 0 for
     * "other" or a typed name, and otherwise the server's id. Names are the keys, so two entries
     * with the same name share whichever id was put last.
     */
    List<String> stateList, cityList;
    Map<String, Integer> stateMap, cityMap;

    /**
     * The names to preselect. They are null when the arguments lack them, and the placeholder is
     * chosen instead.
     */
    String stateName, cityName;

    OnLocationSelected onLocationSelected;

    /** Adds the state typed in the input dialog and selects it */
    DialogInterface.OnClickListener stateListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only an empty entry is refused; text made only of spaces is added as typed.
            if (!userInput.getText().toString().equalsIgnoreCase("")) {
                inputValue = userInput.getText().toString();
                stateList.add(inputValue);
                // A typed state has no server id, so it maps to 0, which onClick accepts and the
                // city request sends.
                stateMap.put(inputValue, 0);
                stateAdapter.add(inputValue);
                // getPosition returns the first match, so typing a name already listed selects
                // that earlier row, whose map entry is now 0. Selecting the new row runs
                // onItemSelected, which requests cities with id 0.
                spinnerState.setSelection(stateAdapter.getPosition(inputValue));
            }
        }
    };

    /** Adds the city typed in the input dialog and selects it */
    DialogInterface.OnClickListener cityListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (!userInput.getText().toString().equalsIgnoreCase("")) {
                inputValue = userInput.getText().toString();
                cityList.add(inputValue);
                cityMap.put(inputValue, 0);
                cityAdapter.add(inputValue);
                // Selecting a typed city starts no request, because onItemSelected reacts to a
                // city row only when it holds "other".
                spinnerCity.setSelection(cityAdapter.getPosition(inputValue));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            stateName = bundle.getString("StateName");
            cityName = bundle.getString("CityName");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_select_location, container, false);

        // Fresh collections are made each time the view is created, so a recreated view starts
        // empty until the state reply refills them.
        stateList = new ArrayList<String>();
        cityList = new ArrayList<String>();
        stateMap = new HashMap<String, Integer>();
        cityMap = new HashMap<String, Integer>();

        stateAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cityAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerState = (Spinner) view.findViewById(R.id.spinnerState);
        spinnerState.setAdapter(stateAdapter);
        spinnerState.setOnItemSelectedListener(this);

        spinnerCity = (Spinner) view.findViewById(R.id.spinnerCity);
        spinnerCity.setAdapter(cityAdapter);
        spinnerCity.setOnItemSelectedListener(this);

        btnMasukkan = (LinearLayout) view.findViewById(R.id.btnMasukkan);
        btnMasukkan.setOnClickListener(this);

        // States are requested once here; cities are not requested until a state is selected.
        getState();
        return view;
    }

    private void getState() {
        WebService<WsModel> stateWs = new WebService<WsModel>("https://api.example/webapi/State/GetStates", StateModel[].class, WebService.TYPE_GET);
        AsyncWebServiceAdapter<WsModel> stateWsAdapter = new AsyncWebServiceAdapter<WsModel>();
        // The host activity must implement WebServiceCheckTokenListener.
        stateWsAdapter.getResponseArrayWithCheckTokenExpired(stateWs, this, GET_STATE_RESPONSE, (WebServiceCheckTokenListener) getActivity());
        showProgressDialog(getString(R.string.loading_prog_dialog_msg));
    }

    /**
     * Sends the id of the selected state in the city model's id; a typed state sends 0.
     */
    private void getCityByState() {
        CityModel cityModel = new CityModel();
        // onItemSelected calls this only after the selected name's lookup is non-null, so the id
        // sent is -1, 0 or a server id.
        cityModel.setId(stateMap.get(spinnerState.getSelectedItem()));
        WebService<WsModel> cityWs = new WebService<WsModel>(cityModel, "https://api.example/webapi/City/GetCityByState", CityModel[].class, WebService.TYPE_POST);
        AsyncWebServiceAdapter<WsModel> cityWsAdapter = new AsyncWebServiceAdapter<WsModel>();
        cityWsAdapter.getResponseArrayWithCheckTokenExpired(cityWs, this, GET_CITY_BY_STATE_RESPONSE, (WebServiceCheckTokenListener) getActivity());
        showProgressDialog(getString(R.string.loading_prog_dialog_msg));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btnMasukkan.getId()) {
            Integer stateId = stateMap.get(spinnerState.getSelectedItem());
            Integer cityId = cityMap.get(spinnerCity.getSelectedItem());
            // The placeholder's -1 blocks confirming, while 0 passes. With the state mapped to 5
            // and the city on its placeholder (-1), nothing happens. With a typed city (0), the
            // callback gets 5, the state name, 0 and the city name.
            if (stateId != null && stateId != -1 && cityId != null && cityId != -1) {
                if (onLocationSelected != null) {
                    onLocationSelected.finish(stateId, spinnerState.getSelectedItem().toString(),
                            cityId, spinnerCity.getSelectedItem().toString());
                }
                // The dialog closes here even when no callback has been set.
                dismiss();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The "other" checks come first, so selecting "other" opens the input dialog instead of
        // requesting cities.
        if (parent.getId() == spinnerState.getId()
                && spinnerState.getSelectedItem().equals(getString(R.string.lbl_other))) {
            showInputDialog(stateListener);
        } else if (parent.getId() == spinnerCity.getId()
                && spinnerCity.getSelectedItem().equals(getString(R.string.lbl_other))) {
            showInputDialog(cityListener);
        } else if (parent.getId() == spinnerState.getId()
                && stateMap.get(spinnerState.getSelectedItem()) != null) {
            // This branch is also reached for the placeholder, which maps to -1 rather than null,
            // so cities are then requested with id -1.
            getCityByState();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCallComplete(Object result, int requestCode) {
        // A reply that arrives after the dialog has closed is dropped, because the getString calls
        // below need the fragment to be attached.
        if (!isAdded()) {
            return;
        }
        if (requestCode == GET_STATE_RESPONSE) {
            if (result != null) {
                StateModel[] stateModel = (StateModel[]) result;
                // Clearing all three first keeps the list, the map and the adapter in step when a
                // reply arrives again.
                stateList.clear();
                stateMap.clear();
                stateAdapter.clear();
                stateList.add(getString(R.string.provinsi_text));
                stateMap.put(getString(R.string.provinsi_text), -1);
                // Server rows are added only when the first entry's code is 0; otherwise the
                // spinner holds just the placeholder and "other".
                if (stateModel[0].getCode() == 0) {
                    for (StateModel state : stateModel) {
                        stateList.add(state.getName());
                        // A repeated name keeps a single map entry with the last id, even though
                        // the list shows the name twice.
                        stateMap.put(state.getName(), state.getId());
                    }
                }
                stateList.add(getString(R.string.lbl_other));
                stateMap.put(getString(R.string.lbl_other), 0);
                // The adapter gets the whole list at once and in the same order, so list indexes
                // stay equal to spinner positions.
                stateAdapter.addAll(stateList);
            }
            // This runs even when the reply was null, and then selects from the lists as they
            // were. A stateName that is null or absent from the reply falls back to the
            // placeholder.
            if (stateList.contains(stateName)) {
                spinnerState.setSelection(stateList.indexOf(stateName));
            } else {
                spinnerState.setSelection(stateList.indexOf(getString(R.string.provinsi_text)));
            }
            closeProgressDialog();
        } else if (requestCode == GET_CITY_BY_STATE_RESPONSE) {
            if (result != null) {
                CityModel[] cityModel = (CityModel[]) result;
                cityList.clear();
                cityMap.clear();
                cityAdapter.clear();
                cityList.add(getString(R.string.kota_text));
                cityMap.put(getString(R.string.kota_text), -1);
                // As with states, city rows are added only when the first entry's code is 0.
                if (cityModel[0].getCode() == 0) {
                    for (CityModel city : cityModel) {
                        cityList.add(city.getName());
                        cityMap.put(city.getName(), city.getId());
                    }
                }
                cityList.add(getString(R.string.lbl_other));
                cityMap.put(getString(R.string.lbl_other), 0);
                cityAdapter.addAll(cityList);
            }
            // cityName is preselected only if the cities of the chosen state include it.
            if (cityList.contains(cityName)) {
                spinnerCity.setSelection(cityList.indexOf(cityName));
            } else {
                spinnerCity.setSelection(cityList.indexOf(getString(R.string.kota_text)));
            }
            closeProgressDialog();
        }
    }

    @Override
    public void onError(String errorMsg) {

    }

    /**
     * Stores the callback invoked on confirm. Without it, confirming just closes the dialog.
     */
    public void setLocation(OnLocationSelected onLocationSelected) {
        this.onLocationSelected = onLocationSelected;
    }

    /**
     * finish receives the ids from the maps, so a typed name, or "other" left selected, arrives as
     * 0, never as -1.
     */
    public interface OnLocationSelected {
        public void finish(int stateId, String stateName, int cityId, String cityName);
    }
}
