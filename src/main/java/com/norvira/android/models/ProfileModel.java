/*
 * Holds one user profile as it travels in JSON. Each field carries a Gson SerializedName that
 * fixes its wire key, and the string constants repeat those same keys. Values come in through Gson
 * filling the fields or through the setters, and go out through the getters. getFullName is the
 * only method that combines fields; every other method reads or writes one field as it is, with no
 * checks. The fields are protected, so subclasses such as SearchModel inherit them under the same
 * keys.
 */
package com.norvira.android.models;

public class ProfileModel extends com.norvira.android.models.ErrorCodeModel implements com.norvira.android.models.WsModel
{
    /**
     * Each constant matches the SerializedName on one field; for example, COVER_PIC is "CoverPic",
     * the key on coverPic. When renaming a wire key, change the constant and the annotation
     * together so they stay in step.
     */
    protected static final java.lang.String COVER_PIC = "CoverPic";
    protected static final java.lang.String GROUP_SIZE = "GroupSize";
    protected static final java.lang.String ACTIVITY_TYPE = "ActivityType";
    protected static final java.lang.String INTERESTED_IN = "InterestedIn";
    protected static final java.lang.String MIN_BUDGET = "MinBudget";
    protected static final java.lang.String MAX_BUDGET = "MaxBudget";
    protected static final java.lang.String CURRENCY_ID = "CurrencyId";
    protected static final java.lang.String STATE_ID = "StateId";
    protected static final java.lang.String STATE_NAME = "StateName";
    protected static final java.lang.String CITY_ID = "CityId";
    protected static final java.lang.String CITY_NAME = "CityName";
    protected static final java.lang.String LOCATION_NAME = "LocationName";
    protected static final java.lang.String LATITUDE = "Latitude";
    protected static final java.lang.String LONGITUDE = "Longitude";
    protected static final java.lang.String USER_ID = "UserId";
    protected static final java.lang.String ABOUT = "About";
    protected static final java.lang.String SCHOOL = "School";
    protected static final java.lang.String COMPANY = "Company";
    protected static final java.lang.String MOBILE_NO = "MobileNo";
    protected static final java.lang.String INTEREST = "Interest";
    protected static final java.lang.String PROFILE_IMAGE = "ProfileImage";
    protected static final java.lang.String USER_STATUS = "UserStatus";
    protected static final java.lang.String PROFILE_IMAGE_THUMBNAIL_SQUARE = "ProfileImageThumbnailSquare";
    protected static final java.lang.String FIRST_NAME = "FirstName";
    protected static final java.lang.String LAST_NAME = "LastName";
    protected static final java.lang.String EMAIL = "Email";
    protected static final java.lang.String DOB = "DOB";
    protected static final java.lang.String AGE = "Age";
    protected static final java.lang.String GENDER = "Gender";
    /**
     * These range keys are separate from "MinBudget" and "MaxBudget": the range fields are ints,
     * while the budget fields are strings.
     */
    protected static final java.lang.String MIN_BUDGET_RANGE = "MinBudgetRange";
    protected static final java.lang.String MAX_BUDGET_RANGE = "MaxBudgetRange";
    /**
     * "MobilePhone" and "MobileNo" are two different keys, each backing its own field.
     */
    protected static final java.lang.String MOBILE_PHONE = "MobilePhone";
    protected static final java.lang.String PIC = "Pic";
    /**
     * "Birthday_date" is a key of its own, independent of "DOB"; each fills a different field.
     */
    protected static final java.lang.String BIRTHDAY_DATE = "Birthday_date";


