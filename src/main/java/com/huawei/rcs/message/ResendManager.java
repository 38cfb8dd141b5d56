/*
 * Keeps a static retry list of outgoing chat messages and a map of group chats waiting to be
 * re-created, then resends them through the IM and file-transfer callbacks when a login status
 * broadcast reports status 1. addToResendList stores an entry and posts a 180-second timeout to
 * mHandler. When the timeout fires, the entry is reported as failed through updateMessageStatus
 * and dropped; delayed-send messages instead reach retrySend, which reloads the stored message and
 * dispatches it by chat type and message type. The retry limit is recomputed from
 * SciCfg.getSdkVersion() before each decision: 3 when it is 0, otherwise 0. setContext and both
 * callback setters must run before any resend path.
 */
package com.huawei.rcs.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All state below is static, so every instance shares one retry list, one group map and one
 * handler; only the login receiver and ims_old_status belong to an instance.
 */
public class ResendManager {
    
    static Logger logger=Logger.getLogger(ResendManager.class.getName());
    private static LocalBroadcastManager mLocalBroadcastManager   = null;
    private static final int ENTITY_SERVER_CONNECTED = 1;
    private static final int ENTITY_WAIT_SERVER_CONNECTED = 2;
    private static final int WHAT_MESSAGE_SEND_TIMEOUT = 1;
    private static final int WHAT_GROUP_CREATE_TIMEOUT = 2;
    private static final int WHAT_MESSAGE_SINGLE_DELAY_SEND = 3;
    private static final int WHAT_MESSAGE_GROUP_DELAY_SEND = 4;
    private static final int WHAT_MESSAGE_GROUP_DELAY_TIME = 0;
    private static final int WHAT_MESSAGE_SINGLE_DELAY_TIME = 0;
    /**
     * Timeout in milliseconds, used both for a queued message and for a group waiting to be
     * re-created: 180000 ms is three minutes.
     */
    private static final int MESSAGE_SEND_TIMEOUT = 180000;
    private static final int MAX_RETRY_TIMES_FOR_GSMA = 0;
    private static final int MAX_RETRY_TIMES = 3;
    /**
     * Despite the name this is a list, searched linearly by strGlobalId; addToResendList refuses
     * an id that is already present, so each id appears at most once through that path.
     */
    static List<MessageRetryEntity> mSendMessageMap = new ArrayList<MessageRetryEntity>();
    static HashMap<Long, ChatGroupEntry> mGroupWaitCreateMap = new HashMap<Long, ChatGroupEntry>();
    /**
     * retrySend collects here the ids whose retry count reached the limit, and the reSend* loops
     * drain it afterwards, so no entry is removed from mSendMessageMap while that list is being
     * walked.
     */
    private static List<String> removeGlobalIdLst = new ArrayList<String>();
    protected static ConcurrentHashMap<Long, ChatGroupEntry> mGroupAutoReCreate = new ConcurrentHashMap<Long, ChatGroupEntry>();
    
    /**
     * Counts how many create requests reCreateGroup has issued per thread; cleared together with
     * mGroupWaitCreateMap in removeReCreateGroupList.
     */
    private static HashMap<Long, Integer> mGroupCreatedTimesMap = new HashMap<Long, Integer>();
    protected static HashMap<Long, ChatGroupEntry> getGroupWaitCreateMap(){
        return mGroupWaitCreateMap;
    }
    private static ICommonCallback mFtCallback;
    private static ICommonCallback mImCallback;
    /**
     * Decides the wait type a new entry starts with in addToResendList; set true by setContext and
     * by a connected retrySend, and set false whenever a resend path finds the network or IMS
     * down.
     */
    private static boolean bServerConnected = false;
    /**
     * Overwritten before every retry decision, so this initial value of 3 only holds until the
     * first handler message or retry.
     */
    static int mMaxRetryTimes = MAX_RETRY_TIMES;
    private static Context mContext =  null;
    
