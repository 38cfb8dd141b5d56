/*
 * Registers a receiver for the push-result action, initialises PushApi and enables push. After
 * draining the main looper, it checks that exactly one broadcast arrived, reporting an enable that
 * succeeded.
 */
package com.huawei.rcs.push;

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
public class PushApiTest {

    @Test
    public void enablePushBroadcastsPushResult() {
        final List<Intent> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        // Registered before init and enablePush, so a result sent during either call is counted.
        lbm.registerReceiver(receiver, new IntentFilter(PushApi.EVENT_PUSH_RESULT));

        PushApi.init(context);
        PushApi.enablePush(0, "http://push.example/href");
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistering after the drain limits the count to what those two calls produced. The -1
        // defaults below make a missing extra fail.
        lbm.unregisterReceiver(receiver);

        assertEquals(1, received.size());
        assertEquals(PushApi.PUSH_TYPE_ENABLE, received.get(0).getIntExtra(PushApi.PARAM_PUSH_TYPE, -1));
        assertEquals(PushApi.PUSH_STATE_RESULT_OK, received.get(0).getIntExtra(PushApi.PARAM_PUSH_STATE, -1));
    }
}
