package com.huawei.rcs.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.rcs.system.SysApi;

/**
 * Registered by _LoginApi for connectivity changes: tells the engine about the network now in use.
 */
public class NetworkConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (SysApi.NetUtils.isNetworkAvailable(context)) {
            SysApi.NetUtils.notifyNetConnect(context);
        }
    }
}
