package cn.welravia.android.sipipc.remotefile;

import android.os.Handler;

class VideoLoadRunnable implements Runnable {
	final RemoteVideoPullDownView view;
	private final Handler handler;

	VideoLoadRunnable(RemoteVideoPullDownView view, Handler handler) {
		this.view = view;
		this.handler = handler;
	}

	/**
	 * Delegates to the view's sendLoadResult with the handler given at construction.
	 */
	public void run() {
		view.sendLoadResult(handler);
	}
}
