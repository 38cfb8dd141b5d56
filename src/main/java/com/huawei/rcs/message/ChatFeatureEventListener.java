package com.huawei.rcs.message;

/**
 * Callbacks from the chat feature layer. Its status codes differ from BaseMessageEntry's: sent,
 * delivered and displayed share the numbers 1, 2 and 3 with SENT, DELIVERED and READ, but failure
 * is -1 here and 4 there.
 */
public interface ChatFeatureEventListener {

    int STATUS_MESSAGE_DELIVERED = 2;

    int STATUS_MESSAGE_DISPLAYED = 3;

    /**
     * In BaseMessageEntry, -1 means no status. A failure reported with this code needs translating
     * to MESSAGE_STATUS_FAILURE before it is stored as a message status.
     */
    int STATUS_MESSAGE_FAILURE = -1;

    int STATUS_MESSAGE_SENT = 1;
    
    /**
     * Error occurred when creating group chat
     * @param scGroupId
     */
    void onGroupChatCreatedError(long scGroupId);

    /** 
     * indict new member is entering to the group chat
     * @param threadId
     * @param scGroupId
     * @param contact
     * @param displayName
     */
    void onGroupChatPartpEnter(long threadId, long scGroupId, String contact, String displayName);

    /** 
     * indict member is leaving from group chat
     * @param threadId
     * @param scGroupId
     * @param contact
     * @param displayName
     */
    void onGroupChatPartpLeave(long threadId, long scGroupId, String contact, String displayName);

    /**
     * indict group chat canceled
     * @param threadId
     * @param globalGroupId
     */
    void onGroupChatCanceled(long threadId, String globalGroupId);

    /**
     * indict failed to send group chat message
     * @param msgId
     */
    void onGroupChatSendMsgFailed(long msgId);

    /**
     * group chat message is sent successfully
     * @param msgId
     */
    void onGroupChatSendMsgOk(long msgId);

    /**
     * ask to send file through group chat message by http
     * @param msgId
     * @param fileTransferID
     * @param contentType
     * @param fileIcon
     */
    void onGroupChatSendFtHttpMsg(long msgId, 
    		String fileTransferID,
    		String contentType, 
    		String fileIcon);

    /**
     * group chat is deleted
     * @param id
     * @param scGroupId
     * @param msgId
     */
    void onGroupChatDeleted(long id, long scGroupId, long msgId);
    /**
     * group chat is created  successfully
     * @param id
     * @param scGroupId
     * @param globalGroupId
     * @param subject
     */
    void onGroupChatCreated(long id, long scGroupId, String globalGroupId, String subject);
    /**
     * group chat is updated
     * @param id
     * @param scGroupId
     * @param msgId
     */
    void onGroupChatUpdate(long id, long scGroupId, long msgId);
    /**
     * group chat is not found
     * @param id
     * @param scGroupId
     */
    void onGroupChatNotFound(long id, long scGroupId);
    
    /**
     * group chat is  invited to join chat
     * @param id
     * @param contact
     * @param subject
     * @param globalGroupId
     */
    void onGroupChatInvited(long id, String contact,String subject, String globalGroupId);
  
    /**
     * receive the single invite
     * @param id
     * @param contact
     * @param subject
     */
    void onReceiveSingleInvite(long id, String contact,String subject);

    /**
     * Show the message delivery status
     * @param mId msg id
     * @param status status of message delivery
     */
    void onMessageDeliveryStatusUpdate(long mId, int status);

    /**
     * a composing event has been received
     * @param strUri
     * @param isComposing
     */
    void onReceiveComposingStatus(String strUri,boolean isComposing);
    
    /**
     * receive the group invite.
     * @param id
     * @param scGroupId
     * @param contact
     * @param subject
     * @param globalGroupId
     */
    void onReceiveGroupInvite(long id, long scGroupId, String contact, String subject, String globalGroupId);
    
    /**
     * notify new incoming common message.
     * @param strUri
     * @param displayName
     * @param body
     * @param msgId
     * @param datetime
     * @param isBurn
     * @param msgCount
     * @param currentNumber
     * @param refNumber
     */
    void onReceiveIncomingMessage(String strUri, String displayName,String body, String msgId,
            String datetime, boolean isBurn,int msgCount,int currentNumber,int refNumber);
  
    /** notify to miss call
     * @param seType
     * @param strUri
     * @param displayName
     * @param globalMsgId
     * @param msgDatetime
     * @param read
     */
    void onReceiveMissCall(int seType, String strUri,String displayName,
            String globalMsgId, String msgDatetime, long read);
    /**
     * notify new incoming group location message.
     * @param scGroupId
     * @param senderName
     * @param senderNum
     * @param globalMsgId
     * @param jsonlocation
     * @param msgDatetime
     */
    void onReceiveIncomingGroupLocationMessage(long scGroupId, String senderName, String senderNum, String globalMsgId, String jsonlocation, String msgDatetime);
    /**
     * notify new incoming group message.
     * @param scGroupId
     * @param senderName
     * @param senderNum
     * @param globalMsgId
     * @param body
     * @param msgDatetime
     */
    void onReceiveIncomingGroupMessage(long scGroupId, String senderName, String senderNum, String globalMsgId, String body, String msgDatetime);
    
    /**
     * notify receive shared location message.
     * @param strUri
     * @param displayName
     * @param globalMsgId
     * @param msgDatetime
     * @param body
     */
    void onReceiveLocationMessage(String strUri, String displayName, String globalMsgId, String msgDatetime, String body);
    
    /**
     * Save  GlobalMsgId
     * @param id
     * @param GlobalMsgId
     */
    boolean saveGlobalMsgId(long id, String GlobalMsgId);	
    
    /**
     * Save  Sc_GroupId
     * @param id
     * @param Sc_GroupId
     */
    boolean saveScGroupId(long id, long Sc_GroupId);
    
    /**
     * Get  MsgId by GlobalMsgId
     * @param GlobalMsgId
     */
    long queryMsgId(String GlobalMsgId);
    
    /**
     * Get group MsgId by GlobalMsgId
     * @param GlobalMsgId
     */
    long queryGroupMsgId(String GlobalMsgId);
    
    /**
     * Get  ThreadId by Sc_GroupId
     * @param Sc_GroupId
     */
    long queryGroupChatThreadId(long Sc_GroupId);
}
