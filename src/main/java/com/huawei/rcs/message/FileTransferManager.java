/*
 * Connects the messaging database with the native file-sharing adapter for one-to-one and group
 * file transfers. An outgoing send writes an attached text message and a transfer row keyed by a
 * generated global transfer id, registers that id with the resend manager, and then hands the
 * record id to the adapter. Incoming adapter callbacks first pass through checkFileState, which
 * rejects or ignores duplicates and files that do not fit in storage. They then store rows and
 * either auto-accept the transfer or broadcast an incoming event. Status callbacks update the
 * transfer row and its linked message through updateMessageStatus, notify the registered listeners
 * and send local broadcasts carrying a FileMessage. Listeners, the resend manager and
 * bIsaddAfterCompleted are static, so all instances share them. setContext must run before
 * attachResendManager and before any broadcast, because both read mContext.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.FileTransUtils;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciPartp;
import com.huawei.sci.SciShare;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileTransferManager implements FileTransferFeatureEventListener {
	Logger logger = Logger.getLogger(TAG);
	static final String TAG = "IM_FileTransferManager";
	/**
	 * Static, so a listener registered through any instance receives the callbacks of every
	 * instance. The list is an ArrayList with no duplicate check, so a listener added twice is
	 * notified twice, in registration order.
	 */
	final static List<FileTransferManagerEventListener> mFtmListeners = new ArrayList<FileTransferManagerEventListener>();
	/**
	 * Set only by attachResendManager and null until then. Most call sites check it for null
	 * before registering or removing global transfer ids.
	 */
	private static ResendManager mResendManager = null;
	/**
	 * The incoming handlers read this flag to decide whether the attached text message is created
	 * together with the transfer row. For voice messages, for example, the row gets its message
	 * immediately only when the flag is false.
	 */
	static boolean bIsaddAfterCompleted = true; // whether add file message to sms db after transfer completed or not
	/**
	 * Serves both as the SharedPreferences key read by getFileAutoAccept and as the intent extra
	 * name in the incoming broadcasts.
	 */
	private static final String PARAM_AUTO_ACCEPT = "autoaccept";
	public static final String PARAM_MESSAGE_TYPE = "messagetype";
	public static final String PARAM_RECORD_ID = "recordid";
	public static final String SMS_TEXT_IMAGE = "[Image]";
	public static final String SMS_TEXT_FILE = "[File]";
	public static final String SMS_TEXT_FILE_PRE = " file:/";
	public static final String SMS_TEXT_VCARD = "[vCard]";
	public static final String SMS_TEXT_VIDEO = "[Video]";
	public static final String SMS_TEXT_PTT = "[Voice message]";

	/**
	 * checkIsVcard compares it, ignoring case, against the text from the last dot of a file name.
	 */
	public static final String VCARD_SUFFIX_NAME = ".vcf";
	Context mContext;
	private NodeSciAdapter mMessagingProcesser = null;
	private static final String DEFAULT_FILE_STORED_LOCATION = SysApi.DEFAULT_FILE_STORED_LOCATION;
	/**
	 * Stays null until setDefaultVideoImage is given a path that exists. getVideoImageAndDuration
	 * falls back to it when no video frame can be grabbed, and a null fallback becomes "".
	 */
	private static String DEFAULT_VIDEO_IMAGE_PATH;
	/**
	 * Each receive directory ends with a separator, so getAcceptFilePath can append a sanitized
	 * file name directly to choose the per-type folder.
	 */
	public static final String RECEIVE_IMAGE_STORE_PATH = DEFAULT_FILE_STORED_LOCATION + "/receivedImage/";
	public static final String RECEIVE_PTT_STORE_PATH = DEFAULT_FILE_STORED_LOCATION + "/receivedPtt/";
	public static final String RECEIVE_FILE_STORE_PATH = DEFAULT_FILE_STORED_LOCATION + "/receivedFile/";
	public static final String RECEIVE_VCARD_STORE_PATH = DEFAULT_FILE_STORED_LOCATION + "/receivedVcard/";
	public static final String RECEIVE_VIDEO_STORE_PATH = DEFAULT_FILE_STORED_LOCATION + "/receivedVideo/";

	/**
	 * Holds at most one group name. isActiveGroup compares against it to get the isActive flag
	 * passed when group messages are inserted.
	 */
	private String mActiveGroupName = null;
	static final int WHAT_MSG_STATUS_CHANGE = 2;
	private static final String MESSAGE_FAILED_OPTION = "com.huawei.rcs.MESSAGE_FAILED_OPTION";
	private static final String MESSAGE_FAILED_PEERURI = "com.huawei.rcs.MESSAGE_FAILED_PEERURI";
	/**
	 * Set from SciIm when the instance is built. onReceiveFileTransfer overwrites it from the
	 * stored preference whenever the SDK version is not 0.
	 */
	boolean mIsAutoAccept = false;
	static final int Android_2_3_2 = 9; // beyond 2.3.2
	/**
	 * Maps a global message id to the SIP instance id looked up in addIncomingFileToDB. An entry
	 * is removed there when the text message is created right away and the instance id is
	 * non-empty; otherwise dealSingleFileTransferCompleted removes it when it creates the message.
	 */
	private HashMap<String/* msgId */, String/* instanceId */> mFileInstancIdeMap = new HashMap<String, String>();
	/**
	 * Reads the "autoaccept" boolean from the private "setting_config" preferences. A null context
	 * or a missing key gives false.
	 */
	private boolean getFileAutoAccept(Context context) {
		boolean autoAccept = false;
		if (context != null) {
			SharedPreferences settings = context.getSharedPreferences("setting_config",
					Context.MODE_PRIVATE);

			autoAccept = settings.getBoolean(PARAM_AUTO_ACCEPT, false);
			logger.info("getFileAutoAccept autoAccept = " + autoAccept);
		}

		return autoAccept;
	}

		
	/**
	 * Static, so the new value changes how every instance files incoming messages from the next
	 * callback onward.
	 */
	public static void setbIsaddAfterCompleted(boolean bIsaddAfterCompleted) {
		FileTransferManager.bIsaddAfterCompleted = bIsaddAfterCompleted;
	}
	
	
	/**
	 * Registers this instance as the adapter's file-transfer listener, so the on... callbacks
	 * below come from that adapter. mContext is still null here and must be supplied through
	 * setContext before any broadcast or content-resolver use.
	 */
	FileTransferManager() {
		if (logger.isActivated()) {
			logger.info("FileTransfer Manager is loaded.");
		}
		
		/* Register some listeners */
		mMessagingProcesser = NodeSciAdapter.getInstance();
		mMessagingProcesser.setFileTransferFeatureListener(this);
		mIsAutoAccept = SciIm.imShareIsAutoAccept();
		logger.info("FileTransfer Manager mIsAutoAccept = " + mIsAutoAccept);
	}
	
	public void setContext(Context context) {
		mContext = context;
	}

	/*
	 * attach the resend manager object to the file transfer manager
	 */
	public void attachResendManager() {

		// Reads mContext, so setContext has to be called first. mCallback is an instance field
		// initializer, which Java runs before the constructor body, so it is already non-null
		// here.
		mResendManager = ManagerFactory.getResendManagerInstance();
		mResendManager.setContext(mContext);
		mResendManager.setFtCallback(mCallback);

	}

	/**
	 * mFtmListeners is final and initialized, so the add always runs; nothing prevents the same
	 * listener from being added twice.
	 */
	public void addListener(FileTransferManagerEventListener ftmListener) {
		if (mFtmListeners != null) {
			mFtmListeners.add(ftmListener);
		}
	}

	/**
	 * ArrayList.remove deletes only the first matching occurrence, so a listener added twice needs
	 * two removals.
	 */
	public void removeListener(FileTransferManagerEventListener ftmListener) {
		if (mFtmListeners.contains(ftmListener))
			mFtmListeners.remove(ftmListener);
	}


	/**
	 * Transfer file session.
	 *
	 * @param recordId
	 *            The record_id in FT TABLE.
	 * @param pcPeerNumber
	 *            The peer number.
	 * @param pcFilePath
	 *            The file path.
	 * @param pcAccpetFileName
	 *            The compressed preview image.
	 * @param dwPttTimeLong
	 *            The duration.
	 * @param transferType
	 *            The transfer Type.
	 */
	public void transferFile(long recordId, String pcPeerNumber,
			String pcFilePath, String pcAccpetFileName, int dwPttTimeLong, String transferType) {
		// Converts the service-type string to the adapter's share code (for example "rcs.video"
		// gives 6 and any unknown string gives 1). It then writes status 2, the same value
		// onUpdateFileTransferProgress writes, once the adapter has been given the record.
		int shareType = getSciShareTypeBySaShareTypeString(transferType);
		mMessagingProcesser.transferFile(recordId, pcPeerNumber, pcFilePath,
				pcAccpetFileName, dwPttTimeLong, shareType);

		MessageTable.getInstance().updateFileTransferStatus(recordId, 2);
	}

	/**
	 * Transfer file.
	 *
	 * @param contact
	 *            The contact.
	 * @param file
	 *            The file.
	 * @param fileType
	 *            The file type.
	 * @param messageText
	 *            The message text.
	 * @param durationTime
	 *            The file durationTime if ptt file.
	 * @param previewImage
	 *            The file compressed image.
	 * @return The record id.
	 */
	public long transferFile(String contact, String file, long[] messageIds,
			long taget_message_id, String fileType, String messageText,
			int durationTime, String content, String previewImage) {
		// There are two paths. A positive taget_message_id resends the transfer attached to that
		// message, reusing its record id, preview and duration. Otherwise a new message and
		// transfer row are created. messageIds is an output array: only element 0 is written, and
		// only on the new path. The method returns the record id, or -1 when the resend target has
		// no transfer entry.
		File fileObject = new File(file);
		messageText = messageText + " file:/" + file;
		LogApi.d(TAG, "transferFile file:" + file + ", contact:" + contact + ", msgId:" + taget_message_id);

		long recordId = -1;
		FileTransferEntry fileTransferEntry = null;
		// On the resend path the fileType argument still chooses the adapter share code, but the
		// stored entry keeps its original type.
		if (taget_message_id > 0) {
			fileTransferEntry = MessageTable.getInstance()
					.getFileTransferEntryByAttachedMessageId(
							taget_message_id, 1);
			if (fileTransferEntry != null) {
				MessageTable
						.markOutgoingTextMessageStatusAsSending(taget_message_id);
				// Sets the status to 32 in the broadcast object only. The progress broadcast also
				// sets 32.
				broadCastMessageStatusChangeEvent(
						fileTransferEntry.getRecordId(), 32);
				if (mResendManager != null) {
					// The last argument is 1 on single-chat paths and 2 on group paths, matching
					// the chat types used elsewhere in this class.
					mResendManager.addToResendList(
							fileTransferEntry.getGlobalTransId(), 4, 1);
				}

				recordId = fileTransferEntry.getRecordId();
				transferFile(recordId, contact, file,
						fileTransferEntry.getCompressPath(),
						fileTransferEntry.getDuration(), fileType);
			} else {
				LogApi.d(TAG, "transferFile fileTransferEntry is null");
			}
		} else {
			// Suppresses per-insert database-change broadcasts while the message and the transfer
			// row are inserted. The flag is static and shared, so it must be set back to true,
			// which is followed by one broadcastDbChanged for both writes.
			MessagingApi.isNeedBroadCastDBChanged = false;
			
			String serviceType = fileType;
			// When the SDK version is not 0, an image MIME type stores the entry as "rcs.image"
			// even if it was sent as another type. The adapter share code still comes from
			// fileType.
			if (SciCfg.getSdkVersion() != 0
					&& "image/*".equals(FileTransUtils.getFileType(file))) {
				serviceType = "rcs.image";
			}
			long threadId = MessageTable.getInstance().getOrCreateThreadId(
					contact);
			messageIds[0] = MessageTable.getInstance()
					.addOutgoingFileTransferAttachedTextMessage(threadId,
							contact, messageText, serviceType);
			// File.length returns 0 for a missing file, so a bad path is stored with size 0 rather
			// than failing here.
			long fileSize = fileObject.length();

			// This id is the key that the resend list, incoming duplicate lookups and status
			// queries use later for the same transfer.
			String globalTransId = SciShare.genGlobalTransferId();
			recordId = MessageTable.getInstance().addFileTransferEntry(
					threadId, messageIds[0], contact,
					2, file, previewImage,
					serviceType, fileSize, content, durationTime, 0L, null,
					SysApi.TimeUtils.getGreenWichTime(
							System.currentTimeMillis()), globalTransId,
					1, null, 0L, 2);
			MessagingApi.isNeedBroadCastDBChanged = true;
			MessagingApi.broadcastDbChanged();

			if (mResendManager != null) {
				mResendManager.addToResendList(globalTransId, 4, 1);
			}

			// The adapter is called only after both rows exist, so its callbacks can find the
			// record by id.
			transferFile(recordId, contact, file, previewImage,
					durationTime, fileType);
		}

		return recordId;
	}

	/**
	 * Transfer file.
	 * 
	 * @param contact
	 *            The contact.
	 * @param file
	 *            The file.
	 * @param messageIds
	 *            The message id.
	 * @param msgId
	 *            The existing message id to resend, or 0 for a new one.
	 * @param previewImage
	 *            The previewImage.
	 * @return The record id.
	 */
	public long transferGenericFile(String contact, String file,
			long[] messageIds, long msgId, String previewImage) {
		String fileType = "rcs.file";
		String messageText = SMS_TEXT_FILE;

		// Generic files carry no duration or vCard content; the resend path ignores previewImage.
		return transferFile(contact, file, messageIds, msgId, fileType,
				messageText, 0, null, previewImage);
	}

	public long transferVcardFile(String contact, String file,
			long[] messageIds, long msgId, String previewImage) {
		String fileType = "rcs.vcard";
		String messageText = SMS_TEXT_VCARD;

		// An unreadable vCard stores nothing and returns -1. Otherwise the parsed entry's toString
		// is stored as the row's content.
		VCardEntry vCardEntry = MessageUtil.readVCard(file);
		logger.debug("transferVcardFile() vCardEntry = " + vCardEntry
				+ ",file:" + file + ",previewImage:" + previewImage);
		long recordId = -1;
		if (vCardEntry != null) {
			recordId = transferFile(contact, file, messageIds, msgId, fileType,
					messageText, 0, vCardEntry.toString(), previewImage);
		}

		return recordId;
	}

	public long transferVideoFile(String contact, String file,
			long[] messageIds, long msgId, String previewImage) {
		String fileType = "rcs.video";
		String messageText = SMS_TEXT_VIDEO;
		logger.debug("transferVideoFile() msgId = " + msgId + ",file:" + file);

		// An empty path returns -1 without touching the database. Preview and duration are
		// extracted only for a new send (msgId <= 0) that has no preview, so a new send with a
		// supplied preview goes out with duration 0.
		long recordId = 0;
		if (!TextUtils.isEmpty(file)) {
			int duration = 0;
			Object[] data;
			if (msgId <= 0 && TextUtils.isEmpty(previewImage)) {
				data = getVideoImageAndDuration(mContext, file);
				// getVideoImageAndDuration always returns two elements, with an Integer at index
				// 1, so the unboxing cast is safe even after an extraction error.
				duration = (Integer) data[1];
				previewImage = (String) data[0];
			}

			logger.debug("transferVideoFile() duration = " + duration
					+ ",file:" + file + ",previewImage:" + previewImage);

			recordId = transferFile(contact, file, messageIds, msgId, fileType,
					messageText, duration, null, previewImage);
		} else {
			recordId = -1;
		}

		return recordId;
	}

	public static void setDefaultVideoImage(String defaultImage) {
		// A path that does not exist is ignored and the previous default is kept.
		if (SysApi.FileUtils.isFileExist(defaultImage)) {
			DEFAULT_VIDEO_IMAGE_PATH = defaultImage;
		}
	}

	/**
	 * Returns {preview path, duration in whole seconds}. The metadata duration is in milliseconds
	 * and is cut by integer division, for example "61500" gives 61. Any exception, such as an
	 * unreadable file or a missing duration making parseInt fail, is logged and the values
	 * computed so far are returned, often "" and 0.
	 */
	protected static Object[] getVideoImageAndDuration(Context context,
			String file) {
		String previewImage = "";
		Bitmap bitmap = null;
		int duration = 0;
		LogApi.d(TAG, "getVideoImageAndDuration file:" + file);
		try {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(file);
			LogApi.d(TAG, "getVideoImageAndDuration() setDataSource");

			String durationStr = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			LogApi.d(TAG, "getVideoImageAndDuration() durationStr:" + durationStr);
			duration = Integer.parseInt(durationStr) / 1000;

			// Frames are grabbed only on API levels above 9. The time argument is in microseconds,
			// so 1 asks for the sync frame closest to the start.
			if (Build.VERSION.SDK_INT > Android_2_3_2) {
				bitmap = retriever.getFrameAtTime(1,
						MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
				LogApi.d(TAG, "getVideoImageAndDuration() getFrameAtTime:" + bitmap);
			}

			if (bitmap == null) {
				previewImage = DEFAULT_VIDEO_IMAGE_PATH;
			} else {
				previewImage = SysApi.BitmapUtils
						.createBitMapCompressFile(context, bitmap, file);
			}

			// Must be called at the end of the process
			retriever.release();

			// Clears a preview that is empty or equal to the source path, so the video file itself
			// is never stored as its own preview.
			if (previewImage == null || TextUtils.isEmpty(previewImage)
					|| previewImage.equals(file)) {
				previewImage = "";
			}
		} catch (Exception e) {
			LogApi.e(TAG, "getVideoImageAndDuration() SDK_INT:"
					+ Build.VERSION.SDK_INT + ", file:" + file + ", error:"
					+ e.getMessage());
		}

		LogApi.d(TAG, "getVideoImageAndDuration() previewImage:"
                + bitmap + ",duration:" + duration + ",compress_image:"
                + previewImage);

		return new Object[] { previewImage, duration };
	}

	public long transferImageFile(String contact, String file,
			long[] messageIds, long msgId, String previewImage) {
		String fileType = "rcs.image";
		String messageText = SMS_TEXT_IMAGE;

		// A preview is compressed only for a new send with no preview supplied; a resend reuses
		// the stored compressed path.
		if (msgId <= 0 && TextUtils.isEmpty(previewImage)) {
			previewImage = SysApi.BitmapUtils.createBitMapCompressFile(
					mContext, file);
		}
		logger.debug("transferImageFile() previewImage = " + previewImage
				+ ",file:" + file + ",msgId:" + msgId);

		return transferFile(contact, file, messageIds, msgId, fileType,
				messageText, 0, null, previewImage);
	}

	/**
	 * Transfer ptt file.
	 * 
	 * @param contact
	 *            The contact.
	 * @param file
	 *            The file.
	 * @param messageIds
	 *            The messageId.
	 * @param durationTime
	 *            The ptt file durationTime.
	 * @param msgId
	 *            The message id.
	 * @return The record id.
	 */
	public long transferPttFile(String contact, String file, long[] messageIds,
			int durationTime, long msgId) {
		String fileType = "rcs.ptt";
		String messageText = SMS_TEXT_PTT;
		logger.debug("transferPttFile() duration = " + durationTime
				+ ",file:" + file);
		// Voice messages carry no preview; the caller supplies the duration.
		return transferFile(contact, file, messageIds, msgId, fileType,
				messageText, durationTime, null, null);
	}
	/**
	 * Transfer share file as failed to the db.
	 * 
	 * @param contact
	 *            The peer number.
	 * @param file
	 *            The shared file name.
	 * @param durationTime
	 *            The duration.
	 * @param shareType
	 *            The share type.
	 * @param previewImage
	 *            The thumbnail.
	 * @return The record id.
	 */
	public long transferShareFileAsFailed(String contact, String file,
			int durationTime, int shareType, String previewImage) {
		// Records a send as already failed without contacting the adapter. It inserts a message
		// and a transfer row, marks the message as a failure and sets transfer status 7, the value
		// onFileTransferFailed writes. No global transfer id or date is stored, and nothing is
		// added to the resend list.
		File fileObject = new File(file);
		String messageText = "";
		long attachedMessageId;
		long recordId;
		String strSmsText;
		if (logger.isActivated()) {
			logger.debug("transferShareFileAsFailed file = " + file 
					+ " shareType = " + shareType 
					+ " description = " 
					+ " contact = " + contact);
		}
		// Share types 4 to 8 choose the body label, for example 5 gives "[Image]". Any other value
		// leaves an empty label, so the body starts with " file:/".
		switch (shareType) {
            case 4:
                strSmsText = SMS_TEXT_FILE;
                break;
            case 5:
                strSmsText = SMS_TEXT_IMAGE;
                break;
            case 6:
                strSmsText = SMS_TEXT_PTT;
                break;
            case 7:
                strSmsText = SMS_TEXT_VIDEO;
                break;
            case 8:
                strSmsText = SMS_TEXT_VCARD;
                break;
            default:
                strSmsText = "";
        }
		messageText = strSmsText + " file:/" + file;
		MessagingApi.isNeedBroadCastDBChanged = false;
		long threadId = MessageTable.getInstance().getOrCreateThreadId(
				contact);
		attachedMessageId = MessageTable.getInstance().addOutgoingFileTransferAttachedTextMessage(
				threadId, contact, messageText,
				MessageTable.mapMessageTypeToService(shareType));
		long fileSize = fileObject.length();
		String content = null;
		// Only share type 8 reads the file as a vCard to store its content; other types store null
		// content.
		switch (shareType) {
            case 8:
                VCardEntry vCardEntry;
                vCardEntry = MessageUtil.readVCard(file);
                if (vCardEntry != null) {
                    content = vCardEntry.toString();
                }
                break;
            default:
                break;
        }
		recordId = MessageTable.getInstance().addFileTransferEntry(
				threadId, attachedMessageId,
				contact, 2,
				file, previewImage,
				MessageTable.mapMessageTypeToService(shareType),
				fileSize, content, durationTime, 0L, null, null,
				null, 1,
				null, 0L, 2);
		MessagingApi.isNeedBroadCastDBChanged = true;
		MessagingApi.broadcastDbChanged();

		if (logger.isActivated()) {
			logger.debug("transferShareFileAsFailed record_id = " + recordId
					+ " message_id = " + attachedMessageId 
					+ " thread_id = " + threadId);
		}
		MessageTable.getInstance().markOutgoingTextMessageStatusAsFailure(
				attachedMessageId);
		MessageTable.getInstance().updateFileTransferStatus(recordId, 7);
		return recordId;
	}
	
	// group file

	/**
	 * Transfer group file.
	 * 
	 * @param groupName
	 *            The groupName.
	 * @param file
	 *            The file path.
	 * @param fileType
	 *            The file type.
	 * @param pttFileDuration
	 *            The file duration when ptt type.
	 * @param fileDbId
	 *            The file db id.
	 * @param msgIds
	 *            The msg id.
	 * @param compressImage
	 *            The compressed preview image.
	 * @return The record if.
	 */
	public long transferGroupFile(String groupName, String file, int fileType,
			int pttFileDuration, long fileDbId, long[] msgIds,
			String compressImage) {
		// Returns 0 when the group name is unknown or fileDbId points to a missing row. A positive
		// fileDbId resends that row, reusing its duration, global id and message id, resetting the
		// message status to 0 and broadcasting 32. Otherwise new rows are created. Both paths
		// register the id with the resend list and mark the group as shown in the chat list. The
		// result comes from transferGroupFileByEntry, which is 0 when the group has no chat URI.
		long result = 0;
		LogApi.d(TAG, "transferGroupFile groupName:" + groupName
				+ ", file:" + file + ", fileDbId:" + fileDbId + ",");
		ChatGroupEntry cgEntry = MessageTable.getInstance()
				.getChatGroupEntryByGroupName(groupName);
		if (cgEntry == null) {
			result = 0;
		} else {
			String strTransId = null;
			if (fileDbId > 0) {
				FileTransferEntry fileEntry = MessageTable.getInstance()
						.getFileTransferEntryByRecordId(fileDbId);
				if (fileEntry == null) {
					logger.debug("transferGroupFile Error fileDbId = "
							+ fileDbId + " groupName = " + groupName);
					return 0;
				}
				LogApi.d(TAG, "transferGroupFile fileEntry.file:" + fileEntry.getFileName());
				MessageTable.getInstance().markGroupMessageStatus(
						fileEntry.getMessageID(), 0);
				broadCastMessageStatusChangeEvent(fileEntry.getRecordId(), 32);
				// On resend the caller's duration is replaced by the stored one, so only the
				// stored value reaches the adapter.
				pttFileDuration = fileEntry.getDuration();
				strTransId = fileEntry.getGlobalTransId();
				msgIds[0] = fileEntry.getMessageID();
			} else {
				strTransId = SciShare.genGlobalTransferId();
				fileDbId = addTransferGroupFileToDb(cgEntry.getThreadId(),
						file, fileType, pttFileDuration, msgIds, compressImage,
						strTransId);
			}

			if (mResendManager != null) {
				mResendManager.addToResendList(strTransId, 4, 2);
			}
			long threadId = cgEntry.getThreadId();
			MessageTable.getInstance().updateChatGroupIsDispInChatList(
					threadId, 1);
			result = transferGroupFileByEntry(cgEntry, fileDbId, file, fileType,
					pttFileDuration, strTransId, compressImage);
		}

		return result;
	}

	/**
	 * Reset transfer group file to database.
	 * 
	 * @param groupName
	 *            The groupName.
	 * @param recordId
	 *            The recordId.
	 * @param msgId
	 *            Receives the message id.
	 * @return The record if.
	 */
	public long resetTransferGroupFileToDb(String groupName,
			long recordId, long[] msgId) {
		// Only resets database state and the resend registration for a stored group transfer;
		// nothing is sent. It returns the record id and writes the message id to msgId[0] on
		// success, or returns 0 for a non-positive id or a missing row.
		long value;
		LogApi.d(TAG, "resetTransferGroupFileToDb groupName:"
                + groupName + ",fileDbId:" + recordId);
		if (recordId <= 0) {
			value = 0;
		} else {
			FileTransferEntry fileEntry = MessageTable.getInstance()
					.getFileTransferEntryByRecordId(recordId);
			if (fileEntry == null) {
				logger.debug("transferGroupFile Error fileDbId = " + recordId
						+ " groupName = " + groupName);
				value = 0;
			} else {
				long msgId1 = fileEntry.getMessageID();
				MessageTable.getInstance().markGroupMessageStatus(msgId1, 0);
				if (mResendManager != null) {
					mResendManager.addToResendList(
							fileEntry.getGlobalTransId(), 4, 2);
				}
				msgId[0] = msgId1;
				value = recordId;
			}
		}
		return value;
	}



	/**
	 * Transfer group file.
	 * 
	 * @param groupName
	 *            The groupName.
	 * @param file
	 *            The file path.
	 * @param fileType
	 *            The file type.
	 * @param pttFileDuration
	 *            The file duration when ptt type.
	 * @param msgs
	 *            The msgId.
	 * @return The record if.
	 */
	public long addTransferGroupFileToDb(String groupName, String file,
			int fileType, int pttFileDuration, long[] msgs,
			String compressImage) {
		// Add the file to sms db

		ChatGroupEntry cgEntry = MessageTable.getInstance()
				.getChatGroupEntryByGroupName(groupName);
		// Resolves the group by name and registers the new global id with the resend list before
		// inserting. It returns the new record id, or 0 for an unknown group.
		long result;
		if (cgEntry == null) {
			result = 0;
		} else {
			String strTransId = SciShare.genGlobalTransferId();
			if (mResendManager != null) {
				mResendManager.addToResendList(strTransId, 4, 2);
			}
			long threadId = cgEntry.getThreadId();
			result = addTransferGroupFileToDb(threadId, file, fileType,
					pttFileDuration, msgs, compressImage, strTransId);			
		}

		return result;
	}
	/**
	 * Maps the group file code to the body label, stored type and group message type: 0 image/102,
	 * 1 voice/104, 2 vCard/106 (which also parses content), 4 video/110, and anything else
	 * file/100. For example 3 gives "[File]", "rcs.file", 100. The peer is "" because group rows
	 * have no single peer, and msgs[0] receives the new message id.
	 */
	private long addTransferGroupFileToDb(long threadId, String file, int fileType, 
			int pttFileDuration, long[] msgs, String compressImage, String strTransId) {
		String fileContent = null;
		LogApi.d(TAG, "addTransferGroupFileToDb thread_id:" + threadId
				+ ",file:" + file + ", compress_image:" + compressImage);
		String messageText;
		String strFileType;
		int messageType;
		long fileSize;
		switch (fileType) {
			case 0:
				messageText = SMS_TEXT_IMAGE;
				strFileType = "rcs.image";
				messageType = 102;
				break;
			case 1:
				messageText = SMS_TEXT_PTT;
				strFileType = "rcs.ptt";
				messageType = 104;
				break;
			case 2:
				messageText = SMS_TEXT_VCARD;
				strFileType = "rcs.vcard";
				messageType = 106;
				VCardEntry vCardEntry = MessageUtil.readVCard(file);
				logger.debug("addTransferGroupFileToDb type is vcard, vCardEntry = "
						+ vCardEntry + ",file:" + file);
				if (vCardEntry != null) {
					fileContent = vCardEntry.toString();
				} else {
					logger.error("addTransferGroupFileToDb type is vcard, vCardEntry is null ");
				}
				break;
			case 4:
				messageText = SMS_TEXT_VIDEO;
				strFileType = "rcs.video";
				messageType = 110;
				break;
			default:
				messageText = SMS_TEXT_FILE;
				strFileType = "rcs.file";
				messageType = 100;
				break;
		}
		// Holds back per-insert change broadcasts until both rows are written, then sends one.
		MessagingApi.isNeedBroadCastDBChanged = false;
		msgs[0] = MessageTable.getInstance().addOutgoingAttachGroupMessage(
				threadId, messageType, messageText);
		File fileObject = new File(file);
		fileSize = fileObject == null ? 1 : fileObject.length();
		long recordId = MessageTable.getInstance().addFileTransferEntry(
				threadId, msgs[0], "", 2, file,
				compressImage, strFileType, fileSize, fileContent,
				pttFileDuration, 0L, null, SysApi.TimeUtils
				.getGreenWichTime(System.currentTimeMillis()), strTransId,
				2, null, 0L, 0);
		MessagingApi.isNeedBroadCastDBChanged = true;
		MessagingApi.broadcastDbChanged();
		return recordId;
	}

	/**
	 * Transfer group file as failed.
	 * 
	 * @param groupName
	 *            The groupName.
	 * @param file
	 *            The file path.
	 * @param fileType
	 *            The file type.
	 * @param pttFileDuration
	 *            The file duration when ptt type.
	 * @param msgs
	 *            The msgId.
	 * @param compressImage
	 *            The compressed preview image.
	 * @return The record if.
	 */
	public long addTransferGroupFileToDbAsFail(String groupName, String file,
			int fileType, int pttFileDuration, long[] msgs,
			String compressImage) {

		// Unlike the non-failing variant, this registers nothing with the resend list. The message
		// is marked 4 and the transfer 7 only when the insert returned a positive record id;
		// otherwise 0 is returned.
		long result;
		// Add the file to sms db
		ChatGroupEntry cgEntry = MessageTable.getInstance()
				.getChatGroupEntryByGroupName(groupName);
		if (cgEntry == null) {
			result = 0;
		} else {
			String strTransId = SciShare.genGlobalTransferId();
			result = addTransferGroupFileToDb(cgEntry.getThreadId(), file, fileType,
					pttFileDuration, msgs, compressImage, strTransId);
			if (result <= 0) {
				result = 0;
			}else {
				MessageTable.getInstance().markGroupMessageStatus(msgs[0], 4);					
				MessageTable.getInstance().updateFileTransferStatus(result, 7);
			}
		}

		return result;
	}

	/**
	 * Exit group file transfer.
	 * 
	 * @param groupName
	 *            The groupName.
	 * @param recordId
	 *            File recordId.
	 * @param shareType
	 *            The share type.
	 * @param msgId
	 *            The message id.
	 * @param bNeedCancel
	 *            Whether the transfer session should be canceled.
	 * @return none.
	 */
	public void exitGroupFileTransfer(String groupName, long recordId,
			int shareType, long msgId, boolean bNeedCancel) {

		// The message is marked failed whether or not the session is canceled. shareType is passed
		// on as the adapter code argument of cancelFileTransferSession.
		MessageTable.getInstance().markSendingGroupMessageStatusAsFailed(msgId);
		if (bNeedCancel) {
			cancelFileTransferSession(recordId, shareType);
		}
	}

	/**
	 * A group without a chat URI cannot be sent to, so every sending message in its thread is
	 * marked failed and 0 is returned. Otherwise the participant URIs are collected (the array
	 * stays null for an empty member list), the group code is converted to a share code, the
	 * adapter is called, status 2 is written and the record id is returned.
	 */
	final long transferGroupFileByEntry(ChatGroupEntry cgEntry, long recordId,
			String file, int fileType, int pttFileDuration,
			String strGlobalTransId, String compressImage) {
		String[] partpInfo = null;
		long result;
		long threadId = cgEntry.getThreadId();
		String chatId = cgEntry.getGlobalGroupId();
		String chatUri = cgEntry.getChatUri();
		String name = cgEntry.getSubject();
		LogApi.d(TAG, "transferGroupFileByEntry recordId:" + recordId
				+ ",group:" + name + ",file:" + file + ", duration:"
				+ pttFileDuration + ",preview:" + compressImage);
		if (chatUri == null || "".equals(chatUri)) {
			MessageTable.getInstance()
					.markAllSendingGroupMessageStatusAsFailed(threadId);
			logger.debug("transferGroupFile thread_id:" + threadId
					+ " no chatUri:" + chatUri);
			result = 0;
		} else {
			List<ChatMemberEntry> members = MessageTable.getInstance()
					.getGroupMemberListByThreadId(threadId, 0);
			if (members.size() > 0) {
				partpInfo = new String[members.size()];
				int i = 0;
				for (ChatMemberEntry cmEntry : members) {
					partpInfo[i++] = cmEntry.getRcsUri();
				}
			}

			int shareType = getSciShareTypeBySaShareType(fileType);
			mMessagingProcesser.transferGroupFile(recordId, chatId, chatUri,
					name, partpInfo, file, pttFileDuration, strGlobalTransId,
					compressImage, shareType);
			MessageTable.getInstance().updateFileTransferStatus(recordId, 2);
			result = recordId;
		}
		return result;
	}

	/**
	 * Maps stored type strings to the file codes used by the group methods: image 0, voice 1,
	 * vCard 2, file 3, video 4. Null or unknown strings give 3.
	 */
	final int getSciFileTypeByFileServiceCenterType(String type) {
		int scifileType;
		if ("rcs.image".equals(type)) {
			scifileType = 0;
		} else if ("rcs.file".equals(type)) {
			scifileType = 3;
		} else if ("rcs.ptt".equals(type)) {
			scifileType = 1;
		} else if ("rcs.video".equals(type)) {
			scifileType = 4;
		} else if ("rcs.vcard".equals(type)) {
			scifileType = 2;
		} else {
			scifileType = 3;
		}

		return scifileType;
	}
	
	/**
	 * Converts file codes to adapter share codes: 0 gives 0, 1 gives 2, 4 gives 6, and any other
	 * value (vCard 2 and file 3 included) gives 1. This matches getSciShareTypeBySaShareTypeString
	 * for the same types.
	 */
	public int getSciShareTypeBySaShareType(int type) {
		int shareType;
		switch (type) {

		case 0:
			shareType = 0;
			break;
		case 1:
			shareType = 2;
			break;
		case 4:
			shareType = 6;
			break;
		default:
			shareType = 1;
		}

		return shareType;
	}

	/**
	 * String form of the same mapping: video 6, image 0, voice 2, and everything else, null
	 * included, 1.
	 */
	public int getSciShareTypeBySaShareTypeString(String type) {
		int shareType;
		if ("rcs.video".equals(type)) {
			shareType = 6;
		} else if ("rcs.image".equals(type)) {
			shareType = 0;
		} else if ("rcs.ptt".equals(type)) {
			shareType = 2;
		} else if ("rcs.vcard".equals(type)) {
			shareType = 1;
		} else if ("rcs.file".equals(type)) {
			shareType = 1;
		} else {
			shareType = 1;
		}

		return shareType;
	}
	

	/**
	 * Canonicalizes both paths, so "." and ".." segments and symbolic links are resolved before
	 * comparing. The separator is appended to the base so that a sibling such as "/store2/x" does
	 * not match base "/store". An IOException during canonicalization returns false.
	 */
	private static boolean isInStoredLocation(String path) {
		try {
			String base = new File(DEFAULT_FILE_STORED_LOCATION).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(basePrefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Keeps the name only when it both starts with the store location and resolves inside it.
	 * Otherwise the whole string is treated as a bare name: each of ? : * | < > / \ becomes "-",
	 * so "a/../b.jpg" becomes "a-..-b.jpg", while ".", ".." and null or empty names become "-".
	 * The per-type directory is then prefixed.
	 */
	private String getAcceptFilePath(String fileName, int scifileType) {
		String fullFileName = fileName;
		if (fullFileName == null
				|| !fullFileName.startsWith(DEFAULT_FILE_STORED_LOCATION)
				|| !isInStoredLocation(fullFileName)) {
			String storePathName;
			if (fullFileName == null || "".equals(fullFileName)) {
				storePathName = "-";
			} else {
				storePathName = fullFileName;
				String bloxSpecialCharacters[] = { "?", ":", "*", "|", "<", ">", "/", "\\" };
				for (int i = 0; i < bloxSpecialCharacters.length; i++) {
					storePathName = storePathName.replace(bloxSpecialCharacters[i],
							"-");
				}
				if (".".equals(storePathName) || "..".equals(storePathName)) {
					storePathName = "-";
				}
			}
			switch (scifileType) {
			case 0:
				fullFileName = RECEIVE_IMAGE_STORE_PATH + storePathName;
				break;
			case 1:
				fullFileName = RECEIVE_PTT_STORE_PATH + storePathName;
				break;
			case 2:
				fullFileName = RECEIVE_VCARD_STORE_PATH + storePathName;
				break;
			case 4:
				fullFileName = RECEIVE_VIDEO_STORE_PATH + storePathName;
				break;
			default:
				fullFileName = RECEIVE_FILE_STORE_PATH + storePathName;
			}
			LogApi.d(TAG, "getAcceptFilePath() file_uri = " + fullFileName);
			
			// The name returned by existThenRenameFile replaces the composed path, and the parent
			// directories are created for it.
			String newName = SysApi.FileUtils.existThenRenameFile(fullFileName);
			File file = new File(newName);
			if (!file.exists()) {
				// mkdirs also returns false when the directories already exist, so its result is
				// only logged.
				if (!file.getParentFile().mkdirs()) {
					LogApi.i(TAG, "getAcceptFilePath() mkdirs.");
				}
			}
			
			fullFileName = newName;
		}
		return fullFileName;
	}
	
	/**
	 * Accept file transfer.
	 * 
	 * @param msgId
	 *            The message id.
	 * @param isGroup
	 *            is group message or not.
	 * @return void
	 */
	public void acceptFileTransfer(long msgId, boolean isGroup) {

		// A message with no transfer entry passes null, which the session method only logs.
		// bIsauto is false, so a manual accept may take the download route.
		FileTransferEntry fileTransferEntry = MessageTable.getInstance()
				.getFileTransferEntryByMsgId(msgId, isGroup);
		acceptFileTransferSession(fileTransferEntry, false);
	}


	/**
	 * Reject file transfer.
	 * 
	 * @param msgId
	 *            The message id.
	 * @param isGroup
	 *            is group message or not.
	 * @return void
	 */
	public void rejectFileTransfer(long msgId, boolean isGroup) {

		// Looks up by message id and rejects with bIsauto false; a null entry is only logged.
		FileTransferEntry fileTransferEntry = MessageTable.getInstance()
				.getFileTransferEntryByMsgId(msgId, isGroup);
		rejectFileTransferSession(fileTransferEntry, false);
	}

	/**
	 * Accept transfer file Session automatically.
	 * 
	 * @param recordId
	 *            The record id in file transfer table.
	 * @return none.
	 */
	public void acceptFileTransferSession(long recordId) {

		// Passes bIsauto true, which routes a non-HTTP transfer to the adapter's accept call
		// instead of downloadFile.
		FileTransferEntry fileTransferEntry = MessageTable.getInstance()
				.getFileTransferEntryByRecordId(recordId);
		acceptFileTransferSession(fileTransferEntry, true);
	}

	/**
	 * Accept transfer file Session.
	 * 
	 * @param fileTransferEntry
	 *            The fileTransferEntry.
	 * @param bIsauto
	 *            The bIsauto.
	 * @return none.
	 */

	public void acceptFileTransferSession(
			FileTransferEntry fileTransferEntry, boolean bIsauto) {
		// Entries whose transfer id is -1 are skipped without any change. The target path is
		// resolved, stored with status 1 (the value onFileTransferAccepted writes) and broadcast
		// as 32 when a message is linked. Transfer type 1, which the reject path's log calls HTTP,
		// downloads the file. Otherwise the adapter accepts when the accept is automatic, there is
		// no preview or the SDK version is not 0; in the remaining case downloadFile is used.
		if (fileTransferEntry == null) {
			if (logger.isActivated()) {
				logger.debug("acceptFileTransferSession() fileTransferEntry is null ");
			}
		} else {
			if (logger.isActivated()) {
				logger.debug("acceptFileTransferSession() Get transfer Id from database: recordId = "
						+ fileTransferEntry.getRecordId()
						+ ", result:transferId = "
						+ fileTransferEntry.getTransferId()
						+ " acceptName = "
						+ fileTransferEntry.getFileName()
						+ ",msgId:"
						+ fileTransferEntry.getMessageID());
			}

			if (fileTransferEntry.getTransferId() != -1) {

				int scifileType = getSciFileTypeByFileServiceCenterType(fileTransferEntry
						.getFiletype());
				String newName = fileTransferEntry.getFileName();
				// A null stored name stays null and stops at the empty check below. A name outside
				// the store by either the substring test or the canonical test is rebuilt by
				// getAcceptFilePath.
				if (newName != null
						&& (!newName.contains(DEFAULT_FILE_STORED_LOCATION)
								|| !isInStoredLocation(newName))) {
					newName = getAcceptFilePath(fileTransferEntry.getFileName(),
							scifileType);
				}
				LogApi.d(TAG, "acceptFileTransferSession() newName = " + newName);
				if (TextUtils.isEmpty(newName)) {
					LogApi.e(TAG, "acceptFileTransferSession() newName is empty");
					return;
				}
				
				// Directories are created here as well, because a name already inside the store
				// skips getAcceptFilePath.
				File file = new File(newName);
				if (!file.exists()) {
					if (!file.getParentFile().mkdirs()) {
						LogApi.i(TAG, "acceptFileTransferSession() mkdirs.");
					}
				}
				boolean result = MessageTable.getInstance()
					.updateFileTransferFullFileName(fileTransferEntry.getRecordId(), newName);
				MessageTable.getInstance().updateFileTransferStatus(fileTransferEntry.getRecordId(), 1);

				if (fileTransferEntry.getMessageID() > 0) {
					broadCastMessageStatusChangeEvent(
							fileTransferEntry.getRecordId(), 32);
				}
				boolean isNoIconMode = TextUtils.isEmpty(fileTransferEntry
						.getCompressPath());
				boolean isMobileAuto = SciCfg.getSdkVersion() == 0 ? true
						: false;

				if (logger.isActivated()) {
					logger.debug("acceptFileTransferSession() Update full file name: _id="
							+ fileTransferEntry.getRecordId()
							+ ", isMainVersion"
							+ SciCfg.getSdkVersion()
							+ ", transferId="
							+ fileTransferEntry.getTransferId()
							+ ", fullFileName=" + newName + ", result="
							+ result + ", isAutoAccept = " + bIsauto
							+ ", noIconMode:" + isNoIconMode
							+ ", transferType:"
							+ fileTransferEntry.getTransferType());
				}
				// Example: SDK version 0, manual accept, preview present, transfer type 0 leads to
				// downloadFile. The same transfer auto-accepted goes to the adapter's
				// acceptFileTransfer.
				if (fileTransferEntry.getTransferType() == 1) {
					 downloadFile(fileTransferEntry, scifileType, newName);
				} else if (bIsauto || isNoIconMode || !isMobileAuto) {
					mMessagingProcesser.acceptFileTransfer(
							fileTransferEntry.getRecordId(),
							fileTransferEntry.getTransferId(), newName,
							scifileType);
				} else {
					downloadFile(fileTransferEntry, scifileType, newName);
				}
			}
		}

	}

	/**
	 * A transfer id of -1 returns before any change. Otherwise status 5 is written and 64 is
	 * broadcast for a linked message. The adapter is told only for non-HTTP transfers (type other
	 * than 1); an HTTP offer is rejected only in local state.
	 */
	public void rejectFileTransferSession(
			FileTransferEntry fileTransferEntry, boolean bIsauto) {
		if (fileTransferEntry == null) {
			if (logger.isActivated()) {
				logger.debug("rejectFileTransferSession() fileTransferEntry is null ");
			}
		} else {
			if (fileTransferEntry.getTransferId() == -1) {
				logger.debug("rejectFileTransferSession() getTransferId() is null ");
				return;
			}
			int scifileType = getSciFileTypeByFileServiceCenterType(fileTransferEntry
					.getFiletype());
			if (logger.isActivated()) {
				logger.debug("rejectFileTransferSession() Get transfer Id from database: recordId = "
						+ fileTransferEntry.getRecordId()
						+ ", result:transferId = "
						+ fileTransferEntry.getTransferId()
						+ " scifileType = "
						+ scifileType
						 + ",msgId:" + fileTransferEntry.getMessageID());
			}

			MessageTable.getInstance().updateFileTransferStatus(fileTransferEntry.getRecordId(), 5);
			if (fileTransferEntry.getMessageID() > 0) {
				broadCastMessageStatusChangeEvent(
						fileTransferEntry.getRecordId(), 64);
			}
			if (fileTransferEntry.getTransferType() != 1) {
				mMessagingProcesser.rejectFileTransfer(
						fileTransferEntry.getRecordId(),
						fileTransferEntry.getTransferId(), scifileType);
			} else {
				logger.debug("rejectFileTransferSession() reject file transfer via http, do nothing.");
			}						
		}
	}
	
	/**
	 * Download file .
	 * 
	 * @param fileTransferEntry
	 *            The file transfer entry.
	 * @param scifileType
	 *            The file type.
	 * @param fileName
	 *            The local file name.
	 */
	private void downloadFile(FileTransferEntry fileTransferEntry,
			int scifileType, String fileName) {
		// The int file code is converted to a share code (for example video 4 gives 6) and widened
		// to long. Chat type 2 takes the group's global id and chat URI from the thread; otherwise
		// the peer URI is the destination and the group id stays null.
		long shareType = getSciShareTypeBySaShareType(scifileType);
		String groupGlobalId = null;
		String destUri = null;
		if (fileTransferEntry.getChatType() == 2) {
			// get group globalId and chatUri
			ChatGroupEntry cgEntry = MessageTable.getInstance()
					.getChatGroupEntryByThreadId(
							fileTransferEntry.getThreadId());
			groupGlobalId = cgEntry.getGlobalGroupId();
			destUri = cgEntry.getChatUri();
		} else {
			destUri = fileTransferEntry.getPeerUri();
		}
		mMessagingProcesser.downloadFile(destUri,
				fileTransferEntry.getRecordId(), groupGlobalId, fileName,
				fileTransferEntry.getGlobalTransId(),
				fileTransferEntry.getFilesize(),
				fileTransferEntry.getDuration(), shareType,
				fileTransferEntry.getTransferType());
	}
	
	/**
	 * Makes no database write and sends no broadcast. A transfer id of -1 does nothing, and HTTP
	 * transfers (type 1) are only logged. chatType is passed as the adapter's third argument.
	 */
	public void rejectFileTransferSession(long recordId, int chatType) {
		long transferId = MessageTable.getInstance().queryFileTransferId(
				recordId);
		if (logger.isActivated()) {
			logger.debug("rejectFileTransferSession recordId = " + recordId
					+ ", result:transferId = " + transferId);
		}
		if (transferId != -1) {
			if (MessageTable.getInstance().getFileTransferEntryByRecordId(recordId)
					.getTransferType() != 1) {
				mMessagingProcesser.rejectFileTransfer(recordId, transferId, chatType);
			} else {
				logger.debug("rejectFileTransferSession: for File transfer via HTTP, "
						+ "don't need to reject request. recondId:" + recordId
						+ ", transferId = " + transferId);
			}			
		}
	}

	
	/**
	 * Cancel file transfer Session.
	 *
	 * @param recordId
	 *            The record_id in FT TABLE.
	 * @param chatType
	 *            The file type passed to the adapter.
	 */
	public void cancelFileTransferSession(long recordId, int chatType) {
		// Unlike the message-id overload, this writes no status and sends no broadcast; it only
		// asks the adapter to cancel when a transfer id is stored.
		long transferId = MessageTable.getInstance().queryFileTransferId(
				recordId);
		if (logger.isActivated()) {
			logger.debug("cancelFileTransferSession() Get transfer Id from database: recordId = "
					+ recordId + ", result:transferId = " + transferId);
		}
		if (transferId != -1) {
			mMessagingProcesser.cancelFileTransfer(recordId,
					transferId, chatType);
		}
	}

	/**
	 * Writes status 4 and broadcasts 64 before asking the adapter, so the UI shows the cancel even
	 * if no adapter event follows. The adapter receives the file code derived from the stored
	 * type.
	 */
	public void cancelFileTransferSession(long msgId, boolean group) {

		FileTransferEntry fileTransferEntry = MessageTable.getInstance()
				.getFileTransferEntryByMsgId(msgId, group);
		if (fileTransferEntry == null) {
			logger.error("cancelFileTransferSession fileTransferEntry is null");
			return;
		}
		if (logger.isActivated()) {
			logger.debug("cancelFileTransferSession() msgId:" + msgId
					+ ", isGroup = " + group + ",transferId:"
					+ fileTransferEntry.getTransferId());
		}
		if (fileTransferEntry.getTransferId() != -1) {

			MessageTable.getInstance().updateFileTransferStatus(
					fileTransferEntry.getRecordId(), 4);
			if (fileTransferEntry.getMessageID() > 0) {
				broadCastMessageStatusChangeEvent(
						fileTransferEntry.getRecordId(), 64);
			}

			mMessagingProcesser.cancelFileTransfer(
					fileTransferEntry.getRecordId(),
					fileTransferEntry.getTransferId(),
					getSciFileTypeByFileServiceCenterType(fileTransferEntry
							.getFiletype()));
		}
	}

	/**
	 * A voice message is always auto-accepted. After the duplicate and space check, the row is
	 * stored with a message only when bIsaddAfterCompleted is false, its status is set to 0, and
	 * acceptFileTransferSession runs with bIsauto true. An exception there is printed and the
	 * incoming broadcast is still attempted. With icon mode false, that broadcast goes out only
	 * when bIsaddAfterCompleted is false.
	 */
	@Override
	public void onReceivePttFileTransfer(long transferId, String senderUri,
			String filename, int filesize, long duration,
			String pcGlobalMsgId, String pcGlobalDate,
			String pcGlobalTranfId, String fileDownloadUrl, long fileValidity,
			int transferType) {

			logger.debug("onReceivePttFileTransfer  globalTransId= "
				+ pcGlobalTranfId + " filename = " + filename + " pcGlobalMsgId = "
				+ pcGlobalMsgId);
		FileTransferEntry fileTransferEntry = null;
		if (!TextUtils.isEmpty(pcGlobalTranfId)) {
			fileTransferEntry = MessageTable.getInstance()
					.getFileMessageByGlobalTransId(pcGlobalTranfId);
		}

		if (!checkFileState(fileTransferEntry, transferId, filesize,
				pcGlobalTranfId, null)) {
			return;
		}

		String number = MessageUtil.getUriUserPart(senderUri);
		ChatManager.setContactUri(number, senderUri);
		logger.debug("onReceivePttFileTransfer() bIsaddAfterCompleted:"
				+ bIsaddAfterCompleted);
		long recordId = addIncomingFileToDB(transferId, filename, filesize,
				pcGlobalMsgId, pcGlobalDate, pcGlobalTranfId, null,
				fileTransferEntry, number,
				"rcs.ptt", SMS_TEXT_PTT,
				(int) duration, (!bIsaddAfterCompleted), fileDownloadUrl, fileValidity, transferType);
		MessageTable.getInstance().updateFileTransferStatus(recordId, 0);		
		try {
			FileTransferEntry fileTransEntry 
				= MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
			acceptFileTransferSession(fileTransEntry, true);
		} catch (Exception e) {
		    e.printStackTrace();
		}		
		broadCastMessageIncomingEvent(recordId, false, false);
	}
	
	/**
	 * Takes the text from the last dot and compares it, ignoring case, with ".vcf". So "card.VCF"
	 * is true, while "vcf" (no dot), "a.vcf.txt" and null or empty names are false.
	 */
	static boolean checkIsVcard(String filename) {
		boolean isVcard = false;
		if (TextUtils.isEmpty(filename)) {
			return isVcard;
		}
		String suffix = null;
		int dot = filename.lastIndexOf(".");
		if (dot != -1)
			suffix = filename.substring(dot);
		if (VCARD_SUFFIX_NAME.equalsIgnoreCase(suffix)) {
			isVcard = true;
		}
		return isVcard;
	}

	/**
	 * A vCard with a preview waits for the user; one without a preview is auto-accepted. The
	 * broadcast passes the preview's presence as icon mode.
	 */
	@Override
	public void onReceiveVcardTransfer(long transferId, String senderUri,
			String filename, int filesize, String pcGlobalMsgId,
			String pcGlobalDate, String pcGlobalTranfId,
			String pcThumbnailName, String fileDownloadUrl, long fileValidity,
			int transferType) {

		logger.debug("onReceiveVcardTransfer  globalTransId= "
				+ pcGlobalTranfId + " filename = " + filename 
				+ " pcGlobalMsgId = "+ pcGlobalMsgId);

		FileTransferEntry fileTransferEntry = null;
		if (!TextUtils.isEmpty(pcGlobalTranfId)) {
			fileTransferEntry = MessageTable.getInstance()
					.getFileMessageByGlobalTransId(pcGlobalTranfId);
		}
		if (!checkFileState(fileTransferEntry, transferId,
				filesize, pcGlobalTranfId, pcThumbnailName)) {
			return;
		}
		String number = MessageUtil.getUriUserPart(senderUri);
		ChatManager.setContactUri(number, senderUri);
		String pcThumbnailPath;
		boolean isNoIconMode = false;
		if (TextUtils.isEmpty(pcThumbnailName)) {
			isNoIconMode = true;
			pcThumbnailPath = "";
		} else {
			pcThumbnailPath = pcThumbnailName;
		}
		// Reduces to "not bIsaddAfterCompleted, or a preview exists". Only a preview-less vCard
		// with the flag set defers its message until completion.
		boolean isNeedAddToSMS = (!bIsaddAfterCompleted) || ((bIsaddAfterCompleted) && (!isNoIconMode));
		long recordId = addIncomingFileToDB(transferId, filename,
				filesize, pcGlobalMsgId, pcGlobalDate, pcGlobalTranfId,
				pcThumbnailPath, fileTransferEntry, number,
				"rcs.vcard", SMS_TEXT_VCARD, 0,
				isNeedAddToSMS, fileDownloadUrl, fileValidity, transferType);
		logger.debug("onReceiveVcardTransfer recordId = " + recordId + " transferId = "
				+ transferId + ",bIsaddAfterCompleted = " + bIsaddAfterCompleted + 
				",isNeedAddToSMS:" + isNeedAddToSMS);
		
		if (isNoIconMode) {
			try {			
				FileTransferEntry fileTransEntry 
					= MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
				acceptFileTransferSession(fileTransEntry, true);
			} catch (Exception e) {
			    e.printStackTrace();
			}			
		}		
		broadCastMessageIncomingEvent(recordId, false, !isNoIconMode);
	}

	/**
	 * When the SDK version is not 0, the auto-accept setting is refreshed from preferences and an
	 * image MIME type stores the row as "rcs.image". If the message is created now, the user is
	 * notified through the two-argument broadcast and nothing is accepted. Otherwise the transfer
	 * is auto-accepted and no incoming broadcast is sent here.
	 */
	@Override
	public void onReceiveFileTransfer(long transferId, String senderUri,
			String filename, int filesize, String pcGlobalMsgId,
			String pcGlobalDate, String pcGlobalTranfId,
			String compressImage, String fileDownloadUrl, long fileValidity,
			int transferType) {

		logger.debug("onReceiveFileTransfer  globalTransId= "
				+ pcGlobalTranfId + " filename = " + filename 
				+ " pcGlobalMsgId = "+ pcGlobalMsgId + "fileDownloadUrl ="
				+ fileDownloadUrl + "transferType ="
				+ transferType);
		FileTransferEntry fileTransferEntry = null;
        if (!TextUtils.isEmpty(pcGlobalTranfId)) {
        	fileTransferEntry = MessageTable.getInstance()
					.getFileMessageByGlobalTransId(pcGlobalTranfId);
        }
		if (!checkFileState(fileTransferEntry, transferId,
				filesize, pcGlobalTranfId, compressImage)) {
			return;
		}
		String strFileType = "rcs.file";
		String strSmsText = SMS_TEXT_FILE;
		if (SciCfg.getSdkVersion() != 0) {
			mIsAutoAccept = getFileAutoAccept(mContext);
			if ("image/*".equals(FileTransUtils.getFileType(filename))) {
				strFileType = "rcs.image";
			}
		}		
		String number = MessageUtil.getUriUserPart(senderUri);
		ChatManager.setContactUri(number, senderUri);
		String pcThumbnailPath;
		boolean isNoIconMode = false;
		if (TextUtils.isEmpty(compressImage)) {
			isNoIconMode = true;
			pcThumbnailPath = "";
		} else {
			pcThumbnailPath = compressImage;
		}
		// Example: bIsaddAfterCompleted true, auto-accept on, no preview, SDK version 0 and
		// transfer type 0 give false, so the file is accepted silently. Changing any one of these
		// makes it true.
		boolean isNeedAddToSMS = ((!bIsaddAfterCompleted) || ((bIsaddAfterCompleted) && (!mIsAutoAccept)))
			|| !isNoIconMode;
		logger.debug("onReceiveFileTransfer  mIsAutoAccept:" + mIsAutoAccept +  ", bIsaddAfterCompleted:" 
				+ bIsaddAfterCompleted + ", isIconMode:" + !isNoIconMode);
		if (SciCfg.getSdkVersion() != 0
				|| (transferType == 1)) {
			isNeedAddToSMS = true;
		}
		long recordId = addIncomingFileToDB(transferId, filename, filesize,
				pcGlobalMsgId, pcGlobalDate, pcGlobalTranfId,
				pcThumbnailPath, fileTransferEntry, number, strFileType,
				strSmsText, 0, isNeedAddToSMS, fileDownloadUrl, fileValidity, transferType);
		logger.debug("onReceiveFileTransfer recordId = " + recordId + " transferId = "
				+ transferId + ",isNeedAddToSMS = " + isNeedAddToSMS +
				" fileDownloadUrl = " + fileDownloadUrl + ",fileValidity = " +
				fileValidity + " transferType = " + transferType);
	    
		if (isNeedAddToSMS) {
			broadCastMessageIncomingEvent(recordId, false);
		} else {
			try {				
				FileTransferEntry fileTransEntry 
					= MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
				acceptFileTransferSession(fileTransEntry, true);
			} catch (Exception e) {
			    e.printStackTrace();
			}
		}				
	}

	@Override
	public void onFileTransferAccepted(long recordId, long transferId) {
		
		// Writes status 1 before notifying the listeners, so a listener that reads the row sees
		// the accepted state.
		boolean result = MessageTable.getInstance().updateFileTransferStatus(recordId, 1);

		for (FileTransferManagerEventListener iterable_element : mFtmListeners) {
			iterable_element.onFileTransferAccepted(recordId);
		}
		if (logger.isActivated()) {
			logger.debug("Update file transfer status to ACCEPTED: _id=" + recordId
					+ ", transferId=" + transferId + ", result=" + result);
		}
		broadCastMessageStatusChangeEvent(recordId, 32);
	}


	/**
	 * The status is set on the loaded FileMessage object only, not in the database. A record with
	 * no message is logged and nothing is sent. Sending needs mContext to be set.
	 */
	final void broadCastMessageStatusChangeEvent(long recordId, int msgStatus) {
		FileMessage message = MessageTable.getInstance()
				.getFileMessageByRecordId(recordId);
		if (message == null) {
			logger.error("broadCastMessageStatusChangeEvent() failed to getFileMessageByRecordId = "
					+ recordId);
			return;
		}
		logger.debug("broadCastMessageStatusChangeEvent() msgId:"
				+ message.getKeyId() + ",recordId:" + recordId + ",msgType:"
				+ message.getType() + ",status:" + msgStatus);
		message.setStatus(msgStatus);
		Intent intent = new Intent(
				"com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED");		
		intent.putExtra("message", message);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/**
	 * Broadcasts only messages not sent from this side, with the auto-accept flag as an extra. A
	 * missing message is logged and skipped.
	 */
	private void broadCastMessageIncomingEvent(long recordId, boolean isAutoAccept) {
		logger.debug("broadCastMessageIncomingEvent isAutoAccept:" + isAutoAccept
				+ " recordId = " + recordId);
		FileMessage message = MessageTable.getInstance()
				.getFileMessageByRecordId(recordId);
		if (message == null) {
			logger.error("broadCastMessageIncomingEvent failed to getFileMessageByRecordId = "
					+ recordId);
			return;
		}
		if (!message.isSender) {
		    logger.debug("broadCastMessageIncomingEvent() go messgeid:"
					+ message.getKeyId() + ",msgType:" + message.getType());
			Intent intent = new Intent(
					"com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
			intent.putExtra("message", message);
			intent.putExtra(PARAM_AUTO_ACCEPT, isAutoAccept);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		}
		
	}
	
	/**
	 * Filters by icon mode and flag. In icon mode it sends only when flag is false. Without an
	 * icon it sends when flag is false if bIsaddAfterCompleted is false, and only when flag is
	 * true if bIsaddAfterCompleted is true. Every call in this class passes false, so a
	 * preview-less incoming file with bIsaddAfterCompleted true produces no broadcast from these
	 * calls. The auto-accept extra is always false.
	 */
	final void broadCastMessageIncomingEvent(long recordId, boolean flag, boolean isIconMode) {
		logger.debug("broadCastMessageIncomingEvent  haveComplete:" + flag 
			+ ", isIconMode:" + isIconMode + ",bIsaddAfterCompleted:" + bIsaddAfterCompleted);
		
		if (isIconMode) {
			if (flag) {
				return;
			}
		} else {
			if (!bIsaddAfterCompleted) {
				if (flag) {
					return;
				}
			} else {
				if (!flag) {
					return;
				}
			}
		}
		
		FileMessage message = MessageTable.getInstance()
				.getFileMessageByRecordId(recordId);
		if (message == null) {
			logger.error("broadCastMessageIncomingEvent failed to getFileMessageByRecordId = "
					+ recordId);
			return;
		}
		if (!message.isSender) {
		    logger.debug("broadCastMessageIncomingEvent() go messgeid:"
					+ message.getKeyId() + ",msgType:" + message.getType());
			Intent intent = new Intent(
					"com.huawei.rcs.message.EVENT_MESSAGE_INCOMING");
			intent.putExtra("message", message);
			intent.putExtra(PARAM_AUTO_ACCEPT, false);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		}
		
	}

	/**
	 * Copies the byte counts into the message object, sets its status to 32 and sends a progress
	 * broadcast. A missing message is logged and nothing is sent.
	 */
	private void broaCastMessageProcessEvent(long recordId, int fileTotalSize,
			int transferredSize) {
		FileMessage message = MessageTable.getInstance()
				.getFileMessageByRecordId(recordId);
		if (message == null) {
			logger.error("broaCastMessageProcessEvent() failed to getFileMessageByRecordId = "
					+ recordId);
			return;
		}
		logger.debug("broaCastMessageProcessEvent() recordId = " + recordId
				+ ",msgId:" + message.getKeyId() 
				+ ",totalSize:" + fileTotalSize
				+ ",transferredSize:" + transferredSize);
		message.setFileCurSize(transferredSize);
		message.setFileTotalSize(fileTotalSize);
		message.setStatus(32);
		Intent intent = new Intent(
				"com.huawei.rcs.message.EVENT_MESSAGE_PROGRESS_CHANGED");
		intent.putExtra("message", message);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	@Override
	public void onUpdateFileTransferProgress(long recordId, long transferId,
			int transferedSize, int totalSize) {

		// Writes status 2 together with the byte counts, notifies the listeners, then broadcasts.
		// The broadcast helper takes the total size before the transferred size, the reverse of
		// this callback's order.
		boolean result = MessageTable.getInstance().updateFileTransferProgress(recordId,
				2, transferedSize, totalSize);		

		for (FileTransferManagerEventListener iterable_element : mFtmListeners) {
			iterable_element.onUpdateFileTransferProgress(recordId, transferedSize, totalSize);
		}
		if (logger.isActivated()) {
			logger.debug("Update file transfer status to TRANSFERRING: _id=" + recordId
					+ ", transferId=" + transferId + ", result=" + result);
		}
		
		broaCastMessageProcessEvent(recordId, totalSize, transferedSize);
	}
	
	/**
	 * Acts only on chat type 1. With isNeedAddToSMS it creates the incoming message now, links it
	 * and the content to the row, and moves any SIP instance id waiting in the map onto the
	 * message. Otherwise it rewrites the existing message body and updates the content only when
	 * it is non-empty.
	 */
	final void dealSingleFileTransferCompleted(FileTransferEntry fte,
			boolean isNeedAddToSMS, String smsText, String fileContent) {
		smsText = smsText + SMS_TEXT_FILE_PRE + fte.getFileName();
		if (1 == fte.getChatType()) {
			LogApi.d(TAG, "dealSingleFileTransferCompleted isNeedAddToSms:"
					+ isNeedAddToSMS + ", file:" + fte.getFileName());
			if (isNeedAddToSMS) {
				MessagingApi.isNeedBroadCastDBChanged = false;
				long messageId = MessageTable.getInstance()
						.addIncomingFileTransferAttachedTextMessage(
								fte.getThreadId(), fte.getPeerUri(),
								smsText, fte.getFiletype(),
								fte.getGlobalMsgId(), fte.getGlobalDate());
				MessageTable.getInstance().updateFileMsgIdAndFileContent(
						fte.getRecordId(), messageId, fileContent, 1);
				
				// add instance id 
				String instanceId = mFileInstancIdeMap.remove(fte.getGlobalMsgId());
				if(!TextUtils.isEmpty(instanceId)) {
					MessageTable.getInstance().saveInstanceIdByMsgId(messageId, instanceId);
				}
				MessagingApi.isNeedBroadCastDBChanged = true;
				MessagingApi.broadcastDbChanged();				
			} else {
				MessageTable.getInstance().updateSmsBody(fte.getMessageID(),
						smsText);
				long messageId = fte.getMessageID();
				if (!TextUtils.isEmpty(fileContent)) {
					MessageTable.getInstance()
							.updateFileMsgIdAndFileContent(fte.getRecordId(),
									messageId, fileContent, 1);
				}
			}
		}
	}


	/**
	 * Binder for transfer file.
	 */
	@Override
	public void onFileTransferCompleted(long recordId, long transferId) {
		// Status 3 is written before the row is read. A missing row is only logged, and no
		// listener or broadcast fires here. For a found row the id leaves the resend list, the
		// linked message is marked, and a worker thread chosen by stored type continues the work;
		// an unknown type gets FileTransferCompletedThread.
		boolean isSuccess = MessageTable.getInstance().updateFileTransferStatus(recordId, 3);
		FileTransferEntry fileTransferEntry = MessageTable.getInstance()
				.getFileTransferEntryByRecordId(recordId);

		if (fileTransferEntry == null) {
			logger.debug("onFileTransferCompleted Error recordId = " + recordId
					+ " transferId = " + transferId);
		} else {
			
			if (mResendManager != null) {
				ResendManager.removeFromResendList(fileTransferEntry
						.getGlobalTransId());
			}

			String fullFilename = fileTransferEntry.getFileName();
			String filetype = fileTransferEntry.getFiletype();
			if (logger.isActivated()) {
				logger.debug("onFileTransferCompleted fullFilename = "
						+ fullFilename + " filetype = " + filetype);
			}

			updateMessageStatus(fileTransferEntry, 3);
			MessagingApi.ananlysis(recordId, false);
			if ("rcs.image".equals(filetype)) {
				new ImageTransferCompletedThread(this, fileTransferEntry).start();
			} else if ("rcs.video".equals(filetype)) {
				new VideoTransferCompletedThread(this, fileTransferEntry).start();
			} else if ("rcs.vcard".equals(filetype)) {
				new VCardTransferCompletedThread(this, fileTransferEntry).start();
			} else if ("rcs.ptt".equals(filetype)) {
				new VoiceTransferCompletedThread(this, fileTransferEntry, recordId).start();
			} else {
				new FileTransferCompletedThread(this, fileTransferEntry, recordId).start();
			}

			if (logger.isActivated()) {
				logger.debug("onFileTransferCompleted() type:"
						+ fileTransferEntry.getType() 
						+ ",recordId:" + recordId
						+ ",transferId:" + transferId
						+ ", result:" + isSuccess);
			}
		}	   
	}
		

	@Override
	public void onFileTransferRejected(long recordId, long transferId) {
		// Status 5 is written by the callback's record id. If that row is missing, the entry is
		// looked up by transfer id instead for the resend removal and message update, but the
		// listeners and broadcast still use the original record id.
		boolean result = MessageTable.getInstance().updateFileTransferStatus(recordId, 5);
		FileTransferEntry fileTransferEntry = MessageTable.getInstance()
				.getFileTransferEntryByRecordId(recordId);

		if (fileTransferEntry == null) {
			logger.debug("onFileTransferRejected Error recordId = " + recordId
					+ " transferId = " + transferId);
			fileTransferEntry = MessageTable.getInstance()
					.getFileTransferEntryByTransferId(transferId);
			if (fileTransferEntry == null) {
				logger.debug("onFileTransferRejected() getFileTransferEntryByTransferId Error ");
				return;
			}
		}

		if (mResendManager != null) {
			ResendManager.removeFromResendList(fileTransferEntry
					.getGlobalTransId());
		}
		updateMessageStatus(fileTransferEntry, 5);

		for (FileTransferManagerEventListener iterable_element : mFtmListeners) {
			iterable_element.onFileTransferRejected(recordId);
		}
		if (logger.isActivated()) {
			logger.debug("onFileTransferRejected Update file transfer status to REJECTED: _id="
					+ recordId + ", transferId=" + transferId + ", result="
					+ result);
		}
		broadCastMessageStatusChangeEvent(recordId, 64);
	}

	@Override
	public void onFileTransferFailed(long recordId, long transferId) {
		// Nothing is written before the lookup, and a row already at status 3 is left alone. For
		// group chats the resend manager is asked to recreate the group; for single chats it is
		// asked whether to retry. Type 2 with either answer true resets the status to 0 with no
		// notification. Otherwise the row gets 7, the message is marked, and listeners and fail
		// broadcasts run.
		FileTransferEntry fileTransferEntry = MessageTable.getInstance()
				.getFileTransferEntryByRecordId(recordId);

		if (fileTransferEntry == null) {
			logger.debug("onFileTransferFailed() getFileTransferEntryByRecordId Error recordId = "
					+ recordId + " transferId = " + transferId);
			fileTransferEntry = MessageTable.getInstance()
					.getFileTransferEntryByTransferId(transferId);
			if (fileTransferEntry == null) {
				logger.debug("onFileTransferFailed() getFileTransferEntryByTransferId Error ");
				return;
			}
		}

		logger.debug("sa_ShareSendFailed:globalmsgId = "
				+ fileTransferEntry.getGlobalMsgId()
				+ " globalTranfId = "
				+ fileTransferEntry.getGlobalTransId()
				+ " filename = " + fileTransferEntry.getFileName());
		
		if (fileTransferEntry.getStatus() == 3) {
			logger.debug("onFileTransferFailed() already completed recordId = "
					+ recordId + " transferId = " + transferId);
		} else {
			logger.debug("onFileTransferFailed() getFileTransferEntryByTransferId ok");
			boolean bNeedCreate = false;
			boolean bNeedSend = false;
			// Uses the entry's own record id, so when the entry was found through the transfer id,
			// the row actually found is the one updated.
			long new_recordId = fileTransferEntry.getRecordId();
			if (2 == fileTransferEntry.getChatType()) {
				bNeedCreate = mResendManager.reCreateGroup(fileTransferEntry
						.getThreadId());
			}
			if (1 == fileTransferEntry.getChatType()
					&& mResendManager != null) {
				bNeedSend = ResendManager.retrySend(fileTransferEntry
						.getGlobalTransId(), fileTransferEntry.getType(),
						fileTransferEntry.getChatType());
			}
			logger.debug("onFileTransferFailed: threadId  "
					+ fileTransferEntry.getThreadId() + " bNeedCreate = "
					+ bNeedCreate + " bNeedSend = " + bNeedSend);

			// Example: single chat, type 2, retrySend true gives status 0 only. The same failure
			// with retrySend false gives status 7, listener calls and both failure broadcasts.
			if (fileTransferEntry.getType() == 2
					&& (bNeedCreate || bNeedSend)) {
				MessageTable.getInstance().updateFileTransferStatus(new_recordId, 0);
			} else {
				boolean result = MessageTable.getInstance().updateFileTransferStatus(
						new_recordId, 7);
				String fullFilename = fileTransferEntry.getFileName();
				String filetype = fileTransferEntry.getFiletype();
				if (logger.isActivated()) {
					logger.debug(" onFileTransferFailed fullFilename = "
							+ fullFilename + " filetype = " + filetype);
				}
				updateMessageStatus(fileTransferEntry, 7);
				for (FileTransferManagerEventListener iterable_element : mFtmListeners) {
					iterable_element.onFileTransferFailed(new_recordId);
				}
				int msgStatus = broadCastMessageStatusAsFail(new_recordId,
						fileTransferEntry);
				
				MessagingApi.ananlysis(new_recordId, false);
				if (logger.isActivated()) {
					logger.debug("onFileTransferFailed() Update file transfer status to FAILED: _id="
							+ new_recordId
							+ ", transferId="
							+ transferId
							+ ", result="
							+ result
							+ ",broadCastStatus:"
							+ msgStatus);
				}
			}
		}
	}

	/**
	 * Binder for transfer file.
	 */
	@Override
	public void onFileTransferCanceled(long recordId, long transferId) {
		// Status 4 is written by the callback's record id before any lookup. Unlike the failure
		// path, the analysis call gets true here, and no retry is attempted.
		boolean result = MessageTable.getInstance().updateFileTransferStatus(recordId, 4);
		FileTransferEntry fileTransferEntry = MessageTable.getInstance()
				.getFileTransferEntryByRecordId(recordId);

		if (fileTransferEntry == null) {
			logger.debug("onFileTransferCanceled Error recordId = " + recordId
					+ " transferId = " + transferId);
			fileTransferEntry = MessageTable.getInstance()
					.getFileTransferEntryByTransferId(transferId);
			if (fileTransferEntry == null) {
				logger.debug("onFileTransferCanceled() getFileTransferEntryByTransferId Error ");
				return;
			}
		}		
		
		if (mResendManager != null) {
			ResendManager.removeFromResendList(fileTransferEntry
					.getGlobalTransId());
		}
		updateMessageStatus(fileTransferEntry, 4);
		
		for (FileTransferManagerEventListener iterable_element : mFtmListeners) {
			iterable_element.onFileTransferCanceled(recordId);
		}
		int msgStatus = broadCastMessageStatusAsFail(recordId, fileTransferEntry);
		MessagingApi.ananlysis(recordId, true);
		if (logger.isActivated()) {
			logger.debug("onFileTransferCanceled() Update file transfer status to CANCELED: _id="
					+ recordId 
					+ ", transferId="
					+ transferId
					+ ", result="
					+ result
					+ ",broadCastStatus:" 
					+ msgStatus);
		}
	}

	/**
	 * Sends the status-change broadcast with 64 plus a separate broadcast carrying the peer URI.
	 * It returns 64 so callers can log the status they sent.
	 */
	private int broadCastMessageStatusAsFail(long recordId,
			FileTransferEntry fileTransferEntry) {
		broadCastMessageStatusChangeEvent(recordId, 64);
		LogApi.d(TAG, "broadCastMessageStatusAsFail peerUri = "
				+ fileTransferEntry.getPeerUri());
		Intent failedIntent = new Intent(MESSAGE_FAILED_OPTION);
		failedIntent.putExtra(MESSAGE_FAILED_PEERURI,
				fileTransferEntry.getPeerUri());
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(failedIntent);
		
		return 64;
	}

	/**
	 * Terminated file transfer session.
	 * 
	 * @param recordId
	 *            the id in file transfer table.
	 */
	@Override
	public void onFileTransferTerminated(long recordId, long transferId) {
		// Status 6 is written first, even when a retry is chosen below. The notification condition
		// is the negation of the failure path's retry test: it notifies unless the type is 2 and a
		// group recreate or a resend is possible.
		boolean result = MessageTable.getInstance().updateFileTransferStatus(recordId, 6);
		FileTransferEntry fileTransferEntry = MessageTable.getInstance()
				.getFileTransferEntryByRecordId(recordId);

		if (fileTransferEntry == null) {
			logger.debug("onFileTransferTerminated Error recordId = "
					+ recordId + " transferId = " + transferId);
			fileTransferEntry = MessageTable.getInstance()
					.getFileTransferEntryByTransferId(transferId);
			if (fileTransferEntry == null) {
				logger.debug("onFileTransferTerminated() getFileTransferEntryByTransferId Error ");
				return;
			}
		}

		boolean bNeedCreate = false;
		boolean bNeedSend = false;
		if (2 == fileTransferEntry.getChatType()) {
			bNeedCreate = mResendManager.reCreateGroup(fileTransferEntry
					.getThreadId());
		}
		if (1 == fileTransferEntry.getChatType()
				&& mResendManager != null) {
			bNeedSend = ResendManager.retrySend(fileTransferEntry
					.getGlobalTransId(), fileTransferEntry.getType(),
					fileTransferEntry.getChatType());
		}
		logger.debug("onFileTransferFailed: threadId  "
				+ fileTransferEntry.getThreadId() + " bNeedCreate = "
				+ bNeedCreate + " bNeedSend = " + bNeedSend);

		if (fileTransferEntry.getType() != 2
				|| (!bNeedCreate && !bNeedSend)) {
			updateMessageStatus(fileTransferEntry, 6);
			for (FileTransferManagerEventListener iterable_element : mFtmListeners) {
				iterable_element.onFileTransferTerminated(recordId);
			}
			int msgStatus = broadCastMessageStatusAsFail(recordId,
					fileTransferEntry);

			if (logger.isActivated()) {
				logger.debug("onFileTransferTerminated() Update file transfer status to CANCELED: recordId="
						+ recordId
						+ ", transferId="
						+ transferId
						+ ", result="
						+ result
						+ ",broadCastStatus:" + msgStatus);
			}
		}
	}

	/**
	 * save the transfer Id for the given record Id.
	 * 
	 * @param recordId
	 *            The record id in file transfer tables.
	 * @param transferId
	 *            The transferId of the entry.
	 */
	@Override
	public boolean saveFileTransferId(long recordId, long transferId) {
		// Stores the adapter's transfer id on the row; later lookups such as queryFileTransferId
		// and getFileTransferEntryByTransferId depend on it.
		boolean result = MessageTable.getInstance().saveFileTransferId(recordId,
				transferId);
		if (logger.isActivated()) {
			logger.debug("saveFileTransferId: recordId=" + recordId
					+ ", transferId=" + transferId + ", result=" + result);
		}
		return result;
	}


	@Override
	public boolean saveFileGlobalTransferId(long recordId,
			String pcGlobalTranfId) {
    	// Builds a partial entry holding only the record id and global id. The column list limits
    	// the update to global_trans_id, so the unset fields are not written. Returns true when at
    	// least one row changed; needs mContext for the content resolver.
    	FileTransferEntry fileTransferEntry = new FileTransferEntry();
    	fileTransferEntry.setRecordId(recordId);
    	fileTransferEntry.setGlobalTransId(pcGlobalTranfId);
    	String[] cols = {"global_trans_id"};
		int result = FileTransferTable.updateFileTransfer(
				mContext.getContentResolver(), fileTransferEntry, cols);
		if (logger.isActivated()) {
		    logger.debug("saveFileTransferId: recordId=" + recordId
	                + ", transferId=" + pcGlobalTranfId + ", result=" + result);
		}

		return (result > 0 ? true : false);
	}
    
	@Override
	public long queryFileTransferRecordId(long transferId) {
		// Reverse lookup from the adapter's transfer id to the record id, logged and returned
		// unchanged.
		long recordId = MessageTable.getInstance().queryFileTransferRecordId(
				transferId);
		if (logger.isActivated()) {
            logger.debug("queryFileTransferRecordId: transferId=" + transferId
                    + ", return:recordId=" + recordId);
        }

		return recordId;
	}

	
	/**
	 * Query the file transfer status.
	 * 
	 * @param globalTransId
	 *            The globalTransId in file transfer table.
	 * @return The transfer status of the entry.
	 */	
	@Override
	public long queryFileStatus(String globalTransId) {
		// Returns the stored status for a global transfer id. onReceiveGroupPttTransfer compares
		// the result against 7.
		long followStatus = MessageTable.getInstance()
				.queryFileTransferStatus(globalTransId);
		if (logger.isActivated()) {
            logger.debug("queryFileStatus: transferId=" + globalTransId
                    + ", return:status=" + followStatus);
        }

		return followStatus;
	}

	/**
	 * Query the file record id.
	 * 
	 * @param instanceId The global transfer id in file transfer table.
	 * @return The recordId of the entry.
	 */	
	
	@Override
	public long queryFileMsgId(String instanceId) {
		// Despite its name, this returns the record id found for the given string id through
		// queryFileTransferRecordId. onReceiveGroupPttTransfer treats -1 as "no existing row".
		long mstId = MessageTable.getInstance().queryFileTransferRecordId(
				instanceId);
		if (logger.isActivated()) {
            logger.debug("queryFileMsgId: pcGlobalTransId=" + instanceId
                    + ", return: msgId = " + mstId);
        }

		return mstId;
	}

	/**
	 * Save file GlobalMsgId
	 * 
	 * @param recordId
	 *            The record id in file transfer table.
	 * @param pcGlobalMsgId
	 *            The pcGlobalMsgId of the file.
	 * @return The number of updated rows.
	 */
	@Override
	public long saveGlobalMsgId(long recordId, String pcGlobalMsgId) {
		// A missing row returns 0. Otherwise the row count from the table is returned; the entry's
		// chat type and message id are passed so the linked message can be updated as well.
		FileTransferEntry fileTransferEntry = MessageTable.getInstance()
				.getFileTransferEntryByRecordId(recordId);

		long result;
		if (fileTransferEntry == null) {
			logger.debug("saveGlobalMsgId Error recordId = " + recordId
					+ " pcGlobalMsgId = " + pcGlobalMsgId);
			result = 0;
		} else {
			int count = MessageTable.getInstance().saveFileGlobalMsgId(recordId,
					pcGlobalMsgId, fileTransferEntry.getChatType(),
					fileTransferEntry.getMessageID());
			result = count;
			if (logger.isActivated()) {
				logger.debug("saveGlobalMsgId: pcGlobalMsgId = " + pcGlobalMsgId
						+ " recordId = " + recordId + " conut = "
						+ count);
			}
		}
		return result;
	}

	/**
	 * Returns false only for a null entry or message id -1; every other case returns true even
	 * when no branch writes. Group chats: status 3 marks type 2 messages 1, and other types get a
	 * fresh timestamp and 6. Statuses 4 to 7 mark type 2 as sending failed, and others get a
	 * timestamp and 4. Single chats change only type 2 messages: 3 means sent, 4 to 7 mean
	 * failure.
	 */
	final boolean updateMessageStatus(FileTransferEntry fileTransferEntry,
			int followStatus) {
		boolean bBroadCast = false;
		if (fileTransferEntry == null) {
			return bBroadCast;
		}
		long msgId = fileTransferEntry.getMessageID();
		if (-1 == msgId) {
			return bBroadCast;
		}
		logger.debug("markFileTransferStatus msgId = " + msgId + " status = "
				+ followStatus);
		if (2 == fileTransferEntry.getChatType()) {
			switch (followStatus) {
			case 3:
				if (2 == fileTransferEntry.getType()) {
					MessageTable.getInstance().markGroupMessageStatus(msgId, 1);
				} else {
					MessageTable.getInstance().markGroupMessageDataTime(msgId,
							System.currentTimeMillis());
					MessageTable.getInstance().markGroupMessageStatus(msgId, 6);
				}

				break;
			case 4:
			case 5:
			case 6:
			case 7:
				if (2 == fileTransferEntry.getType()) {
					MessageTable.getInstance()
							.markSendingGroupMessageStatusAsFailed(msgId);
				} else {
					MessageTable.getInstance().markGroupMessageDataTime(msgId,
							System.currentTimeMillis());
					MessageTable.getInstance().markGroupMessageStatus(msgId, 4);
				}
				break;
			default:
				break;
			}
		} else if (1 == fileTransferEntry.getChatType()) {

			switch (followStatus) {
			case 3:
				if (2 == fileTransferEntry.getType()) {
					MessageTable.markOutgoingTextMessageStatusAsSent(msgId);
				}
				break;
			case 4:
			case 5:
			case 6:
			case 7:
				if (2 == fileTransferEntry.getType()) {
					MessageTable.getInstance()
							.markOutgoingTextMessageStatusAsFailure(msgId);
				}
				break;
			default:
				break;
			}
		}
		bBroadCast = true;

		return bBroadCast;
	}

	/* callback to handler the events from the message */
	ICommonCallback mCallback = new TransferCallback(this);

	public void registerActiveGroup(String groupName) {
		this.mActiveGroupName = groupName;
	}
	
	public void removeActiveGroup(String groupName) {
		mActiveGroupName = null;
	}

	/**
	 * Exact, case-sensitive name match; with no registered group the result is false.
	 */
	private boolean isActiveGroup(String groupName) {
		return mActiveGroupName != null ? mActiveGroupName.equals(groupName)
				: false;
	}
	
	/**
	 * Returns false and writes nothing when the native list is empty. Each participant is read
	 * into a reused three-element array: the URI user part comes from slot 1 and slot 0 is stored
	 * with the member. The group owner is skipped. The other URIs are joined with commas, for
	 * example "111,222", into an invite text (system) or member-enter text. An owner-only list
	 * still adds an empty invite text when isSystemText is true.
	 */
	private boolean addGroupPartpLstMember(ChatGroupEntry cgEntry,
			long dwPartpLstId, boolean isSystemText) {
		boolean result = true;
		int count = SciPartp.lstGetSize(dwPartpLstId);
		if (count <= 0) {
			result = false;
		} else {
			String partpInfo[] = new String[3];
			long threadId = cgEntry.getThreadId();
			String groupName = cgEntry.getName();
			boolean isActive = isActiveGroup(groupName);
			String owner = cgEntry.getOwnerAddr();
			if (owner == null) {
				owner = "";
			}
			String newPartpInfo = "";
			for (int i = 0; i < count; i++) {
				SciPartp.lstGetPartp(dwPartpLstId, i, partpInfo);
				String uri = SciCfg.getUriUserPart(partpInfo[1]);
				if (!SysApi.PhoneUtils.compareUri(owner, uri)) {
					if ("".equals(newPartpInfo)) {
						newPartpInfo = uri;
					} else {
						newPartpInfo = newPartpInfo + "," + uri;
					}
					MessageTable.getInstance().addGroupChatMember(threadId,
							partpInfo[0], uri, 1);
				}
			}

			if (!"".equals(newPartpInfo)) {
				if (isSystemText) {
					MessageTable.getInstance().addGroupInviteTextGroupMessage(
							threadId, newPartpInfo, isActive);
				} else {
					MessageTable.getInstance().addMemberEnterTextGroupMessage(
							threadId, newPartpInfo, isActive);
				}
				logger.debug("addGroupPartpLstMember groupname" + groupName
						+ " enter member:" + newPartpInfo);
			} else {
				if (isSystemText) {
					MessageTable.getInstance().addGroupInviteTextGroupMessage(
							threadId, "", isActive);
				}
				logger.debug("addGroupPartpLstMember groupname" + groupName
						+ " no member");
			}
		}
		return result;
	}
	
	/**
	 * A null or empty global id returns null. A known id returns its stored group. An unknown id
	 * creates a group with a generated name, resets its thread id, reloads it and adds either the
	 * participant list or an empty invite text. It returns null when the reset or reload fails.
	 */
	private ChatGroupEntry getGlobalGroupEntry(String strGlobalGrpId, 
			String strChatUri, String subject, long dwPartpLstId) {
		ChatGroupEntry cgEntry = null;
		if (strGlobalGrpId != null && !"".equals(strGlobalGrpId)) {
			cgEntry = MessageTable.getInstance()
					.getChatGroupEntryGlobalGroupId(strGlobalGrpId);
			if (cgEntry != null) {
				logger.debug("getGlobalGroupEntry:pcGlobalGrpId = "
						+ strGlobalGrpId + " groupName=" + cgEntry.getName()
						+ " chatUri=" + cgEntry.getChatUri());
			} else {
				logger.debug("getGlobalGroupEntry new entry:pcGlobalGrpId = "
						+ strGlobalGrpId + " pcChatUri=" + strChatUri 
						+ " dwPartpLstId=" + dwPartpLstId);
				// If this standalone group does not exist in device, need create
				// it in SMS database.
				String groupName = MessageTable.getInstance()
						.generateGroupName();

				long threadId = MessageTable.getInstance()
						.addIncomingChatGroupEntry(0, 0, groupName,
								strGlobalGrpId, strChatUri,
								subject, System.currentTimeMillis());

				boolean resetId = MessageTable.getInstance().resetGroupThreadId(
						threadId, threadId);
				if (!resetId) {
					logger.debug("getGlobalGroupEntry fail to set threadid:"
							+ threadId);
					cgEntry = null;
				} else {
					cgEntry = MessageTable.getInstance()
							.getChatGroupEntryByThreadId(threadId);
					if (cgEntry == null) {
						logger.debug("getGlobalGroupEntry: canot get entry");
						cgEntry = null;
					} else {

						// An empty or missing participant list still leaves one empty invite text,
						// so a newly created group never starts with no system message.
						if (0 < dwPartpLstId) {
							if (!addGroupPartpLstMember(cgEntry, dwPartpLstId,
									true)) {
								MessageTable
										.getInstance()
										.addGroupInviteTextGroupMessage(
												threadId, "", false);
							}
						} else {
							MessageTable.getInstance()
									.addGroupInviteTextGroupMessage(threadId,
											"", false);
						}
					}
				}
			}
		} else {
			logger.debug("getGlobalGroupEntry:Error pcGlobalGrpId = "
					+ strGlobalGrpId);
			cgEntry = null;
		}
		
		return cgEntry;
	}
	
	/**
	 * Handle an incoming group file transfer.
	 * 
	 * @param transferId
	 *            The id for file transfer.
	 * @param strGlobalGrpId
	 *            The group global id.
	 * @param strChatUri
	 *            The the entrance of the group
	 * @param subject
	 *            The group subject.
	 * @param senderUri
	 *            The senderUri.
	 * @param fileName
	 *            The filename of the file.
	 * @param fileSize
	 *            The fileSize of the file.
	 * @param pcGlobalMsgId
	 *            The pcGlobalMsgId of the file.
	 * @param pcGlobalDate
	 *            The pcGlobalDate of the file.
	 * @param pcGlobalTranfId
	 *            The pcGlobalTranfId of the file.
	 * @return none.
	 */

	@Override
	public void onReceiveGroupFileTransfer(long transferId, String strGlobalGrpId,
			String strChatUri, String subject,
			String pcGroupExtra, String senderUri, String fileName, long fileSize,
			String pcGlobalMsgId, String pcGlobalDate, String pcGlobalTranfId,
			long dwPartpLstId, String compressImage,String fileDownloadUrl, long fileValidity,
			int transferType) {

		// Group files are never auto-accepted here. After the duplicate check, the group is
		// resolved or created, and a ".vcf" name switches to vCard codes (107 and 2 instead of 101
		// and 3). The row is stored, the group is marked as shown, and the broadcast is sent.
		// Non-vCard files pass icon mode true, so their broadcast with flag false always goes out.
		logger.debug("onReceiveGroupFileTransfer:transferId = " + transferId + 
			" pcGlobalGrpId=" + strGlobalGrpId + ",fileName:" + fileName);
		FileTransferEntry fileTransferEntry = null;
        if (!TextUtils.isEmpty(pcGlobalTranfId)) {
        	fileTransferEntry = MessageTable.getInstance()
					.getFileMessageByGlobalTransId(pcGlobalTranfId);
        }
		if (!checkFileState(fileTransferEntry, transferId,
				(int)fileSize, pcGlobalTranfId, compressImage)) {
			return;
		}
		ChatGroupEntry cgEntry = getGlobalGroupEntry(strGlobalGrpId, 
    			strChatUri, subject, dwPartpLstId);
    	if (cgEntry == null) {
    		return;
    	}
		
		String strFileType = "rcs.file";
		String smsText = SMS_TEXT_FILE;
		int imType = 101;
		int fileType = 3;
		boolean isvcard = checkIsVcard(fileName);
		LogApi.d(TAG, "onReceiveGroupFileTransfer isVcard:" + isvcard);
		if (isvcard) {
			strFileType = "rcs.vcard";
			smsText = SMS_TEXT_VCARD;
			imType = 107;
			fileType = 2;
		}		
		String pcThumbnailPath;
		boolean isNoIconMode = false;
		if (TextUtils.isEmpty(compressImage)) {
			isNoIconMode = true;
			pcThumbnailPath = "";
		} else {
			pcThumbnailPath = compressImage;
		}
		long recordId = addIncomingGroupFileToDB(transferId, senderUri,
				fileName, fileSize, pcGlobalMsgId, pcGlobalDate,
				pcGlobalTranfId, pcThumbnailPath, cgEntry, !isNoIconMode,
				strFileType, imType, fileType, smsText, 0, fileDownloadUrl, fileValidity,
				transferType);
    	 
    	long threadId = cgEntry.getThreadId();
    	MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);
    	if (isvcard) {    		
    		broadCastMessageIncomingEvent(recordId, false, !isNoIconMode);
    	} else {
    		broadCastMessageIncomingEvent(recordId, false, true);
    	}
	}

	/**
	 * Handle an incoming group voice message transfer.
	 * 
	 * @param transferId
	 *            The file id for group file transfer.
	 * @param strGlobalGrpId
	 *            The group global id.
	 * @param strChatUri
	 *            The the entrance of the group
	 * @param subject
	 *            The group subject.
	 * @param senderUri
	 *            The senderUri.
	 * @param fileName
	 *            The filename of the file.
	 * @param fileSize
	 *            The fileSize of the file.
	 * @param pcDur
	 *            The duration.
	 * @param pcGlobalMsgId
	 *            The pcGlobalMsgId of the file.
	 * @param pcGlobalDate
	 *            The pcGlobalDate of the file.
	 * @param pcGlobalTranfId
	 *            The pcGlobalTranfId of the file.
	 * @return none.
	 */

	@Override
	public void onReceiveGroupPttTransfer(long transferId,
			String strGlobalGrpId, String strChatUri, String subject,
			String pcGroupExtra, String senderUri, String fileName,
			long fileSize, long pcDur, String pcGlobalMsgId,
			String pcGlobalDate, String pcGlobalTranfId, long dwPartpLstId,
			String fileDownloadUrl, long fileValidity, int transferType) {

		// Skips checkFileState and checks duplicates itself. Any stored row for the global id
		// whose status is not 7 causes a rejection, so only a transfer that failed earlier can be
		// received again. A file larger than the available storage is also rejected. Rows use im
		// type 105, code 1, no preview and icon mode false.
		logger.debug("onReceiveGroupPttTransfer:transferId = " + transferId + " pcGlobalGrpId="
				+ strGlobalGrpId);
		
		long messageRecordId = -1;
		if ((pcGlobalTranfId != null) && (!pcGlobalTranfId.equals("")))
			messageRecordId = queryFileMsgId(pcGlobalTranfId);

		// Example: a stored row at status 3 is rejected, while one at status 7 continues to the
		// space check.
		if ((messageRecordId != -1)
				&& (queryFileStatus(pcGlobalTranfId) != 7)) {
			//reject this file transfer
			logger.debug("onReceiveGroupPttTransfer reject pcPeerNum= "
					+ senderUri + " pcPttFileName = " + fileName);
			mMessagingProcesser.rejectFileTransfer(-1, transferId, 3);
			return;
		}

		if (fileSize > SysApi.FileUtils.getAvailableSizeOfSDCard()) {
			logger.debug("has no sdcard or no space onReceiveGroupPttTransfer reject pcPeerNum= "
					+ senderUri + " pcPttFileName = " + fileName);
			mMessagingProcesser.rejectFileTransfer(-1, transferId, 3);
			return;
		}
		
		ChatGroupEntry cgEntry = getGlobalGroupEntry(strGlobalGrpId, 
    			strChatUri, subject, dwPartpLstId);
    	if (cgEntry == null) {
    		return;
    	}
    	long recordId = addIncomingGroupFileToDB(transferId, senderUri,
    			fileName, fileSize, pcGlobalMsgId, pcGlobalDate,
    			pcGlobalTranfId, null, cgEntry, false, "rcs.ptt", 105, 
    			1, SMS_TEXT_PTT, (int)pcDur, fileDownloadUrl, fileValidity, transferType);
    	
    	long threadId = cgEntry.getThreadId();
    	MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);
    	
    	broadCastMessageIncomingEvent(recordId, false, false);
	}
	
	@Override
	public void handleFileStarted(long recordId) {
		logger.debug("handleFileStarted= " + recordId);
		// Only forwards the start event to the listeners; nothing is written.
		for (FileTransferManagerEventListener iterable_element : mFtmListeners) {
			iterable_element.handleFileStarted(recordId);
		}
	}
	
	
    /**
     * An existing row at status 3 or 5 is rejected through the adapter. A row at 0, 1 or 2 is
     * ignored without a reject. Otherwise, on SDK version 0, an existing row with a positive id
     * and a preview is ignored as a repeat. Otherwise a file larger than the available storage is
     * rejected, and anything else returns true. Example: a row at status 7, no preview, 1000 bytes
     * with 5000 free returns true.
     */
    private boolean checkFileState(FileTransferEntry fileTransferEntry,
    		long transferId, int fileSize, String pcGlobalTranfId,
    		String compressImage) {
    	boolean result;
    	
    	if ((fileTransferEntry != null)
    			&& ((3 == fileTransferEntry.getStatus()) 
    					|| (5 == fileTransferEntry.getStatus()))) {
    		LogApi.d(TAG, "checkFileState reject filename= "
					+ fileTransferEntry.getFileName() + " globalTransId = "
					+ pcGlobalTranfId + " status ="
					+ fileTransferEntry.getStatus());
			mMessagingProcesser.rejectFileTransfer(-1, transferId, 3);
			result = false;
		} else if (fileTransferEntry != null
				&& (fileTransferEntry.getStatus() == 0
				|| 1 == fileTransferEntry.getStatus()
				|| 2 == fileTransferEntry.getStatus())) {
			LogApi.d(TAG, "checkFileState ignore filename= "
					+ fileTransferEntry.getFileName() + " globalTransId = "
					+ pcGlobalTranfId + " status ="
					+ fileTransferEntry.getStatus());
			result = false;
		} else {
    		boolean isMainVersion = SciCfg.getSdkVersion() == 0 ? true : false;
    		if (fileTransferEntry != null
    				&& (fileTransferEntry.getRecordId() > 0)
    				&& !TextUtils.isEmpty(compressImage) 
    				&& isMainVersion) {
    			LogApi.d(TAG, "checkFileState repeat preview share");
    			result = false;
    		} else {
    			long availableSize = SysApi.FileUtils.getAvailableSizeOfSDCard();
    			if (fileSize > availableSize) {
    				logger.debug("checkFileState() has no sdcard or no space transferId:" 
    					+ transferId + ",globalTransId:" + pcGlobalTranfId
    					+ ",fileSize:" + fileSize + ",available:" + availableSize);
    				mMessagingProcesser.rejectFileTransfer(-1, transferId, 3);
    				result = false;
    			} else {
    				result = true;
    			}
    		}    		
    	}
    	
    	return result;
	}
    
    
    /**
     * When the SDK version is not 0, the message is always created, the user is notified with the
     * two-argument broadcast and nothing is accepted. On version 0, a preview-less image is
     * auto-accepted and, if that throws, the method returns before broadcasting, unlike the voice
     * and vCard handlers.
     */
    @Override
	public void onReceiveImageFileTransfer(long transferId, String senderUri,
			String filename, int filesize, String pcGlobalMsgId,
			String pcGlobalDate, String pcGlobalTranfId,
			String compressImage, String fileDownloadUrl, long fileValidity,
			int transferType) {

		logger.debug("onReceiveImageFileTransfer() transferId:" + transferId
				+ ",senderUri:" + senderUri + ",filename:" + filename
				+ ",previewImage:" + compressImage + ",pcGlobalMsgId:"
				+ pcGlobalMsgId + ",globalTransId:" + pcGlobalTranfId);
		
		FileTransferEntry fileTransferEntry = null;
        if (!TextUtils.isEmpty(pcGlobalTranfId)) {
        	fileTransferEntry = MessageTable.getInstance()
					.getFileMessageByGlobalTransId(pcGlobalTranfId);
        }
		if (!checkFileState(fileTransferEntry, transferId,
				filesize, pcGlobalTranfId, compressImage)) {
			return;
		}
		String number = MessageUtil.getUriUserPart(senderUri);
		ChatManager.setContactUri(number, senderUri);
		String pcThumbnailPath;
		boolean isNoIconMode = false;
		if (TextUtils.isEmpty(compressImage)) {
			isNoIconMode = true;
			pcThumbnailPath = "";
		} else {
			pcThumbnailPath = compressImage;
		}
		boolean isNeedAddToSMS = !bIsaddAfterCompleted || (bIsaddAfterCompleted && !isNoIconMode);
		if (SciCfg.getSdkVersion() != 0) {
			isNeedAddToSMS = true;
		}
		logger.debug("onReceiveImageFileTransfer() bIsaddAfterCompleted:"
				+ bIsaddAfterCompleted + " isIconMode = "
				+ !isNoIconMode);
		long recordId = addIncomingFileToDB(transferId, filename,
				filesize, pcGlobalMsgId, pcGlobalDate, pcGlobalTranfId,
				pcThumbnailPath, fileTransferEntry, number,
				"rcs.image", SMS_TEXT_IMAGE, 0,
				isNeedAddToSMS, fileDownloadUrl, fileValidity, transferType);
		if (SciCfg.getSdkVersion() != 0) {
			broadCastMessageIncomingEvent(recordId, false);
		}	else {
			if (isNoIconMode) {
				try {				
					FileTransferEntry fileTransEntry 
						= MessageTable.getInstance().getFileTransferEntryByRecordId(recordId);
					acceptFileTransferSession(fileTransEntry, true);
				} catch (Exception e) {
				    e.printStackTrace();
				    return;
				}			
			}
			broadCastMessageIncomingEvent(recordId, false, !isNoIconMode);
		}
			
	}
	
	/**
	 * Stores the SIP instance id under the global message id (a null value is allowed in a
	 * HashMap). When isNeedAddToSMS is true the message is created now and a non-empty instance id
	 * is saved to it and dropped from the map; otherwise the message id stays -1, which
	 * updateMessageStatus treats as no message. Returns the new record id.
	 */
	private long addIncomingFileToDB(long transferId, String filename,
			int filesize, String pcGlobalMsgId, String pcGlobalDate,
			String pcGlobalTranfId, String pcThumbnailPath, FileTransferEntry entry,
			String number, String transferType, String smsText, int duration, 
			boolean isNeedAddToSMS, String fileDownloadUrl, long fileValidity,
			int transferTypeFile) {
		long recordId = 0;
		long threadId = MessageTable.getInstance().getOrCreateThreadId(number);
		String instanceId = SciShare.getSipInstance(transferId);
		mFileInstancIdeMap.put(pcGlobalMsgId, instanceId);
		long messageId = -1;
		LogApi.d(TAG, "addIncomingFileToDB isNeedAddToSms:" + isNeedAddToSMS
				+ ",file:" + filename);
		if (isNeedAddToSMS) {
			MessagingApi.isNeedBroadCastDBChanged = false;
			messageId = MessageTable.getInstance()
					.addIncomingFileTransferAttachedTextMessage(threadId,
							number, smsText, transferType, pcGlobalMsgId,
							pcGlobalDate);
			// add instance id
			if (!TextUtils.isEmpty(instanceId)) {
				MessageTable.getInstance().saveInstanceIdByMsgId(messageId,
						instanceId);
				mFileInstancIdeMap.remove(pcGlobalMsgId);
			}
		}
		String fullFilename = filename;
		// A resumed transfer takes the old entry's file name instead of the offered one, and the
		// old row and message are deleted before the new row is inserted.
		if (entry != null) {
			long _id = entry.getRecordId();
			long oldMsgId = entry.getMessageID();
			fullFilename = entry.getFileName();
			MessageTable.deleteMessageForResume(_id, oldMsgId, 1);
			logger.debug("addIncomingFileToDB filename exist then delete recordId = "
					+ _id 
					+ " filename = "
					+ fullFilename
					+ ",oldMsgId:" + oldMsgId);
		}
		recordId = MessageTable.getInstance().addFileTransferEntry(
				threadId, messageId, number,
				1, fullFilename,
				pcThumbnailPath, transferType, filesize, duration,
				transferId, pcGlobalMsgId, pcGlobalDate,
				pcGlobalTranfId, 1, fileDownloadUrl,fileValidity, transferTypeFile);
		if (isNeedAddToSMS) {
			MessagingApi.isNeedBroadCastDBChanged = true;
			MessagingApi.broadcastDbChanged();
		}		

		return recordId;
	}

	@Override
	public void onReceiveVideoFileTransfer(long transferId, String senderUri,
			String filename, int filesize, String pcGlobalMsgId,
			String pcGlobalDate, String pcGlobalTranfId, long duration,
			String compressImage, String fileDownloadUrl, long fileValidity,
			int transferType) {

		logger.debug("onReceiveVideoFileTransfer() transferId:" + transferId
				+ ",senderUri:" + senderUri + ",filename:" + filename
				+ ",previewImage:" + compressImage + ",pcGlobalMsgId:"
				+ pcGlobalMsgId + ",globalTransId:" + pcGlobalTranfId
				+ ",duration:" + duration);
		
		FileTransferEntry fileTransferEntry = null;
        if (!TextUtils.isEmpty(pcGlobalTranfId)) {
        	fileTransferEntry = MessageTable.getInstance()
					.getFileMessageByGlobalTransId(pcGlobalTranfId);
        }
		if (!checkFileState(fileTransferEntry, transferId,
				filesize, pcGlobalTranfId, compressImage)) {
			return;
		}
		
		// Video is accepted only on API level 9 or higher; lower levels are rejected through the
		// adapter with record id -1.
		if (Build.VERSION.SDK_INT >= Android_2_3_2) {
			String number = MessageUtil.getUriUserPart(senderUri);
			ChatManager.setContactUri(number, senderUri);
			String pcThumbnailPath;
			boolean isNoIconMode = false;
			if (TextUtils.isEmpty(compressImage)) {
				isNoIconMode = true;
				pcThumbnailPath = "";
			} else {
				pcThumbnailPath = compressImage;
			}
			// A preview-less video defers its message when bIsaddAfterCompleted is true, is
			// auto-accepted below, and gets no broadcast through the three-argument filter.
			boolean isNeedAddToSMS = (!bIsaddAfterCompleted) || (bIsaddAfterCompleted && (!isNoIconMode));
			long recordId = addIncomingFileToDB(transferId, filename,
					filesize, pcGlobalMsgId, pcGlobalDate, pcGlobalTranfId,
					pcThumbnailPath, fileTransferEntry, number,
					"rcs.video", SMS_TEXT_VIDEO,
					(int) duration, isNeedAddToSMS, fileDownloadUrl, fileValidity,
					transferType);
			if (isNoIconMode) {
				try {				
					FileTransferEntry fileTransEntry = MessageTable
							.getInstance().getFileTransferEntryByRecordId(
									recordId);
					acceptFileTransferSession(fileTransEntry, true);
				} catch (Exception e) {
				    e.printStackTrace();
				    return;
				}			
			}
			broadCastMessageIncomingEvent(recordId, false, !isNoIconMode);
			
		} else {
			mMessagingProcesser.rejectFileTransfer(-1, transferId, 3);
		}
		
	}

	@Override
	public void onReceiveGroupVideoTransfer(long transferId,
			String pcGlobalGrpId, String pcChatUri, String pcSubject,
			String pcGroupExtra, String senderUri, String fileName,
			long fileSize, long duration, String pcGlobalMsgId,
			String pcGlobalDate, String pcGlobalTranfId, long pcPartplstId,
			String compressImage, String fileDownloadUrl,long fileValidity,
			int transferType) {

		logger.debug("onReceiveGroupVideoTransfer() transferId:" + transferId
				+ ",pcGlobalGrpId:" + pcGlobalGrpId + ",filename:" + fileName
				+ ",previewImage:" + compressImage + ",pcSubject:" + pcSubject
				+ ",globalTransId:" + pcGlobalTranfId);
		
		FileTransferEntry fileTransferEntry = null;
        if (!TextUtils.isEmpty(pcGlobalTranfId)) {
        	fileTransferEntry = MessageTable.getInstance()
					.getFileMessageByGlobalTransId(pcGlobalTranfId);
        }
		// The long size is cast to int for the space check shared with the one-to-one handlers.
		if (!checkFileState(fileTransferEntry, transferId,
				(int)fileSize, pcGlobalTranfId, compressImage)) {
			return;
		}
		ChatGroupEntry cgEntry = getGlobalGroupEntry(pcGlobalGrpId, 
    			pcChatUri, pcSubject, pcPartplstId);
    	if (cgEntry == null) {
    		return;
    	}
		String pcThumbnailPath;
		boolean isNoIconMode = false;
		if (TextUtils.isEmpty(compressImage)) {
			isNoIconMode = true;
			pcThumbnailPath = "";
		} else {
			pcThumbnailPath = compressImage;
		}		
		// Group video rows use im type 111 and file code 4. Like group images, they are never
		// auto-accepted here.
		long recordId = addIncomingGroupFileToDB(transferId, senderUri,
				fileName, fileSize, pcGlobalMsgId, pcGlobalDate, pcGlobalTranfId,
				pcThumbnailPath, cgEntry, !isNoIconMode, "rcs.video", 
				111, 4, SMS_TEXT_VIDEO, 
				(int)duration, fileDownloadUrl, fileValidity, transferType);	    		
	    	
	    long threadId = cgEntry.getThreadId();
    	MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);
    	
    	broadCastMessageIncomingEvent(recordId, false, !isNoIconMode);
		
	}

	@Override
	public void onReceiveGroupImageTransfer(long transferId,
			String pcGlobalGrpId, String pcChatUri, String pcSubject,
			String pcGroupExtra, String senderUri, String fileName,
			long fileSize, String pcGlobalMsgId, String pcGlobalDate,
			String pcGlobalTranfId, long pcPartplstId, String compressImage,
			String fileDownloadUrl, long fileValidity, int transferType) {
		
		logger.debug("onReceiveGroupImageTransfer() transferId:" + transferId
				+ ",pcGlobalGrpId:" + pcGlobalGrpId + ",filename:" + fileName
				+ ",previewImage:" + compressImage + ",pcSubject:" + pcSubject
				+ ",globalTransId:" + pcGlobalTranfId);
				
		FileTransferEntry fileTransferEntry = null;
        if (!TextUtils.isEmpty(pcGlobalTranfId)) {
        	fileTransferEntry = MessageTable.getInstance()
					.getFileMessageByGlobalTransId(pcGlobalTranfId);
        }
		if (!checkFileState(fileTransferEntry, transferId,
				(int)fileSize, pcGlobalTranfId, compressImage)) {
			return;
		}
		ChatGroupEntry cgEntry = getGlobalGroupEntry(pcGlobalGrpId,
				pcChatUri, pcSubject, pcPartplstId);
		if (cgEntry == null) {
			return;
		}
		String pcThumbnailPath;
		boolean isNoIconMode = false;
		if (TextUtils.isEmpty(compressImage)) {
			isNoIconMode = true;
			pcThumbnailPath = "";
		} else {
			pcThumbnailPath = compressImage;
		}		
		// Group image rows use im type 103 and file code 0; the broadcast passes whether a preview
		// exists.
		long recordId = addIncomingGroupFileToDB(transferId, senderUri,
				fileName, fileSize, pcGlobalMsgId, pcGlobalDate, pcGlobalTranfId,
				pcThumbnailPath, cgEntry, !isNoIconMode, "rcs.image", 
				103, 0, SMS_TEXT_IMAGE, 0,
				fileDownloadUrl, fileValidity, transferType);
		    	
    	long threadId = cgEntry.getThreadId();
    	MessageTable.getInstance().updateChatGroupIsDispInChatList(threadId, 1);
    	
    	broadCastMessageIncomingEvent(recordId, false, !isNoIconMode);
		
	}

	/**
	 * If a row already exists for the global transfer id, only the new transfer id is saved onto
	 * it, and the listeners receive message id 0. Otherwise a group message is inserted with the
	 * active and icon flags, followed by a transfer row with chat type 2 and the same deferred
	 * database-change broadcast. The listeners are notified in both cases.
	 */
	private long addIncomingGroupFileToDB(long transferId, String senderUri,
			String filename, long fileSize, String pcGlobalMsgId,
			String pcGlobalDate, String pcGlobalTranfId, String pcThumbnailPath,
			ChatGroupEntry cgEntry, boolean isIconMode, String transferType,
			int imType, int fileType, String textSms, int duration,
			String fileDownloadUrl, long fileValidity, int transferTypeFile) {
		
		long messageId = 0;
		long curTime = System.currentTimeMillis();
		long threadId = cgEntry.getThreadId();
		long recordId = 0;
		if (!TextUtils.isEmpty(pcGlobalTranfId)) {
			recordId = MessageTable.getInstance().queryFileTransferRecordId(
					pcGlobalTranfId);
		}
		LogApi.d(TAG, "addIncomingGroupFileToDB thread_id:" + threadId 
			+ ",recordId:" + recordId
			+ ", fileName:" + filename
			+ ",pcGlobalTransId:" + pcGlobalTranfId);
		if (0 < recordId) {
			MessageTable.getInstance().saveFileTransferId(recordId, transferId);
		} else {
	    	boolean isActive = isActiveGroup(cgEntry.getName());
	    	MessagingApi.isNeedBroadCastDBChanged = false;
	    	messageId = MessageTable.getInstance()
					.addIncomingAttachGroupMessage(threadId, imType, senderUri,
							textSms, pcGlobalMsgId, curTime, isActive,
							isIconMode, pcGlobalDate);
			recordId = MessageTable.getInstance()
					.addFileTransferEntry(
							threadId, 
							messageId, 
							senderUri,
							1, 
							filename, 
							pcThumbnailPath, 
							transferType, 
							fileSize, duration, 
							transferId, 
							pcGlobalMsgId,
							pcGlobalDate, 
							pcGlobalTranfId,
							2, fileDownloadUrl, fileValidity, transferTypeFile);
			MessagingApi.isNeedBroadCastDBChanged = true;
			MessagingApi.broadcastDbChanged();
		}
		
		for (FileTransferManagerEventListener iterable_element : mFtmListeners) {
			iterable_element.onReceiveIncomingGroupTransfer(recordId, messageId,
					senderUri, filename, fileType, pcThumbnailPath);
		}
		
		return recordId;
	}
	
	
	/* message process handler for the message to process */
	Handler mHandler = new TransferEventHandler(this);

}
