/*
 * Small helpers for report payloads: the terminal id taken from DeviceUuid, and the report time
 * format.
 */
package cn.welravia.android.usragent.data;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.welravia.android.usragent.DeviceUuid;

public class ActionUtils {

    /** 终端信息 */
    public static class TermInfo {
        public String termId;
    }

    public static TermInfo getTermInfo(Context context) {
        TermInfo info = new TermInfo();
        // A DeviceUuid is constructed before its static getter is read, and the instance itself is
        // discarded.
        new DeviceUuid(context);
        info.termId = DeviceUuid.getDeviceUuid();
        return info;
    }

    /** 上报时间格式 yyyy-MM-dd HH:mm:ss */
    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }
}
