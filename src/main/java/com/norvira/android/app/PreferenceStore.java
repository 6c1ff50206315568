/*
 * Keeps the app's saved user and session data in two places: a profile image list held in memory
 * and serialized with Java object streams to a file in the app cache directory, and many scalar
 * values stored through static getter/setter pairs on the default SharedPreferences. The
 * file-backed part lives on a single eagerly created instance and works only after
 * initializeWithContext has set the cache directory and loaded any earlier list. The static part
 * needs only a Context on each call. Each setter commits synchronously, and clearDetails wipes
 * every preference key at once.
 */
package com.norvira.android.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.norvira.android.models.LoginModel;
import com.norvira.android.models.ProfileImageModel;
import com.norvira.android.models.SocialUserModel;
import com.norvira.android.models.UserModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

public class PreferenceStore {

    private final static String PREF_IS_LOGIN_CHECKED = "is_login_checked";
    private static final String PREF_USER_FNAME = "user_fname";
    private static final String PREF_USER_LNAME = "user_lname";
    private static final String PREF_USER_BIRTHYEAR = "user_birthyear";
    private static final String PREF_USER_COUNTRY = "user_country";
    private static final String PREF_USER_CITY = "user_city";
    private static final String PREF_USER_WEBSITE = "user_website";
    private static final String PREF_USER_GENDER = "user_gender";
    private static final String PREF_USER_MOOD_STATUS = "user_mood_status";
    private static final String PREF_PROFILE_ABOUTME = "profile_aboutme";
    private static final String PREF_USER_EMAIL = "user_email";
    private static final String PREF_USER_PASSWORD = "user_password";

    /**
     * This key is also the file name of the serialized image list inside the cache directory, so
     * loadCacheFiles and setProfileImageList must build the same path from it.
     */
    private static final String PREF_PROFILE_IMAGE_LIST = "profile_image_list";

    private static final String PREF_LOGIN_EMAIL = "login_email";
    private static final String PREF_LOGIN_PASSWORD = "login_password";

    private static final String PREF_TOTAL_LOOK_COUNT = "total_look_count";
    private static final String PREF_FAVORITE_LOOK_COUNT = "favorite_look_count";
    private static final String PREF_TOTAL_LIKE_COUNT = "total_like_count";
    private static final String PREF_FOLLOWER_COUNT = "follower_count";
    private static final String PREF_FOLLOWING_COUNT = "following_count";

    private static final String PREF_PROFILE_IMAGE1 = "profile_image1";
    private static final String PREF_PROFILE_IMAGE2 = "profile_image2";
    private static final String PREF_PROFILE_IMAGE3 = "profile_image3";
    private static final String PREF_PROFILE_IMAGE4 = "profile_image4";
    private static final String PREF_PROFILE_THUMB_URL = "profile_thumb_url";

    private static final String PREF_COVER_IMAGE = "cover_image";
    private static final String PREF_PROFILE_NAME = "profile_name";

    private static final String PREF_COMMENT_EMAIL = "comment_email";
    private static final String PREF_COMMENTED_EMAIL = "commented_email";
    private static final String PREF_LIKE_EMAIL = "like_email";
    private static final String PREF_STARTED_FOLLOWING_EMAIL = "started_following_email";
    private static final String PREF_COMMENT_PUSH = "comment_push";
    private static final String PREF_COMMENTED_PUSH = "commented_push";
    private static final String PREF_LIKE_PUSH = "like_push";
    private static final String PREF_STARTED_FOLLOWING_PUSH = "started_following_push";

    private static final String IS_APP_CRASH = "is_app_crash";

    private static final String PREF_FACEBOOK_BIRTHDAY = "facebook_birthady";
    private static final String PREF_FACEBOOK_LOCALE = "facebook_locale";
    private static final String PREF_FACEBOOK_LINK = "facebook_link";
    private static final String PREF_FACEBOOK_UPDATED_TIME = "facebook_updatedtime";
    private static final String PREF_FACEBOOK_ID = "facebook_id";
    /**
     * The Facebook access token is stored under this key on its own and is not written by
     * setFacebookProfile, so only getFBAccessToken and setFBAccessToken touch it.
     */
    private static final String PREF_FACEBOOK_ACCESS_TOKEN = "access_token";
    private static final String PREF_FACEBOOK_FIRST_NAME = "facebook_first_name";
    private static final String PREF_FACEBOOK_LAST_NAME = "facebook_last_name";
    private static final String PREF_FACEBOOK_TIMEZONE = "facebook_timezone";
    private static final String PREF_FACEBOOK_USERNAME = "facebook_username";
    private static final String PREF_FACEBOOK_EMAIL = "facebook_email";
    private static final String PREF_FACEBOOK_VERIFIED = "facebook_verified";
    private static final String PREF_FACEBOOK_NAME = "facebook_name";
    private static final String PREF_FACEBOOK_GENDER = "facebook_gender";
    private static final String PREF_FACEBOOK_PROFILE_URL = "facebook_profile_url";

