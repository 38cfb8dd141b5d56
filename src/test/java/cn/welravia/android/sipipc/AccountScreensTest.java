/*
 * Drives the More tab and the account screens against a PlatformServer that each test starts
 * fresh, holding one account with a balance of 12.5. Each test logs in through
 * AppTestSupport.login and reaches a screen by clicking its row. It then rebuilds the started
 * intent with open and checks both what the screen shows and what the server recorded. Waits go
 * through AppTestSupport.await, which pumps the main looper so results of the app's background
 * requests get delivered. tearDown stops the server and releases app-wide receivers, so nothing
 * carries into the next test.
 */
package cn.welravia.android.sipipc;

import static org.junit.Assert.assertEquals;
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
		// Starting the platform also sets the system properties the app takes its server addresses
		// from, so it must come before any screen is built.
		server = AppTestSupport.startPlatform();
		account = server.addAccount(USER, PWD, USER);
		// Every balance check works from 12.5: 12.50 is shown, 62.50 after a 50 card, 42.50 after
		// a 30 card.
		account.balance = 12.5;
	}

	@After
	public void tearDown() {
		AppTestSupport.stop(server);
	}

	private static void await(BooleanSupplier done) {
		AppTestSupport.await(done);
	}

	/** The More tab of the main screen. */
	private static MoreFuncActivity morePage(MainActivity main) {
		main.findViewById(R.id.tab_more).performClick();
		// MainActivity hosts its tabs as embedded activities, so the More page is the
		// LocalActivityManager's current activity, not a separately started screen.
		return (MoreFuncActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	private static void awaitToast(String text) {
		// Only the latest toast is compared, so a wait for a text that is already showing ends at
		// once.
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
		// getNextStartedActivity consumes the queued intent and returns null when the click
		// started nothing; the guest test relies on that null.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String opened(Intent intent) {
		return intent.getComponent().getClassName();
	}

	private static String fetch(String url) throws Exception {
		// Reads a page, such as a pay URL, with a plain HTTP GET, the way the app's page would
		// load it.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The screen the intent names, built from it (the next screen the user sees). */
	private static <T extends Activity> T open(Intent intent, Class<T> type) {
		// Checking the component first makes a wrong row fail with both class names rather than
		// with a build or cast error.
		assertEquals(type.getName(), opened(intent));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Logs the account in, then opens its account page from the More tab. */
	private AccountInfoActivity accountPage() {
		// Each call performs a full login on a new login screen before opening the page.
		return open(click(morePage(AppTestSupport.login(USER, PWD)), R.id.ll_more_pay), AccountInfoActivity.class);
	}

	@Test
	public void morePageRowsOpenTheirScreens() {
		MoreFuncActivity more = morePage(AppTestSupport.login(USER, PWD));
		assertEquals(AccountInfoActivity.class.getName(), opened(click(more, R.id.ll_more_pay)));
		assertEquals(TrafficAmountActivity.class.getName(), opened(click(more, R.id.ll_more_trafficmount)));
		assertEquals(BuyInstallActivity.class.getName(), opened(click(more, R.id.ll_buy_install)));
		assertEquals(QuickHelpActivity.class.getName(), opened(click(more, R.id.ll_more_guide)));
		assertEquals(AboutActivity.class.getName(), opened(click(more, R.id.ll_more_about)));
	}

	@Test
	public void aGuestHasTheBuyLinkButNoAccountRows() {
		// The URL registered under "3" is the one the guest's buy button must open, once the app
		// has read it into MyApplication.TAOBAOURL.
		server.addDynamicUrl("3", "淘宝店", "http://shop.example/taobao");
		SwitchUserActivity screen = Robolectric.buildActivity(SwitchUserActivity.class).setup().get();
		screen.findViewById(R.id.guest_login).performClick();
		// The guest login starts MainActivity asynchronously, so the test waits until an intent is
		// queued before taking it.
		await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		MainActivity main = open(shadowOf(screen).getNextStartedActivity(), MainActivity.class);
		await(() -> main.getLocalActivityManager().getCurrentActivity() != null);

		MoreFuncActivity more = morePage(main);
		// For a guest, the pay row starts no screen; the click only shows the toast checked next.
		assertNull(click(more, R.id.ll_more_pay));
		assertEquals("亲,此路不通哦~", ShadowToast.getTextOfLatestToast());
		assertEquals(AboutActivity.class.getName(), opened(click(more, R.id.ll_more_about)));

		main.findViewById(R.id.tab_myipc).performClick();
		GuestMainActivity guest = (GuestMainActivity) main.getLocalActivityManager().getCurrentActivity();
		// The buy link reaches a static field asynchronously, so the test waits for it before
		// clicking.
		await(() -> MyApplication.TAOBAOURL != null);
		assertEquals("http://shop.example/taobao", click(guest, R.id.btn_buy).getDataString());
	}

	@Test
	public void accountInfoShowsTheLoggedInAccount() {
		// The camera's levelId of "2" is what the level field must show as VIP.
		server.addCamera(USER, "door", "00:11:22:33:44:55").levelId = "2";
		account.validDate = "2030-01-31 00:00:00";
		AccountInfoActivity info = accountPage();

		assertEquals(USER, text(info, R.id.tv_acc_name));
		assertEquals(USER, text(info, R.id.tv_acc_phone));
		assertEquals("VIP", text(info, R.id.tv_acc_level));
		assertEquals("12.50", text(info, R.id.tv_acc_balance));
		assertEquals("2030-01-31 00:00:00", text(info, R.id.tv_acc_expire));
		assertEquals("未选择", text(info, R.id.tv_acc_paytype)); // the platform's bill type -1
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
	public void bindPhoneWithTheCodeSentToIt() {
		String phone = "13911112222";
		AccountSetPhoneNumActivity bind = open(click(accountPage(), R.id.rl_phonenum), AccountSetPhoneNumActivity.class);
		((EditText) bind.findViewById(R.id.et_num)).setText(phone);
		bind.findViewById(R.id.btn_getcode).performClick();
		awaitToast("验证码已发送！如在15秒内没收到短信，请重新获取。");
		Button getCode = (Button) bind.findViewById(R.id.btn_getcode);
		// Idling advances the looper clock: after 3.5 s the button shows 12, and after 16.5 s in
		// all the countdown is over and the label is back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals("12", getCode.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
		assertEquals("获取", getCode.getText().toString());

		// issuedCode returns the code the server generated for this phone; the wrong code is
		// another six digits, chosen so it can never equal the real one.
		String code = server.issuedCode(phone);
		((EditText) bind.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
		bind.findViewById(R.id.btn_save).performClick();
		// Save first asks for the account password in a dialog; the request is sent only after
		// that dialog is confirmed.
		confirmPassword(PWD);
		awaitToast("验证码不正确。");
		// A rejected code leaves the phone on the server at the value addAccount gave it.
		assertEquals(USER, server.account(USER).phone);

		((EditText) bind.findViewById(R.id.et_code)).setText(code);
		bind.findViewById(R.id.btn_save).performClick();
		confirmPassword(PWD);
		awaitToast("号码绑定成功！");
		assertEquals(phone, server.account(USER).phone);
		// On success, the cached mImsInfo.bindingNo is updated as well, and the screen finishes.
		assertEquals(phone, MyApplication.mImsInfo.bindingNo);
		assertTrue(bind.isFinishing());
	}

	private AccountBalanceActivity openRecharge() {
		AccountBalanceActivity recharge = open(click(accountPage(), R.id.rl_accCharge), AccountBalanceActivity.class);
		// The test treats rb_paynum2 becoming visible as the sign that the screen has loaded its
		// amounts.
		await(() -> recharge.findViewById(R.id.rb_paynum2).getVisibility() == View.VISIBLE);
		return recharge;
	}

	@Test
	public void pointCardRechargeRaisesTheBalanceOnlyWithAPaidCard() {
		AccountBalanceActivity recharge = openRecharge();
		((EditText) recharge.findViewById(R.id.et_pointcardpwd)).setText("NOT-PAID-1");
		recharge.findViewById(R.id.btSave).performClick();
		// A card password the server does not know is refused, and the balance stays at 12.5.
		awaitToast("充值失败: 点卡密码不正确或已使用");
		assertEquals(12.5, server.account(USER).balance, 0.001);

		// After this the card is valid for 50, so the cached balance becomes 12.5 + 50 = 62.50.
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
		// rb_type2 picks the bestpay route and rb_paynum2 the 50 amount; the order is created
		// without any payment.
		recharge.findViewById(R.id.rb_type2).performClick();
		recharge.findViewById(R.id.rb_paynum2).performClick();
		Intent pay = click(recharge, R.id.btSave);

		assertEquals(ServiceItemActivity.class.getName(), opened(pay));
		String url = pay.getStringExtra("url");
		// The pay URL points at the server's wappay page, and fetching it shows the order as
		// unpaid.
		assertTrue(url, url.startsWith(server.url() + "/wappay/bestpayType.jsp?MERCHANTID="));
		assertTrue(fetch(url).contains("未支付"));
		// The server's order list confirms an amount of 50.00 and deal code "2"; the balance is
		// unchanged because nothing has been paid.
		OrderInfo order = SipIpcClient.getBestpayOrderList(app).get(0);
		assertEquals("50.00", order.orderAmount);
		assertEquals("2", order.dealCode);
		assertEquals(12.5, server.account(USER).balance, 0.001);
	}

	@Test
	public void cardHistoryListsTheCardsUsed() {
		AccountInfoActivity info = accountPage();
		CardsListActivity none = open(click(info, R.id.rl_accbalance), CardsListActivity.class);
		// With no card or order used yet, the screen shows its empty-message view.
		await(() -> none.findViewById(R.id.ll_no_message).getVisibility() == View.VISIBLE);

		server.addPaidCard("PAID-2", 30);
		// recharge returns the new balance as text (12.5 + 30 = 42.50). A 50 bestpay order is then
		// created and marked paid, so two records exist, the card first.
		assertEquals("42.50", SipIpcClient.recharge("PAID-2"));
		server.markOrderPaid(SipIpcClient.getBestpayOrder(app, "P50", "").orderSeq);
		// A new list screen is opened so that it loads after both records exist.
		CardsListActivity cards = open(click(info, R.id.rl_accbalance), CardsListActivity.class);
		ListView list = (ListView) cards.findViewById(R.id.list_cards);
		await(() -> list.getAdapter() != null);
		View card = list.getAdapter().getView(0, null, list), bestpay = list.getAdapter().getView(1, null, list);
		assertEquals("点卡", text(card, R.id.text1));
		assertEquals("30", text(card, R.id.text2));
		assertTrue(text(card, R.id.text3).matches("\\d{4}-\\d{2}-\\d{2}"));
		assertTrue(text(card, R.id.text4).matches("\\d{4}-\\d{2}-\\d{2}"));
		assertEquals("翼支付", text(bestpay, R.id.text1));
		assertEquals("50", text(bestpay, R.id.text2));
		// The bestpay row leaves text4 empty, while the card row holds a date there.
		assertEquals("", text(bestpay, R.id.text4));
	}

	@Test
	public void ordersAreListedShownPaidAndDeleted() throws Exception {
		AccountInfoActivity info = accountPage();
		// Two orders are created directly, and only the first is marked paid, giving one
		// successful and one pending order.
		String paid = SipIpcClient.getBestpayOrder(app, "P30", "").orderSeq;
		String open = SipIpcClient.getBestpayOrder(app, "P50", "").orderSeq;
		server.markOrderPaid(paid);
		OrderQueryActivity query = open(click(info, R.id.rl_accQuery), OrderQueryActivity.class);
		ListView list = (ListView) query.findViewById(R.id.lv_order_list);
		await(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the pending order and row 0 the paid one.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("订单号：" + open, text(row, R.id.tv_orderseq));
		assertEquals("待支付", text(row, R.id.tv_dealcode));
		assertEquals("成功", text(list.getAdapter().getView(0, null, list), R.id.tv_dealcode));

		list.performItemClick(row, 1, 1);
		OrderContentActivity detail = open(shadowOf(query).getNextStartedActivity(), OrderContentActivity.class);
		assertEquals("50.00", text(detail, R.id.tv_orderamount));
		assertEquals("待支付", text(detail, R.id.tv_dealcode));
		assertEquals("", text(detail, R.id.tv_dealdate)); // not dealt yet: the platform sends no deal date
		Intent pay = click(detail, R.id.btPay);
		assertEquals(ServiceItemActivity.class.getName(), opened(pay));
		assertTrue(fetch(pay.getStringExtra("url")).contains("未支付"));

		// A long click at position 0, the paid order, is refused with a toast and returns false.
		assertTrue(!list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0));
		assertEquals("非未支付订单，拒绝此操作！", ShadowToast.getTextOfLatestToast());
		// A long click on the pending row comes before each action. topLayout then opens that
		// order's pay page, and after a second long click emptyLayout deletes it.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
		query.topLayout.performClick();
		String page = fetch(shadowOf(query).getNextStartedActivity().getStringExtra("url"));
		assertTrue(page.contains("订单号 " + open) && page.contains("未支付"));
		list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
		query.emptyLayout.performClick();
		// The deletion shrinks the adapter and the server's list alike, leaving only the paid
		// order.
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(paid, SipIpcClient.getBestpayOrderList(app).get(0).orderSeq);
		assertEquals(1, SipIpcClient.getBestpayOrderList(app).size());
	}

	@Test
	public void buyAndInstallLinksOpen() {
		server.addDynamicUrl("1", "购买摄像头", "http://shop.example/buy");
		server.addDynamicUrl("2", "上门安装", "http://shop.example/install");
		BuyInstallActivity links = open(click(morePage(AppTestSupport.login(USER, PWD)), R.id.ll_buy_install), BuyInstallActivity.class);
		ListView list = (ListView) links.findViewById(R.id.lv_buy_list);
		await(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the second URL registered, the install link.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("上门安装", text(row, R.id.tv_sub_name));
		// The click goes to the row's inner view; that view starts the browser intent.
		row.findViewById(R.id.mainpage_main_info).performClick();
		Intent browser = shadowOf(links).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://shop.example/install", browser.getDataString());
	}

	@Test
	public void trafficStatisticsAreShownAndReset() {
		MoreFuncActivity more = morePage(AppTestSupport.login(USER, PWD));
		// The token and start time are set before reporting, so the reports count under token-1
		// and the screen shows this start time.
		SettingActivity.setDeviceToken(app, "token-1");
		SettingActivity.setTrafficStartTime(app, "20130105083000");
		// Type "1" counts 2048 bytes as wifi and type "2" counts 1536 bytes as 3G. That shows as
		// 2KB and 1.5KB (1536 / 1024) in every period, since both reports fall today.
		assertTrue(SipIpcClient.reportFlowRate("token-1", "1", 2048));
		assertTrue(SipIpcClient.reportFlowRate("token-1", "2", 1536));
		TrafficAmountActivity traffic = open(click(more, R.id.ll_more_trafficmount), TrafficAmountActivity.class);
		await(() -> text(traffic, R.id.tv_traffic_wifi_all).equals("2KB"));
		assertEquals("2013-01-05 08:30:00", text(traffic, R.id.tvStartTime));
		assertEquals("2KB", text(traffic, R.id.tv_traffic_wifi_month));
		assertEquals("2KB", text(traffic, R.id.tv_traffic_wifi_day));
		assertEquals("1.5KB", text(traffic, R.id.tv_traffic_3g_all));
		assertEquals("1.5KB", text(traffic, R.id.tv_traffic_3g_month));
		assertEquals("1.5KB", text(traffic, R.id.tv_traffic_3g_day));

		// Confirming the reset zeroes every counter and stores a new 14-digit start time later
		// than the old one.
		traffic.findViewById(R.id.btResetTraffic).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0B", text(traffic, R.id.tv_traffic_wifi_all));
		assertEquals("0B", text(traffic, R.id.tv_traffic_3g_day));
		String start = SettingActivity.getTrafficStartTime(app);
		assertTrue(start.matches("\\d{14}") && start.compareTo("20130105083000") > 0);
		// formatStartTime turns the stored digits into the shown form, for example 20130105083000
		// into 2013-01-05 08:30:00.
		assertEquals(TrafficAmountActivity.formatStartTime(start), text(traffic, R.id.tvStartTime));
	}
}
