package com.norvira.android.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.norvira.android.R;
import com.norvira.android.ui.fragments.feeds.GroupFeedOptionsFragment;
import com.norvira.android.ui.fragments.group.GroupStatusDetail;

/**
 * The group screen. The group itself comes from PreferenceStore (GroupUserId, GroupName,
 * GroupMemberCount, Description), which the callers fill before starting it. content_frame starts
 * with the group's feed; the right sliding menu holds the group options. The title bar's "+"
 * shows or hides the group feed's satellite menu, which leads to the group's pages.
 */
public class GroupDetailActivity extends BaseGroupDetailActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_detail);

		// Right menu
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT_RIGHT);
		sm.setSecondaryMenu(R.layout.group_detail_right_menu);
		sm.setSecondaryShadowDrawable(R.drawable.toggle_settings);

		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.add(R.id.content_frame, new GroupStatusDetail());
			transaction.replace(R.id.rightMenuFrame,
					new GroupFeedOptionsFragment());
			transaction.commit();
		}

		plus_Image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the group feed has the satellite menu.
				View satelliteMenu = findViewById(R.id.menu_id);
				if (satelliteMenu != null) {
					satelliteMenu
							.setVisibility(satelliteMenu.getVisibility() == View.VISIBLE ? View.GONE
									: View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Closes the right menu, before a group option opens its page.
	 */
	public void rightMenuClicked() {
		showContent();
	}

}
