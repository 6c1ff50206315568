/*
 * Holds a group record that Gson reads from or writes to JSON, with each annotated field bound to
 * the key in its constant. Besides plain getters and setters, it carries paging values (index and
 * offset). It also carries an array of member ids and an array of nested GroupModel entries, and
 * neither array is annotated. The id and members values can only be set, so this class never reads
 * them back itself.
 */
package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

public class GroupModel extends ErrorCodeModel
		implements WsModel {

	/**
	 * The index field binds to lower-case "index" through INDEX. USER_INDEX holds the capitalized
	 * "Index", which Gson treats as a different key.
	 */
	private static final String INDEX = "index";
	private static final String OFF_SET = "offset";
	private static final String ID = "Id";
	private static final String ALBUM_ID = "AlbumId";
	private static final String GROUP_NAME = "GroupName";
	private static final String DESCRIPTION = "Description";
	private static final String CREATOR_USER_ID = "CreatorUserId";
	private static final String CREATED_DATE = "CreatedDate";
	private static final String PROFILE_IMAGE = "ProfileImage";
	private static final String USER_ID = "UserId";
	private static final String MEMBER_COUNT = "MemberCount";
	private static final String GROUP_MEMBER_ID = "MemberId";
	private static final String GROUP_USER_ID = "GroupUserId";
	private static final String USER_INDEX = "Index";
	private static final String ACCEPT_FLAG = "AcceptFlag";
	
	@SerializedName(GROUP_MEMBER_ID)
	private int memberId;

	@SerializedName(GROUP_USER_ID)
	private int groupUserId;

	@SerializedName(ALBUM_ID)
	private int albumId;
	
	@SerializedName(GROUP_NAME)
	private String groupName;
	
	@SerializedName(DESCRIPTION)
	private String description;
	
	@SerializedName(USER_ID)
	private int userId;
	
	@SerializedName(CREATOR_USER_ID)
	private int creatorUserId;
	
	@SerializedName(CREATED_DATE)
	private String createdDate;
	
	@SerializedName(PROFILE_IMAGE)
	private String profileImage;
	
	@SerializedName(MEMBER_COUNT)
	private int memberCount;
	
	@SerializedName(INDEX)
	private int index;
	
	/**
	 * This field has no annotation, so Gson keys it by the field name "offset", which is also the
	 * text of OFF_SET.
	 */
	private int offset;
	
	/**
	 * The JSON key is "AcceptFlag", while the field and its accessors use the name acceptRequest.
	 */
	@SerializedName(ACCEPT_FLAG)
	private boolean acceptRequest;
	
	/**
	 * Only setId_ writes this field, and no getter exists.
	 */
	@SerializedName(ID)
	private int id;
	
    /**
     * This field is unannotated, and so is groupPhotos, so Gson uses their field names as keys.
     */
    private int[] members;	
	/**
	 * Holds nested entries of the same type. The accessors call them album photos, but the JSON
	 * key still follows the field name, groupPhotos.
	 */
	private GroupModel[] groupPhotos;
	
	public void setId_(int Id_) {
		this.id = Id_;
	}
	
	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public String getGroupName() {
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

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getCreatorUserId() {
		return creatorUserId;
	}

	public void setCreatorUserId(int creatorUserId) {
		this.creatorUserId = creatorUserId;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getProfileImage() {
		return profileImage;
	}

	public void setProfileImage(String profileImage) {
		this.profileImage = profileImage;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
	
	/**
	 * Stores the caller's array reference rather than a copy, so later changes to that array show
	 * here.
	 */
	public void setMember(int[] members) {
		this.members = members;
	}


	public GroupModel[] getAlbumPhotos() {
		return groupPhotos;
	}

	public void setAlbumPhotos(GroupModel[] albumPhotos) {
		groupPhotos = albumPhotos;
	}

	public int getGroupUserId() {
		return groupUserId;
	}

	public void setGroupUserId(int groupUserId) {
		this.groupUserId = groupUserId;
	}

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public boolean isAcceptRequest() {
		return acceptRequest;
	}

	public void setAcceptRequest(boolean acceptRequest) {
		this.acceptRequest = acceptRequest;
	}
	
	
}
