/*
 * On the positive button, reads the start and length bars and passes the dialog's listener two
 * things: an "HH:00-HH:00" start/end string and the display text from formatRange.
 */
package cn.welravia.android.sipipc.pushmessage;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	
	final TimeRangeDialog dialog;
	
	ConfirmClickListener(TimeRangeDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		int start = this.dialog.startBar.getProgress();
		int length = this.dialog.lengthBar.getProgress();
		// toStartEnd turns start/length into start/end; start 22 with length 4 gives {22, 2}, so
		// the string is "22:00-02:00", and length 24 gives "00:00-24:00".
		int[] startEnd = TimeRangeDialog.
				toStartEnd(new int[] {start, length});
		
		String timeRange = String.format("%02d:00-%02d:00"
				, startEnd[0], startEnd[1]);
		String timeRangeString = TimeRangeDialog
				.formatRange(new int[] {start, length});
		// With no listener set, confirming reports nothing.
		if (this.dialog.listener != null) {
			this.dialog.listener.onTimeRangeSet(timeRange, timeRangeString);
		}
	}
	
}
