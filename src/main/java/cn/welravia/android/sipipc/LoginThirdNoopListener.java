/*
 * Dialog button handler for the third-party login screen with no action, so pressing it only
 * closes the dialog.
 */
package cn.welravia.android.sipipc;

import android.content.DialogInterface;

class LoginThirdNoopListener implements DialogInterface.OnClickListener {

	final LoginThirdActivity activity;

	LoginThirdNoopListener(LoginThirdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// no-op
	}

}
