/*
 * Holds an invitation request with a user id, a type string and a list of email addresses, each
 * bound to a JSON key by Gson.
 */
package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InvitationModel extends ErrorCodeModel 
	implements WsModel {

	private static final String TYPE = "Type";
	private static final String EMAIL = "Email";
	private static final String USER_ID = "UserId";

	@SerializedName(USER_ID)
	private int userId;
	
	@SerializedName(TYPE)
	private String type;
	
	/**
	 * Maps the "Email" key to a JSON array of strings. The getter and the setter share the list
	 * reference, with no copy made.
	 */
	@SerializedName(EMAIL)
	private List<String> email;
	
	public int getUserId() {
		return userId;
	}

	public String getType() {
		return type;
	}

	public List<String> getEmail() {
		return email;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	public void setType(String type) {
		this.type = type;
	}

	public void setEmail(List<String> items) {
		this.email = items;
	}
}
