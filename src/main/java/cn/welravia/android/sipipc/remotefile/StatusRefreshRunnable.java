/*
 * Once a second, starts the activity's transfer animation while the download manager reports
 * downloading and stops it otherwise, then reposts the activity's refreshTask so the check
 * repeats.
 */
package cn.welravia.android.sipipc.remotefile;

import cn.welravia.android.sipipc.common.MyApplication;

class StatusRefreshRunnable implements Runnable {
	final IpcEventActivity activity;

	/**
	 * 定时刷新的任务
	 */
	StatusRefreshRunnable(IpcEventActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (MyApplication.mDownloadManager != null
				&& MyApplication.mDownloadManager.isDownloading()) {
			activity.startTransferAnimation();
		} else {
			activity.stopTransferAnimation();
		}
		activity.handler.postDelayed(activity.refreshTask, 1000L);
	}
}
