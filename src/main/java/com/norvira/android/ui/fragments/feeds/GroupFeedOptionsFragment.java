/*
 * Side menu holding ten fixed options under a header that shows the user's avatar, first name and
 * mood icon. onCreate builds the option list in a fixed order, and the row listener maps each list
 * position to an action, so that order and the switch cases must stay in step. Many entries call
 * rightMenuClicked on the host, which is cast to GroupDetailActivity. They then either put a
 * fragment in content_frame on the back stack or start another activity. The search field swaps
 * this menu for another fragment in rightMenuFrame, and the mood button opens a dialog. The logout
 * entry asks for confirmation, then clears stored login data and finishes the activity.
 */
package com.norvira.android.ui.fragments.feeds;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvira.android.R;
import com.norvira.android.activities.ActivityActivity;
import com.norvira.android.activities.BugReportActivity;
import com.norvira.android.activities.DashboardActivity;
import com.norvira.android.activities.GroupActivity;
import com.norvira.android.activities.GroupDetailActivity;
import com.norvira.android.activities.SukaNorviraActivity;
import com.norvira.android.adapter.FeedsOptionAdapter;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.AttributeSet;
import com.norvira.android.helpers.Utils;
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.GA_Singleton;
import com.norvira.android.models.LoginModel;
import com.norvira.android.models.Options;
import com.norvira.android.models.ProfileImageModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ui.dialogfragments.MoodDialogFragment;
import com.norvira.android.ui.fragments.photocollection.UserPhotoCollectionFragment;
import com.norvira.android.ui.fragments.userprofile.CariNorviraFriendsFragment;
import com.norvira.android.ui.fragments.userprofile.ProfilePageFragment;
import com.norvira.android.ui.fragments.userprofile.UserProfileFriendsFragment;

import java.util.ArrayList;
import java.util.List;

