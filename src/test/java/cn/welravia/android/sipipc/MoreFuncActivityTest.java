/*
 * Drives the More tab of a logged-in MainActivity against two stub servers. The usage-agent stub
 * answers update checks and is reached through the usragent.server system property. The platform
 * stub supplies the account that AppTestSupport.login signs in with. Each test clicks a More row,
 * waits with AppTestSupport.await for the app's asynchronous work, and then checks toasts, dialogs
 * or started intents through Robolectric shadows.
 */
package cn.welravia.android.sipipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.android.data189.social.share.support.ViewIds;
import cn.welravia.android.data189.social.share.view.ShareSelectionActivity;
import cn.welravia.android.stubserver.PlatformServer;
import cn.welravia.android.stubserver.UsrAgentServer;
import stubserver.ShareStatsServer;

/** The More page's update check (through the usage agent's server) and app share (its text by SMS, counted by the share statistics host). */
@RunWith(RobolectricTestRunner.class)
public class MoreFuncActivityTest {
	private UsrAgentServer server;
	private PlatformServer platform;
	private MoreFuncActivity more;

	@Before
	public void setUp() throws Exception {
		server = UsrAgentServer.start();
		// The property must point the app's update check at the stub before login. The stub starts
		// by reporting version 1.0 with no notes or link, so the first check in the update test
		// finds nothing newer.
		System.setProperty("usragent.server", server.url());
		server.setLatestVersion("1.0", "", "", false);
		platform = AppTestSupport.startPlatform();
		platform.addAccount("13900000004", "pw4", "13900000004");
		MainActivity main = AppTestSupport.login("13900000004", "pw4");
		main.findViewById(R.id.tab_more).performClick();
		// The tab's content runs as a child of MainActivity's LocalActivityManager, so the More
		// screen is taken from there rather than built on its own.
		more = (MoreFuncActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	@After
	public void tearDown() {
		AppTestSupport.stop(platform);
		server.stop();
	}

	@Test
	public void updateCheckToastsWhenCurrentAndOffersANewerVersion() throws Exception {
		// Keeping the latest dialog lets the test prove that the up-to-date answer shows only a
		// toast and opens no new dialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		more.findViewById(R.id.ll_more_update).performClick();
		AppTestSupport.await(() -> "当前为最新版本！".equals(ShadowToast.getTextOfLatestToast()));
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

		// Version 1.1 with notes and a download link under the stub's own address makes the next
		// check offer an upgrade. The expected message is the version line followed by the notes,
		// each ending in a newline.
		server.setLatestVersion("1.1", "新功能", server.url() + "/files/app.apk", false);
		more.findViewById(R.id.ll_more_update).performClick();
		AppTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.1\n新功能\n", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void appShareHandsTheAppTextToTheSmsAppAndCountsTheShare() throws Exception {
		// The statistics stub is started before the share, so the report sent after the SMS result
		// can be caught.
		ShareStatsServer stats = new ShareStatsServer();
		stats.start();
		Intent picker = AppTestSupport.open(more.findViewById(R.id.ll_more_app_share));
		assertEquals(ShareSelectionActivity.class.getName(), picker.getComponent().getClassName());
		ShareSelectionActivity activity = Robolectric.buildActivity(ShareSelectionActivity.class, picker).setup().get();
		GridView grid = (GridView) activity.findViewById(ViewIds.getShareSelectionGridViewId(activity));
		// The picker offers six channels. Position 3 is the one that leads to SMS, as the intent
		// type checked below shows.
		assertEquals(6, grid.getAdapter().getCount());

		grid.performItemClick(null, 3, 3);
		ShadowActivity.IntentForResult sms = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("vnd.android-dir/mms-sms", sms.intent.getType());
		assertEquals(more.getString(R.string.share_app_text), sms.intent.getStringExtra("sms_body"));
		// Returning RESULT_OK for the SMS request is what finishes the picker and sends a report.
		// awaitReport(1) waits for that first report, whose shareChannel field must read SMS.
		shadowOf(activity).receiveResult(sms.intent, Activity.RESULT_OK, null);
		assertTrue(activity.isFinishing());
		assertEquals("SMS", new JSONObject(stats.awaitReport(1)).getString("shareChannel"));
		stats.stop();
	}
}
