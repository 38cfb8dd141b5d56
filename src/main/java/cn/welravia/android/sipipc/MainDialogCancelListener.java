/*
 * Dialog button handler for the main screen with no action, so pressing it only closes the dialog.
 */
package cn.welravia.android.sipipc;

import android.content.DialogInterface;

class MainDialogCancelListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	MainDialogCancelListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// no-op
	}
}
