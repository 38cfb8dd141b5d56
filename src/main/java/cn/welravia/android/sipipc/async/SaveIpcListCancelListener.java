/*
 * Cancels the given SaveIpcListTask with interruption when its progress dialog is cancelled by the
 * user.
 */
package cn.welravia.android.sipipc.async;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class SaveIpcListCancelListener implements OnCancelListener {
	final SaveIpcListTask task;

	SaveIpcListCancelListener(SaveIpcListTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		task.cancel(true);
	}
}
