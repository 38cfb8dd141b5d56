package com.huawei.rcs.conference;

import android.app.KeyguardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciConfCb;
import com.huawei.sci.SciMedia;
import com.huawei.sci.SciSys;

/**
 * Provides method to handle the conversation operation
 */
public class ConferenceApi {
    private static final String TAG = ConferenceApi.class.getName();
    private static KeyguardManager.KeyguardLock keyguardLock;
    private static PowerManager.WakeLock wakeLock = null;
    private static WifiManager.WifiLock wifiLock = null;
    private static ConferenceSessionListener mListener;
    private static Context mContext;
    private static MediaPlayer mediaPlayerTerminate = null;

    public static final int SESSION_TERMINATED_NORMAL = 0;
    public static final int SESSION_TERMINATED_NOT_AVAILABLE = 1;
    public static final int SESSION_TERMINATED_BUSY = 2;

    public static final int PARTICIPANT_STATE_IDLE = 0;
    public static final int PARTICIPANT_STATE_BOOKED = 1;
    public static final int PARTICIPANT_STATE_CALLING = 2;
    public static final int PARTICIPANT_STATE_ALERTING = 3;
    public static final int PARTICIPANT_STATE_CONNECTED = 4;
    public static final int PARTICIPANT_STATE_DISCONNECTED = 5;

    /**
     * The SDK calls these methods once initiateApi has registered them. Incoming calls are
     * ignored, and SDK codes are mapped to the constants above before reaching the listener.
     */
    private static SciConfCb.Callback sciConfCb = new SciConfCb.Callback() {
        @Override
        public int sciConfCbIncoming(long callId, long hndl) {
            return 0;
        }

        @Override
        public int sciConfCbTalking(long callId, long hndl) {
            receiveConferenceEstablished(callId);
            return 0;
        }

        @Override
        public int sciConfCbTermed(long callId, long hndl, long errCode) {
            receiveConferenceTerminated(callId, mapScTerminatedCodeToSa(errCode));
            return 0;
        }

        @Override
        public int sciConfCbPtptUpdt(long callId, long hndl, String uri, long status) {
            // The participant URI is turned into a number, so the listener receives the number
            // rather than the URI.
            receiveParticipantUpdate(callId, SciCall.getConfPtptNum(callId, uri), mapScParticipantStateCodeToSa(status));
            return 0;
        }
    };

    /**
     * Must run before the other methods, because the lock and tone code use mContext.
     * setConferenceSessionListener must also be called before the first callback, since the
     * receive methods call mListener directly.
     */
    public static void initiateApi(Context context) {
        mContext = context;
        SciConfCb.setCallback(sciConfCb);
        LogApi.d(TAG, "Conference API is loaded");
    }

    /**
     * Initiate a conference for a list of users (URIs)
     *
     * @param sessionIds The field to use to get the session id
     * @param strArrayUris A list of users (URIs)
     * @return session id if conference is successfully, otherwise -1.
     */
    public static long initiateConference(long[] sessionIds, String[] strArrayUris) {
        LogApi.d(TAG, "Initiate an conference");
        // The locks are taken only once the login check passes, and only
        // receiveConferenceTerminated releases them.
        // After SciCall.conf, the session id is read from srcUris[0]. If the login status is not
        // 1, -1 is returned.
        long[] srcUris = {0};
        long sessionId = -1;

        if (SciSys.getServerLoginStatus() != 1) {
            LogApi.d(TAG, "Service is not connected to IMS");
        } else {
            acquierKeybuardWakeWifiLocks();
            SciCall.conf(0, srcUris, sessionIds, strArrayUris);
            sessionId = srcUris[0];
        }

        return sessionId;
    }

    /**
     * Switches the speaker
     */
    public static void switchSpeaker() {
        SciMedia.switchSpk();
    }

    public static void switchSpeakerTo(int target) {
        SciMedia.switchSpkTo(target);
    }

    /**
     * Get the current location of the speaker
     *
     * @return type of speaker
     */
    public static int getSpeaker() {
        return SciMedia.getSpkPos();
    }

