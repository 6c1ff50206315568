/*
 * Holds a user id, a content id and a boolean under the key LikeDislike, mapped by Gson through
 * @SerializedName, with plain getters and setters.
 */
package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

public class ContentModel extends ErrorCodeModel implements WsModel {

	private static final String CODE = "code";
	private static final String USER_ID = "UserId";
	private static final String CONTENT_ID = "ContentId";
	private static final String LIKE_DESLIKE = "LikeDislike";

	@SerializedName(USER_ID)
	private int userId;

	@SerializedName(CONTENT_ID)
	private int contentId;

	/**
	 * A missing LikeDislike key leaves the flag false, so false cannot be told apart from absent.
	 */
	@SerializedName(LIKE_DESLIKE)
    private boolean likeDislike;

	public int getUserId() {
		return userId;
	}

	public int getContentId() {
		return contentId;
	}
	
	public boolean isLikeDislike() {
		return likeDislike;
	}
	
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	public void setContentId(int contentId) {
		this.contentId = contentId;
	}
	
	public void setLikeDislike(boolean likeDislike) {
		this.likeDislike = likeDislike;
	}
}
