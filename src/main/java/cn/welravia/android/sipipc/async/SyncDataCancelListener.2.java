package cn.welravia.android.sipipc.async;

import android.content.DialogInterface;

class SyncDataCancelListener implements DialogInterface.OnCancelListener {
	final SyncDataTask task;
	SyncDataCancelListener( SyncDataTask task ) {
		this.task = task;
	}
	/**
	 * Cancels the task with interruption, so AsyncTask then skips onPostExecute.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}

}
