/*
 * Serves one content authority over five SQLite tables (msg_ext, rcs_groups, rcs_group_members,
 * rcs_group_message, file_share) and puts an SmsProvider in front of them when
 * SmsTable.isSystemSms() is false. Every public operation first offers the URI to that
 * SmsProvider. It falls through to its own UriMatcher only when the SmsProvider declines: null
 * from getType, query and insert, UnsupportedOperationException from update,
 * IllegalArgumentException from delete. The static setAuth call rebuilds the matcher and the
 * shared CONTENT_URI fields. After each write, notifyChange signals the affected URI plus two
 * provider-wide URIs, so cursors registered by query are refreshed.
 */
package com.huawei.rcs.message.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.ChatMemberTable;
import com.huawei.rcs.message.FileTransferTable;
import com.huawei.rcs.message.GroupChatTable;
import com.huawei.rcs.message.GroupConversation;
import com.huawei.rcs.message.GroupMessageTable;
import com.huawei.rcs.message.SmsExtTable;
import com.huawei.rcs.message.SmsTable;

/**
 * The integer codes are the values addMatcher patterns map to. Each switch below relies on them
 * staying distinct, since they select both the table and which path segment holds the key.
 */
public class MessageProvider extends ContentProvider {
    private static final int MSG_EXT = 1;
    private static final int MSG_EXT_ID = 2;
    private static final int MSG_EXT_MSG_ID = 3;
    private static final int MSG_EXT_GLOBALMSG_ID = 4;
    private static final int MSG_EXT_THREAD_ID = 5;
    private static final int CHAT_GROUP = 11;
    private static final int CHAT_GROUP_ID = 12;
    private static final int CHAT_GROUP_SCGROUP_ID = 13;
    private static final int CHAT_GROUP_THREAD_ID = 14;
    private static final int CHAT_MEMBER = 15;
    private static final int CHAT_MEMBER_ID = 16;
    private static final int CHAT_MEMBER_THREAD_ID = 17;
    private static final int CHAT_GROUP_MSG = 18;
    private static final int CHAT_GROUP_MSG_THREAD_ID = 19;
    private static final int FILE_SHARE = 21;
    private static final int FILE_SHARE_ID = 22;
    private static final int FILE_SHARE_MSG_ID = 23;
    private static final int FILE_SHARE_THREAD_ID = 24;

    /**
     * Not final: setAuth overwrites it, and every URI pattern and CONTENT_URI is built from its
     * value at the time of that call.
     */
    static String AUTHORITY = "com.huawei.rcs.messaging";

    /** contents URI */
    public static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Replaced wholesale by each setAuth call, so only the patterns for the most recent authority
     * ever match.
     */
    private static UriMatcher uriMatcher;

    private final static String TAG = "MessageProvider";

    /**
     * Obtained once in onCreate from RcsProviderHelper and handed to the SmsProvider too, so both
     * providers work on the same database.
     */
    private SQLiteOpenHelper openHelper;

    /**
     * Stays null when SmsTable.isSystemSms() is true at construction. The later checks only
     * dereference it under the same condition, so they assume isSystemSms keeps giving the same
     * answer.
     */
    SmsProvider mSmsProvider;

    // Registers the URI patterns for the default authority
    static {
        // Runs at class load, so the matcher and the table URIs exist before any instance is used.
        // A later setAuth call switches them all to another authority.
        setAuth(AUTHORITY);
    }

    public MessageProvider() {
        Log.d(TAG, "MessageProvider()");
        // The SmsProvider is built here, but its database is attached only in onCreate, once a
        // Context exists.
        if (!SmsTable.isSystemSms()) {
            mSmsProvider = new SmsProvider();
        }

    }

