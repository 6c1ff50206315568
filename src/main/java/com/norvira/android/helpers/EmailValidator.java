/*
 * Checks an email address against one regular expression compiled once per instance; validate
 * reports whether the whole string matches.
 */
package com.norvira.android.helpers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailValidator {

	/**
	 * The text after the last dot must be two or more letters.
	 */
	private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

	private Pattern pattern;
	private Matcher matcher;

	public EmailValidator() {

		pattern = Pattern.compile(EMAIL_PATTERN);
	}

	public boolean validate(final String email) {

		matcher = pattern.matcher(email);

		return matcher.matches();
	}

}
