package com.norvira.android.ui.dialogfragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvira.android.R;
import com.norvira.android.helpers.Utils;

/**
 * Base dialog fragment with toast and progress-dialog helpers and a shared text-input prompt.
 */
public class NorviraDialogFragment extends DialogFragment {
	// Variables common to all Dialog fragments.
	protected static final int ZERO = 0;
	protected static final int MINUS_ONE = -1;
	protected EditText userInput;
	protected String inputValue;
	private ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		// Closed on pause so the progress dialog does not stay up after the fragment stops being
		// active.
		closeProgressDialog();
		super.onPause();
	}

	// Convenience method to show short toast all over the project. Just pass the toast text.
	protected void shortToast(String toastText) {
		Toast.makeText(getActivity(), toastText, Toast.LENGTH_SHORT).show();
	}
	
	// Convenience method to show long toast all over the project. Just pass the toast text.
	protected void longToast(String toastText) {
		Toast.makeText(getActivity(), toastText, Toast.LENGTH_LONG).show();
	}

	// Convenience method to show Progress dialog.
	protected void showProgressDialog() {
		// The two true flags make it indeterminate and cancelable. Each call overwrites the field,
		// so closeProgressDialog only reaches the latest dialog.
		progressDialog = ProgressDialog.show(getActivity(), "Please wait", "", true, true);
		Utils.displayAnimatedPD(progressDialog, getActivity());
	}

	protected void showProgressDialog(String message) {
		progressDialog = ProgressDialog.show(getActivity(), "Please wait", message, true, true);
		Utils.displayAnimatedPD(progressDialog, getActivity());
	}	
	
	// Convenience method to close active Progress dialog.
	protected void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Nulled so later close calls do nothing.
			progressDialog = null;
		}
	}
	
	// Convenience method to show custom alert dialog. Just pass the desired
	// positive ButtonOnClickListener function.
	protected void showInputDialog(DialogInterface.OnClickListener dialogInputListener) {
		
		LayoutInflater li = LayoutInflater.from(getActivity());
		View promptView = li.inflate(R.layout.other_choice_prompt1, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());
		alertDialogBuilder.setView(promptView);
		// userInput points at the field of the most recent prompt. The positive listener reads it
		// after OK.
		userInput = (EditText) promptView.findViewById(R.id.txtDialogUserInput);
		
		Bundle args = getArguments();
		// The prompt label comes from the "label" argument, and is set only when arguments exist.
		if (args != null) {
			TextView otherText = (TextView) promptView.findViewById(R.id.lblEnterValue);
			otherText.setText(args.getString("label"));
		}

		// setup a dialog window
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton(getString(R.string.lbl_ok), dialogInputListener)
				.setNegativeButton(getString(R.string.lbl_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		// create an alert dialog
		AlertDialog alertD = alertDialogBuilder.create();
		alertD.show();
	}
}
