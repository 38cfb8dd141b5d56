/*
 * Negative-button handler with an empty body; the AlertDialog's button handling dismisses the
 * dialog and no selection is reported.
 */
package cn.welravia.android.widget;

import android.content.DialogInterface;

class WeekCancelClickListener implements android.content.DialogInterface.OnClickListener{
	
	final WeekSelectDialog dialog;
	
	WeekCancelClickListener(WeekSelectDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
