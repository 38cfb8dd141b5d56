/*
 * Finishes a vCard transfer on its own thread. For an incoming card it parses the received file,
 * then stores the card text on a group record or lets the manager complete a single-chat record
 * with it. Afterwards it posts completion and incoming-event messages to the handler.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.MessageUtil;

class VCardTransferCompletedThread extends Thread {
	final FileTransferManager manager;

	final FileTransferEntry entry;

	VCardTransferCompletedThread(FileTransferManager manager, FileTransferEntry entry) {
		this.manager = manager;
		this.entry = entry;
	}

	public void run() {

		// Computed before parsing, so the incoming broadcast reflects only whether a preview file
		// already existed.
		boolean isSupIconMode = (!TextUtils.isEmpty(this.entry.getCompressPath())) && (SysApi.FileUtils.isFileExist(this.entry.getCompressPath()));
		if (1 == this.entry.getType()) {
			VCardEntry vCardEntry = MessageUtil.readVCard(this.entry.getFileName());
			LogApi.d("IM_FileTransferManager", "onVCardTransferCompleted vCardEntry:" + vCardEntry + ", chatType:" + this.entry.getChatType());
			// An unreadable card returns early, so neither handler message is posted and listeners
			// never hear that the transfer completed.
			if (vCardEntry == null) {
				return;
			}

			if (2 == this.entry.getChatType()) {
				// For group chat only the message id and content in MessageTable are updated; no
				// SMS database entry is considered.
				MessageTable.getInstance().updateFileMsgIdAndFileContent(this.entry.getRecordId(), this.entry.getMessageID(), vCardEntry.toString(), this.entry.getChatType());
			} else {
				// Auto-accept is not checked here, unlike the generic-file thread.
				boolean needToAddToSmsDb = (FileTransferManager.bIsaddAfterCompleted) && (!isSupIconMode);
				this.manager.dealSingleFileTransferCompleted(this.entry, needToAddToSmsDb, "[vCard]", vCardEntry.toString());
			}
		}

		this.manager.mHandler.obtainMessage(2, this.entry.getType(), 0, Long.valueOf(this.entry.getRecordId())).sendToTarget();

		this.manager.mHandler.obtainMessage(1, isSupIconMode ? 1 : 0, 0, Long.valueOf(this.entry.getRecordId())).sendToTarget();
	}
}
