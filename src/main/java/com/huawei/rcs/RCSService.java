/*
 * Allows no binding, since onBind returns null; onStartCommand does no work with the intent and
 * only returns START_STICKY.
 */
package com.huawei.rcs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service base of the SDK: keeps the process of the SDK running; it is restarted when killed.
 */
public class RCSService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
