package cn.welravia.android.sipipc.remotefile;

import android.content.DialogInterface;

/**
 * Cancels the owning initialize task, interrupting its worker, when its progress dialog is
 * cancelled with the back key.
 */
class InitializeCancelListener implements DialogInterface.OnCancelListener {
	final InitializeTask task;

	InitializeCancelListener(InitializeTask task) {
		this.task = task;
	}

	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
