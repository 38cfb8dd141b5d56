/*
 * Tests the app's traffic monitor by faking both the active network and the per-uid byte counters.
 * A Robolectric shadow replaces TrafficStats, and the network helper sets the counters and the
 * active network together. Each test starts the monitor on the MyApplication instance and lets
 * time pass. The first test also switches network through a connectivity broadcast. Each test then
 * stops the monitor and reads the saved Wi-Fi and mobile totals through SettingActivity.
 */
package cn.welravia.android.sipipc.secure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.welravia.android.sipipc.SettingActivity;
import cn.welravia.android.sipipc.common.MyApplication;

/** The app's traffic accounting: per-uid bytes counted per network, closed and opened on network changes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrafficMonitorTest.UidTraffic.class)
public class TrafficMonitorTest {

	/** The device's per-uid byte counters, set by the test. */
	@Implements(TrafficStats.class)
	public static class UidTraffic {
		/**
		 * These are static because the shadow methods are static, and every uid reads the same
		 * values. Each test sets them through network first.
		 */
		static long rx, tx;

		@Implementation
		protected static long getUidRxBytes(int uid) { return rx; }

		@Implementation
		protected static long getUidTxBytes(int uid) { return tx; }
	}

	private final Application app = RuntimeEnvironment.getApplication();

	private void network(int type, long rx, long tx) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadowed active network decides which total the monitor charges. The counters set
		// next are the current totals it reads.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
		UidTraffic.rx = rx;
		UidTraffic.tx = tx;
	}

	private void passTime() throws InterruptedException {
		// idleFor moves only the looper's clock, so delayed work posted to the main looper runs
		// without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Thread.sleep(20); // the monitor times its intervals by the wall clock
	}

	@Test
	public void wifiAndMobileBytesAreSavedExactlyAcrossASwitch() throws InterruptedException {
		network(ConnectivityManager.TYPE_WIFI, 1000, 500);
		MyApplication.mTrafficAmount.startMonitoring(app);
		passTime();

		// 2000 B down and 1000 B up on Wi-Fi, then the phone moves to mobile data
		network(ConnectivityManager.TYPE_MOBILE, 3000, 1500);
		// The broadcast closes the Wi-Fi span at these counters. That span holds 3000 − 1000 =
		// 2000 bytes received and 1500 − 500 = 1000 sent, 3000 in all.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		passTime();

		// 300 B down and 100 B up on mobile data until the monitor stops
		network(ConnectivityManager.TYPE_MOBILE, 3300, 1600);
		// Stopping charges the last span to mobile data: 3300 − 3000 + 1600 − 1500 = 400.
		MyApplication.mTrafficAmount.stopMonitoring(app);

		assertEquals(3000, SettingActivity.getWifiTraffic(app));
		assertEquals(400, SettingActivity.get3gTraffic(app));
	}

	@Test
	public void noTrafficWithoutPerUidCounters() throws InterruptedException {
		// TrafficStats returns -1 (UNSUPPORTED) when per-uid counts are not available. Both totals
		// must then stay at zero rather than be worked out from the -1 values.
		network(ConnectivityManager.TYPE_WIFI, -1, -1);
		MyApplication.mTrafficAmount.startMonitoring(app);
		passTime();
		MyApplication.mTrafficAmount.stopMonitoring(app);

		assertEquals(0, SettingActivity.getWifiTraffic(app));
		assertEquals(0, SettingActivity.get3gTraffic(app));
	}
}
