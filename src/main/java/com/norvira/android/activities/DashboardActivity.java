package com.norvira.android.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.norvira.android.R;
import com.norvira.android.ui.fragments.feeds.FeedFragment;
import com.norvira.android.ui.fragments.feeds.FeedsOptionFragment;

/**
 * The news feed, or one post when started with the extra ContentId; the options menu slides in
 * from the right.
 */
public class DashboardActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);

		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT_RIGHT);
		sm.setSecondaryMenu(R.layout.menu_frame_right);

		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			Fragment content = listFrag;
			if (extras != null && extras.containsKey("ContentId")) {
				content = new FeedFragment();
				content.setArguments(extras);
			}
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, content)
					.replace(R.id.rightMenuFrame, new FeedsOptionFragment()).commit();
		}
	}

	/**
	 * Closes the side menu before the options menu navigates.
	 */
	public void rightMenuClicked() {
		getSlidingMenu().showContent();
	}
}
