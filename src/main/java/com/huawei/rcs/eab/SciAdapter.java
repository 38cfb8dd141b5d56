package com.huawei.rcs.eab;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciEab;
import com.huawei.sci.SciXBuffer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds SciXBuffer buffers for EAB queries and hands them to SciEab. The singleton instance holds
 * no state; the buffer helpers are static.
 */
public class SciAdapter {

	protected static final String TAG = "EAB_SciAdapter";

	// /< define a max batch query contact number
	protected static final int MAX_BATCH_QUERY_CONTACT_NUM = 20;

	// /< define the definitions of task priority
	protected static final int EAB_TASK_PRIORITY_NORMAL = 1;
	protected static final int EAB_TASK_PRIORITY_HIGH = 2;

	// /< private instance
	private static SciAdapter instance = null;

	/**
	 * Method: createInstance Description: create an object of type
	 * SciAdapter
	 */
	protected static synchronized void createInstance() {
		if (instance == null) {
			instance = new SciAdapter();
		}
	}

	/**
	 * Method: getInstance Description: get instance for SciAdapter
	 */
	protected static SciAdapter getInstance() {
		return instance;
	}

	/**
	 * Function name: setBuffer
	 * 
	 * create buffer and add uri and etag to buff_id
	 * @param uri uri of the contact
	 * @param etag eTag of the contact
	 * @return buff_id buff of the contact
	 */
	protected static int setBuffer(String uri, String etag) {
		// Field numbers 6 and 24 must stay the same as in querySingleEabSetBuffer, since both
		// build the same "Contact" buffer.
		int buff_id = SciXBuffer.XBufCreate("Contact");
		// /< add uri
		SciXBuffer.XBufAddStr(buff_id, 6, uri);
		// /< add eTag
		SciXBuffer.XBufAddStr(buff_id, 24, etag);

		return buff_id;
	}

	/**
	 * Function name: querySingleEabSetBuffer
	 * 
	 * set the information for query_eab_info and contact_info
	 * @param uri uri of the contact
	 * @param etag eTag of the contact
	 * @return buff_id query_eab_info
	 */
	protected static int querySingleEabSetBuffer(String uri, String etag) {
		// /< create buffer for query_eab_info
		int buff_id = SciXBuffer.XBufCreate("QueryEab");

		// /< create buffer for contact_info
		int contact_info_id = SciXBuffer.XBufCreate("Contact");

		// /< set contact_info
		SciXBuffer.XBufAddStr(contact_info_id, 6, uri);
		SciXBuffer.XBufAddStr(contact_info_id, 24, etag);
		// /< set query_eab_info
		SciXBuffer.XBufAddLong(buff_id, 0, contact_info_id);
		return buff_id;
	}

	/**
	 * Function name: batchGetContactInfo
	 * 
	 * query contact information in one group.
	 * @param group_name group name
	 * @param priority task priority
	 */
	protected int batchGetContactInfo(String group_name, int priority) {
		int buff_id = 0;
		int contact_buff_id = 0;
		int temp_count = 0;
		String etag = null;
		int count = 0;
		boolean need_query = false;

		// /< get uri list according to group name
		List<String> uri_list = EabGroupMappingTable.getInstance()
				.getContactUriList(group_name);
		LogApi.i(TAG, "batchGetContactInfo groupName : " + group_name);

		List<SciAdapter.BatchQuery> list = new ArrayList<SciAdapter.BatchQuery>();
		List<String> un_query_list = new ArrayList<String>();

		// /< count the number of contact which is need to query
		for (String temp_uri : uri_list) {
			// Picks only contacts in Unquery with a missing or day-old timestamp. Contacts never
			// given a state read as Queried and are skipped.
			if (EabManager.getQueryState(temp_uri) == EabManager.Unquery
					&& EabUtils.isNeedFresh(EabContactTable.getInstance()
							.getTimeStamp(temp_uri), EabUtils
							.getCurrentSysTime())) {
				count++;
				un_query_list.add(temp_uri);
			}
		}
		LogApi.i(TAG, "batchGetContactInfo unquery_count : " + count);

		if (count > 0) {
			need_query = true;
		}

		if (need_query == true) {
			// The literal 20 equals MAX_BATCH_QUERY_CONTACT_NUM. A count of exactly 20 takes the
			// else branch, which also yields a single batch of 20.
			if (count < 20) {
				buff_id = SciXBuffer.XBufCreate("BatchQueryEab");
				list.add(new BatchQuery(buff_id, count));
				for (String temp_uri : un_query_list) {

					// / get etag
					etag = EabContactTable.getInstance().getEtag(temp_uri);
					LogApi.i(TAG, "batchGetContactInfo contact_uri : " + temp_uri);
					LogApi.i(TAG, "batchGetContactInfo etag : " + etag);
					// /< get buffer
					contact_buff_id = setBuffer(temp_uri, etag);
					// Marking Querying before the send keeps a repeated call from picking the same
					// contact again.
					EabManager.setQueryState(temp_uri, EabManager.Querying);
					SciXBuffer.XBufAddLong(buff_id, 0, contact_buff_id);
				}

			} else {
				for (String temp_uri : un_query_list) {

					// /< if temp_count is divided evenly by max contact
					if (temp_count % MAX_BATCH_QUERY_CONTACT_NUM == 0) {
						buff_id = SciXBuffer.XBufCreate("BatchQueryEab");
						int batch_count;
						if ((count - temp_count) >= MAX_BATCH_QUERY_CONTACT_NUM) {
							batch_count = MAX_BATCH_QUERY_CONTACT_NUM;
						} else {
							batch_count = count - temp_count;
						}
						list.add(new BatchQuery(buff_id, batch_count));
					}
					etag = EabContactTable.getInstance().getEtag(temp_uri);
					contact_buff_id = setBuffer(temp_uri, etag);
					EabManager.setQueryState(temp_uri, EabManager.Querying);
					SciXBuffer.XBufAddLong(buff_id, 0, contact_buff_id);
					temp_count++;
				}
			}
			Iterator<BatchQuery> itList = list.iterator();
			while (itList.hasNext()) {
				SciAdapter.BatchQuery batchQuery = itList.next();
				SciEab.queryGroupEab(EabManager.getCookie(),
						batchQuery.getBufId(), batchQuery.getMemberCount(),
						group_name, priority);
			}
		}
		return 0;
	}

	protected String getRandomGroupId() {
		return SciEab.getRandomGroupId();
	}

	/**
	 * Pairs a "BatchQueryEab" buffer id with the number of contact buffers added to it.
	 */
	class BatchQuery {
		// /< buffer id of the batch
		private int bufId;
		// /< number of contacts in the batch
		private int memberCount;

		protected BatchQuery(int bufId, int memberCount) {
			this.bufId = bufId;
			this.memberCount = memberCount;
		}

		protected int getBufId() {
			return bufId;
		}

		protected int getMemberCount() {
			return memberCount;
		}
	}

}
