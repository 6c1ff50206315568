/*
 * Collects a minimum and a maximum budget from two spinners that share one price list, plus the
 * tidakDitentukanCheck checkbox that switches price selection off. Selections are tracked in
 * fields as they change. On save, the checkbox state and spinner positions go into static
 * ProfileCache fields so a later instance restores them through initialize(). The two amounts are
 * parsed into the shared arguments bundle before moving to ProfileLocationFragment. Skip moves to
 * the same next fragment without adding any budget keys.
 */
package com.norvira.android.ui.fragments.profile;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.norvira.android.R;
import com.norvira.android.app.ProfileCache;
import com.norvira.android.helpers.NetworkConnection;
import com.norvira.android.ui.basefragment.BaseFragment;

public class ProfileBudgetFragment extends BaseFragment implements AdapterView.OnItemSelectedListener,View.OnClickListener,
																					 CompoundButton.OnCheckedChangeListener{

	Spinner spinnerMinPrice,spinnerMaxPrice;
	Button btnLewati,btnSimpan;
	Bundle args;
	private ArrayAdapter<String> maxPricesAdapter,minPricesAdapter;
	private String minPrice,maxPrice;
	/**
	 * Both adapters show this array, so a position means the same price in either spinner, and
	 * positions rise with price. Dots are thousands separators that are stripped before parsing,
	 * e.g. "1.000.000" becomes 1000000.
	 */
	private String[] prices = {"50.000","100.000", "150.000", "200.000","250.000", "300.000", "350.000",
							   "400.000","450.000", "500.000", "550.000","600.000", "650.000", "700.000",
							   "750.000","800.000", "850.000", "900.000","950.000", "1.000.000"};
	/**
	 * Restored from ProfileCache in initialize() and used to set the widgets when the view is
	 * built.
	 */
	private boolean isPriceChecked;
	private int minPricePos;
	private int maxPricePos;
	CheckBox tidakDitentukanCheck;
	
	public ProfileBudgetFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		args = getArguments();
		
		// Two separate adapters let onItemSelected tell the spinners apart by which adapter the
		// event's spinner holds.
		minPricesAdapter = new ArrayAdapter<String> (this.getActivity(), android.R.layout.simple_spinner_item,prices);
		minPricesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		maxPricesAdapter = new ArrayAdapter<String> (this.getActivity(), android.R.layout.simple_spinner_item,prices);
		maxPricesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Has to run here, before onCreateView reads minPricePos, maxPricePos and isPriceChecked.
		initialize();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_profile_biaya, container,false);
		
		spinnerMinPrice = (Spinner)view.findViewById(R.id.spinnerMinPrice);
		spinnerMinPrice.setAdapter(minPricesAdapter);
		// Restoring the position first means the price string read next matches the cached
		// selection.
		spinnerMinPrice.setSelection(minPricePos);
		minPrice = spinnerMinPrice.getSelectedItem().toString();
		spinnerMinPrice.setOnItemSelectedListener(this);
		
		spinnerMaxPrice = (Spinner)view.findViewById(R.id.spinnerMaxPrice);
		spinnerMaxPrice.setAdapter(maxPricesAdapter);
		spinnerMaxPrice.setSelection(maxPricePos);
		maxPrice = spinnerMaxPrice.getSelectedItem().toString();
		spinnerMaxPrice.setOnItemSelectedListener(this);
		
		tidakDitentukanCheck = (CheckBox) view.findViewById(R.id.checkTidakDitentukan);
		tidakDitentukanCheck.setOnCheckedChangeListener(this);
		// Done after the listener is attached, so a restored checked state fires onCheckedChanged,
		// which disables both spinners and zeroes the prices.
		tidakDitentukanCheck.setChecked(isPriceChecked);
		
		btnLewati =  (Button)view.findViewById(R.id.btnLewati);
		btnLewati.setOnClickListener(this);
		
		btnSimpan =  (Button)view.findViewById(R.id.btnSimpan);
		btnSimpan.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==btnLewati.getId()){
			FragmentTransaction transaction=getActivity().getSupportFragmentManager().beginTransaction();
			ProfileLocationFragment profileLocationFragment= new ProfileLocationFragment();
			// Skipping passes args on without any budget amounts.
			profileLocationFragment.setArguments(args);
			transaction.replace(R.id.profileFragmentContainer, profileLocationFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}else if(v.getId()==btnSimpan.getId()){
			if(isValidationSuccess()){
				
				// These statics outlive this fragment, so returning to this step later shows the
				// saved choices.
				ProfileCache.isPriceChecked = tidakDitentukanCheck.isChecked();
				ProfileCache.minPricePos = spinnerMinPrice.getSelectedItemPosition();
				ProfileCache.maxPricePos = spinnerMaxPrice.getSelectedItemPosition();
				// When the checkbox is checked both strings are "0", so both amounts become 0;
				// otherwise, for example, "250.000" becomes 250000.
				args.putLong("Max Budget Amount",Long.parseLong(maxPrice.replace(".", "")));
				args.putLong("Min Budget Amount",Long.parseLong(minPrice.replace(".", "")));
				
				FragmentTransaction transaction=getActivity().getSupportFragmentManager().beginTransaction();
				ProfileLocationFragment profileLocationFragment= new ProfileLocationFragment();
				profileLocationFragment.setArguments(args);
				transaction.replace(R.id.profileFragmentContainer, profileLocationFragment);
				transaction.addToBackStack(null);
				transaction.commit();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			spinnerMinPrice.setEnabled(false);
			spinnerMaxPrice.setEnabled(false);
			// "0" parses to 0 when saved and marks that no price range was chosen.
			minPrice = "0";
			maxPrice = "0";
		}else{
			spinnerMinPrice.setEnabled(true);
			spinnerMaxPrice.setEnabled(true);
			// Re-reads the spinners because onItemSelected ignored changes while the box was
			// checked.
			minPrice = spinnerMinPrice.getSelectedItem().toString();
			maxPrice = spinnerMaxPrice.getSelectedItem().toString();
		}		
	}
	
	/**
	 * Unchecked, the maximum position has to be strictly above the minimum, so equal choices such
	 * as 100.000 and 100.000 fail. Checked, a network connection is required. Each failure shows a
	 * toast and falls through to return false.
	 */
	private boolean isValidationSuccess() {
		// Check whether maximum price is greater than minimum price
		if (!tidakDitentukanCheck.isChecked()){
		if (spinnerMaxPrice.getSelectedItemPosition()>spinnerMinPrice.getSelectedItemPosition()) {
			return true;
		} else {
			this.shortToast(getString(R.string.budget_max_lower_than_min));
		}
		}
		else {
			//If tidakDitentukan is checked, make sure network is present.
			if(NetworkConnection.isNetworkAvailable(getActivity()))return true;
			else this.shortToast(getString(R.string.network_unavailable_alert));
		}
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// Selections are not recorded while the checkbox is checked, so the "0" values it set stay
		// in place.
		if(!tidakDitentukanCheck.isChecked()){
			if(parent.getAdapter().equals(minPricesAdapter)){
				minPricePos = parent.getSelectedItemPosition();
				minPrice = parent.getSelectedItem().toString();
			}
			if(parent.getAdapter().equals(maxPricesAdapter)){
				maxPricePos = parent.getSelectedItemPosition();
				maxPrice = parent.getSelectedItem().toString();
			}
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	/**
	 * Copies the cached checkbox state and positions; a cache left at its defaults gives unchecked
	 * and the first price, 50.000, for both spinners.
	 */
	private void initialize(){
		if(ProfileCache.isPriceChecked) {
			isPriceChecked = ProfileCache.isPriceChecked;
		} else {
			isPriceChecked = false;
		}
		if(ProfileCache.minPricePos != 0){
			minPricePos = ProfileCache.minPricePos;
		}else{
			minPricePos= 0;
		}
		if(ProfileCache.maxPricePos != 0){
			maxPricePos = ProfileCache.maxPricePos;
		}else{
			maxPricePos = 0;
		}
	}
}
