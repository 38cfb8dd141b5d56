/*
 * Plain mutable holder; any field left unset stays 0, null or false.
 */
package com.huawei.rcs.log;

/**
 * Log file settings: how many files of what size, where and under which name.
 */
public class LogFileInfo {
    public long fileCount;
    public long fileSize;
    public String fileDir;
    public String fileName;
    public boolean closeCache;
}
