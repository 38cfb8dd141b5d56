/*
 * Checks that the events of one login reach the usage agent's report server. A stub report server
 * is started and its address is set as the usage.server system property before login. After
 * logging in, the test makes the network look like WiFi and backdates the agent's session start.
 * It then pauses the main screen's tabs, which triggers the send, and reads the events the stub
 * received.
 */
package cn.welravia.android.sipipc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.welravia.android.stubserver.PlatformServer;
import cn.welravia.android.stubserver.UsrAgentServer;
import cn.welravia.android.usragent.ActionAgent;
import cn.welravia.android.usragent.ActivityTracker;

/** The usage events of a login reach the usage agent's report server. */
@RunWith(RobolectricTestRunner.class)
public class LoginUsageEventsTest {
	private UsrAgentServer agent;
	private PlatformServer platform;

	@Before
	public void setUp() throws Exception {
		agent = UsrAgentServer.start();
		// Set before any login, so the agent sends to the stub.
		System.setProperty("usragent.server", agent.url());
		platform = AppTestSupport.startPlatform();
		platform.addAccount("13900000003", "pw3", "13900000003");
	}

	@After
	public void tearDown() {
		AppTestSupport.stop(platform);
		agent.stop();
	}

	@Test
	public void loginEventsAreSentWhenTheSessionEndsOnWifi() throws Exception {
		MainActivity main = AppTestSupport.login("13900000003", "pw3");

		// the agent sends at a pause once its session has run 30 s (here made to have), on WiFi
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Registers a connected WiFi network with the shadow ConnectivityManager.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// activityTracker is a static field of ActionAgent, hence get(null); sessionStart is moved
		// back 31000 ms, one second past the 30 s the agent waits for.
		Field tracker = ActionAgent.class.getDeclaredField("activityTracker");
		tracker.setAccessible(true);
		Field start = ActivityTracker.class.getDeclaredField("sessionStart");
		start.setAccessible(true);
		start.setLong(tracker.get(null), System.currentTimeMillis() - 31000);
		// Pausing the activities embedded in main's LocalActivityManager is the pause at which the
		// agent sends.
		main.getLocalActivityManager().dispatchPause(false);

		// Waits for one request to /events and parses its body.
		JSONArray events = new JSONObject(agent.await("/events", 1)).getJSONArray("events");
		StringBuilder types = new StringBuilder();
		for (int i = 0; i < events.length(); i++)
			types.append(events.getJSONObject(i).getString("type")).append(' ');
		assertEquals("Login LoginOK Errors ", types.toString()); // the tap, the platform login, the IMS result
		// The third event, the IMS result, carries LoginSucc as the value of its first parameter.
		assertEquals("LoginSucc", events.getJSONObject(2).getJSONArray("params").getJSONObject(0).getString("value"));
	}
}
