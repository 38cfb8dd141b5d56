/*
 * Dialog button handler for the main screen that does nothing, leaving the dialog to close on its
 * own.
 */
package cn.welravia.android.sipipc;

import android.content.DialogInterface;

class MainDialogNoopListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	MainDialogNoopListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// no-op
	}
}
