/*
 * Starts LoginThirdActivity with "user" and "password" extras, the way another app would. A good
 * pair starts MainActivity and makes IMS ready, and the platform then marks the account online. An
 * empty password gets a toast and closes the entry without contacting the server. A wrong password
 * gets a toast once the platform refuses it.
 */
package cn.welravia.android.sipipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.stubserver.PlatformServer;

/** The third-party login entry: user and password come as extras; the app logs in and opens its main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginThirdActivityTest {
	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		// One account exists on the stub platform; its password is pw-third.
		server = AppTestSupport.startPlatform();
		server.addAccount("13300000001", "pw-third", "13300000001");
	}

	@After
	public void tearDown() {
		AppTestSupport.stop(server);
	}

	private LoginThirdActivity start(String user, String password) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginThirdActivity.class);
		return Robolectric.buildActivity(LoginThirdActivity.class, intent.putExtra("user", user).putExtra("password", password))
				.setup().get();
	}

	@Test
	public void logsInFromTheExtrasAndOpensTheMainScreen() {
		LoginThirdActivity entry = start("13300000001", "pw-third");
		assertEquals(MainActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
		// IMS becomes ready in the background after the main screen starts, so it is polled.
		AppTestSupport.await(() -> ImsService.imsReady);
		assertTrue(entry.isFinishing() && server.account("13300000001").online);
		// After login, LoginedUserInfo.ipcNo holds the account's number.
		assertEquals("13300000001", MyApplication.LoginedUserInfo.ipcNo);
	}

	@Test
	public void anEmptyOrRefusedLoginClosesTheEntry() {
		LoginThirdActivity empty = start("13300000001", "");
		// The empty check runs during setup, so the toast and the finishing state are there
		// without waiting.
		assertEquals("用户名或密码不能为空！", ShadowToast.getTextOfLatestToast());
		assertTrue(empty.isFinishing());

		LoginThirdActivity refused = start("13300000001", "wrong");
		// The refusal comes back from the platform in the background, so the test waits for the
		// entry to close.
		AppTestSupport.await(() -> refused.isFinishing());
		assertEquals("账号或密码错误!", ShadowToast.getTextOfLatestToast());
		assertFalse(server.account("13300000001").online);
		// A refused login starts no screen.
		assertTrue(shadowOf(refused).getNextStartedActivity() == null);
	}
}
