/*
 * Runnable wrapper that lets sendLoadResult run on whichever thread executes it, for example a new
 * Thread, and report through the handler.
 */
package cn.welravia.android.sipipc.remotefile;

import android.os.Handler;

class RefreshRunnable implements Runnable {
	final NvrFilePullDownView view;
	private final Handler handler;

	RefreshRunnable(NvrFilePullDownView view, Handler handler) {
		this.view = view;
		this.handler = handler;
	}

	@Override
	public void run() {
		this.view.sendLoadResult(this.handler);
	}
}
