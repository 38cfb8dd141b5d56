/*
 * Copies a row checkbox's state into its task's pendingCancel, the flag DownloadAdapter reads back
 * to restore the checkbox whenever the row is rebound.
 */
package cn.welravia.android.downloader;

import android.widget.CompoundButton;

class SelectCheckListener implements CompoundButton.OnCheckedChangeListener {
	final DownloadAdapter adapter;

	private final DownloadHelper item;

	SelectCheckListener(DownloadAdapter adapter, DownloadHelper dh) {
		this.adapter = adapter;
		this.item = dh;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		item.pendingCancel = isChecked;
	}
}
