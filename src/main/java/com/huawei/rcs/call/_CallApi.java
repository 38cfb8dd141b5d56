package com.huawei.rcs.call;

import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder.AudioSource;
import android.media.ToneGenerator;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.huawei.hme.Audio;
import com.huawei.rcs.message.MessagingApi;
import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciAudioManager;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciCallCb;
import com.huawei.sci.SciCallLogCb;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciHmeVideo;
import com.huawei.sci.SciMedia;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciUplog;
import com.huawei.sci.SciVshrCb;
import com.huawei.sci.SciXBuffer;
import com.huawei.videoengine.ViERenderer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class _CallApi {
    /**
     * Used as the tag for every log line and as the prefix of the names given to the keyguard,
     * wake and Wi-Fi locks.
     */
    static String TAG = "V2OIP";
    /**
     * Set only by initiateApi. Tone playback, resource lookups, system services and every local
     * broadcast go through it, so only the constants and the pure mapping methods work before
     * initiateApi has run.
     */
    private static Context mContext;
    /**
     * Package-private and shared by all routing code here: ring and tone stream choice,
     * speakerphone switching, audio mode changes, focus requests and Bluetooth SCO.
     */
    static AudioManager audioManager;
    /**
     * Fetched in startVibrate the first time a vibration starts, and kept afterwards; it is null
     * until then, which is why stopVibrate checks it first.
     */
    private static Vibrator vibrator;
    /**
     * The three locks are taken together by acquireKeyguardWakeWifiLocks and given back together
     * by releaseKeyguardWakeWifiLocks, which the acquire method also calls first, so at most one
     * of each is held by this class.
     */
    private static PowerManager.WakeLock wakeLock;
    private static WifiManager.WifiLock wifiLock;
    private static KeyguardManager.KeyguardLock keyguardLock;
    /**
     * Sessions keyed by the id the stack returned or reported. The map is created lazily by
     * recordCallSession and stays null until the first session is recorded; the public getters
     * check for that, while the callback handlers read it directly and expect a session to have
     * been recorded first. Entries are removed when a call or a video share terminates.
     */
    private static HashMap<Long, CallSession> callSessionsHash;
    /**
     * Set by receiveConferenceEntered and cleared only at the end of a completed termination in
     * receiveCallSessionTerminated. While it is true, incoming invitations are ended at once, and
     * terminations are ignored if more than one call is counted.
     */
    private static boolean isEnteredConference = false;
    /**
     * One player per tone kind. Each start method stops any existing player of its kind before
     * creating a new one, and each stop method stops, releases and nulls it, so at most one player
     * of each kind exists at a time.
     */
    private static MediaPlayer mediaPlayerRingback = null;
    private static MediaPlayer mediaPlayerTerminate = null;
    private static MediaPlayer mediaPlayerRing = null;
    private static MediaPlayer mediaPlayerCallWait = null;
    /**
     * Created during class initialization, so it binds to the looper of the thread that first
     * touches the class. The delayed ringback, the timed tone stops and the DTMF microphone unmute
     * all run on that thread.
     */
    private static Handler handler = new Handler();
    /**
     * Milliseconds the looping call-wait tone plays before the runnable posted by
     * startCallWaitTone stops it.
     */
    private static int CALL_WAIT_TONE_PLAY_TIME = 2000;
    /**
     * Milliseconds the terminate tone plays before the posted runnable stops it and calls
     * restoreSystemAudioConfig.
     */
    private static int CALL_TERM_TONE_PLAY_TIME = 2500;
    /**
     * Set through setCallLogInsertSysDb; when false, updateCallSessionOnTerm writes no record into
     * CallLogs.
     */
    private static boolean isCallLogInsertSysDb = true;
    /**
     * Gates the ring, vibration, ringback and terminate tones. The call-wait tone and the DTMF
     * feedback tones do not read it.
     */
    private static boolean ifSupportCallRing = true;
    /**
     * When false, incoming invitations neither ring nor vibrate, but music is still paused, locks
     * are taken and the audio configuration is saved.
     */
    private static boolean isPlayIncomingRing = true;
    /**
     * Created and registered by registerCSCallStatusChangeReceiver during initiateApi and
     * unregistered in closeApi. checkInitiateCallAbility asks CSCallStateReceiver whether the
     * phone is idle before placing a call.
     */
    private static CSCallStateReceiver csCallStateReceiver;
    /**
     * Installed with SciCallCb.setCallback in initiateApi. Each method forwards the stack event to
     * the matching handler below and returns 0. Termination codes, hold results and network
     * quality pass through the map methods first, so values the stack adds later collapse onto the
     * known ones.
     */
    private static SciCallCb.Callback sciCallCb = new SciCallCb.Callback() {
        public int sciCallCbIncoming(long callId, boolean isVideo, boolean isEmergency, boolean isConf,
                String codec, String caller, String callee) {
            // The isVideo flag is handed over both as the call kind and as the peer's video offer,
            // the display name is empty, and the tel string is the user part that SciCfg extracts
            // from the caller URI.
            receiveCallSessionInvitation(callId, isVideo, isVideo, caller, "", SciCfg.getUriUserPart(caller));
            return 0;
        }

        public int sciCallCbAlerting(long callId, long result, boolean isEmergency, boolean arg3) {
            // Only the early-media flag from the last argument reaches the handler; it decides
            // whether the local ringback tone plays.
            receiveCallSessionAlerted(callId, arg3);
            return 0;
        }

        public int sciCallCbTalking(long callId, long arg1, boolean arg2, boolean arg3) {
            // The third argument reaches updateCallSessionOnAccepted as the peer's video offer and
            // decides the final type of incoming and video sessions.
            receiveCallSessionAccepted(callId, arg2);
            return 0;
        }

        // The termination code is normalized to 0, 1 or 2, which later picks the term, call_failed
        // or busy tone; the result code and the q850 cause are stored on the session.
        public int sciCallCbTermed(long callId, long arg1, long arg2, long hold, long arg4) {
            receiveCallSessionTerminated(callId, mapScTerminatedCodeToSa(arg1), arg2, arg4);
            return 0;
        }

        // Hold and unhold results are normalized to 0 for success and 1 for any other value before
        // the session status is touched.
        public int sciCallCbHoldResult(long callId, long arg1, long arg2) {
            receiveCallSessionHoldResult(callId, mapScResultCodeToSa(arg1));
            return 0;
        }

        public int sciCallCbUnHoldResult(long callId, long arg1, long arg2) {
            receiveCallSessionUnholdResult(callId, mapScResultCodeToSa(arg1));
            return 0;
        }

        public int sciCallCbHeld(long callId, long arg1) {
            receiveCallSessionHeld(callId);
            return 0;
        }

        public int sciCallCbUnHeld(long callId, long arg1) {
            receiveCallSessionUnheld(callId);
            return 0;
        }

        public int sciCallCbConfEnter(long callId, long arg1) {
            receiveConferenceEntered(callId);
            return 0;
        }

        // The quality level is normalized, and forced to QOS_QUALITY_BAD whenever _LoginApi
        // reports no IMS connection, regardless of what the stack measured.
        public int sciCallCbNetQty(long callId, long arg1, long arg2) {
            receiveNetworkQualityNotification(callId, mapScNetworkQualityToSa(arg1));
            return 0;
        }

        public int sciCallCbVideoArrived(long callId, long arg1) {
            receiveVideoArrived(callId);
            return 0;
        }

        public int sciCallCbFirstFrameArrived(long callId, long arg1) {
            receiveFirstFrameArrived(callId);
            return 0;
        }

        public int sciCallCbVideoAddReq(long callId, long arg1) {
            receiveAddingVideoInvitation(callId);
            return 0;
        }

        public int sciCallCbVideoAdded(long callId, long arg1) {
            receiveAddingVideoAccepted(callId);
            return 0;
        }

        public int sciCallCbVideoRejected(long callId, long arg1) {
            receiveAddingVideoRejected(callId);
            return 0;
        }

        public int sciCallCbVideoRemoved(long callId, long arg1) {
            receiveVideoRemoved(callId);
            return 0;
        }

        public int sciCallCbVideoStarted(long callId, long arg1) {
            receiveCallVideoStarted(callId);
            return 0;
        }

        public int sciCallCbCameraStarted(long callId, long arg1) {
            receiveCallCameraStarted(callId);
            return 0;
        }

        public int sciCallCbCameraSwitched(long callId, long arg1) {
            receiveCallCameraSwitched(callId);
            return 0;
        }

        public int sciCallCbForwarded(long callId, long arg1) {
            receiveForwarded(callId);
            return 0;
        }

        // Only the first argument reaches the handler, where it is used as the call id for the
        // session lookup.
        public int sciCallCbAssistantVideoAddReq(long arg1, long arg2) {
            receiveAssistantVideoAddReq(arg1);
            return 0;
        }

        public int sciCallCbAssistantVideoRmvReq(long arg1, long arg2) {
            receiveAssistantVideoRmvReq(arg1);
            return 0;
        }

        // Media errors carry no call id; they become a MEDIA_ERROR broadcast with just the error
        // code and the media type.
        public int sciCallCbMediaErr(int arg1, int arg2) {
            receiveCallMediaErr(arg1, arg2);
            return 0;
        }

        // The transfer status code is broadcast unchanged, next to the session found for the call
        // id, which may be null.
        public int sciCallCbTransferResult(long callId, long arg1, long arg2) {
            callTransferResult(callId, arg1);
            return 0;
        }

        public int sciCallCbTransferTermed(long callId, long arg1, long arg2) {
            callTransferTermed(callId, arg1);
            return 0;
        }

        public int sciCallCbSipInfo(long callId, int arg1, int arg2, String arg3) {
            callSipInfo(callId, arg1, arg2, arg3);
            return 0;
        }
    };
    /**
     * An empty callback object that overrides nothing; initiateApi still installs it with
     * SciCallLogCb.setCallback.
     */
    private static SciCallLogCb.Callback sciCallLogCb = new SciCallLogCb.Callback() {
    };
    /**
     * Video-share events from the stack. An incoming share creates and records a new session; the
     * other events look the session up by id and broadcast STATUS_CHANGED, and termination also
     * removes it from callSessionsHash.
     */
    private static SciVshrCb.Callback sciVshrCb = new SciVshrCb.Callback() {
        public int sciVshrCbIncoming(long uCallID, String pcCallingNum,
                String pcDisplayName, String pcSDP, int iIsUrgent) {
            // The SDP and urgency flag are not forwarded; the session is built from the calling
            // number and display name only.
            receiveVideoSharingInvitation(uCallID, pcCallingNum, pcDisplayName);
            return 0;
        }

        public int sciVshrCbAlerting(long uSessionID, long uRemoteCallID,
                boolean bVideoEnable, boolean bVideoSupportCfg) {
            // The remote call id is dropped; the video-enable flag is passed on in the early-media
            // position, where it is only logged through the status broadcast path.
            receiveVideoSharingAlerted(uSessionID, bVideoEnable);
            return 0;
        }

        public int sciVshrCbTalking(long uSessionID, long uRemoteCallID) {
            receiveVideoSharingAccepted(uSessionID);
            return 0;
        }

        public int sciVshrCbTermed(long uSessionID, long uSipErrCode,
                long uMediaErrCode, long uStatus, long uSubStatus) {
            // Only the SIP error code is forwarded; it is logged but does not change the status 0
            // that the termination broadcast carries.
            receiveVideoSharingTerminated(uSessionID, uSipErrCode);
            return 0;
        }
    };
    private static final String COMMADE_TOGGLEPAUSE = "pause";
    private static final String EXTRA_KEY_COMMAND = "command";
    /**
     * Sent by pausePlayingMusic, with the command extra set to pause, to ask a music player
     * service to toggle playback when an incoming call arrives.
     */
    private static final String TOGGLEPAUSE_ACTION = "com.android.music.musicservicecommand.togglepause";
    /**
     * Shell commands run by getKernelAmount and getCpuFrequency; the first line of each command's
     * output is parsed as an integer.
     */
    private static final String COMMAND_GET_KERNEL_AMOUNT = "cat /sys/devices/system/cpu/kernel_max";
    private static final String COMMAND_GET_KERNEL_FREQUENCY = "cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
    private static final int CALL_WAIT_TONE_TIME = 500;
    private static final int AUDIO_MODE_IN_COMMUNICATION = 3;
    /**
     * A local ringback delay from the stack equal to this value means scheduleLocalRingBackTone
     * posts nothing and no local ringback plays early.
     */
    private static final int LOCAL_RING_BACK_TONE_OFF = 0;
    /**
     * Volume given to ToneGenerator for DTMF feedback, on its 0 to 100 scale, so the top of the
     * scale.
     */
    private static final int TONE_RELATIVE_VOLUME = 100;
    /**
     * Length in milliseconds of each DTMF feedback tone played by playTone.
     */
    private static final int TONE_LENGTH_MS = 150;
    public static final String CALL_INITIATE_TIMEOUT = "com.huawei.rcs.call.CALL_INITIATE_TIMEOUT";
    /**
     * Extra key under which the session broadcasts carry the CallSession. The value may be null
     * when the handler found no session for the id, so receivers must check it.
     */
    public static final String PARAM_CALL_SESSION = "call_session";

    public static final String EXTRA_KEY_CONTACT = "contact";
    public static final String EXTRA_KEY_DISPLAY_NAME = "Displayname";
    public static final String EXTRA_KEY_SESSION_ID = "sessionId";
    public static final String EXTRA_KEY_PEER_OFFER_VIDEO = "isPeerOfferVideo";

    /**
     * Result of checkInitiateCallAbility when a call may be placed; the INITIATE_CALL_FAILED
     * values below are its other results.
     */
    public static final int SUCCESSFUL = 0;
    public static final int FAILED = 1;

    /**
     * Negative check results: no server login, an active phone call, or a null session. They are
     * only returned by the private check; the session's error code carries the outcome to callers.
     */
    public static final int INITIATE_CALL_FAILED_NOT_CONN_SERVER = -1;
    public static final int INITIATE_CALL_FAILED_CS_EXIST = -2;
    public static final int INITIATE_CALL_FAILED = -3;

    public static final int VIDEO_DISPLAY_BORDER = 0;
    public static final int VIDEO_DISPLAY_CLIPPING = 1;
    public static final int VIDEO_DISPLAY_NONE = 2;

    /**
     * Normalized termination codes produced by mapScTerminatedCodeToSa. startTerminateTone uses
     * them to pick the term, call_failed or busy raw resource.
     */
    public static final int SESSION_TERMINATED_NORMAL = 0;
    public static final int SESSION_TERMINATED_NOT_AVAILABLE = 1;
    public static final int SESSION_TERMINATED_BUSY = 2;

    /**
     * Values with no use in this class; nothing here maps stack data onto them.
     */
    public static final int ALL_NAT_NULL = 0;
    public static final int CALL_NAT_P2P = 1;
    public static final int CALL_NAT_P2N = 2;
    public static final int CALL_NAT_N2N = 3;

    /**
     * Quality levels carried in the QOS_REPORT broadcast. mapScNetworkQualityToSa can also yield
     * 3, which has no name here.
     */
    public static final int QOS_QUALITY_GOOD = 0;
    public static final int QOS_QUALITY_NORMAL = 1;
    public static final int QOS_QUALITY_BAD = 2;

    /**
     * Command values for getExtendPara, passed unchanged to SciCall.getExtPara.
     */
    public static final int CALL_EXPARA_BASE1 = 1;
    public static final int ALL_EXPARA_BASE2 = 2;
    /**
     * Equals 255, the literal initCallSession passes in the CallSession constructor position where
     * incoming sessions pass the stack's call id.
     */
    public static final int INVALID_ID = 0xFF;
    /**
     * Key under which the URI format is stored in the extension-parameter buffer built by
     * initiateAudioCallWithExtParas.
     */
    private static final int EN_CAAS_CALL_EXT_PARA_AUDIO_URI_FORMAT = 4;

    /**
     * Intent extra that initiateAudioCallWithExtParas reads the URI format from; a missing extra
     * or a null intent yields 0.
     */
    public static final String EN_CALL_AUDIO_EXTPARAS_URI_FORMAT = "com.huawei.rcs.call.uri_format";

    /************supplementary service op type begin ***************/
    /** Activate Call Waiting */
    public static final int SSOP_CALL_ACTIVE_CW = 0;

    /** Deactivate Call Waiting */
    public static final int SSOP_CALL_DEACTIVE_CW = 1;

    /** Activate Call Forwarding Unconditional */
    public static final int SSOP_CALL_ACTIVE_CFU = 2;

    /** Deactivate Call Forwarding Unconditional */
    public static final int SSOP_CALL_DEACTIVE_CFU = 3;

    /** Activate Call Forwarding based on User Busy */
    public static final int SSOP_CALL_ACTIVE_CFB = 4;

    /** Deactivate Call Forwarding based on User Busy */
    public static final int SSOP_CALL_DEACTIVE_CFB = 5;

    /** Activate Call Forwarding based on No reply */
    public static final int SSOP_CALL_ACTIVE_CFNRY = 6;

    /** Deactivate Call Forwarding based on No reply */
    public static final int SSOP_CALL_DEACTIVE_CFNRY = 7;

    /** Activate Call Forwarding based on Not Reachable */
    public static final int SSOP_CALL_ACTIVE_CFNRC = 8;

    /** Deactivate Call Forwarding based on Not Reachable */
    public static final int SSOP_CALL_DEACTIVE_CFNRC = 9;

    /** Activate Call Forwarding based on Not Logged in */
    public static final int SSOP_CALL_ACTIVE_CFNL = 10;

    /** Deactivate Call Forwarding based on Not Logged in */
    public static final int SSOP_CALL_DEACTIVE_CFNL = 11;

    /** Activate Call Forwarding to Voice Mail Server */
    public static final int SSOP_CALL_ACTIVE_CFNLVM = 12;

    /** Deactivate Call Forwarding to Voice Mail Server */
    public static final int SSOP_CALL_DEACTIVE_CFNLVM = 13;

    /** Activate Calling line identity presentation service */
    public static final int SSOP_CALL_ACTIVE_CLIP = 14;

    /** Deactivate Calling line identity presentation service */
    public static final int SSOP_CALL_DEACTIVE_CLIP = 15;

    /** Activate Calling line identity restriction service */
    public static final int SSOP_CALL_ACTIVE_CLIR = 16;

    /** Deactivate Calling line identity restriction service */
    public static final int SSOP_CALL_DEACTIVE_CLIR = 17;

    public static final int SSOP_CALL_ACTIVE_CNIR = 18;

    public static final int SSOP_CALL_DEACTIVE_CNIR = 19;

    /** Activate COnnected Line Identity Presentation */
    public static final int SSOP_CALL_ACTIVE_COLP = 20;

    /** Deactivate Connected Line Identity Presentation */
    public static final int SSOP_CALL_DEACTIVE_COLP = 21;

    /** Activate Connected Line Identity Restriction */
    public static final int SSOP_CALL_ACTIVE_COLR = 22;

    /** Deactivate Connected Line Identity Restriction */
    public static final int SSOP_CALL_DEACTIVE_COLR = 23;
    /****************************supplementary service op type end ************/

    /**
     * Video preference size, which size is prior to using during establishing
     * video session.
     */
    public static final int VIDEO_PREFER_SIZE_352_288 = 1;
    /**
     * Alternative to VIDEO_PREFER_SIZE_352_288 for setVideoPrefer and setVideoPreferSize.
     */
    public static final int VIDEO_PREFER_SIZE_4_3 = 2;
    public static final int LONG_TIME_NORTP = 3;

    /**
     * Category, event and statistic keys given to SciUplog.logStatic: a send count when a call
     * starts, a ring entry when an outgoing call first alerts, and an answer entry when the
     * caller's call is accepted, each split into audio and video.
     */
    protected static final String CAAS_VIDEOCALL = "Ca_VCa";
    protected static final String VIDEOCALL_ANSWER = "VideoCall_Answer";
    protected static final String VIDEOCALL_SENDCOUNT = "VideoCall_SendCount";
    protected static final String CAAS_AUDIOCALL = "Ca_ACa";
    protected static final String AUDIOCALL_SENDCOUNT = "AudioCall_SendCount";
    protected static final String AUDIOCALL_ANSWER = "AudioCall_Answer";
    protected static final String AUDIOCALL_RING = "AudioCall_Ring";
    protected static final String VIDEOCALL_RING = "VideoCall_Ring";
    protected static final String SA_SUCCESSRATE = "SA_SuccessRate";

    /**
     * Must run once before anything else. It resolves the provider authority, stores the Context
     * and AudioManager, creates the call-log store, initializes SciCall and installs the three
     * callbacks, whose handlers rely on mContext and audioManager being set. Conference setup,
     * reporting of screen and CPU data to the stack, and the two receivers follow.
     */
    public static void initiateApi(Context context) {
        setProviderAuth(context);
        mContext = context;
        audioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
        CallLogs.createInstance(mContext);
        SciCall.initial();
        SciCallCb.setCallback(sciCallCb);
        SciCallLogCb.setCallback(sciCallLogCb);
        SciVshrCb.setCallback(sciVshrCb);
        ConferenceApi.initiateApi(context);
        // Reads the kernel count, CPU frequency and screen size once and hands them to the stack;
        // reading failures fall back to defaults of one kernel and 800000, so initialization
        // continues.
        setScreenKernelCpuFrequencyInfo();
        // Registers the receiver whose idle state checkInitiateCallAbility consults; closeApi
        // unregisters it.
        registerCSCallStatusChangeReceiver();

        // Missed-call notices arrive as a context-wide broadcast and are re-sent as a local
        // MISS_CALL broadcast by missCallReceiver; closeApi unregisters it again.
        mContext.registerReceiver(
                missCallReceiver,
                new IntentFilter(
                        "com.huawei.rcs.messaging.MESSAGE_MISSCALL_RECEIVED"));
        LogApi.d(TAG,
                "CallApi initiateApi: Call API is initiated");
    }

    /**
     * Looks through the content providers declared by this application's package for
     * RichAddressBookProvider, matched case-insensitively by full class name, and passes its
     * declared authority to RichAddressBookProvider. If none is declared nothing is set; a package
     * lookup failure only prints a stack trace.
     */
    private static void setProviderAuth(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            String packageName= context.getApplicationContext().getPackageName();
            PackageInfo packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
            ProviderInfo[] providers = packageInfo.providers;
            // providers is null when the package declares no content providers, so the loop is
            // skipped.
            if (null != providers) {
                for (ProviderInfo provider : providers) {
                    if ("com.huawei.rcs.call.RichAddressBookProvider".equalsIgnoreCase(
                            provider.name)) {
                        RichAddressBookProvider.setAuth(provider.authority);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void init(Context context) {
        // Same as initiateApi; both entry points lead to the same one-time setup.
        initiateApi(context);
    }

    /**
     * @return boolean Whether the user is in the conference.
     * @brief This function is used to get whether the user enters into
     *        conference.
     */
    public static boolean isEnteredConference() {
        return isEnteredConference;
    }

    /**
     * @brief This function is used to close API.
     */
    public static void closeApi() {
        // Both receivers registered by initiateApi are unregistered here, so this must follow
        // initiateApi and run once; unregistering a receiver that is not registered throws. The
        // session map, flags, players and locks are left as they are.
        Audio.onDestroy();
        unregisterCSCallStatusChangeReceiver();
        mContext.unregisterReceiver(missCallReceiver);
    }

    /**
     * @param contactUri The contact to be inviting.
     * @return Call_Session Call session.
     * @brief This function is used to initiate an audio call with a contact.
     */
    public static CallSession initiateAudioCall(String contactUri) {
        LogApi.d(TAG,
                "CallApi initiateAudioCall: Initiate an audio call session with " + contactUri);
        SciUplog.logStatic(CAAS_AUDIOCALL, AUDIOCALL_SENDCOUNT, SA_SUCCESSRATE);
        // The session is returned whether or not the call started; callers read its error code,
        // which is 1 when the stack refuses or the value checkInitiateCallAbility set. Only a
        // successful start records it in callSessionsHash.
        CallSession callSession = initCallSession(contactUri, 0, 2, false);

        if (checkInitiateCallAbility(callSession) == SUCCESSFUL) {
            // The stack writes the new call id into element 0 of this one-slot array; it stays 0
            // if the call fails.
            long dwCallIdarr[] = new long[1];
            dwCallIdarr[0] = 0;
            if (SciCall.audio(contactUri, 0, dwCallIdarr) != 0) {
                LogApi.d(TAG,
                        "CallApi initiateAudioCall: initiate audio call failed");
                callSession.setErrCode(1);
            } else {
                LogApi.d(TAG,
                        "initiateAudioCall isAdaptedPhone:" + isAdaptedPhone()
                                + " current device" + android.os.Build.MODEL);
                // Posts the local ringback after the stack's configured delay unless the device
                // model is an adapted one or the delay is 0; an alerting or termination event
                // removes the pending post.
                scheduleLocalRingBackTone();

                // Audio routing and the locks are set up only when this is the only call. For
                // example, dialing a second call while one is active skips saveCurentAudioConfig,
                // so the configuration saved by the first call is the one restored later.
                long callCount = SciCall.getCallCount();
                if ((1 == callCount)) {
                    acquireKeyguardWakeWifiLocks();
                    configInitCallAudioSettings(false);
                }
                // The id must be set before recordCallSession, which keys the map by getSessionId.
                callSession.setSessionId(dwCallIdarr[0]);
                recordCallSession(callSession);
            }
        }
        return callSession;
    }

    /**
     * @param contactUri The contact to be inviting.
     * @param intent may be null; carries the uri format under
     *            EN_CALL_AUDIO_EXTPARAS_URI_FORMAT.
     * @return Call_Session Call session.
     * @brief This function is used to initiate an audio call with Ext parameter.
     */
    public static CallSession initiateAudioCallWithExtParas(String contactUri,
            Intent intent) {
    	 SciUplog.logStatic(CAAS_AUDIOCALL,AUDIOCALL_SENDCOUNT,SA_SUCCESSRATE);
        CallSession callSession = initCallSession(contactUri, 0, 2, false);

        // A native buffer of extension parameters, referred to by an integer handle; it carries
        // one unsigned value, the URI format, under key EN_CAAS_CALL_EXT_PARA_AUDIO_URI_FORMAT.
        int dwOutBufId = SciXBuffer.XBufCreate("mExtParasBufID");
        int audioUriFormat = 0;
        // With no intent, or an intent without the extra, the format sent is 0.
        if (intent != null) {
        	audioUriFormat = intent.getIntExtra(EN_CALL_AUDIO_EXTPARAS_URI_FORMAT, 0);
        }
        SciXBuffer.XBufAddUInt(dwOutBufId, EN_CAAS_CALL_EXT_PARA_AUDIO_URI_FORMAT, audioUriFormat);
        LogApi.d(TAG,
                "CallApi initiateAudioCallWithExtParas: Initiate an audio call session with " + contactUri +", uri format " + audioUriFormat);
        // From here on the flow matches initiateAudioCall: ability check, stack call, ringback,
        // first-call audio and locks, then record.
        if (checkInitiateCallAbility(callSession) == SUCCESSFUL) {
            long[] callIdArr = new long[1];
            callIdArr[0] = 0;
            if (0 != SciCall.audioWithExtParas(contactUri, 0, callIdArr, dwOutBufId)) {
                LogApi.d(TAG,
                        "CallApi initiateAudioCallWithExtParas: initiate audio call failed");
                callSession.setErrCode(1);
                // The buffer is deleted on both outcomes of the stack call, after the stack has
                // read it.
                SciXBuffer.XBufDelete(dwOutBufId);
            } else {
            	SciXBuffer.XBufDelete(dwOutBufId);
                LogApi.d(TAG,
                        "initiateAudioCallWithExtParas isAdaptedPhone:"
                                + isAdaptedPhone() + " current device"
                                + android.os.Build.MODEL);
                scheduleLocalRingBackTone();

                long callCount = SciCall.getCallCount();
                if ((1 == callCount)) {
                    acquireKeyguardWakeWifiLocks();
                    configInitCallAudioSettings(false);
                }
                callSession.setSessionId(callIdArr[0]);
                recordCallSession(callSession);
            }
        }
        return callSession;
    }

    /**
     * @param type - SSOP type.
     * @param extParas - may be null; extra parameter of the operation.
     * @return Call_Session Call session.
     * @brief This function is used to init SSOP.
     */
    public static CallSession initiateSsopCall(int type, String extParas) {
        // The dialed number comes from the stack for the operation type, so the session's peer is
        // that service number rather than a user contact.
        String contactUri = SciCall.getSSOpNumber(type);
        LogApi.d(TAG,
                "CallApi initiateSsopCall: ssopType " + type + ", contact"
                        + contactUri);
        CallSession callSession = initCallSession(contactUri, 0, 2, false);

        if (checkInitiateCallAbility(callSession) == SUCCESSFUL) {
            long dwCallIdarr[] = new long[1];
            dwCallIdarr[0] = 0;
            // extParas goes to the stack unchanged and may be null.
            if (0 != SciCall.SSOp(type, extParas, 0, dwCallIdarr)) {
                LogApi.d(TAG,
                        "CallApi initiateSsopCall: initiate ssop call failed");
                callSession.setErrCode(1);
            } else {
                // Unlike the audio call paths, no local ringback is scheduled, and audio settings
                // and locks are applied even when other calls already exist; settings come before
                // the locks here.
                configInitCallAudioSettings(false);
                acquireKeyguardWakeWifiLocks();

                callSession.setSessionId(dwCallIdarr[0]);
                recordCallSession(callSession);
            }
        }
        return callSession;
    }

    /**
     * @param contactUri The contact to be inviting.
     * @return Call_Session Call session.
     * @brief This function is used to initiate a video call with a contact.
     *        This is video call without display position.
     */
    public static CallSession initiateVideoCallX(final String contactUri) {
        // Both display rectangles are all zeros; the result is the same as
        // initiateVideoCall(String).
        return initiateVideoCall(contactUri, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L);
    }

    /**
     * @param contactUri The contact to be inviting.
     * @return Call_Session Call session.
     * @brief This function is used to initiate a video call with a contact.
     */

    public static CallSession initiateVideoCall(final String contactUri) {
        // Both display rectangles are all zeros; position and size are set later through
        // moveLocalVideo and moveRemoteVideo.
        return initiateVideoCall(contactUri, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L);
    }

    /**
     * @param contactUri :must format like xxxxx@domain
     * @brief This function is used to create video share session.
     * @return Call_Session Call session.
     */
    public static CallSession initiateVideoShare(final String contactUri) {
        // Unlike the call paths, a share skips checkInitiateCallAbility and starts no ringback,
        // audio configuration or locks; only the stack's return code sets the error code.
        LogApi.d(TAG,
                "CallApi initiateVideoShare: Initiate an video share session with " + contactUri);
        // Session type 2 with origin type 8; the success path sets the same two values again.
        CallSession callSession = initCallSession(contactUri, 2, 8, false);

        // The self-display window is passed as an all-zero rectangle.
        SciCall.VIDEO_WIN stSelfDisplayWin = new SciCall.VIDEO_WIN();
        stSelfDisplayWin.stRect = new SciCall.RECT();
        stSelfDisplayWin.stRect.dwX = 0;
        stSelfDisplayWin.stRect.dwY = 0;
        stSelfDisplayWin.stRect.dwHeight = 0;
        stSelfDisplayWin.stRect.dwWidth = 0;

        long dwCallIdarr[] = new long[1];
        dwCallIdarr[0] = 0;
        // The new share id arrives in element 0 of the array, as with the call paths.
        if (0 != SciCall.videoShare(contactUri, 0, stSelfDisplayWin,dwCallIdarr)) {
            LogApi.d(TAG,
                    "CallApi initiateVideoShare: initiate video share failed");
            callSession.setErrCode(1);
        } else {
            callSession.setSessionId(dwCallIdarr[0]);
            callSession.setOriginType(8);
            callSession.setType(2);
            recordCallSession(callSession);
        }
        return callSession;
    }

    /**
     * @param contactUri :contact must format like xxxxx@domain
     * @brief This function is used to request the peer to share video
     * @return Call_Session Call session.
     */
    public static CallSession initiateVideoShareReq(final String contactUri) {
        LogApi.d(TAG,
                "CallApi initiateVideoShareReq: Initiate an video share session with " + contactUri);
        CallSession callSession = initCallSession(contactUri, 2, 8, false);

        SciCall.VIDEO_WIN stSelfDisplayWin = new SciCall.VIDEO_WIN();
        stSelfDisplayWin.stRect = new SciCall.RECT();
        stSelfDisplayWin.stRect.dwX = 0;
        stSelfDisplayWin.stRect.dwY = 0;
        stSelfDisplayWin.stRect.dwHeight = 0;
        stSelfDisplayWin.stRect.dwWidth = 0;

        long dwCallIdarr[] = new long[1];
        dwCallIdarr[0] = 0;
        if (0 != SciCall
                .videoShareReq(contactUri, 0, stSelfDisplayWin, dwCallIdarr)) {
            LogApi.d(TAG,
                    "CallApi initiateVideoShareReq: initiate video share failed");
            callSession.setErrCode(1);
        } else {
            callSession.setSessionId(dwCallIdarr[0]);
            // A successful request records origin type 5 instead of the 8 given at creation, while
            // the session type stays 2.
            callSession.setOriginType(5);
            callSession.setType(2);
            recordCallSession(callSession);
        }
        return callSession;
    }

    /**
     * @brief This function is used to accept video share
     * @param sessionID[in] the id of the video share session.
     * @return result of the SDK call.
     */
    public static int acceptVideoShare(long sessionID) {
        LogApi.d(TAG,"acceptVideoShare sessionId:" + sessionID);
        // Answers with 0 for the second argument and an all-zero local window; the stack's return
        // value is passed straight back.
        SciCall.VIDEO_WIN stSelfDisplayWin = new SciCall.VIDEO_WIN();
        stSelfDisplayWin.stRect = new SciCall.RECT();
        stSelfDisplayWin.stRect.dwX = 0;
        stSelfDisplayWin.stRect.dwY = 0;
        stSelfDisplayWin.stRect.dwWidth = 0;
        stSelfDisplayWin.stRect.dwHeight = 0;

        return SciCall.videoShareAnswer(sessionID, 0L, stSelfDisplayWin);
    }

     /**
     * @param sessionID[in] the id of the video share request session.
     * @brief This function is used to accept video share Req.
     * @return result of the SDK call.
     */

    public static int acceptVideoShareReq(long sessionID) {
        LogApi.d(TAG,"acceptVideoShare sessionId:" + sessionID);
        SciCall.VIDEO_WIN stSelfDisplayWin = new SciCall.VIDEO_WIN();
        stSelfDisplayWin.stRect = new SciCall.RECT();
        stSelfDisplayWin.stRect.dwX = 0;
        stSelfDisplayWin.stRect.dwY = 0;
        stSelfDisplayWin.stRect.dwWidth = 0;
        stSelfDisplayWin.stRect.dwHeight = 0;

        // Same window setup as acceptVideoShare, but answered through the request-specific stack
        // call.
        return SciCall.videoShareAnswerReq(sessionID, 0L, stSelfDisplayWin);
    }

    /**
     * @brief This function is used to switch front or rear camera.
     */
    public static void switchCamera() {
        // Toggles between cameras inside the stack; a CAMERA_SWITCHED broadcast follows when
        // sciCallCbCameraSwitched reports completion for a recorded session.
        SciMedia.switchCam();
    }

    /**
     * @return int back camera and front camera quantity
     * @brief This function is used to get camera count
     */
    public static int getCameraCount() {
        return SciMedia.getCameraCount();
    }

    /**
     * @brief this fuction use to get default camera rotate
     * @return the default camera rotate value
     */
    public static int getCameraRotate() {
        return SciMedia.getCameraRotate();
    }

    /**
     * @brief This function is used to get current camera rotate by camera id.
     * @param int iCameraDirection the direction of camera id
     * @return the camera rotate value
     */
    public static int getCameraRotateById(int iCameraDirection) {
        // getCameraRotateById and getCameraRotateByCameraId both reach the same stack call and
        // return the same value for the same argument.
        return SciMedia.getCameraRotateByID(iCameraDirection);
    }

    /**
     * @brief this function use to get camera rotate by camera id.
     * @param int iCameraId[in] : camera id
     * @return the camera rotate value
     */
    public static int getCameraRotateByCameraId(int iCameraId) {
        return SciMedia.getCameraRotateByID(iCameraId);
    }

    /**
     * @brief This function is used to switch specific camera.
     * @param cameraId[in] : camera id
     */
    public static void switchCameraTo(int cameraId) {
        // Selects a specific camera by id, unlike switchCamera, which toggles.
        SciMedia.switchCamTo(cameraId);
    }

    /**
     * @return the current camera position
     * @brief This function is used to get current camera value
     */
    public static int getCamera() {
        return SciMedia.getCamPos();
    }

    /**
     * @param iRotate 0,90,180,270
     * @return result of set camera rotate
     * @brief This function is used to set rotate of camera.
     */
    public static int setCameraRotate(int iRotate) {
        return SciCall.setVideoCameraRotate(iRotate);
    }

    /**
     * @brief Configure rotate of render.
     * @param iRotate[in]: rotate value need to be (0,90,180,270).
     * @return result of the SDK call.
     */
    public static int setRenderRotate(int iRotate) {
        return SciCall.setVideoRenderRotate(iRotate);
    }

    /**
     * @param iType one of VIDEO_DISPLAY_BORDER, VIDEO_DISPLAY_CLIPPING,
     *            VIDEO_DISPLAY_NONE.
     * @return result of the SDK call.
     * @brief This function is used to set display type video call
     */
    public static int setDisplayType(int iType) {
        return SciCall.setVideoDisplayType(iType);
    }

    /**
     * @param iPrefer the value list as follow: VIDEO_PREFER_SIZE_352_288,
     *            VIDEO_PREFER_SIZE_4_3
     * @return result of the SDK call.
     * @brief This function is use to set video prefer size
     */
    public static int setVideoPrefer(int iPrefer) {
        return SciCall.setVideoPreferSize(iPrefer);
    }

    /**
     * @brief This function is used to switch call speaker.
     */
    public static void switchSpeaker() {
        // Toggles the stack's speaker choice; getSpeaker reads the resulting position back.
        SciMedia.switchSpk();
    }

    /**
     * @param iSpeaker [in]: target speaker
     * @brief This function is used to switch call speaker to specific.
     */
    public static void switchSpeakerTo(int iSpeaker) {
        SciMedia.switchSpkToX(iSpeaker);
    }

    /**
     * @param iSetIndex [in] Video the index of video config set.
     * @return result of the SDK call.
     * @brief This function is use to set video config with the index of video config set.
     */
    public static int setVideoConfigSet(int iSetIndex) {
        return SciCall.setVideoConfigSet(iSetIndex);
    }

    /**
     * @return the current speaker position.
     * @brief This function is used to get current use speaker.
     */
    public static int getSpeaker() {
        return SciMedia.getSpkPos();
    }

    /**
     * @brief This function is use to create the local view of video.
     * @return SurfaceView the surfaceView return the surfaceView
     */
    public static SurfaceView createLocalVideoView(Context context) {
        // The local view comes from ViERenderer's own local renderer; deleteLocalVideoView frees
        // that renderer without using its argument.
        return ViERenderer.CreateLocalRenderer(context);
    }

    /**
     * @brief This function is use to delete the local view of video.
     * @param svLocal indicate the SurfaceView return by call
     *            CreateLocalVideoView.
     */
    public static void deleteLocalVideoView(
            @SuppressWarnings("unused") SurfaceView svLocal) {
        ViERenderer.FreeLocalRenderResource();
    }

    public static SurfaceView createLocalVideoRender(Context context) {
        // A renderer surface is created and then registered with SciHmeVideo as the local render;
        // deleteLocalVideoRender only clears the surface in ViERenderer.
        SurfaceView svLocal = ViERenderer.CreateRenderer(context, true);
        SciHmeVideo.createLocalRender(svLocal);
        return svLocal;
    }

    public static void deleteLocalVideoRender(SurfaceView surfaceView) {
        ViERenderer.setSurfaceNull(surfaceView);
    }

    public static SurfaceView createRemoteVideoView(Context context) {
        // Same as createLocalVideoRender, but the surface is registered as the remote render.
        SurfaceView svRemote = ViERenderer.CreateRenderer(context, true);
        SciHmeVideo.createHMERender(svRemote);
        return svRemote;
    }

    public static void deleteRemoteVideoView(SurfaceView surfaceView) {
        ViERenderer.setSurfaceNull(surfaceView);
    }

    /**
     * @return SurfaceView
     * @brief This function is use to create the assist remote view of video.
     */
    public static SurfaceView createAssistantVideoView(Context conetext) {
        // Same pattern for the assistant video stream that sciCallCbAssistantVideoAddReq
        // announces.
        SurfaceView svRemote = ViERenderer.CreateRenderer(conetext, true);
        SciHmeVideo.createAssistantHMERender(svRemote);
        return svRemote;
    }

    /**
     * @return boolean
     * @brief This function is use to know whether the Audio function is able
     *        to be initiated.
     */
    public static boolean isAbleToInitAudioCall() {
        return SciCall.canAudio();
    }

    /**
     * @return boolean
     * @brief This function is use to know whether the Video function is able to
     *        be initiated.
     */
    public static boolean isAbleToInitVideoCall() {
        return SciCall.canVideo();
    }

    /**
     * @return foreground call session ID.
     * @brief This function is used to return the foreground call session ID.
     */
    public static long getForegroundCallSessionId() {
        return SciCall.getFgCall();
    }

    /**
     * @return long amount of audio and video call sessions
     * @brief This function is used to get sessions amount
     */
    public static long getCallSessionAmount() {
        // Walks the stack's call list by index from 0 to count minus 1, maps each index to a call
        // id and counts calls of type 0 or 1. For example, three calls of types 0, 2 and 1 give 2.
        long dwAmount = 0;
        long dwCallCount = SciCall.getCallCount();

        for (long dwID = 0; dwID < dwCallCount; dwID++) {
            int dwType = SciCall.getCallType(SciCall.getCallId(dwID));
            if ((dwType == 0) || (dwType == 1)) {
                dwAmount++;
            }
        }
        return dwAmount;
    }

    /**
     * @brief This function is use to know whether it is in RCS call.
     * @return boolean value of call status wether is exist
     */
    public static boolean isInRcsCall() {
        // Counts calls of any type, unlike getCallSessionAmount; one video share alone makes this
        // true.
        return SciCall.getCallCount() > 0;
    }

    /**
     * @return foreground audio call ID.
     * @brief This function is used to return the foreground audio call ID.
     */
    public static long getFgAudioCallId() {
        return SciCall.getFgAudioCall();
    }

    /**
     * @return long
     * @brief This function is used to get current fore call id
     */
    public static long getFgCallId() {
        return SciCall.getFgCall();
    }

    /**
     * @return CallSession current fore call session
     * @brief This function is used to get current fore call session
     */
    public static CallSession getFgCallSession() {
        // Returns null before any session is recorded and also when the foreground call has no
        // recorded session.
        if (callSessionsHash == null) {
            LogApi.d(TAG,
                    "CallApi getFgCallSession callSessionsHash is null");
            return null;
        }
        return callSessionsHash.get(SciCall.getFgCall());
    }

    /**
     * @param sessionId long sessionId
     * @brief This function is use to accept audio call.
     */
    public static void acceptAudioCall(long sessionId) {
       // Ring and vibration stop before answering; routing and status change come later, when the
       // stack reports talking and receiveCallSessionAccepted runs.
       stopRingTone();
       stopVibrate();
    	SciCall.audioAnswer(sessionId, 0);
    }

    /**
     * @param sessionId[in] long sessionId
     * @brief This function is use to accept video call.
     */
    public static void acceptVideoCallX(long sessionId) {
        // Both windows are all zeros; the ring and vibration still stop through acceptVideoCall.
        acceptVideoCall(sessionId, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L);
    }

    /**
     * Prepares video resources before a video call is accepted.
     *
     * @param sessionId[in] long sessionId
     */
    public static void prepareVideo(long sessionId) {
        // The stack takes the session id as an int, so the long is narrowed here.
        SciCall.prepareVideo((int) sessionId,0);
    }

    /**
     * @param sessionId[in] long sessionId
     * @brief This function is used to terminate call.
     */
    public static void terminateCall(long sessionId) {
        // The pending local ringback post is removed first so it cannot start after the call ends;
        // tones and vibration stop before the stack is told.
        handler.removeCallbacks(playLocalRingBack);
        stopTerminateTone();
        stopRingTone();
        stopVibrate();
        // When a foreground video call exists, the local view of this session is hidden before
        // termination.
        if (SciCall.existFgVideoCall() == true) {
            showLocalVideo(sessionId, false);
        }
        SciCall.term(sessionId, 0);
        // Acts only when at most one call is counted and no phone call exists, so ending one of
        // two calls keeps the call audio set up.
        restoreSystemAudioConfig();
    }

    /**
     * @param sessionId[in] long sessionId
     * @descrpiton This function is used to stop audio.
     */
    public static void stopAudio(long sessionId) {
        // stopAudio and startAudio only pause and resume media in the stack; session status and
        // broadcasts do not change.
        SciCall.audioStop(sessionId);
    }

	/**
     * @param sessionId[in] long sessionId
     * @descrpiton This function is used to start audio.
     */
    public static void startAudio(long sessionId) {
        SciCall.audioStart(sessionId);
    }

    /**
     * @param sessionId[in] long sessionId
     * @param number[in] to be transfered number
     * @brief This function is used to transfer call to the not attended.
     */
    protected static int callUnattendedTransfer(long sessionId, String number) {
        // Unattended transfer to a number; the outcome arrives through sciCallCbTransferResult as
        // an EVENT_CALL_TRANSFER_RESULT broadcast.
        return SciCall.callUTrsf(sessionId, number, 0L);
    }

    /**
     * @param sessionIdFrom[in] long from session ID
     * @param sessionIdTo[in] long to session ID
     * @return serial
     * @brief This function is used to transfer call to the attended.
     */
    protected static int callAttendedTransfer(long sessionIdFrom,
            long sessionIdTo) {
        // Attended transfer joins two existing calls; the outcome arrives through the same
        // transfer callbacks.
        return SciCall.callATrsf(sessionIdFrom, sessionIdTo, 0L);
    }

    /**
     * @brief This function is used to get the call session Hash.
     */
    protected static HashMap<Long, CallSession> getCallSessionHash() {
        // Returns the live map, not a copy; it is null until the first session is recorded.
        return callSessionsHash;
    }

    /**
     * @brief This function is used to get the call session List by callSessionsHash
     */
    protected static List<CallSession> getCallSessionList() {
        // A null map means no session was ever recorded, and null is returned rather than an empty
        // list.
        if (callSessionsHash == null) {
            LogApi.d(TAG,
                    "CallApi getCallSessionList callSessionsHash is null.");
            return null;
        }

        // Values are copied into a new list. If the map changes during the walk, the exception is
        // caught and the entries gathered so far are returned.
        List<CallSession> callSessionList = new ArrayList<CallSession>();
        Iterator<Long> iter = callSessionsHash.keySet().iterator();
        try {
            while (iter.hasNext()) {
                callSessionList.add(callSessionsHash.get(iter.next()));
            }
        } catch (ConcurrentModificationException cmEx) {
            cmEx.getStackTrace();
            LogApi.d(TAG,
                    "CallApi getCallSessionList ConcurrentModificationException happened.");
        }
        return callSessionList;
    }

    /**
     * @param sessionId[in] long sessionId
     * @param dtmf[in] dtmf value
     * @brief This function is used to send dtmf.
     */
    public static void sendDtmf(long sessionId, String dtmf) {
        // Empty or null input only logs. Otherwise the microphone is muted, a local feedback tone
        // plays, the digit goes to the stack as a numeric code (0 to 9 for digits, 10 for *, 11
        // for #), and a runnable unmutes 500 ms later. Only exact one-character strings match, so
        // "12" is logged as unknown.
        if (TextUtils.isEmpty(dtmf)) {
            LogApi.e(TAG, "CallApi sendDtmf: dtmf is null.");
        } else {
            audioManager.setMicrophoneMute(true);

            // ch holds the numeric code rather than the character: "5" becomes the char with value
            // 5, and "*" becomes 10.
            char ch = 0;
            if (dtmf.equals("0")) {
                ch = 0;
                playTone(0);
            } else if (dtmf.equals("1")) {
                ch = 1;
                playTone(1);
            } else if (dtmf.equals("2")) {
                ch = 2;
                playTone(2);
            } else if (dtmf.equals("3")) {
                ch = 3;
                playTone(3);
            } else if (dtmf.equals("4")) {
                ch = 4;
                playTone(4);
            } else if (dtmf.equals("5")) {
                ch = 5;
                playTone(5);
            } else if (dtmf.equals("6")) {
                ch = 6;
                playTone(6);
            } else if (dtmf.equals("7")) {
                ch = 7;
                playTone(7);
            } else if (dtmf.equals("8")) {
                ch = 8;
                playTone(8);
            } else if (dtmf.equals("9")) {
                ch = 9;
                playTone(9);
            } else if (dtmf.equals("*")) {
                ch = 10;
                playTone(10);
            } else if (dtmf.equals("#")) {
                ch = 11;
                playTone(11);
            } else {
                LogApi.d(TAG,
                        "CallApi sendDtmf: Unknown dtmf");
                return;
            }

            SciCall.dtmf(sessionId, ch);
            // The unmute runs on handler's thread 500 ms later; a further digit within that window
            // mutes again and posts its own unmute.
            handler.postDelayed(new Runnable() {
                public void run() {
                    audioManager.setMicrophoneMute(false);
                }
            }, 500);
        }
    }

    private static void playTone(int tone) {
        // Holds the DTMF feedback tone for a code; ToneGenerator's DTMF constants 0 to 11 line up
        // with the codes sendDtmf uses. Nothing plays in silent or vibrate ringer mode.
        int ringerMode = audioManager.getRingerMode();
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
                || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }

        // The system setting for tones while dialing is read with a default of 1, so a missing
        // setting counts as on.
        boolean doPlay = Settings.System
                .getInt(mContext.getContentResolver(),
                Settings.System.DTMF_TONE_WHEN_DIALING,
                1) == 1;
        // Construction can throw RuntimeException when no tone generator can be created; then no
        // tone plays.
        ToneGenerator toneGenerator = null;
        try {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC,
            		TONE_RELATIVE_VOLUME);
        } catch (RuntimeException exeception) {
            toneGenerator = null;
        }
        if (doPlay && (toneGenerator != null)) {
            // The audio mode is switched to normal only around startTone and restored right after,
            // so the call's mode is left as it was found.
            int savedAudioMode = audioManager.getMode();
            audioManager
                    .setMode(AudioManager.MODE_NORMAL);
            toneGenerator.startTone(tone, TONE_LENGTH_MS);
            toneGenerator.release();
            audioManager.setMode(savedAudioMode);
        } else if (!(toneGenerator == null)) {
            toneGenerator.release();
        }
    }

    /**
     * @param sessionId[in] long sessionId
     * @brief This function is used to hold call.
     */
    public static void holdAudio(long sessionId) {
        // The result comes back later through sciCallCbHoldResult, which sets status 5 on success.
        SciCall.audioHold(sessionId);
    }

    /**
     * @param sessionId[in] long sessionId
     * @brief This function is used to unhold call.
     */
    public static void unholdAudio(long sessionId) {
        // The result comes back later through sciCallCbUnHoldResult, which sets status 4 on
        // success.
        SciCall.audioUnHold(sessionId);
    }

    /**
     * @param sessionId[in] long sessionId
     * @brief This function is used to stop video.
     */
    public static void stopVideo(long sessionId) {
        SciCall.videoStop(sessionId);
    }

    /**
     * @param sessionId[in] long sessionId
     * @brief This function is used to resume video.
     */
    public static void startVideo(long sessionId) {
        SciCall.videoStart(sessionId);
    }

    /**
     * @param sessionId[in] long sessionId
     * @brief This function is used to add video.
     */
    public static void addVideoX(long sessionId) {
        // Both windows are all zeros; the peer's reply arrives through sciCallCbVideoAdded or
        // sciCallCbVideoRejected.
        addVideo(sessionId, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L);
    }

    /**
     * @param sessionId[in] long sessionId
     * @brief This function is used to remove video.
     */
    public static void removeVideo(long sessionId) {
        // Completion is reported by sciCallCbVideoRemoved, which turns the speaker off and sets
        // the session type to 0.
        SciCall.rmvVideo(sessionId);
    }

    /**
     * @param sessionId[in] long sessionIds
     * @brief This function is used to accept adding video X.
     */
    public static void acceptAddingVideoX(long sessionId) {
        // Accepts the peer's request with all-zero windows through acceptAddingVideo.
        acceptAddingVideo(sessionId, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L);
    }

    /**
     * @param sessionId[in] long sessionId
     * @brief This function is used reject adding video request from peer side.
     */
    public static void rejectAddingVideo(long sessionId) {
        // Declines a request announced by receiveAddingVideoInvitation; no status change is made
        // here.
        SciCall.disagreeAddVideo(sessionId);
    }

    /**
     * @param sessionId[in] long sessionIds
     * @param dwX, dwY, dwWidth, dwHeight[in] new position and size
     * @brief This function is used to configure call local windows display
     *        position
     */
    public static void moveLocalVideo(long sessionId, long dwX, long dwY,
            long dwWidth, long dwHeight) {
        // Coordinates and size are copied into a RECT as given; no range check is made here.
        SciCall.RECT stPositon = new SciCall.RECT();
        stPositon.dwX = dwX;
        stPositon.dwY = dwY;
        stPositon.dwWidth = dwWidth;
        stPositon.dwHeight = dwHeight;
        SciCall.videoMoveLocal(sessionId, stPositon);
    }

    /**
     * @param sessionId[in] long sessionIds
     * @param dwX, dwY, dwWidth, dwHeight[in] new position and size
     * @brief This function is used to configure call remote
     *        windows display position
     */
    public static void moveRemoteVideo(long sessionId, long dwX, long dwY,
            long dwWidth, long dwHeight) {
        SciCall.RECT stPositon = new SciCall.RECT();
        stPositon.dwX = dwX;
        stPositon.dwY = dwY;
        stPositon.dwWidth = dwWidth;
        stPositon.dwHeight = dwHeight;
        SciCall.videoMoveRemote(sessionId, stPositon);
    }

    /**
     * @param sessionId[in] long sessionIds
     * @param isShow[in] true: will be shown ,false: will be hidden
     * @brief This function is used configure call local windows display
     */
    public static void showLocalVideo(long sessionId, boolean isShow) {
        // Hides or shows only the local view; terminateCall uses it to hide the local view of a
        // foreground video call.
        SciCall.videoShowLocal(sessionId, isShow);
    }

    /**
     * @param sessionId[in] long sessionIds
     * @param isNeedShow[in] true: will be shown ,false: will be hidden
     * @brief This function is used to configure call remote windows display
     */
    public static void showRemoteVideo(long sessionId, boolean isNeedShow) {
        SciCall.videoShowRemote(sessionId, isNeedShow);
    }

    /**
     * @param sessionId[in] long sessionIds
     * @brief This function is used show video window.
     */
    public static void showVideoWindow(long sessionId) {
        // showVideoWindow and hideVideoWindow act on the whole video window rather than the local
        // or remote part.
        SciCall.videoWinShow(sessionId);
    }

    /**
     * @param sessionId[in] long sessionIds
     * @brief This function is used hide video window.
     */
    public static void hideVideoWindow(long sessionId) {
        SciCall.videoWinHide(sessionId);
    }

    /**
     * @param sessionId[in] long sessionIds
     * @brief This function is used to close local view
     */
    public static int closeLocalVideo(long sessionId) {
        // The stack's result is returned unchanged.
        return SciCall.videoCloseLocal(sessionId);
    }

    /**
     * @param sessionId[in] long sessionIds
     * @brief This function is used to open local view.
     */
    public static int openLocalVideo(long sessionId) {
        return SciCall.videoOpenLocal(sessionId);
    }

    /**
     * @param sessionId[in] long sessionIds
     * @brief This function is used to identify whether the call is able to hold
     *        or not.
     */
    public static boolean isAbleToHold(long sessionId) {
        // Asks the stack; isAbleToHold, isAbleToUnhold and isAbleToAddVideo keep no state here.
        return SciCall.canHold(sessionId);
    }

    /**
     * @param sessionId long sessionIds
     * @brief This function is used to identify whether the call is able to
     *        unhold or not.
     */
    public static boolean isAbleToUnhold(long sessionId) {
        return SciCall.canUnHold(sessionId);
    }

    /**
     * @param sessionId long sessionIds
     * @brief This function is used to identify whether the call is able to
     *        addVideo or not.
     */
    public static boolean isAbleToAddVideo(long sessionId) {
        return SciCall.canAddVideo(sessionId);
    }

    /**
     * @param sessionId[in] long sessionIds
     * @param iCmd[in] CALL_EXPARA_BASE1 or ALL_EXPARA_BASE2
     * @param iValue[out] filled extend parameters
     * @return filled data number in iValue
     * @brief This function is used to get call extend parameter.
     */
    public static int getExtendPara(long sessionId, int iCmd, int []iValue) {
        return SciCall.getExtPara(sessionId, iCmd, iValue);
    }

	/**
     * @param dwPrefer[in] VIDEO_PREFER_SIZE_352_288 or VIDEO_PREFER_SIZE_4_3
     * @return result of the SDK call.
     * @brief This function is used to set video prefer size.
     */
    public static int setVideoPreferSize(int dwPrefer) {
        return SciCall.setVideoPreferSize(dwPrefer);
    }

    /**
     * @param bEnable[in] whether hardware acceleration is enabled.
     * @return result of the SDK call.
     * @brief This function is used to set hardware acceleration.
     */
    public static int setVideoHardwareAcc(boolean bEnable) {
        // The boolean reaches the stack as 1 or 0.
        return bEnable ? SciCall.setVideoHardwareAcc(1)
                : SciCall.setVideoHardwareAcc(0);
    }

    /**
     * @brief This function is used to deal with the situation while the volume
     *        changed. Ringtone and vibrate are stopped.
     */
    public static void handleVolumeChanged() {
        LogApi.d(TAG,
                "CallApi handleVolumeChanged: handleVolumeChanged Enter:");
        // The same stop pair acceptAudioCall uses; the call's audio is untouched.
        stopRingTone();
        stopVibrate();
    }
    
    /**
	 * @param sessionId
	 *            long sessionIds
	 * @return CallSession
	 * @brief This function is use to get CallSession by sessionId.
	 */
	public static CallSession getCallSessionById(long sessionId) {
		// Returns null before any session is recorded and for ids that are not in the map.
		if (callSessionsHash == null) {
			LogApi.d(TAG, 
					"CallApi getCallSessionById callSessionsHash is null");
			return null;
		} else {
			return callSessionsHash.get(sessionId);
		}
	}

    /**
     * @param type[in] SSOP type
     * @return String telephone number of the operation.
     */
    public static String getSSOpNumberByType(int type) {
        // The same lookup initiateSsopCall uses to find the number it dials.
        return SciCall.getSSOpNumber(type);
    }

    /**
     * @param conferenceUri conferenceUri
     * @param conferenceInfo conferenceInfo
     * @param conferencePassword conferencePassword
     * @return CallSession
     * @brief This function is used to to quick join audio conference.
     */
    protected static CallSession quickJoinAudioConf(String conferenceUri,
            String conferenceInfo, String conferencePassword) {
        LogApi.d(TAG,
                "CallApi quickJoinAudioConf: Initiate an audio conference session with " + conferenceUri);
        // Same flow as initiateAudioCall with the conference flag set on the session;
        // conferenceInfo and conferencePassword go to the stack unchanged.
        CallSession callSession = initCallSession(conferenceUri, 0, 2, true);
        if (checkInitiateCallAbility(callSession) == SUCCESSFUL) {
            long sessionId[] = new long[1];
            sessionId[0] = 0L;
            if (0 != SciCall.quickAudioConf(conferenceUri, conferenceInfo,
                    conferencePassword, 0, sessionId)) {
                LogApi.d(TAG,
                        "CallApi quickJoinAudioConf: initiate audio conference failed");
                callSession.setErrCode(1);
            } else {
                // As for audio calls, local ringback is scheduled and first-call audio and locks
                // are applied only when one call is counted.
                scheduleLocalRingBackTone();
                long callCount = SciCall.getCallCount();
                if ((1 == callCount)) {
                    acquireKeyguardWakeWifiLocks();
                    configInitCallAudioSettings(false);
                }
                callSession.setSessionId(sessionId[0]);
                recordCallSession(callSession);
            }
        }
        return callSession;
    }

    protected static CallSession quickJoinVideoConf(String conferenceUri,
            String conferenceInfo, String conferencePassword) {
        LogApi.d(TAG,
                "CallApi quickJoinVideoConf: Initiate an video conference session with " + conferenceUri);
        // Session type 1 and origin type 5, as for a video call; like initiateVideoCall, video
        // audio settings and locks are applied regardless of how many calls exist.
        CallSession callSession = initCallSession(conferenceUri, 1, 5, true);
        if (checkInitiateCallAbility(callSession) == SUCCESSFUL) {
            long sessionId[] = new long[1];
            sessionId[0] = 0L;
            if (0 != SciCall.quickVideoConf(conferenceUri, conferenceInfo,
                    conferencePassword, 0, sessionId)) {
                LogApi.d(TAG,
                        "CallApi quickJoinVideoConf: initiate video conference failed");
                callSession.setErrCode(1);
            } else {
                scheduleLocalRingBackTone();
                configInitCallAudioSettings(true);
                acquireKeyguardWakeWifiLocks();

                callSession.setSessionId(sessionId[0]);
                recordCallSession(callSession);
            }
        }
        return callSession;
    }

    protected static void setCallLogInsertSysDb(boolean ifInsertSysDb) {
        isCallLogInsertSysDb = ifInsertSysDb;
    }

    protected static boolean isCallLogInsertSysDb() {
        return isCallLogInsertSysDb;
    }

    /**
     * Read each time a tone starts, so a change affects only tones started afterwards; a ringing
     * tone keeps playing.
     */
    protected static void setSupportCallRing(boolean ifCallRing) {
        ifSupportCallRing = ifCallRing;
    }

    protected static boolean ifSupportCallRing() {
        return ifSupportCallRing;
    }

    /**
     * Read in receiveCallSessionInvitation for each new invitation that is not a waiting call.
     */
    protected static void setIsPlayIncomingRing(boolean isPlayInRing) {
        isPlayIncomingRing = isPlayInRing;
    }

    protected static boolean isPlayIncomingRing() {
        return isPlayIncomingRing;
    }

    /**
     * Accepts only the default, microphone, voice uplink and voice downlink sources; for example
     * VOICE_CALL or CAMCORDER give false.
     */
    protected static boolean isAudioRecordSourceLegal(int ifAudioSource) {
        return (ifAudioSource == AudioSource.DEFAULT
                || ifAudioSource == AudioSource.MIC
                || ifAudioSource == AudioSource.VOICE_UPLINK
                || ifAudioSource == AudioSource.VOICE_DOWNLINK);
    }

    private static CallSession initCallSession(String contactUri,
            int sessionType, int originType, boolean isConference) {
        // The peer is built from the URI with an empty second field.
        PeerInfo peerInfo = new PeerInfo(contactUri, "");
        // Every outgoing session starts with the same fixed arguments, differing only in type,
        // origin type and conference flag; successful initiations later call setSessionId with the
        // id the stack returned.
        return new CallSession(0, sessionType,
                originType, peerInfo, 255L,
                1, false, isConference);
    }

    private static void recordCallSession(CallSession callSession) {
        // The map is created on first use, so the getters return null until a session has been
        // recorded.
        if (null == callSessionsHash) {
            callSessionsHash = new HashMap<Long, CallSession>();
        }
        if (null == callSession) {
            LogApi.d(TAG,
                    "recordCallSession session param is null.");
        } else {
            // A session with an id already in the map replaces the earlier entry.
            callSessionsHash.put(callSession.getSessionId(), callSession);
        }
    }


    private static int checkInitiateCallAbility(CallSession callSession) {
        // Checks run in this order: a null session fails; when SciCfg reports SDK version 0 and
        // CSCallStateReceiver is not idle, error code 3 and INITIATE_CALL_FAILED_CS_EXIST; when
        // the server login status is not 1, error code 2 and INITIATE_CALL_FAILED_NOT_CONN_SERVER;
        // otherwise SUCCESSFUL. Only the first failing check sets its code.
        int checkRet = INITIATE_CALL_FAILED;
        if (null == callSession) {
            LogApi.d(TAG,
                    "checkInitiateCallAbility session param is null.");
            checkRet = INITIATE_CALL_FAILED;
        } else if (SciCfg.getSdkVersion() == 0
                && CSCallStateReceiver.isCSCallStateIdle() == false) {
            LogApi.d(TAG,
                    "CallApi checkInitiateCallAbility: CSCallStateReceiver has a or more cs call"
                            + " isCSCallStateIdle "
                            + CSCallStateReceiver.isCSCallStateIdle());
            callSession.setErrCode(3);
            checkRet = INITIATE_CALL_FAILED_CS_EXIST;
        } else if (1 != SciSys.getServerLoginStatus()) {
            LogApi.d(TAG,
                    "CallApi checkInitiateCallAbility: Service is not connected to IMS");
            callSession.setErrCode(2);
            checkRet = INITIATE_CALL_FAILED_NOT_CONN_SERVER;
        } else {
            checkRet = SUCCESSFUL;
        }

        return checkRet;
    }

    /**
     * @brief configInitCallAudioSettings()
     * @param isVideo whether it is a video call
     * @result void
     */
    private static void configInitCallAudioSettings(boolean isVideo) {
        // The system audio configuration is saved before anything changes, so
        // restoreSystemAudioConfig can put it back later.
        saveCurentAudioConfig();

        // Video goes to the speaker unless Bluetooth is enabled or a wired headset is plugged in;
        // audio calls always turn the speaker off. For example, a video call with Bluetooth off
        // and no headset gets the speaker.
        if (isVideo && (isBluetoothAvailable() == false)
                && (!audioManager.isWiredHeadsetOn())) {
            audioManager.setSpeakerphoneOn(true);
        } else {
            audioManager.setSpeakerphoneOn(false);
        }
        // Focus is requested on the voice-call stream without a listener; restoreSystemAudioConfig
        // abandons it with the same null listener.
        audioManager.requestAudioFocus(null,
                AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * @brief scheduleLocalRingBackTone()
     * @result void
     */
    private static void scheduleLocalRingBackTone() {
        // The delay comes from the stack in milliseconds. For example 3000 starts ringback three
        // seconds after dialing unless alerting or termination removes the post first.
        int iLocalRingDelayTime = SciCall.getLocalRingDelayTime();
        if (!isAdaptedPhone() && (LOCAL_RING_BACK_TONE_OFF != iLocalRingDelayTime)) {
            handler.postDelayed(playLocalRingBack, iLocalRingDelayTime);
        }
    }

    private static CallSession initiateVideoCall(String contactUri,
            final long dwSelfdispalyViewPositionX,
            final long dwSelfdispalyViewPositionY,
            final long dwSelfdispalyViewSizeWidth,
            final long dwSelfdispalyViewSizeHeight,
            final long dwPeerdispalyViewPositionX,
            final long dwPeerdispalyViewPositionY,
            final long dwPeerdispalyViewSizeWidth,
            final long dwPeerdispalyViewSizeHeight) {
        // The send statistic is logged before the ability check, so refused attempts are counted
        // too.
        SciUplog.logStatic(CAAS_VIDEOCALL,VIDEOCALL_SENDCOUNT,SA_SUCCESSRATE);
        LogApi.d(TAG,
                "CallApi initiateVideoCall: Initiate an video call session with " + contactUri);
        // Session type 1 with origin type 5; updateCallSessionOnAccepted turns it into audio type
        // 0 if the peer offers no video.
        CallSession callSession = initCallSession(contactUri, 1, 5, false);
        if (checkInitiateCallAbility(callSession) == SUCCESSFUL) {
            // The self window and the peer window each get their own rectangle from the eight
            // position arguments.
            SciCall.VIDEO_WIN stSelfDisplayWin = new SciCall.VIDEO_WIN();
            stSelfDisplayWin.stRect = new SciCall.RECT();
            stSelfDisplayWin.stRect.dwX = dwSelfdispalyViewPositionX;
            stSelfDisplayWin.stRect.dwY = dwSelfdispalyViewPositionY;
            stSelfDisplayWin.stRect.dwWidth = dwSelfdispalyViewSizeWidth;
            stSelfDisplayWin.stRect.dwHeight = dwSelfdispalyViewSizeHeight;

            SciCall.VIDEO_WIN stOppositeSideDisplay = new SciCall.VIDEO_WIN();
            stOppositeSideDisplay.stRect = new SciCall.RECT();
            stOppositeSideDisplay.stRect.dwX = dwPeerdispalyViewPositionX;
            stOppositeSideDisplay.stRect.dwY = dwPeerdispalyViewPositionY;
            stOppositeSideDisplay.stRect.dwWidth = dwPeerdispalyViewSizeWidth;
            stOppositeSideDisplay.stRect.dwHeight = dwPeerdispalyViewSizeHeight;

            long dwCallIdarr[] = new long[1];
            dwCallIdarr[0] = 0;

            if (0 != SciCall.video(contactUri, 0, stSelfDisplayWin,
                    stOppositeSideDisplay, dwCallIdarr)) {
                LogApi.d(TAG,
                        "CallApi initiateVideoCall: initiate video call failed");
                callSession.setErrCode(1);
            } else {
                LogApi.d(TAG,
                        "initiateVideoCall isAdaptedPhone:" + isAdaptedPhone()
                                + "current device " + android.os.Build.MODEL);
                // Ringback, video audio settings and locks apply to every video call, not only the
                // first.
                scheduleLocalRingBackTone();
                configInitCallAudioSettings(true);
                acquireKeyguardWakeWifiLocks();
                callSession.setSessionId(dwCallIdarr[0]);
                recordCallSession(callSession);
            }
        }
        return callSession;
    }

    private static void acceptVideoCall(long sessionId,
            final long dwLocalDisplayPositionX,
            final long dwLocalDisplayPositionY,
            final long dwLocalDisplayPositionWidth,
            final long dwLocalDisplayPositionHeight,
            final long dwRemoteDisplayPositionX,
            final long dwRemoteDisplayPositionY,
            final long dwRemoteDisplayPositionWidth,
            final long dwRemoteDisplayPositionHeight) {
        // Local and remote windows come from the eight position arguments, in the same order as
        // initiateVideoCall.
        SciCall.VIDEO_WIN stSelfVideoPosition = new SciCall.VIDEO_WIN();
        stSelfVideoPosition.stRect = new SciCall.RECT();
        stSelfVideoPosition.stRect.dwX = dwLocalDisplayPositionX;
        stSelfVideoPosition.stRect.dwY = dwLocalDisplayPositionY;
        stSelfVideoPosition.stRect.dwWidth = dwLocalDisplayPositionWidth;
        stSelfVideoPosition.stRect.dwHeight = dwLocalDisplayPositionHeight;

        SciCall.VIDEO_WIN stRemoteVideoPosition = new SciCall.VIDEO_WIN();
        stRemoteVideoPosition.stRect = new SciCall.RECT();
        stRemoteVideoPosition.stRect.dwX = dwRemoteDisplayPositionX;
        stRemoteVideoPosition.stRect.dwY = dwRemoteDisplayPositionY;
        stRemoteVideoPosition.stRect.dwWidth = dwRemoteDisplayPositionWidth;
        stRemoteVideoPosition.stRect.dwHeight = dwRemoteDisplayPositionHeight;

        // Ring and vibration stop before the answer, as in acceptAudioCall.
        stopRingTone();
        stopVibrate();
        SciCall.videoAnswer(sessionId, 0, stSelfVideoPosition, stRemoteVideoPosition);
    }

    private static void addVideo(long sessionId,
            final long dwNewDisplayPositionX,
            final long dwNewDisplayPositionY,
            final long dwNewDisplayPositionWidth,
            final long dwNewDisplayPositionHeight,
            final long dwLocalDisplayPositionX,
            final long dwLocalDisplayPositionY,
            final long dwLocalDisplayPositionWidth,
            final long dwLocalDisplayPositionHeight) {
        // The first rectangle is for the new video and the second for the local view; both are
        // handed to SciCall.addVideo.
        SciCall.VIDEO_WIN stNewDisplayPosition = new SciCall.VIDEO_WIN();
        stNewDisplayPosition.stRect = new SciCall.RECT();
        stNewDisplayPosition.stRect.dwX = dwNewDisplayPositionX;
        stNewDisplayPosition.stRect.dwY = dwNewDisplayPositionY;
        stNewDisplayPosition.stRect.dwWidth = dwNewDisplayPositionWidth;
        stNewDisplayPosition.stRect.dwHeight = dwNewDisplayPositionHeight;

        SciCall.VIDEO_WIN stLocalDisplayPosition = new SciCall.VIDEO_WIN();
        stLocalDisplayPosition.stRect = new SciCall.RECT();
        stLocalDisplayPosition.stRect.dwX = dwLocalDisplayPositionX;
        stLocalDisplayPosition.stRect.dwY = dwLocalDisplayPositionY;
        stLocalDisplayPosition.stRect.dwWidth = dwLocalDisplayPositionWidth;
        stLocalDisplayPosition.stRect.dwHeight = dwLocalDisplayPositionHeight;

        SciCall.addVideo(sessionId, stNewDisplayPosition, stLocalDisplayPosition);
    }

    private static void acceptAddingVideo(long sessionId,
            final long dwNewDisplayPositionX,
            final long dwNewDisplayPositionY,
            final long dwNewDisplayPositionWidth,
            final long dwNewDisplayPositionHeight,
            final long dwLocalDisplayPositionX,
            final long dwLocalDisplayPositionY,
            final long dwLocalDisplayPositionWidth,
            final long dwLocalDisplayPositionHeight) {
        // Same layout as addVideo, sent with the stack's agreement to the peer's request.
        SciCall.VIDEO_WIN stNewFPosition = new SciCall.VIDEO_WIN();
        stNewFPosition.stRect = new SciCall.RECT();
        stNewFPosition.stRect.dwX = dwNewDisplayPositionX;
        stNewFPosition.stRect.dwY = dwNewDisplayPositionY;
        stNewFPosition.stRect.dwWidth = dwNewDisplayPositionWidth;
        stNewFPosition.stRect.dwHeight = dwNewDisplayPositionHeight;

        SciCall.VIDEO_WIN stLocalVPosition = new SciCall.VIDEO_WIN();
        stLocalVPosition.stRect = new SciCall.RECT();
        stLocalVPosition.stRect.dwX = dwLocalDisplayPositionX;
        stLocalVPosition.stRect.dwY = dwLocalDisplayPositionY;
        stLocalVPosition.stRect.dwWidth = dwLocalDisplayPositionWidth;
        stLocalVPosition.stRect.dwHeight = dwLocalDisplayPositionHeight;

        SciCall.agreeAddVideo(sessionId, stNewFPosition, stLocalVPosition);
    }

    private static int setScreenKernelCpuFrequencyInfo() {
        // Element 0 is the longer screen side and element 1 the shorter one, after
        // getScreenSizeInfo's swap.
        int[] iScreenResole = getScreenSizeInfo();
        return SciCall.setSystemInfo(getKernelAmount(), getCpuFrequency(),
                iScreenResole[0], iScreenResole[1]);
    }

    private static int[] getScreenSizeInfo() {

        // Returns the screen size with the larger dimension first, whatever the current
        // orientation.
        int[] sizeInfo = new int[2];
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        int dwScreenWidth = wm.getDefaultDisplay().getHeight();
        int dwScreenHeight = wm.getDefaultDisplay().getWidth();

        // After this swap dwScreenWidth holds the smaller value. For example a 1080 by 1920
        // display gives sizeInfo {1920, 1080}, and the same in landscape.
        if (dwScreenWidth > dwScreenHeight) {
            int dwTemp = dwScreenWidth;
            dwScreenWidth = dwScreenHeight;
            dwScreenHeight = dwTemp;
        }
        sizeInfo[0] = dwScreenHeight;
        sizeInfo[1] = dwScreenWidth;
        return sizeInfo;
    }

    private static int getKernelAmount() {
        LineNumberReader bufferReader = null;
        // One kernel is reported when the command or parsing fails.
        int dwReult = 1; // default result = 1
        try {
            Process process = Runtime.getRuntime().exec(
                    COMMAND_GET_KERNEL_AMOUNT);

            InputStreamReader streamReader = new InputStreamReader(
                    process.getInputStream());
            bufferReader = new LineNumberReader(streamReader);

            String retString = bufferReader.readLine();
            // Integer.valueOf throws on null or non-numeric output, leaving the default. For
            // example output "3" gives 4 kernels.
            int dwRet = Integer.valueOf(retString);

            // kernel_max is the highest cpu index
            dwReult = dwRet + 1;
        } catch (Exception e) {
            e.printStackTrace();
            LogApi.d(TAG,
                    "CallApi getKernelAmount: failed to getKernelAmount, use the default value: single kernel");
        } finally {
            try {
                if (null != bufferReader) {
                    bufferReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogApi.d(TAG,
                        "CallApi getKernelAmount: failed to close LineNumberReader.");
            }
        }
        return dwReult;
    }

    private static int getCpuFrequency() {
        LineNumberReader bufferReader = null;
        // The default is returned unless the command output parses.
        int dwReult = 800000; // default value is 800M

        try {
            Process process = Runtime.getRuntime().exec(
                    COMMAND_GET_KERNEL_FREQUENCY);

            InputStreamReader streamReader = new InputStreamReader(
                    process.getInputStream());
            bufferReader = new LineNumberReader(streamReader);

            String retString = bufferReader.readLine();
            // The first line is taken as is; for example output "1500000" is returned unchanged.
            dwReult = Integer.valueOf(retString);
        } catch (Exception e) {
            e.printStackTrace();
            LogApi.d(TAG,
                    "CallApi getCpuFrequency: failed to getCpuFrequency, use the default value: 800M");
        } finally {
            try {
                if (null != bufferReader) {
                    bufferReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogApi.d(TAG,
                        "CallApi getKernelAmount: failed to close LineNumberReader.");
            }
        }
        return dwReult;
    }

    private static void startRingTone() {
        if (true == ifSupportCallRing) {
            // Any ring already playing is stopped first, so repeated invitations never stack
            // players.
            stopRingTone();
            // The mode is in-call when a wired headset is plugged in, and ringtone otherwise.
            int audioMode = audioManager.isWiredHeadsetOn() ? AudioManager.MODE_IN_CALL
                    : AudioManager.MODE_RINGTONE;
            audioManager.setMode(audioMode);

            String packagename = mContext.getPackageName();
            Resources resources = mContext.getResources();
            // The raw resource is looked up by name in the app package; identifier 0 means there
            // is none, and no sound plays.
            int identifier = resources.getIdentifier("ring", "raw",
                    packagename);
            // With Bluetooth enabled, SCO is turned on and the mode forced to in-call, overriding
            // the choice above.
            if (isBluetoothAvailable() == true) {
                LogApi.d(TAG,
                        "startRingTone  Bluetooth is Available");
                turnBluetoothSco(true);
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
            if (identifier != 0) {
                // The ring uses the voice-call stream when Bluetooth is enabled or a wired headset
                // is plugged in, and the ring stream otherwise; for example a headset with
                // Bluetooth off gives STREAM_VOICE_CALL.
                int audioMode2 = isBluetoothAvailable() || audioManager.isWiredHeadsetOn() ? AudioManager.STREAM_VOICE_CALL
                        : AudioManager.STREAM_RING;
                // createRingToneFromRaw returns null on failure, in which case nothing starts.
                mediaPlayerRing = createRingToneFromRaw(mContext,identifier,audioMode2);
                if (mediaPlayerRing != null) {
                    mediaPlayerRing.start();
                }
            }
        }
    }

    private static void stopRingTone() {
        // Does nothing when no ring player exists; otherwise it stops, releases and clears it so
        // the next startRingTone creates a fresh one.
        if (mediaPlayerRing != null) {
            mediaPlayerRing.stop();
            mediaPlayerRing.release();
            mediaPlayerRing = null;
        }
    }

    private static void startVibrate() {
        if (true == ifSupportCallRing) {
            // The vibrator is fetched on every start and kept in the field for stopVibrate.
            vibrator = (Vibrator) mContext
                    .getSystemService(Context.VIBRATOR_SERVICE);
            stopVibrate();
            // Pattern {1000, 1000} with repeat index 0: wait one second, vibrate one second, and
            // repeat from the start until stopVibrate cancels.
            vibrator.vibrate(new long[] { 1000L, 1000L }, 0);
        }
    }

    private static void stopVibrate() {
        // cancel is only reachable after a first startVibrate has set the field.
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * @brief this function is use to judge the different modes,including
     *        RINGER_MODE_NORMAL,RINGER_MODE_SILENT,RINGER_MODE_VIBRATE, and
     *        start or stop ringtone and vibration accordingly.
     */
    private static void notifyCallIncoming() {
        // Normal mode rings and vibrates too if the system says the ringer should vibrate; silent
        // stops both; vibrate mode only vibrates; any other mode rings.
        switch (audioManager.getRingerMode()) {
        case AudioManager.RINGER_MODE_NORMAL:
            startRingTone();
            if (audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER)) {
                startVibrate();
            }
            break;
        case AudioManager.RINGER_MODE_SILENT:
            stopVibrate();
            stopRingTone();
            break;
        case AudioManager.RINGER_MODE_VIBRATE:
            startVibrate();
            break;
        default:
            startRingTone();
            break;
        }
    }

    static void startRingbackTone() {
        // Gated by ifSupportCallRing; any ringback already playing is stopped before a new player
        // is made.
        if (true == ifSupportCallRing) {
            stopRingbackTone();
            String packagename = mContext.getPackageName();
            Resources resources = mContext.getResources();
            int identifier = resources.getIdentifier("ringback", "raw",packagename);
            if (identifier != 0) {
                // One named device model plays ringback on the system stream; all others use the
                // voice-call stream.
                if (android.os.Build.MODEL
                        .equalsIgnoreCase("HTC X720d")) {
                    int audioMode = AudioManager.STREAM_SYSTEM;
                    LogApi.d(TAG,
                            "startRingbackTone current device is HTC X720d");
                    mediaPlayerRingback = createRingToneFromRaw(
                            mContext, identifier, audioMode);
                } else {
                    int audioMode = AudioManager.STREAM_VOICE_CALL;
                    mediaPlayerRingback = createRingToneFromRaw(
                            mContext, identifier, audioMode);
                }
                if (mediaPlayerRingback != null) {
                    mediaPlayerRingback.start();
                }
            }
        }
    }

    static boolean isAdaptedPhone() {
        // True for two named device models. On those, no local ringback is scheduled after dialing
        // and none starts on alerting. The result is logged on every call.
        boolean isReturn = false;

        if (android.os.Build.MODEL.equalsIgnoreCase("HTC X920e")
                || (android.os.Build.MODEL.equalsIgnoreCase("M030"))) {
            isReturn = true;
        }

        LogApi.d(TAG,
                "isAdaptedPhone currrent device is " + android.os.Build.MODEL
                        + " isSpecialPhone " + isReturn);

        return isReturn;
    }

    /**
     * A single shared Runnable, so handler.removeCallbacks can cancel the pending ringback by
     * identity in terminateCall, on alerting and on termination.
     */
    private static Runnable playLocalRingBack = new Runnable() {
        public void run() {
            startRingbackTone();
        }
    };

    static void stopRingbackTone() {
        if (mediaPlayerRingback != null) {
            mediaPlayerRingback.stop();
            mediaPlayerRingback.release();
            mediaPlayerRingback = null;
        }
    }

    private static MediaPlayer createRingToneFromRaw(Context context,
    		int rawId, int audioModel) {
        // Returns a prepared, looping player on the given stream, or null when the resource cannot
        // be opened or the player rejects it. The caller owns the result and must start, stop and
        // release it.
        MediaPlayer newmediaPlayer = null;
        AssetFileDescriptor afd = null;
        try {
            afd = context.getResources().openRawResourceFd(rawId);

            if (afd == null)
                return null;

            newmediaPlayer = new MediaPlayer();

            newmediaPlayer.setDataSource(afd.getFileDescriptor(),
                    afd.getStartOffset(), afd.getLength());

            afd.close();

            // Stream type and looping are set before prepare; the player is not started here.
            newmediaPlayer.setAudioStreamType(audioModel);
            newmediaPlayer.setLooping(true);
            newmediaPlayer.prepare();
            return newmediaPlayer;
        } catch (IOException e) {
            if (null != newmediaPlayer) {
                try {
                    newmediaPlayer.stop();
                } catch (IllegalStateException ex) {
                    LogApi.e(TAG,
                            "createRingToneFromRaw IOException IllegalStateException " + ex);
                }
            }
            LogApi.e(TAG,
                    "createRingToneFromRaw IOException" + e);
            return null;
        } catch (IllegalArgumentException e) {
            LogApi.e(TAG,
                    "createRingToneFromRaw IllegalArgumentException" + e);
            return null;
        } catch (SecurityException e) {
            LogApi.e(TAG,
                    "createRingToneFromRaw SecurityException" + e);
            return null;
        } finally {
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    LogApi.e(TAG,
                            "createRingToneFromRaw IOException" + e);
                }
            }
        }
    }

    private static void startCallWaitTone() {
        // Any earlier call-wait tone is stopped, so two quick invitations produce one tone.
        stopCallWaitTone();
        String packagename = mContext.getPackageName();
        Resources resources = mContext.getResources();
        int identifier = resources.getIdentifier("callwait", "raw", packagename);
        // Nothing is scheduled when the callwait resource is missing.
        if (identifier != 0) {
            int audioModel = AudioManager.STREAM_VOICE_CALL;
            mediaPlayerCallWait = createRingToneFromRaw(mContext, identifier, audioModel);
            if (mediaPlayerCallWait != null) {
                mediaPlayerCallWait.start();
            }
            // The stop is posted even when the player could not be created; stopCallWaitTone then
            // finds null and does nothing.
            handler.postDelayed(new Runnable() {
                public void run() {
                    stopCallWaitTone();
                }
            }, CALL_WAIT_TONE_PLAY_TIME);
        }
    }

    static void stopCallWaitTone() {
        if (mediaPlayerCallWait != null) {
            mediaPlayerCallWait.stop();
            mediaPlayerCallWait.release();
            mediaPlayerCallWait = null;
        }
    }

    private static void startTerminateTone(long dwErrCode) {
        // Any earlier terminate tone is stopped before routing is changed.
        stopTerminateTone();

        // When the speaker is off, the mode becomes in-call, with Bluetooth SCO when enabled,
        // before the tone plays.
        if (!audioManager.isSpeakerphoneOn()) {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            if (isBluetoothAvailable() == true) {
                turnBluetoothSco(true);
            }
        }

        boolean isSupportTone = false;
        String packagename = mContext.getPackageName();
        Resources resources = mContext.getResources();
        int identifier = 0;

        // 0 picks term, 1 picks call_failed and 2 picks busy; any other code leaves identifier 0.
        switch ((int) dwErrCode) {
        case SESSION_TERMINATED_NORMAL:
            identifier = resources.getIdentifier("term", "raw", packagename);
            break;
        case SESSION_TERMINATED_NOT_AVAILABLE:
            identifier = resources.getIdentifier("call_failed", "raw", packagename);
            break;
        case SESSION_TERMINATED_BUSY:
            identifier = resources.getIdentifier("busy", "raw", packagename);
            break;
        default:
            break;
        }
        // With no tone the system audio is restored at once; when a tone plays, restoration waits
        // until the posted runnable ends it.
        isSupportTone = isPlayTerminateToneSuccessfully(identifier);
        if (!isSupportTone) {
            restoreSystemAudioConfig();
        }

    }

    private static boolean isPlayTerminateToneSuccessfully(int identifier) {
        // Needs a resource and ifSupportCallRing; otherwise false, and the caller restores audio
        // immediately.
        if ((identifier != 0) && (true == ifSupportCallRing)) {
            int audioModel = AudioManager.STREAM_VOICE_CALL;
            mediaPlayerTerminate = createRingToneFromRaw(mContext, identifier, audioModel);
            if (mediaPlayerTerminate != null) {
                mediaPlayerTerminate.start();

                // After CALL_TERM_TONE_PLAY_TIME, 2500 ms, the looping tone is stopped and the
                // system audio configuration restored on handler's thread.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        stopTerminateTone();
                        restoreSystemAudioConfig();
                    }
                }, CALL_TERM_TONE_PLAY_TIME);

                return true;
            }
        }
        return false;
    }

    static void stopTerminateTone() {
        if (mediaPlayerTerminate != null) {
            mediaPlayerTerminate.stop();
            mediaPlayerTerminate.release();
            mediaPlayerTerminate = null;
        }
    }

	/**
	 * Handles a new incoming call from the stack. Outside a conference it prepares ringing or a
	 * call-wait tone, builds and records a session, and broadcasts INVITATION.
	 */
	static void receiveCallSessionInvitation(long sessionId, boolean isVideoCall,
			boolean isPeerOfferVideo, String contactURI, String displayName, String telString) {

		LogApi.d(TAG,
				"CallApi receiveCallSessionInvitation: Receive call invitation from " + telString
						+ "isEnteredConference: " + isEnteredConference);
		// While in a conference a new invitation is ended at once and never recorded or broadcast.
		if (isEnteredConference) {
			terminateCall(sessionId);
		} else {

			// A foreground audio call makes this a waiting call: only the short call-wait tone
			// plays, and the locks and saved audio configuration from the first call are kept.
			if (SciCall.existFgAudioCall()) {
				// there is already a call
				startCallWaitTone();
			} else {
				pausePlayingMusic();
				acquireKeyguardWakeWifiLocks();
				stopTerminateTone();
				// The audio configuration is saved before ringing changes the mode, so
				// restoreSystemAudioConfig can return to it.
				saveCurentAudioConfig();
				if (true == isPlayIncomingRing) {
					notifyCallIncoming();
				}
			}

			PeerInfo peerInfo = new PeerInfo(contactURI, telString, displayName);
			// Video invitations are session type 1 with origin type 6, audio ones type 0 with
			// origin type 3; the stack's call id is passed in, unlike outgoing sessions.
			CallSession callSession = new CallSession(0,
					isVideoCall ? 1 : 0,
					isVideoCall ? 6 : 3, peerInfo, sessionId,
							2, true, isPeerOfferVideo);
			// History-info numbers are read by index; with none, the list passed to the session
			// stays null rather than empty.
			int nHiInfoNumCount = SciCall.getHiInfoCount((int) sessionId);

			
			List<String> historyInfoNumList = null;
			if (0 != nHiInfoNumCount) {
				historyInfoNumList = new ArrayList<String>();
				for (int i = 0; i < nHiInfoNumCount; ++i) {
					String hiInfoNum = SciCall.getHiInfoNumber((int) sessionId, i);
					historyInfoNumList.add(hiInfoNum);
				}
				LogApi.d(TAG, "CallApi receiveCallSessionInvitation: "
						+ " History-info Numbers:  " + historyInfoNumList.toString());
			}
			callSession.setHistoryInfoNumList(historyInfoNumList);
			callSession.setAutoAnswer(SciCall.getAnswerMode((int) sessionId));
			// Recorded before the broadcast, so lookups by id made by receivers find the session.
			recordCallSession(callSession);
			sendCallInvitationBroadcast(callSession);
		}
	}

	private static void pausePlayingMusic() {
		// Nothing happens unless music is playing.
		if (audioManager.isMusicActive()) {
			// Transient duck focus is requested on the music stream; the result is only logged and
			// both broadcasts below are sent either way.
			if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager
					.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)) {
				LogApi.d(TAG,
						"CallApi pausePlayingMusic: AudioManager Request Audio Success");
			} else {
				LogApi.d(TAG,
						"CallApi pausePlayingMusic: AudioManager Request Audio Failed");
			}
			Intent intent = new Intent(TOGGLEPAUSE_ACTION);
			intent.putExtra(EXTRA_KEY_COMMAND, COMMADE_TOGGLEPAUSE);
			mContext.sendBroadcast(intent);
			// A media-button intent carrying a KEYCODE_MEDIA_STOP key-up event, sent after the
			// togglepause command.
			Intent keyeventDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
			KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP,
					KeyEvent.KEYCODE_MEDIA_STOP);
			keyeventDown.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
			mContext.sendBroadcast(keyeventDown);
		}
	}

    private static void acquireKeyguardWakeWifiLocks() {
    	LogApi.d(TAG,
    			"CallApi acquierKeybuardWakeWifiLocks: acquierKeybuardWakeWifiLocks is called");
    	// Releasing first means repeated calls do not stack locks: at most one keyguard, wake and
    	// Wi-Fi lock is held by this class.
    	releaseKeyguardWakeWifiLocks();
    	KeyguardManager keyManager =  (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
		// Disables the keyguard while calls are up; releaseKeyguardWakeWifiLocks re-enables it.
		keyguardLock = keyManager.newKeyguardLock(TAG + " CallApi");
		keyguardLock.disableKeyguard();

		PowerManager power = (PowerManager) mContext
				.getSystemService(Context.POWER_SERVICE);

		// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when taken and keeps it on
		// while held.
		wakeLock = power.newWakeLock(
				PowerManager.FULL_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG + " CallApi");
		wakeLock.acquire();

		WifiManager manager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		// A full Wi-Fi lock keeps the radio active while the lock is held.
		wifiLock = manager.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG + " CallApi");
		wifiLock.acquire();
    }

    /**
     * A wake or Wi-Fi lock that is no longer held keeps its reference; the next acquire overwrites
     * it.
     */
    private static void releaseKeyguardWakeWifiLocks() {
        if (null != keyguardLock) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }

        if ((null != wakeLock) && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }

        if ((null != wifiLock) && wifiLock.isHeld()) {
            wifiLock.release();
            wifiLock = null;
        }
    }

    /**
     * Saves the current system audio settings through SciAudioManager; restoreSystemAudioConfig
     * reads them back.
     */
    private static void saveCurentAudioConfig() {
        SciAudioManager.saveSysCfg(mContext);
    }

    /**
     * @brief reveiveCallSessionAlerted()
     * @param sessionId the alerted session
     * @param isEarlyMedia whether the session has early media
     */
    static void receiveCallSessionAlerted(long sessionId,
            boolean isEarlyMedia) {
        // Outgoing call alerting: on non-adapted phones the pending scheduled ringback is dropped,
        // any playing one is stopped, and a new one starts unless the network sends early media.
        LogApi.d(TAG,
                "CallApi receiveCallSessionAlerted: receiveCallSessionAlerted, sessionId: " + sessionId);

        if (!isAdaptedPhone()) {
            LogApi.d(TAG,
                    "receiveCallSessionAlerted currrent device is " + android.os.Build.MODEL);
            handler.removeCallbacks(playLocalRingBack);
        }

        // Stopped unconditionally, so a ringback already started by the delayed post is replaced
        // or silenced.
        stopRingbackTone();

        // With early media the network supplies the audio, so no local ringback is started;
        // adapted phones never start one here.
        if (!isEarlyMedia && !isAdaptedPhone()) {
            startRingbackTone();
        }

        updateCallSessionOnAlerted(sessionId, isEarlyMedia);
    }

    /**
     * Sets status 3 and the early-media flag, broadcasts the change, and counts a ring statistic
     * only on a transition from status 1, so a second alerting event for the same session logs
     * nothing.
     */
    private static void updateCallSessionOnAlerted(long sessionId,
            boolean mIsEarlyMedia) {
        CallSession callSession = callSessionsHash.get(sessionId);
        if (null == callSession) {
            LogApi.d(TAG,
                    "updateCallSessionOnAlerted session is null.");
        } else {
            int originStatus = callSession.getStatus();

            callSession.setStatus(3);
            callSession.setWithEarlyMedia(mIsEarlyMedia);

            sendCallStatusChangedBroadcast(callSession, originStatus,
                    3);

            if (1 == originStatus) {
            	if(callSession.getType() == 0){
            		SciUplog.logStatic(CAAS_AUDIOCALL,AUDIOCALL_RING,SA_SUCCESSRATE);
            	}
            	if(1 == callSession
            			.getType()){
            		SciUplog.logStatic(CAAS_VIDEOCALL,VIDEOCALL_RING,SA_SUCCESSRATE);
            	}
            }
        }
    }

    /**
     * Handles the talking event for incoming and outgoing calls: tones stop, the mode is adjusted
     * on some models, the answering side sets the speaker, and the session moves to status 4.
     */
    static void receiveCallSessionAccepted(long sessionId, boolean isPeerOfferVideo) {
        LogApi.d(TAG,
                "CallApi receiveCallSessionAccepted: receiveCallSessionAccepted, sessionId: " + sessionId + "isVideoCall: " + isPeerOfferVideo);

        // An accept for an id that is no longer in the map is ignored, with tones left as they
        // are.
        if (!callSessionsHash.containsKey(sessionId)) {
            LogApi.d(TAG,
            		"CallApi receiveCallSessionAccepted: the session is termed "
                            + sessionId);
        } else {
            stopRingbackTone();
            stopRingTone();
            stopVibrate();

            // Changes the mode only on two named device models; elsewhere the mode set earlier
            // stays.
            setAudioModeInComunication();

            // Only the answering side sets the speaker here: on for a type-1 call, off otherwise.
            // The calling side keeps the routing chosen by configInitCallAudioSettings.
            if (!SciCall.isCaller(sessionId)) {
                if (1 == SciCall.getCallType(sessionId)) {
                    audioManager.setSpeakerphoneOn(true);
                } else {
                    audioManager.setSpeakerphoneOn(false);
                }
            }
            updateCallSessionOnAccepted(sessionId, isPeerOfferVideo);
        }
    }

    /**
     * Moves the session to status 4, stamps the time used later for the duration, settles its
     * final origin and type from the peer's video offer, broadcasts, and logs an answer statistic
     * for the caller side.
     */
    private static void updateCallSessionOnAccepted(long sessionId, boolean isPeerOfferVideo) {
        CallSession callSession = callSessionsHash.get(sessionId);
        if (null == callSession) {
            LogApi.d(TAG,
                    "updateCallSessionOnAccepted session is null.");
        } else {
            int originStatus = callSession.getStatus();
            // A session in status 8 is reported with old status 2 in the broadcast below.
            if (originStatus == 8) { // status 8 is reported as status 2
                originStatus =  2;
            }
            callSession.setStatus(4);
            callSession.setOccurDate(System.currentTimeMillis());
            // Detail type 3 becomes audio origin 1 and type 0; 5 becomes origin 2 and type 0 only
            // when the peer offers no video; 6 becomes origin 4 and type 1 with video, else origin
            // 1 and type 0. For example, an incoming video invitation answered by a peer without
            // video ends as type 0.
            switch (callSession.getDetailsType()) {
            case 3:
                callSession.setOriginType(1);
                callSession.setType(0);
                break;
            case 5:
                if (!isPeerOfferVideo) {
                	// peer does not offer video
                    callSession
                            .setOriginType(2);
                    callSession.setType(0);
                }
                break;
            case 6:
                callSession
                        .setOriginType(isPeerOfferVideo ? 4
                                : 1);
                callSession.setType(isPeerOfferVideo ? 1
                        : 0);
                break;
            default:
                break;
            }

            sendCallStatusChangedBroadcast(callSession, originStatus,
                    4);

            // The answer statistic is logged only on the calling side, using the type settled
            // above.
            if (SciCall.isCaller(sessionId)) {
            	if(callSession.getType() == 0){
            		SciUplog.logStatic(CAAS_AUDIOCALL,AUDIOCALL_ANSWER,SA_SUCCESSRATE);
            	}
                if (1 == callSession.getType()) {
                	SciUplog.logStatic(CAAS_VIDEOCALL,VIDEOCALL_ANSWER,SA_SUCCESSRATE);
                }
            }
        }
    }

    private static void setAudioModeInComunication() {
        if (android.os.Build.MODEL.equalsIgnoreCase("GT-I9103")
                || (android.os.Build.MODEL.equalsIgnoreCase("M030"))) {
            LogApi.d(TAG,
                    "setAudioModeInComunication currrent device is " + android.os.Build.MODEL);
            // From API level 11, mode 3 is used, the value of the platform's
            // MODE_IN_COMMUNICATION; earlier levels use MODE_IN_CALL.
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                LogApi.d(
                        SciCallCb.class.getName(), "Android 11 or bigger");
                audioManager
                        .setMode(AUDIO_MODE_IN_COMMUNICATION);
            } else {
                LogApi.d(
                        SciCallCb.class.getName(), "Android smaller 11");
                audioManager
                        .setMode(AudioManager.MODE_IN_CALL);
            }
        }
    }

    /**
     * @brief reveiveCallSessionTerminated()
     * @param dwPeerOrSelf : termination code selecting the terminate tone
     * @result N/A
     */
    static void receiveCallSessionTerminated(long sessionId, long dwPeerOrSelf,
                                             long dwResultCode, long q850Cause) {
        LogApi.d(TAG,
                "CallApi receiveCallSessionTerminated: receiveCallSessionTerminated, sessionId: " + sessionId);

        // Unknown or already removed ids return at once, so a repeated termination event does
        // nothing.
        if ((null == callSessionsHash)
                || (!callSessionsHash.containsKey(sessionId))) {
            LogApi.d(TAG,
            		"CallApi receiveCallSessionTerminated: the session has already termed "
                            );
            return;

        } else {

            // In a conference with more than one audio or video call, a termination is ignored
            // entirely: the session keeps its entry and no tone or broadcast follows.
            if ((getCallSessionAmount() > 1) && isEnteredConference) {
                LogApi.d(TAG,
                        "CallApi receiveCallSessionTerminated: sessionId: "
                                + sessionId + " getCallSessionAmount(): "
                                + getCallSessionAmount()
                                + " isEnteredConference: "
                                + isEnteredConference);
                return;
            } else {
                // The pending local ringback is removed and every tone and vibration stops before
                // the session is examined.
                handler.removeCallbacks(playLocalRingBack);
                stopRingbackTone();
                stopRingTone();
                stopVibrate();

                CallSession callSession = callSessionsHash.get(sessionId);
                if (null == callSession) {
                    LogApi.d(TAG,
                            "receiveCallSessionTerminated session is null.");
                } else {
                    // The terminate tone plays only for sessions in status 4, 6, 5, 1 or 3 that
                    // the peer ended; for example a session still in status 2 ends silently and
                    // audio is restored right away.
                    if (((callSession.getStatus() == 4)
                            || (callSession.getStatus() == 6)
                            || (callSession.getStatus() == 5)
                            || (callSession.getStatus() == 1)
                            || (callSession.getStatus() == 3))
                            && callSession.isTerminatedByPeer()) {
                        startTerminateTone(dwPeerOrSelf);
                    } else {
                        restoreSystemAudioConfig();
                    }
                    // The SIP and q850 causes are stored before the call-log check in
                    // updateCallSessionOnTerm reads the SIP cause.
                    callSession.setSipCause(dwResultCode);
                    callSession.setQ850Cause(q850Cause);

                    // With an established three-party conference the session keeps its map entry
                    // and no status broadcast is sent.
                    if (ConferenceApi.isConferenceEstablished()) {
                        LogApi.d(TAG,
                        		"CallApi receiveCallSessionTerminated: 3pty conference exists.");
                        return;
                    } else {
                        // The locks are released only when the stack reports exactly one call.
                        long iCount = 1;
                        if (iCount == SciCall.getCallCount()) {
                            releaseKeyguardWakeWifiLocks();
                        }

                        // Runs while the session is still in the map, since
                        // updateCallSessionOnTerm looks it up there; removal follows.
                        updateCallSessionOnTerm(sessionId);

                        isEnteredConference = false;
                        callSessionsHash.remove(sessionId);
                    }
                }
            }
        }
    }

    /**
     * Ends a session: computes the duration, resets the status to 0, promotes waiting incoming
     * calls, writes a call-log record, and broadcasts the final status change.
     */
    private static void updateCallSessionOnTerm(long sessionId) {
        LogApi.d(TAG,
        		"CallApi updateCallSessionOnTerm: sessionId " + sessionId);
        CallSession callSession = callSessionsHash.get(sessionId);
        if (null == callSession) {
            LogApi.d(TAG,
                    "updateCallSessionOnTerm session is null.");
        } else {
            int originStatus = callSession.getStatus();

            // Duration is computed only for a session in status 4; any other status records 0.
            int duration = (callSession.getStatus() == 4) ? callSession
                    .calcDuration()
                    : 0;
            callSession.setStatus(0);

            // Every recorded session still in status 2 is accepted and moved to status 8 when this
            // session was not ended by the peer; updateCallSessionOnAccepted later reports status
            // 8 as 2.
            Iterator<Long> iter = callSessionsHash.keySet().iterator();
            while (iter.hasNext()) {
                CallSession tmpCallSession = callSessionsHash.get(iter.next());
                if ((tmpCallSession.getStatus() == 2)
                        && !callSession.isTerminatedByPeer()) {
                    tmpCallSession.accept(0);
                    tmpCallSession.setStatus(8);
                }
            }

            // insert call log record unless the SIP cause is 200
            if ((null != CallLogs.getInstance()) && isCallLogInsertSysDb
                    && (200L != callSession
                            .getSipCause())) {
                // The number is the peer's number with a leading "sip:" and everything from the
                // first "@" removed: "sip:12345@host" becomes "12345".
                String contact = callSession.getPeer().getNumber();
                String number = contact;
                if (contact.startsWith("sip:")) {
                    number = contact.substring("sip:".length());
                }
                if (number.contains("@")) {
                    number = number.substring(0, number.indexOf("@"));
                }

                CallLogs.getInstance().insertCallLogRecord(
                        number,
                        callSession.getPeer().getName(),
                        callSession.getDetailsType(),
                        duration,
                        System.currentTimeMillis());
            }

            // The broadcast always ends at status 0, with the status held before termination as
            // the old status.
            sendCallStatusChangedBroadcast(callSession, originStatus,
                    0);
        }
    }

    /**
     * Puts back the system audio state when the RCS call side is winding down: only when at most
     * one call is counted and the stack sees no phone call.
     */
    static void restoreSystemAudioConfig() {
        long iCount = SciCall.getCallCount();
        if ((1 >= iCount) && (!SciCall.existCSCall())) {
            // The stack's current settings are saved and cleared before the saved system settings
            // are restored; then the mode returns to normal, focus is abandoned and the speaker is
            // turned off.
            SciAudioManager.saveSdkCfg(mContext);
            SciAudioManager.clearSdkCfg(mContext);
            SciAudioManager.restoreSysCfg(mContext);
            audioManager
                    .setMode(AudioManager.MODE_NORMAL);
            audioManager.abandonAudioFocus(null);

            LogApi.d(TAG,
            		"exit RCS call set speaker phone off");
            audioManager.setSpeakerphoneOn(false);
        }
    }

    /**
     * @breif receiveCallSessionHoldResult()
     * @param sessionId the call session id of hold action
     * @param holdResult 0: success
     */
    static void receiveCallSessionHoldResult(long sessionId,
            long holdResult) {
        LogApi.d(TAG,
                "CallApi reveiveCallSessionHoldResult: reveiveCallSessionHoldResult, sessionId: " + sessionId);

        // All hold-result work happens in updateCallSessionOnHoldResult.
        updateCallSessionOnHoldResult(sessionId, holdResult);
    }

    private static void updateCallSessionOnHoldResult(long sessionId,
            long holdResult) {
        // During an established three-party conference hold results are only logged.
        if (ConferenceApi.isConferenceEstablished()) {
            LogApi.d(TAG,
            		"CallApi reveiveCallSessionUnholdResult: 3pty conference, sessionId: "
                            + sessionId);
        } else {
            CallSession callSession = callSessionsHash.get(sessionId);
            if (null == callSession) {
                LogApi.d(TAG,
                        "updateCallSessionOnHoldResult session is null.");
            } else {
                // Success moves the session to status 5. A failure broadcasts the old status as
                // both old and new, so receivers learn the result without a status change.
                if (holdResult == 0) {
                    int originStatus = callSession.getStatus();

                    callSession.setStatus(5);

                    sendCallStatusChangedBroadcast(callSession, originStatus,
                            5);
                } else {
                    int originStatus = callSession.getStatus();

                    sendCallStatusChangedBroadcast(callSession, originStatus,
                            originStatus);
                }
            }
        }
    }

    /**
     * @breif receiveCallSessionUnholdResult()
     * @param sessionId the call session id of resume action
     * @param unholdResult 0: success
     */
    static void receiveCallSessionUnholdResult(long sessionId,
            long unholdResult) {
        LogApi.d(TAG,
                "CallApi reveiveCallSessionUnholdResult: reveiveCallSessionUnholdResult, sessionId: " + sessionId);

        // During an established three-party conference unhold results are dropped.
        if (!ConferenceApi.isConferenceEstablished()) {
            updateCallSessionOnUnholdResult(sessionId, unholdResult);
        }
    }

    private static void updateCallSessionOnUnholdResult(long sessionId,
            long unholdResult) {
        CallSession callSession = callSessionsHash.get(sessionId);
        if (null == callSession) {
            LogApi.d(TAG,
                    "updateCallSessionOnUnholdResult session is null.");
        } else {
            // Success returns the session to status 4; a failure broadcasts an unchanged status,
            // as for hold.
            if (unholdResult == 0) {
                int originStatus = callSession.getStatus();
                callSession.setStatus(4);

                sendCallStatusChangedBroadcast(callSession, originStatus,
                        4);
            } else {
                int originStatus = callSession.getStatus();
                sendCallStatusChangedBroadcast(callSession, originStatus,
                        originStatus);
            }
        }
    }

    /**
     * @breif receiveCallSessionHeld()
     * @param sessionId: the call id of session held by the peer
     * @return void
     **/
    static void receiveCallSessionHeld(long sessionId) {
        LogApi.d(TAG,
        		"CallApi reveiveCallSessionHeld: reveiveCallSessionHeld, sessionId: " + sessionId);
            updateCallSessionOnHeld(sessionId);
    }

    private static void updateCallSessionOnHeld(long sessionId) {
        CallSession callSession = callSessionsHash.get(sessionId);
        if (null == callSession) {
            LogApi.d(TAG,
                    "updateCallSessionOnHeld session is null.");
        } else {
            int originStatus = callSession.getStatus();
            // Held by the peer becomes status 6, which differs from status 5 set by a local hold.
            callSession.setStatus(6);
            sendCallStatusChangedBroadcast(callSession, originStatus,
                    6);
        }
    }

    /**
     * @breif receiveCallSessionUnheld()
     * @param sessionId: the call id of session resumed by the peer
     * @return void
     **/
    static void receiveCallSessionUnheld(long sessionId) {
        LogApi.d(TAG,
                "CallApi reveiveCallSessionUnheld:  reveiveCallSessionUnheld, sessionId: " + sessionId);
        updateCallSessionOnUnheld(sessionId);
    }

    private static void updateCallSessionOnUnheld(long sessionId) {
        CallSession callSession = callSessionsHash.get(sessionId);
        if (null == callSession) {
            LogApi.d(TAG,
                    "updateCallSessionOnUnheld session is null.");
        } else {
            int originStatus = callSession.getStatus();
            // Resumed by the peer returns the session to status 4 whatever its earlier status.
            callSession.setStatus(4);

            sendCallStatusChangedBroadcast(callSession, originStatus,
                    4);
        }
    }

    /*
     * notify the app of the network quality of a call session
     */
    static void receiveNetworkQualityNotification(long sessionId,
            long networkQuality) {
        LogApi.d(TAG,
                "CallApi reveiveNetworkQualityNotification: Notify session network quality: " + networkQuality);
        // The session may be null for an unknown id; the QOS_REPORT broadcast is still sent with a
        // null session.
        CallSession callSession = callSessionsHash.get(sessionId);
        sendCallQosReportBroadcast(callSession, (int) networkQuality);
    }

    /*
     * notify the app that an incoming av call session arrives video stream
     */
    static void receiveVideoArrived(long sessionId) {
        LogApi.d(TAG,
                "CallApi reveiveVideoArrived: Session video arrived");
        // Like the other lookups here, an unknown id yields a broadcast with a null session.
        CallSession callSession = callSessionsHash.get(sessionId);
        sendVideoStreamArrivedBroadcast(callSession);
    }

    /*
     * notify the app that the first video frame arrived
     */
    static void receiveFirstFrameArrived(long sessionId) {
        LogApi.d(TAG,
                "CallApi receiveFirstFrameArrived: Session frame arrived");
        CallSession callSession = callSessionsHash.get(sessionId);
        sendVideoFirstFrameArrivedBroadcast(callSession);
    }

    /*
     * notify the app that recieve add video invitation
     */
    static void receiveAddingVideoInvitation(long sessionId) {
        LogApi.d(TAG,
                "CallApi reveiveAddingVideoInvitation: reveiveAddingVideoInvitation, sessionId: " + sessionId);
        // The short call-wait tone alerts the user to the peer's request to add video;
        // receiveAddingVideoAccepted stops it.
        startCallWaitTone();
        sendCallTypeChangeInvitationBroadcast(callSessionsHash.get(sessionId));
    }

    static void receiveAssistantVideoAddReq(long sessionId) {
        LogApi.d(TAG,
                        "CallApi receiveAssistantVideoAddReq: receiveAssistantVideoAddReq, sessionId: " + sessionId);
        // The assistant add and remove requests only broadcast; no session state changes.
        sendAddAssistantVideoInvitationBroadcast(callSessionsHash.get(sessionId));
    }

    static void receiveAssistantVideoRmvReq(long sessionId) {
        LogApi.d(TAG,
                        "CallApi receiveAssistantVideoRmvReq: receiveAssistantVideoRmvReq, sessionId: " + sessionId);
        sendRmvAssistantVideoInvitationBroadcast(callSessionsHash.get(sessionId));
    }

    /*
     * notify the app that the add video invited is accepted
     */
    static void receiveAddingVideoAccepted(long sessionId) {
        LogApi.d(TAG,
                "CallApi reveiveAddingVideoAccepted: reveiveAddingVideoAccepted, sessionId: " + sessionId);

        // The call-wait tone is stopped. The speaker is turned on only when no speaker, Bluetooth
        // SCO or wired headset route is already active.
        stopCallWaitTone();

        if (true == audioManager.isSpeakerphoneOn()
                || true == audioManager.isBluetoothScoOn()
                || true == audioManager.isWiredHeadsetOn()) {
            // Do nothing
        } else {
            audioManager
                    .setSpeakerphoneOn(true);
        }

        CallSession callSession = callSessionsHash.get(sessionId);
        if (null == callSession) {
            LogApi.d(TAG,
                    "receiveAddingVideoAccepted session is null.");
        } else {
            // The type becomes 1, and the broadcast always reports 0 to 1.
            callSession.setType(1);
            sendCallTypeChangedBroadcast(callSession,
                    0,
                    1);
        }
    }

    /*
     * notify the app that the add video invited is rejected
     */
    static void receiveAddingVideoRejected(long sessionId) {
        LogApi.d(TAG,
                "CallApi reveiveAddingVideoRejected: reveiveAddingVideoRejected, sessionId invalid: " + sessionId);
        sendCallTypeChangeRejectBroadcast(callSessionsHash.get(sessionId));
    }

    /*
     * notify the app that video is romoved successfully
     */
    static void receiveVideoRemoved(long sessionId) {
        LogApi.d(TAG,
                "CallApi reveiveVideoRemoved: reveiveVideoRemoved, sessionId: " + sessionId);
        // The speaker is turned off whenever it is on, even if a user had turned it on during the
        // audio part.
        if (true == audioManager.isSpeakerphoneOn()) {
            audioManager
                    .setSpeakerphoneOn(false);
        }
        CallSession callSession = callSessionsHash.get(sessionId);
        if (null == callSession) {
            LogApi.d(TAG,
                    "receiveVideoRemoved session is null.");
        } else {
            // The type becomes 0, and the broadcast always reports 1 to 0.
            callSession.setType(0);
            sendCallTypeChangedBroadcast(
                    callSessionsHash.get(sessionId),
                    1,
                    0);
        }
    }

    /*
     * notify the app that the call session is forwarded
     */
    static void receiveForwarded(long sessionId) {
        LogApi.d(TAG,
                "CallApi reveiveForwarded: reveiveForwarded, sessionId: " + sessionId);
        // Broadcasts a change from 1 to 7 without storing a new status on the session.
        sendCallStatusChangedBroadcast(callSessionsHash.get(sessionId),
                1,
                7);
    }

    /*
     * notify the app that audio conferenec is established
     */
    static void receiveConferenceEntered(long sessionId) {
        LogApi.d(TAG,
                "CallApi reveiveConferenceEntered: reveiveConferenceEntered, sessionId: " + sessionId);
        // Setting the flag changes how later invitations and terminations are handled until a
        // termination completes.
        isEnteredConference = true;
        sendConferenceEnteredBroadcast(callSessionsHash.get(sessionId));
    }

    /*
     * notify the app that the video of the call session has started
     */
    static void receiveCallVideoStarted(long sessionId) {
        LogApi.d(TAG,
                "CallApi receiveCallVideoStarted sessionId: " + sessionId);
        CallSession callSession = callSessionsHash.get(sessionId);
        if (null == callSession) {
            LogApi.d(TAG,
                    "CallApi receiveCallVideoStarted invalid sessionId");
        } else {
            // Video start is reported with the same CAMERA_STARTED broadcast as the camera start
            // event.
            sendCameraStartedBroadcast(callSessionsHash.get(sessionId));
        }
    }

    static void receiveCallMediaErr(int dwErrCode ,int dwErrMediaType) {
          sendMediaErrBroadcast(dwErrCode,dwErrMediaType);
    }

    /*
     * notify the app that camera is switched to backwards or forwards
     */
    static void receiveCallCameraSwitched(long sessionId) {
        LogApi.d(TAG, "CallApi receiveCallCameraSwitched sessionId: "
                + sessionId);
        CallSession callSession = callSessionsHash.get(sessionId);
        if (null == callSession) {
            LogApi.d(TAG,
                    "CallApi receiveCallCameraSwitched invalid sessionId");
        } else {
            sendCameraSwitchedBroadcast(callSessionsHash.get(sessionId));
        }
    }

    /*
     * notify the app that camera is started
     */
    static void receiveCallCameraStarted(long sessionId) {
        LogApi.d(TAG, "CallApi receiveCallCameraStarted sessionId: "
                + sessionId);
        CallSession callSession = callSessionsHash.get(sessionId);
        if (null == callSession) {
            LogApi.d(TAG,
                    "CallApi receiveCallCameraStarted invalid sessionId");
        } else {
            sendCameraStartedBroadcast(callSessionsHash.get(sessionId));
        }
    }

    /*
     * notify the app that video share session was invited
     */
    static void receiveVideoSharingInvitation(long sessionId, String remoteContactUri, String remoteDisplayName) {
        LogApi.d(TAG,
                "CallApi receiveVideoSharingInvitation "
                        + " sessionID:" + sessionId );

        // A new session of type 2 and origin type 7 is recorded under the stack's id and announced
        // with INVITATION, the same action as incoming calls; no ring, lock or audio setup runs.
        PeerInfo peerInfo = new PeerInfo(remoteContactUri, remoteDisplayName);

        CallSession callSession = new CallSession(0,
                2,
                7, peerInfo, sessionId,
                2, true, false);
        recordCallSession(callSession);

        Intent intent = new Intent(
                "com.huawei.rcs.call.INVITATION");
        intent.putExtra(PARAM_CALL_SESSION, callSession);
        boolean bResult = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        LogApi.d(TAG,
                "CallApi receiveVideoSharingInvitation sendBroadcast result:"
                        + bResult);
    }

    static void receiveVideoSharingReqInvitation(long sessionId, String remoteContactUri, String remoteDisplayName) {
        LogApi.d(TAG,
                "CallApi receiveVideoSharingReqInvitation "
                        + " sessionID:" + sessionId );

        PeerInfo peerInfo = new PeerInfo(remoteContactUri, remoteDisplayName);

        // Same as receiveVideoSharingInvitation but with origin type 4 and its own request action.
        CallSession callSession = new CallSession(
                0,
                2,
                4, peerInfo, sessionId,
                2, true, false);
        recordCallSession(callSession);

        Intent intent = new Intent(
                "com.huawei.rcs.call.VIDEO_SHARE_REQUEST_INVITATION");
        intent.putExtra(PARAM_CALL_SESSION, callSession);
        boolean bResult = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        LogApi.d(TAG,
                "CallApi receiveVideoSharingReqInvitation sendBroadcast result:"
                        + bResult);

    }

    /*
     * local user has received the video share invitatio
     */
    static void receiveVideoSharingAlerted(long sessionId, boolean isEarlyMedia) {

        LogApi.d(TAG,
                "CallApi receiveVideoSharingAlerted "
                        + " sessionID:" + sessionId );
        // An unknown id only logs; a known one moves to status 3 and is announced with
        // STATUS_CHANGED.
        CallSession callSession = callSessionsHash.get(sessionId);
        if (null == callSession) {
            LogApi.d(TAG,
                    "CallApi receiveVideoSharingAlerted invalid sessionId");
        } else {
            int originStatus = callSession.getStatus();
            callSession.setStatus(3);
            Intent intent = new Intent(
                    "com.huawei.rcs.call.STATUS_CHANGED");
            intent.putExtra(PARAM_CALL_SESSION, callSession);
            intent.putExtra(
                    "old_status",
                    originStatus);
            intent.putExtra(
                    "new_status",
                    3);
            boolean bResult = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.d(TAG,
                    "CallApi receiveVideoSharingAlerted sendBroadcast result:"
                            + bResult);
        }

    }

    static void receiveVideoSharingAccepted(long sessionId) {
        LogApi.d(TAG,
                "CAllApi receiveVideoSharingAccepted " + "sessionId"
                        + sessionId);
        CallSession callSession = callSessionsHash.get(sessionId);
        if (null == callSession) {
            LogApi.d(TAG,
                    "CallApi receiveVideoSharingAccepted invalid sessionId");
        } else {
            int originStatus = callSession.getStatus();
            // A known share moves to status 4; no audio routing or statistic is touched, unlike
            // call acceptance.
            callSession.setStatus(4);

            Intent intent = new Intent(
                    "com.huawei.rcs.call.STATUS_CHANGED");
            intent.putExtra(PARAM_CALL_SESSION, callSession);
            intent.putExtra(
                    "old_status",
                    originStatus);
            intent.putExtra(
                    "new_status",
                    4);
            boolean bResult = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.d(TAG,
                    "CallApi receiveVideoSharingAccepted sendBroadcast result:"
                            + bResult);
        }
    }

    static void receiveVideoSharingTerminated(long sessionId, long dwStatCode) {
        LogApi.d(TAG, "CAllApi receiveVideoSharingTerminated "
                + "sessionId" + sessionId + "dwStatCode" + dwStatCode);
        CallSession callSession = callSessionsHash.get(sessionId);
        if (null == callSession) {
            LogApi.d(TAG,
                    "CallApi receiveVideoSharingTerminated invalid sessionId");
        } else {
            int originStatus = callSession.getStatus();
            // The share goes to status 0, the change is broadcast, and then the entry is removed
            // from callSessionsHash.
            callSession.setStatus(0);
            Intent intent = new Intent(
                    "com.huawei.rcs.call.STATUS_CHANGED");
            intent.putExtra(PARAM_CALL_SESSION, callSession);
            intent.putExtra(
                    "old_status",
                    originStatus);
            intent.putExtra(
                    "new_status",
                    0);
            boolean bResult = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            LogApi.d(TAG,
                    "CallApi receiveVideoSharingTerminated sendBroadcast result:"
                            + bResult);
            callSessionsHash.remove(sessionId);
        }
    }

    /******************************************************* Call broadcast issuing interfaces begin **************************************************************************************/
    /*
     * notify the app of a missed call
     */
    static void sendMissCallBroadcast(String caller, long time) {
        // Re-sent locally with the caller and time taken from the global missed-call broadcast.
        Intent intent = new Intent("com.huawei.rcs.call.MISS_CALL");
        intent.putExtra(
                "caller",
                caller);
        intent.putExtra(
                "time",
                time);
        boolean bResult = LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                intent);
        LogApi.d(TAG,
                "CallApi sent sendMissCallBroadcast caller: " + caller
                        + " sendBroadcast reslut:" + bResult);
    }

    /*
     * send broadcast to notify the client that there is an incoming call
     */
    private static void sendCallInvitationBroadcast(CallSession callSession) {
        Intent intent = new Intent(
                "com.huawei.rcs.call.INVITATION");
        intent.putExtra(PARAM_CALL_SESSION, callSession);
        // Sent even when the session is null; only the log line differs.
        boolean bResult = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (null == callSession) {
            LogApi.d(TAG,
                    "CallApi sent CallInvitationBroadcast invalid sessionId.");
        } else {
            LogApi.d(TAG,
                    "CallApi sent CallInvitationBroadcast session id: "
                            + callSession.getSessionId() + " sendBroadcast:"
                            + bResult);
        }
    }

    /*
     * notify the app to modulate when call session status is changed
     */
    private static void sendCallStatusChangedBroadcast(CallSession callSession,
            int originStatus, int afterStatus) {
        Intent intent = new Intent(
                "com.huawei.rcs.call.STATUS_CHANGED");
        intent.putExtra(PARAM_CALL_SESSION, callSession);
        intent.putExtra(
                "old_status",
                originStatus);
        intent.putExtra(
                "new_status",
                afterStatus);
        // Sent whatever the session is, including null; only the log line below depends on it.
        boolean bResult = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        if (null == callSession) {
            LogApi.d(TAG,
                    "CallApi sent CallStatusChangedBroadcast invalid sessionId.");
        } else {
            LogApi.d(TAG,
                    "CallApi sent CallStatusChangedBroadcast session id: "
                    		+ callSession.getSessionId() + "oldStatus: "
                            + originStatus + "newStatus: " + afterStatus
                            + " sendBroadcastResult:" + bResult);
        }
    }

    /*
     * notify the app to modulate when there is a call adding video invitation
     */
    private static void sendCallTypeChangeInvitationBroadcast(
            CallSession callSession) {
        Intent intent = new Intent(
                "com.huawei.rcs.call.TYPE_CHANGE_INVITATION");
        intent.putExtra(PARAM_CALL_SESSION, callSession);
        // The type change announced is always 0 to 1, since only video addition is offered by the
        // peer here.
        intent.putExtra(
                "old_type",
                0);
        intent.putExtra(
                "new_type",
                1);

        boolean bResult = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        if (null == callSession) {
            LogApi.d(TAG,
                    "CallApi sent CallTypeChangeInvitationBroadcast invalid sessionId.");
        } else {
            LogApi.d(TAG,
                    "CallApi sent CallTypeChangeInvitationBroadcast session id: "
                            + callSession.getSessionId()
                            + " sendBroadcast result:" + bResult);
        }
    }

    /*
     * notify the app to modulate when there is a assistant video add
     * invitation
     */
    private static void sendAddAssistantVideoInvitationBroadcast(CallSession callSession) {
        Intent intent = new Intent(
                "com.huawei.rcs.call.EVENT_CALL_ADDASSITANT");
        intent.putExtra(PARAM_CALL_SESSION, callSession);
        boolean bResult = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (null == callSession) {
            LogApi.d(TAG,
                    "CallApi sent sendAddAssistantVideoInvitationBroadcast invalid sessionId.");
        } else {
            LogApi.d(TAG,
                    "CallApi sent sendAddAssistantVideoInvitationBroadcast session id: "
                            + callSession.getSessionId()
                            + " sendBroadcast result:" + bResult);
        }

    }

    /*
     * notify the app to modulate when there is a assistant video remove
     * invitation
     */
    private static void sendRmvAssistantVideoInvitationBroadcast(CallSession callSession) {
        Intent intent = new Intent(
                "com.huawei.rcs.call.EVENT_CALL_RMVASSITANT");
        intent.putExtra(PARAM_CALL_SESSION, callSession);
        boolean bResult = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (null == callSession) {
            LogApi.d(TAG,
                    "CallApi sent sendRmvAssistantVideoInvitationBroadcast invalid sessionId.");
        } else {
            LogApi.d(TAG,
                    "CallApi sent sendRmvAssistantVideoInvitationBroadcast session id: "
                            + callSession.getSessionId()
                            + " sendBroadcast result:" + bResult);
        }
    }


    /*
     * notify the app to modulate when call type is changed
     */
    private static void sendCallTypeChangedBroadcast(CallSession callSession,
            int originType, int afterType) {
        Intent intent = new Intent(
                "com.huawei.rcs.call.TYPE_CHANGED");
        intent.putExtra(PARAM_CALL_SESSION, callSession);
        intent.putExtra(
                "old_type",
                originType);
        intent.putExtra(
                "new_type",
                afterType);
        boolean bResult = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        if (null == callSession) {
            LogApi.d(TAG,
                    "CallApi sent CallTypeChangedBroadcast invalid sessionId.");
        } else {
            LogApi.d(TAG,
                    "CallApi sent CallTypeChangedBroadcast session id: "
                            + callSession.getSessionId() + "oldType: "
                            + originType + "newType: " + afterType
                            + " sendBroadcast result:" + bResult);
        }
    }

    /*
     * notify the app to modulate when call add video is rejected by others
     */
    private static void sendCallTypeChangeRejectBroadcast(
            CallSession callSession) {
        Intent intent = new Intent(
                "com.huawei.rcs.call.TYPE_CHANGE_REJECTED");
        intent.putExtra(PARAM_CALL_SESSION, callSession);
        // A rejection reports type 0 as both old and new, since the call stays audio.
        intent.putExtra(
                "old_type",
                0);
        intent.putExtra(
                "new_type",
                0);

        boolean bResult = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        if (null == callSession) {
            LogApi.d(TAG,
                    "CallApi sent CallTypeChangeRejectBroadcast invalid sessionId.");
        } else {
            LogApi.d(TAG,
                    "CallApi sent CallTypeChangeRejectBroadcast session id: "
                            + callSession.getSessionId()
                            + " sendBroadcast result:" + bResult);
        }
    }

    /*
     * notify the app to issue when receiving a video stream
     */
    private static void sendVideoStreamArrivedBroadcast(CallSession callSession) {
        Intent intent = new Intent(
                "com.huawei.rcs.call.VIDEO_STREAM_ARRIVED");
        intent.putExtra(PARAM_CALL_SESSION, callSession);
        boolean bResult = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (null == callSession) {
            LogApi.d(TAG,
                    "CallApi sent VideoStreamArrivedBroadcast invalid sessionId.");
        } else {
            LogApi.d(TAG,
                    "CallApi sent VideoStreamArrivedBroadcast session id: "
                            + callSession.getSessionId() + " sendBroadcast:"
                            + bResult);
        }
    }

    private static void sendVideoFirstFrameArrivedBroadcast(
            CallSession callSession) {
        Intent intent = new Intent(
                "com.huawei.rcs.call.VIDEO_FIRST_FRAME_ARRIVED");
        intent.putExtra(PARAM_CALL_SESSION, callSession);
        boolean bResult = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        if (null == callSession) {
            LogApi.d(TAG,
                    "CallApi sent sendVideoFirstFrameArrivedBroadcast invalid sessionId.");
        } else {
            LogApi.d(TAG,
                    "CallApi sent sendVideoFirstFrameArrivedBroadcast session id: "
                            + callSession.getSessionId() + " sendBroadcast:"
                            + bResult);
        }
    }

    /*
     * magnitude the QoS and emit broadcast to inform application
     */
    private static void sendCallQosReportBroadcast(CallSession callSession,
            int dwQos) {
        Intent intent = new Intent(
                "com.huawei.rcs.call.QOS_REPORT");
        intent.putExtra(PARAM_CALL_SESSION, callSession);
        // The normalized quality, 0 to 3, goes under call_qos.
        intent.putExtra(
        		"call_qos", dwQos);
        boolean bResult = LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                intent);

        if (null == callSession) {
            LogApi.d(TAG,
                    "CallApi sent CallQosReportBroadcast invalid sessionId.");
        } else {
            LogApi.d(TAG,
                    "CallApi sent CallQosReportBroadcast session id: "
                            + callSession.getSessionId()
                            + " sendBroadcast result:" + bResult);
        }
    }

    /*
     * magnitude when camera is start captured
     */
    private static void sendCameraStartedBroadcast(CallSession Session) {
        Intent intent = new Intent(
                "com.huawei.rcs.call.CAMERA_STARTED");
        intent.putExtra(PARAM_CALL_SESSION, Session);
        boolean bResult = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        if (null == Session) {
            LogApi.d(TAG,
                    "CallApi sent CameraStartedBroadcast invalid sessionId.");
        } else {
            LogApi.d(TAG,
                    "CallApi sent CameraStartedBroadcast session id: "
                            + Session.getSessionId() + " sendBroadcast result:"
                            + bResult);
        }
    }

    private static void sendMediaErrBroadcast(int dwErrCode ,int dwErrMediaType) {
        Intent intent = new Intent(
                "com.huawei.rcs.call.MEDIA_ERROR");
        intent.putExtra("media_errcode", dwErrCode);
        intent.putExtra("media_type", dwErrMediaType);

        boolean bResult = LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                intent);

        LogApi.d(TAG, "CallApi sendMediaErrBroadcast sendBroadcast result:"+bResult);
    }

    /*
     * magnitude while camera is switched successully
     */
    private static void sendCameraSwitchedBroadcast(CallSession session) {
        Intent intent = new Intent(
                "com.huawei.rcs.call.CAMERA_SWITCHED");
        intent.putExtra(PARAM_CALL_SESSION, session);
        boolean bResult = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        if (null == session) {
            LogApi.d(TAG,
                    "CallApi sent CameraSwitchedBroadcast invalid sessionId.");
        } else {
            LogApi.d(TAG,
                    "CallApi sent CameraSwitchedBroadcast session id: "
                            + session.getSessionId() + " sendBroadcast result:"
                            + bResult);
        }
    }

    /*
     * magnitude while audio conference session is established
     */
    private static void sendConferenceEnteredBroadcast(CallSession session) {
        Intent intent = new Intent(
                "com.huawei.rcs.call.CONFERENCE_ENTERED");
        intent.putExtra(PARAM_CALL_SESSION, session);
        boolean bResult = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        if (null == session) {
            LogApi.d(TAG,
                    "CallApi sent ConferenceEnteredBroadcast invalid sessionId.");
        } else {
            LogApi.d(TAG,
                    "CallApi sent ConferenceEnteredBroadcast session id: "
                            + session.getSessionId() + " sendBroadcast result:"
                            + bResult);
        }
    }

    /**
     * Codes 0, 1 and 2 pass through; anything else becomes 1. For example 7 maps to 1, which picks
     * the call_failed tone.
     */
    static long mapScTerminatedCodeToSa(long dwCodeFromSc) {
        long dwMappedCode;

        switch ((int) dwCodeFromSc) {
        case 0:
            dwMappedCode = 0;
            break;
        case 2:
            dwMappedCode = 2;
            break;
        case 1:
            dwMappedCode = 1;
            break;
        default:
            dwMappedCode = 1;
            LogApi.d(TAG,
                    "CallApi mapScTerminatedCodeToSa: mapScTerminatedCodeToSa, Unknown code from SC");
            break;
        }

        return dwMappedCode;
    }

    /**
     * 0 passes through as success; every other value becomes 1.
     */
    static long mapScResultCodeToSa(long dwCodeFromSc) {
        long dwMappedCode;

        switch ((int) dwCodeFromSc) {
        case 0:
            dwMappedCode = 0;
            break;
        case 1:
            dwMappedCode = 1;
            break;
        default:
            dwMappedCode = 1;
            LogApi.d(TAG,
                    "CallApi mapScResultCodeToSa: mapScResultCodeToSa, Unknown code from SC");
            break;
        }

        return dwMappedCode;
    }

    /**
     * Levels 0 to 3 pass through and unknown levels become 1; then a missing IMS connection
     * overrides the result with 2. For example level 5 with IMS up gives 1, and level 0 with IMS
     * down gives 2.
     */
    static long mapScNetworkQualityToSa(long dwLevel) {
        long dwQuality = QOS_QUALITY_NORMAL; // default value is 1

        switch ((int) dwLevel) {
        case 0:
            dwQuality = 0;
            break;
        case 1:
            dwQuality = 1;
            break;
        case 2:
            dwQuality = 2;
            break;
        case 3:
            dwQuality = 3;
            break;
        default:
            LogApi.d(
                            TAG,
                            "CallApi mapScNetworkQualityToSa: mapScNetworkQualityToSa, Unknown code from SC");
            break;
        }

        if (!_LoginApi.isImsConnected()) {
            dwQuality = QOS_QUALITY_BAD;
        }

        return dwQuality;
    }

    /******************************************************* Call broadcast issuing interfaces end **************************************************************************************/

    private static void registerCSCallStatusChangeReceiver() {
        // Listens for new outgoing calls and phone state changes; the receiver's state feeds
        // checkInitiateCallAbility.
        csCallStateReceiver = new CSCallStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        mContext.registerReceiver(csCallStateReceiver, intentFilter);
    }

    private static void unregisterCSCallStatusChangeReceiver() {
        // Must follow registerCSCallStatusChangeReceiver; the field is cleared afterwards.
        mContext.unregisterReceiver(csCallStateReceiver);
        csCallStateReceiver = null;
    }

    public static boolean isBluetoothSupported() {
        LogApi.d(TAG, "isBluetoothSupported.");
        // The SDK string is parsed: level 8 or higher with an AudioManager asks whether SCO is
        // available off call; anything else, including use before initiateApi, gives false.
        if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 8) { // Android 2.2
            if (audioManager != null) {
                return audioManager.isBluetoothScoAvailableOffCall();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean isBluetoothAvailable() {
        LogApi.d(TAG, "isBluetoothAvailable.");
        if (!isBluetoothSupported()) {
            LogApi.d(TAG,
                    "isBluetoothAvailable. !isBluetoothSupported ");
            return false;
        } else {
            // Needs both SCO support and an enabled adapter; a device without an adapter gives
            // false.
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            return btAdapter == null ? false : btAdapter.isEnabled();
        }
    }

    public static void turnBluetoothSco(boolean bTurnOn) {
        if (!isBluetoothAvailable()) {
            LogApi.d(TAG,
                    "turnBluetoothSco. !isBluetoothAvailable");
        } else {
            if (audioManager != null) {
                // Turning on sets SCO routing and starts the SCO link; turning off reverses both.
                // Nothing happens without Bluetooth available or an AudioManager.
                if (bTurnOn) {
                    LogApi.d(TAG, "turnBluetoothSco. set on");
                    audioManager.setBluetoothScoOn(true);
                    audioManager.startBluetoothSco();
                } else {
                    LogApi.d(TAG, "turnBluetoothSco. set off");
                    audioManager.setBluetoothScoOn(false);
                    audioManager.stopBluetoothSco();
                }
            }
        }
    }

    static void callTransferResult(long sessionId, long statCode) {
        CallSession callSession = callSessionsHash.get(sessionId);
        LogApi.d(TAG,
                "callTransferResult dwCallId:" + sessionId + " dwStatCode"
                        + statCode);

        // Sent even when the id has no recorded session, in which case the session extra is null.
        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_TRANSFER_RESULT");
        intent.putExtra(PARAM_CALL_SESSION, callSession);
        intent.putExtra("transfer_result", statCode);
        boolean bResult = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        LogApi.d(TAG,
                "CallApi callTransferResult result:" + bResult);

    }

    static void callTransferTermed(long sessionId, long sipRet) {
        CallSession callSession = callSessionsHash.get(sessionId);
        LogApi.d(TAG,
                "callTransferTermed dwCallId:" + sessionId + "dwSipRet:"
                        + sipRet);

        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_TRANSFER_TERMED");
        intent.putExtra(PARAM_CALL_SESSION, callSession);
        // The SIP return code goes under the same transfer_result key as the transfer status code.
        intent.putExtra("transfer_result", sipRet);
        boolean bResult = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        LogApi.d(TAG,
                "CallApi callTransferTermed result:" + bResult);

    }

    static void callSipInfo(long sessionId, int iBodyType, int iMinorType,
            String strBody) {
        CallSession callSession = callSessionsHash.get(sessionId);
        LogApi.d(TAG,
                "callSipInfo dwCallId:" + sessionId + "iBodyType:"
                        + iBodyType + "iMinorType" + iMinorType);

        // The SIP info body and its two type values are broadcast unchanged beside the session,
        // which may be null.
        Intent intent = new Intent("com.huawei.rcs.call.EVENT_CALL_CONN_INFO_REPORT");
        intent.putExtra(PARAM_CALL_SESSION, callSession);
        intent.putExtra("call_info_body", strBody);
        intent.putExtra("call_info_body_type", iBodyType);
        intent.putExtra("call_info_body_minor_type", iMinorType);
        boolean bResult = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        LogApi.d(TAG,
                "CallApi callSipInfo result:" + bResult);

    }

    /**
     * @param dwQuality[in] video quality level
     * @return result of the SDK call.
     * @brief This function is used to set video quality.
     */
    public static int setVideoQuality(int dwQuality){
        // The quality level is passed straight to the stack; getVideoQuality reads it back.
        return SciCall.callSetVideoQuality(dwQuality);
    } 

    /**
     * @return video quality
     * @brief This function is used to get current video quality.
     */
    public static int getVideoQuality(){
        return SciCall.callGetVideoQuality();
    }

    /**
     * Registered in initiateApi and unregistered in closeApi; it turns each global missed-call
     * broadcast into a local one.
     */
    private static BroadcastReceiver missCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String sender = intent
                    .getStringExtra(MessagingApi.MESSAGE_MISSCALL_KEY_SENDER);
            // A missing time extra gives 0, and a missing sender gives null, both forwarded
            // unchanged.
            long time = intent.getLongExtra(
                    MessagingApi.MESSAGE_MISSCALL_KEY_TIME, 0);

            LogApi.d(TAG,
                    "CallApi missCallReceiver sender: " + sender);
            sendMissCallBroadcast(sender, time);
        }
    };

}
