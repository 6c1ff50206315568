/*
 * Checks that an entire name is 4 to 25 characters of ASCII letters, spaces, hyphens or
 * apostrophes, so "Al" fails on length.
 */
package com.norvira.android.helpers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NameValidator {
	
	private static final String NAME_PATTERN = "[a-z A-Z-']{4,25}$";
	
	private Pattern pattern;
	private Matcher matcher;

	public NameValidator() {
		
		pattern = Pattern.compile(NAME_PATTERN);
	}
	
	public boolean validate(final String name) {
		
		matcher = pattern.matcher(name);
		
		return matcher.matches();
	}
	
}
