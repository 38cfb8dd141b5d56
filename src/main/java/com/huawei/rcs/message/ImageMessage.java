/*
 * A file message fixed to type 5 that also stores the file name at construction. The constructor
 * is protected, so only code in this package or a subclass can create one.
 */
package com.huawei.rcs.message;

import com.huawei.rcs.common.PeerInfo;

/**
 * An image sent or received as a file (type 5).
 */
public class ImageMessage extends FileMessage {
    private static final long serialVersionUID = 1L;

    protected ImageMessage(long msgId, boolean isSender, PeerInfo peer, String globalMsgId,
            String globalMsgTime, String fileName, int chatType) {
        // Type 5 is fixed here whatever the caller does, and the file name is set right after the
        // superclass is built.
        super(msgId, isSender, peer, globalMsgId, globalMsgTime, 5, chatType);
        setFileName(fileName);
    }
}
