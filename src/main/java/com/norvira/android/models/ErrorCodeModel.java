package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * The reply code every web service answer carries: 1 ok, 2 empty or not found, 3 error, 5 not
 * verified, 401 expired token. The key is lowercase "code".
 */
public class ErrorCodeModel implements WsModel {

	private static final String CODE = "code";

	@SerializedName(CODE)
	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * The model as JSON: callers read a reply object back with gson.fromJson(result.toString(), ...).
	 */
	@Override
	public String toString() {
		return new com.google.gson.Gson().toJson(this);
	}
}
