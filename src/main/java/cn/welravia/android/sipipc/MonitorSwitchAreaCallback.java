package cn.welravia.android.sipipc;

import cn.welravia.android.widget.WeekSelectDialog;

class MonitorSwitchAreaCallback implements
		WeekSelectDialog.OnWeekSelectedListener {

	final MonitorSwitchActivity activity;

	MonitorSwitchAreaCallback(MonitorSwitchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onWeekSelected(String weekText, String weekMask) {
		activity.weekTimeText.setText(weekText);
		// The label and the week mask are set together so the display matches what is saved.
		activity.defaultWeekTime = weekMask;
	}

}
