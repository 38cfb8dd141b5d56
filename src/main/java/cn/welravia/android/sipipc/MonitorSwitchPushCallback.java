/*
 * Receives the chosen range from the time-range dialog. It shows the range's text and stores the
 * range as a bitmask, which is the form that save sends.
 */
package cn.welravia.android.sipipc;

import cn.welravia.android.sipipc.pushmessage.TimeRangeDialog;

class MonitorSwitchPushCallback implements TimeRangeDialog.OnTimeRangeSetListener {

	final MonitorSwitchActivity activity;

	MonitorSwitchPushCallback(MonitorSwitchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeRangeSet(String timeRange, String timeRangeText) {
		activity.timeRangeText.setText(timeRangeText);
		activity.defaultTimeRange = TimeRangeDialog
				.timeRangeToBitmask(timeRange);

	}

}
