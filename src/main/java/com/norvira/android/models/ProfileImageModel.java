/*
 * Holds one user image entry for JSON exchange through Gson. It carries the owner's id, the image
 * string, its creation date, and two flags marking it as a profile photo or a cover photo.
 */
package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

public class ProfileImageModel extends ErrorCodeModel 
	implements WsModel {

	private static final String USER_ID = "UserId";
	private static final String IMAGE = "Image";
	private static final String IS_PROFILE_PHOTO = "IsProfilePhoto";
	private static final String IS_COVER_PHOTO = "IsCoverPhoto";
	private static final String CREATED_DATE = "CreatedDate";
	
	@SerializedName(USER_ID)
	private int userId;

	@SerializedName(IMAGE)
	private String image;

	/**
	 * This flag and isCoverPhoto are independent booleans, so nothing here stops both being true
	 * or both being false.
	 */
	@SerializedName(IS_PROFILE_PHOTO)
	private boolean isProfilePhoto;

	@SerializedName(IS_COVER_PHOTO)
	private boolean isCoverPhoto;
	
	@SerializedName(CREATED_DATE)
	private String createdDate;

	public int getUserId() {
		return userId;
	}

	public String getImage() {
		return image;
	}

	/**
	 * The getters keep the "is" prefix, while the matching setters drop it (setProfilePhoto,
	 * setCoverPhoto).
	 */
	public boolean isProfilePhoto() {
		return isProfilePhoto;
	}

	public boolean isCoverPhoto() {
		return isCoverPhoto;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setProfilePhoto(boolean isProfilePhoto) {
		this.isProfilePhoto = isProfilePhoto;
	}

	public void setCoverPhoto(boolean isCoverPhoto) {
		this.isCoverPhoto = isCoverPhoto;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
	
	
}
