/*
 * Lets the user pick one of seven moods, sends the choice to the server and, once it is accepted,
 * saves it locally and shows its icon on an image supplied by the caller. A tap stores the mood
 * number and drawable in index and resourceId, posts a UserModel with the stored user id, and
 * opens a progress dialog. The asynchronous reply in onCallComplete reads those same two fields.
 * The host activity must implement WebServiceCheckTokenListener, because onClick casts it to that
 * type.
 */
package com.norvira.android.ui.dialogfragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.norvira.android.R;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.Utils;
import com.norvira.android.models.UserModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

public class MoodDialogFragment extends DialogFragment implements View.OnClickListener, WebServiceCallCompleteListener {

    /**
     * Request code sent with the call and checked in onCallComplete, so replies with any other
     * code are ignored.
     */
    private static final int CHANGE_MOOD_RESPONSE = 111;

    ProgressDialog progressDialog;

    /**
     * Image outside this dialog that shows the chosen mood; null after the no-argument
     * constructor, in which case only the preference is updated.
     */
    ImageView btnStatusPhoto;
    ImageView btnMood1, btnMood2, btnMood3, btnMood4, btnMood5, btnMood6, btnMood7;

    /**
     * Mood number (1 to 7) and its drawable from the last tap, kept until the server reply is
     * handled.
     */
    int index, resourceId;

    public MoodDialogFragment(ImageView btnStatusPhoto) {
        this.btnStatusPhoto = btnStatusPhoto;
    }

    /**
     * Used by the framework when it recreates the fragment; no status image is kept then.
     */
    public MoodDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        index = 1;
        resourceId = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogfragment_select_mood, container, false);

        btnMood1 = (ImageView) view.findViewById(R.id.btnMood1);
        btnMood1.setOnClickListener(this);

        btnMood2 = (ImageView) view.findViewById(R.id.btnMood2);
        btnMood2.setOnClickListener(this);

        btnMood3 = (ImageView) view.findViewById(R.id.btnMood3);
        btnMood3.setOnClickListener(this);

        btnMood4 = (ImageView) view.findViewById(R.id.btnMood4);
        btnMood4.setOnClickListener(this);

        btnMood5 = (ImageView) view.findViewById(R.id.btnMood5);
        btnMood5.setOnClickListener(this);

        btnMood6 = (ImageView) view.findViewById(R.id.btnMood6);
        btnMood6.setOnClickListener(this);

        btnMood7 = (ImageView) view.findViewById(R.id.btnMood7);
        btnMood7.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // A view id outside the seven buttons leaves index and resourceId as they were, and the
        // request below is still sent with that index.
        if (v.getId() == R.id.btnMood1) {
            index = 1;
            resourceId = R.drawable.icon_mood_1;
        } else if (v.getId() == R.id.btnMood2) {
            index = 2;
            resourceId = R.drawable.icon_mood_2;
        } else if (v.getId() == R.id.btnMood3) {
            index = 3;
            resourceId = R.drawable.icon_mood_3;
        } else if (v.getId() == R.id.btnMood4) {
            index = 4;
            resourceId = R.drawable.icon_mood_4;
        } else if (v.getId() == R.id.btnMood5) {
            index = 5;
            resourceId = R.drawable.icon_mood_5;
        } else if (v.getId() == R.id.btnMood6) {
            index = 6;
            resourceId = R.drawable.icon_mood_6;
        } else if (v.getId() == R.id.btnMood7) {
            index = 7;
            resourceId = R.drawable.icon_mood_7;
        }

        UserModel userModel = new UserModel();
        userModel.setUserId(PreferenceStore.getUserId(getActivity()));
        userModel.setMood(index);

        WebService<WsModel> changeMoodWs = new WebService<WsModel>(userModel, "https://www.dating-app.example/webapi/Users/ChangeMood", UserModel.class, WebService.TYPE_POST);
        AsyncWebServiceAdapter<WsModel> changeMoodWsAdapter = new AsyncWebServiceAdapter<WsModel>();
        // The cast throws ClassCastException if the host activity does not implement
        // WebServiceCheckTokenListener.
        changeMoodWsAdapter.getResponseObjectWithCheckTokenExpired(changeMoodWs, this, CHANGE_MOOD_RESPONSE, (WebServiceCheckTokenListener) getActivity());

        showProgressDialog(getString(R.string.loading_prog_dialog_msg));
    }

    @Override
    public void onCallComplete(Object result, int requestCode) {
        // isAdded guards the getActivity calls below, since the reply can arrive after the
        // fragment has left its activity.
        if (isAdded() && requestCode == CHANGE_MOOD_RESPONSE) {
            if (result != null) {
                UserModel userModel = (UserModel) result;
                // Only code 1 stores the mood and swaps the status image; any other code shows an
                // error toast and keeps the old mood.
                if (userModel.getCode() == 1) {
                    PreferenceStore.setUserMoodStatus(getActivity(), index);
                    if (btnStatusPhoto != null) {
                        btnStatusPhoto.setImageResource(resourceId);
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.lbl_error, Toast.LENGTH_SHORT).show();
                }
            }
            // Runs for every matching reply, a null result included, so the dialog closes whether
            // or not the change succeeded.
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            closeProgressDialog();
        }
    }

    @Override
    public void onError(String errorMessage) {

    }

    @Override
    public void onDetach() {
        // Closes a progress dialog still open when the fragment leaves its activity before the
        // reply arrives.
        closeProgressDialog();
        super.onDetach();
    }

    protected void showProgressDialog(String text) {
        progressDialog = ProgressDialog.show(getActivity(), "Please wait", text, true, true);
        Utils.displayAnimatedPD(progressDialog, getActivity());
    }

    protected void closeProgressDialog() {
        // Does nothing when no dialog is showing, so a call from onCallComplete followed by one
        // from onDetach is harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
