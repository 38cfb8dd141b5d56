/*
 * Thin base for table classes: a subclass passes in the SQLiteDatabase, and the protected helpers
 * forward to it one to one. Row ids and affected-row counts from insert, update and delete are
 * discarded.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BaseTable {
  private SQLiteDatabase db = null;
  
  protected BaseTable(SQLiteDatabase db) {
      this.db = db;
  }

  protected void insert(String table, ContentValues contentValues) {
      db.insert(table, null, contentValues);
  }
  
  protected void update(String table,ContentValues values, String whereClause, String[] whereArgs){
      db.update(table, values, whereClause, whereArgs);
  }

  protected void delete(String table, String whereClause, String[] whereArgs) {
      db.delete(table, whereClause, whereArgs);
  }

  protected void deleteAll(String table) {
      // A null where clause deletes every row of the table.
      db.delete(table, null, null);
  }
  
  protected Cursor query(String table,String[] columns, String selection, String[] selectionArgs, String sortOrder) {
      return db.query(table, columns, selection, selectionArgs, null, null, sortOrder);
  }
  
  /**
   * The table argument is unused; the SQL runs exactly as given, with no bind arguments.
   */
  protected Cursor rawQuery(String table, String sql){
      return db.rawQuery(sql, null);
  }
}
