package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * A state (province) as State/GetStates lists it. The lists read the first entry's
 * code: 0 means the reply holds states.
 */
public class StateModel extends ErrorCodeModel implements WsModel {

	private static final String ID = "Id";
	private static final String NAME = "Name";

	@SerializedName(ID)
	private int id;

	@SerializedName(NAME)
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
