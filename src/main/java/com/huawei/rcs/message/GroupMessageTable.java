/*
 * Gathers the reads and writes on group messages, group members and drafts, so callers pass only
 * ids and values. Methods that take a Context resolve through resolver(), which falls back to
 * MessagingApi's context when given null; the others take a ContentResolver directly. Readers open
 * a cursor, take the first row or loop over all rows, and always close it in finally. Lookups that
 * find nothing return null, -1 or an empty collection. Status changes go through small update
 * helpers that build a one-column ContentValues.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.message.provider.MessageProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static helpers over the rcs_group_message table (and the group's members and drafts), reached
 * through the message provider at CONTENT_URI. Status: 0 sending, 1 sent, 4 failed; type 3 is
 * the group's draft; operate_code 1 marks a voice or video message as played.
 */
public class GroupMessageTable {
    /** Set again by MessageProvider.setAuth when the provider's authority changes. */
    public static Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "chatgroupmessage");

    public static final String FILE_MODE = "file_mode";

    public static final String[] DEFAULT_PROJECTION = new String[] { "_id", "thread_id", "type", "address",
            "date", "read", "status", "file_mode", "global_date", "body", "global_id", "operate_code",
            "error_code", "meta_data" };

    /**
     * The type values that markAllOutboxSendingMessageStatusAsFailed treats as outgoing; they are
     * spliced into the SQL text rather than bound as arguments.
     */
    private static final String OUTGOING_TYPES = "(4,100,102,104,106,108,110)";

    /**
     * A null context means MessagingApi's context, so callers without a context of their own can
     * still reach the provider.
     */
    private static ContentResolver resolver(Context context) {
        return (context == null ? MessagingApi.getContext() : context).getContentResolver();
    }

    public static Uri addGroupMessageEntry(ContentResolver resolver, long threadId, int type, String address,
            long date, int read, int status, String body, String globalId, int operateCode, String metaData,
            String globalDate, int fileMode) {
        // Twelve columns are written; _id comes from the provider, and error_code is not set here.
        ContentValues values = new ContentValues(12);
        values.put("thread_id", threadId);
        values.put("type", type);
        values.put("address", address);
        values.put("date", date);
        values.put("read", read);
        values.put("status", status);
        values.put("body", body);
        values.put("global_id", globalId);
        values.put("operate_code", operateCode);
        values.put("meta_data", metaData);
        values.put("global_date", globalDate);
        values.put(FILE_MODE, fileMode);
        return resolver.insert(CONTENT_URI, values);
    }

    private static int update(ContentResolver resolver, ContentValues values, String where, String... args) {
        return resolver.update(CONTENT_URI, values, where, args);
    }

    /**
     * Takes a long, so int values such as a status or a code are widened before they are stored.
     */
    private static ContentValues values(String column, long value) {
        ContentValues values = new ContentValues(1);
        values.put(column, value);
        return values;
    }

    public static int udpateGroupMessageStatus(ContentResolver resolver, long msgId, int status) {
        return update(resolver, values("status", status), "_id=?", String.valueOf(msgId));
    }

    public static int udpateGroupMessageDateTime(ContentResolver resolver, long msgId, long date) {
        return update(resolver, values("date", date), "_id=?", String.valueOf(msgId));
    }

    public static boolean markSendingMessageStatusAsFailed(ContentResolver resolver, long msgId) {
        // Only a row still at status 0 changes, so a message that is already sent or failed is
        // left alone. The boolean tells whether any row changed.
        return update(resolver, values("status", 4), "_id=? AND status=0", String.valueOf(msgId)) > 0;
    }

    public static boolean markAllSendingMessageStatusAsFailed(ContentResolver resolver, long threadId) {
        return update(resolver, values("status", 4), "thread_id=? AND status=0", String.valueOf(threadId)) > 0;
    }

    public static boolean markAllSendingMessageStatusAsFailed(ContentResolver resolver) {
        // With no thread filter, every group message still at status 0 becomes failed.
        return update(resolver, values("status", 4), "status=0") > 0;
    }

    public static boolean markAllOutboxSendingMessageStatusAsFailed(ContentResolver resolver, long threadId) {
        // Same as the per-thread version above, but limited to the types in OUTGOING_TYPES, so
        // rows of other types that are still at 0 keep their status.
        return update(resolver, values("status", 4), "thread_id=? AND status=0 AND type IN " + OUTGOING_TYPES,
                String.valueOf(threadId)) > 0;
    }

    public static boolean markMessageOprateCode(ContentResolver resolver, long msgId, int code) {
        return update(resolver, values("operate_code", code), "_id=?", String.valueOf(msgId)) > 0;
    }

    public static boolean markAllMessageStatusAsRead(Context context, long threadId) {
        // Only unread rows are touched, so the result is false when the thread had nothing unread.
        return update(resolver(context), values("read", 1), "thread_id=? AND read=0", String.valueOf(threadId)) > 0;
    }

    public static int deleteByMsgId(ContentResolver resolver, long msgId) {
        return resolver.delete(CONTENT_URI, "_id=?", new String[] { String.valueOf(msgId) });
    }

    public static int deleteByThreadId(ContentResolver resolver, long threadId) {
        return resolver.delete(CONTENT_URI, "thread_id=?", new String[] { String.valueOf(threadId) });
    }

    public static Cursor queryByGlobalMsgId(ContentResolver resolver, String globalMsgId) {
        // Concatenating with "" turns a null id into the text "null" instead of passing null as
        // the argument.
        return resolver.query(CONTENT_URI, DEFAULT_PROJECTION, "global_id=?", new String[] { "" + globalMsgId }, null);
    }

    private static GroupMessageEntry getGroupMessage(Context context, String where, String arg) {
        Cursor c = resolver(context).query(CONTENT_URI, DEFAULT_PROJECTION, where, new String[] { "" + arg }, null);
        try {
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            // Indexes follow DEFAULT_PROJECTION: 0 _id, 1 thread_id, 3 address, 9 body, 5 read, 2
            // type, 4 date, 6 status, 11 operate_code, 12 error_code, 13 meta_data, 10 global_id,
            // 8 global_date. file_mode at index 7 is not passed. Reordering the projection means
            // changing these indexes too.
            return new GroupMessageEntry(context, c.getLong(0), c.getLong(1), c.getString(3), c.getString(9),
                    c.getInt(5), c.getInt(2), c.getLong(4), c.getInt(6), c.getInt(11), c.getInt(12),
                    c.getString(13), c.getString(10), c.getString(8));
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public static GroupMessageEntry getGroupMessageByGlobalMsgId(Context context, String globalMsgId) {
        return getGroupMessage(context, "global_id=?", globalMsgId);
    }

    public static GroupMessageEntry getGroupMessageByMsgId(Context context, long msgId) {
        return getGroupMessage(context, "_id=?", String.valueOf(msgId));
    }

    /** One long column of the first matching row, or -1. */
    private static long queryLong(Context context, Uri uri, String column, String where, String arg, String order) {
        // Only the first row is read, so the sort order decides which row wins; getLastMessageTime
        // sorts by date DESC to get the newest.
        Cursor c = resolver(context).query(uri, new String[] { column }, where, new String[] { "" + arg }, order);
        try {
            return (c != null && c.moveToFirst()) ? c.getLong(0) : -1;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public static long getGroupDateTimeMessageByMsgId(Context context, long msgId) {
        return queryLong(context, CONTENT_URI, "date", "_id=?", String.valueOf(msgId), null);
    }

    public static long getGroupThreadIdByMsgId(Context context, long msgId) {
        return queryLong(context, CONTENT_URI, "thread_id", "_id=?", String.valueOf(msgId), null);
    }

    public static long getLastMessageTime(Context context, long threadId) {
        return queryLong(context, CONTENT_URI, "date", "thread_id=?", String.valueOf(threadId), "date DESC");
    }

    public static long getGroupThreadIdByName(Context context, String name) {
        // Reads the group chat table, not the message table; an unknown name gives -1.
        return queryLong(context, GroupChatTable.CONTENT_URI, "thread_id", "name=?", name, null);
    }

    public static long getGroupThreadIdByChatUri(Context context, String chatUri) {
        return queryLong(context, GroupChatTable.CONTENT_URI, "thread_id", "chat_uri=?", chatUri, null);
    }

    private static List<ChatMemberEntry> getMembers(ContentResolver resolver, String where, String... args) {
        List<ChatMemberEntry> list = new ArrayList<ChatMemberEntry>();
        // Reads columns by position 0 to 5, so ChatMemberTable.DEFAULT_PROJECTION must start with
        // record id, thread id, URI, nickname, role and status, in that order.
        Cursor c = resolver.query(ChatMemberTable.CONTENT_URI, ChatMemberTable.DEFAULT_PROJECTION, where, args, null);
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                ChatMemberEntry entry = new ChatMemberEntry();
                entry.setRecordId(c.getLong(0));
                entry.setThreadId(c.getLong(1));
                entry.setRcsUri(c.getString(2));
                entry.setNickName(c.getString(3));
                entry.setRole(c.getInt(4));
                entry.setStatus(c.getInt(5));
                list.add(entry);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public static List<ChatMemberEntry> getGroupMemberListByThreadId(Context context, long threadId, int status) {
        return getMembers(resolver(context), "thread_id=? AND status=?", String.valueOf(threadId),
                String.valueOf(status));
    }

    /** The members of a thread by their URI. */
    public static HashMap<String, ChatMemberEntry> getGroupMemberHashByThreadId(ContentResolver resolver, long threadId) {
        HashMap<String, ChatMemberEntry> map = new HashMap<String, ChatMemberEntry>();
        for (ChatMemberEntry entry : getMembers(resolver, "thread_id=?", String.valueOf(threadId))) {
            // If a URI appears twice, the later row replaces the earlier one, so the map holds one
            // entry per URI.
            map.put(entry.getRcsUri(), entry);
        }
        return map;
    }

    public static List<String> getGroupMemberNumbers(long threadId) {
        List<String> numbers = new ArrayList<String>();
        // Has no context parameter, so it always uses MessagingApi's context through
        // resolver(null).
        for (ChatMemberEntry entry : getMembers(resolver(null), "thread_id=?", String.valueOf(threadId))) {
            numbers.add(entry.getRcsUri());
        }
        return numbers;
    }

    public static int getGroupMemberCount(Context context, String groupName) {
        long threadId = getGroupThreadIdByName(context, groupName);
        // An unknown group name gives thread id -1 from the lookup above, and the member query
        // then runs with that value.
        return getMembers(resolver(context), "thread_id=?", String.valueOf(threadId)).size();
    }

    public static void addGroupDraftMessage(long threadId, String content) {
        // Deleting first keeps at most one draft row (type 3) per thread.
        delGroupDraftMessageByThreadId(null, threadId);
        // Draft rows get status -1, read 1 and the current time; empty strings fill the address,
        // global id, meta data and global date.
        addGroupMessageEntry(resolver(null), threadId, 3, "", System.currentTimeMillis(), 1, -1, content, "", 0,
                "", "", 0);
    }

    public static TextMessage getGroupDraftMessageByThreadId(Context context, long threadId) {
        Cursor c = resolver(context).query(CONTENT_URI, new String[] { "_id", "body" }, "thread_id=? AND type=3",
                new String[] { String.valueOf(threadId) }, null);
        try {
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            // Only _id and body come from the row; the message is built with chat type 2, and its
            // conversation id is set to the thread.
            TextMessage message = new TextMessage(c.getLong(0), true, null, "", "", c.getString(1), 2);
            message.setConversationId(threadId);
            return message;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public static void delGroupDraftMessageByThreadId(Context context, long threadId) {
        // Removes every type 3 row of the thread; nothing happens when there is none.
        resolver(context).delete(CONTENT_URI, "thread_id=? AND type=3", new String[] { String.valueOf(threadId) });
    }
}
