package com.huawei.sci;

/**
 * Stand-in for the native engine's call-log callback bridge: the SDK registers a listener that
 * takes no events (the SDK writes its call log itself).
 */
public class SciCallLogCb {
    public static interface Callback {
    }

    static Callback mCallback = null;

    public static void setCallback(Callback callback) {
        mCallback = callback;
    }
}
