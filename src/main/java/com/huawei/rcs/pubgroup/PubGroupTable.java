/*
 * Keeps public group records in one SQLite table, reached through a class-wide singleton whose
 * helper is also static. `createInstance` must run before `getInstance` returns anything, and
 * `deleteInstance` only clears the instance, leaving the helper in place until a constructor or
 * `setHelper` call replaces it. The row methods build `ContentValues` or a `GroupUri=?` selection
 * and pass them to the generic `insert`, `delete`, `update` and `query` wrappers, which open the
 * writable database on every call. Reads walk a cursor into `PubGroup` objects. Inserts and every
 * `update` call send local broadcasts through the context from `PubGroupApi`, and member rows go
 * through `PubGroupMappingTable`.
 */
package com.huawei.rcs.pubgroup;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief PublicGroup Table operation functions.  
 */
public class PubGroupTable {

    protected static final String TAG = "PubGroupTable";

    protected static final String PUB_GROUP_TABLE = "PubGroupTable";
    /**
     * `IF EXISTS` makes the drop a no-op when the table is absent.
     */
    protected static final String SQL_DROP_PUB_GROUP_TABLE = "DROP TABLE IF EXISTS " + PUB_GROUP_TABLE;

    /**
     * Only `_id` is a key and `GroupUri` has no UNIQUE constraint, so a second insert for the same
     * group adds a second row. Lookups by `GroupUri` then read only the first row the cursor
     * returns.
     */
    protected static final String SQL_CREATE_PUB_GROUP_TABLE = "CREATE TABLE " + PUB_GROUP_TABLE + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "GroupUri TEXT, " 
            + "GroupUrl TEXT, " 
            + "GroupName TEXT, " 
            + " GroupNumber TEXT, "
            + " Description TEXT, " 
            + " Bulletin TEXT, " 
            + " Administrator TEXT, " 
            + " EstablishDate TEXT, "
            + " PermitType INTEGER, " 
            + " Etag TEXT); ";

    /**
     * Both fields are static, so the helper is shared by the class rather than owned by one
     * instance.
     */
    private static PubGroupTable instance = null;
    private static PubGroupDatabaseHelper helper = null;
    
    /**
     * @brief  create the instance of publicGroup table if it does not exist yet.
     */
    protected static synchronized void createInstance(PubGroupDatabaseHelper helper) {
        // A later call with a different helper is ignored while an instance exists, and the first
        // helper stays in use unless `setHelper` replaces it.
        if (instance == null) {
            instance = new PubGroupTable(helper);
        }
    }
    /** Drops the instance at logout, so the next login opens its own user's tables. */
    protected static synchronized void deleteInstance() {
        // `getInstance` returns null from here until `createInstance` runs again.
        instance = null;
    }
    
    /**
     * @brief get the instance of publicGroup table.
     */
    public static PubGroupTable getInstance() {
        // Not synchronized, and returns null before `createInstance` or after `deleteInstance`.
        return instance;
    }
    
    /**
     * @brief initialize the instance of publicGroup table.
     */
    private PubGroupTable(PubGroupDatabaseHelper helper) {
        // Writing the static field means every instance, and every later call, uses this helper.
        PubGroupTable.helper = helper;
    }
    
    /**
     * @brief set PubGroupDatabaseHelper.
     */
    protected void setHelper(PubGroupDatabaseHelper helper) {
        PubGroupTable.helper = helper;
    }
    
    /**
     * @brief  insert row info at sql table.
     */
    protected void insert(ContentValues values) {
        // The value returned by the database insert is not kept, so callers cannot learn the new
        // row id from this method.
        helper.getWritableDatabase().insert(PUB_GROUP_TABLE, null, values);
    }

    /**
     * @brief  delete rows info at sql table.
     */
    protected void delete(String whereClause, String[] whereArgs) {
        // With a null `whereClause`, SQLite deletes every row of the table.
        helper.getWritableDatabase().delete(PUB_GROUP_TABLE, whereClause, whereArgs);
    }
    
