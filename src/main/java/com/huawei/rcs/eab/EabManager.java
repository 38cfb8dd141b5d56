package com.huawei.rcs.eab;

import android.content.ContentValues;
import android.content.Context;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciEab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton holding two static in-memory maps: query state per contact uri, and member count per
 * group name. Neither map is persisted; both are rebuilt or cleared at runtime.
 */
public class EabManager {
	public static final String TAG = "EAB_EabManager";

	// /< instance for EabManager
	private static EabManager instance = null;

	// /< eab query state value
	protected static final int Unquery = 0;
	protected static final int Querying = 1;
	protected static final int Queried = 2;

	// /< Save the status of query for each contact
	private static HashMap<String, Integer> QueryStateTable = null;

	// /< Save the count of member for each group
	private static HashMap<String, Integer> GroupMemberCountTable = null;

	/**
	 * Method: createInstance Description: create an object of type EabManager
	 * 
	 * @param context
	 *            a reference of the operating environment
	 */
	protected static synchronized void createInstance(Context context) {

		// initTable runs on every call, not just the first. EabGroupTable and EabGroupMappingTable
		// must be created before this, since their instances are used without a null check.
		if (instance == null) {
			instance = new EabManager(context);
		}
		// init the table
		initTable();
	}

	private static void initTable() {
		// /< If query_table is not created ,create it
		if (null == QueryStateTable) {
			QueryStateTable = new HashMap<String, Integer>();
		}

		// /< If group_table is not created ,create it
		if (null == GroupMemberCountTable) {
			GroupMemberCountTable = new HashMap<String, Integer>();
		}

		// /< Get the group name list from the database
		List<String> list = EabGroupTable.getInstance().getGroupNameList();

		if (list != null) {
			for (String group_name : list) {
				int count = 0;

				// /< Get the uri list according to the group name
				List<String> uri_list = EabGroupMappingTable.getInstance()
						.getContactUriList(group_name);

				// A group whose uri list is null gets no entry, so getGroupMemberCount reports 0
				// for it. Existing entries are overwritten, not added to.
				if (uri_list != null) {

					// /< Get the count of member in the group
					count = (int) uri_list.size();

					// /< Save the count to the table
					EabManager.getInstance().setGroupMemberCount(group_name,
							count);
				}
			}
		}
	}

	/**
	 * Method: getInstance Description: get instance for EabManager
	 */
	protected static EabManager getInstance() {
		return instance;
	}

	/*
	 * Constructor for EabManager
	 */
	private EabManager(Context context) {
	}

	/**
	 * Function name: getQueryInstance
	 * 
	 * @return the instance of query_table
	 */
	protected static synchronized HashMap<String, Integer> getQueryInstance() {
		// /< If query_table is not created ,create it
		if (null == QueryStateTable) {
			QueryStateTable = new HashMap<String, Integer>();
		}

		// /< return the instance of query_table
		return QueryStateTable;
	}

	/**
	 * Function name: getGroupInstance
	 * 
	 * @return the instance of group_table
	 */
	protected static synchronized HashMap<String, Integer> getGroupInstance() {
		// /< If group_table is not created ,create it
		if (null == GroupMemberCountTable) {
			GroupMemberCountTable = new HashMap<String, Integer>();
		}

		// /< return the instance of group_table
		return GroupMemberCountTable;
	}

	/**
	 * Function name: getCookie
	 * 
	 * @return the cookie, always 0
	 */
	protected static synchronized long getCookie() {
		// /< return the cookie
		return 0;
	}

	/**
	 * Function name: getEabGroup
	 * 
	 * @param groupName
	 *            the group name
	 * @return EabGroup object, or null if the group does not exist
	 */
	protected static EabGroup getEabGroup(String groupName) {
		// /< Declare a EabGroup object and set group to null
		EabGroup group = null;
		// A null name returns null without touching the database. A returned group carries only
		// name and uri; its member count is not set.
		if (groupName == null) {
			LogApi.e(TAG, "getEabGroup groupName is null");
			return group;
		} else {
			group = new EabGroup();
			group.setGroupName(groupName);
			// /< get group uri through name
			String uri = EabGroupTable.getInstance().getGroupUri(groupName);
			if (uri == null) {
				LogApi.e(TAG, "getEabGroup groupName does not exist");
				group = null;
				return group;
			}
			group.setGroupUri(uri);
		}
		return group;
	}

	/**
	 * Function name: getContactInfo
	 * 
	 * @param contact_uri
	 * @return return contact info
	 */
	protected EabContact getContactInfo(String contact_uri) {
		EabContact contact = null;
		List<EabGroup> group_list = null;

		// /< Get contact information from contact table
		contact = EabContactTable.getInstance().getContactInfo(contact_uri);

		// /< Get the list of contact group
		List<String> list = EabGroupMappingTable.getInstance().getGroupNameList(
				contact_uri);

		// A mapping entry naming a group that is missing from the group table adds a null element,
		// because getEabGroup returns null for it.
		if (list != null) {

			// /< Get a new list
			group_list = new ArrayList<EabGroup>();

			for (String group_name : list) {

				// /< Get group list
				EabGroup group = getEabGroup(group_name);

				// /< Add group into list
				group_list.add(group);
			}
		}

		// Lookup order: contact table first, then stranger table. Only when both miss is a server
		// query issued, and the method still returns null.
		if (contact == null) {

			// /< get contact information in stranger table
			contact = EabStrangerTable.getInstance().getContactInfo(contact_uri);
			if (contact != null) {
				contact.setGroupList(group_list);
				return contact;
			}
			// /< request the contact information
			this.queryContactInfo(contact_uri);
		} else {
			contact.setGroupList(group_list);
		}
		return contact;
	}

