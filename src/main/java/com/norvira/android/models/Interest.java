/*
 * Holds one interest as read from or written to JSON via Gson, plus a local checked flag. It can
 * convert itself into an InterestModel that carries the same data.
 */
package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

public class Interest extends ErrorCodeModel
		implements WsModel {
	
	private static final String ID = "Id";
	private static final String NAME = "Name";
	private static final String INTEREST_RANK = "InterestRank";
	private static final String INTEREST = "Interest";
	
	@SerializedName(ID)
	private int id;
	
	@SerializedName(NAME)
	private String name;
	
	@SerializedName(INTEREST_RANK)
	private int interestRank;

	@SerializedName(INTEREST)
	private String interest;
	
	/**
	 * This flag is unannotated, so Gson keys it by its field name. convertToInterestModel does not
	 * carry it over.
	 */
	private boolean isChecked;
	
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
	
	public int getInterestRank() {
		return interestRank;
	}
	
	public void setInterestRank(int interestRank) {
		this.interestRank = interestRank;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	/**
	 * Copies the id, name, interest text, rank and inherited code into a new InterestModel. For
	 * example, a checked Interest with id 4 and rank 2 yields a model with id 4, rank 2, isChecked
	 * false, and userId and interestId both 0.
	 */
	public InterestModel convertToInterestModel() {
		InterestModel interestModel = new InterestModel();
		interestModel.setId(this.id);
		interestModel.setName(this.name);
		interestModel.setInterest(this.interest);
		interestModel.setInterestRank(this.interestRank);
		interestModel.setCode(getCode());
		return interestModel;
	}
}
