/*
 * Stores download records in one SQLite table with an auto-increment ITEM_ID plus URL, name, phone
 * number, type, total size and downloaded size. Records are read back by phone number and deleted
 * or updated by URL. Each method opens the database, does its work and closes it again. Exceptions
 * are caught and logged, and failure is reported as false, or for the query as an empty or partial
 * list.
 */
package cn.welravia.android.downloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.welravia.android.sipipc.common.Log;

import java.util.ArrayList;
import java.util.List;

public class DownloadDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "DownloadDataDB.db";
	private static final String TBL_NAME = "TBL_NAME";
	private static final String URL = "URL";
	private static final String NAME = "NAME";
	private static final String TEL_NUM = "TEL_NUM";
	private static final String TYPE = "TYPE";
	private static final String TOTAL_SZ = "TOTAL_SZ";
	private static final String DNLD_SZ = "DNLD_SZ";

	private static final int DATABASE_VERSION = 2;

	public DownloadDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("DownloadDataDB", "onCreate");
		String sql = "CREATE TABLE IF NOT EXISTS " + TBL_NAME + " ( "
				+ "ITEM_ID INTEGER primary key autoincrement," + URL + " TEXT, "
				+ NAME + " TEXT, " + TEL_NUM + " TEXT, " + TYPE + " TEXT, "
				+ TOTAL_SZ + " INTEGER, " + DNLD_SZ + " INTEGER" + ")";

		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("DownloadDataDB", "onUpgrade");
		// Any version change drops the table, so every stored record is lost on upgrade.
		String sql = "DROP TABLE IF EXISTS " + TBL_NAME;
		db.execSQL(sql);

		this.onCreate(db);
	}

	/**
	 * Returns a new list, which is empty when nothing matches or the open fails; after a mid-read
	 * exception it holds the rows read so far. phoneNumber is not copied back into the records.
	 */
	public List<DownloadInfo> queryByPhone(String phoneNumber) {

		List<DownloadInfo> result = new ArrayList<DownloadInfo>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();

			String whereClause = TEL_NUM + "=?";
			String[] whereArgs = { phoneNumber };

			Cursor cursor = db.query(TBL_NAME, null, whereClause, whereArgs,
					null, null, null);
			while (cursor.moveToNext()) {
				DownloadInfo info = new DownloadInfo();
				info.url = cursor.getString(cursor.getColumnIndex(URL));
				info.name = cursor.getString(cursor.getColumnIndex(NAME));
				info.type = cursor.getString(cursor.getColumnIndex(TYPE));
				info.totalSize = cursor.getLong(cursor.getColumnIndex(TOTAL_SZ));
				info.downloadedSize = cursor.getLong(cursor
						.getColumnIndex(DNLD_SZ));
				// Within this file, loaded is set true only on records returned by this query.
				info.loaded = true;

				result.add(info);
			}

			cursor.close();
			db.close();
		} catch (Exception e) {
			Log.e("DownloadDataDB", "getAll DB OPEN ERROR:" + e.toString());
		}

		return result;
	}

	// Add a DownloadInfo Object to DB
	public boolean insert(DownloadInfo info) {
		// Stays true unless insert returns -1 or an exception occurs while opening or writing.
		boolean result = true;
		try {

			SQLiteDatabase db = this.getWritableDatabase();

			try {
				ContentValues values = new ContentValues();
				values.put(URL, info.url);
				values.put(NAME, info.name);
				values.put(TEL_NUM, info.phoneNumber);
				values.put(TYPE, info.type);
				values.put(TOTAL_SZ, info.totalSize);
				values.put(DNLD_SZ, info.downloadedSize);

				// URL has no unique constraint, so inserting an existing URL adds a second row,
				// and deleteByUrl and update will then both act on it.
				long ret = db.insert(TBL_NAME, null, values);
				if (ret == -1) {
					Log.e("DownloadDataDB", "db.insert NG");
					result = false;
				}

			} catch (Exception e) {
				Log.e("DownloadDataDB", "insert ERROR:" + e.toString());
				result = false;

			} finally {
				// The finally releases the connection even after a failed write; the outer catch
				// covers getWritableDatabase itself failing.
				db.close();
			}

		} catch (Exception e) {
			Log.e("DownloadDataDB", "insert DB OPEN ERROR:" + e.toString());
			result = false;
		}
		return result;
	}

	/**
	 * Removes every row with this URL; matching no row still returns true.
	 */
	public boolean deleteByUrl(String url) {
		boolean result = true;
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			try {
				String whereClause = URL + "=?";
				String[] whereArgs = { url };

				long ret = db.delete(TBL_NAME, whereClause, whereArgs);
				if (ret == -1) {
					Log.e("DownloadDataDB", "db.delete NG");
					result = false;
				}

			} catch (Exception e) {
				Log.e("DownloadDataDB", "insert ERROR:" + e.toString());
				result = false;

			} finally {
				db.close();
			}

		} catch (Exception e) {
			Log.e("DownloadDataDB", "insert DB OPEN ERROR:" + e.toString());
			result = false;
		}
		return result;
	}

	/**
	 * Changes only the two size columns, in every row with info.url, and returns true even when no
	 * row matches.
	 */
	public boolean update(DownloadInfo info) {

		boolean result = true;
		try {

			SQLiteDatabase db = this.getWritableDatabase();

			try {
				ContentValues values = new ContentValues();

				values.put(TOTAL_SZ, info.totalSize);
				values.put(DNLD_SZ, info.downloadedSize);

				String whereClause = URL + "=?";
				String[] whereArgs = { info.url };

				long ret = db.update(TBL_NAME, values, whereClause, whereArgs);
				if (ret == -1) {
					Log.e("DownloadDataDB", "db.update NG");
					result = false;
				}

			} catch (Exception e) {
				Log.e("DownloadDataDB", "update ERROR:" + e.toString());
				result = false;

			} finally {
				db.close();
			}

		} catch (Exception e) {
			Log.e("DownloadDataDB", "update DB OPEN ERROR:" + e.toString());
			result = false;
		}
		return result;
	}
}
