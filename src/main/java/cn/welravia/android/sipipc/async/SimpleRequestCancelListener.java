/*
 * Cancels the given SimpleRequestTask with interruption when its progress dialog is cancelled by
 * the user.
 */
package cn.welravia.android.sipipc.async;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class SimpleRequestCancelListener implements OnCancelListener {
	final SimpleRequestTask task;

	SimpleRequestCancelListener(SimpleRequestTask task) {
		this.task = task;
	}

	public void onCancel(DialogInterface arg0) {
		task.cancel(true);
	}
}
