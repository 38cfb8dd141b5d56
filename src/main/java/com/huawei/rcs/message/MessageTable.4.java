package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Static facade over the message tables. Every helper shares the static mContentResolver, which
 * must be assigned before any call. Only the static markAllSendingGroupMessageStatusAsFailed
 * checks it for null.
 */
public class MessageTable {
	static ContentResolver mContentResolver;

	private static Logger logger = Logger.getLogger(MessageTable.TAG);
	
	/**
	 * True only when at least one row was updated.
	 */
	public boolean markGroupMessageDataTime(long id, long date){
		int count = GroupMessageTable.udpateGroupMessageDateTime(mContentResolver, id, date);
		logger.debug("markGroupMessageDataTime datetime = " + date + " msgId = " + id + " count = " + count);
		return count > 0;
	}

	public boolean markSendingGroupMessageStatusAsFailed(long msgId) {
		return GroupMessageTable.markSendingMessageStatusAsFailed(mContentResolver, msgId);
	}
	
	public boolean markAllSendingGroupMessageStatusAsFailed(long threadId) {
		return GroupMessageTable.markAllSendingMessageStatusAsFailed(mContentResolver, threadId);
	}
	
	public boolean markAllOutboxSendingGroupMessageStatusAsFailed(long threadId) {
		return GroupMessageTable.markAllOutboxSendingMessageStatusAsFailed(mContentResolver, threadId);
	}
	
    /**
     * Returns false when no resolver has been assigned yet. Otherwise returns the bulk update's
     * result.
     */
    public static boolean markAllSendingGroupMessageStatusAsFailed() {
        boolean flag = true;
         
        if (mContentResolver == null) {
            flag = false;
        } else {
            return GroupMessageTable.markAllSendingMessageStatusAsFailed(mContentResolver);
        }
        
        return flag;
    }

	public boolean markGroupMessageOprateCode(long msgId, int code) {
		return GroupMessageTable.markMessageOprateCode(mContentResolver, msgId, code);
	}
	
	/**
	 * Members, the chat row and type-2 file transfers are deleted first. The return value reflects
	 * only whether any group message row was deleted.
	 */
	public boolean deleteGroupChatAllByThreadId(long threadId) {
		ChatMemberTable.deleteByThreadId(mContentResolver, threadId);
		GroupChatTable.deleteByThreadId(mContentResolver, threadId);
		FileTransferTable.deleteByThreadId(mContentResolver, threadId, 2);
		return GroupMessageTable.deleteByThreadId(mContentResolver, threadId) > 0;
	}
	
	/**
	 * Unlike deleteGroupChatAllByThreadId, members and the chat row are kept.
	 */
	public boolean clearGroupChatHistory(long threadId){
		FileTransferTable.deleteByThreadId(mContentResolver, threadId, 2);
		return GroupMessageTable.deleteByThreadId(mContentResolver, threadId) > 0;
	}
	
	public long addGroupChatMember(long threadId, String rcsUri, String contact, int status){
		// Returns -1 when the insert yields no URI. Otherwise returns the row id parsed from the
		// last path segment.
		Uri uri = ChatMemberTable.addChatMember(mContentResolver, threadId, 0L, rcsUri, contact, 1, status);
		return (uri == null ? -1 : Long.parseLong(uri.getLastPathSegment()));
	}
	
	public boolean updateGroupChatMemberStatus(long threadID, int status){
		return ChatMemberTable.udpateChatMemberStatus(mContentResolver, threadID, status) > 0;
	}

	public boolean removeGroupChatMember(long threadId, String rcsUri){
		int count = ChatMemberTable.deleteMemberByRcsUri(mContentResolver, threadId, rcsUri);
		logger.debug("removeGroupChatMember count = " + count);
		return count > 0;
	}
	
	public boolean removeGroupChatMember(long threadId, long recordId){
		return ChatMemberTable.deleteMemberByRecordId(mContentResolver, threadId, recordId) > 0;
	}
	
	
	public HashMap<String,ChatMemberEntry> getGroupMemberHashByThreadId(long threadId){
		return GroupMessageTable.getGroupMemberHashByThreadId(mContentResolver, threadId);
	}

