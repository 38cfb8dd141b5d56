/*
 * Cancels the owning delete task, interrupting its worker, when its progress dialog is cancelled
 * with the back key.
 */
package cn.welravia.android.sipipc.remotefile;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnCancelListener {
	final DeleteFilesTask task;

	DeleteCancelListener(DeleteFilesTask task) {
		this.task = task;
	}

	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
