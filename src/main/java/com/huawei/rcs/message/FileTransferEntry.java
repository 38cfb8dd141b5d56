/*
 * Mutable record of one file transfer: identifiers, peer details, file metadata, progress, status
 * and group fields such as download URL and validity. Callers fill it through setters. Equality
 * and hash code use only recordId, so two entries with the same record id match in sets and maps
 * even when every other field differs.
 */
package com.huawei.rcs.message;

import android.content.Context;

public class FileTransferEntry {
	
	/**
	 * Values for type. The completion threads treat 1 as the case that needs local post-processing
	 * (preview, vCard parsing, record completion).
	 */
	public static final int TYPE_INCOMING = 1;
	public static final int TYPE_OUTGOING = 2;
	
	/**
	 * Values for status; TransferCallback writes 7 when a send fails.
	 */
	public static final int STATUS_READY = 0;
	public static final int STATUS_ACCEPTED = 1;
	public static final int STATUS_TRANSFERRING = 2;
	public static final int STATUS_COMPLETED = 3;
	public static final int STATUS_CANCELED = 4;
	public static final int STATUS_REJECTED = 5;
	public static final int STATUS_TERMINATED = 6;
	public static final int STATUS_FAILED = 7;
	
	/**
	 * These category numbers differ from FileTransferFeatureEventListener's, where 2 is vCard and
	 * generic is 3, so a code cannot be passed between the two unchanged.
	 */
	public static final int FILE_TYPE_IMAGE = 0;
	public static final int FILE_TYPE_PTT = 1;
	public static final int FILE_TYPE_GENERIC = 2;
	
	private long recordId;
	private long messageId;
	private long threadId;
	private int type;
	/**
	 * The completion threads treat 1 as single chat and 2 as group chat.
	 */
	private int chattype;
	private long transferId;
	private String filename;
	private long filesize;
	private long progress;
	private String fileContent;
	private int duration;
	/**
	 * Held as a string, unlike the int FILE_TYPE constants; TransferCallback converts it with
	 * getSciFileTypeByFileServiceCenterType before a group resend.
	 */
	private String filetype;
	
	/**
	 * Set only by the one-argument constructor; it stays null when the no-argument constructor is
	 * used.
	 */
	private Context mContext;
	
	private int status;
	private String peerName;
	private String peerUri;
	private String globalTransId;
	private String globalMsgId;
	private String globalDate;
	/**
	 * Path of the prepared preview, such as a compressed image or a video frame. A non-empty path
	 * whose file exists puts the completion threads in icon mode.
	 */
	private String compressPath;
	private String fileDownloadUrl;
	/**
	 * Paired with fileDownloadUrl for group transfers; the group receive callbacks deliver it as
	 * validity.
	 */
	private long fileValidity;
	private int transferType;
	
	
	public FileTransferEntry(Context context) {
		mContext = context;
	}
	
	public FileTransferEntry() {
		
	}

	
	public long getRecordId() {
		return recordId;
	}

	
	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	public long getMessageID() {
		return messageId;
	}

	public void setMessageID(long messageId) {
		this.messageId = messageId;
	}

	public long getThreadId() {
		return threadId;
	}

	public void setThreadId(long threadId) {
		this.threadId = threadId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getChatType() {
		return chattype;
	}

	public void setChatType(int chattype) {
		this.chattype = chattype;
	}
	
	public String getFileName() {
		return filename;
	}

	public void setFileName(String filename) {
		this.filename = filename;
	}

	public long getFilesize() {
		return filesize;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}
	
	public String getFiletype() {
		return filetype;
	}
	
	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public String getFileContent() {
		return fileContent;
	}

	public void setFileContent(String fileContent) {
		this.fileContent = fileContent;
	}
	
	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public long getTransferId() {
		return transferId;
	}

	public void setTransferId(long transferId) {
		this.transferId = transferId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public String getPeerName() {
		return peerName;
	}

	public void setPeerName(String peerName) {
		this.peerName = peerName;
	}

	public String getPeerUri() {
		return peerUri;
	}

	public void setPeerUri(String peerUri) {
		this.peerUri = peerUri;
	}
	
	public String getGlobalTransId() {
		return globalTransId;
	}

	public void setGlobalTransId(String globalTransId) {
		this.globalTransId = globalTransId;
	}
	
	public String getGlobalMsgId() {
		return globalMsgId;
	}

	public void setGlobalMsgId(String globalMsgId) {
		this.globalMsgId = globalMsgId;
	}

	public String getGlobalDate() {
		return globalDate;
	}

	public void setGlobalDate(String globalDate) {
		this.globalDate = globalDate;
	}
	
	public String getCompressPath() {
		return compressPath;
	}

	public void setCompressPath(String compressPath) {
		this.compressPath = compressPath;
	}
	
	public String getFileDownloadUrl() {
		return fileDownloadUrl;
	}

	public void setFileDownloadUrl(String fileDownloadUrl) {
		this.fileDownloadUrl = fileDownloadUrl;
	}
	
	public long getFileValidity() {
		return fileValidity;
	}

	public void setFileValidity(long fileValidity) {
		this.fileValidity = fileValidity;
	}
	
	public int getTransferType() {
		return transferType;
	}

	public void setTransferType(int transferType) {
		this.transferType = transferType;
	}
	
	/**
	 * Prints identifiers, size, progress and the group download fields, but not status, peer or
	 * global ids, so log lines built from it won't show those.
	 */
	public String toString(){
		StringBuilder sb = new StringBuilder();
        sb.append("FileTransferEntry: ")
        		.append("recordId=").append(recordId).append("; ")
        		.append("threadId=").append(threadId).append("; ")
        		.append("transferId=").append(transferId).append("; ")
        		.append("filename=").append(filename).append("; ")
        		.append("filesize=").append(filesize).append(";")
        		.append("progress=").append(progress).append("; ")
        		.append("downloadUrl=").append(fileDownloadUrl).append(";")
        		.append("validity=").append(fileValidity).append("; ")
        		.append("transferType=").append(transferType);
        return sb.toString();
	}
	
	@Override
	public boolean equals(Object inputObject) {
		// && binds tighter than ||, so the instanceof test guards the cast. Any FileTransferEntry,
		// subclasses included, with the same recordId compares equal.
		return (inputObject == this) || (inputObject instanceof FileTransferEntry) && (recordId == ((FileTransferEntry)inputObject).getRecordId());
	}

	@Override
	public int hashCode() {
		// Folds the high 32 bits into the low 32 the same way Long.hashCode does, which keeps it
		// consistent with equals. For example, recordId 5 hashes to 5.
		return (int) (recordId ^ (recordId >>> 32));
	}

}
