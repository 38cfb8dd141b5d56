/*
 * Routes clicks on the monitor settings screen by view id. The week and time-range rows open their
 * dialogs, save sends the three switch states with the current week and time-range masks, and back
 * closes the screen.
 */
package cn.welravia.android.sipipc;

import android.view.View;

import cn.welravia.android.sipipc.common.Log;

class MonitorSwitchClickListener implements View.OnClickListener {

	final MonitorSwitchActivity activity;

	MonitorSwitchClickListener(MonitorSwitchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_weektime:
			Log.v("mOnClick  rl_weektime");

			activity.showDialog(MonitorSwitchActivity.DIALOG_WEEK);
			break;

		case R.id.rl_timerange:
			Log.v("mOnClick  rl_timerange");
			// The time-range dialog is removed before it is shown, so showDialog builds it again
			// instead of reusing the cached one.
			activity.removeDialog(MonitorSwitchActivity.DIALOG_TIME_RANGE);
			activity.showDialog(MonitorSwitchActivity.DIALOG_TIME_RANGE);
			break;
		case R.id.btSave:
			activity.sendMotionSettings(activity.pushSwitch.isChecked(),
					activity.pictureSwitch.isChecked(),
					activity.videoSwitch.isChecked(),
					activity.defaultWeekTime, activity.defaultTimeRange);
			break;
		case R.id.btBack:
			Log.v("mOnClick  btBack");
			activity.finish();
			break;
		default:
			break;
		}
	}

}
