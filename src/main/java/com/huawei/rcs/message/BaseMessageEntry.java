package com.huawei.rcs.message;

import android.content.Context;

/**
 * Common fields of a stored message, built only through subclasses. Type starts at
 * MESSAGE_TYPE_NONE and status at MESSAGE_STATUS_NONE until a setter changes them.
 */
public class BaseMessageEntry {
    /**
     * Unknown message box type
     */
    public static final int MESSAGE_TYPE_NONE = 0;
    
	/**
     * Message type: inbox
     */
    public static final int MESSAGE_TYPE_INCOMING = 1;
    
    /**
     * Message type: sentbox
     */
    public static final int MESSAGE_TYPE_OUTGOING = 2;
    
    /**
     * Message type: draftbox
     */
    public static final int MESSAGE_TYPE_DRAFT = 3;
    
    /**
     * Client has received the message 
     */
    public static final int MESSAGE_STATUS_RECVED = 6;
    
    /**
     * Client is receiving the message now
     */
    public static final int MESSAGE_STATUS_RECVING = 5;
    
    
    /**
     * The message is sending
     */
    public static final int MESSAGE_STATUS_SENDING = 0;
        
    /**
     * Status constant: message send successful
     */
    public static final int MESSAGE_STATUS_SENT = 1;
    
    /**
     * Status constant: message send failed
     */
    public static final int MESSAGE_STATUS_FAILURE = 4;
    
    /**
     * Status constant: message is read
     */
    public static final int MESSAGE_STATUS_READ = 3;
    
    /**
     * Status constant: message is delivered
     */
    public static final int MESSAGE_STATUS_DELIVERED = 2;
    
    /**
     * Status before any status is set. It is kept apart from the status codes above, which run 0
     * to 6.
     */
    public static final int MESSAGE_STATUS_NONE = -1;
        
    protected long mId;
    
    /**
     * One field backs both the conversation id and the thread id. setConversationId and
     * setThreadId overwrite each other.
     */
    protected long thread_id; 
    
    protected String address;
    
    protected long date;
    
    /**
     * Stored as an int. isRead treats only 1 as read, so any other value reads as unread.
     */
    protected int read;
    
    protected int type = MESSAGE_TYPE_NONE;
    
    protected String body;
    
    protected int status = MESSAGE_STATUS_NONE;
    
    protected String globalmsgid;
     
    protected Context mContext;
    
    protected String globalDate;
    
    /**
     * constructor
     * @param context
     */
    protected BaseMessageEntry(Context context) {
        mContext = context;
    }
    
    /**
     * get the id
     * @return 
     */
    protected long getId(){
        return mId;
    }
    
    /**
     * get the conversation id
     * @return
     */
    protected long getConversationId(){
        return thread_id;
    }
    
    /**
     * get the message address
     * @return
     */
    protected String getAddress(){
        return address;
    }
    
    /**
     *  get the message send time
     * @return
     */
    protected long getDate(){
        return date;
    }
    
    /**
     *  whether the message has been read
     * @return
     */
    protected boolean isRead(){
        return read == 1;
    }
    
    /**
     * get the status of the message
     * @return
     */
    protected int getStatus(){
        return status;
    }
    
    /**
     * get the message type
     * @return
     */
    protected int getType(){
        return type;
    }
    
    /**
     * get message body
     * @return
     */
    protected String getBody(){
        return body;
    }
    
    /**
     * get the thread id of the message
     * @return
     */
    protected long getThreadId(){
        return thread_id;
    }
    
    /**
     * get the global id of the message
     * @return
     */
    protected String getGlobalMsgId(){
        return globalmsgid;
    }
    
    /**
     * get the read status of the message
     * @return
     */
    protected int getRead(){
    	return read;
    }
    
    /**
     * set the id of the message
     * @param id
     */
    protected void setId(long id){
    	mId = id;
    }
    
    /**
     * set the conversation id of the message 
     * @param id
     */
    protected void setConversationId(long id){
    	thread_id = id;
    }
    
    /**
     * set the address of the message
     * @param address
     */
    protected void setAddress(String address){
    	this.address = address;
    }
    
    /**
     * set the date of the message
     * @param date
     */
    protected void setDate(long date){
    	this.date = date;
    }
    
    /**
     * set the read status of the message.
     * @param isRead
     */
    protected void setIsRead(boolean isRead){
    	// Writes only 1 or 0, so values set here always agree with isRead.
    	read = isRead ? 1 : 0;
    }
     
    /**
     * set the status of the message
     * @param status
     */
    protected void setStatus(int status) {
    	this.status = status;
    }
    
    /**
     * set the type of the message
     * @param type
     */
    protected void setType(int type){
    	this.type = type;
    }
    
    /**
     * set the body of the message
     * @param body
     */
    protected void setBody(String body){
    	this.body = body;
    }
    
    /**
     * set the global msg id of the message
     * @param id
     */
    protected void setGlobalMsgId(String id){
    	this.globalmsgid = id;
    }
    
    /**
     * set the thread id of the message. 
     * @param id
     */
    protected void setThreadId(long id){
    	this.thread_id = id;
    }
    
    /**
     * Kept as a string beside the numeric date. Nothing here converts one into the other, so each
     * must be set on its own.
     */
    protected void setGlobalDate(String date){
    	this.globalDate = date;
    }
    
    protected String getGlobalDate(){
    	return this.globalDate;
    }

}
