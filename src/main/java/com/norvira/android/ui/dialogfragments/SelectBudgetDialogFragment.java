/*
 * Lets the user pick a maximum budget from a fixed list of amounts, or tick checkBebas instead,
 * and returns the choice to a callback with a minimum of "0". The incoming maximum preselects the
 * matching spinner entry in onCreateView, and onClick rebuilds the value from the checkbox or
 * spinner. Values exchanged with callers have no thousand separators, while the list shows them
 * with dots.
 */
package com.norvira.android.ui.dialogfragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.norvira.android.R;

public class SelectBudgetDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Twenty amounts from 50.000 to 1.000.000 in steps of 50.000, with dots as thousand
     * separators, shown as is in the spinner.
     */
    String[] prices = {"50.000", "100.000", "150.000", "200.000", "250.000", "300.000",
            "350.000", "400.000", "450.000", "500.000", "550.000", "600.000", "650.000", "700.000", "750.000",
            "800.000", "850.000", "900.000", "950.000", "1.000.000"};

    ArrayAdapter<String> maxPricesAdapter;

    CheckBox checkBebas;
    Spinner spinnerMinPrice, spinnerMaxPrice;
    LinearLayout btnMasukkan;

    Bundle bundle;
    String maxPrice, minPrice;

    ArrayAdapter<String> minPricesAdapter;

    OnBudgetSelected onBudgetSelected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        if (bundle != null) {
            maxPrice = bundle.getString("Max Budget Amount");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_select_budget, container, false);
        maxPricesAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, prices);
        maxPricesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        checkBebas = (CheckBox) view.findViewById(R.id.checkBebas);
        spinnerMaxPrice = (Spinner) view.findViewById(R.id.spinnerMaxPrice);
        spinnerMaxPrice.setAdapter(maxPricesAdapter);

        btnMasukkan = (LinearLayout) view.findViewById(R.id.btnMasukkan);
        btnMasukkan.setOnClickListener(this);

        // The incoming value has no dots, so each entry is compared with its dots removed:
        // "150000" matches "150.000" and selects position 2. With no match the spinner stays on
        // its first entry.
        if (maxPrice != null) {
            for (int i = 0; i < prices.length; i++) {
                if (maxPrice.equalsIgnoreCase(prices[i].replace(".", ""))) {
                    spinnerMaxPrice.setSelection(i);
                    break;
                }
            }
            // "0" stands for the checkbox option; it also matches no list entry.
            if (maxPrice.equalsIgnoreCase("0")) {
                checkBebas.setChecked(true);
            }
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btnMasukkan.getId()) {
            if (isValidationSuccess()) {
                // A ticked checkbox yields "Bebas" whatever the spinner shows; otherwise the
                // selected entry loses its dots, so "1.000.000" becomes "1000000".
                if (checkBebas.isChecked()) {
                    maxPrice = "Bebas";
                } else {
                    maxPrice = (String) spinnerMaxPrice.getSelectedItem();
                    maxPrice = maxPrice.replace(".", "");
                }
                System.out.println("maxPrice : " + maxPrice);
                if (onBudgetSelected != null) {
                    // The minimum handed back is always "0".
                    onBudgetSelected.finish("0", maxPrice);
                }
                dismiss();
            }
        }
    }

    private boolean isValidationSuccess() {
        return true;
    }

    public void setBudget(OnBudgetSelected onBudgetSelected) {
        this.onBudgetSelected = onBudgetSelected;
    }

    public interface OnBudgetSelected {
        public void finish(String minPrice, String maxPrice);
    }
}
