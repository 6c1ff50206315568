/*
 * Two genders, each with a fixed index: FEMALE is 0 and MALE is 1.
 */
package com.norvira.android.models;

public enum Gender {
	
	FEMALE(0), MALE(1);
	
	int index;
	
	Gender(int _index) {
		index = _index;
	}
	
	public int index() {
		return index;
	}
}
