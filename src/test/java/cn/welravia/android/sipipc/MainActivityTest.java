/*
 * Logs in for each test and then leaves the account in one of three ways: menu item 0 (switch
 * account), the More page's advance_button (logout), or menu item 1 (exit). Each choice is
 * confirmed through the positive button of the latest AlertDialog. Exit calls System.exit, so a
 * temporary SecurityManager turns that call into an exception the test can catch and read.
 */
package cn.welravia.android.sipipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.welravia.android.stubserver.PlatformServer;

/** Leaving an account: switch account from the main menu and the More page, and exit the app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private PlatformServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startPlatform();
		server.addAccount("13500000001", "pw-main", "13500000001");
		main = AppTestSupport.login("13500000001", "pw-main");
	}

	@After
	public void tearDown() {
		AppTestSupport.stop(server);
	}

	/**
	 * Confirms the latest dialog, which is the one the chosen menu item or button just opened.
	 */
	private void confirmLatestDialog() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private void assertLoggedOutToTheLoginScreen(Intent next) {
		assertEquals(SwitchUserActivity.class.getName(), next.getComponent().getClassName());
		AppTestSupport.await(() -> !server.account("13500000001").online); // the platform logoff runs on its own thread
		// After logout IMS is no longer ready, and the main screen is finishing.
		assertFalse(ImsService.imsReady);
		assertTrue(main.isFinishing());
	}

	@Test
	public void switchAccountFromTheMenuLogsOut() {
		// Menu item 0 is switch account; after it is confirmed, the login screen starts.
		shadowOf(main).clickMenuItem(0);
		confirmLatestDialog();
		assertLoggedOutToTheLoginScreen(AppTestSupport.nextStarted());
		// The progress dialog shown during logout is closed once the logout completes.
		assertFalse(main.progressDialog.isShowing());
	}

	@Test
	public void logoutFromTheMorePage() {
		main.findViewById(R.id.tab_more).performClick();
		MoreFuncActivity more = (MoreFuncActivity) main.getLocalActivityManager().getCurrentActivity();
		// On the More page, advance_button is logout.
		more.findViewById(R.id.advance_button).performClick();
		confirmLatestDialog();
		assertLoggedOutToTheLoginScreen(AppTestSupport.nextStarted());
		assertFalse(more.mProgressDialog.isShowing());
	}

	@Test
	public void exitSubmitsTheTrafficLogsOutAndEndsTheProcess() {
		Context context = RuntimeEnvironment.getApplication();
		// A known token and 2048 bytes of WiFi traffic are seeded so that the traffic report sent
		// at exit has values to check.
		SettingActivity.setDeviceToken(context, "token-1");
		SettingActivity.addWifiTraffic(context, 2048);
		SecurityManager before = System.getSecurityManager();
		// The empty checkPermission lets every other check pass, so only exit is blocked.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Carries the status, so exit(0) gives the message "exit 0".
				throw new SecurityException("exit " + status);
			}
		});
		try {
			shadowOf(main).clickMenuItem(1);
			// await with a condition that never holds keeps running the app's work until the
			// System.exit call throws out of it.
			SecurityException exit = assertThrows(SecurityException.class, () -> AppTestSupport.await(() -> false));
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// The earlier manager is restored even when an assertion fails, so later tests are not
			// blocked.
			System.setSecurityManager(before);
		}
		// The first traffic report holds the seeded token and the 2048 bytes as text; afterwards
		// the WiFi counter is reset to 0.
		assertEquals("token-1", server.flowReports().get(0).get("DeviceToken"));
		assertEquals("2048", server.flowReports().get(0).get("FlowRate"));
		assertFalse(ImsService.imsReady);
		assertEquals(0, SettingActivity.getWifiTraffic(context));
		assertTrue(main.isFinishing());
	}
}