    /**
     * Single dispatcher for the four delayed actions: send timeout (obj is the global id string),
     * group create timeout (obj is the thread id), and single or group delayed send (obj is the
     * entry itself).
     */
    static Handler mHandler = new Handler() {        
        public void handleMessage(android.os.Message msg) {
            // With SDK version 0 the limit is 3; any other version sets it to 0, which makes every
            // existing entry count as exhausted, since retryTime never goes below 0.
            if(SciCfg.getSdkVersion() == 0){
                mMaxRetryTimes = MAX_RETRY_TIMES;
            }else{
                mMaxRetryTimes = MAX_RETRY_TIMES_FOR_GSMA;
            }
            switch (msg.what) {
                case WHAT_MESSAGE_SEND_TIMEOUT:{
                    String strGlobalId = (String)msg.obj;
                    // An empty list means the entry was already removed, and its timeout was
                    // cancelled, so there is nothing to expire.
                    if(mSendMessageMap.size() == 0){
                        return;
                    }
                    MessageRetryEntity entry = getMessageRetryEntity(strGlobalId);
                    if(entry == null){
                        logger.debug("WHAT_MESSAGE_SEND_TIMEOUT entry is null,globalmsgid=" + strGlobalId);
                        break;
                    }
                    // Forcing the count to the limit stops any retrySend still queued for this
                    // entry from sending it again, even if the entry stays in the list below.
                    entry.retryTime = mMaxRetryTimes;
                    
                    logger.debug("send message timeout(WHAT_MESSAGE_SEND_TIMEOUT) : " + entry.toString());
                    boolean bGroup = 2 == entry.chatType;
                    int iFileStatus =  MessageTable.getFileTransferStatusByGlobalTransId(entry.strGlobalId, bGroup);
                    boolean bIsFile = isFileMessage(entry.msgtype);
                    logger.debug("send message timeout status = " + iFileStatus + " bIsFile = " + bIsFile);
                    // A file message whose transfer status is 1 or 2 is only failed and removed
                    // when the network or IMS is down; otherwise it stays in the list and no new
                    // timeout is posted for it.
                    if(bIsFile && (1 == iFileStatus
                            || 2 == iFileStatus)){                        
                        if(bIsFile && (1 == iFileStatus
                                        || 2 == iFileStatus)) {
                            if (getNotNetOrImsStatus()) {
                                updateMessageStatus(entry);
                                removeFromResendList(entry.strGlobalId);
                            }
                        }
                    }else{                        
                        // Every other message is reported as failed and removed once its three
                        // minutes pass.
                        updateMessageStatus(entry);
                        removeFromResendList(entry.strGlobalId);
                    }                    
                    break;
                }
                case WHAT_GROUP_CREATE_TIMEOUT:{                    
                    // The timeout was posted with a Long, so the cast matches what
                    // addToReCreateGroupList sends.
                    long lThreadId = (Long)msg.obj;
                    logger.debug("create group timeout(WHAT_GROUP_CREATE_TIMEOUT)");
                    removeReCreateGroupList(lThreadId);
                    break;
                }
                case WHAT_MESSAGE_SINGLE_DELAY_SEND: {
                    MessageRetryEntity bundle = (MessageRetryEntity) msg.obj;
                    logger.debug("send message (WHAT_MESSAGE_SINGLE_DELAY_SEND)");
                    if (bundle == null) {
                        break;
                    }
                    // Single chat uses the non-group lookup; the same status 1 or 2 check as in
                    // the timeout case skips a file still in that state.
                    int iFileStatus = MessageTable
                            .getFileTransferStatusByGlobalTransId(
                                    bundle.strGlobalId, false);
                    boolean bIsFile = isFileMessage(bundle.msgtype);
                    logger.debug("reSendSingleChatMessage fileStatus = "
                            + iFileStatus + " bIsFile = " + bIsFile);
                    if (bIsFile
                            && (1 == iFileStatus || 2 == iFileStatus)) {
                        break;
                    }
                    // reSendSingleChatMessage posts this message for every entry in the list, so
                    // group entries arrive here too and are filtered out by this check.
                    if (bundle.chatType == 1) {
                        retrySend(bundle.strGlobalId, bundle.msgtype, 1);
                    }
                    break;
                }
                case WHAT_MESSAGE_GROUP_DELAY_SEND: {
                    MessageRetryEntity bundle = (MessageRetryEntity) msg.obj;
                    logger.debug("send message (WHAT_MESSAGE_GROUP_DELAY_SEND)");
                    if (bundle == null) {
                        break;
                    }
                    // Unlike the single case there is no chat type filter after this check, so
                    // retrySend receives chat type 2 for every entry, and the dispatch inside it
                    // uses the entry's own chatType.
                    int status = MessageTable
                            .getFileTransferStatusByGlobalTransId(
                                    bundle.strGlobalId, true);
                    boolean bFile = isFileMessage(bundle.msgtype);
                    logger.debug("reSendGroupMsgForCreated status = " + status
                            + " bFile = " + bFile);
                    if (bFile
                            && (1 == status || 2 == status)) {
                        break;
                    }
                    retrySend(bundle.strGlobalId, bundle.msgtype,
                            2);
                    break;
                }
                default:{
                    break;
                }
            }
        }
    };
    
