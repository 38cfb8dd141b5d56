/*
 * Wraps the chat-group rows of the message content provider: column names and their int codes,
 * single-column queries, inserts, per-column updates, and readers that turn rows into
 * ChatGroupEntry objects. Every call goes through a ContentResolver against CONTENT_URI or a path
 * under it, so the provider decides how each path and selection maps to rows. The thread id is the
 * main key: most updates address a row as "thread/<id>", and the readers look it up through
 * queryByThreadId and close their cursor in a finally block. The three getAllGroupInfo methods
 * pass a whole joined SELECT as the projection and return maps keyed by thread id, with a member
 * count taken from the group members table.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.utils.logger.Logger;

import java.util.HashMap;

/**
 * Holds only static members; apart from the logger, no state is kept between calls.
 */
public class GroupChatTable {
	private static Logger logger = Logger.getLogger(GroupChatTable.class.getName());

	/**
	 * Every query, insert, update and delete here targets this URI or a path appended to it.
	 */
	public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "chatgroup");

	public static final String ID = "_id";

	public static final String THREAD_ID = "thread_id";

	public static final String SC_GROUP_ID = "sc_group_id";

	public static final String GLOBAL_GROUP_ID = "global_group_id";

	public static final String CHAR_URI = "chat_uri";

	public static final String DATE = "date";

	public static final String NAME = "name";

	public static final String OWNER_ADDR = "owner_addr";

	public static final String SUBJECT = "subject";

	public static final String TYPE = "type";

	/**
	 * Values stored in the TYPE column: 1 for incoming and 2 for outgoing.
	 */
	public static final int TYPE_INCOMING = 1;

	public static final int TYPE_OUTGOING = 2;

	public static final String STATUS = "status";

	/**
	 * Codes stored in STATUS, ranging from 0 to 5; the int readers below return -1, which is none
	 * of these, when no row is read.
	 */
	public static final int STATUS_INVALID = 0;

	public static final int STATUS_READY = 1;

	public static final int STATUS_NEEDACTIVE = 2;

	public static final int STATUS_END = 3;
	
	public static final int STATUS_NEEDEND = 4;
	
	public static final int STATUS_REJECTED = 5;

	public static final String IS_SAVED_TO_CONTACT = "is_saved_to_contact";

	public static final String IS_DISP_IN_CHAT_LIST = "is_disp_in_chat_list";

	/**
	 * Definitionof table 'rcs_groups'
	 */
	public static final String TABLE = "rcs_groups";

	/**
	 * Flag values for IS_SAVED_TO_CONTACT and IS_DISP_IN_CHAT_LIST; the filtered getAllGroupInfo
	 * queries match the value 1 literally in their SQL text.
	 */
	public static final int SAVED_TO_CONTACT = 1;

	public static final int NOT_SAVED_TO_CONTACT = 0;

	public static final int DISP_IN_CHAT_LIST = 1;

	public static final int NOT_DISP_IN_CHAT_LIST = 0;

	/**
	 * Alias of the per-thread count built in the getAllGroupInfo subqueries; it is read back from
	 * the joined cursor by this name.
	 */
	private static final String MEMBER_COUNT = "member_Count";

	/**
	 * Columns read by the query helpers; it has no MEMBER_COUNT, which only the joined queries
	 * produce, so getGroupChatEntryByThreadId never sets a member count.
	 */
	static final String[] DEFAULT_PROJECTION = { ID, THREAD_ID, SC_GROUP_ID,
			GLOBAL_GROUP_ID, CHAR_URI, DATE, NAME, SUBJECT, TYPE, STATUS,
			OWNER_ADDR, IS_SAVED_TO_CONTACT, IS_DISP_IN_CHAT_LIST };

	public static Cursor queryByThreadId(ContentResolver resolver, long threadId) {
		// The long id is concatenated inside quotes, so the selection compares thread_id with a
		// text literal such as '42', and no selection args are passed.
		String selection = THREAD_ID + "='" + threadId + "'";
		return resolver.query(CONTENT_URI, DEFAULT_PROJECTION, selection, null,
				null);
	}
	
	/**
	 * 根据scGroupid地址查询数据
	 * @param resolver
	 * @param scGroupId
	 * @return
	 */
	public static Cursor queryByScGroupId(ContentResolver resolver, long scGroupId) {
		// Same quoted-literal form as queryByThreadId, applied to the SC_GROUP_ID column.
		String selection = SC_GROUP_ID + "='" + scGroupId + "'";
		return resolver.query(CONTENT_URI, DEFAULT_PROJECTION, selection, null, null);
	}
	
	/**
	 * 根据groupname地址查询数据
	 * @param resolver
	 * @param name
	 * @return
	 */
	public static Cursor queryByGroupName(ContentResolver resolver, String name) {
		// Binding through ? keeps the name out of the SQL text; String.valueOf turns a null name
		// into the text "null", which then matches only a row whose name is literally that text.
		String selection = NAME + "=?";
		return resolver.query(CONTENT_URI, DEFAULT_PROJECTION, selection,
				new String[] { String.valueOf(name) }, null);
	}

	public static Cursor queryByChatUri(ContentResolver resolver, String chatUri) {
		String selection = CHAR_URI + "=?";
		// Matches on the CHAR_URI column; as above, a null chatUri is bound as the text "null".
		return resolver.query(CONTENT_URI, DEFAULT_PROJECTION, selection,
				new String[] { String.valueOf(chatUri) }, null);
	}
	
	/**
	 * 根据GlobalGroupId地址查询数据
	 * @param resolver
	 * @param globalGroupId
	 * @param ownerAddr
	 * @return
	 */
	public static Cursor queryByGlobalGroupId(ContentResolver resolver,
			String globalGroupId, String ownerAddr) {
		// Both values must match, so the same global id stored under another owner address is not
		// returned.
		String selection = GLOBAL_GROUP_ID + "=? AND " + OWNER_ADDR + "=?";
		return resolver.query(CONTENT_URI, DEFAULT_PROJECTION, selection,
				new String[] { String.valueOf(globalGroupId), String.valueOf(ownerAddr) },
				null);
	}

	public static Uri addExtChatGroupEntry(ContentResolver resolver,
			String ownerAddr, long threadId, long scGroupId,
			String globalGroupId, String chatUri, long date, String name,
			String subject, int type, int status, int isSavedToContact,
			int isDispInChatList) {

		// 10 is only an initial size hint; the map grows to hold the twelve values put below, and
		// no _id value is put.
		ContentValues values = new ContentValues(10);
		values.put(THREAD_ID, threadId);
		values.put(SC_GROUP_ID, scGroupId);
		values.put(GLOBAL_GROUP_ID, globalGroupId);
		values.put(CHAR_URI, chatUri);
		values.put(DATE, date);
		values.put(NAME, name);

		values.put(OWNER_ADDR, ownerAddr);
		values.put(SUBJECT, subject);
		values.put(TYPE, type);
		values.put(STATUS, status);
		values.put(IS_SAVED_TO_CONTACT, isSavedToContact);
		values.put(IS_DISP_IN_CHAT_LIST, isDispInChatList);

		// Returns the URI the resolver's insert yields for the new row.
		return resolver.insert(CONTENT_URI, values);
	}

	public static int udpateThreadId(ContentResolver resolver, long oldThreadId,
			long newThreadId) {
		// Unlike the thread-based updates, this addresses CONTENT_URI/<oldThreadId> without the
		// "thread/" segment, e.g. old id 7 gives .../chatgroup/7; the provider decides which rows
		// that path selects.
		Uri uri = Uri.withAppendedPath(CONTENT_URI, "" + oldThreadId);
		ContentValues values = new ContentValues(1);
		values.put(THREAD_ID, newThreadId);
		// Returns the count of rows the provider reports as changed; 0 means nothing matched.
		return resolver.update(uri, values, null, null);
	}

	public static int udpateScGroupId(ContentResolver resolver, long threadId,
			long scGroupId) {
		// The "thread/<threadId>" path alone selects the rows; no extra selection or args are
		// passed.
		Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);
		ContentValues values = new ContentValues(1);
		values.put(SC_GROUP_ID, scGroupId);
		return resolver.update(uri, values, null, null);
	}

	public static int udpateGlobalGroupId(ContentResolver resolver,
			long threadId, String globalGroupId, String chatUri) {
		Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);
		// Global id and chat URI are written in one update, so both change together or not at all.
		ContentValues values = new ContentValues(2);
		values.put(GLOBAL_GROUP_ID, globalGroupId);
		values.put(CHAR_URI, chatUri);
		return resolver.update(uri, values, null, null);
	}

	public static int udpateGroupChatUri(ContentResolver resolver,
			long threadId, String chatUri) {
		Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);
		ContentValues values = new ContentValues(1);
		values.put(CHAR_URI, chatUri);
		return resolver.update(uri, values, null, null);
	}

	public static int udpateGroupName(ContentResolver resolver, long threadId,
			String name) {
		// Uses the same id-only path form as udpateThreadId, not the "thread/" form the other
		// setters use.
		Uri uri = Uri.withAppendedPath(CONTENT_URI, "" + threadId);
		ContentValues values = new ContentValues(1);
		values.put(NAME, name);
		return resolver.update(uri, values, null, null);
	}

	public static int udpateChatGroupStatus(ContentResolver resolver,
			long threadId, int status) {
		// The int overload addresses rows by thread path; the String overload below selects by
		// global group id instead.
		Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);
		ContentValues values = new ContentValues(1);
		values.put(STATUS, status);
		return resolver.update(uri, values, null, null);
	}
	
	/**
	 * update the Group Chat Status By Group Id 
	 * @param resolver
	 * @param groupId
	 * @param status
	 * @return
	 */
	public static int udpateChatGroupStatus(ContentResolver resolver,String groupId, int status) {
		// The selection matches every row with this global id, whatever its owner address.
		String selection = GLOBAL_GROUP_ID + "=?";
		int result = 0;
		// Any exception from the update is swallowed and 0 is returned, so a caller cannot tell a
		// failure from a case where no row matched.
		try {
			ContentValues values = new ContentValues(1);
			values.put(STATUS, status);
			result = resolver.update(CONTENT_URI, values, selection,
					new String[] { String.valueOf(groupId) });
		} catch (Exception e) {
		}
		return result;
	}
	
	public static int udpateChatGroupSubject(ContentResolver resolver,
			long threadId, String subject) {
		Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);
		ContentValues values = new ContentValues(1);
		values.put(SUBJECT, subject);
		return resolver.update(uri, values, null, null);
	}

	public static int udpateChatGroupIsSavedToContact(ContentResolver resolver,
			long threadId, int isSavedToContact) {
		Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);
		ContentValues values = new ContentValues(1);
		values.put(IS_SAVED_TO_CONTACT, isSavedToContact);
		return resolver.update(uri, values, null, null);
	}

	public static int udpateChatGroupIsDispInChatList(
			ContentResolver resolver, long threadId, int isDispInChatList) {
		Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);
		ContentValues values = new ContentValues(1);
		values.put(IS_DISP_IN_CHAT_LIST, isDispInChatList);
		return resolver.update(uri, values, null, null);
	}

	public static int deleteByThreadId(ContentResolver resolver, long threadId) {
		// Returns the provider's count of deleted rows for the thread path.
		Uri uri = Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId);
		return resolver.delete(uri, null, null);
	}

	public static Cursor getChatMembersInCursorByConversationId(Context context,
			long threadId) {
		Cursor cursor = null;
		ContentResolver mContentResolver = context.getContentResolver();
		// Reads member rows through ChatMemberTable rather than this table; the caller owns the
		// returned cursor and must close it.
		cursor = ChatMemberTable.queryByThreadId(mContentResolver, threadId);
		return cursor;
	}

	/**
	 * Get a(n) group chat entry by threadId
	 * 
	 * @param context
	 * @param threadId
	 * @return
	 */
	public static ChatGroupEntry getGroupChatEntryByThreadId(Context context,
			long threadId) {
		ChatGroupEntry entry = null;
		// The query goes through the resolver held in MessageTable, not one obtained from the
		// context argument.
		ContentResolver mContentResolver = MessageTable.mContentResolver;
		// Ids of zero or below return null without running a query.
		if (threadId <= 0) {
			return entry;
		}
		Cursor cursor = null;
		try {
			cursor = queryByThreadId(mContentResolver, threadId);
			// Only the first matching row is read, and further rows for the same thread are
			// ignored; a null cursor makes this call throw, which the catch logs, leaving entry
			// null.
			if (cursor.moveToFirst()) {
				int recordIdIdx = cursor.getColumnIndex(ID);
				int threadIdIdx = cursor.getColumnIndex(THREAD_ID);
				int scGroupIdIdx = cursor.getColumnIndex(SC_GROUP_ID);
				int nameIdx = cursor.getColumnIndex(NAME);
				int ownerAddrIdx = cursor.getColumnIndex(OWNER_ADDR);
				int globalGroupIdIdx = cursor.getColumnIndex(GLOBAL_GROUP_ID);
				int chatUriIdx = cursor.getColumnIndex(CHAR_URI);
				int subjectIdx = cursor.getColumnIndex(SUBJECT);
				int typeIdx = cursor.getColumnIndex(TYPE);
				int statusIdx = cursor.getColumnIndex(STATUS);
				int isSavedToContactIdx = cursor
						.getColumnIndex(IS_SAVED_TO_CONTACT);
				int isDispInChatList = cursor
						.getColumnIndex(IS_DISP_IN_CHAT_LIST);

				// The entry is created only after every column index is resolved, so a failure
				// before this point leaves the result null.
				entry = new ChatGroupEntry();
				entry.setRecordId(cursor.getLong(recordIdIdx));
				entry.setThreadId(cursor.getLong(threadIdIdx));
				entry.setScGroupId(cursor.getLong(scGroupIdIdx));
				entry.setName(cursor.getString(nameIdx));
				entry.setOwnerAddr(cursor.getString(ownerAddrIdx));
				entry.setGlobalGroupId(cursor.getString(globalGroupIdIdx));
				entry.setChatUri(cursor.getString(chatUriIdx));
				entry.setSubject(cursor.getString(subjectIdx));
				entry.setType(cursor.getInt(typeIdx));
				entry.setStatus(cursor.getInt(statusIdx));
				entry.setIsSavedToContact(cursor
						.getInt(isSavedToContactIdx));
				entry.setIsDispInChatList(cursor.getInt(isDispInChatList));
			}
		} catch (Exception ex) {
			// Errors are logged and swallowed, so the caller gets null exactly as it would for a
			// missing row.
			logger.error("getGroupChatEntryByThreadId caught exception = " + ex);
		} finally {
			// Closing in finally releases the cursor on every path, including the error path.
			if (cursor != null) {
				cursor.close();
			}
		}
		return entry;
	}

	public static String getChatGroupNameByThreadId(Context context,
			long threadId) {
		String name = null;
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = queryByThreadId(contentResolver, threadId);
			if (cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws if NAME is absent; the catch then logs it and null
				// is returned.
				name = cursor.getString(cursor.getColumnIndexOrThrow(NAME));
			}
		} catch (Exception ex) {
			logger.error("getChatGroupNameByThreadId caught exception = " + ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return name;
	}

	public static int getIsSavedToContactByThreadId(Context context,
			long threadId) {
		// -1 marks no row or an error, which keeps it distinct from SAVED_TO_CONTACT (1) and
		// NOT_SAVED_TO_CONTACT (0).
		int result = -1;
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = queryByThreadId(contentResolver, threadId);
			if (cursor.moveToFirst()) {
				result = cursor.getInt(cursor
						.getColumnIndexOrThrow(IS_SAVED_TO_CONTACT));
			}
		} catch (Exception ex) {
			logger.error("getChatGroupStatusByThreadId", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public static int getChatGroupStatusByThreadId(Context context,
			long threadId) {
		// -1 is returned when no row exists or the read fails, so callers can tell it apart from
		// STATUS_INVALID, which is 0.
		int result = -1;
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = queryByThreadId(contentResolver, threadId);
			if (cursor.moveToFirst()) {
				result = cursor.getInt(cursor.getColumnIndexOrThrow(STATUS));
			}
		} catch (Exception ex) {
			logger.error("getChatGroupStatusByThreadId", ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public static String getChatGroupSubjectByThreadId(Context context,
			long threadId) {
		// Same pattern as getChatGroupNameByThreadId, but reads SUBJECT; null when no row is found
		// or on error.
		String name = null;
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = queryByThreadId(contentResolver, threadId);
			if (cursor.moveToFirst()) {
				name = cursor.getString(cursor.getColumnIndexOrThrow(SUBJECT));
			}
		} catch (Exception ex) {
			logger.error("getChatGroupNameByThreadId caught exception = " + ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return name;
	}

	/**
	 * Returns the groups flagged for the chat list that belong to the address from MessageTable,
	 * keyed by thread id, or null when the query yields no row or fails; it never returns an empty
	 * map.
	 */
	protected static HashMap<Long, ChatGroupEntry> getAllGroupInfoDispInChatList() {
		HashMap<Long, ChatGroupEntry> backMap = null;
		// The whole select is passed as the projection; the trailing "--"
		// comments out the rest of the query built by the provider.
		String myAddress = MessageTable.getInstance().getMyAddress();

		StringBuilder tables = new StringBuilder(50);
		// Placed after a SELECT keyword, this text reads "*, member_Count FROM rcs_groups LEFT
		// JOIN (...)", so every group column comes back along with the joined count and ctid.
		tables.append("*," + MEMBER_COUNT + " FROM " + TABLE + " LEFT JOIN (");
		// The subquery counts rcs_group_members rows per thread_id under the alias ctid, and the
		// left join keeps groups that have no member rows; e.g. a thread with 3 member rows gets
		// member_Count 3.
		tables.append(" SELECT " + THREAD_ID + " as ctid," + "count(*) as "
				+ MEMBER_COUNT + " FROM "
				+ "rcs_group_members" + " GROUP BY " + THREAD_ID + ") ON "
				+ THREAD_ID + " = ctid ");
		// sqlEscapeString quotes and escapes the address, and a null address becomes the quoted
		// text 'null'; the trailing " -" and the "-" appended next join into the "--" marker.
		tables.append(" where is_disp_in_chat_list = 1 AND owner_addr = "
				+ DatabaseUtils.sqlEscapeString(String.valueOf(myAddress)) + " -");
		tables.append("-");
		Uri uri = CONTENT_URI;
		final String[] projection = new String[] { tables.toString() };
		Cursor cursor = null;
		try {
			cursor = (MessagingApi.getContext().getContentResolver()).query(
					uri, projection, null, null, null);
			// A null cursor or an empty result leaves backMap null.
			if (cursor != null && cursor.moveToFirst()) {
				backMap = new HashMap<Long, ChatGroupEntry>();
				int idIdx = cursor.getColumnIndex(ID);
				int threadIdIdx = cursor.getColumnIndex(THREAD_ID);
				int scGroupIdxIdx = cursor.getColumnIndex(SC_GROUP_ID);
				int nameIdx = cursor.getColumnIndex(NAME);
				int ownerAddrIdx = cursor.getColumnIndex(OWNER_ADDR);
				int globalGroupIdxIdx = cursor.getColumnIndex(GLOBAL_GROUP_ID);
				int chatUriIdx = cursor.getColumnIndex(CHAR_URI);
				int subjectIdx = cursor.getColumnIndex(SUBJECT);
				int typeIdx = cursor.getColumnIndex(TYPE);
				int statusIdx = cursor.getColumnIndex(STATUS);
				// member_Count exists only as the join alias, which is why these methods, and not
				// the single-row reader, can fill the member count.
				int memberCountIdx = cursor.getColumnIndex(MEMBER_COUNT);
				int isSavedToContactIdx = cursor
						.getColumnIndex(IS_SAVED_TO_CONTACT);
				int isDispInChatListIdx = cursor
						.getColumnIndex(IS_DISP_IN_CHAT_LIST);

				do {
					ChatGroupEntry entry = new ChatGroupEntry();
					entry.setRecordId(cursor.getLong(idIdx));
					entry.setThreadId(cursor.getLong(threadIdIdx));
					entry.setScGroupId(cursor.getLong(scGroupIdxIdx));
					entry.setName(cursor.getString(nameIdx));
					entry.setOwnerAddr(cursor.getString(ownerAddrIdx));
					entry.setGlobalGroupId(cursor.getString(globalGroupIdxIdx));
					entry.setChatUri(cursor.getString(chatUriIdx));
					entry.setSubject(cursor.getString(subjectIdx));
					entry.setType(cursor.getInt(typeIdx));
					entry.setStatus(cursor.getInt(statusIdx));
					entry.setIsSavedToContact(cursor
							.getInt(isSavedToContactIdx));
					entry.setIsDispInChatList(cursor
							.getInt(isDispInChatListIdx));
					// Stores the member-row count plus one, so 3 member rows give a member count
					// of 4.
					entry.setMemberCount(cursor.getInt(memberCountIdx) + 1);
					
					// Keyed by thread id; if two rows share a thread id, the later row replaces
					// the earlier one.
					backMap.put(entry.getThreadId(), entry);
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			logger.error("getAllGroupInfo() caught exception = " + ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return backMap;
	}
	
	/**
	 * Runs the same join and mapping as getAllGroupInfoDispInChatList, but filters on
	 * is_saved_to_contact = 1 instead of the chat-list flag.
	 */
	protected static HashMap<Long, ChatGroupEntry> getAllGroupInfoSaveInContact() {
		HashMap<Long, ChatGroupEntry> backMap = null;
		// The whole select is passed as the projection; the trailing "--"
		// comments out the rest of the query built by the provider.
		String myAddress = MessageTable.getInstance().getMyAddress();
		
		StringBuilder tables = new StringBuilder(50);
		tables.append("*," + MEMBER_COUNT + " FROM " + TABLE + " LEFT JOIN (");
		tables.append(" SELECT " + THREAD_ID + " as ctid," + "count(*) as "
				+ MEMBER_COUNT + " FROM "
				+ "rcs_group_members" + " GROUP BY " + THREAD_ID + ") ON "
				+ THREAD_ID + " = ctid ");
		// Only this filter differs from the chat-list variant; it likewise ends with " -", which
		// the next append completes to "--".
		tables.append(" where is_saved_to_contact = 1 AND owner_addr = "
				+ DatabaseUtils.sqlEscapeString(String.valueOf(myAddress)) + " -");
		tables.append("-");
		Uri uri = CONTENT_URI;
		final String[] projection = new String[] { tables.toString() };
		Cursor cursor = null;
		try {
			cursor = (MessagingApi.getContext().getContentResolver()).query(
					uri, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				backMap = new HashMap<Long, ChatGroupEntry>();
				int idIdx = cursor.getColumnIndex(ID);
				int threadIdIdx = cursor.getColumnIndex(THREAD_ID);
				int scGroupIdxIdx = cursor.getColumnIndex(SC_GROUP_ID);
				int nameIdx = cursor.getColumnIndex(NAME);
				int ownerAddrIdx = cursor.getColumnIndex(OWNER_ADDR);
				int globalGroupIdxIdx = cursor.getColumnIndex(GLOBAL_GROUP_ID);
				int chatUriIdx = cursor.getColumnIndex(CHAR_URI);
				int subjectIdx = cursor.getColumnIndex(SUBJECT);
				int typeIdx = cursor.getColumnIndex(TYPE);
				int statusIdx = cursor.getColumnIndex(STATUS);
				int memberCountIdx = cursor.getColumnIndex(MEMBER_COUNT);
				int isSavedToContactIdx = cursor
						.getColumnIndex(IS_SAVED_TO_CONTACT);
				int isDispInChatListIdx = cursor
						.getColumnIndex(IS_DISP_IN_CHAT_LIST);
				
				do {
					ChatGroupEntry entry = new ChatGroupEntry();
					entry.setRecordId(cursor.getLong(idIdx));
					entry.setThreadId(cursor.getLong(threadIdIdx));
					entry.setScGroupId(cursor.getLong(scGroupIdxIdx));
					entry.setName(cursor.getString(nameIdx));
					entry.setOwnerAddr(cursor.getString(ownerAddrIdx));
					entry.setGlobalGroupId(cursor.getString(globalGroupIdxIdx));
					entry.setChatUri(cursor.getString(chatUriIdx));
					entry.setSubject(cursor.getString(subjectIdx));
					entry.setType(cursor.getInt(typeIdx));
					entry.setStatus(cursor.getInt(statusIdx));
					entry.setIsSavedToContact(cursor
							.getInt(isSavedToContactIdx));
					entry.setIsDispInChatList(cursor
							.getInt(isDispInChatListIdx));
					// Member count is the member-row count plus one, e.g. 2 rows give 3.
					entry.setMemberCount(cursor.getInt(memberCountIdx) + 1);
					
					// A later row with the same thread id overwrites the earlier entry.
					backMap.put(entry.getThreadId(), entry);
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			logger.error("getAllGroupInfo() caught exception = " + ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return backMap;
	}

	/**
	 * Returns every group row with its member count, with no owner or flag filter, keyed by thread
	 * id; null when nothing is read or the query fails.
	 */
	protected static HashMap<Long, ChatGroupEntry> getAllGroupInfo() {
		HashMap<Long, ChatGroupEntry> backMap = null;
		// The whole select is passed as the projection; the trailing "--"
		// comments out the rest of the query built by the provider.
		StringBuilder tables = new StringBuilder(50);
		tables.append("*," + MEMBER_COUNT + " FROM " + TABLE + " LEFT JOIN (");
		tables.append(" SELECT " + THREAD_ID + " as ctid," + "count(*) as "
				+ MEMBER_COUNT + " FROM "
				+ "rcs_group_members" + " GROUP BY " + THREAD_ID + ") ON "
				+ THREAD_ID + " = ctid ");
		// With no WHERE clause, the "--" directly follows the join condition.
		tables.append("--");
		Uri uri = CONTENT_URI;
		final String[] projection = new String[] { tables.toString() };
		Cursor cursor = null;
		try {
			// Depends on MessagingApi.getContext() returning a usable context; if it does not, the
			// exception is logged and null is returned.
			cursor = (MessagingApi.getContext().getContentResolver()).query(
					uri, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				backMap = new HashMap<Long, ChatGroupEntry>();
				int idIdx = cursor.getColumnIndex(ID);
				int threadIdIdx = cursor.getColumnIndex(THREAD_ID);
				int scGroupIdxIdx = cursor.getColumnIndex(SC_GROUP_ID);
				int nameIdx = cursor.getColumnIndex(NAME);
				int ownerAddrIdx = cursor.getColumnIndex(OWNER_ADDR);
				int globalGroupIdxIdx = cursor.getColumnIndex(GLOBAL_GROUP_ID);
				int chatUriIdx = cursor.getColumnIndex(CHAR_URI);
				int subjectIdx = cursor.getColumnIndex(SUBJECT);
				int typeIdx = cursor.getColumnIndex(TYPE);
				int statusIdx = cursor.getColumnIndex(STATUS);
				int memberCountIdx = cursor.getColumnIndex(MEMBER_COUNT);
				int isSavedToContactIdx = cursor
						.getColumnIndex(IS_SAVED_TO_CONTACT);
				int isDispInChatListIdx = cursor
						.getColumnIndex(IS_DISP_IN_CHAT_LIST);

				do {
					ChatGroupEntry entry = new ChatGroupEntry();
					entry.setRecordId(cursor.getLong(idIdx));
					entry.setThreadId(cursor.getLong(threadIdIdx));
					entry.setScGroupId(cursor.getLong(scGroupIdxIdx));
					entry.setName(cursor.getString(nameIdx));
					entry.setOwnerAddr(cursor.getString(ownerAddrIdx));
					entry.setGlobalGroupId(cursor.getString(globalGroupIdxIdx));
					entry.setChatUri(cursor.getString(chatUriIdx));
					entry.setSubject(cursor.getString(subjectIdx));
					entry.setType(cursor.getInt(typeIdx));
					entry.setStatus(cursor.getInt(statusIdx));
					entry.setIsSavedToContact(cursor
							.getInt(isSavedToContactIdx));
					entry.setIsDispInChatList(cursor
							.getInt(isDispInChatListIdx));
					// Plus one, as in the filtered variants, e.g. 5 member rows give 6.
					entry.setMemberCount(cursor.getInt(memberCountIdx) + 1);
					backMap.put(entry.getThreadId(), entry);
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			// Logs under the same message as the filtered variants, so the log alone does not show
			// which of the three methods failed.
			logger.error("getAllGroupInfo() caught exception = " + ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return backMap;
	}

}
