/*
 * Process-wide singleton that sits between app code and the chat and file-transfer managers.
 * Outgoing text, location, composing and group requests are checked and logged here, then passed
 * to the chat manager, the file-transfer manager or native SciIm calls. It registers itself as
 * listener on both managers, so their events come back into the callback methods, which fan them
 * out to Java listeners, remote composing listeners and broadcast intents. File transfers are
 * tracked as FileTransferSession objects in a static map keyed by record id. getInstance(Context)
 * must run once before the managers, the message table or the no-argument getInstance() are
 * usable.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciIm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Messaging implements ChatManagerEventListener,
		FileTransferListener, FileTransferManagerEventListener, FileTransferSessionListener {
	/**
	 * Log tag for this class
	 */
    private static final String TAG = Messaging.Log_TAG_Head + "Messaging";
    /**
     * Per-instance logger whose tag is "IM_Messaging". Log_TAG_Head is declared further down but
     * is a compile-time constant, and the qualified Messaging.Log_TAG_Head reference lets TAG use
     * it before its declaration.
     */
    private Logger logger = Logger.getLogger(TAG);

	/*
	 * the context of the application
	 */
	private Context mContext;
	/**
	 * Single shared object, built by getInstance(Context). It stays null until that first call.
	 */
	private static Messaging instance = null;

	/**
	 * Static managers assigned in init(). Most instance methods read these and return 0, return
	 * null or do nothing while they are still null.
	 */
	private static ChatManager mImManager = null;
	/**
	 * Several methods below call this manager without a null check: acceptFileTransfer,
	 * rejectFileTransfer and the boolean overload of cancelFileTransferSession. They therefore
	 * need init() to have run.
	 */
	private static FileTransferManager mFtManager = null;
	/**
	 * Group event listeners, notified in registration order by the onChatGroup* callbacks. A
	 * listener that changes this list while it is being notified would break the for-each
	 * iterator.
	 */
	private static final List<GroupChatEventListener> mGcSessions =  new ArrayList<GroupChatEventListener>();
	/**
	 * Live transfer sessions keyed by session or record id. createFileTransferSession adds
	 * entries. The completed, rejected, failed, canceled and terminated callbacks remove them, as
	 * does removeAllGroupFile; the accepted and progress callbacks only read them. A second put
	 * with the same id replaces the earlier session.
	 */
	private static Map<Long, FileTransferSession> mFtSessions = new HashMap<Long, FileTransferSession>();
	/**
	 * Remote composing listeners. Each is registered with its contact as the broadcast cookie, so
	 * onReceiveComposingStatus can match senders against it.
	 */
	private static RemoteCallbackList<IComposingStatusEventListener> mIComposingStatusEventListeners = new RemoteCallbackList<IComposingStatusEventListener>();
	/**
	 * In-process listeners that handleFileStarted fans out to. Registration only appends, so the
	 * same listener can appear twice and is then called twice.
	 */
	private static final List<FileTransferListener> mFileTransferListener = new ArrayList<FileTransferListener>();

    protected static final String Log_TAG_Head = "IM_";

	/**
	 * Message types
	 */
	public static final int MESSAGE_TYPE_TEXT = 0;
    /**
     * The fileType codes passed by the transfer methods are separate literals and do not equal
     * these constants. Image sends use 0, voice sends 1, vcard 2, generic files 3 and video 4,
     * while MESSAGE_TYPE_IMAGE is 2. MESSAGE_TYPE_IMAGE is also reused below as the chat-type
     * marker for group sessions and as the filter for image paths in a conversation.
     */
    public static final int MESSAGE_TYPE_PTT = 1;
    public static final int MESSAGE_TYPE_IMAGE = 2;
    public static final int MESSAGE_TYPE_LOCATION = 3;
    public static final int MESSAGE_TYPE_FILE = 4;
    public static final int MESSAGE_TYPE_VCARD = 5;
    public static final int MESSAGE_TYPE_VIDEO = 6;

	/**
	 * Global flag that is only written and read through setSupDb and getSupDb. It starts as true.
	 */
	private static boolean mbSupDb = true;
	/**
	 * Starts true. The first addSecretaryMessageToInbox call that writes clears it, so at most one
	 * such message is inserted while this class stays loaded.
	 */
	private static boolean bSecretarty = true;

    /**
     * Private so that only getInstance(Context) builds the object. The given context is kept for
     * the managers, the message table and the broadcasts.
     */
    private Messaging(Context context) {
        if (logger.isActivated()) {
            logger.info("Messaging is loaded");
        }
        mContext = context;
        init();
	}

	/**
	 * Lazily creates the singleton. It is synchronized so two first callers cannot build two
	 * objects and run init() twice. Later calls ignore their context and return the first object.
	 */
	public static synchronized Messaging getInstance(Context context) {
		if (instance == null) {
			instance = new Messaging(context);
		}
		return instance;
	}

	/**
	 * Returns null until getInstance(Context) has run once.
	 */
	public static Messaging getInstance() {
		return instance;
	}

	/**
	 * Wires the managers in a fixed order: create them, give them the context, register this
	 * object as their listener, attach the resend modules, then create the message table used by
	 * the add*AsFailure and secretary methods. Listeners are registered before the resend modules
	 * are attached, so events those modules raise can already reach this object.
	 */
	private void init() {
		// Create IM manager
		mImManager = ManagerFactory.createChatManager();
		mFtManager = ManagerFactory.createFileTransferManager();

		mImManager.setContext(mContext);
		mFtManager.setContext(mContext);

		mImManager.addListener(this);
		mFtManager.addListener(this);
        logger.info("Messaging init()");

		// start the resend module for messages
		mImManager.attachResendManager();
		mFtManager.attachResendManager();

		MessageTable.createInstance(mContext);
	}

	public void close() {
	}

    /**
     * The four accessors below pass straight through to SciIm's sent-deli and sent-disp flags, and
     * no copy is kept here. The send paths further down set the disp flag to true themselves
     * before each send.
     */
    protected void setSendRequestDeli(boolean bEnable) {
		SciIm.imSetSentDeli(bEnable);
	}

    protected boolean getSendRequestDeli() {
		return SciIm.imGetSentDeli();
	}

    protected void setSendRequestDisp(boolean bEnable) {
		SciIm.imSetSentDisp(bEnable);
	}

    protected boolean getSendRequestDisp() {
		return SciIm.imGetSentDisp();
	}

    /**
     * Returns the chat manager's message id, or 0 when init() has not created the manager, so
     * callers can read 0 as not sent. The intent is handed on untouched.
     */
    protected long sendTextMessageNew(String contact, String msgBody,
                                      Intent intent) {
		if (logger.isActivated()) {
			logger.debug("Sending text message to: " + contact
					+ ", Content: " + msgBody);
		}

		if (mImManager == null) {
			return 0L;
		}

		// Send text message
        return mImManager.sendTextMessage(contact, msgBody, intent);
	}

	/**
	 * Forces the global disp flag on before resending. The flag stays on for every later send too.
	 * Nothing happens without a chat manager.
	 */
	public void resendTextMessage(String contact, String msgBody, long msgId,
			int msgType) {
		if (mImManager != null) {
			setSendRequestDisp(true);
	        mImManager.resendTextMessage(contact, msgBody, msgId, msgType);
		}
	}

	public static void setSupDb(boolean bSupDb) {
		mbSupDb = bSupDb;
	}

	public static boolean getSupDb() {
		return mbSupDb;
	}

	/**
	 * This method and the queries below are answered directly by SciIm each time; nothing is
	 * cached in this class.
	 */
	public boolean isSupOfflineSend() {
		return SciIm.isSupOfflineSend();
	}

	public long getMaxImageShareSize() {
		return SciIm.imShareGetMaxImageSize();
	}

	public long getMaxFileShareSize() {
		return SciIm.imShareGetMaxFileSize();
	}

	public boolean isSupOfflineShare() {
		return SciIm.imShareIsSupOffline();
	}

	public boolean isSupShareAt2G() {
		return SciIm.imShareIsSupAt2G();
	}

	/**
	 * 将UTC时间转换为本地时间
	 */
	public String UTCToLocalTime(long time) {
		return SciIm.UTCToLocalTime(time);
	}

	/**
	 * Seconds variant of the UTC-to-local conversion. onReceiveMissCall multiplies its result by
	 * 1000 to get milliseconds.
	 */
	public long UTCToLocalTimeSec(long time) {
		return SciIm.UTCToLocalTimeSec(time);
	}

	/**
	 * Parses the GMT string through SciIm. onReceiveMissCall treats a result of 0 or less as
	 * unusable and falls back to the current time.
	 */
	public long convertGMTToUTC(String time) {
		return SciIm.convertGMTToUTC(time);
	}

    /**
     * Per-message display indicator for one-to-one or group chats. It is skipped when the contact
     * is null or the chat manager is absent.
     */
    protected void sendDisplayIndicator(String contact, long msgId,
                                        boolean isGroup) {
		if (logger.isActivated()) {
			logger.debug("Sending display indicator for received message, ID = "
					+ msgId);
		}

		if (mImManager != null && contact != null) {
			mImManager.sendDisplayIndicator(contact, msgId, isGroup);
		}
	}

	/**
	 * Contact-level display indicator. It is sent only when MessagingApi allows display status,
	 * and the contact itself is not null-checked here.
	 */
	public void sendDisplayIndicator(String contact) {
		if (logger.isActivated()) {
			logger.debug("Sending display indicator for recipient, recipient = "
					+ contact);
		}

		if (mImManager != null && MessagingApi.getAllowSendDisplayStatus()) {
			mImManager.sendDisplayIndicator(contact);
		}
	}

	/**
	 * Always returns 0, whether or not the chat manager exists, so the result says nothing about
	 * delivery.
	 */
	public int sendComposingStatus(String contact) {
		if (mImManager != null) {
			mImManager.sendComposingStatus(contact);
		}

		return 0;
	}

	/**
	 * Same contract as sendComposingStatus, addressed to a group id instead of a contact.
	 */
	public int sendGroupComposingStatus(String groupId) {
		if (logger.isActivated()) {
            logger.debug("Sending group composing status: " + " groupName = " + groupId);
		}

		if (mImManager != null) {
			mImManager.sendGroupComposingStatus(groupId);
		}

		return 0;
	}

	// 输入状态监听

	public void addComposingStatusEventListener(String contact,
			IComposingStatusEventListener listener) {
		// The contact becomes the RemoteCallbackList cookie that incoming composing events are
		// compared against. A null listener is ignored.
		if (listener != null) {
            mIComposingStatusEventListeners.register(listener, contact);
		}
	}

	/**
	 * Unregisters by listener identity, and the stored contact cookie is dropped with it.
	 */
	public void removeComposingStatusEventListener(
			IComposingStatusEventListener listener) {
		if (listener != null) {
			mIComposingStatusEventListeners.unregister(listener);
		}
	}

    /**
     * Returns null for a null or empty participant list or a missing chat manager. Otherwise it
     * converts the participants to ChatMemberEntry and returns whatever group name the chat
     * manager assigns.
     */
    protected String initiateGroupChat(String subject, List<Participant> participants) {
		if (participants == null) {
			return null;
		}
		if (participants.size() < 1) {
			return null;
		}

		if (logger.isActivated()) {
			// The participant string is built only when logging is active, and it ends with a
			// trailing ", ".
			Iterator<Participant> v_it = participants.iterator();
			StringBuffer v_str_participant = new StringBuffer();
			while (v_it.hasNext()) {
				v_str_participant.append(v_it.next().getUri() + ", ");
			}
			logger.debug("Initiate group chat session. Participant: "
					+ v_str_participant.toString());
		}

		if (mImManager == null) {
			return null;
		}

        List<ChatMemberEntry> v_mlist = translateParticipantToChatMemberInfo(participants);

        String groupName = mImManager.initiateGroupChat(subject, v_mlist);

        logger.debug("Initiate group chat. group name: " + groupName + " subject:" + subject);
        return groupName;

	}

    /**
     * Returns null without a chat manager. Otherwise it returns the chat manager's result for that
     * group name unchanged.
     */
    public String retrieveGroupChat(String groupName) {
		if (logger.isActivated()) {
            logger.debug("Retrieve group chat session: groupName = " + groupName);
		}

		if (mImManager == null) {
			return null;
		}

        return mImManager.retrieveGroupChat(groupName);
	}

	/**
	 * Appends without a duplicate check, so a listener added twice receives handleFileStarted
	 * twice.
	 */
	public void registerFileTransferListener(FileTransferListener lsr) {
		mFileTransferListener.add(lsr);
	}

	/**
	 * Removes only the first occurrence of a listener added more than once.
	 */
	public void removeFileTransferListener(FileTransferListener lsr) {
		if (mFileTransferListener.contains(lsr)) {
			mFileTransferListener.remove(lsr);
		}
	}

    /**
     * Same append-only rule as the file listeners: duplicates are kept and each copy is notified.
     */
    public void registerGroupListener(GroupChatEventListener g) {
        mGcSessions.add(g);
    }

    public void removeGroupListener(GroupChatEventListener g) {
        if (mGcSessions.contains(g)) {
            mGcSessions.remove(g);
        }
    }

    /**
     * Registers the group with both managers independently. A manager that is absent is skipped
     * without affecting the other.
     */
    protected void registerActiveGroup(String groupName) {
        if (logger.isActivated()) {
            logger.debug("registerActiveGroup: groupName = " + groupName);
        }
		if (mImManager != null) {
            mImManager.registerActiveGroup(groupName);
		}
		if (mFtManager != null) {
            mFtManager.registerActiveGroup(groupName);
		}
	}

    /**
     * Mirror of registerActiveGroup, so each manager stays in step with the other.
     */
    protected void removeActiveGroup(String groupName) {
        if (logger.isActivated()) {
            logger.debug("removeActiveGroup: groupName = " + groupName);
        }
        if (mImManager != null) {
            mImManager.removeActiveGroup(groupName);
        }
		if (mFtManager != null) {
            mFtManager.removeActiveGroup(groupName);
		}
	}

	/**
     * 获取群组的状态
	 */
    public int getGroupChatState(String groupName) {
		// Returns 0 when no chat manager exists, which callers cannot tell apart from a state of 0
		// reported by the manager.
		if (mImManager != null) {
            int state = mImManager.getGroupChatState(groupName);
			if (logger.isActivated()) {
                logger.debug("getGroupChatState: groupName = " + groupName + " state = " + state);
			}
			return state;
		}
		return 0;
	}

    public boolean isPremanentGroup(String groupChatId) {
        // Reports false when the chat manager is missing, so leave, exit and clear then skip their
        // file cleanup.
        return (mImManager == null) ? false : mImManager.isPremanentGroup(groupChatId);
    }

    public void updateGroupSubject(String groupName, String subject) {
        if (logger.isActivated()) {
            logger.debug("Update group: groupName = " + groupName + " subject = " + subject);

        }
		if (mImManager != null) {
            mImManager.updateGroupSubject(groupName, subject);
		}
	}

    /**
     * For permanent groups, the group's tracked file sessions are ended with isLeave true and
     * dropped from mFtSessions before leaving. Unlike exitGroup and clearGroupChatHistory, image
     * files on disk are left in place.
     */
    protected void leaveGroup(String groupName) {
        if (logger.isActivated()) {
            logger.debug("Leave group: groupName = " + groupName);
        }
		if (mImManager != null) {
            if (mImManager.isPremanentGroup(groupName)) {
                // remove all GroupFile.
                removeAllGroupFile(groupName, true);
            }
            mImManager.leaveGroupChat(groupName);
        }
    }

    /**
     * For permanent groups, image file paths of the thread are read first, then the group's file
     * sessions are ended, then the files are deleted on a new thread, and finally exitGroupChat
     * runs. The deletion is not awaited, so exitGroupChat can run while files are still being
     * removed.
     */
    protected void exitGroup(String groupName, boolean delete, long threadId) {
        if (logger.isActivated()) {
            logger.debug("exit group: groupName = " + groupName);
        }
        if (mImManager != null) {
            if (mImManager.isPremanentGroup(groupName)) {
                final ArrayList<String> list = FileTransferTable.getAllFilePathInConversation(
                        MessageTable.mContentResolver, threadId, MESSAGE_TYPE_IMAGE);
                removeAllGroupFile(groupName, true);

                // The path list is a final local so the anonymous thread can read it. Each path is
                // handed to SysApi.FileUtils.deleteFile in turn.
                new Thread() {
                    @Override
                    public void run() {
                        for (String path : list) {
                            SysApi.FileUtils.deleteFile(path);
                        }
                    }
                }.start();
            }
            mImManager.exitGroupChat(groupName, delete);
        }
    }

	/**
	 * 删除群组会话
	 * 
     * @param groupId thread id of the group conversation
	 */

	public void deleteGroup(long groupId) {

		if (logger.isActivated()) {
			logger.debug("delete group: threadId = " + groupId);
		}

		// Takes a thread id only. No file-session cleanup happens here, unlike leaveGroup,
		// exitGroup and clearGroupChatHistory.
		if (mImManager != null) {
			mImManager.deleteGroupChat(groupId);
		}

	}

    protected void clearGroupChatHistory(String groupName, long groupId) {
        if (logger.isActivated()) {
            logger.debug("clearGroupChatHistory: groupName = " + groupName);
        }
		if (mImManager != null) {
            LogApi.d("TAG", "clearGroupChatHistory isPremanentGroup = " + mImManager.isPremanentGroup(groupName));
            // Same cleanup as exitGroup for permanent groups, with groupId used as the thread id
            // for the image path lookup. The history is then cleared while group membership is
            // left untouched.
            if (mImManager.isPremanentGroup(groupName)) {
                // remove all GroupFile.
                final ArrayList<String> list = FileTransferTable.getAllFilePathInConversation(
                        MessageTable.mContentResolver, groupId, MESSAGE_TYPE_IMAGE);
                removeAllGroupFile(groupName, true);

                new Thread() {
                    @Override
                    public void run() {
                        for (String path : list) {
                            SysApi.FileUtils.deleteFile(path);
                        }
                    }
                }.start();
            }
            mImManager.clearGroupChatHistory(groupId);
		}
	}

	// IM的群聊中接口
    public long sendGroupTextMessage(String groupName, String content, Intent intent) {
		if (logger.isActivated()) {
            logger.debug("Send text message to chat group: groupName = " + groupName);
		}

		// A return of 0 means the chat manager is missing; otherwise the manager's message id is
		// passed back.
		if (mImManager == null) {
			return 0L;
		}

        return mImManager.sendGroupTextMessage(groupName, content, intent);
	}

    /**
     * Records a group text as failed through the chat manager instead of sending it. Returns 0
     * without a manager.
     */
    public long sendGroupTextMessageAsFail(String groupName, String content) {
		if (logger.isActivated()) {
            logger.debug("Fail Send text message to chat group: groupName = " + groupName);
		}
		if (mImManager == null) {
			return 0L;
		}
        return mImManager.sendGroupTextMessageAsFail(groupName, content);
	}

    /**
     * Resends under the caller's existing messageId and returns the chat manager's result, or 0
     * without a manager.
     */
    public long resendGroupTextMessage(String groupName, long messageId, String content) {
		if (logger.isActivated()) {
			logger.debug("reSend text message to chat group: groupName = "
                    + groupName + ", msgId=" + messageId);
		}

		if (mImManager == null) {
			return 0L;
		}

        return mImManager.resendGroupTextMessage(groupName, messageId, content);
	}

    public long sendGroupLocationMessage(String groupName, String locationInfo, long messageId) {
		if (logger.isActivated()) {
            logger.debug("Send Location message to chat group: groupName = " + groupName
					+ ", locationInfo = " + locationInfo);
		}

		if (mImManager == null) {
			return 0L;
		}
        // Location id and text are passed through unchanged. Unlike sendLocationMessage, the disp
        // flag is not touched here.
        return mImManager.sendGroupLocationMessage(groupName, locationInfo, messageId);
	}

    public long sendGroupLocationMessageAsFail(String groupName, String locationInfo) {
		if (logger.isActivated()) {
            logger.debug("Fail Send Location message to chat group: groupName = "
                    + groupName + ", locationInfo = " + locationInfo);
		}
		if (mImManager == null) {
			return 0L;
		}
        // Failed-record counterpart of sendGroupLocationMessage. Returns 0 without a manager.
        return mImManager.sendGroupLocationMessageAsFail(groupName, locationInfo);
	}

    protected void addParticipants(String groupName, List<Participant> participants) {
		if (logger.isActivated()) {
            logger.debug("Add participants: groupName = " + groupName + ", count = "
                    + (participants == null ? 0 : participants.size()));
		}

		// Each guard returns quietly: a null group name, a null or empty list, or no chat manager.
		// The caller gets no sign that the request was dropped.
		if (groupName == null) {
			return;
		}

		if (participants == null) {
			return;
		}

		if (participants.size() < 1) {
			return;
		}
		if (mImManager == null) {
			return;
		}

        List<ChatMemberEntry> v_mlist = translateParticipantToChatMemberInfo(participants);
        mImManager.addGroupChatMember(groupName, v_mlist);

	}

    public void removeParticipants(String groupName, List<Participant> participants) {
		if (logger.isActivated()) {
            logger.debug("Remove participants: groupName = " + groupName + ", count = "
                    + (participants == null ? 0 : participants.size()));
		}

		// Same silent guards as addParticipants, followed by removal through the chat manager.
		if (groupName == null) {
			return;
		}

		if (participants == null) {
			return;
		}

		if (participants.size() < 1) {
			return;
		}

		if (mImManager == null) {
			return;
		}

        List<ChatMemberEntry> v_mlist = translateParticipantToChatMemberInfo(participants);
		mImManager.removeGroupChatMember(groupName, v_mlist);

	}

	/**
	 * 上传单聊文件
     * @param recipient
	 * @return FileTransferSession
	 */
    public IFileTransferSession transferFile(String recipient, String filePath, long dbId,
                                             String previewImagePath) {
        if (logger.isActivated()) {
            logger.debug("Transfer generic file to " + recipient + ", file: " + filePath);
		}

		if (mImManager == null) {
			return null;
		}
		IFileTransferSession session = null;

		// Turns the global disp flag on before the send, as each one-to-one transfer method here
		// does.
		SciIm.imSetSentDisp(true);
		// One-element array used as an out parameter: the manager writes the new message id into
		// messageId[0]. The session keeps dbId when it is positive and otherwise the written id.
		// For example, dbId 0 with a written 57 gives 57, while dbId 12 gives 12.
		long[] messageId = new long[] { 0L };
        // The returned session id becomes the map key and the record id of the new session. This
        // send passes fileType 3, the same code the public transferGroupFile uses.
        long sessionId = mFtManager.transferGenericFile(recipient, filePath, messageId, dbId,
                previewImagePath);

		// Create session
		session = createFileTransferSession(sessionId, recipient, filePath,
				3, ((dbId > 0) ? dbId : messageId[0]));
		return session;
	}

    public IFileTransferSession transferVcardFile(String recipient, String filePath, long dbId,
                                                  String previewImagePath) {
        if (logger.isActivated()) {
            logger.debug("Transfer vcard file to " + recipient + ", file: " + filePath);
		}

		if (mImManager == null) {
			return null;
		}
		IFileTransferSession session = null;

		SciIm.imSetSentDisp(true);
		long[] messageId = new long[] { 0L };
        // Same flow as transferFile, but through the vcard call and with fileType 2, which
        // transferGroupVcardFile also uses.
        long sessionId = mFtManager.transferVcardFile(recipient, filePath, messageId, dbId,
                previewImagePath);

		// Create session
		session = createFileTransferSession(sessionId, recipient, filePath,
				2, ((dbId > 0) ? dbId : messageId[0]));
		return session;
	}

	/**
	 * 上传单聊拍摄的图片文件
	 * 
     * @param recipient
	 *            联系人的URI信息
	 * @param filePath
	 *            需要上传的图片路径
	 * @param dbId
	 *            数据库ID
	 * @param previewImagePath
	 *            图片的缩略图信息
	 * @return
	 */
    public IFileTransferSession transferImageFile(String recipient, String filePath, long dbId,
                                                  String previewImagePath) {
        if (logger.isActivated()) {
            logger.debug("Transfer image to " + recipient + ", file: " + filePath + " msgId = "
                    + dbId + ", previewImage: " + previewImagePath);
        }

		if (mImManager == null) {
			return null;
		}
		IFileTransferSession session = null;

		SciIm.imSetSentDisp(true);
		long[] messageId = new long[] { 0L };
        // Same flow with fileType 0, the code transferGroupImageFile passes for group images.
        long sessionId = mFtManager.transferImageFile(recipient, filePath, messageId, dbId,
                previewImagePath);
		// Create session
		session = createFileTransferSession(sessionId, recipient, filePath,
				0, ((dbId > 0) ? dbId : messageId[0]));

		return session;
	}

	//上传视频文件
    public IFileTransferSession transferVideoFile(String recipient, String filePath, long dbId,
                                                  String previewImagePath) {
        if (logger.isActivated()) {
            logger.debug("transferVideoFile to " + recipient + ", file: " + filePath + " msgId = "
                    + dbId + ", previewImage: " + previewImagePath);
        }

		if (mImManager == null) {
			return null;
		}
		IFileTransferSession session = null;

		SciIm.imSetSentDisp(true);
		long[] messageId = new long[] { 0L };
		// Same flow with fileType 4, the code transferGroupVideoFile uses.
		long sessionId = mFtManager.transferVideoFile(recipient, filePath,
				messageId, dbId, previewImagePath);
		// Create session
		session = createFileTransferSession(sessionId, recipient, filePath,
				4, ((dbId > 0) ? dbId : messageId[0]));

		return session;
	}

    public IFileTransferSession transferPttFile(String recipient, String filePath, long duration,
                                                long dbId) {
        if (logger.isActivated()) {
            logger.debug("Transfer ptt to " + recipient + ", file: " + filePath
                    + " msgId = " + dbId);
        }

		if (mImManager == null) {
			return null;
		}
		IFileTransferSession session = null;

		SciIm.imSetSentDisp(true);
		long[] messageId = new long[] { 0L };
		// The duration is narrowed from long to int for the manager, no preview is passed, and the
		// session gets fileType 1.
		long sessionId = mFtManager.transferPttFile(recipient, filePath,
				messageId, (int) duration, dbId);
		// Create session
		session = createFileTransferSession(sessionId, recipient, filePath,
				1, ((dbId > 0) ? dbId : messageId[0]));
		return session;
	}

	/**
	 * 创建一个文件传输的session
	 * 
     * @return FileTransferSession
	 *//*
	 * sessionId db的_id号
	 */
    private FileTransferSession createFileTransferSession(long sessionId, String remoteContact,
                                                          String fileName, int fileType,
                                                          long messageId) {
        // One-to-one default: chatType 1, not waiting, no preview and outgoing. Because 1 is not
        // MESSAGE_TYPE_IMAGE, setChatType, setWaiting and setCompressImage are not called for
        // these sessions.
        return createFileTransferSession(sessionId, remoteContact, fileName, fileType, messageId,
                1, false, null, false);
	}

    private FileTransferSession createFileTransferSession(long sessionId, String remoteContact,
                                                          String fileName, int fileType,
                                                          long messageId, int chatType,
                                                          boolean waiting, String previewImage,
                                                          boolean bAccept) {
		FileTransferSession session = null;
		// This object is handed to the session. The same id is used as session id and as record
		// id, which is also the key the transfer callbacks look it up by.
		session = new FileTransferSession(sessionId, this);

		session.setSessionId(sessionId);
        session.setRemoteContact(remoteContact);
        session.setFileName(fileName);
        session.setMessageID(messageId);
        session.setRecordId(sessionId);
        session.setFiletype(fileType);
		session.setReceivedSession(bAccept);
		
		// MESSAGE_TYPE_IMAGE is the marker for group sessions here. Only then are the chat type,
		// the waiting flag and the preview stored, and reSendAllGroupFile and removeAllGroupFile
		// select sessions by that chat type.
		if (MESSAGE_TYPE_IMAGE == chatType) {
			session.setChatType(chatType);
			session.setWaiting(waiting);
			session.setCompressImage(previewImage);
		}

		if (logger.isActivated()) {
            logger.debug("createFileTransferSession() recipient:" + remoteContact + ", messageId: "
                    + messageId + " recordId:" + sessionId + "file:" + fileName);
		}
		
		// Makes the session findable by the transfer callbacks. An existing entry with the same id
		// is replaced.
		mFtSessions.put(sessionId, session);
		return session;
	}

    public long transferShareFileAsFailed(String recipient, String filePath, long dbId, int msgType,
                                          String previewImage) {
        if (logger.isActivated()) {
            logger.debug("transferShareFileAsFailed contact = " + recipient + ", file: "
                    + filePath + ",previewImage:" + previewImage);
		}
		// Returns 0 without a file manager. dbId is narrowed to int before being handed over, and
		// no session is created for this failed record.
		return mFtManager == null ? 0 : mFtManager.transferShareFileAsFailed(
                recipient, filePath, (int) dbId, msgType, previewImage);
	}

	/**
	 * 群聊发送图片信息
	 * 
     * @return FileTransferSession
	 */

    public IFileTransferSession transferGroupImageFile(String groupName, String contactFileName,
                                                       long dbId, String previewImage) {
        String imgFilePath = "";
        // Without a preview path, a compressed bitmap file is made from the source image and sent
        // as the preview. A given preview path is used as is.
        if (TextUtils.isEmpty(previewImage)) {
            imgFilePath = SysApi.BitmapUtils.createBitMapCompressFile(mContext, contactFileName);
        } else {
            imgFilePath = previewImage;
        }
        if (logger.isActivated()) {
            logger.debug("Transfer image to " + groupName + ", file: " + contactFileName
                    + " fileDbId = " + dbId + ", previewImage: " + previewImage);
		}
		return transferGroupFile(groupName, contactFileName,
				0, 0, dbId, imgFilePath);
	}

    public IFileTransferSession transferGroupPttFile(String groupName, String contactFileName,
                                                     int duration, long dbId) {
        if (logger.isActivated()) {
            logger.debug("Transfer ptt to " + groupName + ", file: " + contactFileName
                    + " fileDbId = " + dbId);
		}
        logger.debug("sa_SendGroupPtt: goupName = " + groupName + " file = "
                + contactFileName + " fileDbId = " + dbId);

		// Voice files carry no preview. The duration is passed through as given.
		return transferGroupFile(groupName, contactFileName,
				1, duration, dbId, null);
	}

    public IFileTransferSession transferGroupVcardFile(String groupName, String contactFileName,
                                                       long dbId, String previewImage) {
        if (logger.isActivated()) {
            logger.debug("Transfer vcard to " + groupName + ", file: " + contactFileName
                    + " fileDbId = " + dbId);
		}

		// Vcard group send with fileType 2. The caller's preview goes through unchanged.
		return transferGroupFile(groupName, contactFileName,
				2, 0, dbId, previewImage);
	}

    public IFileTransferSession transferGroupVideoFile(String groupName, String contactFileName,
                                                       long dbId, String picFileName) {
        if (logger.isActivated()) {
            logger.debug("Transfer video to " + groupName + ", file: " + contactFileName
                    + " fileDbId = " + dbId + ", previewImage: " + picFileName);
		}
		// A null or empty path stops the video send before any thumbnail work.
		if (TextUtils.isEmpty(contactFileName)) {
			return null;
		}
		int duration = 0;
		// getVideoImageAndDuration returns a preview path at index 0 and an Integer duration at
		// index 1. When the caller supplied a preview, only the duration is taken from it.
		if (TextUtils.isEmpty(picFileName)) {
			Object[] picInfo = FileTransferManager.getVideoImageAndDuration(
                    MessagingApi.mContext, contactFileName);
			picFileName = (String) picInfo[0];
			duration = ((Integer) picInfo[1]).intValue();
		} else {
			Object[] picInfo = FileTransferManager.getVideoImageAndDuration(
                    MessagingApi.mContext, contactFileName);
			duration = ((Integer) picInfo[1]).intValue();
		}
        logger.debug("transferGroupVideoFile() duration = " + duration + ",file:"
                + contactFileName + ",previewImage:" + picFileName);
		return transferGroupFile(groupName, contactFileName,
				4, duration, dbId, picFileName);
	}

    public IFileTransferSession transferGroupFile(String groupName, String contactFileName,
                                                  long dbId, String previewImage) {
        if (logger.isActivated()) {
            logger.debug("Transfer file to " + groupName + ", file: " + contactFileName
                    + " fileDbId = " + dbId);
		}

		// Generic group file with fileType 3 and no duration.
		return transferGroupFile(groupName, contactFileName,
				3, 0, dbId, previewImage);
	}

    private IFileTransferSession transferGroupFile(String groupName, String contactFileName,
                                                   int fileType, int duration, long dbId,
                                                   String previewImage) {

		LogApi.d(TAG, "transferGroupFile mImManager:" + mImManager
                + ", groupName:" + groupName + ", file:" + contactFileName);
		// Both managers are needed: the chat manager decides whether the file must wait, and the
		// file manager records or sends it.
		if (null == mImManager) {
			return null;
		}
		if (mFtManager == null) {
			return null;
		}

		FileTransferSession session = null;
		long recordId = 0;
		long[] messageId = new long[] { 0 };

		boolean waiting = false;
		// When the chat manager reports waiting, the file goes through resetTransferGroupFileToDb
		// (existing dbId above 0) or addTransferGroupFileToDb (new entry) instead of
		// transferGroupFile. The session is then marked waiting so reSendAllGroupFile can send it
		// once the group is created or joined.
		waiting = mImManager.setWaitGroupFileMessage(groupName,
				contactFileName);

		if (waiting) {
			if (dbId > 0) {
				recordId = mFtManager
						.resetTransferGroupFileToDb(groupName, dbId,
								messageId);
			} else {
				recordId = mFtManager.addTransferGroupFileToDb(groupName,
						contactFileName, fileType, duration, messageId,
						previewImage);
			}
		} else {
			recordId = mFtManager.transferGroupFile(groupName,
					contactFileName, fileType, duration, dbId, messageId,
					previewImage);
		}

		// Group sessions are keyed by the record id the manager returned and use messageId[0]
		// directly, without the dbId fallback of one-to-one sends. The group name is stored as the
		// remote contact, which the group sweeps compare against.
		session = createFileTransferSession(recordId, groupName,
				contactFileName, fileType, messageId[0], MESSAGE_TYPE_IMAGE,
				waiting, previewImage, false);

		return session;
	}

    public long transferGroupImageFileAsFail(String groupName, String contactFileName) {
        String imgFilePath;
        // A compressed preview is always generated here, since this overload takes no preview
        // argument. The record uses fileType 0.
        imgFilePath = SysApi.BitmapUtils.createBitMapCompressFile(mContext, contactFileName);
        return transferGroupFileAsFail(groupName, contactFileName,
				0, 0, imgFilePath);
	}

    public long transferGroupPttFileAsFail(String groupName, String contactFileName, int duration) {
		return transferGroupFileAsFail(groupName, contactFileName,
				1, duration);
	}

    public long transferGroupVideoFileAsFail(String groupName, String contactFileName) {
		// Only the duration from getVideoImageAndDuration is used. The preview path it returns is
		// ignored for the failed record.
		Object[] picInfo = FileTransferManager.getVideoImageAndDuration(
                MessagingApi.mContext, contactFileName);
		int duration = ((Integer) picInfo[1]).intValue();
		return transferGroupFileAsFail(groupName, contactFileName,
				4, duration);
	}

    public long transferGroupVcardFileAsFail(String groupName, String contactFileName,
                                             String previewImage) {
		return transferGroupFileAsFail(groupName, contactFileName,
				2, 0, previewImage);
	}

    public long transferGroupFileAsFail(String groupName, String contactFileName,
                                        String previewImage) {
		return transferGroupFileAsFail(groupName, contactFileName,
				3, 0, previewImage);
	}

    private long transferGroupFileAsFail(String groupName, String contactFileName, int fileType,
                                         int duration) {
		// Four-argument form that supplies a null preview.
		return transferGroupFileAsFail(groupName, contactFileName, fileType,
				duration, null);
	}

    private long transferGroupFileAsFail(String groupName, String contactFileName, int fileType,
                                         int duration, String previewImage) {
		// Writes a failed group file record and returns its record id, or 0 without a file
		// manager. No session is tracked, so no transfer callbacks reach this record.
		long recordId = 0;

		if (mFtManager == null) {
			return recordId;
		}

		long[] messageId = new long[] { 0 };
        recordId = mFtManager.addTransferGroupFileToDbAsFail(groupName,
                contactFileName, fileType, duration, messageId, previewImage);

		if (logger.isActivated()) {
            logger.debug("Transfer fail file to " + groupName + ", messageId: "
                    + messageId[0] + " recordId = " + recordId);
		}

		return recordId;

	}

    public IFileTransferSession getFileTransferSession(long sessionId) {
		// Returns null for an unknown id, including after a terminal callback has removed the
		// session.
		return mFtSessions.containsKey(sessionId) ? mFtSessions.get(sessionId)
				: null;
	}

	public List<IBinder> getFileTransferSessions() throws RemoteException {
		// Return list of sessions
		try {
			// Builds a snapshot list of binders from the current map values and skips null
			// sessions. Any exception is rethrown as ServerApiException carrying the original
			// message.
			Collection<FileTransferSession> sessions = mFtSessions.values();
			ArrayList<IBinder> result = new ArrayList<IBinder>(
					sessions.size());
			for (FileTransferSession session : sessions) {
				if (session != null) {
					result.add(session.asBinder());
				}
			}

			return result;
		} catch (Exception e) {
			throw new ServerApiException(e.getMessage());
		}
	}

    /**
     * Sends every parked file of groupName. A session qualifies when it has the group chat type,
     * is still waiting, has an id above 0 and names this group as its remote contact. Waiting is
     * cleared before the send, and the session id is passed in the dbId position. One messageId
     * array is shared by all sends and never read back. The session stays in the map for later
     * callbacks, and any exception ends the sweep with only a log line.
     */
    private void reSendAllGroupFile(String groupName) {
        if (mFtManager == null || groupName == null) {
			return;
		}

		try {
			long messageId[] = new long[] { 0 };
			for (FileTransferSession session : mFtSessions.values()) {
				if (session != null &&
                        MESSAGE_TYPE_IMAGE == session.getChatType()) {
					if (session.getWaiting()) {
						long sessionId = session.getSessionId();
						if (0 < sessionId &&
                                groupName.equals(session.getRemoteContact())) {
							session.setWaiting(false);
                            long recordId = mFtManager.transferGroupFile(groupName,
                                    session.getFileName(),
									session.getFiletype(), 0, sessionId,
									messageId, session.getCompressImage());
							logger.debug("reSendAllGroupFile groupName="
									+ groupName + " fileDbId = "
									+ sessionId + " recordId = " + recordId);
						}
					}
				}
			}
		} catch (Exception e) {
			logger.debug("reSendAllGroupFile Error groupName = "
					+ groupName);
		}
	}

	/**
	 * Ends each tracked group-type session of this group with an id above 0 through
	 * exitGroupFileTransfer, forwarding isLeave. The flag is true from leave, exit and clear, and
	 * false after a re-create error. Ids are collected first and removed after the loop, because
	 * removing from a HashMap while iterating its values would throw
	 * ConcurrentModificationException. If an exception occurs, it is only logged and none of the
	 * collected ids are removed.
	 */
	private void removeAllGroupFile(String groupName, boolean isLeave) {
	    
	    if (mFtManager == null || groupName == null) {
            return;
        }

		try {
			List<Long> sessionIds = new ArrayList<Long>();
			for (FileTransferSession session : mFtSessions.values()) {
				if (session != null &&
                        MESSAGE_TYPE_IMAGE == session.getChatType()) {
					long sessionId = session.getSessionId();
					if (0 < sessionId &&
                            groupName.equals(session.getRemoteContact())) {
						sessionIds.add(sessionId);
                        mFtManager.exitGroupFileTransfer(groupName, sessionId,
								session.getFiletype(), session.getMessageID(), isLeave);
						logger.debug("removeAllGroupFile groupName="
								+ groupName + " fileDbId=" + sessionId);
					}
				}
			}
			if (0 < sessionIds.size()) {
				for (Long longSessionId : sessionIds) {
					mFtSessions.remove(longSessionId);
				}
			}
			sessionIds.clear();
		} catch (Exception e) {
			logger.debug("removeAllGroupFile Error groupName="
					+ groupName);
		}

	}

	@Override
	public void onReceiveIncomingMessage(long threadId, long messageId,
			String contact, String contentType, String content,
			String sPcGlobalId, String xScilabMaxversion) {
	}

	@Override
	public void onReceiveComposingStatus(String contact, boolean status) {
        if (logger.isActivated()) {
            logger.info("Receive composing status from " + contact);
        }

        // beginBroadcast must be paired with the finishBroadcast after the loop. Each index yields
        // the listener and the contact it was registered with.
        final int N = mIComposingStatusEventListeners.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                String oldContact = (String) mIComposingStatusEventListeners
                        .getBroadcastCookie(i);
                if (logger.isActivated()) {
                    logger.info("Receive composing status 1 contact "
                            + oldContact);
                }
                // Only listeners whose registered contact matches the sender under compareUri are
                // notified. They receive their own registered form of the contact, not the
                // incoming string.
                if (SysApi.PhoneUtils.compareUri(contact, oldContact)) {
                    if (logger.isActivated()) {
                        logger.info("Receive composing status 2 contact "
                                + oldContact);
                    }
                    if (mIComposingStatusEventListeners != null
                            && mIComposingStatusEventListeners
                                    .getBroadcastItem(i) != null) {
                        mIComposingStatusEventListeners.getBroadcastItem(i)
                                .handleIsComposingEvent(oldContact, status);
                    }
                }
            } catch (RemoteException e) {
                // A failing remote listener is logged, and the loop moves on to the next one.
                if (logger.isActivated()) {
                    logger.error("Can't notify listener", e);
                }
            }
        }
        mIComposingStatusEventListeners.finishBroadcast();
    }

    @Override
    public void onReceiveIncomingGroupMessage(long groupId, long messageId, String groupName,
            String sender, String body, String xUserString, String sPcGlobalId, long isFileTransfer) {
    }

    /**
     * 群组创建成功
     */
    @Override
    public void onChatGroupCreated(String groupId, String subject) {

        // Parked group files are resent only when a subject is present. The success create
        // broadcast goes out either way.
        if (!TextUtils.isEmpty(subject)) {
            reSendAllGroupFile(groupId);
        }
        broadcastGroupCreateStatus(groupId, true);
    }

    /**
     * 收到群组邀请的时候回调函数
     */
    @Override
    public void onChatGroupInvited(String groupId, String subject) {
        // Same as creation: an invite with a non-empty subject releases parked files for that
        // group, and a success create status is broadcast.
        if (subject != null && !"".equals(subject)) {
            reSendAllGroupFile(groupId);
        }
        broadcastGroupCreateStatus(groupId, true);

    }

    /**
     * 群解散成功
     */
    @Override
    public void onChatGroupDeleted(String groupId, String statusText) {

        // Java listeners are told first. The local broadcast then carries status true when
        // statusText is null or empty, and false otherwise.
        for (GroupChatEventListener g : mGcSessions) {
            g.onGroupChatDeleted(groupId, statusText);
        }

        logger.debug("broadcast onChatGroupDeleted: groupName = " + groupId);
        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_DELETED");
        boolean status = TextUtils.isEmpty(statusText);
        intent.putExtra("status", status);
        intent.putExtra("group_id", groupId);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * 群成员变化的回调
     */
    @Override
    public void onChatGroupMemberUpdate(String groupId) {
        // Listeners are notified, then the member count is broadcast. The same pattern is used for
        // added and deleted members.
        for (GroupChatEventListener g : mGcSessions) {
            g.onGroupChatMemberUpdate(groupId);
        }
        logger.debug("onChatGroupMemberUpdate: groupName = " + groupId);
        broadcastGroupMemberChange(groupId);
    }

    @Override
    public void onChatGroupMemberAdded(String groupId, String contact, String displayName) {
        for (GroupChatEventListener g : mGcSessions) {
            g.onGroupChatMemberAdded(groupId, contact, displayName);
        }
        broadcastGroupMemberChange(groupId);
    }

    private void broadcastGroupMemberChange(String groupId) {
        // The count is read from the group table when the broadcast is built, so it reflects
        // whatever the table holds at that moment.
        int member_count = GroupMessageTable.getGroupMemberCount(null, groupId);
        logger.debug("broadcast GroupMemberChange: groupId = " + groupId
				+ " memberCount = " + member_count);

        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_MEMBER_CHANGE");
        intent.putExtra("count", member_count);
        intent.putExtra("group_id", groupId);

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

    /**
     * status is true from the created and invited callbacks, and false from the re-create error.
     */
    private void broadcastGroupCreateStatus(String groupId, boolean status) {
        logger.debug("broadcast GroupCreateStatus: groupId = "
                + groupId + " status = " + status);

        Intent intent = new Intent("com.huawei.rcs.message.EVENT_GROUP_CREATE");
        intent.putExtra("status", status);
        intent.putExtra("group_id", groupId);
        logger.info("broadcast GroupCreateStatus EVENT_GROUP_CREATE UI groupId " + groupId);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

    protected void broadCastMessageGroupConversationContactChangedEvent() {
        // Carries no extras; receivers get only the action.
        Intent intent = new Intent(
                "com.huawei.rcs.message.EVENT_MESSAGE_GROUUP_CONVERSATION_CONTACT_CHANGED_NOTIFY");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		
	}

    @Override
    public void onChatGroupMemberDeleted(String groupId, String contact, String displayName) {
        for (GroupChatEventListener g : mGcSessions) {
            g.onGroupChatMemberDeleted(groupId, contact, displayName);
        }
        broadcastGroupMemberChange(groupId);
    }

    /**
     * 重新创建群组的错误
     */
    @Override
    public void onChatGroupReCreatedError(String groupId, String subject) {
        // On a re-create error with a subject, the group's file sessions are ended with isLeave
        // false and dropped. A failed create status is then broadcast whether or not there was a
        // subject.
        if (subject != null && !"".equals(subject)) {
            removeAllGroupFile(groupId, false);
        }

        broadcastGroupCreateStatus(groupId, false);

    }

    /**
     * 转换Participants与ChatMemberInfo
     *
     * @param participants
     * @return ArrayList
     */
    private List<ChatMemberEntry> translateParticipantToChatMemberInfo(
			List<Participant> participants) {
		// Null input gives null. Otherwise there is one entry per participant, in list order, with
		// the URI copied to rcsUri and the name to the nickname. The callers in this class have
		// already rejected null lists.
		if (participants == null) {
			return null;
		}
		List<ChatMemberEntry> resultlist = new ArrayList<ChatMemberEntry>();
		Iterator<Participant> iter = participants.iterator();
		while (iter.hasNext()) {
			Participant curParticipant = iter.next();

			ChatMemberEntry tChatMemberInfo = new ChatMemberEntry();
			String contact = curParticipant.getUri();
			tChatMemberInfo.setRcsUri(contact);
			tChatMemberInfo.setNickName(curParticipant.getName());

			resultlist.add(tChatMemberInfo);
		}
		return resultlist;
	}

	/**
	 * 接受/拒绝/挂起 文件传输
	 * 
     * @param sessionId
	 * @throws Exception
	 */
	@Override
    public void acceptFileTransferSession(long sessionId) throws Exception {
		if (logger.isActivated()) {
			logger.debug("Accept file transfer session: sessionId = "
                    + sessionId);
		}

		// Throws when the file manager is missing, unlike the send methods, which return quietly.
		if (mFtManager == null) {
			throw new Exception("File Transfer Manager is NOT ready.");
		}

        mFtManager.acceptFileTransferSession(sessionId);
	}

	@Override
	public void rejectFileTransferSession(long sessionId, int reason)
			throws Exception {
		// Reasons 0 and 1 pass through unchanged, and any other value is sent as 3. For example,
		// reason 2 becomes 3.
		int rejectReason = 3;
		if (logger.isActivated()) {
            logger.debug("Reject file transfer session: sessionId = "
                    + sessionId);
		}

		if (mFtManager == null) {
			throw new Exception("File Transfer Manager is NOT ready.");
		}

		switch (reason) {
		case 0:
			rejectReason = 0;
			break;
		case 1:
			rejectReason = 1;
			break;
		default:
			break;
		}
        mFtManager.rejectFileTransferSession(sessionId, rejectReason);
	}

	@Override
	public void cancelFileTransferSession(long sessionId, int reason)
			throws Exception {
		// Reasons 0, 1 and 4 pass through unchanged, and any other value is sent as 3. For
		// example, reason 2 becomes 3.
		int cancelReason = 3;
		if (logger.isActivated()) {
			logger.debug("Accept file transfer session: sessionId = "
                    + sessionId);
		}

		if (mFtManager == null) {
			throw new Exception("File Transfer Manager is NOT ready.");
		}

		switch (reason) {
		case 0:
			cancelReason = 0;
			break;
		case 1:
			cancelReason = 1;
			break;
		case 4:
			cancelReason = 4;
			break;
		default:
			break;
		}
        mFtManager.cancelFileTransferSession(sessionId, cancelReason);
	}

	@Override
    public void onReceiveIncomingImageFileTransfer(long sessionId, long messageId, long recordId,
                                                   String remoteContact, String celestripath,
                                                   int fileSize, String previewImage) {
        // Forwards with fileType 0 only when the file manager exists. No session is added to
        // mFtSessions for this incoming one-to-one file.
        if (mFtManager == null) {
            logger.debug("File Transfer Manager is NOT ready.");
		}else {
		    sendFileReceivedBroadcast(sessionId, messageId, recordId, remoteContact,
		            celestripath, fileSize, previewImage, 0);
        }
    }

	@Override
    public void onReceiveIncomingPttFileTransfer(long sessionId, long messageId, long recordId,
                                                 String remoteContact, String celestripath,
                                                 int fileSize, int duration, String previewImage) {

        // Voice variant with fileType 1. The duration argument is not forwarded.
        if (mFtManager == null) {
            logger.debug("File Transfer Manager is NOT ready.");
		}else {
            sendFileReceivedBroadcast(sessionId, messageId, recordId, remoteContact,
                    celestripath, fileSize, previewImage, 1);
        }
    }

	@Override
    public void onReceiveIncomingFileTransfer(long sessionId, long messageId, long recordId,
                                              int fileType, String remoteContact,
									String celestripath, int fileSize, String previewImage) {

		// Generic variant that forwards the incoming fileType as given.
		if (null == mFtManager) {
			logger.debug("File Transfer Manager is NOT ready.");
		} else {
			sendFileReceivedBroadcast(sessionId, messageId, recordId,
					remoteContact, celestripath, fileSize, previewImage,
					fileType);
		}
	}

    private void sendFileReceivedBroadcast(long sessionId, long messageId, long recordId,
                                           String remoteContact, String srcPath, int fileSize,
                                           String previewImage, int fileType) {
	}

	@Override
    public void onReceiveIncomingGroupTransfer(long sessionId, long messageId, String remoteContact,
                                               String filePath, int fileType, String previewImage) {
		if (null == mFtManager) {
			logger.debug("File Transfer Manager is NOT ready.");
        } else {
            // Only the first event for an id creates a session, marked as received and as a group
            // session; a repeated id is ignored. Without a preview image, the transfer is accepted
            // at once. If that accept fails, the error is printed and the session stays in the
            // map.
            if (!mFtSessions.containsKey(sessionId)) {
                createFileTransferSession(sessionId, remoteContact, filePath, fileType, messageId,
                        MESSAGE_TYPE_IMAGE, false, previewImage, true);
                if (TextUtils.isEmpty(previewImage)) {
                    try {
                        acceptFileTransferSession(sessionId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

		}
	}

    @Override
    public void onReceiveIncomingGroupLocationMessage(long groupId, long messageId, String groupGId,
            String sender, String body, String xUserString, String timeStamp, long isFileTransfer) {
    }

    @Override
    public void onFileTransferAccepted(long sessionId) {
        // The accepted and progress callbacks keep the session, and unknown ids are ignored.
        if (mFtSessions.containsKey(sessionId)) {
            mFtSessions.get(sessionId).notifyFileTransferAccepted();
        }
    }

    @Override
    public void onUpdateFileTransferProgress(long sessionId, int currentSize, int totalSize) {
        if (mFtSessions.containsKey(sessionId)) {
            mFtSessions.get(sessionId).notifyFileTransferProgress(currentSize, totalSize);
        }
    }

    @Override
    public void onFileTransferCompleted(long sessionId) {

        logger.debug("onFileTransferCompleted recordId = " + sessionId);
        if (mFtSessions.containsKey(sessionId)) {
            // remove drops the entry and returns the session to notify in one step, so a later
            // callback with the same id finds nothing. The rejected, failed, canceled and
            // terminated callbacks below follow the same pattern.
            mFtSessions.remove(sessionId).notifyFileTransferCompleted();
        }

    }

    @Override
    public void onFileTransferRejected(long sessionId) {
        if (mFtSessions.containsKey(sessionId)) {
            mFtSessions.remove(sessionId).notifyFileTransferRejected();
        }
    }

    @Override
    public void onFileTransferFailed(long sessionId) {
        if (mFtSessions.containsKey(sessionId)) {
            mFtSessions.remove(sessionId).notifyFileTransferFailed();
        }

    }

    @Override
    public void onFileTransferCanceled(long sessionId) {
        if (mFtSessions.containsKey(sessionId)) {
            mFtSessions.remove(sessionId).notifyFileTransferCanceled();
        }

    }

    @Override
    public void onFileTransferTerminated(long sessionId) {
        if (mFtSessions.containsKey(sessionId)) {
            mFtSessions.remove(sessionId).notifyFileTransferTerminated();
        }
    }


    @Override
    public void onReceiveLocationMessage(long groupId, long messageId, String sender,
            String address, String val1, String xUserString) {
        // Only logs; the location is neither stored nor broadcast here.
        if (logger.isActivated()) {
            logger.info("broadcast Receive location message from " + sender);
        }
    }

    @Override
    public void onReceiveMissCall(int miss_number, String pcCaller, String count,
            String pcTime, String pcCallee, long duration) {
        long timeInfo = convertGMTToUTC(pcTime);
        // A null or empty caller is logged as an error, and nothing is broadcast.
        if (pcCaller != null && !"".equals(pcCaller)) {
            long timemsec = System.currentTimeMillis();
            // A converted time above 0 becomes local seconds times 1000, so 1700 local seconds
            // give 1700000 ms. Otherwise the current system time in ms is kept.
            if (timeInfo > 0) {
                long timesec = UTCToLocalTimeSec(timeInfo);
                timemsec = timesec * 1000;
            }

            if (logger.isActivated()) {
                logger.info("broadcast Receive miss call from " + pcCaller + " at time("
                        + new Date(timemsec));
            }
            // Caller and callee are reduced to their URI user part before they go into the intent.
            String callerFormat = MessageUtil.getUriUserPart(pcCaller);
            String calleeFormat = MessageUtil.getUriUserPart(pcCallee);
            Intent intent = new Intent("com.huawei.rcs.messaging.MESSAGE_MISSCALL_RECEIVED");
            intent.putExtra("caller", callerFormat);
            intent.putExtra("callee", calleeFormat);
            intent.putExtra("timesec", timemsec);

            // Uses Context.sendBroadcast rather than LocalBroadcastManager, unlike the group
            // events, so the intent is not limited to this process's local receivers.
            mContext.sendBroadcast(intent);
        } else {
            logger.error("onReceiveMissCall pcCaller is null.");
        }

    }

    public long sendLocationMessage(String contact, String url) {
		if (logger.isActivated()) {
			logger.debug("sending Location to: " + contact
					+ ", locationInfo: " + url);
		}
		if (null == mImManager) {
			return 0L;
		}

		// The disp flag is set on before every location send, as for file sends.
		SciIm.imSetSentDisp(true);
		long msgId = mImManager.sendLocation(contact, url);
		return msgId;
	}

    public long reSendLocationMessage(String contact, String url, long msgId) {
		if (logger.isActivated()) {
			logger.debug("sending Location to: " + contact
					+ ", locationInfo: " + url);
		}

		// 截取url中的位置信息
		String httpUrl = "http://maps.google.com/?q=";
		String content = "";

		// content keeps url when it already starts with httpUrl; otherwise it keeps the tail from
		// the first occurrence of httpUrl, dropping any leading text. For example, "At home "
		// followed by httpUrl and "1,2" becomes httpUrl followed by "1,2".
		if (url.startsWith(httpUrl)) {
			content = url;
		} else {
			content = url.substring(url.indexOf(httpUrl));
		}
		if (logger.isActivated()) {
			logger.debug("resending Location to: " + contact
					+ ", locationInfo: " + url + ", content = " + content);
		}

		// The url has already been parsed and logged by this point, so it must be non-null even
		// when the chat manager turns out to be missing.
		if (null == mImManager) {
			return 0L;
		}

		// send Message
		SciIm.imSetSentDisp(true);
		long reMsgId = mImManager.reSendLocation(contact, content, msgId);
		
		return reMsgId;
	}

    public long addOutgoingAndMarkStatusAsFailure(String contact, String msgBody) {
		// Stores a failed outgoing text without going through the chat manager. It takes a new
		// global id from SciIm, gets or creates the contact's thread, inserts a row tagged
		// "rcs.im", marks that row as failed and returns its id. It relies on the MessageTable
		// instance created in init().
		String messageGloblalId = SciIm.imGenerateGlobalMsgId();
		long threadId = MessageTable.getInstance().getOrCreateThreadId(
                contact);

		long rowURI = MessageTable.getInstance().addOutgoingTextMessage(
                threadId, contact, msgBody, messageGloblalId,
				"rcs.im");

		MessageTable.getInstance().markOutgoingTextMessageStatusAsFailure(
                rowURI);
		return rowURI;
    }

    public long addSecretaryMessageToInbox(String contact, String msgBody) {

        logger.debug("addSecretaryMessageToInbox recipient = " + contact);
		long rowUri = -1;
		// Once the flag is cleared, every call returns -1 for any contact. The first call inserts
		// an incoming message tagged "rcs.sysim" with an empty global id, then clears the static
		// flag.
		if (!bSecretarty) {
			return -1;
		}

		long threadId = MessageTable.getInstance().getOrCreateThreadId(
                contact);

		logger.debug("addSecretaryMessageToInbox thread_id = " + threadId);

		String messageGlobleId = "";

		rowUri = MessageTable.getInstance().addIncomingTextMessage(threadId,
                contact, msgBody, "", messageGlobleId,
				"rcs.sysim");

		bSecretarty = false;
		return rowUri;
	}

    public long addLocationAndMarkStatusAsFailure(String contact, String locationInfo) {
		if (logger.isActivated()) {
			logger.debug("addLocationAndMarkStatusAsFailure Location to: " + contact
					+ ", locationInfo: " + locationInfo);
		}

		String globlalId = SciIm.imGenerateGlobalMsgId();
        long threadId = MessageTable.getInstance().getOrCreateThreadId(contact);

        // Same steps as addOutgoingAndMarkStatusAsFailure, but the body is prefixed with
        // "[Location]" and a location row is inserted. The row is then marked through the text
        // failure method.
        long rowURI = MessageTable.getInstance().addOutgoingLocationMessage(
                threadId, contact, "[Location]" + locationInfo, globlalId);

		MessageTable.getInstance().markOutgoingTextMessageStatusAsFailure(
                rowURI);

		return rowURI;
	}

	@Override
	public void handleFileStarted(long msgId) {
		if (logger.isActivated()) {
			logger.debug("handleFileStarted messageId: " + msgId);
		}

		// Fan-out in registration order. A listener that adds or removes listeners during this
		// loop would break the iterator.
		for (FileTransferListener lsr : mFileTransferListener) {
			lsr.handleFileStarted(msgId);
		}
	}

	@Override
    public void onReceiveIncomingVideoFileTransfer(long sessionId, long messageId, long recordId,
                                                   String remoteContact, String celestripath,
                                                   int fileSize, String previewImage) {
        // Video variant with fileType 4, forwarded only when the file manager exists.
        if (mFtManager == null) {
            logger.debug("File Transfer Manager is NOT ready.");
		}else {
            sendFileReceivedBroadcast(sessionId, messageId, recordId, remoteContact,
                    celestripath, fileSize, previewImage, 4);
        }

	}

    /**
     * Keyed by message id rather than session id. Calls mFtManager without a null check, so init()
     * must have completed; the reject and cancel overloads below rely on that too.
     */
    public void acceptFileTransfer(long messageId, boolean bCallback) {
        // Accept File Transfer
        mFtManager.acceptFileTransfer(messageId, bCallback);

	}

    public void rejectFileTransfer(long messageId, boolean bCallback) {
        mFtManager.rejectFileTransfer(messageId, bCallback);

	}

    public void cancelFileTransferSession(long messageId, boolean bCallback) {
        // Message-id overload with a callback flag. Unlike the session-id version, no reason
        // mapping is applied and no exception is thrown for a missing manager.
        mFtManager.cancelFileTransferSession(messageId, bCallback);
    }

    public static void setDefaultVideoImage(String filePath) {
        // Static pass-through that does not need the singleton to exist.
        FileTransferManager.setDefaultVideoImage(filePath);
	}

    public void singleInviteAccept(String number) {
        if (logger.isActivated()) {
            logger.debug(" send singleInviteAccept to: " + number);
        }
        // Skipped when the chat manager is missing, as in singleInviteDecline and the group invite
        // calls.
        if (mImManager != null) {
            mImManager.singleInviteAccept(number);
        }
    }

    public void singleInviteDecline(String number) {
        if (logger.isActivated()) {
            logger.debug(" send singleInviteDecline to: " + number);
        }
        if (mImManager != null) {
            mImManager.singleInviteDecline(number);
        }
    }

    public void singleChatLeave(String number) {
        if (logger.isActivated()) {
            logger.debug(" send singleChatLeave to: " + number);
        }
        // Goes straight to SciIm, so it runs even without a chat manager.
        SciIm.imChatLeave(number);
    }

    public void groupInviteAccept(String groupId) {
        if (logger.isActivated()) {
            logger.debug(" send groupInviteAccept to: " + groupId);
        }
        if (mImManager != null) {
            mImManager.groupInviteAccept(groupId);
        }
    }

    public void groupInviteReject(String groupId) {
        if (logger.isActivated()) {
            logger.debug(" send groupInviteReject to: " + groupId);
        }
        if (mImManager != null) {
            // Always rejects with a fixed reason value of 0.
            mImManager.groupInviteReject(groupId, 0);
        }

    }

}
