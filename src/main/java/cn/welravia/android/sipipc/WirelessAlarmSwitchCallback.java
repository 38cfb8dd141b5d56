/*
 * Handles the result of sending the alarm settings. On success it shows a toast, stores the three
 * switch states as they now appear through saveAlarmConfig and closes the screen. On failure it
 * only shows a toast and leaves the switches as they are for another try.
 */
package cn.welravia.android.sipipc;

import android.widget.Toast;

import cn.welravia.android.sipipc.common.Log;

class WirelessAlarmSwitchCallback implements IpMessageSender.SendResultListener {


	final WirelessAlarmActivity activity;

	WirelessAlarmSwitchCallback(WirelessAlarmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSendResult(boolean isOK) {
		Log.v("send setwifiswitch message result:" + isOK);
		if (isOK) {
			Toast.makeText(activity.mContext, "设置成功！", Toast.LENGTH_SHORT).show();
			boolean isPush = activity.pushSwitch.isChecked();
			boolean isPicture = activity.pictureSwitch.isChecked();
			boolean isVideo = activity.videoSwitch.isChecked();
			activity.saveAlarmConfig(isPush, isPicture, isVideo);
			activity.finish();
		} else {
			Toast.makeText(activity.mContext, "设置失败，请稍后再试。", Toast.LENGTH_SHORT).show();
		}
	}

}
