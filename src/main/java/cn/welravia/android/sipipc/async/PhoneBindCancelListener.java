/*
 * Cancels the given PhoneBindTask with interruption when its progress dialog is cancelled.
 */
package cn.welravia.android.sipipc.async;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class PhoneBindCancelListener implements OnCancelListener {
	final PhoneBindTask task;

	PhoneBindCancelListener(PhoneBindTask task) {
		this.task = task;
	}

	public void onCancel(DialogInterface arg0) {
		task.cancel(true);
	}
}
