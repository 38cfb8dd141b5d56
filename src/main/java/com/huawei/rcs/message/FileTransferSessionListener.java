/*
 * Calls a session makes back to its owner to accept, reject or cancel a transfer by session id;
 * reject and cancel also carry a reason code.
 */
package com.huawei.rcs.message;

/**
 * What a FileTransferSession asks of its owner.
 */
public interface FileTransferSessionListener {
    void acceptFileTransferSession(long sessionId) throws Exception;

    void rejectFileTransferSession(long sessionId, int reason) throws Exception;

    void cancelFileTransferSession(long sessionId, int reason) throws Exception;
}
