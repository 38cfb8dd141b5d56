/*
 * Cancels the given RestartTask with interruption when its progress dialog is cancelled.
 */
package cn.welravia.android.sipipc.async;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class RestartCancelListener implements OnCancelListener {
	final RestartTask task;

	RestartCancelListener(RestartTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		task.cancel(true);
	}
}
