package com.huawei.rcs.call;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciConfCb;
import com.huawei.sci.SciMedia;
import com.huawei.sci.SciSys;

import java.util.HashMap;

/**
 * Provide callback interface for the client to implement while receiving
 * a call session event.
 * 
 */

public class ConferenceApi {
	/**
	 * Set true only by the talking callback and false only on termination; one static flag covers
	 * a single conference at a time.
	 */
	private static boolean isConferenceEstablished = false;

    public final static int PARTICIPANT_STATE_IDLE          = 0;
    public final static int PARTICIPANT_STATE_BOOKED        = 1;
    public final static int PARTICIPANT_STATE_CALLING       = 2;
    public final static int PARTICIPANT_STATE_ALERTING      = 3;
    public final static int PARTICIPANT_STATE_CONNECTED     = 4;
    public final static int PARTICIPANT_STATE_DISCONNECTED  = 5;
    public static final int SESSION_TERMINATED_NORMAL          = 0;

	public static final String EVENT_CONFERENCE_CALL_INCOMING = "com.huawei.rcs.call.CONF_INCOMING";
	public static final String PARAM_CONFERENCE_SESSION_ID = "conference_session_id";

	public interface ConferenceSessionListener {
		public int onConferenceEstablished(long sessionId);

		public int onConferenceTerminated(long sessionId, long reason);

		public int onParticipantUpdate(long sessionId, String participantNumber, long state);
	}
	private static Context mContext;
	/**
	 * Updated by the incoming and established callbacks only; the id returned by
	 * initiateConference is not stored here.
	 */
	private static long mConferenceSessionId;

	private static final String TAG = ConferenceApi.class.getName();

	private static ConferenceSessionListener mConferenceSessionListener;

	private static MediaPlayer mediaPlayerTerminate = null;

	private static WifiManager.WifiLock wifiLock;
	private static PowerManager.WakeLock wakeLock;
	private static KeyguardManager.KeyguardLock keyguardLock;

	public final static int SESSION_TERMINATED_NOT_AVAILABLE   = 1;
	public final static int SESSION_TERMINATED_BUSY            = 2;

	/**
	 * Initiate the conference API(It will be call inside initApi of CallApi).
	 * @param context
	 */
	public static void initiateApi(Context context) {
		// Must run before initiateConference or any callback, because lock acquisition, tone
		// lookup and broadcasts all use mContext.
		mContext = context;
		SciConfCb.setCallback(sciConfCb);
		LogApi.d(TAG, "Conference API is loaded");
	}

	public static long getConferenceId() {
		return mConferenceSessionId;
	}
	/**
	 * Mute conference.
	 * 
	 * @return void
	 */
	public static void muteConference() {
		SciCall.audioStop(mConferenceSessionId);
	}
	/**
	 * UnmuteConference
	 */
	public static void unMuteConference() {
		SciCall.audioStart(mConferenceSessionId);
	}
	/**
	 * Initiate a conference with the given call peers.
	 * 
	 * @param sessionIdArray
	 *            session ID array
	 * @param toArray
	 *            call peer array identity
	 * @return the conference session ID, or -1 if the service is not
	 *         connected to IMS
	 */
	public static long initiateConference(long[] sessionIdArray, String[] toArray) {
		long[] sessionIdReturned;
		LogApi.d(TAG, "Initiate an conference");
		// Locks are taken before the login check and released again when -1 is returned; otherwise
		// only receiveConferenceTerminated releases them.
		acquierKeybuardWakeWifiLocks();
		
		// login status 1 means connected to IMS
		if (1 == SciSys.getServerLoginStatus()) {
			// One-element array used as an out-parameter for SciCall.conf; it starts at 0, which
			// is returned if the call leaves it unchanged.
			sessionIdReturned = new long[1];
			sessionIdReturned[0] = 0;
			SciCall.conf(0, sessionIdReturned, sessionIdArray, toArray);
			return sessionIdReturned[0];
		} else {
			LogApi.d(TAG, "Service is not connected to IMS");
			releaseKeybuardWakeWifiLocks();
			return -1;
		}
	}


