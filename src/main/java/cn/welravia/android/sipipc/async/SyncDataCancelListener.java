/*
 * Ties a SyncDataTask to its progress dialog, so that cancelling the dialog, which outside touches
 * cannot do, stops the sync.
 */
package cn.welravia.android.sipipc.async;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class SyncDataCancelListener implements OnCancelListener {
	final SyncDataTask task;

	SyncDataCancelListener(SyncDataTask task) {
		this.task = task;
	}

	/**
	 * Cancels the task with interruption, so AsyncTask then skips onPostExecute.
	 */
	@Override
	public void onCancel(DialogInterface arg0) {
		task.cancel(true);
	}
}
