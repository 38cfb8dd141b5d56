/*
 * Handles every read and write of file transfer rows, so callers pass only ids and values. Inserts
 * build one ContentValues per row. The query* methods return cursors that the caller must close,
 * while the getFileTransfer* and status helpers open, read and close their own cursor. Per-record
 * updates address one row by _id, the record id. The failed-status reset and the deletes work on
 * several rows. A transfer is tied to its message by msg_id together with chat_type, so most
 * lookups filter on both.
 */
package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.rcs.message.provider.MessageProvider;

import java.util.ArrayList;

/**
 * Static helpers over the file_share table (one row per file transfer), reached through the
 * message provider at CONTENT_URI. chat_type: 1 single, 2 group; transfer_status as
 * FileTransferEntry.STATUS_*.
 */
public class FileTransferTable {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.CONTENT_URI, "filetransfer");

    /**
     * Order matters: recordId reads index 0 as _id, so _id must stay first. status() finds
     * transfer_status by name instead.
     */
    public static final String[] DEFAULT_PROJECTION = new String[] { "_id", "msg_id", "thread_id", "type",
            "file_name", "file_size", "file_type", "file_path", "compress_path", "file_duration", "transfer_id",
            "global_trans_id", "global_msg_id", "global_date", "transfer_status", "transfer_progress", "peer_name",
            "peer_uri", "chat_type", "file_download_url", "file_validity", "transfer_type" };

    /** A new row: the arguments follow the columns of file_share. */
    public static Uri addFileTransferEntry(ContentResolver resolver, long msgId, long threadId, int type,
            String fileName, String compressPath, String fileType, long fileSize, String filePath, int duration,
            long transferId, int transferStatus, String peerName, String peerUri, String globalMsgId,
            String globalDate, String globalTransId, int chatType, String fileDownloadUrl, long fileValidity,
            int transferType) {
        // The capacity is only a sizing hint; 20 columns are put below, and neither _id nor
        // transfer_progress is set here.
        ContentValues values = new ContentValues(21);
        values.put("msg_id", msgId);
        values.put("thread_id", threadId);
        values.put("type", type);
        values.put("file_name", fileName);
        values.put("compress_path", compressPath);
        values.put("file_type", fileType);
        values.put("file_size", fileSize);
        values.put("file_path", filePath);
        values.put("file_duration", duration);
        values.put("transfer_id", transferId);
        values.put("transfer_status", transferStatus);
        values.put("peer_name", peerName);
        values.put("peer_uri", peerUri);
        values.put("global_msg_id", globalMsgId);
        values.put("global_date", globalDate);
        values.put("global_trans_id", globalTransId);
        values.put("chat_type", chatType);
        values.put("file_download_url", fileDownloadUrl);
        values.put("file_validity", fileValidity);
        values.put("transfer_type", transferType);
        return resolver.insert(CONTENT_URI, values);
    }

    /** A null value matches no row, as it would in the SQL text. */
    private static Cursor query(ContentResolver resolver, String where, String... args) {
        // The varargs array is rewritten in place, so an array passed in by a caller comes back
        // with its nulls turned into empty strings.
        for (int i = 0; i < args.length; i++) {
            args[i] = args[i] == null ? "" : args[i];
        }
        // No sort order is given, so when several rows match, the provider decides which one comes
        // first.
        return resolver.query(CONTENT_URI, DEFAULT_PROJECTION, where, args, null);
    }

    public static Cursor queryByRecordId(ContentResolver resolver, long recordId) {
        return query(resolver, "_id=?", String.valueOf(recordId));
    }

    public static Cursor queryByTransferId(ContentResolver resolver, long transferId) {
        return query(resolver, "transfer_id=?", String.valueOf(transferId));
    }

    public static Cursor queryByMessageId(ContentResolver resolver, long msgId, int chatType) {
        return query(resolver, "msg_id=? AND chat_type=?", String.valueOf(msgId), String.valueOf(chatType));
    }

    /**
     * Same filter as queryByMessageId, but the message id already arrives as text.
     */
    public static Cursor queryByMsgId(ContentResolver resolver, String msgId, int chatType) {
        return query(resolver, "msg_id=? AND chat_type=?", msgId, String.valueOf(chatType));
    }

    public static Cursor queryByGlobalMsgId(ContentResolver resolver, String globalMsgId, int chatType) {
        return query(resolver, "global_msg_id=? AND chat_type=?", globalMsgId, String.valueOf(chatType));
    }

    public static Cursor queryByGlobalTransId(ContentResolver resolver, String globalTransId) {
        return query(resolver, "global_trans_id=?", globalTransId);
    }

    /**
     * The projection COUNT(*) asks the provider for the row count as column 0 of the cursor; the
     * caller must still close it.
     */
    public static Cursor queryFileRecordCount(ContentResolver resolver) {
        return resolver.query(CONTENT_URI, new String[] { "COUNT(*)" }, null, null, null);
    }

    /**
     * All per-record updates go through here and address one row by _id. It returns the number of
     * rows changed, which is 0 for an unknown id.
     */
    private static int update(ContentResolver resolver, long recordId, ContentValues values) {
        return resolver.update(CONTENT_URI, values, "_id=?", new String[] { String.valueOf(recordId) });
    }

    /** The status, and the progress and size where they are above 0. */
    public static int updateTransferStatusAndProgress(ContentResolver resolver, long recordId, int status,
            long progress, long fileSize) {
        ContentValues values = new ContentValues(3);
        values.put("transfer_status", status);
        // A progress or size of 0 or less counts as unknown and leaves the stored value alone. For
        // example, (status s, progress 0, size 500) writes only transfer_status and file_size.
        if (progress > 0) {
            values.put("transfer_progress", progress);
        }
        if (fileSize > 0) {
            values.put("file_size", fileSize);
        }
        return update(resolver, recordId, values);
    }

    /** Transfers still waiting to start when the module starts cannot go on: they fail. */
    public static int updateFileReadyStatusAsFailed(ContentResolver resolver) {
        // Works on every row, not on one record: all rows at STATUS_READY become STATUS_FAILED,
        // and the return value counts them.
        ContentValues values = new ContentValues(1);
        values.put("transfer_status", FileTransferEntry.STATUS_FAILED);
        return resolver.update(CONTENT_URI, values, "transfer_status=?",
                new String[] { String.valueOf(FileTransferEntry.STATUS_READY) });
    }

    public static int updateTransferFullFilename(ContentResolver resolver, long recordId, String fileName) {
        ContentValues values = new ContentValues(1);
        values.put("file_name", fileName);
        return update(resolver, recordId, values);
    }

    public static int updateTransferCompressedFilename(ContentResolver resolver, long recordId, String compressPath) {
        ContentValues values = new ContentValues(1);
        values.put("compress_path", compressPath);
        return update(resolver, recordId, values);
    }

    /** Binds the transfer to its message row; the content is kept when none is given. */
    public static int updateFileMsgIdAndFileContent(ContentResolver resolver, long recordId, long msgId,
            String fileContent, int chatType) {
        ContentValues values = new ContentValues(3);
        values.put("msg_id", msgId);
        values.put("chat_type", chatType);
        // A null fileContent leaves file_path untouched, while msg_id and chat_type are always
        // written.
        if (fileContent != null) {
            values.put("file_path", fileContent);
        }
        return update(resolver, recordId, values);
    }

    public static int updateTransferId(ContentResolver resolver, long recordId, long transferId) {
        ContentValues values = new ContentValues(1);
        values.put("transfer_id", transferId);
        return update(resolver, recordId, values);
    }

    public static int updateGlobalMsgIdByRecordId(ContentResolver resolver, long recordId, String globalMsgId,
            int chatType) {
        ContentValues values = new ContentValues(1);
        values.put("global_msg_id", globalMsgId);
        return update(resolver, recordId, values);
    }

    /** Writes the named columns of entry to its row. */
    public static int updateFileTransfer(ContentResolver resolver, FileTransferEntry entry, String[] columns) {
        // Only the five column names handled below are written; any other name is skipped
        // silently, and if none match, values stays empty.
        ContentValues values = new ContentValues(columns.length);
        for (String column : columns) {
            if ("global_trans_id".equals(column)) {
                values.put(column, entry.getGlobalTransId());
            } else if ("global_msg_id".equals(column)) {
                values.put(column, entry.getGlobalMsgId());
            } else if ("transfer_id".equals(column)) {
                values.put(column, entry.getTransferId());
            } else if ("transfer_status".equals(column)) {
                values.put(column, entry.getStatus());
            } else if ("msg_id".equals(column)) {
                values.put(column, entry.getMessageID());
            }
        }
        // The row is picked by entry.getRecordId(), so the entry must carry the record id of an
        // existing row.
        return update(resolver, entry.getRecordId(), values);
    }

    /**
     * Removes the rows only; getAllFilePathInConversation is the helper that lists the files those
     * rows point to.
     */
    public static int deleteByThreadId(ContentResolver resolver, long threadId, int chatType) {
        return resolver.delete(CONTENT_URI, "thread_id=? AND chat_type=?",
                new String[] { String.valueOf(threadId), String.valueOf(chatType) });
    }

    public static int deleteFileByMsgId(ContentResolver resolver, long msgId, int chatType) {
        return resolver.delete(CONTENT_URI, "msg_id=? AND chat_type=?",
                new String[] { String.valueOf(msgId), String.valueOf(chatType) });
    }

    public static int deleteFileByRecordId(ContentResolver resolver, long recordId) {
        return resolver.delete(CONTENT_URI, "_id=?", new String[] { String.valueOf(recordId) });
    }

    /** The files (and their compressed copies) of a conversation. */
    public static ArrayList<String> getAllFilePathInConversation(ContentResolver resolver, long threadId,
            int chatType) {
        ArrayList<String> paths = new ArrayList<String>();
        Cursor c = resolver.query(CONTENT_URI, new String[] { "file_name", "compress_path" },
                "thread_id=? AND chat_type=?", new String[] { String.valueOf(threadId), String.valueOf(chatType) },
                null);
        // A null cursor gives an empty list, never null.
        if (c == null) {
            return paths;
        }
        try {
            while (c.moveToNext()) {
                // Index 0 is file_name and index 1 is compress_path, as in the projection above.
                // Null or empty values are skipped, so each row adds zero, one or two paths.
                for (int i = 0; i < 2; i++) {
                    if (!TextUtils.isEmpty(c.getString(i))) {
                        paths.add(c.getString(i));
                    }
                }
            }
        } finally {
            c.close();
        }
        return paths;
    }

    /**
     * Reads _id from the first row and always closes the cursor. It returns -1 when there is no
     * cursor or no row, and callers turn that into null.
     */
    private static long recordId(Cursor c) {
        try {
            return (c != null && c.moveToFirst()) ? c.getLong(0) : -1;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public static FileTransferEntry getFileTransferInfoByAttachedMessageId(Context context, long msgId, int chatType) {
        long recordId = recordId(queryByMessageId(context.getContentResolver(), msgId, chatType));
        // Two steps: the record id is found here, and the full entry is then loaded through
        // MessageTable by that id.
        return recordId < 0 ? null : MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
    }

    public static FileTransferEntry getFileTransferInfoByGlobalTransferid(Context context, String globalTransId,
            int chatType) {
        // Unlike queryByGlobalTransId, this lookup also filters on chatType.
        long recordId = recordId(query(context.getContentResolver(), "global_trans_id=? AND chat_type=?",
                globalTransId, String.valueOf(chatType)));
        return recordId < 0 ? null : MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
    }

    /**
     * Same pattern as recordId: only the first row is read, the cursor is always closed, and -1
     * means nothing matched.
     */
    private static int status(Cursor c) {
        try {
            return (c != null && c.moveToFirst()) ? c.getInt(c.getColumnIndex("transfer_status")) : -1;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public static int getFileTransferStatusByMsgId(ContentResolver resolver, long msgId, boolean isGroup) {
        // isGroup maps to chat_type 2; otherwise 1 is used.
        return status(queryByMessageId(resolver, msgId, isGroup ? 2 : 1));
    }

    public static int getFileTransferStatusByGlobalTransId(ContentResolver resolver, String globalTransId,
            boolean isGroup) {
        return status(query(resolver, "global_trans_id=? AND chat_type=?", globalTransId, isGroup ? "2" : "1"));
    }
}
