/*
 * Main RCS service, started by MyApplication through SERVICE_NAME after TLS is loaded;
 * onStartCommand simply returns the base class result.
 */
package cn.welravia.android.sipipc.common;

import android.content.Intent;

import com.huawei.rcs.RCSServiceEx;

public class CaasService extends RCSServiceEx {

    public static final String SERVICE_NAME = "cn.welravia.android.sipipc.huaweiservice";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

}
