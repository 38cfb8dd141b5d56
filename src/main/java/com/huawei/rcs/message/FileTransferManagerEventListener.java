/*
 * Callbacks that cover a file transfer as it is started, arrives, is accepted, makes progress, and
 * completes, is rejected, fails, is canceled or is terminated. An implementer must provide every
 * method, even ones it ignores.
 */
package com.huawei.rcs.message;

/**
 * Events of FileTransferManager, by record id.
 */
public interface FileTransferManagerEventListener {
    void onFileTransferAccepted(long sessionId);

    /**
     * Both sizes are ints. An implementer can compute a percentage as currentSize * 100 /
     * totalSize, for example 512 of 2048 gives 25; guard against a totalSize of 0 before dividing.
     */
    void onUpdateFileTransferProgress(long sessionId, int currentSize, int totalSize);

    void onFileTransferCompleted(long sessionId);

    void onFileTransferRejected(long sessionId);

    void onFileTransferFailed(long sessionId);

    void onFileTransferCanceled(long sessionId);

    void onFileTransferTerminated(long sessionId);

    /**
     * Same signature as FileTransferListener.handleFileStarted, although this interface does not
     * extend it; a class that implements both covers both with one method.
     */
    void handleFileStarted(long msgId);

    /**
     * The incoming variants differ by parameters: the group one has no recordId or fileSize, the
     * PTT one adds duration, and the generic one adds fileType.
     */
    void onReceiveIncomingGroupTransfer(long sessionId, long messageId, String remoteContact, String filePath,
            int fileType, String previewImage);

    void onReceiveIncomingImageFileTransfer(long sessionId, long messageId, long recordId, String remoteContact,
            String filePath, int fileSize, String previewImage);

    void onReceiveIncomingPttFileTransfer(long sessionId, long messageId, long recordId, String remoteContact,
            String filePath, int fileSize, int duration, String previewImage);

    void onReceiveIncomingFileTransfer(long sessionId, long messageId, long recordId, int fileType,
            String remoteContact, String filePath, int fileSize, String previewImage);

    void onReceiveIncomingVideoFileTransfer(long sessionId, long messageId, long recordId, String remoteContact,
            String filePath, int fileSize, String previewImage);
}
