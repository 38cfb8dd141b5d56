package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageTable {
    private static final String TAG = "IM_" + MessageTable.class.getSimpleName();
    private static Logger logger = Logger.getLogger(TAG);

    /**
     * Static state shared by all callers. It must be assigned before any method here runs.
     */
    static Context mContext;
    static ContentResolver mContentResolver;
    /**
     * Set only while copySmsToRcs is running. It makes a second call return -2 at once.
     */
    static boolean isCopingSms = false;


    /**
     * Unread rows of one thread come from the extension table, oldest first. On an error the rows
     * read so far are returned, and the failure is only logged.
     */
    public static List<MessageEntry> gatherUnreadFromSmsExtByThreadId(long threadId) {
        final List<MessageEntry> unreadMessages = new ArrayList<MessageEntry>();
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
                    // The type column of the extension table is stored as the service type.
                    String serviceId = c.getString(c.getColumnIndex("type"));
                    int readValue = c.getInt(c.getColumnIndex("read"));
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

    /**
     * Selects extension rows of the thread with status 1, oldest first. The body column is stored
     * as the instance id.
     */
    public static List<MessageEntry> getSendNoticeFailedFromSmsExtByThreadId(long threadId) {
        final List<MessageEntry> unreadMessages = new ArrayList<MessageEntry>();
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


    /**
     * Does nothing when the item or cursor is null. Otherwise it reads the cursor's current row,
     * so the cursor must already be positioned.
     */
    protected static void fillSingleMessageByCursor(
            Context context, MessageEntry sms_item,  Cursor cursor) {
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
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        // Types 4, 5 and 6 all become type 2, each with a fixed status. Any type outside 1 to 6
        // becomes type 0 with status -1.
        switch (values) {
        case 1:
            sms_item.setType(1);
            sms_item.setStatus(-1);
            break;
        case 2:
            // Status is left unset here because the block below always assigns it for type 2.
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
            // Status column 0 maps to 3, 8 to 2, 16 to 1 and 64 to 4. Any other value maps to -1.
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
        // The service_center column carries the service type.
        sms_item.setServiceType(cursor.getString(cursor.getColumnIndex("service_center")));
        sms_item.setIsRead(cursor.getInt(cursor.getColumnIndex("read")) == 1);
        sms_item.setHasLocked(cursor.getInt(cursor.getColumnIndex("locked")) == 1);
    }

    /**
     * Returns 0 when the message has no row or the query throws.
     */
    public static long getConversationIdByMessageId(long msgId) {
        Cursor cursor = null;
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



    /**
     * Returns 0 when msgId is not positive. Returns -1 when chatType is neither 1 nor 2, or when
     * the SMS delete throws. Otherwise it returns the number of rows deleted.
     */
    public static int deleteMessage(final long msgId, final int chatType) {
        FileTransferEntry fileEntry = FileTransferTable
                .getFileTransferInfoByAttachedMessageId(mContext, msgId,
                        chatType);
        // A file transfer with status 2 is cancelled before its message row is removed.
        if (fileEntry != null
                && fileEntry.getStatus() == 2) {
            Messaging.getInstance(mContext).cancelFileTransferSession(msgId,
                    (chatType == 2));
        }
        int deleted = -1;

        if (msgId > 0) {
            if (1 == chatType ) {
                final Uri messageUri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, "" + msgId);
                try {
                    deleted = mContentResolver.delete(messageUri, null, null);
                } catch (Exception e) {
                    LogApi.e(TAG, "deleteMessage error" + e.getMessage());
                }
                // The extension row is deleted even if the SMS delete threw.
                deleteExtensionMessage(msgId);
            } else if (2 == chatType) {
                deleted = GroupMessageTable.deleteByMsgId(mContentResolver, msgId);
            }
            if (logger.isActivated()) {
                logger.debug("deleteMessage() msgId:"+msgId+",chatType:"+chatType+",kkkk_rows:"+deleted);
            }
            // Media lookup runs on its own thread, and the return value does not wait for it.
            // Every chatType other than 1 uses the group table here.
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

    private static void deleteExtensionMessage(long msgId) {
        int rows = SmsExtTable.deleteByMsgId(mContentResolver, msgId);
        if (logger.isActivated()) {
            logger.debug("Delete message extension information: message Id = " + msgId + ", number of rows = " + rows);
        }
    }
    /**
     * Returns the count from the last delete performed. When recordId is positive, the file-info
     * count replaces the message count.
     */
    protected static int deleteMessageForResume(long recordId, long msgId, int chatType) {
        int deleted = 0;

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
            deleted = FileTransferTable.deleteFileByRecordId(mContentResolver, recordId);
            LogApi.d(TAG, "deleteMessageForResume() delete file info, recordId:"+recordId+", chatType:"+chatType+", count:"+deleted);
        }
        return deleted;
    }

private static Cursor gatherMessagesInCursor(Context context, long id, String selection, String order) {
        ContentResolver contentResolver = mContentResolver;
        final String[] threadIdProjection = {
          "*"
        };

        Uri baseUri = Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI, String.valueOf(id));
        return contentResolver.query(baseUri, threadIdProjection,
                selection, null, order);
    }

     /**
      * Returns -2 while a copy is running, -1 when the system SMS app is in use, -3 if the copy
      * throws, and otherwise the total number of source SMS rows. The copy can resume: COPY_SMS_ID
      * holds the last copied _id, and rows are read in descending _id order, so a later run only
      * needs the rows below it.
      */
     static int copySmsToRcs() {
        int count = -1;
        if (isCopingSms) {
            LogApi.d(TAG,"copySmsToRcs isCopingSms");
            return -2;
        }
        if (SmsTable.isSystemSms()) {
            LogApi.d(TAG,"copySmsToRcs need rcs im,no sys im");
            return count;
        }

        final long startTime = System.currentTimeMillis();
        isCopingSms = true;
        final int haveCopyMsgId = HwRCSPreference.getInt("COPY_SMS_ID", -1);
        LogApi.d(TAG,"copySmsToRcs haveCopyMsgId:"+haveCopyMsgId);
        Cursor cursor = null;
        String selete = null;
        HashMap<Long , Long> threadIds = new HashMap<Long, Long>();
        // A negative checkpoint means a first run. Thread ids already stored in the extension and
        // single-chat file tables are remapped first, and the same map is passed to copySmsItems
        // so copied messages join those same new threads. On a resumed run the map starts empty
        // and is rebuilt from addresses.
        if (haveCopyMsgId >= 0) {
            // Example: a run that stopped after copying _id 320 (ids 500 down to 320) resumes with
            // "_id < 320".
            selete = "_id < "+haveCopyMsgId;
            count = HwRCSPreference.getInt("COPY_SMS_COUNT", 0);
        } else {
            updateOldThreadId(threadIds, SmsExtTable.CONTENT_URI, null);
            updateOldThreadId(threadIds, FileTransferTable.CONTENT_URI, "chat_type=1");
            count = 0;
        }
        Uri uri = Uri.parse("content://sms");
        try {
            cursor = mContentResolver.query(uri, null, selete, null, "_id desc");
            if (cursor.moveToFirst()) {
                // The total is stored only on the first run, so a resumed run reports the original
                // total rather than the number of rows left.
                if (haveCopyMsgId < 0) {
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
            // The flag is cleared on every exit path so a failed run does not block later calls
            // with -2.
            isCopingSms = false;
            if (cursor != null) {
                cursor.close();
            }
        }
        LogApi.d(TAG,"copySmsToRcs end ,sms count:"+count+",use time:"+(System.currentTimeMillis()-startTime));
        return count;
    }

    /**
     * The cursor must already be on its first row, because the do/while reads before it moves.
     * Column indexes are looked up once for the whole loop.
     */
    private static void copySmsItems(Cursor cursor,HashMap<Long, Long> threadIds) {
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
            // Each source thread is resolved to a local thread once, by the address of the first
            // row met in that thread. Later rows reuse the cached id.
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
            // The source _id is kept so that the descending-id checkpoint stays valid against the
            // copied rows.
            value.put("_id", cursor.getInt(idIndex));
            try {
                mContentResolver.insert(uri, value);
                // The checkpoint advances only after an insert succeeds. A failed insert is logged
                // and the loop goes on to the next row.
                HwRCSPreference.commitInt("COPY_SMS_ID", messageId);
            } catch (Exception e) {
                LogApi.e(TAG, "copySmsItems error", e);
            }
            // Progress is logged every 40 rows, at i = 0, 40, 80 and so on.
            if (i%40 == 0) {
                LogApi.d(TAG, "copySmsItems "+i+"/"+count);
            }
            i++;
        } while (cursor.moveToNext());
    }

    /**
     * Rewrites thread_id on each row of the given table to the thread mapped from the old id. Rows
     * whose old thread has no address in the SMS store keep their thread_id. Mappings found here
     * are added to threadIds for later use.
     */
    static void updateOldThreadId(HashMap<Long, Long> threadIds, Uri uri, String where) {
        int updateThreadCount = 0;
        Cursor cursor = mContentResolver.query(uri, new String[]{"_id", "thread_id"}, where, null, null);
        if (cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(0);
                Long oldThreadId = cursor.getLong(1);
                Long newThreadId = getNewThreadIdByOldId(threadIds, oldThreadId);
                Log.w(TAG, "updateOldThreadId new:"+newThreadId+", old:"+oldThreadId+",id:"+id);
                if (newThreadId != null) {
                    ContentValues values = new ContentValues(1);
                    values.put("thread_id", newThreadId);
                    updateThreadCount += mContentResolver.update(uri, values, "_id="+id, null);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        LogApi.d(TAG,"updateOldThreadId uri:"+uri+",updateThreadCount:"+updateThreadCount);
    }

    /**
     * Results are cached in threadIds. A thread with no row or an empty address gets null, which
     * is not cached, so it is queried again each time.
     */
    private static Long getNewThreadIdByOldId(HashMap<Long, Long> threadIds, Long oldThreadId) {
        Long newThreadId = threadIds.get(oldThreadId);
        if (newThreadId == null) {
            String address = null;
            Uri uri = Uri.parse("content://sms");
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

    /**
     * Returns 0 for a null or empty address. Returns -1 when no row matches or the query throws.
     * Otherwise it returns the thread of the first matching row. Threads of type 1 are excluded.
     */
    protected static long getConversationIdByAddress(String address) {
        long conversationId = -1;
        Cursor cursor = null;
        ContentResolver resolver = mContentResolver;

        if (address != null && !TextUtils.isEmpty(address)) {
            String selection;
            String[] selectionArgs;
            // Addresses longer than the compare limit are matched by suffix against getOnlyUri,
            // not by exact equality.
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
                    conversationId = cursor.getLong(cursor.getColumnIndex("thread_id"));
                    logger.debug("MessageTable getConversationIdByAddress address ="+ address + " theadId = " +conversationId);
                }
            } catch (Exception e) {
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

    /**
     * Returns null when the message has no row or the query throws.
     */
    public static String getServiceTypeMessageId(Context context, String messageId) {
        Cursor cursor = null;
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
}
