package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * A city as City/GetCityByState lists it, and the request of the city, company and school
 * lookups: City/GetCityByState carries the state id in Id, while Company/GetCompanyByCity and
 * school/GetschoolsByCity carry the city id in CityId.
 */
public class CityModel extends ErrorCodeModel implements WsModel {

	private static final String ID = "Id";
	private static final String NAME = "Name";
	private static final String CITY_ID = "CityId";

	@SerializedName(ID)
	private int id;

	@SerializedName(NAME)
	private String name;

	@SerializedName(CITY_ID)
	private int cityId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
}
