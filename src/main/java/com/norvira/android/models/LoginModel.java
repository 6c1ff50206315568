/*
 * Carries a login request that Gson turns into JSON, each field under the key held in its
 * constant, so email goes out as "Email". The device id and device type have setters but no
 * getters.
 */
package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * Login request, also kept in the preferences for "remember me".
 */
public class LoginModel implements WsModel {

	private static final String EMAIL = "Email";
	private static final String PASSWORD = "Password";
	private static final String DEVICE_ID = "DeviceId";
	private static final String DEVICE_TYPE = "DeviceType";
	/**
	 * IsChecked is kept as text, not a boolean, so the JSON holds exactly the string the caller
	 * stored, e.g. "true".
	 */
	private static final String IS_CHECKED = "IsChecked";

	@SerializedName(EMAIL)
	private String email;

	@SerializedName(PASSWORD)
	private String password;

	@SerializedName(DEVICE_ID)
	private String deviceId;

	/**
	 * This is an int, so it is sent as 0 when setDeviceType is never called.
	 */
	@SerializedName(DEVICE_TYPE)
	private int deviceType;

	@SerializedName(IS_CHECKED)
	private String isChecked;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(String isChecked) {
		this.isChecked = isChecked;
	}
}
