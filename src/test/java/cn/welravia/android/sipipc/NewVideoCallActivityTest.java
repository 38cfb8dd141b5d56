/*
 * Exercises the live video screen through the LiveVideoSupport helpers. setUp registers one camera
 * on the platform stub, and each test logs in and opens the screen. Results are read back from the
 * stub's view logs, the SciCall and SciMedia classes, the messages sent to the camera, the call
 * history store and the local media database. Flags on the Camera record (ptz, dvr, nvr,
 * channelNum) choose which controls the screen offers, and SciCall.peerAnswers decides whether the
 * camera picks up. Time is advanced with idle, so timeouts and delayed sends are checked without
 * real waiting.
 */
package cn.welravia.android.sipipc;

import static cn.welravia.android.sipipc.LiveVideoSupport.idle;
import static cn.welravia.android.sipipc.LiveVideoSupport.sentToCamera;
import static cn.welravia.android.sipipc.LiveVideoSupport.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.huawei.sci.SciCall;
import com.huawei.sci.SciMedia;

import cn.welravia.android.sipipc.callhistory.CallHistoryItem;
import cn.welravia.android.sipipc.callhistory.CallHistoryManager;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.storage.LocalIpcDb;
import cn.welravia.android.sipipc.storage.MediaFileHelper;
import cn.welravia.android.sipipc.storage.MediaFileInfo;
import cn.welravia.android.stubserver.PlatformServer;

/** The live video screen: call, controls, camera control messages, snapshots and recordings, NVR playback. */
@RunWith(RobolectricTestRunner.class)
public class NewVideoCallActivityTest {
	/**
	 * The camera record shared with the stub platform. Tests set its flags before opening the
	 * screen and read lastVisit from it afterwards.
	 */
	private PlatformServer.Camera camera;

	@Before
	public void setUp() throws Exception {
		camera = LiveVideoSupport.platformWithCamera();
	}

	@After
	public void tearDown() {
		// peerAnswers is static, so it is set back to true after every test. Without this reset,
		// the no-answer test would leave later tests' calls unanswered.
		SciCall.peerAnswers = true;
		AppTestSupport.stop(LiveVideoSupport.server);
	}

