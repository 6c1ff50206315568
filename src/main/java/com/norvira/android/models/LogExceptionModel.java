/*
 * Carries an exception report (summary, description, stack trace and a platform code) as JSON,
 * with the keys written inline in the annotations. Unlike the other models here, it does not
 * implement WsModel.
 */
package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

public class LogExceptionModel extends ErrorCodeModel {
	
	@SerializedName("ExceptionSummary")
	private String exceptionSummary;
	
	@SerializedName("ExceptionDescription")
	private String exceptionDescription;
	
	/**
	 * Stored as a byte, so the platform code must fit in -128 to 127. Gson writes it as a plain
	 * number.
	 */
	@SerializedName("Platform")
	private byte platform;
	
	@SerializedName("StackTrace")
	private String stackTrace;

	public String getExceptionSummary() {
		return exceptionSummary;
	}

	public void setExceptionSummary(String exceptionSummary) {
		this.exceptionSummary = exceptionSummary;
	}

	public String getExceptionDescription() {
		return exceptionDescription;
	}

	public void setExceptionDescription(String exceptionDescription) {
		this.exceptionDescription = exceptionDescription;
	}
	
	public void setStackTrace(String exceptionStackTrace) {
		this.stackTrace = exceptionStackTrace;
	}
	
	public byte getPlatform() {
		return platform;
	}

	public void setPlatform(byte platform) {
		this.platform = platform;
	}

	public String getStackTrace() {
		return stackTrace;
	}

}
