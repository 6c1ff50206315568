/*
 * Opens the local SQLite database, which holds one table with a single text column of paths. On a
 * version change the table is dropped and rebuilt, so any stored rows are lost.
 */
package com.norvira.android.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHandler extends SQLiteOpenHelper {
        
	
 // Database Name
    private static String DATABASENAME = "Norvira";
    
    /**
     * Public so other code can name the table in its own queries.
     */
    public static String PHOTO_COLLECTION_TABLE = "norvira_photo_collection";
    
 // Database Version
    private static int DATABASE_VERSION = 1;
 
    Context c;
    // Constructor
    public DBHandler(Context context) {
        // The null factory gives default cursors; onCreate runs only when the database file is
        // first created.
        super(context, DATABASENAME, null, DATABASE_VERSION);
        c = context;
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {

    	// "if not exists" lets onUpgrade call this again safely right after its drop.
    	String CREATE_PHOTO_COLLECTION_TABLE = "CREATE TABLE if not exists " + PHOTO_COLLECTION_TABLE +
    			"( path TEXT  )";
    	
        db.execSQL(CREATE_PHOTO_COLLECTION_TABLE);    	
    
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
    	db.execSQL("DROP TABLE IF EXISTS " + PHOTO_COLLECTION_TABLE);
		
        // Create tables again
        onCreate(db);
    }
    
}
