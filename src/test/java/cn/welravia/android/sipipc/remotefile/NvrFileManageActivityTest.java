/*
 * Follows an NVR's recordings from the NVR list on the More tab to its file screen. It loads a
 * first page, then the rest through the footer. It stars the newest recording and plays it through
 * the call screen. Finally it uses the date picker screen to limit the list to recordings up to
 * ten days old, which leaves only the recording dated twenty days back.
 */
package cn.welravia.android.sipipc.remotefile;

import static cn.welravia.android.sipipc.remotefile.MediaTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.welravia.android.sipipc.NewVideoCallActivity;
import cn.welravia.android.sipipc.AppTestSupport;
import cn.welravia.android.sipipc.MainActivity;
import cn.welravia.android.sipipc.R;
import cn.welravia.android.sipipc.RemoteVideoActivity;
import cn.welravia.android.stubserver.PlatformServer;

/** NVR recordings of the last month, from the NVR list: load more, star, play, the date filter. */
@RunWith(RobolectricTestRunner.class)
public class NvrFileManageActivityTest {
	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = MediaTestSupport.start();
		// Marked as an NVR, so it appears in the NVR list instead of as a plain camera.
		server.addCamera("alice", "nvr", "mac3").nvr = true;
	}

	@After
	public void tearDown() {
		AppTestSupport.stop(server);
	}

	@Test
	public void listsStarsPlaysAndFiltersByDate() throws Exception {
		Calendar old = Calendar.getInstance();
		old.add(Calendar.DATE, -20);
		// Dated 20 days back using the stub's own format; the other files take the stub's default
		// time.
		server.addFile("mac3", 0, "VIDEO", "old.h264", new byte[] { 1 }, new SimpleDateFormat(PlatformServer.FMT).format(old.getTime()));
		// Ten newer recordings fill the first page, so the old one appears only after loading
		// more.
		for (int i = 1; i <= 10; i++) {
			server.addFile("mac3", 0, "VIDEO", "rec" + i + ".h264", new byte[] { 2 });
		}
		MainActivity main = MediaTestSupport.login();
		main.findViewById(R.id.tab_more).performClick();
		Intent list0 = AppTestSupport.open(main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.ll_nvr_video));
		RemoteVideoActivity nvrs = Robolectric.buildActivity(RemoteVideoActivity.class, list0).setup().get();
		ListView devices = (ListView) nvrs.findViewById(R.id.lv_mainpage_list);
		assertEquals(1, devices.getAdapter().getCount());
		devices.getAdapter().getView(0, null, devices).findViewById(R.id.mainpage_main_info).performClick();
		NvrFileManageActivity activity = Robolectric.buildActivity(NvrFileManageActivity.class, AppTestSupport.nextStarted()).setup().get();
		NvrFilePullDownView files = (NvrFilePullDownView) activity.findViewById(R.id.remote_video);
		// The first load shows ten of the eleven files.
		await(() -> files.adapter != null && files.adapter.getCount() == 10);
		ListView list = files.getListView();
		// The last row is the footer, and clicking it loads the next page.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		await(() -> files.adapter.getCount() == 11);
		assertEquals("共有视频11个,已加载11个.", ((TextView) files.findViewById(R.id.pulldown_status_text)).getText().toString());
		// Playback links point at the stub's file path.
		assertTrue(files.adapter.items.get(0).url.startsWith(server.url() + "/files/"));

		// star the newest, then play it through the call screen
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.remotefiles_favorite).performClick();
		await(() -> files.adapter.items.get(0).isFavorite());
		// Row 0 is rec10.h264, the last file added, so the list is newest first.
		row.findViewById(R.id.remotefile_mainbody).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent play = AppTestSupport.nextStarted();
		assertEquals(NewVideoCallActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("rec10.h264", play.getStringExtra("FILE_NAME"));
		// Playing a recording marks it viewed, which happens in the background.
		await(() -> files.adapter.items.get(0).viewed);

		// the filter: up to ten days ago leaves the old recording
		activity.findViewById(R.id.advance_button).performClick();
		// The filter screen is started for a result, so the list reloads only when that result
		// comes back.
		ShadowActivity.IntentForResult filter = shadowOf(activity).getNextStartedActivityForResult();
		NvrFileDateTimeActivity picker = Robolectric.buildActivity(NvrFileDateTimeActivity.class, filter.intent).setup().get();
		picker.findViewById(R.id.btEndTime).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Calendar end = Calendar.getInstance();
		// An end date ten days back falls after the old recording (20 days) and before the ten new
		// ones.
		end.add(Calendar.DATE, -10);
		((DatePicker) dialog.findViewById(R.id.DatePicker)).updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DATE));
		dialog.findViewById(R.id.SetDateTime).performClick();
		picker.findViewById(R.id.btOk).performClick();
		// The picker writes its end date into NvrFileManageActivity's static endDate, which the
		// list reads when it reloads.
		assertEquals(end.get(Calendar.DATE), NvrFileManageActivity.endDate.get(Calendar.DATE));
		// Hands RESULT_OK back to the list screen, which triggers the filtered reload.
		shadowOf(activity).receiveResult(filter.intent, Activity.RESULT_OK, null);
		await(() -> files.adapter.getCount() == 1);
		assertEquals("old.h264", files.adapter.items.get(0).fileName);
	}
}
