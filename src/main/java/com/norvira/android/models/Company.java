package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * A user's job: the entries of the Company list sent with UserProfile/AddProfileDetails, and
 * the rows of UserProfile/GetUserCompanies. Ids are kept as strings. Name is the company name
 * as the app sends it, and CompanyName is the name the server answers with.
 * Dates are "yyyy-MM-dd'T'HH:mm:ss"; a null EndDate is a current job.
 */
public class Company extends ErrorCodeModel implements WsModel {

	private static final String ID = "Id";
	private static final String NAME = "Name";
	private static final String COMPANY_NAME = "CompanyName";
	private static final String STATE_ID = "StateId";
	private static final String STATE_NAME = "StateName";
	private static final String CITY_ID = "CityId";
	private static final String CITY_NAME = "CityName";
	private static final String START_DATE = "StartDate";
	private static final String END_DATE = "EndDate";
	private static final String DESIGNATION = "Designation";

	@SerializedName(ID)
	private String id;

	@SerializedName(NAME)
	private String name;

	@SerializedName(COMPANY_NAME)
	private String companyName;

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

	@SerializedName(DESIGNATION)
	private String designation;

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

	public String getCompanyName() {
		return companyName;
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

	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}
}
