/*
 * Passes the select-all checkbox state to MyApplication.mDownloadManager.setAllSelected, then
 * rebinds the rows so each checkbox is reloaded from its item's pendingCancel.
 */
package cn.welravia.android.downloader;

import android.widget.CompoundButton;

import cn.welravia.android.sipipc.common.MyApplication;

class SelectAllListener implements CompoundButton.OnCheckedChangeListener {
	final DownloadActivity activity;

	SelectAllListener(DownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		MyApplication.mDownloadManager.setAllSelected(isChecked);
		activity.adapter.notifyDataSetChanged();
	}
}
