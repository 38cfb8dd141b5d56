/*
 * Toggles a task from its row button: an active task is cancelled, a finished or failed one is
 * restarted, and a waiting or cancelled one is started. Any other state fails the assertion. The
 * icon is then redrawn from the new state.
 */
package cn.welravia.android.downloader;

import android.view.View;
import android.widget.ImageView;

import junit.framework.Assert;

class PauseResumeClickListener implements View.OnClickListener {
	final DownloadAdapter adapter;

	private final DownloadHelper item;

	PauseResumeClickListener(DownloadAdapter adapter, DownloadHelper dh) {
		this.adapter = adapter;
		this.item = dh;
	}

	@Override
	public void onClick(View v) {
		if (item.isActive()) {
			item.cancel();
		} else if (item.isComplete()) {
			item.restart();
		} else if (item.isError()) {
			item.restart();
		} else if (item.isWaiting()) {
			item.start();
		} else if (item.isCancelled()) {
			item.start();
		} else {
			Assert.assertFalse(true);
		}

		ImageView buttonView = (ImageView) v;
		int imageId = adapter.getActionIcon(item);
		buttonView.setImageResource(imageId);
	}
}
