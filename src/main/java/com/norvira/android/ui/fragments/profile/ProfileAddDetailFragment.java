/*
 * Collects optional profile details on one screen and posts them to the server: a profile photo, a
 * cover photo, three ranked interests, a maximum budget, and activity, group-size and gender
 * preferences. Saved choices are copied from ProfileCache in onCreate, applied to the widgets in
 * onCreateView, and then kept in fields by the radio, spinner and checkbox listeners. Interest
 * names come from a GET request whose result fills one adapter shared by all three spinners, along
 * with a name-to-id map used for validation and for building the request. On save, a response with
 * code 1 triggers a second POST, and a non-null reply to that finishes the activity and opens
 * DashboardActivity. The skip button marks the profile complete in preferences and goes straight
 * to the dashboard.
 */
package com.norvira.android.ui.fragments.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvira.android.R;
import com.norvira.android.activities.DashboardActivity;
import com.norvira.android.adapter.InterestAdapter;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.app.ProfileCache;
import com.norvira.android.helpers.NetworkConnection;
import com.norvira.android.helpers.image.ImageHelper;
import com.norvira.android.helpers.image.ImageLoader;
import com.norvira.android.models.AddProfileModel;
import com.norvira.android.models.Interest;
import com.norvira.android.models.ProfileModel;
import com.norvira.android.models.UserModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for its own buttons, spinners, price checkbox and web-service results;
 * onCallComplete tells requests apart by the integer type passed when each call was started.
 */
