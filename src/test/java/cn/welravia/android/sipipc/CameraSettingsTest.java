package cn.welravia.android.sipipc;

import static cn.welravia.android.sipipc.CameraTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.android.sipipc.callhistory.CallHistoryItem;
import cn.welravia.android.sipipc.callhistory.RecordActivity;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.stubserver.PlatformServer;

/** A camera's details page (from the call history in the main menu) and its settings screen (from the list). */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
	private PlatformServer server;
	private MainActivity main;
	private PlatformServer.Camera door;

	@Before
	public void setUp() throws Exception {
		server = startPlatform();
		door = server.addCamera(USER, "Door", "AA:01");
		main = login();
	}

	@After
	public void tearDown() {
		AppTestSupport.stop(server);
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsShowTheCameraAndItsCallsAndRenameIt() {
		// A single call entry on door's SIP URI lasting 65900 ms; it replaces any history already
		// in MyApplication.
		CallHistoryItem call = new CallHistoryItem();
		call.type = 2;
		call.time = System.currentTimeMillis();
		call.duration = 65900L;
		call.ipcUri = PlatformServer.sipUri(door);
		MyApplication.mCallHistorys = new ArrayList<CallHistoryItem>(Arrays.asList(call));
		// The options menu is built into a RoboMenu by hand so that its title can be checked
		// before the item is clicked.
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertEquals("我的记录", menu.findItem(R.id.mainpage_record).getTitle().toString());
		shadowOf(main).clickMenuItem(R.id.mainpage_record);
		Intent mine = shadowOf(main).getNextStartedActivity();
		RecordActivity records = Robolectric.buildActivity(RecordActivity.class, mine).setup().get();
		// Item 0 is the seeded call, and clicking it starts the details page for its camera.
		shadowOf((ListView) records.findViewById(R.id.lv_record_list)).performItemClick(0);
		Intent next = shadowOf(records).getNextStartedActivity();

		ContactorActivity details = Robolectric.buildActivity(ContactorActivity.class, next).setup().get();
		assertEquals(PlatformServer.sipUri(door), text(details, R.id.tv_intro_ipcurl));
		assertEquals("在线", text(details, R.id.tv_intro_ipcstatus));
		assertEquals("AA:01", text(details, R.id.tv_intro_ipcmac));
		ListView calls = details.findViewById(R.id.lv_intro_list);
		assertEquals(1, calls.getCount());
		shadowOf(calls).populateItems();
		// 65900 ms shows as 65 seconds, so the fraction is dropped rather than rounded.
		assertEquals("监控65秒", ((TextView) calls.getChildAt(0).findViewById(R.id.intro_duration)).getText().toString());

		// The advance button opens the rename dialog. The new name is sent on OK, and the test
		// waits for the success toast.
		details.findViewById(R.id.advance_button).performClick();
		AlertDialog rename = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) rename.findViewById(R.id.etNewName)).setText("Gate");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "改名成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Gate", door.name);
		assertEquals("Gate", MyApplication.mPrivateIpcList.get(0).getName());
	}

	@Test
	public void settingsRenameRestartAfterConfirmAndOpenTheFeatureScreens() {
		// The main screen's current tab is the camera list. Its rows fill asynchronously, so the
		// test waits for door's row.
		FriendsActivity list = (FriendsActivity) main.getLocalActivityManager().getCurrentActivity();
		ListView rows = list.findViewById(R.id.lv_mainpage_list);
		await(() -> rows.getCount() == 1);
		shadowOf(rows).populateItems();
		// A long press reveals the row's settings entry, and populateItems runs again so the row
		// views reflect it before the click.
		rows.getChildAt(0).findViewById(R.id.mainpage_main_info).performLongClick();
		shadowOf(rows).populateItems();
		rows.getChildAt(0).findViewById(R.id.ll_myipc_set).performClick();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();

		EditTextPreference name = (EditTextPreference) settings.findPreference("keyIpcName");
		// Calling onPreferenceChange directly skips the preference's edit dialog. The summary
		// takes the new name once the platform accepts it.
		settings.onPreferenceChange(name, "Gate");
		await(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Gate", door.name);
		assertEquals("Gate", name.getSummary());

		List<String> opened = new ArrayList<String>();
		// Each feature key opens its screen with door's id, and the collected short class names
		// must come in this order.
		for (String key : new String[] { "setVideoWiFi", "setMonitor", "setCloudSave", "setImageQuality", "setWirelessAlarm" }) {
			settings.onPreferenceClick(settings.findPreference(key));
			Intent next = shadowOf(settings).getNextStartedActivity();
			assertEquals(door.id, next.getStringExtra("IpcId"));
			opened.add(next.getComponent().getShortClassName());
		}
		assertEquals(Arrays.asList(".VideoWifiSwitchActivity", ".MonitorSwitchActivity", ".CloudSaveSwitchActivity",
				".ImageQualityActivity", ".WirelessAlarmActivity"), opened);

		// The first click only asks for confirmation, so no restart reaches the camera until OK is
		// pressed.
		settings.onPreferenceClick(settings.findPreference("resetVideo"));
		assertEquals(0, door.restarts);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(settings::isFinishing);
		assertEquals(1, door.restarts);
		// After the restart the screen finishes, and door shows as offline in the list.
		assertEquals("离线", MyApplication.mPrivateIpcList.get(0).getOnlineText());
	}

	@Test
	public void refusesTooLongNamesAndHidesMessageFeaturesOfCamerasWithoutMessages() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, cameraIntent(SettingActivity.class, door)).setup().get();
		EditTextPreference name = (EditTextPreference) settings.findPreference("keyIpcName");
		// 51 characters are refused with a toast, and the platform keeps the name Door.
		settings.onPreferenceChange(name, "x".repeat(51));
		assertEquals("名称太长！", ShadowToast.getTextOfLatestToast());
		assertEquals("Door", door.name);
		// When opened straight from cameraIntent, the Wi-Fi, motion and cloud-save entries are
		// removed while image quality remains.
		assertEquals(null, settings.findPreference("setVideoWiFi"));
		assertEquals(null, settings.findPreference("setMonitor"));
		assertEquals(null, settings.findPreference("setCloudSave"));
		assertTrue(settings.findPreference("setImageQuality") != null);
	}
}
