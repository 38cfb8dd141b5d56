/*
 * Applies a date-time chosen in the picker as the filter start: the start button's label is
 * refreshed first, then the activity's startTime field is replaced.
 */
package cn.welravia.android.sipipc.remotefile;

import java.util.Calendar;

import cn.welravia.android.widget.DateTimePickerDialog;

class FilterStartDateListener implements DateTimePickerDialog.OnDateTimeSetListener {
	final FilterDateTimeActivity activity;

	FilterStartDateListener(FilterDateTimeActivity activity) {
		this.activity = activity;
	}

	public void onDateTimeSet(Calendar c) {
		this.activity.updateButtonTime(this.activity.startTimeButton, c);
		this.activity.startTime = c;
	}
}
