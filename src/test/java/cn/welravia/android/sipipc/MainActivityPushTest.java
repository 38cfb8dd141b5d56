/*
 * Starts a stub push server and points the push system properties at it before login. setUp then
 * waits until the login has registered a device token with the platform. switchTo fakes the
 * process importance through the shadow ActivityManager and also drives the main screen's resume
 * or pause, because a test needs both to switch the app between foreground and background. The
 * push tests first wait for the background notice (id 1001) and then check the push notice (1002),
 * the list refresh and the clearing.
 */
package cn.welravia.android.sipipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.lang.reflect.Field;
import java.util.Collections;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.welravia.android.connection.PushRegisterServer;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.stubserver.PlatformServer;

/** Push after login: token registered, push login, a push message and the status-bar notices. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityPushTest {
	private PushRegisterServer push;
	private PlatformServer platform;
	private PlatformServer.Account account;
	private MainActivity main;
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow NotificationManager behind this keeps the notices, looked up by id.
	 */
	private final NotificationManager notifications =
			(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void setUp() throws Exception {
		push = new PushRegisterServer();
		// Set before startPlatform and login, so registration and the push login use the stub.
		System.setProperty("sipipc.push.register", push.url());
		System.setProperty("sipipc.push.xmpp", PushRegisterServer.XMPP_HOST);
		platform = AppTestSupport.startPlatform();
		account = platform.addAccount("13900000002", "pw2", "13900000002");
		platform.addCamera("13900000002", "门口", "00AABBCC0001");
		Field notice = MyApplication.class.getDeclaredField("mNotification");
		notice.setAccessible(true);
		notice.set(null, null); // none yet, as in a new process
		main = AppTestSupport.login("13900000002", "pw2");
		// The token reaches the platform in the background after login, so setUp waits until it is
		// non-empty.
		AppTestSupport.await(() -> !account.deviceToken.isEmpty());
	}

	@After
	public void tearDown() {
		// The main screen is finished and destroyed before the servers it uses are stopped.
		main.finish();
		getInstrumentation().callActivityOnDestroy(main);
		AppTestSupport.stop(platform);
		push.stop();
	}

	private static Instrumentation getInstrumentation() {
		// Robolectric's Instrumentation calls the activity lifecycle methods directly.
		return ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
	}

	/** The app's process as the system ranks it, then the main screen paused or resumed. */
	private void switchTo(int importance) {
		// A single process entry for this package with pid 1; importance is the only field that
		// varies.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName(), 1, new String[0]);
		process.importance = importance;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
		// Only IMPORTANCE_FOREGROUND resumes the main screen; every other value pauses it.
		if (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
			getInstrumentation().callActivityOnResume(main);
		else
			getInstrumentation().callActivityOnPause(main);
	}

	@Test
	public void afterLoginTheTokenIsRegisteredAndThePushLoginMade() {
		// The token SettingActivity stored is the same one the platform received.
		assertEquals(SettingActivity.getDeviceToken(app), account.deviceToken);
	}

	@Test
	public void aPushMessageInTheBackgroundNotifiesAndRefreshesTheCameraList() throws Exception {
		switchTo(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		// Waiting for the background notice first means the push arrives with the app already in
		// the background.
		AppTestSupport.await(() -> shadowOf(notifications).getNotification(1001) != null);
		platform.addCamera("13900000002", "后院", "00AABBCC0002");
		XMPPConnection sender = PushRegisterServer.sender("rhel54");
		// The payload's aps.alert text becomes the notice's ticker text.
		PushRegisterServer.push(sender, account.deviceToken, "{\"aps\":{\"alert\":\"后院有动静\"}}");
		sender.disconnect();
		// Both the notice and the refreshed two-camera list are awaited, since neither is there
		// right after the push.
		AppTestSupport.await(() -> shadowOf(notifications).getNotification(1002) != null
				&& MyApplication.mPrivateIpcList.size() == 2);

		Notification notice = shadowOf(notifications).getNotification(1002);
		assertEquals("后院有动静", notice.tickerText.toString());
		// The content text counts one new item for the one push sent.
		assertEquals("您的摄像头有1条新动态", shadowOf(notice).getContentText().toString());
		assertEquals("后院", MyApplication.mPrivateIpcList.get(1).getName());
	}

	@Test
	public void leavingTheForegroundShowsTheBackgroundNoticeAndReturningClearsIt() {
		switchTo(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		AppTestSupport.await(() -> shadowOf(notifications).getNotification(1001) != null);
		Notification notice = shadowOf(notifications).getNotification(1001);
		// While in the background, the notice with id 1001 carries the fixed background-running
		// text.
		assertEquals("天眼客户端后台运行中...", shadowOf(notice).getContentText().toString());

		switchTo(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		// Returning to the foreground removes every notice, not just 1001.
		AppTestSupport.await(() -> shadowOf(notifications).getAllNotifications().isEmpty());
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}
}
