package com.huawei.rcs.eab;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton over the "EabGroupTable" SQLite table. Most lookups go by GroupName, and the schema
 * does not make GroupName unique. Name lookups read the first matching row, and name-based updates
 * and deletes touch every row with that name.
 */
public class EabGroupTable {

	// /< EAB Group Table: designate the table name is
	// "EabGroupTable"
	protected static final String EAB_GROUP_TABLE = "EabGroupTable";

	// /< SQL command of creating group table
	protected static final String EAB_SQL_CREATE_GROUP_TABLE = "CREATE TABLE "
			+ EAB_GROUP_TABLE
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT"
			+ ", GroupUri TEXT"
			+ ", GroupName TEXT" + ", MemberCount INTEGER" + "); ";

	// /< SQL command of deleting group table
	protected static final String EAB_SQL_DROP_GROUP_TABLE = "DROP TABLE IF EXISTS "
			+ EAB_GROUP_TABLE;

	// /< Instance for EabGroupTable
	private static EabGroupTable instance = null;

	// /< Handle of database helper
	private static EabDatabaseHelper helper = null;

	/**
	 * Method: createInstance Description: create an object of type
	 * EabGroupTable
	 */
	protected static synchronized void createInstance(EabDatabaseHelper helper) {
		// Only the first call builds the instance. Later calls ignore their helper argument, so
		// use setHelper to switch databases.
		if (instance == null) {
			instance = new EabGroupTable(helper);
		}
	}

	/**
	 * Method: getInstance Description: get instance for EabGroupTable
	 */
	protected static EabGroupTable getInstance() {
		// Returns null until createInstance has run. EabManager calls methods on the result
		// directly, so createInstance must come first.
		return instance;
	}

	/*
	 * Constructor for EabGroupTable
	 */
	private EabGroupTable(EabDatabaseHelper helper) {
		// helper is a static field, so this assignment and setHelper replace the helper for every
		// use of the class.
		this.helper = helper;
	}

	/**
	 * Method: setHelper Description: set helper to an input values
	 * 
	 * @param helper
	 *            the database helper
	 */
	protected void setHelper(EabDatabaseHelper helper) {
		this.helper = helper;
	}

	/**
	 * Method: insert Description: insert a record. Related Database Table:
	 * Table "EabGroupTable"
	 * 
	 * @param value
	 *            insertion key-value pair
	 */
	protected void insert(ContentValues value) {

		SQLiteDatabase database = helper.getWritableDatabase();
		database.insert(EAB_GROUP_TABLE, null, value);
	}

	/**
	 * Method: delete Description: delete records. Related Database Table:
	 * Table "EabGroupTable"
	 * 
	 * @param where
	 *            constraint condition
	 * @param whereArgs
	 *            condition argument
	 */
	protected void delete(String where, String[] whereArgs) {

		SQLiteDatabase database = helper.getWritableDatabase();
		database.delete(EAB_GROUP_TABLE, where, whereArgs);
	}

	/**
	 * Method: update Description: update records. Related Database Table:
	 * Table "EabGroupTable"
	 * 
	 * @param value
	 *            update key-value pair
	 * @param where
	 *            constraint condition
	 * @param whereArgs
	 *            condition argument
	 */
	protected void update(ContentValues value, String where, String[] whereArgs) {

		SQLiteDatabase database = helper.getWritableDatabase();
		database.update(EAB_GROUP_TABLE, value, where, whereArgs);
	}

	/**
	 * Method: query Description: query records. Related Database Table:
	 * Table "EabGroupTable"
	 * 
	 * @param projection
	 *            return projection
	 * @param where
	 *            constraint condition
	 * @param whereArgs
	 *            condition argument
	 * @param order
	 *            order
	 */
	protected Cursor query(String[] projection, String where,
			String[] whereArgs, String order) {

		// Reads also open the writable database, so queries and writes share one handle.
		SQLiteDatabase database = helper.getWritableDatabase();
		return database.query(EAB_GROUP_TABLE, projection, where,
				whereArgs, null, null, order);
	}

	/**
	 * Method: rawQuery Description: run a raw sql query. Related Database
	 * Table: Table "EabGroupTable"
	 * 
	 * @param sql
	 *            sql command
	 */
	protected Cursor rawQuery(String sql) {

		SQLiteDatabase database = helper.getWritableDatabase();
		return database.rawQuery(sql, null);
	}

	/**
	 * Method: deleteAll Description: delete all the records in this Table
	 * "EabGroupTable" Related Database Table: Table "EabGroupTable"
	 */
	protected void deleteAll() {
		SQLiteDatabase database = helper.getWritableDatabase();
		database.delete(EAB_GROUP_TABLE, null, null);
	}

