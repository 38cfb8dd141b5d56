/*
 * Copies the date picker's year, zero-based month and day into the dialog's fields and refreshes
 * the title, so confirm reads what the picker shows.
 */
package cn.welravia.android.widget;

import android.widget.DatePicker;

class DateChangedListener implements DatePicker.OnDateChangedListener {

	final DateTimePickerDialog dialog;
	
	DateChangedListener(DateTimePickerDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		dialog.year = year;
		dialog.month = monthOfYear;
		dialog.day = dayOfMonth;
		dialog.updateTitle();
	}

}
