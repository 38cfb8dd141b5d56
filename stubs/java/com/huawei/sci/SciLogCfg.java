package com.huawei.sci;

/**
 * Stand-in for the native engine's log file settings handed to SciSys.init.
 */
public class SciLogCfg {
    public long fileCount;
    public long fileSize;
    public String fileName;
    public boolean closeCache;
}
