/*
 * SQLite store for system events waiting to upload, shaped like ActionDatabase but keeping each
 * item's parameters as a JSON array. save appends items, loadAll returns every row oldest first,
 * and clear empties the table. Each call opens and closes the database.
 */
package cn.welravia.android.usragent.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 尚未上传的系统事件
 */
public class ReportDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "report";

    public ReportDatabase(Context context) {
        // onUpgrade does nothing, so raising this version would leave the old table as it is.
        super(context, "usragent_report.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, time INTEGER, appver TEXT, params TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(List<ReportItem> items) {
        SQLiteDatabase db = getWritableDatabase();
        for (ReportItem item : items) {
            ContentValues values = new ContentValues();
            values.put("type", item.type);
            values.put("time", item.time);
            values.put("appver", item.appVersion);
            // The list becomes a JSON array of strings, e.g. addParam(1200) then addParam("main")
            // is stored as ["1200","main"].
            values.put("params", new JSONArray(item.params).toString());
            db.insert(TABLE, null, values);
        }
        db.close();
    }

    public List<ReportItem> loadAll() {
        List<ReportItem> items = new ArrayList<ReportItem>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE, new String[] { "type", "time", "appver", "params" },
                null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            ReportItem item = new ReportItem();
            item.type = cursor.getString(0);
            item.time = cursor.getLong(1);
            item.appVersion = cursor.getString(2);
            try {
                JSONArray params = new JSONArray(cursor.getString(3));
                for (int i = 0; i < params.length(); i++) {
                    // optString reads each entry as text, so every parameter comes back as a
                    // String.
                    item.addParam(params.optString(i));
                }
            } catch (JSONException e) {
                // Bad params JSON is only printed, and the item is still returned with the params
                // parsed so far.
                e.printStackTrace();
            }
            items.add(item);
        }
        cursor.close();
        db.close();
        return items;
    }

    /**
     * Deletes every row, so items saved after loadAll are lost along with the loaded ones.
     */
    public void clear() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE, null, null);
        db.close();
    }
}
