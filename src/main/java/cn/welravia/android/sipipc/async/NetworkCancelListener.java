/*
 * Cancels the given NetworkRequestTask with interruption when its progress dialog is cancelled.
 */
package cn.welravia.android.sipipc.async;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class NetworkCancelListener implements OnCancelListener {
	final NetworkRequestTask task;

	NetworkCancelListener(NetworkRequestTask task) {
		this.task = task;
	}

	public void onCancel(DialogInterface arg0) {
		task.cancel(true);
	}
}