    /**
     * Detect the possibility of starting conference
     *
     * @return true if a conference session could be started, otherwise false.
     */
    public boolean isAbleToInitConference() {
        return SciCall.canConf();
    }

    /**
     * Gets the foreground call id of conf call type
     *
     * @return the call id of current conf call in foreground
     */
    public static long getForegroundConference() {
        return SciCall.getFgConf();
    }

    /**
     * Gets the current conversation amount
     *
     * @return the current conversation amount
     */
    public static long getConferenceAmount() {
        long confNum = 0;

        long callNum = SciCall.getCallCount();
        // Counts calls whose type is 3, looking up each id by index from 0 to callNum - 1.
        for (long i = 0; i < callNum; i++) {
            long callId = SciCall.getCallId(i);
            if (SciCall.getCallType(callId) == 3) {
                confNum++;
            }
        }
        return confNum;
    }

    /**
     * Terminates the conference session
     *
     * @param callId The call id of conference session
     */
    public static void terminateSession(long callId) {
        // While a terminate tone is playing, this only stops the tone and does not call
        // SciCall.term. The tone starts only after the termination callback.
        if (null != mediaPlayerTerminate) {
            stopTerminateTone();
        } else {
            SciCall.term(callId, 0);
        }
    }

    /**
     * Invites other users to the conference session
     *
     * @param callId The call id of conference session
     * @param sessionIds The field to use to get the session id
     * @param strArrayUris The field to use to get an array string
     */
    public static void conferenceInvite(long callId, long[] sessionIds, String[] strArrayUris) {
        SciCall.confInvite(callId, sessionIds, strArrayUris);
    }

    /**
     * Get the participant amount of the conference
     *
     * @param callId The field to use to get the session id
     * @return the size of the participant list
     */
    public static long getParticipantAmount(long callId) {
        return SciCall.getConfPtptCount(callId);
    }

    /**
     * Get the left room of the conference
     *
     * @param callId The field to use to get the session id
     * @return left room amount
     */
    public static long getParticipantLeftAmount(long callId) {
        return SciCall.getConfLeftCount(callId);
    }

    /**
     * Get the participant by the specified conference call id and participant index
     *
     * @param callId The field to use to get the session id
     * @param lIndex The index of the participant
     * @return the current participant string
     */
    public static String getParticipantByIndex(long callId, long lIndex) {
        // Returns the participant's number, not the URI.
        String uri = SciCall.getConfPtptUri(callId, lIndex);
        return SciCall.getConfPtptNum(callId, uri);
    }

    /**
     * Gets the conference participant's status.
     *
     * @param callId The call id of conference session.
     * @param uri The field to use to get the participant's URI.
     * @return The number to get the status of the participant.
     */
    public static long getParticipantState(long callId, String uri) {
        long status = SciCall.getConfPtptStatus(callId, uri);
        // Unknown status codes map to PARTICIPANT_STATE_IDLE.
        return mapScParticipantStateCodeToSa(status);
    }

    /**
     * Turns mic off
     *
     * @param callId The call id of conference session
     */
    public static void stopAudio(long callId) {
        SciCall.audioStop(callId);
    }

    /**
     * Turns mic on
     *
     * @param callId The call id of conference session
     */
    public static void startAudio(long callId) {
        SciCall.audioStart(callId);
    }

    /**
     * Accepts exactly one of "0" to "9", "*" or "#"; "*" is sent as 10 and "#" as 11. Any other
     * string is logged and nothing is sent, and a null str throws NullPointerException.
     */
    public static void sendDtmf(long callId, String str) {
        int dtmf=0;
        if (str.equals("0")) {
            dtmf=0;
        } else if (str.equals("1")) {
            dtmf=1;
        } else if (str.equals("2")) {
            dtmf=2;
        } else if (str.equals("3")) {
            dtmf=3;
        } else if (str.equals("4")) {
            dtmf=4;
        } else if (str.equals("5")) {
            dtmf=5;
        } else if (str.equals("6")) {
            dtmf=6;
        } else if (str.equals("7")) {
            dtmf=7;
        } else if (str.equals("8")) {
            dtmf=8;
        } else if (str.equals("9")) {
            dtmf=9;
        } else if (str .equals("*")) {
            dtmf=10;
        } else if (str.equals("#")) {
            dtmf=11;
        } else {
            LogApi.d(TAG, "Unknown dtmf");
            return;
        }
        // The tone code is passed as a single char
        SciCall.dtmf(callId, (char)dtmf);
}