    private static final String PREF_SOCIAL_SHARING = "social_sharing";
    private static final String PREF_SHARE_TWITTER = "share_twitter";
    private static final String PREF_SHARE_FACEBOOK = "share_fb";
    private static final String PREF_TWITTER_USERNAME = "twitter_user";

    private static final String PREF_ANTA_PROFILE_ID = "anta_profile_id";
    private static final String PREF_PROFILE_IS_FOLLOWED = "profile_is_followed";

    /**
     * In-memory copy of the image list. It is null until a list is loaded from the cache file or
     * set, and it is handed to callers as the same reference.
     */
    private List<ProfileImageModel> listProfileImage;
    /**
     * Set by the first successful initializeWithContext. While it is null, setProfileImageList
     * cannot build the file path and keeps the list in memory only.
     */
    private File cacheDir;
    /**
     * Created during class initialization, when instance is still null, so the constructor's guard
     * passes exactly once.
     */
    private static PreferenceStore instance = new PreferenceStore();
    /**
     * Static, so initialization happens at most once per process, however many callers ask for it.
     */
    private static boolean initialized = false;
    /**
     * A process-wide flag that any code can set or read. It is not persisted, so it is false again
     * after the process restarts.
     */
    public static boolean UPDATE_FEEDLIST = false;

    /**
     * Any construction after the static one finds instance non-null and throws, so getInstance is
     * the only way to obtain the object.
     */
    private PreferenceStore() {
        if (instance != null) {
            throw new IllegalStateException("instance of PreferenceStore already created");
        }
    }

    public static PreferenceStore getInstance() {
        return instance;
    }

    /**
     * Only the first successful call does any work. If the cache directory cannot be both read and
     * written, it throws before setting initialized, so a later call tries again. Checked errors
     * while reading the cached list are only logged, and initialized is still set, so the list
     * stays null for this process.
     */
    public void initializeWithContext(Context context) throws Exception {
        if (!initialized) {
            File cacheDir = context.getCacheDir();
            if (!cacheDir.canWrite() || !cacheDir.canRead()) {
                throw new Exception("Can't access cacheDir");
            }

            this.cacheDir = cacheDir;

            try {
                loadCacheFiles();
            } catch (FileNotFoundException e) {
                Log.e("Norvira", e.toString());
            } catch (IOException e) {
                Log.e("Norvira", e.toString());
            } catch (ClassNotFoundException e) {
                Log.e("Norvira", e.toString());
            }

            initialized = true;
        }
    }

    /**
     * Deserializes the whole list from the cache file if that file exists and is readable;
     * otherwise the field is left unchanged. The cast is checked only against List, not against
     * its element type. The nested finally blocks close the object stream and then the file
     * stream, even when readObject throws.
     */
    private void loadCacheFiles() throws FileNotFoundException, IOException, StreamCorruptedException, ClassNotFoundException {
        File praArechiveList = new File(cacheDir.getPath() + "/" + PREF_PROFILE_IMAGE_LIST);

        if (praArechiveList.exists() && praArechiveList.canRead()) {
            FileInputStream fis = new FileInputStream(praArechiveList);
            try {
                ObjectInputStream ois = new ObjectInputStream(fis);
                try {
                    listProfileImage = (List<ProfileImageModel>) ois.readObject();
                } finally {
                    ois.close();
                }
            } finally {
                fis.close();
            }
        }
    }

