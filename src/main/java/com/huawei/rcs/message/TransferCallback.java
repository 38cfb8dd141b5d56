/*
 * Handles status and command codes delivered through ICommonCallback for the file transfer
 * manager. Send-failure codes mark the matching single or group record as failed and broadcast the
 * change. Resend codes replay a stored entry through the manager's single or group transfer
 * method. obj holds a global transfer id string for failures and a FileTransferEntry for resends;
 * other codes are ignored.
 */
package com.huawei.rcs.message;

class TransferCallback implements ICommonCallback {
	final FileTransferManager manager;

	TransferCallback(FileTransferManager ftManager) {
		this.manager = ftManager;
	}

	@Override
	public void handleMessage(int messageType, long firstArg, long secondArg, Object obj) {
		switch (messageType) {
		case 2:
			this.manager.logger.debug("STATUS_SINGLE_FILE_SEND_FAIL globalTransId =" + (String) obj);
			// The second argument 1 selects single-chat records; the group case passes 2.
			FileTransferEntry fileTransferEntry = MessageTable.getInstance().getFileTransferEntryByGlobalTransId((String) obj, 1);

			// With no matching record nothing is updated or broadcast; only the log line above
			// records the failure.
			if (fileTransferEntry != null) {
				// 7 is FileTransferEntry.STATUS_FAILED.
				this.manager.updateMessageStatus(fileTransferEntry, 7);

				// 64 is the failure event code, distinct from the 4 and 16 that
				// TransferEventHandler broadcasts on completion.
				this.manager.broadCastMessageStatusChangeEvent(fileTransferEntry.getRecordId(), 64);

				this.manager.logger.debug("STATUS_SINGLE_FILE_SEND_FAIL recordId = " + fileTransferEntry.getRecordId() + ", transferId =" + fileTransferEntry.getTransferId());
			}
			break;
		case 4:
			this.manager.logger.debug("STATUS_GROUP_FILE_SEND_FAIL globalTransId =" + (String) obj);
			FileTransferEntry groupfileTransferEntry = MessageTable.getInstance().getFileTransferEntryByGlobalTransId((String) obj, 2);

			if (groupfileTransferEntry != null) {
				this.manager.updateMessageStatus(groupfileTransferEntry, 7);

				this.manager.broadCastMessageStatusChangeEvent(groupfileTransferEntry.getRecordId(), 64);

				this.manager.logger.debug("STATUS_GROUP_FILE_SEND_FAIL recordId = " + groupfileTransferEntry.getRecordId() + ", transferId =" + groupfileTransferEntry.getTransferId());
			}
			break;
		case 7:
			FileTransferEntry entity = (FileTransferEntry) obj;
			// A null entry is logged and dropped. Otherwise the stored peer, file, preview path,
			// duration and file type are sent again under the same record id.
			if (null == entity) {
				this.manager.logger.debug("CMD_SINGLE_RESEND_FILE null == fileTransferEntry");
				return;
			}

			this.manager.transferFile(entity.getRecordId(), entity.getPeerUri(), entity.getFileName(), entity.getCompressPath(), entity.getDuration(), entity.getFiletype());

			this.manager.logger.debug("CMD_SINGLE_RESEND_FILE reSendFileMsg PeerUri=" + entity.getPeerUri() + ",Filename=" + entity.getFileName() + ",RecordId=" + entity.getRecordId() + ",Filetype="
					+ entity.getFiletype() + ",Duration=" + entity.getDuration() + ",CompressPath=" + entity.getCompressPath());
			break;

		case 9:
			FileTransferEntry groupfileentry = (FileTransferEntry) obj;
			if (null == groupfileentry) {
				this.manager.logger.debug("CMD_GROUP_RESEND_FILE null == fileTransferEntry");
				return;
			}

			// The SciFileType conversion runs before the null check, so it happens even when no
			// group is found for the thread.
			ChatGroupEntry groupentry = MessageTable.getInstance().getChatGroupEntryByThreadId(groupfileentry.getThreadId());
			int groupSciFileType = this.manager.getSciFileTypeByFileServiceCenterType(groupfileentry.getFiletype());
			if (null == groupentry) {
				this.manager.logger.debug("CMD_GROUP_RESEND_FILE null == entry");
				return;
			}
			// Passes the original global transfer id together with the record id, so the resend
			// stays attached to the same group transfer.
			this.manager.transferGroupFileByEntry(groupentry, groupfileentry.getRecordId(), groupfileentry.getFileName(), groupSciFileType, groupfileentry.getDuration(), groupfileentry
					.getGlobalTransId(), groupfileentry.getCompressPath());

			this.manager.logger.debug("reSendGroupFile groupthreadid=" + groupfileentry.getThreadId() + ",Filename=" + groupfileentry.getFileName() + ",globaltransferid="
					+ groupfileentry.getGlobalTransId() + ",RecordId=" + groupfileentry.getRecordId() + ",SciFileType=" + groupSciFileType + ",Duration=" + groupfileentry.getDuration()
					+ ",CompressPath=" + groupfileentry.getCompressPath());
		}
	}
}
