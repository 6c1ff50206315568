/*
 * Shows three radio choices for an activity type, preselects the one matching the "Activity Type"
 * argument, and hands the current choice to a callback when the confirm layout is tapped.
 * activityType carries the value: onCreate sets it from the arguments, activityListener overwrites
 * it on each radio change, and onClick passes it on. Because the listener is attached before the
 * preselection, preselecting also rewrites activityType into the listener's spelling.
 */
package com.norvira.android.ui.dialogfragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norvira.android.R;

public class SelectActivityDialogFragment extends DialogFragment implements View.OnClickListener {

    RadioGroup radioActivity;
    LinearLayout btnMasukkan;

    RadioButton radioIndoor, radioOutdoor, radioBebas;

    Bundle bundle;
    /**
     * Null until the arguments or a radio change supply it; onClick then passes null to the
     * callback.
     */
    String activityType;

    OnActivitySelected onActivitySelected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        if (bundle != null) {
            activityType = bundle.getString("Activity Type");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_activity_type, container, false);

        radioActivity = (RadioGroup) view.findViewById(R.id.radioActivity);
        radioActivity.setOnCheckedChangeListener(activityListener);
        radioIndoor = (RadioButton) view.findViewById(R.id.radioDalamRuangan);
        radioOutdoor = (RadioButton) view.findViewById(R.id.radioLuarRuangan);
        radioBebas = (RadioButton) view.findViewById(R.id.radioBebas);

        // Matching ignores case; any other non-null value checks radioBebas, which the listener
        // turns into "Mixed". For example "OUTDOOR" checks radioOutdoor and becomes "Outdoor".
        if (activityType != null) {
            if (activityType.equalsIgnoreCase("indoor")) {
                radioIndoor.setChecked(true);
            } else if (activityType.equalsIgnoreCase("outdoor")) {
                radioOutdoor.setChecked(true);
            } else {
                radioBebas.setChecked(true);
            }
        }

        btnMasukkan = (LinearLayout) view.findViewById(R.id.btnMasukkan);
        btnMasukkan.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btnMasukkan.getId()) {
            System.out.println("activityType : " + activityType);
            // The callback is optional; the dialog closes either way.
            if (onActivitySelected != null) {
                onActivitySelected.finish(activityType);
            }
            dismiss();
        }
    }

    /**
     * Maps the checked button to "Indoor", "Outdoor" or "Mixed"; any other id leaves activityType
     * unchanged.
     */
    RadioGroup.OnCheckedChangeListener activityListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.radioDalamRuangan:
                    activityType = "Indoor";
                    break;
                case R.id.radioLuarRuangan:
                    activityType = "Outdoor";
                    break;
                case R.id.radioBebas:
                    activityType = "Mixed";
                    break;
            }
        }
    };

    /**
     * Registers the callback onClick invokes; without it the choice is dropped when the user
     * confirms.
     */
    public void setActivityType(OnActivitySelected onActivitySelected) {
        this.onActivitySelected = onActivitySelected;
    }

    public interface OnActivitySelected {
        public void finish(String activityType);
    }
}
