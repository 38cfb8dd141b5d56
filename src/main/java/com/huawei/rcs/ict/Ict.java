/*
 * Hands the app version name, device model, OS release and time-zone offset to SciIct, then runs
 * SciIct.setup and returns its result. Every call to setup repeats the three collection steps
 * before the native setup.
 */
package com.huawei.rcs.ict;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.huawei.sci.SciIct;

import java.util.TimeZone;

public class Ict {

    private final static String TAG = Ict.class.getSimpleName();

    /**
     * ICT 模块初始化
     */
    public static int setup(Context context) {
        collectAppVersion(context);
        collectDeviceInfo(context);
        collectTimeZone(context);
        return SciIct.setup();
    }

    private static void collectAppVersion(Context context) {
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pkgInfo != null) {
                // A null versionName is passed on as the literal text "null" rather than as a null
                // reference.
                SciIct.setAppVersion(pkgInfo.versionName == null ? "null" : pkgInfo.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "an error occured when collect AppVersion", e);
        }
    }

    private static void collectDeviceInfo(Context context) {
        SciIct.setModel(Build.MODEL);
        SciIct.setRelease(Build.VERSION.RELEASE);
    }

    private static void collectTimeZone(Context context) {
        // getRawOffset is in milliseconds, so dividing by 1000 and then by 3600 gives whole hours,
        // truncated toward zero and ignoring daylight saving; for example, 19800000 ms (+5:30)
        // becomes 5.
        SciIct.setTimeZone(TimeZone.getDefault().getRawOffset() / 1000 / 3600);
    }

}
