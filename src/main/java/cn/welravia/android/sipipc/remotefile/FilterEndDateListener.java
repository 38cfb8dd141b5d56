/*
 * Applies a date-time chosen in the picker as the filter end: the end button's label is refreshed
 * first, then the activity's endTime field is replaced.
 */
package cn.welravia.android.sipipc.remotefile;

import java.util.Calendar;

import cn.welravia.android.widget.DateTimePickerDialog;

class FilterEndDateListener implements DateTimePickerDialog.OnDateTimeSetListener {
	final FilterDateTimeActivity activity;

	FilterEndDateListener(FilterDateTimeActivity activity) {
		this.activity = activity;
	}

	public void onDateTimeSet(Calendar c) {
		this.activity.updateButtonTime(this.activity.endTimeButton, c);
		this.activity.endTime = c;
	}
}
