/*
 * Tests the login screen, SwitchUserActivity, against a platform stub started before each test. A
 * good login reaches MainActivity with the friends tab open, marks the account online and starts
 * IMS. It also stores the password in LoginHistoryDb and the account in SettingActivity's saved
 * login. Refusals are read as toasts or as the latest alert dialog, with no activity started.
 * Other tests cover saved accounts shown in a popup list, guest login opening the public and guest
 * tabs, and a temporary account ending at its validDate.
 */
package cn.welravia.android.sipipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.loginhistory.LoginHistoryDb;
import cn.welravia.android.sipipc.loginhistory.LoginInfo;
import cn.welravia.android.stubserver.PlatformServer;

/** The login screen: account and password, its refusals (wrong password, empty field, no network), the saved-account drop-down, guest and "888" logins. */
@RunWith(RobolectricTestRunner.class)
public class SwitchUserActivityTest {
	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startPlatform();
	}

	@After
	public void tearDown() {
		AppTestSupport.stop(server);
	}

	private SwitchUserActivity screen() {
		// Builds the screen up to resumed and then gives it window focus, as a screen shown on a
		// device would have.
		return Robolectric.buildActivity(SwitchUserActivity.class).setup().windowFocusChanged(true).get();
	}

	@Test
	public void logsInToTheMainScreenAndKeepsTheAccount() {
		server.addAccount("13900000001", "secret1", "13900000001");
		MainActivity main = AppTestSupport.login("13900000001", "secret1");

		// A successful login leaves its traces in several places: the user type, the online flag,
		// IMS readiness, the login history and the saved login info.
		assertEquals("Normal", MyApplication.mImsInfo.userType);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof FriendsActivity);
		assertTrue(server.account("13900000001").online);
		assertTrue(ImsService.imsReady);
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("secret1", LoginHistoryDb.getPassword(context, "13900000001"));
		assertEquals("13900000001", SettingActivity.loadLoginInfo(context).ipcNo);
	}

	@Test
	public void refusedAndEmptyLoginsStayOnTheScreenWithTheirMessage() {
		server.addAccount("13900000001", "secret1", "13900000001");
		SwitchUserActivity screen = screen();

		// The wrong password must leave the account offline on the stub. Each empty field has its
		// own toast.
		AppTestSupport.typeAndLogin(screen, "13900000001", "wrong");
		assertEquals("账号或密码错误!", ShadowToast.getTextOfLatestToast());
		assertFalse(server.account("13900000001").online);
		AppTestSupport.typeAndLogin(screen, "", "secret1");
		assertEquals("请输入账号!", ShadowToast.getTextOfLatestToast());
		AppTestSupport.typeAndLogin(screen, "13900000001", "");
		assertEquals("请输入密码!", ShadowToast.getTextOfLatestToast());
		// With no active network, the last attempt shows the no-network dialog instead of a toast.
		// None of the attempts may have started another activity.
		shadowOf(screen.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		AppTestSupport.typeAndLogin(screen, "13900000001", "secret1");
		assertEquals("网络未打开,请联网后重试!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void savedAccountsFillThePasswordAndCanBeDeleted() {
		Context context = RuntimeEnvironment.getApplication();
		// Two saved accounts whose passwords, pw3 and pw4, take the number's eleventh character.
		for (String user : new String[] { "13900000003", "13900000004" }) {
			LoginInfo info = new LoginInfo();
			info.user = user;
			info.pswd = "pw" + user.charAt(10);
			// Adding a char adds its code ('3' is 51, '4' is 52), so 13900000004 is saved with the
			// later time. The checks below show the popup lists the newer account first: row 1 is
			// 13900000003.
			info.time = System.currentTimeMillis() + user.charAt(10);
			LoginHistoryDb.save(context, info);
		}
		SwitchUserActivity screen = screen();
		screen.findViewById(R.id.iv_login_acc_suffix).performClick();
		// The drop-down is a PopupWindow, so its list is found through the application shadow
		// rather than among the activity's views.
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_acc_list);

		list.getAdapter().getView(1, null, list).findViewById(R.id.item_text).performClick();
		AppTestSupport.await(() -> true);
		assertEquals("13900000003", ((EditText) screen.findViewById(R.id.etLoginUsername)).getText().toString());
		assertEquals("pw3", ((EditText) screen.findViewById(R.id.etPwd)).getText().toString());

		// Deleting row 0, the newer account, must remove it from both the database and the
		// helper's accounts list.
		list.getAdapter().getView(0, null, list).findViewById(R.id.delImage).performClick();
		AppTestSupport.await(() -> true);
		assertEquals(Arrays.asList("13900000003"), LoginHistoryDb.getUserNames(context));
		assertEquals(Arrays.asList("13900000003"), screen.accountHelper.accounts);
	}

	@Test
	public void guestLoginOpensThePublicTabAndTheGuestPage() {
		server.addDynamicUrl("3", "淘宝店", "http://shop.example/taobao"); // the guest page loads its buy link
		SwitchUserActivity screen = screen();
		screen.findViewById(R.id.guest_login).performClick();
		AppTestSupport.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals("Visitor", MyApplication.mImsInfo.userType);

		// MainActivity is built from the intent the guest login started. For a visitor the first
		// tab is the public one, and the own-camera tab shows GuestMainActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		AppTestSupport.await(() -> main.getLocalActivityManager().getCurrentActivity() != null);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof PublicIpcActivity);
		main.findViewById(R.id.tab_myipc).performClick();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof GuestMainActivity);
	}

	@Test
	public void temporaryLoginEndsAtItsExpiry() {
		// Logging in as 888 with 123456 must reach this temporary account. Its validDate is 60
		// seconds from now, written in the stub's date format.
		PlatformServer.Account temp = server.addAccount("888123456", "123456", "");
		temp.type = "Temporary";
		temp.code = "123456";
		temp.validDate = new java.text.SimpleDateFormat(PlatformServer.FMT).format(new java.util.Date(System.currentTimeMillis() + 60000));
		MainActivity main = AppTestSupport.login("888", "123456");
		assertEquals("Temporary", MyApplication.mImsInfo.userType);
		FriendsActivity friends = (FriendsActivity) main.getLocalActivityManager().getCurrentActivity();
		// Advancing the main looper 60 seconds reaches the expiry. The app must then finish the
		// tab, stop IMS, show the expiry toast, start the login screen from the application
		// context and finish MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

		AppTestSupport.await(() -> friends.isFinishing() && !ImsService.imsReady);
		assertEquals("访客有效期结束,程序自动登出!", ShadowToast.getTextOfLatestToast());
		AppTestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(SwitchUserActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