	/**
	 * Check if the conference is already established
	 * 
	 * @return boolean
	 */
	public static boolean isConferenceEstablished() {
		return isConferenceEstablished;
	}

	/**
	 * Switch between speaker and headset
	 */
	public static void switchSpeaker() {
		SciMedia.switchSpk();
	}

	/**
	 * Switch to speaker or headset
	 */
	public static void switchSpeakerTo(int to) {
		SciMedia.switchSpkTo(to);
	}

	/**
	 * Get current speaker
	 */
	public static int getSpeaker() {
		return SciMedia.getSpkPos();
	}

	/**
	 * Check whether the audio/video conference can be initiated.
	 * It's already connected means that it can't be initiated.
	 * 
	 * @return boolean
	 */
	public static boolean isAbleToInitConference() {
		return SciCall.canConf();
	}

	/**
	 * Get foreground conference.
	 * 
	 * @return call id of the foreground conference.
	 */
	public static long getForegroundConference() {
		return SciCall.getFgConf();
	}

	/**
	 * Get conference amount.
	 * 
	 * @return number of conference calls.
	 */
	public static long getConferenceAmount() {
		long count = 0;

		long session_num = SciCall.getCallCount();
		for (int i = 0; i < session_num; i++) {
			long callId = SciCall.getCallId(i);
			if (SciCall.getCallType(callId) == 3) {
				count++;
			}
		}
		return count;
	}
	public static void terminateSession(long sessionId) {
		// Stops a looping busy or failed tone left by an earlier termination before ending this
		// session.
		stopTerminateTone();
		SciCall.term(sessionId, SESSION_TERMINATED_NORMAL);
	}

	/**
	 * Invite to Conference : This API initiates an invitation to conference
	 * call between a client and multiple call peers.
	 * 
	 * @param sessionId
	 *            the actual conference session ID
	 */
	public static void conferenceInvite(long sessionId, long[] callIdArray, String[] toArray) {
		SciCall.confInvite(sessionId, callIdArray, toArray);
	}
	/**
	 * Get participant amount
	 * 
	 * @param sessionId
	 * @return
	 */
	public static long getParticipantAmount(long sessionId) {
		return SciCall.getConfPtptCount(sessionId);
	}

	/**
	 * Get Participant left amount
	 * 
	 * @param sessionId
	 * @return
	 */
	public static long getParticipantLeftAmount(long sessionId) {
		return SciCall.getConfLeftCount(sessionId);
	}

	/**
	 * Get the participant by index
	 * 
	 * @param sessionId
	 * @param index
	 * @return
	 */
	public static String getParticipantByIndex(long sessionId, long index) {
		// The index is first resolved to a participant URI, then that URI to a number.
		return SciCall.getConfPtptNum(sessionId, SciCall.getConfPtptUri(sessionId, index));
	}

