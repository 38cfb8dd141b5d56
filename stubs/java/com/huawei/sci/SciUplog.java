package com.huawei.sci;

/**
 * Stand-in for the native engine's log upload module: an upload is answered at once through
 * SciUplogCb with the success code 900.
 */
public class SciUplog {
    static final int UPLOAD_SUCCESS = 900;

    public static int logStatic(String eventId, String label, String name) {
        return 0;
    }

    public static int upload(String url, String zipFile) {
        SciUplogCb.uplogCbUplogResult(UPLOAD_SUCCESS);
        return 0;
    }

    public static int getUrl(String[] url) {
        return 1;
    }

    public static int result(int result) {
        return 0;
    }

    public static int setLogFileCount(int count) {
        return 0;
    }

    public static int setLogQoeEnable(boolean enable) {
        return 0;
    }

    public static int getFlushLog() {
        return 0;
    }

    public static int fixupXLogFile(String fromFile, String toFile) {
        return 0;
    }
}
