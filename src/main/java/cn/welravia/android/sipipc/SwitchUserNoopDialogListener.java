/*
 * Handles a dialog button with an empty body, so pressing it does nothing beyond the dialog's own
 * dismissal.
 */
package cn.welravia.android.sipipc;

import android.content.DialogInterface;

class SwitchUserNoopDialogListener implements DialogInterface.OnClickListener {
	
	final SwitchUserActivity owner;
	
	SwitchUserNoopDialogListener(SwitchUserActivity activity) {
		owner=activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
};
