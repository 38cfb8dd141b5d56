package cn.welravia.android.sipipc.remotefile;

import android.os.Handler;

	/**
	 * Wraps view.sendCurrentList as a Runnable, with the handler fixed at construction.
	 */
	class RemoteFilesLoadTask implements Runnable {
		final RemoteFilesPullDownView view;
		private final Handler handler;

		RemoteFilesLoadTask(RemoteFilesPullDownView view, Handler loadHandler) {
			this.view = view;
			this.handler = loadHandler;
		}

		@Override
		public void run() {
			view.sendCurrentList(handler);
		}
	}
