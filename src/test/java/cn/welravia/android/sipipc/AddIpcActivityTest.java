/*
 * Tests adding a camera through AddIpcActivity against a PlatformServer, starting each test logged
 * in on the main screen. A serial is typed in or returned by the scanner. It is paid for either
 * with a point card, when rb_card2 is checked, or otherwise from the balance. Each save is judged
 * by the toast it leads to and by the server's or the cache's state afterwards. One test also
 * returns to the camera list to see the new camera appear.
 */
package cn.welravia.android.sipipc;

import static cn.welravia.android.sipipc.CameraTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.stubserver.PlatformServer;
import cn.welravia.android.zxing.CaptureActivity;

/** Adding a camera from the list: typed or scanned serial, on a point card or the balance; unpaid is refused. */
@RunWith(RobolectricTestRunner.class)
public class AddIpcActivityTest {
	private PlatformServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// startPlatform and login come from the static import of CameraTestSupport.
		server = startPlatform();
		main = login();
	}

	@After
	public void tearDown() {
		AppTestSupport.stop(server);
	}

	private AddIpcActivity openAdd() {
		return Robolectric.buildActivity(AddIpcActivity.class).setup().get();
	}

	private void save(AddIpcActivity add, String toast) {
		add.findViewById(R.id.btSave).performClick();
		// The save request runs in the background, so the test waits for this exact toast.
		await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void addsATypedSerialOnAPaidCardAndTheListShowsIt() {
		server.addPaidCard("card-777", 100);
		// The camera list is the main screen's current embedded tab activity.
		FriendsActivity list = (FriendsActivity) main.getLocalActivityManager().getCurrentActivity();
		list.findViewById(R.id.btAddIpc).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		AddIpcActivity add = Robolectric.buildActivity(AddIpcActivity.class, next).setup().get();
		((RadioButton) add.findViewById(R.id.rb_card2)).setChecked(true);
		((EditText) add.findViewById(R.id.et_videoimsi)).setText("SN-1001");
		((EditText) add.findViewById(R.id.et_pointcardpwd)).setText("card-777");
		save(add, "新增摄像头成功！");
		assertTrue(add.isFinishing());

		// Pausing and resuming MainActivity stands for coming back from the add screen, which must
		// make the list reload.
		Instrumentation app = ShadowInstrumentation.getInstrumentation(); // back on the main screen
		app.callActivityOnPause(main);
		app.callActivityOnResume(main);
		ListView rows = list.findViewById(R.id.lv_mainpage_list);
		await(() -> rows.getCount() == 1);
		assertEquals("SN-1001", MyApplication.mPrivateIpcList.get(0).getMac());
	}

	@Test
	public void addsAScannedSerialOnTheBalance() {
		// The balance is set both on the server and in the cache. After the save, 40 becomes
		// 10.00, so this add costs 30.
		server.account(USER).balance = 40;
		MyApplication.mImsInfo.accountBalance = "40.00";
		AddIpcActivity add = openAdd();
		add.findViewById(R.id.tv_imsiscan).performClick();
		// The scan link starts CaptureActivity for a result; the RESULT extra fed back fills the
		// serial field.
		ShadowActivity.IntentForResult scan = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		shadowOf(add).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("RESULT", "SN-2002"));
		assertEquals("SN-2002", ((EditText) add.findViewById(R.id.et_videoimsi)).getText().toString());

		save(add, "新增摄像头成功！");
		assertEquals("10.00", MyApplication.mImsInfo.accountBalance);
		assertEquals(10, server.account(USER).balance, 0.001);
	}

	@Test
	public void refusesWithoutSerialPaidCardOrBalance() {
		AddIpcActivity add = openAdd();
		// The checks run in order: an empty serial first, then the balance is refused, then a card
		// with no password, then a card never paid.
		save(add, "请填写摄像头串号！");
		((EditText) add.findViewById(R.id.et_videoimsi)).setText("SN-3003");
		save(add, "新增摄像头失败:余额不足");
		((RadioButton) add.findViewById(R.id.rb_card2)).setChecked(true);
		save(add, "请填写点卡密码！");
		((EditText) add.findViewById(R.id.et_pointcardpwd)).setText("never-paid");
		save(add, "新增摄像头失败:点卡密码不正确或已使用");
		// Reloading from the server confirms that none of the refused saves added a camera.
		reloadCameras();
		assertTrue(MyApplication.mPrivateIpcList.isEmpty());
	}
}
