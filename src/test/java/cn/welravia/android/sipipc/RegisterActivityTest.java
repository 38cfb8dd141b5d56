/*
 * Tests the registration screen, opened from the login screen's register link, against the
 * platform stub. The code link asks the stub for an SMS code and shows a countdown view. A form
 * holding that code, a camera serial, a card and the password twice then registers the account and
 * starts the login screen with it prefilled. Other tests cover the phone and password checks, a
 * refused code, the scanner result and the end of the countdown.
 */
package cn.welravia.android.sipipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.android.stubserver.PlatformServer;
import cn.welravia.android.zxing.CaptureActivity;

/** Registration: the SMS code with its countdown, then the account opened on a camera and a card, the login screen prefilled. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	private PlatformServer server;
	private RegisterActivity screen;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startPlatform();
		SwitchUserActivity login = Robolectric.buildActivity(SwitchUserActivity.class).setup().get();
		// The screen is built from the intent the register link starts, so it opens the way the
		// app opens it.
		screen = Robolectric.buildActivity(RegisterActivity.class, AppTestSupport.open(login.findViewById(R.id.user_register))).setup().get();
	}

	@After
	public void tearDown() {
		AppTestSupport.stop(server);
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Fills every field except the phone number and presses save. The serial, card and first
	 * password are fixed, so a test varies only the code and the repeated password.
	 */
	private void fill(String code, String pwd2) {
		type(R.id.et_code, code);
		type(R.id.et_videoimsi, "CAM0001");
		type(R.id.et_pointcardpwd, "card-1");
		type(R.id.et_usrpwd1, "newpw1");
		type(R.id.et_usrpwd2, pwd2);
		screen.findViewById(R.id.btSave).performClick();
	}

	@Test
	public void registersWithTheSmsCodeAndPrefillsTheLoginScreen() {
		// The card that fill enters is made known to the stub, here with a value of 100.
		server.addPaidCard("card-1", 100);
		type(R.id.et_phonenum, "13700000001");
		screen.findViewById(R.id.tv_getcode).performClick();
		AppTestSupport.await(() -> screen.timeBackView.getVisibility() == View.VISIBLE);
		assertEquals("验证码已发送！如在15秒内没收到短信，请重新获取。", ShadowToast.getTextOfLatestToast());

		// issuedCode reads back the code the stub sent to this number, so the form carries the
		// right one.
		fill(server.issuedCode("13700000001"), "newpw1");
		AppTestSupport.await(() -> screen.isFinishing());
		assertEquals("用户注册成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("newpw1", server.account("13700000001").password);
		Intent next = shadowOf(screen).getNextStartedActivity();
		SwitchUserActivity prefilled = Robolectric.buildActivity(SwitchUserActivity.class, next).setup().get();
		assertEquals("13700000001", prefilled.accountInput.getText().toString());
		assertEquals("newpw1", prefilled.passwordInput.getText().toString());
	}

	@Test
	public void checksTheFormAndShowsTheServersRefusal() {
		// A seven-digit number is refused with a toast checked right after the click, with no
		// wait.
		type(R.id.et_phonenum, "1370000");
		screen.findViewById(R.id.tv_getcode).performClick();
		assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
		type(R.id.et_phonenum, "13700000002");
		// Mismatched passwords produce their toast right away. The next fill sends 0000 for a
		// number that never had a code requested, so the server's refusal reason appears after the
		// colon in the failure toast.
		fill("0000", "other");
		assertEquals("两次密码输入不一致，请确认！", ShadowToast.getTextOfLatestToast());

		fill("0000", "newpw1");
		AppTestSupport.await(() -> ShadowToast.getTextOfLatestToast().startsWith("用户注册失败"));
		assertEquals("用户注册失败: 验证码不正确", ShadowToast.getTextOfLatestToast());
		assertTrue(server.account("13700000002") == null && !screen.isFinishing());
	}

	@Test
	public void aScannedSerialFillsTheCameraField() {
		Intent scan = AppTestSupport.open(screen.findViewById(R.id.tv_imsiscan));
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scanner hands the serial back in the RESULT extra, and the screen puts it in the
		// camera field.
		shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("RESULT", "CAM0042"));
		assertEquals("CAM0042", screen.videoImsiEdit.getText().toString());
	}

	@Test
	public void theCountdownGivesBackTheCodeLinkAfter15Seconds() {
		type(R.id.et_phonenum, "13700000003");
		screen.findViewById(R.id.tv_getcode).performClick();
		AppTestSupport.await(() -> screen.timeBackView.getVisibility() == View.VISIBLE);
		TextView link = screen.getCodeView;
		assertEquals(View.GONE, link.getVisibility());
		// Sixteen seconds of main-looper time passes the 15-second countdown. After that, the code
		// link is shown again and the countdown view is hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertEquals(View.VISIBLE, link.getVisibility());
		assertEquals(View.GONE, screen.timeBackView.getVisibility());
	}
}
