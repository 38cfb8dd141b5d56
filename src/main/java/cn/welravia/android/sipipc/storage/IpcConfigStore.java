/*
 * Reads and writes named settings for one ipcNo as key/value rows in the IPCCONFIG table that
 * IpcDbHelper creates. Each public setter wraps its value in an IpcConfigItem under a fixed key
 * and hands it to upsert, which checks exists and then runs update or insert. Each public getter
 * runs query for its fixed key and returns an empty string when no row matches. Every private
 * helper opens its own database through dbHelper and closes it before returning, so no connection
 * is held between calls.
 */
package cn.welravia.android.sipipc.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.welravia.android.sipipc.common.Log;

public class IpcConfigStore {

	/**
	 * These names are concatenated into the SQL text and must match the schema in
	 * IpcDbHelper.onCreate; values always go in as bound arguments.
	 */
	private String tableName = "IPCCONFIG";

	private String idColumn = "ITEM_ID";

	private String ipcNoColumn = "IPCNO";

	private String keyColumn = "KEY";

	private String valueColumn = "VALUE";

	/**
	 * Scope for every lookup: exists and query filter by this value, and every setter stamps it
	 * onto the item it writes.
	 */
	private String ipcNo;

	private IpcDbHelper dbHelper;

	/**
	 * Building the helper does not open the database; SQLiteOpenHelper opens it on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public IpcConfigStore(Context context, String ipcNo) {
		dbHelper = new IpcDbHelper(context);

		this.ipcNo = ipcNo;
	}

	/**
	 * ITEM_ID is left out so SQLite's autoincrement assigns it; reached only from upsert after
	 * exists found no matching row.
	 */
	private void insert(IpcConfigItem item) {
		Log.i("IpcDb", "add:" + item.getIpcNo() + " " + item.getKey() + " " + item.getValue());

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("insert into " + tableName + "(" + ipcNoColumn + "," + keyColumn + "," + valueColumn + ") values(?,?,?)", new Object[] {
				item.getIpcNo(), item.getKey(), item.getValue() });
		db.close();
	}

	/**
	 * Two separate database opens, one for the existence check and one for the write, with no
	 * transaction spanning them.
	 */
	private void upsert(IpcConfigItem item) {
		if(exists(item.getKey())) {
			update(item);
		}
		else {
			insert(item);
		}
	}

	/**
	 * Overwrites VALUE on every row matching the item's ipcNo and key; ITEM_ID stays as it was.
	 */
	private void update(IpcConfigItem item) {
		Log.i("IpcDb", "update:" + item.getIpcNo() + " " + item.getKey() + " " + item.getValue());

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("update " + tableName + " set " + valueColumn + "=? where " + ipcNoColumn + " = ? and " + keyColumn + " = ?", new Object[] { item.getValue(), item.getIpcNo(), item.getKey() });
		db.close();
	}

	/**
	 * True when at least one row matches; both branches close the cursor and database before the
	 * result is returned.
	 */
	private boolean exists(String key) {
		boolean isExist = true;

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Filters by the store's ipcNo field rather than the item's; the setters always build
		// items from that same field, so the two agree.
		Cursor cursor = db.rawQuery("select * from " + tableName + " where " + ipcNoColumn + "=? and " + keyColumn + " = ?", new String[] { ipcNo, key });

		if(cursor.moveToNext()) {
			isExist = true;
			cursor.close();
			db.close();
		}
		else {
			isExist = false;
			cursor.close();
			db.close();
		}
		return isExist;
	}

	/**
	 * Returns null when no row matches, which the getters turn into an empty string.
	 */
	private IpcConfigItem query(String key) {
		Log.i("IpcDb", "query:" + ipcNo + " " + key);
		IpcConfigItem result = null;

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + tableName + " where " + ipcNoColumn + " = ? and " + keyColumn + " = ?", new String[] { ipcNo, key });

		// With duplicate rows for one key, each pass replaces result, so the last row the cursor
		// yields wins.
		while(cursor.moveToNext()) {
			// ITEM_ID is read as text and parsed, so a stored 7 comes back as "7" and becomes 7.
			int id = Integer.valueOf(cursor.getString(cursor.getColumnIndex(idColumn)));
			String value = cursor.getString(cursor.getColumnIndex(valueColumn));
			result = new IpcConfigItem(id, ipcNo, key, value);
		}
		cursor.close();
		db.close();

