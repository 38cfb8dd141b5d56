/*
 * Click handler that cancels the date-time dialog without reporting any value to its listener.
 */
package cn.welravia.android.widget;

import android.view.View;

class CancelDateTimeClickListener implements View.OnClickListener {
	
	final DateTimePickerDialog dialog;
	
	CancelDateTimeClickListener(DateTimePickerDialog dialog) {
		this.dialog = dialog;
	}
	
	
	@Override
	public void onClick(View view) {
		dialog.cancel();
	}

}
