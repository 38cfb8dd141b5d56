package com.huawei.sci;

/**
 * Stand-in for the native engine's messaging callback bridge: one static listener of each kind,
 * set by its setter, and static dispatchers that the engine calls, each returning 1 when none is
 * set.
 */
public class SciImCb {
    public static interface Callback {
        public int sciImCbMsgStatus(long dwMsgId, int iStateCode, String pcGlobalMsgId);
        public int sciImCbRecvMsg(String pcGlobalMsgId, String pcMsgDateTime, String pcDisplayName, String pcUri, byte[] pcMsg);
        public int sciImCbRecvIPSMSMsg(String pcGlobalMsgId, String pcMsgDateTime, String pcDisplayName, String pcUri, byte[] pcMsg, SciImCb.IPSMS ipsms);
        public int sciImCbRecvSysMsg(String pcGlobalMsgId, String pcMsgDateTime, String pcDisplayName, String pcUri, byte[] pcMsg);
        public int sciImCbRecvMissCall(int callType, String pcUri, String name, String pcTime, String pcHomeNumber, long dwDuration);
        public int sciImCbRecvGrpMsg(long dwGroupId, String pcUri, String pcDisplayName, byte[] pcMsg);
        public int sciImCbGroupUpdate(long dwGroupId, int iMemberCount, long dwGroupState);
        public int sciImCbGroupCanceled(long dwGroupId, long dwStatusCode, String pcGlobalGrpId);
        public int sciImCbRecvComposingState(String pcUri, boolean bComposingStat);
        public int sciImCbRecvLocMsg(String pcGlobalMsgId, String pcDateTime, String pcUri, String pcDisplayName, String pcMsg);
        public int sciImCbRecvNetForbiddenNtf();
        public int sciImCbSingleInvite(long dwSessId, String pcUrl, String pcName);
        public int sciImSessChangeStatus(int status);
        public int sciImCbInstanceId(String pcGlobalMsgId, String pcInstanceId, String pcSenderUri, String pcDisplayName);
        public int sciImCbRecvRcsLoc(String pcGlobalMsgId, String pcMsgDateTime, String pcDisplayName, String pcUri, byte[] pcMsg, String longitude, String latitude, String label);
    }

    public static interface GrpChatCallback {
        public int sciImCbRecvGrpMsg(String pcGlobalMsgId, String pcMsgDateTime, long dwGroupId, String pcUri, String pcDispName, String pcSubject, byte[] pcMsg);
        public int sciImCbGroupCreated(long dwGroupId, long dwSessId, String pcGlobalGrpId, String pcChatUri);
        public int sciImCbGroupInvited(long dwGroupId, String pcNickName, String pcSubject, String pcChatUri);
        public int sciImCbGroupUpdate(long dwGroupId, long dwGroupState, long dwGroupType);
        public int sciImCbGroupPartpEnter(long dwGroupId, long dwPartpListId, String pcGroupChatId, String pcNickName, String pcUri);
        public int sciImCbGroupPartpLeave(long dwGroupId, long dwPartpListId, String pcGroupChatId, String pcNickName, String pcUri);
        public int sciImCbGroupDeleted(long dwGroupId, long dwPartpListId, long dwStatusCode);
        public int sciImCbGroupCanceled(long dwGroupId, long dwStatusCode, String pcGlobalGrpId);
        public int sciImCbGroupSendMsgOk(long dwMsgId);
        public int sciImCbGroupSendMsgFailed(long dwMsgId);
        public int sciImCbGroupSendFtHttpMsg(long dwUserMsgId, String pcGlobalGrpId, String pcGlobalMsgId, String pcMsgDateTime);
        public int sciImCbGroupInvite(long dwSessId, long dwPartpLstId, String pcGlobalGrpId, String pcSubject, String pcUri);
        public int sciImCbRecvGrpRcsLoc(String pcGlobalMsgId, String pcMsgDateTime, long dwGroupId, String pcUri, String pcDispName, String pcSubject, byte[] pcMsg, String longitude, String latitude, String label);
        public int sciImCbGroupNotFound(long dwGroupId, long dwPartpListId);
    }

    public static interface NoticeCallback {
        public int sciImCbDeliverFailed(String pcTargetNumber);
        public int sciImCbDeliverOk(String pcTargetNumber);
        public int sciImCbDisplayOk(String pcTargetNumber);
        public int sciImCbSendDisplayFailed(String pcGlobalMsgId);
        public int sciImCbSendDisplayOk(String pcGlobalMsgId);
    }