		return result;
	}

	/**
	 * An empty string stands both for an unset key and for a value stored as empty; callers cannot
	 * tell the two apart.
	 */
	public String getWifiOpen() {
		String result = "";
		IpcConfigItem result1 = query("wifi_open");
		if(result1 != null) {
			result = result1.getValue();
		}
		return result;
	}

	/**
	 * The key here must equal the one getWifiOpen queries, or the written value is never read
	 * back.
	 */
	public void setWifiOpen(String value) {
		upsert(new IpcConfigItem(ipcNo, "wifi_open", value));
	}

	public String getWifiName() {
		String result = "";
		IpcConfigItem result1 = query("wifi_name");
		if(result1 != null) {
			result = result1.getValue();
		}
		return result;
	}

	public void setWifiName(String value) {
		upsert(new IpcConfigItem(ipcNo, "wifi_name", value));
	}

	public void setWifiPsw(String value) {
		upsert(new IpcConfigItem(ipcNo, "wifi_psw", value));
	}

	/**
	 * Keys sharing a prefix (monitor_, cloud_, alarm_, image_) are still independent rows, so
	 * setting one never touches another.
	 */
	public String getMonitorSwitch() {
		String result = "";
		IpcConfigItem result1 = query("monitor_switch");
		if(result1 != null) {
			result = result1.getValue();
		}
		return result;
	}

	public void setMonitorSwitch(String value) {
		upsert(new IpcConfigItem(ipcNo, "monitor_switch", value));
	}

	public String getMonitorPicAlarm() {
		String result = "";
		IpcConfigItem result1 = query("monitor_picAlarm");
		if(result1 != null) {
			result = result1.getValue();
		}
		return result;
	}

	public void setMonitorPicAlarm(String value) {
		upsert(new IpcConfigItem(ipcNo, "monitor_picAlarm", value));
	}

	public String getMonitorRcdAlarm() {
		String result = "";
		IpcConfigItem result1 = query("monitor_rcdAlarm");
		if(result1 != null) {
			result = result1.getValue();
		}
		return result;
	}

	public void setMonitorRcdAlarm(String value) {
		upsert(new IpcConfigItem(ipcNo, "monitor_rcdAlarm", value));
	}

	public String getMonitorWeek() {
		String result = "";
		IpcConfigItem result1 = query("monitor_week");
		if(result1 != null) {
			result = result1.getValue();
		}
		return result;
	}

	public void setMonitorWeek(String value) {
		upsert(new IpcConfigItem(ipcNo, "monitor_week", value));
	}

	public String getMonitorHour() {
		String result = "";
		IpcConfigItem result1 = query("monitor_hour");
		if(result1 != null) {
			result = result1.getValue();
		}
		return result;
	}

	public void setMonitorHour(String value) {
		upsert(new IpcConfigItem(ipcNo, "monitor_hour", value));
	}

	public String getCloudSwitch() {
		String result = "";
		IpcConfigItem result1 = query("cloud_switch");
		if(result1 != null) {
			result = result1.getValue();
		}
		return result;
	}

	public void setCloudSwitch(String value) {
		upsert(new IpcConfigItem(ipcNo, "cloud_switch", value));
	}

	public String getCloudWeek() {
		String result = "";
		IpcConfigItem result1 = query("cloud_week");
		if(result1 != null) {
			result = result1.getValue();
		}
		return result;
	}

	public void setCloudWeek(String value) {
		upsert(new IpcConfigItem(ipcNo, "cloud_week", value));
	}

	public String getCloudHour() {
		String result = "";
		IpcConfigItem result1 = query("cloud_hour");
		if(result1 != null) {
			result = result1.getValue();
		}
		return result;
	}

	public void setCloudHour(String value) {
		upsert(new IpcConfigItem(ipcNo, "cloud_hour", value));
	}

	public String getAlarmSwitch() {
		String result = "";
		IpcConfigItem result1 = query("alarm_switch");
		if(result1 != null) {
			result = result1.getValue();
		}
		return result;
	}

	public void setAlarmSwitch(String value) {
		upsert(new IpcConfigItem(ipcNo, "alarm_switch", value));
	}

	public String getAlarmPicAlarm() {
		String result = "";
		IpcConfigItem result1 = query("alarm_picAlarm");
		if(result1 != null) {
			result = result1.getValue();
		}
		return result;
	}

	public void setAlarmPicAlarm(String value) {
		upsert(new IpcConfigItem(ipcNo, "alarm_picAlarm", value));
	}

	public String getAlarmRcdAlarm() {
		String result = "";
		IpcConfigItem result1 = query("alarm_rcdAlarm");
		if(result1 != null) {
			result = result1.getValue();
		}
		return result;
	}

	public void setAlarmRcdAlarm(String value) {
		upsert(new IpcConfigItem(ipcNo, "alarm_rcdAlarm", value));
	}

	public String getImagePoint() {
		String result = "";
		IpcConfigItem result1 = query("image_point");
		if(result1 != null) {
			result = result1.getValue();
		}
		return result;
	}

	public void setImagePoint(String value) {
		upsert(new IpcConfigItem(ipcNo, "image_point", value));
	}

	public String getImageMotion() {
		String result = "";
		IpcConfigItem result1 = query("image_motion");
		if(result1 != null) {
			result = result1.getValue();
		}
		return result;
	}

	public void setImageMotion(String value) {
		upsert(new IpcConfigItem(ipcNo, "image_motion", value));
	}

	public String getImageCloud() {
		String result = "";
		IpcConfigItem result1 = query("image_cloud");
		if(result1 != null) {
			result = result1.getValue();
		}
		return result;
	}

	/**
	 * Like every setter this writes at once with no batching, opening and closing the database
	 * twice per call.
	 */
	public void setImageCloud(String value) {
		upsert(new IpcConfigItem(ipcNo, "image_cloud", value));
	}
}
