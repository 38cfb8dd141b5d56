package cn.welravia.android.sipipc;

import static cn.welravia.android.sipipc.CameraTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.android.sipipc.storage.IpcConfigStore;
import cn.welravia.android.sipipc.storage.IpcDbHelper;
import cn.welravia.android.stubserver.PlatformServer;

/** The camera's feature screens: each loads its config, sends the change to the camera by IP message and keeps it. */
@RunWith(RobolectricTestRunner.class)
public class CameraFeatureScreensTest {
	private PlatformServer server;
	private PlatformServer.Camera door;

	@Before
	public void setUp() throws Exception {
		server = startPlatform();
		door = server.addCamera(USER, "Door", "AA:01");
		login();
	}

	@After
	public void tearDown() {
		AppTestSupport.stop(server);
	}

	/** The camera's config on the platform: field, value, ... */
	private void config(String type, String... fields) {
		Map<String, String> reply = new HashMap<String, String>();
		// Fields are read as key, value pairs, so an odd count reaches fields[i + 1] out of range.
		// With no fields, the type still gets an empty map, which the image-quality test relies
		// on.
		for (int i = 0; i < fields.length; i += 2)
			reply.put(fields[i], fields[i + 1]);
		// Replaces any earlier config of the same type for door.
		door.configs.put(type, reply);
	}

	private <T extends Activity> T open(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen, cameraIntent(screen, door)).setup().get();
		Dialog query = ShadowDialog.getLatestDialog(); // "数据获取中..." while the config is loaded
		// The dialog is captured right after setup, before another dialog can become the latest
		// one. Waiting until it closes means the config reply has been handled and the widgets
		// hold the loaded values.
		await(() -> !query.isShowing());
		return activity;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static boolean checked(Activity screen, int id) {
		return ((CheckBox) screen.findViewById(id)).isChecked();
	}

	/**
	 * A screen that stays open or shows a different toast fails here, so every caller checks that
	 * the save reached the platform.
	 */
	private void saved(Activity screen) {
		screen.findViewById(R.id.btSave).performClick();
		await(screen::isFinishing);
		assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
	}