	/**
	 * Function name: getGroupList
	 * 
	 * @return a list of EabGroup objects.
	 */
	protected List<EabGroup> getGroupList() {
		// /< Set an new list of EabGroup objects.
		List<EabGroup> list = null;

		// /< Get a list of group
		Cursor cursor = rawQuery("SELECT _id,GroupUri,GroupName FROM "
				+ EAB_GROUP_TABLE);

		// The list is null only when no cursor comes back; an empty table gives an empty list.
		// Column indices follow the SELECT: 1 is GroupUri and 2 is GroupName.
		if (cursor != null) {
			// /< Get a new list
			list = new ArrayList<EabGroup>();

			// /< Move cursor to the first row
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				// /< Get a group object
				EabGroup group = new EabGroup();
				String groupName = cursor.getString(2);

				// /< Set group information from database
				group.setGroupUri(cursor.getString(1));
				group.setGroupName(groupName);
				// The stored MemberCount column is not read. The count comes from EabManager's
				// in-memory table, so EabManager must already be created, and a group with no
				// entry there gets 0.
				group.setMemberCount(EabManager.getInstance()
						.getGroupMemberCount(groupName));

				// /< Add the group object to the list
				list.add(group);

				cursor.moveToNext();
			}
			cursor.close();
		}

		// /< return a list of EabGroup objects
		return list;
	}

	/**
	 * Function name: getGroupUri
	 * 
	 * @param name
	 *            - group name
	 * @return group uri
	 */
	protected String getGroupUri(String name) {
		// /< Set group uri to null
		String uri = null;

		// /< Get group uri from database
		Cursor cursor = this.query(new String[] { "_id", "GroupUri" },
				"GroupName=?", new String[] { name }, null);

		if (cursor != null) {

			// /< Move cursor to the first row
			cursor.moveToFirst();
			// With several rows of the same name, only the first row's uri is returned; with no
			// row, null.
			if (!cursor.isAfterLast()) {

				// /< Save cursor[1] into uri
				uri = cursor.getString(1);
			}
			cursor.close();
		}

		// /< return group uri
		return uri;
	}

	/**
	 * Function name: getGroupName
	 * 
	 * @param uri
	 *            - group uri
	 * @return group name
	 */
	protected String getGroupName(String uri) {
		// /< Set group name to null
		String name = null;

		// /< Get group name from database
		Cursor cursor = this.query(new String[] { "_id", "GroupName" },
				"GroupUri=?", new String[] { uri }, null);

		if (cursor != null) {

			// /< Move cursor to the first row
			cursor.moveToFirst();
			// Same first-row rule as getGroupUri, here keyed by GroupUri.
			if (!cursor.isAfterLast()) {

				// /< Save cursor[1] into name
				name = cursor.getString(1);
			}
			cursor.close();
		}

		// /< return group name
		return name;
	}

	/**
	 * Function name: updateGroupName
	 * 
	 * @param old_name
	 *            - old group name
	 * @param new_name
	 *            - new group name
	 * @return return 0
	 */
	protected int updateGroupName(String old_name, String new_name) {
		ContentValues value = new ContentValues();

		// /< Put new group name into value
		value.put("GroupName", new_name);

		// /< Update group name in database
		this.update(value, "GroupName=?", new String[] { old_name });

		// Always returns 0, whether or not any row matched old_name.
		return 0;
	}

	/**
	 * Function name: addNewGroup
	 * 
	 * @param name
	 *            - new group name
	 * @param uri
	 *            - new group uri
	 * @return return 0
	 */
	protected int addNewGroup(String name, String uri) {
		ContentValues value = new ContentValues();

		// /< Put new group name and group uri into value
		value.put("GroupName", name);
		value.put("GroupUri", uri);

		// /< Add group to database
		this.insert(value);

		// Always returns 0. No check is made for an existing group with the same name, so calling
		// twice adds two rows.
		return 0;
	}

	/**
	 * Function name: deleteGroup
	 * 
	 * @param name
	 *            - group name
	 * @return 0
	 */
	protected int deleteGroup(String name) {
		// /< Delete group in database
		this.delete("GroupName=?", new String[] { name });

		return 0;
	}

	/**
	 * Function name: getGroupNameList
	 * 
	 * @return list of group name
	 */
	protected List<String> getGroupNameList() {
		// /< Set list of group name to null
		List<String> list = null;

		// /< Get a list of group name
		Cursor cursor = rawQuery("SELECT _id,GroupName FROM "
				+ EAB_GROUP_TABLE);

		if (cursor != null) {
			list = new ArrayList<String>();

			// /< Move cursor to the first row
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {

				// / Add group name into list
				list.add(cursor.getString(1));

				cursor.moveToNext();
			}
			cursor.close();
		}

		// /< return list of group name
		return list;
	}

	/**
	 * Function name: updateGroupMemberCount
	 * 
	 * @param group_name
	 *            - group name
	 * @param count
	 *            - group member count
	 * @return 0
	 */
	protected int updateGroupMemberCount(String group_name, int count) {
		ContentValues value = new ContentValues();

		// /< Put count into value
		value.put("MemberCount", count);

		// /< Update count
		this.update(value, "GroupName=?", new String[] { group_name });

		return 0;
	}

	/**
	 * Function name: isGroupExist
	 * 
	 * @param name
	 *            - group name
	 * @return true or false
	 */
	protected boolean isGroupExist(String name) {
		Cursor cursor = this.query(new String[] { "_id", "GroupUri" },
				"GroupName=?", new String[] { name }, null);
		// The initial true is always overwritten. The result is false when there is no cursor or
		// no matching row.
		boolean is_exist = true;

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				is_exist = true;
			} else {
				is_exist = false;
			}
			cursor.close();
		} else {
			is_exist = false;
		}

		return is_exist;
	}
}
