package com.norvira.android.helpers;

import java.util.List;

import com.norvira.android.models.FriendsModel;

/**
 * Values shared across the app.
 */
public class AttributeSet {

	public static class Constants {
		/** The logged-in user's token, sent as the Token header. */
		public static String TOKEN_STRING;
		/** Sent as the Platform header: 2 is Android, as DeviceType. */
		public static String PLATFORM = "2";
		public static int ACTIVITY_INDIVIDUAL_ID;
		/** The friends picked for a new group, and the list they were picked from. */
		public static List<FriendsModel> selectedFriendsList;
		public static List<FriendsModel> listFriends;
	}

	public static class Params {
		/** The third argument of ImageLoader.DisplayImage: the corner radius, 0 for none. */
		public static final int FLAG_ROUNDED_CORNER = 20;
		public static final int FLAG_NO_ROUNDED_CORNER = 0;
	}
}
