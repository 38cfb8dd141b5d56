/*
 * Maps a file name to a wildcard MIME family, using the JDK's guess from the file name.
 */
package com.huawei.rcs.utils;

import java.net.URLConnection;

/**
 * Helpers of the file transfers.
 */
public class FileTransUtils {

    /** The kind of a file by its name, e.g. "image/" + "*"; any kind if unknown. */
    public static String getFileType(String path) {
        String mime = path == null ? null : URLConnection.guessContentTypeFromName(path);
        if (mime == null) {
            return "*/*";
        }
        return mime.substring(0, mime.indexOf('/')) + "/*";
    }
}
