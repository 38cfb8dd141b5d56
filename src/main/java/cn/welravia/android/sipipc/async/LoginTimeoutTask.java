/*
 * If the login has not finished when the timer fires, cancels it, queues the timeout toast and
 * finishes it with 1.
 */
package cn.welravia.android.sipipc.async;

import java.util.TimerTask;

class LoginTimeoutTask extends TimerTask {
	final ImsLoginTask task;

	LoginTimeoutTask(ImsLoginTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (!task.finished) {
			task.cancel(true);
			// The toast goes through timeoutHandler because run() executes on the Timer's thread.
			task.timeoutHandler.sendEmptyMessage(0);
			task.finish(1);
		}
	}
}
