package com.norvira.android.ui.basefragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.norvira.android.R;
import com.norvira.android.helpers.Logger;
import com.norvira.android.helpers.MessageBox;
import com.norvira.android.helpers.Utils;

/**
 * Base fragment class that manages anything related to Fragments
 * 
 */
public class BaseFragment extends SherlockFragment {

	/**
	 * Shared preferences to contain user details
	 */
	protected SharedPreferences prefs;
	
	/**
	 * Progress dialog for any perceived long operations
	 */
	private ProgressDialog progressDialog;
	
	/** User input */
	protected String inputValue;
	
	// user input
	protected EditText userInput;
	

	/**
	 * This class's own flags, not View visibility constants: View.VISIBLE is 0, while VISIBLE here
	 * is 1.
	 */
	public static int VISIBLE = 1;
	public static int IN_VISIBLE = 0;
	int visibility = VISIBLE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Initialize shared preference
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

	}

	@Override
	public void onPause() {
		// Closes any progress dialog before the fragment leaves the foreground.
		closeProgressDialog();
		super.onPause();
	}

	/**
	 * Show informative messages to the user
	 * 
	 * @param message
	 */
	protected void shortToast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Show informative messages to the user
	 * 
	 * @param message
	 */
	protected void longToast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Display progress dialog with message
	 * 
	 */
	protected void showProgressDialog() {
		// Precondition: the fragment must be attached, or the null activity breaks dialog
		// creation.
		progressDialog = ProgressDialog.show(getActivity(), "Please wait", "",
				true, true);
		Utils.displayAnimatedPD(progressDialog, getActivity());
	}

	/**
	 * Display progress dialog with message
	 * 
	 * @param message
	 */
	protected void showProgressDialog(String message) {
		progressDialog = ProgressDialog.show(getActivity(), "Please wait",
				message, true, true);
		Utils.displayAnimatedPD(progressDialog, getActivity());
	}

	/**
	 * Close progress dialog safely
	 * 
	 */
	protected void closeProgressDialog() {
		if ((progressDialog != null) && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	protected void showNotifyProgress() {
	}

	/**
	 * Alert dialog to block users from further using the application until they
	 * act on it
	 * 
	 * @param message
	 */
	protected void alert(Object message) {
		MessageBox.alert(message, getActivity(), true);
	}

	/**
	 * userInput is replaced on every call, so okListener must read it before another dialog opens.
	 */
	protected void showInputDialog(DialogInterface.OnClickListener okListener) {

		LayoutInflater layoutInflaterAndroid = LayoutInflater
				.from(getActivity());
		View promptView = layoutInflaterAndroid.inflate(
				R.layout.other_choice_prompt, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());
		alertDialogBuilder.setView(promptView);

		userInput = (EditText) promptView.findViewById(R.id.txtDialogUserInput);

		// setup a dialog window
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton(getString(R.string.lbl_ok), okListener)
				.setNegativeButton(getString(R.string.lbl_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		// create an alert dialog
		AlertDialog alertD = alertDialogBuilder.create();
		alertD.show();
		
	}
	
	protected void showInputDialog1(DialogInterface.OnClickListener okListener) {

		LayoutInflater layoutInflaterAndroid = LayoutInflater
				.from(getActivity());
		View promptView = layoutInflaterAndroid.inflate(
				R.layout.other_choice_prompt1, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());
		alertDialogBuilder.setView(promptView);

		userInput = (EditText) promptView.findViewById(R.id.txtDialogUserInput);
		
		Bundle extra = getArguments();
		// Without arguments the label keeps the layout's own text; a missing "label" key sets it
		// to null.
		if(extra != null){
			TextView otherText = (TextView) promptView.findViewById(R.id.lblEnterValue);
			otherText.setText(extra.getString("label"));
		}
		

		// setup a dialog window
		alertDialogBuilder
				.setCancelable(false)
				.setPositiveButton(getString(R.string.lbl_ok), okListener)
				.setNegativeButton(getString(R.string.lbl_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		// create an alert dialog
		AlertDialog alertD = alertDialogBuilder.create();
		alertD.show();
		
	}

	/**
	 * Remove a fragment from the activity
	 * 
	 * @param fragment
	 */
	protected void removeFragment(Fragment fragment) {
		// commit only schedules the removal, so it has not happened yet when this returns;
		// committing after state is saved throws.
		getActivity().getSupportFragmentManager().beginTransaction()
				.remove(fragment).commit();
	}

	/**
	 * Empty string ?
	 * 
	 * @param string
	 * @return boolean
	 */
	protected boolean isEmpty(String string) {
		// True for both null and "".
		return TextUtils.isEmpty(string);
	}

	/**
	 * Sugar for debug
	 * 
	 * @param msg
	 */
	protected void log(String msg) {
		// Appending "" turns a null message into the text "null".
		Logger.debug(getClass(), msg + "");
	}

	/**
	 * Sugar for info
	 * 
	 * @param msg
	 */
	protected void logInfo(String msg) {
		Logger.info(getClass(), msg);
	}

	/**
	 * Sugar for error
	 * 
	 * @param msg
	 */
	protected void logError(String msg) {
		Logger.error(getClass(), msg);
	}

	/** Reusable number constants */
	protected static final int ZERO = 0;
	protected static final int MINUS_ONE = -1;

	protected boolean isOperationFinished;
}
