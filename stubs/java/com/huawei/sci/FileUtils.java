package com.huawei.sci;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the native engine's file helper: the app's files directory and plain file checks.
 */
public class FileUtils {
    public static String getAppPath(Context context) {
        return context.getFilesDir().getPath();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }
}
