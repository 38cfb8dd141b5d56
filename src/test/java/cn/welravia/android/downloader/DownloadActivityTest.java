/*
 * Runs the download manager and the transfer-centre screen against a local PlatformServer after
 * logging in. Files are registered on the server, downloads are queued through
 * MyApplication.mDownloadManager, and the screen's ListView rows are read back in the order the
 * tasks were added. One flow runs end to end: a finished download, a queued task paused and later
 * resumed from a part already on the card, opening files, deleting all records, then a failing
 * address among working ones.
 */
package cn.welravia.android.downloader;

import static cn.welravia.android.sipipc.remotefile.MediaTestSupport.MAC;
import static cn.welravia.android.sipipc.remotefile.MediaTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.welravia.android.image.ViewLocalImageActivity;
import cn.welravia.android.sipipc.AppTestSupport;
import cn.welravia.android.sipipc.MainActivity;
import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.remotefile.MediaTestSupport;
import cn.welravia.android.stubserver.PlatformServer;
import cn.welravia.android.videoplayer.VideoPlayerActivity;

/** Transfer centre: one download at a time, a part on disk resumed by Range, pause and resume, open, delete. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
	private PlatformServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = MediaTestSupport.start();
		main = MediaTestSupport.login();
	}

	@After
	public void tearDown() {
		AppTestSupport.stop(server);
	}

	@Test
	public void queuesResumesPausesOpensAndDeletes() throws Exception {
		byte[] video = new byte[300000], image = new byte[5000];
		// Seeded, so the video bytes are the same every run and can be compared whole at the end.
		new java.util.Random(1).nextBytes(video);
		String imageUrl = server.url() + "/files/" + server.addFile(MAC, 0, "IMG", "c.jpg", image);
		String videoUrl = server.url() + "/files/" + server.addFile(MAC, 0, "ALARM", "a.mp4", video);
		String otherUrl = server.url() + "/files/" + server.addFile(MAC, 0, "ALARM", "b.mp4", new byte[] { 1, 2, 3 });
		DownloadManager manager = MyApplication.mDownloadManager;
		manager.addDownload(imageUrl, "c.jpg", "IMG");
		// getTaskList keeps tasks in the order added, so index 0 is this image.
		DownloadHelper image1 = manager.getTaskList().get(0);
		await(image1::isComplete);
		main.findViewById(R.id.tab_more).performClick();
		// The centre is opened the way a user would open it, from the More tab's download entry,
		// and the intent that starts builds the screen.
		Intent centre = AppTestSupport.open(main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.ll_more_download));
		DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, centre).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_share_list);
		assertEquals("下载完毕", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.status)).getText().toString());

		// two more, one at a time: the second waits, is paused, and later resumes its part on the card by Range
		Files.write(new File(DownloadHelper.getSaveDirectory(), "a.mp4").toPath(), Arrays.copyOf(video, 120000));
		// a.mp4 now holds the first 120000 of its 300000 bytes in the save directory, so finishing
		// that task must fetch only the rest.
		View waitingRow;
		// Holding the server's monitor keeps the first download unanswered, so both new tasks are
		// queued and the third row is still waiting when it is checked and clicked.
		synchronized (server) { // the platform answers the first only once both are queued
			manager.addDownload(otherUrl, "b.mp4", "ALARM");
			manager.addDownload(videoUrl, "a.mp4", "ALARM");
			waitingRow = list.getAdapter().getView(2, null, list);
			assertEquals("等待中", ((TextView) waitingRow.findViewById(R.id.status)).getText().toString());
			// On a waiting task, the row's button pauses it.
			waitingRow.findViewById(R.id.button).performClick();
		}
		DownloadHelper other = manager.getTaskList().get(1), video1 = manager.getTaskList().get(2);
		await(other::isComplete);
		assertEquals("暂停", video1.getStatusText());
		// The same button resumes it; the full-file comparison below shows the part on the card
		// was kept and completed.
		waitingRow.findViewById(R.id.button).performClick();
		await(video1::isComplete);
		assertEquals("下载完毕", ((TextView) waitingRow.findViewById(R.id.status)).getText().toString());
		assertArrayEquals(video, Files.readAllBytes(new File(video1.getFilePath()).toPath()));

		list.getAdapter().getView(2, null, list).findViewById(R.id.mainbody).performClick();
		Intent open = AppTestSupport.nextStarted();
		assertEquals(VideoPlayerActivity.class.getName(), open.getComponent().getClassName());
		// The player gets its address through a static field, set to the local file path.
		assertEquals(video1.getFilePath(), VideoPlayerActivity.videoUrl);
		list.getAdapter().getView(0, null, list).findViewById(R.id.mainbody).performClick();
		open = AppTestSupport.nextStarted();
		assertEquals(ViewLocalImageActivity.class.getName(), open.getComponent().getClassName());
		// The image viewer receives the single path as KEY_IMAGE_LIST.
		assertEquals(image1.getFilePath(), open.getStringExtra("KEY_IMAGE_LIST"));

		// edit: select all and delete; the records go too
		activity.findViewById(R.id.advance_button).performClick();
		((CheckBox) activity.findViewById(R.id.select_all)).setChecked(true);
		activity.findViewById(R.id.delete).performClick();
		assertEquals(0, list.getAdapter().getCount());
		// Deleting removes the records but not the files: the video is still on the card.
		assertTrue(new File(video1.getFilePath()).isFile());
		// A fresh DownloadManager reads the stored records, so zero here shows they left storage
		// and not only the screen.
		assertEquals(0, new DownloadManager(RuntimeEnvironment.getApplication()).getTaskList().size());

		// an address that fails ends in error and the queue goes on; a file still on the card is done at once
		String lastUrl = server.url() + "/files/" + server.addFile(MAC, 0, "ALARM", "d.mp4", new byte[] { 4, 5 });
		// This address fails, so the first task ends in error and the queue moves on to the next.
		manager.addDownload(AppTestSupport.CLOSED + "/files/x.mp4", "x.mp4", "ALARM");
		manager.addDownload(lastUrl, "d.mp4", "ALARM");
		// a.mp4 is still complete on the card from earlier, so this task is done at once.
		manager.addDownload(videoUrl, "a.mp4", "ALARM");
		DownloadHelper failed = manager.getTaskList().get(0), last = manager.getTaskList().get(1), again = manager.getTaskList().get(2);
		// The last task going inactive means the whole queue has been worked through.
		await(() -> !again.isActive());
		assertTrue(failed.isError());
		assertEquals("下载完毕", last.getStatusText());
		assertEquals("下载完毕", again.getStatusText());
	}
}
