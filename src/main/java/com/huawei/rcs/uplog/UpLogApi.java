/*
 * Gathers the app's diagnostic log files, packs them into a zip inside the current log directory
 * and passes it to the native SciUplog layer for upload, relaying that layer's callbacks as local
 * broadcasts. Raw logs in the work path are converted by SciUplog.fixupXLogFile into
 * "En_"-prefixed copies in the current log path, either on demand (copyLastLog) or on a background
 * thread when the native side reports a closed file. An upload keeps the newest eligible files
 * within a byte budget, adds configuration and crash report files, zips them and sends the zip to
 * a URL taken from "setting_config" preferences or from the native layer. All state is static, so
 * initialApi must run first to set the Context and register the callback. Separate helpers write
 * device, OS and network details into a text report file.
 */
package com.huawei.rcs.uplog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.log.LogFileInfo;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.system.SysApi.FileUtils;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciUplog;
import com.huawei.sci.SciUplogCb;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class UpLogApi {
    static final String TAG = UpLogApi.class.getSimpleName();
    public static final String CRASH_TAG = "crash_tag";
    private static final String UPLOAD_LOG_URL_TAG = "upload_log_url_tag";
    private static final String QOE_SUFFIX = ".csv";
    private static final String HMELOG_PREFIX = "HME_";
    /**
     * An empty value makes getCurrentLogPath fall back to the native current log path.
     * setCurrentLogPath and setLogFileInfo both overwrite it.
     */
    private static String mFilePath = "";
    private static String mFileName = "hrcs.log";
    /**
     * These four values are only stored and read back in this class, through getLogFileInfo and
     * setLogFileInfo.
     */
    private static long mFileCount = 40L;
    private static long mFileSize = 512000L;
    private static boolean mCloseCache = false;
    private static final String EVENT_UPLOAD_LOG_ERROR_CODE = "com.huawei.rcs.log.LOG_ERRORCODE";
    private static final String PARAM_LOG_ERRORCODE_CODE = "log_errorcode_code";
    private static final String PARAM_LOG_ERRORCODE_TIME = "log_errorcode_time";
    private static final String PARAM_LOG_ERRORCODE_DESC = "log_errorcode_desc";
    /**
     * Same value as RESULT_SUCCESS. handlerResult compares the native upload result against it.
     */
    public static final int UPLOAD_SUCCESS = 900;
    public static final int UPLOAD_FAILED_FILE_DISEXIST = -1;
    public static final int UPLOAD_FAILED_TIME_OUT = -2;
    public static final int UPLOAD_FAILED_HTTP_FAILED = -3;
    public static final int RESULT_SUCCESS = 900;
    public static final int RESULT_FAILED = 952;
    public static final int RESULT_USERCANCELED = 902;
    /**
     * Set by initialApi and null before that. Used for SharedPreferences access and to get the
     * LocalBroadcastManager instance.
     */
    static Context mContext;
    /**
     * Registered with the native layer in initialApi. Each method turns a native event into work
     * or a local broadcast in this class.
     */
    private static SciUplogCb.Callback sciUplogCb = new SciUplogCb.Callback() {
        // The URL is saved to preferences before the UPLOAD_REQUEST broadcast goes out, so a
        // receiver that calls uploadLog reads it back through getLogUrl.
        public void sciUplogCbUplogNotify(String uploadLogUrl) {
            SciLog.d(TAG, "access sciUplogCbUplogNotify");
            UpLogApi.startUpLoadLogBroadcast(uploadLogUrl);
        }

        // handlerResult runs before the broadcast, so the zip is already deleted, and on success
        // the stored URL and crash flag are cleared, by the time receivers see the result.
        public void sciUplogCbUplogResult(int result) {
            UpLogApi.handlerResult(result);
            SciLog.d(TAG, "access sciUplogCbUplogResult");
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            intent.putExtra("upload_result", result);
            LocalBroadcastManager.getInstance(UpLogApi.mContext).sendBroadcast(intent);
        }

        // The conversion work in copyFilledLog runs on a new thread, not on the thread that
        // delivers this callback.
        public void sciUplogCbUplogFileClosed(String file) {
            SciLog.d(TAG, "access sciUplogCbUplogFileClosed");
            UpLogApi.startCopyLogFile(file);
        }

        // The three extras use the same action and key strings as the EVENT_UPLOAD_LOG_ERROR_CODE
        // and PARAM_LOG_ERRORCODE_* constants.
        public void sciUplogCbLogErrorCode(String code, String time, String desc) {
            SciLog.d(TAG, " " + code + " " + time + " " + desc);
            Intent intent = new Intent("com.huawei.rcs.log.LOG_ERRORCODE");
            intent.putExtra("log_errorcode_code", code);
            intent.putExtra("log_errorcode_time", time);
            intent.putExtra("log_errorcode_desc", desc);
            LocalBroadcastManager.getInstance(UpLogApi.mContext).sendBroadcast(intent);
        }
    };

    /**
     * Must be called before any upload, callback or preference access, because those paths read
     * mContext. The Context is kept for the life of the process.
     */
    public static void initialApi(Context context) {
        mContext = context;

        SciUplogCb.setCallback(sciUplogCb);
    }

    public static void closeApi() {
    }

    /**
     * Counts below 2 never reach the native layer and the method returns 1 for them. For example,
     * 1 returns 1 and changes nothing, while 5 returns whatever SciUplog.setLogFileCount returns.
     */
    public static int setLogFileCount(int count) {
        return count < 2 ? 1 : SciUplog.setLogFileCount(count);
    }

    /**
     * handlerResult calls this with RESULT_FAILED for any upload result other than UPLOAD_SUCCESS.
     */
    private static int notifyUploadLogResult(int result) {
        return SciUplog.result(result);
    }

    /**
     * The native call fills url[0]. getLogUrl treats a return of 0 as success and only then reads
     * the array.
     */
    private static int getAutoLogUploadUrl(String[] url) {
        return SciUplog.getUrl(url);
    }

    /**
     * Callers append file names such as "log.zip" and "crashreport.txt" without a separator, so a
     * path set here should end with one.
     */
    public static String getCurrentLogPath() {
        return !TextUtils.isEmpty(mFilePath)?mFilePath:SciSys.getCurLogPath();
    }

    public static void setCurrentLogPath(String filePath) {
        mFilePath = filePath;
    }

    /**
     * Returns a fresh snapshot, so changing the returned object does not affect the stored
     * settings until it is passed back to setLogFileInfo.
     */
    public static LogFileInfo getLogFileInfo() {
        LogFileInfo info = new LogFileInfo();
        info.fileCount = mFileCount;
        info.fileSize = mFileSize;
        info.fileDir = mFilePath;
        info.fileName = mFileName;
        info.closeCache = mCloseCache;
        return info;
    }

    /**
     * A null argument leaves all settings unchanged. fileDir replaces mFilePath, so an empty
     * fileDir sends getCurrentLogPath back to the native path.
     */
    public static void setLogFileInfo(LogFileInfo info) {
        if (info != null) {
            mFileCount = info.fileCount;
            mFileSize = info.fileSize;
            mFilePath = info.fileDir;
            mFileName = info.fileName;
            mCloseCache = info.closeCache;
        }
    }

    public static String getLogPathInWorkPath() {
        return SciSys.getLogPathInWorkPath();
    }

    public static String getLogPathInSDCard() {
        return SciSys.getLogPathInSDCard();
    }

    /**
     * The order matters: readyUploadInfo builds the zip before the URL is looked up and the native
     * upload starts. If preparation failed, the zip may not exist and the native call gets its
     * path anyway.
     */
    public int uploadLog(int uploadFileMaxLog) {
        SciLog.d(TAG, "====================Start upload log========================");
        readyUploadInfo(uploadFileMaxLog);
        String url = getLogUrl();
        int ret = SciUplog.upload(url, getZipPath());
        // A nonzero native return is reported at once on the same action sciUplogCbUplogResult
        // uses, with result 1, and the value is also returned to the caller.
        if (0 != ret) {
            SciLog.d(TAG, "SciUplog.upload return failed");
            Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
            intent.putExtra("upload_result", 1);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
        SciLog.d(TAG, "====================End upload log========================");
        return ret;
    }

    /**
     * The log zip is deleted whatever the result. For result 900 the stored URL and crash flag are
     * cleared. Any other value, such as -2 for a timeout, is reported to the native layer as
     * RESULT_FAILED (952).
     */
    static void handlerResult(int result) {
        SysApi.FileUtils.deleteFile(getZipPath());
        switch (result) {
            case UPLOAD_SUCCESS:
                if (mContext != null) {
                    SharedPreferences sp = mContext.getSharedPreferences("setting_config", 0);
                    // Putting null for a key removes it from SharedPreferences, so the next
                    // getLogUrl falls back to the native URL. Each edit is committed on its own.
                    sp.edit().putString(UPLOAD_LOG_URL_TAG, null).commit();
                    sp.edit().putBoolean(CRASH_TAG, false).commit();
                }
                break;
            default:
                notifyUploadLogResult(RESULT_FAILED);
        }
    }

    /**
     * A URL saved by saveUrl takes precedence. If it is missing or empty, the native layer is
     * asked. The result is null without a Context, and stays empty if the native call fails.
     */
    private String getLogUrl() {
        String url = null;
        if (mContext == null) {
            return null;
        }

        SharedPreferences sp = mContext.getSharedPreferences("setting_config", 0);
        url = sp.getString(UPLOAD_LOG_URL_TAG, "");
        if (TextUtils.isEmpty(url)) {
            String[] tmp = new String[1];
            if (getAutoLogUploadUrl(tmp) == 0) {
                url = tmp[0];
            }
        }
        return url;
    }

    /**
     * copyLastLog runs first so logs still in the work path are converted into the current log
     * path before that path is listed. fileMaxSize is the byte budget passed to checkFileSize.
     */
    private void readyUploadInfo(int fileMaxSize) {
        SciLog.d(TAG, "readyUploadInfo() start!, maxSize = " + fileMaxSize);
        copyLastLog();

        String curLogPath = getCurrentLogPath();

        List<String> allFile = FileUtils.getListFiles(curLogPath, null, true);

        if (allFile == null) {
            SciLog.d(TAG, "readyUploadInfo(), allFile is null, upload failed!");
        } else {
            // Only the files chosen here count toward the budget. The configuration and crash
            // report files added below are included regardless of size.
            List<String> validateFile = checkFileSize(allFile, fileMaxSize);
            if (mContext == null) {
                SciLog.d(TAG, "readyUploadInfo(), mContext is null, upload failed!");
            } else {
                // The app's private data directory is built by hand from the package name, not
                // taken from the Context.
                String fileDir = "/data/data/" + mContext.getApplicationContext().getPackageName();
                if (FileUtils.isFileExist(fileDir + "/provisions.xml")) {
                    validateFile.add(fileDir + "/provisions.xml");
                }
                if (FileUtils.isFileExist(fileDir + "/provision.xml")) {
                    validateFile.add(fileDir + "/provision.xml");
                }
                if (FileUtils.isFileExist(fileDir + "/conf/param.plist")) {
                    validateFile.add(fileDir + "/conf/param.plist");
                }
                // Crash reports are taken from the current log path by plain concatenation.
                // checkFileSize never selects them, because it skips names without "En_", "zip",
                // ".csv" or "HME_".
                if (FileUtils.isFileExist(curLogPath + "crashreport.txt")) {
                    validateFile.add(curLogPath + "crashreport.txt");
                }
                if (FileUtils.isFileExist(curLogPath + "SDKCrashreport.txt")) {
                    validateFile.add(curLogPath + "SDKCrashreport.txt");
                }

                // A stale zip is deleted before zipping. checkFileSize also excludes this exact
                // path, so an old zip is not packed into the new one.
                String zipFile = getZipPath();
                if (FileUtils.isFileExist(zipFile)) {
                    FileUtils.deleteFile(zipFile);
                }
                logZipFiles(validateFile, zipFile);
                SciLog.d(TAG, "readyUploadInfo() end!");
            }
        }
    }

    /**
     * With an empty list no zip file is created, so the following upload is handed a path that may
     * not exist.
     */
    private void logZipFiles(List<String> resFileList, String zipFile) {
        File zipfile = new File(zipFile);
        if (resFileList.size() != 0) {
            List<File> listFile = new ArrayList<>();

            for (int i = 0; i < resFileList.size(); ++i) {
                listFile.add(new File((String) resFileList.get(i)));
            }

            // The list is converted to a File array for SysApi.FileUtils.zipFiles. Each entry is
            // logged at error level under the tag "km".
            Object[] temFiles = listFile.toArray();

            File[] sss = new File[temFiles.length];
            int i = 0;

            for (int n = temFiles.length; i < n; ++i) {
                sss[i] = (File) temFiles[i];
                Log.e("km", "sss[i]"+sss[i]);
            }
            SysApi.FileUtils.zipFiles(sss, zipfile);
        }
    }

    /**
     * The zip sits inside the directory it is built from, which is why checkFileSize and
     * readyUploadInfo treat this path specially.
     */
    private static String getZipPath() {
        return getCurrentLogPath() + "log.zip";
    }

    /**
     * saveUrl runs before the broadcast so any receiver sees the new URL. Without a Context the
     * URL is not saved, but the broadcast call is still made.
     */
    static void startUpLoadLogBroadcast(String uploadLogUrl) {
        Intent uploadLogRequest = new Intent("com.huawei.rcs.log.UPLOAD_REQUEST");
        uploadLogRequest.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        SciLog.d(TAG, "uploadLogUrl = " + uploadLogUrl);
        saveUrl(uploadLogUrl);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(uploadLogRequest);
    }

    /**
     * Without a Context the URL is only logged as an error and dropped, and getLogUrl later falls
     * back to the native URL.
     */
    private static void saveUrl(String url) {
        if (mContext == null) {
            SciLog.e(TAG, "mContext == null");
            return ;
        }
        SharedPreferences sp = mContext.getSharedPreferences("setting_config", 0);
        sp.edit().putString(UPLOAD_LOG_URL_TAG, url).commit();
    }

    /**
     * The anonymous Runnable stores the path through a setter that returns itself, so the thread
     * can be built in one expression. Each closed file gets its own thread, and they are
     * serialized by the class lock on copyFilledLog.
     */
    static void startCopyLogFile(String currentFilePath) {
        Thread thread = new Thread(new Runnable() {
            private String copyFile;

            public Runnable setCopyFile(String currentFile) {
                this.copyFile = currentFile;
                return this;
            }

            public void run() {
                UpLogApi.copyFilledLog(this.copyFile);
            }
        }.setCopyFile(currentFilePath));
        thread.start();
    }

    /**
     * Locks on the class, as copyFilledLog, copyLastQoeFile and copyLog2ZipPath do, so conversions
     * and moves from different threads do not interleave. A failed native flush is only logged,
     * and the copy continues with whatever is on disk.
     */
    public synchronized static void copyLastLog() {
        SciLog.d(TAG, "----------------------------------------");
        if (0 != SciUplog.getFlushLog()) {
            SciLog.d(TAG, "getFlushLog() failed.");
        }
        String filterType = null;
        List<String> allFile = FileUtils.getListFiles(getLogPathInWorkPath(), filterType, true);
        if (allFile == null || allFile.size() <= 0) {
            return;
        }
        String curLogPath = getCurrentLogPath();
        Iterator<String> ite = allFile.iterator();
        while (ite.hasNext()) {
            String file = (String) ite.next();
            // Raw logs (names ending "log" without "En_") are converted and kept in place. Other
            // files, except names containing ".csv", are moved to the current path only when
            // external storage exists. For example, "hrcs.log" becomes "En_hrcs.log", while an
            // existing "En_hrcs.log" is moved.
            if (!file.contains("En_") && file.endsWith("log")) {
                copyLog2ZipPath(file, false);
            } else if (FileUtils.isExistSDCard() && !file.contains(QOE_SUFFIX)) {
                moveFile2ZipPath(file, curLogPath, true);
            }
        }
    }

    /**
     * QoE variant of uploadLog: it moves work-path QoE files, applies the same budget selection,
     * zips to qoe.zip and uploads. It returns 1 if the QoE directory cannot be listed, otherwise
     * the native upload result. A nonzero result is broadcast as 1, as uploadLog does.
     */
    public int uploadLogQoe(int uploadFileMaxLog) {
        SciLog.d(TAG, "====================Start upload QoE========================");
        int ret = 1;
        copyLastQoeFile();
        List<String> allFile = FileUtils.getListFiles(getCurQoePath(), null, true);
        if (allFile == null) {
            SciLog.d(TAG, "uploadLogQoE(), allFile is null, upload failed!");
        } else {
            List<String> validateFile = checkFileSize(allFile, uploadFileMaxLog);
            String qoeZipFile = getQoeZipPath();
            if (FileUtils.isFileExist(qoeZipFile)) {
                FileUtils.deleteFile(qoeZipFile);
            }
            logZipFiles(validateFile, qoeZipFile);
            ret = SciUplog.upload(getLogUrl(), qoeZipFile);
            if (0 != ret) {
                SciLog.d(TAG, "SciUplog.upload QoE return failed");
                Intent intent = new Intent("com.huawei.rcs.log.UPLOAD_RESULT");
                intent.putExtra("upload_result", 1);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
            SciLog.d(TAG, "====================End upload QoE========================");
        }
        return ret;
    }

    private static String getCurQoePath() {
        return SciSys.getCurLogQoePath();
    }

    private static String getQoePathInWorkPath() {
        return SciSys.getLogQoePathInWorkPath();
    }

    private static String getQoePathInSDCard() {
        return SciSys.getLogQoePathInSDCard();
    }

    private static String getQoeZipPath() {
        return getCurQoePath() + "qoe.zip";
    }

    /**
     * Passes deletSuccess as false, so each source stays in the work path after copying. A source
     * is deleted only when the target already exists and is newer.
     */
    public synchronized static void copyLastQoeFile() {
        List<String> allFile = FileUtils.getListFiles(getQoePathInWorkPath(), null, true);
        if (allFile == null || allFile.size() <= 0) {
            return;
        }

        String curQoePath = getCurQoePath();
        Iterator ite = allFile.iterator();
        while (ite.hasNext()) {
            String file = (String) ite.next();
            moveFile2ZipPath(file, curQoePath, false);
        }
    }

    /**
     * The modification time is read before copyLog2ZipPath deletes the file. For a missing file,
     * File.lastModified returns 0, so checkOtherFile then converts no older logs.
     */
    synchronized static void copyFilledLog(String filePath) {
        long currentT = new File(filePath).lastModified();
        copyLog2ZipPath(filePath, true);
        checkOtherFile(currentT);
    }

    /**
     * Returns early when the work path holds at most one file. Otherwise it converts and deletes
     * raw logs older than modifyTime. For example, with modifyTime 1000, a log last modified at
     * 900 is converted and one at 1200 is left alone.
     */
    private static void checkOtherFile(long modifyTime) {
        SciLog.d(TAG, "checkOtherFile() start! modifyTime = " + modifyTime);
        List<String> allFile = FileUtils.getListFiles(getLogPathInWorkPath(), "", true);
        if (allFile == null || allFile.size() <= 1) {
            return;
        }

        String curLogPath = getCurrentLogPath();
        // When the current path is the work path, every file takes the first branch, so nothing is
        // moved onto itself.
        boolean isWorkPath = curLogPath.equals(getLogPathInWorkPath());
        Iterator ite = allFile.iterator();
        while (ite.hasNext()) {
            String file = (String) ite.next();
            // Outside the work path, files containing "En_" or ending ".txt" or "zip" are moved to
            // the current path. Everything else is only considered for conversion below.
            if ((isWorkPath) || (!file.contains("En_") && (!file.endsWith(".txt") && !file.endsWith("zip")))) {
                if ((!file.contains("En_")) && file.endsWith("log")) {
                    long t = new File(file).lastModified();
                    if (t < modifyTime) {
                        copyLog2ZipPath(file, true);
                        continue;
                    }
                }
            } else {
                moveFile2ZipPath(file, curLogPath, true);
            }
        }
    }

    /**
     * The target is ToPath plus the source's file name, joined without a separator. If the target
     * exists and is newer, the source is only deleted. Otherwise it is copied, and deleted
     * afterwards only when deletSuccess is true.
     */
    private static void moveFile2ZipPath(String copyfile, String ToPath, boolean deletSuccess) {
        SciLog.d(TAG, " moveFile2ZipPath() start! file is " + copyfile);
        String filename = copyfile.substring(copyfile.lastIndexOf("/") + 1, copyfile.length());
        File source = new File(copyfile);
        if ((source != null) && (source.exists())) {
            File target = new File(ToPath + filename);
            if ((target.exists()) && (target.lastModified() > source.lastModified())) {
                if (!source.delete()) {
                    LogApi.e(TAG, "moveFile2ZipPath delete failed");
                }
            } else {
                FileUtils.copyfile(source, target, true);
                if (deletSuccess) {
                    if (!source.delete()) {
                        LogApi.e(TAG, "moveFile2ZipPath delete2 failed");
                    }
                }
                SciLog.d(TAG, " moveFile2ZipPath() end!");
            }
        } else {
            SciLog.d(TAG, " copyZip2CurPath() failed! file : " + copyfile + " not exist!");
        }
    }

    /**
     * Skips empty paths and files that are already converted ("En_" and ending "log"), zips,
     * ".txt" and ".csv" files. Errors are logged and swallowed, so callers carry on with the next
     * file.
     */
    private static synchronized void copyLog2ZipPath(String filePath, boolean isDelete) {
        SciLog.d(TAG, "copyLogToCurPath() start! filePath = " + filePath + " ,isDelete = " + isDelete);

        if (!TextUtils.isEmpty(filePath)) {
            if ((!filePath.contains("En_") || !filePath.endsWith("log")) && !filePath.endsWith("zip") && !filePath.endsWith(".txt") && !filePath.endsWith(QOE_SUFFIX)) {
                try {
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());

                    File fromFile = new File(filePath);

                    // The converted name keeps everything up to and including the last dot and
                    // then appends "log". For example, "hrcs.1.log" becomes "En_hrcs.1.log". A
                    // name without a dot gives "En_log", because lastIndexOf returns -1.
                    String toFileName = "En_" + fileName.substring(0, fileName.lastIndexOf(".") + 1) + "log";
                    File toFile = FileUtils.createFile(getCurrentLogPath() + File.separator + toFileName);

                    // If the target cannot be created, nothing is converted and the source is
                    // kept. A failed native conversion is only logged, and the source is still
                    // deleted when isDelete is true.
                    if (toFile != null) {
                        int flag = SciUplog.fixupXLogFile(filePath, toFile.getPath());
                        if (flag != 0) {
                            SciLog.d(TAG, "fixupXLogFile() failed. result = " + flag);
                        }
                        if (isDelete && fromFile != null && fromFile.exists()) {
                            if (!fromFile.delete()) {
                                SciLog.e(TAG, "copyLog2ZipPath delete failed");
                            }
                        }
                    }
                } catch (Exception e) {
                    SciLog.e(TAG, "copyLogToCurPath() failed! error message : " + e.getMessage());
                }
            }
        }
    }

    /**
     * Keeps paths containing "En_", "zip", ".csv" or "HME_", other than the two output zips, and
     * takes them newest first. A file is added while the running total is not yet above the limit,
     * so the result can exceed it by one file. Null input returns null. After an exception, the
     * files gathered so far are returned.
     */
    private List<String> checkFileSize(List<String> allFiles, int uploadFileMaxLog) {
        SciLog.d(TAG, " checkFileSize() start!, fileMaxSize = " + uploadFileMaxLog);
        if (allFiles == null) {
            return null;
        }
        SciLog.d(TAG, "checkFileSize(), cur files are : " + allFiles);
        List validateFile = new ArrayList();
        int totalSize = 0;

        // Keyed by path, so duplicate paths in the input collapse to one entry.
        Map map1 = new TreeMap();
        try {
            Iterator ite = allFiles.iterator();
            while (ite.hasNext()) {
                String path = (String) ite.next();
                if (((path.contains("En_")) || (path.contains("zip")) || (path.contains(QOE_SUFFIX)) || (path.contains(HMELOG_PREFIX)))
                        && !(path.equals(getZipPath()) || path.equals(getQoeZipPath()))) {
                    map1.put(path, -1L * new File(path).lastModified());
                    SciLog.d(TAG, "PATH : " + path);
                }
            }

            // Negated modification times: ascending order puts the newest files first
            List<Map.Entry<String, Long>> list = new ArrayList<>(map1.entrySet());
            Collections.sort(list, new Comparator<Map.Entry<String, Long>>() {
                public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
                    return o1.getValue().compareTo(o2.getValue());
                }
            });
            Iterator iterlist = list.iterator();
            while (iterlist.hasNext()) {
                Map.Entry map = (Map.Entry) iterlist.next();

                String path = (String) map.getKey();
                File file = new File(path);
                // The limit is checked before adding. With a limit of 1000 and newest-first sizes
                // 600, 500 and 300, the first two are taken (total 1100) and the loop then stops.
                if (totalSize > uploadFileMaxLog) {
                    break;
                }
                totalSize = (int) (totalSize + file.length());
                validateFile.add(path);
                SciLog.d(TAG, "PATH : " + path + " Size: " + totalSize);
            }
            SciLog.d(TAG, " checkFileSize() end! result files are : " + validateFile);
        } catch (Exception e) {
            SciLog.e(TAG, "checkFileSize() failed! error message : " + e.getMessage());
        }
        return validateFile;
    }

    /**
     * Overwrites the report file through createFile and then appends all sections in one printInfo
     * call. It sets the static fileDir that printInfo reads, so this order is required.
     */
    private static void createDeviceInfo(Context mContext) {
        fileDir = getDeviceInfoSaveFileDir(mContext);
        createFile(fileDir);

        StringBuilder allInfo = new StringBuilder();

        allInfo.append("************************* Hardware Model *************************\r\n");
        allInfo.append("Hardware Model Name:").append(getDeviceModel()).append("\r\n").append("\r\n").append("\r\n");

        allInfo.append("*********************** Screen Resolution ***********************\r\n");
        allInfo.append("Screen Resolution Size:").append(getScreenResolution(mContext)).append("\r\n").append("\r\n").append("\r\n");

        allInfo.append("****************** Operation System Information ******************\r\n");
        allInfo.append("Operation System Name:").append(getOSName()).append("\r\n");
        allInfo.append(CPU_INFO).append(getCpuName()).append("\r\n");
        allInfo.append("Memory Size:").append(getTotalMemory(mContext)).append("\r\n").append("\r\n").append("\r\n");

        allInfo.append("********************** Network Information **********************\r\n");
        allInfo.append(getNetworkInfo(mContext)).append("\r\n").append("\r\n").append("\r\n");

        allInfo.append("************************ RCS Information ************************\r\n");
        allInfo.append("RCS Version:").append(getCurVersion(mContext)).append("\r\n");

        printInfo(allInfo.toString());
    }

    /**
     * Returns versionCode, or 0 if the package cannot be found.
     */
    private static int getCurVersion(Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pInfo == null ? 0 : pInfo.versionCode;
    }

    private static String getDeviceModel() {
        return Build.MODEL;
    }

    private static String getScreenResolution(Context mContext) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // "window" is the window service name. The result is width and height in pixels joined by
        // "*", for example "1080*1920".
        WindowManager wm = (WindowManager) mContext.getSystemService("window");
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
    }

    private static String getOSName() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * Reads only the first line of /proc/cpuinfo, splits it on whitespace and joins the tokens
     * from index 2 onward, each followed by a space. For example, "Processor : ARMv7 rev 1" gives
     * "ARMv7 rev 1 ". Errors leave an empty or partial string.
     */
    private static String getCpuName() {
        String[] strTemp = new String[]{""};
        BufferedReader localBufferedReader = null;
        try {
            localBufferedReader = new BufferedReader(new FileReader("/proc/cpuinfo"), 8192);
            String str1 = localBufferedReader.readLine();
            if (str1 != null) {
                String[] arrayOfString = str1.split("\\s+");
                for (int i = 2; i < arrayOfString.length; i++) {
                    strTemp[0] = (strTemp[0] + arrayOfString[i] + " ");
                }
            }
        } catch (Exception e1) {
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return strTemp[0];
    }

    /**
     * The second token of the first /proc/meminfo line is taken as kilobytes and multiplied by
     * 1024. For example, "MemTotal: 2048000 kB" gives 2097152000 bytes before formatting. Any read
     * or parse error leaves 0.
     */
    private static String getTotalMemory(Context mContext) {
        String str1 = "/proc/meminfo";
        String str2 = "";
        long initial_memory = 0L;
        BufferedReader localBufferedReader = null;
        try {
            FileReader localFileReader = new FileReader(str1);
            localBufferedReader = new BufferedReader(localFileReader, 8192);
            str2 = localBufferedReader.readLine();
            if (str2 != null) {
                String[] arrayOfString = str2.split("\\s+");
                initial_memory = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;
            }
        } catch (Exception localIOException) {
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return Formatter.formatFileSize(mContext, initial_memory);
    }

    private static String intToIp(int i) {
        return (i & 0xFF) + "." + (i >> 8 & 0xFF) + "."
                + (i >> 16 & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    private static String getNetworkType(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService("connectivity");
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Reports "no network" when there is no active network or it is unavailable. Otherwise it
        // reports the type name of the active network.
        String netType = (networkInfo != null) && (networkInfo.isAvailable()) ? connectivityManager.getActiveNetworkInfo().getTypeName() : "no network";
        return netType;
    }

    /**
     * Falls back to fixed text when Wi-Fi or connection info is missing, or when the platform
     * returns no address.
     */
    private static String getLocalMacAddress(Context mContext) {
        WifiManager wifi = (WifiManager) mContext.getSystemService("wifi");
        String mac;
        if (wifi == null) {
            mac = "no network";
        } else {
            WifiInfo info = wifi.getConnectionInfo();
            if (info == null) {
                mac = "no network";
            } else {
                mac = info.getMacAddress();
                if (mac == null) {
                    mac = "mac address is null";
                }
            }
        }
        return mac;
    }

    /**
     * Returns an empty string without a WifiManager. DNS and gateway values come from Wi-Fi DHCP
     * data whatever the active network type is.
     */
    private static String getNetworkInfo(Context mContext) {
        WifiManager wifi = (WifiManager) mContext.getSystemService("wifi");
        if (wifi == null) {
            return "";
        }

        DhcpInfo dhcpInfo = wifi.getDhcpInfo();
        StringBuilder netInfo = new StringBuilder();
        netInfo.append("Network type:").append(getNetworkType(mContext)).append("\r\n");
        netInfo.append("IP Address:").append(SysApi.NetUtils.getIP(mContext)).append("\r\n");
        netInfo.append("MAC Address:").append(getLocalMacAddress(mContext)).append("\r\n");
        netInfo.append("DNS:").append(intToIp(dhcpInfo.dns1)).append("\r\n");
        netInfo.append("Alternate DNS:").append(intToIp(dhcpInfo.dns2)).append("\r\n");
        netInfo.append("Gateway:").append(intToIp(dhcpInfo.gateway)).append("\r\n");
        netInfo.append("Route Table:").append("\r\n").append(getRouteTable()).append("\r\n");
        netInfo.append("Port Table:").append("\r\n").append(getPortTable()).append("\r\n");

        return netInfo.toString();
    }

    private static String getRouteTable() {
        String[] cmd = new String[]{"/system/bin/cat", "/proc/net/route"};
        return dealCMD(cmd);
    }

    private static String getPortTable() {
        String[] cmd = new String[]{"/system/bin/netstat"};
        return dealCMD(cmd);
    }

    /**
     * Runs the command from /system/bin with stderr merged into stdout, and reads the output in
     * 1024-byte chunks decoded with the default charset. Errors are logged, and whatever was read
     * so far is returned.
     */
    private static String dealCMD(String[] cmd) {
        StringBuffer result = new StringBuffer();
        try {
            ProcessBuilder localProcessBuilder = new ProcessBuilder(cmd);
            localProcessBuilder.directory(new File(getBinPath()));
            localProcessBuilder.redirectErrorStream(true);

            Process localProcess = localProcessBuilder.start();
            InputStream localInputStream = localProcess.getInputStream();
            if (localInputStream == null) {
                return null;
            }
            byte[] arrayOfByte = new byte[1024];
            int readLength;
            while ((readLength = localInputStream.read(arrayOfByte)) != -1) {
                result = result.append(new String(arrayOfByte, 0, readLength));
            }
            localInputStream.close();
        } catch (Exception e) {
            SciLog.e(TAG, "CMDExecute run failed! error message : " + e.getMessage(), e);
            e.printStackTrace();
        }

        return result.toString();
    }

    private static String getBinPath() {
        return "/system/bin/";
    }

    /**
     * Appends to the path in the static fileDir, creating the file if missing, and always ends
     * with an extra CRLF.
     */
    private static void printInfo(String allInfo) {
        PrintWriter printWriter = null;

        try {
            File targetFile = new File(fileDir);

            if ((!targetFile.exists()) &&
                    (!targetFile.createNewFile())) {
                LogApi.e(TAG, "printInfo createNewFile failed");
            }

            printWriter = new PrintWriter(new FileWriter(targetFile, true));
            printWriter.print(allInfo);
            printWriter.print("\r\n");
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
        } catch (Exception localException) {
            localException.printStackTrace();
        } finally {
            if (printWriter != null)
                printWriter.close();
        }
    }

    /**
     * An existing file is deleted and recreated empty, and nothing happens if the delete fails.
     * For a missing file, its parent directories are created first and then the file.
     */
    private static void createFile(String path) {
        try {
            File delFile = new File(path);
            if (delFile.exists()) {
                if (delFile.delete()) {
                    File dirFile = new File(delFile.getParent());
                    if ((!dirFile.exists()) && (!dirFile.mkdir())) {
                        LogApi.e(TAG, " createFile mkdir1 failed");
                    }
                    if (!delFile.createNewFile()) {
                        LogApi.e(TAG, " createFile createNewFile failed");
                    }
                }
            } else {
                if (!delFile.exists()) {
                    File dirFile = new File(delFile.getParent());
                    if ((!dirFile.exists()) && (!dirFile.mkdirs()))
                        LogApi.e(TAG, " createFile mkdir2 failed");
                    try {
                        if (!delFile.createNewFile()) {
                            LogApi.e(TAG, " createFile createNewFile2 failed");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The report goes to "RCS/log/device.info" on external storage when an SD card is present, and
     * otherwise under the app's data directory.
     */
    private static String getDeviceInfoSaveFileDir(Context mContext) {
        String longLogPathBuffer;
        String appFileDir = File.separator + "RCS" + File.separator + "log" + File.separator + "device.info";
        if (FileUtils.isExistSDCard()) {
            longLogPathBuffer = Environment.getExternalStorageDirectory().getAbsolutePath() + appFileDir;
        } else {
            longLogPathBuffer = "/data/data/" + mContext.getPackageName() + appFileDir;
        }
        return longLogPathBuffer;
    }

    /**
     * Written by createDeviceInfo and read by printInfo. Until createDeviceInfo runs, it is empty.
     */
    private static String fileDir = "";
    private static final String MEMORY_SIZE = "Memory Size:";
    private static final String IP_ADDRESS = "IP Address:";
    private static final String DNS = "DNS:";
    private static final String MAC_ADDRESS = "MAC Address:";
    private static final String DNS_ALTERNATE = "Alternate DNS:";
    private static final String NETWORK_TYPE = "Network type:";
    private static final String GATEWAY = "Gateway:";
    private static final String PORT_TABLE = "Port Table:";
    private static final String ROUTE_TABLE = "Route Table:";
    private static final String SCREEN_RESOLUTION_SIZE = "Screen Resolution Size:";
    private static final String HARDWARE_MODEL_NAME = "Hardware Model Name:";
    private static final String RCS_VERSION = "RCS Version:";
    private static final String OPERATION_SYSTEM_NAME = "Operation System Name:";
    private static final String CPU_INFO = "The Following Is CPU Information:";
    private static final String HARDWARE_MODEL = "************************* Hardware Model *************************";
    private static final String SCREEN_RESOLUTION = "*********************** Screen Resolution ***********************";
    private static final String OPERATION_SYSTEM_INFORMATION = "****************** Operation System Information ******************";
    private static final String NETWORK_INFORMATION = "********************** Network Information **********************";
    private static final String RCS_INFORMATION = "************************ RCS Information ************************";
    private static final String crashLogFileName = "crashreport.txt";
    private static final String sdkCrashLogFileNmae = "SDKCrashreport.txt";
    private static final String COMPRESS_SUFFIX_NAME_ZIP = "zip";
    private static final String COMPRESS_PREFIX = "En_";
    private static final String COMPRESS_SUFFIX = "log";
    private static final String provisionsFileName = "/provisions.xml";
    private static final String provisionFileName = "/provision.xml";
    private static final String paramPlistFileName = "/conf/param.plist";
    private static final String binPath = "/system/bin/";
}
