/*
 * Stores saved logins in an SQLite table and offers static helpers, each of which opens a fresh
 * helper instance. save removes any row for the user and then inserts the new one, so the newest
 * save wins. getUserNames, getPassword and findByUser read every row, sort newest first by TIME,
 * and scan the result. Each private operation opens and closes its own database handle, logging
 * and swallowing exceptions. On failure, callers get an empty or partial list, false, an empty
 * password or null rather than an error.
 */
package cn.welravia.android.sipipc.loginhistory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.welravia.android.sipipc.common.Log;

import java.util.ArrayList;
import java.util.List;

public class LoginHistoryDb extends SQLiteOpenHelper {

	private final static String DATABASE_NAME = "LoginHistory.db";
	private final static String TABLE_LOGIN_INFO = "LOGIN_INFOS";
	/**
	 * Raising this value triggers onUpgrade; at 2 the upgrade adds the country, area, SIP user and
	 * SIP password columns to an existing table.
	 */
	private final static int DATABASE_VERSION = 2;
	
	public LoginHistoryDb(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("LoginHistoryDB", "onCreate");
		String SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_LOGIN_INFO + " ( "
				+ "ITEM_ID INTEGER primary key autoincrement,"
				+ "USER TEXT, " + "PSWD TEXT, " + "TIME INTEGER,"
				+ "COUNTRYCODE TEXT, "
				+ "AREACODE TEXT, "
				+ "USERSIP TEXT, "
				+ "SIPPWD TEXT)";
		
		db.execSQL(SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("LoginHistoryDB", "onUpgrade");
		// Moving to version 2 keeps existing rows and adds four columns holding null; any other
		// target version drops and recreates the table, losing the stored logins.
		if (newVersion == 2) {
			db.execSQL("ALTER" + " TABLE " + TABLE_LOGIN_INFO + " ADD COLUMN COUNTRYCODE TEXT");
			db.execSQL("ALTER" + " TABLE " + TABLE_LOGIN_INFO + " ADD COLUMN AREACODE TEXT");
			db.execSQL("ALTER" + " TABLE " + TABLE_LOGIN_INFO + " ADD COLUMN USERSIP TEXT");
			db.execSQL("ALTER" + " TABLE " + TABLE_LOGIN_INFO + " ADD COLUMN SIPPWD TEXT");
		} else {
			String SQL = "DROP TABLE IF EXISTS " + TABLE_LOGIN_INFO;
			db.execSQL(SQL);
			onCreate(db);
		}
	}

	/**
	 * Reads every row in table order; null text columns come back as null, replacing the
	 * empty-string defaults of LoginInfo, and on failure the rows read so far are returned.
	 */
	private List<LoginInfo> queryAll() {
		List<LoginInfo> loginInfos = new ArrayList<LoginInfo>();
		SQLiteDatabase db;

		try {
			db = getReadableDatabase();

			Cursor cur = db.query(TABLE_LOGIN_INFO, null, null, null, null,
					null, null);
			while (cur.moveToNext()) {
				LoginInfo loginInfo = new LoginInfo();
				loginInfo.itemId = cur.getInt(cur
						.getColumnIndex(LoginHistoryDb.LoginInfoColumn.ITEM_ID));
				loginInfo.user = cur.getString(cur
						.getColumnIndex(LoginHistoryDb.LoginInfoColumn.USER));
				loginInfo.pswd = cur
						.getString(cur
								.getColumnIndex(LoginHistoryDb.LoginInfoColumn.PSWD));
				loginInfo.time = cur.getLong(cur
						.getColumnIndex(LoginHistoryDb.LoginInfoColumn.TIME));
				loginInfo.countryCode = cur
						.getString(cur
								.getColumnIndex(LoginHistoryDb.LoginInfoColumn.COUNTRYCODE));
				loginInfo.areaCode = cur
						.getString(cur
								.getColumnIndex(LoginHistoryDb.LoginInfoColumn.AREACODE));
				loginInfo.userSip = cur
						.getString(cur
								.getColumnIndex(LoginHistoryDb.LoginInfoColumn.USERSIP));
				loginInfo.sipPwd = cur
						.getString(cur
								.getColumnIndex(LoginHistoryDb.LoginInfoColumn.SIPPWD));
				loginInfos.add(loginInfo);
			}
			cur.close();
			db.close();
		} catch (Exception e) {
			Log.e("LoginHistoryDB", "getAll DB OPEN ERROR:" + e.toString());
		}
		return loginInfos;
	}

	/**
	 * Returns true only when SQLite reports a new row id; the handle is closed in finally whether
	 * or not the insert succeeded.
	 */
	private boolean insert(LoginInfo loginInfo) {
		boolean result = false;
		SQLiteDatabase db;
	    try
	    {
	    	db = getWritableDatabase();
		      try
		      {	    	
		        ContentValues values = new ContentValues();
		        values.put(LoginHistoryDb.LoginInfoColumn.TIME, loginInfo.time);
		        values.put(LoginHistoryDb.LoginInfoColumn.USER, loginInfo.user);
		        values.put(LoginHistoryDb.LoginInfoColumn.PSWD, loginInfo.pswd);
		        values.put(LoginHistoryDb.LoginInfoColumn.COUNTRYCODE, loginInfo.countryCode);
		        values.put(LoginHistoryDb.LoginInfoColumn.AREACODE, loginInfo.areaCode);
		        values.put(LoginHistoryDb.LoginInfoColumn.USERSIP, loginInfo.userSip);
		        values.put(LoginHistoryDb.LoginInfoColumn.SIPPWD, loginInfo.sipPwd);
		        
		        long rowid = db.insert(TABLE_LOGIN_INFO, null, values);
		        
		    	if (rowid == -1)
		    	{
		    		Log.e("LoginHistoryDB","db.insert NG");
		    	}
		    	else  
		    	{
		    		result = true;
		    	}

		      }
		      catch(Exception e)
		      {
		        Log.e("LoginHistoryDB","insert ERROR:"+ e.toString());
		      }
		      finally {
		      	db.close();
		      }
	    }
	    catch(Exception e)
	    {
	      Log.e("LoginHistoryDB","insert DB OPEN ERROR:"+ e.toString());
	    }
	      return result;
	}

	/**
	 * Removes every row whose USER equals the name, passed as a bound argument rather than joined
	 * into the SQL text.
	 */
	private boolean deleteByUser(String user) {
		boolean result = false;
		SQLiteDatabase db;
	    try
	    {
	    	db = getWritableDatabase();
		      try
		      {	    	
		        ContentValues values = new ContentValues();
			    long rowid = db.delete(TABLE_LOGIN_INFO, LoginHistoryDb.LoginInfoColumn.USER + "=?", new String[] {user} );

		        
		    	if (rowid == -1)
		    	{
		    		Log.e("LoginHistoryDB","db.delete NG");
		    	}
		    	else  
		    	{
		    		result = true;
		    	}

		      }
		      catch(Exception e)
		      {
		        Log.e("LoginHistoryDB","insert ERROR:"+ e.toString());
		      }
		      finally {
		      	db.close();
		      }
	    }
	    catch(Exception e)
	    {
	      Log.e("LoginHistoryDB","insert DB OPEN ERROR:"+ e.toString());
	    }
	      return result;
	}
	
	/**
	 * Delete-then-insert keeps at most one row per user; if the insert fails after the delete, the
	 * user has no row left.
	 */
	public static void save(Context context, LoginInfo aLoginInfo)
	{
		LoginHistoryDb loginHistoryDb = new LoginHistoryDb(context);
		loginHistoryDb.deleteByUser(aLoginInfo.user);
		loginHistoryDb.insert(aLoginInfo);
	}
	
	public static void remove(Context context, String user)
	{
		LoginHistoryDb loginHistoryDb = new LoginHistoryDb(context);
		loginHistoryDb.deleteByUser(user);
	}
	
	public static List<String>  getUserNames(Context context)
	{
		List<String> rtnUserNames = new ArrayList<String>();
		LoginHistoryDb loginHistoryDb = new LoginHistoryDb(context);
		List<LoginInfo> loginNames = loginHistoryDb.queryAll();
		// Newest first, so the most recent login is at index 0 of the returned names.
		LoginInfo.sort(loginNames);
		
		for (LoginInfo loginInfo : loginNames) {
			rtnUserNames.add(loginInfo.user);
		}
		return rtnUserNames;
	}
	
	public static String getPassword(Context context, String user)
	{
		String rtnPassword="";
		LoginHistoryDb loginHistoryDb = new LoginHistoryDb(context);
		List<LoginInfo> loginNames = loginHistoryDb.queryAll();
		LoginInfo.sort(loginNames);
		
		for (LoginInfo loginInfo : loginNames) {
			// Stops at the first match in newest-first order; an unknown user yields the empty
			// string.
			if (loginInfo.user.equals(user)) {
				rtnPassword = loginInfo.pswd;
				break;
			}
		}
		return rtnPassword;
	}

	public static LoginInfo findByUser(Context context, String user)
	{
		// Stays null when no row has this user.
		LoginInfo rtno = null;
		LoginHistoryDb loginHistoryDb = new LoginHistoryDb(context);
		List<LoginInfo> loginNames = loginHistoryDb.queryAll();
		LoginInfo.sort(loginNames);
		
		for (LoginInfo loginInfo : loginNames) {
			if (loginInfo.user.equals(user)) {
				rtno = loginInfo;
				break;
			}
		}
		return rtno;
	}
	
	  /**
	   * Column names shared by the schema, the cursor reads and the ContentValues keys; a change
	   * here must match the CREATE and ALTER statements.
	   */
	  public static final class LoginInfoColumn
	  {
	    public static final String ITEM_ID = "ITEM_ID";
	    public static final String USER = "USER";
	    public static final String PSWD = "PSWD";
	    public static final String TIME = "TIME";
		public static final String COUNTRYCODE = "COUNTRYCODE";
		public static final String AREACODE = "AREACODE";
		public static final String USERSIP = "USERSIP";
		public static final String SIPPWD = "SIPPWD";
	    
	    public LoginInfoColumn()
	    {
	    }
	  }

}
