/*
 * This Gson request body is filled only through setters and has no getters, so the app writes it
 * and never reads it back. Gson takes each field's JSON key from the private constant beside it.
 * The inherited code int from ErrorCodeModel is serialized as well, so it goes out as 0 unless
 * setCode is called, and ErrorCodeModel.toString yields the JSON.
 */
package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The request of UserProfile/AddProfileDetails, with ProfileModel's keys. It stands alone
 * rather than extending ProfileModel, because its Interest, School and Company lists hold
 * Interest, School and Company where ProfileModel's hold InterestModel, SchoolModel and
 * CompanyModel. Unset objects are left out of the JSON; the int ids are always sent, 0 when unset.
 */
public class AddProfileModel extends ErrorCodeModel implements WsModel {

	/**
	 * These constants are the JSON keys the server matches, so changing one renames the field on
	 * the wire even when the Java field keeps its name.
	 */
	private static final String PIC = "Pic";
	private static final String COVER_PIC = "CoverPic";
	private static final String DEFAULT_PIC = "DefaultPic";
	private static final String FIRST_NAME = "FirstName";
	private static final String LAST_NAME = "LastName";
	private static final String MIN_BUDGET = "MinBudget";
	private static final String MAX_BUDGET = "MaxBudget";
	private static final String GROUP_SIZE = "GroupSize";
	private static final String ACTIVITY_TYPE = "ActivityType";
	private static final String INTERESTED_IN = "InterestedIn";
	private static final String USER_ID = "UserId";
	private static final String INTEREST = "Interest";
	private static final String MOBILE_NO = "MobileNo";
	private static final String STATE_ID = "StateId";
	private static final String STATE_NAME = "StateName";
	private static final String CITY_ID = "CityId";
	private static final String CITY_NAME = "CityName";
	private static final String SCHOOL = "School";
	private static final String COMPANY = "Company";

	/**
	 * An array, so several picture strings go out under the one key Pic.
	 */
	@SerializedName(PIC)
	private String[] pic;

	@SerializedName(COVER_PIC)
	private String coverPic;

	/**
	 * defaultPic is an int like the ids, so a request that never sets it still carries DefaultPic
	 * as 0.
	 */
	@SerializedName(DEFAULT_PIC)
	private int defaultPic;

	@SerializedName(FIRST_NAME)
	private String firstName;

	@SerializedName(LAST_NAME)
	private String lastName;

	/**
	 * The budgets and group size are Strings, so they go out as JSON text rather than numbers,
	 * with whatever the caller put in them.
	 */
	@SerializedName(MIN_BUDGET)
	private String minBudget;

	@SerializedName(MAX_BUDGET)
	private String maxBudget;

	@SerializedName(GROUP_SIZE)
	private String groupSize;

	/**
	 * activityType and interestedIn are free Strings, and nothing here checks them against a set
	 * of values.
	 */
	@SerializedName(ACTIVITY_TYPE)
	private String activityType;

	@SerializedName(INTERESTED_IN)
	private String interestedIn;

	@SerializedName(USER_ID)
	private int userId;

	/**
	 * The Java name says model, but the list holds Interest entries and is sent under the key
	 * Interest.
	 */
	@SerializedName(INTEREST)
	private List<Interest> interestModel;

	@SerializedName(MOBILE_NO)
	private String mobileNo;

	/**
	 * State and city are each sent twice, once as an int id and once as a name, through separate
	 * setters, so a caller that sets only the id sends a null name, which is left out, and a 0 id
	 * when only the name is set.
	 */
	@SerializedName(STATE_ID)
	private int stateId;

	@SerializedName(STATE_NAME)
	private String stateName;

	@SerializedName(CITY_ID)
	private int cityId;

	@SerializedName(CITY_NAME)
	private String cityName;

	/**
	 * The School and Company lists go out as JSON arrays of those objects, and a null list is left
	 * out instead of being sent empty.
	 */
	@SerializedName(SCHOOL)
	private List<School> schoolList;

	@SerializedName(COMPANY)
	private List<Company> companyList;

	public void setPic(String[] pic) {
		this.pic = pic;
	}

	public void setCoverPic(String coverPic) {
		this.coverPic = coverPic;
	}

	public void setDefaultPic(int defaultPic) {
		this.defaultPic = defaultPic;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setMinBudget(String minBudget) {
		this.minBudget = minBudget;
	}

	public void setMaxBudget(String maxBudget) {
		this.maxBudget = maxBudget;
	}

	public void setGroupSize(String groupSize) {
		this.groupSize = groupSize;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public void setInterestedIn(String interestedIn) {
		this.interestedIn = interestedIn;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setInterestModel(List<Interest> interestModel) {
		this.interestModel = interestModel;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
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

	public void setSchoolList(List<School> schoolList) {
		this.schoolList = schoolList;
	}

	public void setCompanyList(List<Company> companyList) {
		this.companyList = companyList;
	}
}
