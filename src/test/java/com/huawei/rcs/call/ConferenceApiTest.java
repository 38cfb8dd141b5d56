/*
 * Drives a three-party conference from start to finish. The test logs in and installs a
 * ConferenceApi session listener that records every callback as a string in events. It then
 * starts, extends and ends a conference, checking both the API's state queries and the recorded
 * callbacks. Engine callbacks reach the listener only through the main looper, so each step idles
 * it before asserting. A second test checks that starting a conference while logged out is refused
 * and leaves no wake lock held.
 */
package com.huawei.rcs.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.huawei.rcs.RCSApplicationEx;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

/** A three-party conference through ConferenceApi, started with CallApi and answered through SciConfCb. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCSApplicationEx.class)
public class ConferenceApiTest {
    /**
     * Each listener callback appends one string here. JUnit builds a new test instance for each
     * method, so the list starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void conferenceIsCreatedJoinedAndEnded() {
        Context context = RuntimeEnvironment.getApplication();
        CallApi.init(context);
        UserInfo user = new UserInfo();
        user.username = "075512345678";
        user.password = "secret";
        LoginApi.login(user, new LoginCfg());
        ConferenceApi.setConferenceSessionListener(new ConferenceApi.ConferenceSessionListener() {
            public int onConferenceEstablished(long sessionId) {
                events.add("established");
                return 0;
            }

            public int onConferenceTerminated(long sessionId, long reason) {
                events.add("terminated " + reason);
                return 0;
            }

            public int onParticipantUpdate(long sessionId, String number, long state) {
                events.add(number + " " + state);
                return 0;
            }
        });

        // An empty id array with two URIs starts the conference with two invited parties. The
        // returned id is the handle for every later call on this conference.
        long conf = ConferenceApi.initiateConference(new long[0],
                new String[] {"sip:1001@ims.example", "sip:1002@ims.example"});
        // Robolectric keeps the main looper paused, so the engine's callbacks only run here.
        // Asserting before this would find no events.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ConferenceApi.isConferenceEstablished());
        // The listener receives the participant's number without the URI scheme and domain, joined
        // to its state by one space.
        assertTrue(events.contains("1001 " + ConferenceApi.PARTICIPANT_STATE_CONNECTED));

        assertTrue(ConferenceApi.isAbleToConferenceInvite(conf));
        ConferenceApi.conferenceInvite(conf, new long[0], new String[] {"sip:1003@ims.example"});
        shadowOf(Looper.getMainLooper()).idle();
        // Two initial parties plus the one invited make three. Index 2 is the newest one, so
        // invitees are expected to be appended in order.
        assertEquals(3, ConferenceApi.getParticipantAmount(conf));
        assertEquals("1003", ConferenceApi.getParticipantByIndex(conf, 2));

        ConferenceApi.terminateSession(conf);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ConferenceApi.isConferenceEstablished());
        // Termination must be the last callback recorded, and its reason must be the normal one.
        assertEquals("terminated " + ConferenceApi.SESSION_TERMINATED_NORMAL, events.get(events.size() - 1));
    }

    @Test
    public void conferenceIsRefusedWhenNotLoggedIn() {
        CallApi.init(RuntimeEnvironment.getApplication());
        LoginApi.logout();
        // -1 is the refusal value when no user is logged in.
        assertEquals(-1, ConferenceApi.initiateConference(new long[0], new String[] {"sip:1001@ims.example"}));
        // getLatestWakeLock returns the most recently created lock, so this fails if the refused
        // path took a lock and did not release it.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
