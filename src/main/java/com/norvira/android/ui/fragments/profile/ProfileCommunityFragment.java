/*
 * Keeps three community preferences (activity, group type and interested in) as strings. onCreate
 * seeds each one from ProfileCache, or uses "Mixed" when the cached value is empty. onCreateView
 * binds the three radio groups, attaches a listener to each, and then calls setItem to check the
 * buttons that match the strings. From then on the listeners overwrite the strings as the user
 * picks. Both buttons replace the container with ProfileHobbyFragment and hand it the same args
 * bundle. The "Simpan" path first writes the three values into ProfileCache and into args under
 * "Activities", "Group" and "Interested in", the keys ProfileDataFragment later reads.
 */
package com.norvira.android.ui.fragments.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norvira.android.R;
import com.norvira.android.app.ProfileCache;
import com.norvira.android.ui.basefragment.BaseFragment;

/**
 * Fragment that appears in the "Profile" tab, containing information about community.
 */
public class ProfileCommunityFragment extends BaseFragment implements View.OnClickListener {

	/** Variable to hold the activity value. */
	private String activity;

	/** Variable to hold the group type value. */
	private String groupType;

	/** Variable to hold the interested in value. */
	private String interestedIn;

	/** Handle to the radio buttons. */
	RadioButton btnPria,btnWanita,btnTidakMasalah,btnDalamRuangan,btnLuarRuangan,btnRuanganTidakMasalah,btnGrupKecil,btnGrupBesar,btnGrupTidakMasalah;

	/** Handle to the radio groups. */
	RadioGroup grupTeman,grupTipeKegiatanGroup,grupUkuran;

	/** Handle to the "Lewati" button. */
	Button btnLewati;

	/** Handle to the "Simpan" button. */
	Button btnSimpan;

	/** Handle to the arguments to the fragment. */
	Bundle args;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same Bundle object is passed on to the next page, so values put into it in onClick
		// travel forward with it.
		args = getArguments();
		// An empty cached value counts as "not chosen yet" and falls back to "Mixed", so the "does
		// not matter" button is preselected on a first visit.
		if(!ProfileCache.activity.equals("")){
			activity = ProfileCache.activity;
		} else {
			activity = "Mixed";
		}

		if(!ProfileCache.groupType.equals("")){
			groupType = ProfileCache.groupType;
		} else {
			groupType = "Mixed";
		}

