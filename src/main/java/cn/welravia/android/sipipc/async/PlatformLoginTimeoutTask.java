/*
 * After 30 seconds, if the parallel login has not finished, cancels it, triggers the timeout toast
 * and reports status 1.
 */
package cn.welravia.android.sipipc.async;

import java.util.TimerTask;

class PlatformLoginTimeoutTask extends TimerTask {
	final PlatformLoginTask task;

	PlatformLoginTimeoutTask(PlatformLoginTask task) {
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
