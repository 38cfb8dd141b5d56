/*
 * Receives group-chat callbacks from the SCI layer and forwards each one to a single chat feature
 * listener, held in a single shared instance. Each callback returns ZOK after forwarding; it
 * returns ZFAILED without forwarding when the listener is unset. Incoming group messages, whether
 * raw bytes or location payloads, go to a shared String handler. That handler looks up the global
 * message id through the listener's group lookup and drops messages that are already stored or
 * empty. Message bodies starting with a maps.google.com link go to the group location handler
 * instead of the text handler.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciImCb;

/**
 * Implementation of SciImCb.GrpChatCallback.
 *
 */
public final class SciImGroupCbImpl implements SciImCb.GrpChatCallback {
    /**
     * Tag used only by the static LogApi calls; the Logger below is named after the runtime class
     * instead.
     */
    private static final String TAG = "IM_SciImGroupCbImpl";
    public static final int ZOK = 0;
    public static final int ZFAILED = 1;
    /**
     * Lookup result meaning no stored group message matches the global id; it is also returned
     * when the listener is unset.
     */
    public static final long MSGID_NULL = -1L;

    //singleton
    private static SciImGroupCbImpl sInstance = null;
    private Logger logger= Logger.getLogger(this.getClass().getName());

    //group chat feature listener
    private ChatFeatureEventListener mChatFeatureListener;

    private SciImGroupCbImpl() {

    }

    /**
     * Lazy creation under the class lock, so concurrent first calls share one instance.
     */
    static synchronized SciImGroupCbImpl getInstance() {
        if (sInstance == null) {
            sInstance = new SciImGroupCbImpl();
        }
        return sInstance;
    }

    /**
     * Read on every callback; while it is null, each forwarding callback logs an error and returns
     * ZFAILED.
     */
    public void setChatFeatureEventListener(ChatFeatureEventListener listener) {
        mChatFeatureListener = listener;
    }

