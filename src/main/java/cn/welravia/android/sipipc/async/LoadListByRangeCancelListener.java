/*
 * Cancels the LoadListByRangeTask with interruption when its progress dialog is cancelled, so
 * AsyncTask never calls onPostExecute or the callback.
 */
package cn.welravia.android.sipipc.async;

import android.content.DialogInterface;

class LoadListByRangeCancelListener implements DialogInterface.OnCancelListener {
	final LoadListByRangeTask task;

	LoadListByRangeCancelListener(LoadListByRangeTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
