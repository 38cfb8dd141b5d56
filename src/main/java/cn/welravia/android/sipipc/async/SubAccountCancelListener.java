/*
 * Cancels the given SubAccountTask with interruption when its progress dialog is cancelled.
 */
package cn.welravia.android.sipipc.async;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class SubAccountCancelListener implements OnCancelListener {
	final SubAccountTask task;

	SubAccountCancelListener(SubAccountTask task) {
		this.task = task;
	}

	public void onCancel(DialogInterface arg0) {
		task.cancel(true);
	}
}
