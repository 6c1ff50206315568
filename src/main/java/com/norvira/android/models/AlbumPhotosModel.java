/*
 * Serves both as one photo entry and as a container for a page of them. Photo fields such as
 * content id, image, thumbnail, comment and like counts map to JSON keys through @SerializedName,
 * while albumPhotos holds an array of this same type and TotalCount holds a count. Request values
 * such as index, offset and the pic array sit in the same class. Image paths are stored relative
 * and expanded on read by getImage, while getRealImage gives the stored form.
 */
package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

public class AlbumPhotosModel extends ErrorCodeModel implements WsModel {

	private static final String CONTENT_ID = "ContentId";
	private static final String NAME = "Name";
	private static final String ALBUM_ID = "AlbumId";
	private static final String CONTENT_DETAILS = "ContentDetails";
	private static final String IMAGE = "Image";
	private static final String DESCRIPTION = "Description";
	private static final String THUMB_IMAGE = "ThumbImage";
	private static final String COMMENT_COUNT = "CommentCount";
	private static final String LIKES_COUNT = "LikesCount";
	private static final String ID = "Id";
	private static final String USER_ID = "UserId";
	private static final String PIC = "pic";
	/**
	 * Index and Offset are capitalised here, unlike the lowercase keys in ActivityModel and
	 * FeedsModel, and Gson matches case exactly.
	 */
	private static final String USER_INDEX = "Index";
	private static final String USER_OFFSET = "Offset";
	private static final String CREATE_DATE = "CreatedDate";
	private static final String IMAGE_COUNT = "ImageCount";

	@SerializedName(CONTENT_ID)
	private int contentId;

	@SerializedName(ALBUM_ID)
	private int albumId;

	@SerializedName(NAME)
	private String name;

	@SerializedName(CONTENT_DETAILS)
	private String contentDetails;

	@SerializedName(IMAGE)
	private String image;

	@SerializedName(DESCRIPTION)
	private String description;

	@SerializedName(THUMB_IMAGE)
	private String thumbImage;

	@SerializedName(COMMENT_COUNT)
	private int commentCount;

	@SerializedName(LIKES_COUNT)
	private int likesCount;

	@SerializedName(ID)
	private int id;

	/**
	 * userindex and useroffset can be set but are not exposed by any getter in this class.
	 */
	@SerializedName(USER_INDEX)
	private int userindex;

	@SerializedName(USER_OFFSET)
	private int useroffset;

	@SerializedName(USER_ID)
	private int userId;

	@SerializedName(PIC)
	private String[] pic;

	@SerializedName(CREATE_DATE)
	private String createDate;

	@SerializedName(IMAGE_COUNT)
	private int imageCount;

	public int getContentId() {
		return contentId;
	}

	public int getAlbumId() {
		return albumId;
	}

	public String getName() {
		return name;
	}

	public String getContentDetails() {
		return contentDetails;
	}

	public String getDescription() {
		return description;
	}

	public String getImage() {
		// Prepends a fixed CDN base to the stored path. Code that must send the path back or
		// compare it should use getRealImage, since feeding this result to setImage would prefix
		// it twice.
		return "http://cdn.social-app.example/static/" + image;
	}
	
	public String getRealImage() {
		return image;
	}

	public String getThumbImage() {
		return thumbImage;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getLikesCount() {
		return likesCount;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setContentDetails(String contentDetails) {
		this.contentDetails = contentDetails;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setThumbImage(String thumbImage) {
		this.thumbImage = thumbImage;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setLikesCount(int likesCount) {
		this.likesCount = likesCount;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public String[] getPic() {
		return pic;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setPic(String[] pic) {
		this.pic = pic;
	}

	/**
	 * Writes the same id field as setId, so the two setters are interchangeable.
	 */
	public void setId_(int Id_) {
		this.id = Id_;
	}

	public void setUserIndex(int userIndex) {
		this.userindex = userIndex;
	}

	public void setUserOffset(int userOffset) {
		this.useroffset = userOffset;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public int getImageCount() {
		return imageCount;
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	private AlbumPhotosModel[] albumPhotos;

	public AlbumPhotosModel[] getAlbumPhotos() {
		return albumPhotos;
	}

	public void setAlbumPhotos(AlbumPhotosModel[] albumPhotos) {
		this.albumPhotos = albumPhotos;
	}

	/**
	 * TotalCount is independent of the array length. Nothing here keeps it equal to
	 * albumPhotos.length, so it can describe a larger total than one page holds.
	 */
	private int TotalCount;

	public int getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(int totalCount) {
		this.TotalCount = totalCount;
	}
}
