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

public class MessageTable
{
    public static final String GROUP_NAME_PREFIX = "Group_";

    protected static String MESSAGE_CONTENT_TYPE_FILE = null;

    protected static String MESSAGE_CONTENT_TYPE_IMAGE = null;

    protected static String MESSAGE_CONTENT_TYPE_PTT = null;

    protected static String MESSAGE_CONTENT_TYPE_VCARD = null;

    protected static String MESSAGE_CONTENT_TYPE_VIDEO = null;

    private static final String TAG = "IM_" + MessageTable.class.getSimpleName();

    private static Logger logger = Logger.getLogger(TAG);

    private static MessageTable instance = null;

    static boolean isCopingSms = false;


    public static synchronized void createInstance(Context context)
    {
        // Only the first call builds the instance. Later calls with another context are ignored,
        // so the static context and resolver stay bound to the first one.
        if (instance == null)
        {
            instance = new MessageTable(context);
        }
    }
    //CHECKSTYLE:ON

    static Context mContext;

    static ContentResolver mContentResolver;

    public static MessageTable getInstance()
    {
        // Returns null until createInstance has run.
        return instance;
    }

    private MessageTable(Context context)
    {
        // The static methods of this class use mContentResolver, so calling them before
        // createInstance throws NullPointerException.
        mContext = context;
        mContentResolver = mContext.getContentResolver();

        // This runs once per process, since the constructor is reached only from createInstance
        // when no instance exists yet.
        markFileReadyStatusAsFailed();
    }

    protected String getMyAddress()
    {
        SciLoginUserInfo scUserInfo = SciCfg.getCurUserInfo();
        // With no current user info there is no address, and null is returned.
        if (scUserInfo == null)
        {
            return null;
        }
        
        if (SysApi.isAutoCreateAccount())
        {
            // For auto-created accounts, the user part of the first configured public identity
            // replaces userName on the returned info object before it is read.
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
        long threadid = getConversationIdByAddress(recipient);

        // Only a positive id counts as found. A result of 0 or below falls through to creating the
        // thread.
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
        return addNewMessage(threadid, address, content, "rcs.location",
                globalMsgId, null, true, false, null);
    }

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
        return addNewMessage(threadid, number, content, smsType, globalMsgId, instanceId, false, false,
                getFileType(content));
    }