    /**
     * Replaces the in-memory list first. Then, only for a non-null list, it overwrites the cache
     * file with the serialized list. A null argument clears memory but leaves any earlier file in
     * place, so the next process start reloads the old list. Write failures are logged and do not
     * undo the in-memory update.
     */
    public void setProfileImageList(List<ProfileImageModel> list) {
        listProfileImage = list;

        if (list != null) {
            try {
                // getPath() runs before the cacheDir null check, so before initialization this
                // line throws NullPointerException. The outer catch logs it, and the list is then
                // kept in memory only.
                File archiveList = new File(cacheDir.getPath() + "/" + PREF_PROFILE_IMAGE_LIST);

                if (cacheDir != null) {
                    try {
                        FileOutputStream fos = new FileOutputStream(archiveList);
                        try {
                            // writeObject serializes the whole object graph reachable from the
                            // list, so every element type must be Serializable. Otherwise the
                            // write fails with an IOException that is logged below.
                            ObjectOutputStream oos = new ObjectOutputStream(fos);
                            try {
                                oos.writeObject(list);
                            } finally {
                                oos.close();
                            }
                        } finally {
                            fos.close();
                        }

                    } catch (FileNotFoundException e) {
                        Log.e("Norvira", e.toString());
                    } catch (IOException e) {
                        Log.e("Norvira", e.toString());
                    }
                }
            } catch (Exception ex) {
                Log.e("Norvira", "Exception Set Profile Image:" + (ex.getMessage() == null ? "-" : ex.getMessage()));
            }
        }

    }

    public List<ProfileImageModel> getListProfileImage() {
        return listProfileImage;
    }

