package cn.welravia.android.sipipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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

import cn.welravia.android.data189.social.share.view.ShareSelectionActivity;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.stubserver.UsrAgentServer;

/** The More page's update check (through the usage agent's server) and app share. */
@RunWith(RobolectricTestRunner.class)
public class MoreFuncActivityTest {
	private UsrAgentServer server;
	private MoreFuncActivity more;

	@Before
	public void setUp() throws Exception {
		server = UsrAgentServer.start();
		System.setProperty("usragent.server", server.url());
		MyApplication.setImsDataAsInit();
		more = Robolectric.buildActivity(MoreFuncActivity.class).setup().get();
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

	@Test
	public void updateCheckToastsWhenCurrentAndOffersANewerVersion() throws Exception {
		server.setLatestVersion("1.0", "", "", false);
		more.findViewById(R.id.ll_more_update).performClick();
		await(() -> "当前为最新版本！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("当前为最新版本！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		server.setLatestVersion("1.1", "新功能", server.url() + "/files/app.apk", false);
		more.findViewById(R.id.ll_more_update).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.1\n新功能\n", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void appShareOpensTheChannelPicker() {
		more.findViewById(R.id.ll_more_app_share).performClick();
		assertEquals(ShareSelectionActivity.class.getName(),
				shadowOf(more).getNextStartedActivity().getComponent().getClassName());
	}
}
