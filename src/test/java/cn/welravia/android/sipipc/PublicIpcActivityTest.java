/*
 * Covers the public cameras tab and the flow that makes an own camera public, against a platform
 * stub started through CameraTestSupport. The tests call its static helpers (login, tab, await,
 * confirmPassword, USER, PASSWORD) directly. Public cameras are created with publicCamera, and the
 * tab's state is read from MyApplication.mPublicIpcList and the list's footer view. Changing a
 * Camera record on the stub between loads shows whether the app fetched fresh data.
 */
package cn.welravia.android.sipipc;

import static cn.welravia.android.sipipc.CameraTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.stubserver.PlatformServer;

/** Public cameras tab (paged, refresh, load more, open one) and making own cameras public from the More page. */
@RunWith(RobolectricTestRunner.class)
public class PublicIpcActivityTest {
	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = startPlatform();
	}

	@After
	public void tearDown() {
		AppTestSupport.stop(server);
	}

	/**
	 * Adds a camera for the given owner and marks it public under its own name. Its MAC is "MAC-"
	 * followed by the name.
	 */
	private PlatformServer.Camera publicCamera(String owner, String name) {
		PlatformServer.Camera camera = server.addCamera(owner, name, "MAC-" + name);
		camera.isPub = "1";
		camera.pubName = name;
		return camera;
	}

	@Test
	public void listsPagesRefreshesLoadsMoreAndOpensACamera() {
		PlatformServer.Camera first = publicCamera("13900000009", "Street1");
		// Seven public cameras in all. The first page shows five plus a load-more footer, and load
		// more brings the other two, after which the footer is gone.
		for (int i = 2; i <= 7; i++)
			publicCamera("13900000009", "Street" + i);
		MainActivity main = login();
		PublicIpcActivity screen = (PublicIpcActivity) tab(main, R.id.tab_public);
		ListView list = screen.findViewById(R.id.lv_mainpage_list);
		await(() -> MyApplication.mPublicIpcList.size() == 5);
		assertEquals(1, list.getFooterViewsCount());

		screen.findViewById(R.id.rl_loadmore).performClick();
		await(() -> MyApplication.mPublicIpcList.size() == 7 && list.getFooterViewsCount() == 0);

		// Changing the description on the stub after the list has loaded shows whether returning
		// to the tab fetches the list again. populateItems lays out the list rows so the first
		// row's description can be read.
		first.pubDesc = "Main street";
		tab(main, R.id.tab_myipc);
		assertEquals(screen, tab(main, R.id.tab_public)); // back on the tab: it refreshes
		await(() -> "Main street".equals(MyApplication.mPublicIpcList.get(0).getPubDesc()));
		shadowOf(list).populateItems();
		assertEquals("Main street", ((TextView) list.getChildAt(0).findViewById(R.id.ipc_description)).getText().toString());

		list.getChildAt(0).findViewById(R.id.mainpage_main_info).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewVideoCallActivity.class.getName(), call.getComponent().getClassName());
		assertTrue(call.getBooleanExtra("IsPubConfComming", false));
		// Opening a public camera must also raise its view count on the platform, and that update
		// arrives asynchronously.
		await(() -> first.pubViewCount == 1);
	}

	@Test
	public void aFailedLoadOffersTapToRefresh() {
		publicCamera(USER, "Garden");
		MainActivity main = login();
		// Pointing the platform property at AppTestSupport.CLOSED after login makes the tab's
		// first load fail, which shows the tap-to-refresh view. Restoring the stub's URL before
		// the tap lets the retry succeed.
		System.setProperty("sipipc.platform", AppTestSupport.CLOSED);
		PublicIpcActivity screen = (PublicIpcActivity) tab(main, R.id.tab_public);
		View refresh = screen.findViewById(R.id.rl_click_refresh);
		await(() -> refresh.getVisibility() == View.VISIBLE);

		System.setProperty("sipipc.platform", server.url());
		screen.findViewById(R.id.iv_click).performClick();
		await(() -> MyApplication.mPublicIpcList.size() == 1);
		assertEquals(View.GONE, refresh.getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_public_list).getVisibility());
	}

	@Test
	public void ownCamerasGoPublicWithNameAndDescriptionAfterThePassword() {
		// The user's own camera goes public in two steps. The detail screen keeps the name and
		// description and finishes. Only the list screen's save, after the password is confirmed,
		// brings the change to the platform.
		PlatformServer.Camera door = server.addCamera(USER, "Door", "AA:01");
		MoreFuncActivity more = (MoreFuncActivity) tab(login(), R.id.tab_more);
		more.findViewById(R.id.ll_more_publicipc).performClick();
		SetPublicIpcActivity set = Robolectric.buildActivity(SetPublicIpcActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		ListView list = set.findViewById(R.id.lv_ipclist);
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.iv_switch).performClick();

		SetPublicIpcDetailActivity detail = Robolectric.buildActivity(SetPublicIpcDetailActivity.class, shadowOf(set).getNextStartedActivity())
				.setup().get();
		assertEquals("Door", ((EditText) detail.findViewById(R.id.et_pipc_name)).getText().toString());
		((EditText) detail.findViewById(R.id.et_pipc_name)).setText("Front door");
		((EditText) detail.findViewById(R.id.et_pipc_desc)).setText("Our street");
		detail.findViewById(R.id.btSave).performClick();
		assertTrue(detail.isFinishing());

		set.findViewById(R.id.btSave).performClick();
		confirmPassword(PASSWORD);
		await(set::isFinishing);
		assertEquals("公众摄像头设置 保存成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("1", door.isPub);
		assertEquals("Front door", door.pubName);
		assertEquals("Our street", door.pubDesc);
		// The local private list must show the camera as public too, not just the platform record.
		assertEquals("1", MyApplication.mPrivateIpcList.get(0).getPub());
	}
}
