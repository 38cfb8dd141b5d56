/*
 * Handles the result of sending the cloud save setting, and the progress dialog is dismissed
 * either way. On success it toasts, calls sendCloudSave with the same switch, week and time-range
 * values, and closes the screen. On failure it toasts a retry message and the screen stays open.
 */
package cn.welravia.android.sipipc;

import android.widget.Toast;

import cn.welravia.android.sipipc.common.Log;

class CloudSaveSwitchResultCallback implements IpMessageSender.SendResultListener {
    final CloudSaveSwitchActivity activity;

    CloudSaveSwitchResultCallback(CloudSaveSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSendResult(boolean result) {
        Log.v("send setwifiswitch message result:" + result);
        activity.dismissDialog();
        if (result) {
            Toast.makeText(activity.mContext, "设置成功！", Toast.LENGTH_SHORT).show();
            activity.sendCloudSave(activity.pushSwitch.isChecked(), activity
                    .weekValue, activity.timeRangeValueCode);
            activity.finish();
        } else {
            Toast.makeText(activity.mContext, "设置失败，请稍后再试。", Toast.LENGTH_SHORT).show();
        }
    }
}