    /**
     * Puts conference session on hold
     *
     * @param callId The call id of conference session
     */
    public static void holdAudio(long callId) {
        SciCall.audioHold(callId);
    }

    /**
     * Retrieves conference session from hold
     *
     * @param callId The call id of conference session
     */
    public static void unholdAudio(long callId) {
        SciCall.audioUnHold(callId);
    }

    /**
     * Detects possibility of inviting a new participant
     *
     * @param callId The call id session
     * @return true if is able to invite a new participant, otherwise false.
     */
    public static boolean isAbleToConferenceInvite(long callId) {
        // Inviting is allowed only while the left count is above zero.
        return (SciCall.getConfLeftCount(callId) > 0) ? true : false;
    }

    /**
     * Detects possibility of hold audio
     *
     * @param callId The call id of converstion session
     * @return true if is able to hold an audio, otherwise false.
     */
    public static boolean isAbleToHold(long callId) {
        return SciCall.canHold(callId);
    }

    /**
     * Detects possibility of unhold audio
     *
     * @param callId The call id of converstion session
     * @return true if is able to unhold an audio, otherwise false.
     */
    public boolean isAbleToUnhold(long callId) {
        return SciCall.canUnHold(callId);
    }

    /**
     * check whether the specified conference session audio is stop
     *
     * @param callId The call id session
     * @return true if the session audio is stop, otherwise false
     */
    public boolean isAudioStop(long callId) {
        return SciCall.isStopAudio(callId);
    }

    /**
     * Setting listener for the conference session
     *
     * @param listener For receiving call back of conference
     */
    public void setConferenceSessionListener(ConferenceSessionListener listener) {
        mListener = listener;
    }

    /**
     * Interface for Conference Session Listener
     */
    public interface ConferenceSessionListener {
        /**
         * Call when a conference session has been established
         *
         * @param callId The call id of an conference session
         */
        public int onConferenceEstablished(long callId);

        /**
         * Call when a conference session has been terminated
         * There are three reasons for the termination: normal, not availble, and busy
         *
         * @param callId The call id of an conference session
         * @param nError the reasons for the termination.
         */
        public int onConferenceTerminated(long callId, long nError);

        /**
         * Call when the conference participant status has been updated
         *
         * @param callId The call id of an conference session
         * @param userName The participant name whose status has been updated
         * @param newState the new state of this participant
         */
        public int onParticipantUpdate(long callId, String userName, long newState);
    }

