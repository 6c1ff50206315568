/*
 * Builds the right-hand slide menu on the dashboard: a header with the user's avatar, mood icon,
 * first name and a search field, above a list of menu entries that open screens or dialogs.
 * onCreate fills the fixed entry list, onCreateView binds it to the ListView and reads the header
 * data from PreferenceStore, and the click listeners turn taps into fragment transactions,
 * activity starts or dialogs. The click handler matches entries by list position only, so the
 * order in which onCreate adds entries is the contract the switch depends on. Logout clears the
 * stored login data and restarts at MainActivity in a fresh task.
 */
package com.norvira.android.ui.fragments.feeds;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.norvira.android.R;
import com.norvira.android.activities.ActivityActivity;
import com.norvira.android.activities.BugReportActivity;
import com.norvira.android.activities.DashboardActivity;
import com.norvira.android.activities.GroupActivity;
import com.norvira.android.activities.MainActivity;
import com.norvira.android.activities.ProfileActivity;
import com.norvira.android.activities.SearchActivity;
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
import com.norvira.android.ui.dialogfragments.FriendRequestDialogFragment;
import com.norvira.android.ui.dialogfragments.MoodDialogFragment;
import com.norvira.android.ui.fragments.group.GroupFragment;
import com.norvira.android.ui.fragments.photocollection.UserPhotoCollectionFragment;
import com.norvira.android.ui.fragments.menu.ActivityFragment;
import com.norvira.android.ui.fragments.menu.WhatsupFragment;
import com.norvira.android.ui.fragments.userprofile.CariNorviraFriendsFragment;
import com.norvira.android.ui.fragments.userprofile.ProfilePageFragment;
import com.norvira.android.ui.fragments.userprofile.UserProfileFriendsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the header's own clicks itself through View.OnClickListener, while list rows go to the
 * separate listviewListener.
 */
public class FeedsOptionFragment extends BaseFragment implements View.OnClickListener {
    EditText               txtSearch;
    TextView               userFirstName;
    ImageView              btnStatusPhoto;
    ImageView              imgAvatarPhoto;
    FeedsOptionAdapter     optionAdapter;
    ListView               listOptions;
    /**
     * Menu rows in display order; index i here is case i in listviewListener, so inserting or
     * moving an entry shifts every later case and must be matched there.
     */
    private List<Options>  optionsList;
    /**
     * Avatar shown in the header, taken from the last element of listProfileImage; stays null when
     * PreferenceStore has no list, and then no image is loaded.
     */
    ProfileImageModel      profileImage;
    List<ProfileImageModel> listProfileImage;
    /**
     * Created in onCreate with the no_pic_avatar drawable, so it exists before onCreateView asks
     * it to display the avatar.
     */
    ImageLoader            imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before any view exists because onCreateView uses it straight away for the avatar.
        imageLoader = new ImageLoader(getActivity(), R.drawable.no_pic_avatar);

        // Filled once per fragment instance in onCreate, not in onCreateView, so recreating the
        // view reuses the same entries without adding duplicates.
        optionsList = new ArrayList<Options>();
        optionsList.add(new Options(R.drawable.icon_beranda, getString(R.string.lbl_home)));
        optionsList.add(new Options(R.drawable.icon_profile, getString(R.string.lbl_profile)));
        optionsList.add(new Options(R.drawable.icon_foto, getString(R.string.lbl_foto)));
        optionsList.add(new Options(R.drawable.icon_carijomblo, getString(R.string.lbl_carijomblo)));
        optionsList.add(new Options(R.drawable.icon_sukajomblo, getString(R.string.lbl_suka)));
        optionsList.add(new Options(R.drawable.icon_friends, getString(R.string.lbl_teman)));
        optionsList.add(new Options(R.drawable.icon_grup, getString(R.string.lbl_group)));
        optionsList.add(new Options(R.drawable.icon_aktivitas, getString(R.string.lbl_activity)));
        optionsList.add(new Options(R.drawable.icon_submit_issue, getString(R.string.lbl_submit_issue)));
        optionsList.add(new Options(R.drawable.icon_logout, getString(R.string.lbl_logout)));
        // Right-menu pages whose "Kembali" puts this menu back: all activities, what's up, all groups.
        optionsList.add(new Options(R.drawable.icon_aktivitas, getString(R.string.lbl_all_activities)));
        optionsList.add(new Options(R.drawable.icon_norvira, getString(R.string.lbl_whatsup)));
        optionsList.add(new Options(R.drawable.icon_grup, getString(R.string.lbl_all_groups)));
        // Pending friend requests and the type-ahead user search, which nothing else opens.
        optionsList.add(new Options(R.drawable.icon_friends, getString(R.string.friend_req_dialog_title)));
        optionsList.add(new Options(R.drawable.icon_profile, getString(R.string.lbl_cari_pengguna)));
        // The step-by-step profile in ProfileActivity, which nothing else opens.
        optionsList.add(new Options(R.drawable.icon_profile, getString(R.string.lbl_profile_wizard)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feeds_option_list, container, false);

        txtSearch = (EditText) view.findViewById(R.id.txtSearch);
        txtSearch.setOnClickListener(this);
        // With no key listener the field cannot be typed into, so a tap acts only as a button
        // routed to onClick.
        txtSearch.setKeyListener(null);

        // The list is fetched once to test for null and again to keep it; with a list of three
        // images, size() - 1 = 2 and the third, last-added entry becomes the avatar.
        if (PreferenceStore.getInstance().getListProfileImage() != null) {
            listProfileImage = PreferenceStore.getInstance().getListProfileImage();
            profileImage = listProfileImage.get(listProfileImage.size() - 1);
        }
        imgAvatarPhoto = (ImageView) view.findViewById(R.id.avatarPhoto);
        if (profileImage != null) {
            // The thumbnail URL is derived from the stored image path, and FLAG_ROUNDED_CORNER
            // asks the loader to round the bitmap.
            imageLoader.DisplayImage(Utils.getThumbnailImage(profileImage.getImage()), imgAvatarPhoto, AttributeSet.Params.FLAG_ROUNDED_CORNER);
        }

        btnStatusPhoto = (ImageView) view.findViewById(R.id.btnStatusPhoto);
        btnStatusPhoto.setOnClickListener(this);
        // Must run after btnStatusPhoto is bound on the line above, because setImageMoodStatus
        // writes straight into that view.
        setImageMoodStatus(PreferenceStore.getUserMoodStatus(getActivity()));

        userFirstName = (TextView) view.findViewById(R.id.txtUserName);
        userFirstName.setText(PreferenceStore.getUserFirstName(getActivity()));

        listOptions = (ListView) view.findViewById(R.id.listOptions);
        // The adapter holds the same optionsList instance, so rows appear in exactly the order
        // onCreate added them.
        optionAdapter = new FeedsOptionAdapter(getActivity(), R.layout.feeds_option_row_layout, optionsList);
        listOptions.setAdapter(optionAdapter);
        listOptions.setOnItemClickListener(listviewListener);

        return view;
    }

