/*
 * Coordinates one-to-one and group chat messaging between the local message tables, a native
 * messaging adapter, a resend manager, and the app's listeners and local broadcasts. Outgoing
 * calls first write a row and a global message id to the tables, register that id with the resend
 * manager, and then hand the message to the adapter, in most text paths only while both the
 * network and IMS are up. The adapter reports back through the ChatFeatureEventListener callbacks,
 * which update stored status, notify registered ChatManagerEventListeners and send local
 * broadcasts. Two maps hold group state: mGroupSessionMap binds a live adapter session id to its
 * group entry, and mGroupMessageList queues texts and member additions for a group whose session
 * is being re-established, until the created or invited callback flushes them. setContext and
 * attachResendManager should run before any sending, because broadcasts need the context and
 * several group paths use the static resend manager without a null check.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciPartp;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatManager implements ChatFeatureEventListener {
    final String TAG = "IM_" + getClass().getSimpleName();
    Logger logger = Logger.getLogger(TAG);
    
    /**
     * Sentinel returned by the group send path when no live session matches the group; callers
     * compare against it to decide whether to queue the message and retrieve the group.
     */
    private long MSGID_NULL = -1;
    Context mContext;
    /**
     * Maps the adapter's session group id to the group entry it belongs to. An entry counts as
     * live only when it is present here and its thread id equals the stored entry's thread id, a
     * check repeated across many group methods. Filled by onGroupChatInvited and saveScGroupId;
     * cleared on leave, exit, delete, the deletion callback and recreation.
     */
    HashMap<Long, ChatGroupEntry> mGroupSessionMap = new HashMap<Long, ChatGroupEntry>();
    /**
     * Per-thread queue of outgoing group items waiting for a session. A present entry means
     * retrieval of that group is under way, so new texts and member additions are appended instead
     * of sent. reSendGroupMessageInList sends and removes the queue; the leave, exit, delete,
     * clear and error paths drop it.
     */
    HashMap<Long, GroupMessageList> mGroupMessageList = new HashMap<Long, GroupMessageList>();
    NodeSciAdapter mMessagingProcesser = null;
    /**
     * Static, so every ChatManager instance shares one listener list. The callbacks walk it with
     * for-each loops, so listeners must not add or remove themselves from inside a callback, or
     * the loop throws ConcurrentModificationException.
     */
    static final List<ChatManagerEventListener> mChatManagerListeners = new ArrayList<ChatManagerEventListener>();
    /**
     * Name of the one group the UI currently shows, or null. isActiveGroup compares against it,
     * and that flag is passed along when incoming group messages and group notices are stored.
     */
    private String mActiveGroupName = null;
    /**
     * Part length in characters for IP-SMS text made only of single-byte characters: 134 - 4 =
     * 130. divideMessage uses 65 instead when any character needs more than one UTF-8 byte.
     */
    private static final int MAX_USER_DATA_BYTES_WITH_HEADER = 134-4;
    public static final String SMS_TEXT_LOCATION = "[Location]";

    /**
     * When true, locations are sent and stored as given. When false, they are cut at "&subTitle="
     * and passed through MessageUtil.reverseLocation. Only the initializer sets this field in this
     * class.
     */
    private boolean bIsNewVersion = true ;
    /**
     * Chooses between the two group schemes and is set through setbIsNewGroupScheme. When true,
     * members are stored locally as they are added and initiateGroupChat generates the global
     * group id itself. When false, no global id is generated at creation, so the group gets one
     * only from onGroupChatCreated.
     */
    private boolean bNewGroup = true;

    private final int IM_ERR_MSRP_DISCONNECTED = 23;

    /**
     * Status handler given to the resend manager in attachResendManager; it is constructed with
     * this instance.
     */
    ICommonCallback mCallback = new ChatManagerMessageStatusHandler(this);

    /**
     * Registers this instance as the feature listener on the adapter singleton, so the adapter
     * callbacks below arrive here. The context is not set yet, so setContext must follow before
     * any broadcast is sent.
     */
    ChatManager()
    {
        if (logger.isActivated())
        {
            logger.info("Chat Manager is loaded.");

        }
        mMessagingProcesser = NodeSciAdapter.getInstance();
        mMessagingProcesser.setChatFeatureListener(this);
    }

    public void setContext(Context context)
    {
        this.mContext = context;
    }

    public void setbIsNewGroupScheme(boolean isNewGroup)
    {

        bNewGroup = isNewGroup;
    }

    /**
     * Stores the resend manager in a static field and gives it the current context and status
     * callback. setContext therefore has to run first, or the manager receives a null context.
     */
    public void attachResendManager()
    {
        mResendManager = ManagerFactory.getResendManagerInstance();
        mResendManager.setContext(this.mContext);
        mResendManager.setImCallback(mCallback);
    }
    /**
     * There is no duplicate check: a listener added twice is notified twice and needs two
     * removeListener calls.
     */
    public void addListener(ChatManagerEventListener listener)
    {
        if (logger.isActivated())
        {
            logger.debug("Add ChatManagerListener: " + listener);
        }

        if (mChatManagerListeners != null)
        {
            mChatManagerListeners.add(listener);
        }
    }

    /**
     * Removes one occurrence of the listener; a listener that is not registered is ignored.
     */
    public void removeListener(ChatManagerEventListener listener)
    {
        if (logger.isActivated())
        {
            logger.debug("Remove ChatManagerListener: " + listener);
        }

        if (mChatManagerListeners.contains(listener))
        {
            mChatManagerListeners.remove(listener);
        }
    }

    /**
     * Returns the local id of the message sent, or -1 when nothing was stored. For IP-SMS (intent
     * extra isIpMessage), divideMessage splits the text and each part becomes its own row and
     * network message, numbered 1 to count of count, and the id of the last part is returned.
     * Empty text yields no parts, so nothing is sent and -1 comes back. Otherwise the whole text
     * goes as one message with part numbers 0 and 0.
     */
    protected long sendTextMessage(String to, String text, Intent intent) {
        boolean isIpsms = false;
        if(intent != null) {
            isIpsms = intent.getBooleanExtra("isIpMessage", false);
        }
        if (isIpsms) {
            List<String> msgList = divideMessage(text);
            int count =msgList.size();
            long msgId= -1L;
            for(int i=0 ; i < count; i++) {               
                msgId = sendSingleTextMsg(to, intent, isIpsms, msgList.get(i), count, i+1);           
            }
            return msgId;

        }else {
            return sendSingleTextMsg(to, intent, isIpsms, text, 0, 0);
        }
    }

    /**
     * Stores, registers and sends one message or one IP-SMS part. The intent extra isSaveDB
     * (default true) controls storing and resend registration, and isPageMode (default false)
     * selects page mode. When isSaveDB is false or the database is not supported, msgId stays -1,
     * and that value is handed to the adapter if the message is sent.
     */
    private long sendSingleTextMsg(String to, Intent intent, boolean isIpsms, String text, int totalnumber, int currentnumber) {
        boolean isSendNow = true;
        boolean isPageMessage = false;
        if(intent != null){
            isSendNow = intent.getBooleanExtra("isSaveDB", true);
            isPageMessage = intent.getBooleanExtra("isPageMode", false);
        }        
        // A location JSON built from the text and intent replaces the text when present; null
        // means a plain text message.
        String locationMsg=Conversation.getTextLocationJson(text, intent);
        LogApi.d(TAG, "sendSingleTextMsg recipient:"+to+",text:"+text+",isSaveDB:"+isSendNow+",isPageMode:"+isPageMessage+",isSmsMode:"+isIpsms+",locationMsg:"+locationMsg);
        long msgId = -1;	
        // The global id ties the stored row, the resend entry and the network message together, so
        // it is generated once and reused for all three.
        String strMsgId = SciIm.imGenerateGlobalMsgId();
        if(locationMsg==null){
            locationMsg = text;
        }
        // The result is {Integer mode, String service type}. The service type is what gets stored,
        // and getSendMode maps it back when the message is resent.
        Object[] sendModeAndSmsType = getTextSendModeAndSmsType(isPageMessage, isIpsms, intent);
        int textSendMode = (Integer) sendModeAndSmsType[0];
        String smsType = (String) sendModeAndSmsType[1];
        if(isSendNow)
        {
            if(Messaging.getSupDb()){
                // The row is written before the adapter call so the adapter receives the real
                // local id to use in its status callbacks.
                long threadId = MessageTable.getInstance().getOrCreateThreadId(to);
                msgId = MessageTable.getInstance().addOutgoingTextMessage(threadId, to, locationMsg, strMsgId, smsType);
                // The unsplit path (currentnumber 0) and the first split part (1) update the
                // reference number; later parts reuse the value stored at that time. The
                // cast applies before the modulo: msgId 70000 gives 70000 % 65535 = 4465.
                if (currentnumber <= 1) {
                    mIpSmsRefNumber = (int)msgId % 65535;
                }
                if (isIpsms) {
                    SmsExtTable.updateIndexInfo(msgId, currentnumber, totalnumber, mIpSmsRefNumber);
                }
            } 
            // The last argument is 1 on one-to-one paths and 2 on group paths. The service type is
            // converted to the resend manager's message type.
            if (null != mResendManager) {
                mResendManager.addToResendList(strMsgId, MessageTable.mapServiceToMessageType(smsType), 1);
            }
        }

        // Without network or IMS, the stored row and the resend entry remain and nothing is sent
        // now.
        if(getNetAndImsStatus()){
            mMessagingProcesser.sendTextMessage(msgId, to, locationMsg, strMsgId, textSendMode, currentnumber, totalnumber, mIpSmsRefNumber);
        }
        return msgId;
    }
    
    /**
     * Priority order: page mode gives mode 1 with rcs.im; otherwise IP-SMS gives mode 2 with
     * rcs.ipsms; otherwise the intent's textSendMode extra decides. Extra 1 gives 0 with
     * rcs.im.offline_store, 2 gives 6 with rcs.im.offline_sms, and 3 gives 5 with
     * rcs.im.force_sms. Any other value, or a null intent, leaves 0 with rcs.im. Example: extra 2
     * returns {6, "rcs.im.offline_sms"}.
     */
    private Object[] getTextSendModeAndSmsType(boolean isPageMessage,boolean isIpsms,Intent intent){
        String smsType = "rcs.im";
        int textSendMode = 0;
        if (isPageMessage) {
            textSendMode = 1;
        }else if(isIpsms){
            textSendMode = 2;
            smsType = "rcs.ipsms";
        }else{
            if(intent != null){
                int number = intent.getIntExtra("textSendMode", -1);
                switch (number) {
                case 1 :
                    textSendMode = 0;
                    smsType = "rcs.im.offline_store";
                    break;
                case 2 :
                    textSendMode = 6;
                    smsType = "rcs.im.offline_sms";
                    break;
                case 3 :
                    textSendMode = 5;
                    smsType = "rcs.im.force_sms";
                    break;
                default:
                    break;
                }            
            }
        }
        LogApi.d(TAG, "getTextSendModeAndSmsType sendMode:"+textSendMode+",smsType:"+smsType);
        return new Object[]{
          textSendMode,smsType  
        };
            
    }

    /**
     * Splits text into parts by character count. Comparing the UTF-8 byte count with the character
     * count detects multi-byte content. For example, 200 ASCII characters give parts of 130 and
     * 70, while a 100-character text containing one multi-byte character gives 65 and 35. Null or
     * empty text returns an empty list.
     */
    private List<String> divideMessage(String text) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        int textlen = text.length();
        int zujielen = textlen + 1;
        int divide = 0;
        try {
            // If encoding fails, the length stays textlen + 1, which exceeds textlen, so the
            // 65-character part size is used.
            zujielen = text.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            LogApi.d(TAG, "divideMessage getBytes error");
        }
        // text with multi-byte characters is split into smaller parts
        if (zujielen > textlen) {
            divide = 65;
        }else {
            divide = MAX_USER_DATA_BYTES_WITH_HEADER;
        }
        LogApi.d(TAG, "divideMessage textLen:"+textlen+",zujieLen:"+zujielen+",divideLen:"+divide);
        int offset = 0;
        int length = textlen;
        ArrayList<String> msgList = new ArrayList<String>();
        String tempStr ="";
        while (offset < length) {
            // Each part ends at offset plus the part size, capped at the text length, so the last
            // part takes the remainder.
            int tempLen = offset + Math.min(divide, length - offset);
            if (tempLen <= offset || tempLen > length) {
                break;
            }
            tempStr= text.substring(offset, tempLen);
            msgList.add(tempStr);
            offset += tempStr.length();
        }
        return msgList;
    }

    /**
     * Reference number shared by the parts of one split IP-SMS. sendSingleTextMsg sets it from the
     * first part's row id and stores it with every part's index info; it is also passed to the
     * adapter with each part.
     */
    private int mIpSmsRefNumber = 0;

    /**
     * Resends a stored one-to-one message. It marks the row as sending and broadcasts that,
     * re-registers the row's existing global id with the resend manager using the caller's type,
     * reads the stored service type, and delegates with mode 0. Reusing the global id lets the
     * resend manager and the peer match the retry to the original.
     */
    protected void resendTextMessage(String to, String text, long msgId, int MimeType)
    {
        MessageTable.markOutgoingTextMessageStatusAsSending(msgId);
        broadCastMessageStatusChangeEvent(msgId, 1);
        String strMsgId = MessageTable.getInstance().queryGlobalMsgId(msgId);
        if (mResendManager != null) {
            mResendManager.addToResendList(strMsgId, MimeType, 1);
        }
        String servicetype =MessageTable.getMessageEntryByMessageId(mContext, msgId).getServiceType();
        resendTextMessage(to, text, msgId, servicetype, strMsgId, 0);
    }

    /**
     * The mode comes from the stored service via getSendMode, unless textSendMode is 8, which
     * overrides it. For IP-SMS, the part number, total and reference number are read back from the
     * SmsExt row so a resent part keeps its original place. If no row is found or reading fails,
     * all three stay 0, and the send still goes ahead when the network and IMS are up.
     */
    final void resendTextMessage(String to, String text, long msgId, String service,
            String strMsgId, int textSendMode) {
        int sendMode = getSendMode(service);
        int total = 0;
        int current = 0;
        int refNumber = 0;
        if(8 == textSendMode){            
            sendMode = 8;
        }
        if(service.equals("rcs.ipsms")){
            Cursor cursor = SmsExtTable.queryByMsgId(MessageTable.mContentResolver, msgId);
            try {
                 if(cursor !=null){
                     if(cursor.moveToNext()){
                         current = cursor.getInt(cursor.getColumnIndex("currentNumber"));
                         total = cursor.getInt(cursor.getColumnIndex("totalNumber"));
                         refNumber = cursor.getInt(cursor.getColumnIndex("RefNumber"));
                     }                 
                 }
            } catch (Exception e) {
                LogApi.e(TAG, "resendTextMessage get currentNumber error", e);
            }finally {
                if (cursor!=null) {
                    cursor.close();
                }
            }
           
        }
        if(getNetAndImsStatus()){
            mMessagingProcesser.sendTextMessage(msgId, to, text, strMsgId, sendMode, current, total, refNumber);
        }
    }
    
    /**
     * Maps a stored service type back to a send mode: rcs.ipsms gives 2, rcs.im.force_sms 5,
     * rcs.im.offline_sms 6, and rcs.im, rcs.im.offline_store, null or any other value 0. Page-mode
     * messages are stored as rcs.im, so they map to 0 here rather than 1.
     */
    private int getSendMode(String service) {
        int textSendMode = 0;
        if("rcs.ipsms".equals(service)){                
            textSendMode = 2;
        }else {
            if("rcs.im".equals(service)){
                textSendMode = 0;
            }else if ("rcs.im.force_sms".equals(service)) {
 
                textSendMode = 5;
            }else if("rcs.im.offline_sms".equals(service)){
                textSendMode = 6;
            }else if("rcs.im.offline_store".equals(service)){
                textSendMode = 0;
            }
        }
        LogApi.d(TAG, "getSendMode smsType:"+service+",sendMode:"+textSendMode);
        return textSendMode;

    }

    /**
     * Stores the location as "[Location] " plus the text, with a space, and registers the new
     * global id for resend with type 3. It then sends the raw or reversed location to the adapter,
     * without the network and IMS check used for text. Returns the new row id.
     */
    public long sendLocation(String to, String location)
    {
        long msg_id = 0;
        String strMsgId = SciIm.imGenerateGlobalMsgId();

        long threadId = MessageTable.getInstance().getOrCreateThreadId(to);
        msg_id = MessageTable.getInstance().addOutgoingLocationMessage(
                threadId, to, SMS_TEXT_LOCATION + " " + location, strMsgId);

        String messageLocation = "";

            if (bIsNewVersion) {
                messageLocation = location;
            }else{
                // The part before "&subTitle=" is reversed. If the string starts with the
                // separator, the first piece is empty and the whole string is reversed instead.
                String locationList[] = location.split("&subTitle=");
                if(!TextUtils.isEmpty(locationList[0])){
                    messageLocation = MessageUtil.reverseLocation(locationList[0]);  
                }else{
                    messageLocation = MessageUtil.reverseLocation(location);
                }
            }

            logger.debug("sendLocation msgid =" + msg_id + " strGlobalMsgId = " + strMsgId);
            if (mResendManager != null) {
                mResendManager.addToResendList(strMsgId, 3, 1);
            }
            mMessagingProcesser.sendLocation(msg_id, to, messageLocation, strMsgId);
        return msg_id;
    }
    
    /**
     * Resends an existing location row under its stored global id. A new id is generated only when
     * none is stored, and the same row id is returned.
     */
    public long reSendLocation(String to, String location, long msgId)
    {
        MessageTable.markOutgoingTextMessageStatusAsSending(msgId);
        broadCastMessageStatusChangeEvent(msgId, 1);
        String strMsgId = MessageTable.getInstance().queryGlobalMsgId(msgId);
        if (TextUtils.isEmpty(strMsgId)) {
            strMsgId = SciIm.imGenerateGlobalMsgId();
        }
         String messageLocation = "";

            if (bIsNewVersion) {
                messageLocation = location;
            }else{
                String locationList[] = location.split("&subTitle=");
                if(!TextUtils.isEmpty(locationList[0])){
                    messageLocation = MessageUtil.reverseLocation(locationList[0]);  
                }else{
                    messageLocation = MessageUtil.reverseLocation(location);
                }
            }
            if (mResendManager != null) {
                mResendManager.addToResendList(strMsgId, 3, 1);
            }
            mMessagingProcesser.sendLocation(msgId, to, messageLocation, strMsgId);
        return msgId;
    }

    /**
     * Always marks the message read in both the message table and the SmsExt table. A display
     * report is sent only when display status is allowed globally, isNeedSend is true and the row
     * has a global id. The report carries that id, the original global date time and the instance
     * id.
     */
    protected void sendDisplayIndicator(String to, long rcsMessageId, boolean isNeedSend)
    {
        // update receive message status to read
        MessageTable.getInstance().markIncomingTextMessageAsRead(rcsMessageId);
        boolean updateResult = MessageTable.getInstance().markSmsExtMessageAsRead(rcsMessageId);
        if (logger.isActivated())
        {
            logger.debug("Update received message status: _id=" + rcsMessageId + ", read=YES, result="+updateResult+",isNeedSend:"+isNeedSend);
        }

        // send Im message display status if needed 
        if(MessagingApi.getAllowSendDisplayStatus()&&isNeedSend) {
            String strMsgId = MessageTable.getInstance().queryGlobalMsgId(rcsMessageId);
            if(!TextUtils.isEmpty(strMsgId))
            {
                String strMsgTime = MessageTable.queryGlobalDateTime(rcsMessageId);
                String instanceId = MessageTable.queryInstaneId(rcsMessageId);
                if(logger.isActivated())
                {
                    logger.debug(" globalMsgId="+strMsgId+", globalDateTime = "+strMsgTime);
                }
                mMessagingProcesser.sendDisplayIndicator(rcsMessageId, to, strMsgId, strMsgTime,instanceId);
            }
        }
    }
    
    /**
     * Marks every unread SmsExt row of the peer's thread read, newest first. While display status
     * is allowed, it sends a display report for each row that has a global id. An exception during
     * iteration skips the remaining rows; the cursor is closed in every case.
     */
    public void sendDisplayIndicator(String number) {
        long threadId = MessageTable.getConversationIdByAddress(number);
        Cursor cursor = null;
        try {
            String sortOrder = "date desc";
            String[] projection = new String[]{"*"};

            String whereClause = "read=0 and thread_id="+threadId;
            cursor = this.mContext.getContentResolver().query(SmsExtTable.CONTENT_URI, projection, whereClause, null, sortOrder);      
            if(cursor!=null && cursor.moveToFirst())
            {
                do {
                    // get msg id
                    long msgId = cursor.getLong(cursor.getColumnIndexOrThrow("msg_id"));
                    // update receive message status to read
                    MessageTable.getInstance().markIncomingTextMessageAsRead(msgId);
                    boolean updateResult = MessageTable.getInstance().markSmsExtMessageAsRead(msgId);
                    if (logger.isActivated())
                    {
                        logger.debug("Update received message status: _id=" + msgId + ", read=YES, result="+updateResult);
                    }
                    if(MessagingApi.getAllowSendDisplayStatus()) {
                     // send Im message display status if needed 
                        String strMsgId = MessageTable.getInstance().queryGlobalMsgId(msgId);
                        String strMsgTime = MessageTable.queryGlobalDateTime(msgId);
                        String instanceId = MessageTable.queryInstaneId(msgId);
                        if(logger.isActivated())
                        {
                            logger.debug(" globalMsgId="+strMsgId+", globalDateTime = "+strMsgTime);
                        }
                        if(!TextUtils.isEmpty(strMsgId))
                            mMessagingProcesser.sendDisplayIndicator(msgId, number, strMsgId, strMsgTime,instanceId);
                    }
                }
                while (cursor.moveToNext());
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            return ;
        }
        finally {
            if (cursor!=null) {
                cursor.close();
            }
        }
    }

    public void sendComposingStatus(String to)
    {
        mMessagingProcesser.sendComposingStatus(to);
    }

    /**
     * Resolves the group name to its stored session group id; an unknown name is logged and
     * nothing is sent.
     */
    public void sendGroupComposingStatus(String groupName)
    {
        ChatGroupEntry groupEntry = MessageTable.getInstance()
                .getChatGroupEntryByGroupName(groupName);
        if (null == groupEntry)
        {
            logger.debug(" sendGroupComposingStatus fail to  groupName:"
                    + groupName);
            return;
        }

        long dwGroupId = groupEntry.getScGroupId();

        mMessagingProcesser.sendGroupComposingStatus(dwGroupId);
    }

    /**
     * Creates a new outgoing group and returns its generated name, or null when the thread id
     * could not be reset. The entry is stored first, then the members are collected into a comma
     * list and an array for the adapter. Under the new scheme, members are stored locally, a
     * global group id is generated and saved, the group is marked ready and a clear-mark notice is
     * added. Under the old scheme, only an invite notice listing the members is added. Both paths
     * ask the adapter to create the group and register it for recreation, which requires
     * attachResendManager.
     */
    public String initiateGroupChat(String subject, List<ChatMemberEntry> members)
    {
        String groupName = MessageTable.getInstance().generateGroupName();

        long createTime = System.currentTimeMillis();
        long threadId = MessageTable.getInstance().addOutgoingChatGroupEntry(
                0, groupName, subject, createTime);

        if (!MessageTable.getInstance().resetGroupThreadId(threadId, threadId))
        {
            logger.debug(" initiateGroupChat fail to set threadid:" + threadId);
            return null;

        }

        // Example: members with URIs a and b give member "a,b" and strMember {a, b}.
        String member ="";
        String[] strMember = new String[members.size()];
        int i = 0;
        for(ChatMemberEntry entry : members)
        {

            if (0 == i)
            {
                member = entry.getRcsUri();
            }
            else
            {
                member +=","+entry.getRcsUri();
            }
            strMember[i++] = entry.getRcsUri();
            if (bNewGroup) {
                MessageTable.getInstance().addGroupChatMember(threadId,
                        entry.getNickName(), entry.getRcsUri(), 0);

            }
        }
       
            String strGlobalMsgId = null;
            if (bNewGroup)
            {
                // Generating the global id here makes isPremanentGroup and the permanent-group
                // branches treat the group as permanent before the network reports anything.
                strGlobalMsgId = SciIm.imGenerateGlobalGrpId();
                MessageTable.getInstance().saveGroupGlobalGroupId(threadId,
                        strGlobalMsgId, null);
                MessageTable.getInstance().markChatGroupStatusAsReady(threadId);
                long lastTime = System.currentTimeMillis();
                MessageTable.getInstance().addClearMarkTextGroupMessage(threadId,
                        lastTime);
                mMessagingProcesser.createGroup(threadId, subject, strMember);
                ChatGroupEntry groupEntry = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId);
                if(groupEntry != null){
                    mResendManager.addToReCreateGroupList(threadId, groupEntry);
                }
             }
             else
             {    
                MessageTable.getInstance().addMemberInviteTextGroupMessage(
                        threadId, member);
                mMessagingProcesser.createGroup(threadId, subject, strMember);
                ChatGroupEntry groupEntry = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId);
                if(groupEntry != null){
                    mResendManager.addToReCreateGroupList(threadId, groupEntry);
                }
             }
             logger.debug("initiateGroupChat groupname"+groupName+" threadid:"
                          + threadId + " member = "+member+ " globalGrpId = "+strGlobalMsgId);
     
        return groupName;
    }

    /**
     * Returns null for an unknown group, an ended group (status 3) or a temporary group (no global
     * id). A group that already has a live session returns its name without any network action;
     * any other group is recreated from its stored entry.
     */
    public String retrieveGroupChat(String groupName)
    {
        ChatGroupEntry groupEntry = MessageTable.getInstance()
                .getChatGroupEntryByGroupName(groupName);
        if (null == groupEntry)
        {
            return null;
        }

        // status 3: group ended
        if (3 == groupEntry.getStatus())
        {
            return null;
        }
        String strGlobalGrpId = groupEntry.getGlobalGroupId();
        if (null ==strGlobalGrpId ||"".equals(strGlobalGrpId))
        {
            return null;
        }
        long dwGroupId = groupEntry.getScGroupId();
        ChatGroupEntry entry = mGroupSessionMap.get(dwGroupId);
        if ((null != entry)&&(entry.getThreadId() == groupEntry.getThreadId()))
        {
            return groupName;
        }
        
        return retrieveGroupChatByEntry(groupEntry, null);
    }
    
    /**
     * Asks the adapter to recreate a permanent group from its stored subject, global id and chat
     * URI, and registers it for recreation. Under the old scheme, a missing chat URI fails
     * instead: sending messages are marked failed, the queue is dropped and null is returned. With
     * no stored members, the caller's strMember, possibly null, is sent. The name is returned even
     * when the network is down, because the resend manager keeps the recreation pending.
     */
    private String retrieveGroupChatByEntry(ChatGroupEntry groupEntry,String[] strMember)
    {
        if (null == groupEntry)
        {
            return null;
        }
        String groupName = groupEntry.getName();
        long threadId = groupEntry.getThreadId();
        String strSubject = groupEntry.getSubject();
        String ownerUri = groupEntry.getChatUri();
        String strGlobalGrpId = groupEntry.getGlobalGroupId();
        
        if (!bNewGroup && TextUtils.isEmpty(ownerUri))
        {
            MessageTable.getInstance().markAllSendingGroupMessageStatusAsFailed(
                    threadId);
            mGroupMessageList.remove(threadId);
            logger.debug("retrieveGroupChat failed groupname:" + groupName
                    + " no chatUri:" + ownerUri);
            return null;
        }
        
        List<ChatMemberEntry> members = MessageTable
                .getInstance()
                .getGroupMemberListByThreadId(threadId, 0);
        String strMembers = "";
        if (1 > members.size()) // no member, try anyway
        {
            if(getNetAndImsStatus()){
                mMessagingProcesser.reCreateGroup(threadId, strSubject, strGlobalGrpId,
                        ownerUri, strMember);
            }
            
            logger.debug("retrieveGroupChat groupname:"+groupName+" threadid:"+threadId+" no member");
            mResendManager.addToReCreateGroupList(threadId, groupEntry);
            return groupName;
        }

        ChatMemberEntry member = null;
        String[] memberNumber = null;
        memberNumber = new String[members.size()];
        int index = 0;
        for (ChatMemberEntry chatMemberEntry : members)
        {
            member = chatMemberEntry;
            if (0 == index)
            {
                strMembers = member.getRcsUri();
            }
            else
            {
                strMembers +=","+member.getRcsUri();
            }
            memberNumber[index++] = member.getRcsUri();
            logger.debug("retrieveGroupChat member.getRcsUri():"+member.getRcsUri());
        }
        
        logger.debug("retrieveGroupChat index:"+index+" globalGroupId = "+strGlobalGrpId+" chatUri = "+ownerUri);
        logger.debug("sa_createGroup: pcGlobalGrpId = "+strGlobalGrpId+" subject = "+strSubject+" pcChatUri = "+ownerUri+" thread_id = "+threadId+" member:"+strMembers);
        if(getNetAndImsStatus()){
            mMessagingProcesser.reCreateGroup(threadId, strSubject,
                    strGlobalGrpId, ownerUri,memberNumber);
        }
        mResendManager.addToReCreateGroupList(threadId, groupEntry);
        logger.debug("retrieveGroupChat groupname:"+groupName+" threadid:"+threadId+" member:"+strMembers);
        
        return groupName;
    }

    public void registerActiveGroup(String groupName)
    {
        mActiveGroupName = groupName;
    }
    

    /**
     * Clears the active group regardless of the name passed.
     */
    public void removeActiveGroup(String groupName)
    {
        mActiveGroupName = null;
    }

    final boolean isActiveGroup(String groupName)
    {
        return (null != mActiveGroupName) ? mActiveGroupName
                .equals(groupName) : false;
    }

    // returns 0 unknown group, 1 active, 2 permanent, 3 ended, 4 ephemeral or rejected
    public int getGroupChatState(String groupName)
    {
        int nReturnValue = 0;
        ChatGroupEntry groupEntry = MessageTable.getInstance()
                .getChatGroupEntryByGroupName(groupName);
        if (null != groupEntry)
        {
            // Statuses 0 to 2 are refined through the session map: a live session gives 1;
            // otherwise a global id gives 2 and no global id gives 4. Example: stored status 2, no
            // session and a global id set returns 2. Status 3 returns 3 regardless of the session,
            // and an unrecognised status returns 0.
            switch (groupEntry.getStatus())
            {
                case 0:
                case 1:
                case 2:
                {
                    long dwGroupId = groupEntry.getScGroupId();
                    ChatGroupEntry entry = mGroupSessionMap.get(dwGroupId);
                    if ((null != entry)
                            && (entry.getThreadId() == groupEntry.getThreadId()))
                    {
                        nReturnValue = 1;
                    }
                    else
                    {
                        String strGlobalGrpId = groupEntry
                                .getGlobalGroupId();
                        if (null == strGlobalGrpId
                                || "".equals(strGlobalGrpId))
                        {
                            nReturnValue = 4;
                        }
                        else
                        {
                            nReturnValue = 2; 
                        }
                        
                    }
                    
                }
                    break;
                case 3:
                    nReturnValue = 3;
                    break;
                case 4:
                    nReturnValue = 4;
                    break;
                default:
                    break;
            }
        }
        return nReturnValue;
    }
    
    /**
     * Same mapping as getGroupChatState, but looked up by global group id; onReceiveGroupInvite
     * uses it to spot invitations to a group that has ended.
     */
    public int getGroupChatStateByGroupId(String strGroupId)
    {
        int nReturnValue = 0;

        ChatGroupEntry groupEntry = MessageTable.getInstance()
                .getChatGroupEntryGlobalGroupId(strGroupId);

        if (null != groupEntry)
        {
            switch (groupEntry.getStatus())
            {
                case 0:
                case 1:
                case 2:
                {
                    long dwGroupId = groupEntry.getScGroupId();
                    ChatGroupEntry entry = mGroupSessionMap.get(dwGroupId);
                    if ((null != entry)
                            && (entry.getThreadId() == groupEntry.getThreadId()))
                    {
                        nReturnValue = 1;
                    }
                    else
                    {
                        String strGlobalGrpId = groupEntry.getGlobalGroupId();
                        if (null == strGlobalGrpId || "".equals(strGlobalGrpId))
                        {
                            nReturnValue = 4;
                        }
                        else
                        {
                            nReturnValue = 2;
                        }

                    }

                }
                    break;
                case 3:
                    nReturnValue = 3;
                    break;
                case 4:
                    nReturnValue = 4;
                    break;
                default:
                    break;
            }
        }
        return nReturnValue;

    }
    
    /**
     * True exactly when the stored entry has a non-empty global group id. The status is not
     * checked, so an ended group with an id still counts.
     */
    public boolean isPremanentGroup(String groupName)
    {
        boolean nReturnValue = false;
        ChatGroupEntry groupEntry = MessageTable.getInstance()
                .getChatGroupEntryByGroupName(groupName);
        if (null != groupEntry)
        {
            String strGlobalGrpId = groupEntry.getGlobalGroupId();
            if (!(null == strGlobalGrpId || "".equals(strGlobalGrpId)))
            {
                nReturnValue = true;

            }

        }
        return nReturnValue;
    }
    
    /**
     * The stored subject is always updated. The in-memory session entry is updated only when the
     * group is live, and only in that case do contact-saved groups send the contact-change
     * broadcast. Nothing is sent to the network.
     */
    public void updateGroupSubject(String groupName, String newSubject)
    {
        ChatGroupEntry groupEntry = MessageTable.getInstance()
                .getChatGroupEntryByGroupName(groupName);
        if (null == groupEntry)
        {
            return;
        }
        long threadId = groupEntry.getThreadId();
        MessageTable.getInstance().updateGroupSubject(threadId, newSubject);
        long dwGroupId = groupEntry.getScGroupId();
        ChatGroupEntry entry = mGroupSessionMap.get(dwGroupId);
        if ((null != entry)
                && (entry.getThreadId() == groupEntry.getThreadId()))
        {
            entry.setSubject(newSubject);
            if (groupEntry.getIsSavedToContact() == 1)
            {
                Messaging.getInstance().broadCastMessageGroupConversationContactChangedEvent();
            }
        }
    }

    /**
     * Tears down the local side of a group: a live session is destroyed and unmapped, sending
     * messages are marked failed and the queue is dropped. Only a temporary group that has not
     * already ended is marked ended and given an end notice; a permanent group keeps its status so
     * it can be retrieved later.
     */
    public void leaveGroupChat(String groupName)
    {
        ChatGroupEntry groupEntry = MessageTable.getInstance()
                .getChatGroupEntryByGroupName(groupName);

        if (null == groupEntry)
        {
            return;

        }
        long threadId = groupEntry.getThreadId();
        long dwGroupId = groupEntry.getScGroupId();
        ChatGroupEntry entry = mGroupSessionMap.get(dwGroupId);
        if (null != entry && (entry.getThreadId() == groupEntry.getThreadId()))
        {
            mMessagingProcesser.destroyGroup(threadId, dwGroupId);
            
            mGroupSessionMap.remove(dwGroupId);
        }
        
        
        // mark all group message in this group send failed
        MessageTable.getInstance().markAllSendingGroupMessageStatusAsFailed(threadId);
        mGroupMessageList.remove(threadId);

        if (groupEntry.getStatus() != 3)
        {
            // groups without a global group id are ended locally
            String strGlobalGrpId = groupEntry.getGlobalGroupId();
            if (null == strGlobalGrpId || "".equals(strGlobalGrpId))
            {
                boolean active = isActiveGroup(groupName);
                MessageTable.getInstance().markChatGroupStatusAsEnd(threadId);
                MessageTable.getInstance().addGroupEndTextGroupMessage(
                        threadId, active);
            }
        }
    }

    /**
     * A permanent group is left on the network through exitPremanentGroup whether or not a session
     * is live; a temporary group is exited through its live session, if it has one. The session
     * mapping is removed in both cases. With bCleanHistory, the group and its messages are
     * deleted; otherwise sending messages are marked failed and a group not yet ended is marked
     * ended with an end notice. The queue is dropped last, and contact-saved groups trigger a
     * contact-change broadcast.
     */
    public void exitGroupChat(String groupName, boolean bCleanHistory)
    {
        ChatGroupEntry groupEntry = MessageTable.getInstance()
                .getChatGroupEntryByGroupName(groupName);

        if (null == groupEntry)
        {
            return;
        }

        long threadId = groupEntry.getThreadId();
        long dwGroupId = groupEntry.getScGroupId();
        logger.debug("sa_exitGroup threadId = "+threadId+ "groupId = "+dwGroupId+ "topic = "+groupEntry.getSubject()+"globalGroupId = "+groupEntry.getGlobalGroupId());
        boolean bProExit = false;
        String strGlobalGrpId = groupEntry.getGlobalGroupId();
        if (!TextUtils.isEmpty(strGlobalGrpId)) {
            bProExit = true;
           mMessagingProcesser.exitPremanentGroup(threadId, groupEntry.getSubject(), 
            strGlobalGrpId, groupEntry.getChatUri());
           
        }
        
        ChatGroupEntry entry = mGroupSessionMap.get(dwGroupId);
        if ((null != entry)
                && (entry.getThreadId() == groupEntry.getThreadId()))
        {
            if (!bProExit) {
                mMessagingProcesser.exitGroup(threadId, dwGroupId);
            }
            mGroupSessionMap.remove(dwGroupId);
        }
        
        // clean database according to bCleanHistory
        if (bCleanHistory)
        {
            // clean database
            MessageTable.getInstance().deleteGroupChatAllByThreadId(threadId);

           
        }
        else// reserve history
        {
            // mark all group message in this group send failed
            
            MessageTable.getInstance().markAllSendingGroupMessageStatusAsFailed(threadId);

            if (groupEntry.getStatus() != 3)
            {
                MessageTable.getInstance().markChatGroupStatusAsEnd(threadId);
                MessageTable.getInstance().addGroupEndTextGroupMessage(
                        threadId, true);
            }
            
        }
        
        mGroupMessageList.remove(threadId);
        if (groupEntry.getIsSavedToContact() == 1)
        {
            Messaging.getInstance().broadCastMessageGroupConversationContactChangedEvent();
        }
    }

    /**
     * Deletes a group by thread id: destroys a live session, deletes every stored row of the group
     * and drops its queue. No listener is notified.
     */
    public void deleteGroupChat(long threadId)
    {
        ChatGroupEntry groupEntry = MessageTable.getInstance()
                .getChatGroupEntryByThreadId(threadId);

        if (null == groupEntry)
        {
            return;

        }
        long dwGroupId = groupEntry.getScGroupId();

        ChatGroupEntry entry = mGroupSessionMap.get(dwGroupId);
        if ((null != entry)
                && (entry.getThreadId() == groupEntry.getThreadId()))
        {
            mMessagingProcesser.destroyGroup(threadId, dwGroupId);
            mGroupSessionMap.remove(dwGroupId);
        }
        
       
            MessageTable.getInstance().deleteGroupChatAllByThreadId(threadId);

        mGroupMessageList.remove(threadId);
       
    }
    
    /**
     * The last message time is read before the rows are cleared, so the clear-mark notice carries
     * it. A value of -1, meaning there are no messages, is replaced by the current time.
     */
    public void clearGroupChatHistory(long threadId) {
        mGroupMessageList.remove(threadId);
        long latestTime = GroupMessageTable.getLastMessageTime(mContext, threadId);
        LogApi.d(TAG, "clearGroupChatHistory() latestTime: "+latestTime);
        // delete them in database
        MessageTable.getInstance().clearGroupChatHistory(threadId);
        MessageTable.getInstance().addClearMarkTextGroupMessage(threadId,
                latestTime == -1L ? System.currentTimeMillis() : latestTime);
    }
    
    /**
     * Fails every queued text or location, skipping member additions, and then drops the queue.
     * Returns false when the thread has no queue.
     */
    public boolean removeGroupResendMessageList(long threadId) {
        LogApi.d(TAG, "removeGroupMessageList()");
        GroupMessageList list = mGroupMessageList.get(threadId);
        if (list == null) {
            return false;
        }

        List<GroupMessageList.GroupMessageBody> msgList = list.getMessageList();
        if(msgList != null && msgList.size()>0){
            for(GroupMessageList.GroupMessageBody body : msgList){
                // type 1 is a pending member add, not a message
                if(1L!=body.getMsgType()){
                    // The queue is still in the map while this runs, so onGroupChatSendMsgFailed
                    // skips its retry and marks each message failed.
                    onGroupChatSendMsgFailed(body.getMsgId());
                    logger.debug("reSendGroupMessageInList: broadcast failed msgId=" + body.getMsgId());
                }
            }
        }
        list.removeAllMessage();
        mGroupMessageList.remove(threadId);
        
        return true;                
    }

    /**
     * Stores the text, or its location JSON, as a new outgoing group row with status 0. It
     * registers the row for resend only when the group has a global id, shows the group in the
     * chat list, and then sends or queues the message. Returns 0 for an unknown group, otherwise
     * the row id, or -1 when the group could not be reached.
     */
    public long sendGroupTextMessage(String groupName, String text, Intent intent)
    {
        long nMsgId = 0;

        String strGlobalMsgId = null;
        ChatGroupEntry groupEntry = MessageTable.getInstance()
                .getChatGroupEntryByGroupName(groupName);
        if (null == groupEntry)
        {
            return nMsgId;

        }
        long threadId = groupEntry.getThreadId();

            strGlobalMsgId = SciIm.imGenerateGlobalMsgId();
            String locationMsg=Conversation.getTextLocationJson(text, intent);
            if(locationMsg==null){
                locationMsg = text;
            }

            nMsgId = MessageTable.getInstance().addOutgoingTextGroupMessage(
                    threadId, locationMsg, strGlobalMsgId, 0);
            if(!TextUtils.isEmpty(groupEntry.getGlobalGroupId()) && (mResendManager != null)) {
                mResendManager.addToResendList(strGlobalMsgId, 1, 2);
            }

        MessageTable.getInstance().updateChatGroupIsDispInChatList(
                threadId, 1);

        long dwMsgId = sendGroupTextMessageByEntry(groupEntry, nMsgId, locationMsg,
                strGlobalMsgId);
        return dwMsgId;
    }

    /**
     * Stores a text as a group row with status argument 4 and returns its id; nothing is sent,
     * queued or registered for resend. Returns 0 for an unknown group.
     */
    public long sendGroupTextMessageAsFail(String groupName, String text)
    {
        long nMsgId = 0;

        String strMsgId = null;
        ChatGroupEntry groupEntry = MessageTable.getInstance()
                .getChatGroupEntryByGroupName(groupName);
        if (null == groupEntry)
        {
            return nMsgId;

        }

        long threadId = groupEntry.getThreadId();

            strMsgId = SciIm.imGenerateGlobalMsgId();

            nMsgId = MessageTable.getInstance().addOutgoingTextGroupMessage(
                    threadId, text, strMsgId, 4);

        return nMsgId;

    }

    /**
     * Needs both the group and the stored message; otherwise 0 is returned and nothing changes.
     * The row is set back to status 0 and broadcast, and its stored global id is registered for
     * resend even for a temporary group. The caller's text, not the stored one, is sent through
     * the common group path.
     */
    public long resendGroupTextMessage(String groupName, long msgId, String text)
    {
        long nMsgId = 0;
        ChatGroupEntry groupEntry = MessageTable.getInstance()
                .getChatGroupEntryByGroupName(groupName);
        // group chat message
        GroupMessageEntry groupEntrey = GroupMessageTable.getGroupMessageByMsgId(mContext, msgId);
        if (null == groupEntry)
        {
            return nMsgId;
        }
        if (groupEntrey == null)
        {
            logger.error("resendGroupTextMessage groupName("+groupName+") can't found msg("+msgId+")");
            return nMsgId;
        }
        MessageTable.getInstance().markGroupMessageStatus(msgId, 0);
        broadCastMessageStatusChangeEvent(msgId, 2);
        if(mResendManager != null) {
            mResendManager.addToResendList(groupEntrey.getGlobalMsgId(), 1, 2);
        }
        nMsgId = sendGroupTextMessageByEntry(groupEntry, msgId, text,
                groupEntrey.getGlobalMsgId());
        return nMsgId;
    }

    /**
     * A msgId above 0 resends an existing row: its thread id and global id are reused and its
     * status is reset to 0. Otherwise a new row is stored as "[Location]" plus the location,
     * without the space the one-to-one path adds. The raw location is then sent through the same
     * path as group text, with resend type 3 for permanent groups.
     */
    public long sendGroupLocationMessage(String groupName, String location,long msgId)
    {
        long nMsgId = 0;
        ChatGroupEntry groupEntry = MessageTable.getInstance().getChatGroupEntryByGroupName(groupName);
        if (groupEntry == null)
        {
            return nMsgId;
        }
        GroupMessageEntry groupEntrey = null;
        long threadId = 0;
        String strMsgId = null;
        if (msgId > 0) {
            groupEntrey = GroupMessageTable.getGroupMessageByMsgId(mContext, msgId);
            if (groupEntrey == null)
            {
                logger.error("sendGroupLocationMessage groupName("+groupName+") can't found msg("+msgId+")");
                return nMsgId;
            }
            threadId = groupEntrey.getThreadId();
            strMsgId = groupEntrey.getGlobalMsgId();
            MessageTable.getInstance().markGroupMessageStatus(msgId, 0);
            broadCastMessageStatusChangeEvent(msgId, 2);
        }else {
            strMsgId = SciIm.imGenerateGlobalMsgId();
            threadId = groupEntry.getThreadId();
            msgId = MessageTable.getInstance().addOutgoingLocationGroupMessage(threadId, SMS_TEXT_LOCATION + location, 0, strMsgId);
        }
        
        if(!TextUtils.isEmpty(groupEntry.getGlobalGroupId()) && (mResendManager != null))
        {
            mResendManager.addToResendList(strMsgId, 3, 2);
        }        
        
        MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);

        logger.error("sa_SendGroupLocation: globalmsgId = "+(groupEntry.getGlobalGroupId())+"msgId = "+msgId +"thread_id = "+groupEntry.getThreadId());
        long dwMsgId = sendGroupTextMessageByEntry(groupEntry, msgId, location, strMsgId);
        return dwMsgId;
    }

    /**
     * Stores a failed location row with status argument 4 under a fresh global id; nothing is
     * sent.
     */
    public long sendGroupLocationMessageAsFail(String groupName, String location)
    {
        long nMsgId = 0;

        String strMsgId = SciIm.imGenerateGlobalMsgId();
        ChatGroupEntry groupEntry = MessageTable.getInstance()
                .getChatGroupEntryByGroupName(groupName);
        if (null == groupEntry)
        {
            return nMsgId;

        }

        long threadId = groupEntry.getThreadId();
            nMsgId = MessageTable
                    .getInstance()
                    .addOutgoingLocationGroupMessage(
                            threadId,
                            SMS_TEXT_LOCATION + location,
                            4, strMsgId);
        return nMsgId;
    }

    /**
     * Decides whether a group item is sent now, queued, or triggers retrieval. A temporary group
     * (no global id) is sent only through a live session and otherwise returns -1, with nothing
     * queued. For a permanent group that already has a queue, the item is appended and msgId is
     * returned. Without a queue, a direct send is tried; if no session is live, a queue holding
     * the item is created and the group is retrieved, and -1 is returned only when retrieval
     * returns null.
     */
    final long sendGroupTextMessageByEntry(final ChatGroupEntry groupEntry, long msgId,
            String text, String strMsgId)
    {
        long threadId = groupEntry.getThreadId();
        long dwGroupId = groupEntry.getScGroupId();
        String strGlobalGrpId = groupEntry.getGlobalGroupId();
        long dwMsg = msgId;
        logger.debug("sendGroupTextMessageByEntry msg_id=" + msgId
                + ", strGlobalMsgId=" + strMsgId + " GlobalGroupId = "
                + strGlobalGrpId);
        if (TextUtils.isEmpty(strGlobalGrpId))
        {

            logger.debug("sendGroupTextMessageByEntry send temporary group chat message");
            dwMsg = sendGroupTextMsgByScGroupId(groupEntry, dwGroupId, msgId,
                    text, strMsgId);
        }
        else
        {
            GroupMessageList list = mGroupMessageList.get(threadId);

            if (null != list)
            {
                logger.debug("sa_sendGroupMsg and location is not active and create it : msg_id="
                        + msgId
                        + ", GlobalMsgId="
                        + strMsgId
                        + " GlobalGroupId = "
                        + strGlobalGrpId
                        + "threadId = " + threadId);
                // group is being retrieved: queue the message
                list.addMessageBody(0, msgId,
                        text, strMsgId);
                logger.debug("sendGroupTextMessageByEntry wait msg_id=" + msgId);
            }
            else
            {
                logger.debug("sendGroupTextMessageByEntry permanent GlobalGroupId = "
                        + strGlobalGrpId);
                // send first; on failure queue the message and retrieve the group
                if (MSGID_NULL == sendGroupTextMsgByScGroupId(groupEntry, dwGroupId,
                        msgId, text, strMsgId))
                {
                    list = new GroupMessageList(threadId);
                    list.addMessageBody(0, msgId,
                            text, strMsgId);
                    mGroupMessageList.put(threadId,list);
                    logger.debug("sendGroupTextMessageByEntry retrieve Group Chat msg_id="
                            + msgId);
                    String strError = retrieveGroupChatByEntry(groupEntry, null);
                    if (null == strError)
                    {
                        dwMsg = MSGID_NULL;
                    }
                }
            }
        }

        return dwMsg;
    }

    /**
     * Sends through the adapter only when the session map holds this session id and its entry
     * belongs to the same thread. Returns msgId on send and -1 otherwise. The thread check keeps a
     * session id that is mapped to another group's entry from carrying this message.
     */
    private long sendGroupTextMsgByScGroupId(final ChatGroupEntry groupEntry,
            long dwGroupId, long msgId, String text, String strMsgId)
    {
        ChatGroupEntry entry = mGroupSessionMap.get(dwGroupId);
        logger.debug("sendGroupTextMsgByScGroupId scGroupId = " + dwGroupId
                + " existGroup = " + entry + " msg_id = " + msgId);
        if (null != entry)
        {

            logger.debug("sa_sendGroupMsg and location is active : msg_id="
                    + msgId
                    + ", GlobalMsgId="
                    + strMsgId
                    + " GlobalGroupId = "
                    + groupEntry.getGlobalGroupId()
                    + "threadId = " + groupEntry.getThreadId());
           if (entry.getThreadId() == groupEntry.getThreadId())
            {
                mMessagingProcesser.sendGroupTextMessage(msgId, dwGroupId,
                        text, strMsgId);
            }
            else
            {
                msgId = MSGID_NULL;

            }

        }
        else
        {
            msgId = MSGID_NULL;

        }

        return msgId;
    }

    /**
     * Prepares a group for a file send. Returns true when a queue already exists (retrieval under
     * way) or when a new queue was created and retrieval started. Returns false for an unknown
     * group, when retrieval returns null, and also when the session is already live. The file
     * itself is not queued; only an empty queue is created.
     */
    public boolean setWaitGroupFileMessage(String groupName, String strDisplayName)
    {
        boolean nMsgId = false;
        ChatGroupEntry groupEntry = MessageTable.getInstance()
                .getChatGroupEntryByGroupName(groupName);
        if (null == groupEntry)
        {
            return nMsgId;

        }

        long threadId = groupEntry.getThreadId();
        long dwGroupId = groupEntry.getScGroupId();
        GroupMessageList list = mGroupMessageList.get(threadId);

        if (null != list)
        {
            logger.debug("sa_seng goupfile group is not active and create it globalGroupId = "+
                    groupEntry.getGlobalGroupId()+" file = " + strDisplayName +" topic = "+ groupEntry.getSubject());
            logger.debug("setWaitGroupFileMessage wait file=" + strDisplayName);
            
            return true;
        }
        else
        {
            ChatGroupEntry entry = mGroupSessionMap.get(dwGroupId);
            
            if ((null != entry) && (entry.getThreadId() == groupEntry.getThreadId()))
            {
                logger.debug("sa_seng goupfile group is active "+
                            "globalGroupId = "+groupEntry.getGlobalGroupId()+" file = " + strDisplayName +" topic = "+ groupEntry.getSubject());
            }
            else
            {
                list = new GroupMessageList(threadId);
                mGroupMessageList.put(threadId,list);
                logger.debug("setWaitGroupFileMessage retrieve Group Chat file=" + strDisplayName);
                String strError = retrieveGroupChatByEntry(groupEntry, null);
                if (null == strError)
                {
                    nMsgId = false;
                }
                 else
                 {
                     nMsgId = true;
                 }
            }
        }

        return nMsgId;
    }

    /**
     * Adds members to a group. Under the new scheme, each member is stored locally first, with a
     * contact-change broadcast per member for contact-saved groups, and listeners get a member
     * update; under the old scheme, an invite notice lists the members. A temporary group then
     * sends the addition only through a live session. A permanent group either appends it to the
     * queue, sends it to a live session, or queues it and starts retrieval with the new URIs.
     */
    public void addGroupChatMember(String groupName,
            List<ChatMemberEntry> members)
    {
        ChatGroupEntry groupEntry = MessageTable.getInstance()
                .getChatGroupEntryByGroupName(groupName);
        if (null == groupEntry)
        {
            return;

        }
        String member ="";
        long threadId = groupEntry.getThreadId();
        long dwGroupId = groupEntry.getScGroupId();
        int i = 0;
        String[] strUri = new String[members.size()];
        for (ChatMemberEntry chatMemberEntry : members)
        {
            String uri = chatMemberEntry.getRcsUri();
            if (0 == i)
            {
                member = uri;
            }
            else
            {
                member += "," + uri;
            }
            strUri[i++] = uri;
            
            if (bNewGroup) {
                MessageTable.getInstance().addGroupChatMember(threadId,
                        chatMemberEntry.getNickName(), uri, 0);
                if (groupEntry.getIsSavedToContact() == 1)
                {
                    Messaging.getInstance().broadCastMessageGroupConversationContactChangedEvent();
                }
            }
          
        }
        if (bNewGroup) {

            for(ChatManagerEventListener listener : mChatManagerListeners)
            {
                listener.onChatGroupMemberUpdate(groupName);
            }
        }else
        {
            // add group member invite info
            MessageTable.getInstance().addMemberInviteTextGroupMessage(
                    threadId, member);
        }

        if ( TextUtils.isEmpty(groupEntry.getGlobalGroupId()))
        {

            ChatGroupEntry entry = mGroupSessionMap.get(dwGroupId);
            if ((null != entry)
                    && (entry.getThreadId() == groupEntry.getThreadId()))
            {
                mMessagingProcesser.addGroupChatMember(threadId, dwGroupId,strUri);
            }
            else
            {
                logger.debug("addGroupChatMember error groupName=" + groupName);
            }

        }
        else
        {
            // Under the new scheme, a permanent group without a chat URI stops here after the
            // local storing, with no network action.
            if (bNewGroup && TextUtils.isEmpty(groupEntry.getChatUri()))
            {
                return;
            }
            GroupMessageList list = mGroupMessageList.get(threadId);
            if (null != list)
            {
                // group is being retrieved: queue the member add
                list.addMessageBody(1, 0,
                        member, "");
                logger.debug("addGroupChatMember wait groupName=" + groupName);
                logger.debug("sa_AddMember group is not active and create it :" +
                        "globalGropId = "+groupEntry.getGlobalGroupId()+
                        "topic = "+groupEntry.getSubject()+"membercount = "+strUri.length+"thread_id = "+threadId);

            }

            else
            {
                ChatGroupEntry entry = mGroupSessionMap.get(dwGroupId);
                if (null != entry && (entry.getThreadId() == groupEntry.getThreadId())) {
                    mMessagingProcesser.addGroupChatMember(threadId,dwGroupId,strUri);
                    logger.debug("sa_AddMember group is active :"+
                            "globalGropId = "+groupEntry.getGlobalGroupId()+
                            "topic = "+groupEntry.getSubject()+"membercount = "+strUri.length+"thread_id = "+threadId);
                }
                else {
                    // Member additions are queued as type 1 with msgId 0, the comma list as text
                    // and an empty global id; reSendGroupMessageInList splits the text back into
                    // URIs.
                    list = new GroupMessageList(threadId);
                    list.addMessageBody(1, 0,
                        member, "");
                    mGroupMessageList.put(threadId, list);

                    logger.debug("addGroupChatMember retrieve Group Chat groupName="+ groupName);
                    retrieveGroupChatByEntry(groupEntry, strUri);
                }
            }
        }
    }

    /**
     * Passes the URIs straight to the adapter using the stored session id. The stored member list
     * is not changed here and no live-session check is made.
     */
    public void removeGroupChatMember(String groupName,
            List<ChatMemberEntry> members)
    {
        ChatGroupEntry groupEntry = MessageTable.getInstance()
                .getChatGroupEntryByGroupName(groupName);
        if (null == groupEntry)
        {
            return;

        }
        long threadId = groupEntry.getThreadId();
        long dwGroupId = groupEntry.getScGroupId();
        int i = 0;
        String[] strUri = new String[members.size()];
        for (ChatMemberEntry chatMemberEntry : members)
        {
            String uri = chatMemberEntry.getRcsUri();
            strUri[i++] = uri;
        }
        
        mMessagingProcesser.removeGroupChatMember(threadId, dwGroupId, strUri);
    }

    /**
     * Handles a status report for a one-to-one message. Rows whose stored status is 0 are ignored.
     * A failure (-1) is first offered to the resend manager, and if it retries, nothing else
     * happens; any other outcome drops the message from the resend list. With database support,
     * the row is updated and the reloaded row is broadcast; then the message object gets the
     * mapped status and is broadcast again.
     */
    @Override
    public void onMessageDeliveryStatusUpdate(long msgId, int status)
    {
        
        Message msg = MessageTable.getInstance().getMessageByMessageId(msgId, 1);
        if(null == msg)
        {
            logger.debug("Update message Message msg == null error");
            return;
        }

        logger.debug("onMessageDeliveryStatusUpdate msg type:"+msg.getType()+" msgid = "+msgId+",globalmsgid = "+msg.getGlobalMsgId()+",status = "+status);

        int newMsgStatus = 0;
        if(msg.status == 0){
            logger.debug("onMessageDeliveryStatusUpdate msg type:"+msg.getType()+" msgid = "+msgId+",globalmsgid = "+msg.getGlobalMsgId()+",status = "+status+",msg.status = "+msg.status);
            return;
        }
        boolean updateResult = false;
        
        if(null != mResendManager) {
            if (-1==status) {
                updateResult = ResendManager.retrySend(msg.getGlobalMsgId(), msg.getType(), 1);                    
                if (updateResult) {
                    return;
                }
            }
            ResendManager.removeFromResendList(msg.getGlobalMsgId());                
        }

        // Status mapping: 1 gives 16 and marks the row sent; 2 gives 8 and marks it delivered; 3
        // marks it displayed but leaves the object status at 0; -1 gives 64 and marks it failed.
        // Any other value gives 2 with no update. Without database support, the object status is
        // 2.
        if(Messaging.getSupDb()){
            switch (status) {
                case 1:
                    newMsgStatus = 16;
                    updateResult = MessageTable.markOutgoingTextMessageStatusAsSent(msgId);
                    break;
                case 2:
                    newMsgStatus = 8;
                    updateResult = MessageTable.markOutgoingTextMessageStatusAsDelivered(msgId);
                    break;
                case 3:
                    updateResult = MessageTable.getInstance().markOutgoingTextMessageStatusAsDisplayed(msgId);
                    break;
                case -1:
                    newMsgStatus = 64;
                    updateResult = MessageTable.getInstance().markOutgoingTextMessageStatusAsFailure(msgId);
                    break;
                default:
                    newMsgStatus = 2;
                    break;
            }
            broadCastMessageStatusChangeEvent(msgId, 1);
        } else {
            newMsgStatus = 2;
        }

        if (logger.isActivated()) {
            logger.debug("Update message status: _id=" + msgId + ", status=" + status + ", result="+updateResult);
        }

        msg.setStatus(newMsgStatus);
        // Only a sent report (status 1) is passed to MessagingApi.ananlysis.
        if(status == 1){
            MessagingApi.ananlysis(msg);
        }

        // broadcast intent

        Intent intentStatus = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
        intentStatus.putExtra("message", msg);
        if(null != intentStatus){
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentStatus);
        }
    }

    /**
     * Parsing and storing run on the single-thread executor, so incoming one-to-one messages are
     * handled one at a time, in the order the adapter delivers them, off the adapter's calling
     * thread.
     */
    @Override
    public void onReceiveIncomingMessage(final String strGlobalMsgId, final String strInDisplayName,
            final String strInSenderUri, final String strInMessage, final String strGlobalDateTime,
            final boolean isIpMessage, final int currentNumber, final int totalNumber, final int refNumber) {
        mExecutorService.execute(new ChatManagerIncomingMessageTask(this, strInMessage, strGlobalMsgId,
                strInSenderUri, strGlobalDateTime, isIpMessage, currentNumber, totalNumber, refNumber, strInDisplayName));
    }

    /**
     * One worker thread shared by the incoming one-to-one and group text tasks. It is created with
     * the other instance field initializers, before the constructor body runs.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    /**
     * Listeners receive the full sender URI; the broadcast carries only its user part when that
     * part is non-empty.
     */
    @Override
    public void onReceiveComposingStatus(String strSenderUri, boolean bComposing)
    {
        if (logger.isActivated())
        {
            logger.debug("Receive composing status: senderUri="+strSenderUri+", isComposing="+bComposing);
        }

        for(ChatManagerEventListener listener : mChatManagerListeners)
        {
            listener.onReceiveComposingStatus(strSenderUri, bComposing);
        }

        Intent intent = new Intent("com.huawei.rcs.message.COMPOSING");
        String strNumuber = SciCfg.getUriUserPart(strSenderUri);
        logger.debug("Receive composing status: number = "+strNumuber);
        if(!TextUtils.isEmpty(strNumuber))
        {
            strSenderUri = strNumuber;
        }
        intent.putExtra("peer_info", new PeerInfo(strSenderUri));
        intent.putExtra("composing_status", bComposing);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Lets the adapter map a global message id back to the local one-to-one row id.
     */
    @Override
    public long queryMsgId(String strGlobalMsgId)
    {
        long result = MessageTable.queryMsgId(strGlobalMsgId);
        if (logger.isActivated())
        {
            logger.debug("Query message id: globalMsgId="+strGlobalMsgId+", result message id="+result);
        }
        return result;
    }

    /**
     * Group counterpart of queryMsgId, looked up in the group message rows.
     */
    @Override
    public long queryGroupMsgId(String strGlobalMsgId)
    {
        long result = MessageTable.queryGroupMsgId(strGlobalMsgId);
        if (logger.isActivated())
        {
            logger.debug("Query message id: globalMsgId="+strGlobalMsgId+", result message id="+result);
        }
        return result;
    }

    /**
     * Stores the global id the adapter assigned to a local row.
     */
    @Override
    public boolean saveGlobalMsgId(long msgId, String strGlobalMsgId)
    {
        boolean result = MessageTable.getInstance().saveGlobalMsgId(msgId, strGlobalMsgId);
        if (logger.isActivated())
        {
            logger.debug("saveGlobalMsgId: msgId="+msgId+", globalMsgId="+strGlobalMsgId+", result="+result);
        }
        return result;
    }

    /**
     * Runs on the executor, like single-chat messages. A group without a live session is ignored.
     */
    @Override
    public void onReceiveIncomingGroupMessage(final long dwGroupId, final String strInSenderUri, final String strDisplayName,
            final String strInMessage, final String strMsgId, final String strDateTime)
    {
        mExecutorService.execute(new ChatManagerIncomingGroupMessageTask(this, dwGroupId, strDisplayName,
                strInSenderUri, strMsgId, strInMessage, strDateTime));
    }

    /**
     * Unlike group texts, group locations are stored on the adapter's calling thread. Only groups
     * with a live session are handled. The row gets the local receive time, the sender's date time
     * and the active-group flag; listeners are told, the group is shown in the chat list, and the
     * message is broadcast as a group message (type 2) without a display name.
     */
    @Override
    public void onReceiveIncomingGroupLocationMessage(long dwGroupId, String strInSenderUri, String strDisplayName,
            String strInMessage, String strGlobalMsgId, String strDateTime)
    {
        if (logger.isActivated())
        {
            logger.debug("onReceiveIncomingGroupLocationMessage : scGroupId = "
                    + dwGroupId + ", senderName = " + strDisplayName+ ", senderNum = " + strInSenderUri +", text = "+strInMessage+"pcMsgDateTime = "+strDateTime);
        }

        ChatGroupEntry groupEntry = mGroupSessionMap.get(dwGroupId);
        if (null == groupEntry)
        {
            logger.debug("onReceiveIncomingGroupLocationMessage: dwGroupId="
                    + dwGroupId+ " Entry is null");
            return;
        }
        logger.debug("sa_ImReceiveGrouopLocationOk: globalMsgId= "+strGlobalMsgId+" groupId = "+dwGroupId+" topic = "+groupEntry.getSubject());
        String groupName = groupEntry.getName();
        String subject = groupEntry.getSubject();
        long threadId = groupEntry.getThreadId();

        String strSenderUri = strInSenderUri;

        boolean active = isActiveGroup(groupName);
        long receiveTime = System.currentTimeMillis();
        long msgId = MessageTable.getInstance()
                .addIncomingLocationGroupMessage(
                        threadId,
                        strSenderUri,
                        strInMessage,
                        strGlobalMsgId,
                        receiveTime,
                        active,strDateTime);
        for (ChatManagerEventListener listener : mChatManagerListeners)
        {
            listener.onReceiveIncomingGroupLocationMessage(msgId,
                    groupEntry.getThreadId(), groupName, subject, strSenderUri,
                    strDisplayName, strInMessage, receiveTime);
        }
        MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);
        broadcastIncomingMessage(null, msgId, 2);
    }

    /**
     * Completes a create or recreate for a session registered earlier through saveScGroupId;
     * unknown sessions are ignored. A non-empty global id and chat URI are saved both to the table
     * and to the cached entry. Under the old scheme, a group that is not yet ready also gets its
     * participant list stored, which produces an enter notice. Then the recreation entry is
     * dropped, queued items are flushed, the group is marked ready and listeners are told.
     */
    @Override
    public void onGroupChatCreated(long dwGroupId, long dwStatusCode,
            String pcGlobalGrpId, String pcChatUri)
    {
        logger.debug("onGroupChatCreated: dwGroupId = " + dwGroupId
                + " pcGlobalGrpId = " + pcGlobalGrpId+ " pcChatUri = " + pcChatUri );
        logger.debug("sa_GroupCreatedOK: dwGroupId = " + dwGroupId
                + " pcGlobalGrpId = " + pcGlobalGrpId+ " pcChatUri = " + pcChatUri );
        
        ChatGroupEntry groupEntry = mGroupSessionMap.get(dwGroupId);
        if (null == groupEntry)
        {
            logger.debug("onGroupChatCreated: dwGroupId="+dwGroupId+" Entry is null");
            return;
        }
        long threadId = groupEntry.getThreadId();
        if (!TextUtils.isEmpty(pcGlobalGrpId))
        {
            MessageTable.getInstance().saveGroupGlobalGroupId(threadId,
                    pcGlobalGrpId, pcChatUri);
            groupEntry.setGlobalGroupId(pcGlobalGrpId);
            groupEntry.setChatUri(pcChatUri);

            if (!bNewGroup && groupEntry.getStatus() != 1) {
                long nPartpLstId = SciIm.imGetPartpLstIdC(dwGroupId);
                if (0 < nPartpLstId) {
                    addGroupPartpLstMember(groupEntry, nPartpLstId, 0, false);
                }
            }
        }

        ResendManager.removeReCreateGroupList(threadId);

        if(bNewGroup) {
            // The size check covers every thread's queue. With no queues anywhere, the resend
            // manager resends pending group messages. If any queue exists, only this thread's
            // queue is flushed, which does nothing when this thread has none.
            if (mGroupMessageList.size() == 0) {
                mResendManager.reSendGroupMsgForCreated();
            } else {
                reSendGroupMessageInList(threadId, dwGroupId);
            }
        } else {
            reSendGroupMessageInList(threadId, dwGroupId);
        }
        
        if(groupEntry.getStatus() != 1)
        {
            MessageTable.getInstance().markChatGroupStatusAsReady(threadId);
            groupEntry.setStatus(1);
        }

        // notify ChatManagerEventListener
        for(ChatManagerEventListener listener : mChatManagerListeners)
        {
            listener.onChatGroupCreated(groupEntry.getName(), groupEntry.getGlobalGroupId());
        }
    }

    /**
     * Creation failed for a thread: its resend entries and queue are dropped, and outbox messages
     * still sending are marked failed. Listeners get a recreate error only when a queue existed,
     * meaning a retrieval was pending, and a deletion notice in every case.
     */
    @Override
    public void onGroupChatCreatedError(long threadId)
    {
        logger.debug("onGroupChatCreatedError: threadId = " + threadId);

        ChatGroupEntry groupEntry = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId);
        if(groupEntry == null)
        {
            logger.debug("onGroupChatCreatedError: threadId = " + threadId + " Entry is null");
            return;
        }
        
        boolean bReCreate = false;
        ResendManager.removeGroupMsgFromList(threadId);
        if(mGroupMessageList.remove(threadId) != null)
        {
            bReCreate = true;
        }

        MessageTable.getInstance().markAllOutboxSendingGroupMessageStatusAsFailed(threadId);
        // notify ChatManagerEventListener
        for(ChatManagerEventListener listener : mChatManagerListeners)
        {
            if(bReCreate)
            {
                listener.onChatGroupReCreatedError(groupEntry.getName(), groupEntry.getGlobalGroupId());
            }

            listener.onChatGroupDeleted(groupEntry.getName(), groupEntry.getGlobalGroupId());
        }
    }

    /**
     * The network ended the session. The queue is dropped, and its existence is remembered as a
     * pending recreation; a temporary group not yet ended is ended locally, and the session is
     * unmapped. If the resend manager starts a recreation, the entry waits in its create map and
     * listeners hear nothing. Otherwise, with a nonzero SDK version and status code 23, the entry
     * is kept for automatic recreation; outbox messages are failed and listeners get the recreate
     * error (if a queue existed) and the deletion.
     */
    @Override
    public void onGroupChatDeleted(long dwGroupId, long dwCode, long dwStatusCode)
    {
        logger.debug("onGroupChatDeleted: dwGroupId = " + dwGroupId + "dwStatusCode"+dwStatusCode);
        ChatGroupEntry groupEntry = mGroupSessionMap.get(dwGroupId);
        if (null == groupEntry)
        {
            logger.debug("onGroupChatDeleted: dwGroupId="+dwGroupId+" Entry is null");
            return;

        }
        long threadId = groupEntry.getThreadId();
        boolean bReCreate = false;
       
        if(null != mGroupMessageList.remove(threadId)) {
            bReCreate = true;
        }
        
        if(groupEntry.getStatus() != 3)
        {
            String strGlobalGrpId = groupEntry.getGlobalGroupId();
            if (null == strGlobalGrpId || "".equals(strGlobalGrpId))
            {
                boolean active = isActiveGroup(groupEntry.getName());
                MessageTable.getInstance().markChatGroupStatusAsEnd(threadId);
                MessageTable.getInstance().addGroupEndTextGroupMessage(
                        threadId, active);
            }

        }
        mGroupSessionMap.remove(dwGroupId);
        // mResendManager is used here without a null check, so attachResendManager must have run.
        if(mResendManager.reCreateGroup(threadId)) {
            ResendManager.getGroupWaitCreateMap().put(threadId, groupEntry);
            logger.debug("onGroupChatDeleted: resend reCreate group = " + dwGroupId + ", threadId = " + threadId);
        } else {
            if(null == ResendManager.mGroupAutoReCreate) {
                ResendManager.mGroupAutoReCreate = new ConcurrentHashMap<Long, ChatGroupEntry>();
            }
            // status 23: MSRP disconnected, group is recreated automatically
            if(SciCfg.getSdkVersion() != 0 && 23 == dwStatusCode){
                if (null != ResendManager.mGroupAutoReCreate) {
                    ResendManager.mGroupAutoReCreate.put(groupEntry.getThreadId(), groupEntry);
                }
            }

            MessageTable.getInstance().markAllOutboxSendingGroupMessageStatusAsFailed(threadId);

         for(ChatManagerEventListener listener : mChatManagerListeners)
         {
             if(bReCreate)
             {
                 listener.onChatGroupReCreatedError(groupEntry.getName(), groupEntry.getGlobalGroupId());
             }
             
             listener.onChatGroupDeleted(groupEntry.getName(), groupEntry.getGlobalGroupId());
         }
         logger.debug("sa_GroupCreate Failed or Deleted: dwGroupId = " + dwGroupId+ " globalGroupId = "+groupEntry.getGlobalGroupId());
        }
        
    }

    /**
     * The session id is kept under the global group id in the same map that invitations use, so a
     * later groupInviteAccept or groupInviteReject for that id will take it. The canceled
     * broadcast carries the global id and the current time.
     */
    @Override
    public void onGroupChatCanceled(long dwGroupId, String pcGlobalGrpId)
    {
        logger.debug("onGroupChatCanceled  sendBroadcast pcGlobalGrpId:"+pcGlobalGrpId);
        mChatSCSessId.put(pcGlobalGrpId, dwGroupId);

        GroupConversation groupConv = new GroupConversation();
        groupConv.setGlobalGroupId(pcGlobalGrpId);
        groupConv.setTime(System.currentTimeMillis());

        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_CANCELED");
        intent.putExtra("conversion", groupConv);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Binds a new session to a group. A non-empty global id is matched against stored groups first
     * by id, then by chat URI. A match is rebound: session id, subject and chat URI are saved and
     * mapped, participants are synced, queued items are flushed under the old scheme, listeners
     * are told, pending members from an earlier accept are added, and the group is marked ready.
     * Without a match, or with an empty global id, a new incoming group entry is created, its
     * participants are stored and the session is mapped.
     */
    @Override
    public void onGroupChatInvited(long dwGroupId, String strSubject, String strGlobalGrpId, String pcChatUri)
    {
        logger.debug("sa_ImReceiveGroupCreatedOK: groupId = "+dwGroupId+" topic = "+strSubject+" globalGroupId = "+strGlobalGrpId+" chatUri = "+pcChatUri);
        // look up the existing group by global group id, then by chat uri
        if (!TextUtils.isEmpty(strGlobalGrpId))
        {
            ChatGroupEntry globalEntry = MessageTable.getInstance()
                    .getChatGroupEntryGlobalGroupId(strGlobalGrpId);
            if (null == globalEntry)
            {
                globalEntry = MessageTable.getInstance().getChatGroupEntryChatUri(pcChatUri);
            }
            if (null != globalEntry)
            {
                long teadId = globalEntry.getThreadId();
                String groupName = globalEntry.getName();
                MessageTable.getInstance().saveScGroupId(teadId, dwGroupId);
                MessageTable.getInstance().updateGroupSubject(teadId, strSubject);
                MessageTable.getInstance().saveGroupChatUri(teadId, pcChatUri);
                mGroupSessionMap.put(dwGroupId, globalEntry);
                long nPartpLstId = SciIm.imGetPartpLstIdS(dwGroupId);
                if(0 < nPartpLstId)
                {
                    updateGroupPartpLstMember(globalEntry,nPartpLstId);
                }
                if(!bNewGroup){
                    reSendGroupMessageInList(teadId, dwGroupId);
                }
                logger.debug("null != globalEntry onGroupChatInvited:dwGroupId = "+dwGroupId +" groupName="+groupName);
                // notify ChatManagerEventListener
                for(ChatManagerEventListener listener : mChatManagerListeners)
                {
                    listener.onChatGroupInvited(groupName, strGlobalGrpId);
                }

                // groupMembersArray is filled by compareGroupPartpLstMember during
                // groupInviteAccept. It is one field for all groups: it is added to whichever
                // group is rebound next and then cleared.
                if (groupMembersArray != null && groupMembersArray.length > 0) {
                    logger.debug("onGroupChatInvited:groupMembersArray.length=" + groupMembersArray.length);
                    mMessagingProcesser.addGroupChatMember(teadId, globalEntry.getScGroupId(), groupMembersArray);
                    groupMembersArray = null;
                }

                if(globalEntry.getStatus() != 1)
                {
                    MessageTable.getInstance().markChatGroupStatusAsReady(teadId);
                    globalEntry.setStatus(1);
                }
                return;
            }
            logger.debug("onGroupChatInvited:dwGroupId = "+dwGroupId +" pcGlobalGrpId="+strGlobalGrpId);

        }

        // If the thread id reset fails, the method returns before mapping the session, so later
        // callbacks for that session find no entry.
        String groupName = MessageTable.getInstance().generateGroupName();
        long threadId = MessageTable.getInstance().addIncomingChatGroupEntry(0, dwGroupId, groupName, strGlobalGrpId, pcChatUri, strSubject, System.currentTimeMillis());
        if (!MessageTable.getInstance().resetGroupThreadId(threadId, threadId))
        {
            logger.debug(" onGroupChatInvited fail to set threadid:"
                    + threadId);
            return;
        }
        ChatGroupEntry entry = MessageTable.getInstance()
                .getChatGroupEntryByThreadId(threadId);
        if (null == entry)
        {
            logger.debug("onGroupChatInvited: canot get entry");
            return;
        }
        // Under the new scheme, the participant list is read even when its id is not positive.
        // Under the old scheme, an invite notice with no names is added when the list id is not
        // positive or the list is empty.
        long nPartpLstId = SciIm.imGetPartpLstIdS(dwGroupId);
        if (bNewGroup)
        {
            addGroupPartpLstMember(entry, nPartpLstId, 1, true);
        }else if(0 < nPartpLstId){
            if(!addGroupPartpLstMember(entry, nPartpLstId, 1, true)){
                MessageTable.getInstance().addGroupInviteTextGroupMessage(
                        threadId, "", false);
            }
        }else{
            MessageTable.getInstance().addGroupInviteTextGroupMessage(
                    threadId, "", false);
        }

        mGroupSessionMap.put(dwGroupId, entry);
        if(entry.getStatus() != 1)
        {
            MessageTable.getInstance().markChatGroupStatusAsReady(threadId);
            entry.setStatus(1);
        }
        // notify ChatManagerEventListener
        for(ChatManagerEventListener listener : mChatManagerListeners)
        {
            listener.onChatGroupInvited(groupName, strGlobalGrpId);
        }
        LogApi.d(TAG, "onGroupChatInvited:end");
    }

    /**
     * Only a positive list id triggers a sync, and listeners and the contact-change broadcast
     * follow only when the sync reports a change.
     */
    @Override
    public void onGroupChatUpdate(long dwGroupId, long dwStatusCode, long dwPartpLstIdS)
    {
        logger.debug("onGroupChatUpdate: dwGroupId = " + dwGroupId + " dwPartpLstIdS"+dwPartpLstIdS);

        ChatGroupEntry groupEntry = mGroupSessionMap.get(dwGroupId);
        if (null == groupEntry)
        {
            logger.debug("onGroupChatUpdate: dwGroupId="+dwGroupId+" Entry is null");
            return;
        }

        if (0 < dwPartpLstIdS)
        {
            
            String groupName = groupEntry.getName();
           
            if (updateGroupPartpLstMember(groupEntry, dwPartpLstIdS))
            {
                logger.debug("onGroupChatUpdate: groupName = "+groupName);
                if(groupEntry.getIsSavedToContact() == 1){

                    Messaging.getInstance().broadCastMessageGroupConversationContactChangedEvent();
                }

                // notify ChatManagerEventListener
                for(ChatManagerEventListener listener : mChatManagerListeners)
                {
                    listener.onChatGroupMemberUpdate(groupName);
                }
            }
        }

    }

    @Override
    public void onGroupChatPartpEnter(long dwGroupId, long dwStatusCode, String pcPartpName, String pcPartpUri)
    {
        logger.debug("onGroupChatPartpEnter: dwGroupId = " + dwGroupId);

    }

    @Override
    public void onGroupChatPartpLeave(long dwGroupId, long dwStatusCode, String pcPartpName, String pcPartpUri)
    {
        logger.debug("onGroupChatPartpLeave: dwGroupId = " + dwGroupId);
    }

    /**
     * Drops the global id from the resend list, sets status 1, broadcasts the change and passes
     * the reloaded message to MessagingApi.ananlysis.
     */
    @Override
    public void onGroupChatSendMsgOk(long dwMsgId)
    {
        logger.debug("onGroupChatSendMsgOk: dwMsgId = " + dwMsgId);
        logger.debug("sa_ImSendGroupMsgOK: msgId = "+dwMsgId);

        GroupMessageEntry groupEntrey = GroupMessageTable.getGroupMessageByMsgId(mContext, dwMsgId);
        if (groupEntrey != null && (mResendManager != null)) {
            ResendManager.removeFromResendList(groupEntrey.getGlobalMsgId());
        }
        MessageTable.getInstance().markGroupMessageStatus(dwMsgId, 1);
        broadCastMessageStatusChangeEvent(dwMsgId, 2);
        Message msg = MessageTable.getInstance()
                .getMessageByMessageId(dwMsgId, 2);
        MessagingApi.ananlysis(msg);
    }

    /**
     * The resend manager retries a failed group send only when the thread has no queue, and a
     * successful retry leaves the row as it is. Otherwise the row is set to status 4 and the
     * change is broadcast.
     */
    @Override
    public void onGroupChatSendMsgFailed(long dwMsgId)
    {
        logger.debug("onGroupChatSendMsgFailed: dwMsgId = " + dwMsgId);
        logger.debug("sa_ImSendGroupMsgFailed: msgId = "+dwMsgId);
        GroupMessageEntry groupEntrey = GroupMessageTable.getGroupMessageByMsgId(mContext, dwMsgId);
        if (groupEntrey == null)
        {
            logger.error("onGroupChatSendMsgFailed: groupMessage is null") ;
            return;
        }
        long threadId = groupEntrey.getThreadId();
        logger.debug("onGroupChatSendMsgFailed: threadId = " + threadId);
        if (mGroupMessageList.get(threadId) == null)
        {
            if(mResendManager != null){
                if(ResendManager.retrySend(groupEntrey.getGlobalMsgId(), 1, 2))
                {
                    return;
                }
            }
        } else {
            logger.debug("mGroupMessageList not null,no try reSend text or location");
        }
        
        MessageTable.getInstance().markGroupMessageStatus(dwMsgId, 4);
        broadCastMessageStatusChangeEvent(dwMsgId, 2);
        Message msg = MessageTable.getInstance()
                .getMessageByMessageId(dwMsgId, 2);
        MessagingApi.ananlysis(msg);
    }

    /**
     * Sends file-transfer XML for a known group through the same path as group text, reusing the
     * adapter's local and global message ids. An unknown global group id is only logged.
     */
    @Override
    public void onGroupChatSendFtHttpMsg(long dwMsgId, String pcGlobalGroupId, String pcGlobalMsgId, String pcFtHttpInfoXml)
    {
        logger.debug("chatManger.onGroupChatSendFtHttpMsg enter.");

        ChatGroupEntry groupEntry = MessageTable.getInstance().getChatGroupEntryGlobalGroupId(pcGlobalGroupId);
        if (null == groupEntry)
        {
            logger.debug("chatManger.onGroupChatSendFtHttpMsg get ChatGroup [id: " + pcGlobalGroupId + "] failed.");
        }
        else
        {
            sendGroupTextMessageByEntry(groupEntry, dwMsgId, pcFtHttpInfoXml, pcGlobalMsgId);            
        }
    }
    
    /**
     * Saves the session id for a thread and maps it to the freshly loaded entry, which makes the
     * group live for onGroupChatCreated and the send paths. Returns false when the entry cannot be
     * loaded, even if the save succeeded.
     */
    @Override
    public boolean saveScGroupId(long threadId, long scGroupId)
    {
        boolean result = MessageTable.getInstance().saveScGroupId(threadId, scGroupId);
        if (logger.isActivated())
        {
            logger.debug("Save mapping: threadId="+threadId+", scGroupId="+scGroupId+", result="+result);
        }
        ChatGroupEntry groupEntry = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId);
        if (null == groupEntry)
        {
            logger.debug("Save mapping: canot get entry");
            return false;

        }
        
        mGroupSessionMap.put(scGroupId, groupEntry);
        return result;
    }

    /**
     * Returns 0 when the session id has no live entry.
     */
    @Override
    public long queryGroupChatThreadId(long scGroupId)
    {
        long result = 0;
        ChatGroupEntry groupEntry = mGroupSessionMap.get(scGroupId);
        if(groupEntry != null)
        {
            result = groupEntry.getThreadId();
        }
        return result;
    }
    /**
     * Stores each participant of an adapter participant list except the owner, with the given
     * inviter value, and adds one notice listing them. Each slot fills strPartp: index 0 is stored
     * as the nickname and index 1 is reduced to its user part. Example: participants owner, a and
     * b give members "a,b". Under the new scheme, the notice is an enter notice when anyone was
     * added. Under the old scheme, Invite chooses an invite or enter notice, and an invite notice
     * with no names is added when only the owner was listed. Returns true whenever the list is not
     * empty.
     */
    private boolean addGroupPartpLstMember(ChatGroupEntry groupEntry,
            long nPartpLstId, int inviter, boolean Invite)
    {
        boolean result = false;
        int nPartpLstSize = SciPartp.lstGetSize(nPartpLstId);
        if( 0 < nPartpLstSize)
        {
            long threadId = groupEntry.getThreadId();
            String groupName = groupEntry.getName();
            String strMembers = "";
        
            boolean active = isActiveGroup(groupName);
            int nPartpSize = 3;
            String strPartp[] = new String[nPartpSize];
            String strOwnerUri = groupEntry.getOwnerAddr();
            if(null == strOwnerUri)
            {
                strOwnerUri = "";
            }

            for (int i = 0; i < nPartpLstSize; i++)
            {
                SciPartp.lstGetPartp(nPartpLstId, i, strPartp);
                String strNumber = strPartp[1];
                String strMember = SciCfg.getUriUserPart(strNumber);

                if (!SysApi.PhoneUtils.compareUri(strOwnerUri, strMember))
                {
                    if ("".equals(strMembers))
                    {
                        strMembers = strMember;
                    }
                    else
                    {
                        strMembers += "," + strMember;
                    }
                    MessageTable.getInstance().addGroupChatMember(threadId,
                            strPartp[0], strMember, inviter);
                }
            }
            
            if(bNewGroup){ 
                if(!"".equals(strMembers))
                {
                    MessageTable.getInstance().addMemberEnterTextGroupMessage(
                            threadId, strMembers, active);
                }
            }else
            {
                if(!"".equals(strMembers)) {
                    if (Invite) {
                        MessageTable.getInstance().addGroupInviteTextGroupMessage(
                                threadId, strMembers, active);
                        
                    } else {
                        MessageTable.getInstance().addMemberEnterTextGroupMessage(
                                threadId, strMembers, active);
                    }
                    logger.debug("addGroupPartpLstMember groupname"+groupName+" enter member:"+strMembers);
                }else{
                    if (Invite) {
                        MessageTable.getInstance().addGroupInviteTextGroupMessage(
                                threadId, "", active);
                    }
                    logger.debug("addGroupPartpLstMember groupname"+groupName+" no member");
                }
            }
            result = true;
        
        }
        return result;
    }
    
    /**
     * Members that a rejoined group still needs to add. compareGroupPartpLstMember sets it, and
     * onGroupChatInvited consumes and clears it.
     */
    private String[] groupMembersArray = null;
    
    /**
     * Syncs a participant list with the group's stored members, keyed by normalized URI, and adds
     * notices for changes. Returns true when any enter or leave was recorded, or, with a nonzero
     * SDK version under the new scheme, any status change; an empty list returns false at once.
     * Example with SDK version 0: stored {a, b} and list {owner, a, c} give c entered and, if b's
     * status is not 0, b left.
     */
    private boolean updateGroupPartpLstMember(ChatGroupEntry groupEntry,
            long nPartpLstId)
    {
        logger.debug("sa_ImGroupUpdate: globalGroupId = "+groupEntry.getGlobalGroupId()+"chatUri = "+
        groupEntry.getChatUri()+"membetcount = "+groupEntry.getMemberCount()+"topic = "+groupEntry.getSubject());

        boolean result = false;
        int bStaus = 0;
        int nPartpLstSize = SciPartp.lstGetSize(nPartpLstId);
        if (0 >=  nPartpLstSize)
        {
            return false;

        }

        long threadId = groupEntry.getThreadId();
        String groupName = groupEntry.getName();
        String strMember = "";
        String strLeavedMember = "";
        String strEnterMember = "";
        String strChangedMember = "";
        boolean active = isActiveGroup(groupName);
        int nPartpSize = 3;
        String strPartp[] = new String[nPartpSize];
        String strOwnerUri = groupEntry.getOwnerAddr();
        if(null == strOwnerUri)
        {
            strOwnerUri = "";
        }

        HashMap<String, ChatMemberEntry> map = MessageTable.getInstance()
                .getGroupMemberHashByThreadId(threadId);
        
        // bStaus 1 suppresses the enter notice under the new scheme, so a first sync into an empty
        // member table adds members without a notice.
        if(map.size() == 0){
            // no stored members yet: no enter message is added
            bStaus = 1;
        }

        for (int i = 0; i < nPartpLstSize; i++)
        {
            SciPartp.lstGetPartp(nPartpLstId, i, strPartp);
            String strNumber = strPartp[1];
            strMember = SciCfg.getUriUserPart(strNumber);
            // Index 2 holds the SDK status, which is converted to the stored status. A value that
            // is not a number makes parseInt throw out of this method.
            int isLeaved = ChatMemberTable.convertMTCStatusToSAStatus(Integer.parseInt(strPartp[2]));
            logger.debug("updateGroupPartpLstMember number = "+strMember+",SDK status:"+strPartp[2]+",SA status:"+isLeaved);
            if (SysApi.PhoneUtils.compareUri(strOwnerUri, strMember))
            {
                continue;
            }

            logger.debug("updateGroupPartpLstMember ursenum = "+strMember);

            String member = SysApi.PhoneUtils.getOnlyUri(strMember);
            // Matched members are removed from the map, so after the loop it holds only stored
            // members missing from the list.
            if(map.containsKey(member)){
                ChatMemberEntry entry = map.remove(member);
                if(entry == null){
                    logger.debug("updateGroupPartpLstMember member is null for memberHash");
                    continue;
                }

                if (SciCfg.getSdkVersion() == 0){
                    if(isLeaved != entry.getStatus()){
                        logger.debug("ursenum = "+strMember+" status = "+isLeaved);
                        MessageTable.getInstance().updateGroupChatMemberStatus(
                                entry.getRecordId(), isLeaved);
                    }
                }else {
                    // status 3: member has left
                    if (3==isLeaved) {
                        if (MessageTable.getInstance().removeGroupChatMember(
                                threadId, entry.getRecordId()))
                        {
                            if("".equals(strLeavedMember)){
                                strLeavedMember = entry.getRcsUri();
                            }else{
                                strLeavedMember += "," + entry.getRcsUri();
                            }
                        }
                    }else{
                        if(isLeaved != entry.getStatus()){
                            logger.debug("updateGroupChatMemberStatus ursenum = "+strMember);
                            MessageTable.getInstance().updateGroupChatMemberStatus(
                                    entry.getRecordId(), isLeaved);
                            if("".equals(strChangedMember)){
                                strChangedMember = strMember;
                            }else{
                                strChangedMember += "," + strMember;
                            }
                        }
                    }
                }
            }else if (3 != isLeaved) {
                // A participant that is not among the stored members is added unless its status is
                // 3.
                if("".equals(strEnterMember)){
                    strEnterMember = strMember;
                }else{
                    strEnterMember += "," + strMember;
                }
                logger.debug("addGroupChatMember ursenum = "+strMember);
                MessageTable.getInstance().addGroupChatMember(threadId,
                        strPartp[0], strMember, isLeaved);
            }

        }
        
        if (bNewGroup) {
            if (!"".equals(strEnterMember)) {
                if (bStaus == 0) {
                    MessageTable.getInstance().addMemberEnterTextGroupMessage(
                            threadId, strEnterMember, active);
                    logger.debug("updateGroupPartpLstMember groupname"
                            + groupName + " enter member:" + strEnterMember);
                }
                result = true;
            }
            if (SciCfg.getSdkVersion() != 0){
                if(!"".equals(strChangedMember)) {
                    logger.debug("updateGroupPartpLstMember groupname"+groupName+" member status changed:"+strChangedMember);
                    result = true;
                }
                
                if(!"".equals(strLeavedMember)) {
                    MessageTable.getInstance().addMemberLeaveTextGroupMessage(
                            threadId, strLeavedMember, active);
                    logger.debug("updateGroupPartpLstMember groupname "+groupName+" leave member:"+strLeavedMember);
                    result = true;
                }
            }
       
        } else {
            if (!"".equals(strEnterMember)) {
                MessageTable.getInstance().addMemberEnterTextGroupMessage(
                        threadId, strEnterMember, active);
                logger.debug("updateGroupPartpLstMember groupname"+groupName+" enter member:"+strEnterMember);
                result = true;
            }

        }

        // members no longer in the list are removed
        if(SciCfg.getSdkVersion() ==0){
            strLeavedMember = "";
            for(Map.Entry<String, ChatMemberEntry> entry : map.entrySet()){
                ChatMemberEntry chatMemberEntry = entry.getValue();
                if(chatMemberEntry == null){
                    logger.debug("updateGroupPartpLstMember member is null");
                    continue;
                }
                
                // Members with status 0 are kept even when they are absent from the list.
                if(chatMemberEntry.getStatus() == 0){
                    continue;
                }
                if(MessageTable.getInstance().removeGroupChatMember(
                        threadId, chatMemberEntry.getRecordId())){
                    if("".equals(strLeavedMember)){
                        strLeavedMember = chatMemberEntry.getRcsUri();
                    }else{
                        strLeavedMember += "," + chatMemberEntry.getRcsUri();
                    }
                }
            }

            if (!"".equals(strLeavedMember)) {
                MessageTable.getInstance().addMemberLeaveTextGroupMessage(
                        threadId, strLeavedMember, active);
                logger.debug("updateGroupPartpLstMember groupname " + groupName
                        + " leave member:" + strLeavedMember);
                result = true;
            }
        }
        return result;
    }

    /**
     * Flushes a thread's queue in the order the items were added. Member additions (type 1) are
     * split on commas and sent as URIs; everything else is sent as group text with its stored
     * local and global ids. The queue is then emptied and removed. Returns false when the thread
     * has no queue.
     */
    private boolean reSendGroupMessageInList(long threadId, long dwGroupId)
    {

        GroupMessageList list = mGroupMessageList.get(threadId);
        if (null == list)
        {
            return false;
        }

        List<GroupMessageList.GroupMessageBody> msgList = list.getMessageList();
        if (null != msgList && 0<msgList.size())
        {
            for (GroupMessageList.GroupMessageBody msgBody : msgList)
            {
                // type 1: pending member add
                if (1L == msgBody
                        .getMsgType())
                {
                    String strMember = msgBody.getText();
                    if (strMember != null) {
                        String[] strUri = strMember.split(",");
                        mMessagingProcesser.addGroupChatMember(threadId,dwGroupId,strUri);
                    }
                    logger.debug("reSendGroupMessageInList: readd member="+strMember);
                }
                else
                {
                    mMessagingProcesser.sendGroupTextMessage(
                            msgBody.getMsgId(), dwGroupId, msgBody.getText(),
                            msgBody.getGlobalMsgId());
                    logger.debug("reSendGroupMessageInList: resend msgId="+msgBody.getMsgId());
                }
            }
        }
        list.removeAllMessage();
        mGroupMessageList.remove(threadId);
        return true;

    }
    
    /**
     * Stores an incoming one-to-one location on the adapter's thread. A location containing
     * "&version=1.0" is kept as it is even in old-version mode. The row stores "[Location]" plus
     * the text with no space, while listeners get the text without the prefix. The message is then
     * broadcast as a one-to-one message (type 1).
     */
    @Override
    public void onReceiveLocationMessage(final String strGlobalMsgId, final String strInSenderName, final String strInSenderUri, final String pcLocation, final String strGlobalDateTime)
    {
        String senderUri = MessageUtil.getUriUserPart(strInSenderUri);
        String strLocation = pcLocation;
        
        if (logger.isActivated())
        {
            logger.debug("Receive Location MessageEntry: globalMsgId="+strGlobalMsgId+", InSenderUri="+strInSenderUri+", pcLocation ="+pcLocation+",senderUri ="+senderUri);
        }
        
        int end = pcLocation.indexOf("&version=1.0");
        if (bIsNewVersion || end >= 0) {
            strLocation = pcLocation;
        }else {
            String locationList[] = strLocation.split("&subTitle=");
            if (!TextUtils.isEmpty(locationList[0])) {
                strLocation = MessageUtil.reverseLocation(locationList[0]);
            }else {
                strLocation = MessageUtil.reverseLocation(pcLocation);
            }
        }
        
        if (logger.isActivated())
        {
            logger.debug("Receive Location: content="+strLocation+", end="+end+", bIsNewVersion ="+bIsNewVersion);
        }

        long threadId = MessageTable.getInstance().getOrCreateThreadId(senderUri);
        long msgId = MessageTable.getInstance().addIncomingLocationMessage(threadId, senderUri, SMS_TEXT_LOCATION + strLocation, strGlobalMsgId, strGlobalDateTime);

        for(ChatManagerEventListener listener : mChatManagerListeners)
        {
            listener.onReceiveLocationMessage(msgId, threadId, senderUri, strInSenderName, strLocation, strGlobalMsgId);    
        }

        broadcastIncomingMessage(null, msgId, 1);
    }
    
    /**
     * Forwards the missed call to listeners only; nothing is stored.
     */
    @Override
    public void onReceiveMissCall(int reason, String senderUri, String senderName, String senderNumber, String callTime, long callDuration)
    {
        for(ChatManagerEventListener listener : mChatManagerListeners)
        {
            listener.onReceiveMissCall(reason, senderUri, senderName, senderNumber, callTime, callDuration);
        }        
    }
    
    /**
     * Reloads the row by id and chat type (1 for one-to-one, 2 for group, as the callers here use)
     * and broadcasts it as a status change; the broadcast needs the context to be set.
     */
    final void broadCastMessageStatusChangeEvent(long messageId, int msgType) {
        LogApi.d(TAG, "broadCastMessageStatusChangeEvent() msg_id:"+messageId+", chatType:"+msgType);
        Message msg = MessageTable.getInstance()
                    .getMessageByMessageId(messageId, msgType);
        Intent i = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");
        i.putExtra("message", msg);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);

    }
    /**
     * Reloads the stored row and broadcasts it as incoming. A non-empty display name replaces the
     * peer name on the broadcast copy only.
     */
    final void broadcastIncomingMessage(String strDisplayName, long messageId, int msgType) {
        LogApi.d(TAG, "broadcastIncomingMessage() msgId:"+messageId+", chatType:"+msgType);
        Message message = MessageTable.getInstance()
                .getMessageByMessageId(messageId, msgType);
        if(!TextUtils.isEmpty(strDisplayName))
        {
            message.getPeer().setName(strDisplayName);
        }
        Intent i = new Intent("com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
        i.putExtra("message", message);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);

    }

    
    /**
     * Pending invitations. Single-chat entries are keyed by the normalized sender URI and group
     * entries by global group id, in the same maps. Accept, decline and reject remove their
     * entries, so a second answer for the same key finds no session id and sends nothing.
     */
    private HashMap<String, Long> mChatSCSessId = new HashMap<String, Long>();
    private HashMap<String, String> mChatSCName = new HashMap<String, String>();
    private HashMap<String, String> mChatUri = new HashMap<String, String>();
    private HashMap<String, Long> mChatSCPartListId = new HashMap<String, Long>();
    /* user accepts a single chat invitation */
    public void singleInviteAccept(String pcUri)
    {
        String pcUserEntity = SysApi.PhoneUtils.getOnlyUri(pcUri);
        long dwSessId = 0;
        if ((null != mChatSCSessId)&&(mChatSCSessId.containsKey(pcUserEntity)))
        {
            dwSessId = mChatSCSessId.remove(pcUserEntity);
        }
        String pcDisplayName = null;
        if ((null != mChatSCName)&&(mChatSCName.containsKey(pcUserEntity)))
        {
            pcDisplayName = mChatSCName.remove(pcUserEntity);
        }
        String pcChatUri = null;
        if ((null != mChatUri)&&(mChatUri.containsKey(pcUserEntity)))
        {
            pcChatUri = mChatUri.remove(pcUserEntity);
        }
        logger.debug("singleInviteAccept pcUri:"+pcChatUri+" dwSessId = "+dwSessId);
       
        if ((dwSessId>0)&&(!TextUtils.isEmpty(pcChatUri)))
        {
            mMessagingProcesser.singleInviteAccept(dwSessId,pcChatUri,pcDisplayName);
        }
    }
    
    /* user declines a single chat invitation */
    public void singleInviteDecline(String pcUri)
    {
        String pcUserEntity = SysApi.PhoneUtils.getOnlyUri(pcUri);
        long dwSessId = 0;
        if ((null != mChatSCSessId)&&(mChatSCSessId.containsKey(pcUserEntity)))
        {
            dwSessId = mChatSCSessId.remove(pcUserEntity);
        }
        String pcDisplayName = null;
        if ((null != mChatSCName)&&(mChatSCName.containsKey(pcUserEntity)))
        {
            pcDisplayName = mChatSCName.remove(pcUserEntity);
        }
        String pcChatUri = null;
        if ((null != mChatUri)&&(mChatUri.containsKey(pcUserEntity)))
        {
            pcChatUri = mChatUri.remove(pcUserEntity);
        }
        logger.debug("singleInviteDecline pcUri:"+pcChatUri+" dwSessId = "+dwSessId);
        
        if ((dwSessId>0)&&(!TextUtils.isEmpty(pcChatUri)))
        {
            logger.debug("singleInviteDecline 00 mChatUri:"+mChatUri+" dwSessId = "+dwSessId);
            mMessagingProcesser.singleInviteDecline(dwSessId,pcChatUri,pcDisplayName);
        }
    }

    /**
     * Accepts a stored group invitation when both the session id and the participant-list id are
     * positive. A group not stored yet is created locally with a clear-mark notice. With a nonzero
     * SDK version, the chairman, taken from the chat URI's user part, is stored as a member if
     * missing, and the participant list is compared with the stored members to find members to add
     * again once the session is up. The accept is sent last.
     */
    public void groupInviteAccept(String pcGroupId)
    {
        long dwSessId = 0;
        long nPartpLstId = 0;
        if ((null != mChatSCSessId)&&(mChatSCSessId.containsKey(pcGroupId)))
        {
            dwSessId = mChatSCSessId.remove(pcGroupId);
        }
        
        if ((null != mChatSCPartListId)&&(mChatSCPartListId.containsKey(pcGroupId)))
        {
            nPartpLstId = mChatSCPartListId.remove(pcGroupId);
        }
        String pcChatUri = null;
        if ((null != mChatUri)&&(mChatUri.containsKey(pcGroupId)))
        {
            pcChatUri = mChatUri.remove(pcGroupId);
        }
        logger.debug("groupInviteAccept groupId:"+pcGroupId+" dwSessId = "+dwSessId);
       
        if ((dwSessId>0)&&(nPartpLstId>0)&&(!TextUtils.isEmpty(pcGroupId)))
        {
            ChatGroupEntry groupEntry = MessageTable.getInstance().getChatGroupEntryGlobalGroupId(pcGroupId);
            logger.debug("groupInviteAccept pcGlobalGrpId:"+pcGroupId);
            if (null == groupEntry)
            {
                 long threadId = createGroup(dwSessId, nPartpLstId, pcGroupId);
                 long lastTime = System.currentTimeMillis();
                 MessageTable.getInstance().addClearMarkTextGroupMessage(threadId,
                 lastTime);
            }
            if (SciCfg.getSdkVersion()!=0) {
                groupEntry = MessageTable.getInstance().getChatGroupEntryGlobalGroupId(pcGroupId);
                
                // An empty chat URI gives an empty chairman key.
                String pcUri = SysApi.PhoneUtils.getOnlyUri(
                        TextUtils.isEmpty(pcChatUri) ? "" : SciCfg.getUriUserPart(pcChatUri));
                if(null != groupEntry) {    
                    HashMap<String, ChatMemberEntry> map = MessageTable.getInstance()
                            .getGroupMemberHashByThreadId(groupEntry.getThreadId());
                    if (!map.containsKey(pcUri)) {
                        logger.debug("groupInviteAccept chairMan = "+pcChatUri+",after adjust number = "+ pcUri);
                        MessageTable.getInstance().addGroupChatMember(groupEntry.getThreadId(), pcUri, pcUri, 0);
                    }
                }
        
                compareGroupPartpLstMember(groupEntry, nPartpLstId, pcUri);
            }
            mMessagingProcesser.groupInviteAccept(dwSessId,nPartpLstId,pcGroupId);
        }
        
    }
    
    /**
     * Removes the session and list ids and sends the reject only when both are positive.
     */
    public void groupInviteReject(String pcGroupId,long reasonCode)
    {
        long dwSessId = 0;
        long nPartpLstId = 0;
        if ((null != mChatSCSessId)&&(mChatSCSessId.containsKey(pcGroupId)))
        {
            dwSessId = mChatSCSessId.remove(pcGroupId);
        }
        
        if ((null != mChatSCPartListId)&&(mChatSCPartListId.containsKey(pcGroupId)))
        {
            nPartpLstId = mChatSCPartListId.remove(pcGroupId);
        }
        logger.debug("groupInviteReject groupId:"+pcGroupId+" dwSessId = "+dwSessId +"reason ="+reasonCode);
        
        if ((dwSessId>0)&&(nPartpLstId>0)&&(!TextUtils.isEmpty(pcGroupId)))
        {
            mMessagingProcesser.groupInviteReject(dwSessId,nPartpLstId,pcGroupId,reasonCode);
        }
        
    }

    /* receive single chat invitation (identified by pcUri) */
    @Override
    public void onReceiveSingleInvite(long dwSessId, String pcUri, String pcDisplayName)
    {
        String pcUserEntity = SysApi.PhoneUtils.getOnlyUri(pcUri);
        mChatSCSessId.put(pcUserEntity, dwSessId);
        mChatSCName.put(pcUserEntity, pcDisplayName);
        mChatUri.put(pcUserEntity, pcUri);
    }

    /* receive group chat invitation (identified by pcGlobalGrpId) */
    @Override
    public void onReceiveGroupInvite(long dwSessId, long nPartpLstId,String pcGlobalGrpId,String pcSubject, String pcUri)
    {
        logger.debug("onReceiveGroupInvite  sendBroadcast pcGlobalGrpId:"+pcGlobalGrpId+", pcUri"+pcUri);
        mChatSCSessId.put(pcGlobalGrpId, dwSessId);
        mChatSCPartListId.put(pcGlobalGrpId, nPartpLstId);

        if(SciCfg.getSdkVersion()!=0){
            // state 3: group already ended
            if(3 == getGroupChatStateByGroupId(pcGlobalGrpId)){
               groupInviteReject(pcGlobalGrpId, 1);
                return;
            }
        }
        mChatUri.put(pcGlobalGrpId, pcUri);
        
        String pcChairMan = MessageUtil.getUriUserPart(pcUri);
        GroupConversation groupConv = new GroupConversation();
        groupConv.setGlobalGroupId(pcGlobalGrpId);
        groupConv.setSubject(pcSubject);
        groupConv.setChairMan(pcChairMan);
        groupConv.setTime(System.currentTimeMillis());

        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_INVITE");
        intent.putExtra("conversion", groupConv);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    
    /**
     * Device-management path read through SciCfg.getDmParam; onGroupReCreate uses its value as the
     * chat URI when the group was not found.
     */
    private String DM_IM_CONFFACTORYURI = "./IM/RCS/CONF-FCTY-URI";
    /**
     * Only a group with a live session is recreated, through onGroupReCreate in not-found mode.
     */
    @Override
    public void onGroupChatNotFound(long groupId, long statusCode)
    {
        LogApi.d(TAG, "onGroupChatNotFound: dwGroupId = " + groupId);
        ChatGroupEntry groupEntry = mGroupSessionMap.get(groupId);
        if (null == groupEntry)
        {
            LogApi.d(TAG, "onGroupChatNotFound: dwGroupId="+groupId+" Entry is null");
            return;
        }
        long threadId = groupEntry.getThreadId();
        LogApi.d(TAG, "onGroupChatNotFound threadId = "+threadId);
        onGroupReCreate(threadId, true);
    }

    /**
     * Creates a stored incoming group with an empty subject and chat URI. A failed thread id reset
     * is only logged, and the thread id is returned either way.
     */
    private long createGroup(long scId, long nPartpLstId, String globalId)
    {
        String groupName = MessageTable.getInstance().generateGroupName();
        long threadId = MessageTable.getInstance().addIncomingChatGroupEntry(
                0, scId, groupName, globalId, "", "", 
                System.currentTimeMillis());
        if (!MessageTable.getInstance().resetGroupThreadId(threadId, threadId))
        {
            LogApi.d(TAG, " createGroupInvite fail hreadid:"
                    + threadId);
        } else {
        LogApi.d(TAG, "createGroup thread_id:"
                     + threadId);
        }
        return threadId;
    }
    
    /**
     * Only the owner recreates a group. The session is unmapped. In not-found mode, the cached
     * entry's chat URI is replaced, in memory only, by the conference factory URI so retrieval
     * goes there; otherwise the thread is removed from the auto-recreate map. Retrieval then
     * follows the usual path.
     */
    final void onGroupReCreate(long threadId, boolean bIsNotFound){
        ChatGroupEntry groupEntry = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId);
        if(groupEntry != null)
        {
            String curUser = MessageTable.getInstance().getMyAddress();
            LogApi.d(TAG, "onGroupReCreate curUser = "+curUser+" OwnerAddr = "+ groupEntry.getOwnerAddr()+" bIsNotFound = "+bIsNotFound);
            // only the group owner recreates the group
            if(SciCfg.compareUri(curUser, groupEntry.getOwnerAddr()))
            {
                long scGroupId = groupEntry.getScGroupId();
                mGroupSessionMap.remove(scGroupId);
                
                if (bIsNotFound) 
                {
                    groupEntry.setChatUri(SciCfg.getDmParam(DM_IM_CONFFACTORYURI));
                    
                } else {
                    ResendManager.mGroupAutoReCreate.remove(threadId);
                }
                
                retrieveGroupChatByEntry(groupEntry, null);
                LogApi.d(TAG, "onGroupReCreate scGroupId = " + scGroupId);
            }
            
        }
    }
    
    /**
     * Owner-only rejoin: unmaps the session, removes the thread from the auto-recreate map and
     * asks the adapter directly to recreate the group with the stored chat URI and no members. It
     * skips the network check and the recreation registration that retrieveGroupChatByEntry
     * performs.
     */
    final void onGroupReJoin(long threadId){

        ChatGroupEntry groupEntry = MessageTable.getInstance().getChatGroupEntryByThreadId(threadId);

        if(groupEntry != null)
        {
            String curUser = MessageTable.getInstance().getMyAddress();
            logger.debug("onGroupReJoin curUser = "+curUser+" OwnerAddr = "+groupEntry.getOwnerAddr());
            
            if(SciCfg.compareUri(curUser, groupEntry.getOwnerAddr()))
            {
                long scGroupId = groupEntry.getScGroupId();
                mGroupSessionMap.remove(scGroupId);
                ResendManager.mGroupAutoReCreate.remove(threadId);

                    long tId = groupEntry.getThreadId();
                    String strSubject = groupEntry.getSubject();
                    String ownerUri = groupEntry.getChatUri();
                    String strGlobalGrpId = groupEntry.getGlobalGroupId();
                    mMessagingProcesser.reCreateGroup(tId, strSubject, strGlobalGrpId,
                            ownerUri, null);
                    logger.debug("onGroupReJoin scGroupId = " + scGroupId);
                }
        }
    }

    /*
     * Compares the participant list with the stored members; stored members
     * missing from the list are kept in groupMembersArray to be added again.
     */
    private void compareGroupPartpLstMember(ChatGroupEntry groupEntry, long partp, String chairman) {
        if (null == groupEntry) {
            LogApi.d(TAG, "compareGroupPartpLstMember: null == entry");
            return;
        }
        
        LogApi.d(TAG, "compareGroupPartpLstMember: globalGroupId = "+groupEntry.getGlobalGroupId()+"chatUri = "+
                groupEntry.getChatUri()+"membetcount = "+groupEntry.getMemberCount()+"topic = "+groupEntry.getSubject());
        
        
        int nPartpLstSize = SciPartp.lstGetSize(partp);
        if (0 >= nPartpLstSize) {
            return;
            
        }
        
        long threadId = groupEntry.getThreadId();
        String strMember = "";
        String strOwnerUri = groupEntry.getOwnerAddr();
        if(null == strOwnerUri)
        {
            strOwnerUri = "";
        }
        
        int nPartpSize = 3;
        String strPartp[] = new String[nPartpSize];
        
        HashMap<String, ChatMemberEntry> map = MessageTable.getInstance()
                .getGroupMemberHashByThreadId(threadId);
        for (int i = 0; i < nPartpLstSize; i++)
        {
            SciPartp.lstGetPartp(partp, i, strPartp);
            String strNumber = strPartp[1];
            strMember = SciCfg.getUriUserPart(strNumber);
            String onlyUri = SysApi.PhoneUtils.getOnlyUri(strMember);
            LogApi.d(TAG, "compareGroupPartpLstMember number = "+strMember+", SDK status:"+strPartp[2]);
            if (SciCfg.compareUri(strOwnerUri, onlyUri))
            {
                continue;
            }
            
            // Listed members are set to status 0 and removed from the map; unlisted participants
            // are added with status 0.
            if(map.containsKey(onlyUri)){
                ChatMemberEntry chatMember = map.remove(onlyUri);
                MessageTable.getInstance().updateGroupChatMemberStatus(chatMember.getRecordId(), 0);
            } else {
                LogApi.d(TAG, "compareGroupPartpLstMember addGroupChatMember ursenum = "+strMember);
                MessageTable.getInstance().addGroupChatMember(threadId, strPartp[0], onlyUri, 0);
            }
        }

        // The chairman was stored during the accept, so it is removed from the leftovers. Example:
        // stored {a, b, c}, list {owner, a} and chairman c leave groupMembersArray as {b}.
        if(map.containsKey(chairman)) {
            map.remove(chairman);
            
            LogApi.d(TAG, "compareGroupPartpLstMember include chairMan = " + chairman);
        }
        
        ChatMemberEntry member = null;
        // The array is sized before null entries are skipped, so each null entry leaves an unused
        // null slot at the end.
        groupMembersArray = new String[map.size()];
        int index = 0;
        for(Map.Entry<String, ChatMemberEntry> entry : map.entrySet()){
            member = entry.getValue();
            if(member == null){
                LogApi.d(TAG, "compareGroupPartpLstMember member is null");
                continue;
            }
            groupMembersArray[index++] = member.getRcsUri();
            LogApi.d(TAG, "compareGroupPartpLstMember member number = " + member.getRcsUri() + " index = " + index);
        }
        LogApi.d(TAG, "compareGroupPartpLstMember groupMembersArray length = " + groupMembersArray.length);
        
        
    }
    
    /**
     * Sending requires both a usable network and an IMS connection.
     */
    private boolean getNetAndImsStatus(){
        return SysApi.NetUtils.isNetworkAvailable(mContext) && LoginApi.isImsConnected();
    }

    /**
     * Static map shared by every instance; null keys are ignored on set and return null on get.
     */
    protected static final HashMap<String, String> contactUriMap = new HashMap<String, String>();
    protected static void setContactUri(String key, String uri)
    {
        if(key != null)
        {
             contactUriMap.put(key, uri);
        }
    }

    protected static String getContactUri(String key)
    {
        if(key == null)
        {
            return null;
        }
        
        return contactUriMap.get(key);
    }
    
    /**
     * Static, set by attachResendManager and shared by all instances. Some paths check it for
     * null, while initiateGroupChat, retrieveGroupChatByEntry, onGroupChatCreated and
     * onGroupChatDeleted use it directly.
     */
    private static ResendManager mResendManager = null;
    
}
