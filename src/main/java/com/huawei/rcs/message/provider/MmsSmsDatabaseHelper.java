/*
 * Creates the sms and threads tables of the private SMS store with CREATE TABLE IF NOT EXISTS, so
 * running it again leaves existing tables and their rows untouched.
 */
package com.huawei.rcs.message.provider;

import android.database.sqlite.SQLiteDatabase;

/**
 * The private SMS store's tables inside hw_rcs.db: sms (the rows, as the system store keeps them)
 * and threads (one per address).
 */
public class MmsSmsDatabaseHelper {

    public void onCreate(SQLiteDatabase db) {
        // New rows start unread, unseen and unlocked, with status -1 and error code 0 unless the
        // insert gives them.
        db.execSQL("CREATE TABLE IF NOT EXISTS sms"
                + " (_id INTEGER PRIMARY KEY"
                + ", thread_id INTEGER"
                + ", address TEXT"
                + ", person INTEGER"
                + ", date INTEGER"
                + ", protocol INTEGER"
                + ", read INTEGER DEFAULT 0"
                + ", status INTEGER DEFAULT -1"
                + ", type INTEGER"
                + ", subject TEXT"
                + ", body TEXT"
                + ", service_center TEXT"
                + ", locked INTEGER DEFAULT 0"
                + ", error_code INTEGER DEFAULT 0"
                + ", seen INTEGER DEFAULT 0"
                + "); ");
        db.execSQL("CREATE TABLE IF NOT EXISTS threads"
                + " (_id INTEGER PRIMARY KEY"
                + ", date INTEGER DEFAULT 0"
                + ", recipient_ids TEXT"
                + ", type INTEGER DEFAULT 0"
                + "); ");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade only reruns onCreate, adding whichever table is missing; the columns of an
        // existing table stay as they were.
        onCreate(db);
    }
}
