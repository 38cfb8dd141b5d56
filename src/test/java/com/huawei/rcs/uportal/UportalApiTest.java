/*
 * Initialises UportalApi, logs in, and drains the main looper so the queued local broadcast is
 * delivered. It then expects exactly one status-changed broadcast, with status STATUS_CONNECTED
 * and code STATCODE_SUCCESS.
 */
package com.huawei.rcs.uportal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UportalApiTest {

    @Test
    public void loginBroadcastsConnectedStatus() {
        final List<Intent> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        // Registered before init and login, so a status change sent by either call is counted.
        lbm.registerReceiver(receiver, new IntentFilter(UportalApi.EVENT_UPORTAL_STATUS_CHANGED));

        UportalApi.init(context);
        UportalApi.login("alice", "secret");
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistering before the asserts means only broadcasts from init and login are counted.
        lbm.unregisterReceiver(receiver);

        assertEquals(1, received.size());
        Intent status = received.get(0);
        assertEquals(UportalApi.STATUS_CONNECTED, status.getIntExtra(UportalApi.PARAM_NEW_STATUS, -1));
        // The status code is read as a long extra. A missing one yields -1L and fails.
        assertEquals(UportalApi.STATCODE_SUCCESS, status.getLongExtra(UportalApi.PARAM_STAT_CODE, -1L));
    }
}