    /**
     * 
     * 设置上下文对象
     *
     */
    public void setContext(Context context){
        // Only the first call takes effect; later calls neither change the Context nor register
        // the receiver a second time.
        if(mContext == null){
            mContext = context;
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
            // Registers this instance's receiver on the local broadcast manager; status changes
            // then drive group re-creation and resending.
            mLocalBroadcastManager.registerReceiver(mLoginStatusChangedReceiver, new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
            // Treats the server as connected from the start, so entries added before any failure
            // begin with ENTITY_SERVER_CONNECTED.
            bServerConnected = true;

        }        
    }
    /**
     * 
     * 设置即时消息回调接口
     *
     */
    public void setImCallback(ICommonCallback imCallback){
        mImCallback = imCallback;
    }
    /**
     * 
     * 设置文件传输回调接口
     *
     */
    public void setFtCallback(ICommonCallback ftCallback){
        mFtCallback = ftCallback;
    }    
    /**
     * 
     * 更新消息状态
     *
     */
    static void updateMessageStatus(MessageRetryEntity entity){
        
        if(1 == entity.chatType){
            switch(entity.msgtype){
                case 1:
                case 3:
                case 17:
                case 18:
                case 19:
                case 20:{
                    mImCallback.handleMessage(1, -1, -1, entity.strGlobalId);
                    break;
                }
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:{
                    mFtCallback.handleMessage(2, -1, -1, entity.strGlobalId);
                    break;
                }
            }
        }
        if(2 == entity.chatType){
            switch(entity.msgtype){
                case 1:
                case 3:{
                    mImCallback.handleMessage(3, -1, -1, entity.strGlobalId);
                    break;
                }
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:{
                    mFtCallback.handleMessage(4, -1, -1, entity.strGlobalId);
                    break;
                }
            }
        }
    }    
    /**
     * 
     * 获取消息重发实体类
     * @return 消息重发实体类
     */
    public static MessageRetryEntity getMessageRetryEntity(String strGlobalId){
        // Returns the first entry whose id equals strGlobalId, or null for a null id or no match;
        // callers use null as "not queued".
        MessageRetryEntity msgEntry = null;
        if(strGlobalId != null){
            for(int i = 0; i < mSendMessageMap.size(); i++){
                if(strGlobalId.equals(mSendMessageMap.get(i).strGlobalId)){
                    return mSendMessageMap.get(i);
                }
            }
        }
        return msgEntry;
    }
    /**
     * Everything outside types 1, 3 and 17 to 20 counts as a file, including types that
     * updateMessageStatus and retrySend do not handle.
     */
    static boolean isFileMessage(int msgType){
        if(1 == msgType
            || 20 == msgType
            || 19 == msgType
            || 18 == msgType
            || 3 == msgType
            || 17 == msgType){
            return false;
        }
        return true;
    }
    static boolean getNotNetOrImsStatus(){
        // True when either IMS is not connected or no network is available; mContext must already
        // be set by setContext for the network check.
        return   !LoginApi.isImsConnected()||!SysApi.NetUtils.isNetworkAvailable(mContext);
    }
    /**
     * 
     * 缓存等待重新发起的群聊会话入口，超时后移除<br>
     * @param threadId 会话ID，entity 发起群聊会话入口
     */
    public void addToReCreateGroupList(Long threadId, ChatGroupEntry entity){
        logger.debug("addToReCreateGroupList threadId " + threadId);
        // Adding the same thread again replaces its entry, but the timeout posted earlier is not
        // cancelled, so the earliest pending timeout removes the thread.
        mGroupWaitCreateMap.put(threadId, entity);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_GROUP_CREATE_TIMEOUT, threadId),MESSAGE_SEND_TIMEOUT);
    }
    /**
     * 
     * 从等待重新发起群聊的列表中移除会话
     * @param threadId 会话ID
     *
     */
    public static void removeReCreateGroupList(long threadId){
        logger.debug("removeReCreateGroupList threadId " + threadId);
        mGroupWaitCreateMap.remove(threadId);  
        mGroupCreatedTimesMap.remove(threadId);
    }
    /**
     * 
     * 添加重发列表
     * @param strGlobalMsgId 发送实体的唯一标识，msgtype 消息类型，chatType 发送的聊天类型，单聊或群聊<br>
     *
     */
    public void addToResendList(String strGlobalMsgId,int msgtype,int chatType){
        // Duplicate ids are ignored, so a message queued twice keeps its first entry, its retry
        // count and its single pending timeout.
        if(getMessageRetryEntity(strGlobalMsgId) != null){
            logger.debug("AddToResendList mSendMessageMap have " + strGlobalMsgId);
            return ;
        }
        logger.debug("AddToResendList bServerConnected = " + bServerConnected);
        int iWait = bServerConnected?ENTITY_SERVER_CONNECTED : ENTITY_WAIT_SERVER_CONNECTED;
        MessageRetryEntity entity = new MessageRetryEntity(strGlobalMsgId,0,msgtype,chatType,iWait);  
        // The timeout carries the same String reference stored in the entity, which lets
        // removeFromResendList cancel it through Handler.removeMessages, since that call matches
        // obj by identity.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_MESSAGE_SEND_TIMEOUT, strGlobalMsgId), MESSAGE_SEND_TIMEOUT);
        mSendMessageMap.add(entity);
        logger.debug("addToResendList strGlobalId =" + strGlobalMsgId + ","
                + "msgtype=" + msgtype + ",chatType = "
                + chatType + "; sendMap count = " + mSendMessageMap.size());
    }
    /**
     * 
     * 移除群聊中的消息
     *
     */
    public static void removeGroupMsgFromList(long threadId){
        // Matching ids are collected first and removed after the scan, because removing inside the
        // indexed loop would shift later entries and skip some.
        List<String> lstTemp = new ArrayList<String>();
        logger.debug("RemoveGroupMsgFromList threadid =" + threadId);
        
        try{
            for(int i=0;i<mSendMessageMap.size();i++){
                MessageRetryEntity entity = mSendMessageMap.get(i);
                FileTransferEntry fileEntry ;
                GroupMessageEntry msgEntry;
                if(2 == entity.chatType){
                    // Types 1 and 3 are looked up in the group message table; any other type is
                    // looked up as a group file transfer (the argument 2), and in both cases the
                    // thread id decides whether it belongs to the group.
                    if(1 == entity.msgtype || 3 == entity.msgtype){
                        msgEntry = GroupMessageTable.getGroupMessageByGlobalMsgId(mContext, entity.strGlobalId);
                        if(msgEntry != null && msgEntry.getThreadId() == threadId){
                            lstTemp.add(msgEntry.getGlobalMsgId());
                        }
                    }else{
                        fileEntry = MessageTable.getInstance().getFileTransferEntryByGlobalTransId(entity.strGlobalId, 2);
                        if(fileEntry != null && fileEntry.getThreadId() == threadId){
                            lstTemp.add(fileEntry.getGlobalTransId());
                        }
                    }
                }
            }
        }catch(ConcurrentModificationException e){
            logger.debug("RemoveGroupMsgFromList ConcurrentModificationException");
        }
        
        for(String globalMsgId : lstTemp){
            removeFromResendList(globalMsgId);
        }
        lstTemp.clear();
    } 
    
    /**
     * 
     * 将消息从未发送完成的队列中移出
     * @param strGlobalMsgId 全局唯一的消息ID
     *
     */
    public static void removeFromResendList(String strGlobalMsgId){
        if(mSendMessageMap.size() == 0){
            logger.debug("RemoveFromResendList mSendMessageMap is empty");
            return;
        }
        MessageRetryEntity msgEntry = getMessageRetryEntity(strGlobalMsgId);        
        if(msgEntry == null){
            logger.debug("RemoveFromResendList msgEntry is empty strGlobalMsgId = " + strGlobalMsgId);
            return;
        }
        // Removal also cancels the entry's pending timeout and any queued delayed send; the
        // delayed sends carry the entity object and the timeout carries the id string, so each is
        // removed by the object it was posted with.
        mSendMessageMap.remove(msgEntry);
        if (!TextUtils.isEmpty(msgEntry.strGlobalId)) {
            mHandler.removeMessages(WHAT_MESSAGE_SEND_TIMEOUT,
                    msgEntry.strGlobalId);
            mHandler.removeMessages(WHAT_MESSAGE_SINGLE_DELAY_SEND, msgEntry);
            mHandler.removeMessages(WHAT_MESSAGE_GROUP_DELAY_SEND, msgEntry);
        }
        logger.debug("RemoveFromResendList strGlobalId =" + msgEntry.strGlobalId + ","
                + "msgtype=" + msgEntry.msgtype + ",chatType = "
                + msgEntry.chatType + "; sendmap count = " + mSendMessageMap.size());
    }    

    /**
     *retry send Text message info
     *
     */
    private static boolean reSendTextMsg(MessageRetryEntity msgReEntry){
        
        if(msgReEntry == null){
            logger.debug("reSendTextMsg msgReEntry is empty");
            return false;
        }
        long msgId = MessageTable.queryMsgId(msgReEntry.strGlobalId);
        if(-1 == msgId){
            logger.debug("reSendTextMsg msgId is -1");
            return false;
        }
        MessageEntry msgEntry = MessageTable.getMessageEntryByMessageId(mContext, msgId);        
        if(msgEntry == null){
            logger.debug("reSendTextMsg msgEntry is empty");
            return false;
        }
        // The resolved entry receives the queued global id before it goes to the callback, which
        // gets code 5 plus the entry's IM mode as the third argument.
        msgEntry.setGlobalMsgId(msgReEntry.strGlobalId);
        logger.debug("reSendTextMsg address = " + msgEntry.address + ",mId = " 
                    + msgEntry.mId  + ",strGlobalId:" + msgReEntry.strGlobalId + ",getGlobalMsgId" + msgEntry.getGlobalMsgId());
            
        mImCallback.handleMessage(5, -1, msgReEntry.getImMode(), msgEntry);
        return true;
    }
    /**
     * 
     * 重发位置消息
     *
     */
    private static boolean reSendLocationMsg(MessageRetryEntity msgReEntry){
        // Same lookup chain as reSendTextMsg, but the callback gets code 6 and no IM mode.
        if(msgReEntry == null){
            logger.debug("reSendLocationMsg msgReEntry is empty");
            return false;
        }
        long msgId = MessageTable.queryMsgId(msgReEntry.strGlobalId);
        if(-1 == msgId){
            logger.debug("reSendLocationMsg msgId is -1");
            return false;
        }
        MessageEntry msgEntry = MessageTable.getMessageEntryByMessageId(mContext, msgId);        
        if(msgEntry == null){
            logger.debug("reSendLocationMsg msgEntry is empty");
            return false;
        }        
        mImCallback.handleMessage(6, -1, -1, msgEntry);
        return true;
    }
    /**
     * 
     * 重发文件消息
     *
     */
    private static boolean reSendFile(MessageRetryEntity msgReEntry){
        // The lookup uses 1 for this single-chat file path, where reSendGroupFile uses 2; the
        // transfer entry goes to the file-transfer callback with code 7.
        if(msgReEntry == null){
            logger.debug("reSendFile msgReEntry is empty!");
            return false;
        }
        FileTransferEntry groupMessage = MessageTable.getInstance().getFileTransferEntryByGlobalTransId(msgReEntry.strGlobalId, 1);
        if(groupMessage == null){
            logger.debug("reSendFile groupMessage is null!");
            return false;
        }
        mFtCallback.handleMessage(7, -1, -1, groupMessage);
        return true;
    }
    /**
     * 
     * 重发群聊消息
     *
     */
    private static boolean reSendGroupMsg(MessageRetryEntity msgReEntry){
        // Group messages are looked up directly by global id in the group table and sent with code
        // 8; reSendGroupLocationMsg follows the same steps with code 11.
        if(msgReEntry == null){
            logger.debug("reSendTextMsg msgReEntry is empty!");
            return false;
        }
        GroupMessageEntry groupMessage = GroupMessageTable.getGroupMessageByGlobalMsgId(mContext, msgReEntry.strGlobalId);
        if(groupMessage == null){
            logger.debug("reSendTextMsg groupMessage is null!");
            return false;
        }
        mImCallback.handleMessage(8, -1, -1, groupMessage);
        return true;
    }
    /**
     * 
     * 重发群聊消息中的位置消息
     *
     */
    private static boolean reSendGroupLocationMsg(MessageRetryEntity msgReEntry){
        if(msgReEntry == null){
            logger.debug("reSendTextMsg msgReEntry is empty!");
            return false;
        }
        GroupMessageEntry groupMessage = GroupMessageTable.getGroupMessageByGlobalMsgId(mContext, msgReEntry.strGlobalId);
        if(groupMessage == null){
            logger.debug("reSendTextMsg groupMessage is null!");
            return false;
        }
        mImCallback.handleMessage(11, -1, -1, groupMessage);
        return true;
    }
    /**
     * 
     * 重发群聊消息中的文件
     *
     */
    private static boolean reSendGroupFile(MessageRetryEntity msgReEntry){
        // Group file transfers are looked up with 2 and handed to the file-transfer callback with
        // code 9.
        if(msgReEntry == null){
            logger.debug("reSendFile msgReEntry is empty!");
            return false;
        }
        FileTransferEntry groupMessage = MessageTable.getInstance().getFileTransferEntryByGlobalTransId(msgReEntry.strGlobalId, 2);
        if(groupMessage == null){
            logger.debug("reSendFile groupMessage is null!");
            return false;
        }
        mFtCallback.handleMessage(9, -1, -1, groupMessage);
        return true;
    }
    /**
     * 
     * 重发队列中没发完的单聊消息
     *
     */
    public boolean reSendSingleChatMessage(){
        // With no network or IMS the method only marks the server disconnected and returns false;
        // nothing is queued, and entries wait for the next status broadcast.
        if (getNotNetOrImsStatus()) {
            logger.debug("reSendSingleChatMessage server disconnect");
            bServerConnected = false;
            return false;
        }
        logger.debug("reSendSingleChatMessage mSendMessageMap.size =" + mSendMessageMap.size());
        try{
            for (int i = 0; i < mSendMessageMap.size(); i++) {
                MessageRetryEntity msgRetryEntity = mSendMessageMap.get(i);
                if(msgRetryEntity!=null){
                    // Mode 8 is stored on each entry and later passed to the IM callback by
                    // reSendTextMsg.
                    msgRetryEntity.setImMode(8);

                }
                // The delay is i times WHAT_MESSAGE_SINGLE_DELAY_TIME, which is 0, so all entries
                // are queued to run immediately in list order rather than spaced out.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_MESSAGE_SINGLE_DELAY_SEND, msgRetryEntity),i*WHAT_MESSAGE_SINGLE_DELAY_TIME);
                
            }
        }catch(ConcurrentModificationException e){
            logger.debug("reSendSingleChatMessage ConcurrentModificationException");
        }
        // The sends posted above run later on the handler, so this drain only removes ids that
        // earlier retrySend calls had already marked as exhausted.
        for (String strGlobalId : removeGlobalIdLst) {
            removeFromResendList(strGlobalId);
        }
        removeGlobalIdLst.clear();
        
        return true;
    }
    /**
     * 
     * 重发队列中没发完的群聊消息
     *
     */
    public boolean reSendGroupMsgForCreated(){
        // Same flow as reSendSingleChatMessage for group delayed sends, with a zero spacing delay
        // and no IM mode set.
        if (getNotNetOrImsStatus()) {
            logger.debug("reSendGroupMsgForCreated server disconnect");
            bServerConnected = false;
            return false;
        }
        logger.debug("reSendGroupMsgForCreated mSendMessageMap.size =" + mSendMessageMap.size());
        try{
            for (int i = 0; i < mSendMessageMap.size(); i++) {
                MessageRetryEntity msgRetryEntity = mSendMessageMap.get(i);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_MESSAGE_GROUP_DELAY_SEND, msgRetryEntity),i*WHAT_MESSAGE_GROUP_DELAY_TIME);
            }
        }catch(ConcurrentModificationException e){
            logger.debug("reSendGroupMsgForCreated ConcurrentModificationException");
        }
        for (String strGlobalId : removeGlobalIdLst) {
            removeFromResendList(strGlobalId);
        }
        removeGlobalIdLst.clear();
        
        return true;
    }
    /**
     * 
     *  重发队列中没发完的群聊文本和位置消息
     *
     */
    public boolean reSendGroupTextMsgWhenOk(){
        if (getNotNetOrImsStatus()) {
            logger.debug("reSendGroupTextMsgWhenOk server disconnect");
            bServerConnected = false;
            return false;
        }
        logger.debug("reSendGroupTextMsgWhenOk mSendMessageMap.size =" + mSendMessageMap.size());
        try{
            for (int i = 0; i < mSendMessageMap.size(); i++) {
                MessageRetryEntity msgRetryEntity = mSendMessageMap.get(i);
                // Only group entries of type 1 or 3 are retried here, synchronously rather than
                // through the handler, so ids that hit the limit in this loop are removed by the
                // drain below.
                if(msgRetryEntity != null && 2 == msgRetryEntity.chatType &&
                      (1 == msgRetryEntity.msgtype || 3 == msgRetryEntity.msgtype)){
                    retrySend(msgRetryEntity.strGlobalId, msgRetryEntity.msgtype, 2);
                }
            }
        }catch(ConcurrentModificationException e){
            logger.debug("reSendGroupTextMsgWhenOk ConcurrentModificationException");
        }
        for (String strGlobalId : removeGlobalIdLst) {
            removeFromResendList(strGlobalId);
        }
        removeGlobalIdLst.clear();
        
        return true;
    }
    
    /**
     * 
     * 遍历等待发起群聊的会话列表，并重发
     *
     */
    public boolean reLoopCreateGroup(){
        
        // 遍历副本，reCreateGroup可能会从列表中移除会话
        Iterator<Long> iterator = new ArrayList<Long>(mGroupWaitCreateMap.keySet()).iterator();

        // Iterates a copy of the keys, so reCreateGroup can remove the current thread from
        // mGroupWaitCreateMap without breaking the iteration.
        while(iterator.hasNext()) {
            Long lThreadId = iterator.next();
            logger.debug("reLoopCreateGroup lThreadId = " + lThreadId);
            reCreateGroup(lThreadId);
        }
        return true;
    }
    /**
     * 
     * 自动创建群组
     *
     */
    public void reLoopAutoCreateGroup(){

        // mGroupAutoReCreate is a ConcurrentHashMap, so its key iterator tolerates concurrent
        // changes; entries are neither added nor removed in this class.
        Iterator<Long> its=mGroupAutoReCreate.keySet().iterator();
        while(its.hasNext()){
            Long lThreadId=its.next();
            logger.debug("reLoopAutoCreateGroup lThreadId = " + lThreadId);
            // The network check runs per thread, so when offline every thread is skipped and only
            // logged, and nothing is recorded for a later attempt.
            if (getNotNetOrImsStatus()) {
                logger.debug("reLoopAutoCreateGroup server disconnected, wait server connected.");
            }else{
                mImCallback.handleMessage(13, lThreadId, -1, null);
            }
        }
    }
    
    /**
     * 
     * 重新发起群聊会话
     *
     */
    public boolean reCreateGroup(long threadId){
        // Decides whether to ask for the group to be created again: a create is needed when some
        // queued group entry for this thread still has retries left, and at most mMaxRetryTimes +
        // 1 create requests are allowed per thread.
        boolean bNeedCreate = false;
        Integer createdTimes = 0;
        logger.debug("reCreateGroup threadId = " + threadId);
        if(SciCfg.getSdkVersion() == 0){
            mMaxRetryTimes=MAX_RETRY_TIMES;
        }else{
            mMaxRetryTimes=MAX_RETRY_TIMES_FOR_GSMA;
        }
        try{
            for (int i = 0; i < mSendMessageMap.size(); i++) {
                MessageRetryEntity msgReEntry = mSendMessageMap.get(i);
                logger.debug("mSendMessageMap mSendMessageMap.size = " + mSendMessageMap.size());
                if (2 == msgReEntry.chatType) {
                    FileTransferEntry groupMessage = null;
                    GroupMessageEntry msgEntry = null;
                    if(1 == msgReEntry.msgtype || 3 == msgReEntry.msgtype){
                        msgEntry = GroupMessageTable.getGroupMessageByGlobalMsgId(mContext, msgReEntry.strGlobalId);
                        // The first group entry on this thread with retries left ends the scan;
                        // group entries met before it that have reached the limit are reported as
                        // failed below but stay in the list.
                        if(msgEntry != null && msgEntry.getThreadId() == threadId && msgReEntry.retryTime < mMaxRetryTimes){
                            bNeedCreate = true;
                            break;
                        }
                    }else{
                        groupMessage = FileTransferTable.getFileTransferInfoByGlobalTransferid(mContext, msgReEntry.strGlobalId,
                                2);
                        if(groupMessage != null && groupMessage.getThreadId() == threadId && msgReEntry.retryTime < mMaxRetryTimes){
                            bNeedCreate = true;
                            break;
                        }
                    }
                    
                    // Runs for group entries on other threads too, and repeats on every call,
                    // since the entry is not removed here.
                    if(msgReEntry.retryTime >= mMaxRetryTimes){
                        updateMessageStatus(msgReEntry);
                    }
                    
                }
            }
        }catch(ConcurrentModificationException e){
            bNeedCreate=false;
            logger.debug("reCreateGroup ConcurrentModificationException");
        }        
        
        createdTimes = mGroupCreatedTimesMap.get(threadId);
        if(createdTimes == null){
            createdTimes = 0;
        }
        // Cap on repeat creates. Example with limit 3: calls see counts 0, 1, 2 and 3, each passes
        // and increments, giving four create requests; the fifth sees 4 > 3 and gives up. With
        // limit 0 no entry passes the retryTime < 0 test, so the first call already gives up.
        if(mGroupWaitCreateMap.containsKey(threadId) && createdTimes > mMaxRetryTimes){
            bNeedCreate = false;
        }
        logger.debug("reCreateGroup bNeedCreate = " + bNeedCreate);
        if (bNeedCreate) {
            // When offline the count is not incremented and true is still returned, so the thread
            // stays queued for the next connect.
            if(getNotNetOrImsStatus()) {
                logger.debug("reCreateGroup server disconnected, wait server connected.");
                bServerConnected = false;
            }else{
                createdTimes = createdTimes+1;
                mGroupCreatedTimesMap.put(threadId, createdTimes);
                logger.debug("reCreateGroup createdTimes = " + createdTimes);
                mImCallback.handleMessage(10, threadId, -1, null);
            }
        }else{
            // Code 12 reports that the group will not be re-created, and the thread is removed
            // from the wait map and the create count.
            mImCallback.handleMessage(12, threadId, -1, null);
            removeReCreateGroupList(threadId);
            return false;
        }
        return true;
    }
    
    /**
     * 
     * retry send message
     * @param strGlobalMsgId, msgtype, chatType
     */
    public static boolean retrySend(String strGlobalMsgId, int msgtype, int chatType){
        
        // Returns false only for an empty id, an id not in the list, or an exhausted entry; a
        // failed dispatch or an unknown type still returns true, just without counting a retry.
        boolean bSuccess     = false;
        logger.debug("retrySend strGlobalMsgId = " + strGlobalMsgId + ",msgType = " + msgtype + ",chatType = " + chatType);
        if(TextUtils.isEmpty(strGlobalMsgId)){
            logger.debug("retrySend strGlobalMsgId is null!");
            return false;
        }
        MessageRetryEntity msgReEntry = getMessageRetryEntity(strGlobalMsgId);        
        if(msgReEntry == null){
            logger.debug("retrySend mSendMessageMap is empty with strGlobalMsgId:" + strGlobalMsgId);
            return false;
        }
        if(SciCfg.getSdkVersion() == 0){
            mMaxRetryTimes=MAX_RETRY_TIMES;
        }else{
            mMaxRetryTimes=MAX_RETRY_TIMES_FOR_GSMA;
        }
        logger.debug("retrySend retry times = " + msgReEntry.retryTime +
                ", mMaxRetryTimes = " + mMaxRetryTimes);
        // An exhausted entry is not removed here but queued in removeGlobalIdLst, because callers
        // may be walking mSendMessageMap.
        if(msgReEntry.retryTime >= mMaxRetryTimes){
            removeGlobalIdLst.add(strGlobalMsgId);
            return false;
        }
        if (getNotNetOrImsStatus()) {
            logger.debug("retrySend server disconnected, wait server connected!");
            bServerConnected = false;
            // Offline entries keep their retry count and are marked as waiting, so they stay
            // queued until a reconnect triggers another pass.
            msgReEntry.setWaittype(ENTITY_WAIT_SERVER_CONNECTED);
            //wait server connected when server disconnect ,not remove it from list
            return true;
        }
        bServerConnected = true;
        msgReEntry.setWaittype(ENTITY_SERVER_CONNECTED);
        if(1 == msgReEntry.chatType){            
            switch(msgReEntry.msgtype){
                case 1:
                case 17:
                case 18:
                case 19:
                case 20:{
                    bSuccess = reSendTextMsg(msgReEntry);
                    break;
                }
                case 3:{
                    bSuccess = reSendLocationMsg(msgReEntry);
                    break;
                }
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:{
                    bSuccess = reSendFile(msgReEntry);
                    break;
                }
            }
        }
        // Group chat has no case for types 17 to 20, so those stay unsent and bSuccess stays
        // false.
        if(2 == msgReEntry.chatType){
            switch(msgReEntry.msgtype){
                case 1:{
                    bSuccess = reSendGroupMsg(msgReEntry);
                    break;
                }
                case 3:{
                    bSuccess = reSendGroupLocationMsg(msgReEntry);
                    break;
                }
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:{
                    bSuccess = reSendGroupFile(msgReEntry);
                    break;
                }
            }
        }
        if (bSuccess) {
            // The count grows only when the message was actually handed to a callback. Example
            // with limit 3: three successful dispatches bring retryTime to 3, and the fourth call
            // marks the id for removal instead of sending.
            msgReEntry.incRetryTime();
        } 
        logger.debug("retrySend " + msgReEntry.toString());
        return true;
    }
    
    /**
     * One queued send: its global id, message and chat type, how many successful resends it has
     * had, whether it waits for the server, and the IM mode passed on text resends.
     */
    public class MessageRetryEntity{
        
        public int retryTime = 0;
        public String strGlobalId;
        public int msgtype;             //消息类型
        public int chatType;            //消息聊天类型  单聊 群聊
        public int iWait;               //标记等待网络连接
        public int iImMode;
        
        /**
         * retryTime is not copied from the argument, so every entry starts at 0 from the field
         * initializer.
         */
        public MessageRetryEntity(String strGlobalId,
                                    int retryTime,int msgtype,int chatType,int iWait){
            this.strGlobalId = strGlobalId;
            this.msgtype = msgtype;
            this.chatType = chatType;
            this.iWait = iWait;
        }
        
        @Override
        public String toString() {
            return "MessageRetryEntityInfo: retryTime=" + retryTime + "; strGlobalId="
                    + strGlobalId + "; msgtype=" + msgtype + "; chatType=" + chatType + "; waittype=" + iWait;
        }
        
        public void incRetryTime(){
            logger.debug("addToReCreateGroupList before retryTime " + retryTime);
            retryTime++;
        }
        public void setWaittype(int waittype){
            this.iWait = waittype;
        }

        public int getImMode() {
            return iImMode;
        }

        public void setImMode(int iImMode) {
            this.iImMode = iImMode;
        }
    }
    /**
     * Kept only to log the previous status next to the new one; no decision reads it.
     */
    int ims_old_status = 0;
    private BroadcastReceiver mLoginStatusChangedReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            
            // A missing extra reads as -1, which, like any value other than 1, only updates
            // ims_old_status.
            int newstats = intent.getIntExtra("new_status", -1);
            logger.debug("mLoginStatusChangedReceiver ims_old_status = " + ims_old_status + ",newstats = "+ newstats);
            if(1 == newstats){
                logger.debug("mGroupWaitCreateMap.size = " + mGroupWaitCreateMap.size() + ",mSendMessageMap.size = " + mSendMessageMap.size());
                // 循环重新发起群聊
                if(SciCfg.getSdkVersion()== 0){
                    reLoopCreateGroup();
                    //重发失败的单聊消息
                    if(mSendMessageMap.size() > 0){
                        reSendSingleChatMessage();
                    }
                }else{
                    reLoopAutoCreateGroup();
                }
                
                
            }
            ims_old_status = newstats;
        }
    };

    
}
