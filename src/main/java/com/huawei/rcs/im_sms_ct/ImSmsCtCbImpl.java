/*
 * Turns the three native SMS callbacks (delivery status, incoming message and receipt) into local
 * broadcasts with fixed action strings, so receivers in the same process can handle them. The
 * constructor stores the context and fills a static LocalBroadcastManager that every instance
 * shares, so a callback that fires before any instance is built finds it null. The status and
 * incoming callbacks check for that and return 1. Each callback returns 0 once its broadcast is
 * sent.
 */
package com.huawei.rcs.im_sms_ct;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.IpMessage;
import com.huawei.sci.SciImCb;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class ImSmsCtCbImpl implements SciImCb.SmsCtCallback {

    private static String TAG = ImSmsCtCbImpl.class.getSimpleName();

    /**
     * Static, so the most recently constructed instance sets it for all instances; it stays null
     * until a constructor runs.
     */
    private static LocalBroadcastManager smsctLocalBroadcastManager = null;

    /*
     * message 投递状态
     */
    /** 投递成功 */
    public final static int MSG_STATUS_SUCCESS = 0;
    /** 有效期过期 */
    public final static int MSG_STATUS_EXPIRED = 1;
    /** 投递失败 */
    public final static int MSG_STATUS_FAILURE = 2;

    /*
     * error code 错误码
     */
    /** 无错误 */
    public final static int ERR_CODE_NO_ERROR = 0;
    /** 目的地址不在 */
    public final static int ERR_CODE_DESTINATION_ABSENT = 1;
    /** 接收方忙 */
    public final static int ERR_CODE_DESTINATION_BUSY = 2;
    /** 目的地址未找到 */
    public final static int ERR_CODE_DESTINATION_NOT_FOUND = 3;
    /** 无效的目的地址 */
    public final static int ERR_CODE_INVALID_DESTINATION = 4;
    /** 接收方在黑名单中 */
    public final static int ERR_CODE_DESTINATION_IN_BLACK_LIST = 5;
    /** 系统错误 */
    public final static int ERR_CODE_SYSTEM_ERROR = 6;
    /** 内存不足 */
    public final static int ERR_CODE_OUT_OF_MEMORY = 7;
    /** 协议错误 */
    public final static int ERR_CODE_PROTOCOL_ERROR = 8;
    /** 数据错误 */
    public final static int ERR_CODE_DATA_ERROR = 9;
    /** 投递错误 */
    public final static int ERR_CODE_DELIVER_ERROR = 10;
    /** 欠费 */
    public final static int ERR_CODE_OVERDUE_BILL = 11;
    /** 接收方不支持 */
    public final static int ERR_CODE_DESTINATION_UNSUPPORTED = 12;
    /** 处理中 */
    public final static int ERR_CODE_IN_PROGESS = 13;
    /** 超过有效期 */
    public final static int ERR_CODE_EXCEED_VALIDITY_PERIOD = 14;
    /** 未知错误 */
    public final static int ERR_CODE_UNKNOWN_ERROR = 999;

    /**
     * Used only to look up the broadcast manager in the constructor.
     */
    Context mContext;

    /**
     * Package-private, so instances can only be made inside this package, as ImSmsCtApi.init does
     * once.
     */
    ImSmsCtCbImpl(Context context) {
        mContext = context;
        smsctLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
    }

    @Override
    public int sciImSmsCtCbMsgStatus(String pcMsgId, int iStateCode) {
        // Logs with the literal tag "TAG" rather than the TAG field.
        LogApi.d("TAG", "sciImSmsCtCbMsgStatus pcMsgId = " + pcMsgId + " iStateCode = "
                + iStateCode);
        // The intent is built before the null check, so when the manager is missing the intent is
        // dropped and 1 is returned.
        Intent ipMessageStatusChanged = new Intent("com.huawei.rcs.message.EVENT_IPMESSAGE_STATUS_CHANGED");
        ipMessageStatusChanged.putExtra("global_message_id", pcMsgId);
        ipMessageStatusChanged.putExtra("status_code", iStateCode);
        if (smsctLocalBroadcastManager == null) {
            LogApi.e("TAG", "sciImSmsCtCbMsgStatus smsctLocalBroadcastManager = null");
            return 1;
        }
        smsctLocalBroadcastManager.sendBroadcast(ipMessageStatusChanged);
        return 0;
    }

    @Override
    public int sciImSmsCtCbRecvMsg(String pcMsgId, String pcName, String pcUri, String pcNum,
            SciImCb.SmsCtRecvMsg pstRecvMsg) {

        // pstRecvMsg must be non-null, since its fields are read here; Arrays.toString prints
        // "null" for a null byte array.
        LogApi.d(TAG, "sciImSmsCtCbRecvMsg pcMsgId = " + pcMsgId + " pcName = " + pcName
                + " pcUri = " + pcUri + " pcNum = " + pcNum + " pcMsg = " + pstRecvMsg.pcSmsMsg
                + " iMsgClass = " + pstRecvMsg.iMsgClass + " iLongMsgSum = "
                + pstRecvMsg.iLongMsgSum + " iLongMsgId = " + pstRecvMsg.iLongMsgId
                + " iLongMsgSeq = " + pstRecvMsg.iLongMsgSeq + " byte array = "
                + Arrays.toString(pstRecvMsg.array));

        // Copies peer, id, schedule time, length and coding, then the long-message parts, class,
        // priority, text and raw bytes, into one IpMessage. That message travels as the "message"
        // extra of the intent.
        IpMessage newMsg = new IpMessage(new PeerInfo(pcUri, pcNum, pcName), pcMsgId,
                pstRecvMsg.pcScheduleDeliverTime, pstRecvMsg.iMsgLen, pstRecvMsg.pcDataCoding);
        newMsg.setLongMsgSeq(pstRecvMsg.iLongMsgSeq);
        newMsg.setLongMsgSum(pstRecvMsg.iLongMsgSum);
        newMsg.setMsgClass(pstRecvMsg.iMsgClass);
        newMsg.setPriotity(pstRecvMsg.iPriority);
        newMsg.setSmsMsg(pstRecvMsg.pcSmsMsg);
        newMsg.setByteArray(pstRecvMsg.array);
        newMsg.setLongMsgId(pstRecvMsg.iLongMsgId);
        Intent ipMessageStatusChanged = new Intent("com.huawei.rcs.message.EVENT_IPMESSAGE_INCOMING");
        ipMessageStatusChanged.putExtra("message", newMsg);
        if (smsctLocalBroadcastManager == null) {
            LogApi.e("TAG", "sciImSmsCtCbRecvMsg smsctLocalBroadcastManager = null");
            return 1;
        }
        smsctLocalBroadcastManager.sendBroadcast(ipMessageStatusChanged);
        return 0;
    }

    @Override
    public int sciImSmsCtCbRecvReceipt(SciImCb.SmsCtReceipt pstRecvReceipt) {
        // When raw bytes are present, they are decoded as UCS2 and overwrite pcSmsMsg. Otherwise
        // the text from the native side is kept. If the charset is not supported, the stack trace
        // is printed and pcSmsMsg keeps its earlier value.
        if (pstRecvReceipt.array != null) {
            try {
                pstRecvReceipt.pcSmsMsg = new String(pstRecvReceipt.array, "UCS2");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        LogApi.d(TAG, "sciImSmsCtCbRecvReceipt pcMsgId = " + pstRecvReceipt.pcMsgId
                + " iMsgStatus = " + pstRecvReceipt.iMsgStatus + " pcMsg = "
                + pstRecvReceipt.pcSmsMsg);

        // Carries the receipt's id, submit and done times, status (see MSG_STATUS_*) and error
        // code (see ERR_CODE_*).
        Intent ipMessageReceipt = new Intent("com.huawei.rcs.message.EVENT_IPMESSAGE_RECEIPT");
        ipMessageReceipt.putExtra("global_message_id", pstRecvReceipt.pcMsgId);
        ipMessageReceipt.putExtra("message_submit_time", pstRecvReceipt.pcSubmitTime);
        ipMessageReceipt.putExtra("message_done_time", pstRecvReceipt.pcDoneTime);
        ipMessageReceipt.putExtra("status_code", pstRecvReceipt.iMsgStatus);
        ipMessageReceipt.putExtra("error_code", pstRecvReceipt.iErrCode);
        // The manager is not checked here, so this callback depends on the constructor having run
        // first.
        smsctLocalBroadcastManager.sendBroadcast(ipMessageReceipt);
        return 0;
    }

}
