/*
 * Copies the chosen start and end times into RemoteVideoManageActivity's static filter fields,
 * then finishes the picker with RESULT_OK (-1) so the caller applies them.
 */
package cn.welravia.android.sipipc.remotefile;

import android.view.View;

class FilterConfirmClickListener implements View.OnClickListener {
	final FilterDateTimeActivity activity;

	FilterConfirmClickListener(FilterDateTimeActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		RemoteVideoManageActivity.startCalendar = this.activity.startTime;
		RemoteVideoManageActivity.endCalendar = this.activity.endTime;

		this.activity.setResult(-1);
		this.activity.finish();
	}
}
