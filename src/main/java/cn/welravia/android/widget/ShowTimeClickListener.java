/*
 * Brings the time picker to the front and disables its own button, leaving the date button
 * enabled, so the switcher cannot be stepped past the time view.
 */
package cn.welravia.android.widget;

import android.view.View;

class ShowTimeClickListener implements View.OnClickListener {
	
	final DateTimePickerDialog dialog;
	
	ShowTimeClickListener(DateTimePickerDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.switcher.showNext();
		dialog.dateButton.setEnabled(true);
		dialog.timeButton.setEnabled(false);
		
	}
}
