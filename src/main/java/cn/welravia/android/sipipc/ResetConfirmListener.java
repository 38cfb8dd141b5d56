/*
 * Runs when the user confirms the traffic reset dialog. It moves the traffic start time to the
 * current timestamp, stores it through SettingActivity and shows it formatted. All six wifi and
 * mobile totals are set to 0B.
 */
package cn.welravia.android.sipipc;

import android.content.DialogInterface;

class ResetConfirmListener implements DialogInterface.OnClickListener {

	final TrafficResetClickListener parent;

	ResetConfirmListener(TrafficResetClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The field is assigned first because both the stored value and the label read it, so they
		// share one timestamp.
		parent.activity.trafficStartTime = parent.activity.currentTimestamp();
		SettingActivity.setTrafficStartTime(parent.activity.context, parent.activity.trafficStartTime);
		parent.activity.startTimeText.setText(TrafficAmountActivity.formatStartTime(parent.activity.trafficStartTime));
		parent.activity.wifiAllText.setText("0B");
		parent.activity.wifiMonthText.setText("0B");
		parent.activity.wifiDayText.setText("0B");
		parent.activity.mobileAllText.setText("0B");
		parent.activity.mobileMonthText.setText("0B");
		parent.activity.mobileDayText.setText("0B");
	}

}
