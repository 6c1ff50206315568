/*
 * This single object is both the feedback request body and the reply, which Gson fills. It has
 * setters only, so the inherited code is the only value a caller can read back from the reply.
 */
package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * Request and reply of Users/AddUserFeedBack. The keys match the preference keys the report form
 * reads its overrides from.
 */
public class BugReportModel extends ErrorCodeModel implements WsModel {

	private static final String EMAIL = "Email";
	private static final String MOBILE_PHONE = "MobilePhone";
	private static final String DESCRIPTION = "Description";
	private static final String TYPE = "Type";
	private static final String LOCATION = "Location";
	private static final String PLATFORM = "Platform";
	private static final String USER_ID = "UserId";

	@SerializedName(EMAIL)
	private String email;

	/**
	 * The field is called noHP, but Gson sends it under the key MobilePhone.
	 */
	@SerializedName(MOBILE_PHONE)
	private String noHP;

	@SerializedName(DESCRIPTION)
	private String description;

	@SerializedName(TYPE)
	private String type;

	@SerializedName(LOCATION)
	private String location;

	/**
	 * platform is a String, so it goes out as JSON text even when it holds a digit, as
	 * AttributeSet.Constants.PLATFORM does.
	 */
	@SerializedName(PLATFORM)
	private String platform;

	/**
	 * userId is an int, so it is always sent, as 0 when unset.
	 */
	@SerializedName(USER_ID)
	private int userId;

	public void setEmail(String email) {
		this.email = email;
	}

	public void setNoHP(String noHP) {
		this.noHP = noHP;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
