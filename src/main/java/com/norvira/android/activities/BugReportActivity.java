/*
 * Hosts the bug report form: after the base class's onCreate, the layout supplies
 * menuFragmentContainer, and one FragmentBugReport is placed there on a first launch.
 */
package com.norvira.android.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norvira.android.R;
import com.norvira.android.ui.fragments.menu.FragmentBugReport;

/**
 * Shows the bug report form under the bug report title bar set up by BaseActivityBugReport.
 */
public class BugReportActivity extends BaseActivityBugReport {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transactionFragment = fragmentManager
				.beginTransaction();

		FragmentBugReport bugReportFragment = new FragmentBugReport();

		transactionFragment.add(R.id.menuFragmentContainer, bugReportFragment);
		// On recreation the transaction is built but not committed, since the fragment manager
		// brings back the earlier form itself.
		if (savedInstanceState == null) {
			transactionFragment.commit();
		}
	}

}
