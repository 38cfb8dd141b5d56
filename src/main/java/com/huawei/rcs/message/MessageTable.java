/*
 * Stores and reads one-to-one messages, group messages, chat groups, group members, file transfers
 * and drafts through the Android ContentResolver, handing most SQL to SmsTable, SmsExtTable,
 * FileTransferTable, GroupMessageTable, GroupChatTable and ChatMemberTable. createInstance must
 * run first: it fills the static context and resolver that static and instance methods alike read,
 * then calls markFileReadyStatusAsFailed. addNewMessage writes a one-to-one message as a message
 * row plus an extension row keyed by the new id, and the mark* methods then move that row's type
 * and status codes. Readers turn cursor rows into Message, FileTransferEntry, ChatGroupEntry and
 * MessageEntry objects, translating stored codes through the map* helpers.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLoginUserInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import com.huawei.rcs.common.PeerInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Most members are static and use the shared resolver; the single instance only serves the
 * instance methods, and getInstance returns null until createInstance has run, so instance calls
 * depend on that order.
 */
public class MessageTable
{
    /**
     * Not read inside this class: generateGroupName writes the same "Group_" text as a literal, so
     * changing this constant does not change generated names.
     */
    public static final String GROUP_NAME_PREFIX = "Group_";

    /**
     * Content-type values that getFileType hands to addMessageEntryToUri and updateSmsBody. Each
     * starts as null and nothing in this class assigns them, so while they stay null a tagged body
     * is stored as plain text rather than moved into the subject. This one answers bodies
     * containing "[File]".
     */
    protected static String MESSAGE_CONTENT_TYPE_FILE = null;

    /**
     * Returned for bodies containing "[Image]", unless "[File]" also appears, because getFileType
     * tests "[File]" first.
     */
    protected static String MESSAGE_CONTENT_TYPE_IMAGE = null;

    /**
     * Returned for bodies containing "[Voice message]" when neither "[File]" nor "[Image]" matched
     * before it.
     */
    protected static String MESSAGE_CONTENT_TYPE_PTT = null;

    /**
     * Returned for "[vCard]" bodies; getFileType checks this tag fourth.
     */
    protected static String MESSAGE_CONTENT_TYPE_VCARD = null;

    /**
     * Returned for "[Video]" bodies, the last tag getFileType tries; a body with none of the five
     * tags gets null.
     */
    protected static String MESSAGE_CONTENT_TYPE_VIDEO = null;

    /**
     * Log tag "IM_" plus the simple class name; the LogApi calls use it directly while logger
     * carries the rest of the output.
     */
    private static final String TAG = "IM_" + MessageTable.class.getSimpleName();

    private static Logger logger = Logger.getLogger(TAG);

    /**
     * Set once by createInstance and not cleared afterwards. Static helpers such as copySmsItems,
     * fillMessageListByCursor and fillFileMessageList call getInstance without checking, so they
     * need createInstance to have run.
     */
    private static MessageTable instance = null;

    /**
     * True while copySmsToRcs is copying; a call that finds it set returns -2 at once instead of
     * starting a second copy. copySmsToRcs clears it in its finally block.
     */
    static boolean isCopingSms = false;


    /**
     * Builds the instance only on the first call; later calls, even with another Context, keep the
     * first instance and its resolver. The lock makes two racing first calls create a single
     * object.
     */
    public static synchronized void createInstance(Context context)
    {
        if (instance == null)
        {
            instance = new MessageTable(context);
        }
    }
    //CHECKSTYLE:ON

    static Context mContext;

    /**
     * Taken from the context in the constructor and shared by every query and update here, static
     * ones included. It is null until createInstance runs; only
     * markAllSendingGroupMessageStatusAsFailed() checks for that case.
     */
    static ContentResolver mContentResolver;

    /**
     * A plain read of the field, not synchronized; it returns null before createInstance.
     */
    public static MessageTable getInstance()
    {
        return instance;
    }

    /**
     * Private so that createInstance is the only way to build the object.
     */
    private MessageTable(Context context)
    {
        mContext = context;
        // Must be set before the next step, because markFileReadyStatusAsFailed is static and
        // reads this field rather than taking a resolver.
        mContentResolver = mContext.getContentResolver();

        // Runs each time the instance is built; which transfer rows change is decided inside
        // FileTransferTable.updateFileReadyStatusAsFailed.
        markFileReadyStatusAsFailed();
    }

    protected String getMyAddress()
    {
        // Returns null when SciCfg has no current user info; callers such as
        // addOutgoingChatGroupEntry and getChatGroupEntryGlobalGroupId then pass that null on.
        SciLoginUserInfo scUserInfo = SciCfg.getCurUserInfo();
        if (scUserInfo == null)
        {
            return null;
        }
        
        // When SysApi.isAutoCreateAccount() is true the name is taken from the DM parameter
        // instead: its URI user part is written into scUserInfo.userName and that value is
        // returned.
        if (SysApi.isAutoCreateAccount())
        {
            String number = SciCfg.getDmParam("./3GPP_IMS/RCS/Public_user_identity_List/1/Public_user_identity");
            logger.debug("getMyAddress SciCfg.getDmParam() number = " + number);
            
            scUserInfo.userName = SciCfg.getUriUserPart(number);
            logger.debug("getMyAddress scUserInfo.UserName = " + scUserInfo.userName);
        }
        
        return scUserInfo.userName;
    }


    /**
     * Oper Message *
     */
    /**
     * Get or create thread-id.
     * 
     * @param recipient the recipient
     * @return the threadid
     */
    public long getOrCreateThreadId(String recipient)
    {
        // getConversationIdByAddress gives -1 when no stored message has this address and 0 for a
        // null or empty address, so only a positive id is reused. Example: the first message to a
        // new number yields -1, and SmsTable.Threads.getOrCreateThreadId is then asked for an id.
        long threadid = getConversationIdByAddress(recipient);

        if (threadid > 0)
        {
            logger.debug("getOrCreateThreadId recipient = " + recipient + " threadid = " + threadid);
        }
        else
        {
            threadid = SmsTable.Threads.getOrCreateThreadId(mContext, recipient);
        }

        return threadid;
    }

    //CHECKSTYLE:OFF
    /**
     * Add local addOutgoingTextMessage.
     * 
     * @param threadid the threadid
     * @param number the number
     * @param content the content
     * @param globalMsgId the global msg id
     * @param serviceCenter the service center
     * @return msgId
     */
    protected long addOutgoingTextMessage(long threadid, String number, String content, String globalMsgId,
            String serviceCenter)
    {
        // The argument order differs from this method's parameters: serviceCenter goes into
        // addNewMessage's service_center slot ahead of globalMsgId. There is no instance id, isOut
        // is true, isSys false, and fileType null, so content is stored in body.
        return addNewMessage(threadid, number, content, serviceCenter, globalMsgId, null, true, false, null);
        
    }
    //CHECKSTYLE:ON

    /**
     * Add local addOutgoingLocationMessage.
     * 
     * @param threadid the thread id
     * @param address the address
     * @param content the content
     * @param globalMsgId the global msg id
     */
    public long addOutgoingLocationMessage(long threadid, String address, String content, String globalMsgId)
    {
        // Fixed service centre "rcs.location"; mapServiceToMessageType turns it into type 3 and
        // getLocationMessage selects rows by it. Outgoing, no instance id, body stored as given.
        return addNewMessage(threadid, address, content, "rcs.location",
                globalMsgId, null, true, false, null);
    }

    /**
     * Incoming counterpart of addOutgoingLocationMessage: the same "rcs.location" service centre,
     * written to the inbox together with the peer's global id and instance id.
     */
    public long addIncomingLocationMessage(long threadid, String address, String content, String globalMsgId,
            String instanceId)
    {
        return addNewMessage(threadid, address, content, "rcs.location",
                globalMsgId, instanceId, false, false, null);
    }

    /**
     * Add Incoming Text Message.
     * 
     * @param number the number
     * @param content the content
     * @return msgId
     */
    protected long addIncomingTextMessage(long threadid, String number, String content, String globalMsgId,
            String instanceId, String smsType)
    {
        // smsType becomes the service_center column, for example "rcs.im"; a value not starting
        // with "rcs." is later read back as a plain SMS by fillMessageListByCursor.
        return addNewMessage(threadid, number, content, smsType, globalMsgId, instanceId, false, false, null);
    }

    /**
     * Add sysMsg message.
     * 
     * @param threadid the threadid
     * @param number the number
     * @param content the content
     * @param globalMsgId the global msg id
     * @param instanceId the instance id
     * @return msgId
     */
    public long addIncomingSYSMessage(long threadid, String number, String content, String globalMsgId,
            String instanceId)
    {
        // Stored in the inbox as "rcs.sysim", but isSys true makes addNewMessage write its
        // extension row as sent with result 0, the same values an outgoing message gets.
        return addNewMessage(threadid, number, content, "rcs.sysim",
                globalMsgId, instanceId, false, true, null);
    }

    //CHECKSTYLE:OFF
    /**
     * Add local addOutgoingFileTransferAttachedTextMessage.
     * 
     * @param threadid the threadid
     * @param number the number
     * @param content the content
     * @param smsType the sms type
     * @return msgId
     */
    protected long addOutgoingFileTransferAttachedTextMessage(long threadid, String number, String content,
            String smsType)
    {
        // fileType from getFileType decides whether content lands in body or in subject. No global
        // id or instance id is recorded here; saveGlobalMsgId and saveInstanceIdByMsgId can add
        // them later.
        return addNewMessage(threadid, number, content, smsType, null, null, true, false,
                getFileType(content));
    }
    //CHECKSTYLE:ON

    /**
     * Add Incoming File Transfer message
     * 
     * @param threadid the threadid
     * @param number the number
     * @param content the content
     * @param smsType the sms type
     * @param globalMsgId the global msg id
     * @param instanceId the instance id
     * @return msgId
     */
    protected long addIncomingFileTransferAttachedTextMessage(long threadid, String number, String content,
            String smsType, String globalMsgId, String instanceId)
    {
        // Like the outgoing variant but into the inbox, with the peer's global id and instance id
        // stored in the extension row.
        return addNewMessage(threadid, number, content, smsType, globalMsgId, instanceId, false, false,
                getFileType(content));
    }

    //CHECKSTYLE:OFF
    private String getFileType(String body)
    {
        // Returns the content type of the first tag found, testing in a fixed order: "[File]",
        // "[Image]", "[Voice message]", "[vCard]", "[Video]". Example: "[Image] and [File]"
        // returns MESSAGE_CONTENT_TYPE_FILE. A null body or one with no tag returns null.
        String fileType = null;

        if (body != null)
        {
            if (body.contains("[File]"))
            {
                fileType = MESSAGE_CONTENT_TYPE_FILE;
            }
            else if (body.contains("[Image]"))
            {
                fileType = MESSAGE_CONTENT_TYPE_IMAGE;
            }
            else if (body.contains("[Voice message]"))
            {
                fileType = MESSAGE_CONTENT_TYPE_PTT;
            }
            else if (body.contains("[vCard]"))
            {
                fileType = MESSAGE_CONTENT_TYPE_VCARD;
            }
            else if (body.contains("[Video]"))
            {
                fileType = MESSAGE_CONTENT_TYPE_VIDEO;
            }
        }
        return fileType;
    }

    //CHECKSTYLE:ON
    // CHECKSTYLE:OFF
    /**
     * addNewMessage
     * 
     * @param threadid threadid
     * @param number number
     * @param content content
     * @param service_center service center
     * @param globalMsgId globalMsgId
     * @param instanceId instanceId
     * @param isOut isOut
     * @param isSys isSys
     * @param fileType fileType
     * @return long 
     */
    protected long addNewMessage(long threadid, String number, String content, String service_center,
            String globalMsgId, String instanceId, boolean isOut, boolean isSys, String fileType)
    {
        // Stays -1 when the insert yields no Uri; no extension row is written in that case.
        long msgId = -1;
        Uri msg_uri = null;
        // Outgoing messages go to the outbox URI, incoming and system messages to the inbox URI.
        Uri uri = isOut ? SmsTable.Sms.Outbox.CONTENT_URI : SmsTable.Sms.Inbox.CONTENT_URI;

        // Subject is passed as empty text and the date as the current time in milliseconds.
        msg_uri = addMessageEntryToUri(mContentResolver, uri, number, content, "",
                service_center, System.currentTimeMillis(), isOut, threadid, fileType);

        if (msg_uri != null)
        {
            // The new row id is the last path segment of the returned Uri; a Uri ending in /57
            // gives 57.
            msgId = Long.parseLong(msg_uri.getLastPathSegment());
            logger.debug("addNewMessage address:" + number + ", threadId:"
                    + threadid + ",smsType:" + service_center + ",isSend:" + isOut + ", msgId:" + msgId);

            // System messages count as sent for the extension row even though the message row sits
            // in the inbox. Example: an incoming text gives isSend false and result 1; a system
            // message gives isSend true and result 0.
            boolean isSend = isOut || isSys;
            int result = isSend ? 0 : 1;

            // Written after the message row because the extension row is keyed by that row's id;
            // queryGlobalMsgId, queryAddress and the markSmsExt* methods later find it through
            // msg_id.
            SmsExtTable.addExtMessage(mContentResolver, msgId, threadid, isSend, result, globalMsgId,
                    instanceId, service_center, number);
        }

        return msgId;
    }
    //CHECKSTYLE:ON
    /**
     * Media Message Oper
     */

    /**
     * Add file transfer entry for no thumbnail.
     * 
     * @param threadid the threadid
     * @param msgId the msgId
     * @param address the address
     * @param transferType 0:send,1:receive
     * @param fileName the file name
     * @param filePath the file path
     * @param contentType the contentType
     * @param fileSize the file size
     * @param transferStatus 0:sending,1:receiving
     * @param durationSeconds the duration seconds
     * @return record id
     */
    //CHECKSTYLE:OFF
    public long addFileTransferEntry(long threadid, long msgId, String address, int transferType, String fileName,
            String filePath, String contentType, long fileSize, int transferStatus, long durationSeconds,
            String compressedFileName, String deliveryReportTo, String callId, int cseq_id, String globalMsgId,
            long expire, int userAccepted)
    {
        // Forwards to the full overload with a null thumbnail path; every other value passes
        // through unchanged.
        return addFileTransferEntry(threadid, msgId, address, transferType, fileName, filePath, contentType,
                fileSize, null, transferStatus, durationSeconds, compressedFileName, deliveryReportTo,
                callId, cseq_id, globalMsgId, expire, userAccepted);
    }
    //CHECKSTYLE:ON

    /**
     * Add file transfer entry.
     * 
     * @param threadid the threadid
     * @param msgId the msgId
     * @param address the address
     * @param transferType 0:send,1:receive
     * @param fileName the file name
     * @param filePath the file path
     * @param contentType the contentType
     * @param fileSize the file size
     * @param thumbnailPath the thumbnail path
     * @param transferStatus 0:sending,1:receiving
     * @param durationSeconds the duration seconds
     * @return record id
     */
    //CHECKSTYLE:OFF
    public long addFileTransferEntry(long threadid, long msgId, String address, int transferType, String fileName,
            String filePath, String contentType, long fileSize, String thumbnailPath, int transferStatus,
            long durationSeconds, String compressedFileName, String deliveryReportTo, String callId, int cseq_id,
            String globalMsgId, long expire, int userAccepted)
    {
        // Stays -1 when FileTransferTable returns no Uri.
        long recordId = -1;
        // The two literal arguments after durationSeconds, 0 and null, are the same for every
        // entry this class adds.
        Uri uri = FileTransferTable.addFileTransferEntry(mContentResolver, msgId, threadid, transferType, fileName,
                filePath, contentType, fileSize, thumbnailPath, transferStatus, durationSeconds, 0, null, address,
                compressedFileName, deliveryReportTo, callId, cseq_id, globalMsgId, expire, userAccepted);
        if (uri != null)
        {
            // The record id is the last path segment of the returned Uri.
            recordId = Long.parseLong(uri.getLastPathSegment());
        }
        return recordId;
    }
    //CHECKSTYLE:ON

    /**
     * markOutgoingTextMessageStatusAsSent.
     * 
     * @param msgId the msgId
     * @return true, if successful
     */
    public static boolean markOutgoingTextMessageStatusAsSent(long msgId)
    {
        // Addresses one row by appending the id to the message URI, so the selection below only
        // narrows that single row.
        Uri newUri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues contentValues = new ContentValues(2);
        // Writes type 2 and status 16; fillSingleMessageByCursor reads type 2 with status 16 back
        // as status 1.
        contentValues.put("type", Integer.valueOf(2));
        contentValues.put("status", Integer.valueOf(16));
        // A row whose status is already 0 is left untouched: if
        // markOutgoingTextMessageStatusAsDisplayed ran first, this update counts 0 and the method
        // returns false.
        int count = mContentResolver.update(newUri, contentValues, "status not in (0)",
                null);

        logger.debug("markOutgoingTextMessageStatusAsSent() msgId:" + msgId + ",count:" + count);

        return count > 0;
    }

    /**
     * markOutgoingTextMessageStatusAsDelivered.
     * 
     * @param msgId the msgId
     * @return true, if successful
     */
    public static boolean markOutgoingTextMessageStatusAsDelivered(long msgId)
    {
        Uri newUri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues contentValues = new ContentValues(1);
        // Status 8, which fillSingleMessageByCursor reads back as status 2 for type 2 rows. The
        // type column is not changed here.
        contentValues.put("status", Integer.valueOf(8));

        // Rows at status 64 or 0 keep their value, so a message already marked failed or displayed
        // is not moved back; the method then returns false.
        int count = mContentResolver.update(newUri, contentValues, "status not in (64,0)",
                null);
        logger.debug("markOutgoingTextMessageStatusAsDelivered() msgId:" + msgId + ",count:" + count);
        return count > 0;
    }

    public static boolean markOutgoingTextMessageStatusAsSending(long msgId)
    {
        Uri newUri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues contentValues = new ContentValues(1);
        // Type 4 and status 32, written with no selection so any earlier value is replaced.
        // markAllSendingMessageStatusAsFailed later finds rows by this type 4.
        contentValues.put("type", Integer.valueOf(4));
        contentValues.put("status", Integer.valueOf(32));

        int count = mContentResolver.update(newUri, contentValues, null, null);
        logger.debug("markOutgoingTextMessageStatusAsSending count = " + count);

        return (count > 0);
    }

    public static boolean markAllSendingMessageStatusAsFailed()
    {
        // The same type 5 and status 64 pair that markOutgoingTextMessageStatusAsFailure writes;
        // fillSingleMessageByCursor reads type 5 as status 4.
        ContentValues contentValues = new ContentValues(2);
        contentValues.put("type", Integer.valueOf(5));
        contentValues.put("status", Integer.valueOf(64));

        // Selects every row still at type 4, the type markOutgoingTextMessageStatusAsSending sets,
        // across all threads.
        int count = mContentResolver.update(SmsTable.Sms.CONTENT_URI, contentValues,
                "type=4", null);
        logger.debug("markAllSendingMessageStatusAsFailed count = " + count);

        return (count > 0);
    }

    // migrate all rcs media message type as im
    public static boolean markAllMediaMessageTypeAsIm()
    {
        boolean value = false;
        ContentValues contentValues = new ContentValues(1);
        // Rewrites service_center to "rcs.im" for every row whose value starts with "rcs." except
        // "rcs.location". Example: "rcs.image" and "rcs.ptt" become "rcs.im"; "rcs.location" and
        // null stay as they are.
        contentValues.put("service_center", "rcs.im");

        int count = 0;
        try
        {
            count = mContentResolver.update(SmsTable.Sms.CONTENT_URI, contentValues,
                    "service_center LIKE 'rcs.%' AND service_center!='rcs.location'", null);
        }
        catch (Exception ex)
        {
            // A failing update returns false, and a zero count below also returns false, so the
            // caller cannot tell the two apart.
            LogApi.e(TAG, "markAllMediaMessageTypeAsIm has exception" + ex.getMessage());
            return false;
        }

        logger.debug("markAllMediaMessageTypeAsIm count = " + count);

        if (count > 0)
        {
            value = true;
        }

        return value;
    }

    /**
     * markOutgoingTextMessageStatusAsDisplayed.
     * 
     * @param msgId the msgId
     * @return true, if successful
     */
    public boolean markOutgoingTextMessageStatusAsDisplayed(long msgId)
    {
        Uri newUri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues contentValues = new ContentValues(2);
        // Status 0, read 1 and type 2 together; fillSingleMessageByCursor reads type 2 with status
        // 0 as status 3. The capacity of 2 is only an initial size and ContentValues grows for the
        // third value.
        contentValues.put("status", Integer.valueOf(0));
        contentValues.put("read", Integer.valueOf(1));
        contentValues.put("type", Integer.valueOf(2));

        // Failed (64) and already displayed (0) rows are skipped, so a displayed report arriving
        // after a failure leaves the failure in place.
        int count = mContentResolver.update(newUri, contentValues, "status not in (64,0)",
                null);

        logger.debug("markOutgoingTextMessageStatusAsDisplayed() msgId:" + msgId + ",count = " + count);

        return count > 0;
    }

