/*
 * Asks for a log upload as the app does at exit and checks that the engine's answer arrives as
 * exactly one local broadcast carrying the success result. The receiver is registered before the
 * call and removed after the main looper has been idled. This way only the broadcast for this
 * upload is counted.
 */
package com.huawei.rcs.log;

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

/** Log upload, as the app asks for it at exit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCSApplicationEx.class)
public class LogApiTest {

    @Test
    public void uploadLogBroadcastsTheEngineResult() {
        final List<Intent> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        };
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        lbm.registerReceiver(receiver, new IntentFilter(LogApi.EVENT_LOG_UPLOAD_RESULT));

        // The argument is passed as it stands, and the result arrives asynchronously.
        LogApi.uploadLog(524288);
        // Delivery happens only when the paused main looper is idled, so unregistering before this
        // would lose the broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        lbm.unregisterReceiver(receiver);

        assertEquals(1, received.size());
        assertEquals(LogApi.RESULT_SUCCESS, received.get(0).getIntExtra(LogApi.PARAM_LOG_UPLOAD_RESULT, -1));
    }
}
