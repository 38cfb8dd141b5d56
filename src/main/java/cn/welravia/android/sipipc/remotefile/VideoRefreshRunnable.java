package cn.welravia.android.sipipc.remotefile;

import android.os.Handler;

/**
 * 刷新数据工作类
 */
class VideoRefreshRunnable implements Runnable {
	final RemoteVideoPullDownView view;
	private final Handler handler;

	VideoRefreshRunnable(RemoteVideoPullDownView view, Handler handler) {
		this.view = view;
		this.handler = handler;
	}

	/**
	 * Delegates to the view's sendMoreResult, passing the handler given at construction.
	 */
	public void run() {
		view.sendMoreResult(handler);
	}
}
