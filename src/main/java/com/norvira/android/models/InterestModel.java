/*
 * Holds an interest entry bound to JSON keys through Gson, with the same fields as Interest plus a
 * user id and an interest id. Its isChecked flag is kept locally. When built by
 * Interest.convertToInterestModel, the two extra ids and the flag keep their defaults until a
 * setter runs.
 */
package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

public class InterestModel extends ErrorCodeModel 
	implements WsModel {

	private static final String ID = "Id";
	private static final String NAME = "Name";
	private static final String INTEREST_RANK = "InterestRank";
	private static final String USER_ID = "UserId";
	private static final String INTEREST = "Interest";
	private static final String INTEREST_ID = "InterestId";
	
	@SerializedName(ID)
	private int id;
	
	@SerializedName(NAME)
	private String name;
	
	@SerializedName(INTEREST_RANK)
	private int interestRank;

	/**
	 * Bound to "UserId", just as interestId below is bound to "InterestId". Neither is filled by
	 * the conversion from Interest, so both read 0 until set.
	 */
	@SerializedName(USER_ID)
	private int userId;

	@SerializedName(INTEREST)
	private String interest;
	
	@SerializedName(INTEREST_ID)
	private int interestId;
	
	/**
	 * This flag has no annotation, so Gson keys it by the field name. It starts false on every new
	 * instance, including converted ones.
	 */
	private boolean isChecked;
	
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getInterestRank() {
		return interestRank;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setInterestRank(int interestRank) {
		this.interestRank = interestRank;
	}

	public int getUserId() {
		return userId;
	}
	
	public String getInterest() {
		return interest;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public int getInterestId() {
		return interestId;
	}

	public void setInterestId(int interestId) {
		this.interestId = interestId;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
}
