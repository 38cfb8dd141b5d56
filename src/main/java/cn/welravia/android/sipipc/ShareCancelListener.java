/*
 * Cancels the ShareTask when its dialog is cancelled; passing true allows the task's running
 * thread to be interrupted.
 */
package cn.welravia.android.sipipc;

import android.content.DialogInterface;

class ShareCancelListener implements DialogInterface.OnCancelListener {
	
	final ShareActivity.ShareTask task;
	
	ShareCancelListener(ShareActivity.ShareTask task) {
		this.task=task;
	}
	
	@Override
	public void onCancel(DialogInterface arg0) {
		task.cancel(true);
	}
}
