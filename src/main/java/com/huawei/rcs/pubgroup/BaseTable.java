/*
 * Thin wrapper over one SQLiteDatabase handed in at construction. Subclasses call its protected
 * methods with a table name, and each method forwards straight to the matching SQLiteDatabase
 * call, discarding row ids and affected counts.
 */
package com.huawei.rcs.pubgroup;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BaseTable {

	private SQLiteDatabase db = null;

	protected BaseTable(SQLiteDatabase db) {		
		this.db = db;
	}

	protected void insert(String tableName, ContentValues values) {
		db.insert(tableName, null, values);
	}

	protected void update(String tableName, ContentValues values,
			String whereClause, String[] whereArgs) {
		db.update(tableName, values, whereClause, whereArgs);
	}

	protected void delete(String tableName, String whereClause,
			String[] whereArgs) {
		db.delete(tableName, whereClause, whereArgs);
	}

	protected void deleteAll(String tableName) {
		// A null where clause makes SQLite delete every row in the table.
		db.delete(tableName, null, null);
	}

	protected Cursor query(String tableName, String[] columns,
			String selection, String[] selectionArgs, String sortOrder) {
		// groupBy and having are passed as null, so rows come back ungrouped.
		return db.query(tableName, columns, selection, selectionArgs, null,
				null, sortOrder);
	}

	protected Cursor rawQuery(String tableName, String sql) {
		return db.rawQuery(sql, null);
	}

}
