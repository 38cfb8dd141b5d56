/*
 * Keeps the links between group names and contact URIs in one SQLite table, one row per pair. Like
 * the contact table, a single shared instance holds a static helper, and every method opens the
 * writable database, so createInstance or setHelper must run first. Rows are keyed by group name
 * rather than group uri, so a rename must go through updateGroupName to keep the links. The
 * membership checks here back the stranger test and EabGroup's add and remove checks.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class EabGroupMappingTable
{
    protected final static String EAB_GROUP_MAPPING_TABLE = "EabGroupMappingTable";

    //Database table build strings
    protected final static String EAB_SQL_CREATE_GROUP_MAPPING_TABLE =
        "CREATE TABLE " + EAB_GROUP_MAPPING_TABLE
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT"
            + ", GroupName TEXT"
            + ", ContactUri TEXT"
            + "); ";
    
    protected final static String EAB_SQL_DROP_GROUP_MAPPING_TABLE =
        "DROP TABLE IF EXISTS " + EAB_GROUP_MAPPING_TABLE;

    /**
     * the singleton instance.
     */
    private static EabGroupMappingTable instance = null;

    /**
     * The field is static and shared, and both the constructor and setHelper overwrite it.
     */
    private static EabDatabaseHelper helper = null;

    /**
     * constructs the instance.
     */
    private EabGroupMappingTable(EabDatabaseHelper helper)
    {
        EabGroupMappingTable.helper = helper;
    }

    /**
     * Only the first call builds the instance, and later calls ignore their helper.
     */
    protected static synchronized void createInstance(EabDatabaseHelper helper)
    {
        if (instance == null) {
            instance = new EabGroupMappingTable(helper);
        }
    }

    /**
     * Returns null until createInstance has run.
     */
    protected static EabGroupMappingTable getInstance()
    {
        return instance;
    }

    protected void setHelper(EabDatabaseHelper helper) {
        EabGroupMappingTable.helper = helper;
    }

    protected void insert(ContentValues groupInfo) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.insert(EAB_GROUP_MAPPING_TABLE, null, groupInfo);
    }

    protected void delete(String where, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(EAB_GROUP_MAPPING_TABLE, where, selectionArgs);
    }

    protected void update(ContentValues groupInfo, String where,
            String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.update(EAB_GROUP_MAPPING_TABLE, groupInfo, where, selectionArgs);
    }

    protected Cursor query(String[] columns, String selection, String[] selectionArgs,
            String orderBy) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.query(EAB_GROUP_MAPPING_TABLE, columns, selection, selectionArgs, null, null,
                orderBy);
    }

    protected Cursor rawQuery(String sql) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.rawQuery(sql, null);
    }

    /**
     * A null where clause removes every row in the table.
     */
    protected void deleteAll()
    {
        delete(null, null);
    }

    /**
     * Applies the values to every row of the group and returns 0 whatever the row count.
     */
    protected int updateMappingInfo(String groupName, ContentValues groupInfo)
    {
        String where = "GroupName=?";
        String[] selectionArgs = {groupName};
        update(groupInfo, where, selectionArgs);
        
        return 0;
    }

    /**
     * Moves all links from the old name to the new one in a single update. If the new name already
     * has rows, both sets end up merged under it.
     */
    protected int updateGroupName(String oldGroupName, String newGroupName)
    {
        ContentValues groupInfo = new ContentValues();
        groupInfo.put("GroupName", newGroupName);
        String where = "GroupName=?";
        String[] selectionArgs = {oldGroupName};
        update(groupInfo, where, selectionArgs);
        
        return 0;
    }

    /**
     * Removes only the links; contact rows stay in the contact table.
     */
    protected int deleteGroup(String groupName)
    {
        String whereClause = "GroupName=?";
        String[] whereArgs = {groupName};
        delete(whereClause, whereArgs);
        
        return 0;
    }

    /**
     * Inserts without checking for an existing pair. Calling it twice adds two identical rows, and
     * the URI then appears twice in getContactUriList.
     */
    protected int addContact(String groupName, String contactUri)
    {
        ContentValues groupInfo = new ContentValues();
        groupInfo.put("GroupName", groupName);
        groupInfo.put("ContactUri", contactUri);
        
        insert(groupInfo);
        return 0;
    }

    /**
     * Removes every row with this pair, duplicates included.
     */
    protected int deleteContact(String groupName, String contactUri)
    {
        String whereClause = "GroupName=? AND ContactUri=?";
        String[] whereArgs = {groupName, contactUri};
        delete(whereClause, whereArgs);
        return 0;
    }

    /**
     * Returns URIs in the order the query yields them, and an unknown group gives an empty list.
     */
    protected List<String> getContactUriList(String groupName)
    {
        List<String> contactUriList = new ArrayList<String>();
        String[] columns = {"_id", "GroupName", "ContactUri"};
        String selection = "GroupName=?";
        String[] selectionArgs = {groupName};
        Cursor cursor = query(columns, selection, selectionArgs, null);
        if (cursor != null)
        {
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                String contactUri = cursor.getString(2);
                contactUriList.add(contactUri);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return contactUriList;
    }

    /**
     * Runs the same query as getGroupNameByContactUri, and an unmapped URI gives an empty list.
     */
    protected List<String> getGroupNameList(String contactUri)
    {
        List<String> groupNameList = new ArrayList<String>();
        String[] columns = {"_id", "GroupName"};
        String selection = "ContactUri=?";
        String[] selectionArgs = {contactUri};
        Cursor cursor = query(columns, selection, selectionArgs, null);
        if (cursor != null)
        {
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                String groupName = cursor.getString(1);
                groupNameList.add(groupName);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return groupNameList;
    }

    /**
     * Returns true when no mapping row holds this URI. Any row counts, even one whose group name
     * is missing from the group table.
     */
    protected boolean isStranger(String contactUri) {
        boolean result = true;
        List<String> groupNameList = getGroupNameByContactUri(contactUri);
        if (groupNameList == null || groupNameList.size() == 0) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    private List<String> getGroupNameByContactUri(String contactUri) {
        List<String> groupNameList = new ArrayList<String>();
        String[] columns = {"_id", "GroupName"};
        String selection = "ContactUri=?";
        String[] selectionArgs = {contactUri};
        Cursor cursor = query(columns, selection, selectionArgs, null);
        if (cursor != null)
        {
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                String groupName = cursor.getString(1);
                groupNameList.add(groupName);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return groupNameList;
    }

    /**
     * The answer comes from the row count, so duplicate rows still give true. A null cursor counts
     * as not in the group.
     */
    protected boolean isContactInGroup(String groupName, String contactUri)
    {
        boolean result = true;
        String[] columns = {"_id", "GroupName", "ContactUri"};
        String selection = "GroupName=? AND ContactUri=?";
        String[] selectionArgs = {groupName, contactUri};
        Cursor cursor = query(columns, selection, selectionArgs, null);
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                result = true;
            }
            else
            {
                result = false;
            }
            cursor.close();
        }
        else
        {
            result = false;
        }
        return result;
    }

    /**
     * Checks only the names listed by EabGroupTable, running one query per group. A mapping row
     * whose group name is absent from that table does not count here, unlike in isStranger.
     */
    protected boolean isContactInAnyGroup(String contactUri)
    {
        List<String> groupNameList = EabGroupTable.getInstance().getGroupNameList();
        for (String groupName : groupNameList)
        {
            if (isContactInGroup(groupName, contactUri))
            {
                return true;
            }
        }
        return false;
    }
}
