package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * One message. In the inbox (UserProfile/GetMessagesByIndex) a row stands for a conversation, and
 * UserId, names and ProfileImage are the other user's. In a conversation
 * (UserProfile/GetUserFriendConversation) UserId is the sender and SenderImage the sender's
 * picture. Also the request of UserProfile/DeleteMessages.
 */
public class MessagesModel extends ErrorCodeModel implements WsModel {

	private static final String MESSAGE_ID = "MessageId";
	private static final String USER_ID = "UserId";
	private static final String FIRST_NAME = "FirstName";
	private static final String LAST_NAME = "LastName";
	private static final String PROFILE_IMAGE = "ProfileImage";
	private static final String SENDER_IMAGE = "SenderImage";
	private static final String MESSAGE = "Message";
	private static final String TIMEPASSED = "TimePassed";
	/**
	 * Compared as text when the messages are sorted, so the server sends it in a form that sorts
	 * as text (e.g. "2014-01-31 13:05:00") and never leaves it out.
	 */
	private static final String CREATED_DATE = "CreatedDate";

	@SerializedName(MESSAGE_ID)
	private int messageId;

	@SerializedName(USER_ID)
	private int userId;

	@SerializedName(FIRST_NAME)
	private String firstName;

	@SerializedName(LAST_NAME)
	private String lastName;

	@SerializedName(PROFILE_IMAGE)
	private String profileImage;

	@SerializedName(SENDER_IMAGE)
	private String senderImage;

	@SerializedName(MESSAGE)
	private String message;

	@SerializedName(TIMEPASSED)
	private String timepassed;

	@SerializedName(CREATED_DATE)
	private String createdDate;

	/**
	 * Client side only: which bubble a conversation row uses, 1 left (the friend), 2 right (me).
	 */
	private int type;

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * First and last name with a space between, as FriendsModel.getFullName gives it.
	 */
	public String getFullName() {
		return firstName + " " + lastName;
	}

	public String getProfileImage() {
		return profileImage;
	}

	public String getSenderImage() {
		return senderImage;
	}

	public String getMessage() {
		return message;
	}

	public String getTimepassed() {
		return timepassed;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
