/*
 * Cancels the owning ChargeTask, interrupting its worker, whenever its progress dialog is
 * cancelled.
 */
package cn.welravia.android.sipipc.async;

import android.content.DialogInterface;

class ChargeCancelListener implements DialogInterface.OnCancelListener {
	final ChargeTask task;

	ChargeCancelListener(ChargeTask task) {
		this.task = task;
	}

	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
