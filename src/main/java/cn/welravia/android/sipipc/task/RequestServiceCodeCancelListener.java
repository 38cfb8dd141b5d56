/*
 * Cancels the given RequestServiceCodeTask, interrupting its worker, when the progress dialog it
 * is attached to is cancelled.
 */
package cn.welravia.android.sipipc.task;

import android.content.DialogInterface;

/**
 * 取消申请ServiceCode
 * 
 */
class RequestServiceCodeCancelListener implements DialogInterface.OnCancelListener {
	final RequestServiceCodeTask task;

	RequestServiceCodeCancelListener(RequestServiceCodeTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
