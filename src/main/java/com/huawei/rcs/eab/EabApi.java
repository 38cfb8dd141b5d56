/*
 * Static entry point for the address book. init opens a per-user database named from
 * SciSys.encryptData of the last login user name, hands its helper to the contact, stranger, group
 * and group-mapping table singletons, starts the SCI adapter, the Eab stack and EabManager, and
 * registers for login status broadcasts. When login status 1 arrives, the receiver rebuilds the
 * helper for the current user and points the same tables at it. Reads are served from the local
 * tables or EabManager. Group create and delete first check the group table, then send an SciEab
 * request with a cookie from EabManager.
 */
package com.huawei.rcs.eab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.sci.SciEab;
import com.huawei.sci.SciSys;

import java.util.List;

/**
 * Address book interface APIs
 * 
 */
public class EabApi {
	
	/**
	 * Prefix for the log tags of this package's classes.
	 */
	protected static final String EAB_TAG = "EAB_";
    protected static final String TAG = EAB_TAG + "EabApi";
    public static final int EAB_CFG_MAJOR_EAB_IP = 0;
    public static final int EAB_CFG_MAJOR_PGM_IP = 1;
    public static final int EAB_CFG_MINOR_BUTT = Integer.MAX_VALUE;
    public static final int RESULT_CODE_OK = 0;
    public static final int RESULT_CODE_SERVER_ERROR = 1;
    public static final String EVENT_EAB_CREATE_GROUP_RESULT = "EVENT_EAB_CREATE_GROUP_RESULT";
    public static final String EVENT_EAB_DELETE_GROUP_RESULT = "EVENT_EAB_DELETE_GROUP_RESULT";
    public static final String EVENT_EAB_MOD_GROUP_NAME_RESULT = "EVENT_EAB_MOD_GROUP_NAME_RESULT";
    public static final String EVENT_EAB_ADD_CONTACT_RESULT = "EVENT_EAB_ADD_CONTACT_RESULT";
    public static final String EVENT_EAB_DELETE_CONTACT_RESULT = "EVENT_EAB_DELETE_CONTACT_RESULT";
    public static final String EVENT_EAB_GROUP_LIST_CHANGED = "EVENT_EAB_GROUP_LIST_CHANGED";
    public static final String EVENT_EAB_CONTACT_INFO_CHANGED = "EVENT_EAB_CONTACT_INFO_CHANGED";
    public static final String EVENT_EAB_GROUP_CONTACT_SUMMARY_CHANGED = "EVENT_EAB_GROUP_CONTACT_SUMMARY_CHANGED";
    public static final String EVENT_EAB_SEARCH_SERVER_CONTACT_RESULT = "EVENT_EAB_SEARCH_SERVER_CONTACT_RESULT";
    public static final String EVENT_EAB_BE_ADDED_CONTACT = "EVENT_EAB_BE_ADDED_CONTACT";
    public static final String PARAM_EAB_RESULT_CODE = "PARAM_EAB_RESULT_CODE";
    public static final String PARAM_EAB_GROUP_NAME = "PARAM_EAB_GROUP_NAME";
    public static final String PARAM_EAB_OLD_GROUP_NAME = "PARAM_EAB_OLD_GROUP_NAME";
    public static final String PARAM_EAB_NEW_GROUP_NAME = "PARAM_EAB_NEW_GROUP_NAME";
    public static final String PARAM_EAB_CONTACT_URI = "PARAM_EAB_CONTACT_URI";
    public static final String PARAM_EAB_COOKIE = "PARAM_EAB_COOKIE";
    public static final String PARAM_EAB_START_PAGE = "PARAM_EAB_START_PAGE";
    public static final String PARAM_EAB_PAGE_SIZE = "PARAM_EAB_PAGE_SIZE";
    public static final String PARAM_EAB_TOTAL_PAGE = "PARAM_EAB_TOTAL_PAGE";
    public static final String PARAM_EAB_TOTAL_COUNT = "PARAM_EAB_TOTAL_COUNT";
    public static final String PARAM_EAB_CONTACT_LIST = "PARAM_EAB_CONTACT_LIST";
    
    /**
     * Set by init; destroy needs it to unregister the receiver and skips that step while it is
     * null.
     */
    private static Context mContext = null;


    // Reopens the per-user database once the login status becomes 1
    private static BroadcastReceiver LoginStatusChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -1 and is ignored, like every status other than 1.
            int status = intent.getIntExtra("new_status", -1);
            
