/*
 * Shows three radio choices for the gender the user is interested in, preselects one from the
 * "Interested in" argument, and passes the current choice to a callback when the confirm layout is
 * tapped. interestedIn is set from the arguments in onCreate, overwritten by genderListener on
 * each change, and read by onClick. Since the listener is attached before preselection, a
 * preselected value is rewritten as "Male", "Female" or "Mixed".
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

public class SelectGenderDialogFragment extends DialogFragment implements View.OnClickListener {

    RadioGroup radioGender;
    LinearLayout btnMasukkan;

    RadioButton radioPria, radioWanita, radioBebas;

    Bundle bundle;
    /**
     * Null until the arguments or a radio change set it; onClick then passes null.
     */
    String interestedIn;

    OnGenderSelected onGenderSelected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        if (bundle != null) {
            interestedIn = bundle.getString("Interested in");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_select_gender, container, false);

        radioGender = (RadioGroup) view.findViewById(R.id.radioGender);
        radioGender.setOnCheckedChangeListener(genderListener);
        radioPria = (RadioButton) view.findViewById(R.id.radioPria);
        radioWanita = (RadioButton) view.findViewById(R.id.radioWanita);
        radioBebas = (RadioButton) view.findViewById(R.id.radioBebas);

        // Case-insensitive; any other non-null value checks radioBebas, so the listener turns it
        // into "Mixed".
        if (interestedIn != null) {
            if (interestedIn.equalsIgnoreCase("male")) {
                radioPria.setChecked(true);
            } else if (interestedIn.equalsIgnoreCase("female")) {
                radioWanita.setChecked(true);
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
            System.out.println("interestedIn : " + interestedIn);
            // Optional callback; the dialog closes whether or not one is set.
            if (onGenderSelected != null) {
                onGenderSelected.finish(interestedIn);
            }
            dismiss();
        }
    }

    /**
     * Each known button id maps to one fixed value; other ids leave interestedIn unchanged.
     */
    RadioGroup.OnCheckedChangeListener genderListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.radioBebas:
                    interestedIn = "Mixed";
                    break;
                case R.id.radioPria:
                    interestedIn = "Male";
                    break;
                case R.id.radioWanita:
                    interestedIn = "Female";
                    break;
            }
        }
    };

    /**
     * Registers the callback onClick invokes; without it the choice is dropped on confirm.
     */
    public void setGender(OnGenderSelected onGenderSelected) {
        this.onGenderSelected = onGenderSelected;
    }

    public interface OnGenderSelected {
        public void finish(String interestedIn);
    }
}
