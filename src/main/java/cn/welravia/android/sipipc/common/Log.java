/*
 * Wraps android.util.Log so that every call is dropped unless dbgFlg is true. The overloads take
 * an explicit tag, the shared TAG, or a tag plus an exception.
 */
package cn.welravia.android.sipipc.common;

public class Log {
    static String TAG = "sipipc_com";

    /**
     * Defaults to false, so all logging through this class is silent unless the flag is set.
     * MyApplication also passes this flag to ActionAgent.setDebugMode at startup.
     */
    public static boolean dbgFlg = false;

    public static void v(String tag, String msg) {
        if (dbgFlg) android.util.Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (dbgFlg) android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (dbgFlg) android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (dbgFlg) android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (dbgFlg) android.util.Log.e(tag, msg);
    }

    /**
     * These single-argument forms all log under the shared TAG, so their messages cannot be told
     * apart by tag.
     */
    public static void v(String msg) {
        if (dbgFlg) android.util.Log.v(TAG, msg);
    }

    public static void d(String msg) {
        if (dbgFlg) android.util.Log.d(TAG, msg);
    }

    public static void i(String msg) {
        if (dbgFlg) android.util.Log.i(TAG, msg);
    }

    public static void w(String msg) {
        if (dbgFlg) android.util.Log.w(TAG, msg);
    }

    public static void e(String msg) {
        if (dbgFlg) android.util.Log.e(TAG, msg);
    }

    /**
     * The exception is passed to the platform logger, which prints its stack trace along with the
     * message.
     */
    public static void v(String tag, String msg, Exception ex) {
        if (dbgFlg) android.util.Log.v(tag, msg, ex);
    }

    public static void d(String tag, String msg, Exception ex) {
        if (dbgFlg) android.util.Log.d(tag, msg, ex);
    }

    public static void i(String tag, String msg, Exception ex) {
        if (dbgFlg) android.util.Log.i(tag, msg, ex);
    }

    public static void w(String tag, String msg, Exception ex) {
        if (dbgFlg) android.util.Log.w(tag, msg, ex);
    }

    public static void e(String tag, String msg, Exception ex) {
        if (dbgFlg) android.util.Log.e(tag, msg, ex);
    }

}
