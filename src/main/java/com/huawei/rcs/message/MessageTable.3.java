package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import java.util.List;
import java.util.Random;

/**
 * Every query and insert goes through the shared static mContentResolver; mContext is used only
 * for member lists. Insert helpers return the new row id parsed from the last segment of the
 * returned Uri, or -1 when the insert returns null. A non-numeric segment makes Long.parseLong
 * throw NumberFormatException, which none of them catch.
 */
public class MessageTable {
    private static final String TAG         = "IM_" + MessageTable.class.getSimpleName();
    private static Logger       logger      = Logger.getLogger(TAG);

    static Context              mContext    = null;
    static ContentResolver      mContentResolver = null;

    /**
     * Returns "" when there is no row, the cursor is null, or anything throws. Only the first
     * matching row is read. getColumnIndex gives -1 for an absent column, and the getString that
     * follows throws into the catch, so that case also yields "".
     */
    public static String queryFileGlobalTransferId(long msgRecordId) {
        String ret = "";
        Cursor cursor = null;

        try {
            cursor = FileTransferTable.queryByRecordId(mContentResolver, msgRecordId);

            if (null != cursor && cursor.moveToFirst()) {
                ret = cursor.getString(cursor.getColumnIndex("global_trans_id"));
            }
        } catch (Exception exception) {
            logger.error("queryFileGlobalTransferId", exception);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Draws candidates from Group_0 to Group_999999 until a name has no row. Each try costs one
     * query. A lookup that throws counts as "not found", so the loop then ends with a name that
     * was never really checked.
     */
    public String generateGroupName() {
        String groupName;

        Random random = new Random(System.currentTimeMillis());

        do {
            groupName = "Group_" + random.nextInt(1000000);
        } while (isGroupNameExist(groupName));

        return groupName;
    }

    /**
     * True only when at least one row matches. A null cursor or any exception also gives false, so
     * false does not prove the name is free.
     */
    public boolean isGroupNameExist(String groupName) {
        boolean ret = false;

        Cursor cursor = null;
        try {
            cursor = GroupChatTable.queryByGroupName(mContentResolver, groupName);

            if (null != cursor && cursor.moveToFirst()) {
                ret = true;
            }
        } catch (Exception exception) {
            logger.error("isGroupNameExist", exception);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * Returns -1 when the insert yields no Uri.
     */
    public long addOutgoingChatGroupEntry(long threadId, String chatUri, String owner, long maxParti) {
        long recordId = 0;
        Uri newChatGroup = GroupChatTable.addExtChatGroupEntry(mContentResolver, getMyAddress(), threadId,
            0L, null, null, maxParti, chatUri, owner, 2, 0, 0, 1);

        if (null == newChatGroup) {
            return -1;
        }

        recordId = Long.parseLong(newChatGroup.getLastPathSegment());

        return recordId;
    }

    public long addIncomingChatGroupEntry(long threadId, long recordID, String owner, String subject, String address, String imdnId, long maxParti) {
        long recordId = 0;
        Uri newChatGroup = GroupChatTable.addExtChatGroupEntry(mContentResolver, getMyAddress(), threadId,
            recordID, subject, address, maxParti, owner, imdnId, 1, 1, 0, 1);
        if (null == newChatGroup) {
            return -1;
        }

        recordId = Long.parseLong(newChatGroup.getLastPathSegment());

        return recordId;
    }

    /**
     * isSucc goes straight into the status slot. The timestamp is taken now.
     */
    public long addOutgoingTextGroupMessage(long threadId, String text, String snGgroupId, int isSucc) {
        long ret = -1;

        Uri uri = GroupMessageTable.addGroupMessageEntry(mContentResolver, threadId, 4, "", System.currentTimeMillis(),
            1, isSucc, text, snGgroupId, 0, "", "", 0);

        if (null == uri) {
            return -1;
        }

        ret = Long.parseLong(uri.getLastPathSegment());

        logger.debug("addOutgoingTextGroupMessage text = " + text + " msgId = " + ret + " strGlobalMsgId=" + snGgroupId);

        return ret;
    }

    /**
     * isRead maps to 1 or 0. The caller supplies the message time, so the row keeps the sender's
     * ordering rather than the arrival time.
     */
    public long addIncomingTextGroupMessage(long threadId, String address, String text, String snGgroupId, long sysMsgTime, boolean isRead, String pcMsgDateTime) {
        long ret = -1;

        Uri uri = GroupMessageTable.addGroupMessageEntry(mContentResolver, threadId,
            1, address, sysMsgTime,
            isRead ? 1 : 0,
            2, text, snGgroupId, 0, "", pcMsgDateTime,
            0);

        if (null == uri) {
            return -1;
        }

        ret = Long.parseLong(uri.getLastPathSegment());

        logger.debug("addIncomingTextGroupMessage text = " + text + ", threadId = " + threadId + ", msgId = " + ret +
            ", address = " + address + ", globalMsgId = " + snGgroupId);

        return ret;
    }

    /**
     * Outgoing attachments start with status 0, an empty global id, and a last argument of 1 where
     * text messages pass 0.
     */
    public long addOutgoingAttachGroupMessage(long threadId, int type, String path) {
        long ret = -1;

        Uri uri = GroupMessageTable.addGroupMessageEntry(mContentResolver,
            threadId, type, "", System.currentTimeMillis(), 1,
            0, path, "", 0, "", "",
            1);

        if (null == uri) {
            return -1;
        }

        ret = Long.parseLong(uri.getLastPathSegment());

        logger.debug("addOutgoingAttachGroupMessage type = " + type + " msgId = " + ret);

        return ret;
    }

    /**
     * Returns -1 when the insert fails. The status and download state passed to the insert depend
     * only on the encrypted flag.
     */
    protected long addIncomingAttachGroupMessage(long threadId, int type, String address, String path, String globalMsgId, long sysMsgTime, boolean isRead, boolean encrypted, String pcMsgDateTime) {
        long ret = -1;

        // Encrypted attachments get their own receive and download states
        int status = encrypted ? 6 : 2;
        int downloadStatus = encrypted ? 3 : 2;

        Uri uri = GroupMessageTable.addGroupMessageEntry(mContentResolver, threadId, type,
            address, sysMsgTime, isRead ? 1 : 0, status,
            path, globalMsgId, 0, "", pcMsgDateTime, downloadStatus);

        if (null == uri) {
            return -1;
        }

        ret = Long.parseLong(uri.getLastPathSegment());

        logger.debug("addIncomingAttachGroupMessage() type = " + type + " threadId = " + threadId + " msgId = " + ret);

        return ret;
    }

    /**
     * Same shape as the text variant but with type 108. smsMsgId fills the global message id slot.
     */
    public long addOutgoingLocationGroupMessage(long threadId, String text, int isSucc, String smsMsgId) {

        long ret = -1;

        Uri uri = GroupMessageTable.addGroupMessageEntry(mContentResolver, threadId, 108, "", System.currentTimeMillis(),
            1, isSucc, text, smsMsgId, 0, "", "",
            0);

        if (null == uri) {
            return -1;
        }

        ret = Long.parseLong(uri.getLastPathSegment());

        logger.debug("addOutgoingLocationGroupMessage text = " + text + " msgId = " + ret);

        return ret;
    }

    public long addIncomingLocationGroupMessage(long threadId, String address, String text, String globalMsgId, long sysMsgTime, boolean isRead, String pcMsgDateTime) {
        long ret = -1;

        Uri uri = GroupMessageTable.addGroupMessageEntry(mContentResolver, threadId, 109, address, sysMsgTime,
            isRead ? 1 : 0,
            2, text, globalMsgId, 0, "", pcMsgDateTime,
            0);

        if (null == uri) {
            return -1;
        }

        ret = Long.parseLong(uri.getLastPathSegment());

        logger.debug("addIncomingLocationGroupMessage text = " + text + " threadId = " + threadId + " msgId = " + ret + "pcMsgDateTime = " + pcMsgDateTime);

        return ret;
    }

    /**
     * Stores status -1 with an empty global id, unlike the text and attachment helpers. The notice
     * helpers below all go through here.
     */
    long addSimpleGroupMessage(long threadId, String address, boolean isRead, int msgType, String body, long sysMsgTime) {
        long ret = -1;

        Uri uri = GroupMessageTable.addGroupMessageEntry(mContentResolver, threadId, msgType, address, sysMsgTime,
            isRead ? 1 : 0, -1,
            body, "", 0, "", "",
            0);

        if (null == uri) {
            return -1;
        }

        ret = Long.parseLong(uri.getLastPathSegment());

        return ret;
    }

    /**
     * Stamps the row with the time of this call.
     */
    long addSimpleGroupMessage(long threadId, String address, boolean isRead, int msgType, String body) {
        return addSimpleGroupMessage(threadId, address, isRead, msgType, body, System.currentTimeMillis());
    }

    /**
     * The body embeds the address by string concatenation, so a null address is written as the
     * text "null".
     */
    long addMemberEnterTextGroupMessage(long threadId, String address, boolean isRead) {
        String body = address + " join this group chat";

        long ret = addSimpleGroupMessage(threadId, address, isRead, 50, body);

        LogApi.d(TAG, "addMemberEnterTextGroupMessage address = " + address + " threadId = " + threadId + " msgId = " + ret);

        return ret;
    }

    long addMemberLeaveTextGroupMessage(long threadId, String address, boolean isRead) {
        String body = address + " left this group chat";

        long ret = addSimpleGroupMessage(threadId, address, isRead, 51, body);

        LogApi.d(TAG, "addMemberLeaveTextGroupMessage address = " + address + " threadId = " + threadId + " msgId = " + ret);

        return ret;
    }

    /**
     * Always stored as read, unlike the other notices, which take isRead from the caller.
     */
    long addMemberInviteTextGroupMessage(long threadId, String address) {
        String body = address + " is invited to this group chat";

        long ret = addSimpleGroupMessage(threadId, address, true, 52, body);

        LogApi.d(TAG, "addMemberInviteTextGroupMessage address = " + address + " threadId = " + threadId + " msgId = " + ret);

        return ret;
    }

    long addGroupInviteTextGroupMessage(long threadId, String inviter, boolean isRead) {
        String body = "You are invited to this group chat";

        long ret = addSimpleGroupMessage(threadId, inviter, isRead, 60, body);

        LogApi.d(TAG, "addGroupInviteTextGroupMessage address = " + inviter + " threadId = " + threadId + " msgId = " + ret);

        return ret;
    }

    /**
     * No sender, so the address is stored as "".
     */
    long addGroupEndTextGroupMessage(long threadId, boolean isRead) {
        String body = "This group is end";

        long ret = addSimpleGroupMessage(threadId, "", isRead, 61, body);

        LogApi.d(TAG, "addGroupEndTextGroupMessage threadId = " + threadId + " msgId = " + ret);

        return ret;
    }

    /**
     * Stored with empty address and body, always marked read, and at the caller's time rather than
     * now.
     */
    long addClearMarkTextGroupMessage(long threadId, long time) {
        long ret = addSimpleGroupMessage(threadId, "", true, 30, "", time);

        LogApi.d(TAG, "addClearMarkTextGroupMessage threadId = " + threadId + " msgId = " + ret);

        return ret;
    }

    boolean resetGroupThreadId(long threadId, long oldThreadId) {
        boolean ret = false;

        if (GroupChatTable.udpateThreadId(mContentResolver, oldThreadId, oldThreadId) > 0) {
            ret = true;
        }

        return ret;
    }

    /**
     * True when at least one row was updated. A missing record id gives false, not an error.
     */
    public boolean saveScGroupId(long msgRecordId, long scGroupId) {
        int ret = 0;

        ret = GroupChatTable.udpateScGroupId(mContentResolver, msgRecordId, scGroupId);

        return ret > 0;
    }

    public boolean saveGroupGlobalGroupId(long msgRecordId, String grpId, String imdnId) {
        int ret = 0;

        ret = GroupChatTable.udpateGlobalGroupId(mContentResolver, msgRecordId, grpId, imdnId);

        return ret > 0;
    }

    public boolean saveGroupChatUri(long msgRecordId, String chatUri) {
        int ret = 0;

        ret = GroupChatTable.udpateGroupChatUri(mContentResolver, msgRecordId, chatUri);

        logger.error("saveGroupChatUri count = " + ret + " chatUri = " + chatUri);

        return ret > 0;
    }

    public boolean saveGroupName(long msgRecordId, String subject) {
        int ret = 0;

        ret = GroupChatTable.udpateGroupName(mContentResolver, msgRecordId, subject);

        logger.error("saveGroupName count = " + ret + " groupName = " + subject);

        return ret > 0;
    }

    public boolean updateGroupSubject(long msgRecordId, String subject) {
        int ret = 0;

        ret = GroupChatTable.udpateChatGroupSubject(mContentResolver, msgRecordId, subject);

        return ret > 0;
    }

    /**
     * Returns null when nothing matches or the query throws. When several rows match, only the
     * first is used.
     */
    public ChatGroupEntry getChatGroupEntryByGroupName(String subject) {
        ChatGroupEntry chatGroupEntry = null;

        Cursor cursor = null;
        try {
            cursor = GroupChatTable.queryByGroupName(mContentResolver, subject);

            if (null != cursor && cursor.moveToFirst()) {
                chatGroupEntry = new ChatGroupEntry();

                fillSingleChatGroupEntry(cursor, chatGroupEntry);
            }
        } catch (Exception exception) {
            logger.error("getChatGroupEntryByGroupName", exception);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return chatGroupEntry;
    }

    public ChatGroupEntry getChatGroupEntryByThreadId(long threadId) {
        ChatGroupEntry chatGroupEntry = null;

        Cursor cursor = null;
        try {
            cursor = GroupChatTable.queryByThreadId(mContentResolver, threadId);

            if (null != cursor && cursor.moveToFirst()) {
                chatGroupEntry = new ChatGroupEntry();

                fillSingleChatGroupEntry(cursor, chatGroupEntry);
            }
        } catch (Exception exception) {
            logger.error("getChatGroupEntryByThreadId", exception);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return chatGroupEntry;
    }

    /**
     * The lookup also takes getMyAddress(), so the match is limited by the local address as well
     * as the global group id.
     */
    public ChatGroupEntry getChatGroupEntryGlobalGroupId(String guid) {
        ChatGroupEntry chatGroupEntry = null;

        Cursor cursor = null;
        try {
            cursor = GroupChatTable.queryByGlobalGroupId(mContentResolver, guid, getMyAddress());

            if (null != cursor && cursor.moveToFirst()) {
                chatGroupEntry = new ChatGroupEntry();

                fillSingleChatGroupEntry(cursor, chatGroupEntry);
            }
        } catch (Exception exception) {
            logger.error("getChatGroupEntryGlobalGroupId", exception);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return chatGroupEntry;
    }

    public ChatGroupEntry getChatGroupEntryChatUri(String chatUri) {
        ChatGroupEntry chatGroupEntry = null;

        Cursor cursor = null;
        try {
            cursor = GroupChatTable.queryByChatUri(mContentResolver, chatUri);

            if (null != cursor && cursor.moveToFirst()) {
                chatGroupEntry = new ChatGroupEntry();

                fillSingleChatGroupEntry(cursor, chatGroupEntry);
            }
        } catch (Exception exception) {
            logger.error("getChatGroupEntryGlobalGroupId", exception);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return chatGroupEntry;
    }

    public ChatGroupEntry getChatGroupEntryByScGroupId(long scId) {
        ChatGroupEntry chatGroupEntry = null;

        Cursor cursor = null;
        try {
            cursor = GroupChatTable.queryByScGroupId(mContentResolver, scId);

            if (null != cursor && cursor.moveToFirst()) {
                chatGroupEntry = new ChatGroupEntry();

                fillSingleChatGroupEntry(cursor, chatGroupEntry);
            }
        } catch (Exception exception) {
            logger.error("getChatGroupEntryByScGroupId", exception);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return chatGroupEntry;
    }

    /**
     * Uses mContext rather than mContentResolver, so both statics must be set before this is
     * called.
     */
    public List<ChatMemberEntry> getGroupMemberListByThreadId(long threadId, int status) {
        return GroupMessageTable.getGroupMemberListByThreadId(mContext, threadId, status);
    }

    /**
     * Reads only the cursor's current row, so the caller must position it first.
     * getColumnIndexOrThrow throws IllegalArgumentException when a column is absent. Every caller
     * here catches that and returns null, so a schema mismatch looks like "no group".
     */
    private void fillSingleChatGroupEntry(Cursor cursor, ChatGroupEntry chatGroup) {

        chatGroup.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        chatGroup.setThreadId(cursor.getLong(cursor.getColumnIndexOrThrow("thread_id")));
        chatGroup.setScGroupId(cursor.getLong(cursor.getColumnIndexOrThrow("sc_group_id")));
        chatGroup.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        chatGroup.setOwnerAddr(cursor.getString(cursor.getColumnIndexOrThrow("owner_addr")));
        chatGroup.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
        chatGroup.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
        chatGroup.setGlobalGroupId(cursor.getString(cursor.getColumnIndexOrThrow("global_group_id")));
        chatGroup.setChatUri(cursor.getString(cursor.getColumnIndexOrThrow("chat_uri")));
        chatGroup.setSubject(cursor.getString(cursor.getColumnIndexOrThrow("subject")));
        chatGroup.setIsSavedToContact(cursor.getInt(cursor.getColumnIndexOrThrow("is_saved_to_contact")));
        chatGroup.setIsDispInChatList(cursor.getInt(cursor.getColumnIndexOrThrow("is_disp_in_chat_list")));
    }

    /**
     * Writes status 1. markChatGroupStatusAsEnd writes 3 through the same call.
     */
    public boolean markChatGroupStatusAsReady(long groupRecordId) {
        int ret = 0;

        ret = GroupChatTable.udpateChatGroupStatus(mContentResolver, groupRecordId, 1);

        return ret > 0;
    }

    public boolean markChatGroupStatusAsEnd(long groupRecordId) {
        int ret = 0;

        ret = GroupChatTable.udpateChatGroupStatus(mContentResolver, groupRecordId, 3);

        return ret > 0;
    }

    /**
     * Keyed by the string group id, not the record id as in the two status helpers above, so it
     * may update several rows or none.
     */
    public boolean updateChatGroupStatus(String strGroupId, int status) {
        int ret = 0;

        ret = GroupChatTable.udpateChatGroupStatus(mContentResolver, strGroupId, status);

        logger.debug("updateChatGroupStatus status = " + status + " msgId = " + strGroupId + " count = " + ret);

        return ret > 0;
    }

    /**
     * The contact-changed broadcast goes out only when at least one row was updated. The return
     * value follows the same count.
     */
    public boolean updateChatGroupIsSavedToContact(long groupRecordId, int isSavedToContact) {
        int ret = 0;

        ret = GroupChatTable.udpateChatGroupIsSavedToContact(mContentResolver, groupRecordId, isSavedToContact);

        logger.debug("updateChatGroupIsSavedToContact threadId = " + groupRecordId + " isSavedToContact = " + isSavedToContact);

        if (ret > 0) {
            Messaging.getInstance().broadCastMessageGroupConversationContactChangedEvent();
        }

        return ret > 0;
    }

    public boolean updateChatGroupIsDispInChatList(long groupRecordId, int isDispInChatList) {
        int ret = 0;

        ret = GroupChatTable.udpateChatGroupIsDispInChatList(mContentResolver, groupRecordId, isDispInChatList);

        logger.debug("updateChatGroupIsDispInChatList threadId = " + groupRecordId + " isSavedToContact = " + isDispInChatList);

        return ret > 0;
    }

    public boolean markGroupMessageStatus(long msgId, int status) {
        int ret = 0;

        ret = GroupMessageTable.udpateGroupMessageStatus(mContentResolver, msgId, status);

        logger.debug("markGroupMessageStatus status = " + status + " msgId = " + msgId + " count = " + ret);

        return ret > 0;
    }

}
