package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * One notification of UserProfile/GetUserNotifications. UserId is the user who acted; Id is the
 * group, activity or post the notification is about, depending on NotificationType.
 */
public class NotificationsModel extends ErrorCodeModel implements WsModel {

	private static final String ID = "Id";
	private static final String USER_ID = "UserId";
	/**
	 * FriendRequest, GroupJoiningConfirmation, GroupRequest, GroupPost, AcceptedGroupRequest,
	 * ActivityPost, AcceptedFriendRequest, MutualLike, FeedLikes, Comment or Tag.
	 */
	private static final String NOTIFICATION_TYPE = "NotificationType";
	/**
	 * The text shown after the user's name, e.g. "mengirim permintaan pertemanan".
	 */
	private static final String NOTIFICATION_ACTION = "NotificationAction";
	private static final String FIRST_NAME = "FirstName";
	private static final String LAST_NAME = "LastName";
	private static final String PROFILE_IMAGE = "ProfileImage";
	private static final String TIMEPASSED = "TimePassed";
	private static final String CREATED_DATE = "CreatedDate";
	/**
	 * true once the request has been answered; the app also sets it after its own answer.
	 */
	private static final String REQUEST_ACCEPTED = "RequestAccepted";

	@SerializedName(ID)
	private int id;

	@SerializedName(USER_ID)
	private int userId;

	@SerializedName(NOTIFICATION_TYPE)
	private String notificationType;

	@SerializedName(NOTIFICATION_ACTION)
	private String notificationAction;

	@SerializedName(FIRST_NAME)
	private String firstName;

	@SerializedName(LAST_NAME)
	private String lastName;

	@SerializedName(PROFILE_IMAGE)
	private String profileImage;

	@SerializedName(TIMEPASSED)
	private String timepassed;

	@SerializedName(CREATED_DATE)
	private String createdDate;

	@SerializedName(REQUEST_ACCEPTED)
	private boolean requestAccepted;

	public int getId() {
		return id;
	}

	public int getUserId() {
		return userId;
	}

	public String getNotificationType() {
		return notificationType;
	}

	public String getNotificationAction() {
		return notificationAction;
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

	public String getTimepassed() {
		return timepassed;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public boolean isRequestAccepted() {
		return requestAccepted;
	}

	public void setRequestAccepted(boolean requestAccepted) {
		this.requestAccepted = requestAccepted;
	}
}
