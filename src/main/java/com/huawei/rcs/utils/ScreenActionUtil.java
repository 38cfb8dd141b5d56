/*
 * Keeps a process-wide singleton whose screen flag a screen on/off receiver updates. Each
 * broadcast recomputes the foreground flag from the running processes. Callers read the last
 * stored result through getbLastOnForeground, not a fresh check.
 */
package com.huawei.rcs.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;

/**
 * Follows the screen state and whether the app's process is in the foreground, for the engine's
 * foreground check.
 */
public class ScreenActionUtil {
    private static ScreenActionUtil mInstance;
    /**
     * Only the application context is kept, so the singleton holds no activity alive.
     */
    private final Context mContext;
    /**
     * Starts true, so a check made before any broadcast treats the screen as on.
     */
    private boolean bScreenOn = true;
    private boolean bLastOnForeground = false;
    private BroadcastReceiver mScreenReceiver;

    private ScreenActionUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ScreenActionUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ScreenActionUtil(context);
        }
        return mInstance;
    }

    /**
     * Registers for screen on/off once; each change re-checks the foreground state.
     */
    public static void startChkScreenStatus(Context context) {
        final ScreenActionUtil util = getInstance(context);
        // The receiver field doubles as a registered-once guard, so a second call does nothing.
        if (util.mScreenReceiver != null) {
            return;
        }
        util.mScreenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // The filter passes only screen on and screen off, so any action but
                // ACTION_SCREEN_ON counts as off.
                util.bScreenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
                util.onForegroundChk();
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        util.mContext.registerReceiver(util.mScreenReceiver, filter);
    }

    /**
     * The app is on the foreground when the screen is on and its process has foreground importance.
     */
    public void onForegroundChk() {
        boolean onForeground = false;
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null process list leaves the result false.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (bScreenOn && processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only a process named exactly as the package counts, so the app's separate
                // ":name" processes never match.
                if (process.processName.equals(mContext.getPackageName())
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    onForeground = true;
                }
            }
        }
        // Stored on every call, so a screen-off broadcast always resets the flag to false.
        bLastOnForeground = onForeground;
    }

    public boolean getbLastOnForeground() {
        return bLastOnForeground;
    }
}