            if (status == 1) {
            	// Derives the same file name as init, but calls setHelper on the existing table
            	// singletons rather than createInstance, so it depends on init having created
            	// them.
            	String databaseName = SciSys.encryptData(LoginApi.getLastUserName() + "_EabDatabase") + ".db";
            	EabDatabaseHelper.cleanInstance();
            	EabDatabaseHelper databaseHelper = EabDatabaseHelper.getInstance(context, databaseName);
            	EabContactTable.getInstance().setHelper(databaseHelper);
            	EabStrangerTable.getInstance().setHelper(databaseHelper);
            	EabGroupTable.getInstance().setHelper(databaseHelper);
            	EabGroupMappingTable.getInstance().setHelper(databaseHelper);
            }
        }
    };

    /**
     * Must run before the other methods. The database and tables are set up before the SCI layer,
     * callbacks and EabManager start, and the receiver is registered last.
     */
    public static void init(Context context) {
    	mContext = context;
    	
    	String databaseName = SciSys.encryptData(LoginApi.getLastUserName() + "_EabDatabase") + ".db";
    	EabDatabaseHelper.cleanInstance();
    	EabDatabaseHelper databaseHelper = EabDatabaseHelper.getInstance(context, databaseName);
    	EabContactTable.createInstance(databaseHelper);
    	EabStrangerTable.createInstance(databaseHelper);
    	EabGroupTable.createInstance(databaseHelper);
    	EabGroupMappingTable.createInstance(databaseHelper);
    	
    	SciAdapter.createInstance();
    	SciEab.eabInital();
        SciEabCbImpl.init(context);
    	EabManager.createInstance(context);
        
        // Register broadcast receiver
        LocalBroadcastManager.getInstance(context).registerReceiver(LoginStatusChangedReceiver, new IntentFilter(
                "com.huawei.rcs.login.STATUS_CHANGED"));
    }

    /**
     * Leaves mContext, the tables and the database helper as they are; only the receiver and the
     * SciEab stack are torn down.
     */
    public static void destroy() {
    	if (mContext != null)
    	    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(LoginStatusChangedReceiver);
    	
    	SciEab.eabDestroy();
    }
    
    protected static Context getContext() {
    	return mContext;
    }

    /**
     * Get group list
     * 
     * @return The group list.
     */
    public static List<EabGroup> getGroupList() {
        return EabGroupTable.getInstance().getGroupList();
    }

    /**
     * Get contact info
     * 
     * @return The contact info, null if the contact URI is null or empty.
     */
    public static EabContact getContactInfo(String contactUri) {
    	// A null or empty URI is logged and gives null, without reaching EabManager.
    	if (contactUri == null || contactUri.length() == 0) {
    		LogApi.e(TAG, "getContactInfo contactUri is null");
    		return null; 
    	} else {
    		return EabManager.getInstance().getContactInfo(contactUri);
    	}
    }

    /**
     * Get all contact summary list
     * 
     * @return The contact summary list.
     */
    public static List<EabContactSummary> getContactSummaryList(int flag) {
    	// The flag is not used; every contact summary in the table is returned.
    	return EabContactTable.getInstance().getContactSummaryList();
    }

    /**
     * Get group contact summary list
     * 
     * @return The group contact summary list, null if the group name is null
     *         or empty.
     */
    public static List<EabContactSummary> getGroupContactSummaryList(String groupName, int flag) {
    	// A null or empty name gives null, not an empty list.
    	if (groupName == null || groupName.length() == 0) {
    		LogApi.e(TAG, "getGroupContactSummaryList groupName is null");
    		return null; 
    	} else {
    		return EabContactTable.getInstance().getGroupContactSummaryList(groupName);
    	}
    }

    /**
     * Search local contact by keyword
     * 
     * @return The matching contact summary list, all contacts if the keyword
     *         is null or empty.
     */
    public static List<EabContactSummary> searchContact(String kw) {
    	// A null or empty keyword falls back to the full summary list.
    	if (kw == null || kw.length() == 0) {
    		// return all
    		return getContactSummaryList(0);
    	} else {
            return EabContactTable.getInstance().searchContact(kw);
    	}
    }

    /**
     * Search server contact by keyword
     * 
     * @return operation result
     */
    public static int searchServerContact(int searchKey, String kw, int pageStart, int pageSize ) {
        // The arguments are reordered for SciEab: page start and size come before the keyword,
        // with 0 as the fourth argument; the result is whatever SciEab returns.
        return SciEab.searchEab(searchKey, pageStart, pageSize, 0, kw);
    }
    
    /**
     * Create group by group name
     * 
     * @param groupName new group name
     * @return operation result : 1 on local error.
     */
    public static int createGroup(String groupName) {
    	// Example: createGroup("") or createGroup("Friends") when Friends already exists returns 1
    	// without any request being sent.
    	if (groupName == null || groupName.length() == 0) {
    		LogApi.e(TAG, "createGroup groupName is null");
    		return 1; 
    	}

        if (EabGroupTable.getInstance().isGroupExist(groupName) == true) {
    		LogApi.e(TAG, "createGroup groupName is already exist");
        	return 1;
        }
        
    	//Send create group request
    	long cookie = EabManager.getCookie();
    	// The group id is a random value from SciAdapter and is sent together with the chosen
    	// name.
    	String strId = SciAdapter.getInstance().getRandomGroupId();
        int reqHandle = SciEab.addContactGroup(cookie,strId,groupName);
        return reqHandle;
    }

    /**
     * Delete group by name
     * 
     * @param groupName
     *            name of the group to delete
     * @return operation result : 1 on local error.
     */
    public static int deleteGroup(String groupName) {
    	if (groupName == null || groupName.length() == 0) {
    		LogApi.e(TAG, "deleteGroup groupName is null");
    		return 1; 
    	}
        
        // The group must exist locally, because its URI is looked up by name and sent instead of
        // the name.
        if (EabGroupTable.getInstance().isGroupExist(groupName) == false) {
    		LogApi.e(TAG, "deleteGroup groupName does not exist");
        	return 1;
        }
        
    	//Send delete group request
    	long cookie = EabManager.getCookie();
    	String groupUri = EabGroupTable.getInstance().getGroupUri(groupName);
    	int reqHandle = SciEab.delContactGroup(cookie, groupUri);
        return reqHandle;
    }

    /**
     * Set the Eab configuration item
     */
    public static int setConfig(int major,int minor,String val) {
        // Passes through to SciEab with no validation; the major value is one of the EAB_CFG_MAJOR
        // constants.
        return SciEab.setConfigValue(major, minor, val);
    }

    /**
     * Get the Eab configuration item
     */
    public static String getConfig(int major, int minor) {
        return SciEab.getConfigValue(major, minor);
    }

    /**
     * Unlike getContactInfo, this does not check the URI before querying the table.
     */
    public static EabContactSummary getContactSummary(String contactUri) {
        return EabContactTable.getInstance().getContactSummary(contactUri);
    }
}
