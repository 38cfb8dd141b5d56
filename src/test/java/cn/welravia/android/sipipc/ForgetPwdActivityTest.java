/*
 * Takes a phone account from the login screen's forgot-password link through a code request and a
 * reset. requestCode must succeed before the reset part, shown in moreDetail, is used. The code
 * the platform issued is read back from the server. After success, successView replaces mainBody
 * and the new password logs in.
 */
package cn.welravia.android.sipipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.android.stubserver.PlatformServer;

/** Forgot password: a code to the account's phone, the reset with it, then a login with the new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {
	private PlatformServer server;
	private ForgetPwdActivity screen;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startPlatform();
		server.addAccount("13600000001", "old-pw", "13600000001");
		SwitchUserActivity login = Robolectric.buildActivity(SwitchUserActivity.class).setup().get();
		screen = Robolectric.buildActivity(ForgetPwdActivity.class, AppTestSupport.open(login.findViewById(R.id.forget_pwd))).setup().get();
	}

	@After
	public void tearDown() {
		AppTestSupport.stop(server);
	}

	private void reset(String code, String pwd, String pwd2) {
		((EditText) screen.findViewById(R.id.etVcodeForResetPwd)).setText(code);
		((EditText) screen.findViewById(R.id.etNewPwd)).setText(pwd);
		((EditText) screen.findViewById(R.id.etNewPwd2)).setText(pwd2);
		screen.findViewById(R.id.btGo).performClick();
	}

	private void requestCode(String account) {
		((EditText) screen.findViewById(R.id.tvAcc)).setText(account);
		screen.findViewById(R.id.btGetVcodeForResetPwd).performClick();
	}

	@Test
	public void resetsWithTheSmsCodeAndLogsInWithTheNewPassword() {
		requestCode("13600000001");
		AppTestSupport.await(() -> screen.moreDetail.getVisibility() == View.VISIBLE);
		// The toast shows the last four digits of the number, 0001 for 13600000001.
		assertEquals("验证码已发送到您尾号为0001的手机上，请注意查收。", ShadowToast.getTextOfLatestToast());
		// issuedCode returns the code the platform sent to that number.
		reset(server.issuedCode("13600000001"), "new-pw", "new-pw");
		AppTestSupport.await(() -> screen.successView.getVisibility() == View.VISIBLE);
		assertEquals("密码重置成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, screen.mainBody.getVisibility());

		assertTrue(AppTestSupport.login("13600000001", "new-pw") != null);
	}

	@Test
	public void checksTheFormAndShowsTheServersRefusal() {
		// Seven digits are refused locally. The mismatched passwords are then refused even though
		// no code was requested.
		requestCode("1360000");
		assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
		reset("1234", "a", "b");
		assertEquals("您两次录入的密码不同!", ShadowToast.getTextOfLatestToast());
		requestCode("13600000001");
		AppTestSupport.await(() -> screen.moreDetail.getVisibility() == View.VISIBLE);
		// A valid request followed by a wrong code reaches the platform. Its refusal adds the
		// reason on a second line, and the old password stays in place.
		reset("wrong", "new-pw", "new-pw");
		AppTestSupport.await(() -> ShadowToast.getTextOfLatestToast().startsWith("密码重置失败"));
		assertEquals("密码重置失败!\n(验证码不正确)", ShadowToast.getTextOfLatestToast());
		assertEquals("old-pw", server.account("13600000001").password);
	}
}
