/*
 * Routes read-only queries from other apps to one of three tables, all read through the shared
 * PrivateHelper. Setup happens through static setters. setHelper must run before the first query,
 * because query uses the helper directly. setAuth rebuilds the matcher, which starts from
 * ContactConsts.AUTHORITY, so URIs under the old authority stop matching. query first maps the URI
 * to a table, then turns away any selection, sort order or projected column that
 * JoynMessageProvider.hasSubquery flags, and only then reads the database.
 */
package com.huawei.rcs.contact;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.message.provider.JoynMessageProvider;
import com.huawei.rcs.provider.PrivateHelper;

/**
 * Read-only view of the Presence, Capability and MyInfo tables for other apps, under the paths of
 * ContactConsts ("presence", "capability", "myinfo"). It shares CapabilityProvider's database.
 */
public class ContactProvider extends ContentProvider {
	private static final int PRESENCE = 1;
	private static final int CAPABILITY = 2;
	private static final int MYINFO = 3;
	/**
	 * Static, so every instance of the provider shares it. It stays null until setHelper is
	 * called.
	 */
	private static PrivateHelper helper = null;
	private static UriMatcher uriMatcher = buildMatcher(ContactConsts.AUTHORITY);

	private static UriMatcher buildMatcher(String auth) {
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(auth, ContactConsts.Presence.PATH_PRESENCE, PRESENCE);
		matcher.addURI(auth, ContactConsts.Capability.PATH_CAPABILITY, CAPABILITY);
		matcher.addURI(auth, ContactConsts.MyInfo.PATH_MYINFO, MYINFO);
		return matcher;
	}

	public static void setAuth(String auth) {
		uriMatcher = buildMatcher(auth);
	}

	public static void setHelper(PrivateHelper helper) {
		ContactProvider.helper = helper;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		String table;
		// Only the three exact paths match. A URI with an appended id, or with any other path,
		// ends in IllegalArgumentException.
		switch (uriMatcher.match(uri)) {
		case PRESENCE:
			table = CapabilityProvider.TABLE_PRESENCE;
			break;
		case CAPABILITY:
			table = CapabilityProvider.TABLE_Capability;
			break;
		case MYINFO:
			table = CapabilityProvider.TABLE_MYINFO;
			break;
		default:
			throw new IllegalArgumentException("query unknown URI " + uri);
		}
		// Returning null instead of a cursor is how this provider refuses a request, so callers
		// must handle a null result.
		if (JoynMessageProvider.hasSubquery(selection) || JoynMessageProvider.hasSubquery(sortOrder)) {
			return null;
		}
		if (projection != null) {
			for (String column : projection) {
				if (JoynMessageProvider.hasSubquery(column)) {
					return null;
				}
			}
		}
		// No group-by or having clause is passed. A null projection returns all columns, as
		// SQLiteDatabase.query does.
		return helper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null,
				sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Writes are ignored: insert returns null and delete and update report zero rows, so
		// callers get no error.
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
