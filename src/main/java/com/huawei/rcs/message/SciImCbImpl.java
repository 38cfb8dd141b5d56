/*
 * Receives instant-message callbacks from the SCI layer and forwards them to one chat feature
 * listener, held in a single shared instance. Each callback returns ZOK or ZFAILED; callbacks that
 * need the listener log an error and return ZFAILED while it is unset. Received text, system and
 * location messages are decoded from UTF-8 bytes and then passed to the listener. Most receive
 * paths first look up the global message id through the listener, and drop the message if it
 * already maps to a local id. Send-status reports turn a server-side id into a local id, save the
 * global id, and then report delivery status 1 or -1.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCapq;
import com.huawei.sci.SciImCb;

/**
 * Implementation of SciImCb.Callback.
 *
 */
public final class SciImCbImpl implements SciImCb.Callback {
    /**
     * Tag used both for this class's Logger and for the static LogApi calls.
     */
    private static final String TAG = "IM_SciImCbImpl";
    /**
     * Return codes handed back to SCI; sciImCbMsgStatus also reads these same values 0 and 1 as
     * its incoming state codes.
     */
    public static final int ZOK = 0;
    public static final int ZFAILED = 1;
    /**
     * MSGID_MAX is 0xFFFFFFFF, the largest unsigned 32-bit value; like MSGID_NULL it marks a
     * status report with no local id, which must then be found through the global id.
     */
    public static final long MSGID_MAX = 0xFFFFFFFFL;
    public static final long MSGID_NULL = -1L;
    /**
     * A pcMsgType equal to this constant sets the bStore flag passed to onReceiveIncomingMessage;
     * any other type, including null, leaves it false.
     */
    private static final String MESSAGE_TYPE_IPSMS = "SM";
    //singleton
    private static SciImCbImpl sInstance = null;
    private Logger logger= Logger.getLogger(TAG);
    //feature listeners
    private ChatFeatureEventListener mChatFeatureListener;
    private FileTransferFeatureEventListener mFileTransferFeatureListener;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private SciImCbImpl() {
    }

    /**
     * Creates the instance lazily on first call; synchronized so that two threads calling for the
     * first time still share one instance.
     */
    static synchronized SciImCbImpl getInstance() {
        if (sInstance == null) {
            sInstance = new SciImCbImpl();
        }
        return sInstance;
    }

    /**
     * Callbacks read this field on each call, so setting or clearing the listener takes effect on
     * the next callback; while it is null, those callbacks return ZFAILED.
     */
    public void setChatFeatureEventListener(ChatFeatureEventListener listener) {
        mChatFeatureListener = listener;
    }

