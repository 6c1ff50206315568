/*
 * Shows three radio choices for group size, preselects one from the "Group Size" argument, and
 * passes the current choice to a callback when the confirm layout is tapped. groupSize flows from
 * the arguments in onCreate, through grupListener on each radio change, to onClick. The listener
 * writes lowercase values, and only those three values are recognised when preselecting.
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

public class SelectGrupDialogFragment extends DialogFragment implements View.OnClickListener {

    RadioGroup radioGrup;
    LinearLayout btnMasukkan;

    RadioButton radioSmall, radioBig, radioGrupBebas;

    Bundle bundle;
    /**
     * Null if neither the arguments nor a radio change set it.
     */
    String groupSize;

    OnGroupSelected onGroupSelected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        if (bundle != null) {
            groupSize = bundle.getString("Group Size");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_select_grup, container, false);

        radioGrup = (RadioGroup) view.findViewById(R.id.radioGrup);
        radioGrup.setOnCheckedChangeListener(grupListener);
        radioSmall = (RadioButton) view.findViewById(R.id.radioGrupKecil);
        radioBig = (RadioButton) view.findViewById(R.id.radioGrupBesar);
        radioGrupBebas = (RadioButton) view.findViewById(R.id.radioGrupBebas);

        // There is no fallback here: a value other than small, large or mixed (any case) checks
        // nothing and is handed back unchanged unless the user picks. "LARGE" checks radioBig and
        // the listener rewrites it to "large".
        if (groupSize != null) {
            if (groupSize.equalsIgnoreCase("small")) {
                radioSmall.setChecked(true);
            } else if (groupSize.equalsIgnoreCase("large")) {
                radioBig.setChecked(true);
            } else if (groupSize.equalsIgnoreCase("mixed")) {
                radioGrupBebas.setChecked(true);
            }
        }

        btnMasukkan = (LinearLayout) view.findViewById(R.id.btnMasukkan);
        btnMasukkan.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btnMasukkan.getId()) {
            System.out.println("groupSize : " + groupSize);
            // Optional callback; the dialog closes either way.
            if (onGroupSelected != null) {
                onGroupSelected.finish(groupSize);
            }
            dismiss();
        }
    }

    /**
     * Writes "small", "large" or "mixed", the spellings the preselection accepts, so a returned
     * value can be passed back in as the argument.
     */
    RadioGroup.OnCheckedChangeListener grupListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.radioGrupKecil:
                    groupSize = "small";
                    break;
                case R.id.radioGrupBesar:
                    groupSize = "large";
                    break;
                case R.id.radioGrupBebas:
                    groupSize = "mixed";
                    break;
            }
        }
    };

    /**
     * Registers the callback onClick invokes; without it the choice is dropped on confirm.
     */
    public void setGroupSize(OnGroupSelected onGroupSelected) {
        this.onGroupSelected = onGroupSelected;
    }

    public interface OnGroupSelected {
        public void finish(String groupSize);
    }
}
