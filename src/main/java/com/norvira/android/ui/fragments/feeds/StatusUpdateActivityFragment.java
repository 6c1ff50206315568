package com.norvira.android.ui.fragments.feeds;

import com.norvira.android.models.UserModel;

/**
 * Posts a status to an activity's (event's) feed: the group status screen, carrying the activity
 * instead of a group.
 */
public class StatusUpdateActivityFragment extends StatusUpdateGroupFragment {

	public StatusUpdateActivityFragment() {
	}

	/**
	 * @param activityUserId
	 *            the activity the status goes to
	 */
	public StatusUpdateActivityFragment(int activityUserId) {
		super(activityUserId, 0);
	}

	@Override
	protected void setTarget(UserModel userModel) {
		userModel.setActivityUserId(groupUserId);
	}

}
