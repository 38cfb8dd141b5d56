/*
 * Fills the wifi switch form from a queried DeviceConfig, with primaryEnabled driving the checkbox
 * and wifiLinkInfo the name field. On failure it shows a toast and closes the screen, leaving
 * nothing unfilled on display.
 */
package cn.welravia.android.sipipc;

import android.widget.Toast;

import cn.welravia.android.sipipc.secure.DeviceConfig;
import cn.welravia.android.sipipc.async.QueryTask;

class VideoWifiInfoCallback implements QueryTask.QueryCallback {

	final VideoWifiSwitchActivity activity;

	VideoWifiInfoCallback(VideoWifiSwitchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(final DeviceConfig config) {
		activity.wifiSwitchCheck.setChecked(config.primaryEnabled);
		activity.wifiNameInput.setText(config.wifiLinkInfo);
		// The password field is always cleared, never filled from the config.
		activity.wifiPwdInput.setText("");
	}

	@Override
	public void onFailure() {
		Toast.makeText(activity.mContext, "很抱歉，数据获取失败。", Toast.LENGTH_SHORT).show();
		activity.finish();
	}
}
