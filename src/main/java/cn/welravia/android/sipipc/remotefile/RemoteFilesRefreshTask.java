package cn.welravia.android.sipipc.remotefile;

import android.os.Handler;

	/**
	 * Wraps view.sendSecondaryList as a Runnable, with the handler fixed at construction.
	 */
	class RemoteFilesRefreshTask implements Runnable {
		final RemoteFilesPullDownView view;
		private final Handler handler;

		RemoteFilesRefreshTask(RemoteFilesPullDownView view, Handler loadHandler) {
			this.view = view;
			this.handler = loadHandler;
		}

		@Override
		public void run() {
			view.sendSecondaryList(handler);
		}
	}
