/*
 * Starts the app from SplashActivity inside Robolectric's MyApplication and checks where it
 * routes. On a first run the splash delay ends on the help pages, and a touch on the last page
 * leads to the login screen. A second splash after that goes straight to login, so the first run
 * is remembered. With login details saved through SettingActivity.saveLoginInfo and a matching
 * account on the platform stub, the splash logs in on its own and opens MainActivity.
 */
package cn.welravia.android.sipipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.model.IpcConfigItem;
import cn.welravia.android.stubserver.PlatformServer;

/** App start: the launcher under MyApplication routes a first run through the help pages, a saved login into the app. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstRunShowsTheHelpPagesThenTheLoginScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 2.5 seconds of main-looper time lets the splash delay end and the next screen start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FirstHelpActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        FirstHelpActivity help = Robolectric.buildActivity(FirstHelpActivity.class, next).setup().get();
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN on the last help page is enough to leave the help pages; no
        // ACTION_UP is sent.
        help.findViewById(R.id.rl_help4).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(SwitchUserActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());

        // The second start finds the first run already done and goes to the login screen without
        // the help pages.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(SwitchUserActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedLoginLogsInAutomatically() throws Exception {
        PlatformServer server = AppTestSupport.startPlatform();
        server.addAccount("13900000002", "pw2", "13900000002");
        IpcConfigItem saved = new IpcConfigItem();
        saved.ipcNo = "13900000002";
        saved.key = "pw2";
        SettingActivity.saveLoginInfo(RuntimeEnvironment.getApplication(), saved);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // Both the started MainActivity and ImsService.imsReady are awaited, because the login and
        // the IMS start finish asynchronously.
        AppTestSupport.await(() -> shadow.peekNextStartedActivity() != null && ImsService.imsReady);

        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // LOGIN_RSLT of SUCC and a user type of Normal show that the saved details were used and
        // accepted, and the stub must also mark the account online.
        assertEquals("SUCC", next.getStringExtra("LOGIN_RSLT"));
        assertEquals("Normal", MyApplication.mImsInfo.userType);
        assertTrue(server.account("13900000002").online);
        AppTestSupport.stop(server);
    }
}
