/*
 * Builds the conversation lists shown to the app by querying the SMS and group-message content
 * providers. Each grouped row becomes a MessageConversation or a GroupConversation. Single chats
 * pass through getMessageCoversationList and fillMessageConversation. Group chats pass through
 * getGroupCoversationList and fillGroupConversation, which keep only threads found in a
 * ChatGroupEntry map. getConversationList(int) merges both kinds, sorts them newest first and
 * places pinned threads from TopConversation at the head. Deletion removes a thread's SMS rows at
 * once and clears extension and file-transfer rows on a background thread.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Static-only helper with no instance state; most queries go through MessageTable.mContentResolver
 * rather than a passed Context.
 */
public class ConversationTable {
	static Logger logger = Logger.getLogger("IM_ConversationTable");
	private static final String TAG = "IM_ConversationTable";

	/**
	 * Alias given to count(*) in the aggregate projections and read back by name in the fill
	 * methods.
	 */
	private static final String C_SIZE = "RowCount";

	/**
	 * Alias for sum(read = 0): for each thread it counts the rows whose read column equals 0.
	 */
	private static final String C_UNREAD = "unreadSize";

	private static final String C_MEMBER_SIZE = "memberCount";

	private static final String C_GROUP_STATUS = "groupStatus";

	/**
	 * Device model names; the code below compares Build.MODEL against the same values written as
	 * string literals.
	 */
	public static final String HTC_DESIRE = "HTC Desire";
	public static final String HTC_DESIRE_HD_A9191 = "HTC Desire HD A9191";
	public static final String HTC_ONE_S = "HTC One S";
	public static final String HTC_S510B = "HTC S510b";
	public static final String HTC_S720E = "HTC S720e";
	public static final String HTC_Z710E = "HTC Z710e";
	public static final String HTC_Z715E = "HTC Z715e";

	/**
	 * True when Build.MODEL matches one of five listed models, ignoring case. On those models
	 * fillMessageConversations re-reads the newest body for each thread. Two other models are
	 * matched separately, with a case-sensitive equals.
	 */
	private static boolean getSmsTableReadReverseModel() {
		if (Build.MODEL.equalsIgnoreCase("HTC One S") || Build.MODEL.equalsIgnoreCase("HTC Z715e")
				|| Build.MODEL.equalsIgnoreCase("HTC Z710e") || Build.MODEL.equalsIgnoreCase("HTC Desire HD A9191")
				|| Build.MODEL.equalsIgnoreCase("HTC S720e"))
			return true;
		return false;
	}