	/**
	 * Get the participant state
	 * 
	 * @param sessionId
	 * @param participantNumber
	 * @return
	 */
	public static long getParticipantState(long sessionId, String participantNumber) {
		long code = SciCall.getConfPtptStatus(sessionId, participantNumber);
		// Unknown native state codes come back as PARTICIPANT_STATE_IDLE.
		return mapScParticipantStateCodeToSa(code);
	}
	/**
	 * Stop Audio
	 * @param sessionId
	 */
	public static void stopAudio(long sessionId) {
		SciCall.audioStop(sessionId);
	}
	/**
	 * Start Audio
	 * @param sessionId
	 */
	public static void startAudio(long sessionId){
		SciCall.audioStart(sessionId);
	}
	/**
	 * SendDtmf
	 * @param sessionId
	 * @param dtmf
	 */
	public static void sendDtmf(long sessionId, String dtmf) {
		int signalValue;

		// Digits map to 0-9, "*" to 10 and "#" to 11. Any other string, including multi-character
		// ones, is logged and nothing is sent. A null dtmf throws.
		if (dtmf.equals("0"))
			signalValue = 0;
		else if (dtmf.equals("1"))
			signalValue = 1;
		else if (dtmf.equals("2"))
			signalValue = 2;
		else if (dtmf.equals("3"))
			signalValue = 3;
		else if (dtmf.equals("4"))
			signalValue = 4;
		else if (dtmf.equals("5"))
			signalValue = 5;
		else if (dtmf.equals("6"))
			signalValue = 6;
		else if (dtmf.equals("7"))
			signalValue = 7;
		else if (dtmf.equals("8"))
			signalValue = 8;
		else if (dtmf.equals("9"))
			signalValue = 9;
		else if (dtmf.equals("*"))
			signalValue = 10;
		else if (dtmf.equals("#"))
			signalValue = 11;
		else {
			LogApi.d(TAG, "Unknown dtmf");
			return;
		}
		// The numeric code is sent as the char value, so "5" becomes (char) 5, not '5'.
		SciCall.dtmf(sessionId, (char) signalValue);

	}
	/**
	 * HoldAudio
	 * @param sessionId
	 */
	public static void holdAudio(long sessionId) {
		SciCall.audioHold(sessionId);
	}
	/**
	 * UnholdAudio
	 * @param sessionId
	 */
	public static void unholdAudio(long sessionId) {
		SciCall.audioUnHold(sessionId);
	}
	public static boolean isAbleToConferenceInvite(long sessionId) {
		long partCount = SciCall.getConfLeftCount(sessionId);
		// Inviting is allowed only while the native layer reports more than zero places left.
		return (partCount > 0) ? true : false;
	}
	public static boolean isAbleToHold(long sessionId) {
		return SciCall.canHold(sessionId);
	}
	public static boolean isAbleToUnhold(long sessionId) {
		return SciCall.canUnHold(sessionId);
	}
	public static boolean isAudioStop(long sessionId) {
		return SciCall.isStopAudio(sessionId);

	}
	/**
	 * Set the CallSession Listener,Add the callback ,which will be called when 
	 * a conferenceCallSession status changes
	 * @param sessionListener
	 *            the sip call session listener
	 */
	public static void setConferenceSessionListener(
			ConferenceSessionListener sessionListener) {
		mConferenceSessionListener = sessionListener;
	}

