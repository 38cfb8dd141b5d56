/*
 * Handles a confirmed choice in the date-time picker. The chosen Calendar is shown on the
 * activity's end-time button and is then stored as the activity's end time.
 */
package cn.welravia.android.sipipc.remotefile;

import java.util.Calendar;

import cn.welravia.android.widget.DateTimePickerDialog;

class DateTimeCallback implements DateTimePickerDialog.OnDateTimeSetListener {
	final NvrFileDateTimeActivity activity;

	DateTimeCallback(NvrFileDateTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateTimeSet(Calendar calendar) {
		// The button is given the text before the field is stored, so both end up with the same
		// Calendar instance.
		this.activity.updateButtonTime(this.activity.endTimeButton, calendar);
		this.activity.endTime = calendar;
	}
}
