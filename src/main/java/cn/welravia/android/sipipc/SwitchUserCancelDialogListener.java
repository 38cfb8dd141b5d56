/*
 * Handles a cancel button on the switch-user screen with an empty body, so pressing it only closes
 * the dialog.
 */
package cn.welravia.android.sipipc;

import android.content.DialogInterface;

class SwitchUserCancelDialogListener implements DialogInterface.OnClickListener {
	final SwitchUserActivity owner;
	
	SwitchUserCancelDialogListener(SwitchUserActivity activity) {
		owner=activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
};