    /**
     * start play the terminate tone of the session
     *
     * @param nError the reason why the session is terminated
     */
    private static void startTerminateTone(long nError) {
        // Any earlier tone is stopped first, so at most one MediaPlayer is held. NORMAL and
        // unknown codes play nothing, NOT_AVAILABLE plays raw "call_failed" and BUSY plays raw
        // "busy". If the resource is missing, getIdentifier returns 0 and no tone plays.
        stopTerminateTone();
        String packg = mContext.getPackageName();
        int toneResId = 0;
        switch ((int) nError) {
        case SESSION_TERMINATED_NORMAL:
            break;
        case SESSION_TERMINATED_NOT_AVAILABLE:
            toneResId = mContext.getResources().getIdentifier("call_failed", "raw", packg);
            break;
        case SESSION_TERMINATED_BUSY:
            toneResId = mContext.getResources().getIdentifier("busy", "raw", packg);
            break;
        default:
            break;
        }

        if (0 != toneResId) {
            mediaPlayerTerminate = MediaPlayer.create(mContext, toneResId);
            if (null != mediaPlayerTerminate) {
                // The tone loops, so it keeps sounding until the delayed stop after 2500 ms or
                // until terminateSession.
                mediaPlayerTerminate.setLooping(true);
                mediaPlayerTerminate.start();
                //Stop the tone after 2.5 seconds
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        stopTerminateTone();
                    }
                }, 2500L);
            }
        }
    }

    /**
     * Stop play the terminate tone of the session
     *
     */
     static void stopTerminateTone() {
        // Does nothing when no tone is held. Clearing the field makes terminateSession go back to
        // calling SciCall.term.
        if (null != mediaPlayerTerminate) {
            mediaPlayerTerminate.stop();
            mediaPlayerTerminate.release();
            mediaPlayerTerminate = null;
        }
    }

    private static void acquierKeybuardWakeWifiLocks() {
        LogApi.d(TAG, "makeSureScreenIsOn is called");
        // Disables the keyguard. The full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen
        // on, and the full Wi-Fi lock keeps Wi-Fi up for the call.
        releaseKeybuardWakeWifiLocks();
        KeyguardManager km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = km.newKeyguardLock(TAG);
        keyguardLock.disableKeyguard();

        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        int lock = (PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP);
        wakeLock = pm.newWakeLock(lock, TAG);
        wakeLock.acquire();

        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
        wifiLock.acquire();
    }

    private static void releaseKeybuardWakeWifiLocks() {
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }

        // The wake and Wi-Fi locks are released, and their fields cleared, only if they are still
        // held.
        if ((wakeLock != null) && (wakeLock.isHeld())) {
            wakeLock.release();
            wakeLock = null;
        }

        if ((wifiLock != null) && (wifiLock.isHeld())) {
            wifiLock.release();
            wifiLock = null;
        }
    }

    /***
     * Call when a conference session has been established
     *
     * @param callId The call id of an conference session
     */
    static void receiveConferenceEstablished(long callId) {
        LogApi.d(TAG, "receiveConferenceEstablished, sessionId: " + callId);
        mListener.onConferenceEstablished(callId);
    }

    /**
     * Call when a conference session has been terminated
     *
     * There are three reasons for the termination: normal, not
     * availble, and busy.
     * @param nError the reasons for the termination.
     */
    static void receiveConferenceTerminated(long callId, long nError) {
        LogApi.d(TAG, "receiveConferenceTerminated, sessionId: " + callId + "reason: " + nError);
        // The order is: start the tone, release the locks, then notify the listener.
        startTerminateTone(nError);
        releaseKeybuardWakeWifiLocks();
        mListener.onConferenceTerminated(callId, nError);
    }

     /**
     * Call when the conference participant status has been updated
     * @param newState the new state of this participant.
     */
    static void receiveParticipantUpdate(long callId, String userName, long newState) {
        LogApi.d(TAG, "receiveParticipantUpdate, sessionId: " + callId + "state: " + newState);
        mListener.onParticipantUpdate(callId, userName, newState);
    }

    static long mapScTerminatedCodeToSa(long scCode) {
        // Unknown codes fall back to NOT_AVAILABLE, so an unrecognised termination plays the
        // "call_failed" tone.
        long saCode = SESSION_TERMINATED_NOT_AVAILABLE;

        switch ((int)scCode) {
            case 0:
                saCode = SESSION_TERMINATED_NORMAL;
                break;
            case 1:
                saCode = SESSION_TERMINATED_NOT_AVAILABLE;
                break;

            case 2:
                saCode = SESSION_TERMINATED_BUSY;
                break;
            default:
                LogApi.d(TAG, "mapScTerminatedCodeToSa, Unknown code from SC");
        }
        return saCode;
    }

    public static long mapScParticipantStateCodeToSa(long scState) {
        // Unknown participant states fall back to PARTICIPANT_STATE_IDLE.
        long state = PARTICIPANT_STATE_IDLE;

        switch ((int) scState) {
        case 0:
            state = PARTICIPANT_STATE_IDLE;
                break;
        case 1:
            state = PARTICIPANT_STATE_BOOKED;
                break;
        case 2:
            state = PARTICIPANT_STATE_CALLING;
                break;
        case 3:
            state = PARTICIPANT_STATE_ALERTING;
                break;
        case 4:
            state = PARTICIPANT_STATE_CONNECTED;
                break;
        case 5:
            state = PARTICIPANT_STATE_DISCONNECTED;
                break;
        default:
            LogApi.d(TAG, "mapScParticipantStateCodeToSa, Unknown code from SC");
        }
        return state;
    }
}
