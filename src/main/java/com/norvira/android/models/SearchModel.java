/*
 * Extends ProfileModel with search inputs: a search word, an offset, a FB_UserId value and three
 * ranked interest strings, all bound to their own JSON keys. It also keeps a Bitmap that has no
 * SerializedName key. getIntRank picks one of the three interests by zero-based rank.
 */
package com.norvira.android.models;

public class SearchModel extends ProfileModel implements WsModel {
    private static final String SEARCH_WORD = "Searchword";
    private static final String OFFSET_WORD = "Offset";
    private static final String FBUSERID = "FB_UserId";
    private static final java.lang.String INTEREST1 = "Interest1";
    private static final java.lang.String INTEREST2 = "Interest2";
    private static final java.lang.String INTEREST3 = "Interest3";

    @com.google.gson.annotations.SerializedName("Interest1")
    private java.lang.String int1;

    @com.google.gson.annotations.SerializedName("Interest2")
    private java.lang.String int2;

    @com.google.gson.annotations.SerializedName("Interest3")
    private java.lang.String int3;

    @com.google.gson.annotations.SerializedName("Searchword")
    private java.lang.String searchWord;

    /**
     * This offset is SearchModel's own field; ProfileModel has no "Offset" key, so the two do not
     * clash.
     */
    @com.google.gson.annotations.SerializedName("Offset")
    private int offset;

    @com.google.gson.annotations.SerializedName("FB_UserId")
    private java.lang.String FB_UserId;

    /**
     * Has no SerializedName and is set and read only through its accessors.
     */
    private android.graphics.Bitmap profileBitmap;

    public android.graphics.Bitmap getProfileBitmap() {
        return profileBitmap;
    }

    public void setProfileBitmap(android.graphics.Bitmap profileBitmap) {
        this.profileBitmap = profileBitmap;
    }

    public java.lang.String getSearchWord() {
        return searchWord;
    }

    public int getOffset() {
        return offset;
    }

    public void setSearchWord(java.lang.String searchWord) {
        this.searchWord = searchWord;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public java.lang.String getFbUserId() {
        return FB_UserId;
    }

    public void setFbUserId(java.lang.String fbUserId) {
        FB_UserId = fbUserId;
    }


    /**
     * Rank 0 returns int1 ("Interest1"), rank 1 returns int2 and rank 2 returns int3. Any other
     * rank, such as -1 or 3, keeps the initial "" and returns it. For ranks 0 to 2, the result is
     * null if that interest was never set.
     */
    public String getIntRank(int rank){
        java.lang.String interest = "";
        switch (rank){
            case 0:
                interest = int1;
                break;
            case 1:
                interest = int2;
                break;
            case 2:
                // Case 2 falls into default, which only breaks, so rank 2 still returns int3.
                interest = int3;
            default:
                break;
        }
        return interest;
    }

}
