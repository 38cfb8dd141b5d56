/*
 * After the initialize task finishes, fills the video and image list views from the request's
 * alarm and image lists, using the activity's inflater. It then gives both views the activity's
 * handler.
 */
package cn.welravia.android.sipipc.remotefile;

import android.view.LayoutInflater;

class InitResultListener implements InitializeTask.InitializeResultCallback {
	final IpcEventActivity activity;

	InitResultListener(IpcEventActivity activity) {
		this.activity = activity;
	}

	public void onResult(boolean result) {
		LayoutInflater inflater = this.activity.getLayoutInflater();

		this.activity.videoListView.init(inflater,
				this.activity.remoteFileRequest.alarmList);
		this.activity.imageListView.init(inflater,
				this.activity.remoteFileRequest.imageList);

		this.activity.videoListView.setHandler(this.activity.handler);
		this.activity.imageListView.setHandler(this.activity.handler);
	}
}
