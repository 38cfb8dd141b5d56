/*
 * Copies the picker's hour (0 to 23) and minute into the dialog and refreshes the title, so
 * confirm uses them.
 */
package cn.welravia.android.widget;

import android.widget.TimePicker;

class TimeChangedListener implements TimePicker.OnTimeChangedListener {

	final DateTimePickerDialog dialog;
	
	TimeChangedListener(DateTimePickerDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		dialog.hour = hourOfDay;
		dialog.minute = minute;
		dialog.updateTitle();
	}

}
