package com.huawei.rcs.im_sms_ct;

import android.content.Context;

import com.huawei.sci.SciIm;
import com.huawei.sci.SciImCb;

/**
 * 
 * 
 * CT 定制的 sms，通过 local broadcast 通知
 * 
 */
public class ImSmsCtApi {

    /**
     * Pass this as mMinorType to getConfig when there is no subtype.
     */
    public final static int CONFIG_MINOR_TYPE_DEFAULT = 65535;

    private static ImSmsCtCbImpl mImSmsCtCb;
    private static boolean mInitFlag = false;

    /**
     * The callback is registered only on the first call. Later calls keep the first context and
     * still return 0.
     */
    public static int init(Context context) {
        // do init only once
        if (mInitFlag == false) {
            mImSmsCtCb = new ImSmsCtCbImpl(context);
            SciImCb.setSmsCtCallback(mImSmsCtCb);
            mInitFlag = true;
        }

        return 0;
    }

    /**
     * 发送 sms 消息
     * 
     * @param pcPeerNumber
     *            目的地址
     * @param pcServiceCode
     *            业务码
     * @param pstSendMsg
     *            具体内容
     * 
     * @return 发送结果
     */
    public static int sendMsg(String pcPeerNumber, String pcServiceCode, SciIm.SmsCtSendMsg pstSendMsg) {
        return SciIm.smsCtSendMsg(pcPeerNumber, pcServiceCode, pstSendMsg);
    }

    /**
     * 获取 sms 发送消息最大长度
     * 
     * @return 最大消息长度
     */
    public static int getMaxMsgLen() {
        return SciIm.smsCtGetMaxMsgLen();
    }

    /**
     * 获得参数配置，始终返回 null
     * 
     * @param mMajorType
     *            参数类型
     * @param mMinorType
     *            子类型，<tt>CONFIG_MINOR_TYPE_DEFAULT</tt> 表示无子类型
     * @return 参数值
     */
    public static String getConfig(int mMajorType, int mMinorType) {
        // No configuration is consulted; the result is null for every type.
        return null;
    }

}
