/*
 * Holds the client-side state of one file transfer and is its own binder, so it can be handed out
 * directly as an IFileTransferSession. Plain setters fill in the file, peer, message and record
 * ids, and the notify methods record what happened: each one except notifyFileTransferProgress
 * sets status to a single STATUS_* value. Whoever drives the transfer calls the notify methods as
 * events arrive, and readers poll getStatus. Each notify call overwrites status without checking
 * the current value, so the code enforces no order of states and the last call wins.
 */
package com.huawei.rcs.message;

import android.os.Binder;
import android.os.IBinder;

/**
 * One file transfer as seen by a client: what is sent or received, with whom, and how far it got.
 */
public class FileTransferSession extends Binder implements IFileTransferSession {
    /**
     * Status codes kept in status. Each code from 1 to 6 is set by exactly one notify method;
     * STATUS_STARTED is only the initial value.
     */
    public static final int STATUS_STARTED = 0;
    public static final int STATUS_ACCEPTED = 1;
    public static final int STATUS_COMPLETED = 2;
    public static final int STATUS_REJECTED = 3;
    public static final int STATUS_FAILED = 4;
    public static final int STATUS_CANCELED = 5;
    public static final int STATUS_TERMINATED = 6;

    /**
     * The owner, given at construction and final, so a session stays bound to one listener for its
     * whole life.
     */
    private final FileTransferSessionListener listener;
    private long sessionId;
    private String remoteContact;
    private String fileName;
    private long messageId;
    private long recordId;
    private int filetype;
    /**
     * Starts as 1, the single-chat value of the file_share table, until setChatType changes it.
     */
    private int chatType = 1;
    private boolean waiting;
    private String compressImage;
    private boolean receivedSession;
    /**
     * Every new session starts here, and only the notify methods change it afterwards.
     */
    private int status = STATUS_STARTED;
    /**
     * Both sizes are replaced together by notifyFileTransferProgress, which leaves status as it
     * is.
     */
    private int currentSize;
    private int totalSize;

    public FileTransferSession(long sessionId, FileTransferSessionListener listener) {
        this.sessionId = sessionId;
        this.listener = listener;
    }

    @Override
    public IBinder asBinder() {
        // Returning itself lets the same object serve as both the interface and its binder.
        return this;
    }

    @Override
    public long getSessionId() {
        return sessionId;
    }

    /**
     * Replaces the id given at construction; getSessionId returns whatever was set last.
     */
    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public String getRemoteContact() {
        return remoteContact;
    }

    public void setRemoteContact(String remoteContact) {
        this.remoteContact = remoteContact;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getMessageID() {
        return messageId;
    }

    public void setMessageID(long messageId) {
        this.messageId = messageId;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public int getFiletype() {
        return filetype;
    }

    public void setFiletype(int filetype) {
        this.filetype = filetype;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public boolean getWaiting() {
        return waiting;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public String getCompressImage() {
        return compressImage;
    }

    public void setCompressImage(String compressImage) {
        this.compressImage = compressImage;
    }

    public boolean isReceivedSession() {
        return receivedSession;
    }

    public void setReceivedSession(boolean receivedSession) {
        this.receivedSession = receivedSession;
    }

    public int getStatus() {
        return status;
    }

    public void notifyFileTransferAccepted() {
        status = STATUS_ACCEPTED;
    }

    /**
     * Stores both values as given, with no checks, so a zero total or a current size above the
     * total is kept unchanged.
     */
    public void notifyFileTransferProgress(int currentSize, int totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }

    public void notifyFileTransferCompleted() {
        status = STATUS_COMPLETED;
    }

    public void notifyFileTransferRejected() {
        status = STATUS_REJECTED;
    }

    public void notifyFileTransferFailed() {
        status = STATUS_FAILED;
    }

    public void notifyFileTransferCanceled() {
        status = STATUS_CANCELED;
    }

    public void notifyFileTransferTerminated() {
        status = STATUS_TERMINATED;
    }
}
