/*
 * Reacts to connection status broadcasts and keeps ImsService's static login flags in step. Each
 * broadcast carries new status, old status and reason; a repeat of the same triple within 600 ms
 * is dropped, using the last event time and codes kept statically on ImsService. New status 1
 * marks the service ready and reports a successful login; status 2 is read against the loggingIn
 * and loggingOut flags to tell a logout by the service, a failed login, a user logout and a
 * network loss apart; statuses 0, 3 and 4 only clear the ready flag.
 */
package cn.welravia.android.sipipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.welravia.android.sipipc.common.ConnectionChangeReceiver;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.usragent.CustomActionAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * receive IMS connect status change events and update the login state
 * 
 * 
 */
class ImsStatusReceiver extends BroadcastReceiver
{

    final ImsService service;

    ImsStatusReceiver(ImsService service)
    {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Get the old state of connect status.
        int oldState = intent.getIntExtra("old_status", -1);

        // Get the new state of connect status.
        int newState = intent.getIntExtra("new_status", -1);

        // Get connect status Reason.
        int reason = intent.getIntExtra("reason", -1);

        Log.v("the new status is " + newState + "; oldstate = " + oldState
                + "; reason = " + reason);
        long now = System.currentTimeMillis();
        int[] currentCodes = new int[] { newState, oldState, reason };

        // 600ms内重复的相同事件忽略
        if (now - ImsService.lastEventTime >= 600
                || ImsService.statusCodes[0] != currentCodes[0]
                || ImsService.statusCodes[1] != currentCodes[1]
                || ImsService.statusCodes[2] != currentCodes[2])
        {
            ImsService.lastEventTime = now;
            ImsService.statusCodes[0] = currentCodes[0];
            ImsService.statusCodes[1] = currentCodes[1];
            ImsService.statusCodes[2] = currentCodes[2];
        }
        else
        {
            return;
        }

        switch (newState)
        {
        case 0:
            ImsService.imsReady = false;
            Log.v("sipLogin", "connect status: Disconnected,idle");
            break;
        case 1:
            Log.v("sipLogin", "connect status: Connected");
            ImsService.imsReady = true;
            // Clearing loggingIn ends the login attempt, so a later disconnect is not reported as
            // a login failure.
            ImsService.loggingIn = false;
            if (service.eventListener != null)
            {
                service.eventListener.onImsLoginSucc();
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("LoginResult", "LoginSucc");
            CustomActionAgent.reportCustomEvent(service.context, "Errors",
                    params);
            break;
        case 3:
            ImsService.imsReady = false;
            if (reason == 10)
            {
                Log.v("connect status: REASON_NET_UNAVAILABLE");
            }
            Log.v("sipLogin", "connect status: Connecting, Reason "
                    + service.describeError(reason));
            break;
        case 2:
            ImsService.imsReady = false;
            Log.v("sipLogin", "connect status: Disconnected, Reason "
                    + service.describeError(reason));
            // 收到强制下线后的反注册ok
            if (ImsService.loggingIn == false && ImsService.loggingOut == false
                    && reason == 5)
            {
                Log.v("", "logout=  no_LOGOUTING_BY_USER");
                MyApplication.LoginedUserInfo = null;
                service.eventListener.onImsLogoutByService("掉线了: "
                        + service.describeError(reason));
            }
            // 收到登录失败的注销ok
            else if (ImsService.loggingIn)
            {
                service.eventListener.onImsLoginFail("登录失败: "
                        + service.describeError(reason));
                ImsService.loggingIn = false;
                Map<String, String> params2 = new HashMap<String, String>();
                params2.put("LoginResult", "sipError: "
                        + service.describeError(reason));
                CustomActionAgent.reportCustomEvent(service.context, "Errors",
                        params2);
                break;
            }
            // 收到注销成功的注销ok
            else if (ImsService.loggingOut)
            {
                Log.v("sipLogin", "logout=  LOGOUTING_BY_USER");
                MyApplication.LoginedUserInfo = null;
                if (service.logoutCallback != null)
                {
                    service.logoutCallback.onResult(true);
                }
                service.eventListener.onImsLogoutByUser();
                service.handler.removeCallbacks(service.logoutTimeoutTask);
                ImsService.loggingOut = false;
            }
            // 收到网络变化引起的注销成功后的反注册ok
            else
            {
                // 一般为网络变化，网络故障引发：需要发送重登录消息
                Log.e("sipLogin", "oh 掉线啦!");
                service.sdkLogout();
                ImsService.loggingIn = false;
                ImsService.loggingOut = false;
                // 需要重新登录
                ConnectionChangeReceiver.reLoginAfterNetworkChange();
            }

            break;
        case 4:
            ImsService.imsReady = false;
            Log.v("sipLogin", "connect status: Disconnecting");
            break;
        default:
            break;
        }
    }
}
