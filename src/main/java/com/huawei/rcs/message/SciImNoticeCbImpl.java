/*
 * Receives IM delivery and display notices from the native IM layer and turns them into status
 * updates on a ChatFeatureEventListener and the local message table. Each report carries a global
 * message id, which is mapped to a local id through the listener's queryMsgId; a result of
 * MSGID_NULL ends the handler with ZFAILED. When Messaging.getSupDb() is false, the reports return
 * ZOK without touching anything. After a display report of our own is sent successfully, a
 * background thread re-sends read reports for messages in the same conversation that are listed as
 * failed notices and have status 1.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciImCb;

import java.util.ArrayList;
import java.util.List;

public final class SciImNoticeCbImpl implements SciImCb.NoticeCallback {
    Logger logger = Logger.getLogger(getClass().getName());

    private static SciImNoticeCbImpl sInstance = null;
    public static final int ZOK = 0;
    public static final int ZFAILED = 1;

    /**
     * Sentinel meaning that no local message matches a global id. It is returned by
     * sciImCbQueryMsgId when the listener is missing.
     */
    public static final long MSGID_NULL = -1;
    public static final long MSGID_MAX = 0xFFFFFFFFL;

    private ChatFeatureEventListener mChatFeatureListener;

    /**
     * Holds the list loaded by the most recent sendIndicatiorByMsgId thread; each run replaces it.
     */
    List<MessageEntry> mExtMessageList = new ArrayList<MessageEntry>();

    private SciImNoticeCbImpl() {

    }

    synchronized static SciImNoticeCbImpl getInstance() {
        if (sInstance == null) {
            sInstance = new SciImNoticeCbImpl();
        }
        return sInstance;
    }

    public void setChatFeatureEventListener(ChatFeatureEventListener listener) {
        mChatFeatureListener = listener;
    }

    /**
     * Returns MSGID_NULL when no listener is set; otherwise it returns whatever the listener's
     * queryMsgId gives.
     */
    private long sciImCbQueryMsgId(String pcGlobalMsgId) {
        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return MSGID_NULL;
        }
        return mChatFeatureListener.queryMsgId(pcGlobalMsgId);
    }

    /**
     * Delivery failures are ignored and always acknowledged with ZOK.
     */
    @Override
    public int sciImCbDeliverFailed(String pcTargetNumber) {
        return ZOK;
    }

    /**
     * The pcTargetNumber value is used as a global message id. The checks run in order: missing
     * listener gives ZFAILED, store off gives ZOK, empty id gives ZFAILED, failed lookup gives
     * ZFAILED. Only then is status 2 reported.
     */
    @Override
    public int sciImCbDeliverOk(String pcTargetNumber) {
        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }
        logger.debug(" sciImCbDeliverOk dwGlobalMsgId = " + pcTargetNumber);
        if (!Messaging.getSupDb())
            return ZOK;
        if (pcTargetNumber == null || pcTargetNumber.equals(""))
            return ZFAILED;
        long msgId = sciImCbQueryMsgId(pcTargetNumber);
        if (msgId == MSGID_NULL) {
            return ZFAILED;
        }
        mChatFeatureListener.onMessageDeliveryStatusUpdate(msgId, 2);
        return ZOK;
    }

    /**
     * Same sequence of checks as sciImCbDeliverOk, but it reports status 3.
     */
    @Override
    public int sciImCbDisplayOk(String pcTargetNumber) {
        if (mChatFeatureListener == null) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }
        logger.debug(" sciImCbDisplayOk dwGlobalMsgId = " + pcTargetNumber);
        if (!Messaging.getSupDb())
            return ZOK;
        if (pcTargetNumber == null || pcTargetNumber.equals(""))
            return ZFAILED;
        long msgId = sciImCbQueryMsgId(pcTargetNumber);
        logger.debug(" sciImCbDisplayOk msgId = " + msgId);
        if (msgId == MSGID_NULL) {
            return ZFAILED;
        }
        mChatFeatureListener.onMessageDeliveryStatusUpdate(msgId, 3);
        return ZOK;
    }

    @Override
    public int sciImCbSendDisplayFailed(String pcGlobalMsgId) {
        // nothing to do.
        return ZOK;
    }

    /**
     * There is no listener guard here; a missing listener shows up as MSGID_NULL from
     * sciImCbQueryMsgId. An empty id also leaves msgId at MSGID_NULL, and both calls below still
     * run with that value.
     */
    @Override
    public int sciImCbSendDisplayOk(String pcGlobalMsgId) {
        logger.debug("sciImCbSendDisplayOk pcGlobalMsgId = " + pcGlobalMsgId);
        if (!Messaging.getSupDb())
            return ZOK;
        long msgId = MSGID_NULL;
        if (!TextUtils.isEmpty(pcGlobalMsgId)) {
            msgId = sciImCbQueryMsgId(pcGlobalMsgId);
        }
        logger.debug("sciImCbSendDisplayOk pcGlobalMsgId = " + pcGlobalMsgId + " msgId = " + msgId);
        MessageTable.getInstance().markSmsExtStatusAsSuccess(msgId);
        sendIndicatiorByMsgId(msgId); // update local status ->send imdn to remote
        return ZOK;
    }

    /**
     * Runs on a new thread so the database reads and network sends do not block the callback. It
     * maps the message to its conversation, reloads that conversation's failed notices, and calls
     * SciIm.imReadMsg for each entry whose status is 1.
     */
    private void sendIndicatiorByMsgId(final long id) {
        new Thread(new Runnable() {
            public void run() {
                long threadId = MessageTable.getConversationIdByMessageId(id);
                synchronized (mExtMessageList) {
                    mExtMessageList = MessageTable.getSendNoticeFailedFromSmsExtByThreadId(threadId);
                    int l = mExtMessageList.size();
                    if (mExtMessageList != null && l >= 0) {
                        for (int i = 0; i < l; i++) {
                            try {
                                if (mExtMessageList.get(i).getStatus() == 1) {
                                    SciIm.imReadMsg(
                                            mExtMessageList.get(i).getAddress(),
                                            mExtMessageList.get(i).getGlobalMsgId(),
                                            mExtMessageList.get(i).getGlobalDate(),
                                            mExtMessageList.get(i).getInstanceId());
                                    logger.debug("sendIndicatiorByThreadId background when send display ok");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }).start();
    }
}
