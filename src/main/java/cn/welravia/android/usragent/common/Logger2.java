/*
 * Static log gate for the SDK: every method forwards to android.util.Log only while debugMode is
 * true, and the one-argument forms use the UsrAgent tag. enabled and extraInfo are only stored
 * here for other code to read.
 */
package cn.welravia.android.usragent.common;

import android.util.Log;

/**
 * 用户行为统计SDK的日志类. enabled为SDK的启用开关, debugMode为日志输出开关(ActionAgent.setDebugMode).
 */
public class Logger2 {
    private static final String TAG = "UsrAgent";

    /** SDK是否启用 */
    public static boolean enabled = true;

    /** 是否输出日志 */
    public static boolean debugMode = false;

    /** 随异常报告一起上送的附加信息 */
    public static String extraInfo = "";

    public static void verbose(String msg) {
        verbose(TAG, msg);
    }

    public static void verbose(String tag, String msg) {
        if (debugMode) Log.v(tag, msg);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (debugMode) Log.d(tag, msg);
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (debugMode) Log.i(tag, msg);
    }

    /**
     * log is an alias that writes at info level.
     */
    public static void log(String msg) {
        info(TAG, msg);
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        if (debugMode) Log.w(tag, msg);
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        // Errors are muted too when debugMode is off, so failures the SDK logs leave no trace
        // then.
        if (debugMode) Log.e(tag, msg);
    }
}
