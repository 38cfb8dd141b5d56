/*
 * Static entry point for the messaging module. init connects the native IM layer, preferences,
 * content-provider authorities, database observers, a system SMS receiver and local receivers for
 * public-group events. Later calls hand work to the cached Messaging instance, to MessageTable and
 * ConversationTable, or to native SciIm/SciCfg configuration. State is kept in static fields
 * (mContext, messagingInstance, mLocalBroadcastManager, hasInit) that only init fills, so init
 * must succeed before most other methods are called. Results reach the app as local broadcasts
 * (database change, incoming message, error notify), and outcomes of sent messages are logged as
 * KPI records through ananlysis.
 */
package com.huawei.rcs.message;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.ContentObserver;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.huawei.rcs.im_sms_ct.ImSmsCtApi;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.message.provider.JoynMessageProvider;
import com.huawei.rcs.message.provider.MessageProvider;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciUplog;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MessagingApi {

    private static final String TAG = "IM_MessagingApi";

    /**
     * Config major value,see
     * {@link #setConfig(int, int, String)} and {@link #getConfig(int, int) #}
     */
    public static final int CONFIG_MAJOR_SMS_PREFERRED_DOVER_IP = 0;

    /**
     * Major keys for setConfig/getConfig. Every key other than CONFIG_MAJOR_USE_SYS_SMS and
     * CONFIG_MAJOR_TYPE_USER_AGENT is passed unchanged to SciIm.setCfgValue/getCfgValue, so these
     * numbers must match what the native layer expects.
     */
    public static final int CONFIG_MAJOR_SMS_MODE = 1;

    public static final int CONFIG_MAJOR_SMS_CT_MAX_MSG_SIZE = 2;

    public static final int CONFIG_MAJOR_IM_MODE = 3;

    public static final int CONFIG_MAJOR_IM_IS_SUP_QUICK_MODE = 4;

    public static final int CONFIG_MAJOR_IM_MAX_PAGE_MSG_SIZE = 5;

    public static final int CONFIG_MAJOR_IM_GROUP_FACTORY = 7;

    public static final int CONFIG_MAJOR_SHARE_MAX_IMAGE_SIZE = 15;

    public static final int CONFIG_MAJOR_SHARE_MAX_FILE_SIZE = 16;

    public static final int CONFIG_MAJOR_SHARE_IS_SUP_OFFLINE = 17;

    public static final int CONFIG_MAJOR_SHARE_IS_SUP_AT_2G = 18;

    public static final int CONFIG_MAJOR_SHARE_IS_SUP_ICON = 19;

    public static final int CONFIG_MAJOR_CPIM_ANONYMOUS = 23;
    /**
     * Declared out of numeric order; only the value matters, since keys are matched by value in
     * the switch statements and in native code.
     */
    public static final int CONFIG_MAJOR_IM_GROUP_IS_SUP_PERM = 8;

    public static final int CONFIG_MAJOR_NEED_DELIVER_NTY = 9;

    public static final int CONFIG_MAJOR_NEED_DISPLAY_NTY = 10;

    public static final int CONFIG_MAJOR_REFUSE_DISPLAY_NTY = 11;

    /**
     * setConfig routes this key to SciCfg.setUserAgent, but getConfig has no matching case, so
     * reading it falls through to SciIm.getCfgValue.
     */
    public static final int CONFIG_MAJOR_TYPE_USER_AGENT = 20;

    /**
     * Equal to Integer.MAX_VALUE; pass it as minorType when a major key has no sub-key.
     */
    public static final int CONFIG_MINOR_TYPE_DEFAULT = 2147483647;

    /**
     * Use system sms type, see
     * {@link #setConfig(int, int, String)} and {@link #getConfig(int, int)}
     */
    public static final int CONFIG_MAJOR_USE_SYS_SMS = 200;
    /**
     * Preference key written by setConfig for CONFIG_MAJOR_USE_SYS_SMS with true for "1" and false
     * for "0".
     */
    protected static final String TYPE_USE_SYS_SMS = "TYPE_USE_SYS_SMS";
    /**
     * Message composing status
     */
    public static final String PARAM_COMPOSING_STATUS = "composing_status";

    /**
     * The number which sent composing message's
     */
    public static final String PARAM_CONVERSION = "conversion";
    public static final String PARAM_GROUP_ID = "group_id";
    /**
     * Incoming IM message
     */
    public static final String PARAM_MESSAGE = "message";

    /**
     * Message ID
     */
    public static final String PARAM_MESSAGE_KEYID = "message_id";

    /**
     * Message content type: File
     */
    public static final int PARAM_MESSAGE_CONTENT_TYPE_FILE = 0x01;

    /**
     * Message content type: Image
     */
    public static final int PARAM_MESSAGE_CONTENT_TYPE_IMAGE = 0x02;
    /**
     * Message content type: Ptt
     */
    public static final int PARAM_MESSAGE_CONTENT_TYPE_PTT = 0x03;

    /**
     * Message content type: VCard
     */
    public static final int PARAM_MESSAGE_CONTENT_TYPE_VCARD = 0x04;

    /**
     * Message content type: Video
     */
    public static final int PARAM_MESSAGE_CONTENT_TYPE_VIDEO = 0x05;
    public static final String PARAM_PEER_INFO = "peer_info";
    /** extras of the missed-call broadcast that Messaging sends */
    public static final String MESSAGE_MISSCALL_KEY_SENDER = "caller";
    /**
     * Extra names carried by the missed-call broadcast: the caller number and its time.
     */
    public static final String MESSAGE_MISSCALL_KEY_TIME = "timesec";

    /**
     * Message new status
     */
    public static final String PARAM_STATUS = "status";

    /**
     * Message packet count
     */
    public static final String PARAM_COUNT = "count";

    /**
     * This event will be sent while receiving a composing message
     */
    public static final String EVENT_COMPOSING = "com.huawei.rcs.message.COMPOSING";
    /**
     * This event will be sent while receiving VOICE_MESSAGE_PLAY_STATUS_CHANGED
     */

    public static final String EVENT_VOICE_MESSAGE_PLAY_STATUS_CHANGED = "com.huawei.rcs.message.EVENT_VOICE_PLAY";
    /**
     * This event will be sent while database changed,such as new message,message
     * incoming,message status change and so on
     */
    public static final String EVENT_DATABASE_CHANGE = "com.huawei.rcs.message.EVENT_DATABASE_CHANGE";

    /**
     * This event will be sent while a file or video share check fails
     */
    public static final String EVENT_MESSAGE_ERROR_NOTIFY = "EVENT_MESSAGE_ERROR_NOTIFY";
    /**
     * Intent extra holding one MESSAGE_ERROR_* code inside EVENT_MESSAGE_ERROR_NOTIFY;
     * checkShareFileError sets MESSAGE_ERROR_NOT_SUPPORT_2G or MESSAGE_ERROR_MAXSIZE, and
     * checkShareTimeError sets MESSAGE_ERROR_MAXSIZE.
     */
    public static final String PARAM_MESSAGE_ERROR_TYPE = "PARAM_MESSAGE_ERROR_TYPE";

    public static final int MESSAGE_ERROR_NOT_SUPPORT_2G = 1;
    /**
     * This error type will be set while the f receiver is temp group
     */
    public static final int MESSAGE_ERROR_NOT_SUPPORT_IN_TEMP_GROUP = 5;

    public static final int MESSAGE_ERROR_NOT_SUPPORT_OFFLINE_MESSAGE = 3;

    public static final int MESSAGE_ERROR_MAXSIZE = 6;

    /**
     * This event will be sent while a message incoming
     */
    public static final String EVENT_MESSAGE_INCOMING = "com.huawei.rcs.message.EVENT_MESSAGE_INCOMING";
    /**
     * This event will be sent while the message status changed
     */
    public static final String EVENT_MESSAGE_STATUS_CHANGED = "com.huawei.rcs.message.EVENT_MESSAGE_STATUS_CHANGED";
    /**
     * This event will be sent while the message progress changed
     */
    public static final String EVENT_MESSAGE_PROGRESS_CHANGED = "com.huawei.rcs.message.EVENT_MESSAGE_PROGRESS_CHANGED";

    /**
     * This event will be sent while group message create
     */
    public static final String EVENT_GROUP_CREATE = "com.huawei.rcs.message.EVENT_GROUP_CREATE";
    /**
     * This event will be sent while group message invite
     */
    public static final String EVENT_GROUP_INVITE = "com.huawei.rcs.message.EVENT_GROUP_INVITE";
    /**
     * This event will be sent while group message cancelled
     */
    public static final String EVENT_GROUP_CANCELED = "com.huawei.rcs.message.EVENT_GROUP_CANCELED";
    /**
     * This event will be sent while group member change
     */
    public static final String EVENT_GROUP_MEMBER_CHANGE = "com.huawei.rcs.message.EVENT_GROUP_MEMBER_CHANGE";
    /**
     * public group delete change
     */
    public static final String EVENT_GROUP_DELETED = "com.huawei.rcs.message.EVENT_GROUP_DELETED";

    public static final String EVENT_MESSAGE_GROUP_CONVERSATION_CONTACT_CHANGED_NOTIFY = "com.huawei.rcs.message.EVENT_MESSAGE_GROUUP_CONVERSATION_CONTACT_CHANGED_NOTIFY";

    /**
     * Negative codes named in copySMSToRCS's contract as failures; a successful copy returns a
     * thread id instead.
     */
    public final static int ERROR_SYSTEM_SMS = -1;
    public final static int ERROR_COPING_SMS = -2;
    public final static int ERROR_COPY_FAIL = -3;
    /**
     * android.os.Message code that the SMS receiver posts to mHandler so that receiveSms runs
     * later.
     */
    private final static int WHAT_RECEIVE_SMS = 1;

    /**
     * Filled by init from Messaging.getInstance; until then it is null, and methods that
     * dereference it throw NullPointerException.
     */
    private static Messaging messagingInstance = null;
    /**
     * Set only at the end of a fully successful init; once true, init returns 0 at once without
     * repeating setup.
     */
    private static boolean hasInit = false;

    /**
     * Taken from init; the share checks use it to send error notifications, so they also need init
     * first.
     */
    private static LocalBroadcastManager mLocalBroadcastManager = null;

    /**
     * Application context saved by init and returned by getContext; package-private so other
     * classes in the package read it directly.
     */
    static Context mContext = null;

    // public group part
    private static BroadcastReceiver mPubGroupInfoInsertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles a public-group insert event. A local group thread is created only when no
            // conversation exists for the broadcast URI, so a repeated event for the same group
            // does nothing.
            long createTimeMillis = System.currentTimeMillis();
            String groupChatUri = intent.getStringExtra("PARAM_PUBGROUP_GROUP_ID");
            String groupName = intent.getStringExtra("PARAM_PUBGROUP_GROUP_NAME");
            // The subject comes from MessageTable, while the group name comes from the broadcast;
            // both are stored in the new outgoing group entry.
            String groupSubject = MessageTable.getInstance().generateGroupName();
            GroupConversation groupConversationExist = GroupConversation.getConversationByUri(groupChatUri);
            if (groupConversationExist == null) {
                long newGroupThreadId = MessageTable.getInstance().addOutgoingChatGroupEntry(0, groupSubject, groupName, createTimeMillis);
                // The new thread id is reset to itself. Only if this returns true are the global
                // id, URI mapping, ready status, clear-mark message and hidden flag applied;
                // otherwise the entry stays as first added.
                if (MessageTable.getInstance().resetGroupThreadId(newGroupThreadId, newGroupThreadId)) {
                    String globalId = SciIm.imGenerateGlobalGrpId();
                    MessageTable.getInstance().saveGroupGlobalGroupId(newGroupThreadId, globalId, groupChatUri);
                    MessageTable.getInstance().markChatGroupStatusAsReady(newGroupThreadId);
                    MessageTable.getInstance().addClearMarkTextGroupMessage(newGroupThreadId, System.currentTimeMillis());
                    // The conversation is looked up again by URI after the writes so that it
                    // reflects the saved URI mapping; the null check covers a lookup that still
                    // finds nothing.
                    GroupConversation gc = GroupConversation.getConversationByUri(groupChatUri);
                    if (gc != null) {
                        gc.hideFromConversationList();
                    }
                }
            }
        }
    };

    private static BroadcastReceiver mPubGroupInfoUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles a public-group update event by renaming the group's subject. Nothing happens
            // when no conversation exists for the URI, so updates never create groups.
            String groupChatUri = intent.getStringExtra("PARAM_PUBGROUP_GROUP_ID");
            String groupName = intent.getStringExtra("PARAM_PUBGROUP_GROUP_NAME");
            GroupConversation groupConversationExist = GroupConversation.getConversationByUri(groupChatUri);
            if (groupConversationExist != null) {
                long groupId = GroupMessageTable.getGroupThreadIdByChatUri(null, groupChatUri);
                MessageTable.getInstance().updateGroupSubject(groupId, groupName);
            }
        }
    };

    /**
     * Gate for broadcastDbChanged; package-private so other classes in the package can silence
     * database-change broadcasts while it is false.
     */
    static boolean isNeedBroadCastDBChanged = true;

    /**
     * The no-argument Handler is built during class initialization, so it binds to the looper of
     * the thread that first loads this class; onChange callbacks are delivered there.
     */
    private static ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Every change under the observed conversation URIs is turned into one
            // EVENT_DATABASE_CHANGE local broadcast, subject to the gate in broadcastDbChanged.
            broadcastDbChanged();
        }
    };

    /**
     * Convenience overloads all end in the three-step analysis below, with isCanceled false unless
     * a caller passes it.
     */
    protected static void ananlysis(Message msg) {
        ananlysis(msg, false);
    }

    protected static void ananlysis(long keyId, int type) {
        // Loads the message by key id and type first; a null result is logged and ignored by the
        // main overload.
        ananlysis(MessageTable.getInstance().getMessageByMessageId(keyId, type), false);
    }

    /**
     * Logs one KPI record for an outgoing message. The event id depends on chat type 2 (group)
     * versus any other (single), the parameter on the message type, and the value on cancel,
     * status and network. For example, a sent type 5 message in chat type 2 with status other than
     * 64 and not cancelled logs ("Ca_IPi", "Send_Success", "SA_Group_SendSuccessRate").
     */
    protected static void ananlysis(Message msg, boolean isCanceled) {
        if (msg == null) {
            LogApi.d(TAG, "ananlysis msg is null");
            return;
        }

        LogApi.d(TAG,
                "ananlysis isSend:" + msg.isSender() + ",type:" + msg.getType() + ", status:" + msg.getStatus() + ", isGroup:" + (msg.getChatType() == 2));

        // Received messages return before any logging, so only sent messages are counted.
        if (!msg.isSender()) {
            return;
        }
        String eventId = msg.getChatType() == 2 ? KPI_EVENT_GROUP : KPI_EVENT_SINGLE;
        String paramKpi = null;
        // A type with no case leaves paramKpi null, and logStatic is still called with that null
        // parameter.
        switch (msg.getType()) {
            case 1: {
                paramKpi = KPI_PARAM_IM;
                // Type 1 objects are cast to TextMessage; a non-empty latitude parameter
                // reclassifies the text as a geolocation KPI.
                if (!TextUtils.isEmpty(((TextMessage) msg).getTextParam("latitude"))) {
                    paramKpi = KPI_PARAM_GEO;
                }
                break;
            }
            case 3: {
                paramKpi = KPI_PARAM_LOCATION;
                break;
            }
            case 4: {
                paramKpi = KPI_PARAM_FILE;
                break;
            }
            case 5: {
                paramKpi = KPI_PARAM_IMAGE;
                break;
            }
            case 6: {
                paramKpi = KPI_PARAM_PTT;
                break;
            }
            case 7: {
                paramKpi = KPI_PARAM_VIDEO;
                break;
            }
            case 8: {
                paramKpi = KPI_PARAM_VCARD;
                break;
            }
            case 17: {
                paramKpi = KPI_PARAM_IPMSG;
                break;
            }
            default: {
            }

        }
        String valueKpi = null;
        // Cancellation is checked first, so a cancelled message is logged as cancelled whatever
        // its status.
        if (isCanceled) {
            valueKpi = KPI_VALUE_CANCEL;
        } else if (msg.getStatus() == 64) {
            // Uses mContext, so this branch needs a completed init. When getActiveNetworkInfo
            // returns null the result is Send_Failed, not Send_NoNet, because NoNet requires a
            // non-null info that reports unavailable.
            ConnectivityManager cMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cMgr != null) {
                NetworkInfo info = cMgr.getActiveNetworkInfo();
                if (info != null && !info.isAvailable()) {
                    valueKpi = KPI_VALUE_NO_NET;
                } else {
                    valueKpi = KPI_VALUE_FAIL;
                }
            } else {
                valueKpi = KPI_VALUE_FAIL;
            }
        } else {
            valueKpi = KPI_VALUE_SUCCESS;
        }

        SciUplog.logStatic(paramKpi, valueKpi, eventId);
    }

    /**
     * File-message variant: finds the message by its file record id, then applies the same
     * analysis with the given cancel flag.
     */
    protected static void ananlysis(long recordId, boolean isCanceled) {
        Message msg = MessageTable.getInstance().getFileMessageByRecordId(recordId);
        ananlysis(msg, isCanceled);
    }

    protected static Context getContext() {
        return mContext;
    }

    /**
     * Literal strings sent to SciUplog.logStatic; changing them changes the keys under which KPI
     * data is recorded.
     */
    final protected static String KPI_VALUE_CANCEL = "Send_Cancel";
    final protected static String KPI_VALUE_FAIL = "Send_Failed";
    final protected static String KPI_VALUE_NO_NET = "Send_NoNet";
    final protected static String KPI_VALUE_SUCCESS = "Send_Success";
    final protected static String KPI_PARAM_FILE = "Ca_IFi";
    final protected static String KPI_PARAM_GEO = "Ca_IMGeoLocation";
    final protected static String KPI_PARAM_IM = "Ca_ITe";
    final protected static String KPI_PARAM_IMAGE = "Ca_IPi";
    final protected static String KPI_PARAM_IPMSG = "Ca_IMIPMessage";
    final protected static String KPI_PARAM_LOCATION = "Ca_ILo";
    final protected static String KPI_PARAM_PTT = "Ca_IPT";
    final protected static String KPI_PARAM_VCARD = "Ca_IVC";
    final protected static String KPI_PARAM_VIDEO = "Ca_IVi";

    final protected static String KPI_EVENT_GROUP = "SA_Group_SendSuccessRate";
    final protected static String KPI_EVENT_SINGLE = "SA_Single_SendSuccessRate";

    /**
     * Initialize IM module,this method should be called before any other method
     * at message module
     * 
     * @param context
     *            current application context
     * @return 0 indicates successfully, others indicates failed
     */
    public static int init(Context context) {
        // Returns 0 when already initialized or when setup completes, and -1 when login is not
        // initialized, SciIm.imInital is non-zero, or no Messaging instance is obtained. In that
        // last case observers and receivers are already registered while hasInit stays false, so a
        // later call runs the whole setup again.
        int retValue = -1;
        if (!hasInit) {
            // Short-circuit order: SciIm.imInital runs only after LoginApi reports it is
            // initialized.
            if (LoginApi.isInit() && SciIm.imInital() == 0) {
                // mContext is set first because every following step, including setProviderAuth
                // and the preference setup, reads it.
                mContext = context;
                BasePreference.initPreference(mContext, "MessageApi");
                setProviderAuth();

                // The system-SMS flag must be refreshed before setSmsBroadcastReceive, which
                // checks SmsTable.IS_SYSTEM_SMS to decide whether to register.
                SmsTable.setIsSystemSms();
                observerDBChanged(context);
                setSmsBroadcastReceive(context);

                messagingInstance = Messaging.getInstance(mContext);
                mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);

                ImSmsCtApi.init(mContext);

                // Starts a background thread, so init returns before stale sending states are
                // repaired.
                initMessage();

                if (null == messagingInstance) {
                    return retValue;
                }

                // Public-group receivers are registered only after a Messaging instance is known
                // to exist, and only once, because hasInit then blocks repeat setup.
                mLocalBroadcastManager.registerReceiver(mPubGroupInfoInsertReceiver, new IntentFilter("EVENT_DB_CHANGED_GROUP_INFO_INSERT"));
                mLocalBroadcastManager.registerReceiver(mPubGroupInfoUpdateReceiver, new IntentFilter("EVENT_DB_CHANGED_GROUP_INFO_UPDATE"));

                hasInit = true;
            } else {
                return retValue;
            }
        }
        retValue = 0;
        return retValue;
    }

    /**
     * Copy sms message to RCS inbox
     * 
     * @return if operation successfully return the new thread id,other return
     *         <code>ERROR_COPING_SMS</code> indicate the error in coping sms
     *         message,<code>ERROR_SYSTEM_SMS</code> indicating the error in
     *         retrieve or reset system sms by view
     */
    public static int copySMSToRCS() {
        return MessageTable.copySmsToRcs();
    }

    /**
     * Unregistering first keeps the observer registered once per URI even though both init and
     * setConfig call this; descendants are included for both conversation URIs.
     */
    private static void observerDBChanged(Context context) {
        if (context != null) {
            context.getContentResolver().unregisterContentObserver(contentObserver);
            context.getContentResolver()
                    .registerContentObserver(MessageConversation.MESSAGE_CONTENT_URI, true, contentObserver);
            context.getContentResolver().registerContentObserver(GroupConversation.MESSAGE_CONTENT_URI, true, contentObserver);
        }
    }

    /**
     * Does nothing before init or while isNeedBroadCastDBChanged is false; otherwise sends one
     * EVENT_DATABASE_CHANGE local broadcast with no extras.
     */
    protected static void broadcastDbChanged() {
        if (isNeedBroadCastDBChanged && mContext != null) {
            LogApi.d(TAG, "broadcastDbChanged isNeedBroadCastDBChanged");
            Intent intent = new Intent(EVENT_DATABASE_CHANGE);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    static BroadcastReceiver smsBroadcastReceiver = null;

    private static void setSmsBroadcastReceive(Context context) {
        // The receiver is registered only if system-SMS mode is on when init runs. Turning the
        // mode off later makes the receiver unregister itself on the next incoming SMS.
        if (SmsTable.IS_SYSTEM_SMS) {
            IntentFilter mReceiverFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            // Highest priority places this receiver ahead of other receivers of the same ordered
            // SMS broadcast.
            mReceiverFilter.setPriority(Integer.MAX_VALUE);
            smsBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (!SmsTable.IS_SYSTEM_SMS) {
                        mContext.unregisterReceiver(smsBroadcastReceiver);
                        return;
                    }
                    Bundle bundle = null;
                    bundle = intent.getExtras();
                    Object messages[] = null;
                    SmsMessage[] message = null;
                    if (bundle != null) {
                        // The "pdus" extra holds raw PDUs; each is parsed with
                        // SmsMessage.createFromPdu.
                        Object pdusObj = bundle.get("pdus");
                        if (pdusObj != null) {
                            LogApi.d(TAG, "smsBroadcastReceiver onReceive");
                            messages = (Object[]) pdusObj;
                            if (messages.length > 0) {
                                message = new SmsMessage[messages.length];
                                for (int n = 0; n < messages.length; n++) {
                                    message[n] = SmsMessage.createFromPdu((byte[]) messages[n]);
                                    LogApi.d(TAG, "smsBroadcastReceiver onReceive have sms and number:" + message[n].getOriginatingAddress());
                                    // The break stops after the first PDU, so one handler message
                                    // is posted per broadcast, carrying the first part's sender.
                                    // The one-second delay comes before receiveSms looks up the
                                    // stored message.
                                    mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_RECEIVE_SMS, message[n].getOriginatingAddress()), 1000);
                                    /* only send the first sms message */
                                    break;
                                }
                            }
                        }
                    }
                }
            };
            context.registerReceiver(smsBroadcastReceiver, mReceiverFilter);
        }
    }

    /**
     * Created during class initialization and so bound to that thread's looper; only
     * WHAT_RECEIVE_SMS is handled and other codes are ignored.
     */
    static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case WHAT_RECEIVE_SMS: {
                    receiveSms(msg);
                    break;
                }
            }
        };
    };

    /**
     * Takes the sender number from msg.obj, loads the latest SMS for it and broadcasts
     * EVENT_MESSAGE_INCOMING with the message under PARAM_MESSAGE. No broadcast is sent when the
     * number is missing or no SMS is found.
     */
    static void receiveSms(android.os.Message msg) {
        LogApi.d(TAG, "receiveSms number:" + msg.obj);
        if (msg.obj != null) {
            String number = (String) msg.obj;
            Message smsMessage = TextMessage.getLastestSms(number);
            if (smsMessage != null) {
                Intent intent = new Intent(EVENT_MESSAGE_INCOMING);
                intent.putExtra(MessagingApi.PARAM_MESSAGE, smsMessage);
                LogApi.d(TAG, "broadcastIncomingMessage msgId:" + smsMessage.getKeyId());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }
    }

    /**
     * Reads this package's declared content providers and passes each matching provider's manifest
     * authority to its class, matching class names without regard to case, so provider URIs use
     * the declared authority. If the package lookup fails, the trace is printed and the
     * authorities stay unchanged.
     */
    private static void setProviderAuth() {
        try {
            PackageManager pm = mContext.getPackageManager();
            String pkgName = mContext.getApplicationContext().getPackageName();
            PackageInfo pkgInfo = pm.getPackageInfo(pkgName, PackageManager.GET_PROVIDERS);
            ProviderInfo providers[] = pkgInfo.providers;
            if (providers != null) {
                for (ProviderInfo pi : providers) {
                    if (MessageProvider.class.getName().equalsIgnoreCase(pi.name)) {
                        MessageProvider.setAuth(pi.authority);
                    } else if (JoynMessageProvider.class.getName().equalsIgnoreCase(pi.name)) {
                        JoynMessageProvider.setAuth(pi.authority);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null before init. Otherwise the text is sent through sendTextMessageNew and the
     * stored row is read back by the returned record id with type 1 and cast to TextMessage.
     */
    public static TextMessage sendText(String contact, String text) {
        TextMessage retMsg = null;
        if (hasInit) {
            long messageRecordId = messagingInstance.sendTextMessageNew(contact, text, null);
            Message tmpMessage = MessageTable.getInstance().getMessageByMessageId(messageRecordId, 1);
            retMsg = (TextMessage) tmpMessage;
        }
        return retMsg;
    }

    /**
     * An empty contact is ignored. This gets the Messaging instance through getInstance(mContext)
     * instead of the cached field.
     */
    public static void setWelcomeMessage(String contact, String message) {
        if (!TextUtils.isEmpty(contact)) {
            Messaging.getInstance(mContext).addSecretaryMessageToInbox(contact, message);
        }
    }

    /**
     * Copies each field of the IpMessage into a native send structure and returns
     * ImSmsCtApi.sendMsg's code. The global message time becomes the scheduled delivery time, and
     * the receipt-done time becomes the validity end time.
     */
    public static int sendIPMessage(String destination, String smscNumber, IpMessage ipMessage) {
        SciIm.SmsCtSendMsg sendMsg = new SciIm.SmsCtSendMsg();
        sendMsg.setarray(ipMessage.getByteArray());
        sendMsg.setDataCoding(ipMessage.getMsgDataCoding());
        sendMsg.setLongMsgId(ipMessage.getLongMsgId());
        sendMsg.setLongMsgSeq(ipMessage.getLongMsgSeq());
        sendMsg.setLongMsgSum(ipMessage.getLongMsgSum());
        sendMsg.setMsgClass(ipMessage.getMsgClass());
        sendMsg.setMsgLen(ipMessage.getMsgLen());
        sendMsg.setPriority(ipMessage.getPriotity());
        sendMsg.setRequestDeliverReport(ipMessage.getbRequestDeliverReport());
        sendMsg.setScheduleDeliverTime(ipMessage.getGlobalMsgTime());
        sendMsg.setSmsMsg(ipMessage.getSmsMsg());
        sendMsg.setValidEndTime(ipMessage.getReceiptDoneTime());
        return ImSmsCtApi.sendMsg(destination, smscNumber, sendMsg);
    }

    public static int getMaxMsgLen() {
        return ImSmsCtApi.getMaxMsgLen();
    }

    /**
     * Needs init, since it dereferences the cached Messaging instance.
     */
    public static void sendComposing(String contact) {
        messagingInstance.sendComposingStatus(contact);
    }

    public static LocationMessage sendLocation(String contact, double longitude, double latitude) {

        // The location is sent as map-query text with latitude before longitude. An empty contact
        // returns null before sending, and the stored row is read back with type 1 and cast to
        // LocationMessage.
        String text = "http://maps.google.com/?q=" + latitude + "," + longitude;
        if (TextUtils.isEmpty(contact)) {
            return null;
        }
        long msgId = messagingInstance.sendLocationMessage(contact, text);
        return (LocationMessage) MessageTable.getInstance().getMessageByMessageId(msgId, 1);
    }

    /**
     * Returns null for an empty contact or path, or when no transfer session starts. The session
     * id is used as the file record id; a RemoteException from getSessionId is swallowed and also
     * gives null. The local time stamp is set on the returned object.
     */
    public static ImageMessage sendImage(String contact, String imagePath) {

        if (TextUtils.isEmpty(contact) || TextUtils.isEmpty(imagePath)) {
            return null;
        }
        IFileTransferSession session = messagingInstance.transferImageFile(contact, imagePath, -1, null);
        ImageMessage record = null;
        if (session != null) {
            try {
                record = (ImageMessage) MessageTable.getInstance().getFileMessageByRecordId(session.getSessionId());
                if (record != null) {
                    record.setLocalDateTime(System.currentTimeMillis());
                }
            } catch (RemoteException e) {
            }

        }

        return record;
    }

    /**
     * Same flow as sendImage, but it uses the no-argument Messaging.getInstance through a local
     * variable that hides the static field, and returns null if that instance is null.
     * RemoteException from getSessionId is caught inside, not thrown to the caller.
     */
    public static FileMessage sendFile(String contact, String filePath) throws RemoteException {
        if (TextUtils.isEmpty(contact) || TextUtils.isEmpty(filePath)) {
            return null;
        }
        FileMessage record = null;
        Messaging messagingInstance = Messaging.getInstance();
        if (messagingInstance != null) {
            IFileTransferSession session = messagingInstance.transferFile(contact, filePath, -1, null);
            if (session != null) {
                try {
                    record = MessageTable.getInstance().getFileMessageByRecordId(session.getSessionId());
                    if (record != null) {
                        record.setLocalDateTime(System.currentTimeMillis());
                    }

                } catch (RemoteException e) {
                }
            }

        }

        return record;
    }

    public static MessageConversation getConversation(String number) {
        return ConversationTable.getConversation(mContext, number);
    }

    /**
     * These setters always return 0; the result does not report whether the setting was applied.
     */
    public static int setRequestDeliveryStatus(boolean status) {
        messagingInstance.setSendRequestDeli(status);
        return 0;
    }

    public static int setRequestDisplayStatus(boolean status) {
        messagingInstance.setSendRequestDisp(status);
        return 0;
    }

    public static int setAllowSendDisplayStatus(boolean status) {
        // Shares its preference key with getAllowSendDisplayStatus, which reads true when nothing
        // has been stored.
        HwRCSPreference.commitBoolean("key_send_request_display_notify", status);
        return 0;

    }

    public static boolean getRequestDeliveryStatus() {
        return messagingInstance.getSendRequestDeli();
    }

    public static boolean getRequestDisplayStatus() {
        return messagingInstance.getSendRequestDisp();
    }

    public static boolean getAllowSendDisplayStatus() {
        return HwRCSPreference.getBoolean("key_send_request_display_notify", true);
    }

    /**
     * Get message list with the specific number, starting at offset 0
     * 
     * @param maxNumber
     *            the max number to query
     */
    public static List<Message> getMessageList(String contact, int maxNumber) {
        return getMessageList(contact, maxNumber, 0);
    }

    /**
     * Get message list with the specific number from the specific offset
     * 
     * @param offset
     *            the offset from which to query message
     * @param maxNumber
     *            the max number to query
     */
    public static List<Message> getMessageList(String contact, int maxNumber, int offset) {
        // Loads the first maxNumber+offset messages and drops the first offset entries. For
        // example, maxNumber 10 and offset 5 ask for 15; if 12 come back the result is items 5 to
        // 11 (7 items), and offset 20 gives min(20,12)=12, an empty list. The result is a subList
        // view of the loaded list.
        List<Message> list = getConversation(contact).getMessageList(maxNumber + offset);
        return list.subList(Math.min(offset, list.size()), list.size());

    }

    /**
     * Get all {@link com.huawei.rcs.message.MessageConversation} with unlimited
     * number.For special number,see
     * {@link #getConversationList(int)}
     */
    public static List<MessageConversation> getConversationList() {
        return getConversationList(0);
    }

    /**
     * Get conversation list with the specific number
     * 
     * @param number
     *            the max return value. If equals or less than 0,query all
     *            conversations
     * @return List of {@link com.huawei.rcs.message.MessageConversation}
     */

    public static List<MessageConversation> getConversationList(int number) {
        LogApi.d(TAG, "getConversationList() limit:" + number);
        // Negative limits are clamped to 0, which, as documented above, means all conversations.
        number = number <= 0 ? 0 : number;
        return ConversationTable.getConversationList(mContext, number);
    }

    public static List<Conversation> getAllConversations() {
        return getConversations(0);
    }

    public static List<Conversation> getConversations(int number) {
        // Same clamping as getConversationList, but this uses the ConversationTable overload that
        // takes no context.
        number = number <= 0 ? 0 : number;
        return ConversationTable.getConversationList(number);
    }

    public static List<Conversation> getGroupListInContact() {
        // Limit 0 is passed, so the full group list saved in contacts is requested.
        return ConversationTable.getGroupConversationListSaveInContact(0);
    }

    public static List<Conversation> searchConversations(String text, List<Conversation> conversations, HashMap<String, String> conditionMap) {
        // The search text is passed last, after the conversations and condition map, as
        // MessageTable's method expects.
        return MessageTable.searchTextMessagesByCondition(conversations, conditionMap, text);
    }

    /**
     * Sets the flag for adding the uncompleted/abnormal file to the
     * FileTransferSession list.
     */
    public static void openTolistUncompletedMessage() {
        // Setting the flag to false makes uncompleted or abnormal transfers appear in the
        // FileTransferSession list.
        FileTransferManager.setbIsaddAfterCompleted(false);
    }

    public static boolean isSupShareAt2G() {
        // Uses the no-argument Messaging.getInstance, unlike the neighbouring methods that use the
        // cached field.
        return Messaging.getInstance().isSupShareAt2G();
    }

    public static boolean isSupOfflineShare() {
        return messagingInstance.isSupOfflineShare();
    }

    public static boolean isSupOfflineSend() {
        return messagingInstance.isSupOfflineSend();
    }

    /**
     * Empty or null input gives null. Otherwise the GMT string becomes UTC seconds, then local
     * seconds, then milliseconds for Date; for example 1000 local seconds gives Date(1000000).
     */
    protected static Date getGlobalTime(String gmtTime) {

        Date globalTime = null;
        if (!TextUtils.isEmpty(gmtTime)) {
            long utcSec = SciIm.convertGMTToUTC(gmtTime);
            long curSec = SciIm.UTCToLocalTimeSec(utcSec);
            globalTime = new Date(curSec * 1000);
        }

        return globalTime;
    }

    /**
     * Always passes true as the third flag to sendDisplayIndicator for this message id.
     */
    protected static void sendDisplayNotification(String fTag, long msgId) {
        messagingInstance.sendDisplayIndicator(fTag, msgId, true);
    }

    /**
     * Broadcasts at most one error and returns true if it did. For one-to-one sends, network type
     * 3 without 2G share support wins first. Otherwise a size error applies only when
     * SciCfg.getSdkVersion() is 0. The limit is compared in kilobytes: with a limit of 500 a
     * 600000-byte file gives 585 ≥ 500 and fails. A limit of 0 disables the bound, but a size of
     * 0, also given for missing or unreadable files, still fails.
     */
    protected static boolean checkShareFileError(String filePath, boolean isImage, boolean bGroupMessage) {

        long fileSize = 0;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.isFile() && file.canRead()) {
                fileSize = file.length();
            }
        }

        boolean isError = false;
        int netType = SysApi.NetUtils.getNetworkType(mContext);
        long dmSize = 0;
        if (isImage) {
            dmSize = messagingInstance.getMaxImageShareSize();
        } else {
            dmSize = messagingInstance.getMaxFileShareSize();
        }
        LogApi.d(TAG, "checkShareFileError() file:" + filePath + ",dmSize:" + dmSize + ",filesize:" + fileSize);
        Intent intent = new Intent(EVENT_MESSAGE_ERROR_NOTIFY);
        if (!bGroupMessage && (3 == netType && !messagingInstance.isSupShareAt2G())) {
            intent.putExtra(PARAM_MESSAGE_ERROR_TYPE, MESSAGE_ERROR_NOT_SUPPORT_2G);
            mLocalBroadcastManager.sendBroadcast(intent);
            isError = true;
        } else if ((fileSize <= 0 || (dmSize > 0 && (fileSize / 1024) >= dmSize)) && (0 == SciCfg.getSdkVersion())) {
            intent.putExtra(PARAM_MESSAGE_ERROR_TYPE, MESSAGE_ERROR_MAXSIZE);
            mLocalBroadcastManager.sendBroadcast(intent);
            isError = true;
        }
        return isError;
    }

    /**
     * Sends no broadcast. An empty path passes. A path that is not a readable regular file fails,
     * as does a size of 0 or at least 10240 bytes.
     */
    protected static boolean checkPreviewFileSizeError(String filePath) {
        boolean isError = false;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.isFile() && file.canRead()) {
                final long fileSize = file.length();
                LogApi.d(TAG, "checkPreviewFileSize() file:" + filePath + ",filesize:" + fileSize);
                if (fileSize == 0 || fileSize >= 10 * 1024) {
                    isError = true;
                }

            } else {
                isError = true;
            }
        }

        return isError;
    }

    /**
     * Non-image variant; uses the file size limit instead of the image limit.
     */
    protected static boolean checkShareFileError(String filePath, boolean bGroupMessage) {
        return checkShareFileError(filePath, false, bGroupMessage);
    }

    protected static boolean checkShareImageError(String filePath, boolean bGroupMessage) {
        return checkShareFileError(filePath, true, bGroupMessage);
    }

    /**
     * Compares the video's length in seconds with the native limit; a limit of 0 disables the
     * check. For example, limit 60 and length 75 broadcasts MESSAGE_ERROR_MAXSIZE. A duration that
     * cannot be read counts as 0 and passes.
     */
    protected static boolean checkShareTimeError(String filePath) {
        int simTime = getVideoDuration(filePath);
        int dmTime = (int) SciIm.imShareGetMaxTimeVideoShare();// dm time

        LogApi.d(TAG, "checkShareTimeError dmDuration:" + dmTime + ", duration:" + simTime);
        Intent intent = new Intent(EVENT_MESSAGE_ERROR_NOTIFY);
        boolean isError = false;
        if (0 != dmTime && simTime > dmTime) {
            intent.putExtra(PARAM_MESSAGE_ERROR_TYPE, MESSAGE_ERROR_MAXSIZE);
            mLocalBroadcastManager.sendBroadcast(intent);
            isError = true;
        }
        return isError;
    }

    /**
     * Delegates to the non-image file check with the caller's group flag.
     */
    protected static boolean checGroupkShareFileError(String filePath, boolean bGroupMessage) {
        return checkShareFileError(filePath, bGroupMessage);
    }

    /**
     * Runs off the calling thread. On the first run (preference missing, read as true) it only
     * clears the flag. On later runs it marks leftover sending messages as failed, group messages
     * first. Media types are then marked as IM when it is the first run or there are no
     * file-transfer entries. Only the one-to-one marking and the media marking are wrapped so
     * their exceptions are logged.
     */
    private static void initMessage() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean firstInitRcs = HwRCSPreference.getBoolean("rcs_uninstalled", true);

                if (!firstInitRcs) {
                    MessageTable.markAllSendingGroupMessageStatusAsFailed();
                    try {
                        MessageTable.markAllSendingMessageStatusAsFailed();
                    } catch (Exception e) {
                        LogApi.d(TAG, "initMessage markAllSendingMessageStatusAsFailed error:", e);
                    }
                } else {
                    HwRCSPreference.commitBoolean("rcs_uninstalled", false);
                }

                final int count = MessageTable.getFileTransferEntryCount();
                if (firstInitRcs || count == 0) {
                    try {
                        MessageTable.markAllMediaMessageTypeAsIm();
                    } catch (Exception e) {
                        LogApi.d(TAG, "initMessage markAllMediaMessageTypeAsIm error:", e);
                    }
                }
            }

        }).start();
    }

    /**
     * Set IM related config
     * 
     * @param majorType
     *            see CONFIG_MAJOR_XXXXX
     * @param minorType
     *            if not needed, set CONFIG_MINOR_TYPE_DEFAULT
     * @param value
     *            parameter value
     * @return zero represent success
     */
    public static int setConfig(int majorType, int minorType, String value) {
        // Returns 1 for a null value. For CONFIG_MAJOR_USE_SYS_SMS only "1" or "0" is stored, and
        // the SMS mode and database observers are refreshed. Any other value changes nothing, but
        // the method still returns 0. All other keys return the code from SciCfg or SciIm.
        int retValue = 1;
        if (value == null) {
            return retValue;
        }
        switch (majorType) {
            case CONFIG_MAJOR_USE_SYS_SMS: {
                if (!TextUtils.isEmpty(value)) {
                    if (value.equals("1") || value.equals("0")) {
                        BasePreference.commitBoolean(TYPE_USE_SYS_SMS, value.equals("1"));
                        SmsTable.setIsSystemSms();
                        observerDBChanged(mContext);
                    }
                }
                retValue = 0;
                break;
            }
            case CONFIG_MAJOR_TYPE_USER_AGENT: {
                retValue = SciCfg.setUserAgent(value);
                break;
            }
            default: {
                retValue = SciIm.setCfgValue(majorType, minorType, value);
            }
        }
        return retValue;
    }

    /**
     * Get IM related config
     * 
     * @param majorType
     *            see CONFIG_MAJOR_XXXXX
     * @param minorType
     *            if not needed, set CONFIG_MINOR_TYPE_DEFAULT
     * @return parameter value
     */
    public static String getConfig(int majorType, int minorType) {
        // For CONFIG_MAJOR_USE_SYS_SMS the result is "true" or "false" from String.valueOf, not
        // the "1"/"0" that setConfig accepts; other keys are read from SciIm.
        String retValue = null;
        switch (majorType) {
            case CONFIG_MAJOR_USE_SYS_SMS: {
                retValue = String.valueOf(SmsTable.isSystemSms());
                break;
            }
            default: {
                retValue = SciIm.getCfgValue(majorType, minorType);
            }
        }
        return retValue;
    }

    /**
     * Both invite answers need init, since they use the cached Messaging instance.
     */
    public static void groupInviteAccept(String msgIdentity) {
        messagingInstance.groupInviteAccept(msgIdentity);
    }

    public static void groupInviteReject(String msgIdentity) {
        messagingInstance.groupInviteReject(msgIdentity);
    }

    /**
     * Warning thresholds come straight from the native share configuration and are not cached
     * here.
     */
    public static long getWarnImageShareSize() {
        return SciIm.imShareGetWarnImageSize();
    }

    public static long getWarnFileShareSize() {
        return SciIm.imShareGetWarnFileSize();
    }

    /**
     * Reads the duration metadata in milliseconds and integer-divides it by 1000, so "75500" gives
     * 75 seconds. Any failure, including missing metadata or a bad path, leaves 0.
     */
    protected static int getVideoDuration(String videoPath) {
        int duration = 0;
        try {
            MediaMetadataRetriever mask = new MediaMetadataRetriever();
            mask.setDataSource(videoPath);
            String durationStr = mask.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                duration = Integer.parseInt(durationStr) / 1000;
            } catch (Exception e) {
                LogApi.e(TAG, "getVideoDuration parseInt exception");
            }
        } catch (Exception e) {
            LogApi.e(TAG, "getVideoDuration file:" + videoPath + ", error:" + e.getMessage());
        }
        LogApi.d(TAG, "getVideoDuration file:" + videoPath + ", duration:" + duration);
        return duration;
    }

    /**
     * Writes one row straight into the inbox URI that SmsTable exposes, using the given context;
     * the boolean read flag and millisecond date are stored as given.
     */
    public static void insertCustomMsg(Context context, String addr, String smsCenter, String body, boolean read, long date) {
        Uri uri = SmsTable.Sms.Inbox.CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put("read", read);
        values.put("address", addr);
        values.put("date", date);
        values.put("service_center", smsCenter);
        values.put("body", body);
        context.getContentResolver().insert(uri, values);
    }

    /**
     * Replaces the static content-type string MessageTable uses for the given kind; keys outside
     * the five PARAM_MESSAGE_CONTENT_TYPE_* values are ignored.
     */
    public static void setMessageContent(int key, String value) {
        if (key == MessagingApi.PARAM_MESSAGE_CONTENT_TYPE_FILE) {
            MessageTable.MESSAGE_CONTENT_TYPE_FILE = value;
        } else if (key == MessagingApi.PARAM_MESSAGE_CONTENT_TYPE_IMAGE) {
            MessageTable.MESSAGE_CONTENT_TYPE_IMAGE = value;
        } else if (key == MessagingApi.PARAM_MESSAGE_CONTENT_TYPE_PTT) {
            MessageTable.MESSAGE_CONTENT_TYPE_PTT = value;
        } else if (key == MessagingApi.PARAM_MESSAGE_CONTENT_TYPE_VCARD) {
            MessageTable.MESSAGE_CONTENT_TYPE_VCARD = value;
        } else if (key == MessagingApi.PARAM_MESSAGE_CONTENT_TYPE_VIDEO) {
            MessageTable.MESSAGE_CONTENT_TYPE_VIDEO = value;
        }
    }
}
