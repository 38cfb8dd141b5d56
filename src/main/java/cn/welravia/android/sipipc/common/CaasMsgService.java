/*
 * Messaging service of the RCS SDK, started by MyApplication through SERVICE_NAME; onStartCommand
 * hands everything to the base class.
 */
package cn.welravia.android.sipipc.common;

import android.content.Intent;

import com.huawei.rcs.RCSService;

public class CaasMsgService extends RCSService {

    public static final String SERVICE_NAME = "cn.welravia.android.sipipc.huaweiservice.message";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

}
