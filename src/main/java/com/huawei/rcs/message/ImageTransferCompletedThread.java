/*
 * Finishes an image transfer on its own thread. For an incoming image it makes a compressed
 * preview when none exists, stores that path on the record and lets the manager complete the
 * record. It then posts completion and incoming-event messages to the manager's handler.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.system.SysApi;

class ImageTransferCompletedThread extends Thread {
	final FileTransferManager manager;

	final FileTransferEntry entry;

	ImageTransferCompletedThread(FileTransferManager manager, FileTransferEntry entry) {
		this.manager = manager;
		this.entry = entry;
	}

	public void run() {
		// Starts true, so entries whose type is not 1 report a ready preview to the handler.
		boolean isSupIconMode = true;

		boolean needToAddToSmsDb = false;
		if (1 == this.entry.getType()) {
			if ((TextUtils.isEmpty(this.entry.getCompressPath())) || (!SysApi.FileUtils.isFileExist(this.entry.getCompressPath()))) {
				isSupIconMode = false;
				// The new path is written to MessageTable but not to entry, so the debug log below
				// still prints the old compress path.
				String compressPath = SysApi.BitmapUtils.createBitMapCompressFile(this.manager.mContext, this.entry.getFileName());
				MessageTable.getInstance().updateTransferCompressedFilename(this.entry.getRecordId(), compressPath);
			}

			// Auto-accept is not checked here, unlike the generic-file thread.
			needToAddToSmsDb = (FileTransferManager.bIsaddAfterCompleted) && (!isSupIconMode);
			this.manager.logger.debug("onImageTransferCompleted() isSupIconMode:" + isSupIconMode + ",entry.getCompressPath():" + this.entry.getCompressPath() + ",file:" + this.entry.getFileName());

			this.manager.dealSingleFileTransferCompleted(this.entry, needToAddToSmsDb, "[Image]", null);
		}

		this.manager.mHandler.obtainMessage(2, this.entry.getType(), 0, Long.valueOf(this.entry.getRecordId())).sendToTarget();

		// Always posted; arg1 1 tells the handler the preview already existed before this thread
		// ran.
		this.manager.mHandler.obtainMessage(1, isSupIconMode ? 1 : 0, 0, Long.valueOf(this.entry.getRecordId())).sendToTarget();
	}
}
