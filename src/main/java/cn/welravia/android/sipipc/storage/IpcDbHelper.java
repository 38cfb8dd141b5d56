/*
 * Creates and opens the IpcDbHelper.db SQLite file holding the single IPCCONFIG key/value table
 * that IpcConfigStore uses. onCreate runs when the file is first made; onUpgrade only logs, so
 * raising DATABASE_VERSION leaves the schema and rows unchanged.
 */
package cn.welravia.android.sipipc.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.welravia.android.sipipc.common.Log;

public class IpcDbHelper extends SQLiteOpenHelper {

	/**
	 * 数据库名
	 */
	private static final String DATABASE_NAME = "IpcDbHelper.db";

	/** 数据库版本号 */
	private static final int DATABASE_VERSION = 1;

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("IpcDb", "onCreate");
		// 创建表SQL语句
		String sql = "CREATE TABLE IF NOT EXISTS IPCCONFIG ( ITEM_ID INTEGER primary key autoincrement,IPCNO TEXT,KEY TEXT, VALUE TEXT )";

		// 执行sql语句
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("IpcDb", "onUpgrade");
	}

	public IpcDbHelper(Context context) {
		// 构建对象
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

}
