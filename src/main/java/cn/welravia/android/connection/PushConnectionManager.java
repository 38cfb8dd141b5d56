/*
 * Holds a single-thread executor and two helpers used by XmppConnection. TaskRunner submits tasks
 * so they run one at a time, in submission order. TaskCounter keeps the number of outstanding
 * tasks.
 */
package cn.welravia.android.connection;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

class PushConnectionManager {
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	private TaskRunner taskRunner = new TaskRunner(this);
	private TaskCounter counter = new TaskCounter(this);

	public ExecutorService getExecutor() {
		return executor;
	}

	public TaskRunner getTaskRunner() {
		return taskRunner;
	}

	public TaskCounter getCounter() {
		return counter;
	}

	class TaskRunner {
		final PushConnectionManager owner;

		public TaskRunner(PushConnectionManager manager) {
			owner = manager;
		}

		/**
		 * Returns null without submitting when r is null or the executor is shut down;
		 * XmppConnection treats null as a task that will never run.
		 */
		public Future submit2(Runnable r) {
			if ((getExecutor().isTerminated()) || (getExecutor().isShutdown())
					|| (r == null)) {
				return null;
			} else {
				return getExecutor().submit(r);
			}

		}

	}

	class TaskCounter {
		final PushConnectionManager owner;

		public TaskCounter(PushConnectionManager manager) {
			owner = manager;

			// Starts at 0; XmppConnection.enqueue raises it for each task and runNext lowers it.
			this.count = 0;
		}

		public int count;

		public void increment() {
			// Locks the enclosing manager's counter, which is this same object, so increment and
			// decrement exclude each other.
			synchronized (getCounter()) {
				PushConnectionManager manager = PushConnectionManager.this;
				TaskCounter tmpCounter = manager.getCounter();
				tmpCounter.count++;
			}
		}

		public void decrement() {
			synchronized (getCounter()) {
				PushConnectionManager manager = PushConnectionManager.this;
				TaskCounter tmpCounter = manager.getCounter();
				tmpCounter.count--;
			}
		}
	}

}
