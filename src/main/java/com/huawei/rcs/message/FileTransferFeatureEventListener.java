/*
 * Contract between the file transfer layer and the message store and UI. It has per-kind receive
 * callbacks for single and group transfers, query and save methods that link transfer ids, record
 * ids and global ids, and lifecycle notifications keyed by thread and record id.
 */
package com.huawei.rcs.message;

public interface FileTransferFeatureEventListener {
	/**
	 * Category codes for this interface. Here vCard is 2, the number FileTransferEntry uses for
	 * generic files.
	 */
	public static final int FILE_TYPE_IMAGE = 0;

	public static final int FILE_TYPE_PTT = 1;

	public static final int FILE_TYPE_VCARD = 2;

	public static final int FILE_TYPE_GENERIC = 3;

	public static final int FILE_TYPE_VIDEO = 4;

	/**
	 * Single-chat receive callbacks are split by file kind. Video and PTT carry a duration, PTT
	 * has no fileContent, and every one ends with compressState.
	 */
	void onReceiveVideoFileTransfer(long threadId, String peerUri, String peerName, int chatType, String globalTransId, String globalMsgId, String globalDate, long duration, String filename, String fileContent, long fileSize, int compressState);

	void onReceiveImageFileTransfer(long threadId, String peerUri, String peerName, int chatType, String globalTransId, String globalMsgId, String globalDate, String filename, String fileContent, long fileSize, int compressState);

	void onReceiveVcardTransfer(long threadId, String peerUri, String peerName, int chatType, String globalTransId, String globalMsgId, String globalDate, String filename, String fileContent, long fileSize, int compressState);

	void onReceivePttFileTransfer(long threadId, String peerUri, String peerName, int chatType, long duration, String globalTransId, String globalMsgId, String globalDate, String filename, long fileSize, int compressState);

	void onReceiveFileTransfer(long threadId, String peerUri, String peerName, int chatType, String globalTransId, String globalMsgId, String globalDate, String filename, String fileContent, long fileSize, int compressState);

	/**
	 * Group variants add conference id, subject, message id, a file type string, a download URL
	 * and validity; FileTransferEntry keeps the last two as fileDownloadUrl and fileValidity.
	 */
	void onReceiveGroupImageTransfer(long groupThreadId, String conferenceId, String subject, String peerUri, String contact, String globalTransId, String globalMsgId, long messageId, String globalDate, String filename, String fileType, long fileSize, String fileContent, String fileDownloadUrl, long validity, int compressState);

	void onReceiveGroupVideoTransfer(long groupThreadId, String conferenceId, String subject, String peerUri, String contact, String globalTransId, String globalMsgId, long messageId, long duration, String globalDate, String filename, String fileType, long fileSize, String fileContent, String fileDownloadUrl, long validity, int compressState);

	void onReceiveGroupPttTransfer(long groupThreadId, String conferenceId, String subject, String peerUri, String contact, String globalTransId, String globalMsgId, long messageId, long duration, String globalDate, String filename, String fileType, long fileSize, String fileDownloadUrl, long validity, int compressState);

	void onReceiveGroupFileTransfer(long groupThreadId, String conferenceId, String subject, String peerUri, String contact, String globalTransId, String globalMsgId, long messageId, String globalDate, String filename, String fileType, long fileSize, String fileContent, String fileDownloadUrl, long validity, int compressState);

	/**
	 * Lookups by globalMsgId; queryFileStatus returns a long, although status is an int in
	 * FileTransferEntry.
	 */
	public long queryFileMsgId(String globalMsgId);

	public long queryFileStatus(String globalMsgId);

	/**
	 * Together with saveFileTransferId this links a record id and a protocol transfer id in both
	 * directions.
	 */
	public long queryFileTransferRecordId(long transferId);

	public boolean saveFileTransferId(long recordId, long transferId);

	public boolean saveFileGlobalTransferId(long transferId, String globalTransId);

	/**
	 * Returns a long, while the other two save methods return a boolean.
	 */
	public long saveGlobalMsgId(long transferId, String globalMsgId);

	/**
	 * One notification per lifecycle outcome, each naming both the thread and the record.
	 */
	public void onFileTransferAccepted(long threadId, long recordId);

	public void onFileTransferRejected(long threadId, long recordId);

	public void onFileTransferCanceled(long threadId, long recordId);

	public void onFileTransferCompleted(long threadId, long recordId);

	public void onFileTransferTerminated(long threadId, long recordId);

	public void onFileTransferFailed(long threadId, long recordId);

	/**
	 * Keyed by messageId rather than record id, and progress is an int here but a long in
	 * FileTransferEntry.
	 */
	public void onUpdateFileTransferProgress(long messageId, long threadId, int sessionType, int progress);

	public void handleFileStarted(long recordId);
}
