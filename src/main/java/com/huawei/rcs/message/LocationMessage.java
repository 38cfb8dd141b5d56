/*
 * Holds a location message whose body is a map link; it adds no state or behaviour, so every field
 * and method comes from TextMessage and Message.
 */
package com.huawei.rcs.message;

import com.huawei.rcs.common.PeerInfo;

/**
 * A location (type 3); its body is the map link.
 */
public class LocationMessage extends TextMessage {
    private static final long serialVersionUID = 1L;

    protected LocationMessage(long msgId, boolean isSender, PeerInfo peer, String globalMsgId,
            String globalMsgTime, int type, int chatType) {
        super(msgId, isSender, peer, globalMsgId, globalMsgTime, type, chatType);
    }
}
