/*
 * SQLite store that holds custom events until they are uploaded. saveEvents appends a list,
 * loadEvents reads every row back oldest first, and clear deletes everything. Each method opens
 * and closes the database itself, and each row keeps its parameter map as one JSON object text.
 */
package cn.welravia.android.usragent.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 尚未上传的自定义事件
 */
public class ActionDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "event";

    public ActionDatabase(Context context) {
        // onUpgrade does nothing, so raising this version would leave the old table as it is.
        super(context, "usragent_event.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, eventid TEXT, time INTEGER, appver TEXT, params TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveEvents(List<ActionEvent> events) {
        SQLiteDatabase db = getWritableDatabase();
        for (ActionEvent event : events) {
            ContentValues values = new ContentValues();
            // The event's type is its event id, so it fills the eventid column.
            values.put("eventid", event.getType());
            values.put("time", event.getTime());
            values.put("appver", event.getAppVersion());
            // The raw Map cast passes the String map to JSONObject's map constructor.
            values.put("params", new JSONObject((Map) event.getParams()).toString());
            db.insert(TABLE, null, values);
        }
        db.close();
    }

    public List<ActionEvent> loadEvents() {
        List<ActionEvent> events = new ArrayList<ActionEvent>();
        SQLiteDatabase db = getReadableDatabase();
        // Ordering by _id returns rows in insertion order, since AUTOINCREMENT ids only grow.
        Cursor cursor = db.query(TABLE, new String[] { "eventid", "time", "appver", "params" },
                null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            ActionEvent event = new ActionEvent();
            event.setEventId(cursor.getString(0));
            event.setTime(cursor.getLong(1));
            event.setAppVersion(cursor.getString(2));
            try {
                JSONObject params = new JSONObject(cursor.getString(3));
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    event.putParam(key, params.getString(key));
                }
            } catch (JSONException e) {
                // A row with broken params JSON is still returned, with only the params read
                // before the error.
                e.printStackTrace();
            }
            events.add(event);
        }
        cursor.close();
        db.close();
        return events;
    }

    /**
     * Removes every row, so events saved between loadEvents and clear are lost along with the
     * uploaded ones.
     */
    public void clear() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE, null, null);
        db.close();
    }
}
