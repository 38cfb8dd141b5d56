/*
 * Static helpers with no shared state: the user part of a URI through SciCfg, a whole file read as
 * UTF-8 and passed to VCardEntry.parse, and a swap of the pair after the last '='.
 */
package com.huawei.rcs.utils;

import com.huawei.rcs.message.VCardEntry;
import com.huawei.sci.SciCfg;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Helpers of the messaging module: the number of an URI, a vCard file, an old-style location.
 */
public class MessageUtil {

    /** "sip:+8613800000000@domain" gives "+8613800000000". */
    public static String getUriUserPart(String uri) {
        return SciCfg.getUriUserPart(uri);
    }

    /** The vCard of a file, or null if it cannot be read. */
    public static VCardEntry readVCard(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // The buffer is sized from the file's length up front; a missing file has length 0, fails
        // to open below, and so returns null.
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int read = 0;
            // One read may return fewer bytes than asked, so this loops until the buffer is full
            // or the stream ends; only the bytes actually read are decoded.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return VCardEntry.parse(new String(data, 0, read, "UTF-8"));
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    /** Swaps the two coordinates at the end of an old-style location: "...q=a,b" gives "...q=b,a". */
    public static String reverseLocation(String location) {
        if (location == null) {
            return null;
        }
        // With no '=' lastIndexOf gives -1, so start is 0 and the whole string is the pair;
        // "geo?q=1.5,2.5" gives start 6 and "geo?q=2.5,1.5".
        int start = location.lastIndexOf('=') + 1;
        String[] parts = location.substring(start).split(",");
        // Anything but exactly two parts comes back unchanged, such as "q=1,2,3" or "q=1," (split
        // drops the trailing empty part).
        if (parts.length != 2) {
            return location;
        }
        return location.substring(0, start) + parts[1] + "," + parts[0];
    }
}