    /**
     * @brief  update rows info at sql table.
     */
    protected void update(ContentValues values, String whereClause, String[] whereArgs) {
        // The broadcast below is sent after the write whatever the number of matched rows,
        // including zero.
        helper.getWritableDatabase().update(PUB_GROUP_TABLE, values, whereClause, whereArgs);
        
        // Only `GroupName` and `GroupUri` are read back for the broadcast, and a key absent from
        // `values` leaves its extra null. For example, `updateDescription` passes only
        // `Description`, so its broadcast carries a null group id and a null name.
        Object object1 = values.get("GroupName");
        Object object2 = values.get("GroupUri");
        
        String strGroupName = null;
        if (null != object1) {
            strGroupName = (String)object1;
        }
        
        String strGroupUri = null;
        if (null != object2) {
            strGroupUri = (String)object2;
        }
        
        //添加重命名群广播
        Intent intent = new Intent("EVENT_DB_CHANGED_GROUP_INFO_UPDATE");
        intent.putExtra("PARAM_PUBGROUP_GROUP_ID", strGroupUri);
        intent.putExtra("PARAM_PUBGROUP_GROUP_NAME", strGroupName);
        // Needs `PubGroupApi` to hold a context before any update runs.
        LocalBroadcastManager.getInstance(PubGroupApi.getContext()).sendBroadcast(intent);
    }
    
    /**
     * @brief  query rows info at sql table.
     */
    protected Cursor query(String[] columns, String whereClause, String[] whereArgs, String sortOrder) {
        // groupBy and having are passed as null, so each matching row comes back as-is.
        return helper.getWritableDatabase().query(PUB_GROUP_TABLE, columns, whereClause, whereArgs, null, null, sortOrder);
    }
    
    /**
     * @brief  get cursor info by strSQL order.
     */
    protected Cursor rawQuery(String strSQL) {
        // No selection arguments are bound, so `strSQL` must already contain any values it
        // compares.
        return helper.getWritableDatabase().rawQuery(strSQL, null);
    }
    
    /**
     * @brief Get all PubGroup list
     * @return All group info, if the query failed it will return null
     */
    protected List<PubGroup> getPubGroupList() {
        // The order of this column list fixes the cursor indexes 0 to 9 read in the loop below.
        Cursor cursor = rawQuery("SELECT " + "GroupUri" 
                + "," + "GroupUrl" 
                + "," + "GroupName" 
                + "," + "GroupNumber" 
                + "," + "Description" 
                + "," + "Bulletin" 
                + "," + "Administrator" 
                + "," + "EstablishDate"
                + "," + "PermitType"
                + "," + "Etag"
                + " FROM " + PUB_GROUP_TABLE);
        // A null cursor gives null, which callers can tell apart from an empty list meaning no
        // groups.
        if (null == cursor) {
            return null;
        }
        
        List<PubGroup> list = new ArrayList<PubGroup>();
        // On an empty cursor `isAfterLast` is already true, so the loop is skipped and an empty
        // list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PubGroup pubGroup = new PubGroup();
            String groupId = cursor.getString(0);
            String groupUrl = cursor.getString(1);
            String groupName = cursor.getString(2);
            String groupNumber = cursor.getString(3);
            String groupDes = cursor.getString(4);
            String groupBulletin = cursor.getString(5);
            String groupCreator = cursor.getString(6);
            String groupCreateTime = cursor.getString(7);
            int groupPermitType = cursor.getInt(8);
            String groupETag = cursor.getString(9);
            
            pubGroup.setGroupId(groupId);
            pubGroup.setGroupUrl(groupUrl);
            pubGroup.setName(groupName);
            pubGroup.setNumber(groupNumber);
            pubGroup.setDescription(groupDes);
            pubGroup.setBulletin(groupBulletin);
            pubGroup.setCreator(groupCreator);
            pubGroup.setCreateTime(groupCreateTime);
            pubGroup.setPermitType(groupPermitType);
            pubGroup.seteTag(groupETag);
            
            list.add(pubGroup);
            cursor.moveToNext();
        }
        