	/**
     * 获取会话中的消息
     *
     * @param ctx Context
     * @param conversationId long 会话id
     * @param count int 需要获取的消息条数，小于1时获取全部
     * @return Cursor
     */
    public static Cursor gatherAllMessagesInCursor(Context ctx, long conversationId, int count){
		// With count < 1, all messages come back oldest first. Otherwise only the newest count
		// come back, newest first: count 20 gives "date DESC LIMIT 20". Rows of type '3' are
		// always excluded.
		return gatherMessagesInCursor(ctx, conversationId, "type!='3'", "date" + (count < 1?" ASC":" DESC LIMIT " + count));
	}
	
	/**
     * 根据号码获取对应会话中的消息
     *
     * @param ctx Context
     * @param phoneNumber 号码
     * @return Cursor
     */
    public static Cursor gatherAllMessagesInCursorByPhoneNumber(Context ctx, String phoneNumber){
		return gatherMessagesInCursor(ctx, getConversationIdByAddress(phoneNumber), "type!='3'", "date ASC");
	}
	
	private static Cursor searchTextMessagesInCursor(Context ctx, String keyword){
		Cursor cursor = null;
		if (keyword != null) {
			// escape LIKE wildcards and quotes in the keyword
			String smsBody = keyword.replace("[", "/[").replace("%", "/%").replace("_", "/_").replace("^", "/^").replace("'", "''");
	        // A plain != test is never true for a NULL service_center, so the IS NULL branch keeps
	        // plain SMS rows. Rows tagged with the listed rcs.* centers are excluded.
	        String where = "body LIKE '%" + smsBody + "%' ESCAPE '/' AND ((service_center != 'rcs.image' and service_center != 'rcs.ptt' and service_center != 'rcs.file' and service_center != 'rcs.location' and service_center != 'rcs.vcard') or service_center is null)";
	        cursor = mContentResolver.query(SmsTable.Sms.CONTENT_URI, null, where, null,
	                "date DESC");
		}
		return cursor; 
	}
	private static Cursor searchTextGroupMessagesInCursor(Context ctx, String keyword){
		Cursor cursor = null;
		if (keyword != null) {
			// escape LIKE wildcards and quotes in the keyword
			String smsBody = keyword.replace("[", "/[").replace("%", "/%").replace("_", "/_").replace("^", "/^").replace("'", "''");
	        // Only group messages of type 1, 3 or 4 are searched.
	        String where = "body LIKE '%" + smsBody + "%' ESCAPE '/' AND (type= '1' or type= '3' or type= '4')";
	        cursor = mContentResolver.query(GroupMessageTable.CONTENT_URI, null, where, null,
	        		"date DESC");
		}
		return cursor; 
	}
	/**
     * search conversations by keyword in topic, number, contact name or message body
     * @param conversations conversations to search
     * @param contacts contact names keyed by number
     * @param keyword keyword
     * @return List<Conversation>
     */
	public static List<Conversation> searchTextMessagesByCondition(List<Conversation> conversations, HashMap<String,String> contacts, String keyword){
		List<Conversation> searchResult = new ArrayList<Conversation>();
		// An empty keyword or no conversations gives an empty list without querying.
		if(TextUtils.isEmpty(keyword) || conversations == null || conversations.isEmpty()){
			return searchResult; 
		}
		HashMap<Long,Conversation> groupMaps = new HashMap<Long,Conversation>();
		HashMap<Long,Conversation> groups = new HashMap<Long,Conversation>();
		String lowerKeyword = keyword.toLowerCase(Locale.getDefault());
		StringBuffer threadIds = new StringBuffer();
		// contacts must not be null, or this line throws.
		Set<Map.Entry<String, String>> contactMaps = contacts.entrySet();
		HashMap<String,String> contactMap = new HashMap<String,String>(contactMaps.size()+1);;
		for(Map.Entry<String, String> item : contactMaps){
			contactMap.put(SysApi.PhoneUtils.getOnlyUri(item.getKey()), item.getValue());
		}
		for(Conversation con : conversations){
			if(con.isGroup()){
				final GroupConversation sg = (GroupConversation)con;
				groupMaps.put(con.getThreadId(), con);
				if(!TextUtils.isEmpty(sg.getTopic()) && sg.getTopic().toLowerCase(Locale.getDefault()).contains(lowerKeyword)){
					groups.put(con.getThreadId(), con);
					searchResult.add(con);
				}
			}else{
				String address = con.getNumber();
				if(address == null || "".equals(address.trim())){
					continue;
				}
				// The number is matched against the raw keyword, not the lowercased one. Contact
				// names and topics are matched against lowerKeyword.
				if(address.contains(keyword)){
					searchResult.add(con);
					threadIds.append(con.getThreadId()).append("|");
					continue;
				}
				// Spaces and dashes are stripped, then the number is normalized with getOnlyUri so
				// it can match the contactMap keys built above.
				String key = address.replaceAll(" ", "").replaceAll("-", "");
				key = SysApi.PhoneUtils.getOnlyUri(key);
				String str = contactMap.get(key);
				if(!TextUtils.isEmpty(str) && str.toLowerCase(Locale.getDefault()).contains(lowerKeyword)){
					searchResult.add(con);
					threadIds.append(con.getThreadId()).append("|");
				}
			}
		}

		// The body search runs only while some conversation is still unmatched. Once every
		// conversation is in the result, the query is skipped.
		if(conversations.size() > searchResult.size()){
			Cursor cursor = null;
			try {
				cursor = searchTextMessagesInCursor(null, keyword);
				if (cursor != null && cursor.moveToFirst()) {
					final int threadIdIndex = cursor.getColumnIndex("thread_id");
					final int keyIdIndex = cursor.getColumnIndex("_id");
					final int bodyIdIndex = cursor.getColumnIndex("body");
					do {
						final long threadId = cursor.getLong(threadIdIndex);
						// Skips single conversations already matched by number, contact name or an
						// earlier row. threadIds holds entries such as "12|34|", and the check is
						// a plain substring search on that text.
						if (threadIds.toString().indexOf(String.valueOf(threadId)) < 0) {
							for (Conversation conversation : conversations) {
								if (!conversation.isGroup() && conversation.getThreadId() == threadId) {
									// Rows arrive date DESC, so the first hit per thread is its
									// newest matching message. It replaces the conversation's
									// lastMsg key id and body for display.
									conversation.lastMsg.setKeyId(cursor.getLong(keyIdIndex));
									conversation.lastMsg.setBody(cursor.getString(bodyIdIndex));
									searchResult.add(conversation);
									threadIds.append(conversation.getThreadId()).append("|");
									break;
								}
							}
						}
					} while (cursor.moveToNext());
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		
		
		// Rechecked after the single-chat search, which may have filled the result.
		if(conversations.size() > searchResult.size()){
			Cursor cursor = null;
			try {
				cursor = searchTextGroupMessagesInCursor(null, keyword);
				if (cursor != null && cursor.moveToFirst()) {
					final int threadIdIndex = cursor.getColumnIndex("thread_id");
					final int keyIdIndex = cursor.getColumnIndex("_id");
					final int bodyIdIndex = cursor.getColumnIndex("body");
					do {
						final long threadId = cursor.getLong(threadIdIndex);
						final long messageId = cursor.getLong(keyIdIndex);
						// groups holds threads already in the result, whether matched by topic or
						// by a newer message. Each group conversation is added at most once,
						// carrying its newest matching body.
						if (!groups.containsKey(threadId)) {
							Conversation conversation = groupMaps.get(threadId);
							if(conversation != null){
								conversation.getLastMsg().setKeyId(messageId);
								conversation.getLastMsg().setBody(cursor.getString(bodyIdIndex));
								groups.put(threadId, conversation);
								searchResult.add(conversation);
							}
						}
					} while (cursor.moveToNext());
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
		}
		groupMaps.clear();
		groups.clear();
		if(searchResult.size() > 0){
			Collections.sort(searchResult, new Comparator<Conversation>() {
				@Override
				public int compare(Conversation obj1, Conversation obj2) {
					// Newest first by the conversation's last message date. The date is untouched
					// by the body and key id replaced above.
					return Long.compare(obj2.getLastMsg().getDate(), obj1.getLastMsg().getDate());
				}
			});
		}
		return searchResult; 
	}
    public static boolean markSingleSystemSmsStatusAsRead(Context context, long key) {
		int count;
		// Appending the id to the URI limits the update to that one row.
		final Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(key));
		final ContentValues values = new ContentValues(1);
		values.put("read", 1);
		count = context.getContentResolver().update(uri, values, null, null);
		logger.debug("markSystemSmsStatusAsRead count = " + count);
		return count > 0;
	}
    
    /**
     * The row count decides the result, so an update that matched nothing returns false.
     */
    protected static boolean markAllSysMessageStatusAsRead(Context context, String address) {
		long conversationId;
		String selection;
		Uri uri;
		int count = -1;
		conversationId = getConversationIdByAddress(address);
		uri = SmsTable.Sms.Inbox.CONTENT_URI;
		selection = "thread_id='" + conversationId + "'" + " AND " + "read='0'";
		try{
			ContentValues values = new ContentValues(1);
			values.put("read", 1);
			values.put("seen", 1);
			count = mContentResolver.update(uri, values, selection, null);
			logger.debug("markAllSysMessageStatusAsRead count = " + count);
		}catch (Exception e) {
			// retry without the "seen" column
			final ContentValues values = new ContentValues(1);
			values.put("read", 1);
			count = mContentResolver.update(uri, values, selection, null);
			logger.debug("markAllSysMessageStatusAsRead seen exception count = " + count);
		}
		return count > 0;
	}
    
    protected static boolean markAllFileMessageStatusAsRead(Context context, String number) {
        final ContentValues values = new ContentValues(1);
        final Uri uri = FileTransferTable.CONTENT_URI;
        // String.valueOf turns a null number into the text "null". Quotes are doubled for the SQL
        // literal. Matching rows move from transfer_status 3 to 9.
        final String selection = "peer_uri='" + String.valueOf(number).replace("'", "''") + "'" 
        		+ " AND transfer_status='3' AND type='1'";
        int count = -1;
        values.put("transfer_status", 9);
        count = context.getContentResolver().update(uri, values, selection, null);
        if (logger.isActivated()) {
            logger.debug("markAllFileMessageStatusAsRead count = " + count);
        }
        return count > 0;
    }
    
    public static boolean markAllSysMessageStatusAsRead(Context context, long threadId) {
        int count = 0;
        final Uri uri = SmsTable.Sms.CONTENT_URI;
        // The IS NULL branch keeps rows with no service_center, which != alone would drop. rcs.ptt
        // rows are left unread.
        final String selection = "thread_id='" + threadId + "'" + " AND read='0'" + " AND (service_center IS NULL OR service_center!='rcs.ptt')";
        try {
            ContentValues values = new ContentValues(1);
            values.put("seen", 1);
            values.put("read", 1);
            values.put("status", 0);
            count = context.getContentResolver().update(uri, values, selection, null);
        } catch (Exception e) {
            // retry without the "seen" column
            final ContentValues values = new ContentValues(1);
            values.put("read", 1);
            values.put("status", 0);
            count = mContentResolver.update(uri, values, selection, null);
            logger.debug("markAllSysMessageStatusAsRead seen exception count = " + count);
        }
        logger.debug("markAllSysMessageStatusAsRead count = " + count);
        return count > 0;
    }

    /**
     * Returns 0 when the query fails or returns no row. Exceptions are logged and not rethrown.
     */
    public static int queryUnreadMessagesCount(Context ctx, long conversationId) {
        int count = 0;
        Cursor cursor = null;
        try {
            final ContentResolver resolver = ctx.getContentResolver();
            final String[] projection = new String[] { "COUNT(*)" };
            final String selection = "read=0";
            final Uri uri = Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI, String.valueOf(conversationId));
            try {
                cursor = resolver.query(uri, projection, selection, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (final Exception e) {
	              logger.error("queryUnreadMessagesCount", e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }
    
	/**
	 * 返回最新一个Conversation的消息数
	 * 
	 * @param ctx
	 *            Context
	 * @return List<ConversationEntry> 仅含一个条目：会话id（无结果时为-1）及其消息条数
	 */
	public static List<ConversationEntry> queryAllMessagesCount(Context ctx) {

		// The list always holds exactly one entry. It has threadId -1 and count 0 when the query
		// returns no rows or fails.
		long threadId = -1L;
		int count = 0;
		Cursor cursor = null;
		final ContentResolver resolver = ctx.getContentResolver();
		final List<ConversationEntry> list = new ArrayList<ConversationEntry>();
		final ConversationEntry entry = new ConversationEntry(ctx);
		String[] projection = new String[] { "thread_id", "COUNT(*)" };
		try {
			cursor = resolver.query(SmsTable.Sms.CONTENT_URI, projection, " group by thread_id ", null,
					" date desc ");
			// Only the first grouped row is read.
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(1);
				threadId = cursor.getLong(0);
			}
		} catch (final Exception e) {
			logger.error("queryAllMessagesCount", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		logger.debug(" conversationId = " + threadId + " messageCounts = " + count);
		entry.setThreadId(threadId);
		entry.setMessageCount(count);
		list.add(entry);
		return list;
	}
	
	
	/**
	 * 返回某个Conversation的消息数
	 * 
	 * @param ctx
	 *            Context
	 * @param threadId 会话id
	 * @return int 消息的条数
	 * 
	 */
	protected static int getAllMessagesCount(Context ctx, long threadId){
		
		int count = 0;
		Cursor cursor = null;
		final ContentResolver resolver = ctx.getContentResolver();
		String[] projection = new String[] { "COUNT(1)" };
		String selection = " thread_id = " + threadId;
		try {
			cursor = resolver.query(SmsTable.Sms.CONTENT_URI, projection, selection, null,
					" date desc ");
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (final Exception e) {
			logger.error("getAllMessagesCount", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}
    
	protected static int getCustomMessagesUnreadCount(long id, String serCentr) {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(SmsTable.Sms.CONTENT_URI, new String[] { "COUNT(1)" }, "read = ? AND thread_id = ? AND service_center = ?", new String[] { String.valueOf(0), String.valueOf(id), serCentr }, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (final Exception e) {
            logger.error("getCustomMessagesUnreadCount exception.");
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }
	
	protected static int getUnreadMessagesCount(long id) {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(SmsTable.Sms.CONTENT_URI, new String[] { "COUNT(1)" }, "read=0" + " and thread_id =" + id, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (final Exception e) {
            logger.error("getUnreadMessagesCount exception.");
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Maps thread id to unread count. Threads with no unread messages are absent, and the map is
     * empty when the query fails.
     */
    public static HashMap<Long,Integer> queryUnreadMessagesCount(Context ctx) {
		Cursor cursor = null;
		int count = 0;
		long threadId = 0;
		final ContentResolver resolver = ctx.getContentResolver();
		final HashMap<Long,Integer> list = new HashMap<Long,Integer>();
		final String[] projection = new String[] { "thread_id", "COUNT(*)" };
		try {
			// the closing parenthesis ends the provider's WHERE clause so that GROUP BY can be appended
			cursor = resolver.query(SmsTable.Sms.CONTENT_URI, projection, "read=0) group by(thread_id ", null,
					" date desc ");
			if (cursor != null && cursor.moveToFirst()) {
				do{
					threadId = cursor.getLong(0);
					count = cursor.getInt(1);
					list.put(threadId, count);
				} while (cursor.moveToNext());
			}
		} catch (final Exception e) {
			logger.error("queryUnreadMessagesCount exception.");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
}
