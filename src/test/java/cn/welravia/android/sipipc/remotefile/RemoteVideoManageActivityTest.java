/*
 * Drives the cloud recordings screen from start to finish against a stub platform server. The test
 * seeds thirteen video files, logs in, and reaches the camera list through the More tab's history
 * entry. It then opens the recordings screen for the first camera and checks paging: ten files
 * first, then the other three through load more. Last it checks the date filter round trip, where
 * a picker screen returns RESULT_OK and the list reloads with only the later file. Each started
 * Intent is captured through Robolectric, and the next activity is built from it by hand.
 */
package cn.welravia.android.sipipc.remotefile;

import static cn.welravia.android.sipipc.remotefile.MediaTestSupport.MAC;
import static cn.welravia.android.sipipc.remotefile.MediaTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.welravia.android.sipipc.AppTestSupport;
import cn.welravia.android.sipipc.MainActivity;
import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.RemoteVideoActivity;
import cn.welravia.android.stubserver.PlatformServer;

/** Cloud recordings of a camera, from the history list: pages, load more, the date filter. */
@RunWith(RobolectricTestRunner.class)
public class RemoteVideoManageActivityTest {
	/**
	 * A fresh stub server is started for each test, and its stored files are what the recording
	 * lists show.
	 */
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
	public void listsLoadsMoreAndFiltersByDate() throws Exception {
		// Twelve January files (days 10 through 21) plus one March file make thirteen. The first
		// page of ten leaves three for load more, and the filter can later cut the list down to
		// the single March file.
		for (int day = 10; day <= 21; day++) {
			server.addFile(MAC, 0, "VIDEO", "jan" + day + ".mp4", new byte[] { 1 }, "2024-01-" + day + " 08:00:00");
		}
		server.addFile(MAC, 0, "VIDEO", "mar5.mp4", new byte[] { 2 }, "2024-03-05 08:00:00");
		MainActivity main = MediaTestSupport.login();
		main.findViewById(R.id.tab_more).performClick();
		// The history entry sits in the More tab's child activity, which is reached through the
		// LocalActivityManager rather than through main itself.
		Intent list0 = AppTestSupport.open(main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.ll_more_history));
		RemoteVideoActivity history = Robolectric.buildActivity(RemoteVideoActivity.class, list0).setup().get();
		ListView cameras = (ListView) history.findViewById(R.id.lv_mainpage_list);
		// Getting the first row from the adapter and clicking its info area stands in for tapping
		// the first camera in the list.
		cameras.getAdapter().getView(0, null, cameras).findViewById(R.id.mainpage_main_info).performClick();
		Intent open = AppTestSupport.nextStarted();
		RemoteVideoManageActivity activity = Robolectric.buildActivity(RemoteVideoManageActivity.class, open).setup().get();
		RemoteVideoPullDownView videos = (RemoteVideoPullDownView) activity.findViewById(R.id.remote_video);
		// The list loads asynchronously, so the test polls until the adapter exists and holds the
		// first page of ten.
		await(() -> videos.adapter != null && videos.adapter.getCount() == 10);
		assertEquals("cam1录像", ((TextView) activity.findViewById(R.id.ipc_name)).getText().toString());

		ListView list = videos.getListView();
		// Clicking the last position asks for the next page, which gives 10 + 3 = 13. The footer
		// text then reports that all files are loaded.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		await(() -> videos.adapter.getCount() == 13);
		assertEquals("已加载全部文件", ((TextView) list.findViewById(R.id.pulldown_footer_text)).getText().toString());

		// the filter: from 2024-02-01 on
		activity.findViewById(R.id.more_func).performClick();
		// The filter screen is started for a result, so its request Intent is taken from the
		// shadow. That Intent is used to build the picker and later to deliver the result back.
		ShadowActivity.IntentForResult filter = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(FilterDateTimeActivity.class.getName(), filter.intent.getComponent().getClassName());
		FilterDateTimeActivity picker = Robolectric.buildActivity(FilterDateTimeActivity.class, filter.intent).setup().get();
		picker.findViewById(R.id.btStartTime).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.DatePicker)).updateDate(2024, 1, 1);
		dialog.findViewById(R.id.SetDateTime).performClick();
		assertEquals("2024年02月01日 08时00分", ((TextView) picker.findViewById(R.id.btStartTime)).getText().toString());
		picker.findViewById(R.id.btOk).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

		// The result is delivered with null data, so the chosen range does not travel in the
		// result Intent.
		shadowOf(activity).receiveResult(filter.intent, Activity.RESULT_OK, null);
		// Only the March file is on or after the chosen start. The reloaded list holds one item,
		// and the status line counts one of one.
		await(() -> videos.adapter.getCount() == 1);
		assertEquals("mar5.mp4", videos.adapter.items.get(0).fileName);
		assertEquals("共有视频1个,已加载1个.", ((TextView) videos.findViewById(R.id.pulldown_status_text)).getText().toString());
	}
}
