/*
 * Holds one conversation-list row as a plain mutable record: ids, address, body, snippet, read
 * flags, counts, date and service center. These are set through the constructors or protected
 * setters and read back through matching getters. Whether a row is one-to-one or group is carried
 * by mExtType, which each full constructor fixes and setExtType can change later. The EXT_TYPE
 * values are the ones Conversation.getExtType hands to TopConversation when checking or toggling a
 * pinned conversation.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.graphics.Bitmap;

public class ConversationEntry {
    /**
     * Column names that pair with fields of this entry, for example COLUMN_THREAD_ID with threadid
     * and COLUMN_SERVICE_CENTER with serviceCenter.
     */
    protected static final String COLUMN_ID = "_id";
    protected static final String COLUMN_ADDRESS = "address";
    protected static final String COLUMN_BODY = "body";
    protected static final String COLUMN_DATE = "date";
    protected static final String COLUMN_THREAD_ID = "thread_id";
    protected static final String COLUMN_TYPE = "type";
    protected static final String COLUMN_READ = "read";
    protected static final String COLUMN_SERVICE_CENTER = "service_center";
    
    /**
     * Distinguishes one-to-one rows (0) from group rows (1); isGroupChat compares against the
     * group value, and Conversation.getExtType chooses between the two from its chatType.
     */
    protected static final int EXT_TYPE_MESSAGE = 0;
    protected static final int EXT_TYPE_GROUP_MESSAGE = 1;
    
    /**
     * Values kept in mType through setType and the constructors.
     */
    protected static final int TYPE_NORMAL = 0;
    protected static final int TYPE_BROADCAST = 1;
    /**
     * Group session states, where -1 means the state is not known.
     */
    protected static final int CHAT_GROUP_STATUS_UNKNOWN = -1;
    protected static final int CHAT_GROUP_STATUS_READY = 0;
    protected static final int CHAT_GROUP_STATUS_END = 1;
    
    private long mId;
    private long threadid;
    private String address;
    private String body;
    private int read;
    private int messageCount;
    private int mType;
    private String mSnippet;
    /**
     * Defaults to one-to-one, so an entry built with the context-only constructor reports
     * isGroupChat() false until setExtType is called.
     */
    private int mExtType = EXT_TYPE_MESSAGE;
    private long mDate;
    private boolean mHasUnread;
    private boolean mHasAttachment;
    private int unReadCount;
    private String serviceCenter;
    
    private Context mContext;
    /**
     * Leaves every other field at its Java default (ids and counts 0, strings null), for callers
     * that fill the entry through setters.
     */
    protected ConversationEntry(Context context) {
        this.mContext = context;
    }
    
    /**
     * One-to-one form: the only constructor that takes a row id and a service center, and it
     * always sets mExtType to EXT_TYPE_MESSAGE.
     */
    protected ConversationEntry(Context context, long id, long threadid, 
            String address, String body, int read, int type, String serviceCenter,long date) {
        mContext = context;
        mId = id;
        this.threadid = threadid;
        this.address = address;
        this.body = body;
        this.read = read;
        mType = type;
        mDate = date;
        this.serviceCenter = serviceCenter;
        mExtType = EXT_TYPE_MESSAGE;
    }
    
    /**
     * Group form: mId is set to 0 and serviceCenter stays null because this signature carries
     * neither, and mExtType becomes EXT_TYPE_GROUP_MESSAGE.
     */
    protected ConversationEntry(Context context, long threadid, 
            String address, String body, int read, int type,long date) {
        mContext = context;
        mId = 0;
        this.threadid = threadid;
        this.address = address;
        this.body = body;
        this.read = read;
        mType = type;
        mDate = date;
        mExtType = EXT_TYPE_GROUP_MESSAGE;
    }
    
    protected void setId(long id) {
        this.mId = id;
    }
    
    protected void setDate(long date) {
        mDate = date; 
    }
    
    protected long getThreadId() {
        return threadid;
    }
    
    protected void setThreadId(long threadid) {
        this.threadid = threadid;
    }
    
    protected String getAddress() {
        return address;
    }
    
    protected void setAddress(String address) {
        this.address = address;
    }
    
    protected String getBody() {
        return body;
    }
    
    protected void setBody(String body) {
        this.body = body;
    }
    
    protected int getRead() {
        return read;
    }
    
    protected void setRead(int read) {
        this.read = read;
    }
    
    protected int getMessageCount() {
        return messageCount;
    }
    
    protected int getType() {
        return mType;
    }
    
    protected int getExtType() {
        return mExtType;
    }
    
    /**
     * Recipient and address are the same field, so setRecipient and setAddress overwrite each
     * other and both getters return the same value.
     */
    protected String getRecipient() {
        return address;
    }
    
    protected String getSnippet() {
        return mSnippet;
    }

    protected boolean isHasUnread() {
        return mHasUnread;
    }

    protected boolean isHasAttachment() {
        return mHasAttachment;
    }
    
    protected String getServiceCenter() {
        return serviceCenter;
    }
    
    protected void setServiceCenter(String sc) {
        serviceCenter = sc;
    }
    
    protected boolean isGroupChat() {
        return mExtType == EXT_TYPE_GROUP_MESSAGE;
    }
    
    /**
     * get recipient avatar. Just for group chat.
     */
    protected Bitmap getRecipientDisplayAvatar() {
            if (address == null || !isGroupChat()) {
                return null;
            }

            return null;
    }
    
    protected void setMessageCount(int count) {
        this.messageCount = count;
    }
    
    /**
     * Separate from mHasUnread; neither is derived from the other, so callers must set each one.
     */
    protected int getUnReadCount() {
        return unReadCount;
    }
    
    protected void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
    
    protected void setType(int type) {
        mType = type;
    }
    
    protected void setExtType(int extType) {
        mExtType = extType;
    }
    
    protected long getId() {
        return mId;
    }
    
    protected long getDate() {
        return mDate;
    }
    
    protected void setRecipient(String recipient) {
        this.address = recipient;
    }
    
    protected void setSnippet(String snippet) {
        mSnippet = snippet;
    }
    
    protected void setHasUnread(boolean hasUnread) {
        mHasUnread = hasUnread;
    }
    
    protected void setHasAttachment(boolean hasAttachment) {
        mHasAttachment = hasAttachment;
    }
    
    @Override
    public String toString() {
        // Builds a one-line debug summary. It leaves out threadid, body, read, unReadCount and
        // serviceCenter, and reports the group flag through isGroupChat() rather than the raw
        // mExtType.
        return new StringBuffer().append("ConversationEntry: ")
        .append("Id=").append(mId).append("; ")
        .append("Date=").append(mDate).append("; ")
        .append("MessageCount=").append(messageCount)
                .append("; ").append("Type=").append(mType).append(
                        "; ").append("Recipient=").append(address)
                .append("; ").append("Snippet=").append(mSnippet)
                .append("; ").append("HasUnread=").append(mHasUnread)
                .append("; ").append("HasAttachment=").append(
                        mHasAttachment).append("; ").append(
                        "isGroupChat=").append(isGroupChat())
                .toString();
    }
}
