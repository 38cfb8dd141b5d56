/*
 * Tests calls through CallApi and CallSession, with RCSApplicationEx as the application. setUp
 * registers a local broadcast receiver for five call events, initialises CallApi, logs in, and
 * discards the events from login. Each test drives one feature: outgoing and incoming calls,
 * refusal, hold, DTMF, camera and speaker, views, recording, the call log, or missed-call relay.
 * Results are read from the collected Intents, and the main looper is idled first so queued
 * broadcasts arrive. Most tests finish with end, which terminates the session and checks that the
 * last status is idle.
 */
package com.huawei.rcs.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.SurfaceView;

import com.huawei.rcs.RCSApplicationEx;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;
import com.huawei.sci.SciCall;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

/** Voice and video calls through CallApi and CallSession, answered by the engine through SciCallCb. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCSApplicationEx.class)
public class CallApiTest {
    /**
     * This is the peer number for every call. The incoming test checks that it comes back as the
     * session's peer.
     */
    private static final String CAMERA = "075500000001";
    /**
     * The receiver fills this list on the main looper, and events reads it. It is cleared after
     * login so each test sees only its own call events.
     */
    private final List<Intent> received = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }
    };
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {CallApi.EVENT_CALL_INVITATION, CallApi.EVENT_CALL_STATUS_CHANGED,
                CallApi.EVENT_CALL_VIDEO_STREAM_ARRIVED, CallApi.EVENT_CALL_CAMERA_SWITCHED, CallApi.EVENT_MISS_CALL}) {
            filter.addAction(action);
        }
        // LocalBroadcastManager delivers asynchronously on the main looper, so the receiver sees
        // events only after an idle.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        CallApi.init(context);
        UserInfo user = new UserInfo();
        user.countryCode = "+86";
        user.username = "075512345678";
        user.password = "secret";
        LoginApi.login(user, new LoginCfg());
        // Login callbacks run here, so their broadcasts are collected before the list is cleared
        // on the next line.
        idle();
        received.clear();
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Intent> events(String action) {
        // Idling first lets broadcasts posted to the main looper reach the list before it is
        // filtered.
        idle();
        List<Intent> events = new ArrayList<>();
        for (Intent intent : received) {
            if (action.equals(intent.getAction())) {
                events.add(intent);
            }
        }
        return events;
    }

    private int lastNewStatus() {
        List<Intent> status = events(CallApi.EVENT_CALL_STATUS_CHANGED);
        // This returns the newest status change, or -1 if its extra is missing. It throws if no
        // status event has arrived.
        return status.get(status.size() - 1).getIntExtra(CallApi.PARAM_NEW_STATUS, -1);
    }

    private void end(CallSession session) {
        session.terminate();
        // terminate must leave the session idle. The lookup by id returning null afterwards
        // depends on this.
        assertEquals(CallSession.STATUS_IDLE, lastNewStatus());
    }

    @Test
    public void outgoingVideoCallTalksAndItsVideoArrives() {
        CallSession session = CallApi.initiateVideoCall(CAMERA);
        assertEquals(0, session.getErrCode());
        // 0xFF is the session id a refused call carries, as the refusal test shows, so a started
        // call must have another id.
        assertNotEquals(0xFF, session.getSessionId());

        List<Intent> status = events(CallApi.EVENT_CALL_STATUS_CHANGED);
        // An outgoing call first reports alerting and, after the idle inside events, ends up
        // connected.
        assertEquals(CallSession.STATUS_ALERTING, status.get(0).getIntExtra(CallApi.PARAM_NEW_STATUS, -1));
        assertEquals(CallSession.STATUS_CONNECTED, lastNewStatus());
        Intent video = events(CallApi.EVENT_CALL_VIDEO_STREAM_ARRIVED).get(0);
        // The video event carries the session itself, and it compares equal to the one the
        // initiate call returned.
        assertEquals(session, video.getSerializableExtra(CallApi.PARAM_CALL_SESSION));
        assertEquals(CallSession.TYPE_VIDEO, session.getType());
        assertEquals(352, session.getCallvideoInfo(26));
        // The connected call becomes the foreground session.
        assertEquals(session, CallApi.getForegroudCallSession());
        end(session);
        // Once terminated, the session can no longer be found by its id.
        assertNull(CallApi.getCallSessionById(session.getSessionId()));
    }

    @Test
    public void audioCallTalksWithoutVideo() {
        CallSession session = CallApi.initiateAudioCall(CAMERA);
        assertEquals(CallSession.STATUS_CONNECTED, lastNewStatus());
        assertEquals(CallSession.TYPE_AUDIO, session.getType());
        // An audio call must never raise the video stream event.
        assertTrue(events(CallApi.EVENT_CALL_VIDEO_STREAM_ARRIVED).isEmpty());
        end(session);
    }

    @Test
    public void incomingCallIsAnsweredThenEnded() {
        // The call id that incoming returns becomes the session id in the invitation.
        long callId = SciCall.incoming(CAMERA, true);
        Intent invitation = events(CallApi.EVENT_CALL_INVITATION).get(0);
        CallSession session = (CallSession) invitation.getSerializableExtra(CallApi.PARAM_CALL_SESSION);
        assertEquals(callId, session.getSessionId());
        assertEquals(CAMERA, session.getPeer().getNumber());
        assertEquals(CallSession.STATUS_INCOMING, session.getStatus());

        // The call is answered through the session looked up by id, and the status then reaches
        // connected.
        CallApi.getCallSessionById(callId).accept(1);
        assertEquals(CallSession.STATUS_CONNECTED, lastNewStatus());
        assertEquals(CallSession.TYPE_VIDEO, session.getType());
        end(session);
    }

    @Test
    public void callIsRefusedWhenNotLoggedInOrDuringPhoneCall() {
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        ringing.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        ringing.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800000000");
        // A ringing phone-state broadcast makes CallApi refuse new calls, here with error 3.
        context.sendBroadcast(ringing);
        idle();
        assertEquals(3, CallApi.initiateVideoCall(CAMERA).getErrCode());

        Intent hungUp = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        hungUp.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
        // The idle state clears the phone call, so the next refusal comes from the logout instead.
        // That refusal gives error 2 and the 0xFF session id.
        context.sendBroadcast(hungUp);
        idle();
        LoginApi.logout();
        idle();
        CallSession refused = CallApi.initiateVideoCall(CAMERA);
        assertEquals(2, refused.getErrCode());
        assertEquals(0xFF, refused.getSessionId());
    }

    @Test
    public void holdAndResume() {
        CallSession session = CallApi.initiateAudioCall(CAMERA);
        // Idling lets the call connect before it is put on hold.
        idle();
        session.hold();
        assertEquals(CallSession.STATUS_HOLD, lastNewStatus());
        // unHold returns the call from hold to connected.
        session.unHold();
        assertEquals(CallSession.STATUS_CONNECTED, lastNewStatus());
        end(session);
    }

    @Test
    public void dtmfMutesTheMicrophoneWhileTheToneSounds() {
        CallSession session = CallApi.initiateAudioCall(CAMERA);
        idle();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Sending a tone mutes the microphone at once, and the unmute runs once 500 ms of looper
        // time have passed.
        session.sendDtmf("5");
        assertTrue(audio.isMicrophoneMute());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(audio.isMicrophoneMute());
        end(session);
    }

    @Test
    public void cameraSwitchAndSpeakerRoute() {
        // Two cameras are reported, with camera 1 rotated 270 degrees.
        assertEquals(2, CallApi.getCameraCount());
        assertEquals(270, CallApi.getCameraRotateByCameraId(1));
        CallSession session = CallApi.initiateVideoCall(CAMERA);
        idle();
        int camera = CallApi.getCamera();
        CallApi.switchCamera();
        // With two cameras, switching flips between 0 and 1, so 1 − camera is the other camera.
        // The switch event carries the active session.
        assertEquals(1 - camera, CallApi.getCamera());
        assertEquals(session, events(CallApi.EVENT_CALL_CAMERA_SWITCHED).get(0)
                .getSerializableExtra(CallApi.PARAM_CALL_SESSION));
        CallApi.switchSpeakerTo(CallApi.AUDIO_ROUTE_HANDFREE);
        // _CallApi.getSpeaker reads back the route that the switch set.
        assertEquals(CallApi.AUDIO_ROUTE_HANDFREE, _CallApi.getSpeaker());
        end(session);
    }

    @Test
    public void remoteAndLocalVideoViews() {
        // Both views are created and deleted without any call in progress.
        SurfaceView remote = CallApi.createRemoteVideoView(context);
        SurfaceView local = CallApi.createLocalVideoView(context);
        assertNotNull(remote);
        assertNotNull(local);
        CallApi.deleteLocalVideoView(local);
        CallApi.deleteRemoteVideoView(remote);
    }

    @Test
    public void snapshotAndRecordingsAreSavedToFiles() {
        CallSession session = CallApi.initiateVideoCall(CAMERA);
        idle();
        File dir = context.getFilesDir();
        File shot = new File(dir, "shot.jpg");
        // A snapshot of stream 0 is written to the path, and a nonzero length shows that the file
        // was written.
        session.getVideoSnapshot(0, shot.getPath());
        assertTrue(shot.length() > 0);

        File audio = new File(dir, "audio.wav");
        // Passing 99 returns 1 and passing 1 returns 0, so only the second start records.
        assertEquals(1, session.startAudioRecording(audio.getPath(), 99));
        assertEquals(0, session.startAudioRecording(audio.getPath(), 1));
        assertEquals(0, session.stopAudioRecording());
        // A WAV header takes 44 bytes, so anything longer means audio data was written after it.
        assertTrue(audio.length() > 44);

        File video = new File(dir, "video.264");
        assertEquals(0, session.startVideoRecording(video.getPath()));
        assertEquals(0, session.stopVideoRecording());
        assertTrue(video.length() > 0);
        end(session);
    }

    @Test
    public void endedCallIsWrittenToTheCallLog() {
        // Writing to the system call log is switched on for this test and switched off at the end,
        // so later tests run with it off.
        CallApi.setCustomCfg(CallApi.CFG_CALLLOG_INSERT_SYS_DB, CallApi.CFG_VALUE_YES);
        // The peer is a SIP URI, and the logged number is only its user part, CAMERA.
        CallSession session = CallApi.initiateAudioCall("sip:" + CAMERA + "@ims.example");
        idle();
        end(session);
        List<ShadowContentResolver.InsertStatement> inserts =
                shadowOf(context.getContentResolver()).getInsertStatements();
        // The newest insert is the call record, which holds the number and the outgoing type.
        ContentValues record = inserts.get(inserts.size() - 1).getContentValues();
        assertEquals(CAMERA, record.getAsString(CallLog.Calls.NUMBER));
        assertEquals(CallLog.Calls.OUTGOING_TYPE, (int) record.getAsInteger(CallLog.Calls.TYPE));
        CallApi.setCustomCfg(CallApi.CFG_CALLLOG_INSERT_SYS_DB, CallApi.CFG_VALUE_NO);
    }

    @Test
    public void missedCallFromMessagingIsRelayed() {
        // A global broadcast from the messaging side is relayed as a local EVENT_MISS_CALL, with
        // the caller and time carried over unchanged.
        Intent missed = new Intent("com.huawei.rcs.messaging.MESSAGE_MISSCALL_RECEIVED");
        missed.putExtra("caller", CAMERA);
        missed.putExtra("timesec", 1700000000000L);
        context.sendBroadcast(missed);
        Intent relayed = events(CallApi.EVENT_MISS_CALL).get(0);
        assertEquals(CAMERA, relayed.getStringExtra(CallApi.PARAM_MISS_CALL_CALLER));
        assertEquals(1700000000000L, relayed.getLongExtra(CallApi.PARAM_MISS_CALL_TIME, 0));
    }
}