	/** A value the screen kept in the camera's local config. */
	private String stored(String key) {
		// Opens a separate helper on the app's database. Try-with-resources closes the cursor
		// before the finally block closes the database.
		SQLiteDatabase db = new IpcDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		try (Cursor c = db.rawQuery("select VALUE from IPCCONFIG where IPCNO = ? and KEY = ?", new String[] { door.id, key })) {
			// Returns null when the camera has no row for the key.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}

	private static void press(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the OK click posted, so the screen's labels are updated before the
		// test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void wifiLoadsSendsAndKeeps() {
		// With Switch at "1" the box is checked, and the name field stays disabled until edit
		// mode.
		config("wifi_control", "Switch", "1", "Ssid", "home");
		VideoWifiSwitchActivity wifi = open(VideoWifiSwitchActivity.class);
		assertTrue(checked(wifi, R.id.cbWifiSwitch));
		assertEquals("home", text(wifi, R.id.et_wifiname));
		assertFalse(wifi.findViewById(R.id.et_wifiname).isEnabled());

		// The first click on save only enables the fields; the second click, inside saved, sends
		// the change.
		wifi.findViewById(R.id.btSave).performClick(); // edit
		((EditText) wifi.findViewById(R.id.et_wifiname)).setText("office");
		((EditText) wifi.findViewById(R.id.et_wifipwd)).setText("secret");
		saved(wifi);
		// Reads back through the camera's own store: the new name and the switch left unchanged.
		IpcConfigStore store = new IpcConfigStore(wifi, door.id);
		assertEquals("office", store.getWifiName());
		assertEquals("1", store.getWifiOpen());
	}

	@Test
	public void motionScheduleTakesWeekAndTimeRangeFromItsDialogsAndIsKept() {
		// Hour has 24 characters, one per hour, and the ones at positions 8 to 17 show as
		// 08:00-18:00. Week 1111100 shows as a single label rather than a list of days. RcdAlarm
		// checks the video switch, while the picture switch stays off because PicAlarm is absent.
		config("motion_detect", "Switch", "1", "RcdAlarm", "1", "Week", "1111100", "Hour", "000000001111111111000000");
		MonitorSwitchActivity monitor = open(MonitorSwitchActivity.class);
		assertEquals("工作日", text(monitor, R.id.tvWeekTimeValue));
		assertEquals("每日08:00-18:00", text(monitor, R.id.tvTimeRangeValue));
		assertTrue(checked(monitor, R.id.switchPush) && !checked(monitor, R.id.switch_picture) && checked(monitor, R.id.switch_video));

		monitor.findViewById(R.id.rl_weektime).performClick();
		AlertDialog week = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView days = week.findViewById(R.id.lv_weeklist);
		// populateItems creates the row views so getChildAt can find them. Row 5 is the sixth day,
		// so after OK the five set days plus this one are listed one by one.
		shadowOf(days).populateItems();
		((CheckBox) days.getChildAt(5).findViewById(R.id.cbWeekSelect)).setChecked(true);
		press(week);
		monitor.findViewById(R.id.rl_timerange).performClick();
		// The range dialog takes a start hour and a length, so start 20 with length 4 gives
		// 20:00-24:00.
		AlertDialog range = (AlertDialog) ShadowDialog.getLatestDialog();
		((SeekBar) range.findViewById(R.id.sbStart)).setProgress(20);
		((SeekBar) range.findViewById(R.id.sbLength)).setProgress(4);
		press(range);
		assertEquals("周一,周二,周三,周四,周五,周六", text(monitor, R.id.tvWeekTimeValue));
		assertEquals("每日20:00-24:00", text(monitor, R.id.tvTimeRangeValue));
		saved(monitor);

		door.configs.clear(); // the platform has none (-4502): the screen shows what was kept
		// After clearing, the reopened screen can only show what saved wrote locally, so the week,
		// the range and the video switch must match the edits.
		MonitorSwitchActivity again = open(MonitorSwitchActivity.class);
		assertEquals("周一,周二,周三,周四,周五,周六", text(again, R.id.tvWeekTimeValue));
		assertEquals("每日20:00-24:00", text(again, R.id.tvTimeRangeValue));
		assertTrue(checked(again, R.id.switch_video));
	}

	@Test
	public void cloudSaveWithoutPlatformConfigStartsFromTheLocalOneAndKeepsTheSwitch() {
		// No config was seeded, so the screen starts from its defaults: every day, all day, and
		// the switch off.
		CloudSaveSwitchActivity cloud = open(CloudSaveSwitchActivity.class);
		assertEquals("每天", text(cloud, R.id.tvWeekTimeValue));
		assertEquals("全天", text(cloud, R.id.tvTimeRangeValue));
		assertFalse(checked(cloud, R.id.switchPush));
		((CheckBox) cloud.findViewById(R.id.switchPush)).setChecked(true);
		saved(cloud);
		IpcConfigStore store = new IpcConfigStore(cloud, door.id);
		assertEquals("1", store.getCloudSwitch());
		// The default week is kept as seven ones, together with the switched-on flag.
		assertEquals("1111111", store.getCloudWeek());
	}

	@Test
	public void imageQualityLoadsThreeModesAndSendsTheChosenOnes() {
		config("image_control");
		// door.imageQuality gives one mode per row in order, so 1, 2 and 3 land on the
		// point-to-point, motion-detection and cloud-save rows.
		door.imageQuality = "1,2,3";
		ImageQualityActivity quality = open(ImageQualityActivity.class);
		assertEquals("高清", text(quality, R.id.tv_pointtopoint));
		assertEquals("标清", text(quality, R.id.tv_motiondetection));
		assertEquals("流畅", text(quality, R.id.tv_cloudsave));

		quality.findViewById(R.id.rl_pointtopoint).performClick();
		AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
		((RadioButton) pick.findViewById(R.id.rb_imagequality_low)).setChecked(true);
		// Picking the low radio button gives the row the same label as mode 3, and "3" is kept for
		// point-to-point.
		press(pick);
		assertEquals("流畅", text(quality, R.id.tv_pointtopoint));
		saved(quality);
		assertEquals("3", new IpcConfigStore(quality, door.id).getImagePoint());
	}

	@Test
	public void wirelessAlarmLoadsSendsAndKeepsItsSwitches() {
		// Switch and PicAlarm check push and picture; with no RcdAlarm the video switch stays off.
		config("motion_detect", "Switch", "1", "PicAlarm", "1");
		WirelessAlarmActivity alarm = open(WirelessAlarmActivity.class);
		assertTrue(checked(alarm, R.id.switchPush) && checked(alarm, R.id.switch_picture) && !checked(alarm, R.id.switch_video));
		((CheckBox) alarm.findViewById(R.id.switch_picture)).setChecked(false);
		saved(alarm);
		// Only the picture switch was turned off, so the kept alarm switch stays "1" and picAlarm
		// becomes "0".
		assertEquals("1", stored("alarm_switch"));
		assertEquals("0", stored("alarm_picAlarm"));

		door.configs.clear(); // the platform has none (-4502): the screen shows what it kept
		WirelessAlarmActivity again = open(WirelessAlarmActivity.class);
		assertTrue(checked(again, R.id.switchPush) && !checked(again, R.id.switch_picture) && !checked(again, R.id.switch_video));
	}

	@Test
	public void aFailedConfigQueryClosesTheScreen() {
		// Overwriting IpcMac with a MAC the platform does not know makes the config query fail.
		// The screen then shows the failure toast and finishes instead of staying open.
		Intent unknown = cameraIntent(VideoWifiSwitchActivity.class, door).putExtra("IpcMac", "AA:09");
		VideoWifiSwitchActivity wifi = Robolectric.buildActivity(VideoWifiSwitchActivity.class, unknown).setup().get();
		await(wifi::isFinishing);
		assertEquals("很抱歉，数据获取失败。", ShadowToast.getTextOfLatestToast());
	}
}
