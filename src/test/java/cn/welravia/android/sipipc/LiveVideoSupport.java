/*
 * Holds shared state for the live-video tests in static fields. platformWithCamera sets server and
 * camera, login sets main, and the other helpers use these, so they must be called in that order.
 * Each platformWithCamera call replaces the fields, and each test stops the server through
 * AppTestSupport.stop(LiveVideoSupport.server). idle drives the paused main looper, and every
 * screen step goes through it.
 */
package cn.welravia.android.sipipc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import com.huawei.sci.SciIm;

import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.model.IpcInfo;
import cn.welravia.android.stubserver.PlatformServer;

/** Shared steps of the live-video tests: a user with one camera logged in, the call screen, touches, what the camera was sent. */
final class LiveVideoSupport {
	/**
	 * Used as the account name and also as the third argument to addAccount.
	 */
	static final String USER = "13800000000";
	static PlatformServer server;
	/** the user's camera; its id is its number, as the platform gives its SIP URI */
	static PlatformServer.Camera camera;
	/**
	 * The main screen returned by login; openFromList and openVideo start from it.
	 */
	static MainActivity main;

	private LiveVideoSupport() {
	}

	/** The platform on loopback with the user's account and camera (a test may change the camera before login()). */
	static PlatformServer.Camera platformWithCamera() throws IOException {
		server = AppTestSupport.startPlatform();
		server.addAccount(USER, "pw", USER);
		// smsCtSent is static and records every IP message sent, so it is cleared here so that
		// sentToCamera sees only this test's messages.
		SciIm.smsCtSent.clear();
		camera = server.addCamera(USER, "门口", "00AA11BB22CC");
		return camera;
	}

	/** Logs the user in as on the login screen; returns the camera as the camera list holds it. */
	static IpcInfo login() {
		main = AppTestSupport.login(USER, "pw");
		// Login counts as done only once the call history is loaded and the camera list is
		// non-empty; get(0) would throw on an empty list.
		AppTestSupport.await(() -> MyApplication.mCallHistorys != null && !MyApplication.mPrivateIpcList.isEmpty());
		return MyApplication.mPrivateIpcList.get(0);
	}

	/** Taps the camera's row in the camera list (the main page's first tab); returns the video screen it opens. */
	static NewVideoCallActivity openFromList() {
		Activity list = main.getLocalActivityManager().getCurrentActivity();
		ListView rows = (ListView) list.findViewById(R.id.lv_mainpage_list);
		// getView builds a fresh row outside layout, so no populateItems is needed before clicking
		// its mainpage_main_info.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.mainpage_main_info).performClick();
		// The start may be recorded on the tab's own activity or on main, which hosts it, so the
		// tab is checked first and main second.
		Intent started = shadowOf(list).getNextStartedActivity();
		return open(started != null ? started : shadowOf(main).getNextStartedActivity());
	}

	static void idle(long ms) {
		// Advances the main looper's clock by ms and runs every task due within it; idle(0) runs
		// only the tasks due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The screen the intent opens, started and resumed, its call answered. */
	static NewVideoCallActivity open(Intent intent) {
		NewVideoCallActivity screen = Robolectric.buildActivity(NewVideoCallActivity.class, intent).setup().get();
		// One second of looper time is given so the call on the new screen is answered before the
		// screen is returned.
		idle(1000);
		return screen;
	}

	/** Opens the camera's video through IpcInfo.openVideo from the main page, with a file name for an NVR file. */
	static NewVideoCallActivity openVideo(IpcInfo camera, String fileName) {
		camera.openVideo(main, fileName);
		return open(shadowOf(main).getNextStartedActivity());
	}

	/** A quick swipe on the video from (x1, y1) to (x2, y2). */
	static void swipe(View view, float x1, float y1, float x2, float y2) {
		// All three events share downTime t. The move comes 20 ms later at the midpoint and the up
		// at 40 ms. For example, swipe(v, 0, 0, 100, 0) moves through (50, 0).
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, y2, 0));
		// Lets the handlers posted by the gesture run before the caller checks the result.
		idle(100);
	}

	/** The texts sent to the camera as IP messages, oldest first, but for the video-size poller's key frame requests. */
	static List<String> sentToCamera() {
		List<String> texts = new ArrayList<String>();
		for (String[] sent : SciIm.smsCtSent) {
			// Each recorded entry is {recipient, text}. Only texts to this camera's id are kept,
			// and those starting with <initialIframe> are dropped.
			if (sent[0].equals(camera.id) && !sent[1].startsWith("<initialIframe>")) {
				texts.add(sent[1]);
			}
		}
		return texts;
	}
}
