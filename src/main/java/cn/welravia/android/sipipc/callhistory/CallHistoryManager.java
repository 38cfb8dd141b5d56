/*
 * Stores call history in a local SQLite table through SQLiteOpenHelper, one row per
 * CallHistoryItem. insertRecord writes a row whose SELF_URI comes from the static value set by
 * setSelfUri and whose duration is measured at insert time. queryAll reads every row back and
 * clearAll deletes them. Each method opens its own database handle, and failures are logged rather
 * than thrown to the caller.
 */
package cn.welravia.android.sipipc.callhistory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.welravia.android.sipipc.common.Log;

import java.util.ArrayList;
import java.util.List;

public class CallHistoryManager extends SQLiteOpenHelper {
	/**
	 * Shared by all instances. insertRecord writes this value, not the item's own selfUri, so
	 * setSelfUri must run before inserts or the column is written as null.
	 */
	private static String selfUri;// 自己的IMPU

	/**
	 * Version 3. Raising it runs onUpgrade, which drops the table along with all stored history.
	 */
	public CallHistoryManager(Context context) {
		// 1.上下文、 2.数据库名称、 3.允许我们在查询数据的时候返回一个自定义的Cursor、 4.当前数据库的版本，可以用于对数据库进行升级操作
		super(context, "RecordHistory.db", null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("CallHistoryDB", "onCreate");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS CALL_TABLE "
				+ "( ITEM_ID INTEGER primary key autoincrement,"
				+ "TYPE INTEGER, " + "TIME INTEGER, "
				+ "SELF_URI TEXT, " + "IPC_NAME TEXT, "
				+ "IPC_URI TEXT, " + "IPC_MAC TEXT, " + "IPC_ID TEXT, "
				+ "DURATION INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("CallHistoryDB", "onUpgrade");
		
		// Upgrading discards every stored record; old rows are not migrated.
		db.execSQL("DROP TABLE IF EXISTS CALL_TABLE");
		onCreate(db);
	}

	/**
	 * 设置自己的IMPU
	 * @param selfUri
	 */
	public static void setSelfUri(String selfUri) {
		CallHistoryManager.selfUri = selfUri;
	}
	
	/**
	 * 获取(全体记录)所有信息
	 * @return
	 */
	public List<CallHistoryItem> queryAll() {
		List<CallHistoryItem> records = new ArrayList<CallHistoryItem>();
		try {
			SQLiteDatabase db = getReadableDatabase();
			// There is no selection or ORDER BY, so rows come back in whatever order SQLite
			// returns. Callers sort with CallHistoryItem.sortByTime.
			Cursor cursor = db.query("CALL_TABLE", null, null, null, null,
					null, null);
			while (cursor.moveToNext()) {
				CallHistoryItem a = new CallHistoryItem();
				a.id = cursor.getInt(cursor.getColumnIndex("ITEM_ID"));
				a.type = cursor.getInt(cursor.getColumnIndex("TYPE"));

				a.selfUri = cursor.getString(cursor.getColumnIndex("SELF_URI"));

				a.ipcName = cursor.getString(cursor.getColumnIndex("IPC_NAME"));
				a.ipcUri = cursor.getString(cursor.getColumnIndex("IPC_URI"));
				a.ipcMac = cursor.getString(cursor.getColumnIndex("IPC_MAC"));
				a.ipcId = cursor.getString(cursor.getColumnIndex("IPC_ID"));

				a.time = cursor.getLong(cursor.getColumnIndex("TIME"));
				a.duration = cursor.getLong(cursor.getColumnIndex("DURATION"));
				
				records.add(a);
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			// On failure the returned list holds only the rows read before the error, possibly
			// none.
			Log.e("CallHistoryDB", "getAll DB OPEN ERROR:" + e.toString());
		}
		return records;
	}

	/**
	 * 写入记录
	 * @param r
	 * @return
	 */
	public boolean insertRecord(CallHistoryItem r) {
		boolean result = false;
		try {
			SQLiteDatabase db = getWritableDatabase();
			try {
				// 插入字段
				ContentValues values = new ContentValues();
				values.put("TYPE", r.type);
				values.put("SELF_URI", selfUri);
				
				values.put("IPC_NAME", r.ipcName);
				values.put("IPC_URI", r.ipcUri);
				values.put("IPC_MAC", r.ipcMac);
				values.put("IPC_ID", r.ipcId);
				
				values.put("TIME", r.time);
				// Duration is the time from r.time until this insert, and r.duration is ignored,
				// so call this when the call ends. For example, a start of 1000000 and an insert
				// at 1042500 store 42500 ms.
				values.put("DURATION", System.currentTimeMillis() - r.time);
				
				long id = db.insert("CALL_TABLE", null, values);
				// insert reports failure by returning -1 rather than throwing, so that case is
				// checked here.
				if (id == -1) {
					Log.e("CallHistoryDB", "db.insert NG");
				} else {
					result = true;
				}
			} catch (Exception e) {
				Log.e("CallHistoryDB", "insert ERROR:" + e.toString());
			} finally {
				// Closing in finally releases the handle even when building or inserting the row
				// throws.
				db.close();
			}
		} catch (Exception e) {
			Log.e("CallHistoryDB", "insert DB OPEN ERROR:" + e.toString());
		}
		return result;
	}

	/**
	 * 清空记录
	 */
	public void clearAll() {
		try {
			SQLiteDatabase db = getWritableDatabase();
			// A null where clause deletes every row while keeping the table itself.
			db.delete("CALL_TABLE", null, null);
			db.close();
		} catch (Exception e) {
			Log.e("CallHistoryDB", "clear DB OPEN ERROR:" + e.toString());
		}
	}
}
