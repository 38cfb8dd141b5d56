/*
 * Extends Message with file-transfer data (current and total size, file name, preview path, media
 * duration and the receiver-side status) that is loaded lazily from MessageTable. Each of these
 * fields starts at -1 or null as a not-loaded marker. Its getter then calls init(), which fetches
 * the stored file record for this message's key id and chat type and copies the values in; the
 * setters turn null into "" and non-positive numbers into 0. accept and cancel refresh through
 * update() before checking the status. reject picks between the session manager and Messaging, and
 * reSend restarts a transfer according to chat type.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;

/**
 * Define file message interface.
 */
public class FileMessage extends Message {

    private static final long serialVersionUID = 416449232779527309L;

    /**
     * received file total size.
     */
    private long fileTotalSize = -1;
    
    /**
     * inited from the database.
     */
    private long fileCurSize = -1;
    
    protected String fileName = null;
    /**
     * null marks the preview path as not loaded; setPreViewfile stores "" for null, so a loaded
     * but absent preview does not trigger init again.
     */
    private String preViewfile = null;
    /**
     * -1 marks the duration as not loaded; init sets it only for types 6 and 7, so for other types
     * getDuration calls init on every call.
     */
    private int duration = -1;

    /**
     * for the receiver. Note:<br>
     * the sender's status should from the super class.
     */
    private int fileStatus = -1;

    protected FileMessage(long msgId, boolean isSend, PeerInfo contactData, String body,String subject,
            int chatType, int msgType) {
        super(msgId, isSend, contactData, body, subject, chatType, msgType);
    }

    /**
     * Returns the stored record, or null if there is none. With no record, the sizes become 0 and
     * the name becomes "", the preview and duration are reset only for the types that carry them,
     * and fileStatus keeps its previous value.
     */
    protected FileMessage init() {
        FileMessage fileInfo = MessageTable.getInstance().getFileMessageByMessageId(getKeyId(), getChatType());
        LogApi.d(TAG, "init() keyid:" + getKeyId() + ", fileMessage:" + fileInfo);
        if (fileInfo != null) {
            setFileCurSize(fileInfo.fileCurSize);
            setFileTotalSize(fileInfo.fileTotalSize);
            setFileName(fileInfo.fileName);
            setFileStatus(fileInfo.getStatus());
            setPreViewfile(fileInfo.preViewfile);
            if (type == 6 || type == 7) {
                setDuration(fileInfo.duration);
            }
        } else {
            setFileCurSize(0);
            setFileTotalSize(0);
            setFileName(null);
            if (type == 5 || type == 7) {
                setPreViewfile(null);
            }
            if (type == 6 || type == 7) {
                setDuration(0);
            }
        }
        return fileInfo;
    }

    protected void setFileName(String fname) {
        // null becomes "" so callers never get a null name; because getFileName treats "" as not
        // loaded, an empty stored name runs init on every call.
        fileName = (fname == null) ? "" : fname;
    }

    public String getFileName() {
        if (TextUtils.isEmpty(fileName)) {
            LogApi.d(TAG, "getFileName() id:" + this.getKeyId() + ",file is null");
            init();
        }
        return fileName;
    }

    @Override
    public int getStatus() {
        // The sender's status comes from Message; only the receiver side uses fileStatus, where -1
        // means not yet loaded.
        if (isSender) {
            return super.getStatus();
        } else {
            if (fileStatus == -1) {
                init();
            }
            return fileStatus;
        }
    }

    protected void setFileStatus(int state) {
        fileStatus = state;
    }

    protected void setFileTotalSize(long fTotalSize) {
        // Clamps negative values and 0 to 0, so -1 read from storage is stored as 0; the -1
        // not-loaded marker therefore cannot come back and the getter stops reloading.
        if (fTotalSize <= 0) {
            fTotalSize = 0;
        }
        fileTotalSize = fTotalSize;
    }

    /**
     * Gets the total size in bytes of the file
     */
    public long getFileTotalSize() {
        if (fileTotalSize == -1) {
            init();
        }
        return fileTotalSize;
    }

    protected void setFileCurSize(long fileCurSize) {
        if (fileCurSize <= 0) {
            fileCurSize = 0;
        }
        this.fileCurSize = fileCurSize;
    }

    /**
     * Gets the current size in bytes of the fil
     */
    public long getFileCurSize() {
        if (fileCurSize == -1) {
            init();
        }
        return fileCurSize;
    }

    /**
     * Accepts the file transfer invitation defined by this file info object.
     */
    public void accept() {
        // update() reloads the record first, so the status check below sees the stored state and
        // not a cached one.
        update();
        LogApi.d(TAG, "accept() messageId:" + getKeyId()
                + ",chatType:" + chatType
                + ",getStatus():" + this.getStatus());
        // For status 32 or 4 the method returns without asking Messaging; otherwise chatType 2 is
        // passed on as the group flag.
        if (this.getStatus() == 32
                || this.getStatus() == 4) {
            return;
        }
        Messaging.getInstance().acceptFileTransfer(keyId, chatType == 2);
    }

