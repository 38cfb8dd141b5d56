/*
 * Serves read-only queries over the message tables to other applications. setAuth builds a
 * UriMatcher in which each path gets two codes, 2i for the whole table and 2i+1 for one thread id,
 * so query finds the table by halving the code. Selections, sort orders and projection columns
 * that contain a subquery are refused with null, and writes change nothing.
 */
package com.huawei.rcs.message.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.huawei.rcs.message.SmsTable;

import java.util.regex.Pattern;

/**
 * Read-only view of the message store for other applications, under the URIs of MessageConsts:
 * chats, files, group conversations, group messages and group members; "/#" narrows to one
 * conversation (thread id).
 */
public class JoynMessageProvider extends ContentProvider {
    static String AUTHORITY = "com.huawei.rcs.joynmessaging";

    public static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    private static final String[] PATHS = { "chat", "thread", "file", "group_conversation",
            "group_all_message", "group_all_member" };
    private static final String[] TABLES = { "sms", "sms", "file_share", "rcs_groups",
            "rcs_group_message", "rcs_group_members" };

    private static final Pattern SUBQUERY = Pattern.compile("\\bselect\\b", Pattern.CASE_INSENSITIVE);
    // Quoted strings and names, and comments, which SQLite does not run as SQL.
    private static final Pattern QUOTED = Pattern.compile("(?s)'[^']*'|\"[^\"]*\"|`[^`]*`|\\[[^\\]]*\\]|--[^\\n]*|/\\*.*?\\*/");

    private static UriMatcher uriMatcher;

    public static boolean hasSubquery(String sql) {
        // Quoted text and comments are blanked first, so name = 'select' passes while _id IN
        // (SELECT _id FROM sms) gives true; null gives false.
        return sql != null && SUBQUERY.matcher(QUOTED.matcher(sql).replaceAll(" ")).find();
    }

    static {
        // Builds the matcher at class load, so query never finds uriMatcher null.
        setAuth(AUTHORITY);
    }

    public static void setAuth(String auth) {
        // Calling again replaces the matcher, after which URIs under the old authority no longer
        // match.
        AUTHORITY = auth;
        CONTENT_URI = Uri.parse("content://" + AUTHORITY);
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        for (int i = 0; i < PATHS.length; i++) {
            // Example: file/5 gets code 5, so query reads TABLES[2], file_share, limited to
            // thread_id=5.
            uriMatcher.addURI(AUTHORITY, PATHS[i], i * 2);
            uriMatcher.addURI(AUTHORITY, PATHS[i] + "/#", i * 2 + 1);
        }
    }

    public static String getAuth() {
        return AUTHORITY;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = uriMatcher.match(uri);
        // Codes 0 to 3 are chat and thread, which read the sms table; they give null while the
        // system SMS store is in use.
        if (match == UriMatcher.NO_MATCH || (match < 4 && SmsTable.isSystemSms())) {
            return null;
        }
        if (hasSubquery(selection) || hasSubquery(sortOrder)) {
            return null;
        }
        if (projection != null) {
            for (String column : projection) {
                if (hasSubquery(column)) {
                    return null;
                }
            }
        }
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLES[match / 2]);
        if (match % 2 == 1) {
            // UriMatcher's # accepts only digits, so parseLong succeeds and the number goes into
            // the clause as a plain literal.
            qb.appendWhere("thread_id=" + Long.parseLong(uri.getLastPathSegment()));
        }
        Cursor cursor = qb.query(RcsProviderHelper.getInstance(getContext()).getReadableDatabase(),
                projection, selection, selectionArgs, null, null, sortOrder);
        // Observers are registered on the root URI whichever path was queried.
        cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every matched URI, one-thread or whole-table, reports the same directory type.
        return uriMatcher.match(uri) == UriMatcher.NO_MATCH ? null
                : "vnd.android.cursor.dir/com.huawei.rcs.messaging";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are not served: insert gives null, and delete and update report zero rows.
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
}
