/*
 * Receives check changes on the alarm switches without acting on them; WirelessAlarmClickListener
 * reads all three states when save is pressed.
 */
package cn.welravia.android.sipipc;

import android.widget.CompoundButton;

class WirelessAlarmCheckListener implements CompoundButton.OnCheckedChangeListener {

	final WirelessAlarmActivity activity;

	WirelessAlarmCheckListener(WirelessAlarmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
}
