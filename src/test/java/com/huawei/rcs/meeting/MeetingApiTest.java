/*
 * Robolectric tests that schedule, list, join and control meetings, and check each result only
 * through the local broadcasts that answer the calls. setUp registers one receiver for the five
 * response actions and then initialises MeetingBaseApi, so every broadcast from init onward lands
 * in `received`. Each test first calls schedule, which creates a one-attendee meeting and returns
 * the MeetingInfo carried by its response. Later steps use that meeting's id and password. last
 * drains the main looper and then picks the newest matching intent. tearDown unregisters the
 * receiver so it stops collecting once the test ends.
 */
package com.huawei.rcs.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Meetings: scheduling and listing (MeetingManageApi), joining (MeetingBaseApi), control (Meeting). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MeetingApiTest {
    /**
     * Written only on the main looper by the receiver below. JUnit builds a new instance for every
     * test method, so each test starts with an empty list.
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
        // Every action a test reads must be listed here. For an action left out, last returns
        // null, and the chained getIntExtra or getSerializableExtra then throws
        // NullPointerException instead of failing an assertion.
        for (String action : new String[] {MeetingManageApi.EVENT_MEETING_SCHEDULE_MEETING_RSP,
                MeetingManageApi.EVENT_MEETING_LIST_MEETING_RSP, MeetingBaseApi.EVENT_MEETING_LOGIN_STAGE_CHANGED,
                MeetingBaseApi.EVENT_MEETING_MUTE_MEETING_RSP, MeetingBaseApi.EVENT_MEETING_LOCK_MEETING_RSP}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        // Every test needs init to report 0 before it starts.
        assertEquals(0, MeetingBaseApi.init(context));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    private Intent last(String action) {
        // LocalBroadcastManager.sendBroadcast only queues delivery on the main looper, so the
        // queue must be run before the list is scanned. The loop keeps overwriting found, so the
        // latest match wins. For example, if two stage broadcasts arrive, the test sees the
        // second. The method returns null when nothing matches.
        shadowOf(Looper.getMainLooper()).idle();
        Intent found = null;
        for (Intent intent : received) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    private MeetingInfo schedule(String subject) {
        List<Attendee> attendees = Collections.singletonList(
                new Attendee("Camera", "075500000001", null, null, null, null, null, null, 0));
        // The meeting is built from fixed test data; only the subject differs between tests.
        MeetingManageApi.scheduleMeeting(new MeetingInfo(60, 8, 3, MeetingBaseApi.MEETING_MEDIA_VIDEO, 0, 0, false,
                false, false, "2026-12-15 10:00", subject, "host", 0, null, null, null, null, "zh-CN", null, attendees));
        Intent scheduled = last(MeetingManageApi.EVENT_MEETING_SCHEDULE_MEETING_RSP);
        // The default of -1 makes a missing result code fail, rather than read as success.
        assertEquals(0, scheduled.getIntExtra(MeetingManageApi.PARAM_MEETING_RESULT_CODE, -1));
        return (MeetingInfo) scheduled.getSerializableExtra(MeetingManageApi.PARAM_MEETING_INFO);
    }

    @Test
    public void scheduledMeetingIsListed() {
        MeetingInfo info = schedule("Weekly review");
        assertNotNull(info.getMeetingId());
        assertEquals("Weekly review", info.getSubject());
        assertEquals("075500000001", info.getAttendeeList().get(0).getNumber());

        MeetingManageApi.listMeeting(new ListMeetingFilter(ListMeetingFilter.MEETING_LIST_RESULT_FIELD_SUBJECT, true,
                Collections.singletonList(new ListMeetingCondition(0, null, 0)), 1, 10, false));
        ListMeetingResult list = (ListMeetingResult) last(MeetingManageApi.EVENT_MEETING_LIST_MEETING_RSP)
                .getSerializableExtra(MeetingManageApi.PARAM_MEETING_LIST_MEETING_RESULT);
        // The newly scheduled meeting is expected as the last list entry, so the check depends on
        // that ordering. An empty list throws IndexOutOfBoundsException here.
        ListMeetingResultInfo listed = list.getMeetingList().get(list.getMeetingList().size() - 1);
        assertEquals(info.getMeetingId(), listed.getMeetingId());
        assertEquals("Weekly review", listed.getSubject());
    }

    @Test
    public void joinedMeetingIsMutedAndLocked() {
        MeetingInfo info = schedule("Site check");
        // The meeting id and password come from the schedule response. The final 7 passed here
        // comes back as the cookie of the mute response, as the assertion on getCookie checks.
        Meeting meeting = MeetingBaseApi.login(new MeetingLoginParam(info.getMeetingId(), info.getPassword(), null,
                "127.0.0.1", "guard", true, false, "zh-CN", 7));
        Intent stage = last(MeetingBaseApi.EVENT_MEETING_LOGIN_STAGE_CHANGED);
        // Only the newest stage is checked, so earlier stage broadcasts can come before it without
        // failing the test.
        assertEquals(Meeting.MEETING_LOGIN_STAGE_DISPLAY, stage.getIntExtra(MeetingBaseApi.PARAM_LOGIN_STAGE, -1));

        // mute and lock give 0 at once; their outcome arrives afterwards as a broadcast with its
        // own result code.
        assertEquals(0, meeting.mute());
        MeetingEventBaseInfo muted = (MeetingEventBaseInfo) last(MeetingBaseApi.EVENT_MEETING_MUTE_MEETING_RSP)
                .getSerializableExtra(MeetingBaseApi.PARAM_MEETING_EVENT_BASE_INFO);
        assertEquals(0, muted.getResultCode());
        assertEquals(7, muted.getCookie());
        assertEquals(0, meeting.lock());
        assertEquals(0, ((MeetingEventBaseInfo) last(MeetingBaseApi.EVENT_MEETING_LOCK_MEETING_RSP)
                .getSerializableExtra(MeetingBaseApi.PARAM_MEETING_EVENT_BASE_INFO)).getResultCode());
    }

    @Test
    public void loginWithAWrongPasswordIsRefused() {
        MeetingInfo info = schedule("Night shift");
        MeetingBaseApi.login(new MeetingLoginParam(info.getMeetingId(), "wrong", null, "127.0.0.1", "guard", true,
                false, "zh-CN", 0));
        // A refused login arrives on the same stage-changed action, but the test reads a
        // MeetingEventBaseInfo extra from it instead of a stage number.
        MeetingEventBaseInfo result = (MeetingEventBaseInfo) last(MeetingBaseApi.EVENT_MEETING_LOGIN_STAGE_CHANGED)
                .getSerializableExtra(MeetingBaseApi.PARAM_MEETING_EVENT_BASE_INFO);
        assertEquals(MeetingBaseApi.MEETING_ERROR_LOGIN_AUTHEN_FAIL, result.getResultCode());
    }
}
