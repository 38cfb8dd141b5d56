/*
 * Exposes the CABContact table through a content provider whose database comes from a
 * PrivateHelper injected with setHelper rather than opened in onCreate. Every operation ignores
 * the uri path and acts on that one table, passing selection, values and sort order straight to
 * SQLiteDatabase.
 */
package com.huawei.rcs.nab;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.huawei.rcs.provider.PrivateHelper;

public class CABContactProvider extends ContentProvider{
	static String AUTHORITY = "com.huawei.rcs.CABcontact";
    static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/CABContact");
	private static final String TBL_CABCONTACT_NAME = "CABContact";
	private static PrivateHelper helper = null;

	/**
	 * Changes the authority and rebuilds CONTENT_URI from it, so the two static fields stay
	 * consistent for later readers.
	 */
	public static void setAuth(final String authority) {
		AUTHORITY = authority;
		CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/CABContact");
	}
	public static void setHelper(final PrivateHelper helper) {
		CABContactProvider.helper = helper;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		// setHelper must have run before any delete, insert, query or update, since each of them
		// dereferences helper.
		final SQLiteDatabase db = helper.getWritableDatabase();
		return db.delete(TBL_CABCONTACT_NAME, selection, selectionArgs);
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		final SQLiteDatabase db = helper.getWritableDatabase();
		// SQLiteDatabase.insert returns -1 on failure, which gives a uri ending in -1; on success
		// the row id is appended to the passed uri, so id 7 gives .../CABContact/7.
		final long id = db.insert(TBL_CABCONTACT_NAME, null, values);
		return Uri.withAppendedPath(uri, id + "");
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection,
			final String[] selectionArgs, final String sortOrder) {
		// Each caller owns the cursor it is given and closes it when done.
		final SQLiteDatabase db = helper.getReadableDatabase();
		return db.query(TBL_CABCONTACT_NAME, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
		final SQLiteDatabase db = helper.getWritableDatabase();
		return db.update(TBL_CABCONTACT_NAME, values, selection, selectionArgs);
	}

	@Override
	public String getType(final Uri uri) {
		return null;
	}

}