public class ProfileAddDetailFragment extends BaseFragment implements View.OnClickListener,
        View.OnLongClickListener, AdapterView.OnItemSelectedListener,
        WebServiceCallCompleteListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Request code for the gallery chooser that picks the profile photo; onActivityResult compares
     * it with COVER_PICTURE to decide which image and fields to update.
     */
    private static final int PROFILE_PICTURE1 = 1;
    /**
     * Response type for the profile-details POST, passed to the adapter and checked in
     * onCallComplete; the response types only need to differ from each other.
     */
    private static final int ADD_PROFILE_DETAILS_RESPONSE = 333;
    /**
     * Passed to ImageHelper.decodeUri as the desired size for the profile photo; the cover uses
     * the equal COVER_DESIRED_SIZE.
     */
    private static final int PIC_DESIRED_SIZE = 300;
    private static final int FIRST_LOGIN_BIT_RESPONSE = 444;
    private static final int GET_INTEREST_RESPONSE = 111;
    private static final int COVER_DESIRED_SIZE = 300;
    private static final int COVER_PICTURE = 5;

    Button btnSimpan, btnLewati;

    /**
     * File paths of the chosen photos, or "" when there is none; they are set alongside the base64
     * strings, but the request body uses only the base64 strings.
     */
    private String path1, pathCover;

    ImageView btnUpload1, btnUploadSampul, ppImgView, cpImgView;
    private String interestedIn, maxPrice;
    /**
     * JPEG bytes of the profile photo as base64 without line breaks, or "" or null when there is
     * none; only a photo picked on this screen fills it, and it is sent as the single entry of the
     * pic array.
     */
    private String base64ProfilePhotoString1;
    private String base64CoverPhotoString;

    RadioGroup grupTeman;
    RadioButton btnPria, btnWanita, btnTidakMasalah;
    Spinner spnInterest1, spnInterest2, spnInterest3, spinnerMaxPrice;
    private InterestAdapter<String> interestAdapter;

    private List<String> profilePicList;
    /**
     * Labels shown by the three interest spinners, in this order: the select placeholder, the
     * server names, the other label, then any names the user typed.
     */
    private List<String> interestList;

    /**
     * Labels for the budget spinner; the dots are thousands separators that onClick strips before
     * parsing, so "250.000" becomes the number 250000.
     */
    private String[] prices = { "50.000", "100.000", "150.000", "200.000", "250.000", "300.000", "350.000", "400.000", "450.000", "500.000", "550.000", "600.000", "650.000", "700.000", "750.000", "800.000", "850.000", "900.000", "950.000", "1.000.000" };
    /**
     * Maps each interest label to its server id; the select placeholder maps to -1, which
     * validation treats as no choice, while the other label and typed names map to 0.
     */
    private Map<String, Integer> interestMap;
    /**
     * Saved spinner indexes; an interest position of -1 means none was saved, and maxPricePos is
     * an index into prices.
     */
    private int maxPricePos, interest1Pos, interest2Pos, interest3Pos;

    CheckBox tidakDitentukanCheck;
    /**
     * Saved state of the price checkbox; it is applied in onCreateView after the listener is set,
     * so the listener's effect on maxPrice and the spinner also runs.
     */
    private boolean isPriceChecked;

    private ArrayAdapter<String> maxPricesAdapter;

    ImageLoader imageLoader;

    RadioGroup grupTipeKegiatanGroup, grupUkuran;

    RadioButton btnDalamRuangan, btnLuarRuangan, btnRuanganTidakMasalah;
    RadioButton btnGrupKecil, btnGrupBesar, btnGrupTidakMasalah;

    /**
     * Current activity-type and group-size choices as "Indoor", "Outdoor", "Small", "Large" or
     * "Mixed"; they are sent exactly as stored.
     */
    private String activity, groupType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here rather than in onCreateView so they outlive view recreation; onCallComplete
        // clears and refills the interest list and map.
        profilePicList = new ArrayList<String>();
        interestList = new ArrayList<String>();
        interestMap = new HashMap<String, Integer>();

        // The price adapter is built once; onItemSelected compares a spinner's adapter with this
        // instance to recognise the budget spinner.
        maxPricesAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, prices);
        maxPricesAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        imageLoader = new ImageLoader(getActivity(), R.drawable.no_pic_avatar);
        // Loads the cached choices into fields before any view exists; setItem and onCreateView
        // read them later.
        initialize();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_profile_details,
                container, false);

        ppImgView = (ImageView) view.findViewById(R.id.ppView1);
        cpImgView = (ImageView) view.findViewById(R.id.cpView);


        // Shows a previously cached profile photo; this only fills the image view, so
        // base64ProfilePhotoString1 stays unset until a new photo is picked.
        if (ProfileCache.selectedImagePath1 != null
                && !ProfileCache.selectedImagePath1.equals("")){
            imageLoader.getBase64FromUrl(ProfileCache.selectedImagePath1,
                    ppImgView, true);
        }


        btnUpload1 = (ImageView) view.findViewById(R.id.btnUpload1);
        btnUpload1.setOnClickListener(this);

        btnUploadSampul = (ImageView) view.findViewById(R.id.btnUploadSampul);
        btnUploadSampul.setOnClickListener(this);

        // Tipe Kegiatan
        grupTipeKegiatanGroup = (RadioGroup) view
                .findViewById(R.id.grupTipeKegiatan);
        // Listeners are attached before setItem runs, so checking the saved button there fires
        // them and reassigns the same strings.
        grupTipeKegiatanGroup.setOnCheckedChangeListener(kegiatanListener);
        btnDalamRuangan = (RadioButton) view
                .findViewById(R.id.btnRadioDalamRuangan);
        btnLuarRuangan = (RadioButton) view
                .findViewById(R.id.btnRadioLuarRuangan);
        btnRuanganTidakMasalah = (RadioButton) view
                .findViewById(R.id.btnRadioKegiatanTidakMasalah);

        // Ukuran Grup
        grupUkuran = (RadioGroup) view.findViewById(R.id.grupUkuran);
        grupUkuran.setOnCheckedChangeListener(grupListener);
        btnGrupKecil = (RadioButton) view.findViewById(R.id.btnRadioGrupKecil);
        btnGrupBesar = (RadioButton) view.findViewById(R.id.btnRadioGrupBesar);
        btnGrupTidakMasalah = (RadioButton) view
                .findViewById(R.id.btnRadioUkuranTidakMasalah);

        // Interest
        grupTeman = (RadioGroup) view.findViewById(R.id.grupTeman);
        grupTeman.setOnCheckedChangeListener(genderListener);
        btnPria = (RadioButton) view.findViewById(R.id.btnRadioPria);
        btnWanita = (RadioButton) view.findViewById(R.id.btnRadioWanita);
        btnTidakMasalah = (RadioButton) view
                .findViewById(R.id.btnRadioTidakMasalah);

        spnInterest1 = (Spinner) view.findViewById(R.id.spnInterest1);
        spnInterest1.setOnItemSelectedListener(this);

        spnInterest2 = (Spinner) view.findViewById(R.id.spnInterest2);
        spnInterest2.setOnItemSelectedListener(this);

        spnInterest3 = (Spinner) view.findViewById(R.id.spnInterest3);
        spnInterest3.setOnItemSelectedListener(this);

        // Harga
        spinnerMaxPrice = (Spinner) view.findViewById(R.id.spinnerMaxPrice);
        // The selection is set before the listener is attached, and maxPrice is read directly so
        // it holds a price even if no selection callback arrives; for example, maxPricePos 4 gives
        // "250.000".
        spinnerMaxPrice.setAdapter(maxPricesAdapter);
        spinnerMaxPrice.setSelection(maxPricePos);
        maxPrice = spinnerMaxPrice.getSelectedItem().toString();
        spinnerMaxPrice.setOnItemSelectedListener(this);


        tidakDitentukanCheck = (CheckBox) view
                .findViewById(R.id.checkTidakDitentukan);
        tidakDitentukanCheck.setOnCheckedChangeListener(this);

        // When the saved state is true, this fires onCheckedChanged, which disables the spinner
        // and replaces maxPrice with "0"; when it is false, the state does not change and no
        // callback runs.
        tidakDitentukanCheck.setChecked(isPriceChecked);

        btnLewati = (Button) view.findViewById(R.id.btnLewati);
        btnLewati.setOnClickListener(this);

        btnSimpan = (Button) view.findViewById(R.id.btnSimpan);
        btnSimpan.setOnClickListener(this);

        // Must run after all radio buttons are found, because it checks them from the saved
        // strings.
        setItem();
        // The interest spinners have no adapter until this request returns; the progress dialog
        // shown here is closed in onCallComplete.
        callInitWebServices();
        return view;
    }

    private void callInitWebServices() {
        // Fetches the interests as an Interest array, which arrives in onCallComplete with type
        // GET_INTEREST_RESPONSE; the host activity is cast to WebServiceCheckTokenListener, so it
        // must implement that interface or the cast throws ClassCastException.
        WebService<WsModel> interestWs = new WebService<WsModel>(
                "https://www.datingapp.example/webapi/Interest/GetInterests",
                Interest[].class, WebService.TYPE_GET);
        AsyncWebServiceAdapter<WsModel> interestWsAdapter = new AsyncWebServiceAdapter<WsModel>();
        interestWsAdapter.getResponseArrayWithCheckTokenExpired(
                interestWs, this, GET_INTEREST_RESPONSE,
                (WebServiceCheckTokenListener) getActivity());
        showProgressDialog(getString(R.string.loading_prog_dialog_msg));
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false so a long click is not consumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by view id; on the skip path, commit writes the completion flag
        // synchronously before the activity is finished and the dashboard is started.
        if (v.getId() == btnLewati.getId()) {

            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("Profile_Complete", true);
            edit.commit();

            getActivity().finish();
            Intent myIntent = new Intent(getActivity(),
                    DashboardActivity.class);
            getActivity().startActivity(myIntent);

        } else if (v.getId() == btnSimpan.getId()) {

            // Nothing is sent unless three distinct real interests are chosen and a network is
            // available; isValidationSuccess shows the toast for each failure.
            if (isValidationSuccess()) {
                // add profile image1
                // Replaces the list so only the current profile photo is sent.
                profilePicList = new ArrayList<String>();
                if (base64ProfilePhotoString1 != null
                        && !base64ProfilePhotoString1.equals("")) {
                    profilePicList.add(base64ProfilePhotoString1);
                }

                // toArray fills the sized array, so pic1 has zero or one entry.
                String[] pic = new String[profilePicList.size()];
                String[] pic1 = profilePicList.toArray(pic);
                // end add profile image1

                Gson gson = new Gson();
                UserModel userModel = PreferenceStore.getUser(getActivity());
                AddProfileModel profileModel = new AddProfileModel();

                // With no photo, the pic field is left unset rather than set to an empty array.
                if (pic1 != null && pic1.length != 0) {
                    profileModel.setPic(pic1);
                }

                if (base64CoverPhotoString != null
                        && !base64CoverPhotoString.equals("")) {
                    profileModel.setCoverPic(base64CoverPhotoString);
                    Log.w("CoverString", base64CoverPhotoString);
                }

                // The default picture index is fixed at 1 and the minimum budget at "0".
                profileModel.setDefaultPic(1);
                profileModel.setMinBudget("0");
                // Removes the thousands dots before parsing, so "1.000.000" becomes 1000000, and
                // the checked box's "0" stays 0.
                profileModel.setMaxBudget(String.valueOf(Long.parseLong(maxPrice.replace(".", ""))));
                profileModel.setUserId(userModel.getUserId());

                // getArgs yields an Interest array; writing it to JSON and reading it back with
                // this TypeToken turns it into the List<Interest> the model expects.
                Type interestListType = new TypeToken<List<Interest>>(){}.getType();
                profileModel.setInterestModel((List<Interest>) gson.fromJson(gson.toJson(getArgs()), interestListType));

                profileModel.setActivityType(activity);
                profileModel.setGroupSize(groupType);
                profileModel.setInterestedIn(interestedIn);

                Log.w("GSON", "gson : " + gson.toJson(profileModel));

                // The reply is parsed as ProfileModel and handled in onCallComplete under
                // ADD_PROFILE_DETAILS_RESPONSE.
                WebService<WsModel> addProfileDetailsWs = new WebService<WsModel>(
                        profileModel, "https://www.datingapp.example/webapi/UserProfile/AddProfileDetails",
                        ProfileModel.class, WebService.TYPE_POST);
                AsyncWebServiceAdapter<WsModel> addProfileDetailsWsAdapter = new AsyncWebServiceAdapter<WsModel>();
                addProfileDetailsWsAdapter.getResponseObjectWithCheckTokenExpired(
                        addProfileDetailsWs, this, ADD_PROFILE_DETAILS_RESPONSE,
                        (WebServiceCheckTokenListener) getActivity());
                showProgressDialog(getString(R.string.loading_prog_dialog_msg));
            }
        } else if (v.getId() == btnUpload1.getId()) {
            // Compares constant states to tell whether the view still shows the placeholder
            // avatar; a real photo gets a choose-or-remove dialog, while the placeholder opens the
            // picker directly.
            if (ppImgView.getDrawable() != null
                    && !ppImgView.getDrawable().getConstantState()
                    .equals(getResources().
                            getDrawable(R.drawable.no_pic_avatar).
                            getConstantState())) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                final CharSequence[] items = { "Galeri Foto", "Hapus" };

                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // Item 0 is the first label and opens the chooser; item 1 removes the
                        // photo.
                        if (item == 0) {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(
                                    Intent.createChooser(intent, "Select Picture"),
                                    PROFILE_PICTURE1);
                        } else if (item == 1) {
                            // Clears both the field and the cached base64 copy, so a later save
                            // sends no profile picture.
                            base64ProfilePhotoString1 = "";
                            path1 = "";
                            if (ProfileCache.selectedPP1Base64String != null) {
                                ProfileCache.selectedPP1Base64String = null;
                            }
                            ppImgView.setImageResource(R.drawable.no_pic_avatar);
                        }
                    }
                });

                builder.show();
            } else {
                // Opens the same chooser as dialog item 0; the result comes back to
                // onActivityResult with PROFILE_PICTURE1.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(
                        Intent.createChooser(intent, "Select Picture"),
                        PROFILE_PICTURE1);
            }
        } else if (v.getId() == btnUploadSampul.getId()) {
            // Uses the same placeholder test as the profile photo; removing the cover resets the
            // view to that drawable, so the next tap opens the picker directly.
            if (cpImgView.getDrawable() != null
                    && !cpImgView.getDrawable().getConstantState()
                    .equals(getResources()
                            .getDrawable(R.drawable.no_pic_avatar)
                            .getConstantState())) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                final CharSequence[] items = { "Galeri Foto", "Hapus" };

                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(
                                    Intent.createChooser(intent, "Select Picture"),
                                    COVER_PICTURE);
                        } else if (item == 1) {
                            // Only the fields and view are reset here; unlike the profile photo,
                            // no ProfileCache value is cleared.
                            base64CoverPhotoString = "";
                            pathCover = "";
                            cpImgView.setImageResource(R.drawable.no_pic_avatar);
                        }
                    }
                });

                builder.show();
            } else {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(
                        Intent.createChooser(intent, "Select Picture"),
                        COVER_PICTURE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick leaves every field unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PROFILE_PICTURE1) {
                Uri selectedImageUri = data.getData();

                // The path is resolved only as a validity check; the bitmap is decoded from the
                // Uri itself.
                String selectedImagePath = getPath(selectedImageUri);

                if (selectedImagePath != null) {
                    try {
                        // Decodes at PIC_DESIRED_SIZE, then rotates by the angle ImageHelper reads
                        // for the Uri; the encoded bytes come from the rotated bitmap.
                        Bitmap profilePicture = ImageHelper.decodeUri(
                                getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
                        Bitmap editedBitmap = ImageHelper.getRotateBitmap(
                                profilePicture, ImageHelper.getRotateAngle(
                                        getActivity(), selectedImageUri));

                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // The profile photo is compressed as JPEG at quality 50; NO_WRAP keeps the
                        // base64 output on one line.
                        editedBitmap.compress(Bitmap.CompressFormat.JPEG, 50,
                                byteArrayOutputStream);

                        base64ProfilePhotoString1 = Base64.encodeToString(
                                byteArrayOutputStream.toByteArray(),
                                Base64.NO_WRAP);
                        ppImgView.setImageBitmap(profilePicture);

                        path1 = selectedImagePath;
                    } catch (FileNotFoundException e) {
                        // On FileNotFoundException the stack trace is printed, and the previous
                        // photo fields stay as they were.
                        e.printStackTrace();
                    }
                } else {
                    // Reached when getPath finds no cursor or no row for the Uri.
                    longToast("Image is not valid");
                }
            } else if (requestCode == COVER_PICTURE) {
                Uri selectedImageUri = data.getData();

                String selectedImagePath = getPath(selectedImageUri);

                if (selectedImagePath != null) {
                    try {
                        Bitmap coverPicture = ImageHelper.decodeUri(
                                getActivity(), selectedImageUri, COVER_DESIRED_SIZE);
                        Bitmap editedBitmap = ImageHelper.getRotateBitmap(
                                coverPicture, ImageHelper.getRotateAngle(
                                        getActivity(), selectedImageUri));

                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // The cover is compressed as JPEG at quality 100, unlike the profile
                        // photo's 50.
                        editedBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                byteArrayOutputStream);

                        base64CoverPhotoString = Base64.encodeToString(
                                byteArrayOutputStream.toByteArray(),
                                Base64.NO_WRAP);
                        cpImgView.setImageBitmap(coverPicture);

                        pathCover = selectedImagePath;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    longToast("Image is not valid");
                }
            }
        }
    }

    /**
     * Copies the saved choices from ProfileCache. These fields are read with equals, so they must
     * not be null, except the photo paths, where null counts as "". An empty string means nothing
     * was saved. "Mixed" is the default choice and matches the strings used in setItem and the
     * radio listeners.
     */
    private void initialize() {
        if (ProfileCache.selectedImagePath1 != null && !ProfileCache.selectedImagePath1.equals("")) {
            path1 = ProfileCache.selectedImagePath1;
        } else {
            path1 = "";
        }

        if (ProfileCache.selectedImageCoverPath != null && !ProfileCache.selectedImageCoverPath.equals("")) {
            pathCover = ProfileCache.selectedImageCoverPath;
        } else {
            pathCover = "";
        }

        if (!ProfileCache.activity.equals("")) {
            activity = ProfileCache.activity;
        } else {
            activity = "Mixed";
        }

        if (!ProfileCache.groupType.equals("")) {
            groupType = ProfileCache.groupType;
        } else {
            groupType = "Mixed";
        }

        if (!ProfileCache.interestedIn.equals("")) {
            interestedIn = ProfileCache.interestedIn;
        } else {
            interestedIn = "Mixed";
        }

        // -1 leaves the spinner on the placeholder at index 0, because onCallComplete skips
        // setSelection for it.
        if (ProfileCache.pos1 != -1) {
            interest1Pos = ProfileCache.pos1;
        } else {
            interest1Pos = -1;
        }

        if (ProfileCache.pos2 != -1) {
            interest2Pos = ProfileCache.pos2;
        } else {
            interest2Pos = -1;
        }

        if (ProfileCache.pos3 != -1) {
            interest3Pos = ProfileCache.pos3;
        } else {
            interest3Pos = -1;
        }

        if (ProfileCache.isPriceChecked) {
            isPriceChecked = ProfileCache.isPriceChecked;
        } else {
            isPriceChecked = false;
        }

        // 0 is both the default and the first price, "50.000".
        if (ProfileCache.maxPricePos != 0) {
            maxPricePos = ProfileCache.maxPricePos;
        } else {
            maxPricePos = 0;
        }
    }

    private void setItem() {
        // A value that matches none of the strings leaves that group with no button checked.
        if (activity.equals("Indoor")) {
            btnDalamRuangan.setChecked(true);
        } else if (activity.equals("Outdoor")) {
            btnLuarRuangan.setChecked(true);
        } else if (activity.equals("Mixed")) {
            btnRuanganTidakMasalah.setChecked(true);
        }

        if (groupType.equals("Small")) {
            btnGrupKecil.setChecked(true);
        } else if (groupType.equals("Large")) {
            btnGrupBesar.setChecked(true);
        } else if (groupType.equals("Mixed")) {
            btnGrupTidakMasalah.setChecked(true);
        }
        if (interestedIn.equals("Male")) {
            btnPria.setChecked(true);
        } else if (interestedIn.equals("Female")) {
            btnWanita.setChecked(true);
        } else if (interestedIn.equals("Mixed")) {
            btnTidakMasalah.setChecked(true);
        }
    }

    /**
     * Looks up the MediaStore DATA column for the Uri; returns null when the resolver gives no
     * cursor or the cursor has no rows, and closes the cursor in finally either way.
     */
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getActivity().getContentResolver().query(uri, projection,
                null, null, null);
        if (cursor == null) {
            return null;
        }
        String picturePath = null;
        try {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(projection[0]);
                picturePath = cursor.getString(columnIndex);
            }
        } finally {
            cursor.close();
        }
        return picturePath;
    }

    RadioGroup.OnCheckedChangeListener kegiatanListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Other ids, including -1 when the group is cleared, leave activity unchanged.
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

    RadioGroup.OnCheckedChangeListener grupListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps the checked button to the string sent as groupType; any other id keeps the last
            // value.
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

    RadioGroup.OnCheckedChangeListener genderListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps the checked button to the string sent as interestedIn; any other id keeps the
            // last value.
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

    /**
     * Builds Interest entries ranked 1 to 3 in spinner order, skipping any spinner on the -1
     * placeholder; typed names and the other label carry id 0. For example, spinners set to a
     * server interest, the placeholder and a typed name give two entries, with ranks 1 and 3.
     */
    private Interest[] getArgs() {
        List<Interest> interestList = new ArrayList<Interest>();

        if (interestMap.get(spnInterest1.getSelectedItem()) != -1) {
            Interest interest = new Interest();
            interest.setId(interestMap.get(spnInterest1.getSelectedItem()));
            interest.setName(spnInterest1.getSelectedItem().toString());
            interest.setInterestRank(1);
            interestList.add(interest);
        }

        if (interestMap.get(spnInterest2.getSelectedItem()) != -1) {
            Interest interest = new Interest();
            interest.setId(interestMap.get(spnInterest2.getSelectedItem()));
            interest.setName(spnInterest2.getSelectedItem().toString());
            interest.setInterestRank(2);
            interestList.add(interest);
        }

        if (interestMap.get(spnInterest3.getSelectedItem()) != -1) {
            Interest interest = new Interest();
            interest.setId(interestMap.get(spnInterest3.getSelectedItem()));
            interest.setName(spnInterest3.getSelectedItem().toString());
            interest.setInterestRank(3);
            interestList.add(interest);
        }

        return interestList.toArray(new Interest[interestList.size()]);
    }

    /**
     * Passes only when all three spinners have a selection whose map value is not -1, no two
     * labels are equal, and a network is available; each failure shows its own toast and returns
     * false.
     */
    private boolean isValidationSuccess() {
        if (spnInterest1.getSelectedItem() != null
                && spnInterest2.getSelectedItem() != null
                && spnInterest3.getSelectedItem() != null
                && interestMap.get(spnInterest1.getSelectedItem()) != -1
                && interestMap.get(spnInterest2.getSelectedItem()) != -1
                && interestMap.get(spnInterest3.getSelectedItem()) != -1) {
            // Compares the labels pairwise (1 with 2, 1 with 3, 3 with 2), so choosing the same
            // interest twice is rejected.
            if (spnInterest1.getSelectedItem().toString()
                    .equals(spnInterest2.getSelectedItem().toString())
                    || spnInterest1
                    .getSelectedItem()
                    .toString()
                    .equals(spnInterest3.getSelectedItem().toString())
                    || spnInterest3
                    .getSelectedItem()
                    .toString()
                    .equals(spnInterest2.getSelectedItem().toString())) {
                shortToast(getString(R.string.minat_same_text));
            } else {
                if (NetworkConnection.isNetworkAvailable(getActivity())) {
                    return true;
                } else {
                    shortToast(getString(R.string.network_unavailable_alert));
                }
            }
        } else {
            shortToast(getString(R.string.minat_empty_text));
        }

        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        // Any spinner, including the budget one, opens the input dialog when its selected label
        // equals the other label; a typed name is appended through interestListener.
        if (parent.getSelectedItem().equals(getString(R.string.lbl_other))) {
            showInputDialog(interestListener);
        }

        // Only the budget spinner updates the price, and only while the checkbox is clear, so a
        // checked box keeps maxPrice at "0" while maxPricePos keeps the last chosen index.
        if (!tidakDitentukanCheck.isChecked()
                && parent.getAdapter().equals(maxPricesAdapter)) {
            maxPricePos = parent.getSelectedItemPosition();
            maxPrice = parent.getSelectedItem().toString();
        }
    }

    /**
     * Adds the typed text as a new label with id 0; since all three spinners share
     * interestAdapter, notifyDataSetChanged shows it in each one. A name typed twice is listed
     * twice but has one map entry.
     */
    DialogInterface.OnClickListener interestListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {
            // Empty input adds nothing.
            if (userInput.getText().toString() != null
                    && userInput.getText().toString().length() > 0) {
                inputValue = userInput.getText().toString();

                interestList.add(inputValue);
                interestMap.put(inputValue, 0);

                interestAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCallComplete(Object result, int type) {
        // Results can arrive after the fragment is detached; isAdded prevents getString and
        // getActivity from being used then.
        if (isAdded()) {
            if (type == GET_INTEREST_RESPONSE) {
                if (result != null) {
                    Interest[] interestModel = (Interest[]) result;

                    // Rebuilds from scratch so a repeated response does not duplicate labels: the
                    // placeholder goes first with -1, then server names with their ids, then the
                    // other label last with 0.
                    interestList.clear();
                    interestMap.clear();

                    interestList.add(getString(R.string.lbl_select));
                    interestMap.put(getString(R.string.lbl_select), -1);

                    for (Interest interest : interestModel) {
                        interestList.add(interest.getName());
                        interestMap.put(interest.getName(), interest.getId());
                    }

                    interestList.add(getString(R.string.lbl_other));
                    interestMap.put(getString(R.string.lbl_other), 0);

                    // One adapter serves all three spinners, so labels added later appear in each.
                    interestAdapter = new InterestAdapter<String>(getActivity(),
                            android.R.layout.simple_spinner_item, interestList);
                    interestAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnInterest1.setAdapter(interestAdapter);
                    spnInterest2.setAdapter(interestAdapter);
                    spnInterest3.setAdapter(interestAdapter);

                    {
                        // Saved indexes are applied only after setAdapter, because a selection
                        // index refers to the adapter's list; for example, a saved 2 selects the
                        // second server interest.
                        if (interest1Pos != -1)
                            spnInterest1.setSelection(interest1Pos);
                    }

                    {
                        if (interest2Pos != -1)
                            spnInterest2.setSelection(interest2Pos);
                    }

                    {
                        if (interest3Pos != -1)
                            spnInterest3.setSelection(interest3Pos);
                    }
                }
                // Closed whether or not a result arrived.
                closeProgressDialog();
            } else if (type == ADD_PROFILE_DETAILS_RESPONSE) {
                if (result != null) {
                    closeProgressDialog();
                    ProfileModel profileModel = (ProfileModel) result;

                    // Code 1 starts a second POST with a new progress dialog; code 3 shows a
                    // failure toast; any other code only closes the dialog.
                    if (profileModel.getCode() == 1) {
                        shortToast(getString(R.string.profile_upload_success));

                        UserModel userModel = new UserModel();
                        userModel.setUserId(PreferenceStore.getUserId(getActivity()));

                        // Sends just the stored user id; the reply comes back as
                        // FIRST_LOGIN_BIT_RESPONSE.
                        WebService<WsModel> firstLoginBitWs = new WebService<WsModel>(
                                userModel, "https://www.datingapp.example/webapi/Users/UpdateIsFirstLogin",
                                UserModel.class, WebService.TYPE_POST);
                        AsyncWebServiceAdapter<WsModel> firstLoginBitWsAdapter = new AsyncWebServiceAdapter<WsModel>();
                        firstLoginBitWsAdapter.getResponseObjectWithCheckTokenExpired(
                                firstLoginBitWs, this, FIRST_LOGIN_BIT_RESPONSE,
                                (WebServiceCheckTokenListener) getActivity());
                        showProgressDialog(getString(R.string.loading_prog_dialog_msg));
                    } else if (profileModel.getCode() == 3) {
                        shortToast(getString(R.string.profile_upload_failure));
                    }
                } else {
                    closeProgressDialog();
                }
            } else if (type == FIRST_LOGIN_BIT_RESPONSE) {
                // A non-null reply finishes this activity and opens the dashboard; a null reply
                // leaves the user on this screen.
                if (result != null) {
                    closeProgressDialog();

                    getActivity().finish();
                    Intent myIntent = new Intent(getActivity(),
                            DashboardActivity.class);
                    getActivity().startActivity(myIntent);
                } else {
                    closeProgressDialog();
                }
            }
        }
    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking disables the budget spinner and sets maxPrice to "0", which onClick sends as a
        // max budget of 0; unchecking restores the spinner's current label, so "150.000" is sent
        // again as 150000.
        if (isChecked) {
            spinnerMaxPrice.setEnabled(false);
            maxPrice = "0";
        } else {
            spinnerMaxPrice.setEnabled(true);
            maxPrice = spinnerMaxPrice.getSelectedItem().toString();
        }
    }
}
