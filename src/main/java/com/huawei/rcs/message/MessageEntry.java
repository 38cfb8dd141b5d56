/*
 * Holds a stored message's RCS fields (service type, subject, lock flag, instance id, and global
 * message id and date) on top of BaseMessageEntry. Its one lookup, getAttachFileTransferInfo,
 * fetches the attached file-transfer record from FileTransferTable, using the inherited context
 * and message id, and only does so for service types that carry a file.
 */
package com.huawei.rcs.message;

import android.content.Context;

/**
 * MessageEntry class inherit from BaseMessageEntry class
 * 
 */
public class MessageEntry extends BaseMessageEntry {

	protected final static String SERVICE_TYPE_SMS = "";
	protected final static String SERVICE_TYPE_IPSMS = "rcs.ipsms";
	protected final static String SERVICE_TYPE_IM = "rcs.im";
	protected final static String SERVICE_TYPE_PTT = "rcs.ptt";
	protected final static String SERVICE_TYPE_IMAGE = "rcs.image";
	protected final static String SERVICE_TYPE_VIDEO = "rcs.video";
	protected final static String SERVICE_TYPE_VCARD = "rcs.vcard";
	protected final static String SERVICE_TYPE_LOCATION = "rcs.location";
	protected final static String SERVICE_TYPE_FILE = "rcs.file";
	private String instanceId;
	private String serviceType;
	private String subject;
	private boolean isLocked;
	private String globalMsgId;
	private String globalDate;

	protected MessageEntry(Context context) {
		super(context);
	}

	protected FileTransferEntry getAttachFileTransferInfo(int fileLoadType) {
		// Only file, PTT, image, location and vCard messages look up an attachment, and every
		// other type returns null. serviceType must be set first, because equals is called on it.
		if (serviceType.equals(SERVICE_TYPE_FILE)
				|| serviceType.equals(SERVICE_TYPE_PTT)
				|| serviceType.equals(SERVICE_TYPE_IMAGE)
				|| serviceType.equals(SERVICE_TYPE_LOCATION)
				|| serviceType.equals(SERVICE_TYPE_VCARD)) {
			// fileLoadType is passed through unchanged, together with mContext and mId.
			return FileTransferTable.getFileTransferInfoByAttachedMessageId(
					mContext, mId, fileLoadType);

		} else {
			return null;
		}
	}

	protected String getServiceType() {
		return serviceType;
	}

	protected String getSubject() {
		return subject;
	}

	protected boolean isLocked() {
		return isLocked;
	}

	protected void setServiceType(String _serviceType) {

		serviceType = _serviceType;
	}

	protected void setSubject(String _subject) {
		subject = _subject;
	}

	protected void setHasLocked(boolean _isLocked) {
		isLocked = _isLocked;
	}

	/**
	 * These global id and date accessors override the base class and keep their values in this
	 * entry's own fields.
	 */
	@Override
	protected String getGlobalMsgId() {
		return globalMsgId;
	}

	@Override
	protected void setGlobalMsgId(String globalMsgId) {
		this.globalMsgId = globalMsgId;
	}

	@Override
	protected String getGlobalDate() {
		return globalDate;
	}

	@Override
	protected void setGlobalDate(String globalDate) {
		this.globalDate = globalDate;
	}

	protected String getInstanceId() {
		return instanceId;
	}

	protected void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}
}
