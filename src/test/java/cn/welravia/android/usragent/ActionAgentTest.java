/*
 * Exercises the usage agent from start to finish against a stub report server. A crash is planted
 * in a faked logcat a minute in the past, so onAppStart finds and posts it first. Next an
 * activity's resume, a custom event, the pause and the app end are recorded and stored, and
 * running the upload task sends them. The test checks the stored event types and their parameters,
 * the project id, and that custom events reach their own endpoint.
 */
package cn.welravia.android.usragent;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.welravia.android.stubserver.UsrAgentServer;

/** App lifecycle and custom events: recorded, stored and posted to the report server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionAgentTest {
    private UsrAgentServer server;

    @Before
    public void setUp() throws Exception {
        server = UsrAgentServer.start();
        // The server address is set before any agent call, so the agent's requests reach this
        // test's stub.
        System.setProperty("usragent.server", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void recordsLifecycleAndCustomEventsAndPostsThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Project id p-1 is set with no channel, and the upload's projectid is later checked
        // against it.
        AgentTestSupport.setMetaData(context, "p-1", null);
        // The time is one minute before now, in logcat's month-day format. This makes the crash
        // newer than any saved last exception time, so the reader accepts it.
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS").format(new Date(System.currentTimeMillis() - 60000));
        AgentTestSupport.fakeLogcat(time + " E/AndroidRuntime( 123): FATAL EXCEPTION: main\n"
                + time + " E/AndroidRuntime( 123): Caused by: java.lang.IllegalStateException: boom\n"
                + time + " E/AndroidRuntime( 123): \tat cn.welravia.android.sipipc.MainActivity.onCreate(MainActivity.java:1)\n");

        ActionAgent.onAppStart(context);
        // the last crash is posted at once
        JSONObject crash = new JSONObject(server.await("/upload", 1)).getJSONArray("events").getJSONObject(0);
        assertEquals("8", crash.getString("type"));
        assertEquals(" Caused by: java.lang.IllegalStateException: boom",
                crash.getJSONArray("params").getJSONObject(1).getString("value"));

        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ActionAgent.onResume(activity);
        CustomActionAgent.reportCustomEvent(activity, "Login", Collections.singletonMap("user", "alice"));
        // Custom events are sent from a handler held by CustomActionAgent. Draining that handler
        // makes the send finish before the session is closed and uploaded.
        AgentTestSupport.drain(CustomActionAgent.class, "sendHandler");
        ActionAgent.onPause(activity);
        ActionAgent.onAppEnd(activity);
        // what a session timeout on WiFi runs
        new ServiceTask(context, "TYPE_UPLOAD_DATA").run();

        // The second /upload request carries the session events stored since the crash report.
        JSONObject upload = new JSONObject(server.await("/upload", 2));
        assertEquals("p-1", upload.getString("projectid"));
        JSONArray events = upload.getJSONArray("events");
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < events.length(); i++) {
            types.append(events.getJSONObject(i).getString("type"));
        }
        assertEquals("0219", types.toString()); // start, page history, end, orientation
        // The page history value starts with the resumed activity's simple class name, here
        // Robolectric's plain Activity.
        assertEquals("Activity,1", events.getJSONObject(1).getJSONArray("params").getJSONObject(0).getString("value"));
        assertEquals("1", events.getJSONObject(3).getJSONArray("params").getJSONObject(1).getString("value"));

        JSONObject custom = new JSONObject(server.await("/events", 1)).getJSONArray("events").getJSONObject(0);
        assertEquals("Login", custom.getString("type"));
        assertEquals("alice", custom.getJSONArray("params").getJSONObject(0).getString("value"));
    }
}
