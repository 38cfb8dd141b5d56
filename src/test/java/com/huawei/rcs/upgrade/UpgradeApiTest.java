/*
 * Calls UpgradeApi.checkNewVersion without any setup in the test itself, relying on the
 * RCSApplicationEx application class. It expects RESULT_OK back at once, and then exactly one
 * check-result broadcast reporting that there is no new version.
 */
package com.huawei.rcs.upgrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.RCSApplicationEx;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Upgrade check; UpgradeApi.init runs at SDK start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCSApplicationEx.class)
public class UpgradeApiTest {

    @Test
    public void checkNewVersionBroadcastsCheckResult() {
        final List<Intent> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        };
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // Registered before the check so the broadcast sent for it is caught.
        lbm.registerReceiver(receiver, new IntentFilter(UpgradeApi.EVENT_UPGRADE_CHECK_RESULT));

        assertEquals(UpgradeApi.RESULT_OK, UpgradeApi.checkNewVersion());
        // The broadcast reaches the receiver only when the main looper runs. The receiver is
        // removed right after, so the count of 1 covers just this check.
        shadowOf(Looper.getMainLooper()).idle();
        lbm.unregisterReceiver(receiver);

        assertEquals(1, received.size());
        assertEquals(UpgradeApi.CHECK_RESULT_NO_NEW_VERSION,
                received.get(0).getIntExtra(UpgradeApi.PARAM_UPGRADE_CHECK_RESULT, -1));
    }
}
