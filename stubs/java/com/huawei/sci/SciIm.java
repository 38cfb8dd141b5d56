package com.huawei.sci;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the native engine's messaging module. Setters keep their values and getters read
 * them back; a sent message is answered, on the main looper, through SciImCb with its sent status
 * (0); a created group through SciImCb with its creation. Nothing else is answered.
 */
public class SciIm {
    private static final Map<String, String> cfg = new HashMap<>();
    private static boolean sentDeli;
    private static boolean sentDisp;
    private static long nextGroupId = 1;
    /** The messages sent to devices through smsCtSendMsg: {peer number, text}, for a test to read. */
    public static final List<String[]> smsCtSent = new ArrayList<>();

    /** An SMS to a device, as SciIm.smsCtSendMsg takes it. */
    public static class SmsCtSendMsg {
        public byte[] array;
        public String dataCoding;
        public int longMsgId;
        public int longMsgSeq;
        public int longMsgSum;
        public int msgClass;
        public int msgLen;
        public int priority;
        public boolean requestDeliverReport;
        public String scheduleDeliverTime;
        public String smsMsg;
        public String validEndTime;

        public void setarray(byte[] array) { this.array = array; }
        public void setDataCoding(String dataCoding) { this.dataCoding = dataCoding; }
        public void setLongMsgId(int longMsgId) { this.longMsgId = longMsgId; }
        public void setLongMsgSeq(int longMsgSeq) { this.longMsgSeq = longMsgSeq; }
        public void setLongMsgSum(int longMsgSum) { this.longMsgSum = longMsgSum; }
        public void setMsgClass(int msgClass) { this.msgClass = msgClass; }
        public void setMsgLen(int msgLen) { this.msgLen = msgLen; }
        public void setPriority(int priority) { this.priority = priority; }
        public void setRequestDeliverReport(boolean report) { this.requestDeliverReport = report; }
        public void setScheduleDeliverTime(String time) { this.scheduleDeliverTime = time; }
        public void setSmsMsg(String smsMsg) { this.smsMsg = smsMsg; }
        public void setValidEndTime(String time) { this.validEndTime = time; }
    }