    /**
     * Updates AUTHORITY and CONTENT_URI, then registers fresh patterns. In these patterns "#"
     * matches only a digit segment and "*" matches any one segment. Because the fields are static,
     * this changes routing for every instance in the process, not just one.
     */
    public static void setAuth(String auth) {
        AUTHORITY = auth;

        /** contents URI */
        CONTENT_URI = Uri.parse("content://" + AUTHORITY);
        // Starts from a new matcher so patterns for a previous authority do not linger; unmatched
        // URIs give NO_MATCH (-1) and land in each switch's default branch.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "msgext", MSG_EXT);
        uriMatcher.addURI(AUTHORITY, "msgext/#", MSG_EXT_ID);
        uriMatcher.addURI(AUTHORITY, "msgext/message/#", MSG_EXT_MSG_ID);
        // The global id is the only key registered with "*", so it can contain non-digit text.
        // That is why the query, update and delete paths escape it, while digit-only keys are
        // concatenated directly.
        uriMatcher.addURI(AUTHORITY, "msgext/globalmessage/*", MSG_EXT_GLOBALMSG_ID);
        uriMatcher.addURI(AUTHORITY, "msgext/thread/#", MSG_EXT_THREAD_ID);

        uriMatcher.addURI(AUTHORITY, "chatgroup", CHAT_GROUP);
        uriMatcher.addURI(AUTHORITY, "chatgroup/#", CHAT_GROUP_ID);
        uriMatcher.addURI(AUTHORITY, "chatgroup/scgroup/#", CHAT_GROUP_SCGROUP_ID);
        uriMatcher.addURI(AUTHORITY, "chatgroup/thread/#", CHAT_GROUP_THREAD_ID);

        uriMatcher.addURI(AUTHORITY, "chatmember", CHAT_MEMBER);
        uriMatcher.addURI(AUTHORITY, "chatmember/#", CHAT_MEMBER_ID);
        uriMatcher.addURI(AUTHORITY, "chatmember/thread/#", CHAT_MEMBER_THREAD_ID);

        uriMatcher.addURI(AUTHORITY, "chatgroupmessage", CHAT_GROUP_MSG);
        uriMatcher.addURI(AUTHORITY, "chatgroupmessage/thread/#", CHAT_GROUP_MSG_THREAD_ID);
        uriMatcher.addURI(AUTHORITY, "filetransfer", FILE_SHARE);
        uriMatcher.addURI(AUTHORITY, "filetransfer/#", FILE_SHARE_ID);
        uriMatcher.addURI(AUTHORITY, "filetransfer/message/#", FILE_SHARE_MSG_ID);
        uriMatcher.addURI(AUTHORITY, "filetransfer/thread/#", FILE_SHARE_THREAD_ID);

        // The SMS routes are registered only in the mode where the SmsProvider exists, keeping
        // both on the same authority.
        if (!SmsTable.isSystemSms()) {
            setSmsAuth(auth);
        }

        // Publishes the group-message URI under the current authority. insert builds its returned
        // URI from this field, so the result always follows the latest setAuth.
        GroupMessageTable.CONTENT_URI = Uri.withAppendedPath(CONTENT_URI, "chatgroupmessage");
        GroupConversation.MESSAGE_CONTENT_URI = GroupMessageTable.CONTENT_URI;
    }