    /**
     * Kept apart from mobileNo; setMobilePhone writes only this field.
     */
    @com.google.gson.annotations.SerializedName("MobilePhone")
    protected java.lang.String mobilePhone;
    /**
     * The field name matches its key, capital letter and underscore included; it is reached
     * through getBirthdate and setBirthdate and is never linked to dateOfBirth.
     */
    @com.google.gson.annotations.SerializedName("Birthday_date")
    protected java.lang.String Birthday_date;
    /**
     * Int fields such as this stay 0 when a response leaves out their key, because Gson only sets
     * keys that are present and 0 is the Java default.
     */
    @com.google.gson.annotations.SerializedName("UserStatus")
    protected int userStatus;
    @com.google.gson.annotations.SerializedName("FirstName")
    protected java.lang.String firstName;
    @com.google.gson.annotations.SerializedName("LastName")
    protected java.lang.String lastName;
    /**
     * A JSON array under "Interest" becomes this list; it stays null if the key is missing.
     */
    @com.google.gson.annotations.SerializedName("Interest")
    protected java.util.List<com.norvira.android.models.InterestModel> interestModel;
    @com.google.gson.annotations.SerializedName("Email")
    protected java.lang.String email;
    /**
     * Kept as the raw string; nothing here parses it or relates it to age.
     */
    @com.google.gson.annotations.SerializedName("DOB")
    protected java.lang.String dateOfBirth;
    /**
     * Set on its own, not computed from dateOfBirth or Birthday_date.
     */
    @com.google.gson.annotations.SerializedName("Age")
    protected int age;
    @com.google.gson.annotations.SerializedName("Gender")
    protected java.lang.String gender;
    @com.google.gson.annotations.SerializedName("ProfileImage")
    protected java.lang.String profileImage;
    @com.google.gson.annotations.SerializedName("ProfileImageThumbnailSquare")
    protected java.lang.String profileImageThumbnailSquare;
    /**
     * Maps a JSON array of strings under "Pic".
     */
    @com.google.gson.annotations.SerializedName("Pic")
    protected java.lang.String[] pic;
    @com.google.gson.annotations.SerializedName("CoverPic")
    protected java.lang.String coverPic;
    @com.google.gson.annotations.SerializedName("GroupSize")
    protected java.lang.String groupSize;
    @com.google.gson.annotations.SerializedName("ActivityType")
    protected java.lang.String activityType;
    @com.google.gson.annotations.SerializedName("InterestedIn")
    protected java.lang.String interestedIn;
    @com.google.gson.annotations.SerializedName("CurrencyId")
    protected int currencyId;
    /**
     * Both budgets are strings, so a caller must parse them before comparing or doing arithmetic.
     */
    @com.google.gson.annotations.SerializedName("MinBudget")
    protected java.lang.String minBudget;
    @com.google.gson.annotations.SerializedName("MaxBudget")
    protected java.lang.String maxBudget;
    @com.google.gson.annotations.SerializedName("MinBudgetRange")
    protected int minBudgetRange;
    @com.google.gson.annotations.SerializedName("MaxBudgetRange")
    protected int maxBudgetRange;
    @com.google.gson.annotations.SerializedName("StateId")
    protected int stateId;
    @com.google.gson.annotations.SerializedName("StateName")
    protected java.lang.String stateName;
    @com.google.gson.annotations.SerializedName("CityId")
    protected int cityId;
    @com.google.gson.annotations.SerializedName("CityName")
    protected java.lang.String cityName;
    @com.google.gson.annotations.SerializedName("LocationName")
    protected java.lang.String locationName;
    /**
     * Coordinates are held as strings and never converted to numbers here.
     */
    @com.google.gson.annotations.SerializedName("Latitude")
    protected java.lang.String latitude;
    @com.google.gson.annotations.SerializedName("Longitude")
    protected java.lang.String longitude;
    @com.google.gson.annotations.SerializedName("UserId")
    protected int userId;
    @com.google.gson.annotations.SerializedName("About")
    protected java.lang.String about;
    /**
     * "School" and "Company" each map a JSON array to a list of model objects, and stay null when
     * absent.
     */
    @com.google.gson.annotations.SerializedName("School")
    protected java.util.List<com.norvira.android.models.SchoolModel> schoolList;
    @com.google.gson.annotations.SerializedName("Company")
    protected java.util.List<com.norvira.android.models.CompanyModel> companyList;
    @com.google.gson.annotations.SerializedName("MobileNo")
    protected java.lang.String mobileNo;

    /**
     * Returns the stored array itself, not a copy, so changes made through it alter this profile.
     */
    public java.lang.String[] getPic()
    {
      return pic;
    }

    public java.lang.String getCoverPic()
    {
      return coverPic;
    }

    public java.lang.String getGroupSize()
    {
      return groupSize;
    }

    public java.lang.String getActivityType()
    {
      return activityType;
    }

    public java.lang.String getInterestedIn()
    {
      return interestedIn;
    }

    public java.lang.String getMinBudget()
    {
      return minBudget;
    }

    public java.lang.String getMaxBudget()
    {
      return maxBudget;
    }

    public int getCurrencyId()
    {
      return currencyId;
    }

    public int getStateId()
    {
      return stateId;
    }

    public java.lang.String getStateName()
    {
      return stateName;
    }

    public int getCityId()
    {
      return cityId;
    }

    public java.lang.String getCityName()
    {
      return cityName;
    }

    public java.lang.String getLocationName()
    {
      return locationName;
    }

    public java.lang.String getLatitude()
    {
      return latitude;
    }

    public java.lang.String getLongitude()
    {
      return longitude;
    }

    public int getUserId()
    {
      return userId;
    }

    public java.lang.String getAbout()
    {
      return about;
    }

    public java.lang.String getMobileNo()
    {
      return mobileNo;
    }

    /**
     * Returns the stored list reference; adding to or removing from it changes this profile.
     */
    public java.util.List<com.norvira.android.models.SchoolModel> getSchoolList()
    {
      return schoolList;
    }

    public java.util.List<com.norvira.android.models.CompanyModel> getCompanyList()
    {
      return companyList;
    }

    /**
     * Stores the caller's array reference, so later changes to that array show up here.
     */
    public void setPic(java.lang.String[] pic)
    {
      this.pic = pic;
    }

    public void setCoverPic(java.lang.String coverPic)
    {
      this.coverPic = coverPic;
    }

    public void setGroupSize(java.lang.String groupSize)
    {
      this.groupSize = groupSize;
    }

