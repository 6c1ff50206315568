/*
 * Holds one activity record as plain fields, each tied by a @SerializedName constant to the JSON
 * key Gson reads or writes, so the constant's text, not the field name, decides the key. Getters
 * and setters pass values through unchanged, except getActivityName, which replaces a null name.
 * Dates and times stay as unparsed strings. The same class carries both activity details and
 * request values such as index, offset and invitee ids.
 */
package com.norvira.android.models;

import com.google.gson.annotations.SerializedName;

public class ActivityModel extends ErrorCodeModel implements WsModel{
    
    /**
     * Key strings are matched exactly, case included. INDEX and OFF_SET are lowercase here, and
     * INVITE_IDS is spelled inviteeids, so a key spelled any other way leaves its field at the
     * default.
     */
    private static final String ACTIVITY_INDIVIDUAL_ID="ActivityIndividualId";    
    private static final String USER_ID="UserId";
    private static final String ACTIVITY_USERID="ActivityUserId";    
    private static final String CREATOR_USER_ID="CreatorUserId";
    private static final String STARTTIME="StartTime"; 
    private static final String ENDTIME="EndTime";      
    private static final String DESCRIPTION="Description"; 
    private static final String CREATED_DATE="CreatedDate";
    private static final String INDEX="index";
    private static final String INVITE_IDS="inviteeids";
    private static final String MEMBER_COUNT="MemberCount";
    private static final String PROFILE_IMAGE="ProfileImage";   
    private static final String ATTEND_STATUS="AttendStatus"; 
    private static final String ACTIVITY_NAME="ActivityName";
    private static final String OFF_SET="offset";
    private static final String STARTDATETIME="StartDateTime";
    private static final String ENDDATETIME="EndDateTime";
    private static final String YES_COUNT="YesCount";
    private static final String LOCATION_NAME="LocationName";    
    
    
    
    
    /**
     * Date-time and time are kept as separate strings, StartDateTime and StartTime, with the same
     * split for the end. Nothing here checks or combines them, so a caller must keep each pair
     * consistent itself.
     */
    @SerializedName(STARTDATETIME)
    private String StartDateTime;
    
    public String getStartDateTime() {
		return StartDateTime;
	}
	public void setStartDateTime(String startDateTime) {
		StartDateTime = startDateTime;
	}

	@SerializedName(STARTTIME)
    private String StartTime;	 
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	
	@SerializedName(ENDDATETIME)
    private String EndDateTime;
	
	public String getEndDateTime() {
		return EndDateTime;
	}
	public void setEndDateTime(String endDateTime) {
		EndDateTime = endDateTime;
	}
	
	@SerializedName(ENDTIME)
    private String EndTime;
	
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}	
	
	/**
	 * Primitive int fields default to 0 when their key is absent, so a zero YesCount or
	 * AttendStatus cannot be told apart from a missing value.
	 */
	@SerializedName(YES_COUNT)
    private int YesCount;
	
	public int getYesCount() {
		return YesCount;
	}
	public void setYesCount(int yesCount) {
		YesCount = yesCount;
	}
	@SerializedName(LOCATION_NAME)
    private String LocationName;
    public String getLocationName() {
		return LocationName;
	}
	public void setLocationName(String LocationName) {
		this.LocationName = LocationName;
	}	
	
	@SerializedName(ATTEND_STATUS)
    private int AttendStatus;
    public int getAttendStatus() {
		return AttendStatus;
	}
	public void setAttendStatus(int attendStatus) {
		AttendStatus = attendStatus;
	}	

	/**
	 * Maps the JSON array under inviteeids. The getter hands back the stored array itself, so
	 * changing its elements changes this model, and an absent key leaves it null.
	 */
	@SerializedName(INVITE_IDS)
    private int inviteId[];
    
    public int[] getInviteId() {
		return inviteId;
	}

	public void setInviteId(int[] inviteId) {
		this.inviteId = inviteId;
	}

	@SerializedName(ACTIVITY_USERID)
    private int ActivityUserId;    
    public int getActivityUserId() {
		return ActivityUserId;
	}
	public void setActivityUserId(int activityUserId) {
		ActivityUserId = activityUserId;
	}

	@SerializedName(ACTIVITY_INDIVIDUAL_ID)
  private int activityIndividualId;
  
  public int getActivityIndividualId() {
        return activityIndividualId;
    }

    public void setActivityIndividualId(int activityIndividualId) {
        this.activityIndividualId = activityIndividualId;
    }
    
    
	@SerializedName(PROFILE_IMAGE)
    private String profileImage;
	
	public String getProfileImage() {
		return profileImage;
	}

	public void setProfileImage(String profileImage) {
		this.profileImage = profileImage;
	}
	
	@SerializedName(MEMBER_COUNT)
    private int memberCount;
	
	
public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }
@SerializedName(ACTIVITY_NAME)
    private String activityName;	
	
	public String getActivityName() {
    // A null name is replaced by the text empty and written back into the field. After one read
    // the model holds that text for later reads and for any serialization of this object, and a
    // name that really is empty looks the same.
    if(activityName==null)
                activityName="empty";
            
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    @SerializedName(DESCRIPTION)
    private String description;
    
    
    
    public String getDescription() {
       
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    @SerializedName(USER_ID)
    private int userId;

    public int getUserId() {
        return userId;
    }
    public void setUserId(int userId) {
        this.userId = userId;
    }
    
    //Creator User Id
    @SerializedName(CREATOR_USER_ID)
    private int creatorUserId;

    public int getCreatorUserId() {
        return creatorUserId;
    }

    public void setCreatorUserId(int creatorUserId) {
        this.creatorUserId = creatorUserId;
    }
    
    // Created Date
    @SerializedName(CREATED_DATE)
    private String createdDate;

    public String getCreatedDate() {
        return createdDate;
    }
    
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
    
      /**
       * index and offset are stored with no range check, so a negative value is kept as given.
       */
      @SerializedName(INDEX)
    private int index;

    public int getIndex() {
        return index;
    }
 
    public void setIndex(int index) {
        this.index = index;
    }
    
    @SerializedName(OFF_SET)
    private int offset;

    public int getOffset() {
        return offset;
    }
 
    public void setOffset(int Offset) {
        this.offset = Offset;
    }
    
    
}
