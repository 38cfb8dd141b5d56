/*
 * Runs PushManager against a local PushRegisterServer, which system properties point it at. The
 * callback records each event as a string, and on receiving a token it logs in with that token, so
 * one login(number, key) call drives registration and then XMPP login. The tests poll the recorded
 * list and then compare it whole, which checks both the order and that no extra event arrived.
 */
package cn.welravia.android.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Push: token registration, XMPP login and receipt, as MessagePushManager drives PushManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushManagerTest {
	private PushRegisterServer server;
	private PushManager push;
	private String token;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		server = new PushRegisterServer();
		// Both addresses come from these properties; the third test changes them between logins to
		// reach different failures.
		System.setProperty("sipipc.push.register", server.url());
		System.setProperty("sipipc.push.xmpp", PushRegisterServer.XMPP_HOST);
		push = new PushManager(RuntimeEnvironment.getApplication(), new PushCallback() {
			public void onTokenReceived(String retMsg) {
				events.add("token");
				// The token is saved before the XMPP login so the tests can address pushes to it.
				token = retMsg;
				push.login(retMsg);
			}
			public void onMessage(Object message) {
				events.add("message " + message);
			}
			public void onLoggedIn(String message) {
				events.add("loggedIn " + message);
			}
			public void onError(String errorCode, String errorMessage) {
				events.add("error " + errorCode + " " + errorMessage);
			}
		});
	}

	@After
	public void tearDown() {
		// The first test shows that connect() leaves the XMPP link closed, so teardown calls it
		// before stopping the server.
		push.connect();
		server.stop();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 200 rounds of 50 ms, about 10 s, and idles the main looper each round so
		// posted callbacks run; on timeout it returns quietly and leaves the failure to the
		// assertions.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void registersLogsInReceivesPushAndCloses() throws Exception {
		push.login("13800000000", "YOUR_PUSH_APP_KEY");
		await(() -> events.contains("loggedIn 1"));
		// rhel54 is the sender whose messages get through; the next test shows that other senders
		// are dropped.
		XMPPConnection rhel54 = PushRegisterServer.sender("rhel54");
		PushRegisterServer.push(rhel54, token, "{\"aps\":{\"alert\":\"camera online\"}}");
		await(() -> events.size() == 3);
		rhel54.disconnect();

		assertEquals(Arrays.asList("token", "loggedIn 1", "message {\"aps\":{\"alert\":\"camera online\"}}"), events);
		push.connect();
		await(() -> !push.xmpp.isConnected());
		assertFalse(push.xmpp.isConnected());
	}

	@Test
	public void dropsMessagesFromOtherSenders() throws Exception {
		push.login("13800000001", "YOUR_PUSH_APP_KEY");
		await(() -> events.contains("loggedIn 1"));
		XMPPConnection other = PushRegisterServer.sender("camera01");
		XMPPConnection rhel54 = PushRegisterServer.sender("rhel54");
		// camera01's message goes first, so if it were passed on it would take the third slot
		// ahead of rhel54's.
		PushRegisterServer.push(other, token, "from camera01");
		PushRegisterServer.push(rhel54, token, "from rhel54");
		await(() -> events.size() == 3);
		other.disconnect();
		rhel54.disconnect();

		assertEquals(Arrays.asList("token", "loggedIn 1", "message from rhel54"), events);
	}

	@Test
	public void unreachableServersGiveTheirErrors() throws Exception {
		// Port 1 on loopback refuses the connection, so registration fails with the code 100
		// error.
		System.setProperty("sipipc.push.register", "http://127.0.0.1:1/message/api/regist.do");
		push.login("13800000002", "YOUR_PUSH_APP_KEY");
		await(() -> !events.isEmpty());
		assertEquals(Arrays.asList("error 100 3"), events);

		System.setProperty("sipipc.push.xmpp", "127.0.0.2");
		// Logging in directly with a token skips registration and goes straight to the XMPP host,
		// which has no server here.
		push.login("anytoken");
		await(() -> events.size() == 2);
		assertEquals("error 101 3", events.get(1));

		System.setProperty("sipipc.push.xmpp", PushRegisterServer.XMPP_HOST);
		push.login("nosuchaccount");
		// Waits a fixed 2 s rather than for a count, so the assertion also catches any extra event
		// that arrives in that time.
		long end = System.currentTimeMillis() + 2000;
		await(() -> System.currentTimeMillis() > end);
		assertEquals(Arrays.asList("error 100 3", "error 101 3", "error 101 2"), events);
	}
}
