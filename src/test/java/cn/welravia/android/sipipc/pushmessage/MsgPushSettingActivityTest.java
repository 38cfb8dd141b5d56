/*
 * Checks the push alert settings screen against a platform stub account whose push entry is an
 * array of four strings, the last being the hour range. Each test logs in and switches to the More
 * tab. open() follows the app's own row click, builds the settings screen from the intent that
 * click started, and waits until the settings have loaded or the screen has given up. Each change
 * must bring up a success toast and rewrite the stored entry, and reopening the screen must read
 * those values back. The TimeRangeDialog helpers that turn ranges into hour masks and display text
 * are checked on their own.
 */
package cn.welravia.android.sipipc.pushmessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.android.sipipc.AppTestSupport;
import cn.welravia.android.sipipc.MainActivity;
import cn.welravia.android.sipipc.MoreFuncActivity;
import cn.welravia.android.sipipc.R;
import cn.welravia.android.stubserver.PlatformServer;

/** Push alert settings: loaded from the platform, each change uploaded, kept for the next visit. */
@RunWith(RobolectricTestRunner.class)
public class MsgPushSettingActivityTest {
	private PlatformServer server;
	private PlatformServer.Account account;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Login and the switch to the More tab happen here because open() looks up the More screen
		// as the current child activity of main.
		server = AppTestSupport.startPlatform();
		account = server.addAccount("13900000001", "pw1", "13900000001");
		main = AppTestSupport.login("13900000001", "pw1");
		main.findViewById(R.id.tab_more).performClick();
	}

	@After
	public void tearDown() {
		AppTestSupport.stop(server);
	}

	/**
	 * Works only while the More tab is current. The wait ends on finishing as well, so the
	 * failed-sync test gets its screen back instead of timing out.
	 */
	private MsgPushSettingActivity open() {
		MoreFuncActivity more = (MoreFuncActivity) main.getLocalActivityManager().getCurrentActivity();
		Intent intent = AppTestSupport.open(more.findViewById(R.id.ll_more_pushsetting));
		MsgPushSettingActivity activity = Robolectric.buildActivity(MsgPushSettingActivity.class, intent).setup().get();
		AppTestSupport.await(() -> activity.settings != null || activity.isFinishing());
		return activity;
	}

	/**
	 * Counts toasts before the click, so a second save with the same text is still noticed.
	 */
	private static void clickAndAwaitSaved(View view) {
		int before = ShadowToast.shownToastCount();
		view.performClick();
		AppTestSupport.await(() -> ShadowToast.shownToastCount() > before);
		assertEquals("参数设置成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loadsChangesAndKeepsTheSettings() throws Exception {
		// With this entry the event switch reads as on and the online switch as off.
		account.push.add(new String[] { "1", "1", "1", "08:00-18:00" });
		MsgPushSettingActivity activity = open();
		assertTrue(activity.eventSwitch.isChecked());
		assertFalse(activity.onlineSwitch.isChecked());
		assertEquals("每日08:00-18:00", activity.timeRangeValue.getText().toString());

		clickAndAwaitSaved(activity.onlineSwitch);
		// Clicking the online switch changes only the second field, from 1 to 2.
		assertArrayEquals(new String[] { "1", "2", "1", "08:00-18:00" }, account.push.get(0));

		activity.findViewById(R.id.llTimeRange).performClick();
		TimeRangeDialog dialog = (TimeRangeDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The range 08:00-18:00 shows as a start bar at hour 8 and a length bar at 10 hours.
		assertEquals(8, dialog.startBar.getProgress());
		assertEquals(10, dialog.lengthBar.getProgress());
		dialog.startBar.setProgress(22);
		// Starting at 22 and running 8 hours gives 22:00-06:00. The end passes midnight, so the
		// displayed text adds 次日.
		dialog.lengthBar.setProgress(8);
		clickAndAwaitSaved(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("每日22:00-次日06:00", activity.timeRangeValue.getText().toString());
		assertEquals("22:00-06:00", account.push.get(0)[3]);

		// A second visit reloads from the platform, which shows that both changes were stored.
		MsgPushSettingActivity again = open();
		assertTrue(again.eventSwitch.isChecked());
		assertTrue(again.onlineSwitch.isChecked());
		assertEquals("每日22:00-次日06:00", again.timeRangeValue.getText().toString());
	}

	@Test
	public void deliveryNeedsAnAlertTypeAndPushOffGreysTheRows() throws Exception {
		MsgPushSettingActivity activity = open();
		// An account with no push entry shows 一律不, and the tel switch stays disabled until some
		// alert type is switched on.
		assertEquals("一律不", activity.timeRangeValue.getText().toString());
		assertFalse(activity.telSwitch.isEnabled());
		clickAndAwaitSaved(activity.eventSwitch);
		assertTrue(activity.telSwitch.isEnabled());

		// Checked first so that the click turns push off; with push off, the alert rows and the
		// time range row are disabled.
		activity.pushSwitch.setChecked(true);
		activity.pushSwitch.performClick();
		assertFalse(activity.eventSwitch.isEnabled());
		assertFalse(activity.findViewById(R.id.llTimeRange).isEnabled());
	}

	@Test
	public void failedSyncClosesTheScreen() throws Exception {
		// Changing the password on the server makes the screen's sync fail, so it shows its toast
		// and finishes.
		account.password = "changed elsewhere";
		MsgPushSettingActivity activity = open();
		assertEquals("数据同步失败!", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void timeRangeTextAndHourMasks() {
		// Each mask has 24 characters, one per hour starting at 00, with 1 for a covered hour. So
		// 22:00-24:00 sets positions 22 and 23, and 22:00-06:00 sets positions 0 to 5 as well.
		assertEquals("000000000000000000000011", TimeRangeDialog.timeRangeToBitmask("22:00-24:00"));
		assertEquals("111111000000000000000011", TimeRangeDialog.timeRangeToBitmask("22:00-06:00"));
		// A mask that wraps past midnight is read back as start 22 and length 8, not as two
		// separate runs.
		assertArrayEquals(new int[] { 22, 8 }, TimeRangeDialog.bitmaskToStartLength("111111000000000000000011"));
		assertArrayEquals(new int[] { 0, 24 }, TimeRangeDialog.bitmaskToStartEnd("111111111111111111111111"));
		assertEquals("全天", TimeRangeDialog.formatTimeRange("00:00-24:00"));
		// When start equals end the range is empty, shown as 一律不; 00:00-24:00 is shown as 全天.
		assertEquals("一律不", TimeRangeDialog.formatTimeRange("07:00-07:00"));
	}
}
