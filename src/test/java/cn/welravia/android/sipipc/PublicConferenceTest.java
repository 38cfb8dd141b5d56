/*
 * Follows a public camera from the public list into a conference call and back out. The test uses
 * the platform stub from LiveVideoSupport plus a second account that owns the public camera.
 * Tapping the list row starts the video screen with IsPubConfComming set, and the platform records
 * the user in that camera's conference. An incoming SciCall from the stub's conference caller is
 * then answered into the screen. Pressing back must clear the conference on the platform and reset
 * NewVideoCallActivity.isCanReceivePubCall, so a later call from the same caller gets no session.
 */
package cn.welravia.android.sipipc;

import static cn.welravia.android.sipipc.LiveVideoSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.sci.SciCall;

import cn.welravia.android.stubserver.PlatformServer;

/** A public camera from the public list: the conference joined, its call taken into the video screen, left on back. */
@RunWith(RobolectricTestRunner.class)
public class PublicConferenceTest {

	@Test
	public void publicCameraConferenceIsJoinedWatchedAndLeft() throws Exception {
		LiveVideoSupport.platformWithCamera();
		PlatformServer server = LiveVideoSupport.server;
		server.addAccount("13900000009", "pw9", "13900000009");
		// Setting isPub to "1" with a pubName puts this camera in the public list, which is then
		// awaited to hold exactly one row.
		PlatformServer.Camera square = server.addCamera("13900000009", "广场", "00FF11EE22DD");
		square.isPub = "1";
		square.pubName = "广场";
		LiveVideoSupport.login();

		PublicIpcActivity list = Robolectric.buildActivity(PublicIpcActivity.class).setup().get();
		AppTestSupport.await(() -> list.adapter != null && list.adapter.getCount() == 1);
		list.adapter.getView(0, null, list.listView).findViewById(R.id.mainpage_main_info).performClick();
		Intent started = shadowOf(list).getNextStartedActivity();
		assertTrue(started.getBooleanExtra("IsPubConfComming", false));
		// Joining the conference is recorded on the platform asynchronously: the user's conference
		// field must become the public camera's id.
		AppTestSupport.await(() -> square.id.equals(server.account(LiveVideoSupport.USER).conference));

		NewVideoCallActivity screen = LiveVideoSupport.open(started);
		// The call comes from the conference caller's address, and idle(1000) gives the screen
		// time to answer it before the session status is read.
		long call = SciCall.incoming("sip:" + server.confCaller + "@sip.example", true);
		idle(1000);
		assertEquals(CallSession.STATUS_CONNECTED, CallApi.getCallSessionById(call).getStatus());
		assertEquals(View.GONE, screen.loadingView.getVisibility());
		assertEquals(View.VISIBLE, screen.videoController.remoteView.getVisibility());

		screen.findViewById(R.id.btBack).performClick();
		AppTestSupport.await(() -> server.account(LiveVideoSupport.USER).conference == null);
		assertTrue(screen.isFinishing());
		assertFalse(NewVideoCallActivity.isCanReceivePubCall);

		// A call from the same caller after leaving must not be taken, so no call session exists
		// for its id.
		long late = SciCall.incoming("sip:" + server.confCaller + "@sip.example", true);
		idle(100);
		assertNull(CallApi.getCallSessionById(late));
		AppTestSupport.stop(server);
	}
}
