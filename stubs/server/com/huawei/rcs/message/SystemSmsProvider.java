package com.huawei.rcs.message;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * Stand-in for the system SMS provider ("content://sms") under Robolectric: one in-memory sms
 * table with the columns the SDK's import reads. A test registers it and adds its own messages.
 */
public class SystemSmsProvider extends ContentProvider {
    private SQLiteDatabase db;

    public static SystemSmsProvider install() {
        return Robolectric.setupContentProvider(SystemSmsProvider.class, "sms");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT,"
                + " date INTEGER, service_center TEXT, read INTEGER DEFAULT 1, subject TEXT, body TEXT,"
                + " type INTEGER, status INTEGER DEFAULT -1)");
        return true;
    }

    /** One message of type 1 (inbox) or 2 (sent) with the system store's id, in the given thread. */
    public void addSms(long id, long threadId, String address, String body, long date, int type) {
        db.execSQL("INSERT INTO sms (_id, thread_id, address, body, date, type) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[] { id, threadId, address, body, date, type });
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Ignores the URI, so inbox and sent URIs both return every message, which Android filters
        // by type.
        return db.query("sms", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts nothing and returns null, and delete and update below change nothing, unlike
        // Android's SMS provider.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
