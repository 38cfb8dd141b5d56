package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Data-access helper for RCS messages and file-transfer records. Every lookup closes its cursor
 * before returning, and most of them log failures and return a sentinel instead of throwing.
 */
public class MessageTable {
    /**
     * Shared by all instances and the static helpers. It must be assigned before any method here
     * is called.
     */
    static ContentResolver mContentResolver;
    static Context mContext;
    private static Logger logger = Logger.getLogger(TAG);

    /**
     * Despite the name, this selects by thread id and chat type, not by record id. Every matching
     * row is cast to ImageMessage.
     */
    public List<ImageMessage> getImageMessageByRecordId(long threadId, int imMsgtype) {
        Cursor thisCursor = null;
        List<ImageMessage> msgList = new ArrayList<ImageMessage>();
        try {
            // Image files of the thread that are bound to a message and have a compressed copy
            String selection = "file_type = 'rcs.image' AND thread_id = " + threadId //$NON-NLS-1$
                    + " AND (msg_id IS NOT NULL AND msg_id > 0) AND chat_type = " + imMsgtype //$NON-NLS-1$
                    + " AND (compress_path IS NOT NULL AND compress_path <> '')"; //$NON-NLS-1$
            thisCursor = mContentResolver.query(FileTransferTable.CONTENT_URI, null, selection, null, null);
            if (thisCursor != null) {
                if (thisCursor.moveToFirst()) {
                    do {
                        // Any exception, including a failed cast, is caught below, and the rows
                        // collected before it are still returned.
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
        // An empty result is returned as null, not as an empty list, so callers must check for
        // null.
        return msgList.isEmpty() ? null : msgList;
    }

    /**
     * Only the first matching row is used. Its local time is taken from the message table rather
     * than the file table.
     */
    protected FileMessage getFileMessageByRecordId(long recordId) {
        logger.debug("getFileMessageByRecordId() RecordId = " + recordId); //$NON-NLS-1$
        FileMessage fileMsg = null;
        Cursor thisCursor = null;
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
            // This runs after the cursor is closed, so the second lookup never holds two cursors
            // open at once.
            long date = getDateTimeByMessageId(mContext, list.get(0).getMsgId(), list.get(0).getChatType());
            list.get(0).setLocalDateTime(date);
            fileMsg = (FileMessage) list.get(0);
        }
        return fileMsg;
    }

    /**
     * Unlike the lookup by record id, this does not fill in the local date time. Returns null when
     * there is no row or the query fails.
     */
    protected FileMessage getFileMessageByMessageId(long messageId, int imMsgType) {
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

    /**
     * Chat type 1 reads the SMS table. Any other value reads the group message table, and the row
     * is parsed with the matching filler.
     */
    protected Message getMessageByMessageId(long messageId, int imMsgType) {
        logger.debug("getMessageByMessageId() msgId = " + messageId + ",chatType:" + imMsgType); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        Message msg = null;
        Cursor thisCursor = null;
        List<Message> list = new ArrayList<Message>(2);
        try {
            Uri uri = null;
            if (1 == imMsgType) {
                uri = SmsTable.Sms.CONTENT_URI;
            } else {
                uri = GroupMessageTable.CONTENT_URI;
            }
            thisCursor = mContentResolver.query(uri, new String[] { "*" }, "_id=" + messageId,//$NON-NLS-1$ //$NON-NLS-2$
                    null, null);
            if (1 == imMsgType) {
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
        // Returns null when the id does not exist or the query fails.
        return list.isEmpty() ? msg : list.get(0);
    }

    /**
     * Reads the first column of the first row as the count. Returns 0 on an empty cursor or any
     * error.
     */
    public static int getFileTransferEntryCount() {
        Cursor thisCursor = null;
        int count = 0;
        try {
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

    /**
     * Same contract as getFileTransferEntryCount: 0 on an empty cursor or any error.
     */
    public static int getSmsTableEntryCount() {
        Cursor thisCursor = null;
        int count = 0;
        try {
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
     * Returns -1 when the record is missing or the read fails.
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

    /**
     * There is no try/catch here, so query or column errors reach the caller instead of being
     * turned into null.
     */
    public FileTransferEntry getFileTransferEntryByTransferId(long transferId) {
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
     * Reads only the current row. getColumnIndexOrThrow throws IllegalArgumentException if any
     * listed column is absent, so the cursor must carry all of them. The file_path column is
     * stored as the entry's file content.
     */
    private void fillSingleFileTransferEntry(Cursor thisCursor, FileTransferEntry entry) {
        entry.setRecordId(thisCursor.getLong(thisCursor.getColumnIndexOrThrow("_id")));
        entry.setMessageID(thisCursor.getLong(thisCursor.getColumnIndexOrThrow("msg_id")));
        entry.setThreadId(thisCursor.getLong(thisCursor.getColumnIndexOrThrow("thread_id")));
        entry.setType(thisCursor.getInt(thisCursor.getColumnIndexOrThrow("type")));
        entry.setFileName(thisCursor.getString(thisCursor.getColumnIndexOrThrow("file_name")));
        entry.setFilesize(thisCursor.getLong(thisCursor.getColumnIndexOrThrow("file_size")));
        entry.setFiletype(thisCursor.getString(thisCursor.getColumnIndexOrThrow("file_type")));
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

    /**
     * A status change made this way also writes 0 for both progress and file size.
     */
    public boolean updateFileTransferStatus(long recordId, int status) {
        int count = FileTransferTable.updateTransferStatusAndProgress(mContentResolver, recordId, status, 0L, 0L);
        return count > 0;
    }

    public static boolean markFileReadyStatusAsFailed() {
        int count = FileTransferTable.updateFileReadyStatusAsFailed(mContentResolver);
        logger.debug("markFileReadyStatusAsFailed count = " + count);
        return count > 0;
    }

    public boolean updateFileTransferStatusBymsgId(String globalMsgId, int status) {
        // The lookup is fixed to chat type 1. On a miss, record id -1 is passed to the update
        // unchanged.
        long recordId = queryFileRecordIdByGlobalMsgId(globalMsgId, 1);
        int count = FileTransferTable.updateTransferStatusAndProgress(mContentResolver, recordId, status, 0L, 0L);
        return count > 0;
    }

    public boolean updateFileTransferProgress(long recordId, int status, long progress, long fileSize) {
        // Progress is only stored while the transfer is running (status 2)
        if (status != 2) {
            // Nothing is written for other statuses, and false is returned just as for a failed
            // update.
            return false;
        }
        // Only this path stores a non-zero progress and file size.
        int count = FileTransferTable.updateTransferStatusAndProgress(mContentResolver, recordId, status, progress, fileSize);
        return count > 0;
    }

    public boolean updateFileTransferFullFileName(long recordId, String filePath) {
        int count = FileTransferTable.updateTransferFullFilename(mContentResolver, recordId, filePath);
        return count > 0;
    }

    public boolean updateFileMsgIdAndFileContent(long recordId, long msgID, String fileName, int imMsgType) {
        int count = FileTransferTable.updateFileMsgIdAndFileContent(mContentResolver, recordId, msgID, fileName, imMsgType);
        return count > 0;
    }

    public boolean saveFileTransferId(long recordId, long transferId) {
        int count = FileTransferTable.updateTransferId(mContentResolver, recordId, transferId);
        logger.debug("saveFileTransferId count = " + count); //$NON-NLS-1$
        return count > 0;
    }

    /**
     * Returns -1 when no record has this transfer id or the read fails.
     */
    public long queryFileTransferRecordId(long transferId) {
        Cursor thisCursor = null;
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

    /**
     * Returns -1 when the global transfer id is unknown or the read fails. The stored int status
     * is read as a long.
     */
    public long queryFileTransferStatus(String globalTransferId) {
        Cursor thisCursor = null;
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

    /**
     * Same lookup as queryFileTransferStatus, but returns the row id, or -1 when it is not found.
     */
    public long queryFileTransferRecordId(String globalTransferId) {
        Cursor thisCursor = null;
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

    /**
     * Returns -1 when nothing matches or the read fails.
     */
    public static long queryFileRecordIdByMsgId(String msgId, int chatType) {
        Cursor thisCursor = null;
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

    /**
     * Returns -1 when nothing matches or the read fails.
     */
    public static long queryFileRecordIdByGlobalMsgId(String globalMsgId, int chatType) {
        Cursor thisCursor = null;
        long recordId = -1;
        try {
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

    /**
     * The file record is always updated first. For type 1, the SMS extension row keyed by msgId is
     * updated too.
     */
    public int saveFileGlobalMsgId(long recordId, String globalMsgId, int type, long msgId) {
        int count = FileTransferTable.updateGlobalMsgIdByRecordId(mContentResolver, recordId, globalMsgId, type);
        logger.debug("saveFileGlobalMsgId file table count =" + count + " msgId = " + msgId); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        if (1 == type) {
            // This overwrites the file-table count, so for type 1 the result reflects only the SMS
            // extension update.
            count = SmsExtTable.updateGlobalMsgId(mContentResolver, msgId, globalMsgId);
        }
        logger.debug("saveFileGlobalMsgId count =" + count);
        return count;
    }

    /**
     * Returns -1 when the record is missing or the read fails.
     */
    public long queryFileTransferId(long recordId) {
        Cursor thisCursor = null;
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

    /**
     * Returns an empty string when the record is missing or the read fails. Otherwise it returns
     * whatever the cursor gives for the column.
     */
    public static String queryFileGlobalMsgId(long recordId) {
        Cursor thisCursor = null;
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

}
