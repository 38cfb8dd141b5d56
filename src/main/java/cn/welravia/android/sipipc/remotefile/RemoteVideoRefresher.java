/*
 * Starts or stops the activity's transfer animation depending on whether the shared download
 * manager reports an active download. It then reposts activity.loadRunnable on the activity
 * handler after 1000 ms.
 */
package cn.welravia.android.sipipc.remotefile;

import cn.welravia.android.sipipc.common.MyApplication;

	class RemoteVideoRefresher implements Runnable {
		final RemoteVideoManageActivity activity;

		RemoteVideoRefresher(RemoteVideoManageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			if (MyApplication.mDownloadManager != null && MyApplication.mDownloadManager.isDownloading()) {
				activity.startTransferAnimation();
			} else {
				activity.stopTransferAnimation();
			}
			activity.handler.postDelayed(activity.loadRunnable, 1000);
		}
	}
