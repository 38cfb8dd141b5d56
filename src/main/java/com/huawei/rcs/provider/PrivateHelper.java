/*
 * Owns a SQLite database of five tables (FavouriteContact, Capability, Presence, MyInfo and
 * CABContact) shared through a lazily created singleton. onCreate builds them at the current
 * schema; onUpgrade either drops and rebuilds them or adds the columns that later versions
 * introduced, backfilling only_number from sip_number when it starts at version 3.
 */
package com.huawei.rcs.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;

public class PrivateHelper extends SQLiteOpenHelper {

	private static PrivateHelper instance = null;
	/**
	 * Raising this requires a matching upgrade step in every case of onUpgrade and the new columns
	 * in the CREATE statements.
	 */
	private static final int DATABASE_VERSION = 6;

	private static final String CREATE_FAVOURITE_CONTACT_TBL = "CREATE TABLE FavouriteContact ( _id INTEGER PRIMARY KEY AUTOINCREMENT, ContactId INTEGER); ";

	private static final String CREATE_CAPABILITY_TBL = "CREATE TABLE Capability ( _id INTEGER PRIMARY KEY AUTOINCREMENT, only_number TEXT, sip_number TEXT, iActiveStatus INTEGER, iRCSType INTEGER, iLastCheckTime LONG, bIsSuptIm INTEGER, bIsSuptFt INTEGER, bIsSuptIs INTEGER, bIsSuptVs INTEGER, bIsSuptSp INTEGER, bIsSuptDp INTEGER, bIsSuptMt INTEGER, bIsSuptCs INTEGER, bIsSuptAc INTEGER, bIsSuptVc INTEGER, bIsSuptSms INTEGER, bIsSuptLs INTEGER, bIsSuptNab INTEGER, bIsSuptPs INTEGER, bIsSuptFTvHTTP INTEGER); ";

	private static final String CREATE_PRESENCE_TBL = "CREATE TABLE Presence ( _id INTEGER PRIMARY KEY AUTOINCREMENT, only_number TEXT, sip_number TEXT, relation INTEGER, userType INTEGER, sGroup TEXT, ideviceType INTEGER, autoDiscoveryFlag INTEGER, iconPath TEXT,  iconEtag TEXT,  iconMD5 TEXT,  HDIconPath TEXT,  HDIconEtag TEXT,  nickName TEXT,  noteName TEXT,  homePage TEXT,  socialNetwork TEXT,  note TEXT,  bRead INTEGER); ";

	private static final String CREATE_MYINFO_TBL = "CREATE TABLE MyInfo ( _id INTEGER PRIMARY KEY AUTOINCREMENT, sip_number TEXT, iconPath TEXT,  iconEtag TEXT,  HDIconPath TEXT,  HDIconEtag TEXT,  nickName TEXT,  homePage TEXT,  socialNetwork TEXT,  note TEXT,  status INTEGER); ";

	/**
	 * The table name must match the one CABContactProvider reads and writes.
	 */
	private static final String CREATE_CAB_TBL = "CREATE TABLE CABContact ( _id INTEGER PRIMARY KEY AUTOINCREMENT, version INTEGER, name TEXT, contact_id LONG,raw_contact_id LONG,phones TEXT); ";

	@Override
	public void onCreate(final SQLiteDatabase db) {
		db.execSQL(CREATE_FAVOURITE_CONTACT_TBL);
		db.execSQL(CREATE_CAPABILITY_TBL);
		db.execSQL(CREATE_PRESENCE_TBL);
		db.execSQL(CREATE_MYINFO_TBL);
		db.execSQL(CREATE_CAB_TBL);
	}

	/**
	 * IF EXISTS keeps a drop from failing when a table was never created.
	 */
	private void dropAll(final SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS FavouriteContact");
		db.execSQL("DROP TABLE IF EXISTS Capability");
		db.execSQL("DROP TABLE IF EXISTS Presence");
		db.execSQL("DROP TABLE IF EXISTS MyInfo");
		db.execSQL("DROP TABLE IF EXISTS CABContact");
	}

