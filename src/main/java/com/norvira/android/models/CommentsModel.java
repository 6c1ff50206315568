/*
 * Gson fills this model from comment and liker lists, and the app also writes it as the body of
 * the comment calls. The two roles show in the accessors: the request-only fields have setters and
 * no getters, while the author's name, picture and time have only getters. id, userId, contentId
 * and comment are the only fields that work both ways.
 */
package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * One comment on a feed post, and the request for the comment calls (GetComments, AddComments,
 * ReportOffensive). The likers list (Feeds/GetFeedLikesDislikes) is read into this model too; there
 * "Id" holds the liker's user id.
 */
public class CommentsModel extends ErrorCodeModel implements WsModel {

	/**
	 * These constants are the exact JSON keys, and Gson uses them in place of the Java field
	 * names.
	 */
	private static final String ID = "Id";
	private static final String USER_ID = "UserId";
	private static final String CONTENT_ID = "ContentId";
	private static final String COMMENT = "Comment";
	/**
	 * The reported comment's text, sent with Feeds/ReportOffensive.
	 */
	private static final String USER_COMMENTS = "UserComments";
	private static final String FIRST_NAME = "FirstName";
	private static final String LAST_NAME = "LastName";
	private static final String PROFILE_IMAGE = "ProfileImage";
	private static final String TIMEPASSED = "TimePassed";
	/**
	 * Paging keys, capitalized as in BaseModel.
	 */
	private static final String INDEX = "Index";
	private static final String OFFSET = "Offset";

	/**
	 * id, userId and contentId are ints, so every request sends them, as 0 when unset.
	 */
	@SerializedName(ID)
	private int id;

	@SerializedName(USER_ID)
	private int userId;

	@SerializedName(CONTENT_ID)
	private int contentId;

	@SerializedName(COMMENT)
	private String comment;

	@SerializedName(USER_COMMENTS)
	private String userComments;

	@SerializedName(FIRST_NAME)
	private String firstName;

	@SerializedName(LAST_NAME)
	private String lastName;

	@SerializedName(PROFILE_IMAGE)
	private String profileImage;

	/**
	 * The server's own wording of the comment's age, kept as a String and shown as given, since
	 * nothing here parses it.
	 */
	@SerializedName(TIMEPASSED)
	private String timepassed;

	/**
	 * Being ints, index and offset always go out, as 0 when the caller skips setIndex or
	 * setOffSet.
	 */
	@SerializedName(INDEX)
	private int index;

	/**
	 * The field name is offSet, but the wire key is Offset.
	 */
	@SerializedName(OFFSET)
	private int offSet;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * This value only goes out with the request, and nothing in this class reads it back.
	 */
	public void setUserComments(String userComments) {
		this.userComments = userComments;
	}

	/**
	 * Only replies fill the name, picture and time, and none of them has a setter.
	 */
	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getProfileImage() {
		return profileImage;
	}

	public String getTimepassed() {
		return timepassed;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setOffSet(int offSet) {
		this.offSet = offSet;
	}
}
