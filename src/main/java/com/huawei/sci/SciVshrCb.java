/*
 * Forwards video-share call events (incoming, alerting, talking and terminated) to one static
 * Callback and returns its result, or 1 when none is set. The forwarders may be called before
 * setCallback, since mCallback starts null and each checks it on every call.
 */
package com.huawei.sci;

public class SciVshrCb {
    public static interface Callback {

        public int sciVshrCbIncoming(long uCallID, String pcCallingNum,
                String pcDisplayName, String pcSDP, int iIsUrgent);

        public int sciVshrCbAlerting(long uSessionID, long uRemoteCallID,
                boolean bVideoEnable, boolean bVideoSupportCfg);

        public int sciVshrCbTalking(long uSessionID, long uRemoteCallID);

        public int sciVshrCbTermed(long uSessionID, long uSipErrCode,
                long uMediaErrCode, long uStatus, long uSubStatus);

    }

    static Callback mCallback = null;

    public static int vshrCbIncoming(long uCallId, String pcNumber,
            String pcDisplayName, String pcSdp, int iIsUrgent) {
        if (mCallback != null) {
            return mCallback.sciVshrCbIncoming(uCallId, pcNumber,
                    pcDisplayName, pcSdp, iIsUrgent);
        } else {
            return 1;
        }
    }

    /**
     * Arguments map by position: iErrCode reaches uRemoteCallID, bAlerting reaches bVideoEnable
     * and bVideoEnable reaches bVideoSupportCfg, so listener code must read them by the
     * interface's names.
     */
    public static int vshrCbAlerting(long uSessionId, long iErrCode,
            boolean bAlerting, boolean bVideoEnable) {
        if (mCallback != null) {
            return mCallback.sciVshrCbAlerting(uSessionId, iErrCode, bAlerting,
                    bVideoEnable);
        } else {
            return 1;
        }
    }

    /**
     * uTalkErrCode arrives as the listener's uRemoteCallID.
     */
    public static int vshrCbTalking(long uSessionId, long uTalkErrCode) {
        if (mCallback != null) {
            return mCallback.sciVshrCbTalking(uSessionId, uTalkErrCode);
        } else {
            return 1;
        }
    }

    /**
     * uErrCode, uCause and reserve reach uMediaErrCode, uStatus and uSubStatus, in that order.
     */
    public static int vshrCbTermed(long uSessionId, long uSipErrCode,
            long uErrCode, long uCause, long reserve) {
        if (mCallback != null) {
            return mCallback.sciVshrCbTermed(uSessionId, uSipErrCode, uErrCode,
                    uCause, reserve);
        } else {
            return 1;
        }
    }

    public static void setCallback(Callback callback) {
        mCallback = callback;
    }
}
