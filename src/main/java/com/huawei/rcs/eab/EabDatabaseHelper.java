/*
 * Opens the SQLite database that holds the contact, stranger, group and group mapping tables. One
 * shared helper serves all callers until cleanInstance resets it. On an upgrade it drops every
 * table and recreates them, so stored rows do not survive a version change.
 */
package com.huawei.rcs.eab;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EabDatabaseHelper extends SQLiteOpenHelper
{
    // Database Version
    protected final static int EAB_DATABASE_VERSION = 1;

    private static EabDatabaseHelper instance = null;

    /**
     * oid becomes the database file name. Once an instance exists, later calls return it even with
     * a different oid, until cleanInstance clears it.
     */
    protected static synchronized EabDatabaseHelper getInstance(Context context, String oid)
    {
        if (instance == null)
        {
            instance = new EabDatabaseHelper(context, oid);
        }
        return instance;
    }

    private EabDatabaseHelper(Context context, String oid)
    {
        super(context, oid, null, EAB_DATABASE_VERSION);
    }

    public static void cleanInstance() {
        instance = null;
    }

    /**
     * Creates all four tables; the stranger table has the same columns as the contact table.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(EabContactTable.EAB_SQL_CREATE_CONTACT_TABLE);
        db.execSQL("CREATE TABLE EabStrangerTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, NativeName TEXT, Account TEXT,  ServiceNumber TEXT,  Uri TEXT,  WorkId TEXT,  Gender TEXT,  Title TEXT,  Company TEXT,  Department TEXT,  MobilePhone TEXT,  FixedPhone TEXT,  OtherPhone TEXT,  Fax TEXT,  Extension TEXT,  Email TEXT,  ZipCode TEXT,  Address TEXT,  Signature TEXT,  PinYin TEXT,  SortKey TEXT,  IsStranger INTEGER,  Etag TEXT,  TimeStamp TEXT); ");
        db.execSQL("CREATE TABLE EabGroupTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, GroupUri TEXT, GroupName TEXT, MemberCount INTEGER); ");
        db.execSQL(EabGroupMappingTable.EAB_SQL_CREATE_GROUP_MAPPING_TABLE);
    }

    // Drop tables (if exists)
    protected void dropAll(SQLiteDatabase db)
    {
        db.execSQL(EabContactTable.EAB_SQL_DROP_CONTACT_TABLE);
        db.execSQL("DROP TABLE IF EXISTS EabStrangerTable");
        db.execSQL("DROP TABLE IF EXISTS EabGroupTable");
        db.execSQL(EabGroupMappingTable.EAB_SQL_DROP_GROUP_MAPPING_TABLE);
    }

    // Upgrade old tables
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV)
    {
        // dropAll runs first so the CREATE statements in onCreate do not fail on tables that
        // already exist.
        dropAll(db);
        onCreate(db);
    }
}
