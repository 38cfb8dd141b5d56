package com.huawei.rcs.log;

import android.content.Context;

import com.huawei.rcs.uplog.UpLogApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciUplog;

/**
 * Static front over SciLog for logging and over UpLogApi for log upload.
 */
public class LogApi {

    private final static String TAG = LogApi.class.getSimpleName();

    /**
     * uplog 上传反馈
     */
    public final static String EVENT_LOG_UPLOAD_RESULT = "com.huawei.rcs.log.UPLOAD_RESULT";
    public final static String PARAM_LOG_UPLOAD_RESULT = "upload_result";
    public final static int RESULT_FAILED = 1;
    /**
     * Success is 900, not 0, so test results against these constants rather than against zero.
     */
    public final static int RESULT_SUCCESS = 900;
    public final static int RESULT_TIMEOUT = 2;
    public final static int RESULT_NET_UNAVAILABLE = 3;

    /**
     * uplog 上传请求
     */
    public final static String EVENT_LOG_UPLOAD_REQUEST = "com.huawei.rcs.log.UPLOAD_REQUEST";

    // 表示无子类型
    public final static int CONFIG_MINOR_TYPE_DEFAULT = Integer.MAX_VALUE;

    /**
     * Set only when init receives a non-null context; otherwise it stays null.
     */
    private static Context mContext;

    /**
     * Log upload initialization
     * 
     * @param context
     *            Android context
     */
    public static void init(Context context) {
        // A null context is logged and ignored. UpLogApi is not initialised, and any earlier
        // context stays in place.
        if (null == context) {
            SciLog.e(TAG, "init(), ctx = null");
            return;
        }
        mContext = context;
        UpLogApi.initialApi(context);
    }

    /**
     * Print error log
     */
    public static void e(String tag, String format, Object... args) {
        // format and args go to SciLog unchanged. The two-argument overloads log the string as
        // given.
        SciLog.e(tag, format, args);
    }

    /**
     * Print error log
     */
    public static void e(String tag, String log) {
        SciLog.e(tag, log);
    }

    /**
     * Print info log
     */
    public static void i(String tag, String format, Object... args) {
        SciLog.i(tag, format, args);
    }

    /**
     * Print info log
     */
    public static void i(String tag, String log) {
        SciLog.i(tag, log);
    }

    /**
     * Print debug log
     */
    public static void d(String tag, String format, Object... args) {
        SciLog.d(tag, format, args);
    }

    /**
     * Print debug log
     */
    public static void d(String tag, String log) {
        SciLog.d(tag, log);
    }

    /**
     * Upload log
     * 
     * @param maxSize
     *            max size (bytes), default used when not positive
     */
    public static void uploadLog(int maxSize) {
        d(TAG, "uploadLog(), invoke uploadLog, maxSize = " + maxSize);

        // Zero or negative sizes fall back to 512000 bytes (500 KiB). A fresh UpLogApi is created
        // for each request.
        if (maxSize <= 0) {
            maxSize = 512000;
        }

        new UpLogApi().uploadLog(maxSize);
    }

    /**
     * Copy last log file for upload
     */
    public synchronized static void copyLastLog() {
        UpLogApi.copyLastLog();
    }

    /**
     * Set current log file path
     * 
     * @param currentLogPath
     */
    public static void setLogFilePath(String currentLogPath) {
        UpLogApi.setCurrentLogPath(currentLogPath);
    }

    /**
     * Set log file count
     * 
     * @param count
     */
    public static void setLogFileCount(int count) {
        UpLogApi.setLogFileCount(count);
    }

    /**
     * Set uplog file info
     * 
     * @param info
     * @return false if info is null
     */
    public static boolean setLogFileInfo(LogFileInfo info) {
        // A null info is rejected before UpLogApi sees it.
        if (null == info) {
            return false;
        }
        UpLogApi.setLogFileInfo(info);
        return true;
    }

    /**
     * Get uplog file info
     * 
     * @return LogFileInfo class reference
     */
    public static LogFileInfo getLogFileInfo() {
        return UpLogApi.getLogFileInfo();
    }

    /**
     * 设置参数配置，始终返回 0
     * 
     * @param majorType
     *            参数类型
     * @param minorType
     *            子类型，<tt>CONFIG_MINOR_TYPE_DEFAULT</tt> 表示无子类型
     * @param str
     *            参数值
     * @return 0 表示成功
     */
    public static int setConfig(int majorType, int minorType, String str) {
        // All arguments are ignored and nothing is stored, so getConfig cannot read the value
        // back.
        return 0;
    }

    /**
     * 获得参数配置，始终返回 null
     * 
     * @param majorType
     *            参数类型
     * @param minorType
     *            子类型，<tt>CONFIG_MINOR_TYPE_DEFAULT</tt> 表示无子类型
     * @return 参数值
     */
    public static String getConfig(int majorType, int minorType) {
        return null;
    }

    /**
     * 设置 QoE 开关
     * @param enable true 打开 QoE LOG，false 关闭
     * @return 设置结果
     */
    public static int setLogQoeEnable(boolean enable) {
        return SciUplog.setLogQoeEnable(enable);
    }

    /**
     * 开始上传 QoE log
     * @param maxSize 最大上传文件大小，单位字节
     */
    public static void uploadLogQoe(int maxSize) {
        d(TAG, "uploadLog(), invoke uploadLog, maxSize = " + maxSize);
        // Uses the same 512000-byte default as uploadLog.
        if (maxSize <= 0) {
            maxSize = 512000;
        }
        new UpLogApi().uploadLogQoe(maxSize);
    }

}
