/*
 * Cancels the AddIpcTask with interruption when its progress dialog is cancelled, so AsyncTask
 * skips onPostExecute.
 */
package cn.welravia.android.sipipc.async;

import android.content.DialogInterface;

class AddIpcCancelListener implements DialogInterface.OnCancelListener {
	final AddIpcTask task;

	AddIpcCancelListener(AddIpcTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