		if(!ProfileCache.interestedIn.equals("")){
			interestedIn = ProfileCache.interestedIn;
		} else {
			interestedIn = "Mixed";
		}
	}

	/**
	 * Set the items of this page with cached items.
	 */
	private void setItem() {
		// Any string other than the three listed values checks no button here, and the group keeps
		// whatever state its layout gives it. Example: a cached "Outdoor" checks only
		// btnLuarRuangan.
		if(activity.equals("Indoor")){
			btnDalamRuangan.setChecked(true);
		} else if (activity.equals("Outdoor")) {
			btnLuarRuangan.setChecked(true);
		} else if (activity.equals("Mixed")) {
			btnRuanganTidakMasalah.setChecked(true);
		}

		if(groupType.equals("Small")){
			btnGrupKecil.setChecked(true);
		} else if (groupType.equals("Large")) {
			btnGrupBesar.setChecked(true);
		} else if (groupType.equals("Mixed")) {
			btnGrupTidakMasalah.setChecked(true);
		}

		if(interestedIn.equals("Male")){
			btnPria.setChecked(true);
		} else if (interestedIn.equals("Female")) {
			btnWanita.setChecked(true);
		} else if (interestedIn.equals("Mixed")) {
			btnTidakMasalah.setChecked(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_profile_komunitas, container, false);

		grupTipeKegiatanGroup = (RadioGroup) view.findViewById(R.id.grupTipeKegiatan);
		// The listener is attached before setItem runs, so the setChecked calls there pass through
		// kegiatanListener and write back the same value.
		grupTipeKegiatanGroup.setOnCheckedChangeListener(kegiatanListener);
		btnDalamRuangan = (RadioButton) view.findViewById(R.id.btnRadioDalamRuangan);
		btnLuarRuangan = (RadioButton) view.findViewById(R.id.btnRadioLuarRuangan);
		btnRuanganTidakMasalah = (RadioButton) view.findViewById(R.id.btnRadioKegiatanTidakMasalah);

		grupUkuran = (RadioGroup) view.findViewById(R.id.grupUkuran);
		grupUkuran.setOnCheckedChangeListener(grupListener);
		btnGrupKecil = (RadioButton) view.findViewById(R.id.btnRadioGrupKecil);
		btnGrupBesar = (RadioButton) view.findViewById(R.id.btnRadioGrupBesar);
		btnGrupTidakMasalah = (RadioButton) view.findViewById(R.id.btnRadioUkuranTidakMasalah);

		grupTeman = (RadioGroup) view.findViewById(R.id.grupTeman);
		grupTeman.setOnCheckedChangeListener(genderListener);
		btnPria = (RadioButton) view.findViewById(R.id.btnRadioPria);
		btnWanita = (RadioButton) view.findViewById(R.id.btnRadioWanita);
		btnTidakMasalah = (RadioButton) view.findViewById(R.id.btnRadioTidakMasalah);

		btnLewati = (Button) view.findViewById(R.id.btnLewati);
		btnLewati.setOnClickListener(this);

		btnSimpan = (Button) view.findViewById(R.id.btnSimpan);
		btnSimpan.setOnClickListener(this);

		// Must run after every findViewById above, because setItem dereferences the button fields
		// assigned here.
		setItem();

		return view;
	}

	@Override
	public void onClick(View v) {
		// Skipping leaves both ProfileCache and args untouched, so the next page receives whatever
		// args already held.
		if (v.getId() == btnLewati.getId()) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			Fragment fragment = new ProfileHobbyFragment();
			fragment.setArguments(args);
			transaction.replace(R.id.profileFragmentContainer, fragment);
			// Putting the transaction on the back stack lets Back return to this page instead of
			// leaving the profile flow.
			transaction.addToBackStack(null);
			transaction.commit();
		} else if (v.getId() == btnSimpan.getId()){

			// Caching lets a later instance of this fragment reseed its fields in onCreate with
			// these choices.
			ProfileCache.activity = activity;
			ProfileCache.groupType= groupType;
			ProfileCache.interestedIn = interestedIn;

			// ProfileDataFragment.addProfileDetails reads these exact keys, so renaming one on
			// either side drops that field from the upload.
			args.putString("Activities", activity);
			args.putString("Group", groupType);
			args.putString("Interested in", interestedIn);

			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			Fragment fragment = new ProfileHobbyFragment();
			fragment.setArguments(args);
			transaction.replace(R.id.profileFragmentContainer, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}

	/**
	 * Change the values of activity variable with regard to user choice. 
	 */
	RadioGroup.OnCheckedChangeListener kegiatanListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Ids outside the three buttons, such as -1 when the group is cleared, leave activity
			// unchanged.
			switch (checkedId) {
			case R.id.btnRadioDalamRuangan:
				activity = "Indoor";
				break;
			case R.id.btnRadioLuarRuangan:
				activity = "Outdoor";
				break;
			case R.id.btnRadioKegiatanTidakMasalah:
				activity = "Mixed";
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Change the values of groupType variable with regard to user choice. 
	 */
	RadioGroup.OnCheckedChangeListener grupListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps each size button to the string sent on: Kecil to "Small", Besar to "Large", and
			// the "does not matter" button to "Mixed".
			switch (checkedId) {
			case R.id.btnRadioGrupKecil:
				groupType = "Small";
				break;
			case R.id.btnRadioGrupBesar:
				groupType = "Large";
				break;
			case R.id.btnRadioUkuranTidakMasalah:
				groupType = "Mixed";
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Change the values of interestedIn variable with regard to user choice. 
	 */
	RadioGroup.OnCheckedChangeListener genderListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps Pria to "Male", Wanita to "Female" and the "does not matter" button to "Mixed".
			// Other ids keep the previous value.
			switch (checkedId) {
			case R.id.btnRadioPria:
				interestedIn = "Male";
				break;
			case R.id.btnRadioWanita:
				interestedIn = "Female";
				break;
			case R.id.btnRadioTidakMasalah:
				interestedIn = "Mixed";
				break;
			default:
				break;
			}
		}
	};
}
