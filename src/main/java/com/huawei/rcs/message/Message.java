/*
 * Models one stored message, identified by its key id together with its chat type. Getters expose
 * the fields, and the protected setters let package code fill them after construction. update and
 * read go back to the store through MessageTable or GroupMessageTable, choosing by chatType, and
 * subclasses supply reSend.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.database.Cursor;

import com.huawei.rcs.common.PeerInfo;

import java.io.Serializable;

/**
 * One message of a conversation: a row of the SMS table (chat type 1) or of the group message
 * table (chat type 2). Type: 1 text, 3 location, 4 file, 5 image, 6 voice, 7 video, 8 vcard,
 * 17 IP message.
 */
public class Message implements Serializable {
    private static final long serialVersionUID = 1L;

    protected static final String TAG = "IM_Message";

    /**
     * Row id in the message's table; getMsgId returns this same value.
     */
    protected long keyId;
    protected boolean isSender;
    protected PeerInfo peer;
    protected String globalMsgId;
    protected String globalMsgTime;
    protected int type;
    protected int chatType;
    protected int status;
    protected String body;
    protected long dateTime;
    protected long localDateTime;
    protected long conversationId;
    protected String customType;

    protected Message(long keyId, boolean isSender, PeerInfo peer, String globalMsgId,
            String globalMsgTime, int type, int chatType) {
        this.keyId = keyId;
        this.isSender = isSender;
        this.peer = peer;
        this.globalMsgId = globalMsgId;
        this.globalMsgTime = globalMsgTime;
        this.type = type;
        this.chatType = chatType;
    }

    public long getKeyId() {
        return keyId;
    }

    protected void setKeyId(long keyId) {
        this.keyId = keyId;
    }

    /** The record id that a resend goes by. */
    public long getMsgId() {
        return keyId;
    }

    public int getChatType() {
        return chatType;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    protected void setStatus(int status) {
        this.status = status;
    }

    public PeerInfo getPeer() {
        return peer;
    }

    public String getGlobalMsgId() {
        return globalMsgId;
    }

    public String getGlobalMsgTime() {
        return globalMsgTime;
    }

    public String getBody() {
        return body;
    }

    protected void setBody(String body) {
        this.body = body;
    }

    public boolean isSender() {
        return isSender;
    }

    /**
     * Same value as getDateTime.
     */
    public long getDate() {
        return dateTime;
    }

    public long getDateTime() {
        return dateTime;
    }

    protected void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public long getLocalDateTime() {
        return localDateTime;
    }

    protected void setLocalDateTime(long localDateTime) {
        this.localDateTime = localDateTime;
    }

    protected void setGlobalMsgTime(String globalMsgTime) {
        this.globalMsgTime = globalMsgTime;
    }

    /**
     * Stores the number as its decimal text, so 42 becomes "42".
     */
    protected void setGlobalMsgTime(long globalMsgTime) {
        this.globalMsgTime = String.valueOf(globalMsgTime);
    }

    /** From the row's global_date column, where the row has one. */
    protected void setGlobalMsgTime(Cursor cursor) {
        // getColumnIndex gives -1 when the cursor has no global_date column, and then the current
        // value is kept.
        int index = cursor.getColumnIndex("global_date");
        if (index >= 0) {
            globalMsgTime = cursor.getString(index);
        }
    }

    public String getCustomType() {
        return customType;
    }

    protected void setCustomType(String customType) {
        this.customType = customType;
    }

    public long getConversationId() {
        return conversationId;
    }

    protected void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    /** Reloads status and body from the stored row. */
    public void update() {
        // Only status and body are refreshed; when the lookup gives null the object stays as it
        // was.
        Message stored = MessageTable.getInstance().getMessageByMessageId(keyId, chatType);
        if (stored != null) {
            status = stored.status;
            body = stored.body;
        }
    }

    /** Marks the stored row as read. */
    public void read() {
        // Chat type 1 rows live in the SMS store; every other chat type is marked through the
        // group message table, passing 1.
        if (chatType == 1) {
            MessageTable.markSingleSystemSmsStatusAsRead(MessagingApi.mContext, keyId);
        } else {
            GroupMessageTable.markMessageOprateCode(MessagingApi.mContext.getContentResolver(), keyId, 1);
        }
    }

    /** Sends the message again; each kind of message knows how. */
    public void reSend(Context context) {
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Message)) {
            return false;
        }
        Message other = (Message) o;
        // Two objects are equal when they name the same row of the same table, so key id 7 as a
        // 1-1 message and key id 7 as a group message differ; status, body and the other fields
        // are ignored.
        return keyId == other.keyId && chatType == other.chatType;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal messages hash alike; key id 10 with chat
        // type 2 gives 10*31+2 = 312, and the int cast drops the high bits of large ids.
        return (int) (keyId * 31 + chatType);
    }
}
