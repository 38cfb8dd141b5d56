/*
 * Implements the private SMS store behind an SMS-style URI scheme. setAuth builds the URI matcher
 * and points SmsTable's URIs at the same authority, and onCreate supplies the database helper and
 * context; both must happen before any other call. Every read and write goes to the sms table
 * except the threads URI, which finds or creates a thread for a recipient. The shared where helper
 * turns a URI's path into a row filter, and every write notifies observers of the sms URI.
 */
package com.huawei.rcs.message.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.message.SmsTable;

/**
 * The private SMS store that MessageProvider hands its sms and threads URIs to when the system
 * store is not used. An URI it does not serve gives null (query, insert, getType),
 * UnsupportedOperationException (update) or IllegalArgumentException (delete).
 */
public class SmsProvider {
    /**
     * Match codes registered in setAuth; where turns codes 2 to 6 into row filters.
     */
    private static final int SMS = 1;
    private static final int SMS_ID = 2;
    private static final int SMS_INBOX = 3;
    private static final int SMS_OUTBOX = 4;
    private static final int SMS_DRAFT = 5;
    private static final int SMS_CONVERSATION = 6;
    private static final int THREADS = 7;

    private static UriMatcher uriMatcher;

    private SQLiteOpenHelper openHelper;
    private Context context;

    public static void setAuth(String auth) {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(auth, "sms", SMS);
        uriMatcher.addURI(auth, "sms/#", SMS_ID);
        uriMatcher.addURI(auth, "sms/inbox", SMS_INBOX);
        uriMatcher.addURI(auth, "sms/outbox", SMS_OUTBOX);
        uriMatcher.addURI(auth, "sms/draft", SMS_DRAFT);
        uriMatcher.addURI(auth, "sms/conversations/#", SMS_CONVERSATION);
        uriMatcher.addURI(auth, "threads", THREADS);
        // Keeps SmsTable's URIs under this authority, so the row URIs that insert returns and the
        // change notifications use it too.
        SmsTable.setAuth(auth);
    }

    public void onCreate(SQLiteOpenHelper helper, Context ctx) {
        openHelper = helper;
        context = ctx;
    }

    public String getType(Uri uri) {
        // Only sms/<id> names a single row; every other served path, threads included, is a
        // directory.
        switch (uriMatcher.match(uri)) {
            case SMS_ID:
                return "vnd.android.cursor.item/sms";
            case UriMatcher.NO_MATCH:
                return null;
            default:
                return "vnd.android.cursor.dir/sms";
        }
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = uriMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            return null;
        }
        if (match == THREADS) {
            // The recipient comes from the query parameter that
            // SmsTable.Threads.getOrCreateThreadId adds.
            return queryThread(uri.getQueryParameter("recipient"));
        }
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("sms");
        // The selection goes to query separately here, so where is called with null and adds only
        // the path filter.
        String where = where(uri, match, null);
        if (where != null) {
            qb.appendWhere(where);
        }
        Cursor cursor = qb.query(openHelper.getReadableDatabase(), projection, selection, selectionArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(context.getContentResolver(), uri);
        return cursor;
    }

    /** The thread of recipient, made on first use as the system store does. */
    private Cursor queryThread(String recipient) {
        // Writable even for a lookup, because a missing thread is inserted here.
        SQLiteDatabase db = openHelper.getWritableDatabase();
        String[] args = new String[] { recipient };
        Cursor cursor = db.query("threads", new String[] { "_id" }, "recipient_ids = ?", args, null, null, null);
        // No thread yet: close the empty cursor, insert one with the recipient and the current
        // time, then query again so the caller gets the new _id in the same one-column shape.
        if (cursor.getCount() == 0) {
            cursor.close();
            ContentValues values = new ContentValues(2);
            values.put("recipient_ids", recipient);
            values.put("date", System.currentTimeMillis());
            db.insert("threads", null, values);
            cursor = db.query("threads", new String[] { "_id" }, "recipient_ids = ?", args, null, null, null);
        }
        return cursor;
    }

    public Uri insert(Uri uri, ContentValues initialValues) {
        int match = uriMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH || match == THREADS) {
            return null;
        }
        // Copied so the type and thread_id set below do not change the caller's values.
        ContentValues values = new ContentValues(initialValues);
        if (match == SMS_INBOX) {
            // The path fixes the type whatever the caller gave: inbox 1, outbox 4, draft 3,
            // matching the filters in where.
            values.put("type", 1);
        } else if (match == SMS_OUTBOX) {
            values.put("type", 4);
        } else if (match == SMS_DRAFT) {
            values.put("type", 3);
        }
        // A missing or non-positive thread_id is replaced by the address's thread, which
        // queryThread creates on first use.
        if (!values.containsKey("thread_id") || values.getAsLong("thread_id") <= 0) {
            Cursor cursor = queryThread(values.getAsString("address"));
            cursor.moveToFirst();
            values.put("thread_id", cursor.getLong(0));
            cursor.close();
        }
        long rowId = openHelper.getWritableDatabase().insert("sms", null, values);
        if (rowId < 0) {
            return null;
        }
        // The new row's URI is built on SmsTable's sms URI, e.g. .../sms/12 for row 12, whichever
        // path the insert came in by.
        Uri result = ContentUris.withAppendedId(SmsTable.Sms.CONTENT_URI, rowId);
        notifyChange();
        return result;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH || match == THREADS) {
            throw new UnsupportedOperationException("Cannot update URI " + uri);
        }
        // Same path filter as query, joined with the caller's selection, so an update to sms/5 can
        // only touch row 5.
        int count = openHelper.getWritableDatabase().update("sms", values,
                where(uri, match, selection), selectionArgs);
        notifyChange();
        return count;
    }

    public int delete(Uri uri, String where, String[] whereArgs) {
        int match = uriMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH || match == THREADS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int count = openHelper.getWritableDatabase().delete("sms", where(uri, match, where), whereArgs);
        notifyChange();
        return count;
    }

    /** The rows an URI stands for, joined with the caller's selection. */
    private static String where(Uri uri, int match, String selection) {
        // Plain sms adds no filter of its own.
        String where = null;
        switch (match) {
            case SMS_ID:
                where = "_id=" + ContentUris.parseId(uri);
                break;
            case SMS_INBOX:
                where = "type=1";
                break;
            case SMS_OUTBOX:
                where = "type=4";
                break;
            case SMS_DRAFT:
                where = "type=3";
                break;
            case SMS_CONVERSATION:
                where = "thread_id=" + ContentUris.parseId(uri);
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(selection)) {
            return where;
        }
        // The caller's selection is wrapped in parentheses so an OR inside it cannot widen the
        // path filter: sms/42 with read=0 OR seen=0 becomes _id=42 AND (read=0 OR seen=0).
        return where == null ? selection : where + " AND (" + selection + ")";
    }

    private void notifyChange() {
        // One notification on the sms URI serves inserts, updates and deletes alike, whichever
        // path was written.
        context.getContentResolver().notifyChange(SmsTable.Sms.CONTENT_URI, null);
    }
}
