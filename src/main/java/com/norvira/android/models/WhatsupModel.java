package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the "what's up" page: a top user, a most followed group or a most followed activity,
 * as Users/GetTopUsers, Group/GetMostFollowedGroup and Activity/GetMostFollowedActivity answer.
 * Which names are filled tells the kind of row. type and choose are set by the page itself and
 * never go over the wire.
 */
public class WhatsupModel extends ErrorCodeModel implements WsModel {

	private static final String USER_ID = "UserId";
	private static final String FIRST_NAME = "FirstName";
	private static final String LAST_NAME = "LastName";
	private static final String PROFILE_IMAGE = "ProfileImage";
	private static final String IMAGE = "Image";
	private static final String GROUP_NAME = "GroupName";
	private static final String MEMBER_COUNT = "MemberCount";
	private static final String ACTIVITY_NAME = "ActivityName";
	private static final String CREATED_DATE = "CreatedDate";
	private static final String DESCRIPTION = "Description";

	@SerializedName(USER_ID)
	private int userId;

	@SerializedName(FIRST_NAME)
	private String firstName;

	@SerializedName(LAST_NAME)
	private String lastName;

	@SerializedName(PROFILE_IMAGE)
	private String profileImage;

	@SerializedName(IMAGE)
	private String image;

	@SerializedName(GROUP_NAME)
	private String groupName;

	@SerializedName(MEMBER_COUNT)
	private int memberCount;

	@SerializedName(ACTIVITY_NAME)
	private String activityName;

	@SerializedName(CREATED_DATE)
	private String createdDate;

	@SerializedName(DESCRIPTION)
	private String description;

	/**
	 * Section header kind (1 users, 2 groups, 3 activities); 0 for a data row. Transient, so a
	 * reply can never turn a data row into a header.
	 */
	private transient int type;

	/**
	 * Section the row belongs to (1 users, 2 groups, 3 activities).
	 */
	private transient int choose;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * Null for group and activity rows, which the adapter relies on.
	 */
	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getFullName() {
		return firstName + " " + lastName;
	}

	public String getProfileImage() {
		return profileImage;
	}

	public String getImage() {
		return image;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public String getDescription() {
		return description;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getChoose() {
		return choose;
	}

	public void setChoose(int choose) {
		this.choose = choose;
	}
}
