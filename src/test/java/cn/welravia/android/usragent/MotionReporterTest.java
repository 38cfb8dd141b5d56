/*
 * Checks run reports. The start, stop and network type saved from an earlier run are posted as the
 * last run when MotionReporter starts. A screen-off broadcast then posts the current run, with the
 * reporter's own start time and the project id from the manifest meta-data.
 */
package cn.welravia.android.usragent;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.welravia.android.stubserver.UsrAgentServer;
import cn.welravia.android.usragent.common.AddressStore;

/** Run reports: the last run at start, each screen-on span at screen off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MotionReporterTest {
    private UsrAgentServer server;

    @Before
    public void setUp() throws Exception {
        server = UsrAgentServer.start();
        System.setProperty("usragent.server", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void reportsLastRunAtStartAndEachRunAtScreenOff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AgentTestSupport.setMetaData(context, "p-1", null);
        // These saved values describe an earlier run, and the first /motion request must carry
        // them unchanged.
        AddressStore.saveStartTime(context, "2024-05-01 08:00:00");
        AddressStore.saveStopTime(context, "2024-05-01 09:30:00");
        AddressStore.saveNetworkType(context, "2");

        MotionReporter.start(context);
        JSONObject last = new JSONObject(server.await("/motion", 1));
        assertEquals("2024-05-01 08:00:00", last.getString("starttime"));
        assertEquals("2024-05-01 09:30:00", last.getString("stoptime"));
        assertEquals("2", last.getString("nettype"));

        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // waitFor idles the main looper, where the broadcast is delivered, and polls until the
        // stub has received two reports.
        AgentTestSupport.waitFor(() -> server.received("/motion").size() == 2);
        MotionReporter.stop(context);

        JSONObject run = new JSONObject(server.received("/motion").get(1));
        // MotionReporter.startTime records when this run began, and the report must carry that
        // exact string.
        assertEquals(MotionReporter.startTime, run.getString("starttime"));
        assertEquals("p-1", run.getString("projectid"));
    }
}
