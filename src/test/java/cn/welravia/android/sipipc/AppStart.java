/*
 * Runs the app from SplashActivity through each screen it starts on its own, with local servers
 * whose addresses go into system properties. Each screen is drawn to a PNG, then given 3 s of
 * looper time. The next started intent is then built into the next screen. The loop ends on the
 * first screen that starts nothing, and only then are the servers stopped. Native graphics mode
 * makes the drawing produce real pixels.
 */
package cn.welravia.android.sipipc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.welravia.android.connection.PushRegisterServer;
import cn.welravia.android.stubserver.PlatformServer;
import cn.welravia.android.stubserver.UsrAgentServer;

/**
 * The README's start command (mvn -B test -Dtest=AppStart): the app in its host, Robolectric. Starts the stand-in
 * servers, launches SplashActivity under MyApplication as the manifest declares, runs the main looper and launches
 * each screen the app starts, as the system would (a first run: help pages, then the login screen), and saves a PNG
 * of each screen under target/screens/. On the help pages the user's tap on the last page is the one input.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		PlatformServer platform = AppTestSupport.startPlatform();
		UsrAgentServer usrAgent = UsrAgentServer.start();
		PushRegisterServer push = new PushRegisterServer(); // runs stubs/server/prosody-start
		// These replace the CLOSED address that startPlatform gave the unset keys, and they are
		// set before the splash screen is built.
		System.setProperty("usragent.server", usrAgent.url());
		System.setProperty("sipipc.push.register", push.url());
		System.setProperty("sipipc.push.xmpp", PushRegisterServer.XMPP_HOST);

		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		for (int n = 1; screen != null; n++) {
			save(screen, n);
			if (screen instanceof FirstHelpActivity) { // the user taps the last help page
				long now = SystemClock.uptimeMillis();
				// Only a DOWN event at (1, 1) is sent, so the help page must act on touch down.
				screen.findViewById(R.id.rl_help4).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
			}
			// Three seconds of looper time let the screen's timers fire and its posted work run
			// before its started intent is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			Intent next = shadowOf(screen).getNextStartedActivity();
			// The class is taken from the intent's component, so any screen the app starts is
			// built with its own intent.
			screen = next == null ? null : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		AppTestSupport.stop(platform);
		usrAgent.stop();
		push.stop();
	}

	private static void save(Activity screen, int n) throws Exception {
		// Idling first lets pending layout and posted work finish, so the capture shows the
		// settled screen.
		shadowOf(Looper.getMainLooper()).idle();
		View root = screen.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, in ARGB_8888.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens", n + "-" + screen.getClass().getSimpleName() + ".png");
		// target/screens is relative to the working directory and is created if it is missing.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + file);
	}
}
