/*
 * Confirm handler that builds a Calendar from the dialog's current fields with seconds set to
 * zero. It hands the Calendar to the listener if one is set, then cancels the dialog.
 */
package cn.welravia.android.widget;

import android.view.View;

import java.util.Calendar;

class ConfirmDateTimeClickListener implements View.OnClickListener {
	
	final DateTimePickerDialog dialog;
	
	ConfirmDateTimeClickListener(DateTimePickerDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		Calendar date = Calendar.getInstance();
		date.set(dialog.year, dialog.month, dialog.day, dialog.hour,
				dialog.minute, 0);
		
		if (dialog.listener != null) {
			dialog.listener.onDateTimeSet(date);
		}
		
		dialog.cancel();
	}
}
