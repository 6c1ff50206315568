package com.norvira.android.models;

/**
 * One row of UserProfileAdapter's list. The type picks the row: 1 title, 2 the profile page
 * (ProfileModel), 3 a button, 4 an item with a title and a name, and any other value a row of
 * hobbies, which holds at least five entries.
 */
public class UserProfileModel {

	private int type;
	private String title;
	private ProfileModel profileModel;
	private String itemTitle;
	private String itemName;
	private Interest[] hobby;

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public ProfileModel getProfileModel() {
		return profileModel;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public String getItemName() {
		return itemName;
	}

	public Interest[] getHobby() {
		return hobby;
	}
}