	/*******************************************************************
	 * Function name: queryContactInfo
	 * 
	 * initiate a request to query contact info
	 * @param contact_uri the uri of the contact
	 *******************************************************************/
	protected int queryContactInfo(String contact_uri) {
		String contact_etag = null;
		int buff_id = 0;

		// A null uri sends nothing. Otherwise a query goes out only when the stored timestamp is
		// missing or older than 24 hours.
		if (contact_uri != null) {
			
			// /< get eTag of contact from the database
			contact_etag = EabContactTable.getInstance().getEtag(contact_uri);
			if (EabUtils.isNeedFresh(EabContactTable.getInstance()
					.getTimeStamp(contact_uri), EabUtils.getCurrentSysTime())) {
			

				// /< Set the information of contact
				buff_id = SciAdapter.querySingleEabSetBuffer(contact_uri,
						contact_etag);

				// /< Query the status
				SciEab.queryEab(EabManager.getCookie(), buff_id,
						EabManager.Querying);
			}

		}

		return 0;
	}

	protected int updateGroupName(String old_name, String new_name) {
		return EabGroupTable.getInstance().updateGroupName(old_name, new_name);
	}

	protected int updateGroupMapping(String group_name, ContentValues values) {
		return EabGroupMappingTable.getInstance().updateMappingInfo(group_name,
				values);
	}

	/**
	 * Function name: setQueryState
	 * 
	 * set query state
	 * @param contact_uri contact uri
	 * @param state Unquery, Querying, Queried
	 */
	protected static int setQueryState(String contact_uri, int state) {
		getQueryInstance().put(contact_uri, state);
		return 0;
	}

	/**
	 * Function name: getQueryState
	 * 
	 * @param contact_uri
	 * @return state, Queried if none was set
	 */
	protected static int getQueryState(String contact_uri) {
		// A contact never set here reads as Queried, not Unquery, so batchGetContactInfo skips it.
		int state = Queried;
		Object obj = null;

		obj = getQueryInstance().get(contact_uri);
		if (obj != null) {
			state = ((Integer) obj).intValue();
		}
		return state;
	}

	/**
	 * Function addGroupMemberCount
	 * 
	 * @param group_name
	 * @return 0
	 */
	protected static int addGroupMemberCount(String group_name) {
		Object obj = null;
		int count = 0;

		// getGroupInstance creates the map when missing, so it is never null past this point.
		GroupMemberCountTable = EabManager.getGroupInstance();
		if (GroupMemberCountTable != null) {
			LogApi.e(TAG, "GroupMemberCountTable groupName is already exists ");
		} else {
			LogApi.e(TAG, "GroupMemberCountTable groupName does not exists");
		}

		// /< get the original count
		obj = GroupMemberCountTable.get(group_name);
		if (obj != null) {
			count = ((Integer) obj).intValue();
		}

		// /< add 1 to count member
		count = count + 1;

		GroupMemberCountTable.put(group_name, count);

		return 0;
	}

	/**
	 * Function name: deleteGroupMemberCount
	 * 
	 * @param group_name
	 * @return 0
	 */
	protected int deleteGroupMemberCount(String group_name) {
		Object obj = null;
		int count = 0;

		GroupMemberCountTable = EabManager.getGroupInstance();
		if (GroupMemberCountTable != null) {
			LogApi.e(TAG, "GroupMemberCountTable groupName is already exists ");
		} else {
			LogApi.e(TAG, "GroupMemberCountTable groupName does not exists");
		}

		// /< get the original count
		obj = GroupMemberCountTable.get(group_name);
		if (obj != null) {
			count = ((Integer) obj).intValue();
		}

		// /< subtract 1 from count
		count = count - 1;

		// /< save count again
		GroupMemberCountTable.put(group_name, count);

		return 0;
	}

	/**
	 * Function name: getGroupMemberCount
	 * 
	 * @param group_name
	 * @return count
	 */
	protected int getGroupMemberCount(String group_name) {
		int count = 0;
		Object obj = null;

		GroupMemberCountTable = EabManager.getGroupInstance();

		// /< get the original count
		obj = GroupMemberCountTable.get(group_name);
		if (obj != null) {
			count = ((Integer) obj).intValue();
		}

		return count;

	}

	/**
	 * Function name: setGroupMemberCount
	 * 
	 * @param group_name
	 * @param count
	 * @return 0
	 */
	protected int setGroupMemberCount(String group_name, int count) {
		// /< save the count of member in the group
		getGroupInstance().put(group_name, count);
		return 0;
	}

	/**
	 * Function name: cleanTable
	 * 
	 * @return 0
	 */
	protected int cleanTable() {
		// Clears entries but keeps the map objects, so maps already handed out by the getters stay
		// shared.
		if (QueryStateTable != null) {
			QueryStateTable.clear();
		}
		if (GroupMemberCountTable != null) {
			GroupMemberCountTable.clear();
		}

		return 0;
	}
}
