/*
 * Describes a school for the school calls with every id as an int, and Gson maps each field to the
 * key in its constant. Requests are built through the setters, and only id and name can be read
 * back through getters. Any int field that is never set is sent as 0, so a request that leaves out
 * a state or city id still carries that key with 0.
 */
package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * A school with int ids: the rows of school/GetschoolsByCity, and the request of
 * UserProfile/UpdateUserSchool (OldId is the id of the school being replaced) and
 * UserProfile/DeleteUserSchool.
 */
public class SchoolModel extends ErrorCodeModel implements WsModel {

	private static final String USER_ID = "UserId";
	private static final String ID = "Id";
	private static final String NAME = "Name";
	/**
	 * OldId is an int like the other ids, so a request that never calls setOldId carries OldId as
	 * 0.
	 */
	private static final String OLD_ID = "OldId";
	private static final String STATE_ID = "StateId";
	private static final String STATE_NAME = "StateName";
	private static final String CITY_ID = "CityId";
	private static final String CITY_NAME = "CityName";
	/**
	 * The dates are plain strings and go out exactly as the caller formats them; nothing here
	 * parses or checks them.
	 */
	private static final String START_DATE = "StartDate";
	private static final String END_DATE = "EndDate";

	@SerializedName(USER_ID)
	private int userId;

	@SerializedName(ID)
	private int id;

	@SerializedName(NAME)
	private String name;

	@SerializedName(OLD_ID)
	private int oldId;

	@SerializedName(STATE_ID)
	private int stateId;

	@SerializedName(STATE_NAME)
	private String stateName;

	@SerializedName(CITY_ID)
	private int cityId;

	@SerializedName(CITY_NAME)
	private String cityName;

	@SerializedName(START_DATE)
	private String startDate;

	@SerializedName(END_DATE)
	private String endDate;

	/**
	 * UserId has a setter but no getter, so it is only written into requests.
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOldId(int oldId) {
		this.oldId = oldId;
	}

	public void setStateId(int stateId) {
		this.stateId = stateId;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
