/*
 * Cancels the given ResetPasswordTask, interrupting its worker, when the progress dialog it is
 * attached to is cancelled.
 */
package cn.welravia.android.sipipc.task;

import android.content.DialogInterface;

/**
 * 取消重置密码监听器
 * 
 */
class ResetPasswordCancelListener implements DialogInterface.OnCancelListener {
	final ResetPasswordTask task;

	ResetPasswordCancelListener(ResetPasswordTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
