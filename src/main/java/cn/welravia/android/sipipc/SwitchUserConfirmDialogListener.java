/*
 * Handles a dialog confirm button by starting the login on the switch-user screen.
 */
package cn.welravia.android.sipipc;

import android.content.DialogInterface;

class SwitchUserConfirmDialogListener implements DialogInterface.OnClickListener {
	
	final SwitchUserActivity owner;
	
	SwitchUserConfirmDialogListener(SwitchUserActivity activity) {
		owner=activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.startLogin();
	}
};