    /**
     * Rejects the file transfer invitation defined by this file info object.
     */
    public void reject() {
        FileTransferManager fileTransferManager = ManagerFactory.createFileTransferManager();
        // A record id of -1 means no file-transfer record matched the global message id, and the
        // rejection then goes through Messaging instead of the session manager.
        long recordId = MessageTable.queryFileRecordIdByGlobalMsgId(getGlobalMsgId(),
                1);
        LogApi.d(TAG, "reject() messageId:" + getKeyId() + ",chatType:" + chatType + " recordId = "
                + recordId);
        if (-1 != recordId) {
            fileTransferManager.rejectFileTransferSession(recordId, getType());
            // After the session is rejected, the stored transfer status for this global message id
            // is set to 5.
            MessageTable.getInstance().updateFileTransferStatusBymsgId(getGlobalMsgId(),
                    5);
        } else {
            LogApi.d(TAG, "else reject() messageId:" + getKeyId() + ",chatType:" + chatType);
            Messaging.getInstance().rejectFileTransfer(keyId, chatType == 2);
        }
    }

    /**
     * Cancels the file transfer defined by this file info object.
     */
    public void cancel() {
        update();
        LogApi.d(TAG, "cancel() messageId:" + getKeyId()
                + ",chatType:" + chatType
                + ",getStatus():" + this.getStatus());
        // Only status 32 leads to cancelling the session; for any other status, cancel does
        // nothing beyond the refresh.
        if (this.getStatus() == 32) {
            Messaging.getInstance().cancelFileTransferSession(keyId, chatType == 2);
        }
    }

    @Override
    public void reSend(Context context) {
        long recordId = getMsgId();
        Messaging messaging = Messaging.getInstance();
        // Nothing is resent when the message has no positive id or Messaging returns no instance;
        // chat types other than 1 and 2 also do nothing.
        if (recordId > 0 && messaging != null) {
            switch (getChatType()) {
                case 1:
                    messaging.transferFile(getPeer().getNumber(), getFileName(), recordId, getPreviewfile());
                    break;
                case 2:
                    // The group resend resolves the message id to a group thread id and then to a
                    // group name, and looks up the file record id separately; without a group
                    // name, nothing is sent.
                    long grupidByTreadId = GroupMessageTable.getGroupThreadIdByMsgId(context, recordId);
                    String groupName = GroupChatTable.getChatGroupNameByThreadId(context, grupidByTreadId);
                    long recordIdId = MessageTable.queryFileRecordIdByMsgId(Long.toString(recordId),
                            2);
                    if (groupName != null) {
                        messaging.transferGroupFile(groupName, getFileName(), recordIdId, getPreviewfile());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Gets the duration of AudioFile/VideoFile.
     * 
     * @return The duration of the media file.
     */
    protected int getDuration() {
        if (duration == -1) {
            init();
        }
        return duration;
    }

    protected void setDuration(int duration) {
        this.duration = (duration <= 0) ? 0 : duration;
    }

    /**
     * Gets preview file path for VideoMessage or ImageMessage that thumb nail
     * file path
     * 
     * @return PreViewFile path
     */
    public String getPreviewfile() {
        if (preViewfile == null) {
            init();
        }
        return preViewfile;
    }

    /**
     * Get compress file's bitmap.
     * 
     * @return Bitmap compress Bitmap
     */
    public Bitmap getPreviewImage() {
        Bitmap bitmap = null;
        // getPreviewfile may run init. For type 5, a missing preview falls back to the original
        // image at getFileName(), and null is returned when neither file exists.
        String compressFilePath = getPreviewfile();
        boolean bExist = SysApi.FileUtils.isFileExist(compressFilePath);
        LogApi.d(
                TAG,
                "getPreviewImage() compressFilePath = " + compressFilePath + " messageId = "
                        + this.getKeyId() + "\u3000bExist = " + bExist);
        if (!bExist) {
            // for an image message, fall back to the original image file
            if (this.getType() == 5) {
                String imageFilePath = getFileName();
                bExist = SysApi.FileUtils.isFileExist(imageFilePath);
                LogApi.d(TAG, "getPreviewImage() imageFilePath = " + imageFilePath + "\u3000bExist = "
                        + bExist);

                if (true == bExist) {
                    compressFilePath = imageFilePath;
                }
            }
        }
        if (true == bExist) {
            bitmap = SysApi.BitmapUtils.createBitMap(MessagingApi.mContext, compressFilePath);
        }
        return bitmap;
    }

    protected void setPreViewfile(String fname) {
        preViewfile = (fname == null) ? "" : fname;
    }
    
    @Override
    public void update() {
        // Base fields are refreshed first, and then init reloads every file field from
        // MessageTable.
        super.update();
        init();
    }
    
    @Override
    public boolean equals(Object o) {
        // Equality and hash stay those of Message, so the file fields take no part in either.
        return super.equals(o);
    }
    
    @Override
    public int hashCode() {
        return super.hashCode();
    }

}
