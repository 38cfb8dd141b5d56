/*
 * Uses the toolbar's visibility as the edit-mode flag. Opening calls setAllSelected(false) first
 * so rows bind unchecked, then shows the toolbar and enters edit mode; closing hides the toolbar
 * and leaves edit mode.
 */
package cn.welravia.android.downloader;

import android.view.View;

import cn.welravia.android.sipipc.common.MyApplication;

class ToolbarToggleListener implements View.OnClickListener {
	final DownloadActivity activity;

	ToolbarToggleListener(DownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.toolbar.getVisibility() == View.GONE) {
			MyApplication.mDownloadManager.setAllSelected(false);
			activity.toolbar.setVisibility(View.VISIBLE);
			activity.adapter.setEditMode(true);
		} else {
			activity.toolbar.setVisibility(View.GONE);
			activity.adapter.setEditMode(false);
		}
	}
}
