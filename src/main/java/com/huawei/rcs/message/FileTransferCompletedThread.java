/*
 * Runs on its own thread after a generic file transfer finishes. It decides whether the record
 * should also go into the SMS database and lets the manager finish an incoming single-chat record.
 * It then posts a completion message, and when needed an incoming-event message, to the manager's
 * handler, so listeners are notified on the handler's thread.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.system.SysApi;

class FileTransferCompletedThread extends Thread {
	final FileTransferManager manager;

	final FileTransferEntry entry;

	final long recordId;

	FileTransferCompletedThread(FileTransferManager manager, FileTransferEntry entry, long recordId) {
		this.manager = manager;
		this.entry = entry;
		this.recordId = recordId;
	}

	public void run() {
		// Icon mode holds only when a compress path is set and that file exists; an empty path or
		// a missing file turns it off.
		boolean isSupIconMode = (!TextUtils.isEmpty(this.entry.getCompressPath())) && (SysApi.FileUtils.isFileExist(this.entry.getCompressPath()));
		// All three must hold: the global add-after-completed flag, auto-accept on the manager,
		// and no icon mode. For example, flag true, auto-accept true and a present compress file
		// gives false.
		boolean isNeedAddSmsDB = (FileTransferManager.bIsaddAfterCompleted) && (this.manager.mIsAutoAccept) && (!isSupIconMode);
		if ((1 == this.entry.getChatType()) && (1 == this.entry.getType())) {
			this.manager.dealSingleFileTransferCompleted(this.entry, isNeedAddSmsDB, "[File]", null);
		}
		this.manager.logger.debug("onFileTransferCompleted() isNeedAddSmsDB = " + isNeedAddSmsDB);
		// Message 2 makes TransferEventHandler notify listeners and broadcast status 4 for type 1,
		// or 16 for any other type.
		this.manager.mHandler.obtainMessage(2, this.entry.getType(), 0, Long.valueOf(this.recordId)).sendToTarget();
		// arg1 stays 0, so the incoming broadcast reports no compressed preview.
		if (isNeedAddSmsDB)
			this.manager.mHandler.obtainMessage(1, 0, 0, Long.valueOf(this.recordId)).sendToTarget();
	}
}
