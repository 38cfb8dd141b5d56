/*
 * Holds the steps shared by the app tests, all static. startPlatform starts a PlatformServer and
 * writes the system properties the app takes its server addresses from; stop ends the app's
 * background work, the server and the receivers. await drives the main looper while background
 * threads run, and the other helpers build on it. nextStarted waits for a started screen, and
 * login goes through the login screen into MainActivity. A test calls startPlatform before
 * building any screen and stop in its teardown.
 */
package cn.welravia.android.sipipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.stubserver.PlatformServer;

/** Shared steps of the app tests: the platform stand-in on loopback and a login the way the user makes it. */
public final class AppTestSupport {
	/** A loopback port nothing listens on, for the servers a test does not start. */
	public static final String CLOSED = "http://127.0.0.1:1";

	private AppTestSupport() {
	}

	/** Starts a PlatformServer on 127.0.0.1, points the app at it, and the other named servers (unless set) at CLOSED. */
	public static PlatformServer startPlatform() throws IOException {
		PlatformServer server = new PlatformServer("ims.example", "127.0.0.1", "5060");
		server.start();
		// These three keys always point at this server. The others get CLOSED only when unset, so
		// values a caller set earlier are kept.
		for (String key : new String[] { "sipipc.platform", "sipipc.paypage", "sipipc.sharereport" })
			System.setProperty(key, server.url());
		for (String key : new String[] { "usragent.server", "sipipc.push.register", "sipipc.opinion", "sipipc.share" })
			if (System.getProperty(key) == null)
				System.setProperty(key, CLOSED);
		if (System.getProperty("sipipc.push.xmpp") == null)
			System.setProperty("sipipc.push.xmpp", "127.0.0.1");
		return server;
	}

	/** Ends the test's app as its process would end: the server stopped, the IMS status, traffic and application receivers released. */
	public static void stop(PlatformServer server) {
		// Queued tasks finish before the server stops, so their requests still get answers; only
		// then are the service and monitoring released.
		finishAsyncTasks();
		server.stop();
		if (MyApplication.getImsService() != null)
			MyApplication.getImsService().release();
		if (MyApplication.mTrafficAmount != null)
			MyApplication.mTrafficAmount.stopMonitoring(RuntimeEnvironment.getApplication());
		RuntimeEnvironment.getApplication().onTerminate();
	}

	/** Lets the app's queued AsyncTasks end and deliver: a result posted after the test would land in the next test's looper. */
	private static void finishAsyncTasks() {
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this empty task completes only
		// after every task queued before it. The idle that follows delivers their posted results.
		FutureTask<Void> mark = new FutureTask<Void>(() -> {
		}, null);
		AsyncTask.SERIAL_EXECUTOR.execute(mark);
		await(mark::isDone);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, its clock in step with real time, until the condition holds; fails after 10 s. */
	public static void await(BooleanSupplier condition) {
		// Each round advances the looper clock 50 ms, then sleeps 50 ms of real time so background
		// threads can work. 200 rounds make 10 s of looper time, and the condition is checked
		// right after each idle.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interruption becomes a test failure.
				throw new AssertionError(e);
			}
		}
		fail("condition not met");
	}

	/** Runs the looper until the app starts a screen and returns that screen's intent. */
	public static Intent nextStarted() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// The application-level queue sees screens started from any context.
		await(() -> app.peekNextStartedActivity() != null);
		return app.getNextStartedActivity();
	}

	/** Clicks the view and returns the intent of the screen that click starts. */
	public static Intent open(View view) {
		view.performClick();
		return nextStarted();
	}

	/** Types account and password on the given login screen and taps "登录"; returns when the login has ended (progress closed). */
	public static void typeAndLogin(SwitchUserActivity screen, String user, String password) {
		((EditText) screen.findViewById(R.id.etLoginUsername)).setText(user);
		((EditText) screen.findViewById(R.id.etPwd)).setText(password);
		screen.findViewById(R.id.bnLogin).performClick();
		// The progress dialog closing is the sign that the login request has returned.
		await(() -> !screen.mProgressDialog.isShowing());
	}

	/** Logs user/password in on a new login screen and returns the MainActivity it opens, set up, its first tab and deferred start done. */
	public static MainActivity login(String user, String password) {
		SwitchUserActivity screen = Robolectric.buildActivity(SwitchUserActivity.class).setup().get();
		typeAndLogin(screen, user, password);
		Intent next = nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// The receiver check shows that the later part of MainActivity's start has also run, not
		// only its first tab.
		await(() -> main.getLocalActivityManager().getCurrentActivity() != null // and its deferred start done:
				&& app.getRegisteredReceivers().stream().anyMatch(r -> r.intentFilter.hasAction("ACTION_RECONNECTION")));
		return main;
	}
}
