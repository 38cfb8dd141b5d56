/*
 * SQLite store named opinion.db with two tables. opinion_tb holds one serial and title per
 * submitted proposal. response_tb holds every message tied to a serial: the user's own text (flag
 * 0) and replies fetched from the server (flag 1). Every query or insert opens the database, then
 * closes both cursor and database in finally, so instances keep no open connection between calls.
 * Failures are printed and turned into empty, null or zero results rather than thrown.
 */
package cn.welravia.android.sipipc.proposal;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpinionDbHelper extends SQLiteOpenHelper {  
	//在SQLiteOpenHelper的子类中，必须有该构造函数  
    public OpinionDbHelper(Context context) {  
        //第二个参数是数据库名  
        super(context, "opinion.db", null, 2);  
    }  

    //该函数是在第一次创建的时候执行，  
    //实际上是第一次得到SQLiteDatabase对象的时候才会调用这个方法  
    @Override  
    public void onCreate(SQLiteDatabase db) {
    	String sql_opinion = "opinion_tb";
    	// Only opinion_tb is checked: response_tb is created only on the same pass that creates
    	// opinion_tb.
    	if (!tableExists(db,sql_opinion)) {
    		sql_opinion = "CREATE TABLE " + sql_opinion + " (";
    		sql_opinion += "serial VARCHAR,";
    		sql_opinion += "title VARCHAR)";
    		db.execSQL(sql_opinion);
    		String sql_response = "response_tb";
    		sql_response = "CREATE TABLE " + sql_response + " (";
    		sql_response += "serial VARCHAR, ";
    		sql_response += "content VARCHAR, ";
    		sql_response += "manager VARCHAR,";
    		sql_response += "time VARCHAR, ";
    		sql_response += "flag INT,";
    		sql_response += "seqid VARCHAR)";
    		db.execSQL(sql_response);
    	}
    }  
      
    @Override  
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }  
    
    /**
     * Looks a proposal up by SQLite ROWID. It returns an OpinionRequest carrying only serial and
     * title, so its content, extension field and submit time values are null. The result is null
     * when no row matches or the query fails.
     */
    public OpinionRequest loadOpinion(String rowid) {
    	SQLiteDatabase db = null;
    	Cursor cursor = null;
    	OpinionRequest result = null;
    	try {
    		db = getWritableDatabase();
    		cursor = db.rawQuery("select * from opinion_tb where ROWID=? ", new String[]{ rowid });
    		// An early return still runs finally, so the cursor and database are closed on this
    		// path too.
    		if (cursor.getCount() == 0) return result;
    		while (cursor.moveToNext()) {
    			String serial = cursor.getString(cursor.getColumnIndex("serial"));
    			String title = cursor.getString(cursor.getColumnIndex("title"));
    			result = new OpinionRequest(serial, title, null, null, null);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		if (cursor != null) cursor.close();
    		if (db != null) db.close();
    	}
		return result;	
    }
    
    /**
     * Counts only flag 1 rows, meaning replies saved from the server, and leaves out the user's
     * own flag 0 row. OpinionHttpClient compares this count with the size of the remote list to
     * decide how many replies are new.
     */
    public int countResponses(String serial) {
    	SQLiteDatabase db = null;
    	Cursor cursor = null;
    	int result = 0;
    	try {
    		db = getWritableDatabase();
    		cursor = db.rawQuery("select count(*) as num from response_tb where serial=? and flag=1 ", new String[]{ serial });
    		if (cursor.getCount() == 0) return result;
    		while (cursor.moveToNext()) {
    			result = cursor.getInt(cursor.getColumnIndex("num"));
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		if (cursor != null) cursor.close();
    		if (db != null) db.close();
    	}
		return result;	
    }
    
    /**
     * Returns one map per proposal with rowid, serial and title as strings. They are ordered by
     * ROWID, which is the order they were inserted.
     */
    public List<Map<String, Object>> listOpinions() {
    	SQLiteDatabase db = null;
    	Cursor cursor = null;
		List<Map<String, Object>> result = new ArrayList<Map<String,Object>>();
		try {
			db = getWritableDatabase();
			cursor = db.rawQuery("select ROWID, * from opinion_tb order by ROWID asc", null);
			if (cursor.getCount() == 0) return result;
			while (cursor.moveToNext()) {
				String rowid = cursor.getString(cursor.getColumnIndex("rowid"));
				String serial = cursor.getString(cursor.getColumnIndex("serial"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("rowid", rowid);
				map.put("serial", serial);
				map.put("title", title);
				result.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}
		return result;
    }
    
    /**
     * Returns every response row for the serial. No ORDER BY is given. flag and seqid are stored
     * as Integer objects, and the other values as strings.
     */
    public List<Map<String, Object>> listResponses(String opinion_serial) {
    	SQLiteDatabase db = null;
    	Cursor cursor = null;
		List<Map<String, Object>> result = new ArrayList<Map<String,Object>>();
		try {
			db = getWritableDatabase();
			cursor = db.rawQuery("select ROWID, * from response_tb  where serial=?", new String[]{ opinion_serial });
			if (cursor.getCount() == 0) return result;
			while (cursor.moveToNext()) {
				String rowid = cursor.getString(cursor.getColumnIndex("rowid"));
				String serial = cursor.getString(cursor.getColumnIndex("serial"));
				String content = cursor.getString(cursor.getColumnIndex("content"));
				String manager = cursor.getString(cursor.getColumnIndex("manager"));
				String time = cursor.getString(cursor.getColumnIndex("time"));
				int flag = cursor.getInt(cursor.getColumnIndex("flag"));
				int seqid = cursor.getInt(cursor.getColumnIndex("seqid"));
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("rowid", rowid);
				map.put("serial", serial);
				map.put("content", content);
				// A non-empty manager gets the "回复者：" label, so the list shows who replied. The
				// user's own row keeps an empty manager. A null manager column would throw here;
				// the catch then returns the rows read so far.
				if (!manager.equals("")) {
					manager = "回复者："+manager;
				} 
				map.put("manager", manager);
				map.put("time", time);
				map.put("flag",flag);
				map.put("seqid", seqid);
				result.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}
		return result;
    }
    
    /**
     * Writes the proposal row, and also a flag 0 response row with empty seqid and manager. That
     * way the user's own text appears among the proposal's children. The date becomes text such as
     * "yyyy-MM-dd HH:mm:ss" and must be non-null, because format runs before the database is
     * opened.
     */
    public void insertOpinion(String serial, String title, String content, Date date) {
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(date);		
    	SQLiteDatabase db = null;
    	Cursor cursor = null;
    	try {
    		db = getWritableDatabase();
    		db.execSQL("INSERT INTO opinion_tb(serial, title) values(?, ?)", new Object[]{ serial, title });
    		db.execSQL("INSERT INTO response_tb(serial, seqid, content, manager, time, flag)" +
    				" values(?, ?, ?, ?, ?, ?)", new Object[]{ serial, "", content, "", time, 0 });
    	} catch (SQLException e) {
    		e.printStackTrace();
    	} finally {
    		if (cursor != null) cursor.close();
    		if (db != null) db.close();
    	}
    }
    
    /**
     * Stores one response with its flag unchanged. fetchResponses passes 1 when the reply names a
     * manager and 0 otherwise. A null date makes format throw before any database work, and that
     * exception is not caught here.
     */
    public void insertResponse(String serial, String seqid, String content, 
    		String manager, Date date, int flag) {
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(date);		
    	SQLiteDatabase db = null;
    	Cursor cursor = null;
    	try {
    		db = getWritableDatabase();
    		db.execSQL("INSERT INTO response_tb(serial, seqid, content, manager, time, flag) values(?, ?, ?, ?, ?, ?)", 
    				new Object[]{ serial, seqid, content, manager, time, flag });
    	} catch (SQLException e) {
    		e.printStackTrace();
    	} finally {
    		if (cursor != null) cursor.close();
    		if (db != null) db.close();
    	}
    }
    
	/**
	 * 判断某张表是否存在 
	 */
	public boolean tableExists(SQLiteDatabase db, String tableName) {
		// Checks sqlite_master for the trimmed table name. It returns false for a null name or a
		// failed query, and leaves the caller's database open.
		boolean result = false; 
		Cursor cursor = null; 
		if (tableName == null) { 
			return false; 
		} 
		try { 
			String sql = "select count(*) as c from sqlite_master where type ='table' and name =? "; 
			cursor = db.rawQuery(sql, new String[]{ tableName.trim() }); 
			if (cursor.moveToNext()) { 
				int count = cursor.getInt(0); 
				if (count > 0) { 
					result = true; 
				} 
			} 
		} catch (Exception e) { 
			e.printStackTrace(); 
		} finally {
			if (cursor!=null) cursor.close();
		}
		return result; 
	} 
}