    public void setActivityType(java.lang.String activityType)
    {
      this.activityType = activityType;
    }

    public void setInterestedIn(java.lang.String interestedIn)
    {
      this.interestedIn = interestedIn;
    }

    public void setMinBudget(java.lang.String minBudget)
    {
      this.minBudget = minBudget;
    }

    public void setMaxBudget(java.lang.String maxBudget)
    {
      this.maxBudget = maxBudget;
    }

    public void setCurrencyId(int currencyId)
    {
      this.currencyId = currencyId;
    }

    public void setStateId(int stateId)
    {
      this.stateId = stateId;
    }

    public void setStateName(java.lang.String stateName)
    {
      this.stateName = stateName;
    }

    public void setCityId(int cityId)
    {
      this.cityId = cityId;
    }

    public void setCityName(java.lang.String cityName)
    {
      this.cityName = cityName;
    }

    public void setLocationName(java.lang.String locationName)
    {
      this.locationName = locationName;
    }

    public void setLatitude(java.lang.String latitude)
    {
      this.latitude = latitude;
    }

    public void setLongitude(java.lang.String longitude)
    {
      this.longitude = longitude;
    }

    public void setUserId(int userId)
    {
      this.userId = userId;
    }

    public void setAbout(java.lang.String about)
    {
      this.about = about;
    }

    public void setMobileNo(java.lang.String mobileNo)
    {
      this.mobileNo = mobileNo;
    }

    public void setSchoolList(java.util.List<com.norvira.android.models.SchoolModel> schoolList)
    {
      this.schoolList = schoolList;
    }

    public void setCompanyList(java.util.List<com.norvira.android.models.CompanyModel> companyList)
    {
      this.companyList = companyList;
    }

    public java.lang.String getFirstName()
    {
      return firstName;
    }

    public void setFirstName(java.lang.String firstName)
    {
      this.firstName = firstName;
    }

    public java.lang.String getLastName()
    {
      return lastName;
    }

    public void setLastName(java.lang.String lastName)
    {
      this.lastName = lastName;
    }

    public java.lang.String getEmail()
    {
      return email;
    }

    public void setEmail(java.lang.String email)
    {
      this.email = email;
    }

    public java.lang.String getDateOfBirth()
    {
      return dateOfBirth;
    }

    public void setDateOfBirth(java.lang.String dateOfBirth)
    {
      this.dateOfBirth = dateOfBirth;
    }

    public int getAge()
    {
      return age;
    }

    public void setAge(int age)
    {
      this.age = age;
    }

    public java.lang.String getGender()
    {
      return gender;
    }

    public void setGender(java.lang.String gender)
    {
      this.gender = gender;
    }

    public java.lang.String getProfileImage()
    {
      return profileImage;
    }

    public void setProfileImage(java.lang.String profileImage)
    {
      this.profileImage = profileImage;
    }

    public java.lang.String getProfileImageThumbnailSquare()
    {
      return profileImageThumbnailSquare;
    }

    /**
     * Sets only the square thumbnail; profileImage is left untouched.
     */
    public void setProfileImageThumbnailSquare(java.lang.String imageThumbnail)
    {
      this.profileImageThumbnailSquare = imageThumbnail;
    }

    public int getMinBudgetRange()
    {
      return minBudgetRange;
    }

    public void setMinBudgetRange(int minBudgetRange)
    {
      this.minBudgetRange = minBudgetRange;
    }

    public int getMaxBudgetRange()
    {
      return maxBudgetRange;
    }

    public void setMaxBudgetRange(int maxBudgetRange)
    {
      this.maxBudgetRange = maxBudgetRange;
    }

    /**
     * Joins the two names with one space, using Java string concatenation. For example, "Ana" and
     * "Lee" give "Ana Lee". A null last name gives "Ana null", and an empty one gives "Ana " with
     * a trailing space.
     */
    public java.lang.String getFullName()
    {
      return firstName+" "+ lastName;
    }

    public java.util.List<com.norvira.android.models.InterestModel> getInterestModel()
    {
      return interestModel;
    }

    public void setInterestModel(java.util.List<com.norvira.android.models.InterestModel> interestModel)
    {
      this.interestModel = interestModel;
    }

    public int getUserStatus()
    {
      return userStatus;
    }

    public void setUserStatus(int status)
    {
      this.userStatus = status;
    }

    public java.lang.String getMobilePhone()
    {
      return mobilePhone;
    }

    /**
     * Writes mobilePhone (key "MobilePhone") only; mobileNo (key "MobileNo") is set through
     * setMobileNo.
     */
    public void setMobilePhone(java.lang.String mobileNo)
    {
      this.mobilePhone = mobileNo;
    }

    /**
     * Reads Birthday_date, not dateOfBirth, so the two date fields can differ.
     */
    public java.lang.String getBirthdate() {
      return Birthday_date;
    }

    public void setBirthdate(java.lang.String birthdate) {
      this.Birthday_date = birthdate;
    }

}
