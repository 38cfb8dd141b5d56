/*
 * Stores one incoming group text message and notifies the application about it, running as a
 * Runnable. It first finds the group's entry in chatManager.mGroupSessionMap by scGroupId and
 * drops the message if there is none. Otherwise it inserts the text into MessageTable under the
 * group's thread and passes the new row id to every registered ChatManagerEventListener. It then
 * marks the thread as shown in the chat list and sends a broadcast with kind 2.
 */
package com.huawei.rcs.message;

import java.util.Iterator;

/**
 * 
 * Class handling incoming group message
 * 
 *
 */
class ChatManagerIncomingGroupMessageTask implements Runnable {
    /**
     *  Chat Manager instance
     */
    private final ChatManager chatManager;

    /**
     * Group id
     */
    private final long scGroupId;

    /**
     * Sender name
     */
    private final String senderName;

    /**
     * Sender number
     */
    private final String senderNum;

    /**
     * Global message ID
     */
    private final String pcGlobalMsgId;

    /**
     * Message text
     */
    private final String text;

    /**
     * Message sent datetime
     */
    private final String pcMsgDateTime;

    /**
     * Constructor
     * 
     * @param chatManager
     *            ChatManager instance
     * @param scGroupId
     *            Group ID
     * @param senderName
     *            Sender name
     * @param senderNum
     *            Sender num,SIP URI.
     * @param pcGlobalMsgId
     * @param text
     * @param pcMsgDateTime
     *            Message sent datetime
     */
    ChatManagerIncomingGroupMessageTask(ChatManager chatManager, long scGroupId, String senderName, String senderNum, 
            String pcGlobalMsgId, String text, String pcMsgDateTime) {
        this.chatManager = chatManager;
        this.scGroupId = scGroupId;
        this.senderName = senderName;
        this.senderNum = senderNum;
        this.pcGlobalMsgId = pcGlobalMsgId;
        this.text = text;
        this.pcMsgDateTime = pcMsgDateTime;
    }

    @Override
    public void run() {
        if (chatManager.logger.isActivated()) {
            chatManager.logger.debug("onReceiveIncomingGroupMessage : scGroupId = " + scGroupId + ", senderName = " + senderName + ", senderNum = " + senderNum);
        }

        // If scGroupId is not in the session map, the message is neither stored nor passed on, and
        // only a debug line records it.
        ChatGroupEntry entry = chatManager.mGroupSessionMap.get(scGroupId);
        if (entry == null) {
            chatManager.logger.debug("onReceiveIncomingGroupMessage: dwGroupId=" + scGroupId + " Entry is null");
            return;
        }
        chatManager.logger.debug("sa_ImReceiveGrouopMsgOk: globalMsgId= " + pcGlobalMsgId + " groupId = " + scGroupId + " topic = " + entry.getSubject());
        long msgId;
        String anonCallId = entry.getName();
        String subject = entry.getSubject();
        long threadId = entry.getThreadId(); 
        // Whether the group is active is decided from the entry's name before the insert, and the
        // result is stored with the row.
        boolean bDispInChatList = chatManager.isActiveGroup(anonCallId);
        // The local time of receipt is stored as the message date and given to listeners as
        // sentDate. The sender's pcMsgDateTime is stored separately.
        long time = System.currentTimeMillis();
        //Add the incoming message to DB
        msgId = MessageTable.getInstance().addIncomingTextGroupMessage(threadId, 
                senderNum, 
                text, 
                pcGlobalMsgId, 
                time,
                bDispInChatList,
                pcMsgDateTime);
		ChatManagerEventListener listener;
      //Notify listeners
        Iterator<ChatManagerEventListener> it = ChatManager.mChatManagerListeners.iterator();
        while (it.hasNext()) {
            listener = it.next();
            listener.onReceiveIncomingGroupMessage(msgId, entry.getThreadId(), anonCallId, subject, senderNum, senderName, text, time);
        }
		
		// Runs after the listeners have been notified and sets the thread's display flag to 1
		// whatever bDispInChatList was.
		MessageTable.getInstance()
		.updateChatGroupIsDispInChatList(threadId, 1);
		// No sender name is passed here, and kind 2 marks a group message, whereas the single-chat
		// task passes 1.
		chatManager.broadcastIncomingMessage(null, msgId,
		        2);
    }
}