	@Test
	public void watchCameraLiveThenHangUpSavesTheCall() {
		LiveVideoSupport.login();
		NewVideoCallActivity screen = LiveVideoSupport.openFromList();
		assertEquals("门口", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(View.GONE, screen.loadingView.getVisibility());
		assertEquals(View.VISIBLE, screen.videoController.remoteView.getVisibility());
		// The visit is reported to the platform asynchronously, so the test waits before reading
		// the first log entry and its Mac field.
		AppTestSupport.await(() -> !LiveVideoSupport.server.viewLogs().isEmpty()); // the platform learns of the visit
		assertEquals("00AA11BB22CC", LiveVideoSupport.server.viewLogs().get(0).get("Mac"));
		assertFalse(camera.lastVisit.isEmpty());

		// Both toggles are checked against their starting state, so the test holds whatever the
		// saved talk setting or speaker position was. For the speaker, a position of 0 must become
		// 1 and a position of 1 must become 0.
		boolean talking = SettingActivity.isTalkOn(screen);
		screen.findViewById(R.id.llTalk).performClick();
		assertEquals(!talking, SettingActivity.isTalkOn(screen));
		int speaker = SciMedia.getSpkPos();
		screen.findViewById(R.id.llVolume).performClick();
		assertEquals(1 - speaker, SciMedia.getSpkPos());

		// Back ends the call, and idle(100) lets the hang-up run before the history is read. One
		// entry of type 2 for the camera's MAC must then be stored and also kept in
		// MyApplication.mCallHistorys.
		screen.findViewById(R.id.btBack).performClick();
		idle(100);
		assertTrue(screen.isFinishing());
		List<CallHistoryItem> saved = new CallHistoryManager(screen).queryAll();
		assertEquals(1, saved.size());
		assertEquals(2, saved.get(0).type);
		assertEquals("00AA11BB22CC", saved.get(0).ipcMac);
		assertEquals(1, MyApplication.mCallHistorys.size());
	}

	@Test
	public void noAnswerEndsTheCallAfter20Seconds() {
		SciCall.peerAnswers = false;
		LiveVideoSupport.login();
		NewVideoCallActivity screen = LiveVideoSupport.openFromList();
		// The timeout is checked from both sides: the screen is still open after 18 seconds of
		// idle time and finished one second later, with the connection-timeout toast.
		idle(18000);
		assertFalse(screen.isFinishing());
		idle(1000);
		assertTrue(screen.isFinishing());
		assertEquals("连接超时, 请稍候再试。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void flingsAndZoomButtonsSendPtzMessages() {
		camera.ptz = true;
		LiveVideoSupport.login();
		NewVideoCallActivity screen = LiveVideoSupport.openFromList();
		View video = screen.findViewById(R.id.c_scrollview);
		// Three swipes on the video area: 200 to the right, then 150 left and 150 up, then 235
		// down. Each must become one ptzcontrol message: action 3 at speed 6, action 8 at speed 5
		// and action 5 at speed 5, in that order.
		swipe(video, 50, 200, 250, 200);
		swipe(video, 250, 300, 100, 150);
		swipe(video, 160, 100, 160, 335);
		screen.findViewById(R.id.btn_zoomin).performClick();
		idle(100);
		screen.findViewById(R.id.btn_zoomout).performClick();
		idle(100);
		// The zoom buttons use a separate ptzcontrol1 element with a fixed speed of 5. Zoom in is
		// expected as action 1 and zoom out as action 2, sent after the three swipe messages.
		String ptz = "<ipcamera_control><ptzcontrol><action>%d</action><speed>%d</speed></ptzcontrol></ipcamera_control>";
		String zoom = "<ipcamera_control><ptzcontrol1><action>%d</action><speed>5</speed></ptzcontrol1></ipcamera_control>";
		assertEquals(List.of(String.format(ptz, 3, 6), String.format(ptz, 8, 5), String.format(ptz, 5, 5),
				String.format(zoom, 1), String.format(zoom, 2)), sentToCamera());
	}

	@Test
	public void dvrChannelIsChosenFromTheTitle() {
		// With dvr set and four channels, the title starts on #1 and the list offers four rows.
		// Picking position 2 shows #3, so a channel's number is its list position plus one.
		camera.dvr = true;
		camera.channelNum = 4;
		LiveVideoSupport.login();
		NewVideoCallActivity screen = LiveVideoSupport.openFromList();
		assertEquals("门口#1", screen.titleSpinner.getText().toString());
		screen.titleSpinner.performClick();
		ListView channels = screen.ipcListView;
		assertEquals(4, channels.getAdapter().getCount());
		channels.performItemClick(null, 2, 2);
		assertEquals("门口#3", screen.titleSpinner.getText().toString());
	}

	@Test
	public void snapshotAndRecordingsAreKeptAsLocalMedia() {
		LiveVideoSupport.login();
		NewVideoCallActivity screen = LiveVideoSupport.openFromList();
		screen.findViewById(R.id.btn_snapshot).performClick();
		assertEquals("截屏保存成功！", ShadowToast.getTextOfLatestToast());
		// Starting audio and then video records both at once. The second pair of clicks stops
		// them, and only then is the save toast expected.
		screen.findViewById(R.id.btnAudioRecord).performClick(); // audio and video recorded at once
		screen.findViewById(R.id.btnVideoRecord).performClick();
		screen.findViewById(R.id.btnAudioRecord).performClick();
		screen.findViewById(R.id.btnVideoRecord).performClick();
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());

		// Each media type must have exactly one database row for the bound number. That row must
		// be backed by a non-empty file in the media directory whose length equals the stored
		// totalSize.
		for (String type : new String[] {MediaFileHelper.TYPE_SHOT, MediaFileHelper.TYPE_AUDIO, MediaFileHelper.TYPE_VIDEO}) {
			List<MediaFileInfo> kept = new LocalIpcDb(screen).queryRecords(MyApplication.mImsInfo.bindingNo, type);
			assertEquals(type, 1, kept.size());
			File file = new File(MediaFileHelper.ensureMediaDir(), kept.get(0).name);
			assertTrue(file.getPath(), file.length() > 0);
			assertEquals(file.length(), kept.get(0).totalSize);
		}
	}

	@Test
	public void nvrFileIsPlayedThroughTheCall() {
		camera.nvr = true;
		// openVideo passes a recording file name, so with nvr set the first message to the camera
		// is a request to play that file.
		NewVideoCallActivity screen = LiveVideoSupport.openVideo(LiveVideoSupport.login(), "20240101_0800.264");
		assertEquals("<play_file><file>20240101_0800.264</file></play_file>", sentToCamera().get(0));
		assertEquals(View.GONE, screen.loadingView.getVisibility());
		// Speed right and then speed left must send fastforward and then back, each at speed 5.
		// These become the second and third camera messages, after the play request.
		screen.findViewById(R.id.btn_speed_right).performClick();
		idle(100);
		screen.findViewById(R.id.btn_speed_left).performClick();
		idle(100);
		assertEquals(List.of("<playcontrol><controlmode>fastforward</controlmode><speed>5</speed></playcontrol>",
				"<playcontrol><controlmode>back</controlmode><speed>5</speed></playcontrol>"),
				sentToCamera().subList(1, 3));
	}
}
