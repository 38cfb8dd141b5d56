/*
 * Finishes a video transfer on its own thread. For an incoming video without a ready preview it
 * extracts a frame image and stores its path on the record. For single chat it also lets the
 * manager complete the record. It then posts completion and incoming-event messages to the
 * handler.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.system.SysApi;

class VideoTransferCompletedThread extends Thread {
	final FileTransferManager manager;

	final FileTransferEntry entry;

	VideoTransferCompletedThread(FileTransferManager manager, FileTransferEntry entry) {
		this.manager = manager;
		this.entry = entry;
	}

	public void run() {

		// Starts true, so outgoing entries and videos that already have a preview report a ready
		// preview.
		boolean isSupIconMode = true;
		if (1 == this.entry.getType()) {
			if ((TextUtils.isEmpty(this.entry.getCompressPath())) || (!SysApi.FileUtils.isFileExist(this.entry.getCompressPath()))) {
				isSupIconMode = false;
				Object[] videoImageAndDuration = FileTransferManager.getVideoImageAndDuration(this.manager.mContext, this.entry.getFileName());
				// The first array item is taken as the frame image path, and null becomes an empty
				// string; the other items are not used here.
				String path = videoImageAndDuration[0] != null ? (String) videoImageAndDuration[0] : "";
				MessageTable.getInstance().updateTransferCompressedFilename(this.entry.getRecordId(), path);

			}

			// Group videos get only the preview update; single chat also gets record completion
			// and possibly an SMS database entry.
			if (1 == this.entry.getChatType()) {
				boolean needToAddToSmsDb = (FileTransferManager.bIsaddAfterCompleted) && (!isSupIconMode);

				this.manager.dealSingleFileTransferCompleted(this.entry, needToAddToSmsDb, "[Video]", null);
			}
		}

		this.manager.mHandler.obtainMessage(2, this.entry.getType(), 0, Long.valueOf(this.entry.getRecordId())).sendToTarget();

		this.manager.mHandler.obtainMessage(1, isSupIconMode ? 1 : 0, 0, Long.valueOf(this.entry.getRecordId())).sendToTarget();
	}
}
