package com.norvira.android.ui.dialogfragments;

import android.support.v4.app.DialogFragment;

/**
 * Dialog opened from the about page's year range field. It takes no arguments and reports
 * nothing back, so it only needs to show and close.
 */
public class SelectYearRangeDialogFragment extends DialogFragment {

}
