/*
 * Static gateway to the favourite-contact SQLite table behind its own content URI. init must
 * supply the Context, and setHelper the database helper, before any other call: delete, insert and
 * query use helper, and notifyChange uses mContext, with no null checks. Writes notify observers
 * of CONTENT_URI whatever uri the caller passed.
 */
package com.huawei.rcs.contact;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.huawei.rcs.provider.PrivateHelper;

public class FavoriteDbManager {
	
	/**
	 * Favorite table name
	 */
    private static final String TBL_FAVCONTACT_NAME = "FavouriteContact"; 
	
	/**
	 * Context 
	 */
    private static Context mContext = null;

    /**
     * Authority name
     */
	public static final String AUTHORITY = "com.huawei.rcs.favouritecontact";
	
	/**
	 * FavouriteContact content URI
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" +  TBL_FAVCONTACT_NAME);	

	 /**
     * Helper
     */
    private static PrivateHelper helper = null;
    
    /**
     * Initialize
     * 
     * @param context
	 *            Application Context
     */
    protected static void init(Context context) {
        mContext = context;
    }
    
    protected static void setHelper(PrivateHelper helper){
        FavoriteDbManager.helper = helper;
    }
    
    protected static int delete(Uri uri, String where, String[] whereArgs){
    	SQLiteDatabase db = helper.getWritableDatabase();
    	notifyChange(uri);
        return db.delete(TBL_FAVCONTACT_NAME, where, whereArgs);
    }
    
    protected static Uri insert(Uri uri, ContentValues values){
    	SQLiteDatabase db = helper.getWritableDatabase();
    	// Removes any row with the same ContactId first, so inserting a contact twice replaces its
    	// row and leaves no duplicate.
    	db.delete(TBL_FAVCONTACT_NAME, " ContactId = ?", new String[]{values.getAsString("ContactId")});
        // "ContactId" is the null-column argument, so an empty values still produces an insert
        // with that column null. rowid is -1 when the insert fails, which gives a returned URI
        // ending in "/-1".
        long rowid = db.insert(TBL_FAVCONTACT_NAME, "ContactId", values);
        notifyChange(uri);
        return Uri.withAppendedPath(uri, "" + rowid);
    }
    
    protected static Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder){
    	 SQLiteDatabase db = helper.getReadableDatabase();       
  
         return db.query(TBL_FAVCONTACT_NAME, projection, selection, selectionArgs, null, null, sortOrder);
    }
    
    private static void notifyChange(Uri uri){
    	Context context = mContext;
    	context.getContentResolver().notifyChange(CONTENT_URI, null);
    }
}
