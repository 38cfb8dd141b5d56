package com.huawei.sci;

/**
 * Stand-in for the native engine's push callback bridge: a static listener set by setCallback,
 * static dispatchers that forward to it and return 1 when none is set.
 */
public class SciPushCb {
    public static interface Callback {
        public int sciPushCbSetPush(long result);

        public int sciPushCbSetUnPush(long result);
    }

    static Callback mCallback = null;

    public static void setCallback(Callback callback) {
        mCallback = callback;
    }

    public static int cbSetPush(long result) {
        return mCallback != null ? mCallback.sciPushCbSetPush(result) : 1;
    }

    public static int cbSetUnPush(long result) {
        return mCallback != null ? mCallback.sciPushCbSetUnPush(result) : 1;
    }
}
