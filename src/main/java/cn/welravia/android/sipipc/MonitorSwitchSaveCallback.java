/*
 * Handles the send result for the monitor settings. The waiting dialog is dismissed either way. On
 * success the switch states and masks are also saved locally and the screen closes; on failure the
 * screen stays open so the user can try again.
 */
package cn.welravia.android.sipipc;

import android.widget.Toast;

import cn.welravia.android.sipipc.common.Log;

class MonitorSwitchSaveCallback implements IpMessageSender.SendResultListener {

	final MonitorSwitchActivity activity;

	MonitorSwitchSaveCallback(MonitorSwitchActivity activity) {
		this.activity = activity;
	}

	// 回调方法
	@Override
	public void onSendResult(boolean sucess) {
		Log.v("send setwifiswitch message result:" + sucess);
		activity.dismissDialog();
		if (sucess) {
			Toast.makeText(activity.mContext, "设置成功！", Toast.LENGTH_SHORT).show();
			activity.saveMotionSettings(activity.pushSwitch.isChecked(), activity.pictureSwitch.isChecked(), activity.videoSwitch.isChecked(), activity.defaultWeekTime, activity.defaultTimeRange);
			activity.finish();
		} else {
			Toast.makeText(activity.mContext, "设置失败，请稍后再试。", Toast.LENGTH_SHORT).show();
		}
	}
}
