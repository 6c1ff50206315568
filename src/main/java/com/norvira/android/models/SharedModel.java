package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * Request for the like and share calls (Feeds/GetFeedLikesDislikes, Feeds/LikeDislikeFeeds,
 * Feeds/GetContentSharedUsers, Feeds/ShareContent), and one user who shared a post in the
 * GetContentSharedUsers reply.
 */
public class SharedModel extends ErrorCodeModel implements WsModel {

	private static final String USER_ID = "UserId";
	private static final String CONTENT_ID = "ContentId";
	private static final String LIKE_DISLIKE = "LikeDislike";
	private static final String FIRST_NAME = "FirstName";
	private static final String LAST_NAME = "LastName";
	private static final String PROFILE_IMAGE = "ProfileImage";
	/**
	 * Paging keys, capitalized as in BaseModel.
	 */
	private static final String INDEX = "Index";
	private static final String OFFSET = "Offset";

	@SerializedName(USER_ID)
	private int userId;

	@SerializedName(CONTENT_ID)
	private int contentId;

	/**
	 * true likes, false takes the like back.
	 */
	@SerializedName(LIKE_DISLIKE)
	private boolean likeDislike;

	@SerializedName(FIRST_NAME)
	private String firstName;

	@SerializedName(LAST_NAME)
	private String lastName;

	@SerializedName(PROFILE_IMAGE)
	private String profileImage;

	@SerializedName(INDEX)
	private int index;

	@SerializedName(OFFSET)
	private int offSet;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public void setLikeDislike(boolean likeDislike) {
		this.likeDislike = likeDislike;
	}

	public String getProfileImage() {
		return profileImage;
	}

	/**
	 * First and last name with a space between, as FriendsModel.getFullName gives it.
	 */
	public String getFullName() {
		return firstName + " " + lastName;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setOffSet(int offSet) {
		this.offSet = offSet;
	}
}
