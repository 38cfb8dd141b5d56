/*
 * Receives check changes on the wifi switch screen but does nothing with them;
 * VideoWifiClickListener reads the checkbox state only when saving.
 */
package cn.welravia.android.sipipc;

import android.widget.CompoundButton;

class VideoWifiCheckListener implements CompoundButton.OnCheckedChangeListener {

	final VideoWifiSwitchActivity activity;

	VideoWifiCheckListener(VideoWifiSwitchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
}