    /**
     * The parameter is not read; it forwards the static AUTHORITY, which setAuth has already set
     * to the same value before calling this.
     */
    private static void setSmsAuth(String auth) {
        SmsProvider.setAuth(AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // Must run before any query or write, since every operation reads openHelper; the
        // SmsProvider receives the same helper so both see one database.
        openHelper = RcsProviderHelper.getInstance(getContext());
        if (!SmsTable.isSystemSms()) {
            mSmsProvider.onCreate(openHelper, getContext());
        }
        return true;
    }

    /**
     * Returns a dir type for table-wide and per-thread routes and an item type for single-row
     * routes. CHAT_GROUP_THREAD_ID counts as an item, while the member, message and file thread
     * routes count as dirs.
     */
    @Override
    public String getType(Uri uri) {
        String result;
        // A non-null type from the SmsProvider wins, so its URIs never reach the local matcher.
        if (!SmsTable.isSystemSms()) {
            result = mSmsProvider.getType(uri);
            if (result != null) {
                return result;
            }
        }

        switch (uriMatcher.match(uri)) {
            case MSG_EXT:
            case MSG_EXT_THREAD_ID:
            case CHAT_GROUP:
            case CHAT_MEMBER:
            case CHAT_MEMBER_THREAD_ID:
            case CHAT_GROUP_MSG:
            case CHAT_GROUP_MSG_THREAD_ID:
            case FILE_SHARE:
            case FILE_SHARE_THREAD_ID:
                result = "vnd.android.cursor.dir/com.huawei.rcs.messaging";
                break;
            case MSG_EXT_ID:
            case MSG_EXT_MSG_ID:
            case MSG_EXT_GLOBALMSG_ID:
            case CHAT_GROUP_ID:
            case CHAT_GROUP_SCGROUP_ID:
            case CHAT_GROUP_THREAD_ID:
            case CHAT_MEMBER_ID:
            case FILE_SHARE_ID:
            case FILE_SHARE_MSG_ID:
                result = "vnd.android.cursor.item/com.huawei.rcs.messaging";
                break;
            default:
                // Unknown URIs fail here rather than returning null.
                throw new IllegalArgumentException("Unsupported URI " + uri);
        }

        return result;
    }

    /**
     * Builds the table and a fixed key filter from the URI, then lets SQLiteQueryBuilder AND it
     * with the caller's selection.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {

        Cursor result = null;
        // A null cursor from the SmsProvider means it does not own the URI, so the local tables
        // are tried next.
        if (!SmsTable.isSystemSms()) {
            result = mSmsProvider.query(uri, projection, selection, selectionArgs, sortOrder);
            if (result != null) {
                return result;

            }
        }

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case MSG_EXT:
                qb.setTables("msg_ext");
                break;
            case MSG_EXT_MSG_ID:
                qb.setTables("msg_ext");
                qb.appendWhere("msg_id" + "=");
                qb.appendWhere(uri.getPathSegments().get(2));
                break;
            case MSG_EXT_ID:
                qb.setTables("msg_ext");
                qb.appendWhere("_id=");
                // Single-row routes have the id as the second segment: msgext/7 gives [msgext, 7],
                // so get(1) yields _id=7.
                qb.appendWhere(uri.getPathSegments().get(1));
                break;
            case MSG_EXT_GLOBALMSG_ID:
                qb.setTables("msg_ext");
                qb.appendWhere("global_id" + "=");
                // Quotes the text segment as an SQL literal, because "*" routes accept any
                // characters, unlike the digit-only "#" routes.
                qb.appendWhereEscapeString(uri.getPathSegments().get(2));
                break;
            case MSG_EXT_THREAD_ID:
                qb.setTables("msg_ext");
                qb.appendWhere("thread_id" + "=");
                qb.appendWhere(uri.getPathSegments().get(2));
                break;
            case CHAT_GROUP:
                qb.setTables("rcs_groups");
                break;
            case CHAT_GROUP_ID:
                qb.setTables("rcs_groups");
                qb.appendWhere("_id" + "=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;
            case CHAT_GROUP_SCGROUP_ID:
                qb.setTables("rcs_groups");
                qb.appendWhere("sc_group_id" + "=");
                qb.appendWhere(uri.getPathSegments().get(2));
                break;
            case CHAT_GROUP_THREAD_ID:
                qb.setTables("rcs_groups");
                qb.appendWhere("thread_id" + "=");
                qb.appendWhere(uri.getPathSegments().get(2));
                break;
            case CHAT_MEMBER:
                qb.setTables("rcs_group_members");
                break;
            case CHAT_MEMBER_ID:
                qb.setTables("rcs_group_members");
                qb.appendWhere("_id" + "=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;
            case CHAT_MEMBER_THREAD_ID:
                qb.setTables("rcs_group_members");
                qb.appendWhere("thread_id" + "=");
                qb.appendWhere(uri.getPathSegments().get(2));
                break;
            case CHAT_GROUP_MSG:
                qb.setTables("rcs_group_message");
                break;
            case CHAT_GROUP_MSG_THREAD_ID:
                qb.setTables("rcs_group_message");
                qb.appendWhere("thread_id" + "=");
                qb.appendWhere(uri.getPathSegments().get(2));
                break;
            case FILE_SHARE:
                qb.setTables("file_share");
                break;
            case FILE_SHARE_ID:
                qb.setTables("file_share");
                qb.appendWhere("_id" + "=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;
            case FILE_SHARE_THREAD_ID:
                qb.setTables("file_share");
                qb.appendWhere("thread_id" + "=");
                qb.appendWhere(uri.getPathSegments().get(2));
                break;
            case FILE_SHARE_MSG_ID:
                qb.setTables("file_share");
                qb.appendWhere("msg_id" + "=");
                qb.appendWhere(uri.getPathSegments().get(2));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Only read access is needed; the builder's WHERE pieces and the caller's selection are
        // combined inside qb.query.
        SQLiteDatabase db = openHelper.getReadableDatabase();
        result = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Registers the cursor for change notifications on the request URI, so the notifyChange
        // calls in update, insert and delete let observers of that URI requery.
        result.setNotificationUri(getContext().getContentResolver(), uri);
        return result;

    }

    /**
     * Caller selection is applied only to the table-wide routes. Keyed routes replace it with
     * their own key clause and null arguments, so any selection passed with a keyed URI is
     * ignored.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        int count = 0;
        // The SmsProvider signals that it does not own the URI by throwing
        // UnsupportedOperationException. Any count it returns, even zero, ends the call here.
        if (!SmsTable.isSystemSms()) {
            try {
                count = mSmsProvider.update(uri, values, selection, selectionArgs);
                return count;
            } catch (UnsupportedOperationException e) {
                LogApi.d(TAG, "msg_update sms not match" + ",go on msg" + ",uri:" + uri
                        + ", error:" + e.getMessage());
            }

        }
        // A writable handle is opened before matching, so an unknown URI still opens it before the
        // default branch throws.
        SQLiteDatabase sqliteDB = openHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case MSG_EXT:
                count = sqliteDB.update("msg_ext", values, selection, selectionArgs);
                break;
            case MSG_EXT_MSG_ID:
                // The same segment positions as query: thread, message and sc_group keys come from
                // get(2), row ids from get(1).
                count = sqliteDB.update("msg_ext", values,
                        "msg_id" + "=" + uri.getPathSegments().get(2), null);
                break;
            case MSG_EXT_ID:
                count = sqliteDB.update("msg_ext", values,
                        "_id" + "=" + uri.getPathSegments().get(1), null);
                break;
            // The only keyed update that escapes its segment, because the global id route matches
            // arbitrary text.
            case MSG_EXT_GLOBALMSG_ID:
                count = sqliteDB.update("msg_ext", values,
                        "global_id" + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)),
                        null);
                break;
            case MSG_EXT_THREAD_ID:
                count = sqliteDB.update("msg_ext", values,
                        "thread_id" + "=" + uri.getPathSegments().get(2), null);
                break;
            case CHAT_GROUP:
                count = sqliteDB.update("rcs_groups", values, selection, selectionArgs);
                break;
            case CHAT_GROUP_ID:
                count = sqliteDB.update("rcs_groups", values,
                        "_id" + "=" + uri.getPathSegments().get(1), null);
                break;
            case CHAT_GROUP_SCGROUP_ID:
                count = sqliteDB.update("rcs_groups", values,
                        "sc_group_id" + "=" + uri.getPathSegments().get(2), null);
                break;
            case CHAT_GROUP_THREAD_ID:
                count = sqliteDB.update("rcs_groups", values,
                        "thread_id" + "=" + uri.getPathSegments().get(2), null);
                break;
            case CHAT_MEMBER:
                count = sqliteDB.update("rcs_group_members", values, selection, selectionArgs);
                break;
            case CHAT_MEMBER_ID:
                count = sqliteDB.update("rcs_group_members", values,
                        "_id" + "=" + uri.getPathSegments().get(1), null);
                break;
            case CHAT_MEMBER_THREAD_ID:
                count = sqliteDB.update("rcs_group_members", values,
                        "thread_id" + "=" + uri.getPathSegments().get(2), null);
                break;
            case CHAT_GROUP_MSG:
                count = sqliteDB.update("rcs_group_message", values, selection, selectionArgs);
                break;
            case CHAT_GROUP_MSG_THREAD_ID:
                count = sqliteDB.update("rcs_group_message", values,
                        "thread_id" + "=" + uri.getPathSegments().get(2), null);
                break;
            case FILE_SHARE:
                count = sqliteDB.update("file_share", values, selection, selectionArgs);
                break;
            case FILE_SHARE_ID:
                count = sqliteDB.update("file_share", values,
                        "_id" + "=" + uri.getPathSegments().get(1), null);
                break;
            case FILE_SHARE_MSG_ID:
                count = sqliteDB.update("file_share", values,
                        "msg_id" + "=" + uri.getPathSegments().get(2), null);
                break;
            case FILE_SHARE_THREAD_ID:
                count = sqliteDB.update("file_share", values,
                        "thread_id" + "=" + uri.getPathSegments().get(2), null);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URI " + uri);
        }
        // Notifies even when count is zero, so observers may be woken without any row changing.
        notifyChange(uri);
        return count;
    }

    /**
     * Any route within a table family inserts into that family's table; the path key is not used
     * and values are stored as given.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result = null;
        // A non-null URI from the SmsProvider means it handled the insert; null hands the row to
        // the local tables.
        if (!SmsTable.isSystemSms()) {
            result = mSmsProvider.insert(uri, values);
            if (result != null) {
                return result;
            }
        }

        SQLiteDatabase sqliteDB = openHelper.getWritableDatabase();
        long rowID;
        // The returned URI is built on each table class's CONTENT_URI, not on the request URI. For
        // example, a new file_share row with id 12 yields FileTransferTable.CONTENT_URI with "/12"
        // appended.
        switch (uriMatcher.match(uri)) {
            case MSG_EXT:
            case MSG_EXT_ID:
            case MSG_EXT_MSG_ID:
            case MSG_EXT_GLOBALMSG_ID:
            case MSG_EXT_THREAD_ID:
                // SQLiteDatabase.insert returns -1 when the row cannot be written; that value is
                // appended to the URI unchanged.
                rowID = sqliteDB.insert("msg_ext", null, values);
                result = ContentUris.withAppendedId(SmsExtTable.CONTENT_URI, rowID);
                break;
            case CHAT_GROUP:
            case CHAT_GROUP_ID:
            case CHAT_GROUP_SCGROUP_ID:
            case CHAT_GROUP_THREAD_ID:
                rowID = sqliteDB.insert("rcs_groups", null, values);
                result = ContentUris.withAppendedId(GroupChatTable.CONTENT_URI, rowID);
                break;
            case CHAT_MEMBER:
            case CHAT_MEMBER_ID:
            case CHAT_MEMBER_THREAD_ID:
                rowID = sqliteDB.insert("rcs_group_members", null, values);
                result = ContentUris.withAppendedId(ChatMemberTable.CONTENT_URI, rowID);
                break;
            case CHAT_GROUP_MSG:
            case CHAT_GROUP_MSG_THREAD_ID:
                rowID = sqliteDB.insert("rcs_group_message", null, values);
                result = ContentUris.withAppendedId(GroupMessageTable.CONTENT_URI, rowID);
                break;
            case FILE_SHARE:
            case FILE_SHARE_ID:
            case FILE_SHARE_MSG_ID:
            case FILE_SHARE_THREAD_ID:
                rowID = sqliteDB.insert("file_share", null, values);
                result = ContentUris.withAppendedId(FileTransferTable.CONTENT_URI, rowID);
                break;
            default:
                throw new SQLException("Failed to insert row into " + uri);
        }

        // Notifies the new row's URI rather than the request URI, followed by the two
        // provider-wide URIs.
        notifyChange(result);
        return result;
    }

    /**
     * Keyed routes AND the path key with the caller's where clause, and pass whereArgs through so
     * "?" placeholders in that clause still bind.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count = 0;
        // The SmsProvider declines a delete by throwing IllegalArgumentException, a different
        // signal from update's UnsupportedOperationException.
        if (!SmsTable.isSystemSms()) {
            try {
                count = mSmsProvider.delete(uri, where, whereArgs);
                return count;
            } catch (IllegalArgumentException e) {
                LogApi.d(TAG, "delete sms not match" + ",go on msg" + ",uri:" + uri
                        + ", error:" + e.getMessage());
            }
        }

        SQLiteDatabase sqliteDB = openHelper.getWritableDatabase();

        switch (uriMatcher.match(uri)) {
            case MSG_EXT:
                count = sqliteDB.delete("msg_ext", where, whereArgs);
                break;
            case MSG_EXT_ID:
                // The caller's clause is wrapped in parentheses so its OR terms cannot widen the
                // key filter. For example, "read=1 OR seen=1" on msgext/7 becomes "_id=7 AND
                // (read=1 OR seen=1)". An empty or null clause adds nothing.
                count = sqliteDB.delete("msg_ext",
                        "_id" + "=" + uri.getPathSegments().get(1)
                                + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                        whereArgs);
                break;
            case MSG_EXT_MSG_ID:
                count = sqliteDB
                        .delete("msg_ext",
                                "msg_id" + "=" + uri.getPathSegments().get(2)
                                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                                whereArgs);
                break;

            case MSG_EXT_GLOBALMSG_ID:
                // The global id is escaped here as in query and update, then joined with the
                // caller's clause in the same way as the numeric keys.
                count = sqliteDB
                        .delete("msg_ext",
                                "global_id" + "=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2))
                                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                                whereArgs);
                break;

            case MSG_EXT_THREAD_ID:
                count = sqliteDB.delete("msg_ext",
                        "thread_id" + "=" + uri.getPathSegments().get(2)
                                + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                        whereArgs);
                break;
            case CHAT_GROUP:
                count = sqliteDB.delete("rcs_groups", where, whereArgs);
                break;
            case CHAT_GROUP_ID:
                count = sqliteDB.delete("rcs_groups",
                        "_id" + "=" + uri.getPathSegments().get(1)
                                + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                        whereArgs);
                break;
            case CHAT_GROUP_SCGROUP_ID:
                count = sqliteDB.delete("rcs_groups",
                        "sc_group_id" + "=" + uri.getPathSegments().get(2)
                                + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                        whereArgs);
                break;
            case CHAT_GROUP_THREAD_ID:
                count = sqliteDB.delete("rcs_groups",
                        "thread_id" + "=" + uri.getPathSegments().get(2)
                                + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                        whereArgs);
                break;
            case CHAT_MEMBER:
                count = sqliteDB.delete("rcs_group_members", where, whereArgs);
                break;
            case CHAT_MEMBER_ID:
                count = sqliteDB.delete("rcs_group_members",
                        "_id" + "=" + uri.getPathSegments().get(1)
                                + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                        whereArgs);
                break;
            case CHAT_MEMBER_THREAD_ID:
                count = sqliteDB.delete("rcs_group_members",
                        "thread_id" + "=" + uri.getPathSegments().get(2)
                                + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                        whereArgs);
                break;
            case CHAT_GROUP_MSG:
                count = sqliteDB.delete("rcs_group_message", where, whereArgs);
                break;
            case CHAT_GROUP_MSG_THREAD_ID:
                count = sqliteDB.delete("rcs_group_message",
                        "thread_id" + "=" + uri.getPathSegments().get(2)
                                + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                        whereArgs);
                break;
            case FILE_SHARE:
                count = sqliteDB.delete("file_share", where, whereArgs);
                break;
            case FILE_SHARE_ID:
                count = sqliteDB.delete("file_share",
                        "_id" + "=" + uri.getPathSegments().get(1)
                                + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                        whereArgs);
                break;
            case FILE_SHARE_MSG_ID:
                count = sqliteDB.delete("file_share",
                        "msg_id" + "=" + uri.getPathSegments().get(2)
                                + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                        whereArgs);
                break;
            case FILE_SHARE_THREAD_ID:
                count = sqliteDB.delete("file_share",
                        "thread_id" + "=" + uri.getPathSegments().get(2)
                                + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                        whereArgs);
                break;
            default:
                // Unknown URIs raise SQLException here, as in insert, whereas query and getType
                // use IllegalArgumentException and update uses UnsupportedOperationException.
                throw new SQLException("Failed to delete row " + uri);
        }

        // Reached only after a matched route, so a failed match never triggers notifications.
        notifyChange(uri);
        return count;
    }

    /**
     * Sends three notifications so observers of one row, of this authority's root and of
     * JoynMessageProvider's root all hear about the change. A root observer registered with
     * descendants also sees the first notification.
     */
    private void notifyChange(Uri uri) {
        ContentResolver cr = getContext().getContentResolver();
        cr.notifyChange(uri, null);
        cr.notifyChange(CONTENT_URI, null);
        // Ties writes here to observers of JoynMessageProvider.CONTENT_URI, whatever authority
        // that provider uses.
        cr.notifyChange(JoynMessageProvider.CONTENT_URI, null);

    }

}
