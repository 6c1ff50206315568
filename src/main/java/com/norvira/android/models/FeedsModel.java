/*
 * Describes one feed item as Gson-mapped fields: content ids and type, details, URL, description,
 * image, creator and names, counts for comments, likes and shares, the viewer's like value, a
 * time-passed string and the last activity text. Group paging values and a user id are set through
 * setters only. getImage expands the stored relative image path to a full URL, and getRealImage
 * returns it as stored.
 */
package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

public class FeedsModel extends ErrorCodeModel implements WsModel {

	private static final String GROUP_USER_ID = "GroupUserId";
	/**
	 * offset and index are lowercase keys, as in ActivityModel, while AlbumPhotosModel uses Offset
	 * and Index.
	 */
	private static final String GROUP_OFFSET = "offset";	
	private static final String GROUP_INDEX = "index";	
	private static final String ID = "Id";
	private static final String CONTENT_ID = "ContentId";
	private static final String CONTENT_TYPE = "ContentType";
	private static final String CONTENT_DETAILS = "ContentDetails";
	private static final String CONTENT_URL = "ContentUrl";
	private static final String DESCRIPTION = "Description";
	private static final String IMAGE = "Image";
	private static final String CREATOR_USER_ID = "CreatorUserId";
	/**
	 * The user id key is spelled Userid, with a lowercase id, unlike UserId in the other models.
	 * Gson matching is case-sensitive, so the spelling must stay as it is.
	 */
	private static final String USER_ID = "Userid";
	private static final String PROFILE_IMAGE = "ProfileImage";
	private static final String COMMENT_COUNT = "CommentCount";
	private static final String SHARE_COUNT = "ShareCount";
	private static final String LIKES_COUNT = "LikesCount";
	private static final String USER_LIKE = "UserLike";
	private static final String FIRST_NAME = "FirstName";
	private static final String LAST_NAME = "LastName";
	private static final String TIMEPASSED = "TimePassed";
	private static final String CONTENT_TYPE_ID = "ContentTypeId";
	private static final String LAST_ACTIVITY_ON_CONTENT = "LastActivityOnContent";

	
	@SerializedName(TIMEPASSED)
	private String timepassed;
	
	/**
	 * groupuserid, groupoffset, groupindex and userid have setters but no getters in this class.
	 */
	@SerializedName(GROUP_USER_ID)
	private int groupuserid;
	
	@SerializedName(GROUP_OFFSET)
	private int groupoffset;
	
	@SerializedName(GROUP_INDEX)
	private int groupindex;

	@SerializedName(ID)
	private int id;

	@SerializedName(CONTENT_ID)
	private int contentId;

	@SerializedName(LAST_ACTIVITY_ON_CONTENT)
	private String lastActivityOnContent;

	@SerializedName(LAST_NAME)
	private String lastName;

	@SerializedName(PROFILE_IMAGE)
	private String profileImage;

	@SerializedName(CONTENT_TYPE)
	private String contentType;

	@SerializedName(CONTENT_DETAILS)
	private String contentDetails;

	@SerializedName(CREATOR_USER_ID)
	private int creatorUserId;

	@SerializedName(IMAGE)
	private String image;

	@SerializedName(FIRST_NAME)
	private String firstName;

	@SerializedName(DESCRIPTION)
	private String description;

	@SerializedName(COMMENT_COUNT)
	private int commentCount;

	@SerializedName(LIKES_COUNT)
	private int likesCount;

	@SerializedName(SHARE_COUNT)
	private int shareCount;

	/**
	 * userLike is an int, not a boolean. Its value is passed through unchanged and no range is
	 * enforced here.
	 */
	@SerializedName(USER_LIKE)
	private int userLike;

	@SerializedName(CONTENT_URL)
	private String contentURL;
	
	@SerializedName(USER_ID)
	private int userid;

	/**
	 * contentTypeId is a numeric type kept beside the text contentType. Nothing links the two, so
	 * both must be set if both are used.
	 */
	@SerializedName(CONTENT_TYPE_ID)
	private int contentTypeId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContentDetails() {
		return contentDetails;
	}

	public void setContentDetails(String contentDetails) {
		this.contentDetails = contentDetails;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getContentTypeId() {
		return contentTypeId;
	}

	public void setContentTypeId(int contentTypeId) {
		this.contentTypeId = contentTypeId;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentURL() {
		return contentURL;
	}

	public void setContentURL(String contentURL) {
		this.contentURL = contentURL;
	}

	public String getImage() {
		// Only a non-null path is prefixed with the fixed CDN base, so a missing image stays null
		// instead of becoming a URL. For example, a stored path photos/1.jpg comes back as the
		// base followed by photos/1.jpg.
		if(image!=null) {
			return "http://cdn.social-app.example/static/" + image;
		}else
		return image;
	}
	
	/**
	 * Returns the path as stored, without the base. Use this when sending the value back, so
	 * setImage does not receive an already prefixed URL.
	 */
	public String getRealImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLastActivityOnContent() {
		return lastActivityOnContent;
	}

	public void setLastActivityOnContent(String lastActivityOnContent) {
		this.lastActivityOnContent = lastActivityOnContent;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public int getCreatorUserId() {
		return creatorUserId;
	}

	public void setCreatorUserId(int creatorUserId) {
		this.creatorUserId = creatorUserId;
	}

	public String getProfileImage() {
		return profileImage;
	}

	public void setProfileImage(String profileImage) {
		this.profileImage = profileImage;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getLikesCount() {
		return likesCount;
	}

	public void setLikesCount(int likesCount) {
		this.likesCount = likesCount;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public int getUserLike() {
		return userLike;
	}

	public void setUserLike(int userLike) {
		this.userLike = userLike;
	}
	
	public void setUserId(int userid) {

        this.userid = userid;
    }
		
    public void setGroupUserId(int groupuserid) {

        this.groupuserid = groupuserid;
    }
    public void setGroupIndex(int groupindex) {

        this.groupindex = groupindex;
    }
	    public void setGroupOffset(int groupoffset) {

        this.groupoffset = groupoffset;
    }
	
	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	/**
	 * timepassed is stored as text and never computed here, so its format is whatever was set or
	 * read.
	 */
	public String getTimepassed() {
		return timepassed;
	}

	public void setTimepassed(String timepassed) {
		this.timepassed = timepassed;
	}
}
