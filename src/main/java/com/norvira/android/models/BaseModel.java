/*
 * Gathers ids and paging values used by many requests and replies into one Gson-mapped object:
 * user, friend, logged-in user and content ids, index, offset, an accept flag, a message and a
 * match count. Getters and setters only store and return values.
 */
package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

public class BaseModel extends ErrorCodeModel implements WsModel {

	private int id;
	private static final String _ID = "id";
	private static final String USER_ID = "UserId";
	private static final String FRIEND_ID = "FriendId";
	private static final String ACCEPT_FLAG = "AcceptFlag";
	private static final String INDEX = "Index";
	private static final String OFFSET = "Offset";
	private static final String MESSAGE = "Message";
	private static final String LOGGED_IN_USER_ID = "LoggedInUserId";
	private static final String FRIEND_USER_ID = "FriendUserId";
	private static final String CONTENT_ID = "ContentId";
	private static final String MATCH_COUNT = "MatchCount";

	@SerializedName(USER_ID)
	private int userId;

	@SerializedName(FRIEND_ID)
	private int friendId;

	/**
	 * A boolean under the key AcceptFlag. When the key is absent it stays false, the same as an
	 * explicit false.
	 */
	@SerializedName(ACCEPT_FLAG)
	private boolean acceptRequest;

	@SerializedName(INDEX)
	private int index;

	@SerializedName(OFFSET)
	private int offSet;

	@SerializedName(MESSAGE)
	private String message;

	@SerializedName(LOGGED_IN_USER_ID)
	private int loggedInUserId;

	@SerializedName(FRIEND_USER_ID)
	private int friendUserId;

	/**
	 * contentId is a long here, while ContentModel, FeedsModel and AlbumPhotosModel hold it as an
	 * int. Copying a value from this model into those needs a narrowing cast that drops the bits
	 * above 32.
	 */
	@SerializedName(CONTENT_ID)
	private long contentId;

	/**
	 * Int fields left out of a reply read as 0.
	 */
	@SerializedName(MATCH_COUNT)
	private int matchCount;

	public int getUserId() {
		return userId;
	}

	public int getId() {
		return id;
	}

	public int getFriendId() {
		return friendId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setFriendId(int friendId) {
		this.friendId = friendId;
	}

	public boolean isAcceptRequest() {
		return acceptRequest;
	}

	public void setAcceptRequest(boolean acceptRequest) {
		this.acceptRequest = acceptRequest;
	}

	public int getIndex() {
		return index;
	}

	public int getOffSet() {
		return offSet;
	}

	public void setIndex(final int index) {
		this.index = index;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public void setOffSet(final int offSet) {
		this.offSet = offSet;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getLoggedInUserId() {
		return loggedInUserId;
	}

	public void setLoggedInUserId(int loggedInUserId) {
		this.loggedInUserId = loggedInUserId;
	}

	public int getFriendUserId() {
		return friendUserId;
	}

	public void setFriendUserId(int friendUserId) {
		this.friendUserId = friendUserId;
	}

	public long getContentId() {
		return contentId;
	}

	public void setContentId(long contentId) {
		this.contentId = contentId;
	}

	public int getMatchCount() {
		return matchCount;
	}

	public void setMatchCount(int matchCount) {
		this.matchCount = matchCount;
	}
}
