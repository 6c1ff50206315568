/*
 * Holds form state in public static fields, so screens that edit profile photos, price, location,
 * education, job and user details can share selections and read them again after leaving and
 * returning. Nothing here is persisted or synchronized. Every value lives only as long as the
 * process, and any code can read or overwrite it.
 */
package com.norvira.android.app;

import android.widget.ArrayAdapter;

import com.norvira.android.models.Company;
import com.norvira.android.models.InterestModel;
import com.norvira.android.models.School;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileCache {

    public static int defaultPic = 0;
    public static String selectedImagePath1 = "";
    public static String selectedImagePath2 = "";
    public static String selectedImagePath3 = "";
    public static String selectedImagePath4 = "";
    public static String selectedImageCoverPath = "";
    public static String selectedPP1Base64String = "";
    public static String activity = "";
    public static String groupType = "";
    public static String interestedIn = "";
    /**
     * These positions start at -1, as do the state, city and school positions below. The price,
     * month and year positions start at 0.
     */
    public static int pos1 = -1;
    public static int pos2 = -1;
    public static int pos3 = -1;
    public static int pos4 = -1;
    public static int pos5 = -1;


    public static boolean isPriceChecked = false;
    public static int minPricePos = 0;
    public static int maxPricePos = 0;
    /**
     * Unlike the other strings, these start as null, not empty.
     */
    public static String minPrice ;
    public static String maxPrice ;

    /**
     * One instance is shared by every reader, so a change made through any reference is seen
     * everywhere.
     */
    public static InterestModel interest1 = new InterestModel();


    public static boolean isLocationChecked = false;

    public static int locationStatePos = -1;
    public static int locationCityPos = -1;
    public static String state = "";


    public static boolean isResume = false;

    /**
     * Static adapters outlive the screens that create them. They stay null until assigned.
     */
    public static ArrayAdapter<String> stateAdapter=null;
    public static ArrayAdapter<String> cityAdapter=null;

    /**
     * Null until assigned, like the maps and lists below that have no initializer.
     */
    public static HashMap<String,Integer> stateMap;

    /**
     * Several declarations share one line. The education, job and user groups each repeat the same
     * pattern: positions, chosen text, a resume flag, adapters and String-to-Integer maps.
     */
    public static int educationStatePos = -1; public static int educationCityPos = -1; public static int educationSchoolPos = -1; public static int eduYearStartPos = 0; public static int eduYearEndPos = 0;
    public static String educationState = ""; public static String educationCity = ""; public static String educationTitle = "";
    public static boolean isEducationResume = false;
    public static ArrayAdapter<String> educationStateAdapter; public static ArrayAdapter<String> educationCityAdapter; public static ArrayAdapter<String> educationSchoolAdapter;
    public static Map<String, Integer> educationStateMap; public static Map<String, Integer> educationCityMap ; public static Map<String, Integer> educationSchoolMap;
    public static List<School> educationList ;

    public static int jobStatePos = -1;
    public static int jobCityPos = -1;
    public static int jobCompanyPos = -1;
    public static int jobStartMonthPos = 0;
    public static int jobEndMonthPos = 0;
    public static int jobStartYearPos = 0;
    public static int jobEndYearPos = 0;
    public static String jobState = "";
    public static String jobCity = "";
    public static String jobCompany = "";
    public static String jobTitle = "";
    public static boolean isJobResume = false;
    public static ArrayAdapter<String> jobStateAdapter;
    public static ArrayAdapter<String> jobCityAdapter;
    public static ArrayAdapter<String> jobCompanyAdapter;
    public static Map<String, Integer> jobStateMap; public static Map<String, Integer> jobCityMap ;
    public static Map<String, Integer> companyMap;
    public static List<Company> jobList ;

    public static int userStatePos = -1;
    public static int userCityPos = -1;
    public static String userState = "";
    public static String userPhone = "";
    public static String userDescription = "";
    public static boolean isUserResume = false;
    public static ArrayAdapter<String> userStateAdapter;
    public static ArrayAdapter<String> userCityAdapter;
    public static Map<String, Integer> userStateMap; public static Map<String, Integer> userCityMap ;
}
