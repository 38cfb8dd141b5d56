/*
 * Writes one debug line per call with the JVM heap figures.
 */
package com.huawei.rcs.utils;

import com.huawei.sci.SciLog;

/**
 * Logs the memory state of the process.
 */
public class SysInfoUtil {
    private static final String TAG = "SysInfoUtil";

    public static void startPrintSysMemInfo() {
        Runtime runtime = Runtime.getRuntime();
        // All three figures are bytes: the heap limit, the heap reserved now, and the unused part
        // of that reserve.
        SciLog.d(TAG, "memory: max = " + runtime.maxMemory() + ", total = " + runtime.totalMemory()
                + ", free = " + runtime.freeMemory());
    }
}
