/*
 * Checks the shared download manager and starts the activity's transfer animation while a download
 * is running, or stops it otherwise. It then reposts activity.refreshTask after 1000 ms to keep
 * polling.
 */
package cn.welravia.android.sipipc.remotefile;

import cn.welravia.android.sipipc.common.MyApplication;

	class DownloadStatusRefresher implements Runnable {
		final RemoteFileManageActivity activity;

		DownloadStatusRefresher(RemoteFileManageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			if (MyApplication.mDownloadManager != null && MyApplication.mDownloadManager.isDownloading()) {
				activity.startTransferAnim();
			} else {
				activity.stopTransferAnim();
			}
			activity.handler.postDelayed(activity.refreshTask, 1000);
		}
	}
