/*
 * Negative-button handler for the time-range dialog; its click does nothing, so only the positive
 * button reports a range.
 */
package cn.welravia.android.sipipc.pushmessage;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	
	final TimeRangeDialog dialog;
	
	CancelClickListener(TimeRangeDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
}