    public void setFileTransferFeatureEventListener(
            FileTransferFeatureEventListener listener) {
        mFileTransferFeatureListener = listener;
    }
    //SciImCbSetSendMsgStatus
    @Override
    public int sciImCbMsgStatus(long dwMsgId, int iStateCode, String pcGlobalMsgId) {
        int ret = ZFAILED;
        logger.debug("sci_ImCbSetSendMsgStatus iStateCode = " + iStateCode);
        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ret;
        }
        // Copied so that a server-reported id can be replaced by the local id found through the
        // global id.
        long lMsgId = dwMsgId;
        logger.debug(" sciImCbMsgStatus dwMsgId = " + dwMsgId + " dwGlobalMsgId = " + pcGlobalMsgId);
        if (Messaging.getSupDb() == true) {
            // Either sentinel means the id came from the server; without a non-empty global id
            // there is no way to find the local record, so nothing is reported and ZFAILED is
            // returned.
            if (MSGID_NULL == lMsgId || MSGID_MAX == lMsgId) { // server report
                if (null == pcGlobalMsgId || "".equals(pcGlobalMsgId)) {
                    return ret;
                }
                lMsgId = sciImCbQueryMsgId(pcGlobalMsgId);
            }
            // If the lookup still yields MSGID_NULL, no record matches. For example, dwMsgId
            // 0xFFFFFFFF with an unknown global id gives -1, and the method returns ZFAILED
            // without notifying.
            if (MSGID_NULL == lMsgId) { // not have msg record and not report
                return ret;
            }
            logger.debug(" sciImCbMsgStatus iStateCode = " + iStateCode + " msgId = " + lMsgId);
        }
        // State 0 reports delivery status 1 and state 1 reports -1. Any other code notifies
        // nothing but still returns ZOK. When database support is off, dwMsgId is passed on
        // unchanged, even a sentinel.
        switch (iStateCode) {
            case ZOK:
                if (Messaging.getSupDb() == true) {
                    // The global id is saved before the status update, so the local record is
                    // linked to it for later server reports. The save result is ignored.
                    if (lMsgId != MSGID_NULL && null != pcGlobalMsgId
                            && !"".equals(pcGlobalMsgId)) {
                        sciImCbSaveGlobalMsgId(lMsgId, pcGlobalMsgId);
                    }
                }
                mChatFeatureListener.onMessageDeliveryStatusUpdate(lMsgId, 1);
                break;
            case ZFAILED:
                if (Messaging.getSupDb() == true) {
                    if (lMsgId != MSGID_NULL && null != pcGlobalMsgId
                            && !"".equals(pcGlobalMsgId)) {
                        sciImCbSaveGlobalMsgId(lMsgId, pcGlobalMsgId);
                    }
                }
                mChatFeatureListener.onMessageDeliveryStatusUpdate(lMsgId, -1);
                break;
            default:
                break;
        }
        // ZOK here means only that the report was handled, not that delivery succeeded.
        ret = ZOK;
        return ret;
    }
    //sciImCbSaveGlobalMsgId
    private int sciImCbSaveGlobalMsgId(long dwMsgId, String pcGlobalMsgId) {
        // Returns ZOK only when the listener confirms the save; the only caller ignores this
        // result.
        int ret = ZFAILED;
        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ret;
        }
        if (mChatFeatureListener.saveGlobalMsgId(dwMsgId, pcGlobalMsgId)) {
            ret = ZOK;
        }
        return ret;
    }
    // Looks up the local message id by global message id
    private long sciImCbQueryMsgId(String pcGlobalMsgId) {
        // When the listener is unset this returns MSGID_NULL, so callers treat the message as not
        // stored.
        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return MSGID_NULL;
        }
        return mChatFeatureListener.queryMsgId(pcGlobalMsgId);
    }
    //sciImCbRecvMsg
    @Override
    public int sciImCbRecvMsg(String pcGlobalMsgId, String pcMsgDateTime,
            String pcDisplayName, String pcUri, byte[] pcMsg) {
        String pcMsgTemp = null;
        try {
            // A null array or a decoding failure lands in the catch and returns 1 (ZFAILED) before
            // any listener call.
            pcMsgTemp = new String(pcMsg, "utf-8");
        } catch (Exception e) {
            LogApi.e(TAG, "sciImCbRecvMsg: get pcMsg failed.");
            return 1;
        }
        // Plain messages pass a null type and zero segment values, so bStore is false and the
        // counts are 0.
        return sciImCbRecvMsg(pcGlobalMsgId, pcMsgDateTime, pcDisplayName, pcUri,
                pcMsgTemp, null, 0, 0, 0, null);
    }
    //sciImCbRecvIPSMSMsg
    @Override
    public int sciImCbRecvIPSMSMsg(String pcGlobalMsgId, String pcMsgDateTime,
            String pcDisplayName, String pcUri,
            byte[] pcMsg, SciImCb.IPSMS ipsms) {
        String pcMsgTemp = null;
        try {
            pcMsgTemp = new String(pcMsg, "utf-8");
        } catch (Exception e) {
            LogApi.e(TAG, "sciImCbRecvIPSMSMsg: get pcMsg failed.");
            return 1;
        }
        // The type, reference number, total and sequence number come from the IPSMS block;
        // pcTimeToDeliver is passed on but not used by the shared handler.
        return sciImCbRecvMsg(pcGlobalMsgId, pcMsgDateTime, pcDisplayName, pcUri, pcMsgTemp,
                ipsms.pcMsgType, ipsms.dwRefNum, ipsms.dwTotalNum, ipsms.dwCurrentSeqNum,
                ipsms.pcTimeToDeliver);
    }
    //Shared by sciImCbRecvMsg and sciImCbRecvIPSMSMsg; pcMsgType, dwRefNum, dwTotalNum, dwCurrentSeqNum are passed to the chat listener
    public int sciImCbRecvMsg(String pcGlobalMsgId, String pcMsgDateTime,
            String pcDisplayName, String pcUri, String pcMsg, String pcMsgType,
            long dwRefNum, long dwTotalNum, long dwCurrentSeqNum, String pcTimeToDeliver) {
        // Returns ZFAILED only when the listener is unset. Messages found to be duplicates still
        // return ZOK.
        logger.debug("sciImCbRecvMsg 1-1 pcGlobalMsgId = " + pcGlobalMsgId + ",pcMsgDateTime = "
                + pcMsgDateTime + ",pcMsgType:" + pcMsgType + ",dwRefNum:" + dwRefNum
                + ",dwTotalNum:" + dwTotalNum + ",dwCurrentSeqNum:" + dwCurrentSeqNum);
        int ret = ZFAILED;
        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ret;
        }
        boolean bStore = MESSAGE_TYPE_IPSMS.equals(pcMsgType);
        // Casting to int keeps the low 32 bits, so a value above the int range wraps; for example,
        // 4294967297 becomes 1.
        int iThreadCount = (int) dwCurrentSeqNum;
        int iMsgCount = (int) dwTotalNum;
        int iRefNum = (int) dwRefNum;
        // Without database support, no lookup happens and every message is forwarded, even a
        // repeat.
        if (!Messaging.getSupDb()) {
            mChatFeatureListener.onReceiveIncomingMessage(pcGlobalMsgId, pcDisplayName,
                    pcUri, pcMsg, pcMsgDateTime, bStore, iThreadCount, iMsgCount, iRefNum);
            ret = ZOK;
        } else {
            long msgId = MSGID_NULL;
            // A null or empty global id skips the lookup, so such messages are always forwarded as
            // new.
            if (!TextUtils.isEmpty(pcGlobalMsgId)) {
                msgId = sciImCbQueryMsgId(pcGlobalMsgId);
            }
            // A message that maps to an existing id is dropped after a debug log; it still returns
            // ZOK.
            if (msgId == MSGID_NULL) { // msg not exist
                mChatFeatureListener.onReceiveIncomingMessage(pcGlobalMsgId, pcDisplayName,
                        pcUri, pcMsg, pcMsgDateTime, bStore, iThreadCount, iMsgCount, iRefNum);
                ret = ZOK;
            } else {
                logger.debug("sciImCbRecvMsg 1-1 msg is exist pcGlobalMsgId = " + pcGlobalMsgId
                        + ",pcMsgDateTime = " + pcMsgDateTime);
                ret = ZOK;
            }
        }
        return ret;
    }
    //sciImCbRecvSysMsg
    @Override
    public int sciImCbRecvSysMsg(String pcGlobalMsgId, String pcMsgDateTime,
            String pcDisplayName, String pcUri, byte[] pcMsg) {
        int ret = ZFAILED;
        String smsc;
        String[] object = new String[1];
        logger.debug("sciImCbRecvSysMsg pcGlobalMsgId = " + pcGlobalMsgId +
                ",pcMsgDateTime = " + pcMsgDateTime);
        try {
            // getServicesNumber fills object[0], and that value replaces pcUri as the sender
            // passed to the listener. Any exception here ends the call with ZFAILED before the
            // listener is checked.
            SciCapq.getServicesNumber(object);
            smsc = object[0];
        } catch (Exception e) {
            logger.error("sciImCbRecvSysMsg() SciCapq.getServicesNumber error pcUri = " +
                    pcUri + "\n" + e.getMessage());
            return ret;
        }
        if (null == mChatFeatureListener) {
            logger.error("sciImCbRecvSysMsg Chat feature event listener is NOT ready. Please check.");
            return ret;
        }
        String pcMsgTemp = null;
        try {
            pcMsgTemp = new String(pcMsg, "utf-8");
        } catch (Exception e) {
            LogApi.e(TAG, "sciImCbRecvSysMsg: get pcMsg failed.");
            return ret;
        }
        logger.debug("sciImCbRecvSysMsg content = " + pcMsgTemp);
        long msgId = MSGID_NULL;
        // Unlike sciImCbRecvMsg, the duplicate lookup here runs whether or not database support is
        // on.
        if (!TextUtils.isEmpty(pcGlobalMsgId)) {
            msgId = sciImCbQueryMsgId(pcGlobalMsgId);
        }
        if (msgId == MSGID_NULL) { // msg not exist
            // Without database support, the display name is sent as an empty string; system
            // messages never set the store flag or segment counts.
            if (!Messaging.getSupDb()) {
                mChatFeatureListener.onReceiveIncomingMessage(pcGlobalMsgId, "", smsc,
                        pcMsgTemp, pcMsgDateTime, false, 0, 0, 0);
            } else {
                mChatFeatureListener.onReceiveIncomingMessage(pcGlobalMsgId, pcDisplayName,
                        smsc, pcMsgTemp, pcMsgDateTime, false, 0, 0, 0);
            }
        } else {
            logger.debug("sciImCbRecvSysMsg 1-1 msg is exist pcGlobalMsgId = " +
                    pcGlobalMsgId + ",pcMsgDateTime = " + pcMsgDateTime);
        }
        ret = ZOK;
        return ret;
    }
    //SciImCbRecvMissCall
    @Override
    public int sciImCbRecvMissCall(int callType, String pcUri, String name, String pcTime,
            String pcHomeNumber, long dwDuration) {
        int ret = ZFAILED;
        if (null == mChatFeatureListener) {
            logger.error("sciImCbRecvSmsMsg Chat feature event listener is NOT ready. Please check.");
            return ret;
        }
        // Forwarded as received, with no duplicate check and no database condition.
        mChatFeatureListener.onReceiveMissCall(callType, pcUri, name, pcTime, pcHomeNumber,
                dwDuration);
        ret = ZOK;
        return ret;
    }
    //sciImCbRecvGrpMsg
    @Override
    public int sciImCbRecvGrpMsg(long dwGroupId, String pcUri, String pcDisplayName, byte[] pcMsg) {
        int ret = ZFAILED;
        logger.debug("sciImCbRecvGrpMsg 1-N dwGroupId = " + dwGroupId);
        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ret;
        }
        String pcMsgTemp = null;
        try {
            pcMsgTemp = new String(pcMsg, "utf-8");
        } catch (Exception e) {
            LogApi.e(TAG, "sciImCbRecvGrpMsg: get pcMsg failed.");
            return ret;
        }
        logger.debug("sciImCbRecvGrpMsg content = " + pcMsgTemp);
        // Group messages on this path carry no global id or date, so both are passed as null and
        // no duplicate check is made.
        mChatFeatureListener.onReceiveIncomingGroupMessage(dwGroupId, pcUri,
                pcDisplayName, pcMsgTemp, null, null);
        ret = ZOK;
        return ret;
    }
    //sciImCbGroupUpdate
    @Override
    public int sciImCbGroupUpdate(long dwGroupId, int iMemberCount,
            long dwGroupState) {
        int ret = ZFAILED;
        logger.debug("Error nouse now sci_ImCbSetGroupChatUpdate dwGroupId = " + dwGroupId +
                ",iMemberCount = " + iMemberCount);
        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ret;
        }
        return ret;
    }
    //sciImCbGroupCanceled
    @Override
    public int sciImCbGroupCanceled(long dwGroupId, long dwStatusCode, String pcGlobalGrpId) {
        int ret = ZFAILED;
        logger.debug("Error nouse now sciImCbGroupCanceled, dwGroupId = " + dwGroupId +
                ",pcGlobalGrpId = " + pcGlobalGrpId);
        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ret;
        }
        return ret;
    }
    //sciImCbRecvComposingState
    @Override
    public int sciImCbRecvComposingState(String pcUri, boolean bComposingStat) {
        int ret = ZFAILED;
        logger.debug("sci_ImCbSetRecvComposingState pcUri = " + pcUri +
                ",bComposingStat = " + bComposingStat);
        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ret;
        }
        // Composing state is forwarded directly; no lookup is made.
        mChatFeatureListener.onReceiveComposingStatus(pcUri, bComposingStat);
        ret = ZOK;
        return ret;
    }
    // sciImCbRecvLocMsg
    @Override
    public int sciImCbRecvLocMsg(String pcGlobalMsgId, String pcDateTime,
            String pcUri, String pcDisplayName, String pcMsg) {
        int ret = ZFAILED;
        logger.debug("sciImCbRecvLocMsg location pcGlobalMsgId = " + pcGlobalMsgId
                + ",pcDateTime=" + pcDateTime + ",pcMsg= " + pcMsg);
        if (null == mChatFeatureListener) {
            logger.error("IM Feature Listener is NOT ready. Please check.");
            return ret;
        }
        long msgId = MSGID_NULL;
        // As with system messages, the lookup here does not depend on database support; the body
        // goes to the location handler unchanged.
        if (!TextUtils.isEmpty(pcGlobalMsgId)) {
            msgId = sciImCbQueryMsgId(pcGlobalMsgId);
        }
        if (msgId == MSGID_NULL) { // msg not exist
            mChatFeatureListener.onReceiveLocationMessage(pcGlobalMsgId,
                    pcDisplayName, pcUri, pcMsg, pcDateTime);
        } else {
            logger.debug("sciImCbRecvLocMsg location msg is exist pcGlobalMsgId = "
                + pcGlobalMsgId + ",pcDateTime = " + pcDateTime);
        }
        ret = ZOK;
        return ret;
    }
    //sciImCbRecvNetForbidden
    @Override
    public int sciImCbRecvNetForbiddenNtf() {
        // The notification is acknowledged with ZOK and nothing else is done.
        int ret = ZOK;
        return ret;
    }
    //sciImCbSingleInvite
    @Override
    public int sciImCbSingleInvite(long dwSessId, String pcUrl, String pcName) {
        logger.debug("sciImCbSingleInvite dwSessId = " + dwSessId + ",pcUrl=" + pcUrl
                + ",pcName= " + pcName);
        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ZFAILED;
        }
        // The listener is told of the one-to-one invite; the returned 0 equals ZOK.
        mChatFeatureListener.onReceiveSingleInvite(dwSessId, pcUrl, pcName);
        return 0;
    }
    //sciImSessChangeStatus
    @Override
    public int sciImSessChangeStatus(int status) {
        // The status is acknowledged with 0 and not used.
        return 0;
    }
    // Stores the instance id for a received global message id
    @Override
    public int sciImCbInstanceId(String pcGlobalMsgId,
            String pcInstanceId, String pcSenderUri, String pcDisplayName) {
        logger.debug("sciImCbInstanceId globalMsgId = " + pcGlobalMsgId
                + ",instanceId = " + pcInstanceId);
        // If either id is null or empty, the call returns 0 without saving anything. The save goes
        // through MessageTable rather than the listener, so it works even when no listener is set.
        if (TextUtils.isEmpty(pcGlobalMsgId) || TextUtils.isEmpty(pcInstanceId)) {
            return 0;
        }
        MessageTable.getInstance().saveInstanceIdByGlobalMsgId(pcGlobalMsgId, pcInstanceId);
        return 0;
    }
    //sciImCbRecvRcsLoc
    @Override
    public int sciImCbRecvRcsLoc(String pcGlobalMsgId, String pcMsgDateTime,
            String pcDisplayName, String pcUri, byte[] pcMsg,
            String longitude, String latitude, String label) {
        String pcMsgTemp = null;
        try {
            pcMsgTemp = new String(pcMsg, "utf-8");
        } catch (Exception e) {
            LogApi.e(TAG, "sciImCbRecvRcsLoc: get msg failed.");
            return 1;
        }
        // The decoded text and the coordinates are combined by Conversation.getTextLocationJson.
        // The result then takes the plain-text path, with a null type and zero counts.
        pcMsgTemp = Conversation.getTextLocationJson(pcMsgTemp,
                longitude, latitude, label);
        LogApi.d(TAG, "sciImCbRecvRcsLoc");
        return sciImCbRecvMsg(pcGlobalMsgId, pcMsgDateTime, pcDisplayName, pcUri,
                pcMsgTemp, null, 0, 0, 0, null);
    }
}