    // For 'sciImCbRecvGrpMsg' only
    private long sciImCbQueryMsgId(String pcGlobalMsgId) {
        // Uses the listener's group-specific lookup, queryGroupMsgId, not the one-to-one
        // queryMsgId.
        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return MSGID_NULL;
        }
        return mChatFeatureListener.queryGroupMsgId(pcGlobalMsgId);
    }

    //SciImCbRecvGrpMsg
    @Override
    public int sciImCbRecvGrpMsg(String pcGlobalMsgId, String pcMsgDateTime,
            long dwGroupId, String pcUri, String pcDispName, String pcSubject, byte[] pcMsg) {
        // Decodes with the platform default charset, not an explicit one; on Android that default
        // is UTF-8.
        return sciImCbRecvGrpMsg(pcGlobalMsgId, pcMsgDateTime, dwGroupId,
                pcUri, pcDispName, pcSubject, new String(pcMsg));
    }
    //Shared handler for received group messages; map links are delivered as location messages
    public int sciImCbRecvGrpMsg(String pcGlobalMsgId, String pcMsgDateTime,
            long dwGroupId, String pcUri, String pcDispName, String pcSubject, String pcMsg) {
        // Returns ZFAILED only when the listener is unset; dropped messages still return ZOK.
        logger.debug("sciImCbRecvGrpMsg 1-N dwGroupId = " + dwGroupId +
                ",pcGlobalMsgId = " + pcGlobalMsgId + ",pcMsgDateTime = " + pcMsgDateTime);
        int ret = ZFAILED;
        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ret;
        }
        long msgId = MSGID_NULL;
        // A null or empty global id skips the lookup, so the message counts as new.
        if (!TextUtils.isEmpty(pcGlobalMsgId)) {
            msgId = sciImCbQueryMsgId(pcGlobalMsgId);
        }
        logger.debug("sciImCbRecvGrpMsg content = " + pcMsg + " msgId = " + msgId);
        // New messages are forwarded only if the body is non-empty. For example, an unknown id
        // with body "" takes the discard branch, as does any id that is already stored.
        if (msgId == MSGID_NULL && !TextUtils.isEmpty(pcMsg)) { // msg not exist
            if (pcMsg.startsWith("http://maps.google.com")) {
                mChatFeatureListener.onReceiveIncomingGroupLocationMessage(dwGroupId, pcUri,
                        pcDispName, pcMsg, pcGlobalMsgId, pcMsgDateTime);
            } else {
                mChatFeatureListener.onReceiveIncomingGroupMessage(dwGroupId, pcUri,
                        pcDispName, pcMsg, pcGlobalMsgId, pcMsgDateTime);
            }
        } else { // discard msg
            logger.debug("sciImCbRecvGrpMsg msg is exist pcGlobalMsgId = " + pcGlobalMsgId);
        }
        ret = ZOK;
        return ret;
    }



    //sciImCbGroupCreated
    @Override
    public int sciImCbGroupCreated(long dwGroupId, long dwSessId, String pcGlobalGrpId, String pcChatUri) {
        logger.debug("sciImCbGroupCreated dwGroupId = " + dwGroupId +
                " pcGlobalGrpId = " + pcGlobalGrpId + " pcChatUri = " + pcChatUri);
        int ret = ZFAILED;
        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ret;
        }
        // The group, session, global group id and chat URI are passed on unchanged.
        mChatFeatureListener.onGroupChatCreated(dwGroupId, dwSessId, pcGlobalGrpId, pcChatUri);
        ret = ZOK;
        return ret;
    }



    //sciImCbGroupInvited
    @Override
    public int sciImCbGroupInvited(long dwGroupId, String pcNickName, String pcSubject, String pcChatUri) {
        logger.debug("sciImCbGroupInvited dwGroupId = " + dwGroupId +
                " pcGlobalGrpId = " + pcSubject + " pcChatUri = " + pcChatUri);
        int ret = ZFAILED;
        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ret;
        }
        // Only the nickname, subject, chat URI and group id are forwarded; no lookup is made.
        mChatFeatureListener.onGroupChatInvited(dwGroupId, pcNickName, pcSubject, pcChatUri);
        ret = ZOK;
        return ret;
    }

    //sciImCbGroupUpdate
    @Override
    public int sciImCbGroupUpdate(long dwGroupId, long dwGroupState, long dwGroupType) {
        logger.debug("sci_ImCbSetGroupChatUpdate dwGroupId = " + dwGroupId);
        int ret = ZFAILED;
        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ret;
        }
        // The state and type are passed through as raw longs; this class does not read them.
        mChatFeatureListener.onGroupChatUpdate(dwGroupId, dwGroupState, dwGroupType);
        ret = ZOK;
        return ret;
    }


    //sciImCbGroupPartpEnter
    @Override
    public int sciImCbGroupPartpEnter(long dwGroupId, long dwPartpListId, String pcGroupChatId,
            String pcNickName, String pcUri) {
        logger.debug("sciImCbGroupPartpEnter dwGroupId = " + dwGroupId);
        int ret = ZFAILED;
        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ret;
        }
        // The participant is identified by URI only; pcNickName is not forwarded.
        mChatFeatureListener.onGroupChatPartpEnter(dwGroupId, dwPartpListId, pcGroupChatId, pcUri);
        ret = ZOK;
        return ret;
    }

    //sciImCbGroupPartpLeave
    @Override
    public int sciImCbGroupPartpLeave(long dwGroupId, long dwPartpListId, String pcGroupChatId,
            String pcNickName, String pcUri) {
        logger.debug("sciImCbGroupPartpLeave dwGroupId = " + dwGroupId);
        int ret = ZFAILED;
        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ret;
        }
        // As with entering, only the URI and ids reach the listener, not the nickname.
        mChatFeatureListener.onGroupChatPartpLeave(dwGroupId, dwPartpListId, pcGroupChatId, pcUri);
        ret = ZOK;
        return ret;
    }

    //sciImCbGroupDeleted
    @Override
    public int sciImCbGroupDeleted(long dwGroupId, long dwPartpListId, long dwStatusCode) {
        logger.debug("sciImCbGroupDeleted, dwGroupId = " + dwGroupId + "dwStatusCode =" + dwStatusCode);
        int ret = ZFAILED;
        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ret;
        }
        // The status code is forwarded together with the group and participant list ids.
        mChatFeatureListener.onGroupChatDeleted(dwGroupId, dwPartpListId, dwStatusCode);
        ret = ZOK;
        return ret;
    }

    //sciImCbGroupCanceled
    @Override
    public int sciImCbGroupCanceled(long dwGroupId, long dwStatusCode, String pcGlobalGrpId) {
        logger.debug("sciImCbGroupCanceled, dwGroupId = " +
                dwGroupId + ",pcGlobalGrpId= " + pcGlobalGrpId);
        int ret = ZFAILED;
        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ret;
        }
        // Only the group id and the global group id are forwarded; dwStatusCode appears only in
        // the log.
        mChatFeatureListener.onGroupChatCanceled(dwGroupId, pcGlobalGrpId);
        ret = ZOK;
        return ret;
    }

    //sciImCbGroupSendMsgOk
    @Override
    public int sciImCbGroupSendMsgOk(long dwMsgId) {
        logger.debug("sciImCbGroupSendMsgOk dwMsgId = " + dwMsgId);
        int ret = ZFAILED;
        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ret;
        }
        // Send success and failure go to separate listener methods, each keyed by the message id.
        mChatFeatureListener.onGroupChatSendMsgOk(dwMsgId);
        ret = ZOK;
        return ret;
    }


    //sciImCbGroupSendMsgFailed
    @Override
    public int sciImCbGroupSendMsgFailed(long dwMsgId) {
        logger.debug("sciImCbGroupSendMsgFailed dwMsgId = " + dwMsgId);
        int ret = ZFAILED;
        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ret;
        }
        mChatFeatureListener.onGroupChatSendMsgFailed(dwMsgId);
        ret = ZOK;
        return ret;
    }

    //sciImCbGroupSendFtHttpMsg
    @Override
    public int sciImCbGroupSendFtHttpMsg(long dwUserMsgId, String pcGlobalGrpId,
            String pcGlobalMsgId, String pcMsgDateTime) {
        logger.debug("sciImCbGroupSendFtHttpMsg dwUserMsgId = " + dwUserMsgId
                + ", pcGlobalGrpId = " + pcGlobalGrpId + ", pcGlobalMsgId = " + pcGlobalMsgId);
        int ret = ZFAILED;
        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ret;
        }
        // Links the local message id to the global group and message ids, and passes the date
        // along with them.
        mChatFeatureListener.onGroupChatSendFtHttpMsg(dwUserMsgId, pcGlobalGrpId, pcGlobalMsgId,
                pcMsgDateTime);
        ret = ZOK;
        return ret;
    }

    //sciImCbGroupInvite
    @Override
    public int sciImCbGroupInvite(long dwSessId, long dwPartpLstId,
            String pcGlobalGrpId, String pcSubject, String pcUri) {
        logger.debug("sciImCbGroupInvite dwSessId = " + dwSessId + ",dwPartpLstId=" + dwPartpLstId
                + ",pcGlobalGrpId = " + pcGlobalGrpId + " pcSubject =" + pcSubject
                + " pcUri = " + pcUri);
        int ret = ZFAILED;
        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ret;
        }
        // The session and participant list ids are forwarded together with the group id, subject
        // and inviter URI.
        mChatFeatureListener.onReceiveGroupInvite(dwSessId, dwPartpLstId, pcGlobalGrpId, pcSubject, pcUri);
        ret = ZOK;
        return ret;
    }

    //SciImCbRecvGrpRcsLocMsg
    @Override
    public int sciImCbRecvGrpRcsLoc(String pcGlobalMsgId, String pcMsgDateTime,
            long dwGroupId, String pcUri, String pcDispName, String pcSubject, byte[] pcMsg,
            String longitude, String latitude, String label) {
        String pcMsgTemp = null;
        try {
            // UTF-8 decoding; a null array or decoding failure returns 1 (ZFAILED) before the
            // listener is checked.
            pcMsgTemp = new String(pcMsg, "utf-8");
        } catch (Exception e) {
            LogApi.e(TAG, "sciImCbRecvIPSMSMsg: get pcMsg failed.");
            return 1;
        }
        pcMsgTemp = Conversation.getTextLocationJson(pcMsgTemp, longitude, latitude, label);
        LogApi.d(TAG, "sciImCbRecvGrpRcsLoc");
        // A null result from getTextLocationJson is replaced by "", which the shared handler then
        // discards as empty. Otherwise the combined text is handled like any other group message.
        return pcMsgTemp == null ? sciImCbRecvGrpMsg(pcGlobalMsgId, pcMsgDateTime, dwGroupId,
                pcUri, pcDispName, pcSubject, "") : sciImCbRecvGrpMsg(pcGlobalMsgId, pcMsgDateTime,
                dwGroupId, pcUri, pcDispName, pcSubject, pcMsgTemp);
    }


    //sciImCbGroupNotFound
    @Override
    public int sciImCbGroupNotFound(long dwGroupId, long dwPartpListId) {
        logger.debug("imCbGroupNotFound, dwGroupId = " + dwGroupId);
        int ret = ZFAILED;
        if (null == mChatFeatureListener) {
            logger.error("Chat feature event listener is NOT ready. Please check.");
            return ret;
        }
        // Reports that the group was not found, passing both the group and participant list ids.
        mChatFeatureListener.onGroupChatNotFound(dwGroupId, dwPartpListId);
        ret = ZOK;
        return ret;
    }
}
