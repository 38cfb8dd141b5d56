/*
 * Handles the result of sending the wifi switch message.
 */
package cn.welravia.android.sipipc;

import android.widget.Toast;

import cn.welravia.android.sipipc.common.Log;

class VideoWifiSwitchCallback implements IpMessageSender.SendResultListener {

	final VideoWifiSwitchActivity activity;

	VideoWifiSwitchCallback(VideoWifiSwitchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSendResult(boolean isOK) {
		Log.v("send setwifiswitch message result:" + isOK);
		// The progress dialog is dismissed for both outcomes.
		activity.dismissDialog();

		// On success, the form values are read again, saved for activity.ipcId, edit mode is left
		// and the screen closes. On failure only a toast is shown and the form stays in edit mode
		// for another try.
		if (isOK) {
			Toast.makeText(activity.mContext, "设置成功！", Toast.LENGTH_SHORT).show();
			activity.editMode = false;
			boolean isChecked = activity.wifiSwitchCheck.isChecked();
			String ssid = activity.wifiNameInput.getText().toString();
			String password = activity.wifiPwdInput.getText().toString();
			activity.saveWifiConfig(activity.ipcId, isChecked, ssid, password);
			activity.updateViewState();
			activity.finish();
		} else {
			Toast.makeText(activity.mContext, "设置失败，请稍后再试。", Toast.LENGTH_SHORT).show();
		}
	}

}
