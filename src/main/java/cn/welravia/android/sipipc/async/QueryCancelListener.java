/*
 * Cancels the owning QueryTask, interrupting its worker, whenever its progress dialog is
 * cancelled.
 */
package cn.welravia.android.sipipc.async;

import android.content.DialogInterface;

class QueryCancelListener implements DialogInterface.OnCancelListener {
	final QueryTask task;

	QueryCancelListener(QueryTask task) {
		this.task = task;
	}

	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
