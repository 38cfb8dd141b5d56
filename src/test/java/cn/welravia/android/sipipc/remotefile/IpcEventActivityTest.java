/*
 * Opens the events screen for a DVR camera from the unread-events button on the camera list. The
 * DVR has two channels, and each channel shows only its own files. It switches channels from the
 * title drop-down, then checks that going back marks every file read both in the app and on the
 * platform. It finishes by opening a plain camera's events after the DVR, to confirm no channel
 * choice carries over.
 */
package cn.welravia.android.sipipc.remotefile;

import static cn.welravia.android.sipipc.remotefile.MediaTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.welravia.android.sipipc.AppTestSupport;
import cn.welravia.android.sipipc.FriendsActivity;
import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.SipIpcClient;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.model.IpcInfo;
import cn.welravia.android.stubserver.PlatformServer;
import cn.welravia.android.widget.SpinnerButton;

/** Per-camera events: a DVR's channels, each with its own files; back marks all read; a plain camera's files after it. */
@RunWith(RobolectricTestRunner.class)
public class IpcEventActivityTest {
	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		// The DVR is added before any login, so the camera list the app loads includes it.
		server = MediaTestSupport.start();
		PlatformServer.Camera dvr = server.addCamera("alice", "dvr", "mac2");
		dvr.dvr = true;
		dvr.channelNum = 2;
	}

	@After
	public void tearDown() {
		AppTestSupport.stop(server);
	}

	@Test
	public void showsEachChannelAndBackMarksAllRead() throws Exception {
		// Channel indexes are 0 and 1 on mac2. mac2 gets two alarm files and one image, and the
		// plain camera gets one of each.
		server.addFile("mac2", 0, "ALARM", "ch1.mp4", new byte[] { 1 });
		server.addFile("mac2", 1, "ALARM", "ch2a.mp4", new byte[] { 2 });
		server.addFile("mac2", 1, "IMG", "ch2.jpg", new byte[] { 3 });
		server.addFile(MediaTestSupport.MAC, 0, "ALARM", "cam.mp4", new byte[] { 4 });
		server.addFile(MediaTestSupport.MAC, 0, "IMG", "cam.jpg", new byte[] { 5 });
		FriendsActivity friends = (FriendsActivity) MediaTestSupport.login().getLocalActivityManager().getCurrentActivity();
		// The camera at index 1 is the DVR. Its three unread events are exactly the three files
		// added for mac2.
		IpcInfo ipc = MyApplication.mPrivateIpcList.get(1);
		assertEquals(3, ipc.getUnreadEvents());
		ListView cameras = (ListView) friends.findViewById(R.id.lv_mainpage_list);
		Intent open = AppTestSupport.open(cameras.getAdapter().getView(1, null, cameras).findViewById(R.id.btn_unreadevent));
		IpcEventActivity activity = Robolectric.buildActivity(IpcEventActivity.class, open).setup().get();
		// The screen opens on channel index 0, whose one video is ch1.mp4, and the title counts
		// channels from 1, so it reads dvr#1.
		await(() -> activity.videoListView.adapter != null && activity.videoListView.adapter.getCount() == 1);
		assertEquals("ch1.mp4", activity.videoListView.adapter.items.get(0).fileName);
		assertEquals("dvr#1", ((SpinnerButton) activity.findViewById(R.id.spinner_btn)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_call_help).getVisibility());

		// channel #2 from the title's drop-down
		activity.channelSpinner.performClick();
		ListView channels = activity.listView;
		assertEquals(2, channels.getAdapter().getCount());
		// Position 1 in the drop-down is channel index 1, which shows ch2a.mp4 and ch2.jpg under
		// the title dvr#2.
		channels.performItemClick(null, 1, 1);
		await(() -> activity.videoListView.adapter.getCount() == 1 && activity.imageListView.adapter.getCount() == 1
				&& activity.videoListView.adapter.items.get(0).fileName.equals("ch2a.mp4"));
		assertEquals("dvr#2", activity.channelSpinner.getText().toString());

		// back: all files of the camera are read, and its unread count is cleared
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// The unread count is cleared at once, while the platform is updated in the background,
		// hence the wait before reading the files back.
		assertEquals(0, ipc.getUnreadEvents());
		await(() -> SipIpcClient.getFileList("mac2", "ALARM", 0, 10, "", -1).stream().allMatch(f -> f.read));
		List<RemoteFileInfo> files = SipIpcClient.getFileList("mac2", "ALARM", 0, 10, "", -1);
		// Both of mac2's alarm files, one on each channel, come back marked read.
		assertEquals(2, files.size());
		assertTrue(files.get(0).read && files.get(1).read);

		// a plain camera next: all its files, no channel left over from the DVR
		Intent plainEvents = AppTestSupport.open(cameras.getAdapter().getView(0, null, cameras).findViewById(R.id.btn_unreadevent));
		IpcEventActivity plain = Robolectric.buildActivity(IpcEventActivity.class, plainEvents).setup().get();
		// Waits for both lists, so a view still filtered to a DVR channel would show up as a wrong
		// count.
		await(() -> plain.videoListView.adapter != null && plain.imageListView.adapter != null
				&& plain.videoListView.adapter.getCount() == 1 && plain.imageListView.adapter.getCount() == 1);
		assertEquals("cam.mp4", plain.videoListView.adapter.items.get(0).fileName);
	}
}