	private static void startTerminateTone(long reason) {
		// Any earlier player is released first, so at most one tone player exists and the static
		// field is never overwritten while playing.
		stopTerminateTone();

		String packageName = mContext.getPackageName();
		int rawId = 0;

		// NORMAL and unknown reasons leave rawId at 0, so no tone plays. getIdentifier also
		// returns 0 when the raw resource is missing.
		switch ((int) reason) {
		case ConferenceApi.SESSION_TERMINATED_NORMAL:
			break;
		case ConferenceApi.SESSION_TERMINATED_BUSY:
			rawId = mContext.getResources().getIdentifier("busy", "raw", packageName);
			break;
		case ConferenceApi.SESSION_TERMINATED_NOT_AVAILABLE:
			rawId = mContext.getResources().getIdentifier("call_failed", "raw", packageName);
			break;
		default:
			break;
		}
		if (rawId != 0) {
			mediaPlayerTerminate = MediaPlayer.create(mContext, rawId);
			if (mediaPlayerTerminate != null) {
				mediaPlayerTerminate.setLooping(true);
				mediaPlayerTerminate.start();
				// new Handler() binds to the calling thread's Looper, so this must run on a thread
				// that has one.
				Handler handler = new Handler();
				// The looping tone is cut after 2500 ms whatever the clip length. The runnable
				// stops whichever player is current at that moment.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						stopTerminateTone();
					}
				}, 2500);
			}
		}
	}

	static void stopTerminateTone() {
		if (mediaPlayerTerminate != null) {
			// Stop, release, then null, so repeated calls are no-ops.
			mediaPlayerTerminate.stop();
			mediaPlayerTerminate.release();
			mediaPlayerTerminate = null;
		}
	}

	/**
	 * Make sure the device is active during the conference. The method is
	 * called, when the conference is initiated.
	 */
	private static void acquierKeybuardWakeWifiLocks() {
		LogApi.d(TAG, "makeSureScreenIsOn is called");
		releaseKeybuardWakeWifiLocks();

		KeyguardManager keyguardManager = (KeyguardManager) mContext
				.getSystemService(Context.KEYGUARD_SERVICE);
		// Any previously held locks are released before new lock objects replace the references.
		// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on and keeps it bright.
		keyguardLock = keyguardManager.newKeyguardLock(TAG);
		keyguardLock.disableKeyguard();

		PowerManager pm = (PowerManager) mContext
				.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);

		wakeLock.acquire();

		wifiLock = ((WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE)).createWifiLock(
				WifiManager.WIFI_MODE_FULL, TAG);
		wifiLock.acquire();
	}

	/**
	 * Release the wake wifi and keybuard locks. The method is called when the
	 * conference is terminated, when initiation fails, and before new locks are taken.
	 */
	private static void releaseKeybuardWakeWifiLocks() {
		// Each field is cleared after release, so a second call does nothing for that lock.
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
			keyguardLock = null;
		}

		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
				wakeLock = null;
			}
		}

		if (wifiLock != null) {
			if (wifiLock.isHeld()) {
				wifiLock.release();
				wifiLock = null;
			}
		}
	}

	/**
	 * Insert conference Calllogs in the common Calllogs databases.
	 */
	private static void insertConferenceCalllogs() {
		// Every session in the shared map gets a log row stamped with the current time and status
		// 0, and then the whole map is emptied.
		HashMap<Long, CallSession> callSessionHash = _CallApi
				.getCallSessionHash();
		if (callSessionHash == null) {
			LogApi.d(TAG, "ConferenceApi insertConferenceCalllogs fails. callSessionHash is null !");
			return;
		}
		CallSession callSession;
		// The map is cleared only after the loop; removing entries while iterating keySet would
		// throw ConcurrentModificationException.
		for (Object sessionId : callSessionHash.keySet()) {
			callSession = callSessionHash.get(sessionId);
			// insert one this conference callsession data
			CallLogs.getInstance().insertCallLogRecord(
					callSession.getPeer().getNumber(),
					callSession.getPeer().getName(),
					callSession.getDetailsType(), callSession.getDuration(),
					System.currentTimeMillis());
			callSession.setStatus(0);
		}
		LogApi.d(TAG, "ConferenceApi insertConferenceCalllogs success.");
		// clear the callSessionHash
		callSessionHash.clear();
	}

	static void receiveConferenceIncoming(long sessionId) {
		LogApi.d(TAG, "receiveConferenceIncoming, sessionId: " + sessionId);
		// Stored before broadcasting, so receivers calling getConferenceId get this session.
		mConferenceSessionId = sessionId;
		Intent intent = new Intent(EVENT_CONFERENCE_CALL_INCOMING);
		intent.putExtra(PARAM_CONFERENCE_SESSION_ID, sessionId);
		// The local broadcast reaches only receivers in this process; b is false when none is
		// registered.
		boolean b = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		LogApi.d(TAG, "ConferenceApi sent receiveConferenceIncoming " + "session id: "
				+ sessionId+" sendBroadcast:"+b);

	}

   
	static void receiveConferenceEstablished( long sessionId ){
		LogApi.d(TAG, "receiveConferenceEstablished, sessionId: " + sessionId );
		mConferenceSessionId = sessionId;
		isConferenceEstablished = true;
		if ( null != mConferenceSessionListener ){
			mConferenceSessionListener.onConferenceEstablished( sessionId );
		}
	} 

	static void receiveConferenceTerminated( long sessionId, long reason ){
		LogApi.d(TAG, "receiveConferenceTerminated, sessionId: " + sessionId + "reason: " + reason );
                // Order matters: the tone starts, locks are released, call logs are written and
                // the map cleared, and the flag is reset before the listener runs, so the listener
                // sees the conference as over.
                startTerminateTone(reason);
		releaseKeybuardWakeWifiLocks();
		insertConferenceCalllogs();
		isConferenceEstablished = false;
		if ( null != mConferenceSessionListener ){
			mConferenceSessionListener.onConferenceTerminated( sessionId, reason );
		}
	} 

	static void receiveParticipantUpdate( long sessionId, String participantNumber, long state ){
		LogApi.d(TAG, "receiveParticipantUpdate, sessionId: " + sessionId + "state: " + state );
		if ( null != mConferenceSessionListener ){
			mConferenceSessionListener.onParticipantUpdate( sessionId, participantNumber, state );
		}
	} 

	/**
	 * Unknown native codes fall back to NOT_AVAILABLE, which plays the call_failed tone.
	 */
	static long mapScTerminatedCodeToSa(long scTermCode) {
		long saTermCode = SESSION_TERMINATED_NOT_AVAILABLE;
		switch ((int) scTermCode) {
		case 0:
			saTermCode = SESSION_TERMINATED_NORMAL;
			break;
		case 1:
			saTermCode = SESSION_TERMINATED_NOT_AVAILABLE;
			break;
		case 2:
			saTermCode = SESSION_TERMINATED_BUSY;
			break;
		default:
			LogApi.d(TAG, "mapScTerminatedCodeToSa, Unknown code from SC");
			break;
		}
		return saTermCode;
	}
	public static long mapScParticipantStateCodeToSa(long scParticiantnStateCode) {
		long saParticiantnStateCode = PARTICIPANT_STATE_IDLE;
		switch ((int) scParticiantnStateCode) {
		case 0:
			saParticiantnStateCode = PARTICIPANT_STATE_IDLE;
			break;
		case 1:
			saParticiantnStateCode = PARTICIPANT_STATE_BOOKED;
			break;
		case 2:
			saParticiantnStateCode = PARTICIPANT_STATE_CALLING;
			break;
		case 3:
			saParticiantnStateCode = PARTICIPANT_STATE_ALERTING;
			break;
		case 4:
			saParticiantnStateCode = PARTICIPANT_STATE_CONNECTED;
			break;
		case 5:
			saParticiantnStateCode = PARTICIPANT_STATE_DISCONNECTED;
			break;
		default:
			LogApi.d(TAG, "mapScParticipantStateCodeToSa, Unknown code from SC");
			break;
		}
		return saParticiantnStateCode;
	}

	// SCI Callbacks
	private static SciConfCb.Callback sciConfCb = new SciConfCb.Callback() {
		@Override
		public int sciConfCbIncoming( long parentSession, long unused) {

			ConferenceApi.receiveConferenceIncoming(parentSession);

		    return 0;
		}

	@Override
		public int sciConfCbTalking( long sessionId, long unused) {
			ConferenceApi.receiveConferenceEstablished(sessionId);
            return 0;


		}
	@Override
		public int sciConfCbTermed( long sessionId, long unused, long reason) {
			// The raw reason is mapped first, so startTerminateTone only ever sees the public
			// SESSION_TERMINATED_* codes.
			ConferenceApi.receiveConferenceTerminated(sessionId,
					mapScTerminatedCodeToSa(reason));
            return 0;

		}

	@Override
		public int sciConfCbPtptUpdt( long confId, long unused, String ptpt, long status) {
			ConferenceApi.receiveParticipantUpdate(confId,
					SciCall.getConfPtptNum(confId, ptpt),
					mapScParticipantStateCodeToSa(status));
            return 0;

		}
};
}
