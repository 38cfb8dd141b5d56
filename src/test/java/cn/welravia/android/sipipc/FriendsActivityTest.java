/*
 * Tests the camera list tab against a stub platform server. Each test seeds cameras, and sometimes
 * a file, on the server, then logs in and waits for the list to fill. It then reads or clicks the
 * row views. open() sets the screen and list fields that actionBar() and the assertions use, so
 * every test must call open() first.
 */
package cn.welravia.android.sipipc;

import static cn.welravia.android.sipipc.CameraTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.storage.IpcConfigStore;
import cn.welravia.android.stubserver.PlatformServer;

/** My cameras tab: the list from the platform, its push refresh, deleting a camera and the motion-detect toggle. */
@RunWith(RobolectricTestRunner.class)
public class FriendsActivityTest {
	/**
	 * The platform stub, started fresh for each test; cameras and files are added to it before the
	 * screen opens.
	 */
	private PlatformServer server;
	private FriendsActivity screen;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = startPlatform();
	}

	@After
	public void tearDown() {
		AppTestSupport.stop(server);
	}

	/**
	 * Returns the first row once the list holds exactly the given number of cameras. The list
	 * loads from the platform in the background after login, so the count is polled rather than
	 * read once.
	 */
	private View open(int cameras) {
		screen = (FriendsActivity) login().getLocalActivityManager().getCurrentActivity();
		list = screen.findViewById(R.id.lv_mainpage_list);
		await(() -> list.getCount() == cameras);
		// Under Robolectric, ListView rows only exist as children after populateItems; without
		// this call, getChildAt(0) would return null.
		shadowOf(list).populateItems();
		return list.getChildAt(0);
	}

	/** Long press opens the row's action bar. */
	private View actionBar() {
		// The long click changes the row, so rows are populated again and child 0 is fetched anew
		// rather than reusing the old row view.
		list.getChildAt(0).findViewById(R.id.mainpage_main_info).performLongClick();
		shadowOf(list).populateItems();
		return list.getChildAt(0);
	}

	@Test
	public void showsCamerasWithStatusUnreadAndThumbnailAndReloadsOnPush() throws Exception {
		PlatformServer.Camera door = server.addCamera(USER, "Door", "AA:01");
		// Only the year of this value is checked in the last-visit text, so the exact time format
		// does not matter.
		door.lastVisit = "2024-05-06 07:08:09";
		server.addCamera(USER, "Yard", "AA:02").status = "offline";
		// A 3 by 2 PNG is stored under the name snap.jpg. Its width of 3 is what later identifies
		// this image as the row's thumbnail.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		server.addFile("AA:01", 0, "IMG", "snap.jpg", png.toByteArray());

		View row = open(2);
		assertEquals("Door", ((TextView) row.findViewById(R.id.mainpage_name)).getText().toString());
		assertEquals("在线", ((TextView) row.findViewById(R.id.mainpage_status)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.mainpage_thelasttime)).getText().toString().contains("2024"));
		// The single file added for AA:01 is expected to show as an unread count of 1 on the Door
		// row.
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_unreadnum)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_unreadnum).getVisibility());
		assertEquals("离线", ((TextView) list.getChildAt(1).findViewById(R.id.mainpage_status)).getText().toString());
		ImageView icon = row.findViewById(R.id.mainpage_icon);
		// The thumbnail is fetched after the text, so the test waits until the icon holds a bitmap
		// 3 pixels wide.
		await(() -> icon.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 3);

		server.addCamera(USER, "Hall", "AA:03");
		// This broadcast is the push refresh. The list must be reloaded from the server to pick up
		// Hall, which comes third, at index 2.
		screen.sendBroadcast(new Intent("MSG_UPDATE_IPCLIST"));
		await(() -> list.getCount() == 3);
		assertEquals("Hall", MyApplication.mPrivateIpcList.get(2).getName());
	}

	@Test
	public void deletesACameraOnlyWithTheRightPassword() {
		PlatformServer.Camera door = server.addCamera(USER, "Door", "AA:01");
		open(1);
		actionBar().findViewById(R.id.ll_myipc_del).performClick();
		// With a wrong password the camera stays: the toast appears at once and the server still
		// returns the same Camera object.
		confirmPassword("wrong");
		assertEquals("密码错误!", ShadowToast.getTextOfLatestToast());
		assertEquals(door, server.camera(door.id));

		actionBar().findViewById(R.id.ll_myipc_del).performClick();
		confirmPassword(PASSWORD);
		// Deletion with the right password finishes in the background, so the test waits for the
		// success toast before checking the server and the list.
		await(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, server.camera(door.id));
		assertEquals(0, list.getCount());
	}

	@Test
	public void motionDetectToggleGoesToTheCameraAndIsKept() {
		PlatformServer.Camera door = server.addCamera(USER, "Door", "AA:01");
		open(1);
		// Cameras start with motion detection on. The ll_myipc_tix action turns it off only after
		// the camera confirms, and the new state is stored per camera id as "0".
		assertTrue(MyApplication.mPrivateIpcList.get(0).isMotionOn());
		actionBar().findViewById(R.id.ll_myipc_tix).performClick();
		await(() -> "设置成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(MyApplication.mPrivateIpcList.get(0).isMotionOn());
		assertEquals("0", new IpcConfigStore(screen, door.id).getMonitorSwitch());
	}
}