    /**
     * markIncomingTextMessageAsRead
     * 
     * @param msgId use SMS msgId
     * @return if operate database success ,return true, otherwise return false
     */
    public boolean markIncomingTextMessageAsRead(long msgId)
    {
        Uri newUri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));

        ContentValues contentValues = new ContentValues(1);
        // Sets read and resets status to 0 with no selection, whatever the row's current values
        // are.
        contentValues.put("read", Integer.valueOf(1));
        contentValues.put("status", Integer.valueOf(0));

        int count = mContentResolver.update(newUri, contentValues, null, null);
        logger.debug("markIncomingTextMessageAsRead count = " + count);

        return count > 0;
    }

    /**
     * markSmsExtMessageAsRead
     * 
     * @param msgId use SMS msgId
     * @return if operate database success ,return true, otherwise return false
     */
    public boolean markSmsExtMessageAsRead(long msgId)
    {
        // Matches extension rows by msg_id, the key addNewMessage wrote through
        // SmsExtTable.addExtMessage; the id is quoted as text.
        String where = "msg_id='" + msgId + "'";
        ContentValues contentValues = new ContentValues(1);
        // Written as the string "1"; getReadStatusByMsgId later reads this column with getInt.
        contentValues.put("read",
                String.valueOf(1));

        int count = mContentResolver.update(SmsExtTable.CONTENT_URI, contentValues, where, null);
        logger.debug("markSmsExtMessageAsRead count = " + count);

        return count > 0;
    }

    /**
     * markSmsExtStatusAsSuccess
     * 
     * @param msgId use current msgId
     * @return if operate database success ,return true, otherwise return false
     */
    public boolean markSmsExtStatusAsSuccess(long msgId)
    {
        String where = "msg_id='" + msgId + "'";
        ContentValues contentValues = new ContentValues(1);
        // Sets the extension row's status to "0" for every row with this msg_id.
        contentValues.put("status",
                String.valueOf(0));

        int count = mContentResolver.update(SmsExtTable.CONTENT_URI, contentValues, where,
                null);

        logger.debug("markSmsExtStatusAsSuccess count = " + count);

        return count > 0;
    }

    /**
     * markSmsExtImdnStatusAsRefused
     * 
     * @param msgId use current msgId
     * @return if operate database success ,return true, otherwise return false
     */
    public static boolean markSmsExtImdnStatusAsRefused(long msgId)
    {
        String where = "msg_id='" + msgId + "'";
        ContentValues contentValues = new ContentValues(1);
        // Status "2" on the extension row, the value this class writes for a refused notice.
        contentValues.put("status",
                String.valueOf(2));

        int count = mContentResolver.update(SmsExtTable.CONTENT_URI, contentValues, where,
                null);

        logger.debug("markSmsExtImdnStatusAsRefused count = " + count);

        return count > 0;
    }

    /**
     * markOutgoingTextMessageStatusAsFailure.
     * 
     * @param msgId the msgId
     * @return true, if successful
     */
    public boolean markOutgoingTextMessageStatusAsFailure(long msgId)
    {
        Uri newUri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues contentValues = new ContentValues(2);
        // Type 5 and status 64, the same pair markAllSendingMessageStatusAsFailed writes.
        contentValues.put("type", Integer.valueOf(5));
        contentValues.put("status", Integer.valueOf(64));

        int count = 0;
        // Guarded like the delivered and displayed updates: rows at status 64 or 0 are left, so a
        // message already displayed is not turned into a failure.
        count = mContentResolver.update(newUri, contentValues, "status not in (64,0)",
                null);

        logger.debug("markOutgoingTextMessageStatusAsFailure() msgId:" + msgId + ",count = " + count);

        return count > 0;
    }

    /**
     * Builds the content values for one message row and inserts them into uri, the inbox or outbox
     * URI chosen by addNewMessage; returns whatever insert returns, the new row's Uri on success.
     */
    private static Uri addMessageEntryToUri(ContentResolver resolver, Uri uri, String number, String body,
            String subject, String service_center, Long date, boolean isSend, long threadid, String fileType)
    {
        ContentValues values = new ContentValues(7);

        values.put("address", number);

        // date is a boxed Long; a null date leaves the column out of the insert.
        if (date != null)
        {
            values.put("date", date);
        }

        // Sent messages are stored as read and received ones as unread.
        if (isSend)
        {
            values.put("read", Integer.valueOf(1));
        }
        else
        {
            values.put("read", Integer.valueOf(0));
        }

        // file messages keep the text in the subject and the file type in the body
        if (fileType == null)
        {
            // Without a file type the given subject (empty from addNewMessage) and the text go to
            // their own columns.
            values.put("subject", subject);
            values.put("body", body);
        }
        else
        {
            values.put("subject", body);
            values.put("body", fileType);
        }

        // service_center carries the message kind, for example "rcs.im" or "rcs.location", which
        // later readers map through mapServiceToMessageType.
        values.put("service_center", service_center);

        // A thread id of 0 or below is left out of the values, so thread assignment is then up to
        // the provider.
        if (threadid > 0)
        {
            values.put("thread_id", Long.valueOf(threadid));
        }

        logger.debug("addMessageEntryToUri threadId = " + threadid + ", address = " + number + ", serviceType = "
                + service_center);

        return resolver.insert(uri, values);
    }

    /**
     * queryMsgId.
     * 
     * @param globalMsgId global msg id
     * @return long msgId
     */
    public static long queryMsgId(String globalMsgId)
    {
        // -1 when no extension row carries globalMsgId or the query fails; the first matching row
        // wins.
        long msgId = -1;
        Cursor cursor = null;

        try
        {
            cursor = SmsExtTable.queryByGlobalMsgId(mContentResolver, globalMsgId);
            if (cursor != null && cursor.moveToFirst())
            {
                msgId = cursor.getLong(cursor.getColumnIndex("msg_id"));
            }
        }
        catch (Exception e)
        {
            logger.error("queryMsgId", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        logger.debug("queryMsgId result = " + msgId);
        return msgId;
    }

    /*
     * queryGroupMsgId
     * @param globalMsgId globalMsgId
     * @return the _id of the group message
     */
    public static long queryGroupMsgId(String globalMsgId)
    {
        // Same lookup as queryMsgId but in the group message table, returning its _id; -1 when
        // absent or on error.
        long msgId = -1;
        Cursor cursor = null;

        try
        {
            cursor = GroupMessageTable.queryByGlobalMsgId(mContentResolver, globalMsgId);
            if (cursor != null && cursor.moveToFirst())
            {
                msgId = cursor.getLong(cursor.getColumnIndex("_id"));
            }
        }
        catch (Exception e)
        {
            logger.error("queryGroupMsgId", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        logger.debug("queryGroupMsgId result = " + msgId);
        return msgId;
    }

    /**
     * queryGlobalMsgId
     * 
     * @param msgId current msgId
     * @return global msgId
     */
    public String queryGlobalMsgId(long msgId)
    {
        // Starts as empty text; a row whose global_id is NULL yields null from getString instead.
        String globalMsgId = "";
        Cursor cursor = null;

        try
        {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, msgId);
            if (cursor != null && cursor.moveToFirst())
            {
                globalMsgId = cursor.getString(cursor.getColumnIndex("global_id"));
            }
        }
        catch (Exception e)
        {
            logger.error("queryGlobalMsgId", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return globalMsgId;
    }

    /**
     * queryAddress
     * 
     * @param msgId current msgId
     * @return msg address
     */
    public static String queryAddress(long msgId)
    {
        // Reads the address column of the extension row for msgId; fillMessageList uses it as the
        // peer URI of every row it builds.
        String address = "";
        Cursor cursor = null;

        try
        {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, msgId);
            if (cursor != null && cursor.moveToFirst())
            {
                address = cursor.getString(cursor.getColumnIndex("address"));
            }
        }
        catch (Exception e)
        {
            logger.error("queryAddress", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return address;
    }

    /**
     * queryGlobalDateTime
     * 
     * @param msgId use current msgId
     * @return query msg sendUtc global date time
     */
    public static String queryGlobalDateTime(long msgId)
    {
        // Returns the global_date text of the extension row, or empty text when there is none.
        Cursor cursor = null;
        String sendUtc = "";
        try
        {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, msgId);

            if (cursor != null && cursor.moveToFirst())
            {
                sendUtc = cursor.getString(cursor.getColumnIndex("global_date"));
            }
        }
        catch (Exception ex)
        {
            logger.error("queryGlobalDateTime", ex);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return sendUtc;
    }

    /**
     * queryInstaneId
     * 
     * @param msgId use current msgId
     * @return query msg instance id
     */
    public static String queryInstaneId(long msgId)
    {
        // The value is read from the extension row's body column, the same column
        // getSendNoticeFailedFromSmsExtByThreadId hands to setInstanceId.
        Cursor cursor = null;
        String instanceId = "";
        try
        {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, msgId);

            if (cursor != null && cursor.moveToFirst())
            {
                instanceId = cursor.getString(cursor.getColumnIndex("body"));
            }
        }
        catch (Exception ex)
        {
            logger.error("queryGlobalDateTime", ex);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return instanceId;
    }

    /**
     * getReadStatusByMsgId
     * 
     * @param msgId current msgId
     * @return current msgId read status
     */
    public static int getReadStatusByMsgId(long msgId)
    {
        Cursor cursor = null;
        // defaults to 1 when the status cannot be read
        int result = 1;
        try
        {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, msgId);

            if (cursor != null && cursor.moveToFirst())
            {
                // Reads the read flag that markSmsExtMessageAsRead writes as "1".
                result = cursor.getInt(cursor.getColumnIndex("read"));
            }
        }
        catch (Exception ex)
        {
            logger.error("getReadStatusByMsgId", ex);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * saveGlobalMsgId
     * 
     * @param newGlobalMsgId newGlobalMsgId
     * @param msgId current msgId
     * @return true, if successful
     */
    public boolean saveGlobalMsgId(long msgId, String newGlobalMsgId)
    {
        // True when SmsExtTable changed at least one extension row for msgId.
        return SmsExtTable.updateGlobalMsgId(mContentResolver, msgId, newGlobalMsgId) > 0;
    }

    /**
     * saveInstanceIdByMsgId
     * 
     * @param msgId Current msgId
     * @param imFeatureTag instanceId
     * @return true, if successful
     */
    public boolean saveInstanceIdByMsgId(long msgId, String imFeatureTag)
    {
        // Writes imFeatureTag as the instance id of the extension row keyed by msgId; the count is
        // logged before the boolean is formed.
        int count = SmsExtTable.updateInstanceIdByMsgId(mContentResolver, msgId, imFeatureTag);
        logger.debug("saveInstanceIdByMsgId count = " + count + " msgId = " + msgId + " instanceId = "
                + imFeatureTag);

        return count > 0;
    }

    /**
     * saveInstanceIdByGlobalMsgId
     * 
     * @param imFeatureTag instanceId
     * @param globalMsgId globalMsgId
     * @return true, if successful
     */
    public boolean saveInstanceIdByGlobalMsgId(String globalMsgId, String imFeatureTag)
    {
        // Same update keyed by the global message id instead of the local id.
        int count = SmsExtTable.updateInstanceIdByGlobalMsgId(mContentResolver, globalMsgId, imFeatureTag);
        logger.debug("saveInstanceIdByGlobalMsgId count = " + count + " msgId = " + globalMsgId + " instanceId"
                + " = " + imFeatureTag);

        return count > 0;
    }

    /**
     * updateTransferCompressedFilename
     * 
     * @param recordId (the record Id in the ft table)
     * @param newCompressedFilename (new CompressedFile Name)
     * @return update count
     */
    public int updateTransferCompressedFilename(long recordId, String newCompressedFilename)
    {
        // Returns the raw row count rather than a boolean, so 0 means no record with recordId.
        int count = FileTransferTable.updateTransferCompressedFilename(mContentResolver,
                recordId, newCompressedFilename);

        logger.debug("updateTransferCompressedFilename() recordId:" + recordId + ",fileName:"
                + newCompressedFilename + " count = " + count);
        return count;
    }

    // CHECKSTYLE:ON
    /**
     * Get file transfer entry by record id.
     * 
     * @param rcsFileTransferEntryRecordId the record id of current file transfer
     * @return local FileTransferEntry
     */
    public FileTransferEntry getFileTransferEntryByRecordId(long rcsFileTransferEntryRecordId)
    {
        // Returns null when no row has this record id or the query throws.
        Cursor cursor = null;
        FileTransferEntry ret = null;
        try
        {
            if ((cursor = FileTransferTable.queryByRecordId(mContentResolver, rcsFileTransferEntryRecordId)) != null)
            {
                if (cursor.moveToFirst())
                {
                    ret = new FileTransferEntry();
                    // fillSingleFileTransferEntry uses getColumnIndexOrThrow, so a query missing
                    // any of its columns throws and lands in the catch below.
                    fillSingleFileTransferEntry(cursor, ret);
                }
            }
        }
        catch (Exception ex)
        {
            logger.error("getFileTransferEntryByRecordId", ex);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return ret;
    }


    /**
     * Lists image transfers of one thread and chat type; the record id in the method name plays no
     * part. Rows come back in the provider's default order.
     */
    public List<ImageMessage> getImageMessageByRecordId(long threadId, int imMsgtype) {
        Cursor thisCursor = null;
        List<ImageMessage> msgList = new ArrayList<ImageMessage>();
        try {
            // Image files of the thread that are bound to a message and have a compressed copy
            String selection = "file_type = 'rcs.image' AND thread_id = " + threadId //$NON-NLS-1$
                    + " AND (msg_id IS NOT NULL AND msg_id > 0) AND chat_type = " + imMsgtype //$NON-NLS-1$
                    + " AND (compress_path IS NOT NULL AND compress_path <> '')"; //$NON-NLS-1$
            // A null projection returns all columns, which fillFileMessageListByCursor needs
            // because it reads each one by getColumnIndexOrThrow.
            thisCursor = mContentResolver.query(FileTransferTable.CONTENT_URI, null, selection, null, null);
            if (thisCursor != null) {
                if (thisCursor.moveToFirst()) {
                    do {
                        // The cast holds for these rows: file_type 'rcs.image' maps to type 5 in
                        // mapServiceToMessageType, and fillFileMessageListByCursor builds an
                        // ImageMessage for type 5.
                        msgList.add((ImageMessage) fillFileMessageListByCursor(thisCursor));
                    } while (thisCursor.moveToNext());
                }
            }
        } catch (Exception e) {
            logger.debug("Exception e" + e.toString()); //$NON-NLS-1$
        } finally {
            if (null != thisCursor) {
                thisCursor.close();
            }
        }
        // Returns null, not an empty list, when nothing matched or the query failed.
        return msgList.isEmpty() ? null : msgList;
    }

    protected FileMessage getFileMessageByRecordId(long recordId) {
        // Looks up one transfer row by record id, turns it into a typed file message and stamps it
        // with the date of the message row it is attached to.
        logger.debug("getFileMessageByRecordId() RecordId = " + recordId); //$NON-NLS-1$
        FileMessage fileMsg = null;
        Cursor thisCursor = null;
        // The list only holds the one message read below.
        List<Message> list = new ArrayList<Message>(2);
        try {
            thisCursor = FileTransferTable.queryByRecordId(mContentResolver, recordId);
            if (thisCursor != null) {
                if (thisCursor.moveToFirst()) {
                    list.add(fillFileMessageListByCursor(thisCursor));
                }
            }
        } catch (Exception e) {
            logger.error("getFileMessageByRecordId", e);//$NON-NLS-1$
        } finally {
            if (null != thisCursor) {
                thisCursor.close();
            }
        }
        if (list != null && !list.isEmpty()) {
            // The date comes from the message row, not the transfer row: getDateTimeByMessageId
            // reads the SMS provider for chat type 1, the group table for chat type 2, and returns
            // 0 otherwise.
            long date = getDateTimeByMessageId(mContext, list.get(0).getMsgId(), list.get(0).getChatType());
            list.get(0).setLocalDateTime(date);
            // The cast relies on fillFileMessageListByCursor, which returns a FileMessage or one
            // of its subclasses for every file_type.
            fileMsg = (FileMessage) list.get(0);
        }
        return fileMsg;
    }

    protected FileMessage getFileMessageByMessageId(long messageId, int imMsgType) {
        // Finds the transfer attached to a message of the given chat type; null when none, and
        // unlike getFileMessageByRecordId no local date is set.
        logger.debug("getFileMessageByMessageId() msgId = " + messageId + ",chatType:" + imMsgType); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        FileMessage msg = null;
        Cursor thisCursor = null;
        List<Message> list = new ArrayList<Message>(2);
        try {
            thisCursor = FileTransferTable.queryByMessageId(mContentResolver, messageId, imMsgType);
            if (thisCursor != null && thisCursor.moveToFirst()) {
                list.add(fillFileMessageListByCursor(thisCursor));
            } else {
                logger.debug("queryByMessageId is not exist"); //$NON-NLS-1$
            }
        } catch (Exception e) {
            logger.error("getFileMessageByMessageId", e);//$NON-NLS-1$
        } finally {
            if (null != thisCursor) {
                thisCursor.close();
            }
        }
        return list.isEmpty() ? msg : (FileMessage) list.get(0);
    }

    protected Message getMessageByMessageId(long messageId, int imMsgType) {
        logger.debug("getMessageByMessageId() msgId = " + messageId + ",chatType:" + imMsgType); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        Message msg = null;
        Cursor thisCursor = null;
        List<Message> list = new ArrayList<Message>(2);
        try {
            Uri uri = null;
            // Chat type 1 reads the one-to-one message table, any other value the group message
            // table.
            if (1 == imMsgType) {
                uri = SmsTable.Sms.CONTENT_URI;
            } else {
                uri = GroupMessageTable.CONTENT_URI;
            }
            // Selects by _id; with a single row the walk direction inside the fill helpers does
            // not change the result.
            thisCursor = mContentResolver.query(uri, new String[] { "*" }, "_id=" + messageId,//$NON-NLS-1$ //$NON-NLS-2$
                    null, null);
            if (1 == imMsgType) {
                // isBefore false makes fillMessageList start at the last row; it also clears list
                // before filling.
                fillMessageList(list, thisCursor, false);
            } else {
                fillGroupMessageList(list, thisCursor);
            }
        } catch (Exception e) {
            logger.error("getMessageByMessageId", e); //$NON-NLS-1$
        } finally {
            if (null != thisCursor) {
                thisCursor.close();
            }
        }
        // null when the row is missing, the fill produced nothing, or the query threw.
        return list.isEmpty() ? msg : list.get(0);
    }

    public static int getFileTransferEntryCount() {
        Cursor thisCursor = null;
        int count = 0;
        try {
            // The helper's cursor carries the count in column 0; 0 is returned when there is no
            // row or the query fails.
            thisCursor = FileTransferTable.queryFileRecordCount(mContentResolver);
            if (thisCursor != null && thisCursor.moveToFirst()) {
                count = thisCursor.getInt(0);
            }
        } catch (Exception e) {
            logger.error("getFileTransferEntryCount", e); //$NON-NLS-1$
        } finally {
            if (thisCursor != null) {
                thisCursor.close();
            }
        }
        logger.debug("getFileTransferEntryCount count = " + count); //$NON-NLS-1$
        return count;
    }

    public static int getSmsTableEntryCount() {
        Cursor thisCursor = null;
        int count = 0;
        try {
            // Same pattern over the message table's entry count.
            thisCursor = SmsTable.Sms.queryEntryCount(mContentResolver);
            if (thisCursor != null && thisCursor.moveToFirst()) {
                count = thisCursor.getInt(0);
            }
        } catch (Exception e) {
            logger.error("getSmsTableEntryCount", e); //$NON-NLS-1$
        } finally {
            if (thisCursor != null) {
                thisCursor.close();
            }
        }
        logger.debug("getFileTransferEntryCount count = " + count); //$NON-NLS-1$
        return count;
    }

    /**
     * Reads msg_id from the transfer row; -1 when the record is missing or the query fails, while
     * a NULL msg_id comes back as 0 from getLong.
     */
    public long getMsgIdByFileRecordId(long recordId) {
        long msgId = -1;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByRecordId(mContentResolver, recordId);
            if (cursor != null && cursor.moveToFirst()) {
                msgId = cursor.getLong(cursor.getColumnIndex("msg_id"));
            }
        } catch (Exception e) {
            logger.error("getMsgIdByFileRecordId", e); //$NON-NLS-1$
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return msgId;
    }

    protected FileTransferEntry getFileTransferEntryByAttachedMessageId(long messageID, int imMsgType) {
        // Returns the first transfer for messageID in this chat type, or null when none exists or
        // the read throws.
        Cursor thisCursor = null;
        FileTransferEntry entry = null;
        try {
            thisCursor = FileTransferTable.queryByMessageId(mContentResolver, messageID, imMsgType);
            if (thisCursor != null) {
                if (thisCursor.moveToFirst()) {
                    entry = new FileTransferEntry();
                    fillSingleFileTransferEntry(thisCursor, entry);
                }
            }
        } catch (Exception e) {
            logger.error("getFileTransferEntryByAttachedMessageId", e); //$NON-NLS-1$
        } finally {
            if (null != thisCursor) {
                thisCursor.close();
            }
        }
        return entry;
    }

    public FileTransferEntry getFileTransferEntryByTransferId(long transferId) {
        // There is no catch here: an exception from the query or from fillSingleFileTransferEntry
        // reaches the caller. Returns null when no row has transferId.
        Cursor thisCursor = FileTransferTable.queryByTransferId(mContentResolver, transferId);
        FileTransferEntry entry = null;
        if (thisCursor != null) {
            if (thisCursor.moveToFirst()) {
                entry = new FileTransferEntry();
                fillSingleFileTransferEntry(thisCursor, entry);
            }
        }
        if (null != thisCursor) {
            thisCursor.close();
        }
        return entry;
    }

    /**
     * Copies one transfer row into entry. Every column is fetched with getColumnIndexOrThrow, so
     * the cursor must carry all of them; a missing one throws IllegalArgumentException and the
     * later fields stay unset.
     */
    private void fillSingleFileTransferEntry(Cursor thisCursor, FileTransferEntry entry) {
        entry.setRecordId(thisCursor.getLong(thisCursor.getColumnIndexOrThrow("_id")));
        entry.setMessageID(thisCursor.getLong(thisCursor.getColumnIndexOrThrow("msg_id")));
        entry.setThreadId(thisCursor.getLong(thisCursor.getColumnIndexOrThrow("thread_id")));
        entry.setType(thisCursor.getInt(thisCursor.getColumnIndexOrThrow("type")));
        entry.setFileName(thisCursor.getString(thisCursor.getColumnIndexOrThrow("file_name")));
        entry.setFilesize(thisCursor.getLong(thisCursor.getColumnIndexOrThrow("file_size")));
        entry.setFiletype(thisCursor.getString(thisCursor.getColumnIndexOrThrow("file_type")));
        // The file_path column goes into fileContent, as getPictureByMessageIdFromExtDB also does.
        entry.setFileContent(thisCursor.getString(thisCursor.getColumnIndexOrThrow("file_path")));
        entry.setCompressPath(thisCursor.getString(thisCursor.getColumnIndexOrThrow("compress_path")));
        entry.setDuration(thisCursor.getInt(thisCursor.getColumnIndexOrThrow("file_duration")));
        entry.setTransferId(thisCursor.getLong(thisCursor.getColumnIndexOrThrow("transfer_id")));
        entry.setGlobalMsgId(thisCursor.getString(thisCursor.getColumnIndexOrThrow("global_msg_id")));
        entry.setGlobalDate(thisCursor.getString(thisCursor.getColumnIndexOrThrow("global_date")));
        entry.setGlobalTransId(thisCursor.getString(thisCursor.getColumnIndexOrThrow("global_trans_id")));
        entry.setStatus(thisCursor.getInt(thisCursor.getColumnIndexOrThrow("transfer_status")));
        entry.setProgress(thisCursor.getLong(thisCursor.getColumnIndexOrThrow("transfer_progress")));
        entry.setPeerName(thisCursor.getString(thisCursor.getColumnIndexOrThrow("peer_name")));
        entry.setPeerUri(thisCursor.getString(thisCursor.getColumnIndexOrThrow("peer_uri")));
        entry.setChatType(thisCursor.getInt(thisCursor.getColumnIndexOrThrow("chat_type")));
        entry.setFileDownloadUrl(thisCursor.getString(thisCursor.getColumnIndexOrThrow("file_download_url")));
        entry.setFileValidity(thisCursor.getLong(thisCursor.getColumnIndexOrThrow("file_validity")));
        entry.setTransferType(thisCursor.getInt(thisCursor.getColumnIndexOrThrow("transfer_type")));
    }

    public boolean updateFileTransferStatus(long recordId, int status) {
        // Progress and file size are both written as 0 together with the new status.
        int count = FileTransferTable.updateTransferStatusAndProgress(mContentResolver, recordId, status, 0L, 0L);
        return count > 0;
    }

    public static boolean markFileReadyStatusAsFailed() {
        // Static because the constructor calls it before any instance is returned; it relies on
        // mContentResolver already being set.
        int count = FileTransferTable.updateFileReadyStatusAsFailed(mContentResolver);
        logger.debug("markFileReadyStatusAsFailed count = " + count);
        return count > 0;
    }

    public boolean updateFileTransferStatusBymsgId(String globalMsgId, int status) {
        // Resolves the record through chat type 1 only, so a group transfer is not found this way;
        // when nothing matches, -1 is passed on and the update count decides the result.
        long recordId = queryFileRecordIdByGlobalMsgId(globalMsgId, 1);
        int count = FileTransferTable.updateTransferStatusAndProgress(mContentResolver, recordId, status, 0L, 0L);
        return count > 0;
    }

    public boolean updateFileTransferProgress(long recordId, int status, long progress, long fileSize) {
        // Progress is only stored while the transfer is running (status 2)
        if (status != 2) {
            // Any status other than 2 writes nothing and returns false; updateFileTransferStatus
            // is the path for status changes.
            return false;
        }
        // Status 2 is also the value deleteMessage checks before cancelling a running session.
        int count = FileTransferTable.updateTransferStatusAndProgress(mContentResolver, recordId, status, progress, fileSize);
        return count > 0;
    }

    public boolean updateFileTransferFullFileName(long recordId, String filePath) {
        // Stores filePath for the record; true when a row changed.
        int count = FileTransferTable.updateTransferFullFilename(mContentResolver, recordId, filePath);
        return count > 0;
    }

    public boolean updateFileMsgIdAndFileContent(long recordId, long msgID, String fileName, int imMsgType) {
        // Binds the transfer record to message msgID of the given chat type and stores fileName;
        // queryMessageMedias and the lookups by message id find transfers through this binding.
        int count = FileTransferTable.updateFileMsgIdAndFileContent(mContentResolver, recordId, msgID, fileName, imMsgType);
        return count > 0;
    }

    public boolean saveFileTransferId(long recordId, long transferId) {
        // Saves the session transfer id so queryFileTransferRecordId(long) and
        // getFileTransferEntryByTransferId can find the record later.
        int count = FileTransferTable.updateTransferId(mContentResolver, recordId, transferId);
        logger.debug("saveFileTransferId count = " + count); //$NON-NLS-1$
        return count > 0;
    }

    public long queryFileTransferRecordId(long transferId) {
        Cursor thisCursor = null;
        // -1 when no record has transferId or the query fails.
        long recordId = -1;
        try {
            thisCursor = FileTransferTable.queryByTransferId(mContentResolver, transferId);
            if (thisCursor != null && thisCursor.moveToFirst()) {
                recordId = thisCursor.getLong(thisCursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            logger.error("queryFileTransferRecordId", e); //$NON-NLS-1$
        } finally {
            if (null != thisCursor) {
                thisCursor.close();
            }
        }
        return recordId;
    }

    public long queryFileTransferStatus(String globalTransferId) {
        Cursor thisCursor = null;
        // Returns transfer_status as a long, or -1 when no record has this global transfer id.
        long status = -1;
        try {
            thisCursor = FileTransferTable.queryByGlobalTransId(mContentResolver, globalTransferId);
            if (thisCursor != null && thisCursor.moveToFirst()) {
                status = thisCursor.getLong(thisCursor.getColumnIndex("transfer_status"));
            }
        } catch (Exception e) {
            logger.error("queryFileTransferStatus", e); //$NON-NLS-1$
        } finally {
            if (null != thisCursor) {
                thisCursor.close();
            }
        }
        return status;
    }

    public long queryFileTransferRecordId(String globalTransferId) {
        Cursor thisCursor = null;
        // Overload keyed by the global transfer id text rather than the numeric session id.
        long recordId = -1;
        try {
            thisCursor = FileTransferTable.queryByGlobalTransId(mContentResolver, globalTransferId);
            if (thisCursor != null && thisCursor.moveToFirst()) {
                recordId = thisCursor.getLong(thisCursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            logger.error("queryFileTransferRecordId", e); //$NON-NLS-1$
        } finally {
            if (null != thisCursor) {
                thisCursor.close();
            }
        }
        return recordId;
    }

    public static long queryFileRecordIdByMsgId(String msgId, int chatType) {
        Cursor thisCursor = null;
        // msgId is passed as text together with the chat type; -1 means no match.
        long recordId = -1;
        try {
            thisCursor = FileTransferTable.queryByMsgId(mContentResolver, msgId, chatType);
            if (thisCursor != null && thisCursor.moveToFirst()) {
                recordId = thisCursor.getLong(thisCursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            logger.error("queryFileRecordIdByMsgId", e); //$NON-NLS-1$
        } finally {
            if (null != thisCursor) {
                thisCursor.close();
            }
        }
        return recordId;
    }

    public static long queryFileRecordIdByGlobalMsgId(String globalMsgId, int chatType) {
        Cursor thisCursor = null;
        long recordId = -1;
        try {
            // Lookup by global message id within one chat type; updateFileTransferStatusBymsgId
            // calls it with chat type 1.
            thisCursor = FileTransferTable.queryByGlobalMsgId(mContentResolver, globalMsgId, chatType);
            if (thisCursor != null && thisCursor.moveToFirst()) {
                recordId = thisCursor.getLong(thisCursor.getColumnIndex("_id"));
            }
        } catch (Exception e) {
            logger.error("queryFileRecordIdByMsgId", e); //$NON-NLS-1$
        } finally {
            if (null != thisCursor) {
                thisCursor.close();
            }
        }
        return recordId;
    }

    public int saveFileGlobalMsgId(long recordId, String globalMsgId, int type, long msgId) {
        // The transfer row is updated first, with type passed as its chat type.
        int count = FileTransferTable.updateGlobalMsgIdByRecordId(mContentResolver, recordId, globalMsgId, type);
        logger.debug("saveFileGlobalMsgId file table count =" + count + " msgId = " + msgId); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // For chat type 1 the extension row of msgId gets the same global id, and count is
        // replaced by that second update's count. Example: the transfer update counts 1 but no
        // extension row exists, so 0 is returned.
        if (1 == type) {
            count = SmsExtTable.updateGlobalMsgId(mContentResolver, msgId, globalMsgId);
        }
        logger.debug("saveFileGlobalMsgId count =" + count);
        return count;
    }

    public long queryFileTransferId(long recordId) {
        Cursor thisCursor = null;
        // Reads transfer_id of the record; -1 when there is none.
        long transferId = -1;
        try {
            thisCursor = FileTransferTable.queryByRecordId(mContentResolver, recordId);
            if (thisCursor != null && thisCursor.moveToFirst()) {
                transferId = thisCursor.getLong(thisCursor.getColumnIndex("transfer_id"));
            }
        } catch (Exception e) {
            logger.error("queryFileTransferId", e); //$NON-NLS-1$
        } finally {
            if (null != thisCursor) {
                thisCursor.close();
            }
        }
        return transferId;
    }

    public static String queryFileGlobalMsgId(long recordId) {
        Cursor thisCursor = null;
        // Empty text when the record is missing; a NULL column gives null.
        String globalMsgId = "";
        try {
            thisCursor = FileTransferTable.queryByRecordId(mContentResolver, recordId);
            if (thisCursor != null && thisCursor.moveToFirst()) {
                globalMsgId = thisCursor.getString(thisCursor.getColumnIndex("global_msg_id"));
            }
        } catch (Exception e) {
            logger.error("queryFileGlobalMsgId", e); //$NON-NLS-1$
        } finally {
            if (null != thisCursor) {
                thisCursor.close();
            }
        }
        return globalMsgId;
    }




    public static String queryFileGlobalTransferId(long msgRecordId) {
        // Reads global_trans_id; empty text when the record is not found or the query fails.
        String ret = "";
        Cursor cursor = null;

        try {
            cursor = FileTransferTable.queryByRecordId(mContentResolver, msgRecordId);

            if (null != cursor && cursor.moveToFirst()) {
                ret = cursor.getString(cursor.getColumnIndex("global_trans_id"));
            }
        } catch (Exception exception) {
            logger.error("queryFileGlobalTransferId", exception);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return ret;
    }

    public String generateGroupName() {
        String groupName;

        // Seeded with the current time, so two calls in the same millisecond draw the same
        // sequence and the second relies on the existence check to move on.
        Random random = new Random(System.currentTimeMillis());

        do {
            // nextInt(1000000) gives 0 to 999999, so names run from "Group_0" to "Group_999999";
            // the loop redraws until isGroupNameExist finds no group with that name.
            groupName = "Group_" + random.nextInt(1000000);
        } while (isGroupNameExist(groupName));

        return groupName;
    }

    public boolean isGroupNameExist(String groupName) {
        // True when the group table has a row with this name; a query failure is logged and
        // reported as false, so generateGroupName then accepts the name.
        boolean ret = false;

        Cursor cursor = null;
        try {
            cursor = GroupChatTable.queryByGroupName(mContentResolver, groupName);

            if (null != cursor && cursor.moveToFirst()) {
                ret = true;
            }
        } catch (Exception exception) {
            logger.error("isGroupNameExist", exception);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return ret;
    }

    public long addOutgoingChatGroupEntry(long threadId, String chatUri, String owner, long maxParti) {
        long recordId = 0;
        // getMyAddress is stored with the entry, and getChatGroupEntryGlobalGroupId later filters
        // by the same address. The trailing literals 2, 0, 0, 1 are what outgoing entries get;
        // addIncomingChatGroupEntry passes 1, 1, 0, 1.
        Uri newChatGroup = GroupChatTable.addExtChatGroupEntry(mContentResolver, getMyAddress(), threadId,
            0L, null, null, maxParti, chatUri, owner, 2, 0, 0, 1);

        // -1 comes back when the insert fails; otherwise the last path segment of the Uri is the
        // record id.
        if (null == newChatGroup) {
            return -1;
        }

        recordId = Long.parseLong(newChatGroup.getLastPathSegment());

        return recordId;
    }

    public long addIncomingChatGroupEntry(long threadId, long recordID, String owner, String subject, String address, String imdnId, long maxParti) {
        long recordId = 0;
        // Unlike the outgoing entry, recordID, subject and address come from the caller, and owner
        // and imdnId fill the two slots where the outgoing entry puts chatUri and owner.
        Uri newChatGroup = GroupChatTable.addExtChatGroupEntry(mContentResolver, getMyAddress(), threadId,
            recordID, subject, address, maxParti, owner, imdnId, 1, 1, 0, 1);
        if (null == newChatGroup) {
            return -1;
        }

        recordId = Long.parseLong(newChatGroup.getLastPathSegment());

        return recordId;
    }

    public long addOutgoingTextGroupMessage(long threadId, String text, String snGgroupId, int isSucc) {
        long ret = -1;

        // Group type 4, which mapGroupMsgTypeToMessageType reads as a text message with peer type
        // 1, sent by this side. isSucc is stored as the row's status and mapped by
        // mapMsgEntryStatusToMsgStatus when read.
        Uri uri = GroupMessageTable.addGroupMessageEntry(mContentResolver, threadId, 4, "", System.currentTimeMillis(),
            1, isSucc, text, snGgroupId, 0, "", "", 0);

        if (null == uri) {
            return -1;
        }

        ret = Long.parseLong(uri.getLastPathSegment());

        logger.debug("addOutgoingTextGroupMessage text = " + text + " msgId = " + ret + " strGlobalMsgId=" + snGgroupId);

        return ret;
    }

    public long addIncomingTextGroupMessage(long threadId, String address, String text, String snGgroupId, long sysMsgTime, boolean isRead, String pcMsgDateTime) {
        long ret = -1;

        // Group type 1 maps to a text message with peer type 0. Status is fixed at 2, which
        // mapMsgEntryStatusToMsgStatus reads as 8; read follows isRead and sysMsgTime is the date.
        Uri uri = GroupMessageTable.addGroupMessageEntry(mContentResolver, threadId,
            1, address, sysMsgTime,
            isRead ? 1 : 0,
            2, text, snGgroupId, 0, "", pcMsgDateTime,
            0);

        if (null == uri) {
            return -1;
        }

        ret = Long.parseLong(uri.getLastPathSegment());

        logger.debug("addIncomingTextGroupMessage text = " + text + ", threadId = " + threadId + ", msgId = " + ret +
            ", address = " + address + ", globalMsgId = " + snGgroupId);

        return ret;
    }

    public long addOutgoingAttachGroupMessage(long threadId, int type, String path) {
        long ret = -1;

        // type is the caller's group type; body holds the file path and the global id starts
        // empty. The last argument, the download-state slot addIncomingAttachGroupMessage fills,
        // is 1 here.
        Uri uri = GroupMessageTable.addGroupMessageEntry(mContentResolver,
            threadId, type, "", System.currentTimeMillis(), 1,
            0, path, "", 0, "", "",
            1);

        if (null == uri) {
            return -1;
        }

        ret = Long.parseLong(uri.getLastPathSegment());

        logger.debug("addOutgoingAttachGroupMessage type = " + type + " msgId = " + ret);

        return ret;
    }

    protected long addIncomingAttachGroupMessage(long threadId, int type, String address, String path, String globalMsgId, long sysMsgTime, boolean isRead, boolean encrypted, String pcMsgDateTime) {
        long ret = -1;

        // Encrypted attachments get their own receive and download states
        int status = encrypted ? 6 : 2;
        // Example: an encrypted attachment is stored with status 6 and download state 3, a plain
        // one with 2 and 2. Status 6 is what getGroupMessagesCursor admits even when file_mode is
        // outside 0, 1 and 3.
        int downloadStatus = encrypted ? 3 : 2;

        Uri uri = GroupMessageTable.addGroupMessageEntry(mContentResolver, threadId, type,
            address, sysMsgTime, isRead ? 1 : 0, status,
            path, globalMsgId, 0, "", pcMsgDateTime, downloadStatus);

        if (null == uri) {
            return -1;
        }

        ret = Long.parseLong(uri.getLastPathSegment());

        logger.debug("addIncomingAttachGroupMessage() type = " + type + " threadId = " + threadId + " msgId = " + ret);

        return ret;
    }

    public long addOutgoingLocationGroupMessage(long threadId, String text, int isSucc, String smsMsgId) {

        long ret = -1;

        // Group type 108, read by mapGroupMsgTypeToMessageType as a location message with peer
        // type 1; smsMsgId is stored as the global id.
        Uri uri = GroupMessageTable.addGroupMessageEntry(mContentResolver, threadId, 108, "", System.currentTimeMillis(),
            1, isSucc, text, smsMsgId, 0, "", "",
            0);

        if (null == uri) {
            return -1;
        }

        ret = Long.parseLong(uri.getLastPathSegment());

        logger.debug("addOutgoingLocationGroupMessage text = " + text + " msgId = " + ret);

        return ret;
    }

    public long addIncomingLocationGroupMessage(long threadId, String address, String text, String globalMsgId, long sysMsgTime, boolean isRead, String pcMsgDateTime) {
        long ret = -1;

        // Group type 109 reads back as a location message with peer type 0; status is fixed at 2
        // as for incoming text.
        Uri uri = GroupMessageTable.addGroupMessageEntry(mContentResolver, threadId, 109, address, sysMsgTime,
            isRead ? 1 : 0,
            2, text, globalMsgId, 0, "", pcMsgDateTime,
            0);

        if (null == uri) {
            return -1;
        }

        ret = Long.parseLong(uri.getLastPathSegment());

        logger.debug("addIncomingLocationGroupMessage text = " + text + " threadId = " + threadId + " msgId = " + ret + "pcMsgDateTime = " + pcMsgDateTime);

        return ret;
    }

    long addSimpleGroupMessage(long threadId, String address, boolean isRead, int msgType, String body, long sysMsgTime) {
        long ret = -1;

        // Status -1 is outside the explicit cases of mapMsgEntryStatusToMsgStatus, so the
        // read-back status comes from its default branch. No global id is stored and the row is
        // dated sysMsgTime.
        Uri uri = GroupMessageTable.addGroupMessageEntry(mContentResolver, threadId, msgType, address, sysMsgTime,
            isRead ? 1 : 0, -1,
            body, "", 0, "", "",
            0);

        if (null == uri) {
            return -1;
        }

        ret = Long.parseLong(uri.getLastPathSegment());

        return ret;
    }

    long addSimpleGroupMessage(long threadId, String address, boolean isRead, int msgType, String body) {
        // Same entry dated with the current time.
        return addSimpleGroupMessage(threadId, address, isRead, msgType, body, System.currentTimeMillis());
    }

    long addMemberEnterTextGroupMessage(long threadId, String address, boolean isRead) {
        // Member-joined notice of group type 50, read back as message type 11; the text is built
        // here in English from the address.
        String body = address + " join this group chat";

        long ret = addSimpleGroupMessage(threadId, address, isRead, 50, body);

        LogApi.d(TAG, "addMemberEnterTextGroupMessage address = " + address + " threadId = " + threadId + " msgId = " + ret);

        return ret;
    }

    long addMemberLeaveTextGroupMessage(long threadId, String address, boolean isRead) {
        // Member-left notice of group type 51, read back as type 12.
        String body = address + " left this group chat";

        long ret = addSimpleGroupMessage(threadId, address, isRead, 51, body);

        LogApi.d(TAG, "addMemberLeaveTextGroupMessage address = " + address + " threadId = " + threadId + " msgId = " + ret);

        return ret;
    }

    long addMemberInviteTextGroupMessage(long threadId, String address) {
        // Invite notice of group type 52 (type 13 when read), stored as read since isRead is fixed
        // to true.
        String body = address + " is invited to this group chat";

        long ret = addSimpleGroupMessage(threadId, address, true, 52, body);

        LogApi.d(TAG, "addMemberInviteTextGroupMessage address = " + address + " threadId = " + threadId + " msgId = " + ret);

        return ret;
    }

    long addGroupInviteTextGroupMessage(long threadId, String inviter, boolean isRead) {
        // Notice that this user was invited, group type 60 (type 14 when read), with the inviter
        // stored as the address.
        String body = "You are invited to this group chat";

        long ret = addSimpleGroupMessage(threadId, inviter, isRead, 60, body);

        LogApi.d(TAG, "addGroupInviteTextGroupMessage address = " + inviter + " threadId = " + threadId + " msgId = " + ret);

        return ret;
    }

    long addGroupEndTextGroupMessage(long threadId, boolean isRead) {
        // Group-ended notice of group type 61 (type 15 when read) with an empty address.
        String body = "This group is end";

        long ret = addSimpleGroupMessage(threadId, "", isRead, 61, body);

        LogApi.d(TAG, "addGroupEndTextGroupMessage threadId = " + threadId + " msgId = " + ret);

        return ret;
    }

    long addClearMarkTextGroupMessage(long threadId, long time) {
        // Clear marker of group type 30 with an empty body, dated time and stored as read.
        // getGroupMessagesCursor excludes type 30, so the marker does not show in lists from
        // getMessageList.
        long ret = addSimpleGroupMessage(threadId, "", true, 30, "", time);

        LogApi.d(TAG, "addClearMarkTextGroupMessage threadId = " + threadId + " msgId = " + ret);

        return ret;
    }

    boolean resetGroupThreadId(long threadId, long oldThreadId) {
        boolean ret = false;

        // Moves group rows from oldThreadId to threadId; true when at least one row moved.
        if (GroupChatTable.udpateThreadId(mContentResolver, oldThreadId, threadId) > 0) {
            ret = true;
        }

        return ret;
    }

    public boolean saveScGroupId(long msgRecordId, long scGroupId) {
        int ret = 0;

        // Stores scGroupId on the group record, the value getChatGroupEntryByScGroupId searches
        // by.
        ret = GroupChatTable.udpateScGroupId(mContentResolver, msgRecordId, scGroupId);

        return ret > 0;
    }

    public boolean saveGroupGlobalGroupId(long msgRecordId, String grpId, String imdnId) {
        int ret = 0;

        // Writes both the global group id and imdnId to the group record in one call.
        ret = GroupChatTable.udpateGlobalGroupId(mContentResolver, msgRecordId, grpId, imdnId);

        return ret > 0;
    }

    public boolean saveGroupChatUri(long msgRecordId, String chatUri) {
        int ret = 0;

        // Stores chatUri, the key getChatGroupEntryChatUri searches by; the count is logged at
        // error level.
        ret = GroupChatTable.udpateGroupChatUri(mContentResolver, msgRecordId, chatUri);

        logger.error("saveGroupChatUri count = " + ret + " chatUri = " + chatUri);

        return ret > 0;
    }

    public boolean saveGroupName(long msgRecordId, String subject) {
        int ret = 0;

        // Stores the name that isGroupNameExist and getChatGroupEntryByGroupName search by.
        ret = GroupChatTable.udpateGroupName(mContentResolver, msgRecordId, subject);

        logger.error("saveGroupName count = " + ret + " groupName = " + subject);

        return ret > 0;
    }

    public boolean updateGroupSubject(long msgRecordId, String subject) {
        int ret = 0;

        // Writes the subject column, separate from the name column saveGroupName writes.
        ret = GroupChatTable.udpateChatGroupSubject(mContentResolver, msgRecordId, subject);

        return ret > 0;
    }

    public ChatGroupEntry getChatGroupEntryByGroupName(String subject) {
        ChatGroupEntry chatGroupEntry = null;

        Cursor cursor = null;
        try {
            // First row with this name, or null when none or on error; the other getChatGroupEntry
            // lookups below follow the same pattern.
            cursor = GroupChatTable.queryByGroupName(mContentResolver, subject);

            if (null != cursor && cursor.moveToFirst()) {
                chatGroupEntry = new ChatGroupEntry();

                fillSingleChatGroupEntry(cursor, chatGroupEntry);
            }
        } catch (Exception exception) {
            logger.error("getChatGroupEntryByGroupName", exception);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return chatGroupEntry;
    }

    public ChatGroupEntry getChatGroupEntryByThreadId(long threadId) {
        ChatGroupEntry chatGroupEntry = null;

        Cursor cursor = null;
        try {
            cursor = GroupChatTable.queryByThreadId(mContentResolver, threadId);

            if (null != cursor && cursor.moveToFirst()) {
                chatGroupEntry = new ChatGroupEntry();

                fillSingleChatGroupEntry(cursor, chatGroupEntry);
            }
        } catch (Exception exception) {
            logger.error("getChatGroupEntryByThreadId", exception);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return chatGroupEntry;
    }

    public ChatGroupEntry getChatGroupEntryGlobalGroupId(String guid) {
        ChatGroupEntry chatGroupEntry = null;

        Cursor cursor = null;
        try {
            // The current user's address from getMyAddress narrows the match, so the same global
            // group id stored under another address is not returned.
            cursor = GroupChatTable.queryByGlobalGroupId(mContentResolver, guid, getMyAddress());

            if (null != cursor && cursor.moveToFirst()) {
                chatGroupEntry = new ChatGroupEntry();

                fillSingleChatGroupEntry(cursor, chatGroupEntry);
            }
        } catch (Exception exception) {
            logger.error("getChatGroupEntryGlobalGroupId", exception);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return chatGroupEntry;
    }

    public ChatGroupEntry getChatGroupEntryChatUri(String chatUri) {
        ChatGroupEntry chatGroupEntry = null;

        Cursor cursor = null;
        try {
            // Lookup by the chat URI saved through saveGroupChatUri.
            cursor = GroupChatTable.queryByChatUri(mContentResolver, chatUri);

            if (null != cursor && cursor.moveToFirst()) {
                chatGroupEntry = new ChatGroupEntry();

                fillSingleChatGroupEntry(cursor, chatGroupEntry);
            }
        } catch (Exception exception) {
            logger.error("getChatGroupEntryGlobalGroupId", exception);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return chatGroupEntry;
    }

    public ChatGroupEntry getChatGroupEntryByScGroupId(long scId) {
        ChatGroupEntry chatGroupEntry = null;

        Cursor cursor = null;
        try {
            // Lookup by the id saved through saveScGroupId.
            cursor = GroupChatTable.queryByScGroupId(mContentResolver, scId);

            if (null != cursor && cursor.moveToFirst()) {
                chatGroupEntry = new ChatGroupEntry();

                fillSingleChatGroupEntry(cursor, chatGroupEntry);
            }
        } catch (Exception exception) {
            logger.error("getChatGroupEntryByScGroupId", exception);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return chatGroupEntry;
    }

    public List<ChatMemberEntry> getGroupMemberListByThreadId(long threadId, int status) {
        // Delegates to GroupMessageTable with the context rather than the resolver; status filters
        // which members come back.
        return GroupMessageTable.getGroupMemberListByThreadId(mContext, threadId, status);
    }

    /**
     * Copies one group row into chatGroup; each column uses getColumnIndexOrThrow, so the cursor
     * must carry all of them.
     */
    private void fillSingleChatGroupEntry(Cursor cursor, ChatGroupEntry chatGroup) {

        chatGroup.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        chatGroup.setThreadId(cursor.getLong(cursor.getColumnIndexOrThrow("thread_id")));
        chatGroup.setScGroupId(cursor.getLong(cursor.getColumnIndexOrThrow("sc_group_id")));
        chatGroup.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        chatGroup.setOwnerAddr(cursor.getString(cursor.getColumnIndexOrThrow("owner_addr")));
        chatGroup.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
        chatGroup.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
        chatGroup.setGlobalGroupId(cursor.getString(cursor.getColumnIndexOrThrow("global_group_id")));
        chatGroup.setChatUri(cursor.getString(cursor.getColumnIndexOrThrow("chat_uri")));
        chatGroup.setSubject(cursor.getString(cursor.getColumnIndexOrThrow("subject")));
        chatGroup.setIsSavedToContact(cursor.getInt(cursor.getColumnIndexOrThrow("is_saved_to_contact")));
        chatGroup.setIsDispInChatList(cursor.getInt(cursor.getColumnIndexOrThrow("is_disp_in_chat_list")));
    }

    public boolean markChatGroupStatusAsReady(long groupRecordId) {
        int ret = 0;

        // Status 1 marks the group ready; markChatGroupStatusAsEnd writes 3 to the same column.
        ret = GroupChatTable.udpateChatGroupStatus(mContentResolver, groupRecordId, 1);

        return ret > 0;
    }

    public boolean markChatGroupStatusAsEnd(long groupRecordId) {
        int ret = 0;

        ret = GroupChatTable.udpateChatGroupStatus(mContentResolver, groupRecordId, 3);

        return ret > 0;
    }

    public boolean updateChatGroupStatus(String strGroupId, int status) {
        int ret = 0;

        // Overload keyed by the group id text that accepts any status value.
        ret = GroupChatTable.udpateChatGroupStatus(mContentResolver, strGroupId, status);

        logger.debug("updateChatGroupStatus status = " + status + " msgId = " + strGroupId + " count = " + ret);

        return ret > 0;
    }

    public boolean updateChatGroupIsSavedToContact(long groupRecordId, int isSavedToContact) {
        int ret = 0;

        ret = GroupChatTable.udpateChatGroupIsSavedToContact(mContentResolver, groupRecordId, isSavedToContact);

        logger.debug("updateChatGroupIsSavedToContact threadId = " + groupRecordId + " isSavedToContact = " + isSavedToContact);

        // The change event is broadcast only when a row was updated, so an unknown record id sends
        // nothing.
        if (ret > 0) {
            Messaging.getInstance().broadCastMessageGroupConversationContactChangedEvent();
        }

        return ret > 0;
    }

    public boolean updateChatGroupIsDispInChatList(long groupRecordId, int isDispInChatList) {
        int ret = 0;

        ret = GroupChatTable.udpateChatGroupIsDispInChatList(mContentResolver, groupRecordId, isDispInChatList);

        logger.debug("updateChatGroupIsDispInChatList threadId = " + groupRecordId + " isSavedToContact = " + isDispInChatList);

        return ret > 0;
    }

    public boolean markGroupMessageStatus(long msgId, int status) {
        int ret = 0;

        // Sets a group message's status; fillGroupMessageList maps it through
        // mapMsgEntryStatusToMsgStatus when reading.
        ret = GroupMessageTable.udpateGroupMessageStatus(mContentResolver, msgId, status);

        logger.debug("markGroupMessageStatus status = " + status + " msgId = " + msgId + " count = " + ret);

        return ret > 0;
    }



	
	public boolean markGroupMessageDataTime(long id, long date){
		// Changes the stored date, which also moves the message within date-ordered reads.
		int count = GroupMessageTable.udpateGroupMessageDateTime(mContentResolver, id, date);
		logger.debug("markGroupMessageDataTime datetime = " + date + " msgId = " + id + " count = " + count);
		return count > 0;
	}

	public boolean markSendingGroupMessageStatusAsFailed(long msgId) {
		return GroupMessageTable.markSendingMessageStatusAsFailed(mContentResolver, msgId);
	}
	
	public boolean markAllSendingGroupMessageStatusAsFailed(long threadId) {
		return GroupMessageTable.markAllSendingMessageStatusAsFailed(mContentResolver, threadId);
	}
	
	public boolean markAllOutboxSendingGroupMessageStatusAsFailed(long threadId) {
		return GroupMessageTable.markAllOutboxSendingMessageStatusAsFailed(mContentResolver, threadId);
	}
	
    public static boolean markAllSendingGroupMessageStatusAsFailed() {
        // Static variant over all threads; returns false while the resolver is still null, that is
        // before createInstance, otherwise GroupMessageTable's result.
        boolean flag = true;
         
        if (mContentResolver == null) {
            flag = false;
        } else {
            return GroupMessageTable.markAllSendingMessageStatusAsFailed(mContentResolver);
        }
        
        return flag;
    }

	public boolean markGroupMessageOprateCode(long msgId, int code) {
		// code is what GroupMessageTable.markMessageOprateCode stores; fillGroupMessageList treats
		// an operate_code of 1 as read for voice and video messages.
		return GroupMessageTable.markMessageOprateCode(mContentResolver, msgId, code);
	}
	
	public boolean deleteGroupChatAllByThreadId(long threadId) {
		// Members, the group record and group file transfers (chat type 2) go first; only the
		// message deletion decides the result, so a thread with a group record but no messages
		// returns false.
		ChatMemberTable.deleteByThreadId(mContentResolver, threadId);
		GroupChatTable.deleteByThreadId(mContentResolver, threadId);
		FileTransferTable.deleteByThreadId(mContentResolver, threadId, 2);
		return GroupMessageTable.deleteByThreadId(mContentResolver, threadId) > 0;
	}
	
	public boolean clearGroupChatHistory(long threadId){
		// Clears messages and group file transfers but keeps the group record and its members.
		FileTransferTable.deleteByThreadId(mContentResolver, threadId, 2);
		return GroupMessageTable.deleteByThreadId(mContentResolver, threadId) > 0;
	}
	
	public long addGroupChatMember(long threadId, String rcsUri, String contact, int status){
		// The fixed values 0L and 1 are passed for every member; returns the new record id, or -1
		// when the insert fails.
		Uri uri = ChatMemberTable.addChatMember(mContentResolver, threadId, 0L, rcsUri, contact, 1, status);
		return (uri == null ? -1 : Long.parseLong(uri.getLastPathSegment()));
	}
	
	public boolean updateGroupChatMemberStatus(long threadID, int status){
		// Sets status on the member rows of threadID that ChatMemberTable's update selects; true
		// when any changed.
		return ChatMemberTable.udpateChatMemberStatus(mContentResolver, threadID, status) > 0;
	}

	public boolean removeGroupChatMember(long threadId, String rcsUri){
		// Removes the member with rcsUri from the thread; true when a row was deleted.
		int count = ChatMemberTable.deleteMemberByRcsUri(mContentResolver, threadId, rcsUri);
		logger.debug("removeGroupChatMember count = " + count);
		return count > 0;
	}
	
	public boolean removeGroupChatMember(long threadId, long recordId){
		// Removes one member row by its record id within the thread.
		return ChatMemberTable.deleteMemberByRecordId(mContentResolver, threadId, recordId) > 0;
	}
	
	
	public HashMap<String,ChatMemberEntry> getGroupMemberHashByThreadId(long threadId){
		// The map comes straight from GroupMessageTable, keyed as that helper builds it.
		return GroupMessageTable.getGroupMemberHashByThreadId(mContentResolver, threadId);
	}

	/**
     * 获取会话中的消息
     *
     * @param ctx Context
     * @param conversationId long 会话id
     * @param count int 需要获取的消息条数，小于1时获取全部
     * @return Cursor
     */
    public static Cursor gatherAllMessagesInCursor(Context ctx, long conversationId, int count){
		// Example: count 20 sorts by "date DESC LIMIT 20", the 20 newest rows newest first; count
		// 0 sorts "date ASC" and returns every row oldest first. Type 3 rows, the ones
		// getDraftByConversationId reads as drafts, are excluded.
		return gatherMessagesInCursor(ctx, conversationId, "type!='3'", "date" + (count < 1?" ASC":" DESC LIMIT " + count));
	}
	
	/**
     * 根据号码获取对应会话中的消息
     *
     * @param ctx Context
     * @param phoneNumber 号码
     * @return Cursor
     */
    public static Cursor gatherAllMessagesInCursorByPhoneNumber(Context ctx, String phoneNumber){
		// getConversationIdByAddress gives -1 for an unknown number and 0 for an empty one, and
		// that id is used as is in the conversation URI.
		return gatherMessagesInCursor(ctx, getConversationIdByAddress(phoneNumber), "type!='3'", "date ASC");
	}
	
	private static Cursor searchTextMessagesInCursor(Context ctx, String keyword){
		// ctx is not read; the shared resolver runs the query. A null keyword returns a null
		// cursor.
		Cursor cursor = null;
		if (keyword != null) {
			// escape LIKE wildcards and quotes in the keyword
			String smsBody = keyword.replace("[", "/[").replace("%", "/%").replace("_", "/_").replace("^", "/^").replace("'", "''");
	        // Example: keyword "50%_off" becomes "50/%/_off" and a quote becomes two quotes, then
	        // ESCAPE '/' makes LIKE match them literally. Rows with image, ptt, file, location or
	        // vCard service centres are left out, null service centres stay in, newest first.
	        String where = "body LIKE '%" + smsBody + "%' ESCAPE '/' AND ((service_center != 'rcs.image' and service_center != 'rcs.ptt' and service_center != 'rcs.file' and service_center != 'rcs.location' and service_center != 'rcs.vcard') or service_center is null)";
	        cursor = mContentResolver.query(SmsTable.Sms.CONTENT_URI, null, where, null,
	                "date DESC");
		}
		return cursor; 
	}
	private static Cursor searchTextGroupMessagesInCursor(Context ctx, String keyword){
		Cursor cursor = null;
		if (keyword != null) {
			// escape LIKE wildcards and quotes in the keyword
			String smsBody = keyword.replace("[", "/[").replace("%", "/%").replace("_", "/_").replace("^", "/^").replace("'", "''");
	        // Group rows of types 1, 3 and 4 only, newest first; the keyword is escaped as in
	        // searchTextMessagesInCursor.
	        String where = "body LIKE '%" + smsBody + "%' ESCAPE '/' AND (type= '1' or type= '3' or type= '4')";
	        cursor = mContentResolver.query(GroupMessageTable.CONTENT_URI, null, where, null,
	        		"date DESC");
		}
		return cursor; 
	}
	/**
     * search conversations by keyword in topic, number, contact name or message body
     * @param conversations conversations to search
     * @param contacts contact names keyed by number
     * @param keyword keyword
     * @return List<Conversation>
     */
	public static List<Conversation> searchTextMessagesByCondition(List<Conversation> conversations, HashMap<String,String> contacts, String keyword){
		// Matches in four passes, each skipping what earlier passes found: group topics,
		// single-chat numbers and contact names, single-chat message bodies, then group message
		// bodies. The result is sorted by last message date at the end.
		List<Conversation> searchResult = new ArrayList<Conversation>();
		// An empty keyword or no conversations gives an empty list, not null.
		if(TextUtils.isEmpty(keyword) || conversations == null || conversations.isEmpty()){
			return searchResult; 
		}
		HashMap<Long,Conversation> groupMaps = new HashMap<Long,Conversation>();
		HashMap<Long,Conversation> groups = new HashMap<Long,Conversation>();
		// Topic and contact-name checks compare against this lower-cased copy; the number check
		// below uses the keyword unchanged.
		String lowerKeyword = keyword.toLowerCase(Locale.getDefault());
		StringBuffer threadIds = new StringBuffer();
		// contacts is used without a null check, so callers pass an empty map when there are no
		// names.
		Set<Map.Entry<String, String>> contactMaps = contacts.entrySet();
		HashMap<String,String> contactMap = new HashMap<String,String>(contactMaps.size()+1);;
		for(Map.Entry<String, String> item : contactMaps){
			// Keys are normalised with getOnlyUri so the lookup below, which normalises the
			// conversation address the same way, can match numbers written in different forms.
			contactMap.put(SysApi.PhoneUtils.getOnlyUri(item.getKey()), item.getValue());
		}
		for(Conversation con : conversations){
			// Every group goes into groupMaps for the body pass; only topic matches go into groups
			// and into the result here.
			if(con.isGroup()){
				final GroupConversation sg = (GroupConversation)con;
				groupMaps.put(con.getThreadId(), con);
				if(!TextUtils.isEmpty(sg.getTopic()) && sg.getTopic().toLowerCase(Locale.getDefault()).contains(lowerKeyword)){
					groups.put(con.getThreadId(), con);
					searchResult.add(con);
				}
			}else{
				String address = con.getNumber();
				// Single chats without an address are skipped in this pass, though the body pass
				// can still add them by thread id.
				if(address == null || "".equals(address.trim())){
					continue;
				}
				if(address.contains(keyword)){
					searchResult.add(con);
					// threadIds records each matched single chat as "id|" so the body pass can
					// skip it.
					threadIds.append(con.getThreadId()).append("|");
					continue;
				}
				// Example: "138-0013 8000" becomes "13800138000" before getOnlyUri is applied and
				// the contact map is consulted.
				String key = address.replaceAll(" ", "").replaceAll("-", "");
				key = SysApi.PhoneUtils.getOnlyUri(key);
				String str = contactMap.get(key);
				if(!TextUtils.isEmpty(str) && str.toLowerCase(Locale.getDefault()).contains(lowerKeyword)){
					searchResult.add(con);
					threadIds.append(con.getThreadId()).append("|");
				}
			}
		}

		// The body search runs only while some conversations are still unmatched.
		if(conversations.size() > searchResult.size()){
			Cursor cursor = null;
			try {
				// Passing null as ctx is fine because searchTextMessagesInCursor does not read it.
				cursor = searchTextMessagesInCursor(null, keyword);
				if (cursor != null && cursor.moveToFirst()) {
					final int threadIdIndex = cursor.getColumnIndex("thread_id");
					final int keyIdIndex = cursor.getColumnIndex("_id");
					final int bodyIdIndex = cursor.getColumnIndex("body");
					do {
						final long threadId = cursor.getLong(threadIdIndex);
						// Skips single conversations already matched by number, contact name or an
						// earlier row. threadIds holds entries such as "12|34|", each matched whole.
						if (("|" + threadIds).indexOf("|" + threadId + "|") < 0) {
							// Linear scan for the single chat with this thread id. Rows come
							// newest first, so the first hit per thread is its newest matching
							// message; its id and body replace lastMsg so the result shows the
							// hit.
							for (Conversation conversation : conversations) {
								if (!conversation.isGroup() && conversation.getThreadId() == threadId) {
									conversation.lastMsg.setKeyId(cursor.getLong(keyIdIndex));
									conversation.lastMsg.setBody(cursor.getString(bodyIdIndex));
									searchResult.add(conversation);
									threadIds.append(conversation.getThreadId()).append("|");
									break;
								}
							}
						}
					} while (cursor.moveToNext());
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		
		
		if(conversations.size() > searchResult.size()){
			Cursor cursor = null;
			try {
				// Same condition as above: the group body search is skipped once every
				// conversation has matched.
				cursor = searchTextGroupMessagesInCursor(null, keyword);
				if (cursor != null && cursor.moveToFirst()) {
					final int threadIdIndex = cursor.getColumnIndex("thread_id");
					final int keyIdIndex = cursor.getColumnIndex("_id");
					final int bodyIdIndex = cursor.getColumnIndex("body");
					do {
						final long threadId = cursor.getLong(threadIdIndex);
						final long messageId = cursor.getLong(keyIdIndex);
						// groups already holds topic matches and threads added from earlier rows,
						// so each group enters the result once, with its newest matching message.
						if (!groups.containsKey(threadId)) {
							Conversation conversation = groupMaps.get(threadId);
							// Rows whose thread is not among the passed conversations are ignored.
							if(conversation != null){
								conversation.getLastMsg().setKeyId(messageId);
								conversation.getLastMsg().setBody(cursor.getString(bodyIdIndex));
								groups.put(threadId, conversation);
								searchResult.add(conversation);
							}
						}
					} while (cursor.moveToNext());
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
		}
		groupMaps.clear();
		groups.clear();
		if(searchResult.size() > 0){
			Collections.sort(searchResult, new Comparator<Conversation>() {
				@Override
				public int compare(Conversation obj1, Conversation obj2) {
					// Descending by last message date: dates 200 and 100 put the 200 conversation
					// first. For body matches that date is still lastMsg's own, since only its key
					// id and body were replaced.
					return Long.compare(obj2.getLastMsg().getDate(), obj1.getLastMsg().getDate());
				}
			});
		}
		return searchResult; 
	}
    public static boolean markSingleSystemSmsStatusAsRead(Context context, long key) {
		int count;
		// Marks one row read by id through the passed context's resolver, not the shared one.
		final Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(key));
		final ContentValues values = new ContentValues(1);
		values.put("read", 1);
		count = context.getContentResolver().update(uri, values, null, null);
		logger.debug("markSystemSmsStatusAsRead count = " + count);
		return count > 0;
	}
    
    protected static boolean markAllSysMessageStatusAsRead(Context context, String address) {
		long conversationId;
		String selection;
		Uri uri;
		int count = -1;
		// The thread is found from address; for an unknown address -1 goes into the selection, and
		// a null or empty one gives 0.
		conversationId = getConversationIdByAddress(address);
		// Only the inbox URI is updated, and only rows still unread in that thread.
		uri = SmsTable.Sms.Inbox.CONTENT_URI;
		selection = "thread_id='" + conversationId + "'" + " AND " + "read='0'";
		try{
			ContentValues values = new ContentValues(1);
			values.put("read", 1);
			values.put("seen", 1);
			// Writes read and seen together; if that update throws, the catch below retries
			// without seen.
			count = mContentResolver.update(uri, values, selection, null);
			logger.debug("markAllSysMessageStatusAsRead count = " + count);
		}catch (Exception e) {
			// retry without the "seen" column
			final ContentValues values = new ContentValues(1);
			// Retried with read alone; an exception from this second update reaches the caller.
			values.put("read", 1);
			count = mContentResolver.update(uri, values, selection, null);
			logger.debug("markAllSysMessageStatusAsRead seen exception count = " + count);
		}
		return count > 0;
	}
    
    protected static boolean markAllFileMessageStatusAsRead(Context context, String number) {
        final ContentValues values = new ContentValues(1);
        final Uri uri = FileTransferTable.CONTENT_URI;
        // Quotes in number are doubled for the SQL literal; a null number becomes the text "null"
        // through String.valueOf.
        final String selection = "peer_uri='" + String.valueOf(number).replace("'", "''") + "'" 
        		+ " AND transfer_status='3' AND type='1'";
        int count = -1;
        // Moves type 1 transfers at status 3 to status 9; mapTransferStatusToMsgStatus maps 3 on
        // an incoming transfer to 16 and 9 to 0. getUnreadFileMessage selects the same type 1,
        // status 3 rows.
        values.put("transfer_status", 9);
        count = context.getContentResolver().update(uri, values, selection, null);
        if (logger.isActivated()) {
            logger.debug("markAllFileMessageStatusAsRead count = " + count);
        }
        return count > 0;
    }
    
    public static boolean markAllSysMessageStatusAsRead(Context context, long threadId) {
        int count = 0;
        final Uri uri = SmsTable.Sms.CONTENT_URI;
        // Voice messages (service centre "rcs.ptt") are excluded, so they stay unread until marked
        // one by one; rows with a null service centre are included.
        final String selection = "thread_id='" + threadId + "'" + " AND read='0'" + " AND (service_center IS NULL OR service_center!='rcs.ptt')";
        try {
            ContentValues values = new ContentValues(1);
            values.put("seen", 1);
            values.put("read", 1);
            // Status 0 is written as well; for a type 2 row fillSingleMessageByCursor reads status
            // 0 as 3.
            values.put("status", 0);
            count = context.getContentResolver().update(uri, values, selection, null);
        } catch (Exception e) {
            // retry without the "seen" column
            final ContentValues values = new ContentValues(1);
            // Fallback without seen, sent through the shared resolver.
            values.put("read", 1);
            values.put("status", 0);
            count = mContentResolver.update(uri, values, selection, null);
            logger.debug("markAllSysMessageStatusAsRead seen exception count = " + count);
        }
        logger.debug("markAllSysMessageStatusAsRead count = " + count);
        return count > 0;
    }

    public static int queryUnreadMessagesCount(Context ctx, long conversationId) {
        int count = 0;
        Cursor cursor = null;
        try {
            final ContentResolver resolver = ctx.getContentResolver();
            // COUNT(*) makes the first column the number of unread rows in the conversation.
            final String[] projection = new String[] { "COUNT(*)" };
            final String selection = "read=0";
            // The conversation URI with the id appended scopes the count to one thread.
            final Uri uri = Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI, String.valueOf(conversationId));
            try {
                cursor = resolver.query(uri, projection, selection, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (final Exception e) {
	              logger.error("queryUnreadMessagesCount", e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }
    
	/**
	 * 返回最新一个Conversation的消息数
	 * 
	 * @param ctx
	 *            Context
	 * @return List<ConversationEntry> 仅含一个条目：会话id（无结果时为-1）及其消息条数
	 */
	public static List<ConversationEntry> queryAllMessagesCount(Context ctx) {

		// Stays -1 when the query returns no rows.
		long threadId = -1L;
		int count = 0;
		Cursor cursor = null;
		final ContentResolver resolver = ctx.getContentResolver();
		final List<ConversationEntry> list = new ArrayList<ConversationEntry>();
		final ConversationEntry entry = new ConversationEntry(ctx);
		String[] projection = new String[] { "thread_id", "COUNT(*)" };
		try {
			// The store wraps the selection in WHERE (...), so the selection closes it before GROUP BY.
			cursor = resolver.query(SmsTable.Sms.CONTENT_URI, projection, "0=0) group by (thread_id", null,
					" date desc ");
			// Only the first grouped row is read; the list holds exactly one entry in every case,
			// with -1 and 0 when there were no rows.
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(1);
				threadId = cursor.getLong(0);
			}
		} catch (final Exception e) {
			logger.error("queryAllMessagesCount", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		logger.debug(" conversationId = " + threadId + " messageCounts = " + count);
		entry.setThreadId(threadId);
		entry.setMessageCount(count);
		list.add(entry);
		return list;
	}
	
	
	/**
	 * 返回某个Conversation的消息数
	 * 
	 * @param ctx
	 *            Context
	 * @param threadId 会话id
	 * @return int 消息的条数
	 * 
	 */
	protected static int getAllMessagesCount(Context ctx, long threadId){
		
		int count = 0;
		Cursor cursor = null;
		final ContentResolver resolver = ctx.getContentResolver();
		// Counts rows of the thread of every type, type 3 included, since no type filter is
		// applied.
		String[] projection = new String[] { "COUNT(1)" };
		String selection = " thread_id = " + threadId;
		try {
			cursor = resolver.query(SmsTable.Sms.CONTENT_URI, projection, selection, null,
					" date desc ");
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (final Exception e) {
			logger.error("getAllMessagesCount", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}
    
	protected static int getCustomMessagesUnreadCount(long id, String serCentr) {
        int count = 0;
        Cursor cursor = null;
        try {
            // All three values are bound as arguments. Example: id 12 and "rcs.im" count the
            // unread rcs.im rows of thread 12.
            cursor = mContentResolver.query(SmsTable.Sms.CONTENT_URI, new String[] { "COUNT(1)" }, "read = ? AND thread_id = ? AND service_center = ?", new String[] { String.valueOf(0), String.valueOf(id), serCentr }, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (final Exception e) {
            logger.error("getCustomMessagesUnreadCount exception.");
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }
	
	protected static int getUnreadMessagesCount(long id) {
        int count = 0;
        Cursor cursor = null;
        try {
            // Unread rows of the thread across every service centre and type.
            cursor = mContentResolver.query(SmsTable.Sms.CONTENT_URI, new String[] { "COUNT(1)" }, "read=0" + " and thread_id =" + id, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (final Exception e) {
            logger.error("getUnreadMessagesCount exception.");
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public static HashMap<Long,Integer> queryUnreadMessagesCount(Context ctx) {
		Cursor cursor = null;
		int count = 0;
		long threadId = 0;
		final ContentResolver resolver = ctx.getContentResolver();
		final HashMap<Long,Integer> list = new HashMap<Long,Integer>();
		final String[] projection = new String[] { "thread_id", "COUNT(*)" };
		try {
			// the closing parenthesis ends the provider's WHERE clause so that GROUP BY can be appended
			cursor = resolver.query(SmsTable.Sms.CONTENT_URI, projection, "read=0) group by(thread_id ", null,
					" date desc ");
			// Each grouped row adds one thread and its unread count; threads with no unread rows
			// do not appear in the map.
			if (cursor != null && cursor.moveToFirst()) {
				do{
					threadId = cursor.getLong(0);
					count = cursor.getInt(1);
					list.put(threadId, count);
				} while (cursor.moveToNext());
			}
		} catch (final Exception e) {
			logger.error("queryUnreadMessagesCount exception.");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}




    public static List<MessageEntry> gatherUnreadFromSmsExtByThreadId(long threadId) {
        final List<MessageEntry> unreadMessages = new ArrayList<MessageEntry>();
        // Unread extension rows for the thread, oldest first.
        String where = "read=0 and thread_id=" + threadId;
        ContentResolver resolver = mContext.getContentResolver();
        Cursor c = null;
        try {
            c = resolver.query(SmsExtTable.CONTENT_URI, SmsExtTable.DEFAULT_PROJECTION,
                    where, null, "date ASC");
            logger.debug("gatherUnreadFromSmsExtByThreadId conversationId = " + threadId);
            // fill the array
            if (c != null && c.moveToFirst()) {
                do {
                    MessageEntry msg = new MessageEntry(mContext);
                    long   id = c.getLong(c.getColumnIndex("msg_id"));
                    long  tId = c.getLong(c.getColumnIndex("thread_id"));
                    String diffAddress = c.getString(c.getColumnIndex("address"));
                    String gId = c.getString(c.getColumnIndex("global_id"));
                    String gDate = c.getString(c.getColumnIndex("date"));
                    // The extension row's type column is handed on as the service type.
                    String serviceId = c.getString(c.getColumnIndex("type"));
                    int readValue = c.getInt(c.getColumnIndex("read"));
                    int status = c.getInt(c.getColumnIndex("status"));
                    logger.debug("gatherUnreadFromSmsExtByThreadId id = " + id + " threadid = " + tId
                            + " address = " + diffAddress + " read = " + readValue + " status = " + status);

                    // Each extension row becomes a MessageEntry carrying its read flag, status,
                    // thread, address, ids and date.
                    msg.setIsRead(readValue == 1);
                    msg.setStatus(status);
                    msg.setConversationId(tId);
                    msg.setAddress(diffAddress);
                    msg.setId(id);
                    msg.setGlobalMsgId(gId);
                    msg.setGlobalDate(gDate);
                    msg.setServiceType(serviceId);
                    unreadMessages.add(msg);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            logger.error("gatherUnreadFromSmsExtByThreadId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return unreadMessages;
    }

    public static List<MessageEntry> getSendNoticeFailedFromSmsExtByThreadId(long threadId) {
        final List<MessageEntry> unreadMessages = new ArrayList<MessageEntry>();
        // Extension rows at status 1 for the thread, oldest first.
        String where = "status=1 and thread_id=" + threadId;
        Cursor c = null;
        try {
            c = mContentResolver.query(SmsExtTable.CONTENT_URI, SmsExtTable.DEFAULT_PROJECTION,
                    where, null, "date ASC");
            logger.debug("getSendNoticeFailedFromSmsExtByThreadId conversationId = " + threadId);
            // fill the array
            if (c != null && c.moveToFirst()) {
                do {
                    MessageEntry msg = new MessageEntry(mContext);
                    long   id = c.getLong(c.getColumnIndex("msg_id"));
                    long  tId = c.getLong(c.getColumnIndex("thread_id"));
                    String diffAddress = c.getString(c.getColumnIndex("address"));
                    String gId = c.getString(c.getColumnIndex("global_id"));
                    String gDate = c.getString(c.getColumnIndex("date"));
                    int readValue = c.getInt(c.getColumnIndex("read"));
                    // The body column is copied into instanceId, the same column queryInstaneId
                    // reads.
                    String reason = c.getString(c.getColumnIndex("body"));
                    int status = c.getInt(c.getColumnIndex("status"));
                    logger.debug("gatherUnreadFromSmsExtByThreadId id = " + id + " threadid = " + tId
                            + " address = " + diffAddress + " read = " + readValue + " status = " + status);

                    msg.setIsRead(readValue == 1);
                    msg.setStatus(status);
                    msg.setConversationId(tId);
                    msg.setAddress(diffAddress);
                    msg.setId(id);
                    msg.setGlobalMsgId(gId);
                    msg.setGlobalDate(gDate);
                    msg.setInstanceId(reason);
                    unreadMessages.add(msg);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            logger.error("getSendNoticeFailedFromSmsExtByThreadId", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return unreadMessages;
    }


    protected static void fillSingleMessageByCursor(
            Context context, MessageEntry sms_item,  Cursor cursor) {
        // Either argument being null leaves the entry untouched.
        if (sms_item == null || cursor == null) {
            return;
        }
        sms_item.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        sms_item.setConversationId(cursor.getLong(cursor.getColumnIndex("thread_id")));
        sms_item.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        sms_item.setDate(cursor.getLong(cursor.getColumnIndex("date")));

        // **************************************************************
        // The message type column also decides the status,
        // so parse the type column first
        // **************************************************************
        int values = cursor.getInt(cursor.getColumnIndex("type"));
        // Status is read now but only used for type 2 rows below.
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        switch (values) {
        // Example traces: type 5 gives type 2 with status 4, the pair
        // markOutgoingTextMessageStatusAsFailure writes; type 4, written by
        // markOutgoingTextMessageStatusAsSending, gives type 2 with status 0.
        case 1:
            sms_item.setType(1);
            sms_item.setStatus(-1);
            break;
        case 2:
            sms_item.setType(2);
            break;
        case 3:
            sms_item.setType(3);
            sms_item.setStatus(-1);
            break;
        case 4:
            sms_item.setType(2);
            sms_item.setStatus(0);
            break;
        case 5:
            sms_item.setType(2);
            sms_item.setStatus(4);
            break;
        case 6:
            sms_item.setType(2);
            sms_item.setStatus(-1);
            break;
        default:
            sms_item.setType(0);
            sms_item.setStatus(-1);
            break;
        }

        // **************************************************************
        // Only sent messages take their status from the status column
        // **************************************************************
        if (values == 2) {
            // Type 2 rows: status 16 (markOutgoingTextMessageStatusAsSent) gives 1, 8 (delivered)
            // gives 2, 0 (displayed) gives 3 and 64 gives 4; any other value, such as 32, gives
            // -1.
            switch (status) {
            case 0:
                sms_item.setStatus(3);
                break;
            case 8:
                sms_item.setStatus(2);
                break;
            case 16:
                sms_item.setStatus(1);
                break;
            case 64:
                sms_item.setStatus(4);
                break;
            default:
                sms_item.setStatus(-1);
                break;
            }
        }
        sms_item.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
        sms_item.setBody(cursor.getString(cursor.getColumnIndex("body")));
        sms_item.setServiceType(cursor.getString(cursor.getColumnIndex("service_center")));
        // The read and locked columns count as true only when they hold exactly 1.
        sms_item.setIsRead(cursor.getInt(cursor.getColumnIndex("read")) == 1);
        sms_item.setHasLocked(cursor.getInt(cursor.getColumnIndex("locked")) == 1);
    }

    public static long getConversationIdByMessageId(long msgId) {
        Cursor cursor = null;
        // Returns the thread of the message row, 0 when there is no row or the query fails.
        long threadId = 0;
        ContentResolver resolver = mContext.getContentResolver();
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, "" + msgId);
        try {
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                threadId = cursor.getLong(cursor
                        .getColumnIndex("thread_id"));
            }
            return threadId;
        } catch (Exception e) {
            logger.error("getConversationIdByMessageId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }



    public static int deleteMessage(final long msgId, final int chatType) {
        // A transfer in status 2 is cancelled before its message row is removed, whatever msgId's
        // sign.
        FileTransferEntry fileEntry = FileTransferTable
                .getFileTransferInfoByAttachedMessageId(mContext, msgId,
                        chatType);
        if (fileEntry != null
                && fileEntry.getStatus() == 2) {
            // chatType 2 is passed as the group flag.
            Messaging.getInstance(mContext).cancelFileTransferSession(msgId,
                    (chatType == 2));
        }
        // Stays -1 when the one-to-one delete throws or chatType is neither 1 nor 2; an id of 0 or
        // less returns 0 further down without deleting.
        int deleted = -1;

        if (msgId > 0) {
            if (1 == chatType ) {
                final Uri messageUri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, "" + msgId);
                try {
                    deleted = mContentResolver.delete(messageUri, null, null);
                } catch (Exception e) {
                    LogApi.e(TAG, "deleteMessage error" + e.getMessage());
                }
                // Runs whether or not the message delete succeeded.
                deleteExtensionMessage(msgId);
            } else if (2 == chatType) {
                deleted = GroupMessageTable.deleteByMsgId(mContentResolver, msgId);
            }
            if (logger.isActivated()) {
                logger.debug("deleteMessage() msgId:"+msgId+",chatType:"+chatType+",kkkk_rows:"+deleted);
            }
            // Transfer rows and their compressed files are removed on a new thread, so the deleted
            // count is returned before that work ends and a caller reading transfers right away
            // may still see them.
            new Thread() {
                @Override
                public void run() {
                    try {
                        String table;
                        String dbField;
                        if (1 == chatType) {
                            table = MessageDbInfo.TABLE_NAME;
                            dbField = MessageDbInfo.ID;
                        } else {
                            table = GroupMessageDbInfo.TABLE_NAME;
                            dbField = GroupMessageDbInfo.ID;
                        }
                        queryMessageMedias(msgId, table, dbField);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
            return deleted;
        }
        return 0;
    }

    /**
     * Drops the file transfers of a deleted message of table (the 1-1 or the group message table,
     * rows keyed by dbField) and their compressed copies on disk.
     */
    static void queryMessageMedias(long msgId, String table, String dbField) {
        // The table name alone picks the chat type: the one-to-one table gives 1, anything else 2;
        // dbField is not read.
        int chatType = MessageDbInfo.TABLE_NAME.equals(table) ? 1 : 2;
        Cursor cursor = FileTransferTable.queryByMessageId(mContentResolver, msgId, chatType);
        try {
            // A fresh cursor sits before the first row, so moveToNext visits each row in turn.
            while (cursor != null && cursor.moveToNext()) {
                String compressPath = cursor.getString(cursor.getColumnIndex("compress_path"));
                if (!TextUtils.isEmpty(compressPath)) {
                    // Only the compressed copy is deleted from disk here; file_path is not
                    // touched.
                    SysApi.FileUtils.deleteFile(compressPath);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Rows are deleted after their compressed paths were read, since the paths come from these
        // rows.
        FileTransferTable.deleteFileByMsgId(mContentResolver, msgId, chatType);
    }

    private static void deleteExtensionMessage(long msgId) {
        // Removes the extension rows keyed by msgId; the count is only logged.
        int rows = SmsExtTable.deleteByMsgId(mContentResolver, msgId);
        if (logger.isActivated()) {
            logger.debug("Delete message extension information: message Id = " + msgId + ", number of rows = " + rows);
        }
    }
    protected static int deleteMessageForResume(long recordId, long msgId, int chatType) {
        int deleted = 0;

        // Ids of 0 or less skip the message deletion.
        if (msgId > 0) {
            if (1 == chatType ) {
                final Uri messageUri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, "" + msgId);

                try {
                    deleted = mContentResolver.delete(messageUri, null, null);
                } catch (Exception e) {
                    LogApi.d(TAG, "deleteMessageForResume delete sms exception messageId = "+msgId);
                }

                deleteExtensionMessage(msgId);
            } else if (2 == chatType) {
                deleted = GroupMessageTable.deleteByMsgId(mContentResolver, msgId);
            }
            LogApi.d(TAG, "deleteMessageForResume() delete message, msgId:"+msgId+", chatType:"+chatType+", count:"+deleted);
        }

        if (recordId > 0) {
            // When recordId is positive, the transfer delete count replaces the message count.
            // Example: message deleted (1) and no transfer row found (0) returns 0.
            deleted = FileTransferTable.deleteFileByRecordId(mContentResolver, recordId);
            LogApi.d(TAG, "deleteMessageForResume() delete file info, recordId:"+recordId+", chatType:"+chatType+", count:"+deleted);
        }
        return deleted;
    }

private static Cursor gatherMessagesInCursor(Context context, long id, String selection, String order) {
        // context is not read; the shared resolver queries the conversation URI for id with the
        // given selection and sort order.
        ContentResolver contentResolver = mContentResolver;
        final String[] threadIdProjection = {
          "*"
        };

        Uri baseUri = Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI, String.valueOf(id));
        return contentResolver.query(baseUri, threadIdProjection,
                selection, null, order);
    }

     static int copySmsToRcs() {
        int count = -1;
        // Returns -2 at once while another copy is running.
        if (isCopingSms) {
            LogApi.d(TAG,"copySmsToRcs isCopingSms");
            return -2;
        }
        // When SmsTable.isSystemSms is true nothing is copied and -1 is returned.
        if (SmsTable.isSystemSms()) {
            LogApi.d(TAG,"copySmsToRcs need rcs im,no sys im");
            return count;
        }

        final long startTime = System.currentTimeMillis();
        isCopingSms = true;
        // COPY_SMS_ID holds the _id of the last row copied, -1 before any copy. Rows are copied in
        // descending _id order, so a later run resumes with "_id < that value". Example: a run
        // stopped after id 120 continues with ids below 120.
        final int haveCopyMsgId = HwRCSPreference.getInt("COPY_SMS_ID", -1);
        LogApi.d(TAG,"copySmsToRcs haveCopyMsgId:"+haveCopyMsgId);
        Cursor cursor = null;
        String selete = null;
        HashMap<Long , Long> threadIds = new HashMap<Long, Long>();
        if (haveCopyMsgId >= 0) {
            selete = "_id < "+haveCopyMsgId;
            // On a resumed run the count reported is the total stored by the first run, not the
            // number of rows copied now.
            count = HwRCSPreference.getInt("COPY_SMS_COUNT", 0);
        } else {
            // First run only: thread ids already stored in the extension table and in single-chat
            // transfers are remapped before copying, and the same map is reused for the copied
            // rows.
            updateOldThreadId(threadIds, SmsExtTable.CONTENT_URI, null);
            updateOldThreadId(threadIds, FileTransferTable.CONTENT_URI, "chat_type=1");
            count = 0;
        }
        // The source is the platform SMS provider, read directly by its content URI.
        Uri uri = Uri.parse("content://sms");
        try {
            // A null cursor makes moveToFirst throw, which the catch below turns into -3.
            cursor = mContentResolver.query(uri, null, selete, null, "_id desc");
            if (cursor.moveToFirst()) {
                if (haveCopyMsgId < 0) {
                    // The full row count is stored once so a resumed run can report it.
                    count = cursor.getCount();
                    HwRCSPreference.commitInt("COPY_SMS_COUNT", count);
                }
                copySmsItems(cursor, threadIds);
            }
        } catch (Exception e) {
            LogApi.e(TAG,"copySmsToRcs error :"+e.getMessage());
            count = -3;
            return count;
        } finally {
            // Runs on every exit, the -3 return included, so a failed copy does not block the next
            // one.
            isCopingSms = false;
            if (cursor != null) {
                cursor.close();
            }
        }
        LogApi.d(TAG,"copySmsToRcs end ,sms count:"+count+",use time:"+(System.currentTimeMillis()-startTime));
        return count;
    }

    private static void copySmsItems(Cursor cursor,HashMap<Long, Long> threadIds) {
        // Inserts each remaining row into this store's message table, starting from the cursor's
        // current row.
        Uri uri = SmsTable.Sms.CONTENT_URI;
        int addressIndex = cursor.getColumnIndex("address");
        int dateIndex = cursor.getColumnIndex("date");
        int service_centerIndex = cursor.getColumnIndex("service_center");
        int readIndex = cursor.getColumnIndex("read");
        int subjectIndex = cursor.getColumnIndex("subject");
        int bodyIndex = cursor.getColumnIndex("body");
        int idIndex = cursor.getColumnIndex("_id");
        int typeIndex = cursor.getColumnIndex("type");
        int statusIndex = cursor.getColumnIndex("status");
        int threadIdIndex = cursor.getColumnIndex("thread_id");
        int messageId;
        int count = cursor.getCount();
        String address;
        long srcThreadId, dstThreadId;
        int i = 0;
        do {
            address = cursor.getString(addressIndex);
            srcThreadId = cursor.getLong(threadIdIndex);
            // threadIds maps source thread ids to threads in this store; the first row of each
            // source thread finds or creates one through getOrCreateThreadId, later rows reuse it.
            Long dstThreadObjId = threadIds.get(srcThreadId);
            if (dstThreadObjId == null) {
                dstThreadId = getInstance().getOrCreateThreadId(address);
                threadIds.put(srcThreadId, dstThreadId);
            } else {
                dstThreadId = dstThreadObjId;
            }
            ContentValues value = new ContentValues(10);
            value.put("address", address);
            value.put("date", cursor.getLong(dateIndex));
            value.put("service_center", cursor.getString(service_centerIndex));
            value.put("read", cursor.getInt(readIndex));
            value.put("subject", cursor.getString(subjectIndex));
            value.put("body", cursor.getString(bodyIndex));
            value.put("thread_id", dstThreadId);
            value.put("type", cursor.getInt(typeIndex));
            value.put("status", cursor.getInt(statusIndex));
            messageId = cursor.getInt(idIndex);
            // The source _id is kept, so copied rows have the same ids as in the platform store
            // and COPY_SMS_ID refers to both.
            value.put("_id", cursor.getInt(idIndex));
            try {
                mContentResolver.insert(uri, value);
                // Saved after each successful insert, so an interrupted copy restarts after the
                // last row written. A failed insert is logged and skipped; the next success moves
                // the mark past it.
                HwRCSPreference.commitInt("COPY_SMS_ID", messageId);
            } catch (Exception e) {
                LogApi.e(TAG, "copySmsItems error", e);
            }
            // Progress is logged every 40 rows: at 0, 40, 80 and so on.
            if (i%40 == 0) {
                LogApi.d(TAG, "copySmsItems "+i+"/"+count);
            }
            i++;
        } while (cursor.moveToNext());
    }

    static void updateOldThreadId(HashMap<Long, Long> threadIds, Uri uri, String where) {
        int updateThreadCount = 0;
        // For each row of uri, optionally narrowed by where, the thread_id is replaced by the
        // matching thread in this store; only _id and thread_id are fetched, as columns 0 and 1.
        Cursor cursor = mContentResolver.query(uri, new String[]{"_id", "thread_id"}, where, null, null);
        if (cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(0);
                Long oldThreadId = cursor.getLong(1);
                Long newThreadId = getNewThreadIdByOldId(threadIds, oldThreadId);
                Log.w(TAG, "updateOldThreadId new:"+newThreadId+", old:"+oldThreadId+",id:"+id);
                // Rows whose old thread has no usable address get null and keep their thread id.
                if (newThreadId != null) {
                    ContentValues values = new ContentValues(1);
                    values.put("thread_id", newThreadId);
                    // Each row is updated by its own _id; the total is only logged.
                    updateThreadCount += mContentResolver.update(uri, values, "_id="+id, null);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        LogApi.d(TAG,"updateOldThreadId uri:"+uri+",updateThreadCount:"+updateThreadCount);
    }

    private static Long getNewThreadIdByOldId(HashMap<Long, Long> threadIds, Long oldThreadId) {
        // Cached ids are returned without a query.
        Long newThreadId = threadIds.get(oldThreadId);
        if (newThreadId == null) {
            String address = null;
            Uri uri = Uri.parse("content://sms");
            // The first distinct address of the old thread in the platform store decides the new
            // thread; a thread with no rows or an empty address gives null and is not cached, so
            // it is queried again for each row.
            Cursor cursor = mContentResolver.query(uri, new String[]{"DISTINCT address"}, "thread_id="+oldThreadId, null, null);
            if (cursor.moveToFirst()) {
                 address =  cursor.getString(0);
                if (!TextUtils.isEmpty(address)) {
                    newThreadId = getInstance().getOrCreateThreadId(address);
                    threadIds.put(oldThreadId, newThreadId);
                }
            }
            cursor.close();
        }
        return newThreadId;
    }

    protected static long getConversationIdByAddress(String address) {
        // -1 means no row matched; 0 is returned for a null or empty address.
        long conversationId = -1;
        Cursor cursor = null;
        ContentResolver resolver = mContentResolver;

        if (address != null && !TextUtils.isEmpty(address)) {
            String selection;
            String[] selectionArgs;
            // Addresses longer than getMaxUriLenForCmp are matched by suffix, with the pattern "%"
            // plus getOnlyUri(address); shorter ones need an exact match. Both are bound as
            // arguments.
            if (address.length() > SysApi.PhoneUtils.getMaxUriLenForCmp()) {
                selection = "address LIKE ?"
                        + " and thread_id not in (select _id from threads where type = 1)";
                selectionArgs = new String[]{"%" + SysApi.PhoneUtils.getOnlyUri(address)};
            } else {
                selection = "address = ?"
                        + " and thread_id not in (select _id from threads where type = 1)";
                selectionArgs = new String[]{address};
            }
            try {
                cursor = resolver.query(SmsTable.Sms.CONTENT_URI, null, selection, selectionArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // The first matching row's thread id is taken.
                    conversationId = cursor.getLong(cursor.getColumnIndex("thread_id"));
                    logger.debug("MessageTable getConversationIdByAddress address ="+ address + " theadId = " +conversationId);
                }
            } catch (Exception e) {
                // An error leaves -1; the cursor is closed afterwards either way.
                logger.error("getConversationIdByAddress exception.");
            }
            if (cursor != null) {
                cursor.close();
            }
        } else {
            conversationId = 0;
        }
        return conversationId;
    }

    public static String getServiceTypeMessageId(Context context, String messageId) {
        Cursor cursor = null;
        // null when the row is missing or the query fails.
        String mServiceType = null;

        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, "" + messageId);
        try {
			 cursor = resolver.query(uri, new String[] {"service_center"}, null, null, null);
			 if (cursor != null && cursor.moveToFirst()) {
                 mServiceType = cursor.getString(cursor.getColumnIndex("service_center"));
             }

        } catch (Exception e) {
            logger.error("getServiceTypeMessageId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mServiceType;
    }





    /***********************************************************************************************
     * Message table implementation.
     **********************************************************************************************/

    public static String getBodyByMessageId(Context context, String messageId) {
        // Returns the body of the message row, or null when the row is missing.
        String body = null;
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, "" + messageId);
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Column names are logged only while logging is active.
                if (true == logger.isActivated()) {
                    logger.debug(Arrays.toString(cursor.getColumnNames()));
                }
                body = cursor.getString(cursor.getColumnIndex("body"));
            }
        } catch (Exception e) {
            logger.error("getBodyByMessageId", e);
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return body;
    }

    public static Long getDateTimeByMessageId(Context context, long messageId, int chatType) {
        Long dateTime = 0L;
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        try{
            if (1 == chatType) {
                Uri uri = Uri.parse("content://sms/" + messageId);
                cursor = contentResolver.query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    dateTime = cursor.getLong(cursor.getColumnIndex("date"));
                }
            } else if (2 == chatType) {
                dateTime = GroupMessageTable.getGroupDateTimeMessageByMsgId(context, messageId);
            }
        } catch (Exception e) {
            logger.error("getDateTimeByMessageId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        logger.debug("getDateTimeByMessageId dateTime = " + dateTime + " chatType = " + chatType);
        return dateTime;
    }

    public static MessageEntry getMessageEntryByMessageId(Context context, long messageId) {
        ContentResolver contentResolver = context.getContentResolver();
        // An empty entry is returned rather than null when nothing matched.
        MessageEntry message = new MessageEntry(context);
        Cursor cursor = null;
        logger.debug("access getMessageEntryByMessageId message ID: " + messageId);
        // Builds "_id='<id>'" as the selection.
        StringBuffer selection = new StringBuffer();
        selection.append("_id");
        selection.append("='");
        selection.append(messageId);
        selection.append("'");
        try {
            cursor = contentResolver.query(SmsTable.Sms.CONTENT_URI, new String[] {
                "*"
            }, selection.toString(), null, null);
            if (cursor != null && cursor.moveToFirst()) {
                fillSingleMessageByCursor(context, message, cursor);
            }
        } catch (Exception e) {
            logger.error("getMessageEntryByMessageId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return message;
    }

    public static String getFilePathByMessageIdFromExtendedDB(Context context, long messageId,
            int chatType) {
        // Returns the file_name column, which getImageFromDb uses as its fallback path.
        String filePath = null;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByMessageId(contentResolver, messageId, chatType);
            if (cursor != null && cursor.moveToFirst()) {
                filePath = cursor.getString(cursor
                        .getColumnIndex("file_name"));
            }
        } catch (Exception e) {
            logger.error("getFilePathByMessageIdFromExtendedDB", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }
    
    public static VCardEntry getVcardByMessageIdFromExtendedDB(Context context, long messageId,
            int chatType) {
    	VCardEntry vcardEntry = null;
    	// file_path is read rather than file_name; VCardEntry.parse runs only for a non-empty
    	// path, otherwise null is returned.
    	String filePath = null;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByMessageId(contentResolver, messageId, chatType);
            if (cursor != null && cursor.moveToFirst()) {
                filePath = cursor.getString(cursor
                        .getColumnIndex("file_path"));
            }
        } catch (Exception e) {
            logger.error("getFilePathByMessageIdFromExtendedDB", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if(!TextUtils.isEmpty(filePath)){
        	vcardEntry = VCardEntry.parse(filePath);       	
        }
        return vcardEntry;
    }

    /**
     * Get the file duration.
     * @param context
     * @param messageId
     * @param fileType
     * @return file of duration.
     */
    public static int getDurationByMessageIdFromExtendedDB(Context context, long messageId,
			int fileType) {
        // 0 when no transfer row matches; fileType is forwarded as queryByMessageId's third
        // argument.
        ContentResolver contentResolver = context.getContentResolver();
		int duration = 0;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByMessageId(contentResolver, messageId, fileType);
            if (cursor != null && cursor.moveToFirst()) {
                duration = cursor.getInt(cursor
                        .getColumnIndex("file_duration"));
            }
        } catch (Exception e) {
            logger.error("getDurationByMessageIdFromExtendedDB", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
		return duration;
	}

    public static FileTransferEntry getPictureByMessageIdFromExtDB(Context context, long messageId,
            int chatType) {
        ContentResolver contentResolver = context.getContentResolver();
        // An entry is returned in every case; with no row its name and path are null and size and
        // duration 0.
        FileTransferEntry entry = new FileTransferEntry();
        String fileName = null;
        String filePath = null;
        int duration = 0;
        long fileSize = 0;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByMessageId(contentResolver, messageId, chatType);

            if (cursor != null && cursor.moveToFirst()) {
                fileName = cursor.getString(cursor
                        .getColumnIndex("file_name"));
                fileSize = cursor.getLong(cursor
                        .getColumnIndex("file_size"));
                filePath = cursor.getString(cursor
                        .getColumnIndex("file_path"));
                duration = cursor.getInt(cursor
                        .getColumnIndex("file_duration"));
            }
        } catch (Exception e) {
            logger.error("getPictureByMessageIdFromExtDB exception: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        entry.setFileName(fileName);
        entry.setFilesize(fileSize);
        entry.setFileContent(filePath);
        entry.setDuration(duration);
        return entry;
    }

    public static String getCompressFilePathByMessageIdFromExtDB(Context context, long messageId,
            int chatType) {
        // Uses the shared resolver and ignores context; returns compress_path, which
        // getImageFromDb tries before the original file.
        String filePath = null;
        ContentResolver contentResolver = mContentResolver;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByMessageId(contentResolver, messageId, chatType);
            if (cursor != null && cursor.moveToFirst()) {
                filePath = cursor.getString(cursor
                        .getColumnIndex("compress_path"));
            }
        } catch (Exception e) {
            logger.error("getCompressFilePathByMessageIdFromExtDB", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }

	/**
     * Get the duration of an audio file message.
     * @param messageId
     * @param fileType
     * @return
     */
    public static int getPTTDurationByMessageIdFromExtendedDB(Context context, long messageId,
            int fileType) {
        // Same read as getDurationByMessageIdFromExtendedDB but through the shared resolver.
        int duration = 0;
        ContentResolver contentResolver = mContentResolver;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByMessageId(contentResolver, messageId, fileType);
            if (cursor != null && cursor.moveToFirst()) {
                duration = cursor.getInt(cursor
                        .getColumnIndex("file_duration"));
            }
        } catch (Exception e) {
            logger.error("getPTTDurationByMessageIdFromExtendedDB", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return duration;
    }
    
    public static long getFileTransferMsgIdByRecordId(Context context, long recordId) {
        // msg_id is read as text and parsed; a NULL or non-numeric value throws inside the try and
        // -1 is returned.
        long messageId = -1;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByRecordId(contentResolver, recordId);
            if (cursor != null && cursor.moveToFirst()) {
                messageId = Long.parseLong(cursor.getString(cursor.getColumnIndex("msg_id")));
            }
        } catch (Exception e) {
            logger.error("getFileTransferMsgIdByRecordId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }   
        return messageId;
    }
    
    public static long getFileTransferMsgIdByRecordId(long recordId) {
        // Same as the overload above, through the shared resolver.
        long messageId = -1;
        ContentResolver contentResolver = mContentResolver;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByRecordId(contentResolver, recordId);
            if (cursor != null && cursor.moveToFirst()) {
                messageId = Long.parseLong(cursor.getString(cursor.getColumnIndex("msg_id")));
            }
        } catch (Exception e) {
            logger.error("getFileTransferMsgIdByRecordId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messageId;
    }
    
    /**
     * Delete file transfer entry.
     * @param messageId
     * @param fileType
     */
    static void deleteFileTransferEntry(long messageId, int fileType) {
        // fileType is forwarded as deleteFileByMsgId's chat-type argument; the count is only
        // logged.
        int num = FileTransferTable.deleteFileByMsgId(mContentResolver, messageId, fileType);
        if (logger.isActivated()) {
            logger.debug("Delete file transfer entry: message Id = " + messageId
                    + ", number of rows = " + num);
        }
    }

    /***********************************************************************************************
     * RCS DRAFT MESSAGES IMPLEMENTATION. *
     **********************************************************************************************/

    public static boolean addDraftMessage(Context context, String content, String addr,
            long conversionId) {
        // Inserted with a null subject and the current time into the draft store for conversionId;
        // true when a Uri came back.
        Uri retUri = SmsTable.Sms.Draft.addMessage(mContentResolver, addr, content, null,
                System.currentTimeMillis(), conversionId);
        if (null != retUri) {
            return true;
        }
        return false;
    }

    protected static boolean addDraftMessage(Context context, String content, String addr) {
        // The thread is found or created first, so saving a draft to a new number creates its
        // thread.
        return addDraftMessage(context, content, addr, MessageTable.getInstance()
                .getOrCreateThreadId(addr));
	}
    
    protected static TextMessage getDraftByConversationId(long conversationId) {
        TextMessage message = null;
        //get draft by conversationId
        ContentResolver contentResolver = mContentResolver;
        // Reads type 3 rows of the conversation, the rows gatherAllMessagesInCursor excludes; only
        // the first is used.
        Cursor cursor = null;
        String[] columns = new String[] {
            "*"
        };
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI, String.valueOf(conversationId));
        try {
            cursor = contentResolver.query(uri, columns, "type='3'", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String content = cursor.getString(cursor.getColumnIndex("body"));
                String address = cursor.getString(cursor.getColumnIndex("address"));
                // The draft becomes an outgoing text message with status 2 and no global id.
                message =  new TextMessage(id, true, new PeerInfo(address), "", "",
                        content, 1);
                message.setStatus(2);
                message.setConversationId(conversationId);
                logger.debug(" getDraftByConversationId body = " + content);
            }
        } catch (Exception e) {
            logger.error("getDraftByConversationId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return message;
    }
	
    protected static TextMessage getDraftByNumber(String number) {
        // An unknown number gives -1 and a null or empty one 0; either is used as the conversation
        // id.
        long conversationId = getConversationIdByAddress(number);
        return getDraftByConversationId(conversationId);
	}

    public static MessageEntry getNoRecipientDraft(Context context) {
        MessageEntry message = null;
        Cursor cursor = null;
        try {
            String[] columns = new String[] {
                "*"
            };
            // Drafts whose address is null or empty, newest first; only the newest is returned,
            // with id, thread and body filled.
            String where = "(address is null or address = '') and type='3'";
            cursor = context.getContentResolver().query(SmsTable.Sms.Draft.CONTENT_URI, columns, where, null,
                    "date desc");
            logger.debug(" getNoRecipientDraft where = " + where);
            if (cursor != null && cursor.moveToFirst()) {
                message = new MessageEntry(context);
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                long conversationId = cursor.getLong(cursor.getColumnIndex("thread_id"));
                String content = cursor.getString(cursor.getColumnIndex("body"));
                message.setId(id);
                message.setConversationId(conversationId);
                message.setBody(content);
                logger.debug("getNoRecipientDraft body = " + content);
            }
        } catch (Exception e) {
            logger.error("getNoRecipientDraft exception error.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return message;
    }

    public static boolean delDraftByAddressById(long id) {
        // True when at least one draft row with this id was deleted.
        int num = SmsTable.Sms.Draft.deleteMessageById(mContentResolver, id);
        if (num > 0) {
            return true;
        }
        return false;
    }

    /**
     * Get a picture from DB.
     * 
     * @param messageId
     * @param fileType
     * @return bitmap: the bitmap of file
     */
    public static Bitmap getImageFromDb(long messageId, int fileType) {
        Bitmap bitmap = null;
        // The compressed copy is tried first.
        String path = getCompressFilePathByMessageIdFromExtDB(mContext, messageId, fileType);
        boolean bExist = SysApi.FileUtils.isFileExist(path);
        logger.debug("getImageFromDb() compressFilePath = " + path
                + " messageId = " + messageId + "\u3000bExist = " + bExist);

        if (false == bExist) {
             // fall back to the original file
             path = getFilePathByMessageIdFromExtendedDB(mContext, messageId, fileType);
             // Fallback to the path getFilePathByMessageIdFromExtendedDB returns, the file_name
             // column.
             bExist = SysApi.FileUtils.isFileExist(path);
             logger.debug("getImageFromDb() imageFilePath = " + path + "\u3000bExist = " + bExist);
        }
       
        // null when neither path exists.
        if (true == bExist) {
            bitmap = SysApi.BitmapUtils.createBitMap(mContext, path);
        }
        return bitmap;
     }

	protected static int mapServiceToMessageType(String service) {
        // null, empty and unknown service centres all map to 0. Example: "rcs.ptt" gives 6, and
        // mapMessageTypeToService(6) gives "rcs.ptt" back.
        if (null == service) {
            return 0;
        }

        if (service.equals("rcs.im")) {
            return 1;
        } else if (service.equals("rcs.im.force_sms")) {
            return 20;
        } else if (service.equals("rcs.im.offline_sms")) {
            return 19;
        } else if (service.equals("rcs.im.offline_store")) {
            return 18;
        } else if (service.equals("")) {
            return 0;
        } else if (service.equals("rcs.file")) {
            return 4;
        } else if (service.equals("rcs.image")) {
            return 5;
        } else if (service.equals("rcs.ipsms")) {
            return 17;
        } else if (service.equals("rcs.sysim")) {
            return 2;
        } else if (service.equals("rcs.location")) {
            return 3;
        } else if (service.equals("rcs.ptt")) {
            return 6;
        } else if (service.equals("rcs.video")) {
            return 7;
        } else if (service.equals("rcs.vcard")) {
            return 8;
        }

        return 0;
    }



    protected static String mapMessageTypeToService(int messageType) {
        String strService = "";
        // Inverse of mapServiceToMessageType for the listed types; 0 and any unlisted value give
        // empty text, which fillMessageListByCursor treats as a request for plain SMS rows.
        switch(messageType) {
        case 1:
            strService = "rcs.im";
            break;
        case 4:
            strService = "rcs.file";
            break;
        case 5:
            strService = "rcs.image";
            break;
        case 6:
            strService = "rcs.ptt";
            break;
        case 8:
            strService = "rcs.vcard";
            break;
        case 7:
            strService = "rcs.video";
            break;
        case 2:
            strService = "rcs.sysim";
            break;
        case 3:
            strService = "rcs.location";
            break;
        case 17:
            strService = "rcs.ipsms";
            break;
        case 18:
            strService = "rcs.im.offline_store";
            break;
        case 19:
            strService = "rcs.im.offline_sms";
            break;
        case 20:
            strService = "rcs.im.force_sms";
            break;
        default:
            break ;
        }
        return strService;
    }

    // Returns {messageType, peerType} for a group message type.
    protected static int[] mapGroupMsgTypeToMessageType(int groupMsgType) {
        // Unlisted group types give {10, 0}. From 100 up, even codes are sent by this side (peer
        // type 1) and odd codes received: 104 gives {6, 1}, 105 gives {6, 0}. Type 3 gives -1,
        // which createMessage turns into a plain Message.
        int messageType = 10;
        int peerType = 0;
        switch(groupMsgType) {
        case 1:
            messageType = 1;
            peerType = 0;
            break;
        case 3:
            messageType = -1;
            peerType = 1;
            break;
        case 4:
            messageType = 1;
            peerType = 1;
            break;
        case 30:
            messageType = 16;
            peerType = 0;
            break;
        case 50:
            messageType = 11;
            peerType = 0;
            break;
        case 51:
            messageType = 12;
            peerType = 0;
            break;
        case 52:
            messageType = 13;
            peerType = 0;
            break;
        case 60:
            messageType = 14;
            peerType = 0;
            break;
        case 61:
            messageType = 15;
            peerType = 0;
            break;
        case 100:
            messageType = 4;
            peerType = 1;
            break;
        case 101:
            messageType = 4;
            peerType = 0;
            break;
        case 102:
            messageType = 5;
            peerType = 1;
            break;
        case 103:
            messageType = 5;
            peerType = 0;
            break;
        case 104:
            messageType = 6;
            peerType = 1;
            break;
        case 105:
            messageType = 6;
            peerType = 0;
            break;
        case 106:
            messageType = 8;
            peerType = 1;
            break;
        case 107:
            messageType = 8;
            peerType = 0;
            break;
        case 108:
            messageType = 3;
            peerType = 1;
            break;
        case 109:
            messageType = 3;
            peerType = 0;
            break;
        case 110:
            messageType = 7;
            peerType = 1;
            break;
        case 111:
            messageType = 7;
            peerType = 0;
            break;
        default:
            break;
        }

        return new int[]{messageType, peerType};
    }

    private static int mapTransferStatusToMsgStatus(int transferStatus, boolean bIsIncoming) {
        // Example: status 0 gives 32 for an incoming transfer and 2 for an outgoing one; 3 gives
        // 16 incoming and 4 outgoing; 4 to 7 give 64, 8 gives 8, 9 gives 0, and any other value 2.
        int msgStatus = 32;
        switch (transferStatus) {
        case 0:
            if (bIsIncoming) {
                msgStatus = 32;
            } else {
                msgStatus = 2;
            }
            break;

        case 1:
        case 2:
            msgStatus = 32;
            break;

        case 3:
            if (bIsIncoming) {
                msgStatus = 16;
            } else {
                msgStatus = 4;
            }
            break;

        case 4:
        case 5:
        case 6:
        case 7:
            msgStatus = 64;
            break;

        case 8:
            msgStatus = 8;
            break;

        case 9:
            msgStatus = 0;
            break;

        default:
            msgStatus = 2;
            break;
        }
        return msgStatus;
    }

    protected static int mapMsgEntryStatusToMsgStatus(int transferStatus, boolean bIsIncoming, int marType) {
        // Statuses 0 to 6 map directly: 0 and 5 to 32, 1 to 16, 2 to 8, 3 to 0, 4 to 64, 6 to 4.
        // Any other value falls back on marType: 3 gives 2, otherwise the flag picks 16 or 4.
        int msgStatus = 16;
        switch(transferStatus) {
        case 0:
        case 5:
            msgStatus = 32;
            break;
        case 1:
            msgStatus = 16;
            break;
        case 2:
            msgStatus = 8;
            break;
        case 3:
            msgStatus = 0;
            break;
        case 4:
            msgStatus = 64;
            break;
        case 6:
            msgStatus = 4;
            break;
        default:
            // Example: a notice from addSimpleGroupMessage has status -1 and group type 50;
            // fillGroupMessageList passes false as the flag for it, so 4 is returned.
            if (marType == 3) {
                msgStatus = 2;
            } else {
                if (bIsIncoming) {
                    msgStatus = 16;
                } else {
                    msgStatus = 4;
                }
            }
            break;
        }
        return msgStatus;
    }

    protected static int mapMsgStatusBySmsType(int smsType, int msgStatus) {
        // The sms type overrides the stored status: type 3 rows report 2 and type 4 rows 32, other
        // types keep msgStatus. Example: a row marked sending (type 4) reports 32 whatever its
        // status column holds.
        if(smsType == 3) {
            msgStatus = 2;
        } else if (smsType == 4) {
            msgStatus = 32;
        }
        return msgStatus;
    }
    /**
     * Appends at most one message for the cursor's current row and returns true only when it did.
     * Empty fetchMessageType accepts plain SMS rows, "rcs.im" and "rcs.location" accept rows with
     * exactly that service centre, and any other value accepts nothing.
     */
    private static boolean fillMessageListByCursor(List<Message> msgList, Cursor cursor, String fetchMessageType) {
        Message rcsmessage;
        boolean isGetRowSuc = false;
        long msgId = cursor.getLong(cursor.getColumnIndex("_id"));
        String msg_service_type = cursor.getString(cursor.getColumnIndex("service_center"));

        // A null service_center, or any value not starting with "rcs.", counts as an SMS row.
        boolean bIsSmsService = msg_service_type == null || !msg_service_type.startsWith("rcs.");
        LogApi.i("RCS", "bIsSmsService = " + bIsSmsService + " msgService = " + msg_service_type);

        if ("".equals(fetchMessageType)) {
            if (bIsSmsService) {
                boolean isIncoming = true;
                // isIncoming is true for every type other than 1 and goes into the constructor's
                // second argument.
                isIncoming = (1 != cursor.getLong(cursor.getColumnIndex("type")));
                String msgService = msg_service_type;

                // One extra extension-table query per row; getInstance must already be set.
                String globalMsgId =  getInstance().queryGlobalMsgId(msgId);
                rcsmessage = new TextMessage(msgId, isIncoming, new PeerInfo(cursor.getString(cursor
                        .getColumnIndex("address"))), globalMsgId, "", MessageTable
                        .mapServiceToMessageType(msgService), 1);
                // Status is copied raw from the row, without the mapMsgStatusBySmsType adjustment
                // fillMessageList applies.
                rcsmessage.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                ((TextMessage) rcsmessage).setContent(cursor.getString(cursor.getColumnIndex("body")));
                ((TextMessage) rcsmessage).setBody(cursor.getString(cursor.getColumnIndex("body")));
                rcsmessage.setGlobalMsgTime(cursor);
                msgList.add(rcsmessage);
                LogApi.i("RCS", " SMS BODY = " + cursor.getString(cursor.getColumnIndex("body")));
                isGetRowSuc = true;
            }

        } else if ("rcs.im".equals(fetchMessageType)) {
            if (fetchMessageType.equals(msg_service_type)) {
                boolean isIncoming = true;
                isIncoming = (1 != cursor.getLong(cursor.getColumnIndex("type")));
                String msgService = msg_service_type;

                String globalMsgId =  getInstance().queryGlobalMsgId(msgId);
                rcsmessage = new TextMessage(msgId, isIncoming, new PeerInfo(cursor.getString(cursor
                        .getColumnIndex("address"))), globalMsgId, "", MessageTable
                        .mapServiceToMessageType(msgService), 1);
                rcsmessage.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                ((TextMessage) rcsmessage).setContent(cursor.getString(cursor.getColumnIndex("body")));
                ((TextMessage) rcsmessage).setBody(cursor.getString(cursor.getColumnIndex("body")));
                rcsmessage.setGlobalMsgTime(cursor);
                msgList.add(rcsmessage);
                LogApi.i("RCS", " IM BODY = " + cursor.getString(cursor.getColumnIndex("body")));
                isGetRowSuc = true;
            }

        } else if (fetchMessageType.equals("rcs.location")) {

            if (fetchMessageType.equals(msg_service_type)) {
                boolean isIncoming = true;
                isIncoming = (1 != cursor.getLong(cursor.getColumnIndex("type")));
                String msgService = msg_service_type;

                String globalMsgId =  getInstance().queryGlobalMsgId(msgId);
                // Location rows become LocationMessage objects with body set and no separate
                // content.
                rcsmessage = new LocationMessage(msgId, isIncoming, new PeerInfo(cursor.getString(cursor
                        .getColumnIndex("address"))), globalMsgId, "", MessageTable
                        .mapServiceToMessageType(msgService), 1);
                ((LocationMessage) rcsmessage).setBody(cursor.getString(cursor.getColumnIndex("body")));
                rcsmessage.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                rcsmessage.setGlobalMsgTime(cursor);
                msgList.add(rcsmessage);
                isGetRowSuc = true;
            }
        }
        return isGetRowSuc;
    }

    public static List<Message> getUnreadFileMessage(Context context,String addr) {
        List<Message> msgList = new ArrayList<Message>();
        Cursor cursor = null;
        // Thread from the address: -1 when unknown, 0 when empty.
        long conversationId = getConversationIdByAddress(addr);
        long threadId = conversationId;
        // Type 1 transfers at status 3 in the thread, the rows markAllFileMessageStatusAsRead
        // moves to status 9.
        String where = "thread_id=" + "'" + threadId + "' and type=" + "'1'" + " and transfer_status=" + "'3'";
        try {
            cursor = mContentResolver.query(FileTransferTable.CONTENT_URI, new String[] {"*"}, where, null,
                                                null);
            // null rather than an empty list when the provider returns no cursor.
            if (cursor == null) {
                return null;
            }
            int entryscount = cursor.getCount();

            if (entryscount > 0) {
                    cursor.moveToFirst();
                    for (int i = 0; i < entryscount; i++) {
                        // Each row becomes a generic file message of type 4 with chat type 1,
                        // whatever its file_type.
                        fillFileMessageList(msgList, cursor);
                        cursor.moveToNext();
                    }
            }
        } catch (Exception e) {
            logger.error("getAllMessage", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgList;
    }

    private static List<Message> getFileMessage(Context context, String fetchNumber, int messagetype, int limited) {
        List<Message> msgList = new ArrayList<Message>();
        Cursor cursor = null;
        String fetchMessageType = mapMessageTypeToService(messagetype);
        long conversationId = getConversationIdByAddress(fetchNumber);
        long threadId = conversationId;

        // Rows of the thread whose file_type equals the service text for messagetype; 5 gives
        // "rcs.image", 4 "rcs.file".
        String where = "thread_id=" + "'" + threadId + "' and file_type=" + "'" + fetchMessageType + "'";
        // limited does not cap the rows here, it only chooses the sort: with limited 0 rows are
        // read ASC from the first, with a positive limit they are sorted DESC and read from the
        // last, so both give every matching row in ascending global date.
        String orderby = ("global_date" + ((limited < 1) ? " ASC" : " DESC"));
        logger.debug("getFileMessage orderby = " + orderby);
        try {
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(FileTransferTable.CONTENT_URI, new String[] {"*"}, where, null,
                    orderby);
            if (cursor == null) {
                return null;
            }
            int entryscount = cursor.getCount();
            logger.debug("getFileMessage rows_count = " + entryscount + " limited = " + limited);
            if (entryscount > 0) {
                if (limited <= 0) {
                    if (cursor.moveToFirst()) {
                        for (int i = 0; i < entryscount; i++) {
                            Message fmessage = fillFileMessageListByCursor(cursor);
                            msgList.add(fmessage);
                            if (!cursor.moveToNext()) {
                                break;
                            }
                        }
                    }
                } else {
                    if (cursor.moveToLast()) {
                        for (int i = 0; i < entryscount; i++) {
                            Message fmessage = fillFileMessageListByCursor(cursor);
                            msgList.add(fmessage);
                            if (!cursor.moveToPrevious()) {
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("getAllMessage", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgList;
    }

    private static List<Message> getLocationMessage(Context context, String fetchNumber, int messagetype, int limited) {
        ArrayList<Message> msgList = new ArrayList<Message>();
        Cursor cursor = null;
        String fetchMessageType = mapMessageTypeToService(messagetype);
        String where = null;
        long conversationId = getConversationIdByAddress(fetchNumber);
        long threadId = conversationId;
        where = "thread_id=" + "'" + threadId + "' and service_center=" + "'" + fetchMessageType + "'";

        // A positive limit fetches the newest limited rows DESC, and the walk from the last row
        // returns them oldest first. Example: limited 3 with ten rows returns the three newest,
        // oldest of them first.
        String orderby = "date" + ((limited < 1) ? " ASC" : (" DESC LIMIT " + limited));
        try {
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(SmsTable.Sms.CONTENT_URI, new String[] {"*"}, where, null,
                    orderby);
            if (cursor == null) {
                return null;
            }
            int entryscount = cursor.getCount();

            if (entryscount > 0) {
                if (limited <= 0) {
                    cursor.moveToFirst();
                    for (int i = 0; i < entryscount; i++) {
                        // The selection already fixes service_center, so each row passes
                        // fillMessageListByCursor's check.
                        fillMessageListByCursor(msgList, cursor, MessageTable.mapMessageTypeToService(messagetype));
                        cursor.moveToNext();
                    }
                } else {
                    cursor.moveToLast();
                    for (int i = 0; i < entryscount; i++) {
                        fillMessageListByCursor(msgList, cursor, MessageTable.mapMessageTypeToService(messagetype));
                        cursor.moveToPrevious();
                    }
                }
            }
        } catch (Exception e) {
            logger.error("getAllMessage", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return msgList;
    }

    private static void fillFileMessageList(List<Message> entrys, Cursor cursor) {
        FileMessage fmessage = null;
        // Reads only id, direction, peer, global date and thread; the global message id is fetched
        // from the extension table for each row.
        long msgId = cursor.getLong(cursor.getColumnIndexOrThrow("msg_id"));
        long type = cursor.getLong(cursor.getColumnIndexOrThrow("type"));
        boolean isIncoming = true;
        isIncoming = type != 1;

        fmessage = new FileMessage(msgId, isIncoming,new PeerInfo(cursor.getString(cursor
                        .getColumnIndexOrThrow("peer_uri"))),
                        getInstance().queryGlobalMsgId(msgId), cursor.getString(cursor
                        .getColumnIndexOrThrow("global_date")), 4, 1);
        fmessage.setConversationId(cursor.getLong(cursor
                .getColumnIndexOrThrow("thread_id")));

        entrys.add(fmessage);
    }

    private static Message fillFileMessageListByCursor(Cursor cursor) {
        FileMessage fmessage = null;
        // file_type selects the subclass through mapServiceToMessageType: 5 image, 7 video, 6
        // voice, 8 vCard, anything else a plain FileMessage of type 4.
        String file_type = cursor.getString(cursor.getColumnIndexOrThrow("file_type"));
        int messageType = MessageTable.mapServiceToMessageType(file_type);

        long msgId = cursor.getLong(cursor.getColumnIndexOrThrow("msg_id"));
        long type = cursor.getLong(cursor.getColumnIndexOrThrow("type"));
        int status = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_status"));
        // file_size and transfer_progress are read as int.
        int fileSize = cursor.getInt(cursor.getColumnIndexOrThrow("file_size"));
        int fileProgress = cursor.getInt(cursor.getColumnIndexOrThrow("transfer_progress"));
        String globalTime = cursor.getString(cursor.getColumnIndexOrThrow("global_date"));
        String globalMsgId = cursor.getString(cursor.getColumnIndexOrThrow("global_msg_id"));
        int chatType = cursor.getInt(cursor.getColumnIndexOrThrow("chat_type"));
        int msgStatus;
        String filename = cursor.getString(cursor.getColumnIndexOrThrow("file_name"));
        String preViewfile = cursor.getString(cursor.getColumnIndexOrThrow("compress_path"));
        int duration = cursor.getInt(cursor.getColumnIndexOrThrow("file_duration"));
        boolean isIncoming = true;
        isIncoming = type != 1;
        long conversationId = cursor.getLong(cursor.getColumnIndexOrThrow("thread_id"));
        // One value from mapTransferStatusToMsgStatus is set below as both the file status and the
        // message status.
        msgStatus = mapTransferStatusToMsgStatus(status, isIncoming);
        String contactnumber = cursor.getString(cursor.getColumnIndexOrThrow("peer_uri"));
        PeerInfo person = new PeerInfo(contactnumber);
        // The peer URI is the contact URI ChatManager knows for the number, or the raw number when
        // it returns null.
        String uri = ChatManager.getContactUri(contactnumber);
        if (uri == null) {
            person.setUri(contactnumber);
        } else {
            person.setUri(uri);
        }
        switch(messageType) {
            case 5:
                fmessage = new ImageMessage(msgId, isIncoming, person,
                globalMsgId, globalTime, filename, chatType);
                break;
            case 7:
                fmessage = new VideoMessage(msgId, isIncoming, person,
                globalMsgId, globalTime, filename, chatType);
                break;
            case 6:
                fmessage = new VoiceMessage(msgId, isIncoming, person,
                globalMsgId, globalTime, chatType);
                break;
            case 8:
                // vCard messages also carry file_path as their JSON data; this column uses
                // getColumnIndex rather than getColumnIndexOrThrow.
                fmessage = new VcardMessage(msgId, isIncoming, person,
                globalMsgId, globalTime, chatType);
                ((VcardMessage)fmessage).setvCardJsonData(cursor.getString(cursor.getColumnIndex("file_path")));
                break;

            default:
                fmessage = new FileMessage(msgId, isIncoming, person,
                globalMsgId, globalTime, 4, chatType);

        }
        fmessage.setConversationId(conversationId);
        fmessage.setFileName(filename);
        fmessage.setDuration(duration);
        fmessage.setPreViewfile(preViewfile);
        fmessage.setFileTotalSize(fileSize);
        fmessage.setFileCurSize(fileProgress);
        fmessage.setFileStatus(msgStatus);
        fmessage.setStatus(msgStatus);
        return fmessage;
    }

    public FileTransferEntry getFileTransferEntryByGlobalTransId(String globalTransId,int interval) {
        FileTransferEntry entry = null;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByGlobalTransId(mContentResolver, globalTransId);
            // First row with globalTransId, or null; getFileMessageByGlobalTransId does the same
            // lookup.
            if (cursor != null && cursor.moveToFirst()) {
                entry = new FileTransferEntry();
                fillSingleFileTransferEntry(cursor, entry);
            }
        } catch (Exception e) {
            logger.error("getFileTransferEntryByAttachedMessageId", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entry;
    }

    protected static List<Message> getAllMessage(Context context, String fetchNumber, int messagetype, int limited) {
        List<Message> msgList = new ArrayList<Message>();
        // Types 5 and 4 read file transfers, 3 reads location rows, anything else the
        // conversation's message rows.
        if (5 == messagetype || 4 == messagetype) {
            msgList = getFileMessage(context, fetchNumber, messagetype, limited);
        } else if (3 == messagetype) {
            msgList = getLocationMessage(context, fetchNumber, messagetype, limited);
        } else {
            Cursor cursor = null;
            // Ascending order with no limit. With a positive limit the order is DESC and the list
            // is reversed after the walk below.
            String orderby = "date" + ((limited < 1) ? " ASC" : " DESC");
            // -1 for an unknown number, 0 for an empty one.
            long conversationid = MessageTable.getConversationIdByAddress(fetchNumber);
            try {
                ContentResolver contentResolver = context.getContentResolver();
                // Rows of type 3 are excluded by the selection.
                cursor = contentResolver.query(Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI, String.valueOf(conversationid)), new String[] {"*"}, "type!='3'", null,
                        orderby);
                if (cursor == null) {
                    // null when the provider returns no cursor.
                    return null;
                }
                int entryscount = cursor.getCount();
                if (entryscount > 0) {
                    if (limited <= 0) {
                        // With no limit each row is offered to fillMessageListByCursor in
                        // ascending date order, and only accepted rows are added.
                        cursor.moveToFirst();
                        switch(messagetype) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            for (int i = 0; i < entryscount; i++) {
                                fillMessageListByCursor(msgList, cursor, MessageTable.mapMessageTypeToService(messagetype));
                                cursor.moveToNext();
                            }
                            break;
                        // Other message types leave the list empty.
                        default:
                            break;
                        }
                    } else {
                        cursor.moveToFirst();
                        switch(messagetype) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                // Walk until "limited" matching rows have been added
                                int m = 0;
                                // The query is sorted date DESC, so the walk visits rows from
                                // newest to oldest. Rows this call rejects are not counted. The
                                // list is then reversed. Example: limited 2 with five accepted
                                // rows keeps the two newest, oldest first.
                                for (int i = 0; i < entryscount; i++) {
                                    if (fillMessageListByCursor(msgList, cursor, MessageTable.mapMessageTypeToService(messagetype))) {
                                        m++;
                                        if (m >= limited) {
                                            break;
                                        }
                                    }
                                    cursor.moveToNext();
                                }
                                Collections.reverse(msgList);
                                break;
                            default:
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                logger.error("getAllMessage", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            logger.debug("getAllMessage  size = " + msgList.size());
        }
        return msgList;
    }




        
    /**
     * get the status by the message id
     * @param msgId the message's id
     * @param isGroup is the message is a group message
     * @return the status of the fileTransfer
     */
    public static int getFileTransferStatusByMsgId(long msgId, boolean isGroup){
        // Delegates to FileTransferTable with the shared resolver.
        return FileTransferTable.getFileTransferStatusByMsgId(mContentResolver, msgId, isGroup);
    }
    
    /**
     * get filetransfer status by global trans id
     */
    protected static int getFileTransferStatusByGlobalTransId(String globalTransId, boolean isGroup){
        return FileTransferTable.getFileTransferStatusByGlobalTransId(mContentResolver, globalTransId, isGroup);
    }
    
    /**
     * get FileTransferEntry by msgId
     */
    public FileTransferEntry getFileTransferEntryByMsgId(long msgId,boolean isGroup){
        // chat_type: 2 = group chat, 1 = single chat
        String where = "msg_id='" + msgId + "'" + " and "
                + "chat_type='"  + ((isGroup) ? 2 : 1) + "'";  
        // Returns the first transfer of msgId in that chat type, or null when none exists or the
        // query fails.
        Cursor c = null;
        FileTransferEntry fileTransEntry = null;
        try {
            c = mContentResolver.query(FileTransferTable.CONTENT_URI, FileTransferTable.DEFAULT_PROJECTION, where, null, null);
            if(c!= null){
                if(c.moveToFirst()){
                    fileTransEntry = new FileTransferEntry();
                    fillSingleFileTransferEntry(c, fileTransEntry);
                }
            }
        } catch (Exception e) {
            logger.error("getFileTransferEntryByRecordId", e);
        }finally{
            if(c!= null){
                c.close();
            }
        } 
        
        return fileTransEntry;
    }
    
    protected static List<Message> searchGroupMessages(long conId, String searchText, ArrayList<String> searchNumber, Message flag, int limit){
        LogApi.d(TAG, "searchGroupMessages conId:" + conId + ",searchText:" + searchText + ", searchNumber:" 
                    + searchNumber + ", message:" + flag + ",limit:" + limit);

        // Searches a group thread's text messages by body text or sender number, newest first, at
        // most limit rows; flag, when given, pages to ids below its key id.
        long startTime = System.currentTimeMillis();
        
        StringBuilder mWhereClause = new StringBuilder(100);
        final List<String> mSelectionArgs = new ArrayList<String>();
                
        mWhereClause.append("thread_id").append("= ? AND ");       
        // Every placeholder is bound through mSelectionArgs, added in the same order as its "?" in
        // the clause.
        mSelectionArgs.add(conId + "");
     
        
        // mobile=type in(1,4) AND _id < Flag
        //inbox,outbox
        mWhereClause.append("type").append(" in(?,?)");
        //inbox
        mSelectionArgs.add("1");
        //outbox
        mSelectionArgs.add("4");
        
        if(flag != null){
            // _id<flag
            mWhereClause.append(" AND ").append("_id").append("<").append(" ?");
            // Paging bound: only rows with _id below the flag message's key id, so the next page
            // continues where the last one ended.
            mSelectionArgs.add(flag.getKeyId() + "");
        }
        
        // query params (body like '%searchText%')
        final String strLeng = "strLeng";
        // Adds the body and number filters with their arguments after those already added, keeping
        // placeholder order.
        buildGroupSearchWhere(mWhereClause, searchText, searchNumber, strLeng, mSelectionArgs);
             
        //query
        String[] projection  = new String[GroupMessageTable.DEFAULT_PROJECTION.length+1];
        System.arraycopy(GroupMessageTable.DEFAULT_PROJECTION, 0, projection, 0, GroupMessageTable.DEFAULT_PROJECTION.length);
        // The extra column length(address), aliased strLeng, lets the number filter compare
        // address lengths and take suffixes.
        projection[projection.length - 1] = "length(address) as " + strLeng;

        // Sorted by _id descending, with the limit appended to the sort text.
        Cursor cursor = mContentResolver.query(GroupMessageTable.CONTENT_URI, 
                                        projection,  
                                        mWhereClause.toString(), 
                                        mSelectionArgs.toArray(new String[mSelectionArgs.size()]), 
                                        "_id DESC limit " + limit);
        List<Message> msgList = new ArrayList<Message>(limit);
        // isBefore true walks from the first row, keeping the newest-first order of the query.
        fillGroupMessageList(msgList, cursor, true);
        cursor.close();
        
        LogApi.d(TAG, "searchGroupMessages result size:" + msgList.size() + ",useTime:" + (System.currentTimeMillis() - startTime));

        return msgList;
        
    }   

    private static void buildGroupSearchWhere(StringBuilder whereClause,
                                         String searchLike,
                                         ArrayList<String> searchNumber, String strLength, final List<String> selectionArgs){
        
        // Numbers are split by length: 7 or more characters are matched on their last 7, shorter
        // ones exactly.
        ArrayList<String> searchNumberWithLessPart = new ArrayList<String>();
        ArrayList<String> questionMarkWithLessPart = new ArrayList<String>();
        ArrayList<String> searchNumberWithMorePart = new ArrayList<String>();
        ArrayList<String> questionMarkWithMorePart = new ArrayList<String>();
        if(searchNumber != null){
            for(String number : searchNumber){
                if(!TextUtils.isEmpty(number)){
                    int len = number.length();
                    // numbers of 7 or more digits are matched by their last 7 digits
                    if(len >= 7){
                        // Example: "13800138000" (11 characters) keeps "0138000".
                        searchNumberWithMorePart.add(number.substring(len - 7));
                        questionMarkWithMorePart.add("?");
                    }else{
                        searchNumberWithLessPart.add(number);
                        questionMarkWithLessPart.add("?");
                    }
                }
            }
        }
        
        // No text and no usable number add nothing, leaving only the thread, type and paging
        // filters.
        if(TextUtils.isEmpty(searchLike)  && searchNumberWithMorePart.isEmpty() && searchNumberWithLessPart.isEmpty()){
            //do nothing
            return;
        }else{
            boolean joinOr = false;  //标识是否已经添加or
            // All parts go inside one parenthesised group joined by OR, which is then ANDed with
            // the clauses already built.
            whereClause.append(" AND (");
            if(!TextUtils.isEmpty(searchLike)) {
                whereClause.append("body").append(" LIKE ?");
                // The text is bound as "%text%", so any % or _ in it keeps its LIKE meaning.
                selectionArgs.add("%" + searchLike + "%");
                joinOr = true;
            }
            
            if(!searchNumberWithMorePart.isEmpty()){
                if(joinOr){
                    whereClause.append(" OR ");
                }else{
                    joinOr = true;
                }
                
                // substr(address, strLeng-6) takes the last 7 characters: for an 11-character
                // address it starts at position 5 and covers 5 to 11. The strLeng>=7 check keeps
                // shorter addresses out of this branch.
                whereClause.append(strLength).append(">=").append(7).append(" AND ")
                .append("substr(").append("address").append(",")
                .append(strLength).append("-").append(6)
                .append(") in(").append(TextUtils.join(",", questionMarkWithMorePart)).append(")");
                selectionArgs.addAll(searchNumberWithMorePart);
                
            }
            
            if(!searchNumberWithLessPart.isEmpty()){
                if(joinOr){
                    whereClause.append(" OR ");
                }
                
                // Short numbers match addresses shorter than 7 characters exactly.
                whereClause.append(strLength).append("<").append(7).append(" AND ")
                .append("address").append(" in(").append(TextUtils.join(",", questionMarkWithLessPart)).append(")");
                
                selectionArgs.addAll(searchNumberWithLessPart);
            }
            
            whereClause.append(")");
        }
          
    }
       

    /**
     * get RCS/GSM message list; a negative first_msg_id puts no bound on the message id.
     * chatType 1 queries the SMS table, any other value the group message table.
     */
    protected static List<Message> getMessageList(long con_id, int chatType, long first_msg_id, int limit, boolean isBefore){
        // Initial capacity only: limit when positive, otherwise 100.
        List<Message> msgList = new ArrayList<Message>(limit > 0 ? limit:100);
        Cursor cursor = null;

        long startTime = System.currentTimeMillis();
        try {
            //query talbe
            if (chatType == 1) {                                
                // getOrderAndSetWhereOfMessages shapes both queries and the fill helpers walk in
                // the matching direction, so the list comes out in ascending id order either way.
                cursor = getMessagesCursor(con_id, first_msg_id, limit, isBefore);
                fillMessageList(msgList, cursor, isBefore);
            } else {
                cursor = getGroupMessagesCursor(con_id, first_msg_id, limit, isBefore);
                fillGroupMessageList(msgList, cursor,isBefore);
                LogApi.d(TAG, "getMessageList() group result size:" + msgList.size() + ",threadId:" + con_id
                        + ",useTime:" + (System.currentTimeMillis() - startTime));
            }
        
         } catch (Exception e) {
             logger.error("getMessageList() conversationId:" + con_id + ",chatType:" + chatType
                     + ",fromTime:" + first_msg_id + ",limit:" + limit, e);
        }finally{
             if(cursor != null){
                 cursor.close();
             }
        }
        
        logger.debug("getMessageList() conversationId:" + con_id + ",chatType:" + chatType
                     + ",fromTime:" + first_msg_id + ",limit:" + limit + ",size:" + msgList.size()
                     + ",useTime:" + (System.currentTimeMillis() - startTime));
        return msgList;
    }

    private static Cursor getMessagesCursor(long con_id, long first_msg_id, int limit, boolean isBefore) {
        // type!='3'
        StringBuilder mConditions = new StringBuilder();
        // Builds "type!='3'", leaving out the type 3 rows read as drafts.
        mConditions.append("type").append("!='").append(3).append("'");
        
        final String querySortOrderAndWhere = getOrderAndSetWhereOfMessages(mConditions,
                                                                            first_msg_id,
                                                                            limit,
                                                                            isBefore);

        // A null context is fine since gatherMessagesInCursor does not read it; the query runs on
        // the conversation URI.
        Cursor cursor = gatherMessagesInCursor(null, con_id, mConditions.toString(), querySortOrderAndWhere);
        return cursor;
    }
    
    private static Cursor getGroupMessagesCursor(long con_id, long first_msg_id, int limit, boolean isBefore){
        //  (thread_id= ? [con_id] ) 
        //  and (type not in(3,30))
        //  and (file_mode in (0,1,3) or status=6)
        
        StringBuilder mConditions = new StringBuilder();
        // Placeholders are bound in order: thread id, then types 3 and 30, then file_mode 0, 1 and
        // 3, then status 6.
        mConditions.append("thread_id").append("= ?  AND ")
                    .append("type").append(" not in(?,?) AND (")
                    .append("file_mode")
                    .append(" in(?,?,?) OR ")
                    .append("status")
                    .append(" = ?)");
        
        final String[] selectionArgs = {con_id + "", "3", "30", "0", "1", "3", "6"};
        
        final String querySortOrderAndWhere = getOrderAndSetWhereOfMessages(mConditions, first_msg_id, limit, isBefore);
        // 获取游标
        Cursor cursor = mContentResolver.query(GroupMessageTable.CONTENT_URI, GroupMessageTable.DEFAULT_PROJECTION, mConditions.toString(), selectionArgs, querySortOrderAndWhere);
        return cursor;
    }
    
    private static String getOrderAndSetWhereOfMessages(StringBuilder mConditions, long first_msg_id, int limit, boolean isBefore){
        //with a limit, isBefore selects ids from first_msg_id upwards (>=), otherwise below it (<)
        //without a limit, ids from first_msg_id upwards (>=) are always selected
        if(first_msg_id >= 0){            
            // Example: first_msg_id 500, limit 20, isBefore false adds "_id<500" and sorts "_id
            // DESC LIMIT 20", the 20 ids just below 500; isBefore true adds "_id>=500" with "_id
            // ASC LIMIT 20". A negative first_msg_id adds no bound.
            boolean useLargeThan = limit > 0 ? isBefore : true;
                
            mConditions.append(" AND ").append("_id").append(useLargeThan ? ">=" : "<" ).append(first_msg_id);
        }
            
        // order string
        //strict ASC or DESC
        final StringBuilder sortOrderBuilder = new StringBuilder(20);
        // The same direction flag later tells the fill helpers which end to start from.
        sortOrderBuilder.append("_id").append(isBefore ? " ASC" : " DESC");
        if(limit > 0){
            sortOrderBuilder.append(" LIMIT ").append(limit);
        }
        
        final String querySortOrderAndWhere = sortOrderBuilder.toString();
        return querySortOrderAndWhere;
    }
        
    
    /**
     * fill RCS/GSM message list
     */
    protected static void fillMessageList(List<Message> msgList, Cursor cursor, boolean isBefore){
        if(msgList == null || cursor == null)
            return;

        // The list is cleared first, so anything the caller put in it is dropped.
        if(!msgList.isEmpty()){
            msgList.clear();
        }
        
        // ASC queries (isBefore true) are walked forward and DESC ones backward, so messages are
        // added in ascending id order.
        boolean moveSuccess = isBefore ? cursor.moveToFirst() : cursor.moveToLast();
        if(moveSuccess){
            int columnID = cursor.getColumnIndex("_id");
            int columnServiceCenter = cursor.getColumnIndex("service_center");
            int columnSmsType = cursor.getColumnIndex("type");
            int columnAddress = cursor.getColumnIndex("address");
            int columnSmsStatus = cursor.getColumnIndex("status");                        
            int columnBody = cursor.getColumnIndex("body");
            int columnDate = cursor.getColumnIndex("date");            
            int columnThreadId = cursor.getColumnIndex("thread_id");
            
            do {                
                final long id = cursor.getLong(columnID);
                final int smsType = cursor.getInt(columnSmsType);
                // type 1 is an inbox message
                boolean isMySent = (smsType != 1);
                // isMySent, set just above, is true for every type other than 1.
                final PeerInfo address = new PeerInfo(cursor.getString(columnAddress));
                // One extension-table lookup per row replaces the peer URI with the stored
                // address; a missing row gives empty text.
                address.setUri(queryAddress(id));
                // Type 3 and type 4 rows report 2 and 32 regardless of the status column.
                int status = mapMsgStatusBySmsType(smsType, cursor.getInt(columnSmsStatus));                
                String body = cursor.getString(columnBody);
                int messageType = mapServiceToMessageType(cursor.getString(columnServiceCenter));             
                long date = cursor.getLong(columnDate);
                
                long threadId = cursor.getLong(columnThreadId);
                // Main type 1 and no global id; createMessage picks the class from messageType.
                Message msg = createMessage(1, id, isMySent, address, messageType, null, threadId);      
                
                if(msg != null){
                    msg.setDateTime(date);
                    // This overload of setGlobalMsgTime reads the global time from the cursor
                    // itself.
                    msg.setGlobalMsgTime(cursor);
                    msg.setBody(body);                
                    msg.setStatus(status);
                    msg.setLocalDateTime(date);
                    msg.setCustomType(cursor.getString(columnServiceCenter));
                    msgList.add(msg);
                }

            } while (isBefore ? cursor.moveToNext() : cursor.moveToPrevious());
        }    
    }

    /**
     * fill group message list
     */
    protected static void fillGroupMessageList(List<Message> msgList, Cursor cursor) {
        // Defaults to walking backward from the last row.
        fillGroupMessageList(msgList, cursor, false);
    }

    protected static void fillGroupMessageList(List<Message> msgList, Cursor cursor, boolean isBefore){
        if(msgList == null || cursor == null)
            return;
        
        if(!msgList.isEmpty()){
            msgList.clear();
        }

        boolean moveSuccess = isBefore ? cursor.moveToFirst() : cursor.moveToLast();
        if(moveSuccess){            
            int columnID = cursor.getColumnIndex("_id");
            int columnSmsType = cursor.getColumnIndex("type");
            int columnAddress = cursor.getColumnIndex("address");
            int columnSmsStatus = cursor.getColumnIndex("status");                        
            int columnBody = cursor.getColumnIndex("body");
            int columnDate = cursor.getColumnIndex("date");
            int columnGlobalTransDate = cursor.getColumnIndex("global_date");
            int columnGlobalTransId = cursor.getColumnIndex("global_id");
            int columnOperateCode = cursor.getColumnIndex("operate_code");
            int columnThreadId = cursor.getColumnIndex("thread_id");
            int localTypeID = 0;
            
            do {                
                final long id = cursor.getLong(columnID);
                final int smsType = cursor.getInt(columnSmsType);
                int smsStatus = cursor.getInt(columnSmsStatus);
                // Returns {message type, peer type}; peer type 1 means sent by this side.
                int[] localInfos = mapGroupMsgTypeToMessageType(smsType);
                boolean isMySent = localInfos[1] == 1 ? true : false;
                
                localTypeID = localInfos[0];
                
                final PeerInfo address = new PeerInfo(cursor.getString(columnAddress));                
                // The sent flag goes into the parameter mapMsgEntryStatusToMsgStatus names
                // bIsIncoming, and the group type is its fallback key.
                int status = mapMsgEntryStatusToMsgStatus(smsStatus, isMySent, smsType);
                
                String body = cursor.getString(columnBody);
                long date = cursor.getLong(columnDate);
                long threadId = cursor.getLong(columnThreadId);
                
                // Main type 2, with the row's global_id as the identifier.
                Message msg = createMessage(2, id, isMySent, address, localTypeID, cursor.getString(columnGlobalTransId), threadId);      
                
                if(msg != null){
                    msg.setDateTime(date);
                    msg.setLocalDateTime(date);
                    String globalTime = cursor.getString(columnGlobalTransDate);
                    // The global date text wins; an empty one falls back to the local date.
                    if(!TextUtils.isEmpty(globalTime)){
                        msg.setGlobalMsgTime(globalTime);
                    }else{
                        msg.setGlobalMsgTime(date);
                    }
                    msg.setBody(body);
                    msg.setStatus(status);
                    // operate_code 1 counts as read; setMessageRead applies it only to voice and
                    // video messages.
                    boolean isRead = cursor.getInt(columnOperateCode) == 1;
                    setMessageRead(msg, isRead);
                    msgList.add(msg);
                }

            } while (isBefore ? cursor.moveToNext() : cursor.moveToPrevious());
        }

    }
    
    
    protected static void setMessageRead(Message msg, boolean isRead){
        // Only voice (6) and video (7) messages carry a read flag here; other types are left as
        // they are.
        switch(msg.getType()){
            case 6: // voice
                ((VoiceMessage)msg).setIsRead(isRead);
                break;
            case 7: // video
                ((VideoMessage)msg).setIsRead(isRead);
                break;
            default:
                break;
        }
    }
        
    /**
     * create message based on type 
     */
    protected static Message createMessage(int mainType, long id, boolean isMySent, PeerInfo address, int type, String identify, long conversationId){
        Message msg;
        // Text-like types 0, 1, 2 and 17 to 20 become TextMessage, each listed media type gets its
        // own class, and any other type, such as 10 or -1 from mapGroupMsgTypeToMessageType, a
        // plain Message. Every branch constructs an object.
        switch(type){
            // text types
            case 0:
            case 1:
            case 2:
            case 17:
            case 18:
            case 19:
            case 20:
                msg = new TextMessage(id,isMySent, address, identify, "", type, mainType);
                break;
            case 5: // image
                msg = new ImageMessage(id, isMySent, address, identify, "", "", mainType);
                break;
            
            case 6: // voice
                msg = new VoiceMessage(id, isMySent, address, identify, "", mainType);
                break;
            case 8: // vcard
                msg = new VcardMessage(id, isMySent, address, identify,"", mainType);
                break;
            case 7: // video
                msg =  new VideoMessage(id, isMySent, address, identify,"", "", mainType);
                break;
            case 4: // file
                msg = new FileMessage(id, isMySent, address, identify, null, type, mainType);
                break;
            case 3: // location
                msg = new LocationMessage(id, isMySent, address, identify, "", type, mainType);
                break;
            default:
                msg = new Message(id,isMySent,address,identify,"", type, mainType);
                LogApi.d(TAG, "fillMessageList() msgType:" + type);
                break;
        }
        // The conversation id is set on whichever class was built.
        msg.setConversationId(conversationId);
        return msg;
    }
    
    /***************************文件*****************************/
    /**
     * delete the record id record
     */
    public  int deleteFileByRecordId(long recordId){
        // Returns the raw deleted-row count.
        int count = FileTransferTable.deleteFileByRecordId(mContentResolver, recordId);
        logger.debug("deleteFileByRecordId file table count = " + count);
        return count;
    }
    
    
    /*********************************sms******************************************/
    /**
     * update the sms date
     */
    protected int updateSmsDate(long smsId, long date){
        // Matches the message row by quoted _id and returns the count.
        final String where = "_id='" + smsId + "'";
        ContentValues cv= new ContentValues(1);       
        cv.put("date", date);        
        int count =  mContentResolver.update(SmsTable.Sms.CONTENT_URI, cv,where, null);
        logger.debug("updateSmsDate count = " + count);
        return count;
    }
    
    protected int updateSmsBody(long smsId, String body){
        // Same body and subject split as addMessageEntryToUri: when getFileType finds a type it
        // goes into body and the text into subject; otherwise only body changes.
        String bfsrc = getFileType(body);      
        final String where = "_id='" + smsId + "'";
       
        ContentValues cv= new ContentValues(1);       
        if (bfsrc == null){           
            cv.put("body", body);
        } else {            
            cv.put("body", bfsrc);
            cv.put("subject", body);
        }
        
        int count =  mContentResolver.update(SmsTable.Sms.CONTENT_URI, cv,where, null);
        logger.debug("updateSmsBody count = " + count);
        return count;
    }
    
    /**
     * get file message by global file transfer id
     */
    public FileTransferEntry getFileMessageByGlobalTransId(String globalTransId){
        // First row with globalTransId, or null; the same lookup as
        // getFileTransferEntryByGlobalTransId.
        Cursor cursor = null;
        FileTransferEntry fileTransEntry = null;
        logger.debug("getFileMessageByGlobalTransId() globalTransId = " + globalTransId);
        try {
            cursor = FileTransferTable.queryByGlobalTransId(mContentResolver, globalTransId);
            if(cursor != null){
                if(cursor.moveToFirst()){
                    fileTransEntry = new FileTransferEntry();
                    fillSingleFileTransferEntry(cursor, fileTransEntry);                    
                }
            }
        } catch (Exception e) {
           logger.error("getFileMessageByGlobalTransId",e);
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        
        return fileTransEntry;
     }
}
