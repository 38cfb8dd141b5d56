/*
 * Stores one incoming one-to-one text message and notifies the application about it, running as a
 * Runnable. It rejects an empty sender and records the sender's number-to-URI mapping. When
 * database support is on, it finds or creates the thread, adds a segment prefix for multi-part IP
 * messages, inserts the row and saves the segment indexes. Every listener then gets the row and
 * thread ids (-1 if nothing was stored) with the final text, followed by a broadcast with kind 1.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.MessageUtil;

import java.util.Iterator;

/**
 * 
 * Class handling incoming message
 * 
 *
 */
class ChatManagerIncomingMessageTask implements Runnable {
    /**
     *  Chat Manager instance
     */
    private final ChatManager chatManager;

    /**
     * Message content
     */
    private final String content;

    /**
     * Message global ID
     */
    private final String globalMsgId;

    /**
     * Sender address
     */
    private final String senderUri;

    /**
     * Message datetime
     */
    private final String msgDatetime;

    /**
     * Is the original message in IP Message
     */
    private final boolean isIpMessage;

    /**
     * currentNumber, totalNumber and refNumber describe one segment of a multi-part IP message.
     * The first two build the text prefix, and all three are saved through SmsExtTable.
     */
    private final int currentNumber;

    private final int totalNumber;

    private final int refNumber;

    private final String senderName;

    /**
     * Constructor
     * 
     * @param chatManager
     *            ChatManager instance
     * @param content
     *            Text message
     * @param globalMsgId
     *            Global message identifier
     * @param senderUri
     *            Sender SIP URI
     * @param msgDatetime
     *            Message sent datetime
     * @param isIpMessage
     *            Is the original message in IP Message
     */
    ChatManagerIncomingMessageTask(ChatManager chatManager, String content,
            String globalMsgId, String senderUri, String msgDatetime, boolean isIpMessage,
            int currentNumber, int totalNumber, int refNumber, String senderName) {
        this.chatManager = chatManager;
        this.content = content;
        this.globalMsgId = globalMsgId;
        this.senderUri = senderUri;
        this.msgDatetime = msgDatetime;
        this.isIpMessage = isIpMessage;
        this.currentNumber = currentNumber;
        this.totalNumber = totalNumber;
        this.refNumber = refNumber;
        this.senderName = senderName;
    }

    @Override
    public void run() {
        // These -1 values reach the listeners and the broadcast unchanged when
        // Messaging.getSupDb() is false.
        long msgDbId = -1;
        long thread_id = -1;
        String contentNew = content;
        LogApi.d(chatManager.TAG, "onReceiveIncomingMessage: globalMsgId=" + globalMsgId + ", senderUri=" + senderUri + ", text=" + contentNew + ", msgDatetime=" + msgDatetime +
                ", isIpMessage:" + isIpMessage + ",currentNumber:" + currentNumber + ",totalNumber:" + totalNumber + ",refNumber:" + refNumber);

        // A null or empty sender stops the task before anything is stored or sent out.
        if (TextUtils.isEmpty(senderUri)) {
            LogApi.e(chatManager.TAG, "onReceiveIncomingMessage is Failed: inSsenderUri== null");
            return;
        }
        // Only the user part of the URI is used as the address and thread key. The full URI is
        // kept against it through setContactUri.
        String senderNum = MessageUtil.getUriUserPart(senderUri);
        ChatManager.setContactUri(senderNum, senderUri);
        // Add the incoming message to DB
        if(Messaging.getSupDb()) {
	        thread_id = MessageTable.getInstance().getOrCreateThreadId(
	        		senderNum);
	        // A thread id of zero or less ends the task without notifying anyone, even though the
	        // contact mapping was already recorded.
	        if(thread_id <= 0) {
	            chatManager.logger.debug("onReceiveIncomingMessage exception thread_id:" + thread_id);
	            return;
	        }
	        // Single-part and non-IP messages keep their text. For example, currentNumber=2,
	        // totalNumber=3 and "hello" become "2/3 hello", which is stored and also given to
	        // listeners.
	        if (isIpMessage && totalNumber > 1) {
	            // prefix the segment position of a multi-part IP message
	            contentNew = currentNumber + "/" + totalNumber + " " + contentNew;
	        }
	        // The service type column holds "rcs.ipsms" for IP messages and "rcs.im" otherwise.
	        msgDbId = MessageTable.getInstance()
	        		.addIncomingTextMessage(thread_id, 
	        				senderNum,
	        				contentNew,
	        				globalMsgId, 
	        				msgDatetime, 
	        				isIpMessage ? "rcs.ipsms" : "rcs.im");
			// Segment indexes are saved against the row just inserted, so this must run after
			// addIncomingTextMessage.
			if (isIpMessage) {
				SmsExtTable.updateIndexInfo(msgDbId, currentNumber,
						totalNumber, refNumber);
			}
	        chatManager.logger.debug("onReceiveIncomingMessage thread_id:" + thread_id + " msg_id:" + msgDbId);
        }
        
        // Notify listeners
        ChatManagerEventListener listener;
        // Listeners get contentNew, so they see the segment prefix as well.
        Iterator<ChatManagerEventListener> ite = ChatManager.mChatManagerListeners.iterator();
        while (ite.hasNext()) {
            listener = ite.next();
            listener.onReceiveIncomingMessage(msgDbId, thread_id,
            		senderNum, 
            		senderName,
            		contentNew,  
            		globalMsgId, 
            		msgDatetime);
        }

        if (chatManager.logger.isActivated()) {
            chatManager.logger.info("broascast Receive text message from " + senderNum + " senderName = " + senderName);       
        }
        // Passes the sender's display name and kind 1 for a one-to-one message.
        chatManager.broadcastIncomingMessage(senderName, msgDbId,
		        1);
    }
}
