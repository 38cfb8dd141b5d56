/*
 * Column names, the content URI and helpers for a message extension table reached through a
 * ContentResolver under MessageProvider's URI at "msgext". Each row adds extras to a local
 * message: thread id, read flag, status, a normalized address, global message id and time, type,
 * multipart index numbers and a CPIM instance id kept in the "body" column. addExtMessage deletes
 * any row for the message id before inserting, so that path keeps at most one row per msg_id.
 * Later updates find rows by msg_id or global id, and deletes go through "message/" and "thread/"
 * path URIs that the provider interprets.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.utils.logger.Logger;

/**
 * Public database for all of the message ext info.
 */
public class SmsExtTable {
    static final String TAG = "IM_SmsExtTable";

    /**
     * Table name used inside the provider; clients reach it through CONTENT_URI, whose path
     * segment is "msgext".
     */
    public static final String TABLE = "msg_ext";

    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI,
            "msgext");

    public static final String DATE = "date";

    public static final String GLOBAL_DATE = "global_date";

    public static final String READ = "read";

    /**
     * Values stored in READ; addExtMessage writes the same 1 and 0 from its boolean argument.
     */
    public static final int READ_YES = 1;

    public static final int READ_NO = 0;

    public static final String STATUS = "status";

    public static final String MSG_ID = "msg_id";

    public static final String THREAD_ID = "thread_id";

    public static final String ADDRESS = "address";

    public static final String GLOBAL_MSG_ID = "global_id";

    public static final String ID = "_id";

    /** start of msg cp */
    public static final String CURRENT_NUMBER = "currentNumber";

    public static final String TOTAL_NUMBER = "totalNumber";

    public static final String REF_NUMBER = "RefNumber";
    /** end of msg cp */
    public static final String TYPE = "type";
    
    private static Logger logger = Logger.getLogger(TAG);
    
    /**
     *  CPIM instance id. 
     */
    public static final String INSTANCE_ID = "body";

    /**
     * msg imdn status
     */
    public static final int STATUS_IMDN_SUCCESS = 0;

    public static final int STATUS_IMDN_FAILED = 1;

    public static final int STATUS_IMDN_REFUSED = 2;

    /**
     * A single "*" selects every column of the row.
     */
    static final String[] DEFAULT_PROJECTION = {
        "*"
    };

    /**
     * The id is compared as a quoted literal, matching addExtMessage, which stores msg_id as a
     * string. The caller owns the returned cursor and must close it.
     */
    public static Cursor queryByMsgId(ContentResolver resolver, long msgId) {
        final String sWhere = MSG_ID + "='" + msgId + "'";
        return resolver.query(CONTENT_URI, DEFAULT_PROJECTION, sWhere, null, null);
    }

    public static Cursor queryByGlobalMsgId(ContentResolver resolver, String globalMsgId) {
        // The global id is bound as a selection argument; String.valueOf turns a null id into the
        // text "null" rather than matching rows with no global id.
        final String sWhere = GLOBAL_MSG_ID + "=?";
        return resolver.query(CONTENT_URI, DEFAULT_PROJECTION, sWhere,
                new String[] {String.valueOf(globalMsgId)}, null);
    }

    public static Uri addExtMessage(ContentResolver resolver, long msgId, long threadId,
            boolean read, int status, String globalMsgId) {
        // Convenience form that leaves global time, type and address as null.
        return addExtMessage(resolver, msgId, threadId, read, status, globalMsgId, null, null, null);
    }

    public static Uri addExtMessage(ContentResolver resolver, long msgId, long threadId,
            boolean read, int status, String globalMsgId, String global_time, String type,
            String address) {
        
        // Removing any existing row first makes a repeated add for the same msgId replace the row
        // instead of creating a second one; the deleted count is only logged.
        int count = resolver.delete(CONTENT_URI, MSG_ID + " = " + msgId, null);
        logger.debug("addExtMessage() first when add ,msgId: " + msgId
                + ",globalMsgId:" + globalMsgId + ",count:" + count);
        ContentValues values = new ContentValues(3);
        // msg_id, thread_id and status are stored as strings, which is why the lookups by msg_id
        // quote the value.
        values.put(MSG_ID, String.valueOf(msgId));
        values.put(THREAD_ID, String.valueOf(threadId));
        values.put(READ, (read) ? 1 : 0);
        values.put(STATUS, String.valueOf(status));
        // When ChatManager.getContactUri yields a URI for the address, that normalized form is
        // stored; otherwise the raw address is kept.
        String uriString = ChatManager.getContactUri(address);
        if (null == uriString) {
            values.put(ADDRESS, address);
        } else {
            values.put(ADDRESS, uriString);
        }
        // Optional columns are put only when non-null, so they are left out of the insert rather
        // than written as null.
        if (globalMsgId != null) {
            values.put(GLOBAL_MSG_ID, globalMsgId);
        }
        
        if (global_time != null) {
            values.put(GLOBAL_DATE, global_time);
        }
        
        if (type != null) {
            values.put(TYPE, type);
        }
        logger.debug("addExtMessage() threadId:" + threadId
                + ",msgId:" + msgId);
        // Returns the new row's URI from the provider, or whatever the provider returns on
        // failure.
        Uri uri = resolver.insert(CONTENT_URI, values);
        return uri;
    }

    // Update Global ID.
    public static int updateGlobalMsgId(ContentResolver resolver, long msgId, String globalMsgId) {
        final String sWhere = MSG_ID + "='" + msgId + "'";
        ContentValues values = new ContentValues(1);
        values.put(GLOBAL_MSG_ID, globalMsgId);

        // Returns the number of rows updated, 0 when no row exists for msgId yet.
        return resolver.update(CONTENT_URI, values, sWhere, null);
    }

    /**
     * update multimsg index info
     * @param msgId dbmessage ID
     * @param currentNumber currentNumber
     * @param totalNumber totalNumber
     * @param refNumber refNumber
     * @return result of update
     */
    protected static int updateIndexInfo(long msgId, int currentNumber, int totalNumber,
            int refNumber) {
        // Compares msg_id unquoted, unlike the other msg_id helpers, and uses
        // MessageTable.mContentResolver instead of a passed resolver, so MessageTable must have
        // set it first.
        final String sWhere = MSG_ID + "=" + msgId;
        ContentValues values = new ContentValues();
        values.put(CURRENT_NUMBER, currentNumber);
        values.put(TOTAL_NUMBER, totalNumber);
        values.put(REF_NUMBER, refNumber);
        int count = MessageTable.mContentResolver.update(CONTENT_URI, values, sWhere, null);
        LogApi.d(TAG, "updateIndexInfo msgId:" + msgId + ",currentNumber:"
                + currentNumber + ",totalNumber:" + totalNumber
                + ",refNumber:" + refNumber + ",count:" + count);
        return count;
    }
    
    /**
     * Update cpim info to databases. 
     * @param resolver
     * @param msgId
     * @param cpim
     * @return number of updated rows
     */
    public static int updateInstanceIdByMsgId(ContentResolver resolver, long msgId, String cpim) {
        final String sWhere = MSG_ID + "='" + msgId + "'";
        ContentValues values = new ContentValues(1);
        int iReturn = 0;
        
        // Any exception leaves the result at 0, so callers see the same value for a failure as for
        // "no matching row".
        try {
            values.put(INSTANCE_ID, cpim);
            iReturn = resolver.update(CONTENT_URI, values, sWhere, null);
        } catch (Exception e) {
        }
        
        return iReturn;
    }
    
    
    public static int updateInstanceIdByGlobalMsgId(ContentResolver resolver, 
            String globalId, String cpim) {
        // Matches by global id with a bound argument; exceptions again produce 0.
        final String sWhere = GLOBAL_MSG_ID + "=?";
        ContentValues values = new ContentValues(1);
        int iReturn = 0;
        
        try {
            values.put(INSTANCE_ID, cpim);
            iReturn = resolver.update(CONTENT_URI, values, sWhere,
                    new String[] {String.valueOf(globalId)});
        } catch (Exception e) {
        }
        
        return iReturn;
    }

    /**
     * Deletes the ext info of the specified message. Returns the number of rows deleted.
     */
    public static int deleteByMsgId(ContentResolver resolver, long msgId) {
        int result = 0;
        // The row set to delete is chosen by the provider from the "message/<msgId>" path, not by
        // a selection; an exception yields 0.
        Uri uri = Uri.withAppendedPath(CONTENT_URI, "message/" + msgId);
        try {
            result = resolver.delete(uri, null, null);
        } catch (Exception e) {
        }
        return result;

    }

    /**
     * Deletes messages matching the specified thread. Returns the number of messages deleted.
     */
    public static int deleteByThreadId(ContentResolver resolver, long threadId) {
        // Thread-wide delete through the "thread/<threadId>" path; exceptions propagate to the
        // caller here.
        return resolver.delete(Uri.withAppendedPath(CONTENT_URI, "thread/" + threadId), null, null);
    }
}
