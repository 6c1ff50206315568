/*
 * Holds one photo album as Gson-mapped fields (id, name, description, cover image, image count,
 * creation date and owner) with plain getters and setters.
 */
package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

public class AlbumModel extends ErrorCodeModel implements WsModel {

	/**
	 * Each constant is the exact JSON key for its field. Gson matches keys case-sensitively, so
	 * these must keep the expected spelling.
	 */
	private static final String ALBUM_ID = "AlbumId";

	private static final String USER_ID = "UserId";

	private static final String NAME = "Name";

	private static final String DESCRIPTION = "Description";

	private static final String IMAGE_COUNT = "ImageCount";

	private static final String CREATED_DATE = "CreatedDate";

	private static final String IMAGE = "Image";

	@SerializedName(ALBUM_ID)
	private int albumId;

	@SerializedName(NAME)
	private String name;

	@SerializedName(IMAGE)
	private String image;

	@SerializedName(CREATED_DATE)
	private String createdDate;

	@SerializedName(IMAGE_COUNT)
	private int imageCount;

	public int getAlbumId() {
		return albumId;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		// Returns the stored image path prefixed with a fixed base URL, so callers get a full
		// address. setImage expects only the relative part, and passing it a full URL would get
		// the prefix added twice.
		return "http://www.social-app.example/webapi/" + image;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public int getImageCount() {
		return imageCount;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	@SerializedName(USER_ID)
	private int userId;

	public int getUserId() {
		return userId;
	}

	@SerializedName(DESCRIPTION)
	private String description;

	public String getDescription() {
		return description;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