    private static void answer(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static int answerSent(final long msgId, final String globalMsgId) {
        answer(new Runnable() {
            public void run() {
                SciImCb.imCbMsgStatus(msgId, 0, globalMsgId);
            }
        });
        return 0;
    }

    private static int answerGroupSent(final long msgId) {
        answer(new Runnable() {
            public void run() {
                SciImCb.imCbGroupSendMsgOk(msgId);
            }
        });
        return 0;
    }

    public static int imInital() { return 0; }

    public static String imGenerateGlobalMsgId() { return UUID.randomUUID().toString(); }

    public static String imGenerateGlobalGrpId() { return UUID.randomUUID().toString(); }

    public static int imSendMsgG(long msgId, String number, String text, String globalMsgId, int sendMode) {
        return answerSent(msgId, globalMsgId);
    }

    public static int imSendMsgSMS(long msgId, String number, String text, String globalMsgId, int sendMode,
            int refNumber, int totalNumber, int currentNumber) {
        return answerSent(msgId, globalMsgId);
    }

    public static int imSendRcsLoc(long msgId, String number, String body, String globalMsgId,
            String longitude, String latitude, String accuracy) {
        return answerSent(msgId, globalMsgId);
    }

    public static int imSendLocPosG(long msgId, String number, String location, String globalMsgId) {
        return answerSent(msgId, globalMsgId);
    }

    public static int imSendGrpRcsLoc(long msgId, long scGroupId, String globalMsgId, String body,
            String longitude, String latitude, String accuracy) {
        return answerGroupSent(msgId);
    }

    public static int imSendGrpMsgG(long msgId, long scGroupId, String globalMsgId, String text) {
        return answerGroupSent(msgId);
    }

    public static int imReadMsg(String number, String globalMsgId, String strGlobalMsgId, String text) { return 0; }

    public static int imSendCompStatus(String number) { return 0; }

    public static int imSendGroupCompStatus(long scGroupId, boolean composing) { return 0; }

    private static int createGroup(final String globalGrpId, final String chatUri, long[] id) {
        final long groupId;
        synchronized (SciIm.class) {
            groupId = nextGroupId++;
        }
        id[0] = groupId;
        answer(new Runnable() {
            public void run() {
                SciImCb.imCbGroupCreated(groupId, groupId, globalGrpId, chatUri);
            }
        });
        return 0;
    }

    public static int imCreateGroup(long threadId, String subject, long partpLst, long[] id) {
        return createGroup(imGenerateGlobalGrpId(), "", id);
    }

    public static int imCreateGroupX(long threadId, String subject, long partpLst, String globalGrpId,
            String chatUri, long[] id) {
        return createGroup(globalGrpId, chatUri, id);
    }

    public static int imReCreatePubGroup(long threadId, String subject, String globalGrpId, String chatUri, long[] id) {
        return createGroup(globalGrpId, chatUri, id);
    }

    public static int imDeleteGroup(long scGroupId) { return 0; }

    public static int imExitGroup(long scGroupId) { return 0; }

    public static int imExitGroupX(String ownerUri, String globalGrpId, String chatUri) { return 0; }

    public static int imAddMemberX(long scGroupId, long partpLst) { return 0; }

    public static int imRemoveMemberX(long scGroupId, long partpLst) { return 0; }

    public static long imGetPartpLstIdC(long scGroupId) { return 0; }

    public static long imGetPartpLstIdS(long scGroupId) { return 0; }

    public static int imInviteAccept(long sessId, String uri, String displayName) { return 0; }

    public static int imInviteDecline(long sessId, String uri, String displayName) { return 0; }

    public static int groupInviteAccept(long newSessId, long sessId, String chatId) { return 0; }

    public static int groupInviteReject(long newSessId, long sessId, String chatId, long reasonCode) { return 0; }

    public static int imChatLeave(String number) { return 0; }

    public static int imClearRecord(String number) { return 0; }

    public static void imSetSentDeli(boolean enable) { sentDeli = enable; }

    public static boolean imGetSentDeli() { return sentDeli; }

    public static void imSetSentDisp(boolean enable) { sentDisp = enable; }

    public static boolean imGetSentDisp() { return sentDisp; }

    public static boolean isSupOfflineSend() { return false; }

    public static boolean imShareIsSupOffline() { return false; }

    public static boolean imShareIsSupAt2G() { return false; }

    public static boolean imShareIsAutoAccept() { return false; }

    public static long imShareGetMaxImageSize() { return 0; }

    public static long imShareGetMaxFileSize() { return 0; }

    public static long imShareGetWarnImageSize() { return 0; }

    public static long imShareGetWarnFileSize() { return 0; }

    public static long imShareGetMaxTimeVideoShare() { return 0; }

    public static int setCfgValue(int majorType, int minorType, String value) {
        cfg.put(majorType + "/" + minorType, value);
        return 0;
    }

    public static String getCfgValue(int majorType, int minorType) {
        return cfg.get(majorType + "/" + minorType);
    }

    /** "yyyy-MM-ddTHH:mm:ssZ" (or a number of seconds) to seconds since 1970; 0 if neither. */
    public static long convertGMTToUTC(String time) {
        try {
            return Long.parseLong(time);
        } catch (Exception e) {
            try {
                java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.US);
                f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                return f.parse(time).getTime() / 1000;
            } catch (Exception e2) {
                return 0;
            }
        }
    }

    public static long UTCToLocalTimeSec(long time) { return time; }

    public static String UTCToLocalTime(long time) { return String.valueOf(time); }

    public static int smsCtSendMsg(String peerNumber, String serviceCode, SmsCtSendMsg msg) {
        smsCtSent.add(new String[] {peerNumber, msg.smsMsg});
        final String msgId = imGenerateGlobalMsgId();
        answer(new Runnable() {
            public void run() {
                SciImCb.imSmsCtCbMsgStatus(msgId, 0);
            }
        });
        return 0;
    }

    public static int smsCtGetMaxMsgLen() { return 140; }
}
