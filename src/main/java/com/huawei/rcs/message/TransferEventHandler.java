/*
 * Runs on the handler's thread and turns messages posted by the completion threads into
 * notifications. Message 1 broadcasts an incoming event for the record. Message 2 tells every
 * registered manager listener that the transfer completed, then broadcasts a status change.
 */
package com.huawei.rcs.message;

import android.os.Handler;

import java.util.Iterator;

class TransferEventHandler extends Handler {
	final FileTransferManager manager;

	TransferEventHandler(FileTransferManager ftManager) {
		this.manager = ftManager;
	}

	public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 1:
			long recordId = ((Long) msg.obj).longValue();
			boolean isFileTransfer = true;
			// arg1 1 means the preview existed before completion (icon mode); 0 reports no ready
			// preview.
			boolean isCompressSuccess = 1 == msg.arg1;
			this.manager.broadCastMessageIncomingEvent(recordId, isFileTransfer, isCompressSuccess);
			break;
		case 2:
			recordId = ((Long) msg.obj).longValue();
			int type = msg.arg1;
			// Iterates the shared static listener collection of FileTransferManager, so every
			// manager's handler reaches the same listeners.
			for (Iterator iterator = FileTransferManager.mFtmListeners.iterator(); iterator.hasNext();) {
				FileTransferManagerEventListener listener = (FileTransferManagerEventListener) iterator.next();
				listener.onFileTransferCompleted(recordId);
			}
			// Type 1 broadcasts status code 4; any other type broadcasts 16.
			if (1 == type)
				this.manager.broadCastMessageStatusChangeEvent(recordId, 4);
			else
				this.manager.broadCastMessageStatusChangeEvent(recordId, 16);
			break;
		}
	}
}
