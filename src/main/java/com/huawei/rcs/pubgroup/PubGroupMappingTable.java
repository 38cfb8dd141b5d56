/*
 * Stores which contacts belong to which public group, one row per group URI and contact URI pair,
 * with an owner flag and a status. A single instance is built by createInstance and fetched with
 * getInstance, which returns null until then. Every query and write goes through the static
 * helper's writable database, so setHelper redirects all later calls. Member rows are turned into
 * MemberInfo objects on read and flattened back into ContentValues on insert and update.
 */
package com.huawei.rcs.pubgroup;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class PubGroupMappingTable {
	protected static final String TAG = "PubGroupMappingTable";
	protected static final String PUB_GROUP_MAPPING_TABLE = "PubGroupMappingTable";
	protected static final String SQL_CREATE_PUB_GROUP_MAPPING_TABLE = "CREATE TABLE PubGroupMappingTable "
		+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
		+ "GroupUri TEXT, "
		+ "ContactUri TEXT, "
		+ "IsOwner INTEGER, "
		+ " Status INTEGER); ";
	protected static final String SQL_DROP_PUB_GROUP_MAPPING_TABLE = "DROP TABLE IF EXISTS PubGroupMappingTable";	
	
	private static PubGroupMappingTable instance = null;
	/**
	 * Static, so it is shared by whatever instance exists and is replaced by both the constructor
	 * and setHelper.
	 */
	private static PubGroupDatabaseHelper helper = null;
	protected static synchronized void createInstance(PubGroupDatabaseHelper helper) {
		// A second call while an instance exists is ignored, including its helper argument.
		if (instance == null) {
			instance = new PubGroupMappingTable(helper);
		}
	}
	/** Drops the instance at logout, so the next login opens its own user's tables. */
	protected static synchronized void deleteInstance() {
		instance = null;
	}
	protected static PubGroupMappingTable getInstance(){
		return instance;
	}
	
	private PubGroupMappingTable(PubGroupDatabaseHelper helper){
		PubGroupMappingTable.helper = helper;
	}
	
	protected void setHelper(PubGroupDatabaseHelper helper){
		PubGroupMappingTable.helper = helper;	
	}
	
	protected void insert(ContentValues values) {
		helper.getWritableDatabase().insert(PUB_GROUP_MAPPING_TABLE, null, values);

	}
	
	protected void delete(String whereClause, String[] whereArgs) {
		helper.getWritableDatabase().delete(PUB_GROUP_MAPPING_TABLE, whereClause, whereArgs);
	}
	
	protected void update(ContentValues values, String whereClause, String[] whereArgs) {
		helper.getWritableDatabase().update(PUB_GROUP_MAPPING_TABLE, values, whereClause, whereArgs);
	}
	
	protected Cursor query(String[] columns, String selection, String[] selectionArgs, String sortOrder) {
		return helper.getWritableDatabase().query(PUB_GROUP_MAPPING_TABLE, columns, selection, selectionArgs, null, null, sortOrder);
	}
	
	protected Cursor rawQuery(String sql) {
		return helper.getWritableDatabase().rawQuery(sql, null);
	}	

	/**
	 * Returns null only when the query yields no cursor; no matching rows gives an empty list.
	 */
	protected List<MemberInfo> getGroupMemberList(String groupUri){
		List<MemberInfo> memberList = null;
		Cursor cursor = null;
		cursor = query(new String[] {"ContactUri","IsOwner","Status"},"GroupUri=?",new String[]{groupUri},null);
		if(cursor != null){
			memberList = new ArrayList<MemberInfo>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				MemberInfo memberInfo = new MemberInfo();
				String contactUri = cursor.getString(0);
				int isOwner = cursor.getInt(1);
				int status = cursor.getInt(2);
				// IsOwner is stored from a boolean, which Android writes as 1 or 0. So a row
				// (contact, 1, 0) becomes an owner with status 0, and any value other than 1 reads
				// as not owner.
				if(isOwner == 1){
					memberInfo.setIsOwner(true);
				}else{
					memberInfo.setIsOwner(false);
				}
				memberInfo.setUri(contactUri);
				memberInfo.setStatus(status);
				memberList.add(memberInfo);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return memberList;
	}
	
	/**
	 * Removes every member row of the group; the return value is always 0.
	 */
	protected int deleteGroup(String groupUri){
		delete("GroupUri=?",new String[]{groupUri});
		return 0;
	}
	
	protected int insertMmember(String groupUri, MemberInfo memberInfo){
		ContentValues values = new ContentValues();
		values.put("GroupUri", groupUri);
		values.put("ContactUri", memberInfo.getUri());
		values.put("IsOwner", memberInfo.getIsOwner());
		values.put("Status", memberInfo.getStatus());
		insert(values);
		return 0;
	}
	
	protected int deleteMmember(String groupUri,String memberUri){
		delete("GroupUri=? AND ContactUri=?",new String[]{groupUri,memberUri});
		return 0;
	}
	
	protected int updateMmember(String groupUri, MemberInfo memberInfo){
		ContentValues values = new ContentValues();
		values.put("GroupUri", groupUri);
		values.put("ContactUri", memberInfo.getUri());
		values.put("IsOwner", memberInfo.getIsOwner());
		values.put("Status", memberInfo.getStatus());
		// The row is matched by group and member URI and the same two values are written back, so
		// only IsOwner and Status effectively change; if no row matches, nothing is inserted.
		update(values,"GroupUri=? AND ContactUri=?",new String[]{groupUri,memberInfo.getUri()});
		return 0;
	}
	
	protected int deleteAllMmemberByGroupUri(String groupUri){
		delete("GroupUri=?",new String[]{groupUri});
		return 0;
	}
	
	/**
	 * True only when at least one row matches both URIs; a null cursor counts as absent.
	 */
	protected boolean isMemberExist(String groupUri,String memberUri){
		boolean result = true;
		Cursor cursor = query(new String[]{"GroupUri","ContactUri"},"GroupUri=? AND ContactUri=?",new String[]{groupUri,memberUri},null);
		if(cursor != null){
			int count = cursor.getCount();
			if(count <=0){
				result = false;
			}
			cursor.close();
		}else{
			result = false;
		}
		return result;
	}

}
