/*
 * Wraps view.sendFilteredList as a Runnable, with the handler fixed at construction, so the call
 * can be posted or run on another thread.
 */
package cn.welravia.android.sipipc.remotefile;

import android.os.Handler;

	class RemoteFilesUpdateTask implements Runnable {
		final RemoteFilesPullDownView view;
		private final Handler handler;

		RemoteFilesUpdateTask(RemoteFilesPullDownView view, Handler loadHandler) {
			this.view = view;
			this.handler = loadHandler;
		}

		@Override
		public void run() {
			view.sendFilteredList(handler);
		}
	}
