package com.huawei.sci;

/**
 * Stand-in for the native engine's conference callback bridge: one static listener set by
 * setCallback, static dispatchers that the engine calls, each returning 1 when none is set.
 */
public class SciConfCb {
    public static interface Callback {
        public int sciConfCbIncoming(long callId, long hndl);

        public int sciConfCbTalking(long callId, long hndl);

        public int sciConfCbTermed(long callId, long hndl, long errCode);

        public int sciConfCbPtptUpdt(long callId, long hndl, String uri, long status);
    }

    static Callback mCallback = null;

    public static void setCallback(Callback callback) {
        mCallback = callback;
    }

    public static int confCbIncoming(long callId, long hndl) {
        return mCallback != null ? mCallback.sciConfCbIncoming(callId, hndl) : 1;
    }

    public static int confCbTalking(long callId, long hndl) {
        return mCallback != null ? mCallback.sciConfCbTalking(callId, hndl) : 1;
    }

    public static int confCbTermed(long callId, long hndl, long errCode) {
        return mCallback != null ? mCallback.sciConfCbTermed(callId, hndl, errCode) : 1;
    }

    public static int confCbPtptUpdt(long callId, long hndl, String uri, long status) {
        return mCallback != null ? mCallback.sciConfCbPtptUpdt(callId, hndl, uri, status) : 1;
    }
}
