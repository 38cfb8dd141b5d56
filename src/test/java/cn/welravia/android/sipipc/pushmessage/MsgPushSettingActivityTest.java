package cn.welravia.android.sipipc.pushmessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.android.sipipc.MoreFuncActivity;
import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.SipIpcClient;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.stubserver.PlatformServer;

/** Push alert settings: loaded from the platform, each change uploaded, kept for the next visit. */
@RunWith(RobolectricTestRunner.class)
public class MsgPushSettingActivityTest {
	private PlatformServer server;
	private PlatformServer.Account account;

	@Before
	public void setUp() throws Exception {
		server = new PlatformServer("localhost", "127.0.0.1", "5060");
		server.start();
		System.setProperty("sipipc.platform", server.url());
		account = server.addAccount("13900000001", "pw1", "13900000001");
		// what a platform login leaves behind
		SipIpcClient.setCredentials("13900000001", "pw1", true, false);
		MyApplication.mImsInfo.userType = "Normal";
		MyApplication.setImsDataAsInit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private MsgPushSettingActivity open() throws InterruptedException {
		MoreFuncActivity more = Robolectric.buildActivity(MoreFuncActivity.class).setup().get();
		more.findViewById(R.id.ll_more_pushsetting).performClick();
		Intent intent = shadowOf(more).getNextStartedActivity();
		MsgPushSettingActivity activity = Robolectric.buildActivity(MsgPushSettingActivity.class, intent).setup().get();
		await(() -> activity.settings != null || activity.isFinishing());
		return activity;
	}

	private static void awaitToast(int count) throws InterruptedException {
		await(() -> ShadowToast.shownToastCount() == count);
		assertEquals("参数设置成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loadsChangesAndKeepsTheSettings() throws Exception {
		account.push.add(new String[] { "1", "1", "1", "08:00-18:00" });
		MsgPushSettingActivity activity = open();
		assertTrue(activity.eventSwitch.isChecked());
		assertFalse(activity.onlineSwitch.isChecked());
		assertEquals("每日08:00-18:00", activity.timeRangeValue.getText().toString());

		activity.onlineSwitch.performClick();
		awaitToast(1);
		assertArrayEquals(new String[] { "1", "2", "1", "08:00-18:00" }, account.push.get(0));

		activity.findViewById(R.id.llTimeRange).performClick();
		TimeRangeDialog dialog = (TimeRangeDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(8, dialog.startBar.getProgress());
		assertEquals(10, dialog.lengthBar.getProgress());
		dialog.startBar.setProgress(22);
		dialog.lengthBar.setProgress(8);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast(2);
		assertEquals("每日22:00-次日06:00", activity.timeRangeValue.getText().toString());
		assertEquals("22:00-06:00", account.push.get(0)[3]);

		MsgPushSettingActivity again = open();
		assertTrue(again.eventSwitch.isChecked());
		assertTrue(again.onlineSwitch.isChecked());
		assertEquals("每日22:00-次日06:00", again.timeRangeValue.getText().toString());
	}

	@Test
	public void deliveryNeedsAnAlertTypeAndPushOffGreysTheRows() throws Exception {
		MsgPushSettingActivity activity = open();
		assertEquals("一律不", activity.timeRangeValue.getText().toString());
		assertFalse(activity.telSwitch.isEnabled());
		activity.eventSwitch.performClick();
		awaitToast(1);
		assertTrue(activity.telSwitch.isEnabled());

		activity.pushSwitch.setChecked(true);
		activity.pushSwitch.performClick();
		assertFalse(activity.eventSwitch.isEnabled());
		assertFalse(activity.findViewById(R.id.llTimeRange).isEnabled());
	}

	@Test
	public void failedSyncClosesTheScreen() throws Exception {
		SipIpcClient.setCredentials("13900000001", "wrong", true, false);
		MsgPushSettingActivity activity = open();
		assertEquals("数据同步失败!", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void timeRangeTextAndHourMasks() {
		assertEquals("000000000000000000000011", TimeRangeDialog.timeRangeToBitmask("22:00-24:00"));
		assertEquals("111111000000000000000011", TimeRangeDialog.timeRangeToBitmask("22:00-06:00"));
		assertArrayEquals(new int[] { 22, 8 }, TimeRangeDialog.bitmaskToStartLength("111111000000000000000011"));
		assertArrayEquals(new int[] { 0, 24 }, TimeRangeDialog.bitmaskToStartEnd("111111111111111111111111"));
		assertEquals("全天", TimeRangeDialog.formatTimeRange("00:00-24:00"));
		assertEquals("一律不", TimeRangeDialog.formatTimeRange("07:00-07:00"));
	}
}
