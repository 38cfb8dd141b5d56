package com.huawei.sci;

/**
 * Stand-in for the native engine's system callback bridge: one static listener set by
 * setCallback, static dispatchers that the engine calls, each returning 1 when none is set.
 */
public class SciSysCb {
    public static interface Callback {
        public int sciSysCbServerConnected();

        public int sciSysCbServerDisconnected(long dwStatCode);

        public int sciSysCbServerTempUnavailable(long dwStatCode);

        public int sciSysCbRecvNotifyMsg(String strMsg);

        public int sciSysCbQueryIpByName(String strHostName, String[] ip4);

        public boolean sysCbChkIfAppOnForeGround();
    }

    static Callback mCallback = null;

    public static void setCallback(Callback callback) {
        mCallback = callback;
    }

    public static int sysCbServerConnected() {
        return mCallback != null ? mCallback.sciSysCbServerConnected() : 1;
    }

    public static int sysCbServerDisconnected(long dwStatCode) {
        return mCallback != null ? mCallback.sciSysCbServerDisconnected(dwStatCode) : 1;
    }

    public static int sysCbServerTempUnavailable(long dwStatCode) {
        return mCallback != null ? mCallback.sciSysCbServerTempUnavailable(dwStatCode) : 1;
    }

    public static int sysCbRecvNotifyMsg(String strMsg) {
        return mCallback != null ? mCallback.sciSysCbRecvNotifyMsg(strMsg) : 1;
    }

    public static int sysCbQueryIpByName(String strHostName, String[] ip4) {
        return mCallback != null ? mCallback.sciSysCbQueryIpByName(strHostName, ip4) : 1;
    }

    public static boolean sysCbChkIfAppOnForeGround() {
        return mCallback != null && mCallback.sysCbChkIfAppOnForeGround();
    }
}
