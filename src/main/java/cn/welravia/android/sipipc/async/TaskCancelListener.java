/*
 * Calls cancel(true) on the RechargeTask it holds when its dialog is cancelled.
 */
package cn.welravia.android.sipipc.async;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class TaskCancelListener implements OnCancelListener {
	final RechargeTask task;

	TaskCancelListener (RechargeTask task) {
		this.task = task;
	}

	public void onCancel(DialogInterface arg0) {
		task.cancel(true);
	}
}
