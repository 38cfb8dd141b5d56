/*
 * Logs in with a dedicated account, opens the change-password screen from the More tab, and
 * submits the old password and the new one twice. The success case waits for the screen to finish,
 * then checks both the platform's stored password and the login saved on the device. The refusal
 * case first checks local form errors, then a wrong old password that only the platform rejects.
 */
package cn.welravia.android.sipipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.android.stubserver.PlatformServer;

/** Change password from the More page: the platform takes the new one and the saved login follows it. */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {
	private PlatformServer server;
	private ChangePwdActivity screen;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startPlatform();
		server.addAccount("13400000001", "pw-old", "13400000001");
		MainActivity main = AppTestSupport.login("13400000001", "pw-old");
		main.findViewById(R.id.tab_more).performClick();
		MoreFuncActivity more = (MoreFuncActivity) main.getLocalActivityManager().getCurrentActivity();
		// AppTestSupport.open turns the row click into the intent the screen is built from.
		screen = Robolectric.buildActivity(ChangePwdActivity.class, AppTestSupport.open(more.findViewById(R.id.ll_more_changepwd)))
				.setup().get();
	}

	@After
	public void tearDown() {
		AppTestSupport.stop(server);
	}

	/**
	 * Fills all three fields and clicks go without waiting, so callers await whenever the platform
	 * has to answer.
	 */
	private void change(String old, String pwd, String pwd2) {
		((EditText) screen.findViewById(R.id.etOldPwd)).setText(old);
		((EditText) screen.findViewById(R.id.etNewPwd)).setText(pwd);
		((EditText) screen.findViewById(R.id.etNewPwd2)).setText(pwd2);
		screen.findViewById(R.id.btGo).performClick();
	}

	@Test
	public void changesThePasswordAndTheSavedLogin() {
		change("pw-old", "pw-new", "pw-new");
		AppTestSupport.await(() -> screen.isFinishing());
		assertEquals("恭喜,密码修改成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("pw-new", server.account("13400000001").password);
		assertEquals("pw-new", SettingActivity.loadLoginInfo(RuntimeEnvironment.getApplication()).key);
	}

	@Test
	public void checksTheFormAndShowsTheServersRefusal() {
		// An empty old password and mismatched new ones are refused with their toast right after
		// the click, with no wait.
		change("", "pw-new", "pw-new");
		assertEquals("您尚未填写旧密码!", ShadowToast.getTextOfLatestToast());
		change("pw-old", "pw-new", "pw-other");
		assertEquals("您两次录入的密码不同!", ShadowToast.getTextOfLatestToast());
		change("wrong", "pw-new", "pw-new");
		// The prefix wait lets the platform's reply arrive; the full text then carries the reason
		// on a second line. The screen stays open and the password is unchanged.
		AppTestSupport.await(() -> ShadowToast.getTextOfLatestToast().startsWith("密码修改失败"));
		assertEquals("密码修改失败!\n(原密码错误)", ShadowToast.getTextOfLatestToast());
		assertTrue(server.account("13400000001").password.equals("pw-old") && !screen.isFinishing());
	}
}
