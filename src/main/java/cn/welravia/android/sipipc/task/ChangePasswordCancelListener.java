/*
 * Cancels the given ChangePwdTask, interrupting its worker, when the progress dialog it is
 * attached to is cancelled.
 */
package cn.welravia.android.sipipc.task;

import android.content.DialogInterface;

/**
 * 取消修改密码监听器
 * 
 */
class ChangePasswordCancelListener implements DialogInterface.OnCancelListener {
	final ChangePwdTask task;

	ChangePasswordCancelListener(ChangePwdTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.cancel(true);
	}
}
