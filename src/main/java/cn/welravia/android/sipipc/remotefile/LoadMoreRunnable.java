/*
 * Runnable wrapper that lets sendLoadedStatus run on whichever thread executes it, reporting
 * through the given handler.
 */
package cn.welravia.android.sipipc.remotefile;

import android.os.Handler;

class LoadMoreRunnable implements Runnable {
	final NvrFilePullDownView view;
	private final Handler handler;

	LoadMoreRunnable(NvrFilePullDownView view, Handler handler) {
		this.view = view;
		this.handler = handler;
	}

	@Override
	public void run() {
		this.view.sendLoadedStatus(this.handler);
	}
}
