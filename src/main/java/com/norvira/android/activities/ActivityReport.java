package com.norvira.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norvira.android.R;

/**
 * Shown after a bug report was sent: a thank-you text under the bug report title bar, and a button
 * that closes the screen.
 */
public class ActivityReport extends BaseActivityBugReport {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);

		Button btnOk = (Button) findViewById(R.id.btnReportOk);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
