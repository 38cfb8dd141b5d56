/*
 * Keeps media file records in LocalIpcDB.db, one row per file with time, name, tel number, type
 * and size. queryRecords lists the rows for one tel number and type, newest TIME first, while
 * insertRecord and deleteRecord add or remove a row and report the outcome as a boolean. Each
 * method opens its own connection and closes it after the work, and catches exceptions, logging
 * them and falling back to an empty list or false instead of throwing.
 */
package cn.welravia.android.sipipc.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.welravia.android.sipipc.common.Log;

import java.util.ArrayList;
import java.util.List;

public class LocalIpcDb extends SQLiteOpenHelper {

	/**
	 * 数据库名
	 */
	private static final String DATABASE_NAME = "LocalIpcDB.db";

	public static final String TABLE_NAME = "TBL_NAME";

	public static final String TIME = "TIME";

	public static final String NAME = "NAME";

	public static final String TYPE = "TYPE";

	public static final String TEL_NUM = "TEL_NUM";

	public static final String TOTAL_SZ = "TOTAL_SZ";

	/** 数据库版本号 */
	private static final int DATABASE_VERSION = 1;

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("LocalIpcDB", "onCreate");
		// 创建表SQL语句
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( ITEM_ID INTEGER primary key autoincrement,TIME TEXT, NAME TEXT, TEL_NUM TEXT, TYPE TEXT, TOTAL_SZ INTEGER)";

		// 执行sql语句
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 升级表
		Log.i("LocalIpcDB", "onUpgrade");
		// Upgrading discards every stored record and rebuilds an empty table.
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;

		db.execSQL(sql);
		onCreate(db);
	}

	public LocalIpcDb(Context context) {
		// 构建对象
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public List<MediaFileInfo> queryRecords(String telNum, String type) {
		List<MediaFileInfo> result = new ArrayList<MediaFileInfo>();
		try {
			// 获得一个能读的数据库连接
			SQLiteDatabase db = getReadableDatabase();

			// TIME is a TEXT column, so desc ordering compares strings; it gives newest first only
			// when times are written in a sortable text form.
			Cursor cursor = db.query(TABLE_NAME, null, TEL_NUM + "=? and " + TYPE + "=?", new String[] { telNum, type }, null, null, TIME + " desc");

			// 转化为list
			while(cursor.moveToNext()) {
				MediaFileInfo mediaFileInfo = new MediaFileInfo();
				// telNum and duration are not set from the row on the returned objects.
				mediaFileInfo.time = cursor.getString(cursor.getColumnIndex(TIME));
				mediaFileInfo.name = cursor.getString(cursor.getColumnIndex(NAME));
				mediaFileInfo.type = cursor.getString(cursor.getColumnIndex(TYPE));
				mediaFileInfo.totalSize = cursor.getLong(cursor.getColumnIndex(TOTAL_SZ));
				result.add(mediaFileInfo);
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			Log.e("LocalIpcDB", "getAll DB OPEN ERROR:" + e.toString());
		}
		return result;
	}

	/**
	 * telNum must be filled in, since queryRecords and deleteRecord find rows by it.
	 */
	public boolean insertRecord(MediaFileInfo mediaFileInfo) {
		boolean result = false;
		try {
			// 获得一个能写的数据库连接
			SQLiteDatabase db = getWritableDatabase();

			try {
				// 创建存放数据的ContentValues对象
				ContentValues values = new ContentValues();
				values.put(TIME, mediaFileInfo.time);
				values.put(NAME, mediaFileInfo.name);
				values.put(TEL_NUM, mediaFileInfo.telNum);
				values.put(TYPE, mediaFileInfo.type);
				values.put(TOTAL_SZ, Long.valueOf(mediaFileInfo.totalSize));
				// insert returns the new row id, or -1 when SQLite rejects the row.
				long ret = db.insert(TABLE_NAME, null, values);
				if(ret == -1) {
					Log.e("LocalIpcDB", "db.insert NG");
					result = false;
				}
				else {
					result = true;
				}
			} catch (Exception e) {
				Log.e("LocalIpcDB", "insert ERROR:" + e.toString());
				result = false;
			} finally {
				db.close();
			}
		} catch (Exception e) {
			Log.e("LocalIpcDB", "insert DB OPEN ERROR:" + e.toString());
		}
		return result;
	}

	/**
	 * Removes every row with this name and telNum, so duplicate records for the same file go
	 * together.
	 */
	public boolean deleteRecord(String name, String telNum) {
		boolean result = false;
		try {
			// 获得一个能写的数据库连接
			SQLiteDatabase db = getWritableDatabase();

			try {
				long ret = db.delete(TABLE_NAME, NAME + "=? and " + TEL_NUM + "=?", new String[] { name, telNum });
				// delete returns the count of rows removed, so a call matching nothing gives 0 and
				// still yields true.
				if(ret == -1) {
					Log.e("LocalIpcDB", "db.delete NG");
					result = false;
				}
				else {
					result = true;
				}
			} catch (Exception e) {
				Log.e("LocalIpcDB", "insert ERROR:" + e.toString());
				result = false;
			} finally {
				db.close();
			}
		} catch (Exception e) {
			Log.e("LocalIpcDB", "insert DB OPEN ERROR:" + e.toString());
		}
		return result;
	}
}