public class GroupFeedOptionsFragment extends BaseFragment implements View.OnClickListener {
	ListView listOptions;
	TextView userFirstName;
	ProfileImageModel profileImage;
	List<ProfileImageModel> listProfileImage;
	FeedsOptionAdapter optionAdapter;
	/**
	 * Rows appear in the order items are added in onCreate; listviewListener relies on that order
	 * through the row position.
	 */
	private List <Options> optionsList;
	ImageView imgAvatarPhoto;
	ImageView btnStatusPhoto;
	EditText txtSearch;
	ImageLoader imageLoader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before onCreateView so the avatar can load there; no_pic_avatar is the loader's
		// placeholder image.
		imageLoader = new ImageLoader(getActivity(),R.drawable.no_pic_avatar);
		optionsList = new ArrayList<Options>();
		// Position 0; each following add takes the next position, up to 9 for logout, matching the
		// cases in listviewListener.
		optionsList.add(new Options(R.drawable.icon_beranda, getString(R.string.lbl_home)));
		optionsList.add(new Options(R.drawable.icon_profile, getString(R.string.lbl_profile)));
		optionsList.add(new Options(R.drawable.icon_foto, getString(R.string.lbl_foto)));
		optionsList.add(new Options(R.drawable.icon_carijomblo, getString(R.string.lbl_carijomblo)));
		optionsList.add(new Options(R.drawable.icon_sukajomblo, getString(R.string.lbl_suka)));
		optionsList.add(new Options(R.drawable.icon_friends, getString(R.string.lbl_teman)));
		optionsList.add(new Options(R.drawable.icon_grup, getString(R.string.lbl_group)));
		optionsList.add(new Options(R.drawable.icon_aktivitas, getString(R.string.lbl_activity)));
		optionsList.add(new Options(R.drawable.icon_submit_issue,getString(R.string.lbl_submit_issue)));
		optionsList.add(new Options(R.drawable.icon_logout, getString(R.string.lbl_logout)));
	}
	
	/**
	 * The bundle is a single instance created with the listener and reused on every click; the
	 * "UserId" key is written again just before each use.
	 */
	private AdapterView.OnItemClickListener listviewListener = new AdapterView.OnItemClickListener() {
		Bundle bundle = new Bundle();

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			FragmentTransaction transaction;
			// The position is the tapped row index from optionsList; any value outside 0–9 falls
			// to default and does nothing.
			switch (position) {
			// Calls rightMenuClicked, opens the dashboard, then finishes the host activity so it
			// is no longer on the stack.
			case 0:
				((GroupDetailActivity)getActivity()).rightMenuClicked();
				startActivity(new Intent(getActivity(), DashboardActivity.class));
				getActivity().finish();
				break;
			// Shows the profile page for the stored user id in content_frame, adding it to the
			// back stack so Back returns to the earlier content.
			case 1:
				((GroupDetailActivity)getActivity()).rightMenuClicked();
				bundle.putInt("UserId", PreferenceStore.getUserId(getActivity()));
				transaction = getActivity().getSupportFragmentManager().beginTransaction();
				ProfilePageFragment profilePageFragment = new ProfilePageFragment();
				profilePageFragment.setArguments(bundle);
				transaction.replace(R.id.content_frame, profilePageFragment);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			// Same flow as case 1, but for the photo collection; the stored user id is also
			// written to the log first.
			case 2:
				Log.w("UserID", String.valueOf(PreferenceStore.getUserId(getActivity())));
				((GroupDetailActivity)getActivity()).rightMenuClicked();
				bundle.putInt("UserId", PreferenceStore.getUserId(getActivity()));
				transaction = getActivity().getSupportFragmentManager().beginTransaction();
				UserPhotoCollectionFragment userPhotoCollectionFragment = new UserPhotoCollectionFragment();
				userPhotoCollectionFragment.setArguments(bundle);
				transaction.replace(R.id.content_frame, userPhotoCollectionFragment);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			// Replaces content_frame with no arguments and adds to the back stack.
			case 3:
				((GroupDetailActivity)getActivity()).rightMenuClicked();
				transaction = getActivity().getSupportFragmentManager().beginTransaction();
				CariNorviraFriendsFragment cariNorviraFriendsFragment = new CariNorviraFriendsFragment();
				transaction.replace(R.id.content_frame, cariNorviraFriendsFragment);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			// Cases 4, 6, 7 and 8 start their activity without calling rightMenuClicked.
			case 4:
				// SUKA NORVIRA
				startActivity(new Intent(getActivity(),SukaNorviraActivity.class));
				break;
			case 5:
				((GroupDetailActivity)getActivity()).rightMenuClicked();
				transaction = getActivity().getSupportFragmentManager().beginTransaction();
				UserProfileFriendsFragment userProfileFriendsFragment = new UserProfileFriendsFragment();
				transaction.replace(R.id.content_frame, userProfileFriendsFragment);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			case 6:
				// GROUP
				startActivity(new Intent(getActivity(),
						GroupActivity.class));
				break;
			case 7:
				// ACTIVITY
				startActivity(new Intent(getActivity(),
						ActivityActivity.class));
				break;
			case 8:
				// SUBMIT BUGS REPORT
				Intent intentBugsReport = new Intent(getActivity(),
						BugReportActivity.class);
				startActivity(intentBugsReport);
				break;
			// Logout happens only once the user confirms in showInputDialog.
			case 9:
				// LOGOUT
				showInputDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_feeds_option_list,
				container, false);
		txtSearch = (EditText) view.findViewById(R.id.txtSearch);
		txtSearch.setOnClickListener(this);
		// With no key listener the keyboard cannot edit the field, so a tap acts like a button and
		// is handled in onClick.
		txtSearch.setKeyListener(null);
		
		// When a stored list exists, its last element is used as the avatar, e.g. with three
		// images index 2 is taken.
		if (PreferenceStore.getInstance().getListProfileImage() != null) {
			listProfileImage = PreferenceStore.getInstance().getListProfileImage();
			profileImage = listProfileImage.get(listProfileImage.size()-1);
		}
		
		imgAvatarPhoto = (ImageView) view.findViewById(R.id.avatarPhoto);
		// The image loads only if a profile image was found; otherwise the view keeps what the
		// layout gives it.
		if(profileImage != null){
			imageLoader.DisplayImage(Utils.getThumbnailImage(profileImage.getImage()), imgAvatarPhoto, 
					AttributeSet.Params.FLAG_ROUNDED_CORNER);
		}
		
		btnStatusPhoto = (ImageView) view.findViewById(R.id.btnStatusPhoto);
		btnStatusPhoto.setOnClickListener(this);
		// The stored mood index picks the icon; see setImageMoodStatus for the valid range.
		setImageMoodStatus(PreferenceStore.getUserMoodStatus(getActivity()));
		userFirstName = (TextView) view.findViewById(R.id.txtUserName);
		userFirstName.setText(PreferenceStore.getUserFirstName(getActivity()));
		
		listOptions = (ListView) view.findViewById(R.id.listOptions);
		optionAdapter = new FeedsOptionAdapter(getActivity(),
				R.layout.feeds_option_row_layout, optionsList);
		listOptions.setAdapter(optionAdapter);
		listOptions.setOnItemClickListener(listviewListener);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Handles two views by id: the search field and the mood button.
		if (v.getId() == R.id.txtSearch) {
			// GA - Event tracker
			GA_Singleton.trackEvent(getActivity(), "Mencari Sesuatu",
					"User tried to find something with 'Mencari Sesuatu'", "", 1);

			// The transaction is not added to the back stack, so Back does not bring this menu
			// back from the replacement.
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.replace(R.id.rightMenuFrame, new FeedsOptionFragment2());
			transaction.commit();
		} else if (v.getId() == R.id.btnStatusPhoto){
			// The dialog is given the mood button view and shown through the activity's support
			// fragment manager under the tag "MoodDialog".
			MoodDialogFragment moodDialog = new MoodDialogFragment(btnStatusPhoto);
			moodDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
			moodDialog.show(getActivity().getSupportFragmentManager(), "MoodDialog");
		}
	}
	
	/**
	 * Indices 1 to 7 map to icon_mood_1 to icon_mood_7, e.g. 3 shows icon_mood_3; any other value
	 * leaves the current image unchanged.
	 */
	public void setImageMoodStatus(int index){
		switch (index) {
		case 1:
			btnStatusPhoto.setImageResource(R.drawable.icon_mood_1);
			break;
		case 2:
			btnStatusPhoto.setImageResource(R.drawable.icon_mood_2);
			break;
		case 3:
			btnStatusPhoto.setImageResource(R.drawable.icon_mood_3);
			break;
		case 4:
			btnStatusPhoto.setImageResource(R.drawable.icon_mood_4);
			break;	
		case 5:
			btnStatusPhoto.setImageResource(R.drawable.icon_mood_5);
			break;
		case 6:
			btnStatusPhoto.setImageResource(R.drawable.icon_mood_6);
			break;
		case 7:
			btnStatusPhoto.setImageResource(R.drawable.icon_mood_7);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Builds the logout confirmation from the logout layout and sets it non-cancelable, so only
	 * its two buttons dismiss it.
	 */
	protected void showInputDialog() {
		// get logout dialog view
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View promptView = layoutInflater.inflate(R.layout.logout, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());
		alertDialogBuilder.setView(promptView);

		// setup a dialog window
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton(getString(R.string.lbl_ok),
						new DialogInterface.OnClickListener() {
							// The stored login is replaced with a "false" checked flag and empty
							// email and password, stored details are cleared, and the host
							// activity is then finished.
							public void onClick(DialogInterface dialog, int id) {
								LoginModel loginModel = new LoginModel();
								loginModel.setIsChecked("false");
								loginModel.setEmail("");
								loginModel.setPassword("");
								PreferenceStore.setLoginData(getActivity(),
										loginModel);
								PreferenceStore.clearDetails(getActivity());
								getActivity().finish();
							}
						})

				.setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Cancel only shows a toast; the button press itself closes the dialog.
						Toast.makeText(getActivity(), "Cancel",Toast.LENGTH_LONG).show();
					}
				});

		// create an alert dialog
		AlertDialog alertD = alertDialogBuilder.create();
		alertD.show();
	}
	
	/**
	 * Only stores the list; onCreateView reads images from PreferenceStore and replaces this field
	 * whenever the store holds a list.
	 */
	public void setlistProfileImage(List<ProfileImageModel> listProfileImage){
		this.listProfileImage = listProfileImage;
	}
	
}
