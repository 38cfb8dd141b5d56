/*
 * Opens the public group database as a process-wide singleton and defines its schema: the group
 * table is written inline, and the member mapping table comes from PubGroupMappingTable's SQL
 * constants.
 */
package com.huawei.rcs.pubgroup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PubGroupDatabaseHelper extends SQLiteOpenHelper{
	
	protected static final int PUBGROUP_DATABASE_VERSION = 1;
	private static PubGroupDatabaseHelper instance = null;

	/**
	 * The database name only counts on the first call; later calls return that same helper
	 * whatever name they pass, until cleanInstance clears it.
	 */
	protected static synchronized PubGroupDatabaseHelper getInstance(Context context, String databaseName) {
		if (instance == null) {
			instance = new PubGroupDatabaseHelper(context, databaseName);
		}
		return instance;
	}
	
	private PubGroupDatabaseHelper(Context context, String databaseName) {
		super(context, databaseName, null, PUBGROUP_DATABASE_VERSION);
	}

	public static void cleanInstance() {
		instance = null;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE PubGroupTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, GroupUri TEXT, GroupUrl TEXT, GroupName TEXT,  GroupNumber TEXT,  Description TEXT,  Bulletin TEXT,  Administrator TEXT,  EstablishDate TEXT,  PermitType INTEGER,  Etag TEXT); ");
		db.execSQL(PubGroupMappingTable.SQL_CREATE_PUB_GROUP_MAPPING_TABLE);
	}
	
	private void dropAll(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS PubGroupTable");
		db.execSQL(PubGroupMappingTable.SQL_DROP_PUB_GROUP_MAPPING_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops both tables and recreates them empty, so stored groups and members are
		// lost rather than migrated.
		dropAll(db);
		onCreate(db);
	}
}
