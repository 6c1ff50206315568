/*
 * Holds a user from another network. Each serialized field is mapped by Gson to the lower-case key
 * in its constant, so a JSON object with those keys fills it directly. Every serialized field is a
 * string. The picture address and the checked flag are transient, so Gson neither reads nor writes
 * them and they change only through their setters. getUserNameComparator gives the order for
 * sorting lists of these users by user name.
 */
package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

/**
 * A user of another network: a Facebook profile or friend (the keys are the Graph API user
 * fields, so a Graph user's JSON maps onto it), a Twitter follower or a Google contact.
 */
public class SocialUserModel {

	private static final String BIRTHDAY = "birthday";
	private static final String LOCALE = "locale";
	private static final String LINK = "link";
	private static final String UPDATED_TIME = "updated_time";
	/**
	 * The id is a string, so an id of any length fits with no numeric overflow.
	 */
	private static final String ID = "id";
	private static final String FIRST_NAME = "first_name";
	private static final String TIMEZONE = "timezone";
	private static final String USER_NAME = "username";
	private static final String EMAIL = "email";
	private static final String VERIFIED = "verified";
	private static final String NAME = "name";
	private static final String LAST_NAME = "last_name";
	private static final String GENDER = "gender";

	@SerializedName(BIRTHDAY)
	private String birthday;

	@SerializedName(LOCALE)
	private String locale;

	@SerializedName(LINK)
	private String link;

	@SerializedName(UPDATED_TIME)
	private String updated_time;

	@SerializedName(ID)
	private String id;

	@SerializedName(FIRST_NAME)
	private String firstName;

	@SerializedName(TIMEZONE)
	private String timezone;

	@SerializedName(USER_NAME)
	private String userName;

	@SerializedName(EMAIL)
	private String email;

	/**
	 * Verified is stored as a string like the other fields, so Gson hands a JSON true over as the
	 * text "true".
	 */
	@SerializedName(VERIFIED)
	private String verified;

	@SerializedName(NAME)
	private String name;

	@SerializedName(LAST_NAME)
	private String lastName;

	@SerializedName(GENDER)
	private String gender;

	/** The picture's address; not a Graph field. */
	private transient String profileImgUrl;

	/** Whether the user is ticked in an invite list. */
	private transient boolean checked;

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getUpdated_time() {
		return updated_time;
	}

	public void setUpdated_time(String updated_time) {
		this.updated_time = updated_time;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getVerified() {
		return verified;
	}

	public void setVerified(String verified) {
		this.verified = verified;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getProfileImgUrl() {
		return profileImgUrl;
	}

	public void setProfileImgUrl(String profileImgUrl) {
		this.profileImgUrl = profileImgUrl;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Orders users by user name, ignoring case; users without one come last.
	 */
	public static Comparator<SocialUserModel> getUserNameComparator() {
		// Each call builds a new anonymous comparator. It holds no state, so one instance can be
		// reused for any number of sorts.
		return new Comparator<SocialUserModel>() {
			@Override
			public int compare(SocialUserModel lhs, SocialUserModel rhs) {
				// A null user name on either side is settled before compareToIgnoreCase is called,
				// since that call would throw on a null receiver or a null argument.
				if (lhs.getUserName() == null || rhs.getUserName() == null) {
					// For example, lhs "amy" with rhs null gives -1 and lhs null with rhs "amy"
					// gives 1, so named users sort first. Two nulls give 0, so unnamed users stay
					// together at the end.
					return lhs.getUserName() == null ? (rhs.getUserName() == null ? 0 : 1) : -1;
				}
				// Case is ignored, so "alice" and "Alice" compare as 0 and "bob" sorts after
				// "Alice". The comparison goes character by character, with no locale collation.
				return lhs.getUserName().compareToIgnoreCase(rhs.getUserName());
			}
		};
	}
}
