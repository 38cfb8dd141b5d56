/*
 * Brings the date picker to the front and enables only the time button.
 */
package cn.welravia.android.widget;

import android.view.View;

class ShowDateClickListener implements View.OnClickListener {
	
	final DateTimePickerDialog dialog;
	
	ShowDateClickListener(DateTimePickerDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		// With two children the switcher wraps around, so disabling this button stops a second
		// click from flipping back to the time view.
		dialog.switcher.showPrevious();
		dialog.dateButton.setEnabled(false);
		dialog.timeButton.setEnabled(true);
	}

}
