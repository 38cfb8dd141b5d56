/*
 * Covers paid camera service levels, sub-accounts and camera sharing for one account with two
 * cameras, door then yard, so list row 1 is yard throughout. Helpers walk the screens as a user
 * taps through them, building each next activity from the intent the previous one started. Results
 * are checked on the server (levelId, subs, issued codes, mounted cameras) and in the app's static
 * lists in MyApplication. Every sending action is confirmed through confirmPassword.
 */
package cn.welravia.android.sipipc;

import static cn.welravia.android.sipipc.CameraTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.huawei.rcs.contact.SystemContactsProvider;

import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.stubserver.PlatformServer;

/** Camera service levels (paid), sub-accounts and sharing cameras with a phone number. */
@RunWith(RobolectricTestRunner.class)
public class CameraServicesTest {
	private PlatformServer server;
	private PlatformServer.Camera door, yard;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = startPlatform();
		door = server.addCamera(USER, "Door", "AA:01");
		yard = server.addCamera(USER, "Yard", "AA:02");
		main = login();
		await(() -> !MyApplication.mAllLevelInfos.isEmpty()); // loaded after the login
		reloadCameras(); // with their level names, as the camera tab's next reload
	}

	@After
	public void tearDown() {
		AppTestSupport.stop(server);
	}

	/** What a row of the More page opens. */
	private Intent fromMore(int row) {
		// tab switches the main screen to More. The row click only records an intent, and the
		// caller builds the activity from it.
		Activity more = tab(main, R.id.tab_more);
		more.findViewById(row).performClick();
		return shadowOf(more).getNextStartedActivity();
	}

	private static String rowText(ListView list, int row, int id) {
		// populateItems must run first, or getChildAt finds no row views.
		shadowOf(list).populateItems();
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	/**
	 * Walks account info, the level list and the level detail, then picks yard (row 1, starting at
	 * 准VIP) and the level at row 2, 高级VIP, without saving. Each call builds a fresh chain of
	 * screens, so a test can call it twice.
	 */
	private IpcLevelDetailActivity levelDetail() {
		AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
		account.findViewById(R.id.rl_acclevel).performClick();
		IpcLevelActivity levels = Robolectric.buildActivity(IpcLevelActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
		ListView cameras = levels.findViewById(R.id.lv_ipclist);
		assertEquals("准VIP", rowText(cameras, 1, R.id.tv_ipclevel));
		cameras.getChildAt(1).findViewById(R.id.mainpage_main_info).performClick();
		IpcLevelDetailActivity detail = Robolectric.buildActivity(IpcLevelDetailActivity.class, shadowOf(levels).getNextStartedActivity())
				.setup().get();
		ListView choices = detail.findViewById(R.id.lv_levellist);
		assertEquals("高级VIP", rowText(choices, 2, R.id.tv_levelname));
		choices.getChildAt(2).findViewById(R.id.mainpage_main_info).performClick();
		return detail;
	}

	@Test
	public void changesACamerasLevelOnTheBalance() {
		// A balance of 5 is enough for this change. The refusal test leaves the balance at its
		// default and gets the low-balance toast.
		server.account(USER).balance = 5;
		IpcLevelDetailActivity detail = levelDetail();
		detail.findViewById(R.id.btSave).performClick();
		await(detail::isFinishing);
		assertEquals("摄像头等级设置成功！", ShadowToast.getTextOfLatestToast());
		// Only yard changes: the chosen level becomes id "3" while door keeps "1". Both the camera
		// list and the user's level name follow the change.
		assertEquals("3", yard.levelId);
		assertEquals("1", door.levelId);
		assertEquals("高级VIP", MyApplication.mPrivateIpcList.get(1).getLevelName());
		assertEquals("高级VIP", MyApplication.mImsInfo.userLevelName);
	}

	@Test
	public void levelChangeIsRefusedUnpaidAndForCamerasNotBilledOnline() {
		IpcLevelDetailActivity detail = levelDetail();
		detail.findViewById(R.id.btSave).performClick();
		// Waits for the exact refusal toast, since the reply arrives asynchronously; yard stays at
		// "1".
		await(() -> "摄像头等级设置失败:余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", yard.levelId);

		// With fee type SHOP on yard's entry, the refusal toast is checked right after the click
		// with no wait, so this case is decided in the app itself.
		MyApplication.mPrivateIpcList2.get(1).setFeeType("SHOP");
		detail = levelDetail();
		detail.findViewById(R.id.btSave).performClick();
		assertEquals("修改该摄像头等级，请到营业厅！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addsEditsAndDeletesASubAccount() {
		ActivityController<SubAccountActivity> subs = Robolectric.buildActivity(SubAccountActivity.class, fromMore(R.id.ll_sub_account));
		SubAccountActivity list = subs.setup().get();
		// The list first loads empty, which shows emptyView.
		await(() -> list.emptyView.getVisibility() == View.VISIBLE);
		list.findViewById(R.id.advance_button).performClick();
		SubAccountSetActivity add = Robolectric.buildActivity(SubAccountSetActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.et_share_phoneno)).setText("13900000001");
		// Item 0 selects door alone, so the platform maps the number to door.id only.
		shadowOf((ListView) add.findViewById(R.id.lv_sub_list)).performItemClick(0);
		add.findViewById(R.id.advance_button).performClick();
		confirmPassword(PASSWORD);
		await(add::isFinishing);
		assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(door.id, server.account(USER).subs.get("13900000001"));

		// Pausing and resuming reloads the list, which then shows the new sub-account as row 0.
		subs.pause().resume();
		ListView rows = list.findViewById(R.id.lv_sub_list);
		assertEquals("账号：13900000001", rowText(rows, 0, R.id.tv_sub_name));
		rows.getChildAt(0).findViewById(R.id.mainpage_main_info).performClick();
		SubAccountSetActivity edit = Robolectric.buildActivity(SubAccountSetActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// In edit mode the number is fixed. Select-all replaces the camera set, which is kept as
		// ids joined by a comma in list order.
		assertFalse(edit.findViewById(R.id.et_share_phoneno).isEnabled());
		((CheckBox) edit.findViewById(R.id.cb_sub_selectall)).setChecked(true);
		edit.findViewById(R.id.advance_button).performClick();
		confirmPassword(PASSWORD);
		await(edit::isFinishing);
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(door.id + "," + yard.id, server.account(USER).subs.get("13900000001"));

		subs.pause().resume();
		// Called only to create the row views before the delete icon is clicked.
		rowText(rows, 0, R.id.tv_sub_name);
		rows.getChildAt(0).findViewById(R.id.iv_sub_del).performClick();
		confirmPassword(PASSWORD);
		await(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.account(USER).subs.isEmpty());
		// Deleting the last sub-account brings the empty view back.
		assertEquals(View.VISIBLE, list.emptyView.getVisibility());
	}

	@Test
	public void subAccountNeedsAMobileNumberAndACamera() {
		// Started with no intent. A ten-digit number is refused first, and once the number is
		// valid, the empty camera selection is refused.
		SubAccountSetActivity add = Robolectric.buildActivity(SubAccountSetActivity.class).setup().get();
		((EditText) add.findViewById(R.id.et_share_phoneno)).setText("1390000000");
		add.findViewById(R.id.advance_button).performClick();
		assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_share_phoneno)).setText("13900000001");
		add.findViewById(R.id.advance_button).performClick();
		assertEquals("未选择任何摄像头!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharesCamerasWithAPickedContactAndOpensTheSmsFromThePlatform() throws Exception {
		// Installs a contacts provider holding contact id 5, whose number the picker result should
		// fill in.
		SystemContactsProvider contacts = SystemContactsProvider.install();
		contacts.addContact(5, "Li", "Li", "13912345678", false);
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, fromMore(R.id.ll_more_shareipc)).setup().get();
		share.findViewById(R.id.bt_pick_phoneno).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(share).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Drains the picker from the started list, so the later getNextStartedActivity returns the
		// SMS intent instead.
		shadowOf(share).getNextStartedActivity(); // the picker
		// The result carries the contact URI ending in 5, from which the screen reads the number.
		shadowOf(share).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "5")));
		assertEquals("13912345678", ((EditText) share.findViewById(R.id.et_share_phoneno)).getText().toString());

		// Item 1 is yard, so the SMS names Yard and the platform mounts yard on the account "888"
		// followed by the issued code.
		shadowOf((ListView) share.findViewById(R.id.lv_share_list)).performItemClick(1);
		share.findViewById(R.id.btn_share_ok).performClick();
		confirmPassword(PASSWORD);
		// Waits until the platform has answered and the screen has started the SMS intent.
		await(() -> shadowOf(share).peekNextStartedActivity() != null);
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13912345678", sms.getData().toString());
		String code = server.issuedCode("13912345678");
		assertTrue(sms.getStringExtra("sms_body").contains("Yard") && sms.getStringExtra("sms_body").contains(code));
		assertEquals(yard.id, server.account("888" + code).mounted.get(0));
	}

	@Test
	public void shareNeedsAnElevenDigitMobileNumberACameraAndThePassword() {
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		EditText phone = share.findViewById(R.id.et_share_phoneno);
		// Ten digits, eleven digits starting with 154, and twelve digits are each refused with the
		// same toast; the assertion message names the failing number.
		for (String wrong : new String[] { "1391234567", "15412345678", "139123456789" }) {
			phone.setText(wrong);
			share.findViewById(R.id.btn_share_ok).performClick();
			assertEquals(wrong, "请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
		}
		// 18912345678 passes the number check and stops at the empty camera selection.
		phone.setText("18912345678");
		share.findViewById(R.id.btn_share_ok).performClick();
		assertEquals("未选择任何摄像头!", ShadowToast.getTextOfLatestToast());
		((CheckBox) share.findViewById(R.id.cb_share_selectall)).setChecked(true);
		share.findViewById(R.id.btn_share_ok).performClick();
		// A wrong password shows its toast, and no code is issued for the number.
		confirmPassword("wrong");
		assertEquals("密码错误!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, server.issuedCode("18912345678"));
	}
}
