/*
 * Exposes three SQLite tables (MyInfo, Capability, Presence) as a content provider, resolving each
 * URI to a table through a UriMatcher built on a changeable authority. One static PrivateHelper
 * backs every operation. onCreate or changeDB creates it and passes the same instance to
 * FavoriteDbManager, CABContactProvider and ContactProvider, so all of them work on one database
 * file. Insert replaces any row with the same key, update changes nothing, and clearTable empties
 * a table outside the ContentProvider API.
 */
package com.huawei.rcs.contact;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.huawei.rcs.nab.CABContactProvider;
import com.huawei.rcs.provider.PrivateHelper;
import com.huawei.sci.FileUtils;
import com.huawei.sci.SciSys;

public class CapabilityProvider extends ContentProvider {

    public static final String TABLE_MYINFO = "MyInfo";

    public static final String TABLE_Capability = "Capability";

    public static final String TABLE_PRESENCE = "Presence";

    private static final int TABLE_MYINFO_ID = 1;

    private static final int TABLE_CAPABILITY_ID = 2;

    private static final int TABLE_PRESENCE_ID = 3;

    /**
     * Base name of the database file; onCreate opens "template.db" unless changeDB has already set
     * another name.
     */
    private static String USER_NAME = "template";

    static String AUTHORITY = "com.huawei.rcs.contact";

    static Uri CONTENT_MYINFO_URI = Uri.parse("content://" + AUTHORITY + "/"
            + TABLE_MYINFO);

    static Uri CONTENT_CAPABILITY_URI = Uri.parse("content://" + AUTHORITY
            + "/" + TABLE_Capability);

    static Uri CONTENT_PRESENCE_URI = Uri.parse("content://" + AUTHORITY + "/"
            + TABLE_PRESENCE);

    private static PrivateHelper helper = null;

