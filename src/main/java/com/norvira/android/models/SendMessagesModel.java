package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * Request of UserProfile/SendMessages: one message from UserId to every id in FriendId.
 */
public class SendMessagesModel extends ErrorCodeModel implements WsModel {

	private static final String USER_ID = "UserId";
	/**
	 * Sent as a JSON array of user ids, e.g. [12,7].
	 */
	private static final String FRIEND_ID = "FriendId";
	private static final String MESSAGE = "Message";

	@SerializedName(USER_ID)
	private int userId;

	@SerializedName(FRIEND_ID)
	private int[] friendId;

	@SerializedName(MESSAGE)
	private String message;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setFriendId(int[] friendId) {
		this.friendId = friendId;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
