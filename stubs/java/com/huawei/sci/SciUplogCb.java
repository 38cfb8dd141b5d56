package com.huawei.sci;

/**
 * Stand-in for the native engine's log upload callback bridge: static listeners set by
 * setCallback / setAnalysisCallback, static dispatchers that forward to them.
 */
public class SciUplogCb {
    public static interface Callback {
        public void sciUplogCbUplogNotify(String uploadLogUrl);

        public void sciUplogCbUplogResult(int result);

        public void sciUplogCbUplogFileClosed(String file);

        public void sciUplogCbLogErrorCode(String code, String time, String desc);
    }

    public static interface AnalysisLogCallback {
        public void sciUplogCbPrintStatic(String key, String value, String key1, String value1);
    }

    static Callback mCallback = null;
    static AnalysisLogCallback mAnalysisCallback = null;

    public static void setCallback(Callback callback) {
        mCallback = callback;
    }

    public static void setAnalysisCallback(AnalysisLogCallback callback) {
        mAnalysisCallback = callback;
    }

    public static int uplogCbUplogNotify(String uploadLogUrl) {
        if (mCallback == null) {
            return 1;
        }
        mCallback.sciUplogCbUplogNotify(uploadLogUrl);
        return 0;
    }

    public static int uplogCbUplogResult(int result) {
        if (mCallback == null) {
            return 1;
        }
        mCallback.sciUplogCbUplogResult(result);
        return 0;
    }

    public static int uplogCbUplogFileClosed(String file) {
        if (mCallback == null) {
            return 1;
        }
        mCallback.sciUplogCbUplogFileClosed(file);
        return 0;
    }

    public static int uplogCbLogErrorCode(String code, String time, String desc) {
        if (mCallback == null) {
            return 1;
        }
        mCallback.sciUplogCbLogErrorCode(code, time, desc);
        return 0;
    }

    public static int uplogCbPrintStatic(String key, String value, String key1, String value1) {
        if (mAnalysisCallback == null) {
            return 1;
        }
        mAnalysisCallback.sciUplogCbPrintStatic(key, value, key1, value1);
        return 0;
    }
}
