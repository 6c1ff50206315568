/*
 * Carries a user in both directions: requests are built through the setters, and Gson fills the
 * fields from replies, each under the key in its constant. Password, device id and type, mood and
 * location have setters only and are written into requests. Id, mobile token and the first-login
 * flag have getters only and are read from replies. getProfileImage passes the stored image
 * through Utils.getThumbnailImage, while getRealProfileImage returns it unchanged. Int fields that
 * are never set are sent as 0.
 */
package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;
import com.norvira.android.helpers.Utils;

/**
 * A user as the Users, UserFriend and UserProfile calls send and answer it.
 */
public class UserModel extends ErrorCodeModel implements WsModel {

	private static final String USER_ID = "UserId";
	/**
	 * UserId and Id are separate keys with separate fields. Only userId has a setter, and id can
	 * only come from a reply.
	 */
	private static final String ID = "Id";
	private static final String FIRST_NAME = "FirstName";
	private static final String LAST_NAME = "LastName";
	private static final String EMAIL = "Email";
	private static final String DOB = "Dob";
	private static final String GENDER = "Gender";
	private static final String PASSWORD = "Password";
	/**
	 * This social id is kept as a string, so an id of any length fits with no numeric overflow.
	 */
	private static final String FB_USER_ID = "FB_UserId";
	private static final String SOCIALTYPE = "Socialtype";
	private static final String DEVICE_ID = "DeviceId";
	private static final String DEVICE_TYPE = "DeviceType";
	private static final String MOBILE_TOKEN = "MobileToken";
	private static final String IS_FIRST_LOGIN = "IsFirstLogin";
	private static final String PROFILE_IMAGE = "ProfileImage";
	private static final String MOOD = "Mood";
	private static final String LATITUDE = "Latitude";
	private static final String LONGITUDE = "Longitude";
	private static final String USER_STATUS = "UserStatus";
	private static final String MOBILE_PHONE = "MobilePhone";
	private static final String CITY_ID = "CityId";
	private static final String STATUS = "Status";
	private static final String TYPE = "Type";
	private static final String PIC = "Pic";
	private static final String TAGGED_ID = "TaggedId";
	private static final String PRIVACY_ID = "PrivacyId";
	private static final String GROUP_USER_ID = "GroupUserId";
	private static final String ACTIVITY_USER_ID = "ActivityUserId";

	@SerializedName(USER_ID)
	private int userId;

	@SerializedName(ID)
	private int id;

	@SerializedName(FIRST_NAME)
	private String firstName;

	@SerializedName(LAST_NAME)
	private String lastName;

	@SerializedName(EMAIL)
	private String email;

	@SerializedName(DOB)
	private String dob;

	@SerializedName(GENDER)
	private String gender;

	@SerializedName(PASSWORD)
	private String password;

	@SerializedName(FB_USER_ID)
	private String fb_User_Id;

	@SerializedName(SOCIALTYPE)
	private String socialtype;

	@SerializedName(DEVICE_ID)
	private String deviceId;

	/**
	 * An int, so it is sent as 0 when setDeviceType is never called.
	 */
	@SerializedName(DEVICE_TYPE)
	private int deviceType;

	@SerializedName(MOBILE_TOKEN)
	private String mobileToken;

	/**
	 * The getter is isFirstLogin(), not isIsFirstLogin(). Gson matches the "IsFirstLogin" key to
	 * this field directly, so the getter's name has no effect on parsing.
	 */
	@SerializedName(IS_FIRST_LOGIN)
	private boolean isFirstLogin;

	@SerializedName(PROFILE_IMAGE)
	private String profileImage;

	@SerializedName(MOOD)
	private int mood;

	/**
	 * The coordinates are strings and are passed on exactly as the caller formats them; nothing
	 * here parses or rounds them.
	 */
	@SerializedName(LATITUDE)
	private String latitude;

	@SerializedName(LONGITUDE)
	private String longitude;

	@SerializedName(USER_STATUS)
	private String userStatus;

	@SerializedName(MOBILE_PHONE)
	private String mobilePhone;

	@SerializedName(CITY_ID)
	private int cityId;

	@SerializedName(STATUS)
	private String status;

	@SerializedName(TYPE)
	private String type;

	@SerializedName(PIC)
	private String pic;

	@SerializedName(TAGGED_ID)
	private String taggedId;

	@SerializedName(PRIVACY_ID)
	private int privacyId;

	/**
	 * The group a status is posted to (UpdateStatus from a group screen); 0 for the user's own feed.
	 */
	@SerializedName(GROUP_USER_ID)
	private int groupUserId;

	/**
	 * The activity a status is posted to (UpdateStatus from an activity screen); 0 otherwise.
	 */
	@SerializedName(ACTIVITY_USER_ID)
	private int activityUserId;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getId() {
		return id;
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setFb_User_Id(String fb_User_Id) {
		this.fb_User_Id = fb_User_Id;
	}

	public void setSocialtype(String socialtype) {
		this.socialtype = socialtype;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getMobileToken() {
		return mobileToken;
	}

	public boolean isFirstLogin() {
		return isFirstLogin;
	}

	/**
	 * The picture's full address.
	 */
	public String getProfileImage() {
		// The result is computed again on each call and is never stored, so profileImage keeps the
		// value as received.
		return Utils.getThumbnailImage(profileImage);
	}

	/**
	 * Returns the stored value untouched, for code that needs what the reply held rather than the
	 * helper's output.
	 */
	public String getRealProfileImage() {
		return profileImage;
	}

	public void setMood(int mood) {
		this.mood = mood;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setTaggedId(String taggedId) {
		this.taggedId = taggedId;
	}

	public void setPrivacyId(int privacyId) {
		this.privacyId = privacyId;
	}

	/**
	 * If this setter is never called, the field stays 0, the value for the user's own feed.
	 */
	public void setGroupUserId(int groupUserId) {
		this.groupUserId = groupUserId;
	}

	/**
	 * Like groupUserId, it stays 0 unless set, and it is sent either way.
	 */
	public void setActivityUserId(int activityUserId) {
		this.activityUserId = activityUserId;
	}
}