    /**
     * Writes the three login fields in one editor, so they are committed together. A null value
     * from the model removes that key instead of storing null.
     */
    public static void setLoginData(Context context, LoginModel loginModel) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(PREF_IS_LOGIN_CHECKED, loginModel.getIsChecked());
        editor.putString(PREF_LOGIN_EMAIL, loginModel.getEmail());
        editor.putString(PREF_LOGIN_PASSWORD, loginModel.getPassword());
        editor.commit();
    }

    /**
     * Keys that were never written come back as empty strings, so the caller gets a model with
     * empty fields rather than null ones.
     */
    public static LoginModel getLoginData(Context context) {
        LoginModel loginModel = new LoginModel();
        loginModel.setIsChecked(getSharedPreferences(context).getString(PREF_IS_LOGIN_CHECKED, ""));
        loginModel.setEmail(getSharedPreferences(context).getString(PREF_LOGIN_EMAIL, ""));
        loginModel.setPassword(getSharedPreferences(context).getString(PREF_LOGIN_PASSWORD, ""));
        return loginModel;
    }

    public static void setUserMoodStatus(Context context, int value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt(PREF_USER_MOOD_STATUS, value);
        editor.commit();
    }

    /**
     * Returns 1 when no mood status has been stored.
     */
    public static int getUserMoodStatus(Context context) {
        return getSharedPreferences(context).getInt(PREF_USER_MOOD_STATUS, 1);
    }

    public static void setUserFirstName(Context context, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(PREF_USER_FNAME, value);
        editor.commit();
    }

    public static String getUserFirstName(Context context) {
        return getSharedPreferences(context).getString(PREF_USER_FNAME, "");
    }

    public static void setUserLastName(Context context, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(PREF_USER_LNAME, value);
        editor.commit();
    }

    public static String getUserLastName(Context context) {
        return getSharedPreferences(context).getString(PREF_USER_LNAME, "");
    }


    /**
     * Stored as an int under a literal key. getUserId returns 0 when nothing has been stored, so a
     * stored 0 cannot be told apart from a missing id.
     */
    public static void setUserId(Context context, int userId) {
        SharedPreferences.Editor edit = getSharedPreferences(context).edit();
        edit.putInt("UserId", userId);
        edit.commit();
    }

    public static int getUserId(Context context) {
        return getSharedPreferences(context).getInt("UserId", 0);
    }

    /**
     * Expects the user already serialized to JSON, which getUser parses back with Gson. This key
     * also decides isUserLoggedIn, so passing null removes the key and makes that check return
     * false.
     */
    public static void setUser(Context context, String userModel) {
        SharedPreferences.Editor edit = getSharedPreferences(context).edit();
        edit.putString("User_Obj", userModel);
        edit.commit();
    }

    public static void setToken(Context context, String token) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString("Token", token);
        editor.commit();
    }

    /**
     * Returns null rather than an empty string when no token has been stored, unlike most of the
     * string getters here.
     */
    public static String getToken(Context context) {
        return getSharedPreferences(context).getString("Token", null);
    }

    public static void setDeviceId(Context context, String deviceid) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString("DeviceId", deviceid);
        editor.commit();
    }

    public static String getDeviceId(Context context) {
        return getSharedPreferences(context).getString("DeviceId", null);
    }

    /**
     * Despite the parameter name, the value goes to the "GroupUserId" key that getGroupId reads.
     */
    public static void setGroupId(Context context, int userId) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt("GroupUserId", userId);
        editor.commit();
    }

    public static int getGroupId(Context context) {
        return getSharedPreferences(context).getInt("GroupUserId", 0);
    }

    public static void setGroupName(Context context, String groupName) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString("GroupName", groupName);
        editor.commit();
    }

    public static String getGroupName(Context context) {
        return getSharedPreferences(context).getString("GroupName", null);
    }

    public static void setGroupMemberCount(Context context, int memberCount) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt("GroupMemberCount", memberCount);
        editor.commit();
    }

    public static int getGroupMemberCount(Context context) {
        return getSharedPreferences(context).getInt("GroupMemberCount", 0);
    }

    public static void setGroupDescription(Context context, String desc) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString("Description", desc);
        editor.commit();
    }

    public static String getGroupDescription(Context context) {
        return getSharedPreferences(context).getString("Description", null);
    }


    /**
     * Reads the JSON saved by setUser and maps it onto UserModel, using a new Gson on each call.
     * With no stored user the string is empty and Gson returns null. Malformed JSON makes fromJson
     * throw JsonSyntaxException.
     */
    public static UserModel getUser(Context context) {
        Gson json = new Gson();
        UserModel userModel = null;
        String store = getSharedPreferences(context).getString("User_Obj", "");

        userModel = json.fromJson(store, UserModel.class);

        return userModel;
    }

    /**
     * Every static accessor goes through this method, so all keys share the package's default
     * preferences file. A key stored as one type must be read as the same type, or the getter
     * throws ClassCastException.
     */
    static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getAntaUserId(Context context) {
        return getSharedPreferences(context).getString(PREF_ANTA_PROFILE_ID, "");
    }

    public static void setAntaUserId(Context context, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(PREF_ANTA_PROFILE_ID, value);
        editor.commit();
    }

    public static String getProfileName(Context context) {
        return getSharedPreferences(context).getString(PREF_PROFILE_NAME, "");
    }

    public static void setProfileName(Context context, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(PREF_PROFILE_NAME, value);
        editor.commit();
    }

    public static String getFBAccessToken(Context context) {
        return getSharedPreferences(context).getString(PREF_FACEBOOK_ACCESS_TOKEN, null);
    }

    public static void setFBAccessToken(Context context, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(PREF_FACEBOOK_ACCESS_TOKEN, value);
        editor.commit();
    }

    public static String getTwitterUserName(Context context) {
        return getSharedPreferences(context).getString(PREF_TWITTER_USERNAME, "");
    }

    public static void setTwitterUserName(Context context, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(PREF_TWITTER_USERNAME, value);
        editor.commit();
    }

    /**
     * This flag is a string that defaults to "1", while the Facebook and Twitter flags are ints
     * that default to 1. The two kinds of key are not interchangeable.
     */
    public static String getSocialSharing(Context context) {
        return getSharedPreferences(context).getString(PREF_SOCIAL_SHARING, "1");
    }

    public static void setSocialSharing(Context context, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(PREF_SOCIAL_SHARING, value);
        editor.commit();
    }

    public static int getFacebookSharing(Context context) {
        return getSharedPreferences(context).getInt(PREF_SHARE_FACEBOOK, 1);
    }

    public static void setFacebookSharing(Context context, int value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt(PREF_SHARE_FACEBOOK, value);
        editor.commit();
    }

    public static int getTwitterSharing(Context context) {
        return getSharedPreferences(context).getInt(PREF_SHARE_TWITTER, 1);
    }

    public static void setTwitterSharing(Context context, int value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt(PREF_SHARE_TWITTER, value);
        editor.commit();
    }

    /**
     * Stores every profile field in one commit. Any null getter value removes that key, and
     * getFacebookUser then reads it back as null.
     */
    public static void setFacebookProfile(Context context, SocialUserModel dataModel) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(PREF_FACEBOOK_BIRTHDAY, dataModel.getBirthday());
        editor.putString(PREF_FACEBOOK_LOCALE, dataModel.getLocale());
        editor.putString(PREF_FACEBOOK_LINK, dataModel.getLink());
        editor.putString(PREF_FACEBOOK_UPDATED_TIME, dataModel.getUpdated_time());
        editor.putString(PREF_FACEBOOK_ID, dataModel.getId());
        editor.putString(PREF_FACEBOOK_FIRST_NAME, dataModel.getFirstName());
        editor.putString(PREF_FACEBOOK_TIMEZONE, dataModel.getTimezone());
        editor.putString(PREF_FACEBOOK_USERNAME, dataModel.getUserName());
        editor.putString(PREF_FACEBOOK_EMAIL, dataModel.getEmail());
        editor.putString(PREF_FACEBOOK_VERIFIED, dataModel.getVerified());
        editor.putString(PREF_FACEBOOK_NAME, dataModel.getName());
        editor.putString(PREF_FACEBOOK_LAST_NAME, dataModel.getLastName());
        editor.putString(PREF_FACEBOOK_GENDER, dataModel.getGender());
        editor.putString(PREF_FACEBOOK_PROFILE_URL, dataModel.getProfileImgUrl());
        editor.commit();
    }

    /**
     * Each field is read separately with a null default, so a profile that was never stored yields
     * a model whose fields are all null.
     */
    public static SocialUserModel getFacebookUser(Context context) {
        SocialUserModel dataModel = new SocialUserModel();
        dataModel.setBirthday(getSharedPreferences(context).getString(PREF_FACEBOOK_BIRTHDAY, null));
        dataModel.setLocale(getSharedPreferences(context).getString(PREF_FACEBOOK_LOCALE, null));
        dataModel.setLink(getSharedPreferences(context).getString(PREF_FACEBOOK_LINK, null));
        dataModel.setUpdated_time(getSharedPreferences(context).getString(PREF_FACEBOOK_UPDATED_TIME, null));
        dataModel.setId(getSharedPreferences(context).getString(PREF_FACEBOOK_ID, null));
        dataModel.setFirstName(getSharedPreferences(context).getString(PREF_FACEBOOK_FIRST_NAME, null));
        dataModel.setTimezone(getSharedPreferences(context).getString(PREF_FACEBOOK_TIMEZONE, null));
        dataModel.setUserName(getSharedPreferences(context).getString(PREF_FACEBOOK_USERNAME, null));
        dataModel.setEmail(getSharedPreferences(context).getString(PREF_FACEBOOK_EMAIL, null));
        dataModel.setVerified(getSharedPreferences(context).getString(PREF_FACEBOOK_VERIFIED, null));
        dataModel.setName(getSharedPreferences(context).getString(PREF_FACEBOOK_NAME, null));
        dataModel.setLastName(getSharedPreferences(context).getString(PREF_FACEBOOK_LAST_NAME, null));
        dataModel.setGender(getSharedPreferences(context).getString(PREF_FACEBOOK_GENDER, null));
        dataModel.setProfileImgUrl(getSharedPreferences(context).getString(PREF_FACEBOOK_PROFILE_URL, null));
        return dataModel;
    }

    /**
     * Clears every key in the default preferences, including login, user, token, device, group,
     * sharing and crash values. The cached image list file and the in-memory list are not touched.
     */
    public static void clearDetails(Context context) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * True exactly when a user JSON string is stored, whether or not it parses. clearDetails, or
     * setUser with null, makes it false.
     */
    public static boolean isUserLoggedIn(Context context) {
        return getSharedPreferences(context).getString("User_Obj", null) != null;
    }

    /**
     * Logging out is the same full wipe as clearDetails.
     */
    public static void forceLogOut(Context context) {
        clearDetails(context);
    }

    /**
     * putBoolean unboxes the Boolean, so a null value throws NullPointerException before anything
     * is committed.
     */
    public static void setAppCrash(Context context,Boolean value) {
        final SharedPreferences prefs = getSharedPreferences(context);
        final SharedPreferences.Editor pref = prefs.edit();
        pref.putBoolean(IS_APP_CRASH, value);
        pref.commit();
    }
    /**
     * Returns false when the flag was never set or has been wiped by clearDetails.
     */
    public static boolean isAfterAppCrash(Context context) {
        return getSharedPreferences(context).getBoolean(IS_APP_CRASH, false);
    }

}
