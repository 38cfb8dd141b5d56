/*
 * Handler for the forgot-password screen that acts on message codes. What 0 makes the code-detail
 * view visible and calls Toolkits.closeIMS. What 1 hides the main form, shows the success view and
 * reports a ResetPwdOK custom event. Any other what value is ignored.
 */
package cn.welravia.android.sipipc;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.welravia.android.sipipc.common.Toolkits;
import cn.welravia.android.usragent.CustomActionAgent;

import java.util.HashMap;
import java.util.Map;

//忘记密码
class ForgetPwdHandler extends Handler {
    final ForgetPwdActivity activity;

    ForgetPwdHandler(ForgetPwdActivity activity) {
        this.activity=activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                //显示验证码详细信息
                activity.moreDetail.setVisibility(View.VISIBLE);
                Toolkits.closeIMS(activity);
                break;
            case 1:
                //密码重置成功
                activity.mainBody.setVisibility(View.GONE);
                activity.successView.setVisibility(View.VISIBLE);

                Map<String, String> map = new HashMap<String, String>();
                map.put("ResetPwdOK", "true");
                // The event map holds one entry whose key equals the event name.
                CustomActionAgent.reportCustomEvent(activity.context, "ResetPwdOK", map);
                break;
        }
    }

}