	/**
	 * Adds only_number to Capability and Presence, then sets it for each row from getOnlyUri of
	 * its sip_number; iCount totals the rows read from both tables.
	 */
	private void upgradeFromVersion3(final SQLiteDatabase db) {
		db.execSQL("Alter TABLE Capability add only_number TEXT");
		db.execSQL("Alter TABLE Presence add only_number TEXT");

		int iCount = 0;

		final long begin = System.currentTimeMillis();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select sip_number from Capability", null);
			// An empty table makes moveToFirst false, so the loop is skipped.
			if ((null != cursor) && cursor.moveToFirst()) {
				final int columnIndex = cursor.getColumnIndex("sip_number");
				do {
					String strNumber = null;
					strNumber = cursor.getString(columnIndex);
					// Each update matches by sip_number, so duplicate numbers are rewritten once
					// per occurrence with the same value.
					db.execSQL("update Capability set only_number = ? where sip_number = ?",
					        new Object[] { SysApi.PhoneUtils.getOnlyUri(strNumber), strNumber });
					++iCount;
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		cursor = null;
		try {
			cursor = db.rawQuery("select sip_number from Presence", null);
			if ((null != cursor) && cursor.moveToFirst()) {
				final int columnIndex = cursor.getColumnIndex("sip_number");
				do {
					String strNumber = null;
					strNumber = cursor.getString(columnIndex);
					db.execSQL("update Presence set only_number = ? where sip_number = ?",
					        new Object[] { SysApi.PhoneUtils.getOnlyUri(strNumber), strNumber });
					++iCount;
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		final long end = System.currentTimeMillis();
		LogApi.d("db", "upgradeFromVersion3 spent: " + (end - begin) + ", iCount = " + iCount);
	}

	private void upgradeFromVersion4(final SQLiteDatabase db) {
		// The default of 0 gives existing rows a defined value for the new column.
		db.execSQL("Alter TABLE Capability add bIsSuptFTvHTTP INTEGER default 0");
		LogApi.d("db", "upgradeFromVersion4 finish.");
	}

	private void upgradeFromVersion5(final SQLiteDatabase db) {
		db.execSQL("Alter TABLE Presence add noteName TEXT");
		LogApi.d("db", "upgradeFromVersion5 finish.");
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// Each case runs every step from its version up to DATABASE_VERSION; only 1 and 2 share
		// code. Versions 1 and 2 are rebuilt, losing their data, and an unlisted old version
		// changes nothing.
		switch (oldVersion) {
		case 1:
		case 2:
			dropAll(db);
			onCreate(db);
			break;
		// The columns added by these steps already appear in the CREATE statements, so an upgraded
		// database ends with the same columns as a new one; version 4, for example, gains
		// bIsSuptFTvHTTP and then noteName.
		case 3:
			upgradeFromVersion3(db);
			upgradeFromVersion4(db);
			upgradeFromVersion5(db);
			break;
		case 4:
			upgradeFromVersion4(db);
			upgradeFromVersion5(db);
			break;
		case 5:
			upgradeFromVersion5(db);
			break;
		}
	}

	/**
	 * Creation is lazy and synchronized; name is used only on the first call, and later calls
	 * return the existing helper whatever name they pass.
	 */
	public static synchronized PrivateHelper getInstance(final Context ctx, final String name) {
		if (instance == null) {
			instance = new PrivateHelper(ctx, name);
		}

		return instance;
	}

	/**
	 * Drops the cached reference without closing it, so the next getInstance builds a fresh
	 * helper.
	 */
	public static void clearInstance() {
		instance = null;
	}

	private PrivateHelper(final Context ctx, final String name) {
		// No cursor factory is given; SQLiteOpenHelper compares the stored version with
		// DATABASE_VERSION on first open to choose onCreate or onUpgrade.
		super(ctx, name, null, DATABASE_VERSION);
	}
}
