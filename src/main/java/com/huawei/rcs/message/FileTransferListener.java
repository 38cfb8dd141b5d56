/*
 * Single callback that receives only a long msgId and nothing else about the transfer.
 */
package com.huawei.rcs.message;

/**
 * Told when a file transfer starts.
 */
public interface FileTransferListener {
    void handleFileStarted(long msgId);
}
