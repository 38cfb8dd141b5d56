/*
 * Fills the monitor settings screen from the device configuration returned by the query task. When
 * loading fails, it shows a toast and closes the screen.
 */
package cn.welravia.android.sipipc;

import android.widget.Toast;

import cn.welravia.android.sipipc.async.QueryTask;
import cn.welravia.android.sipipc.pushmessage.TimeRangeDialog;
import cn.welravia.android.sipipc.secure.DeviceConfig;
import cn.welravia.android.widget.WeekSelectDialog;

class MonitorSwitchLoadCallback implements QueryTask.QueryCallback {

	final MonitorSwitchActivity activity;

	MonitorSwitchLoadCallback(MonitorSwitchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(DeviceConfig settings) {
		activity.pushSwitch.setChecked(settings.primaryEnabled);
		activity.pictureSwitch.setChecked(settings.secondaryEnabled);
		activity.videoSwitch.setChecked(settings.tertiaryEnabled);
		// The week and time-range values stay on the activity as raw masks, because save sends
		// exactly these fields; only the on-screen labels are converted.
		activity.defaultWeekTime = settings.motionZones;
		activity.defaultTimeRange = settings.motionSchedule;
		
		// Both labels come from the masks. The week mask is described directly, and the time-range
		// mask is first turned into a start and length and then formatted.
		activity.weekTimeText.setText(WeekSelectDialog
				.describeWeekMask(activity.defaultWeekTime));
		// 时间段
		String timeRangeToText = TimeRangeDialog.formatRange(TimeRangeDialog
				.bitmaskToStartLength(activity.defaultTimeRange));
		activity.timeRangeText.setText(timeRangeToText);
	}
	
	@Override
	public void onFailure() {
		Toast.makeText(activity.mContext, "很抱歉，数据获取失败。", Toast.LENGTH_SHORT).show();
		activity.finish();
	}

}
