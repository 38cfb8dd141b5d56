/*
 * Ends a SIP login still running after 30 seconds: it cancels the task, signals the timeout
 * handler and reports status 1.
 */
package cn.welravia.android.sipipc.async;

import java.util.TimerTask;

class SipLoginTimeoutTask extends TimerTask {
	final SipLoginTask task;

	SipLoginTimeoutTask(SipLoginTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (!task.finished) {
			task.cancel(true);
			task.timeoutHandler.sendEmptyMessage(0);
			task.finish(1);
		}
	}
}
