/*
 * Deletes a message's file-transfer record on its own thread, removing the entry's compressed file
 * from disk first when one is recorded.
 */
package com.huawei.rcs.message;

import com.huawei.rcs.system.SysApi;

final class FileTransferDeleteThread extends Thread {
	final long messageId;
	final int chatType;

	FileTransferDeleteThread(long messageId, int chatType) {
		this.messageId = messageId;
		this.chatType = chatType;
	}

	@Override
	public void run() {
		MessageTable messageTable = MessageTable.getInstance();
		FileTransferEntry fileTransferEntry = messageTable
				.getFileTransferEntryByAttachedMessageId(messageId, chatType);
		if (fileTransferEntry != null) {
			if (fileTransferEntry.getCompressPath() != null) {
				SysApi.FileUtils.deleteFile(fileTransferEntry
						.getCompressPath());
			}
		}
		// This runs even when no entry was found, so the call happens for every message id and
		// chat type.
		MessageTable.deleteFileTransferEntry(messageId, chatType);
	}
}
