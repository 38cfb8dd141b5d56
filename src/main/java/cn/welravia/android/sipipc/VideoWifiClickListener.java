/*
 * Handles the buttons on the wifi switch screen. The save button works in two steps: outside edit
 * mode it enters edit mode and refreshes the views, and in edit mode it passes the checkbox state,
 * SSID and password to applyWifiSwitch.
 */
package cn.welravia.android.sipipc;

import android.view.View;

import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.Toolkits;

class VideoWifiClickListener implements View.OnClickListener {


	final VideoWifiSwitchActivity activity;

	VideoWifiClickListener(VideoWifiSwitchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btSave:
				if (activity.editMode) {
					boolean checked = activity.wifiSwitchCheck.isChecked();
					String ssid = activity.wifiNameInput.getText().toString();
					String password = activity.wifiPwdInput.getText().toString();
					activity.applyWifiSwitch(checked, ssid, password);
				} else {
					activity.editMode = true;
					activity.updateViewState();
				}
				break;
			case R.id.btBack:
				Log.v("mOnClick  btBack");
				activity.finish();
				break;
			case R.id.tv_get_curwifiname:
				// 填入当前连接的WIFI名称
				String currAP = Toolkits.getCurrAP(activity.mContext);
				if (currAP != null && !"".equals(currAP)) {
					activity.wifiNameInput.setText(currAP);
				}
				break;
		}
	}
}
