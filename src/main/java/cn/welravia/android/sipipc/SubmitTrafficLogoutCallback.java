/*
 * Continues logout once traffic statistics have been submitted, whatever the outcome: local
 * traffic counters are reset, the logout thread started, and the SDK logout begun with a 5-second
 * timeout.
 */
package cn.welravia.android.sipipc;

import cn.welravia.android.sipipc.async.SubmitTrafficTask;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyCallback;

class SubmitTrafficLogoutCallback implements
        SubmitTrafficTask.SubmitTrafficCallback
{
    final ImsService service;
    private final boolean logout;
    private final MyCallback callback;

    SubmitTrafficLogoutCallback(ImsService service, boolean logout,
            MyCallback callback)
    {
        this.service = service;
        this.logout = logout;
        this.callback = callback;
    }

    @Override
    public void onResult(Boolean result)
    {
        SettingActivity.resetWifiTraffic(service.context);
        SettingActivity.reset3gTraffic(service.context);
        // 流量提交失败暂不处理
        Log.v("SubmitTraffic    receive result=" + result);

        service.startLogoutThread();

        // Only when logout is true is the saved password erased; otherwise it is kept.
        if (logout)
        {
            // 清除已经保存的登录用户信息
            SettingActivity.clearLastPassword(service.context);
            SwitchUserActivity.lastPassword = "";
        }

        // 若提交流量成功或失败，都注销，注销回调有超时机制
        service.logoutCallback = callback;
        service.handler.postDelayed(service.logoutTimeoutTask, 5000);
        service.sdkLogout();
    }
}
