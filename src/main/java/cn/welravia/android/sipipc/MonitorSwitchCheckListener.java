/*
 * Checked-change handler for the monitor settings switches that does nothing; the switch states
 * are read only when the settings are saved.
 */
package cn.welravia.android.sipipc;

import android.widget.CompoundButton;

class MonitorSwitchCheckListener implements
		CompoundButton.OnCheckedChangeListener {

	final MonitorSwitchActivity activity;

	MonitorSwitchCheckListener(MonitorSwitchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// no-op
	}
}