    /**
     * Maps the three path segments to ids 1 to 3; any other URI yields NO_MATCH, which the table
     * switches below turn into IllegalArgumentException.
     */
    private static UriMatcher uriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI(AUTHORITY, "MyInfo", TABLE_MYINFO_ID);
        uriMatcher.addURI(AUTHORITY, "Capability", TABLE_CAPABILITY_ID);
        uriMatcher.addURI(AUTHORITY, "Presence", TABLE_PRESENCE_ID);
    }

    /**
     * The matcher is rebuilt as well as the URIs because it compares the authority; without the
     * rebuild, URIs on the new authority would fall to the default branch and throw.
     */
    public static void setAuth(String auth) {
        AUTHORITY = auth;
        CONTENT_MYINFO_URI = Uri.parse("content://" + AUTHORITY + "/"
                + TABLE_MYINFO);
        CONTENT_CAPABILITY_URI = Uri.parse("content://" + AUTHORITY
                + "/" + TABLE_Capability);
        CONTENT_PRESENCE_URI = Uri.parse("content://" + AUTHORITY + "/"
                + TABLE_PRESENCE);

        uriMatcher = new UriMatcher(
                UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "MyInfo", TABLE_MYINFO_ID);
        uriMatcher.addURI(AUTHORITY, "Capability", TABLE_CAPABILITY_ID);
        uriMatcher.addURI(AUTHORITY, "Presence", TABLE_PRESENCE_ID);
    }

    @Override
    public synchronized boolean onCreate() {
        // A helper set earlier, by changeDB or a previous onCreate, is kept; the helper is still
        // handed to the three other classes on every call.
        if (helper == null) {
            helper = PrivateHelper.getInstance(getContext(),
                    USER_NAME + ".db");
        }
        FavoriteDbManager.setHelper(helper);
        CABContactProvider.setHelper(helper);
        ContactProvider.setHelper(helper);
        return true;
    }

    /**
     * Closes the current helper and clears PrivateHelper's instance before asking for a new one,
     * then shares the new helper the same way onCreate does.
     */
    public static synchronized void changeDB(Context context, String name) {
        if (helper != null) {
            helper.close();
        }
        USER_NAME = name;
        PrivateHelper.clearInstance();
        String dbPath = FileUtils.getAppPath(context) + "/databases/"
                + USER_NAME + ".db";
        String dbName = "";
        // A file named plainly after the user is reused when present; for example, with name
        // "alice", an existing ".../databases/alice.db" gives dbName "alice.db", otherwise the
        // name passed through SciSys.encryptData is used.
        if (!FileUtils.isFileExist(dbPath)) {
            dbName = SciSys.encryptData(USER_NAME) + ".db";
        } else {
            dbName = USER_NAME + ".db";
        }
        helper = PrivateHelper.getInstance(context, dbName);
        FavoriteDbManager.setHelper(helper);
        CABContactProvider.setHelper(helper);
        ContactProvider.setHelper(helper);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table;
        switch (uriMatcher.match(uri)) {
        case TABLE_MYINFO_ID:
            table = TABLE_MYINFO;
            break;
        case TABLE_CAPABILITY_ID:
            table = TABLE_Capability;
            break;
        case TABLE_PRESENCE_ID:
            table = TABLE_PRESENCE;
            break;
        default:
            throw new IllegalArgumentException("delete unknown URI " + uri);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        int result = db.delete(table, selection, selectionArgs);
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        SQLiteDatabase db = helper.getWritableDatabase();

        String table;
        long rowId = 0;
        switch (uriMatcher.match(uri)) {
        case TABLE_MYINFO_ID:
            table = TABLE_MYINFO;
            // Deleting rows with the same key first (sip_number here, only_number below) keeps at
            // most one row per key, so insert acts as a replace.
            db.delete(table, " sip_number = ?", new String[] { initialValues
                    .getAsString("sip_number") });
            break;
        case TABLE_CAPABILITY_ID:
            table = TABLE_Capability;
            db.delete(table, " only_number = ?",
                    new String[] { initialValues.getAsString("only_number") });
            break;
        case TABLE_PRESENCE_ID:
            table = TABLE_PRESENCE;
            db.delete(table, " only_number = ?",
                    new String[] { initialValues.getAsString("only_number") });
            break;
        default:
            throw new IllegalArgumentException("insert unknown URI " + uri);
        }
        // SQLiteDatabase.insert returns -1 on failure, so the result can end in "/-1"; a success
        // with row id 5 on the Capability URI returns ".../Capability/5".
        rowId = db.insert(table, null, initialValues);
        return Uri.withAppendedPath(uri, "" + rowId);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        String table;
        switch (uriMatcher.match(uri)) {
        case TABLE_MYINFO_ID:
            table = TABLE_MYINFO;
            break;
        case TABLE_CAPABILITY_ID:
            table = TABLE_Capability;
            break;
        case TABLE_PRESENCE_ID:
            table = TABLE_PRESENCE;
            break;
        default:
            throw new IllegalArgumentException("query unknown URI " + uri);
        }
        // No grouping or having clause is applied; selection and sort order pass straight to
        // SQLite.
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query(table, projection, selection, selectionArgs,
                null, null, sortOrder);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        // Writes nothing for any URI and always reports 0 rows changed.
        return 0;
    }

    /**
     * Static, so it needs helper to be set already by onCreate or changeDB; it returns 0 whatever
     * the table held.
     */
    public static int clearTable(Uri uri) {
        String table;
        switch (uriMatcher.match(uri)) {
        case TABLE_MYINFO_ID:
            table = TABLE_MYINFO;
            break;
        case TABLE_CAPABILITY_ID:
            table = TABLE_Capability;
            break;
        case TABLE_PRESENCE_ID:
            table = TABLE_PRESENCE;
            break;
        default:
            throw new IllegalArgumentException("clearTable unknown URI " + uri);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String delete = "delete from " + table;
        db.execSQL(delete);
        // Resetting the table's sqlite_sequence entry makes AUTOINCREMENT ids restart at 1; table
        // is always one of the three constants chosen by the switch.
        String update = "update sqlite_sequence set seq = 0 where name= '"
                + table + "'";
        db.execSQL(update);
        return 0;
    }

}
