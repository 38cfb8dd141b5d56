/*
 * Finishes a voice message transfer on its own thread. An incoming single-chat voice record is
 * completed by the manager with the "[Voice message]" label. Completion and incoming-event
 * messages are then posted to the handler using the record id given to the constructor.
 */
package com.huawei.rcs.message;

class VoiceTransferCompletedThread extends Thread {
	final FileTransferManager manager;

	final FileTransferEntry entry;

	final long recordId;

	VoiceTransferCompletedThread(FileTransferManager manager, FileTransferEntry entry, long recordId) {
		this.manager = manager;
		this.entry = entry;
		this.recordId = recordId;
	}

	public void run() {
		if ((1 == this.entry.getChatType()) && (1 == this.entry.getType())) {
			// No preview check applies: the SMS database decision is the global flag alone.
			this.manager.dealSingleFileTransferCompleted(this.entry, FileTransferManager.bIsaddAfterCompleted, "[Voice message]", null);
		}

		this.manager.mHandler.obtainMessage(2, this.entry.getType(), 0, Long.valueOf(this.recordId)).sendToTarget();

		// arg1 is always 0, so the incoming broadcast reports no compressed preview.
		this.manager.mHandler.obtainMessage(1, 0, 0, Long.valueOf(this.recordId)).sendToTarget();
	}
}
