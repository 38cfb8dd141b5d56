/*
 * Stores a single static context, overwritten by every initialApi call, for later settings reads.
 */
package com.huawei.rcs.client;

import android.content.Context;

/**
 * Settings of the SDK; holds the context they are read with.
 */
public class SettingsApi {
    private static Context mContext;

    public static void initialApi(Context context) {
        mContext = context;
    }
}