    //CHECKSTYLE:OFF
    private String getFileType(String body)
    {
        String fileType = null;

        if (body != null)
        {
            // The checks run in this order and the first marker found wins, so a body containing
            // both "[File]" and "[Image]" is typed as a file. A null body, or one without any
            // marker, yields null and the message is stored as plain text.
            if (body.contains("[File]"))
            {
                // These type fields start null. Until they are assigned, a matching marker also
                // yields null and the text is stored as plain text.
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
        long msgId = -1;
        Uri msg_uri = null;
        // Outgoing messages go to the outbox URI; everything else, including system messages, goes
        // to the inbox.
        Uri uri = isOut ? SmsTable.Sms.Outbox.CONTENT_URI : SmsTable.Sms.Inbox.CONTENT_URI;

        // The subject is always passed empty. For file messages addMessageEntryToUri puts the text
        // itself into the subject instead.
        msg_uri = addMessageEntryToUri(mContentResolver, uri, number, content, "",
                service_center, System.currentTimeMillis(), isOut, threadid, fileType);

        if (msg_uri != null)
        {
            // The new row URI ends in its id, so a last segment of 42 gives msgId 42. A
            // non-numeric segment throws NumberFormatException out of this method.
            msgId = Long.parseLong(msg_uri.getLastPathSegment());
            logger.debug("addNewMessage address:" + number + ", threadId:"
                    + threadid + ",smsType:" + service_center + ",isSend:" + isOut + ", msgId:" + msgId);

            // System messages are recorded like outgoing ones in the extension row, with isSend
            // true and result 0. Only an incoming non-system message gets result 1.
            boolean isSend = isOut || isSys;
            int result = isSend ? 0 : 1;

            // The extension row is written only after the main insert returned a URI. If the
            // insert fails, no extension row is created and -1 is returned.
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
        // This is the full overload with no thumbnail path.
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
        long recordId = -1;
        Uri uri = FileTransferTable.addFileTransferEntry(mContentResolver, msgId, threadid, transferType, fileName,
                filePath, contentType, fileSize, thumbnailPath, transferStatus, durationSeconds, 0, null, address,
                compressedFileName, deliveryReportTo, callId, cseq_id, globalMsgId, expire, userAccepted);
        // Returns -1 when the insert gives no URI.
        if (uri != null)
        {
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
        Uri newUri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues contentValues = new ContentValues(2);
        contentValues.put("type", Integer.valueOf(2));
        contentValues.put("status", Integer.valueOf(16));
        // Rows whose status is already 0 are left alone, so a message that the displayed or read
        // update has set to 0 is not moved back. Status 64, which the failure methods write, is
        // not excluded, so a failed message can still become sent.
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
        contentValues.put("status", Integer.valueOf(8));

        // Delivery never overwrites a row at status 64 or 0. A failed message stays failed, and a
        // late delivery report cannot undo the displayed state.
        int count = mContentResolver.update(newUri, contentValues, "status not in (64,0)",
                null);
        logger.debug("markOutgoingTextMessageStatusAsDelivered() msgId:" + msgId + ",count:" + count);
        return count > 0;
    }

    public static boolean markOutgoingTextMessageStatusAsSending(long msgId)
    {
        Uri newUri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, String.valueOf(msgId));
        ContentValues contentValues = new ContentValues(1);
        contentValues.put("type", Integer.valueOf(4));
        contentValues.put("status", Integer.valueOf(32));

        // There is no where clause, so the sending values overwrite the row whatever its current
        // status. This is what lets a failed message be moved back to sending.
        int count = mContentResolver.update(newUri, contentValues, null, null);
        logger.debug("markOutgoingTextMessageStatusAsSending count = " + count);

        return (count > 0);
    }

    public static boolean markAllSendingMessageStatusAsFailed()
    {
        ContentValues contentValues = new ContentValues(2);
        contentValues.put("type", Integer.valueOf(5));
        contentValues.put("status", Integer.valueOf(64));

        // This selects every row still at type 4, the value markOutgoingTextMessageStatusAsSending
        // writes, and gives it the same type and status as markOutgoingTextMessageStatusAsFailure.
        // It returns false when nothing was pending.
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
        contentValues.put("service_center", "rcs.im");

        int count = 0;
        try
        {
            // LIKE matches every service center starting with "rcs.", including "rcs.sysim" and
            // rows already at "rcs.im". The count can therefore be positive even when no value
            // changes. Only "rcs.location" is kept.
            count = mContentResolver.update(SmsTable.Sms.CONTENT_URI, contentValues,
                    "service_center LIKE 'rcs.%' AND service_center!='rcs.location'", null);
        }
        catch (Exception ex)
        {
            LogApi.e(TAG, "markAllMediaMessageTypeAsIm has exception" + ex.getMessage());
            // A provider exception is not rethrown, so the caller sees the same false as for zero
            // matching rows.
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
        contentValues.put("status", Integer.valueOf(0));
        contentValues.put("read", Integer.valueOf(1));
        contentValues.put("type", Integer.valueOf(2));

        // This uses the same guard as delivery and failure, so a row already at 64 or 0 is not
        // touched. A repeated displayed report, or one that arrives after failure, changes nothing
        // and returns false.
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
        // msgId is a long, so the quoted literal holds only digits and an optional minus sign.
        String where = "msg_id='" + msgId + "'";
        ContentValues contentValues = new ContentValues(1);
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
        // Refusal writes status 2 to the extension row, where markSmsExtStatusAsSuccess writes 0.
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
        contentValues.put("type", Integer.valueOf(5));
        contentValues.put("status", Integer.valueOf(64));

        int count = 0;
        // This is guarded like delivery, so a message already failed or already at 0 is not
        // rewritten and the call returns false for it.
        count = mContentResolver.update(newUri, contentValues, "status not in (64,0)",
                null);

        logger.debug("markOutgoingTextMessageStatusAsFailure() msgId:" + msgId + ",count = " + count);

        return count > 0;
    }

    private static Uri addMessageEntryToUri(ContentResolver resolver, Uri uri, String number, String body,
            String subject, String service_center, Long date, boolean isSend, long threadid, String fileType)
    {
        ContentValues values = new ContentValues(7);

        values.put("address", number);

        if (date != null)
        {
            values.put("date", date);
        }

        // Outgoing rows are stored as already read, and incoming ones as unread.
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
            values.put("subject", subject);
            values.put("body", body);
        }
        else
        {
            values.put("subject", body);
            values.put("body", fileType);
        }

        values.put("service_center", service_center);

        // A thread id of 0 or less is left out of the values, and the provider is left to assign
        // the thread.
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
        // Stays -1 when no row matches, the cursor is null, or the query or column lookup throws.
        long msgId = -1;
        Cursor cursor = null;

        try
        {
            cursor = SmsExtTable.queryByGlobalMsgId(mContentResolver, globalMsgId);
            if (cursor != null && cursor.moveToFirst())
            {
                // getColumnIndex gives -1 for an unknown column, and reading index -1 throws. The
                // catch below turns that into the -1 result.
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
        long msgId = -1;
        Cursor cursor = null;

        try
        {
            cursor = GroupMessageTable.queryByGlobalMsgId(mContentResolver, globalMsgId);
            if (cursor != null && cursor.moveToFirst())
            {
                // This is the _id of the group message row, not of the extension table.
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
        // The result is an empty string when nothing is found. A row whose global_id is SQL NULL
        // returns null instead.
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
        // The defaults match queryGlobalMsgId: "" when there is no row or an error, and possibly
        // null for a NULL column.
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
        Cursor cursor = null;
        String instanceId = "";
        try
        {
            cursor = SmsExtTable.queryByMsgId(mContentResolver, msgId);

            if (cursor != null && cursor.moveToFirst())
            {
                // The instance id is read from the extension row's body column.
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
        // True only when at least one extension row was updated.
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
        Cursor cursor = null;
        FileTransferEntry ret = null;
        try
        {
            // The result is null when the cursor is null, has no rows, or the query throws.
            if ((cursor = FileTransferTable.queryByRecordId(mContentResolver, rcsFileTransferEntryRecordId)) != null)
            {
                if (cursor.moveToFirst())
                {
                    ret = new FileTransferEntry();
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

}
