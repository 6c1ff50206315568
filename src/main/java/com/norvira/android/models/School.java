package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * A user's school: the entries of the School list sent with UserProfile/AddProfileDetails, and
 * the rows of UserProfile/GetUserSchools (and of school/GetschoolsByCity as the about page reads
 * it). Ids are kept as strings. Name is the school name as the app sends it, and SchoolName is
 * the name the server answers with. Dates are "yyyy-MM-dd'T'HH:mm:ss".
 */
public class School extends ErrorCodeModel implements WsModel {

	private static final String ID = "Id";
	private static final String NAME = "Name";
	private static final String SCHOOL_NAME = "SchoolName";
	private static final String STATE_ID = "StateId";
	private static final String STATE_NAME = "StateName";
	private static final String CITY_ID = "CityId";
	private static final String CITY_NAME = "CityName";
	private static final String START_DATE = "StartDate";
	private static final String END_DATE = "EndDate";
	private static final String TITLE = "Title";

	@SerializedName(ID)
	private String id;

	@SerializedName(NAME)
	private String name;

	@SerializedName(SCHOOL_NAME)
	private String schoolName;

	@SerializedName(STATE_ID)
	private String stateId;

	@SerializedName(STATE_NAME)
	private String stateName;

	@SerializedName(CITY_ID)
	private String cityId;

	@SerializedName(CITY_NAME)
	private String cityName;

	@SerializedName(START_DATE)
	private String startDate;

	@SerializedName(END_DATE)
	private String endDate;

	@SerializedName(TITLE)
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getStateId() {
		return stateId;
	}

	public void setStateId(String stateId) {
		this.stateId = stateId;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
