package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;
import java.util.Arrays;

/**
 * Static lookups over the SMS provider and the file transfer table. Lookups return a default
 * (null, 0, -1 or an empty entry) instead of throwing, and they log any exception. Methods that
 * use mContext or mContentResolver need those statics assigned first.
 */
public class MessageTable {
	private static Logger logger = Logger.getLogger(TAG);

	static Context mContext;

	static ContentResolver mContentResolver;

    /***********************************************************************************************
     * Message table implementation.
     **********************************************************************************************/

    public static String getBodyByMessageId(Context context, String messageId) {
        String body = null;
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        // messageId is appended to the SMS content URI as a path segment to address a single row.
        // A null id becomes the text "null".
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.CONTENT_URI, "" + messageId);
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                if (true == logger.isActivated()) {
                    logger.debug(Arrays.toString(cursor.getColumnNames()));
                }
                // Only the first row is read. null is returned when no row is found or the query
                // fails.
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
            // Only chat types 1 and 2 are looked up. Any other type, a missing row or a failed
            // query all return 0, so callers cannot tell these cases apart.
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
        // The entry is created before the query, so a missing message or a failed query returns an
        // empty entry, never null.
        MessageEntry message = new MessageEntry(context);
        Cursor cursor = null;
        logger.debug("access getMessageEntryByMessageId message ID: " + messageId);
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
    	String filePath = null;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByMessageId(contentResolver, messageId, chatType);
            if (cursor != null && cursor.moveToFirst()) {
                // This reads file_path, while the file path lookup above reads file_name.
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
        // VCardEntry.parse runs only for a non-empty path. Otherwise null is returned.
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
        ContentResolver contentResolver = context.getContentResolver();
		int duration = 0;
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByMessageId(contentResolver, messageId, fileType);
            if (cursor != null && cursor.moveToFirst()) {
                // Duration stays 0 when no row matches or the query fails.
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
        // An entry is always returned. When no row is found, the name and path stay null and the
        // size and duration stay 0.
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
        // The file path, not the file's bytes, is stored as the entry's file content.
        entry.setFileContent(filePath);
        entry.setDuration(duration);
        return entry;
    }

    public static String getCompressFilePathByMessageIdFromExtDB(Context context, long messageId,
            int chatType) {
        String filePath = null;
        // The context argument is not used here. The query goes through the static
        // mContentResolver, which must be assigned before this is called.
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
        int duration = 0;
        // Like the compressed-path lookup, this ignores the context argument and depends on the
        // static mContentResolver being set.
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
        // -1 means no row matched this record id or its msg_id could not be parsed.
        long messageId = -1;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = FileTransferTable.queryByRecordId(contentResolver, recordId);
            if (cursor != null && cursor.moveToFirst()) {
                // msg_id is read as text and parsed. A non-numeric value throws, the catch below
                // handles it, and the result stays -1.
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
     * This does the same lookup as the Context overload, but through the static mContentResolver,
     * which must already be set.
     */
    public static long getFileTransferMsgIdByRecordId(long recordId) {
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
        // The count of deleted rows is only logged, not returned to the caller.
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
        // The draft goes through the static resolver, so the context argument plays no part.
        // Success means only that the insert returned a row URI.
        Uri retUri = SmsTable.Sms.Draft.addMessage(mContentResolver, addr, content, null,
                System.currentTimeMillis(), conversionId);
        if (null != retUri) {
            return true;
        }
        return false;
    }

    protected static boolean addDraftMessage(Context context, String content, String addr) {
        // The thread for this address is resolved, or created, through getOrCreateThreadId before
        // the draft is stored.
        return addDraftMessage(context, content, addr, MessageTable.getInstance()
                .getOrCreateThreadId(addr));
	}
    
    protected static TextMessage getDraftByConversationId(long conversationId) {
        TextMessage message = null;
        //get draft by conversationId
        ContentResolver contentResolver = mContentResolver;
        Cursor cursor = null;
        String[] columns = new String[] {
            "*"
        };
        Uri uri = Uri.withAppendedPath(SmsTable.Sms.Conversations.CONTENT_URI, String.valueOf(conversationId));
        try {
            // Only rows of type 3 are read as drafts. Just the first matching row in the
            // conversation is used, and null is returned when there is none.
            cursor = contentResolver.query(uri, columns, "type='3'", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String content = cursor.getString(cursor.getColumnIndex("body"));
                String address = cursor.getString(cursor.getColumnIndex("address"));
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
        // The address is first mapped to a conversation id, and the draft lookup then runs by that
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
            // A draft has no recipient when its address is null or empty. Both tests are needed
            // because SQL '=' never matches null.
            String where = "(address is null or address = '') and type='3'";
            // Sorting by date descending makes moveToFirst pick the newest such draft.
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
        int num = SmsTable.Sms.Draft.deleteMessageById(mContentResolver, id);
        // Returns true only if at least one row was deleted.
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
        // Both path lookups and the bitmap decode use the static mContext, so it must be set
        // before calling this.
        String path = getCompressFilePathByMessageIdFromExtDB(mContext, messageId, fileType);
        boolean bExist = SysApi.FileUtils.isFileExist(path);
        logger.debug("getImageFromDb() compressFilePath = " + path
                + " messageId = " + messageId + "\u3000bExist = " + bExist);

        // The compressed copy is preferred. The original file is tried only when no file exists at
        // the compressed path, and the result stays null when neither file exists.
        if (false == bExist) {
             // fall back to the original file
             path = getFilePathByMessageIdFromExtendedDB(mContext, messageId, fileType);
             bExist = SysApi.FileUtils.isFileExist(path);
             logger.debug("getImageFromDb() imageFilePath = " + path + "\u3000bExist = " + bExist);
        }
       
        if (true == bExist) {
            bitmap = SysApi.BitmapUtils.createBitMap(mContext, path);
        }
        return bitmap;
     }

	protected static int mapServiceToMessageType(String service) {
        // A null service, an empty string and any unrecognised name all map to 0.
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
}
