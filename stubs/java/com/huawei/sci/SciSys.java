package com.huawei.sci;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the native engine's system module (com.huawei.sci.SciSys): plain answers, the
 * login status that SciLogin sets, and log paths under the app's files directory.
 */
public class SciSys {
    static int serverLoginStatus = 0;
    private static String logPath = "";

    public static int init(Context context, String appId, SciLogCfg logCfg) {
        logPath = new File(context.getFilesDir(), "log").getPath() + File.separator;
        new File(logPath).mkdirs();
        return 0;
    }

    public static int destory() {
        return 0;
    }

    public static int keepAlive() {
        return 0;
    }

    public static int getServerLoginStatus() {
        return serverLoginStatus;
    }

    public static String encryptData(String data) {
        return data;
    }

    public static boolean isSupportNEON() {
        return true;
    }

    public static boolean isVersionChanged() {
        return false;
    }

    public static String getVersion() {
        return "";
    }

    public static String getBuildTime() {
        return "";
    }

    public static String getCurLogPath() {
        return logPath;
    }

    public static String getCurLogQoePath() {
        return logPath;
    }

    public static String getLogPathInWorkPath() {
        return logPath;
    }

    public static String getLogPathInSDCard() {
        return logPath;
    }

    public static String getLogQoePathInWorkPath() {
        return logPath;
    }

    public static String getLogQoePathInSDCard() {
        return logPath;
    }
}