    @Override
    public void onClick(View v) {
        // The search field replaces this whole menu in rightMenuFrame with FeedsOptionFragment2,
        // with no back-stack entry, after sending a tracking event.
        if (v.getId() == R.id.txtSearch) {
            GA_Singleton.trackEvent(getActivity(), "Mencari Sesuatu", "User tried to find something with 'Mencari Sesuatu'", "", 1);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.rightMenuFrame, new FeedsOptionFragment2());
            transaction.commit();
        } else if (v.getId() == R.id.btnStatusPhoto) {
            // The mood dialog is handed the header ImageView, so the dialog can update the icon in
            // place.
            MoodDialogFragment moodDialog = new MoodDialogFragment(btnStatusPhoto);
            moodDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            moodDialog.show(getActivity().getSupportFragmentManager(), "MoodDialog");
        }
    }

    /**
     * Maps a stored mood value of 1 to 7 onto its icon; any other value, such as 0, leaves the
     * image the layout already set.
     */
    public void setImageMoodStatus(int stat) {
        switch (stat) {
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
        }
    }

    /**
     * Dispatches row taps by position alone, so this switch and the order of optionsList must
     * change together.
     */
    private AdapterView.OnItemClickListener listviewListener = new AdapterView.OnItemClickListener() {
        // One Bundle is shared by every click for the fragment's life; cases 1 and 2 each
        // overwrite "UserId" in it before passing it on as arguments.
        Bundle bundle = new Bundle();

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            switch (position) {
                case 0:
                    ((DashboardActivity) getActivity()).rightMenuClicked();
                    // Home starts a new DashboardActivity and finishes the current one, which
                    // reloads the dashboard.
                    startActivity(new Intent(getActivity(), DashboardActivity.class));
                    getActivity().finish();
                    break;
                case 1:
                    ((DashboardActivity) getActivity()).rightMenuClicked();
                    // Profile and photos are shown for the signed-in user, whose id comes from
                    // PreferenceStore.
                    bundle.putInt("UserId", PreferenceStore.getUserId(getActivity()));
                    FragmentTransaction profileTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    ProfilePageFragment friendProfileFragment = new ProfilePageFragment();
                    friendProfileFragment.setArguments(bundle);
                    profileTransaction.replace(R.id.content_frame, friendProfileFragment);
                    // Adding to the back stack lets Back return to the previous content_frame page
                    // instead of closing the activity.
                    profileTransaction.addToBackStack(null);
                    profileTransaction.commit();
                    break;
                case 2:
                    ((DashboardActivity) getActivity()).rightMenuClicked();
                    bundle.putInt("UserId", PreferenceStore.getUserId(getActivity()));
                    FragmentTransaction photoTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    UserPhotoCollectionFragment userPhotoCollectionFragment = new UserPhotoCollectionFragment();
                    userPhotoCollectionFragment.setArguments(bundle);
                    photoTransaction.replace(R.id.content_frame, userPhotoCollectionFragment);
                    photoTransaction.addToBackStack(null);
                    photoTransaction.commit();
                    break;
                case 3:
                    ((DashboardActivity) getActivity()).rightMenuClicked();
                    FragmentTransaction cariNorviraTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    CariNorviraFriendsFragment cariNorviraFriendsFragment = new CariNorviraFriendsFragment();
                    cariNorviraTransaction.replace(R.id.content_frame, cariNorviraFriendsFragment);
                    cariNorviraTransaction.addToBackStack(null);
                    cariNorviraTransaction.commit();
                    break;
                // Cases 4, 6, 7, 8 and 14 open separate activities and do not call
                // rightMenuClicked first, unlike cases 0, 1, 2, 3 and 5.
                case 4:
                    startActivity(new Intent(getActivity(), SukaNorviraActivity.class));
                    break;
                case 5:
                    ((DashboardActivity) getActivity()).rightMenuClicked();
                    FragmentTransaction friendTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    UserProfileFriendsFragment userProfileFriendsFragment = new UserProfileFriendsFragment();
                    friendTransaction.replace(R.id.content_frame, userProfileFriendsFragment);
                    friendTransaction.addToBackStack(null);
                    friendTransaction.commit();
                    break;
                case 6:
                    startActivity(new Intent(getActivity(), GroupActivity.class));
                    break;
                case 7:
                    startActivity(new Intent(getActivity(), ActivityActivity.class));
                    break;
                case 8:
                    Intent intentBugsReport = new Intent(getActivity(), BugReportActivity.class);
                    startActivity(intentBugsReport);
                    break;
                // Logout does nothing at once; all sign-out work happens only if the user confirms
                // in showInputDialog.
                case 9:
                    showInputDialog();
                    break;
                case 10:
                    // These three cases swap the content of rightMenuFrame itself, replacing this
                    // menu, and add no back-stack entry.
                    getFragmentManager().beginTransaction().replace(R.id.rightMenuFrame, new ActivityFragment()).commit();
                    break;
                case 11:
                    getFragmentManager().beginTransaction().replace(R.id.rightMenuFrame, new WhatsupFragment()).commit();
                    break;
                case 12:
                    getFragmentManager().beginTransaction().replace(R.id.rightMenuFrame, new GroupFragment()).commit();
                    break;
                case 13:
                    // The dialog is shown on the activity's support fragment manager under the tag
                    // "FriendRequestDialog".
                    new FriendRequestDialogFragment().show(getActivity().getSupportFragmentManager(), "FriendRequestDialog");
                    break;
                case 14:
                    startActivity(new Intent(getActivity(), SearchActivity.class));
                    break;
                case 15:
                    // The boolean extra "Wizard" set to true is what asks ProfileActivity for its
                    // step-by-step form.
                    startActivity(new Intent(getActivity(), ProfileActivity.class).putExtra("Wizard", true));
                    break;
            }
        }
    };

    /**
     * Builds a logout prompt from the logout layout; setCancelable(false) means Back or an outside
     * tap cannot dismiss it, so the user must choose OK or Cancel.
     */
    protected void showInputDialog() {
        // logout confirmation view
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View promptView = layoutInflater.inflate(R.layout.logout, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(promptView);

        // setup a dialog window
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                    // Signs out in order: closes the Facebook session, overwrites the saved login,
                    // clears cached profile images and stored details, then leaves for
                    // MainActivity.
                    public void onClick(DialogInterface dialog, int id) {
                        Session session = Session.getActiveSession();
                        // Only an open session is closed, which also clears its cached token so
                        // the next launch does not restore it.
                        if (session != null && (session.isOpened())) {
                            session.closeAndClearTokenInformation();
                        }

                        // Saving a LoginModel with isChecked "false" and empty email and password
                        // replaces the remembered credentials rather than leaving the old ones in
                        // place.
                        LoginModel loginModelTemp = new LoginModel();
                        loginModelTemp.setIsChecked("false");
                        loginModelTemp.setEmail("");
                        loginModelTemp.setPassword("");
                        PreferenceStore.setLoginData(getActivity(), loginModelTemp);
                        PreferenceStore.getInstance().setProfileImageList(null);
                        PreferenceStore.clearDetails(getActivity());

                        getActivity().finish();

                        // go to the main activity
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity of the current
                        // task, so Back from the login screen cannot return to the dashboard.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                })
                .setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                    // Cancel only shows a short "Cancel" toast; the dialog closes and nothing
                    // stored is changed.
                    public void onClick(DialogInterface dialog, int id) {
                        Toast.makeText(getActivity(), "Cancel", Toast.LENGTH_LONG).show();
                    }
                });

        // create an alert dialog
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Only replaces the field; the header avatar is chosen in onCreateView, so a list set here is
     * not shown until the view is created again.
     */
    public void setlistProfileImage(List<ProfileImageModel> listProfileImageTemp) {
        listProfileImage = listProfileImageTemp;
    }
}
