/*
 * Receives the confirmed range, shows its display text, stores the "HH:00-HH:00" string in the
 * shared settings and uploads them through uploadSettings.
 */
package cn.welravia.android.sipipc.pushmessage;

class TimeRangePickerListener implements TimeRangeDialog.OnTimeRangeSetListener {
	
	final MsgPushSettingActivity activity;
	
	TimeRangePickerListener(MsgPushSettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTimeRangeSet(String timeRange, String timeRangeString) {
		activity.timeRangeValue.setText(timeRangeString);
		activity.settings.timeRange = timeRange;
		activity.uploadSettings();
	}
	
}
