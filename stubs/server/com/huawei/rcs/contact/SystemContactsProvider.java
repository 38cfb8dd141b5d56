package com.huawei.rcs.contact;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

/**
 * Stand-in for the system contacts provider under Robolectric: contacts, their phone rows, raw
 * contacts and data rows in an in-memory database, under the ContactsContract paths the SDK uses.
 * A test registers it for "com.android.contacts" and adds its own contacts with addContact.
 */
public class SystemContactsProvider extends ContentProvider {
    private SQLiteDatabase db;

    /**
     * Registers a fresh provider. The SDK's contact singletons, built over an earlier test's
     * provider, are dropped so that ContactApi.init builds them over this one.
     */
    public static SystemContactsProvider install() throws ReflectiveOperationException {
        for (Class<?> singleton : new Class<?>[] { ContactsManager.class, CapqUtil.class, CapabilityApi.class }) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        return Robolectric.setupContentProvider(SystemContactsProvider.class, "com.android.contacts");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, sort_key TEXT,"
                + " photo_id INTEGER DEFAULT 0, has_phone_number INTEGER, starred INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " raw_contact_id INTEGER, display_name TEXT, data1 TEXT, data2 INTEGER, photo_id INTEGER DEFAULT 0,"
                + " sort_key TEXT)");
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, deleted INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                + " mimetype TEXT, data1 TEXT, data2 INTEGER)");
        return true;
    }

    /** One contact with one number; its raw contact has the contact's id. */
    public void addContact(long id, String name, String sortKey, String number, boolean starred) {
        db.execSQL("INSERT INTO contacts (_id, display_name, sort_key, has_phone_number, starred) VALUES (?, ?, ?, ?, ?)",
                new Object[] { id, name, sortKey, number == null ? 0 : 1, starred ? 1 : 0 });
        db.execSQL("INSERT INTO raw_contacts (_id) VALUES (?)", new Object[] { id });
        if (number != null) {
            db.execSQL("INSERT INTO phones (contact_id, raw_contact_id, display_name, data1, data2, sort_key)"
                    + " VALUES (?, ?, ?, ?, 2, ?)", new Object[] { id, id, name, number, sortKey });
        }
    }

    private String table(Uri uri) {
        String path = uri.getPath();
        if (path.startsWith("/data/phones")) {
            return "phones";
        }
        return path.split("/")[1];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every URI reads its table straight, and " COLLATE LOCALIZED" is dropped, so rows sort in
        // SQLite's plain order rather than the locale-aware order of Android's contacts provider.
        return db.query(table(uri), projection, selection, selectionArgs, null, null,
                sortOrder == null ? null : sortOrder.replace(" COLLATE LOCALIZED", ""));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), "_id", values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The row is removed outright, whereas Android's contacts provider, for a caller that is
        // not a sync adapter, only marks a raw contact deleted=1.
        if (uri.getLastPathSegment().matches("\\d+")) {
            return db.delete(table(uri), "_id=?", new String[] { uri.getLastPathSegment() });
        }
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Null for every URI, unlike Android's contacts provider, which returns each path's MIME
        // type.
        return null;
    }
}