    public static interface SmsCtCallback {
        public int sciImSmsCtCbMsgStatus(String pcMsgId, int iStateCode);
        public int sciImSmsCtCbRecvMsg(String pcMsgId, String pcName, String pcUri, String pcNum, SmsCtRecvMsg pstRecvMsg);
        public int sciImSmsCtCbRecvReceipt(SmsCtReceipt pstRecvReceipt);
    }

    /** The parts of a message that came as SMS over IP. */
    public static class IPSMS {
        public String pcMsgType;
        public long dwRefNum;
        public long dwTotalNum;
        public long dwCurrentSeqNum;
        public String pcTimeToDeliver;
    }

    public static class SmsCtRecvMsg {
        public String pcSmsMsg;
        public String pcDataCoding;
        public String pcScheduleDeliverTime;
        public int iMsgClass;
        public int iLongMsgSum;
        public int iLongMsgId;
        public int iLongMsgSeq;
        public int iMsgLen;
        public int iPriority;
        public byte[] array;
    }

    public static class SmsCtReceipt {
        public String pcMsgId;
        public String pcSmsMsg;
        public String pcSubmitTime;
        public String pcDoneTime;
        public int iMsgStatus;
        public int iErrCode;
        public byte[] array;
    }

    static Callback mCallback = null;
    static GrpChatCallback mGrpChatCallback = null;
    static NoticeCallback mNoticeCallback = null;
    static SmsCtCallback mSmsCtCallback = null;

    public static void setCallback(Callback callback) {
        mCallback = callback;
    }

    public static void setGrpChatCallback(GrpChatCallback callback) {
        mGrpChatCallback = callback;
    }

    public static void setNoticeCallback(NoticeCallback callback) {
        mNoticeCallback = callback;
    }

    public static void setSmsCtCallback(SmsCtCallback callback) {
        mSmsCtCallback = callback;
    }

    public static int imCbMsgStatus(long dwMsgId, int iStateCode, String pcGlobalMsgId) {
        return mCallback != null ? mCallback.sciImCbMsgStatus(dwMsgId, iStateCode, pcGlobalMsgId) : 1;
    }

    public static int imCbRecvMsg(String pcGlobalMsgId, String pcMsgDateTime, String pcDisplayName, String pcUri, byte[] pcMsg) {
        return mCallback != null ? mCallback.sciImCbRecvMsg(pcGlobalMsgId, pcMsgDateTime, pcDisplayName, pcUri, pcMsg) : 1;
    }

    public static int imCbRecvMissCall(int callType, String pcUri, String name, String pcTime, String pcHomeNumber, long dwDuration) {
        return mCallback != null ? mCallback.sciImCbRecvMissCall(callType, pcUri, name, pcTime, pcHomeNumber, dwDuration) : 1;
    }

    public static int imCbRecvComposingState(String pcUri, boolean bComposingStat) {
        return mCallback != null ? mCallback.sciImCbRecvComposingState(pcUri, bComposingStat) : 1;
    }

    public static int imCbGroupCreated(long dwGroupId, long dwSessId, String pcGlobalGrpId, String pcChatUri) {
        return mGrpChatCallback != null ? mGrpChatCallback.sciImCbGroupCreated(dwGroupId, dwSessId, pcGlobalGrpId, pcChatUri) : 1;
    }

    public static int imCbGroupSendMsgOk(long dwMsgId) {
        return mGrpChatCallback != null ? mGrpChatCallback.sciImCbGroupSendMsgOk(dwMsgId) : 1;
    }

    public static int imSmsCtCbMsgStatus(String pcMsgId, int iStateCode) {
        return mSmsCtCallback != null ? mSmsCtCallback.sciImSmsCtCbMsgStatus(pcMsgId, iStateCode) : 1;
    }

    public static int imSmsCtCbRecvMsg(String pcMsgId, String pcName, String pcUri, String pcNum, SmsCtRecvMsg pstRecvMsg) {
        return mSmsCtCallback != null ? mSmsCtCallback.sciImSmsCtCbRecvMsg(pcMsgId, pcName, pcUri, pcNum, pstRecvMsg) : 1;
    }
}
