/*
 * Holds one friend, friend-request or group entry that Gson reads from or writes to JSON, with
 * each annotated field bound to the key string in its constant. The same class also carries
 * outgoing request values: a search word, an index and an offset, all of which have setters only.
 * The getters for first name, activity name and group name replace a null with the text "empty"
 * and store it, so reading them changes the object. The other accessors pass values through
 * unchanged.
 */
package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

public class FriendsModel extends ErrorCodeModel
		implements WsModel {

	/**
	 * These key strings must match the JSON keys letter for letter, because Gson matches names
	 * case-sensitively. INDEX_USER, OFFSET_USER and MUTUAL_FRIEND are lower case, while the others
	 * are capitalized.
	 */
	private static final String FIRST_NAME = "FirstName";
	private static final String LAST_NAME = "LastName";
	private static final String CREATED_DATE = "CreatedDate";
	private static final String EMAIL = "Email";
	private static final String ACTIVITY_NAME = "ActivityName";
	private static final String PROFILE_IMAGE = "ProfileImage";
	private static final String USER_ID = "UserId";
	private static final String REQUEST_DATE = "RequestDate";
	private static final String USER_TYPE = "UserType";
	private static final String REQUEST_SENT = "RequestSent";
	private static final String REQUEST_RECEIVED = "RequestReceived";
	private static final String SEARCH_WORD = "Searchword";
	private static final String FRIEND_USER_ID = "FriendUserId";
	private static final String FRIEND_ID = "FriendId";
	private static final String INDEX_USER = "index";
	private static final String OFFSET_USER = "offset";
	private static final String MUTUAL_FRIEND = "mutualfriend";
	
	private static final String GROUP_NAME = "GroupName";
	private static final String DESCRIPTION = "Description";
	private static final String MEMBER_COUNT = "MemberCount";
	private static final String FRIEND_FLAG = "FriendFlag";
	
	@SerializedName(FRIEND_FLAG)
	private int friendflag;

	@SerializedName(GROUP_NAME)
	private String groupName;

	@SerializedName(DESCRIPTION)
	private String description;
	
	@SerializedName(MEMBER_COUNT)
	private int memberCount;

	@SerializedName(MUTUAL_FRIEND)
	private int mutualFriend;
	
	/**
	 * The field name is capitalized, so setFriendId assigns it without "this." because its
	 * parameter is spelled friendId and the two names do not clash.
	 */
	@SerializedName(FRIEND_ID)
	private int FriendId;
	
	@SerializedName(FIRST_NAME)
	private String firstName;
	
	@SerializedName(LAST_NAME)
	private String lastName;
	
	@SerializedName(CREATED_DATE)
	private String createdDate;
	
	@SerializedName(EMAIL)
	private String email;
	
	@SerializedName(ACTIVITY_NAME)
	private String activityName;
	
	@SerializedName(PROFILE_IMAGE)
	private String profileImage;
	
	@SerializedName(USER_ID)
	private int userid;
	
	@SerializedName(USER_TYPE)
	private String usertype;
	
	@SerializedName(REQUEST_SENT)
	private int requestsent;
	
	@SerializedName(REQUEST_RECEIVED)
	private int requestreceive;
	
	/**
	 * Search and paging inputs. Only setters exist for these three fields, so their values leave
	 * the object only when it is serialized.
	 */
	@SerializedName(SEARCH_WORD)
	private String searchword;
	
	@SerializedName(INDEX_USER)
	private int indexuser;
	
	@SerializedName(OFFSET_USER)
	private int offsetuser;
	
	@SerializedName(FRIEND_USER_ID)
	private int friendUserId;
	
	@SerializedName(REQUEST_DATE)
	private String requestDate;
	
	private boolean isChecked;
	
	public FriendsModel() {
		
	}
	
	/**
	 * Replaces a null with "empty" and writes it back, so after one call the field is not null. A
	 * later setActivityName(null) brings back null until the next read.
	 */
	public String getActivityName() {
		if (activityName == null)
			activityName = "empty";
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public int getFriendUserId() {
		return friendUserId;
	}
	
	public String getRequestDate() {
		return requestDate;
	}

	/**
	 * Uses the same null-to-"empty" rule as getActivityName. getFullName reads the field directly,
	 * so it sees "empty" only if this getter ran first.
	 */
	public String getFirstName() {
		if (firstName == null)
			firstName = "empty";
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}
	
	/**
	 * Joins the raw fields with one space, and a null part prints as "null". For example,
	 * firstName "Lee" and lastName null give "Lee null", and a never-read null firstName gives
	 * "null ...".
	 */
	public String getFullName() {
		return firstName + " " + lastName;
	}

	public String getEmail() {
		return email;
	}

	public String getProfileImage() {
		return profileImage;
	}

	public int getUserId() {
		return userid;
	}

	public String getUserType() {
		return usertype;
	}

	public int getRequestSent() {
		return requestsent;
	}

	public int getRequestReceive() {
		return requestreceive;
	}

	public void setFriendUserId(int friendUserId) {
		this.friendUserId = friendUserId;
	}

	public void setRequestDate(String requestDate) {
		this.requestDate = requestDate;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setProfileImage(String profileImage) {
		this.profileImage = profileImage;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	public void setUserId(int UserId) {
		this.userid = UserId;
	}
	
	public void setSearchWord(String SearchWord) {
		this.searchword = SearchWord;
	}
	
	public void setUserIndex(int UserIndex) {
		this.indexuser = UserIndex;
	}
	
	public void setUserOffset(int UserOffset) {
		this.offsetuser = UserOffset;
	}

	public int getFriendId() {
		return FriendId;
	}

	public void setFriendId(int friendId) {
		FriendId = friendId;
	}

	public int getMutualFriend() {
		return mutualFriend;
	}

	public void setMutualFriend(int mutualFriend) {
		this.mutualFriend = mutualFriend;
	}

	/**
	 * Applies the same stored null-to-"empty" default as getFirstName, so the first read turns a
	 * missing group name into "empty".
	 */
	public String getGroupName() {
		if (groupName == null)
			groupName = "empty";
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
	
}
