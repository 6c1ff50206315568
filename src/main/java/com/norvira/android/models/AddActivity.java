/*
 * Carries the values for creating or editing an activity as plain fields with getters and setters,
 * including a group of int flags for privacy and recurrence. It has no @SerializedName
 * annotations, so a Gson mapping would use the field names as keys exactly as spelled, such as
 * Userid and IsDaily.
 */
package com.norvira.android.models;

public class AddActivity extends ErrorCodeModel implements WsModel {
	private String Description;
	private String EndDateTime;
	private String EndTime;
	/**
	 * The Is* flags are ints, not booleans, and nothing ties them together. Setting IsRecurring
	 * does not set or clear IsDaily, IsWeekly, IsMonthly or IsYearly, so the caller must choose a
	 * consistent combination.
	 */
	private int IsDaily;
	private int IsMonthly;
	private int IsPrivate;
	private int IsRecurring;
	private int IsWeekly;
	private int IsYearly;
	private String LocationName;
	private String StartDateTime;
	private String StartTime;
	private int Userid;
	private String ActivityName;
	private int ActivityId;

	public String getActivityName() {
		return ActivityName;
	}

	public void setActivityName(String activityName) {
		ActivityName = activityName;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public int getUserid() {
		return Userid;
	}

	public void setUserid(int userid) {
		Userid = userid;
	}

	public int getIsPrivate() {
		return IsPrivate;
	}

	public void setIsPrivate(int isPrivate) {
		IsPrivate = isPrivate;
	}

	public String getStartDateTime() {
		// String.valueOf on a String field turns null into the four-letter text null. An unset
		// StartDateTime, EndDateTime, StartTime or EndTime therefore reads back as that text
		// instead of null.
		return String.valueOf(StartDateTime);
	}

	public void setStartDateTime(String startDateTime) {

		StartDateTime = startDateTime;
	}

	public String getEndDateTime() {
		return String.valueOf(EndDateTime);
	}

	public void setEndDateTime(String endDateTime) {
		EndDateTime = endDateTime;
	}

	public String getStartTime() {
		return String.valueOf(StartTime);
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return String.valueOf(EndTime);
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public int getIsRecurring() {
		return IsRecurring;
	}

	public void setIsRecurring(int isRecurring) {
		IsRecurring = isRecurring;
	}

	public int getIsDaily() {
		return IsDaily;
	}

	public void setIsDaily(int isDaily) {
		IsDaily = isDaily;
	}

	public int getIsWeekly() {
		return IsWeekly;
	}

	public void setIsWeekly(int isWeekly) {
		IsWeekly = isWeekly;
	}

	public int getIsMonthly() {
		return IsMonthly;
	}

	public void setIsMonthly(int isMonthly) {
		IsMonthly = isMonthly;
	}

	public int getIsYearly() {
		return IsYearly;
	}

	public void setIsYearly(int isYearly) {
		IsYearly = isYearly;
	}

	public String getLocationName() {
		return LocationName;
	}

	public void setLocationName(String locationName) {
		LocationName = locationName;
	}

	public int getActivityId() {
		return ActivityId;
	}

	public void setActivityId(int activityId) {
		ActivityId = activityId;
	}
}
