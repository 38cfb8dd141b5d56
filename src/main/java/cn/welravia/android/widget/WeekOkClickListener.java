/*
 * Positive-button handler that passes the mask and its description to the dialog's listener, if
 * one was given.
 */
package cn.welravia.android.widget;

import android.content.DialogInterface;

class WeekOkClickListener implements android.content.DialogInterface.OnClickListener{
	
	final WeekSelectDialog dialog;
	
	WeekOkClickListener(WeekSelectDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.dialog.listener != null)
		{
			// The parameter shadows the field, hence this.dialog.
			this.dialog.listener.onWeekSelected(WeekSelectDialog.describeWeekMask(this.dialog.weekMask), this.dialog.weekMask);
		}

	}
}
