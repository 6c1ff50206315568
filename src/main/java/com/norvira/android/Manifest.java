/*
 * Holds the app's custom permission names as string constants in a nested class, so code can refer
 * to them by field.
 */
package com.norvira.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.norvira.android.permission.C2D_MESSAGE";
        
        public static final String MAPS_RECEIVE="com.norvira.activities.permission.MAPS_RECEIVE";
    }
}
