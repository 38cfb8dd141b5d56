/*
 * Simulates a call arriving from the SIP engine and runs the main looper so the app starts its
 * ringing screen. The ringing screen is then built from the captured intent. One test first
 * answers a call from the user's camera into the video screen. It then rejects a call from a
 * number that matches no camera.
 */
package cn.welravia.android.sipipc;

import static cn.welravia.android.sipipc.LiveVideoSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.huawei.rcs.call.CallApi;
import com.huawei.sci.SciCall;

import cn.welravia.android.stubserver.PlatformServer;

/** A camera calls: the incoming call screen, answered into the video screen, or rejected. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallActivityTest {

	/**
	 * idle(0) runs only the tasks due now, which is enough for the app to react to the incoming
	 * call by starting IncomingCallActivity.
	 */
	private static IncomingCallActivity ringing(String caller) {
		SciCall.incoming(caller, true);
		idle(0);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The target class is checked before building, so a wrong start fails here with a clear
		// message.
		assertEquals(IncomingCallActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(IncomingCallActivity.class, started).setup().get();
	}

	@Test
	public void cameraCallIsAnsweredIntoVideoOrRejected() throws Exception {
		LiveVideoSupport.platformWithCamera();
		LiveVideoSupport.login();
		IncomingCallActivity incoming = ringing(PlatformServer.sipUri(LiveVideoSupport.camera)); // the engine gives the caller's SIP URI
		// The caller is shown by the camera's name because its URI matches a camera in the list.
		assertEquals("门口", ((TextView) incoming.findViewById(R.id.tv_incomingcall_name)).getText().toString());

		// Answering finishes the ringing screen and starts the video screen with IS_INCOMING set
		// to true.
		incoming.findViewById(R.id.btn_incomingcall_handon).performClick();
		idle(0);
		assertTrue(incoming.isFinishing());
		Intent video = shadowOf(incoming).getNextStartedActivity();
		assertTrue(video.getBooleanExtra("IS_INCOMING", false));
		NewVideoCallActivity screen = LiveVideoSupport.open(video);
		// LiveVideoSupport.open has already given one second of looper time, so by now the loading
		// view is gone and the remote video shows.
		assertEquals(View.GONE, screen.loadingView.getVisibility());
		assertEquals(View.VISIBLE, screen.videoController.remoteView.getVisibility());
		screen.findViewById(R.id.btBack).performClick();
		// A short idle lets the close started by the back button run before the check.
		idle(100);
		assertTrue(screen.isFinishing());

		IncomingCallActivity second = ringing("sip:20@sip.example");
		assertEquals("未知电话", ((TextView) second.findViewById(R.id.tv_incomingcall_title)).getText().toString());
		assertEquals("20", ((TextView) second.findViewById(R.id.tv_incomingcall_name)).getText().toString());
		second.findViewById(R.id.btn_incomingcall_handoff).performClick();
		idle(0);
		assertTrue(second.isFinishing());
		// Rejecting ends the session, so CallApi no longer finds it by the screen's sessionId.
		assertNull(CallApi.getCallSessionById(second.sessionId));
		AppTestSupport.stop(LiveVideoSupport.server);
	}
}
