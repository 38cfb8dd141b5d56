/*
 * Acts on message-status and retry commands that the messaging layer sends through
 * ICommonCallback. handleMessage switches on an integer code. Codes 1 and 3 mark a single or group
 * message as failed, looked up by global id, then broadcast the change and record it through
 * MessagingApi.ananlysis. Codes 5, 6, 8 and 11 resend stored text or location messages. Code 12
 * tears down a group in which every message failed, and codes 13 and 10 hand group rejoin and
 * re-create to ChatManager. Unlisted codes are ignored.
 */
package com.huawei.rcs.message;

import java.util.Iterator;

class ChatManagerMessageStatusHandler  implements ICommonCallback{
    /**
     *  Chat Manager instance
     */
    private final ChatManager chatManager;

    /**
     * Constructor
     * 
     * @param chatManager
     *            ChatManager instance
     */
    ChatManagerMessageStatusHandler(ChatManager chatManager) {
        this.chatManager = chatManager;
    }
    /**
     * msgId is an event code, not a row id. msgContent holds a global id String for codes 1 and 3,
     * a MessageEntry for 5 and 6, and a GroupMessageEntry for 8 and 11. Codes 10, 12 and 13 use
     * threadId instead. cmdMode is used only by code 5.
     */
    @Override
    public void handleMessage(int msgId, long threadId, long cmdMode, Object msgContent) {
    	
		GroupMessageEntry groupEntry;
		ChatGroupEntry chatGroupEntry;
		switch (msgId) {
    		// STATUS_SINGLE_MESSAGE_SEND_FAIL
    		case 1: {
    			String strMsgGlobalId = (String) msgContent;
    			// A result of zero or less means no row was found for the global id. Then nothing
    			// is updated or broadcast, and only the log line runs.
    			long single_msgId = MessageTable.queryMsgId(strMsgGlobalId);
    			if(single_msgId > 0) {
    				MessageTable.getInstance().markOutgoingTextMessageStatusAsFailure(single_msgId);
                    // The second argument is 1 for a one-to-one message here and 2 for a group
                    // message in case 3.
                    chatManager.broadCastMessageStatusChangeEvent(single_msgId, 1);
                    MessagingApi.ananlysis(single_msgId,1);
                }
                chatManager.logger.debug("STATUS_SINGLE_MESSAGE_SEND_FAIL strMsgGlobalId = " + strMsgGlobalId);
            }
            break;
    		// STATUS_GROUP_MESSAGE_SEND_FAIL
    		case 3: {
    			chatManager.logger.debug("STATUS_GROUP_MESSAGE_SEND_FAIL globalMsgId = " + (String)msgContent);
    			groupEntry = GroupMessageTable.getGroupMessageByGlobalMsgId(chatManager.mContext, (String)msgContent);
                if (groupEntry != null) {
                	MessageTable.getInstance().markGroupMessageStatus(groupEntry.getId(),BaseMessageEntry.MESSAGE_STATUS_FAILURE);
                    chatManager.logger.debug("STATUS_GROUP_MESSAGE_SEND_FAIL msgId = " + groupEntry.getId());
                    chatManager.broadCastMessageStatusChangeEvent(groupEntry.getId(), 2);
                    MessagingApi.ananlysis(groupEntry.getId(),2);
                }
            }
            break;
            // CMD_SINGLE_RESEND_MESSAGE
            case 5: {
                MessageEntry msgSender = (MessageEntry) msgContent;
                if (msgSender != null) {
                    // cmdMode is narrowed to int and passed as the last argument, which the log
                    // labels imMode.
                    chatManager.resendTextMessage(msgSender.address, msgSender.body,
                            msgSender.mId, msgSender.getServiceType(),
                            msgSender.getGlobalMsgId(), (int) cmdMode);
                    chatManager.logger.debug("CMD_SINGLE_RESEND_MESSAGE address=" + msgSender.address +",body="+ msgSender.body
                    		+",mId="+msgSender.mId+",GlobalMsgId:"+msgSender.getGlobalMsgId()+",imMode = " + cmdMode);
                }
                break;
            }
            // CMD_SINGLE_RESEND_LOCATION
            case 6: {
                MessageEntry msgSender = (MessageEntry) msgContent;
                if (msgSender != null) {
                    // Only the part of the body from the first "http:" to the end is sent as the
                    // location, and any text before it is dropped.
                    int index = msgSender.body.indexOf("http:");
                    String locationInfo = msgSender.body.substring(index);
                    chatManager.mMessagingProcesser.sendLocation(msgSender.mId, msgSender.address, locationInfo,msgSender.getGlobalMsgId());
                    chatManager.logger.debug("CMD_SINGLE_RESEND_LOCATION address = " + msgSender.address +",body = "+ msgSender.body
                    		+",mId = "+msgSender.mId);
                }
                break;
            }
            // CMD_GROUP_MESSAGE_ALL_FAIL
            case 12: {
                // The steps run in this order: drop queued group resends, destroy the server group
                // under its scGroupId, mark outbox messages still sending as failed, remove the
                // session entry, then notify listeners. Once the map entry is gone,
                // ChatManagerIncomingGroupMessageTask drops later messages for that scGroupId.
                chatGroupEntry = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId);
                if(chatGroupEntry != null) {
                	ResendManager.removeGroupMsgFromList(threadId);
                    chatManager.mMessagingProcesser.destroyGroup(threadId, chatGroupEntry.getScGroupId());
                    MessageTable.getInstance().markAllOutboxSendingGroupMessageStatusAsFailed(threadId);
                    chatManager.mGroupSessionMap.remove(chatGroupEntry.getScGroupId());
                    ChatManagerEventListener listener;
                    Iterator<ChatManagerEventListener> ite=ChatManager.mChatManagerListeners.iterator();
			    	 while (ite.hasNext()) {
			    	     listener = ite.next();
			    	     listener.onChatGroupDeleted(chatGroupEntry.getName(),chatGroupEntry.getGlobalGroupId());
	                }
                    chatManager.logger.debug("CMD_GROUP_MESSAGE_ALL_FAIL threadId = " + threadId);
                }
                break;
            }
            //group resend
            case 8:{
                groupEntry = (GroupMessageEntry) msgContent;
                if(groupEntry != null) {
                    chatGroupEntry = MessageTable.getInstance().getChatGroupEntryByThreadId(groupEntry.getThreadId());
	                    if (chatGroupEntry != null){
	                            // The stored row id and global id are passed back in, so the
	                            // resend targets the existing message.
	                            chatManager.sendGroupTextMessageByEntry(chatGroupEntry, groupEntry.getId(), groupEntry.getBody(), groupEntry.getGlobalMsgId());
	                            chatManager.logger.debug("CMD_GROUP_RESEND_MESSAGE msgId = " + groupEntry.getId() +",globalmsgid = "+ groupEntry.getGlobalMsgId());
	                    }
                }
            	break;
            }
            // group resend of a location message
            case 11:{
                groupEntry = (GroupMessageEntry) msgContent;
                if(groupEntry != null)
                {
                	int index = groupEntry.getBody().indexOf("http:");
                	String locationInfo = groupEntry.getBody().substring(index);
                	chatGroupEntry = MessageTable.getInstance().getChatGroupEntryByThreadId(groupEntry.getThreadId());
                	if (chatGroupEntry != null){
                		// The location goes out through the same group text path as case 8, but
                		// only the part from "http:" onward is sent.
                		chatManager.sendGroupTextMessageByEntry(chatGroupEntry, groupEntry.getId(), locationInfo, groupEntry.getGlobalMsgId());
                		chatManager.logger.debug("CMD_GROUP_RESEND_MESSAGE msgId = " + groupEntry.getId() +",globalmsgid = "+ groupEntry.getGlobalMsgId() + " body = " + locationInfo);
                	}
                }
            	break;
            }
            
            // group rejoin
            case 13: {
                chatManager.onGroupReJoin(threadId); 
                break;
            }

            // group recreate
            case 10: {
                // The false argument is passed as is to onGroupReCreate.
                chatManager.onGroupReCreate(threadId, false);
                break;
            } 
            default:
                break;
    	}
    }
	}
