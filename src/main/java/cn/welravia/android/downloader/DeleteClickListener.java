/*
 * Deletes the tasks currently selected in MyApplication.mDownloadManager, then has the activity's
 * adapter redraw so the removed rows disappear.
 */
package cn.welravia.android.downloader;

import android.view.View;

import cn.welravia.android.sipipc.common.MyApplication;

class DeleteClickListener implements View.OnClickListener {

	final DownloadActivity activity;

	DeleteClickListener(DownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MyApplication.mDownloadManager.removeSelected();
		activity.adapter.notifyDataSetChanged();
	}
}