        cursor.close();
        return list;
    }
    
    /**
     * @brief Get groupURL By groupUri
     * @return Group Url, if failed it will return null
     */
    protected String getGroupUrlByGroupUri(String groupUri) {
        // Stays null when the cursor is null or no row matches. With duplicate rows, the first
        // row's URL is returned.
        String groupUrl = null;
        Cursor cursor = query(new String[]{"GroupUrl"}, "GroupUri" + "=?",
                new String[] {groupUri}, null);
        if (null != cursor) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {                
                groupUrl = cursor.getString(0);
            }
            cursor.close();
        }
        return groupUrl;
    }
    
    /**
     * @brief insert publicGroup info by ContentValues. 
     */
    protected int insertPubGroupInfo(PubGroup pubGroup, String groupUrl) {
        // These keys must match the column names in `SQL_CREATE_PUB_GROUP_TABLE`, or the insert
        // fails for the unknown column.
        ContentValues values = new ContentValues();
        values.put("GroupUri", pubGroup.getGroupId());
        values.put("GroupUrl", groupUrl);
        values.put("GroupName", pubGroup.getName());
        values.put("GroupNumber", pubGroup.getNumber());
        values.put("Description", pubGroup.getDescription());
        values.put("Bulletin", pubGroup.getBulletin());
        values.put("Administrator", pubGroup.getCreator());
        values.put("EstablishDate", pubGroup.getCreateTime());
        values.put("PermitType", pubGroup.getPermitType());
        values.put("Etag", pubGroup.geteTag());
        
        // The insert broadcast below is sent whether or not the row was written.
        insert(values);
        
        pubGroup.getMemberList();
        //添加创建群广播
        
        Intent intent = new Intent("EVENT_DB_CHANGED_GROUP_INFO_INSERT");
        intent.putExtra("PARAM_PUBGROUP_GROUP_ID", pubGroup.getGroupId());
        intent.putExtra("PARAM_PUBGROUP_GROUP_NAME", pubGroup.getName());
        LocalBroadcastManager.getInstance(PubGroupApi.getContext()).sendBroadcast(intent);
        
        // Returns 0 in every case.
        return 0;
    }
    
    /*
     * @brief Update GroupName into sql PubGroupTable.
     * @param[in] groupId
     * @param[in] groupName
     * @return always 0.
     */
    protected int updateGroupName(String groupId, String groupName) {
        // `update` already broadcasts with the name and a null group id, since `GroupUri` is not
        // in `values`. This method then sends a second update broadcast with both the id and the
        // name, so receivers get two intents per rename.
        ContentValues values = new ContentValues();
        values.put("GroupName", groupName);
        update(values, "GroupUri" + "=?", new String[] { groupId });
        
        Intent intent = new Intent("EVENT_DB_CHANGED_GROUP_INFO_UPDATE");
        intent.putExtra("PARAM_PUBGROUP_GROUP_ID", groupId);
        intent.putExtra("PARAM_PUBGROUP_GROUP_NAME", groupName);
        LocalBroadcastManager.getInstance(PubGroupApi.getContext()).sendBroadcast(intent);
        return 0;
    }
    
    /*
     * @brief Update GroupDescription into sql PubGroupTable.
     * @param[in] groupId
     * @param[in] groupDes
     * @return always 0.
     */
    protected int updateDescription(String groupId, String groupDes) {
        ContentValues values = new ContentValues();
        values.put("Description", groupDes);
        // As with the other single-column updates here, the broadcast from `update` carries a null
        // group id and a null name.
        update(values, "GroupUri" + "=?", new String[] { groupId });
        return 0;
    }
    
    /**
     * @brief updateBulletin db info according GROUP_URI.
     */
    protected int updateBulletin(String groupId, String bulletin) {
        ContentValues values = new ContentValues();
        values.put("Bulletin", bulletin);
        update(values, "GroupUri" + "=?", new String[] { groupId });
        return 0;
    }
    
    /**
     * @brief updatePermitType db info according GROUP_URI.
     */
    protected int updatePermitType(String groupId, int permitType) {
        ContentValues values = new ContentValues();
        // Stored in the INTEGER `PermitType` column.
        values.put("PermitType", permitType);
        update(values, "GroupUri" + "=?", new String[] { groupId });
        return 0;
    }
    
    /**
     * @brief updateAdministrator db info according GROUP_URI.
     */
    protected int updateAdministrator(String groupId, String creator) {
        ContentValues values = new ContentValues();
        values.put("Administrator", creator);
        update(values, "GroupUri" + "=?", new String[] { groupId });
        return 0;
    }
    
    /**
     * 
     * @brief updateGroupInfo according GROUP_URI, it will update group main info and group member info.
     * @param pubGroup group info, if members'info added, we should add them to pubGroup before call this method.
     * @return always 0.
     */
    protected int updateGroupInfo(PubGroup pubGroup, String groupUrl) {
        // The id is read once and used both as the new `GroupUri` value and in the selection, so
        // the row's URI is rewritten to the same value. Because both `GroupUri` and `GroupName`
        // are in `values`, the broadcast from `update` carries both.
        String groupId = pubGroup.getGroupId();
        ContentValues values = new ContentValues();
        values.put("GroupUri", pubGroup.getGroupId());
        // Every column is overwritten, and a null argument stores NULL, so fields left unset on
        // `pubGroup` clear what the table held.
        values.put("GroupUrl", groupUrl);
        values.put("GroupName", pubGroup.getName());
        values.put("GroupNumber", pubGroup.getNumber());
        values.put("Description", pubGroup.getDescription());
        values.put("Bulletin", pubGroup.getBulletin());
        values.put("Administrator", pubGroup.getCreator());
        values.put("EstablishDate", pubGroup.getCreateTime());
        values.put("PermitType", pubGroup.getPermitType());
        values.put("Etag", pubGroup.geteTag());
        update(values, "GroupUri" + "=?", new String[] { groupId });
        
        // Members are written one at a time through the mapping table. A null list leaves member
        // rows untouched.
        List<MemberInfo> memberList = pubGroup.getMemberList();
        if (null != memberList) {
            for (MemberInfo info : memberList) {
                PubGroupMappingTable.getInstance().updateMmember(groupId, info);
            }
        }
        return 0;
    }
    
    /*
     * @brief Get group info by GroupUri.
     * @param[in] groupUri
     * @return If success, it will return a group info, if failed it will return null.
     */
    protected PubGroup getPubGroupInfo(String groupUri) {
        
        // A null URI is logged and returns null without querying.
        if (null == groupUri) {
            LogApi.e("SA_GROUP_DB", "getPubGroupInfo groupId is null!");
            return null;
        }
        
        PubGroup pubGroup = null;
        Cursor cursor = null;
        String groupNumber = null;
        String groupName = null;
        String groupDescription = null;
        String groupBulletin = null;
        String groupCreator = null;
        String groupCreateTime = null;
        String groupId = null;
        int groupPermitType = -1;
        
        // `GroupUrl` and `Etag` are not selected, so the returned group lacks them, unlike the
        // groups from `getPubGroupList`.
        cursor = query(new String[] { "GroupUri", "GroupName", "GroupNumber",
                "Description", "Bulletin", "Administrator",
                "EstablishDate", "PermitType" }, "GroupUri" + "=?", new String[] { groupUri },
                null);
        if (null != cursor) {
            // The group is created whenever the cursor is non-null. A URI with no row therefore
            // still yields a non-null `PubGroup` with unset fields and the member list from the
            // mapping table.
            pubGroup = new PubGroup();
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                groupId = cursor.getString(0);
                groupName = cursor.getString(1);
                groupNumber = cursor.getString(2);
                groupDescription = cursor.getString(3);
                groupBulletin = cursor.getString(4);
                groupCreator = cursor.getString(5);
                groupCreateTime = cursor.getString(6);
                groupPermitType = cursor.getInt(7);
                
                pubGroup.setGroupId(groupId);
                pubGroup.setName(groupName);
                pubGroup.setNumber(groupNumber);
                pubGroup.setDescription(groupDescription);
                pubGroup.setBulletin(groupBulletin);
                pubGroup.setCreator(groupCreator);
                pubGroup.setCreateTime(groupCreateTime);
                pubGroup.setPermitType(groupPermitType);
            }
            cursor.close();
            // Members are looked up by the requested URI after the cursor is closed.
            pubGroup.setMemberList(PubGroupMappingTable.getInstance().getGroupMemberList(groupUri));
        }
        return pubGroup;
    }
    
    
    /**
     * @brief Delete group info by GroupId. 
     */
    protected int deleteGroup(String groupId) {
        // A null id is logged and returns 0, the same value as a successful delete.
        if(null == groupId){
            LogApi.e("SA_GROUP_DB", "deleteGroup groupId is null!");
            return 0;
        }
        // Removes every row with this URI from this table only. Member rows in the mapping table
        // are not changed here.
        delete("GroupUri" + "=?", new String[] { groupId });
        return 0;
    }

    /**
     * @brief getGroupNameByGroupUri according GROUP_URI from db.
     * @return group name, or null if not found.
     */
    protected String getGroupNameByGroupUri(String groupId) {
        // A null id is logged and returns null, the same result as no matching row.
        if(groupId == null) {
            LogApi.e("SA_GROUP_DB", "deleteGroup groupId is null!");
            return null;
        }
        String groupName = null;
        Cursor cursor = query(new String[]{"GroupName"}, "GroupUri" + "=?",
                new String[] {groupId}, null);
        if (null != cursor) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {                
                groupName = cursor.getString(0);
            }
            cursor.close();
        }
        return groupName;
    }
    
    /**
     * @brief judge whether group exist in the db. 
     * @param groupId group uri
     * @return true if a row with this group uri exists
     */
    public boolean isGroupExist(String groupId) {
        if(groupId == null) {
            LogApi.e("SA_GROUP_DB", "isGroupExist groupId is null!");
            return false;
        }
        
        // Only the row count matters, so a single column is selected.
        Cursor cursor = query(new String[]{"GroupName"}, "GroupUri" + "=?",
                new String[] {groupId}, null);
        
        // Ends false when the cursor is null or holds no rows. Any number of duplicate rows still
        // counts as existing.
        boolean bExist = true;
        if (null != cursor) {
            if (cursor.getCount() <= 0) {
                bExist = false;
            }
            cursor.close();
        } else {
            bExist = false;
        }
        return bExist;
    }

}
