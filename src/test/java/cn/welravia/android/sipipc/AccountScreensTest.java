package cn.welravia.android.sipipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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
import cn.welravia.android.sipipc.model.OrderInfo;
import cn.welravia.android.stubserver.PlatformServer;

/** Account and information screens of the More page, against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	private static final String USER = "13900000001", PWD = "pw1234";
	private final Application app = RuntimeEnvironment.getApplication();
	private PlatformServer server;
	private PlatformServer.Account account;

	@Before
	public void setUp() throws Exception {
		server = new PlatformServer("ims.example", "127.0.0.1", "5060");
		server.start();
		System.setProperty("sipipc.platform", server.url());
		System.setProperty("sipipc.paypage", server.url());
		account = server.addAccount(USER, PWD, USER);
		account.balance = 12.5;
		// The logged-in state as the login path leaves it (PlatformLoginTask, PlatformLoginCallback)
		SipIpcClient.setCredentials(USER, PWD, true, false);
		MyApplication.mImsInfo = SipIpcClient.login();
		MyApplication.LoginedUserInfo.key = PWD;
		MyApplication.setImsDataAsInit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private static void awaitToast(String text) throws InterruptedException {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String opened(Intent intent) {
		return intent.getComponent().getClassName();
	}

	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void morePageRowsOpenTheirScreens() {
		MoreFuncActivity more = Robolectric.buildActivity(MoreFuncActivity.class).setup().get();
		assertEquals(AccountInfoActivity.class.getName(), opened(click(more, R.id.ll_more_pay)));
		assertEquals(TrafficAmountActivity.class.getName(), opened(click(more, R.id.ll_more_trafficmount)));
		assertEquals(BuyInstallActivity.class.getName(), opened(click(more, R.id.ll_buy_install)));
		assertEquals(QuickHelpActivity.class.getName(), opened(click(more, R.id.ll_more_guide)));
		assertEquals(AboutActivity.class.getName(), opened(click(more, R.id.ll_more_about)));
	}

	@Test
	public void accountRowsAreClosedToOtherUserTypes() {
		MyApplication.mImsInfo.userType = "Visitor";
		MoreFuncActivity more = Robolectric.buildActivity(MoreFuncActivity.class).setup().get();
		assertNull(click(more, R.id.ll_more_pay));
		assertEquals("亲,此路不通哦~", ShadowToast.getTextOfLatestToast());
		assertEquals(AboutActivity.class.getName(), opened(click(more, R.id.ll_more_about)));
	}

	@Test
	public void accountInfoShowsTheLoggedInAccount() {
		server.addCamera(USER, "door", "00:11:22:33:44:55").levelId = "2";
		account.validDate = "2030-01-31 00:00:00";
		MyApplication.mImsInfo = SipIpcClient.login();
		AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();

		assertEquals(USER, text(info, R.id.tv_acc_name));
		assertEquals(USER, text(info, R.id.tv_acc_phone));
		assertEquals("VIP", text(info, R.id.tv_acc_level));
		assertEquals("12.50", text(info, R.id.tv_acc_balance));
		assertEquals("2030-01-31 00:00:00", text(info, R.id.tv_acc_expire));
		assertEquals(View.VISIBLE, info.findViewById(R.id.vg_expire).getVisibility());
		assertEquals(AccountSetPhoneNumActivity.class.getName(), opened(click(info, R.id.rl_phonenum)));
		assertEquals(AccountBalanceActivity.class.getName(), opened(click(info, R.id.rl_accCharge)));
		assertEquals(OrderQueryActivity.class.getName(), opened(click(info, R.id.rl_accQuery)));
		assertEquals(CardsListActivity.class.getName(), opened(click(info, R.id.rl_accbalance)));
	}

	private void confirmPassword(String password) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void bindPhoneWithTheCodeSentToIt() throws Exception {
		String phone = "13911112222";
		AccountSetPhoneNumActivity bind = Robolectric.buildActivity(AccountSetPhoneNumActivity.class).setup().get();
		((EditText) bind.findViewById(R.id.et_num)).setText(phone);
		bind.findViewById(R.id.btn_getcode).performClick();
		awaitToast("验证码已发送！如在15秒内没收到短信，请重新获取。");
		Button getCode = (Button) bind.findViewById(R.id.btn_getcode);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals("12", getCode.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
		assertEquals("获取", getCode.getText().toString());

		String code = server.issuedCode(phone);
		((EditText) bind.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
		bind.findViewById(R.id.btn_save).performClick();
		confirmPassword(PWD);
		awaitToast("验证码不正确。");
		assertEquals(USER, server.account(USER).phone);

		((EditText) bind.findViewById(R.id.et_code)).setText(code);
		bind.findViewById(R.id.btn_save).performClick();
		confirmPassword(PWD);
		awaitToast("号码绑定成功！");
		assertEquals(phone, server.account(USER).phone);
		assertEquals(phone, MyApplication.mImsInfo.bindingNo);
		assertTrue(bind.isFinishing());
	}

	private AccountBalanceActivity openRecharge() throws InterruptedException {
		AccountBalanceActivity recharge = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
		await(() -> recharge.findViewById(R.id.rb_paynum2).getVisibility() == View.VISIBLE);
		return recharge;
	}

	@Test
	public void pointCardRechargeRaisesTheBalanceOnlyWithAPaidCard() throws Exception {
		AccountBalanceActivity recharge = openRecharge();
		((EditText) recharge.findViewById(R.id.et_pointcardpwd)).setText("NOT-PAID-1");
		recharge.findViewById(R.id.btSave).performClick();
		awaitToast("充值失败: 点卡密码不正确或已使用");
		assertEquals(12.5, server.account(USER).balance, 0.001);

		server.addPaidCard("PAID-1", 50);
		((EditText) recharge.findViewById(R.id.et_pointcardpwd)).setText("PAID-1");
		recharge.findViewById(R.id.btSave).performClick();
		awaitToast("充值成功！");
		assertEquals("62.50", MyApplication.mImsInfo.accountBalance);
		assertTrue(recharge.isFinishing());
	}

	@Test
	public void bestpayRechargeCreatesAnUnpaidOrderAndOpensThePayPage() throws Exception {
		AccountBalanceActivity recharge = openRecharge();
		assertEquals("50元", text(recharge, R.id.rb_paynum2));
		recharge.findViewById(R.id.rb_type2).performClick();
		recharge.findViewById(R.id.rb_paynum2).performClick();
		Intent pay = click(recharge, R.id.btSave);

		assertEquals(ServiceItemActivity.class.getName(), opened(pay));
		String url = pay.getStringExtra("url");
		assertTrue(url, url.startsWith(server.url() + "/wappay/bestpayType.jsp?MERCHANTID="));
		assertTrue(fetch(url).contains("未支付"));
		OrderInfo order = SipIpcClient.getBestpayOrderList(app).get(0);
		assertEquals("50.00", order.orderAmount);
		assertEquals("2", order.dealCode);
		assertEquals(12.5, server.account(USER).balance, 0.001);
	}

	@Test
	public void cardHistoryListsTheCardsUsed() throws Exception {
		CardsListActivity none = Robolectric.buildActivity(CardsListActivity.class).setup().get();
		await(() -> none.findViewById(R.id.ll_no_message).getVisibility() == View.VISIBLE);

		server.addPaidCard("PAID-2", 30);
		assertEquals("42.50", SipIpcClient.recharge("PAID-2"));
		CardsListActivity cards = Robolectric.buildActivity(CardsListActivity.class).setup().get();
		ListView list = (ListView) cards.findViewById(R.id.list_cards);
		await(() -> list.getAdapter() != null);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("点卡", text(row, R.id.text1));
		assertEquals("30", text(row, R.id.text2));
		assertTrue(text(row, R.id.text3).matches("\\d{4}-\\d{2}-\\d{2}"));
		assertTrue(text(row, R.id.text4).matches("\\d{4}-\\d{2}-\\d{2}"));
	}
}
