/*
 * Thin per-tag wrapper that forwards each call to the SciLog method of the same level.
 */
package com.huawei.rcs.utils.logger;

import com.huawei.sci.SciLog;

/**
 * Named logger of the SDK modules, writing through SciLog.
 */
public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String tag) {
        // Makes a new instance on every call; nothing is cached or shared.
        return new Logger(tag);
    }

    public boolean isActivated() {
        // Always true, so a guard on it never skips a log call.
        return true;
    }

    public void debug(String msg) {
        SciLog.d(tag, msg);
    }

    public void info(String msg) {
        SciLog.i(tag, msg);
    }

    public void error(String msg) {
        SciLog.e(tag, msg);
    }

    public void error(String msg, Throwable e) {
        SciLog.e(tag, msg, e);
    }
}
