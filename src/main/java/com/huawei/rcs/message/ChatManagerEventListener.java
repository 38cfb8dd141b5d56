/*
 * Callbacks through which the messaging layer tells the application about incoming messages,
 * typing state and group lifecycle changes. In the code shown, the incoming-message tasks call the
 * two message callbacks, and the status handler calls onChatGroupDeleted when every message in a
 * group fails.
 */
package com.huawei.rcs.message;

/**
 * 
 * Interface of message app listener notification.
 *
 */
public interface ChatManagerEventListener {
    
    /**
     * msgId and threadId are -1 when ChatManagerIncomingMessageTask skips the database step. The
     * body may carry a "current/total " prefix for multi-part IP messages.
     */
    void onReceiveIncomingMessage(long msgId, long threadId, String senderUri, String senderName,
            String body, String globalMsgId, String msgDatetime);
    
    /**
     * As called by ChatManagerIncomingGroupMessageTask, groupUri is the group entry's name and
     * sentDate is the local time of receipt, not the sender's datetime string.
     */
    void onReceiveIncomingGroupMessage(long msgId, long threadId, String groupUri, String subject, String senderUri,
            String senderName, String body, long sentDate);
    
    void onReceiveLocationMessage(long msgId, long threadId, String senderUri,
    		String senderName, String jsonLocation, String globalMsgId);
    
    void onReceiveIncomingGroupLocationMessage(long msgId, long threadId, String senderUri,
                                String groupUri, String subject, String senderName,
                                String jsonLocation, long sentDate);
    
    void onReceiveMissCall(int msisdn, String userId, String displayName,
            String globalMsgId, String msgDatetime, long date);
    
    void onReceiveComposingStatus(String senderUri, boolean isComposing);
    void onChatGroupCreated(String name, String globalGroupId);
    void onChatGroupDeleted(String name, String globalGroupId);
    void onChatGroupReCreatedError(String name, String globalGroupId);
    void onChatGroupInvited(String name,String hostUri);
    void onChatGroupMemberUpdate(String groupName);
    void onChatGroupMemberDeleted(String userName, String groupName, String userId);
    void onChatGroupMemberAdded(String userName, String groupName, String userId);
}
