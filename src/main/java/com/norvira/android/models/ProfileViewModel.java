/*
 * Holds eight values, each bound by a Gson SerializedName to a JSON key, and exposes them only
 * through getters and setters. No method changes or checks a value, so whatever a caller or Gson
 * stores is returned unchanged. The Java field names do not always match their keys, so the
 * annotations decide the wire format.
 */
package com.norvira.android.models;

public class ProfileViewModel extends com.norvira.android.models.ErrorCodeModel implements com.norvira.android.models.WsModel {

    /**
     * These keys must match the wire exactly, including mixed case: "BeingViewedUserID" and
     * "LookingUserID" end in "ID", while "LikingUserId" ends in "Id".
     */
    private static final java.lang.String BEING_VIEWED_USERID = "BeingViewedUserID";
    private static final java.lang.String LOOKING_USERID = "LookingUserID";
    private static final java.lang.String USER_TYPE = "UserType";
    private static final java.lang.String LIKING_USERID = "LikingUserId";
    private static final java.lang.String OFFSET = "Offset";
    private static final java.lang.String ACCESS_TOKEN = "access_token";
    private static final java.lang.String GENDER = "Gender";
    private static final java.lang.String FBUSERID = "FB_UserId";

    /**
     * The field is spelled "BeingViewedUserId" but its key is "BeingViewedUserID"; the annotation
     * decides which name is used on the wire.
     */
    @com.google.gson.annotations.SerializedName("BeingViewedUserID")
    private java.lang.String BeingViewedUserId;
    /**
     * An int, while BeingViewedUserId is a string, so one travels as a JSON number and the other
     * as a JSON string.
     */
    @com.google.gson.annotations.SerializedName("LookingUserID")
    private int LookingUserId;
    @com.google.gson.annotations.SerializedName("UserType")
    private int UserType;
    @com.google.gson.annotations.SerializedName("LikingUserId")
    private java.lang.String LikingUserId;
    /**
     * Left at 0 when not set or when the key is absent.
     */
    @com.google.gson.annotations.SerializedName("Offset")
    private int Offset;
    @com.google.gson.annotations.SerializedName("access_token")
    private java.lang.String access_token;
    @com.google.gson.annotations.SerializedName("Gender")
    private java.lang.String Gender;
    @com.google.gson.annotations.SerializedName("FB_UserId")
    private java.lang.String FB_UserId;

    public java.lang.String getBeingViewedUserId() {
        return BeingViewedUserId;
    }

    public void setBeingViewedUserId(java.lang.String beingViewedUserId) {
        BeingViewedUserId = beingViewedUserId;
    }

    public int getLookingUserId() {
        return LookingUserId;
    }

    public void setLookingUserId(int lookingUserId) {
        LookingUserId = lookingUserId;
    }

    public int getUserType() {
        return UserType;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }

    /**
     * The accessor pair for LikingUserId is spelled getLikingUserid and setLikingUserid.
     */
    public java.lang.String getLikingUserid() {
        return LikingUserId;
    }

    public void setLikingUserid(java.lang.String id) {
        this.LikingUserId = id;
    }

    public int getOffset() {
        return Offset;
    }

    public void setOffset(int offset) {
        Offset = offset;
    }

    public java.lang.String getAccessToken() {
        return access_token;
    }

    public void setAccessToken(java.lang.String token) {
        this.access_token = token;
    }

    /**
     * This getter has no "get" prefix, so callers must use Gender() to read the value set by
     * setGender.
     */
    public java.lang.String Gender() {
        return Gender;
    }

    public void setGender(java.lang.String gender) {
        Gender = gender;
    }

    public java.lang.String getFbUserId() {
        return FB_UserId;
    }

    public void setFbUserId(java.lang.String fbUserId) {
        FB_UserId = fbUserId;
    }

}
