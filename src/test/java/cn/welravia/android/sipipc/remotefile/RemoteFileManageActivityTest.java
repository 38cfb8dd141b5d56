/*
 * Drives the event feed tab against the platform stub. The feed shows alarm videos and images in
 * two pull-down lists. The test loads ten at first, the rest from the footer, and newer files by
 * pulling the list down. It stars, opens and marks files read, then downloads and deletes them in
 * edit mode. A second test limits the feed to one camera and shows that a refresh which fails
 * against an unreachable platform can be run again once the platform is back. pull() makes the
 * pull-down gesture from raw touch events.
 */
package cn.welravia.android.sipipc.remotefile;

import static cn.welravia.android.sipipc.remotefile.MediaTestSupport.MAC;
import static cn.welravia.android.sipipc.remotefile.MediaTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.android.image.ViewLocalImageActivity;
import cn.welravia.android.sipipc.AppTestSupport;
import cn.welravia.android.sipipc.MainActivity;
import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.stubserver.PlatformServer;
import cn.welravia.android.videoplayer.VideoPlayerActivity;

/** Event feed tab: alarm videos and images of all cameras, refresh, load more, star, open, edit. */
@RunWith(RobolectricTestRunner.class)
public class RemoteFileManageActivityTest {
	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = MediaTestSupport.start();
	}

	@After
	public void tearDown() {
		AppTestSupport.stop(server);
	}

	@Test
	public void listsRefreshesLoadsMoreStarsOpensAndEdits() throws Exception {
		// Twelve alarm videos, more than one page of ten, and one image; the first page shows
		// alarm12.mp4 on top, newest first.
		for (int i = 1; i <= 12; i++) {
			server.addFile(MAC, 0, "ALARM", "alarm" + i + ".mp4", new byte[] { (byte) i });
		}
		server.addFile(MAC, 0, "IMG", "shot.jpg", new byte[] { 1, 2 });
		MainActivity main = MediaTestSupport.login();
		main.findViewById(R.id.tab_event).performClick();
		RemoteFileManageActivity activity = (RemoteFileManageActivity) main.getLocalActivityManager().getCurrentActivity();
		RemoteFilesPullDownView videos = activity.videoList, images = activity.imageList;
		await(() -> videos.adapter != null && videos.adapter.getCount() == 10 && images.adapter.getCount() == 1);
		assertEquals("全部动态", ((TextView) activity.findViewById(R.id.ipc_name)).getText().toString());
		assertEquals("alarm12.mp4", videos.adapter.items.get(0).fileName);

		// load more (the footer) brings the two older files
		ListView list = videos.getListView();
		// The last row of the list is the footer, and clicking it loads the remaining two.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		await(() -> videos.adapter.getCount() == 12);
		assertEquals("alarm1.mp4", videos.adapter.items.get(11).fileName);
		assertEquals("已加载全部文件", ((TextView) list.findViewById(R.id.pulldown_footer_text)).getText().toString());

		// pull down brings the newer one
		server.addFile(MAC, 0, "ALARM", "alarm13.mp4", new byte[] { 13 });
		// The list has to be scrolled to the top, with the layout run, before a downward drag
		// counts as a pull-down refresh.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		pull(list, 0, 300);
		// Waits for the new row and also for bit 1 of stateFlags to be clear before checking the
		// toast and the status text.
		await(() -> videos.adapter.getCount() == 13 && (videos.stateFlags & 1) == 0);
		assertEquals("alarm13.mp4", videos.adapter.items.get(0).fileName);
		assertEquals("更新了文件个数：1", ShadowToast.getTextOfLatestToast());
		assertEquals("共有视频13个,已加载13个.", ((TextView) videos.findViewById(R.id.pulldown_status_text)).getText().toString());

		// star, then open: the player gets the file's link, and it is marked read
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.remotefiles_favorite).performClick();
		await(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
		// Starring updates the row's favoriteState in place after the platform confirms it.
		assertEquals("3", videos.adapter.items.get(0).favoriteState);
		row.findViewById(R.id.remotefile_mainbody).performClick();
		Intent play = AppTestSupport.nextStarted();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		// The player reads its link from the static videoUrl; the 7 extra characters are the
		// length of /files/.
		assertEquals(server.url() + "/files/", VideoPlayerActivity.videoUrl.substring(0, server.url().length() + 7));
		// Opening the file marks it read in the background.
		await(() -> videos.adapter.items.get(0).read);

		// the images tab opens an image in the viewer
		activity.findViewById(R.id.bt_remotefile_image).performClick();
		assertTrue(activity.currentListView() == images);
		ListView imageList = images.getListView();
		imageList.getAdapter().getView(0, null, imageList).findViewById(R.id.remotefile_mainbody).performClick();
		Intent view = AppTestSupport.nextStarted();
		assertEquals(ViewLocalImageActivity.class.getName(), view.getComponent().getClassName());
		// The extra defaults to true when it is missing, so this check needs the viewer to be told
		// the image is remote.
		assertFalse(view.getBooleanExtra("KEY_IMAGE_ISLOCAL", true));

		// edit, opened by a long press on a row (the more button closes and opens it): select all, download, delete
		activity.findViewById(R.id.bt_remotefile_video).performClick();
		// Switches back to the video list first, so the long press and select-all act on the
		// videos.
		row.findViewById(R.id.remotefile_mainbody).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
		activity.findViewById(R.id.more_func).performClick();
		// The more button toggles the toolbar, so two clicks bring it back.
		assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
		activity.findViewById(R.id.more_func).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
		((CheckBox) activity.findViewById(R.id.select_all)).setChecked(true);
		activity.findViewById(R.id.download).performClick();
		assertEquals("文件已加入下载队列中!", ShadowToast.getTextOfLatestToast());
		// Select-all covers all 13 videos, each becoming one download task.
		assertEquals(13, MyApplication.mDownloadManager.getTaskList().size());
		activity.findViewById(R.id.delete).performClick();
		await(() -> videos.adapter.getCount() == 0);
		// showedToast looks at every toast shown, so the check holds even if another toast comes
		// after the delete one.
		assertTrue(ShadowToast.showedToast("文件删除成功!"));
		assertEquals("共有视频0个,已加载0个.", ((TextView) videos.findViewById(R.id.pulldown_status_text)).getText().toString());
	}

	@Test
	public void showsOneCameraAndARefreshThatFailsCanBeRepeated() throws Exception {
		// A second camera, so the feed has one file per camera and the camera picker has a choice.
		server.addCamera("alice", "cam2", "mac2");
		server.addFile(MAC, 0, "ALARM", "cam1.mp4", new byte[] { 1 });
		server.addFile("mac2", 0, "ALARM", "cam2.mp4", new byte[] { 2 });
		MainActivity main = MediaTestSupport.login();
		main.findViewById(R.id.tab_event).performClick();
		RemoteFileManageActivity activity = (RemoteFileManageActivity) main.getLocalActivityManager().getCurrentActivity();
		RemoteFilesPullDownView videos = activity.videoList;
		await(() -> videos.adapter != null && videos.adapter.getCount() == 2);

		activity.findViewById(R.id.ipc_title).performClick();
		ListView devices = (ListView) activity.ipcPopup.getContentView().findViewById(R.id.lv_ipclist);
		// Picks the row at position 2, which the following wait shows to be cam2.
		devices.performItemClick(null, 2, 2);
		await(() -> videos.adapter.getCount() == 1 && videos.adapter.items.get(0).fileName.equals("cam2.mp4"));
		assertEquals("cam2动态", ((TextView) activity.findViewById(R.id.ipc_name)).getText().toString());

		// the platform out of reach: the refresh ends with its message and the header goes back to idle
		String platform = System.getProperty("sipipc.platform");
		System.setProperty("sipipc.platform", AppTestSupport.CLOSED);
		server.addFile("mac2", 0, "ALARM", "cam2b.mp4", new byte[] { 3 });
		pull(videos.getListView(), 0, 300);
		await(() -> "更新出错".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the header goes back to its idle text, ready for another pull.
		assertEquals("下拉可以刷新", ((TextView) videos.findViewById(R.id.pulldown_header_text)).getText().toString());
		System.setProperty("sipipc.platform", platform);
		pull(videos.getListView(), 0, 300);
		// With the address restored, the same pull brings in cam2b.mp4 as the newest file.
		await(() -> videos.adapter.getCount() == 2);
		assertEquals("cam2b.mp4", videos.adapter.items.get(0).fileName);
	}

	/** A finger put down on the list and moved down by dy, then lifted. */
	static void pull(View list, int y, int dy) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Ten moves of dy/10 each, 1 ms apart. With dy = 300 the finger goes 30, 60, … 300, and
		// the integer step dy * i / 10 lands exactly on dy at i = 10.
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, y + dy * i / 10, 0));
		}
		// Lifting at y + dy ends the gesture where the last move left it.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}
}
