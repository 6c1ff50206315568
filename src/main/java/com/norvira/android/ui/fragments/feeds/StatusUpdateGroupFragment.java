/*
 * Posts a status, text or text plus photo, for the group passed to the constructor, or, through a
 * setTarget override, for another target. The constructor stores the target id and type in the
 * arguments, and onCreate reads them back, which keeps them across fragment recreation. onCreate
 * also fills the custom action bar, whose right button submits. A gallery photo goes through
 * setImage, which keeps the bitmap and its Base64 text in pic; onClick sends pic with the status
 * text. onCallComplete closes the progress dialog and finishes the activity whatever the response
 * was.
 */
package com.norvira.android.ui.fragments.feeds;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.norvira.android.R;
import com.norvira.android.app.PreferenceStore;
import com.norvira.android.helpers.image.ImageHelper;
import com.norvira.android.models.UserModel;
import com.norvira.android.models.WsModel;
import com.norvira.android.ui.basefragment.BaseFragment;
import com.norvira.android.ws.AsyncWebServiceAdapter;
import com.norvira.android.ws.WebService;
import com.norvira.android.ws.WebServiceCallCompleteListener;
import com.norvira.android.ws.WebServiceCheckTokenListener;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Posts a status, with an optional photo, to a group's feed through UserProfile/UpdateStatus, the
 * call the other status screens use, carrying the group. The group screen reloads its feed when it
 * comes back.
 */
public class StatusUpdateGroupFragment extends BaseFragment implements
		View.OnClickListener, WebServiceCallCompleteListener {

	/**
	 * Action id matched in onCallComplete to recognise the status response.
	 */
	private static final int UPDATE_STATUS_RESPONSE = 111;
	private static final int PICK_PHOTO = 1;
	/**
	 * Bound of the decoded photo, as in the other photo screens.
	 */
	private static final int PIC_DESIRED_SIZE = 600;

	/**
	 * Argument keys written by the two-argument constructor and read in onCreate.
	 */
	private static final String GROUP_USER_ID = "groupUserId";
	private static final String TYPE = "type";

	/**
	 * Filled from the arguments in onCreate. Protected so subclasses' setTarget can send
	 * groupUserId under a different request field.
	 */
	protected int groupUserId;
	protected int type;

	TextView txtTitle;
	ImageView rightMenuButton;
	EditText txtStatusUpdate;
	ImageView img;

	Bitmap image;
	/**
	 * Empty means no photo, and onClick then sends type "Text". setImage keeps this in step with
	 * image.
	 */
	String pic = "";

	public StatusUpdateGroupFragment() {
	}

	/**
	 * @param groupUserId
	 *            the group (type 1) or activity (type 0) the status goes to
	 * @param type
	 *            as StatusUpdateGroupActivity received it
	 */
	public StatusUpdateGroupFragment(int groupUserId, int type) {
		Bundle args = new Bundle();
		args.putInt(GROUP_USER_ID, groupUserId);
		args.putInt(TYPE, type);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-argument constructor sets no arguments, so both fields then stay 0.
		if (getArguments() != null) {
			groupUserId = getArguments().getInt(GROUP_USER_ID);
			type = getArguments().getInt(TYPE);
		}

		getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSherlockActivity().getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSherlockActivity().getSupportActionBar().setCustomView(R.layout.top_bar_sub_layout);
		getSherlockActivity().getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		txtTitle = (TextView) getSherlockActivity().findViewById(R.id.txtTitle);
		txtTitle.setText(getString(R.string.lbl_status_header));

		rightMenuButton = (ImageView) getSherlockActivity().findViewById(R.id.rightMenu);
		rightMenuButton.setImageResource(R.drawable.icon_checklist_white);
		rightMenuButton.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_status_update_group,
				container, false);
		txtStatusUpdate = (EditText) view.findViewById(R.id.txtStatusUpdates);
		img = (ImageView) view.findViewById(R.id.img);
		img.setOnClickListener(this);
		// Shows a photo that setImage received before the view existed.
		if (image != null) {
			img.setImageBitmap(image);
		}
		return view;
	}

	/**
	 * The photo to post; null for a text status.
	 */
	public void setImage(Bitmap image) {
		this.image = image;
		// The JPEG and Base64 encoding happens once, when the photo is set, not on each submit.
		pic = image == null ? "" : toBase64(image);
		// img is null before onCreateView; in that case onCreateView shows the stored image later.
		if (img != null && image != null) {
			img.setImageBitmap(image);
		}
	}

	/**
	 * Puts the group the status goes to into the request.
	 */
	protected void setTarget(UserModel userModel) {
		userModel.setGroupUserId(groupUserId);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_PICK);
			startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_PHOTO);
		} else if (v.getId() == R.id.rightMenu) {
			// An empty text is refused even when a photo is attached.
			if (TextUtils.isEmpty(txtStatusUpdate.getText().toString())) {
				shortToast(getString(R.string.invalid_status_text));
				return;
			}
			UserModel userModel = new UserModel();
			userModel.setUserId(PreferenceStore.getUserId(getActivity()));
			userModel.setStatus(txtStatusUpdate.getText().toString());
			// The status type follows from pic: an empty string gives "Text", anything else gives
			// "Photo" with the picture attached.
			if (pic.equals("")) {
				userModel.setType("Text");
			} else {
				userModel.setType("Photo");
				userModel.setPic(pic);
			}
			// Called after the common fields are set, so an override only decides which target
			// field the request carries.
			setTarget(userModel);

			WebService<WsModel> uploadStatusWs = new WebService<WsModel>(userModel,
					"https://www.socialapp.example/webapi/UserProfile/UpdateStatus", UserModel.class, WebService.TYPE_POST);
			AsyncWebServiceAdapter<WsModel> uploadStatusWsAdapter = new AsyncWebServiceAdapter<WsModel>();
			uploadStatusWsAdapter.getResponseObjectWithCheckTokenExpired(uploadStatusWs, this,
					UPDATE_STATUS_RESPONSE, (WebServiceCheckTokenListener) getActivity());
			// Closed in onCallComplete when the response arrives.
			showProgressDialog(getString(R.string.loading_prog_dialog_msg));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_PHOTO && resultCode == Activity.RESULT_OK) {
			Uri selectedImageUri = data.getData();
			try {
				Bitmap bitmap = ImageHelper.decodeUri(getActivity(), selectedImageUri, PIC_DESIRED_SIZE);
				// The decoded bitmap is turned by the angle ImageHelper reports for the picked
				// image before it is stored and encoded.
				setImage(ImageHelper.getRotateBitmap(bitmap,
						ImageHelper.getRotateAngle(getActivity(), selectedImageUri)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * JPEG at quality 70, Base64 on one line, as the other uploads send it.
	 */
	private String toBase64(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
		// NO_WRAP keeps the whole picture on one line, with no line breaks inside the value sent
		// in the request.
		String base64String = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return base64String;
	}

	@Override
	public void onCallComplete(Object data, int ws_id) {
		if (ws_id == UPDATE_STATUS_RESPONSE) {
			closeProgressDialog();
			// Only code 1 counts as success; a null response or any other code shows the error
			// toast.
			if (data == null || ((UserModel) data).getCode() != 1) {
				shortToast(getString(R.string.status_update_error_msg));
			}
			// Reached on success and on failure, so the screen closes either way after the
			// request.
			getActivity().finish();
		}
	}

	@Override
	public void onError(String message) {

	}

}
