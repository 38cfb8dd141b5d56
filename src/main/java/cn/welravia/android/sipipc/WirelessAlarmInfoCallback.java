/*
 * Maps a queried DeviceConfig onto the alarm switches: primaryEnabled to push, secondaryEnabled to
 * picture and tertiaryEnabled to video. On failure it shows a toast and closes the screen instead
 * of showing unset switches.
 */
package cn.welravia.android.sipipc;

import android.widget.Toast;

import cn.welravia.android.sipipc.secure.DeviceConfig;
import cn.welravia.android.sipipc.async.QueryTask;

class WirelessAlarmInfoCallback implements QueryTask.QueryCallback {

	final WirelessAlarmActivity activity;

	WirelessAlarmInfoCallback(WirelessAlarmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(DeviceConfig config) {
		activity.pushSwitch.setChecked(config.primaryEnabled);
		activity.pictureSwitch.setChecked(config.secondaryEnabled);
		activity.videoSwitch.setChecked(config.tertiaryEnabled);
	}

	@Override
	public void onFailure() {
		Toast.makeText(activity.mContext, "很抱歉，数据获取失败。", Toast.LENGTH_SHORT).show();
		activity.finish();
	}
}