	/**
	 * Queries the conversation URI for the thread with rows ordered by date descending and returns
	 * the first row's body, which is the newest message. It returns null when the cursor is null
	 * or empty or the query throws. msg_id only feeds the debug log.
	 */
	private static String getLatestBodyByConversionId(Context context, long id) {
		String body = null;
		Cursor cursor = null;
		long msg_id = 0;
		try {
			ContentResolver cr = context.getContentResolver();
			String[] projection = new String[] { "*" };
			Uri uri = android.net.Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI, String.valueOf(id));
			cursor = cr.query(uri, projection, null, null, " date desc");
			if (cursor != null && cursor.moveToFirst()) {
				body = cursor.getString(cursor.getColumnIndex("body"));
				msg_id = cursor.getLong(cursor.getColumnIndex("_id"));
			}
		} catch (Exception e) {
			logger.error("getLatestBodyByConversionId catch exception");
		} finally {
			if (cursor != null)
				cursor.close();
		}
		logger.debug("getLatestBodyByConversionId " + "conversationid = " + id + " msgid = " + msg_id);
		return body;
	}

	/**
	 * True only for a non-empty service center starting with "rcs.". For example, "rcs.file" gives
	 * true, while null or "+123" give false.
	 */
	private static boolean getRcsImType(String serviceCtr) {
		return (!TextUtils.isEmpty(serviceCtr) && serviceCtr.startsWith("rcs."));
	}

	/**
	 * Appends one MessageConversation per cursor row, using the RowCount and unreadSize aggregates
	 * built by getMessageCoversationList. A null or empty cursor adds nothing. Column indexes are
	 * resolved once, before the loop.
	 */
	private static void fillMessageConversation(Cursor cursor, List<Conversation> msgList) {
		if (cursor != null && cursor.moveToFirst()) {
			LogApi.d(TAG, "fillMessageConversation size:" + cursor.getCount() + ",msgList:" + msgList.size());
			// 插入会话到应用层会话列表中
			int _idIndex = cursor.getColumnIndex("_id");
			int threadIdIndex = cursor.getColumnIndex("thread_id");
			int addressIndex = cursor.getColumnIndex("address");
			int bodyIndex = cursor.getColumnIndex("body");
			int readIndex = cursor.getColumnIndex("read");
			int typeIndex = cursor.getColumnIndex("type");
			int dateIndex = cursor.getColumnIndex("date");
			int serviceCenterIndex = cursor.getColumnIndex("service_center");
			int statusIndex = cursor.getColumnIndex("status");
			int msgCountIndex = cursor.getColumnIndex(C_SIZE);
			int unReadCountIndex = cursor.getColumnIndex(C_UNREAD);
			boolean smsTableReadReverseModel = getSmsTableReadReverseModel();

			do {
				long id = cursor.getLong(_idIndex);
				long threadId = cursor.getLong(threadIdIndex);
				String number = cursor.getString(addressIndex);

				String serviceCenter = cursor.getString(serviceCenterIndex);
				int count = cursor.getInt(msgCountIndex);
				int unReadCount = cursor.getInt(unReadCountIndex);

				String body = cursor.getString(bodyIndex);
				int smsType = cursor.getInt(typeIndex);
				long time = cursor.getLong(dateIndex);

				// Only SMS type 1 counts as incoming; any other type value marks the message
				// outgoing.
				boolean isOutgoing = (smsType != 1);

				PeerInfo peerInfo = new PeerInfo(number);
				// The contact URI is preferred; when there is none, the raw number is turned into
				// a URI instead.
				String uri = ChatManager.getContactUri(number);
				if (uri == null)
					peerInfo.setUri(SysApi.PhoneUtils.adjustNumberToUri(number));
				else
					peerInfo.setUri(uri);

				int mime = MessageTable.mapServiceToMessageType(serviceCenter);
				int status = MessageTable.mapMsgStatusBySmsType(smsType, cursor.getInt(statusIndex));
				int read = cursor.getInt(readIndex);
				// The read flag is checked here but does not change the status
				if (smsTableReadReverseModel) {
					if (!getRcsImType(serviceCenter) && !TextUtils.isEmpty(serviceCenter) || read == 1) {
					}
				} else {
					if ("HTC Desire".equals(Build.MODEL) && !getRcsImType(serviceCenter)
							&& TextUtils.isEmpty(serviceCenter) && read == 1) {
					}
				}

				// Kind 1 selects the single-chat message. If createMessage returns null, the
				// conversation is still added, carrying a null message.
				Message msg = MessageTable.createMessage(1, id, isOutgoing, peerInfo, mime, null, threadId);

				if (msg != null) {
					msg.setDateTime(time);
					msg.setGlobalMsgTime(cursor);
					msg.setLocalDateTime(time);
					msg.setBody(body);
					msg.setStatus(status);
					msg.setCustomType(serviceCenter);
				}
				MessageConversation conv = new MessageConversation(number, msg, count, unReadCount, threadId);
				conv.setTime(time);
				msgList.add(conv);
			} while (cursor.moveToNext());
		}
	}

	/**
	 * Works like fillMessageConversation but on group-message rows. A row whose thread_id has no
	 * entry in entryMap is skipped. Group name, subject, status, owner and member count come from
	 * that entry rather than from the cursor.
	 */
	private static void fillGroupConversation(Cursor cursor, List<Conversation> msgList,
			HashMap<Long, ChatGroupEntry> entryMap) {
		if (cursor != null && cursor.moveToFirst()) {

			// 插入会话到应用层会话列表中
			int _idIndex = cursor.getColumnIndex("_id");
			int threadIdIndex = cursor.getColumnIndex("thread_id");
			int bodyIndex = cursor.getColumnIndex("body");
			int typeIndex = cursor.getColumnIndex("type");
			int dateIndex = cursor.getColumnIndex("date");
			int operateCodeIndex = cursor.getColumnIndex("operate_code");
			int statusIndex = cursor.getColumnIndex("status");
			int msgCountIndex = cursor.getColumnIndex(C_SIZE);
			int unReadCountIndex = cursor.getColumnIndex(C_UNREAD);
			int globalIdIndex = cursor.getColumnIndex("global_id");
			int globalDateIndex = cursor.getColumnIndex("global_date");
			final int addressIndex = cursor.getColumnIndex("address");

			do {
				long threadId = cursor.getLong(threadIdIndex);
				if (!entryMap.containsKey(threadId)) {
					LogApi.d(TAG, "fillGroupConversation() no groupInfo thread:" + threadId);
					// In a do-while loop, continue jumps to the while condition, so moveToNext
					// still runs and the loop moves past the skipped row.
					continue;
				}
				ChatGroupEntry entry = entryMap.get(threadId);
				long id = cursor.getLong(_idIndex);

				String number = cursor.getString(addressIndex);
				int count = cursor.getInt(msgCountIndex);
				int unReadCount = cursor.getInt(unReadCountIndex);
				String globalMsgId = cursor.getString(globalIdIndex);
				String globalMsgDate = cursor.getString(globalDateIndex);
				String body = cursor.getString(bodyIndex);
				int smsType = cursor.getInt(typeIndex);
				long time = cursor.getLong(dateIndex);

				/////二次加工消息类型和状态
				int[] msgType = MessageTable.mapGroupMsgTypeToMessageType(smsType);
				// The mapping returns a pair: index 0 holds the mime type, and index 1 equals 1
				// for an outgoing message.
				boolean isOutgoing = (msgType[1] == 1);
				int mime = msgType[0];
				PeerInfo peerInfo = new PeerInfo(number);
				int status = MessageTable.mapMsgEntryStatusToMsgStatus(cursor.getInt(statusIndex), isOutgoing, smsType);
				Message msg = MessageTable.createMessage(2, id, isOutgoing, peerInfo, mime, globalMsgId, threadId);

				if (msg != null) {
					msg.setLocalDateTime(time);
					msg.setDateTime(time);
					msg.setGlobalMsgTime(globalMsgDate);
					msg.setBody(body);
					msg.setStatus(status);
					int operateCode = cursor.getInt(operateCodeIndex);

					// Only operate_code 1 marks the message read; 0 or any other value marks it
					// unread.
					boolean read = operateCode == 1;
					MessageTable.setMessageRead(msg, read);
				}
				GroupConversation conv = new GroupConversation(entry.getName(), entry.getSubject(),
						entry.getGlobalGroupId(), msg, count, unReadCount, threadId, entry.getStatus(), entry.getIsSavedToContact(), entry.getIsDispInChatList());
				conv.setMemberCount(entry.getMemberCount());
				conv.setTime(time);
				conv.setOwnerAddr(entry.getOwnerAddr());
				conv.setNumbers(number);
				msgList.add((conv));
			} while (cursor.moveToNext());
		}
	}

	/**
	 * Loads one group message by _id, then builds its conversation from that row's thread_id
	 * through the two-argument overload. Returns null when no row matches or when anything throws.
	 */
	protected static GroupConversation getGroupConversation(long groupMsgId) {
		Cursor groupMessageCursor = null;
		long threadId = 0;
		try {
			ArrayList<Message> groupMsgList = new ArrayList<Message>(2);
			groupMessageCursor = MessageTable.mContentResolver.query(GroupMessageTable.CONTENT_URI,
					new String[] { "*" }, "_id" + "=" + groupMsgId, null, null);//日常会话列表

			MessageTable.fillGroupMessageList(groupMsgList, groupMessageCursor);
			if (!groupMsgList.isEmpty()) {
				Message message = groupMsgList.get(0);
				// Moves the cursor back to its first row before reading thread_id, whatever
				// position fillGroupMessageList left it in.
				groupMessageCursor.moveToFirst();
				threadId = groupMessageCursor.getLong(groupMessageCursor.getColumnIndex("thread_id"));
				return getGroupConversation(threadId, message);
			}
		} catch (Exception e) {
			logger.error("getMessageByMessageId", e);
		} finally {
			if (groupMessageCursor != null) {
				groupMessageCursor.close();
			}
		}
		return null;
	}

	/**
	 * Builds a GroupConversation for one thread from three sources: group metadata from
	 * GroupChatTable, total and unread counts from an aggregate over group messages, and a member
	 * count from the member table. Returns null when the thread has no group entry or a query
	 * throws before the conversation is created.
	 */
	protected static GroupConversation getGroupConversation(long threadId, Message message) {
		Cursor cursor = null;
		Cursor memberCursor = null;
		GroupConversation conv = null;
		try {
			ChatGroupEntry groupChatEntry = GroupChatTable.getGroupChatEntryByThreadId(null, threadId);

			if (groupChatEntry == null) {
				logger.error("getGroupConversation chatGroupEntry is null");
				return null;
			}

			int size = 0;
			int unReadCount = 0;
			// sum(read=0) adds 1 for each unread row, so a thread of 5 messages with 2 unread
			// gives RowCount 5 and unreadSize 2.
			cursor = MessageTable.mContentResolver.query(GroupMessageTable.CONTENT_URI, new String[] {
					"count(*) as " + C_SIZE, "sum(read=0) as " + C_UNREAD },
					"thread_id" + "=" + threadId, null, null);
			if (cursor.moveToFirst()) {
				size = cursor.getInt(cursor.getColumnIndex(C_SIZE));
				unReadCount = cursor.getInt(cursor.getColumnIndex(C_UNREAD));
			}

			memberCursor = MessageTable.mContentResolver.query(ChatMemberTable.CONTENT_URI,
					new String[] { "count(*) as " + C_SIZE }, "thread_id" + "="
							+ threadId, null, null);
			int memberCount = 0;
			if (memberCursor.moveToFirst()) {
				// The stored member count is the member-table row count plus one.
				memberCount = memberCursor.getInt(cursor.getColumnIndex(C_SIZE)) + 1;
			}

			conv = new GroupConversation(groupChatEntry.getName(), groupChatEntry.getSubject(),
					groupChatEntry.getGlobalGroupId(), message, size, unReadCount, threadId,
					groupChatEntry.getStatus(), groupChatEntry.getIsSavedToContact(), groupChatEntry.getIsDispInChatList());
			conv.setMemberCount(memberCount);

			// Peer number and time are set only from a non-null message; otherwise they keep the
			// conversation's defaults.
			if (message != null) {
				conv.setNumbers(message.getPeer().getNumber());
				conv.setTime(message.getDateTime());
			}
			conv.setOwnerAddr(groupChatEntry.getOwnerAddr());
		} catch (Exception e) {
			logger.error("getGroupConversation", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (memberCursor != null) {
				memberCursor.close();
			}
		}
		return conv;
	}

	/**
	 * Sorts in place by getTime, descending, so the most recent conversation comes first.
	 * Comparing boxed Longs avoids the overflow that subtracting the two times could cause.
	 */
	private static void sortConversationList(List<Conversation> list) {
		Collections.sort(list, new Comparator<Conversation>() {
			public int compare(Conversation o1, Conversation o2) {
				return (Long.valueOf(o2.getTime())).compareTo(Long.valueOf(o1.getTime()));
			}
		});
	}

	/**
	 * Returns at most num single-chat conversations, newest first, leaving out threads whose
	 * threads.type is 1. A num below 1 means no limit. It never returns null: an empty cursor or
	 * an exception yields an empty list.
	 */
	protected static List<MessageConversation> getConversationList(Context ctx, int num) {
		List<MessageConversation> msgList = null;
		Cursor smsTableCursor = null;
		logger.debug("getMessageConversationList " + "Build.MODEL: " + Build.MODEL);
		String sortOrder = "date DESC ";

		// The limit is appended to the sort order so it lands after ORDER BY. For example, num 20
		// gives "date DESC  LIMIT 20".
		String limit = num < 1 ? "" : (" LIMIT " + num);
		sortOrder = sortOrder + limit;
		try {
			String[] smsTableProjection = new String[] { "_id", "address", "thread_id", "service_center",
					"max(date) as date", "count(1) as count", "body", "type", "status" };

			// The selection closes its own parenthesis and opens a new one before thread_id. The
			// closing parenthesis added after the selection then completes a GROUP BY thread_id
			// clause, so max(date) and count(1) aggregate per thread.
			smsTableCursor = ctx.getContentResolver().query(
					SmsTable.Sms.CONTENT_URI,
					smsTableProjection,
					"address is not null and address != '' and thread_id not in (select _id from threads where type = 1)) group by (thread_id ",
					null, sortOrder);
			msgList = fillMessageConversations(ctx, smsTableCursor);
		} catch (Exception e) {
			logger.error("getMessageConversationList " + "caught exception = " + e);
			e.printStackTrace();
		} finally {
			if (smsTableCursor != null) {
				smsTableCursor.close();
			}
		}

		return msgList == null ? new ArrayList<MessageConversation>() : msgList;
	}

	/**
	 * 迭代合并置顶会话
	 */
	protected static List<Conversation> getConversationList(int num) {
		// Steps run in this order: unpinned single chats, unpinned group chats, a newest-first
		// sort of both, then pinned chats prepended, then a trim to num. Pinned ids are kept out
		// of the first two queries so no thread is listed twice.
		final long stime = System.currentTimeMillis();
		final List<Conversation> list = new ArrayList<Conversation>(num);
		// The id set fetched with 0 is used to exclude and later fetch SMS threads; the set
		// fetched with 1 does the same for group threads.
		final Set<Long> topIdSet_single = TopConversation.getConversationIds(0);

		String topIds_single = null;
		if (!topIdSet_single.isEmpty()) {
			// The joined ids become an SQL IN list; for example, the set {3, 7} gives "3,7".
			topIds_single = TextUtils.join(",", topIdSet_single);
		}

		String selection = "address is not null and address != '' and thread_id not in (select _id from threads where type = 1) and thread_id > 0";

		if (!TextUtils.isEmpty(topIds_single)) {
			selection += " and  " + "thread_id" + " not in (" + topIds_single + ")";
		}

		// 获得不支持群聊的非置顶会话列表
		getMessageCoversationList(list, selection, num);

		// 获得置顶会话列表
		final Set<Long> topIdSet_group = TopConversation.getConversationIds(1);

		String topIds_group = null;

		if (!topIdSet_group.isEmpty()) {
			topIds_group = TextUtils.join(",", topIdSet_group);
		}
		HashMap<Long, ChatGroupEntry> entryMap = GroupChatTable.getAllGroupInfoDispInChatList();
		// 获得支持群聊的非置顶会话列表
		if (entryMap != null) {
			// Group rows are fetched only when a map exists, because fillGroupConversation needs
			// each thread's entry to build the conversation.
			getGroupCoversationList(list, topIds_group, false, num, entryMap);
		}

		// 按时间戳排序会话
		if (!list.isEmpty())
			sortConversationList(list);

		// 获得置顶会话列表
		final List<Conversation> topList = getTopConversationList(topIds_single, topIds_group, entryMap);

		if (!topList.isEmpty()) {// 插到列表头部
			list.addAll(0, topList);
		}
		logger.debug("getMessageConversationList() limit:" + num + ",useTime:" + (System.currentTimeMillis() - stime));

		// Each query applies num on its own and pinned rows carry no limit, so the merged list can
		// exceed num. For example, num 10 with 6 single, 6 group and 2 pinned rows gives 14, cut
		// to 10 with the 2 pinned first. subList returns a view backed by list.
		return (num > 0 && list.size() > num) ? list.subList(0, num) : list;
	}

	/**
	 * Returns the single-chat conversation for a number. When the thread has no SMS rows, it
	 * returns a placeholder MessageConversation holding only the number and the looked-up
	 * threadId.
	 */
	protected static MessageConversation getConversation(Context ctx, String number) {
		int num = 1;
		long threadId = MessageTable.getConversationIdByAddress(number);

		String selection = "address is not null and thread_id = " + threadId
				+ " and thread_id not in (select _id from threads where type = 1) ";
		List<Conversation> list = new ArrayList<Conversation>(1);

		getMessageCoversationList(list, selection, num);
		LogApi.d(TAG, "getConversation() number:" + number + ", threadId:" + threadId + ", isEmpty:"
				+ list.isEmpty());
		MessageConversation msgConv = null;
		if (list.isEmpty()) {
			msgConv = new MessageConversation();
			msgConv.setNumbers(number);
			msgConv.setThreadId(threadId);
		} else {
			msgConv = (MessageConversation) list.get(0);
		}

		return msgConv;
	}

	/**
	 * Builds one MessageConversation per grouped SMS row, running a global-id lookup and an
	 * unread-count query for each row. Returns null, not an empty list, for a null or empty
	 * cursor; getConversationList(Context, int) swaps that null for an empty list.
	 */
	private static List<MessageConversation> fillMessageConversations(Context context, Cursor cursor) {
		List<MessageConversation> msgList = null;
		if (cursor != null && cursor.moveToFirst()) {

			msgList = new ArrayList<MessageConversation>(cursor.getCount());

			// 插入会话到应用层会话列表中
			do {
				// id
				long id = cursor.getLong(cursor.getColumnIndex("_id"));
				long threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
				String number = cursor.getString(cursor.getColumnIndex("address"));

				String serviceCenter = cursor.getString(cursor.getColumnIndex("service_center"));
				int count = cursor.getInt(cursor.getColumnIndex("count"));
				String body = cursor.getString(cursor.getColumnIndex("body"));
				int smsType = cursor.getInt(cursor.getColumnIndex("type"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));

				String msgId = MessageTable.getInstance().queryGlobalMsgId(id);
				int unreaded = MessageTable.getUnreadMessagesCount(threadId);
				Message msg = null;

				boolean isOutgoing = (smsType != 1);
				// On the listed models, the grouped row's body is replaced by the newest body
				// queried for the thread. One of the models gets this only when its service center
				// is not an rcs. type.
				if (getSmsTableReadReverseModel()) {
					body = getLatestBodyByConversionId(context, threadId);
				} else if ("HTC Desire".equals(Build.MODEL) && !getRcsImType(serviceCenter)) {
					body = getLatestBodyByConversionId(context, threadId);
				} else if ("HTC S510b".equals(Build.MODEL)) {
					body = getLatestBodyByConversionId(context, threadId);
				}

				// service_center picks the message class: null or "rcs.im" gives text, "rcs.file",
				// "rcs.image" and "rcs.location" get their own classes, and anything else falls
				// back to text. A null service center passes 0 as the sixth text-message argument,
				// while "rcs.im" passes 1.
				if (serviceCenter == null || serviceCenter.equals("rcs.im")) {
					msg = new TextMessage(id, isOutgoing, new PeerInfo(number), msgId, "",
							serviceCenter == null ? 0 : 1, 1);
					((TextMessage) msg).setContent(body);
				} else if (serviceCenter.equals("rcs.file")) {
					msg = new FileMessage(id, isOutgoing, new PeerInfo(number), msgId, "", 4, 1);
					((FileMessage) msg).setFileName(body);
				} else if (serviceCenter.equals("rcs.image")) {
					msg = new ImageMessage(id, isOutgoing, new PeerInfo(number), msgId, "", body, 1);
				} else if (serviceCenter.equals("rcs.location")) {
					msg = new LocationMessage(id, isOutgoing, new PeerInfo(number), msgId, "", 3, 1);
					((LocationMessage) msg).setBody(body);
				} else {
					msg = new TextMessage(id, isOutgoing, new PeerInfo(number), msgId, "", 1, 1);
					((TextMessage) msg).setContent(body);
				}

				// SMS type 3 forces status 2; any other type keeps the row's status column.
				msg.setStatus(smsType == 3 ? 2 : status);
				msg.setGlobalMsgTime(cursor);
				msgList.add(new MessageConversation(number, msg, count, unreaded, threadId));
			} while (cursor.moveToNext());
		}
		return msgList;
	}

	/**
	 * The whole query sits in the last projection string: "date from sms where (" + where + ")
	 * GROUP BY thread_id ORDER BY _id DESC", an optional LIMIT, then " --" to comment out whatever
	 * follows. For example, where "a" with limit 5 yields "... where (a) GROUP BY thread_id ORDER
	 * BY _id DESC LIMIT 5 --". The selection is null because the WHERE clause is already inside.
	 */
	private static void getMessageCoversationList(List<Conversation> list, String where, int limit) {
		Cursor smsTableCursor = null;
		try {
			StringBuilder sb = new StringBuilder(100);
			sb.append(where).append(") GROUP BY ").append("thread_id").append(" ORDER BY ").append("_id")
					.append(" DESC");
			if (limit > 0) {
				sb.append(" LIMIT " + limit);
			}
			String[] smsTableProjection = new String[] { "_id", "thread_id", "address", "body", "read", "type",
					"service_center", "status", "count(*) as " + C_SIZE, "sum(read = 0) as " + C_UNREAD,
					"date from sms where (" + sb.append(" --").toString() };

			smsTableCursor = MessageTable.mContentResolver.query(SmsTable.Sms.CONTENT_URI, smsTableProjection, null,
					null, null);
			fillMessageConversation(smsTableCursor, list);
		} catch (Exception e) {
			logger.error("getMessageConversationList " + "caught exception = " + e);
			e.printStackTrace();
		} finally {
			if (smsTableCursor != null) {
				smsTableCursor.close();
			}
		}
	}

	/**
	 * Fetches group messages grouped by thread and passes them to fillGroupConversation. The bound
	 * args fill the placeholders in order: type <> 200, file_mode IN (0, 1, 3), status = 6. The
	 * thread filter is written inline. An early ")" plus a trailing "--" let GROUP BY, ORDER BY
	 * and LIMIT ride inside the selection.
	 */
	private static void getGroupCoversationList(List<Conversation> list, String topIds, boolean isInTopIds, int num,
			HashMap<Long, ChatGroupEntry> entryMap) {
		Cursor groupMesssageCursor = null;
		try {
			StringBuilder sb = new StringBuilder(100);

			String[] selectionArgs = null;
			sb.append("type").append("<>?  AND (").append("file_mode")
					.append(" IN(?,?,?) OR ").append("status").append("=?)");
			selectionArgs = new String[] { "200", "0", "1", "3", "6" };
			if (!TextUtils.isEmpty(topIds)) {
				sb.append(" AND ").append("thread_id");
				// With isInTopIds true only the listed threads are kept; with false they are
				// excluded. An empty topIds adds no thread filter at all, so both modes then
				// return every thread.
				if (!isInTopIds) {
					sb.append(" NOT");
				}
				sb.append(" IN (").append(topIds).append(")");
			}

			sb.append(") GROUP BY ").append("thread_id").append(" ORDER BY ").append("_id")
					.append(" DESC");
			if (num > 0) {
				sb.append(" LIMIT ").append(num);
			}
			sb.append("--");
			String where = sb.toString();
			LogApi.d(TAG, "where = " + sb.toString());
			String[] smsTableProjection = new String[] { "_id", "thread_id", "address", "body", "read", "type",
					"status", "count(*) as " + C_SIZE, "sum(read = 0) as " + C_UNREAD,
					"date", "global_id", "global_date", "operate_code" };

			groupMesssageCursor = MessageTable.mContentResolver.query(GroupMessageTable.CONTENT_URI,
					smsTableProjection, where, selectionArgs, null);
			fillGroupConversation(groupMesssageCursor, list, entryMap);

		} catch (Exception e) {
			logger.error("getMessageConversationList " + "caught exception = " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (groupMesssageCursor != null) {
				groupMesssageCursor.close();
			}
		}
	}

	/**
	 * Fetches pinned group threads, then pinned single threads, each without a limit, and sorts
	 * them by TopConversation weight, descending. A chat type of 2 maps to weight type 1 and any
	 * other chat type to 0, the same 0/1 values used to fetch the id sets.
	 */
	private static List<Conversation> getTopConversationList(String topIds_single, String topIds_group,
			HashMap<Long, ChatGroupEntry> entryMap) {

		logger.debug("getTopConversationList() topIds_single:" + topIds_single + ",topIds_group:" + topIds_group);
		final List<Conversation> list = new ArrayList<Conversation>();

		if (!TextUtils.isEmpty(topIds_group) && entryMap != null) {
			getGroupCoversationList(list, topIds_group, true, 0, entryMap);
		}
		if (!TextUtils.isEmpty(topIds_single)) {
			// No closing parenthesis or GROUP BY appears here; getMessageCoversationList wraps the
			// text and appends both.
			String selection = "address is not null and address != '' and thread_id in (" + topIds_single + ")";
			getMessageCoversationList(list, selection, 0);
		}

		if (!list.isEmpty()) {
			Collections.sort(list, new Comparator<Conversation>() {
				@Override
				public int compare(Conversation o1, Conversation o2) {
					int type1 = 0;
					if (o1.getChatType() == 2) {
						type1 = 1;
					}
					int type2 = 0;

					if (o2.getChatType() == 2) {
						type2 = 1;
					}
					return TopConversation.getWeight(type2, o2.getThreadId()).compareTo(
							TopConversation.getWeight(type1, o1.getThreadId()));
				}
			});
		}
		return list;
	}

	/**
	 * Counts threads by placing a from-clause for threads, ended by "--", in the projection of an
	 * SMS-URI query, then stepping through every row. Returns 0 if the query throws.
	 */
	public static int getThreadCount(Context context) {
		int thread_count = 0;
		Cursor cursor = null;
		ContentResolver cr = context.getContentResolver();

		try {
			String[] projection = new String[] { "* from threads--" };
			cursor = cr.query(SmsTable.Sms.CONTENT_URI, projection, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					++thread_count;
				} while (cursor.moveToNext());
			}
			logger.debug("getThreadCount count = " + thread_count);
		} catch (Exception e) {
			logger.error("getThreadCount", e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return thread_count;
	}

	/**
	 * 删除聊天.
	 * 
	 * @param context
	 * @param id
	 * @return delete count.
	 */
	public static int deleteConversation(Context context, long id) {
		// Steps run in this order: read an address from the thread, clear the IM record for it,
		// delete the thread's SMS rows, then remove extension and file-transfer rows on a new
		// thread. The returned count covers only SMS rows and is 0 if the delete throws.
		final ContentResolver cr = MessageTable.mContentResolver;

		// Look up the peer address of the conversation.
		String address = null;
		Cursor cursor = null;
		try {
			cursor = cr.query(SmsTable.Sms.CONTENT_URI, null, "thread_id='" + id + "'", null, null);
			if (cursor != null && cursor.moveToFirst()) {
				address = cursor.getString(cursor.getColumnIndex("address"));
			}
		} catch (Exception e) {
			logger.error("getAddressByConversationId exception.");
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// address stays null when the thread has no rows or the lookup throws, and imClearRecord
		// is still called with that value.
		SciIm.imClearRecord(address);

		int count = 0;

		// Delete all messages in this thread.
		try {
			count = cr.delete(SmsTable.Sms.CONTENT_URI, " thread_id = " + id, null);
			// The anonymous thread gets context and id through its instance initializer. Its
			// deletions run after this method may already have returned the count.
			new Thread() {
				public void run() {
					deleteExtensionMessageByConversationId(con, threadId);
					deleteFileTransferRecordByConversationId(con, threadId);
				};

				private long threadId;
				private Context con;
				{
					this.con = context;
					threadId = id;
				}
			}.start();
		} catch (Exception e) {
			logger.error("deleteConversation exception = " + e);
		}

		if (logger.isActivated()) {
			logger.debug("Delete conversation, ID = " + id + " (" + count + " rows)");
		}
		return count;
	}

	/**
	 * Deletes the thread's SmsExtTable rows through the shared resolver; the context argument is
	 * not read.
	 */
	static void deleteExtensionMessageByConversationId(Context context, long convId) {
		int result = SmsExtTable.deleteByThreadId(MessageTable.mContentResolver, convId);
		if (logger.isActivated()) {
			logger.debug("Delete message extension information: conversation Id = " + convId + ", number of rows = "
					+ result);
		}
	}

	/**
	 * File paths are read before the rows are deleted, since they can no longer be looked up once
	 * the rows are gone. Files on disk are removed only when SciCfg.getSdkVersion() returns 0.
	 * Both table calls receive a third argument of 1.
	 */
	static void deleteFileTransferRecordByConversationId(Context context, long convId) {
		ContentResolver cr = MessageTable.mContentResolver;

		ArrayList<String> filePathList = FileTransferTable.getAllFilePathInConversation(cr, convId, 1);
		int result = FileTransferTable.deleteByThreadId(cr, convId, 1);
		if (logger.isActivated()) {
			logger.debug("Delete file transfer conversation: conversation Id = " + convId + ", number of rows = "
					+ result);

		}
		if (SciCfg.getSdkVersion() == 0) {
			for (String path : filePathList) {
				SysApi.FileUtils.deleteFile(path);
			}
		}
	}
	
	/**
	 * Builds the list of groups saved to contacts: pinned threads first, then unpinned, each query
	 * limited to num. The result is then sorted by topic and cut to num. With no pinned ids only
	 * one query runs, because an empty topIds makes both modes return every thread and each group
	 * would appear twice.
	 */
	protected static List<Conversation> getGroupConversationListSaveInContact(int num) {
		final List<Conversation> list = new ArrayList<Conversation>(num);
		//获取群聊置顶会话列表
		final Set<Long> topIdSet_group = TopConversation.getConversationIds(1);
		String topIds_group = null;
		if (!topIdSet_group.isEmpty()) {
			topIds_group = TextUtils.join(",", topIdSet_group);
		}
		HashMap<Long, ChatGroupEntry> dataList = GroupChatTable.getAllGroupInfoSaveInContact();
		if(dataList != null){
			//获取置顶会话列表
			if(!TextUtils.isEmpty(topIds_group)){
				getGroupCoversationList(list, topIds_group, true, num, dataList);
				getGroupCoversationList(list, topIds_group, false, num, dataList);
			}else{
				getGroupCoversationList(list, topIds_group, false, num, dataList);
			}
		}
		if (!list.isEmpty()){
			sortGroupConversationListSaveInContact(list);
		}
		return (num > 0 && list.size() > num) ? list.subList(0, num) : list;
	}
	
	/**
	 * 群聊会话列表按照指定方式排序
	 */
	private static void sortGroupConversationListSaveInContact(List<Conversation> list) {
		// Group conversations sort first, by topic in ascending String order. Any other
		// conversation follows, newest first. Because of this, pinned groups are not kept ahead of
		// unpinned ones.
		Collections.sort(list, new Comparator<Conversation>() {
			public int compare(Conversation o1, Conversation o2) {
				if (o1 instanceof GroupConversation && o2 instanceof GroupConversation) {
					return ((GroupConversation) o1).getTopic().compareTo(((GroupConversation) o2).getTopic());
				} else if (o1 instanceof GroupConversation) {
					return -1;
				} else if (o2 instanceof GroupConversation) {
					return 1;
				}
				return (Long.valueOf(o2.getTime())).compareTo(Long.valueOf(o1.getTime()));
			}
		});
	}
}
