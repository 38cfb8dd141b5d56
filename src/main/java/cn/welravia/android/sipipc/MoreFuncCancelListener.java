/*
 * Dialog button handler for the more-functions screen with no action, so pressing it only closes
 * the dialog.
 */
package cn.welravia.android.sipipc;

import android.content.DialogInterface;

class MoreFuncCancelListener implements DialogInterface.OnClickListener {

	final MoreFuncActivity activity;

	MoreFuncCancelListener(MoreFuncActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// no-op
	}

}
